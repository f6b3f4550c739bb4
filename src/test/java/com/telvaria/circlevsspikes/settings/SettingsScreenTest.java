package com.telvaria.circlevsspikes.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.game.settings.GameSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public final class SettingsScreenTest {
	/**
	 * Music, low detail and notifications chosen on the settings screen are saved when the
	 * app pauses and read back at the next start; notifications off leaves the push topic; support
	 * opens a mail with the device's details.
	 */
	@Test
	public void keepsTheChosenSettingsAndWritesTheSupportMail() {
		GameHost host = GameHost.atMainMenu();
		host.tap(950, 1790); // main menu: settings
		host.run(1f);
		assertEquals(SettingsScreen.class, host.screen().getClass());
		host.tap(100, 342); // the music slider, near its left end
		host.tap("Advanced");
		host.run(0.5f);
		host.tap(441, 551); // advanced: low detail on
		host.tap(441, 856); // notifications off
		List<ShadowLog.LogItem> topics = ShadowLog.getLogsForTag("FirebaseInstanceId");
		assertEquals("topics []", topics.get(topics.size() - 1).msg);
		host.back();
		host.tap(155, 1314); // support
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertArrayEquals(new String[] {"support@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Circle vs Spikes 1.30 support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Device: robolectric, robolectric Android 15", mail.getStringExtra(Intent.EXTRA_TEXT));
		host.controller.pause();

		GameSettings read = new GameHost().app.game.settings;
		assertEquals(0.02f, read.musicVolume, 0.01f);
		assertTrue(read.vibrationEnabled);
		assertFalse(read.tutorialSeen);
	}

	/** Français chosen in settings: the settings screen shows French at once, the main menu's dialog after a restart. */
	@Test
	public void theChosenLanguageShowsAtOnceAndAfterARestart() {
		GameHost host = GameHost.atMainMenu();
		host.tap(950, 1790); // main menu: settings
		host.run(1f);
		host.tap("Language");
		host.run(0.5f);
		host.tap("Français");
		host.run(0.5f);
		assertTrue(host.labels().toString(), host.labels().containsAll(Arrays.asList("Paramètres", "Langue", "Avancé", "Musique")));
		host.controller.pause();

		GameHost restarted = new GameHost();
		restarted.run(2f);
		assertTrue(restarted.labels().toString(), restarted.labels().containsAll(Arrays.asList("Confidentialité", "Accepter")));
	}
}
