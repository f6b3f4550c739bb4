package com.telvaria.circlevsspikes.pause;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.revival.RevivalScreen;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With auto-restart on (it needs revival not allowed by the remote config), a death restarts the level. */
@RunWith(RobolectricTestRunner.class)
public final class DelayedResumeTest {
	@Test
	public void withAutoRestartOnADeathRestartsTheLevel() {
		GameHost host = new GameHost();
		// The remote config's value, as a server would send it: the stand-in takes it as a default.
		HashMap<String, Object> remote = new HashMap<>();
		remote.put("adsThreshold", 115L);
		remote.put("adsCounterWinF", 1.3);
		remote.put("adsCounterLossF", 1.3);
		remote.put("giftInterval", 6 * 60 * 60 * 1000L);
		remote.put("firstAdShowCountThreshold", 1);
		remote.put("revivalAllowed", false);
		com.google.firebase.remoteconfig.a_2.a().a(remote, "configns:firebase");
		host.startLevel(346, 524);
		host.tap(950, 63);
		host.run(0.5f);
		host.tap(760, 1764);
		host.tap(540, 960);
		host.run(2.5f);
		LevelData level = host.app.game.level;
		while (level.elapsed < 2f) host.frame();

		for (int i = 0; i < 20 && !(host.screen() instanceof RevivalScreen); i++) host.tap(540, 1000);
		assertSame(RevivalScreen.class, host.screen().getClass());
		host.run(0.5f);
		assertSame(PauseScreen.class, host.screen().getClass());
		assertEquals(level.stars, level.startFrame);
		assertEquals(0.2f, level.elapsed, 0.2f);
		assertTrue(host.app.game.settings.isAutoRestartEnabled());
	}
}
