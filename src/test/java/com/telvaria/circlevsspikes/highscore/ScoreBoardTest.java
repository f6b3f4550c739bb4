package com.telvaria.circlevsspikes.highscore;

import static org.junit.Assert.assertEquals;

import com.telvaria.circlevsspikes.GdxTestApp;
import com.telvaria.circlevsspikes.level.LevelData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public final class ScoreBoardTest {
	private ScoreBoard board;
	private LevelData level;
	/** The arguments of the last onScoreChanged, in its order. */
	private Object[] finished;

	@Before
	public void setUp() {
		GdxTestApp.install();
		board = new ScoreBoard(null, new GdxTestApp.TrackList("CircleVsSpikesc"), null);
		board.save(true);
		level = GdxTestApp.newLevel();
		level.levelNumber = 1;
		board.addObserver((ScoreBoard.ScoreBoardObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {ScoreBoard.ScoreBoardObserver.class}, (p, m, a) -> {
					if (m.getName().equals("onScoreChanged")) finished = a;
					return null;
				}));
	}

	/** Passes the finish line (event 10) of the level with the given charges at start and left. */
	private void finish(int levelNumber, int charges, int left, int bonus) {
		level.levelNumber = levelNumber;
		level.stars = charges;
		level.startFrame = left;
		level.bonus = bonus;
		board.onEvent(10, level);
	}

	@Test
	public void starsFollowTheThresholdsOfTheLevelsGroup() {
		// {level, charges left of 100, stars}: levels 1-5 above 0.47 of the charges win 3 stars,
		// above 0.32 2; levels 6-10 0.55 and 0.43; levels 11-15 0.65 and 0.52; later 0.75 and 0.6.
		int[][] cases = {{5, 47, 3}, {5, 46, 2}, {5, 32, 2}, {5, 31, 1}, {6, 47, 2}, {6, 55, 3}, {6, 54, 2},
				{10, 43, 2}, {10, 42, 1}, {11, 55, 2}, {11, 65, 3}, {15, 52, 2}, {15, 51, 1}, {16, 65, 2},
				{16, 75, 3}, {30, 60, 2}, {30, 59, 1}};
		for (int[] c : cases) {
			finish(c[0], 100, c[1], 0);
			assertEquals("level " + c[0] + ", " + c[1] + " left", c[2], finished[5]);
		}
	}

	@Test
	public void scoreComesFromTheChargesLeftAndTheBonusCrystalsFromTheNewStars() {
		// Bonus 2, 3 of 4 charges left: 1.6 * 1000 * 0.75 points, 3 stars, and (2 + 4) crystals
		// for the first star, twice that for the second, three times for the third.
		int crystals = board.getGems();
		finish(7, 4, 3, 2);
		assertEquals(1200, finished[7]);
		assertEquals(3, finished[5]);
		assertEquals(crystals + 6 * (1 + 2 + 3), finished[11]);

		// Charges picked up count too: 9 left of 3 is 3000 points.
		finish(8, 3, 9, 0);
		assertEquals(3000, finished[7]);

		// A level won before with one star (read under its number) pays for the second and third.
		board.statsStore.putInteger("9", 1);
		board.statsStore.flush();
		crystals = board.getGems();
		finish(9, 4, 3, 0);
		assertEquals(1, finished[4]);
		assertEquals(crystals + 4 * (2 + 3), finished[11]);

		// No more stars than before: no crystals.
		board.statsStore.putInteger("9", 3);
		board.statsStore.flush();
		crystals = board.getGems();
		finish(9, 4, 4, 0);
		assertEquals(crystals, finished[11]);
	}

	@Test
	public void spendingLessThanTheBalanceTakesItOff() {
		int crystals = board.getGems();
		level.stepIndex = 3;
		board.onEvent(9, level);
		assertEquals(crystals - 3, board.getGems());
	}

	@Test
	public void spendingMoreThanTheBalanceLeavesZeroNotLess() {
		level.stepIndex = board.getGems() + 50;
		board.onEvent(9, level);
		assertEquals(0, board.getGems());
		board.onEvent(11, level);
		assertEquals(0, board.getGems());
	}
}
