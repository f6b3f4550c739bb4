/*
 * Checks TimedAction's timing rules through a subclass that counts onComplete calls. A one-shot
 * run completes once and stops, a loop carries leftover time into its next run, a zero-length loop
 * completes once per update, an unstarted action ignores time, and a new duration keeps the
 * fraction already done. The last test checks that InterpolatedAction's per-frame deltas add up to
 * the whole curve.
 */
package com.telvaria.circlevsspikes.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Interpolation;
import org.junit.Test;

public class TimedActionTest {

	/**
	 * Counting how often onComplete runs is what lets each test tell how many runs finished for a
	 * given series of steps.
	 */
	private static final class Counting extends TimedAction {
		int completions;

		Counting(float duration, boolean loop) {
			super(duration, loop);
		}

		@Override
		public void onComplete() {
			completions++;
		}
	}

	@Test
	public void oneShotCompletesOnceAndStops() {
		Counting action = new Counting(2f, false);
		action.start();
		action.update(1.5f);
		// 1.5 s of 2 s is not yet done; the next 1 s takes the total to 2.5 s, past the end, so
		// the run completes once, stops and its progress is clamped to 1.
		assertEquals(0, action.completions);
		action.update(1f);
		assertEquals(1, action.completions);
		assertTrue(action.stopped);
		assertEquals(1f, action.getProgress(), 0f);
		// Once stopped, more time brings no second completion.
		action.update(1f);
		assertEquals(1, action.completions);
	}

	@Test
	public void loopCarriesTheOverflowIntoTheNextRun() {
		Counting action = new Counting(1f, true);
		action.start();
		// 1.3 s on a 1 s loop completes once and keeps the 0.3 s overflow as the start of the next
		// run.
		action.update(1.3f);
		assertEquals(1, action.completions);
		assertFalse(action.stopped);
		assertEquals(0.3f, action.time, 1e-5f);
	}

	@Test
	public void aZeroDurationLoopCompletesOncePerUpdate() {
		// With zero duration any step finishes a run, but only once per update call.
		Counting action = new Counting(0f, true);
		action.start();
		action.update(0.5f);
		assertEquals(1, action.completions);
		action.update(0.5f);
		assertEquals(2, action.completions);
		assertFalse(action.stopped);
	}

	@Test
	public void stoppedActionIgnoresTime() {
		Counting action = new Counting(1f, false);
		// start() was never called, so the action counts as stopped and time stays at 0.
		action.update(5f);
		assertEquals(0, action.completions);
		assertEquals(0f, action.time, 0f);
	}

	@Test
	public void setDurationKeepsProgress() {
		Counting action = new Counting(2f, false);
		action.start();
		action.update(1f);
		// 1 s of 2 s is half done; stretched to 4 s, the half is kept.
		action.setDuration(4f);
		assertEquals(0.5f, action.getProgress(), 1e-6f);
	}

	@Test
	public void interpolatedActionLandsOnTheEndValue() {
		final float[] sum = {0f};
		InterpolatedAction action = new InterpolatedAction() {
			@Override
			public void apply(float lastValue, float currentValue) {
				sum[0] += currentValue - lastValue;
			}
		};
		action.setDuration(1f);
		action.setInterpolation(Interpolation.linear);
		action.start();
		action.update(0.4f);
		// 0.4 + 0.9 = 1.3 s overshoots the 1 s duration.
		action.update(0.9f);
		// the steps add up to the whole curve, even though the last frame overshot
		assertEquals(1f, sum[0], 1e-5f);
		assertTrue(action.stopped);
	}
}
