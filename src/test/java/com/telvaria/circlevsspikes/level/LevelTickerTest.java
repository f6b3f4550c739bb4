package com.telvaria.circlevsspikes.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.telvaria.circlevsspikes.hazards.TestWorld;

import org.junit.Before;
import org.junit.Test;

/**
 * The slow motion: a start (while the level allows one) runs 10 s at 0.4 of the speed, then the
 * speed eases back to 1 over 1.26 s.
 */
public final class LevelTickerTest {
	private LevelData level;
	private LevelTicker ticker;
	private final IntArray events = new IntArray();

	@Before
	public void setUp() {
		level = TestWorld.parse("{\"a\":[],\"b\":0,\"c\":1200,\"d\":10}");
		level.observers = new Array<LevelData.LevelObserver>();
		level.notifying = true;
		level.addObserver(new LevelData.LevelObserver() {
			@Override
			public void onEvent(int eventType, LevelData data) {
				events.add(eventType);
			}
		});
		level.tileCount = 1;
		level.stepIndex = 0;
		ticker = new LevelTicker();
		ticker.level = level;
		ticker.reset();
	}

	@Test
	public void runsTenSecondsAtPointFourThenEasesBack() {
		assertEquals(1f, ticker.speed, 0f);

		ticker.start();
		assertEquals(0.4f, ticker.speed, 0f);
		assertEquals(1, level.stepIndex);
		assertTrue(events.contains(2));

		for (int i = 0; i < 99; i++) {
			ticker.update(0.1f);
		}
		assertEquals(0.4f, ticker.speed, 0f);
		assertFalse(events.contains(3));

		// The 10 s are over: event 3, and the ease starts with the next frame.
		ticker.update(0.2f);
		assertTrue(events.contains(3));
		assertEquals(0.4f, ticker.speed, 0f);

		// Linear over 1.26 s: halfway gives 0.7.
		ticker.update(0.63f);
		assertEquals(0.7f, ticker.speed, 1e-5f);
		ticker.update(0.63f);
		assertEquals(1f, ticker.speed, 0f);
		ticker.update(1f);
		assertEquals(1f, ticker.speed, 0f);
	}

	@Test
	public void startsOnlyAsOftenAsTheLevelAllows() {
		ticker.start();
		// A start while running neither extends nor counts.
		ticker.update(5f);
		ticker.start();
		assertEquals(1, level.stepIndex);
		ticker.update(5f);
		assertTrue(events.contains(3));
		ticker.update(2f);
		assertEquals(1f, ticker.speed, 0f);

		events.clear();
		ticker.start();
		assertEquals(1f, ticker.speed, 0f);
		assertEquals(1, level.stepIndex);
		assertFalse(events.contains(2));
	}

	@Test
	public void resetStopsTheSlowMotionAndItsEase() {
		level.tileCount = 2;
		ticker.start();
		ticker.update(10f);
		ticker.update(0.3f);
		assertTrue(ticker.speed > 0.4f && ticker.speed < 1f);

		ticker.reset();
		assertEquals(1f, ticker.speed, 0f);
		ticker.update(0.3f);
		assertEquals(1f, ticker.speed, 0f);

		ticker.start();
		assertEquals(0.4f, ticker.speed, 0f);
		assertEquals(2, level.stepIndex);
	}
}
