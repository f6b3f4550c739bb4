package com.telvaria.circlevsspikes.pause;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.level.LevelData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The slow-motion button: while the inventory (secure-prefs key "g") lasts, a tap runs the level at
 * 0.4 of its speed for 10 s and takes one off what is left for the level.
 */
@RunWith(RobolectricTestRunner.class)
public final class PauseHudTest {
	private final GameHost host = new GameHost();

	@Test
	public void slowMotionRunsTheLevelAtPointFour() {
		Preferences prefs = host.app.game.scoreBoard.persistence.prefs;
		prefs.putInteger("g", 2);
		prefs.flush();
		LevelData level = startAndTapSlowMotion();
		float startedAt = level.elapsed;
		host.run(1f);
		assertEquals(0.4f, level.elapsed - startedAt, 0.02f);
		assertEquals(1, level.stepIndex);
		assertTrue(host.labels().toString(), host.labels().contains("9"));

		// While it runs, a death is offered revival even before 4 s of level time.
		for (int i = 0; i < 20 && !(host.screen() instanceof com.telvaria.circlevsspikes.revival.RevivalScreen); i++) host.tap(540, 1000);
		host.run(1.5f);
		assertTrue(host.labels().toString(), level.elapsed < 4f && host.labels().contains("Continue?"));
	}

	@Test
	public void anEmptyInventoryLeavesTheButtonOff() {
		LevelData level = startAndTapSlowMotion();
		float startedAt = level.elapsed;
		host.run(1f);
		assertEquals(1f, level.elapsed - startedAt, 0.02f);
		assertEquals(0, level.stepIndex);
		assertTrue(host.app.game.levelTicker.stopped);
	}

	private LevelData startAndTapSlowMotion() {
		host.startLevel(346, 524);
		LevelData level = host.app.game.level;
		while (level.elapsed < 1f) host.frame();
		host.tap(101, 1818);
		return level;
	}
}
