package com.telvaria.circlevsspikes.hazards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Each hazard kind, read from its level JSON and shaped as LevelData.initFrom shapes it, hits the
 * hero (radius 6.3) where its shape reaches and misses where it does not. Positions are worked
 * out from the shapes in the level's coordinates (x 0..90, y along the scroll).
 */
public final class HazardHitTest {

	@Test
	public void chargeSpikeGivesThreeChargesOnceAndNeverKills() {
		TestWorld w = TestWorld.withHazards("{\"^\":\"ab\",\"a\":45,\"b\":100}");
		ChargeSpike charge = w.hazard(0);
		assertEquals(10, w.level.startFrame);

		// Circles of 3.675 and 6.3: 20 apart they miss.
		w.placeHero(65, 100);
		charge.step(0.016f);
		assertEquals(10, w.level.startFrame);

		w.placeHero(53, 100);
		charge.step(0.016f);
		assertEquals(13, w.level.startFrame);
		assertTrue(w.events.contains(1));
		assertFalse(w.events.contains(9));
		assertFalse(w.hero.spent);

		// Picked up: it no longer gives charges.
		charge.step(0.016f);
		assertEquals(13, w.level.startFrame);
	}

	@Test
	public void gateSpinnerHitsOnItsEdgesAndSlides() {
		// Gate from x 30 to 60, y 100 to 114.7; a 2 s slide.
		TestWorld w = TestWorld.withHazards("{\"^\":\"bc\",\"a\":30,\"b\":100,\"c\":0,\"d\":2}");
		GateSpinner gate = w.hazard(0);
		assertEquals(100f, gate.getLeft(), 1e-4f);
		assertEquals(114.7f, gate.getRight(), 1e-4f);

		assertTrue(w.hits(gate, 45, 95));
		assertTrue(w.hits(gate, 64, 107));
		assertFalse(w.hits(gate, 45, 88));
		assertFalse(w.hits(gate, 75, 107));

		// A quarter of the period: the overshoot curve is at 0.5, so the gate moved 15 left and
		// now spans x 15 to 45.
		gate.advanceTime(0.5f);
		assertTrue(w.hits(gate, 49, 107));
		assertFalse(w.hits(gate, 64, 107));
	}

	@Test
	public void laserBeamHitsAlongItsRay() {
		// From the left wall to the right wall at y 120.
		TestWorld w = TestWorld.withHazards("{\"^\":\"cd\",\"a\":0.9,\"b\":120,\"c\":0}");
		LaserBeam laser = w.hazard(0);

		assertTrue(w.hits(laser, 45, 125));
		assertTrue(w.hits(laser, 85, 116));
		assertFalse(w.hits(laser, 45, 128));
	}

	@Test
	public void lightSwordRingHitsOnItsSwordsAsTheyTurn() {
		// Two swords of reach 36.75 around (45, 120): one line from x 8.25 to 81.75.
		TestWorld w = TestWorld.withHazards(
				"{\"^\":\"de\",\"a\":4,\"b\":45,\"c\":120,\"d\":36.75,\"e\":0,\"f\":1,\"g\":4}");
		LightSwordRing ring = w.hazard(0);

		assertTrue(w.hits(ring, 70, 125));
		assertFalse(w.hits(ring, 45, 140));

		// A quarter turn later the swords stand upright.
		ring.advanceTime(1f);
		assertTrue(w.hits(ring, 50, 140));
		assertFalse(w.hits(ring, 70, 125));
	}

	@Test
	public void spikeRowHitsOnItsSpikesAsTheyTurn() {
		// Two spikes of 29.4 from (45, 120), pointing left and right.
		TestWorld w = TestWorld.withHazards(
				"{\"^\":\"ef\",\"a\":8,\"b\":45,\"c\":120,\"d\":29.4,\"e\":0,\"f\":1,\"g\":4}");
		SpikeRow row = w.hazard(0);

		assertTrue(w.hits(row, 65, 125));
		assertFalse(w.hits(row, 45, 132));

		row.advanceTime(1f);
		assertTrue(w.hits(row, 50, 140));
		assertFalse(w.hits(row, 65, 125));
	}

	@Test
	public void squareBladeHitsWhereTheBladeSwings() {
		// Arm 36.75 from (60, 120): the blade starts on the left, x 15.9 to 30.6, y 112.65 to
		// 127.35, and swings half a turn.
		TestWorld w = TestWorld.withHazards(
				"{\"^\":\"fg\",\"a\":60,\"b\":120,\"c\":36.75,\"d\":14,\"e\":0,\"f\":4}");
		SquareBladeHazard blade = w.hazard(0);

		assertTrue(w.hits(blade, 23.25f, 131));
		assertFalse(w.hits(blade, 96.75f, 120));
		assertFalse(w.hits(blade, 60, 120));

		// A quarter of the period: the yoyo curve is at 0.5 of 180 degrees, the blade hangs
		// below the centre, y 75.9 to 90.6.
		blade.advanceTime(1f);
		assertTrue(w.hits(blade, 60, 72.25f));
		assertFalse(w.hits(blade, 23.25f, 131));
	}

	@Test
	public void poleAxeHitsInsideItsReachButNotInItsKnobs() {
		TestWorld w = TestWorld.withHazards(
				"{\"^\":\"gh\",\"a\":45,\"b\":120,\"c\":36.75,\"d\":0,\"e\":1,\"f\":4}");
		PoleAxeHazard axe = w.hazard(0);
		assertEquals(120 - 36.75f, axe.getLeft(), 1e-4f);

		assertTrue(w.hits(axe, 45, 120));
		// The knob centres lie 26.8275 either side; within 18.7 of one there is no hit.
		assertFalse(w.hits(axe, 71.8275f, 120));
		assertFalse(w.hits(axe, 18.1725f, 120));
		assertFalse(w.hits(axe, 45, 165));
	}

	@Test
	public void rotatingBladeRingHitsOnItsSpokes() {
		// Four spokes of 36.75 from (45, 120) at 0, 90, 180 and 270 degrees.
		TestWorld w = TestWorld.withHazards(
				"{\"^\":\"hi\",\"a\":8,\"b\":45,\"c\":120,\"d\":36.75,\"e\":0,\"f\":1,\"g\":4}");
		RotatingBladeRing ring = w.hazard(0);

		assertTrue(w.hits(ring, 65, 125));
		assertTrue(w.hits(ring, 40, 150));
		assertFalse(w.hits(ring, 65, 140));
	}

	@Test
	public void rotatingBladeRingOfTooFewPointsKeepsItsHub() {
		// Point count 2 rounds down to no blades: the hub stops the laser and kills, nothing else.
		TestWorld w = TestWorld.withHazards("{\"^\":\"cd\",\"a\":0.9,\"b\":120,\"c\":0}",
				"{\"^\":\"hi\",\"a\":2,\"b\":45,\"c\":120,\"d\":36.75,\"e\":0,\"f\":1,\"g\":4}");
		RotatingBladeRing ring = w.hazard(1);

		assertEquals(45 - 17.58855f / 2, TestWorld.floatField(w.hazard(0), "endX"), 1e-3f);
		assertTrue(w.hits(ring, 45, 130));
		assertFalse(w.hits(ring, 65, 125));
	}

	@Test
	public void spikeBarHitsOnItsSidesAndTip() {
		// Base at x 0.9 (y 117.07 to 122.93), tip at (40, 120).
		TestWorld w = TestWorld.withHazards("{\"^\":\"ij\",\"a\":0.9,\"b\":40,\"c\":120}");
		SpikeBar bar = w.hazard(0);

		assertTrue(w.hits(bar, 45, 120));
		assertTrue(w.hits(bar, 20, 124));
		assertFalse(w.hits(bar, 50, 120));
		assertFalse(w.hits(bar, 20, 130));

		// No hit while the hero blinks after a revive, or while it is paused.
		w.hero.pulse.glowing = true;
		assertFalse(w.hits(bar, 45, 120));
		w.hero.pulse.glowing = false;
		w.hero.paused = true;
		assertFalse(w.hits(bar, 45, 120));
	}

	@Test
	public void millBladesHitOnTheirBladesButNotInTheGaps() {
		// Rings of 44.1 and 35.28 round (45, 120); blades span 60-120, 180-240 and 300-360
		// degrees.
		TestWorld w = TestWorld.withHazards(
				"{\"^\":\"jk\",\"a\":45,\"b\":120,\"c\":44.1,\"d\":0,\"e\":0,\"f\":4}");
		MillBlades mill = w.hazard(0);

		assertTrue(w.hits(mill, 45, 162.19f));
		assertFalse(w.hits(mill, 79.4f, 139.85f));
		assertFalse(w.hits(mill, 45, 120));
	}

	@Test
	public void spikeSquareRowHitsOnItsSquaresAsTheySlide() {
		// Squares at x 89.1, 47.775 and 6.45, each 7.35 wide, y 120 to 127.35.
		TestWorld w = TestWorld.withHazards("{\"^\":\"kl\",\"a\":120,\"b\":0,\"c\":0,\"d\":4}");
		SpikeSquareRow row = w.hazard(0);
		assertEquals(127.35f, row.getRight(), 1e-4f);

		assertTrue(w.hits(row, 51.45f, 131.35f));
		assertFalse(w.hits(row, 30, 123.675f));

		// Half the period: they slid 20.66 left, the middle one now spans x 27.11 to 34.46.
		row.advanceTime(2f);
		assertTrue(w.hits(row, 30, 123.675f));
	}

	@Test
	public void rhombusSpikeHitsOnItsEdges() {
		// Corners (40, 127.35), (47.35, 134.7), (54.7, 127.35) and (47.35, 120).
		TestWorld w = TestWorld.withHazards("{\"^\":\"lm\",\"a\":14.7,\"b\":40,\"c\":120}");
		RhombusSpike rhombus = w.hazard(0);

		assertTrue(w.hits(rhombus, 47.35f, 116));
		assertTrue(w.hits(rhombus, 56, 132));
		assertFalse(w.hits(rhombus, 60, 138));
	}

	@Test
	public void smallSquareHitsOnItsEdges() {
		// x 40 to 47.35, y 120 to 127.35.
		TestWorld w = TestWorld.withHazards("{\"^\":\"mn\",\"a\":7.35,\"b\":40,\"c\":120}");
		SmallSquareHazard square = w.hazard(0);

		assertTrue(w.hits(square, 43.675f, 116));
		assertTrue(w.hits(square, 51, 123.675f));
		assertFalse(w.hits(square, 60, 123.675f));
	}

	@Test
	public void timedRunesChangeTheLevelSpeedOnceTheHeroPassesThem() {
		TestWorld w = TestWorld.withHazards("{\"^\":\"no\",\"a\":120,\"b\":\"S\"}",
				"{\"^\":\"no\",\"a\":200,\"b\":\"H\"}");
		TimedRuneHazard slow = w.hazard(0);
		TimedRuneHazard haste = w.hazard(1);

		w.placeHero(45, 110);
		slow.step(0.016f);
		assertEquals(1f, w.level.speed, 0f);

		w.placeHero(45, 121);
		slow.step(0.016f);
		assertEquals(0.4f, w.level.speed, 0f);
		assertTrue(w.events.contains(13));
		assertFalse(w.hero.spent);

		// The haste rune returns a slowed level to normal speed.
		w.placeHero(45, 201);
		haste.step(0.016f);
		assertEquals(1f, w.level.speed, 0f);
		assertTrue(w.events.contains(14));

		// Each rune fires once.
		slow.step(0.016f);
		assertEquals(1f, w.level.speed, 0f);

		// After a restart the haste rune speeds the level up.
		haste.reset();
		haste.step(0.016f);
		assertEquals(1.92f, w.level.speed, 0f);
	}

	@Test
	public void triggerZoneFiresEventFifteenOnceItComesIntoReach() {
		TestWorld w = TestWorld.withHazards("{\"^\":\"pr\",\"a\":300}");
		TriggerZone zone = w.hazard(0);

		// Corridor 0..160: 160 + 45 is not past 300.
		zone.step(0.016f);
		assertFalse(w.events.contains(15));

		w.corridor.scroll(100);
		w.hero.paused = true;
		zone.step(0.016f);
		assertFalse(w.events.contains(15));

		w.hero.paused = false;
		zone.step(0.016f);
		zone.step(0.016f);
		assertEquals(1, count(w, 15));

		zone.reset();
		zone.step(0.016f);
		assertEquals(2, count(w, 15));
	}

	@Test
	public void proximityTriggerFiresWhenTheOrbitPassesItAlongTheScroll() {
		TestWorld w = TestWorld.withHazards("{\"^\":\"st\",\"a\":100}");
		ProximityTrigger trigger = w.hazard(0);

		// The orbit's centre is at y 45 (and always at x 45).
		trigger.step(0.016f);
		assertFalse((Boolean) TestWorld.field(trigger, "fired"));

		w.orbit.scroll(60);
		trigger.step(0.016f);
		assertTrue((Boolean) TestWorld.field(trigger, "fired"));
		assertFalse(w.hero.spent);
	}

	@Test
	public void tipsAreDecorationsThatNeverHit() {
		TestWorld w = TestWorld.withHazards("{\"^\":\"rs\",\"a\":120,\"b\":0}",
				"{\"^\":\"tu\",\"a\":120,\"b\":45,\"c\":30,\"d\":1}");

		assertFalse(w.hits(w.hazard(0), 45, 120));
		assertFalse(w.hits(w.hazard(1), 45, 120));
	}

	private static int count(TestWorld w, int event) {
		int n = 0;
		for (int i = 0; i < w.events.size; i++) {
			if (w.events.get(i) == event) {
				n++;
			}
		}
		return n;
	}
}
