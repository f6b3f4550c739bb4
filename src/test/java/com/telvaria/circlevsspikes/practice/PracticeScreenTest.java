package com.telvaria.circlevsspikes.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.offers.SlowMoOfferScreen;
import com.telvaria.circlevsspikes.pause3.PauseScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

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

	/** The ads flag read at a restore shows practice's no-ads button, and takes it away when it is off. */
	@Test
	public void theNoAdsButtonFollowsTheAdsFlag() throws ReflectiveOperationException {
		GameContext game = GameHost.atMainMenu().app.game;
		Object menu = null;
		for (int i = 0; menu == null; i++) {
			if (game.getScreen(i) instanceof PauseScreen) menu = game.getScreen(i).getView();
		}
		Field noAds = menu.getClass().getDeclaredField("noAdsButton");
		noAds.setAccessible(true);

		game.scoreBoard.persistence.prefs.putInteger("h", 4720).flush();
		game.restoreProgress();
		Actor button = (Actor) noAds.get(menu);
		assertTrue(button.hasParent());

		game.scoreBoard.persistence.prefs.putInteger("h", 0).flush();
		game.restoreProgress();
		assertFalse(button.hasParent());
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
