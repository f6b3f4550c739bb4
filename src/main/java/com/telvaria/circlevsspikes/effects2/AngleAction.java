package com.telvaria.circlevsspikes.effects2;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.telvaria.circlevsspikes.actions.InterpolatedAction;
import com.telvaria.circlevsspikes.geometry.Easing;
import com.telvaria.circlevsspikes.stage.obstacle.ObstacleBase;

/**
 * A tween that turns an angle and reports it to a listener.
 */
public final class AngleAction extends InterpolatedAction {
	/** The degrees turned over the whole animation. */
	public float angle = 360f;
	
	/** The current angle, wrapped into 0..360. */
	public float accumulated;
	
	protected ObstacleBase.Updatable listener;
	
	/**
	 * @param listener The listener receiving updates
	 */
	public AngleAction(ObstacleBase.Updatable listener) {
		this.listener = listener;
		accumulated = 0f;
	}
	
	/**
	 * Configures the action as a full turn.
	 *
	 * @param spinEase true to use {@link Easing#inverse}, false for {@code e.a}
	 * @see #setInterpolation(e)
	 */
	public void setSpin(boolean spinEase) {
		angle = 360f;
		setInterpolation(spinEase ? Easing.inverse : Interpolation.linear);
	}
	
	@Override
	public void start() {
		super.start();
		// Each run starts from 0 degrees, whatever the last run ended at.
		accumulated = 0f;
	}
	
	@Override
	public void apply(float lastValue, float value) {
		// Only the eased change since the last frame is added; over a curve from 0 to 1 the total
		// is angle, e.g. 360 degrees.
		accumulated += angle * (value - lastValue);
		
		final float acc = accumulated;
		final float clamped = MathUtils.clamp(0.0f, 0f, 360f);
		final float acc1 = clamped + acc;
		
		if (acc1 > 360f) {
			accumulated = acc - (360f - clamped) + 0.0f;
		} else if (acc1 < 0f) {
			accumulated = acc - (0.0f - clamped) + 360f;
		} else {
			accumulated = acc1;
		}
		
		// The constructor does not check listener, so it must be non-null before the first frame.
		listener.update(accumulated);
	}
}
