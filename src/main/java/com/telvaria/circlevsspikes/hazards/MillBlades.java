/*
 * Models a spinning hazard made of three blade sprites and a twelve-vertex spiked ring, an outer
 * and an inner polygon, which is tested against the player circle and against laser beams. read
 * supplies the centre, radius, starting progress and period and creates the looping rotator. It
 * has to run before init, which places the centre glow at that centre, and before updateShape,
 * which needs both the rotator and the sprite arrays that init creates. updateShape builds the
 * blades and the polygons, then rescales everything to the configured radius. Each step, moveBody
 * advances the rotator, which is built around this object and drives update(degrees); update
 * rotates the rest polygons into the B arrays that overlapsPlayer and distanceTo read, and turns
 * the sprites to match.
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
import com.telvaria.circlevsspikes.effects2.AngleAction;
import com.telvaria.circlevsspikes.geometry.Collision;
import com.telvaria.circlevsspikes.geometry.PolygonMath;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.stage.obstacle.ObstacleBase;

/**
 * A rotating mill with three blades and a spiked outline.
 */
public final class MillBlades extends AbstractHazard implements
		LaserBeam.BeamCollider, ObstacleBase.Updatable {
	static private final float BLADE_LENGTH = 0.8f;
	static private final float BLADE_WIDTH = 0.3f;
	static private final int SPIKES_CT = 12;

	static private final float OUTER_RADIUS = 44.1f;
	static private final float INNER_RADIUS = 35.28f;
	static private final float CENTER_GLOW_DIAMETER = 39.69f;
	/**
	 * Angle between neighbouring ring vertices: 360 / 12 = 30 degrees.
	 */
	static private final float SPIKE_INTERVAL = 360f / SPIKES_CT;

	// Parameters
	private float centerX;
	private float centerY;
	/**
	 * Outer radius from field c. updateShape turns it into a scale of radius / OUTER_RADIUS, so
	 * 22.05 gives 0.5.
	 */
	private float radius;

	// Fixture Positions
	private float angle;
	/**
	 * Created once in read. angle is fed to it as a progress value, a fraction of one period, not
	 * as degrees.
	 */
	private AngleAction rotator;

	/**
	 * A arrays hold the rest pose at zero rotation and B arrays the current pose. update rebuilds
	 * B from A, so collision and beam tests read only B. Each array is a flat list of x, y pairs,
	 * as ShapeRenderer.polygon takes.
	 */
	private float[] spikeOuterA;
	private float[] spikeOuterB;
	private float[] spikeInnerA;
	private float[] spikeInnerB;

	// Fixture Sprites
	private Array<Sprite> bladeSprites;
	private Array<Sprite> glowSprites;
	private Sprite centerGlow;

	@Override
	public final void init(LevelData wave) {
		super.init(wave);
		// Reads parent, which super.init has just set, so the order of these two lines matters.
		Assets stage = this.parent.background;

		// Initialize other sprites
		centerGlow = stage.createImage("w/cmn/centerGlow");
		centerGlow.setSize(CENTER_GLOW_DIAMETER, CENTER_GLOW_DIAMETER);
		// centerX and centerY are only valid here if read has already run.
		centerGlow.setCenter(centerX, centerY);
		centerGlow.setOriginCenter();

		// Remaining initialization done when params are set
		glowSprites = new Array<Sprite>(4);
		// Both arrays start empty and are filled by updateShape.
		bladeSprites = new Array<Sprite>(4);
	}

	/**
	 * Creates the blade sprites and the spike polygons and scales them to the
	 * configured radius.
	 */
	@Override
	public final void updateShape() {
		Assets stage = this.parent.background;

		// Set amount of blade sprites to use
		final int numBlades = 3;
		// grow is the gap between the current count and three, so repeated calls reuse, add or pop
		// sprites rather than piling them up.
		final int grow = numBlades - bladeSprites.size;
		if (grow > 0) {
			for (int n = grow; n > 0; --n) {
				bladeSprites.add(stage.createImage("w/e/emptyReverseMillBlade"));
				glowSprites.add(stage.createImage("w/cmn/linkCenterGlow"));
			}
		} else if (grow < 0) {
			for (int n = grow; n < 0; ++n) {
				bladeSprites.pop();
				glowSprites.pop();
			}
		}

		// Blade and glow sprite dimensions
		final float bladeHalfHeight = MathUtils.sinDeg(30.0f) * OUTER_RADIUS;
		// With OUTER_RADIUS 44.1: the blade half height is sin 30 × 44.1 = 22.05, the glow width
		// is 0.3 × 22.05 = 6.615 and the blade height is 44.1.
		final float glowWidth = BLADE_WIDTH * bladeHalfHeight;
		final float glowHalfWidth = glowWidth / 2.0f;
		final float bladeHeight = bladeHalfHeight * 2.0f;
		// cos 30 × 44.1 ≈ 38.19. The blade starts 80% of the way out, at about 30.55, and is about
		// 7.64 wide.
		final float sectorWidth = MathUtils.cosDeg(30.0f) * OUTER_RADIUS;
		final float bladeOffset = BLADE_LENGTH * sectorWidth;
		final float bladeWidth = sectorWidth - bladeOffset;
		final float bladeHalfWidth = bladeWidth / 2.0f;

		final float blade_orientation = rotator.accumulated;
		final float scale = centerGlow.getScaleX();
		// s takes the values -1, 3 and 7, so the blades sit at offsets of -30, 90 and 210 degrees,
		// 120 apart.
		for (int n = 0, s = -1; n < numBlades; ++n, s += (SPIKES_CT / 3)) {
			final float rotation = blade_orientation + SPIKE_INTERVAL * s;

			final Sprite blade = bladeSprites.get(n);
			blade.setSize(bladeWidth, bladeHeight);
			blade.setPosition(centerX + bladeOffset, centerY - bladeHalfHeight);
			// The origin is relative to the sprite position, so in world terms it lands at centerX
			// + bladeOffset - sectorWidth + bladeWidth = centerX, and each blade turns about the
			// mill centre.
			blade.setOrigin(-sectorWidth + bladeWidth, bladeHalfHeight);
			blade.setRotation(rotation);
			blade.setScale(scale);

			final Sprite glow = glowSprites.get(n);
			glow.setSize(sectorWidth - bladeHalfWidth, glowWidth);
			glow.setPosition(centerX, centerY - glowHalfWidth);
			// Puts the origin at the glow's left end, which sits on the centre.
			glow.setOrigin(0, glowHalfWidth);
			glow.setRotation(rotation);
			glow.setScale(scale);
		}

		// B starts at the rotator's accumulated angle. Both sets are first brought from factor 1
		// to the sprites' present scale.
		this.spikeOuterA = PolygonMath.makePolygon(SPIKES_CT, centerX, centerY, OUTER_RADIUS, 0f);
		this.spikeOuterB = PolygonMath.makePolygon(SPIKES_CT, centerX, centerY, OUTER_RADIUS, blade_orientation);
		PolygonMath.scaleAround(spikeOuterA, SPIKES_CT, 1f, scale, centerX, centerY);
		PolygonMath.scaleAround(spikeOuterB, SPIKES_CT, 1f, scale, centerX, centerY);

		this.spikeInnerA = PolygonMath.makePolygon(SPIKES_CT, centerX, centerY, INNER_RADIUS, 0f);
		this.spikeInnerB = PolygonMath.makePolygon(SPIKES_CT, centerX, centerY, INNER_RADIUS, blade_orientation);
		PolygonMath.scaleAround(spikeInnerA, SPIKES_CT, 1f, scale, centerX, centerY);
		PolygonMath.scaleAround(spikeInnerB, SPIKES_CT, 1f, scale, centerX, centerY);

		// Position the current angle of rotation
		rotator.setProgress(angle);

		// Autoscale to fit supplied radius
		final float newScale = radius / OUTER_RADIUS;
		// Matches scale read above. On the first call it is the default sprite scale of 1.
		final float oldScale = centerGlow.getScaleX();
		radius = OUTER_RADIUS * newScale;
		// The vertical span centerY ± radius is what updateVisibility and updateInRange compare
		// with the corridor.
		left = centerY - radius;
		right = centerY + radius;

		centerGlow.setScale(newScale);
		for (Sprite spr : glowSprites) {
			spr.setScale(newScale);
		}
		for (Sprite spr : bladeSprites) {
			spr.setScale(newScale);
		}

		// Moves all four polygons from the old factor to the new one, so they stay in step with
		// the rescaled sprites.
		PolygonMath.scaleAround(spikeOuterB, SPIKES_CT, oldScale, newScale, centerX, centerY);
		PolygonMath.scaleAround(spikeOuterA, SPIKES_CT, oldScale, newScale, centerX, centerY);
		PolygonMath.scaleAround(spikeInnerB, SPIKES_CT, oldScale, newScale, centerX, centerY);
		PolygonMath.scaleAround(spikeInnerA, SPIKES_CT, oldScale, newScale, centerX, centerY);
	}

	@Override
	public final void attach(ColorSwatch scheme) {
		// The packed colour persists on scheme: colorX tints the blades, then colorY tints the
		// centre glow and every glow sprite.
		scheme.setPackedColor(scheme.colorX);

		for (Sprite spr : bladeSprites) {
			scheme.applyToSprite(spr);
		}

		scheme.setPackedColor(scheme.colorY).applyToSprite(centerGlow);

		for (Sprite spr : glowSprites) {
			scheme.applyToSprite(spr);
		}
	}

	@Override
	public final void advanceTime(float delta) {
		// Progress is not wrapped: angle 0.25, duration 4 and delta 2 give 0.75. reset passes 0,
		// which returns the mill to angle.
		rotator.setProgress(angle + delta / rotator.duration);
	}

	@Override
	protected final boolean overlapsPlayer() {
		final float x = player.posX;
		final float y = player.posY;
		final float r = player.radiusSquared;

		// j takes the values 2 and 6, which tests the edges from vertex 1 to 2 and from vertex 3
		// to 4 on both rings. The edge from vertex 5 back to 0 follows.
		for (int j = 2; j < 10; j += 4) {
			if (Collision.segmentIntersectsCircle(spikeOuterB[j],
					spikeOuterB[j + 1], spikeOuterB[j + 2],
					spikeOuterB[j + 3], x, y, r)) {
				return true;
			}
			if (Collision.segmentIntersectsCircle(spikeInnerB[j],
					spikeInnerB[j + 1], spikeInnerB[j + 2],
					spikeInnerB[j + 3], x, y, r)) {
				return true;
			}
		}

		if (Collision.segmentIntersectsCircle(spikeOuterB[10],
				spikeOuterB[11], spikeOuterB[0], spikeOuterB[1], x, y, r)) {
			return true;
		}

		if (Collision.segmentIntersectsCircle(spikeInnerB[10],
				spikeInnerB[11], spikeInnerB[0], spikeInnerB[1], x, y, r)) {
			return true;
		}

		// Tests the radial segment joining outer vertex k to inner vertex k for k from 0 to 5.
		for (int j = 0; j < SPIKES_CT; j += 2) {
			if (Collision.segmentIntersectsCircle(spikeOuterB[j],
					spikeOuterB[j + 1], spikeInnerB[j], spikeInnerB[j + 1], x,
					y, r)) {
				return true;
			}
		}

		return false;
	}


	@Override
	protected final void moveBody(float delta) {
		rotator.update(delta);
	}


	@Override
	public final void render(SpriteBatch batch, boolean overlay) {
		// The overlay pass skips every glow and draws only the blades.
		if (!overlay) {
			centerGlow.draw(batch);
			for (Sprite spr : glowSprites) {
				spr.draw(batch);
			}
		}

		for (Sprite spr : bladeSprites) {
			spr.draw(batch);
		}
	}

	@Override
	public final void drawShapes(ShapeRenderer renderer) {
		// Gray shows the rest pose, red the current pose and green the circle at the configured
		// radius.
		renderer.setColor(Color.LIGHT_GRAY);
		renderer.polygon(spikeOuterA);
		renderer.polygon(spikeInnerA);

		renderer.setColor(Color.RED);
		renderer.polygon(spikeOuterB);
		renderer.polygon(spikeInnerB);

		renderer.setColor(Color.GREEN);
		renderer.circle(centerX, centerY, radius);
	}

	/**
	 * Rotates the spike polygons and the blade sprites to the given angle.
	 * 
	 * @param degrees
	 */
	@Override
	public final void update(float degrees) {
		PolygonMath.rotateCopy(spikeOuterB, spikeOuterA, SPIKES_CT, degrees, centerX, centerY);
		PolygonMath.rotateCopy(spikeInnerB, spikeInnerA, SPIKES_CT, degrees, centerX, centerY);

		final int blades = bladeSprites.size;
		// 360 / 4 / 3 = 30, the same spacing that updateShape uses for three blades.
		final float rot_step = 360f / (SPIKES_CT / 3) / blades;
		for (int n = 0, s = -1; n < blades; ++n, s += (SPIKES_CT / 3)) {
			final float rotation = degrees + rot_step * s;

			bladeSprites.get(n).setRotation(rotation);
			glowSprites.get(n).setRotation(rotation);
		}
	}

	/**
	 * @param beam
	 * @return the distance along the beam to the nearest hit segment
	 */
	@Override
	public final float distanceTo(LaserBeam beam) {
		final float px = beam.posX;
		final float py = beam.posY;
		final float dx = beam.dirX;
		final float dy = beam.dirY;

		// Starts at positive infinity, so the result only shrinks when some segment reports a
		// nearer hit. The segments are the same ones overlapsPlayer tests.
		float distance = Float.POSITIVE_INFINITY;
		for (int j = 2; j < 10; j += 4) {
			final float hit0 = Collision.raySegmentHit(px, py, dx, dy, spikeOuterB[j],
					spikeOuterB[j + 1], spikeOuterB[j + 2], spikeOuterB[j + 3]);
			if (hit0 < distance) {
				distance = hit0;
			}
			final float hit1 = Collision.raySegmentHit(px, py, dx, dy, spikeInnerB[j],
					spikeInnerB[j + 1], spikeInnerB[j + 2], spikeInnerB[j + 3]);
			if (hit1 < distance) {
				distance = hit1;
			}
		}

		final float hit2 = Collision.raySegmentHit(px, py, dx, dy, spikeOuterB[10],
				spikeOuterB[11], spikeOuterB[0], spikeOuterB[1]);
		if (hit2 < distance) {
			distance = hit2;
		}

		final float hit3 = Collision.raySegmentHit(px, py, dx, dy, spikeInnerB[10],
				spikeInnerB[11], spikeInnerB[0], spikeInnerB[1]);
		if (hit3 < distance) {
			distance = hit3;
		}

		for (int j = 0; j < SPIKES_CT; j += 2) {
			final float hit = Collision.raySegmentHit(px, py, dx, dy, spikeOuterB[j],
					spikeOuterB[j + 1], spikeInnerB[j], spikeInnerB[j + 1]);
			if (hit < distance) {
				distance = hit;
			}
		}

		return distance;
	}

	/**
	 * Reads the entity parameters from a JSON file.
	 * 
	 */
	@Override
	public final void read(Json json, JsonValue jsonData) {
		centerX = json.<Float> readValue("a", float.class, jsonData);
		centerY = json.<Float> readValue("b", float.class, jsonData);
		radius = json.<Float> readValue("c", float.class, jsonData);
		angle = json.<Float> readValue("d", float.class, jsonData);
		
		// The mill spins only when field e is exactly 1.
		final boolean isSpinning = 1 == json.<Integer> readValue("e", int.class, jsonData);
		final float period = json.<Float> readValue("f", float.class, jsonData);
		
		// Created only once, so a later read changes just the spin flag and the duration.
		if (rotator == null) {
			rotator = new AngleAction(this);
			rotator.looping = true;
			rotator.start();
		}
		rotator.setSpin(isSpinning);
		rotator.setDuration(period);
	}
}
