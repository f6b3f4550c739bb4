/*
 * Shakes an orthographic camera along a single axis. InterpolatedAction passes apply a from and a
 * to value, and the difference times speed is added to the camera's x, its y or its roll,
 * depending on the axis. MotionSet builds three such tweens, one per axis, on the same camera. The
 * no-argument constructor leaves axis and target null, so both must be assigned before apply runs.
 */
package com.telvaria.circlevsspikes.animation;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.telvaria.circlevsspikes.actions.InterpolatedAction;
import com.telvaria.circlevsspikes.geometry.Easing;

public final class MotionTween extends InterpolatedAction {
	public MotionAxis axis;
	public float speed;
	public OrthographicCamera target;

	public MotionTween() {

	}

	public MotionTween(MotionAxis axis, float speed, float endTime) {
		this.axis = axis;
		this.speed = speed;
		this.setDuration(endTime);
		looping = false;
	}

	@Override
	protected final void apply(float from, float to) {
		// From 0.2 to 0.5 with speed 0.16 gives a delta of 0.3 × 0.16 = 0.048 world units, or
		// degrees on the rotation axis.
		float delta = (to - from) * speed;
		axis.applyTo(target, delta);
	}

	public void reverse() {
		// Negating speed flips the sign of every later delta, so the same easing then moves the
		// camera the opposite way.
		speed = -speed;
	}

	public static final class MotionSet {
		public MotionTween xMotion;
		public MotionTween yMotion;
		public MotionTween rotationMotion;

		public MotionSet(OrthographicCamera t) {
			// All three tweens last 0.7 and use different spin counts. The y speed is about ten
			// times the x speed, so vertical shake is much stronger than horizontal shake.
			xMotion = new MotionTween(MotionAxis.X, 0.16000001f, 0.7f);
			xMotion.target = t;
			xMotion.setInterpolation(Easing.spinTwentySevenTurns);
			yMotion = new MotionTween(MotionAxis.Y, 1.5999999f, 0.7f);
			yMotion.target = t;
			yMotion.setInterpolation(Easing.spinTwentyTurns);
			rotationMotion = new MotionTween(MotionAxis.ROTATION, 0.8f, 0.7f);
			rotationMotion.target = t;
			rotationMotion.setInterpolation(Easing.spinTwentyThreeTurns);
		}
	}

	public enum MotionAxis {
		X {
			@Override
			protected void applyTo(OrthographicCamera target, float delta) {
				target.position.x += delta;
				target.update();
			}
		},
		Y {
			@Override
			protected void applyTo(OrthographicCamera target, float delta) {
				target.position.y += delta;
				target.update();
			}
		},
		ROTATION {
			@Override
			protected void applyTo(OrthographicCamera target, float delta) {
				// Rotating direction about itself leaves it unchanged, while up turns about the
				// view axis, so the camera rolls by delta degrees; update() then rebuilds the
				// camera matrices.
				Vector3 v = target.direction;
				target.direction.rotate(v, delta);
				target.up.rotate(v, delta);
				target.update();
			}
		};

		protected abstract void applyTo(OrthographicCamera target, float delta);
	}
}
