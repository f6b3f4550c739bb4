package com.telvaria.circlevsspikes.level;

import com.badlogic.gdx.math.Interpolation;
import com.telvaria.circlevsspikes.actions.InterpolatedAction;
import com.telvaria.circlevsspikes.actions.TimedAction;

/**
 * A slow-down timer for a level. Starting it, as long as the level allows more
 * starts, slows the level to 0.4 of its speed for the timer's duration, after
 * which the speed eases back to 1.
 */
public final class LevelTicker extends TimedAction {
	/** The data tracked by this timer */
	LevelData level;
	
	/** The last speed set for this timer */
	float speed = 1f;
	
	/** The action that eases the speed back to 1 */
	private final ScaleBackAction scaleAction;
	
	/**
	 * Creates a new ticker.
	 */
	public LevelTicker() {
		// A 10-second slow-down that does not loop.
		super(10f, false);
		
		scaleAction = new ScaleBackAction(this);
	}
	
	public void reset() {
		scaleAction.stop();
		
		stop();
		
		time = 0f;
		speed = 1f;
	}
	
	@Override
	public void update(float deltaTime) {
		// The scale-back updates first, so one started by this frame's completion begins advancing
		// on the next frame.
		scaleAction.update(deltaTime);
		super.update(deltaTime);
	}
	
	@Override
	public void start() {
		if (stopped) {
			// Starting while already running does nothing, so a running slow-down is neither
			// extended nor counted again.
			final LevelData level = this.level;
			
			// only start while stepIndex < tileCount
			final boolean canContinue = level.stepIndex < level.tileCount;
			
			// count this start
			if (canContinue) {
				level.stepIndex++;
			}
			
			if (canContinue) {
				// A scale-back still easing would overwrite the 0.4 speed set below, so it is
				// stopped.
				scaleAction.stop();
				
				super.start();
				speed = 0.4f;
				
				level.fireEvent(2);
			}
		}
	}
	
	@Override
	public void onComplete() {
		// Eases from the current speed, 0.4 after a full run, back to 1 over 1.26 seconds.
		level.fireEvent(3);
		scaleAction.start();
	}
	
	/**
	 * A tween that interpolates speed from the current value back to default speed.
	 *
	 * @see InterpolatedAction
	 */
	private static final class ScaleBackAction extends InterpolatedAction {
		/** The owner timer, which dispatched this action. */
		private final LevelTicker owner;
		
		/** The saved speed at the start of this tween. */
		private float savedSpeed;
		
		/**
		 * @param timer The timer owning this action
		 */
		ScaleBackAction(final LevelTicker timer) {
			owner = timer;
			setDuration(1.26f);
			setInterpolation(Interpolation.linear);
			looping = false;
		}
		
		@Override
		public void start() {
			super.start();
			// Captured at start: from 0.4, a curve value of 0.5 gives speed 0.7.
			savedSpeed = owner.speed;
		}
		
		@Override
		public void apply(float lastValue, float currentValue) {
			// lerp between the saved speed and default speed (1f)
			owner.speed = savedSpeed * (1f - currentValue) + 1f * currentValue;
		}
		
		@Override
		public void onComplete() {
			// Pins the speed to exactly 1 at the end of the ease.
			owner.speed = 1f;
		}
	}
}
