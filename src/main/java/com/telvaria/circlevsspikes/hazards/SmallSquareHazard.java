/*
 * Places a square sprite with a 7.35-unit base and tests the player circle and laser beams against
 * its four sides. read gives the side length, the x of the left side (stored in centerX) and the
 * lower bound. updateShape must then run after init to set the upper bound, the sprite scale and
 * its position. The square never moves, so each step only checks for a hit.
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

/** A small square hazard. */
public final class SmallSquareHazard extends AbstractHazard implements LaserBeam.BeamCollider {
	private float size;
	private float centerX;
	private Sprite sprite;

	@Override
	public final void init (LevelData data) {
		super.init(data);
		sprite = data.background.createImage("w/e/smallSquare");
		sprite.setSize(7.35f, 7.35f);
		// With the origin at the lower-left corner, scaling keeps that corner on (centerX, left),
		// the position set in updateShape.
		sprite.setOrigin(0, 0);
	}

	@Override
	public final void updateShape () {
		// A size of 14.7 gives per 2. The sprite scales to 14.7 units, and the square spans left
		// to left + 14.7.
		float per = size / 7.35f;
		size = 7.35f * per;
		right = left + size;
		sprite.setScale(per);
		sprite.setPosition(centerX, this.left);
	}

	@Override
	public final void attach (ColorSwatch cs) {
		cs.setPackedColor(cs.squareColor).applyToSprite(sprite);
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
		// The corners are (centerX, left), (centerX, right), (centerX + size, right) and (centerX
		// + size, left). The tests walk the left, top, right and bottom sides and return on the
		// first one the circle crosses.
		float px = player.posX, py = player.posY, pr = player.radiusSquared, tX = centerX + size, tY = right, bX = tX, bY = left;
		if (Collision.segmentIntersectsCircle(centerX, bY, centerX, tY, px, py, pr)) return true;
		if (Collision.segmentIntersectsCircle(centerX, tY, tX, tY, px, py, pr)) return true;
		if (Collision.segmentIntersectsCircle(tX, tY, bX, bY, px, py, pr)) return true;
		if (Collision.segmentIntersectsCircle(bX, bY, centerX, bY, px, py, pr)) return true;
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
		// The nearest side hit wins, starting from positive infinity.
		float x = b.posX, y = b.posY, sx = b.dirX, sy = b.dirY, distance = Float.POSITIVE_INFINITY;
		final float tX = centerX + size, bY = left, tY = right, bX = tX;
		float val = Collision.raySegmentHit(x, y, sx, sy, centerX, bY, centerX, tY);
		if (val < distance) distance = val;
		val = Collision.raySegmentHit(x, y, sx, sy, centerX, tY, tX, tY);
		if (val < distance) distance = val;
		val = Collision.raySegmentHit(x, y, sx, sy, tX, tY, bX, bY);
		if (val < distance) distance = val;
		val = Collision.raySegmentHit(x, y, sx, sy, bX, bY, centerX, bY);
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
