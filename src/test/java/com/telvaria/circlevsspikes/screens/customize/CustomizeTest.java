/*
 * Drives the customize screen through a GameHost with taps at fixed screen points and checks
 * buying, locks, analytics and what survives a restart. Each test opens the screen with
 * openCustomize, and wear reports which skin a tap leaves the hero in. putBlank writes the one
 * preferences value that the crystals, the totals and the saved skin and theme share. A restart is
 * a second GameHost built on the same preferences, so whatever the first host saved is what the
 * second one reads.
 */
package com.telvaria.circlevsspikes.screens.customize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.GdxTestApp;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.mainmenu.MainMenuScreen;
import com.telvaria.circlevsspikes.scroll.ScrollGroup;
import com.telvaria.circlevsspikes.ui.ColorSwatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Customize: hero skins in a grid of eight a page (first row at y 461: 239, 439, 640, 840), the
 * colour themes one a page at 540,1344 with the next arrow at 789,1344; a locked item's dialog has
 * its button at 539,1208. The skin at grid place 3 is skin 5 (400 crystals), theme 1 costs 100.
 */
@RunWith(RobolectricTestRunner.class)
public final class CustomizeTest {
	/**
	 * Runs a second so the main menu is up, taps through to the customize screen and asserts that
	 * it arrived, so every test starts from the same place.
	 */
	private static GameHost openCustomize() {
		GameHost host = new GameHost();
		host.run(1f);
		host.tap(539, 1049);
		host.tap(950, 1579);
		host.run(1f);
		assertEquals(CustomizeScreen.class, host.screen().getClass());
		return host;
	}

	/**
	 * Taps a grid place, lets half a second pass and returns the hero's skin order, so one
	 * assertion checks both that the tap took effect and which skin it chose.
	 */
	private static int wear(GameHost host, float x, float y) {
		host.tap(x, y);
		host.run(0.5f);
		return host.app.game.hero.skin.order;
	}

	/** The crystals, the star and level totals and the saved skin and theme all read this one blank key. */
	private static void putBlank(GameContext game, int value) {
		// The flush writes the value out, so a GameHost built after this call reads it at start.
		Preferences prefs = game.scoreBoard.persistence.prefs;
		prefs.putInteger("", value);
		prefs.flush();
	}

	@Test
	public void boughtSkinAndThemeApplyAtOnceReachAnalyticsAndTheSkinIsKeptAcrossARestart() {
		GameHost host = openCustomize();
		GameContext game = host.app.game;
		// Read before buying so that the price can be checked as a difference rather than as a
		// fixed balance.
		int crystals = game.scoreBoard.getGems();
		// Grid place 3, which is skin 5 at 400 crystals.
		host.tap(840, 461);
		host.run(1f);
		assertTrue(host.labels().toString(), host.labels().contains("Buy for 400 crystals?"));
		host.tap(539, 1208);
		host.run(1f);
		assertEquals(5, game.hero.skin.order);
		assertEquals(crystals - 400, game.scoreBoard.getGems());
		assertTrue(host.labels().toString(), host.labels().contains("Skin unlocked!"));
		// the bought skin's own place in the grid is open now: the first skin and it take turns
		assertEquals(0, wear(host, 239, 461));
		assertEquals(5, wear(host, 840, 461));

		// A copy, so the later assertNotEquals compares against the old colour and not against the
		// object the theme change may alter in place.
		Color before = new Color(game.clearColor);
		// The next arrow brings theme 1 to the middle, where the next tap opens its purchase
		// dialog.
		host.tap(789, 1344);
		host.run(1f);
		host.tap(540, 1344);
		host.run(1f);
		assertTrue(host.labels().toString(), host.labels().contains("Buy for 100 crystals?"));
		host.tap(539, 1208);
		host.run(1f);
		assertEquals(1, game.selectedSwatch.index);
		assertNotEquals(before, game.clearColor);

		host.back();
		host.run(1f);
		assertEquals(MainMenuScreen.class, host.screen().getClass());
		List<String> events = new ArrayList<>();
		// Drops the " (app, <digits>)" part of each FirebaseAnalytics message so that it can be
		// matched as a name with its parameters.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) events.add(item.msg.replaceAll(" \\(app, \\d+\\)", ""));
		assertTrue(events.toString(), events.containsAll(Arrays.asList("hero_skin_changed index=5", "color_theme_changed index=1")));

		// Paused before the second host is built; that host reading skin order 5 shows that the
		// choice outlived the first.
		game.pause();
		GameHost restarted = new GameHost();
		restarted.run(1f);
		assertEquals(5, restarted.app.game.hero.skin.order);
		restarted.tap(539, 1049);
		restarted.tap(950, 1579);
		restarted.run(1f);
		// The marker must sit on grid child 3 within half a pixel, so the restored skin is also
		// shown as selected.
		ScrollGroup grid = ((CustomizeScreen) restarted.screen()).getView().circleGrid;
		Actor place3 = grid.getChildren().get(3);
		assertEquals(place3.getX(Align.center), grid.selectionMarker.getX(Align.center), 0.5f);
		assertEquals(place3.getY(Align.center), grid.selectionMarker.getY(Align.center), 0.5f);
	}

	/** A theme locked by stars or levels shows its lock on a larger square, as a miniature. */
	@Test
	public void aLockedThemeShowsItsLockInsideTheSquare() {
		GameHost host = openCustomize();
		int locked = 0;
		// Only swatches showing a GraySmallButton count as locked; in each, the last child is the
		// lock and the one before it is the square it must fit inside, centred horizontally.
		for (Actor child : ((CustomizeScreen) host.screen()).getView().spikeGrid.getChildren()) {
			Actor shown = ((ThemeSwatch) child).state.actor;
			if (shown.getClass() != ColorSwatch.GraySmallButton.class) continue;
			locked++;
			Group button = (Group) shown;
			Actor square = button.getChildren().get(button.getChildren().size - 2);
			Actor lock = button.getChildren().peek();
			assertTrue(square.getWidth() > lock.getWidth());
			assertEquals(square.getX(Align.center), lock.getX(Align.center), 0.01f);
		}
		// Guards against the loop passing without checking any swatch.
		assertTrue(locked > 0);
	}

	@Test
	public void lockedByPriceNeedsTheCrystalsAndLockedByStarsOrLevelsOpensWhenWonInPlay() {
		GameHost host = openCustomize();
		GameContext game = host.app.game;
		// One crystal short of skin 5's 400, so the dialog names a shortfall of 1, and leaving it
		// changes neither the skin nor the balance.
		putBlank(game, 399);
		host.tap(840, 461);
		host.run(1f);
		assertTrue(host.labels().toString(), host.labels().contains("You need 1 more crystals."));
		host.back();
		assertEquals(0, game.hero.skin.order);
		assertEquals(399, game.scoreBoard.getGems());

		// Grid place 1 is locked by stars and the first place of the second row by levels.
		host.tap(439, 461);
		host.run(1f);
		assertTrue(host.labels().toString(), host.labels().contains("Collect 3 stars to unlock."));
		host.back();
		host.tap(239, 651);
		host.run(1f);
		assertTrue(host.labels().toString(), host.labels().contains("Complete 10 levels to unlock."));
		host.back();
		// a level completed with 10 levels and stars already counted
		putBlank(game, 10);
		// Event 10 is the number a finished level sends in play, so handing it a finished level 21
		// makes the score board recount as a win would.
		LevelData level = GdxTestApp.newLevel();
		level.levelNumber = 21;
		level.startFrame = level.stars = 1;
		game.scoreBoard.onEvent(10, level);
		host.run(1f);
		assertTrue(host.labels().toString(), host.labels().contains("Skin unlocked!"));
		// With the totals now at 10, both locks are open: place 1 wears skin 1 and the second
		// row's first place wears skin 6.
		assertEquals(1, wear(host, 439, 461));
		assertEquals(6, wear(host, 239, 651));
	}

	@Test
	public void aSavedIndexPastTheThemesKeepsTheSkinAndFallsBackToTheFirstTheme() {
		// The value 12 is past the 9 themes, so the restarted game keeps 12 as the skin but falls
		// back to theme 0, and the "12 >= 9" entry in the Crashlytics log records the bad index.
		GameHost host = new GameHost();
		host.run(1f);
		putBlank(host.app.game, 12);
		GameHost restarted = new GameHost();
		restarted.run(1f);
		assertEquals(12, restarted.app.game.hero.skin.order);
		assertEquals(0, restarted.app.game.selectedSwatch.index);
		assertTrue(ShadowLog.getLogsForTag("Crashlytics").toString().contains("12 >= 9"));
	}
}
