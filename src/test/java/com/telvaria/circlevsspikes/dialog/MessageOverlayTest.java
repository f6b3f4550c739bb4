package com.telvaria.circlevsspikes.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.achievements.AchievementManager;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public final class MessageOverlayTest {
	/**
	 * A cloud save loaded with cloud sync on is taken without a question when it equals the local
	 * progress or is the last one synced from here; other progress asks which to keep, and the cloud
	 * overwrites the local progress only after a second question. A save of a version that needs a
	 * newer game turns cloud sync off.
	 */
	@Test
	public void aCloudSaveAsksBeforeItOverwritesOtherLocalProgress() {
		GameHost host = GameHost.atMainMenu();
		GameContext game = host.app.game;
		ScoreBoard board = game.scoreBoard;
		ScoreBoard.Snapshot cloud = board.createSnapshot();
		load(game, cloud);
		assertTrue(game.achievementManager.cloudState.syncRequested);
		assertEquals(cloud.timestamp, board.sessionSaver.prefs.getLong(""));

		HashMap<String, Object> stats = new HashMap<>(cloud.stats);
		stats.put("4", 3);
		cloud.stats = stats;
		load(game, cloud);
		assertTrue(game.achievementManager.cloudState.syncRequested);
		assertFalse(host.labels().contains("Sync conflict"));

		cloud.timestamp = 1L;
		load(game, cloud);
		host.run(0.5f);
		assertTrue(host.labels().contains("Sync conflict"));
		host.tap("Cloud");
		host.run(0.5f);
		assertTrue(host.labels().contains("This overwrites your progress. Continue?"));
		assertEquals(0, board.statsStore.getInteger("4"));
		host.tap("Continue");
		host.run(0.5f);
		assertEquals(3, board.statsStore.getInteger("4"));
		assertTrue(host.labels().contains("Progress loaded from the cloud."));

		cloud.version = 60;
		cloud.seed = 60;
		load(game, cloud);
		assertTrue(host.labels().contains("Update the game to sync."));
		assertFalse(game.settings.adFree);
	}

	/** An item cell with a '+' button, released to the pool and taken again, shows a '+' that still answers a tap. */
	@Test
	public void aReusedItemCellGetsItsWorkingPlusButtonBack() {
		MessageOverlay overlay = GameHost.atMainMenu().app.game.overlay;
		final int[] taps = {0};
		ChangeListener tap = new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				taps[0]++;
			}
		};
		MessageOverlay.ItemCell cell = overlay.createItem();
		cell.setListeners(tap, tap, tap, Color.CYAN);
		cell.release();
		assertSame(cell, overlay.createItem());
		cell.setListeners(tap, tap, tap, Color.CYAN);

		Button plus = cell.plusButton;
		assertSame(cell, plus.getParent());
		overlay.addActor(cell);
		cell.pack();
		Vector2 p = overlay.stageToScreenCoordinates(plus.localToStageCoordinates(new Vector2(plus.getWidth() / 2, plus.getHeight() / 2)));
		overlay.touchDown((int) p.x, (int) p.y, 0, 0);
		overlay.touchUp((int) p.x, (int) p.y, 0, 0);
		assertEquals(1, taps[0]);
	}

	/** Leaves the cloud save as onCloudLoaded does, then runs the check that its notice 3450 starts. */
	private static void load(GameContext game, ScoreBoard.Snapshot data) {
		AchievementManager.SaveState state = game.achievementManager.cloudState;
		state.data = data;
		state.loaded = true;
		state.syncRequested = false;
		game.overlay.checkSync();
	}
}
