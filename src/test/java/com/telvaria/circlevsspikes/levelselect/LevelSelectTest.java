/*
 * Drives the level list through GameHost taps at the coordinates in the class comment. It checks
 * buying a locked pack with crystals, refusing a short balance and a locked level, and opening a
 * pack from the star total. openLevelList accepts the privacy dialog, opens the list and seeds the
 * shared key through putBlank. The last test skips the UI and sends a finish event straight to a
 * ScoreBoard.
 */
package com.telvaria.circlevsspikes.levelselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.GdxTestApp;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.offers.SlowMoOfferScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * The level list: a locked pack's row shows its stars and price with "Unlock now" at 540,1108, the
 * confirm dialog's Unlock at 539,1044; the page arrows at 43 and 1036, 1017; level 1 at 346,524,
 * level 5 at 346,1017. Crystals and the star total are read under the blank key that they share.
 */
@RunWith(RobolectricTestRunner.class)
public final class LevelSelectTest {
	/**
	 * The first tap dismisses the privacy dialog and the second opens the level list; the seed is
	 * written only after the list screen is confirmed.
	 */
	private static GameHost openLevelList(int crystals) {
		GameHost host = new GameHost();
		host.run(1f);
		host.tap(539, 1049);
		host.tap(608, 932);
		host.run(1f);
		assertEquals(LevelSelectScreen.class, host.screen().getClass());
		putBlank(host.app.game.scoreBoard.persistence.prefs, crystals);
		return host;
	}

	private static void putBlank(Preferences prefs, int value) {
		prefs.putInteger("", value);
		// Flushing makes the board's next read of the same Preferences see the new value.
		prefs.flush();
	}

	@Test
	public void aLockedPackIsSwipedToAndBoughtWithItsPriceAfterAConfirm() {
		// 500 crystals against a price of 500, so the confirmed purchase leaves exactly 0, as
		// checked below.
		GameHost host = openLevelList(500);
		host.swipe(900, 200, 1300);
		host.run(1f);
		assertTrue(host.labels().toString(), host.labels().containsAll(Arrays.asList("Collect 20 stars to unlock", "500")));
		host.tap(540, 1108);
		host.run(1f);
		assertTrue(host.labels().toString(), host.labels().contains("Unlock levels 11 to 20 for 500 crystals?"));
		host.tap(539, 1044);
		host.run(1f);
		assertEquals(0, host.app.game.scoreBoard.getGems());
		assertTrue(host.labels().toString(), host.labels().containsAll(Arrays.asList("11", "15", "20", "Level pack unlocked!")));
		host.tap(346, 524);
		host.run(1f);
		assertEquals(SlowMoOfferScreen.class, host.screen().getClass());
		assertTrue(host.labels().toString(), host.labels().contains("Level 11"));
	}

	@Test
	public void aPackShortOfItsPriceStaysLockedAndALockedLevelRefusesToStart() {
		// 599 crystals against the 600 price of the pack two pages on is 1 short, hence "You need
		// 1 more crystals."; back closes that message without spending.
		GameHost host = openLevelList(599);
		host.tap(1036, 1017);
		host.run(1f);
		host.tap(1036, 1017);
		host.run(1f);
		assertTrue(host.labels().toString(), host.labels().containsAll(Arrays.asList("Collect 40 stars to unlock", "600")));
		host.tap(540, 1108);
		host.run(1f);
		assertTrue(host.labels().toString(), host.labels().contains("You need 1 more crystals."));
		host.back();
		host.run(0.5f);
		assertEquals(599, host.app.game.scoreBoard.getGems());
		assertTrue(host.labels().contains("Collect 40 stars to unlock"));
		// Tapping the first slot of the still-locked pack keeps the level list open.
		host.tap(346, 524);
		host.run(1f);
		assertEquals(LevelSelectScreen.class, host.screen().getClass());

		// Two taps on the left arrow return to the first page, where level 5 is marked
		// LEVEL_LOCKED by hand; tapping it stays on the list and logs "Level is locked!" under the
		// Crashlytics tag.
		host.tap(43, 1017);
		host.run(1f);
		host.tap(43, 1017);
		host.run(1f);
		Preferences levels = host.app.game.scoreBoard.statsStore;
		levels.putInteger("5", LevelSelectPanel.LEVEL_LOCKED);
		levels.flush();
		host.tap(346, 1017);
		host.run(1f);
		assertEquals(LevelSelectScreen.class, host.screen().getClass());
		assertTrue(ShadowLog.getLogsForTag("Crashlytics").toString().contains("Level is locked!"));
	}

	@Test
	public void aPackOpensWithItsTenLevelsWhenTheStarTotalReachesItsThreshold() {
		GdxTestApp.install();
		ScoreBoard board = new ScoreBoard(null, new GdxTestApp.TrackList("CircleVsSpikesc"), null);
		board.save(true);
		LevelData level = GdxTestApp.newLevel();
		level.startFrame = level.stars = 1;
		level.levelNumber = 21;
		// Each finish has 1 of 1 charges left. With the stored total at 16, pack key "1" stays
		// closed; at 17 it opens while key "2" does not, so one more star in the stored total
		// crosses the threshold.
		putBlank(board.persistence.prefs, 16);
		board.onEvent(10, level);
		assertNotEquals(LevelSelectPanel.PACK_OPEN, board.statsStore.getInteger("1"));

		level.levelNumber = 22;
		putBlank(board.persistence.prefs, 17);
		board.onEvent(10, level);
		assertEquals(LevelSelectPanel.PACK_OPEN, board.statsStore.getInteger("1"));
		assertEquals(3, board.statsStore.getInteger("20"));
		assertNotEquals(LevelSelectPanel.PACK_OPEN, board.statsStore.getInteger("2"));
	}
}
