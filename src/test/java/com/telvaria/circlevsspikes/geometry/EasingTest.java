/*
 * Checks the Easing curves at their ends, within 0.01, and at telling inner points: overshoot and
 * yoyoSecond leave 0 and come back, peaking at 1 at the midpoint, inverse runs from 1 to 0, and
 * step stays exactly 0 at 0.99 before reaching 1.
 */
package com.telvaria.circlevsspikes.geometry;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Interpolation;
import org.junit.Test;

public class EasingTest {

	/**
	 * Only the ends are compared, so a curve may take any path between them.
	 */
	private static void assertEnds(Interpolation curve, float atZero, float atOne) {
		assertEquals(atZero, curve.apply(0f), 0.01f);
		assertEquals(atOne, curve.apply(1f), 0.01f);
	}

	@Test
	public void overshootRisesThenReturnsToZero() {
		assertEnds(Easing.overshoot, 0f, 0f);
		assertEquals(1f, Easing.overshoot.apply(0.5f), 1e-5f);
	}

	@Test
	public void spinsStartAndEndAtRest() {
		assertEnds(Easing.spinThreeTurns, 0f, 0f);
		assertEnds(Easing.spinTwentySevenTurns, 0f, 0f);
	}

	@Test
	public void yoyoComesBackToItsStart() {
		assertEnds(Easing.yoyoSecond, 0f, 0f);
		assertEquals(1f, Easing.yoyoSecond.apply(0.5f), 1e-5f);
	}

	@Test
	public void inverseSwapsTheEnds() {
		assertEnds(Easing.inverse, 1f, 0f);
	}

	@Test
	public void stepJumpsOnlyAtTheEnd() {
		assertEnds(Easing.step, 0f, 1f);
		assertEquals(0f, Easing.step.apply(0.99f), 0f);
	}

	@Test
	public void easeRunsFromZeroToOne() {
		assertEnds(Easing.ease, 0f, 1f);
	}
}
