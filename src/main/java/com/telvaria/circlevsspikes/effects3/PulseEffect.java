/*
 * Makes a sprite or a preview actor grow by amount and shrink back, taking duration seconds for
 * each half. In game, PulseState flips its sign on every completed cycle so that growing and
 * shrinking alternate. attach instead uses an endless sequence of two opposing scaleBy actions.
 */
package com.telvaria.circlevsspikes.effects3;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telvaria.circlevsspikes.actions.InterpolatedAction;

/**
 * Attaches a pulsating scale animation to an {@link l}.
 */
public final class PulseEffect extends Effect {

	private PulseState action;

	private final float amount;
	private final float duration;
	private final Interpolation axis;

	PulseEffect() {
		// The defaults are linear easing, ±0.25 scale and 1.5 seconds per half.
		this(Interpolation.linear, 0.25f, 1.5f);
	}

	PulseEffect(Interpolation axis, float amount, float duration) {
		this.axis = axis;
		this.amount = amount;
		this.duration = duration;
	}

	@Override
	final void setup() {
		action = new PulseState();
		action.target = target;
		action.sign = amount;
		action.looping = true;
		action.setInterpolation(axis);
		action.setDuration(duration);
	}

	@Override
	final void begin(Hero hero) {
		// Scale is reset to 1 and sign to a positive amount because PulseState adds to the scale
		// rather than setting it, so scale left over from an earlier run would carry on.
		target.setScale(1f);
		action.sign = amount;
		action.start();
	}

	@Override
	final void apply(float delta, float value) {
		action.update(delta);
	}

	@Override
	final void attach(Actor actor, boolean draw) {
		// With the defaults, the actor's scale goes from 1 to 1.25 over 1.5 s and then back to 1.
		actor.addAction(Actions.forever(
				Actions.sequence(
						Actions.scaleBy(
								amount, amount,
								duration, axis),
						Actions.scaleBy(
								-amount, -amount,
								duration, axis))
								));
	}

	@Override
	final void reset() {
	}

	private static final class PulseState extends InterpolatedAction {

		Sprite target;

		/**
		 * Scale change per unit of progress; its sign flips every cycle.
		 */
		float sign;

		@Override
		public final void onComplete() {
			sign = -sign;
		}

		@Override
		protected final void apply(float value, float advance) {
			// Sprite.scale adds to the current scale, so each update applies a relative step of
			// sign times the difference between the two values InterpolatedAction passes.
			target.scale(sign * (advance - value));
		}
	}

}
