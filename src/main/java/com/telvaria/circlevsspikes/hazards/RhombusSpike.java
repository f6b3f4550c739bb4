/*
 * Places a rhombus sprite scaled from a 14.7-unit base and tests the player circle and laser beams
 * against its four edges. read supplies the size, a horizontal anchor and the lower bound. After
 * init builds the sprite, updateShape must run to set the scale, the upper bound and the sprite
 * centre that the tests use. The shape never moves, so each step only checks for a hit.
 */
package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.geometry.Collision;

/** A rhombus-shaped hazard. */
public final class RhombusSpike extends AbstractHazard implements LaserBeam.BeamCollider {
	private float size;
	private float centerX;
	private Sprite sprite;

	@Override
	public final void init (LevelData data) {
		super.init(data);
		sprite = data.background.createImage("w/e/rhombus");
		sprite.setSize(14.7f, 14.7f);
		sprite.setOriginCenter();
	}

	@Override
	public final void updateShape () {
		// per is the scale against the 14.7-unit sprite. A size of 29.4 gives per 2, a span from
		// left to left + 29.4, and a sprite centre half that size beyond (centerX, left).
		float per = size / 14.7f;
		size = 14.7f * per;
		right = left + size;
		float displace = size / 2;
		sprite.setScale(per);
		sprite.setCenter(centerX + displace, this.left + displace);
	}

	@Override
	public final void attach (ColorSwatch cs) {
		cs.setPackedColor(cs.rhombusColor).applyToSprite(sprite);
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
		// The left and right vertices lie on the line left + size/2, at centerX and centerX +
		// size. The bottom and top vertices lie at bX, at the left and right bounds. The four
		// tests walk the edges in order and return on the first one the circle crosses.
		float tX = centerX + size, half = size / 2, tY = left + half, bX = centerX + half, bY = right;
		if (Collision.segmentIntersectsCircle(centerX, tY, bX, bY, px, py, pr)) return true;
		if (Collision.segmentIntersectsCircle(bX, bY, tX, tY, px, py, pr)) return true;
		if (Collision.segmentIntersectsCircle(tX, tY, bX, left, px, py, pr)) return true;
		if (Collision.segmentIntersectsCircle(bX, left, centerX, tY, px, py, pr)) return true;
		return false;
	}

	@Override
	public final void render (SpriteBatch batch, boolean lit) {
		sprite.draw(batch);
	}

	@Override
	public final void drawShapes (ShapeRenderer sr) {}

	@Override
	public final float distanceTo (LaserBeam b) {
		// Keeps the smallest of the four edge hits, starting from positive infinity.
		float x = b.posX, y = b.posY, sx = b.dirX, sy = b.dirY, distance = Float.POSITIVE_INFINITY;
		final float tX = centerX + size, half = size / 2, tY = left + half, bX = centerX + half, bY = right;
		float val = Collision.raySegmentHit(x, y, sx, sy, centerX, tY, bX, bY);
		if (val < distance) distance = val;
		val = Collision.raySegmentHit(x, y, sx, sy, bX, bY, tX, tY);
		if (val < distance) distance = val;
		val = Collision.raySegmentHit(x, y, sx, sy, tX, tY, bX, left);
		if (val < distance) distance = val;
		val = Collision.raySegmentHit(x, y, sx, sy, bX, left, centerX, tY);
		if (val < distance) distance = val;
		return distance;
	}

	@Override
	public final void read (Json json, JsonValue nodes) {
		size = json.readValue("a", float.class, nodes);
		centerX = json.readValue("b", float.class, nodes);
		this.left = json.readValue("c", float.class, nodes);
	}
}
