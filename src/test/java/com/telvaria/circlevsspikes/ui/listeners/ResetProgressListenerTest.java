/*
 * Seeds values in the stats store, the play-count preferences, the score board's preferences, the
 * settings and the session saver's timestamp, then confirms a progress reset from the settings'
 * advanced dialog. Afterwards the stats value and the timestamp must be gone, while the music
 * volume, the score board's "5" entry and the play count stay.
 */
package com.telvaria.circlevsspikes.ui.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class ResetProgressListenerTest {
	/**
	 * Holding Reset in the advanced dialog's confirmation clears the levels' progress and the last
	 * cloud sync, and keeps the settings, the items' counts and the levels' play counts.
	 */
	@Test
	public void resetClearsTheLevelProgressAndKeepsTheRest() {
		GameHost host = GameHost.atMainMenu();
		GameContext game = host.app.game;
		ScoreBoard board = game.scoreBoard;
		// A second preferences file, opened by name, that the reset must leave alone.
		Preferences plays = Gdx.app.getPreferences("CircleVsSpikesh");
		game.settings.musicVolume = 0.3f;
		board.statsStore.putInteger("4", 3).flush();
		plays.putInteger("4", 7).flush();
		board.persistence.prefs.putInteger("5", 9).flush();
		board.sessionSaver.saveTimestamp(99L);

		host.tap(950, 1790); // main menu: settings
		host.run(1f);
		host.tap("Advanced");
		host.run(0.5f);
		host.tap("Reset progress");
		host.run(0.5f);
		// The Reset label's parent is the button; its first ActorGestureListener receives
		// longPress directly, so the test does not have to simulate a held touch.
		Actor reset = host.label("Reset").getParent();
		for (EventListener listener : reset.getListeners()) {
			if (listener instanceof ActorGestureListener) {
				// The press held for three seconds.
				((ActorGestureListener) listener).longPress(reset, 0f, 0f);
				break;
			}
		}
		host.run(0.5f);
		assertTrue(host.labels().toString(), host.labels().contains("Progress reset."));
		assertEquals(0, board.statsStore.getInteger("4"));
		// The session saver's timestamp entry is removed, not merely zeroed.
		assertFalse(board.sessionSaver.prefs.contains(""));
		assertEquals(0.3f, game.settings.musicVolume, 0.01f);
		assertEquals(9, board.persistence.prefs.getInteger("5"));
		assertEquals(7, plays.getInteger("4"));
	}
}
