package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.telvaria.circlevsspikes.actions.InterpolatedAction;
import com.telvaria.circlevsspikes.animation.MotionTween;
import com.telvaria.circlevsspikes.geometry.Collision;
import com.telvaria.circlevsspikes.geometry.Easing;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.level.LevelData;

/**
 * A gate that slides sideways across the corridor.
 */
public final class GateSpinner extends AbstractHazard implements LaserBeam.BeamCollider {
	// Default Attributes
	private static final float MESH_DIAMETER = 14.7f;

	// Parameters
	private float angle;
	private float spin;
	private float length;
	private Driver driver;

	// Reference Points
	float originX;
	float originY;

	// Fixture Sprites
	Sprite gateSprite;
	Sprite glowSprite;

	/**
	 * Creates the gate and glow sprites.
	 */
	@Override
	public final void init(LevelData wave) {
		super.init(wave);
		Assets background = wave.background;

		// read() must run first. It sets left and creates the driver that the oscillator lookup
		// needs. The length is fixed, so right = left + 14.7.
		this.length = MESH_DIAMETER;
		this.right = this.left + length;

		gateSprite = background.createImage("w/e/gate");
		gateSprite.setSize(0f, length);
		gateSprite.setY(left);

		glowSprite = background.createImage("w/cmn/centerGlow");
		glowSprite.setSize(0f, length * 2.5f);
		// The glow is 2.5 times the gate length and centred on it: left + (14.7 - 36.75) / 2 =
		// left - 11.025.
		glowSprite.setY(left + (length - (length * 2.5f)) * 0.5f);

		// Point the oscillator at the corridor's scroller
		driver.oscillator.target = wave.physics.scroller;
	}

	/**
	 * Sizes the gate from its angle and positions it at the configured spin.
	 */
	@Override
	public final void updateShape() {
		// Example: angle 20 gives east 50, origins 20 and 70, and a driver scale of -50. A full
		// progress run therefore shifts the gate by -50.
		final float east = 90f - angle * 2;
		driver.scale = -east;

		originX = angle;
		originY = originX + east;

		gateSprite.setSize(east, gateSprite.getHeight());
		gateSprite.setX(angle);

		glowSprite.setSize(east, glowSprite.getHeight());
		glowSprite.setX(angle);

		// Runs after scale and origins are set, so apply() shifts them with the new scale.
		driver.setProgress(spin);
	}

	@Override
	public final void attach(ColorSwatch scheme) {
		scheme.setPackedColor(scheme.extraColorF).applyToSprite(gateSprite)
				.setPackedColor(scheme.extraColorG).applyToSprite(glowSprite);
	}

	/**
	 * Moves the driver forward by the given time.
	 * 
	 * @param delta
	 */
	@Override
	public final void advanceTime(float delta) {
		// Example: spin 0.8, delta 1, duration 2 gives 1.3, which wraps to 0.3.
		float progress = spin + delta / driver.duration;

		// Ensure progress wraps after reaching 1.
		driver.setProgress(progress % 1);
	}

	/**
	 * Stays in range while the oscillator is running.
	 */
	@Override
	public final boolean updateInRange() {
		// While the oscillator runs, this returns true without calling super, so the inRange field
		// is left unchanged.
		return !driver.oscillator.stopped || super.updateInRange();
	}

	@Override
	protected final boolean overlapsPlayer() {
		final float x = player.posX;
		final float y = player.posY;
		final float r = player.radiusSquared;

		// Three edges are tested: one along left, the side at originY, and one along left +
		// length. The side at originX is not tested, and distanceTo uses the same three.
		if (Collision.segmentIntersectsCircle(originX, left, originY, left,
				x, y, r))
			return true;

		if (Collision.segmentIntersectsCircle(originY, left, originY, left
				+ length, x, y, r))
			return true;

		if (Collision.segmentIntersectsCircle(originX, left + length,
				originY, left + length, x, y, r))
			return true;

		return false;
	}

	@Override
	protected final void moveBody(float delta) {
		driver.update(delta);
	}

	/**
	 * Draws the glow, unless drawing the overlay, and the gate.
	 */
	@Override
	public final void render(SpriteBatch batch, boolean overlay) {
		if (!overlay) {
			glowSprite.draw(batch);
		}
		gateSprite.draw(batch);
	}

	@Override
	public final void drawShapes(ShapeRenderer renderer) {
		// Unsupported.
	}

	/**
	 * @param beam
	 * @return the distance along the beam to the nearest hit edge
	 */
	@Override
	public final float distanceTo(LaserBeam beam) {
		float distance = Float.POSITIVE_INFINITY;
		final float px = beam.posX;
		final float py = beam.posY;
		final float dx = beam.dirX;
		final float dy = beam.dirY;

		float hit = Collision.raySegmentHit(px, py, dx, dy, originX, left,
				originY, left);

		if (hit < distance) {
			distance = hit;
		}

		hit = Collision.raySegmentHit(px, py, dx, dy, originY, left,
				originY, left + length);

		if (hit < distance) {
			distance = hit;
		}

		hit = Collision.raySegmentHit(px, py, dx, dy, originX,
				left + length, originY, left + length);

		if (hit < distance) {
			distance = hit;
		}

		return distance;
	}

	/**
	 * Reads the entity parameters from a JSON file.
	 * 
	 */
	@Override
	public final void read(Json json, JsonValue jsonData) {
		this.angle = json.<Float> readValue("a", float.class, jsonData);
		this.left = json.<Float> readValue("b", float.class, jsonData);
		this.spin = json.<Float> readValue("c", float.class, jsonData);
		final float FULL_SPIN_DURATION = json.<Float> readValue("d",
				float.class, jsonData);

		// Created once, so re-reading keeps the running driver and only changes its duration.
		if (this.driver == null) {
			this.driver = new Driver(this);
			this.driver.start();
		}
		this.driver.setDuration(FULL_SPIN_DURATION);
	}

	/**
	 * Action that slides the gate sideways and starts the oscillator when it
	 * completes.
	 */
	private static final class Driver extends InterpolatedAction {
		GateSpinner owner;
		float scale;

		MotionTween oscillator;

		/**
		 * @param gate
		 */
		Driver(GateSpinner gate) {
			this.owner = gate;
			this.looping = true;
			this.setInterpolation(Easing.overshoot);

			this.oscillator = new MotionTween();
			this.oscillator.setInterpolation(Easing.spinFiveTurns);
			this.oscillator.looping = false;
			this.oscillator.axis = MotionTween.MotionAxis.X;
			this.oscillator.speed = -0.72f;
		}

		/**
		 * Also advances the oscillator.
		 */
		@Override
		public final void update(float delta) {
			super.update(delta);
			oscillator.update(delta);
		}

		/**
		 * Shifts the gate and its sprites by the change in progress.
		 */
		@Override
		protected final void apply(float current, float target) {
			// Each call moves by the change in progress times scale. The total offset therefore
			// tracks progress, and the same delta goes to both sprites.
			float unit = target - current;
			final float delta = unit * this.scale;

			this.owner.originX += delta;
			this.owner.originY += delta;

			this.owner.gateSprite.translateX(delta);
			this.owner.glowSprite.translateX(delta);
		}

		@Override
		protected final void onComplete() {
			this.oscillator.start();
			owner.parent.fireEvent(16);
		}

		@Override
		public final void setDuration(float duration) {
			super.setDuration(duration);
			// The oscillator lasts 17.5% of the driver period, capped at 0.7 s. Example: 2 s gives
			// 0.35 s, and any period from 4 s up gives 0.7 s.
			this.oscillator.setDuration(Math.min(0.7f, duration * 0.175f));
		}
	}

}
