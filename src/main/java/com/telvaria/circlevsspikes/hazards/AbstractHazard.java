package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.utils.Json;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.stage.obstacle.ObstacleBase;
import com.telvaria.circlevsspikes.stage.obstacle.SpikeCorridor;
import com.telvaria.circlevsspikes.effects3.Hero;

/**
 * Base class of the hazards that can hit the player.
 */
public abstract class AbstractHazard extends ObstacleBase implements
		Json.Serializable {
	protected Hero player;
	protected SpikeCorridor bounds;

	protected boolean visible;
	protected boolean inRange;

	/**
	 * Retrieves common resources and performs common initialization.
	 */
	public void init(LevelData wave) {
		this.parent = wave;
		this.bounds = wave.physics;
		this.player = wave.hud;
	}

	/**
	 * Called whenever a player respawns, as well as on level start. Puts the
	 * entity in its initial state, before any time has elapsed for the level.
	 */
	public void reset() {
		// Initialize with no time elapsed
		advanceTime(0);
	}

	/**
	 * Recomputes whether the hazard has been reached and whether it overlaps
	 * the corridor.
	 */
	public final void updateVisibility() {
		// visible latches once the left edge reaches the corridor's right edge; inRange also needs
		// the right edge not behind the corridor's left edge. Example: left 10, right 20 with
		// bounds 0..15 gives both true; with bounds 25..40 visible only.
		visible = left <= bounds.getRight();
		inRange = visible && right >= bounds.getLeft();
	}

	/**
	 * Updates the entity's position and computes any collisions.
	 * 
	 * @param delta
	 *            the interval, in seconds, since the entity's position was last
	 *            updated.
	 */
	public void step(float delta) {
		// On the first step after being marked not visible, the hazard jumps to the level's
		// elapsed time, so it appears where it would be had it run since level start. The catch-up
		// happens once until updateVisibility clears the flag again.
		if (!visible) {
			advanceTime(parent.elapsed);
			visible = true;
		}

		checkPlayerHit();
		moveBody(delta);
	}

	/**
	 * @return whether the hazard's shape touches the player
	 */
	protected abstract boolean overlapsPlayer();

	/**
	 * @return whether the hazard overlaps the corridor
	 */
	public boolean updateInRange() {
		inRange = left <= bounds.getRight() && right >= bounds.getLeft();
		return inRange;
	}

	/**
	 * @return the inRange
	 */
	public boolean isInRange() {
		return inRange;
	}

	/**
	 * Marks the player as hit when it touches the hazard.
	 */
	public void checkPlayerHit() {
		// Cheap edge tests run before the shape test. No hit counts while the player is paused or
		// its pulse is active.
		if (player.paused || player.pulse.glowing || left >= player.getRight()
				|| right <= player.getLeft() || !overlapsPlayer()) {
			return;
		}

		player.spent = true;
		parent.fireEvent(9);
	}

	/**
	 * Moves the hazard to the state it has after the given time.
	 * 
	 * @param delta
	 */
	public abstract void advanceTime(float delta);

	/**
	 * Moves the hazard by the given interval.
	 */
	protected abstract void moveBody(float delta);

	@Override
	final public void write(Json json) {
		// Abstract hazards never write any fields.
	}

	/**
	 * Rebuilds the hazard's shape from its parameters.
	 */
	public abstract void updateShape();

}
