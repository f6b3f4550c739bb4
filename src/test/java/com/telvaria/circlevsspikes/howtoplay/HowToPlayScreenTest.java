package com.telvaria.circlevsspikes.howtoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.levelselect.LevelSelectScreen;
import com.telvaria.circlevsspikes.mainmenu.MainMenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** How to play, from the main menu and from settings: level 0 runs as a demo. */
@RunWith(RobolectricTestRunner.class)
public final class HowToPlayScreenTest {
	@Test
	public void levelZeroPlaysItselfAndThePlayButtonOpensTheLevelList() {
		GameHost host = new GameHost();
		host.run(1f);
		host.tap(539, 1049);
		host.run(1f);
		host.tap(129, 129);
		host.run(1f);
		assertEquals(HowToPlayScreen.class, host.screen().getClass());
		assertEquals(0, ((HowToPlayScreen) host.screen()).effect.levelNumber);
		assertEquals("[tutorial_begin]", analytics().toString());

		// The demo reaches level 0's finish and starts again with the play button.
		for (int i = 0; i < 30 && !host.labels().contains("Play"); i++) host.run(1f);
		assertTrue(host.labels().toString(), host.labels().contains("Play"));
		assertEquals("[tutorial_begin, tutorial_complete]", analytics().toString());
		host.tap(948, 1801);
		host.run(1f);
		assertEquals(LevelSelectScreen.class, host.screen().getClass());

		// Back to the main menu (its privacy dialog again), then from settings: the tutorial shows again, its begin sent once.
		host.back();
		host.run(1f);
		assertEquals(MainMenuScreen.class, host.screen().getClass());
		host.tap(539, 1049);
		host.run(1f);
		host.tap(950, 1790);
		host.run(1f);
		host.tap(155, 514);
		host.run(1f);
		assertEquals(HowToPlayScreen.class, host.screen().getClass());
		assertEquals("[tutorial_begin, tutorial_complete]", analytics().toString());
	}

	/** The names of the events that reached the analytics stand-in. */
	private static List<String> analytics() {
		List<String> names = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			if (item.msg.startsWith("tutorial_")) names.add(item.msg.split(" ")[0]);
		}
		return names;
	}
}
