package com.telvaria.circlevsspikes.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.offers.SlowMoOfferScreen;
import com.telvaria.circlevsspikes.pause3.PauseScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Practice from level 1's start: its own pause, and a hit that freezes the hero instead of killing it. */
@RunWith(RobolectricTestRunner.class)
public final class PracticeScreenTest {
	@Test
	public void practiceHasItsOwnPauseAndEndsAtTheLevelStart() {
		GameHost host = levelStart();
		tapAndRun(host, 540, 1841);
		assertEquals(PracticeScreen.class, host.screen().getClass());

		// The pause button and the pause's start button.
		tapAndRun(host, 950, 77);
		assertEquals(PauseScreen.class, host.screen().getClass());
		assertTrue(host.labels().toString(), host.labels().contains("Resume"));
		tapAndRun(host, 540, 960);
		assertEquals(PracticeScreen.class, host.screen().getClass());

		// The app going to the background pauses practice too.
		host.controller.pause();
		host.controller.resume();
		host.run(1f);
		assertEquals(PauseScreen.class, host.screen().getClass());

		// Restart goes back to the level start; a practice played through ends there too.
		tapAndRun(host, 136, 1764);
		assertEquals(SlowMoOfferScreen.class, host.screen().getClass());
		tapAndRun(host, 539, 1049);
		tapAndRun(host, 540, 1841);
		assertEquals(PracticeScreen.class, host.screen().getClass());
		host.run(8f);
		assertEquals(SlowMoOfferScreen.class, host.screen().getClass());
	}

	@Test
	public void aHitTurnsTheHeroRedWhileItTouchesAndPracticeGoesOn() {
		GameHost host = levelStart();
		host.tap(540, 1841);
		host.run(1.6f);
		// This reversal takes the hero into level 1's first spike bar.
		host.tap(540, 1200);
		Color glow = host.app.game.hero.circleGlow.getColor();
		for (int i = 0; i < 300 && !glow.equals(Color.SCARLET); i++) host.frame();
		assertEquals(Color.SCARLET, glow);
		assertEquals(PracticeScreen.class, host.screen().getClass());
		assertFalse(host.app.game.hero.paused);

		for (int i = 0; i < 120 && glow.equals(Color.SCARLET); i++) host.frame();
		assertEquals(Color.WHITE, glow);
		assertEquals(PracticeScreen.class, host.screen().getClass());
	}

	/** Level 1's start, reached as a new player: privacy accepted, start, level 1, privacy again. */
	private static GameHost levelStart() {
		GameHost host = new GameHost();
		host.run(1f);
		for (float[] tap : new float[][] {{539, 1049}, {608, 932}, {346, 524}, {539, 1049}}) {
			tapAndRun(host, tap[0], tap[1]);
		}
		assertEquals(SlowMoOfferScreen.class, host.screen().getClass());
		return host;
	}

	private static void tapAndRun(GameHost host, float x, float y) {
		host.tap(x, y);
		host.run(1f);
	}
}
