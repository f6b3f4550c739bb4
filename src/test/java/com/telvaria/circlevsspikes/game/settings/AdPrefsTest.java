package com.telvaria.circlevsspikes.game.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvaria.circlevsspikes.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class AdPrefsTest {
	private static final String ASK = "May we use your data to show personalized ads?";

	/**
	 * The main menu asks for consent until the consent key reads true. Accept writes under the blank
	 * key, so the question comes back (README); withdrawing in the settings asks again at once.
	 */
	@Test
	public void theMainMenuAsksForConsentUntilItIsGiven() {
		GameHost host = GameHost.atMainMenu();
		assertFalse(GameSettings.AdPrefs.isTutorialDone());
		host.tap(950, 1790); // to the settings and back: the main menu shows again
		host.run(1f);
		host.back();
		host.run(1f);
		assertTrue(host.labels().contains(ASK));

		host.tap("Accept");
		// The key that the check reads.
		GameSettings.AdPrefs.openAdPrefs().putBoolean("a", true).flush();
		host.tap(950, 1790);
		host.run(1f);
		host.back();
		host.run(1f);
		assertFalse(host.labels().contains(ASK));

		host.tap(950, 1790);
		host.run(1f);
		host.tap(540, 1816); // settings: privacy
		host.run(0.5f);
		host.tap("Withdraw consent");
		host.run(0.5f);
		assertTrue(host.labels().contains(ASK));
	}
}
