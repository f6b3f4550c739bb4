package com.telvaria.circlevsspikes.actions;

import com.badlogic.gdx.math.MathUtils;

/**
 * An action that changes based on disparity in time and duration.
 */
public class TimedAction {
	/** During how long the action is running. */
	public float duration;

	/**
	 * The animation is stopped if time >= duration and loop is false, or it has not
	 * started
	 */
	public boolean stopped = true;

	/** If true, the animation starts over each time it completes */
	public boolean looping;

	/** The current action timeline, where <code>time <= duration</code> */
	public float time;

	protected TimedAction() {
	}

	public TimedAction(final float duration, final boolean loop) {
		// A zero duration is allowed; getProgress then reports 0.
		if (duration < 0)
			throw new IllegalArgumentException("duration < 0f");

		this.duration = duration;
		looping = loop;
	}

	/**
	 * Notifies this animation of the time elapsed between frames.
	 *
	 * @param deltaTime The time elapsed
	 */
	public void update(float deltaTime) {
		if (stopped)
			return;

		setTime(time + deltaTime);
	}

	/**
	 * Sets the current time by ratio to total {@link #duration}.
	 *
	 * @param progress The time repositioned as a ratio of {@link #duration},
	 *                 {@code 0 <= progress <= 1} if <code>looping</code> is disabled
	 */
	public final void setProgress(float progress) {
		// Duration 2 with progress 0.5 gives time 1; progress 1 reaches the duration and completes
		// the action.
		final float newTime = progress * duration;
		if (!MathUtils.isEqual(newTime, time))
			setTime(newTime);
	}

	/**
	 * Sets the current time. If the new time reaches {@link #duration},
	 * the action completes, and starts over if it loops.
	 *
	 * @param interval A new time value, where {@code 0 <= time}
	 */
	public void setTime(float interval) {
		time = interval;

		// Reaching the duration exactly also completes.
		if (time >= duration) {
			complete();
		}
	}

	/**
	 * Called if this animation has passed the duration.
	 */
	final void complete() {
		// carry the overflow into the next loop
		if (looping) {
			// Duration 1 and time 1.3 give overflow 0.3, so the next loop resumes at 0.3 instead
			// of 0.
			float overflow = time - duration;

			time = duration;
			onComplete();

			// onComplete may call stop(); the loop then ends here.
			if (stopped) {
				return;
			}

			resetTime();
			// A zero duration completes once per update; carrying its overflow would never end.
			if (!MathUtils.isZero(duration))
				setTime(overflow);
		} else {
			// Time is pinned to the duration, so progress reads 1 after a non-looping run.
			time = duration;
			stopped = true;

			onComplete();
		}
	}

	/**
	 * Occurs just before the action restarts after completion, or on completion if
	 * it does not loop.
	 */
	protected void onComplete() {
	}

	/**
	 * Starts this action, resetting any relevant fields beforehand. Hooks into the
	 * implementing class's resetting mechanisms.
	 */
	public void start() {
		// The reset comes first, so the action never runs with stale time.
		resetTime();
		stopped = false;
	}

	/** Resets this action time. */
	public void resetTime() {
		time = 0f;
	}

	/**
	 * Stops this action. If already stopped, this does nothing.
	 */
	public void stop() {
		stopped = true;
	}

	/**
	 * Gets the progress in explicit terms, e.g. with respect to the action
	 * {@link #duration duration}.
	 *
	 * @return the current progress of this animation, <code>0f</code> if the
	 * {@link #duration} is zero
	 * @see #duration
	 */
	public final float getProgress() {
		// Avoids dividing by a zero duration.
		if (MathUtils.isZero(duration))
			return 0f;

		return time / duration;
	}

	/**
	 * Sets the duration of this animation, keeping the current progress.
	 *
	 * @param duration The new duration, where {@code duration >= 0}
	 *
	 * @throws IllegalArgumentException if duration was < 0
	 */
	public void setDuration(float duration) {
		if (duration < 0)
			throw new IllegalArgumentException("duration < 0f");

		// Keeps progress: time 1 of duration 2 becomes 2 when the duration is set to 4. A zero
		// time or old duration is left as is.
		if (!MathUtils.isZero(time) && !MathUtils.isZero(this.duration))
			time *= (duration / this.duration);

		this.duration = duration;
	}
}
