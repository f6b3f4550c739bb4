package com.telvaria.circlevsspikes.revival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.offers.SlowMoOfferScreen;
import com.telvaria.circlevsspikes.pause.PauseScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A death in level 1 (taps until no charge is left) shows the revival screen. Past 4 s of level
 * time it offers to continue for an ad or 100 crystals (secure-prefs key "f"), once per attempt;
 * declining or the countdown's end leads back to the level start.
 */
@RunWith(RobolectricTestRunner.class)
public final class RevivalScreenTest {
	private static final float X = 539, FREE = 1095, USE = 1270, RESTART = 1443;
	private final GameHost host = new GameHost();

	@Test
	public void watchingAnAdRevivesTheHeroWhereItDied() {
		LevelData level = dieAt(4.5f);
		float diedAt = level.elapsed;
		assertTrue(host.labels().toString(), host.labels().contains("Continue?"));

		host.tap(X, FREE);
		host.run(1f);
		assertSame(PauseScreen.class, host.screen().getClass());
		assertFalse(level.hud.paused);
		assertTrue(level.hud.pulse.glowing);
		assertEquals(diedAt + 1f, level.elapsed, 0.1f);
		host.run(2f);
		assertFalse(level.hud.pulse.glowing);
	}

	@Test
	public void payingHundredCrystalsRevivesTheHero() {
		Preferences prefs = host.app.game.scoreBoard.persistence.prefs;
		prefs.putInteger("f", 150);
		prefs.flush();
		LevelData level = dieAt(4.5f);
		assertTrue(host.labels().toString(), host.labels().contains("150"));

		host.tap(X, USE);
		host.run(0.5f);
		assertSame(PauseScreen.class, host.screen().getClass());
		assertTrue(level.hud.pulse.glowing);
		assertEquals(50, prefs.getInteger("f"));
	}

	@Test
	public void tooFewCrystalsShowTheShortfallWhileTheCountdownWaits() {
		dieAt(4.5f);
		host.tap(X, USE);
		host.run(8f);
		assertTrue(host.labels().toString(), host.labels().containsAll(java.util.Arrays.asList("You need 100 more crystals.", "Continue?")));

		// Cancel: the 7 s countdown runs out, and a tap goes to the level start.
		host.tap(X, 1238);
		host.run(8f);
		assertTrue(host.labels().toString(), host.labels().contains("Tap to restart") && !host.labels().contains("Continue?"));
		host.tap(540, 1000);
		host.run(0.5f);
		assertSame(SlowMoOfferScreen.class, host.screen().getClass());
	}

	@Test
	public void aSecondDeathInOneAttemptIsNotOffered() {
		dieAt(4.5f);
		host.tap(X, FREE);
		host.run(0.3f);
		dieAt(0);
		assertTrue(host.labels().toString(), host.labels().contains("Tap to restart") && !host.labels().contains("Continue?"));
	}

	@Test
	public void declinedOrEarlyDeathsGoBackToTheLevelStart() {
		dieAt(4.5f);
		host.tap(X, RESTART);
		host.run(0.5f);
		assertSame(SlowMoOfferScreen.class, host.screen().getClass());

		// Before 4 s of level time there is no offer.
		host.tapToStart();
		assertSame(PauseScreen.class, host.screen().getClass());
		dieAt(0);
		assertTrue(host.labels().toString(), host.labels().contains("Tap to restart") && !host.labels().contains("Continue?"));
		host.tap(540, 1000);
		host.run(0.5f);
		assertSame(SlowMoOfferScreen.class, host.screen().getClass());
	}

	/** Plays level 1 (first from the start) to the given level time, then taps until the hero dies. */
	private LevelData dieAt(float elapsed) {
		if (host.app.game.level == null) host.startLevel(346, 524);
		LevelData level = host.app.game.level;
		while (level.elapsed < elapsed) host.frame();
		for (int i = 0; i < 20 && !(host.screen() instanceof RevivalScreen); i++) host.tap(540, 1000);
		assertSame(RevivalScreen.class, host.screen().getClass());
		host.run(1.5f);
		return level;
	}
}
