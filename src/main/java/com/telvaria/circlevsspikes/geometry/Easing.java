/*
 * Shared Interpolation instances. The spin eases swing like a sine wave whose size shrinks
 * linearly to zero. Overshoot rises, holds, then falls back. Yoyo plays an inner curve forward and
 * then back. Inverse mirrors alpha, and step jumps from 0 to 1 at the end.
 */
package com.telvaria.circlevsspikes.geometry;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public final class Easing {
	public static final OvershootEase overshoot = new OvershootEase();
	public static final SpinEase spinThreeTurns = new SpinEase(3);
	public static final SpinEase spinFiveTurns = new SpinEase(5);
	public static final SpinEase spinTwentyTurns = new SpinEase(20);
	public static final SpinEase spinTwentyThreeTurns = new SpinEase(23);
	public static final SpinEase spinTwentySevenTurns = new SpinEase(27);

	public static final YoyoEase yoyoFirst = new YoyoEase(Interpolation.pow2);
	public static final YoyoEase yoyoSecond = new YoyoEase(Interpolation.linear);

	public static final Interpolation inverse = new InverseEase();
	public static final Interpolation step = new StepEase();
	/** Eases in and out: slow at both ends of each run, fastest in the middle. */
	public static final Interpolation ease = Interpolation.smooth;

	public static final class OvershootEase extends Interpolation {

		@Override
		public float apply(float alpha) {
			// At alpha 0.625 the parabola evaluates to −2.778 + 5.556 − 1.778 ≈ 1, so leaving the
			// hold does not jump.
			if (alpha < 0.5f) {
				// rises linearly to 1
				return alpha*2;
			} else if (alpha < 0.625f) {
				// holds at 1
				return 1f;
			}
			// falls along a parabola back to 0 at alpha = 1
			return -7.111f*alpha*alpha + alpha*8.889f - 1.778f;
		}
	}

	public static final class SpinEase extends Interpolation {
		private final float degrees;

		public SpinEase(int turns) {
			// Three turns give 1080 degrees over the whole run.
			this.degrees = 360 * turns;
		}

		@Override
		public float apply(float alpha) {
			// With 20 turns, alpha 1/80 gives sin(90°) × 0.9875 ≈ 0.99. The result is 0 at alpha 0
			// and at alpha 1.
			float badjust = 1 - alpha;
			alpha *= degrees;
			return MathUtils.sinDeg(alpha) * badjust;
		}

	}

	public static final class YoyoEase extends Interpolation {
		private Interpolation inner;

		public YoyoEase(Interpolation s) {
			this.inner = s;
		}

		@Override
		public float apply(float alpha) {
			// Alpha 0.75 maps to inner(0.5), and the peak inner(1) is reached at alpha 0.5.
			if (alpha < 0.5f) {
				return inner.apply(2*alpha);
			} else {
				return inner.apply(2-2*alpha);
			}
		}
	}

	private static final class InverseEase extends Interpolation {
		@Override
		public float apply(float a) {
			return 1 - a;
		}
	}

	private static final class StepEase extends Interpolation {
		@Override
		public float apply(float a) {
			// Returns 0 until a reaches 1, within MathUtils float tolerance, and 1 from then on.
			return MathUtils.isEqual(a, 1f) || a > 1f ? 1f : 0f;
		}
	}
}
