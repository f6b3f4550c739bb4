/*
 * Builds a spinning hazard from a core and glow sprite at the centre, one blade sprite per four
 * outline coordinates, and a polygon outline used for collision. read sets the geometry and
 * creates the looping AngleAction the first time it runs. updateShape sizes the blade list, builds
 * the unrotated and rotated outlines, and scales everything by arcRadius over the 36.75 base.
 * moveBody advances the spinner, which was built with this hazard as its target, and update turns
 * an angle into a rotated outline and blade rotations. Player and beam tests share one set of
 * edges: alternate outline edges, centre spokes and the hub circle.
 */
package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.stage.obstacle.ObstacleBase;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.geometry.Collision;
import com.telvaria.circlevsspikes.geometry.PolygonMath;
import com.telvaria.circlevsspikes.effects2.AngleAction;

/** A spinning ring of reverse mill blades around a central circle. */
public final class RotatingBladeRing extends AbstractHazard implements LaserBeam.BeamCollider, ObstacleBase.Updatable {
	/**
	 * This is the base radius of the outline and the blades before scaling. arcRadius divided by
	 * it gives the scale used in updateShape.
	 */
	private static final float BLADE_RADIUS = 36.75f;

	/** Center of the rotation. */
	private float centerX, centerY;
	/** Radius to the outer edge of the ring. */
	private float arcRadius;
	/** Length of the point arrays (x, y pairs), kept a multiple of four. */
	private int pointCount;

	private float spinSpeed;
	/** Drives the rotation angle. */
	private AngleAction spinner;

	/** Radius of the central circle used for collision. */
	private float reachRadius;

	/** Unrotated outline of the ring. */
	private float[] innerPoints;
	/** Outline of the ring rotated to the current angle. */
	private float[] outerPoints;

	/** Objects that move when {@link #spinner} progresses. */
	private Array<Sprite> blades;
	private Sprite coreSprite;
	private Sprite glowSprite;

	@Override
	public final void init (LevelData data) {
		super.init(data);
		Assets ba = data.background;
		coreSprite = ba.createImage("w/e/blackInWhiteCircle");
		coreSprite.setSize(17.58855f, 17.58855f);
		coreSprite.setCenter(centerX, centerY);
		coreSprite.setOriginCenter();
		glowSprite = ba.createImage("w/cmn/centerGlow");
		glowSprite.setSize(43.971375f, 43.971375f);
		glowSprite.setCenter(centerX, centerY);
		glowSprite.setOriginCenter();
		blades = new Array<Sprite>(4);
	}

	@Override
	public final void updateShape () {
		// Integer division drops any remainder. A pointCount of 18 gives 4 blades and is rewritten
		// to 16 coordinates, which is eight vertices.
		int bc = pointCount / 4;
		Assets ba = parent.background;
		pointCount = bc * 4;
		// Grow or shrink the blade list to one blade per four coordinates.
		int rem = bc - blades.size;
		if (rem > 0) {
			while (rem-- > 0)
				blades.add(ba.createImage("w/e/reverseMillBlade"));
		} else {
			while (rem++ < 0)
				blades.pop();
		}

		float ac = spinner.accumulated;
		// step is in degrees.
		float step = 90f / bc;
		// bh is half the blade height and bw its length. Each blade therefore spans ±step around
		// its rotation out to BLADE_RADIUS, pivoting at the middle of its left edge, which is
		// placed on the centre.
		float bh = MathUtils.sinDeg(step) * BLADE_RADIUS, bw = MathUtils.cosDeg(step) * BLADE_RADIUS;
		// rot is the core scale from before this call. The fresh outlines and blades are given it
		// first, and are passed again below with rot and per.
		float rot = coreSprite.getScaleX();
		for (int i = 0; i < bc; i++) {
			Sprite blade = blades.get(i);
			blade.setSize(bw, bh * 2f);
			blade.setPosition(centerX, centerY - bh);
			blade.setOrigin(0, bh);
			blade.setRotation((i * 4 - 1) * step + ac);
			blade.setScale(rot);
		}
		innerPoints = PolygonMath.makePolygon(pointCount, centerX, centerY, BLADE_RADIUS, 0);
		outerPoints = PolygonMath.makePolygon(pointCount, centerX, centerY, BLADE_RADIUS, ac);
		PolygonMath.scaleAround(innerPoints, pointCount, 1f, rot, centerX, centerY);
		PolygonMath.scaleAround(outerPoints, pointCount, 1f, rot, centerX, centerY);

		// spinSpeed sets the starting progress of the spin. advanceTime adds delta / duration to
		// it: spinSpeed 0.25, delta 1 and duration 4 give progress 0.5.
		spinner.setProgress(spinSpeed);
		// arcRadius 73.5 gives per 2. The bounds then become centerY ± 73.5, and reachRadius
		// becomes 17.58855 * 2 / 2 = 17.58855.
		float per = arcRadius / BLADE_RADIUS;
		rot = coreSprite.getScaleX();
		arcRadius = BLADE_RADIUS * per;
		left = centerY - arcRadius;
		right = centerY + arcRadius;
		reachRadius = coreSprite.getWidth() * per / 2;

		glowSprite.setScale(per);
		coreSprite.setScale(per);
		for (Sprite blade : blades)
			blade.setScale(per);
		PolygonMath.scaleAround(innerPoints, pointCount, rot, per, centerX, centerY);
		PolygonMath.scaleAround(outerPoints, pointCount, rot, per, centerX, centerY);
	}

	@Override
	public final void attach (ColorSwatch cs) {
		cs.setPackedColor(cs.ringColor);
		for (Sprite blade : blades)
			cs.applyToSprite(blade);
		cs.applyToSprite(coreSprite).setPackedColor(cs.ringGlowColor).applyToSprite(glowSprite);
	}

	@Override
	public final void advanceTime (float delta) {
		spinner.setProgress(spinSpeed + delta / spinner.duration);
	}

	@Override
	protected final boolean overlapsPlayer () {
		float px = player.posX, py = player.posY, pr = player.radiusSquared;
		// Every second edge of the outline.
		for (int i = 2; i < pointCount - 2; i += 4) {
			if (Collision.segmentIntersectsCircle(outerPoints[i], outerPoints[i + 1], outerPoints[i + 2], outerPoints[i + 3], px, py, pr))
				return true;
		}
		// Closing edge from the last point to the first.
		if (pointCount > 0 && Collision.segmentIntersectsCircle(outerPoints[pointCount - 2], outerPoints[pointCount - 1], outerPoints[0], outerPoints[1], px, py,
			pr)) return true;
		// Spokes from the center to each point.
		for (int i = 0; i < pointCount; i += 2) {
			if (Collision.segmentIntersectsCircle(centerX, centerY, outerPoints[i], outerPoints[i + 1], px, py, pr)) return true;
		}
		// Central hub.
		return Collision.circlesOverlap(centerX, centerY, reachRadius, px, py, player.halfHeight);
	}

	@Override
	protected final void moveBody (float delta) {
		spinner.update(delta);
	}

	@Override
	public final void render (SpriteBatch batch, boolean lit) {
		if (!lit) glowSprite.draw(batch);
		coreSprite.draw(batch);
		for (Sprite blade : blades)
			blade.draw(batch);
	}

	@Override
	public final void drawShapes (ShapeRenderer sr) {
		sr.setColor(Color.LIGHT_GRAY);
		sr.polygon(innerPoints);
		sr.setColor(Color.RED);
		sr.polygon(outerPoints);
		sr.circle(centerX, centerY, reachRadius);
		sr.setColor(Color.GREEN);
		sr.circle(centerX, centerY, arcRadius);
	}

	@Override
	public final void update (float value) {
		// value is the angle in degrees. The blades use the same (4i - 1) * step layout as
		// updateShape.
		PolygonMath.rotateCopy(outerPoints, innerPoints, pointCount, value, centerX, centerY);
		int bc = blades.size;
		float step = 90f / bc;
		for (int i = 0; i < bc; i++) {
			blades.get(i).setRotation((i * 4 - 1) * step + value);
		}
	}

	@Override
	public final float distanceTo (LaserBeam b) {
		float px = b.posX, py = b.posY, dx = b.dirX, dy = b.dirY, distance = Float.POSITIVE_INFINITY;
		// Every second edge of the outline.
		for (int i = 2; i < pointCount - 2; i += 4) {
			float val = Collision.raySegmentHit(px, py, dx, dy, outerPoints[i], outerPoints[i + 1], outerPoints[i + 2], outerPoints[i + 3]);
			if (val < distance) distance = val;
		}
		// Closing edge from the last point to the first.
		float val = pointCount == 0 ? Float.POSITIVE_INFINITY : Collision.raySegmentHit(px, py, dx, dy, outerPoints[pointCount - 2], outerPoints[pointCount - 1], outerPoints[0],
			outerPoints[1]);
		if (val < distance) distance = val;
		// Spokes from the center to each point.
		for (int i = 0; i < pointCount; i += 2) {
			val = Collision.raySegmentHit(px, py, dx, dy, centerX, centerY, outerPoints[i], outerPoints[i + 1]);
			if (val < distance) distance = val;
		}
		// Central hub.
		val = Collision.rayCircleHit(px, py, dx, dy, centerX, centerY, reachRadius * reachRadius, true);
		if (val < distance) distance = val;
		return distance;
	}

	@Override
	public final void read (Json json, JsonValue nodes) {
		pointCount = json.readValue("a", int.class, nodes);
		centerX = json.readValue("b", float.class, nodes);
		centerY = json.readValue("c", float.class, nodes);
		arcRadius = json.readValue("d", float.class, nodes);
		spinSpeed = json.readValue("e", float.class, nodes);
		final boolean clock = json.readValue("f", int.class, nodes) == 1;
		float spinTime = json.readValue("g", float.class, nodes);
		// The spinner is made only once, so a later read keeps the same looping instance and
		// changes only its duration and direction. A value of 1 in f sets clock to true, and any
		// other value sets it to false.
		if (spinner == null) {
			spinner = new AngleAction(this);
			spinner.looping = true;
			spinner.start();
		}
		spinner.setDuration(spinTime);
		spinner.setSpin(clock);
	}
}
