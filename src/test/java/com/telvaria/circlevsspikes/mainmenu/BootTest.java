/*
 * Boots the game in a GameHost and checks that the first screen is the main menu with the privacy
 * dialog up. It then checks that accepting the dialog and tapping the start button opens the level
 * list with levels 1 to 10.
 */
package com.telvaria.circlevsspikes.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.levelselect.LevelSelectScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The app starts past the loading screen to the main menu, and its start button opens the level list. */
@RunWith(RobolectricTestRunner.class)
public final class BootTest {
	@Test
	public void bootsToTheMainMenuAndOpensTheLevelList() {
		GameHost host = new GameHost();
		host.run(1f);
		assertEquals(MainMenuScreen.class, host.screen().getClass());
		List<String> labels = host.labels();
		assertTrue(labels.toString(), labels.containsAll(Arrays.asList("Privacy", "May we use your data to show personalized ads?", "Accept")));

		// Accept sits at 539,1049; the dialog's labels must be gone before the start button at
		// 608,932 is tapped.
		host.tap(539, 1049);
		host.run(0.5f);
		assertTrue(host.labels().toString(), !host.labels().contains("Privacy"));
		host.tap(608, 932);
		host.run(1f);
		assertEquals(LevelSelectScreen.class, host.screen().getClass());
		assertTrue(host.labels().toString(), host.labels().containsAll(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "Select level")));
	}
}
