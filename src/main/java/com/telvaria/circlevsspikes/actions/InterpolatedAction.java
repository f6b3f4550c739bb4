package com.telvaria.circlevsspikes.actions;

import com.badlogic.gdx.math.Interpolation;

/**
 * A TimedAction that animates interpolation between the previous and next frame based on a
 * timeline defined by a tween function.
 * <p>
 * Subclasses receive both the previous and the current value. The current
 * value depends on {@link #setInterpolation(e) the interpolation set on
 * this interpolator} and the progress value defined by the ratio of
 * {@link TimedAction#getProgress() elapsed time} to
 * {@link TimedAction#duration}.
 */
public abstract class InterpolatedAction extends TimedAction {
	/** The current interpolation */
	private Interpolation interpolation;

	/** The last interpolated value. Cached to preserve state between calls */
	private float lastValue;

	@Override
	public final void setTime(final float time) {
		this.time = time;

		// Before the end, the curve is sampled at time / duration. At or past the end it is
		// sampled at exactly 1, so an overshooting frame still lands on the end value.
		if (this.time < duration) {
			final float value = interpolation.apply(this.time / duration);
			apply(lastValue, value);
			lastValue = value;
		} else {
			final float value = interpolation.apply(1f);
			apply(lastValue, value);
			lastValue = value;

			// Completion follows the final apply, so onComplete sees the end state.
			complete();
		}
	}

	@Override
	public final void resetTime() {
		super.resetTime();
		// With no interpolation set yet, lastValue keeps its previous value.
		if (interpolation != null)
			lastValue = interpolation.apply(0f);
	}

	/**
	 * Updates the animation with the last and current values based on stage time.
	 *
	 * @param lastValue The last interpolated value
	 * @param currentValue   The current interpolated value
	 */
	protected abstract void apply(float lastValue, float currentValue);

	/**
	 * Sets a new interpolation curve.
	 *
	 * @param interpolation The new interpolation
	 *
	 * @throws IllegalArgumentException if interpolation were null
	 */
	public final void setInterpolation(final Interpolation interpolation) {
		if (interpolation == null)
			throw new IllegalArgumentException("interpolation can not be null");

		this.interpolation = interpolation;
		// lastValue is resampled at the current progress, so the next delta is measured on the new
		// curve.
		lastValue = this.interpolation.apply(getProgress());
	}
}
