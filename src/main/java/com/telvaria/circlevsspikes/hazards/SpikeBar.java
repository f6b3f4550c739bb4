/*
 * Shows a triangular spike whose base edge stands at startX and whose tip lies at (endX, barY),
 * with a glow drawn behind it when not lit. The player circle and laser beams are tested against
 * the two slanted sides. init places the zero-width sprites on barY, so read must run before it.
 * updateShape then sets their width, scale and the vertical bounds. The spike never moves.
 */
package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.geometry.Collision;

/** A spike reaching from {@link #startX} to its tip at {@link #endX}, centered on {@link #barY}. */
public final class SpikeBar extends AbstractHazard implements LaserBeam.BeamCollider {
	private float startX, endX, barY;
	private Sprite leftSpike;
	private Sprite linkGlow;

	@Override
	public final void init (LevelData data) {
		super.init(data);
		Assets ba = data.background;
		leftSpike = ba.createImage("w/e/leftSpike");
		// Width starts at zero. updateShape sets it to plus or minus 48.999996.
		leftSpike.setSize(0f, 7.35f);
		leftSpike.setY(barY - 3.675f);
		leftSpike.setOrigin(0, 3.675f);

		linkGlow = ba.createImage("w/cmn/linkCenterGlow");
		linkGlow.setSize(0, 13.964999f);
		linkGlow.setY(barY - 6.9824996f);
		linkGlow.setOrigin(0, 6.9824996f);
	}

	@Override
	public final void updateShape () {
		final boolean flip = startX < endX;
		// The sign follows the direction from startX to endX, so the sprite extends toward the
		// tip.
		float length = flip ? 48.999996f : -48.999996f;
		leftSpike.setSize(length, leftSpike.getHeight());
		leftSpike.setX(startX);

		// The glow is 5% longer than the spike.
		linkGlow.setSize(length * 1.05f, linkGlow.getHeight());
		linkGlow.setX(startX);

		// startX 10 and endX 108 give length 48.999996, per about 2, and endX recomputed as 10 +
		// 48.999996 * per, which is 108 up to rounding. Both axes scale by per, so a longer spike
		// is also taller.
		float per = (endX - startX) / (length);
		float dy = leftSpike.getWidth() * per;
		endX = startX + dy;
		leftSpike.setScale(per);
		linkGlow.setScale(per);

		// Now the Hitbox.
		final float height = per * leftSpike.getHeight();
		left = barY - height / 2;
		right = left + height;
	}

	@Override
	public final void render (SpriteBatch batch, boolean lit) {
		if (!lit) linkGlow.draw(batch);
		leftSpike.draw(batch);
	}

	@Override
	public final void attach (ColorSwatch cs) {
		cs.setPackedColor(cs.spikeColor).applyToSprite(leftSpike).setPackedColor(cs.spikeGlowColor).applyToSprite(linkGlow);
	}

	@Override
	public final void advanceTime (float delta) {}

	@Override
	protected final void moveBody (float delta) {}

	@Override
	public final void step (float delta) {
		checkPlayerHit();
	}

	@Override
	protected final boolean overlapsPlayer () {
		float px = player.posX, py = player.posY, pr = player.radiusSquared;
		// Each side runs from a corner of the base edge to the tip.
		if (Collision.segmentIntersectsCircle(startX, left, endX, barY, px, py, pr)) return true;
		if (Collision.segmentIntersectsCircle(startX, right, endX, barY, px, py, pr)) return true;
		return false;
	}

	@Override
	public final float distanceTo (LaserBeam b) {
		float x = b.posX, y = b.posY, sx = b.dirX, sy = b.dirY;
		// Returns the nearer of the two side hits.
		return Math.min(Collision.raySegmentHit(x, y, sx, sy, startX, this.left, endX, barY),
			Collision.raySegmentHit(x, y, sx, sy, startX, this.right, endX, barY));
	}

	@Override
	public final void drawShapes (ShapeRenderer sr) {
		final float x1 = startX, y1 = left, x2 = startX, y2 = right, x3 = endX, y3 = barY;
		// Triangle from the base edge at startX to the tip at endX.
		sr.triangle(x1, y1, x2, y2, x3, y3);
	}

	@Override
	public final void read (Json json, JsonValue nodes) {
		this.startX = json.readValue("a", float.class, nodes);
		endX = json.readValue("b", float.class, nodes);
		barY = json.readValue("c", float.class, nodes);
	}
}
