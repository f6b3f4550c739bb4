package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.telvaria.circlevsspikes.effects2.AngleAction;
import com.telvaria.circlevsspikes.geometry.Collision;
import com.telvaria.circlevsspikes.geometry.Easing;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.stage.obstacle.ObstacleBase;

/**
 * A charge that attaches to the player when touched.
 */
public final class ChargeSpike extends AbstractHazard implements
		ObstacleBase.Updatable {

	public float centerX;

	public float centerY;

	/** Diameter of the charge sprite and its collision circle */
	public static final float DIAMETER = 7.35f;

	private static final float HALF_DIAMETER = DIAMETER * 0.5f;

	private boolean triggered;

	private Sprite chargeSprite;

	private AngleAction mover;

	/**
	 * Initializes the sprite and the rotation action of the charge.
	 */
	@Override
	public final void init(LevelData wave) {
		super.init(wave);
		Assets stage = wave.background;

		// Requires read() first, since the centre is used here. The extent comes from centerY:
		// centerY 10 gives 6.325..13.675.
		left = centerY - HALF_DIAMETER;
		right = centerY + HALF_DIAMETER;
		triggered = false;

		chargeSprite = stage.createImage("w/e/charge");
		chargeSprite.setSize(DIAMETER, DIAMETER);
		chargeSprite.setCenter(centerX, centerY);
		chargeSprite.setOriginCenter();

		mover = new AngleAction(this);
		// The rotation swings 30 degrees on a 2 second looping cycle. This charge is the mover's
		// target.
		mover.looping = true;
		mover.angle = 30;
		mover.setDuration(2.0f);
		mover.setInterpolation(Easing.yoyoSecond);
		mover.start();
	}

	/**
	 * Called whenever a player respawns. Resets all progress that the entity
	 * may have made.
	 */
	@Override
	public final void reset() {
		// Does not advance time. It re-arms the charge so it is drawn and can be picked up again,
		// and sets the sprite angle back to 0.
		triggered = false;
		chargeSprite.setRotation(0);
	}

	/**
	 * Updates the entity's position and computes collisions.
	 * 
	 * @param delta
	 *            the interval, in seconds, since the entity's position was last
	 *            updated.
	 */
	@Override
	public final void step(float delta) {
		// Once picked up, the charge neither collides nor animates, so attach happens once per
		// life.
		if (triggered) {
			return;
		}

		checkPlayerHit();
		moveBody(delta);
	}

	/**
	 * Attaches the charge to the player when the player touches it.
	 */
	@Override
	public final void checkPlayerHit() {
		// Unlike the base check, this one ignores the pulse and does not mark the player spent.
		// Touching attaches the charge instead.
		if (player.paused || left >= player.getRight()
				|| right <= player.getLeft() || !overlapsPlayer()) {
			return;
		}

		player.collectCharge(this);
		triggered = true;
	}

	@Override
	public final void updateShape() {
	}

	@Override
	protected final boolean overlapsPlayer() {
		// The collision radius equals half the sprite size, 3.675, so the hit area matches the
		// drawn charge.
		return Collision.circlesOverlap(centerX, centerY, HALF_DIAMETER,
				player.posX, player.posY, player.halfHeight);
	}

	@Override
	public final void moveBody(float delta) {
		mover.update(delta);
	}

	/**
	 * Draws the charge unless it has been picked up.
	 */
	@Override
	public final void render(SpriteBatch batch, boolean overlay) {
		if (triggered) {
			return;
		}

		chargeSprite.draw(batch);
	}

	/**
	 * Draws the collision circle.
	 * 
	 * @param shape
	 */
	@Override
	public final void drawShapes(ShapeRenderer shape) {
		shape.circle(centerX, centerY, HALF_DIAMETER);
	}

	@Override
	public final void attach(ColorSwatch scheme) {
	}

	@Override
	public final void advanceTime(float delta) {
	}

	/**
	 * Applies the given rotation to the charge sprite.
	 * 
	 * @param degrees
	 *            the current rotation of the charge.
	 */
	@Override
	public final void update(float degrees) {
		chargeSprite.setRotation(degrees);
	}

	/**
	 * Reads the entity parameters from a JSON file.
	 */
	@Override
	public final void read(Json json, JsonValue jsonData) {
		// Must run before init, which positions the sprite from these values.
		centerX = json.<Float> readValue("a", float.class, jsonData);
		centerY = json.<Float> readValue("b", float.class, jsonData);
	}

}
