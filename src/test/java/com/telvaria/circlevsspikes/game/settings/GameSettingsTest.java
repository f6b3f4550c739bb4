/*
 * Checks that GameSettings carries its values across instances through its stored preferences.
 * Each test starts from setUp, which clears the stored data and loads it back, so the fields hold
 * the defaults. A test then sets fields, saves, and reads them back with loadPreferences, either
 * into a fresh instance or into the same one after a reset.
 */
package com.telvaria.circlevsspikes.game.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvaria.circlevsspikes.GdxTestApp;
import com.telvaria.circlevsspikes.ui.LanguageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class GameSettingsTest {
	private GameSettings settings;

	@Before
	public void setUp() {
		GdxTestApp.install();
		// Observers are cleared through the class, so they outlive instances; clearing them keeps
		// one test's observers out of the next.
		GameSettings.clearObservers();
		settings = new GameSettings(null, null, null);
		// The reset comes before the load: loading after the clearing reset fills the fields with
		// the defaults that aClearingResetWritesTheDefaults checks.
		settings.resetPreferences(true);
		settings.loadPreferences();
	}

	@Test
	public void savedValuesComeBackInANewInstance() {
		// Each value that has a default checked below differs from it (sound off, volumes 0.6,
		// ad-free, tutorial seen, zero games, intervals 3, 3 and 13, no crystals), so a match
		// after loading can only come from the save.
		settings.soundEnabled = true;
		settings.musicVolume = 0.25f;
		settings.effectsVolume = 0.75f;
		settings.vibrationEnabled = true;
		settings.touchControlsEnabled = true;
		settings.adFree = false;
		settings.language = LanguageManager.Language.fr;
		settings.lastPlayTime = 123456789L;
		settings.gamesPlayed = 2;
		settings.slowMotionAdLevel = 1;
		settings.crystalAdInterval = 5;
		settings.slowMotionAdInterval = 7;
		settings.increasedSlowMotionAdInterval = 15;
		settings.crystalBalance = 200;
		settings.adLevel = 1;
		settings.tutorialSeen = false;
		settings.savePreferences();

		GameSettings loaded = new GameSettings(null, null, null);
		loaded.loadPreferences();
		assertTrue(loaded.soundEnabled);
		assertEquals(0.25f, loaded.musicVolume, 0f);
		assertEquals(0.75f, loaded.effectsVolume, 0f);
		assertTrue(loaded.vibrationEnabled);
		assertTrue(loaded.touchControlsEnabled);
		assertFalse(loaded.adFree);
		assertEquals(LanguageManager.Language.fr, loaded.language);
		assertEquals(123456789L, loaded.lastPlayTime);
		assertEquals(2, loaded.gamesPlayed);
		assertEquals(1, loaded.slowMotionAdLevel);
		assertEquals(5, loaded.crystalAdInterval);
		assertEquals(7, loaded.slowMotionAdInterval);
		assertEquals(15, loaded.increasedSlowMotionAdInterval);
		assertEquals(200, loaded.crystalBalance);
		assertEquals(1, loaded.adLevel);
		assertFalse(loaded.tutorialSeen);
	}

	@Test
	public void aClearingResetWritesTheDefaults() {
		assertFalse(settings.soundEnabled);
		assertEquals(0.6f, settings.musicVolume, 0f);
		assertEquals(0.6f, settings.effectsVolume, 0f);
		assertTrue(settings.adFree);
		assertTrue(settings.tutorialSeen);
		assertEquals(0, settings.gamesPlayed);
		assertEquals(3, settings.crystalAdInterval);
		assertEquals(3, settings.slowMotionAdInterval);
		assertEquals(13, settings.increasedSlowMotionAdInterval);
		assertEquals(0, settings.crystalBalance);
	}

	@Test
	public void aResetWithoutClearingKeepsValuesButTheLastPlayTime() {
		settings.gamesPlayed = 3;
		settings.lastPlayTime = 99L;
		settings.savePreferences();

		// The fields keep their values until loadPreferences rereads storage, so the load is what
		// shows the reset's effect: the 3 games stay and the play time returns to 0.
		settings.resetPreferences(false);
		settings.loadPreferences();
		assertEquals(3, settings.gamesPlayed);
		assertEquals(0L, settings.lastPlayTime);
	}
}
