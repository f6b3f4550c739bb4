/*
 * Turns a sprite one full turn per cycle, clockwise or counter-clockwise, at a speed scaled by a
 * positive factor. setup prepares a looping AngleAction that calls update with the rotation to
 * apply. begin picks the turn direction from the sign of the hero's angular speed, and reset
 * reverses it. attach gives preview actors the same turn as an endless rotateBy.
 */
package com.telvaria.circlevsspikes.effects3;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telvaria.circlevsspikes.stage.obstacle.ObstacleBase;
import com.telvaria.circlevsspikes.effects2.AngleAction;

final class SpinEffect extends Effect implements ObstacleBase.Updatable {

	private AngleAction action;

	private final float factor;
	private final Interpolation axis;
	private final float degrees;

	SpinEffect(float direction) {
		this(direction, true);
	}

	SpinEffect(float direction, boolean cw) {
		// cw selects +360 degrees; otherwise the turn is −360.
		this(direction, Interpolation.linear, cw ? 360f : -360f);
	}

	SpinEffect(float direction, Interpolation mode, float degrees) {
		if (direction <= 0f)
			throw new IllegalStateException("rotationFactor <= 0f");
		this.factor = direction;
		this.axis = mode;
		this.degrees = degrees;
	}

	@Override
	final void setup() {
		action = new AngleAction(this);
		action.looping = true;
		action.setInterpolation(axis);
		action.setDuration(computeDuration(factor, degrees));
	}

	@Override
	final void begin(Hero h) {
		target.setRotation(0f);
		// A positive angular speed gives −degrees, a negative one +degrees, and zero gives an
		// angle of 0.
		action.angle = -Math.signum(h.angularSpeed) * degrees;
		action.start();
	}

	@Override
	final void apply(float delta, float value) {
		action.update(delta);
	}

	@Override
	public final void update(float delta) {
		// Called back by the AngleAction, whose argument is used as the rotation in degrees, not
		// as a time step.
		target.setRotation(delta);
	}

	@Override
	final void attach(Actor target, boolean draw) {
		target.addAction(Actions.forever(
				Actions.rotateBy(degrees, computeDuration(factor,
						degrees), axis)
				));
	}

	@Override
	final void reset() {
		action.angle = -action.angle;
	}

	/**
	 * Returns the seconds for one turn of distance degrees; for example, factor 2 over 360 degrees
	 * gives |360 / (2 × −95.2381)| ≈ 1.89 s. Math.abs keeps the result positive whatever the
	 * signs, and a zero factor throws rather than dividing by zero.
	 */
	static float computeDuration(float value, float distance) {
		if (MathUtils.isZero(value))
			throw new IllegalArgumentException("rotationFactor is zero");

		return Math.abs(distance / (value * -95.2381f));
	}

}
