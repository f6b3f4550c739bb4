package com.telvaria.circlevsspikes.hazards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A laser's ray ends at the first beam collider in its way. The laser comes first in each level
 * so that the hazards behind it are shaped only after its own shape: LevelData.initFrom's second
 * pass is what lets it see them.
 */
public final class LaserBeamTest {
	private static final String LASER = "{\"^\":\"cd\",\"a\":0.9,\"b\":120,\"c\":0}";
	/** x 40 to 47.35, y 116.325 to 123.675: its left side crosses the ray at x 40. */
	private static final String SQUARE = "{\"^\":\"mn\",\"a\":7.35,\"b\":40,\"c\":116.325}";
	/** Corners (60, 117.35), (67.35, 124.7), (74.7, 117.35), (67.35, 110): crossed at x 62.65. */
	private static final String RHOMBUS = "{\"^\":\"lm\",\"a\":14.7,\"b\":60,\"c\":110}";

	@Test
	public void stopsAtTheFirstHazardInItsWay() {
		TestWorld w = TestWorld.withHazards(LASER, RHOMBUS, SQUARE);
		LaserBeam laser = w.hazard(0);

		assertEquals(40f, TestWorld.floatField(laser, "endX"), 1e-3f);
		assertEquals(120f, TestWorld.floatField(laser, "endY"), 1e-3f);
		assertTrue(w.hits(laser, 30, 120));
		assertFalse(w.hits(laser, 54, 120));
	}

	@Test
	public void reachesTheNextHazardWhenNothingIsBeforeIt() {
		TestWorld w = TestWorld.withHazards(LASER, RHOMBUS);
		LaserBeam laser = w.hazard(0);

		assertEquals(62.65f, TestWorld.floatField(laser, "endX"), 1e-3f);
		assertTrue(w.hits(laser, 54, 120));
		assertFalse(w.hits(laser, 80, 120));
	}

	@Test
	public void reachesTheWallWhenNothingCrossesItsRay() {
		// The square lies above the ray and the orbit (centre y 45, radius 37.8) below it.
		TestWorld w = TestWorld.withHazards(LASER, "{\"^\":\"mn\",\"a\":7.35,\"b\":40,\"c\":200}");
		LaserBeam laser = w.hazard(0);

		assertEquals(89.1f, TestWorld.floatField(laser, "endX"), 1e-3f);
		assertTrue(w.hits(laser, 80, 120));
	}

	@Test
	public void followsAMovingHazard() {
		// The middle square of the row starts at x 47.775 (y 116 to 123.35), half a period later
		// at x 27.11.
		TestWorld w = TestWorld.withHazards(LASER, "{\"^\":\"kl\",\"a\":116,\"b\":0,\"c\":0,\"d\":4}");
		LaserBeam laser = w.hazard(0);
		SpikeSquareRow row = w.hazard(1);
		assertEquals(6.45f, TestWorld.floatField(laser, "endX"), 1e-3f);

		// The first square (x 6.45) leaves the ray's way once the row slides left past the wall;
		// after half a period the squares sit at x 68.44, 27.11 and -14.21.
		row.advanceTime(2f);
		laser.advanceTime(2f);
		assertEquals(27.1125f, TestWorld.floatField(laser, "endX"), 1e-2f);
	}
}
