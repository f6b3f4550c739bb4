package com.telvaria.circlevsspikes.highscore;

import static org.junit.Assert.assertEquals;

import com.telvaria.circlevsspikes.GdxTestApp;
import com.telvaria.circlevsspikes.level.LevelData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class ScoreBoardTest {
	private ScoreBoard board;
	private LevelData level;

	@Before
	public void setUp() {
		GdxTestApp.install();
		board = new ScoreBoard(null, new GdxTestApp.TrackList("CircleVsSpikesc"), null);
		board.save(true);
		level = GdxTestApp.newLevel();
		level.levelNumber = 1;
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
