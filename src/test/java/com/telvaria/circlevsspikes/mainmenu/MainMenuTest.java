/*
 * Drives a fresh game from launch through the main menu by tapping fixed screen points, checking
 * which screen or dialog each button opens and the order in which the back key unwinds them. The
 * helpers share one pattern: tap, run one second of game time so the transition settles, then
 * assert on the screen class or the visible labels. The first test walks every button and ends
 * with an About link that must start a browser intent. The second test checks back-key priority:
 * privacy dialog, then sub-screen, then an open dialog, then a quit prompt that finishes the
 * activity when confirmed.
 */
package com.telvaria.circlevsspikes.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.howtoplay.HowToPlayScreen;
import com.telvaria.circlevsspikes.screens.about.AboutScreen;
import com.telvaria.circlevsspikes.screens.customize.CustomizeScreen;
import com.telvaria.circlevsspikes.settings.SettingsScreen;
import com.telvaria.circlevsspikes.stats.StatsScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

/**
 * The main menu's buttons at 1080 x 1920: customize 950,1579, leaderboards 128,1579, achievements
 * 128,1790, stats 341,1790, shop 739,1790, settings 950,1790, how to play 129,129. The privacy
 * dialog (Accept at 539,1049) shows each time the menu shows: its consent is written under a blank
 * key and read under another. Settings: about at 155,1114. Two-button dialogs: 539,1044 and 1208.
 */
@RunWith(RobolectricTestRunner.class)
public final class MainMenuTest {
	/**
	 * Runs one second first so the first frame is drawn and the privacy dialog is up before the
	 * Accept tap.
	 */
	private static GameHost menu() {
		GameHost host = new GameHost();
		host.run(1f);
		host.tap(539, 1049);
		return host;
	}

	/**
	 * Compares the exact class, so a subclass of the expected screen would fail.
	 */
	private static void open(GameHost host, float x, float y, Class<?> screen) {
		host.tap(x, y);
		host.run(1f);
		assertEquals(screen, host.screen().getClass());
	}

	private static void home(GameHost host) {
		host.back();
		host.run(1f);
		assertEquals(MainMenuScreen.class, host.screen().getClass());
		// Accepting again here keeps the next tap from landing on the privacy dialog instead of a
		// menu button.
		host.tap(539, 1049);
	}

	/** A button that opens a dialog over the menu, closed again by the back key. */
	private static void dialog(GameHost host, float x, float y, String text) {
		host.tap(x, y);
		host.run(1f);
		// The label list is the failure message, so a miss shows what was on screen.
		assertTrue(host.labels().toString(), host.labels().contains(text));
		// Nothing runs after back, so the caller's next tap starts while the dialog is closing.
		host.back();
	}

	@Test
	public void theButtonsOpenTheirScreensAndTheAboutLinksOpenTheBrowser() {
		GameHost host = menu();
		open(host, 341, 1790, StatsScreen.class);
		assertTrue(host.labels().toString(), host.labels().containsAll(Arrays.asList("0 / 30", "0 / 90", "1 / 24", "2 / 9")));
		home(host);
		open(host, 950, 1579, CustomizeScreen.class);
		home(host);
		open(host, 129, 129, HowToPlayScreen.class);
		home(host);
		dialog(host, 739, 1790, "Crystals");
		// Leaderboards and achievements both ask for sign-in, since the test host never signs in
		// to Play Games.
		dialog(host, 128, 1790, "Sign in to Play Games to continue.");
		dialog(host, 128, 1579, "Sign in to Play Games to continue.");

		// No home() call is needed here because dialog() left the menu showing.
		open(host, 950, 1790, SettingsScreen.class);
		open(host, 155, 1114, AboutScreen.class);
		assertTrue(host.labels().toString(), host.labels().containsAll(Arrays.asList("1. [LIGHT_GREEN]Placeholder[]", "5. [LIGHT_GREEN]Placeholder Five[]")));
		host.tap(539, 344);
		// Robolectric records the started intent instead of opening it; if the tap started nothing
		// this is null and the next line throws.
		Intent link = Shadows.shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://studio.example", link.getDataString());
	}

	@Test
	public void theBackKeyClosesTheOpenDialogFirstThenGoesBackThenAsksToQuit() {
		GameHost host = new GameHost();
		host.run(1f);
		host.back();
		// The privacy dialog ignores back and stays until answered.
		assertTrue("the privacy dialog waits for an answer", host.labels().contains("Privacy"));
		host.tap(539, 1049);
		open(host, 950, 1790, SettingsScreen.class);
		open(host, 155, 1114, AboutScreen.class);
		host.back();
		host.run(1f);
		// Back from About returns to Settings, one level up, not to the menu.
		assertEquals(SettingsScreen.class, host.screen().getClass());
		home(host);

		host.tap(739, 1790);
		host.run(1f);
		host.back();
		host.run(0.5f);
		assertFalse(host.labels().contains("Crystals"));
		// The first back only closes the shop dialog; it must not also open the quit prompt.
		assertFalse(host.labels().contains("Quit the game?"));
		host.back();
		host.run(0.5f);
		assertTrue(host.labels().contains("Quit the game?"));
		host.back();
		host.run(0.5f);
		assertFalse(host.labels().contains("Quit the game?"));
		// The fourth back opens the quit prompt again; its first button at 1044 confirms.
		host.back();
		host.run(0.5f);
		host.tap(539, 1044);
		// The finish is posted to the main looper, so it has to be idled before isFinishing turns
		// true.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.app.isFinishing());
	}
}
