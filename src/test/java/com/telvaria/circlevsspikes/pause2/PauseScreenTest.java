package com.telvaria.circlevsspikes.pause2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.game.settings.GameSettings;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.offers.SlowMoOfferScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game pause: the pause button, the back key and the app going to the background open it; its
 * start button (or the back key) runs a 3-2-1 countdown back into the level; its sliders act at once
 * and are saved when the app pauses; restart goes to the level start.
 */
@RunWith(RobolectricTestRunner.class)
public final class PauseScreenTest {
	private final GameHost host = new GameHost();

	@Test
	public void thePauseButtonStopsTheLevelAndTheCountdownResumesIt() {
		host.startLevel(346, 524);
		host.tap(950, 63);
		host.run(0.5f);
		assertSame(PauseScreen.class, host.screen().getClass());
		assertTrue(host.labels().toString(), host.labels().contains("Resume"));
		LevelData level = host.app.game.level;
		float pausedAt = level.elapsed;
		host.run(1f);
		assertEquals(pausedAt, level.elapsed, 0f);

		// 0.65 s a step.
		host.tap(540, 960);
		host.run(0.3f);
		assertEquals("[3]", host.labels().toString());
		host.run(0.65f);
		assertEquals("[2]", host.labels().toString());
		host.run(0.65f);
		assertEquals("[1]", host.labels().toString());
		host.run(1f);
		assertSame(com.telvaria.circlevsspikes.pause.PauseScreen.class, host.screen().getClass());
		assertTrue(level.elapsed > pausedAt + 0.3f);
	}

	@Test
	public void theBackKeyAndTheAppPauseOpenItAndItsSettingsAreKept() {
		host.startLevel(346, 524);
		host.back();
		host.run(0.5f);
		assertSame(PauseScreen.class, host.screen().getClass());
		// The back key starts the countdown and stops it again.
		host.back();
		assertEquals("[3]", host.labels().toString());
		host.back();
		assertTrue(host.labels().toString(), host.labels().contains("Resume"));

		GameSettings settings = host.app.game.settings;
		host.tap(100, 639);
		host.tap(1000, 639);
		assertEquals(0.05f, settings.musicVolume, 0.01f);
		assertEquals(1f, settings.effectsVolume, 0f);

		host.tap(136, 1764);
		host.run(0.5f);
		assertSame(SlowMoOfferScreen.class, host.screen().getClass());
		host.tapToStart();
		assertSame(com.telvaria.circlevsspikes.pause.PauseScreen.class, host.screen().getClass());
		host.background();
		assertSame(PauseScreen.class, host.screen().getClass());
		assertEquals(0.05f, settings.prefs.getFloat("c"), 0.01f);
		assertEquals(1f, settings.prefs.getFloat("b"), 0f);
		assertTrue(host.labels().toString(), host.labels().contains("Resume"));
	}

	/** Next and previous step through the five tracks of music/tracks in order and wrap round at both ends. */
	@Test
	public void theTrackButtonsStepThroughTheTitlesAndWrapRound() {
		host.startLevel(346, 524);
		host.tap(950, 63);
		host.run(0.5f);
		List<String> forward = new ArrayList<>(), back = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			host.tap(980, 405);
			forward.add(trackTitle());
		}
		for (int i = 0; i < 5; i++) {
			host.tap(98, 405);
			back.add(trackTitle());
		}
		List<String> titles = Arrays.asList("Placeholder", "Placeholder Two", "Placeholder Three", "Placeholder Four", "Placeholder Five");
		int start = titles.indexOf(forward.get(4));
		for (int i = 0; i < 5; i++) {
			assertEquals(titles.get((start + 1 + i) % 5), forward.get(i));
			assertEquals(titles.get((start + 9 - i) % 5), back.get(i));
		}
	}

	private String trackTitle() {
		for (String text : host.labels()) if (text.startsWith("Placeholder")) return text;
		throw new AssertionError("no track title in " + host.labels());
	}
}
