package com.telvaria.circlevsspikes.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.telvaria.circlevsspikes.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class GameContextTest {
	/**
	 * Settings saved by an older version gain the keys added since, each only where absent, and keep
	 * the rest; those of a newer version are reset when it needs a version above this one, and kept
	 * otherwise; an unknown secure-preferences status stops the start.
	 */
	@Test
	public void checkPrefsVersionMigratesOlderSettingsAndResetsIncompatibleNewerOnes() {
		GameContext game = new GameHost().app.game;
		Preferences versions = Gdx.app.getPreferences("CircleVsSpikesd");
		Preferences saved = game.settings.prefs;

		versions.putInteger("vc", 40).putInteger("mvc", 40).flush();
		saved.remove("o");
		saved.putBoolean("q", false).putFloat("c", 0.3f).flush();
		game.checkPrefsVersion();
		assertEquals(52, versions.getInteger("vc"));
		assertTrue(saved.contains("o"));
		assertFalse(game.settings.tutorialSeen);
		assertEquals(0.3f, game.settings.musicVolume, 0f);

		versions.putInteger("vc", 60).putInteger("mvc", 52).flush();
		game.checkPrefsVersion();
		assertEquals(0.3f, game.settings.musicVolume, 0f);

		versions.putInteger("vc", 60).putInteger("mvc", 60).flush();
		game.checkPrefsVersion();
		assertEquals(0.6f, game.settings.musicVolume, 0f);
		assertTrue(game.settings.tutorialSeen);

		versions.putInteger("vp", 99).flush();
		assertThrows(IllegalStateException.class, game::checkPrefsVersion);
	}

	/** The app closed while the loading screen still loads, before initUi made the UI. */
	@Test
	public void closingWhileLoadingDisposesWhatExists() {
		GameContext game = new GameHost().app.game;
		assertNull(game.audioManager);
		game.dispose();
	}
}
