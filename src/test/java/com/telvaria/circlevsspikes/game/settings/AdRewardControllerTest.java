/*
 * Exercises AdRewardController's decisions on a GameContext built from three local fakes. Progress
 * supplies the interstitial threshold and the first-ad count, Gate says whether ads may run and
 * runs their tasks at once, and Rewards records the counter flags that are logged. Events enter
 * through onEvent with a level whose fields set up the case. Events 22 and 21 add to the
 * interstitial counter, 9 adds a death to the slow-motion counters, and 10 ends a level, which
 * clears those counters and decides the rate prompt and the special offer. Results are read from
 * the controller's flags and from the settings it changes.
 */
package com.telvaria.circlevsspikes.game.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvaria.circlevsspikes.GdxTestApp;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.store.ProgressSnapshot;
import com.telvaria.circlevsspikes.store.PurchaseRewards;
import com.telvaria.circlevsspikes.store.reward.RewardGate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public final class AdRewardControllerTest {
	/**
	 * The fakes are fields, so a test can change values such as elapsedTime or gate.ready before
	 * it calls the controller.
	 */
	private final Progress progress = new Progress();
	private final Gate gate = new Gate();
	private final Rewards rewards = new Rewards();
	private GameContext game;
	private GameSettings settings;
	private AdRewardController controller;
	private LevelData level;

	@Before
	public void setUp() {
		GdxTestApp.install();
		GameSettings.clearObservers();
		game = new GameContext(null, rewards, null, null, null, null, gate, null, null, null, progress, null, null, null, null);
		settings = new GameSettings(rewards, progress, null);
		// Reset, then reloaded, so that each test starts from the default counters, balance and
		// intervals.
		settings.resetPreferences(true);
		settings.loadPreferences();
		game.settings = settings;
		controller = new AdRewardController(game);
		level = GdxTestApp.newLevel();
		// Level 5 makes each counted event add 65, as the section note works out.
		level.levelNumber = 5;
		game.level = level;
	}

	// --- interstitial counter: level 5 with progress factor 1 adds (3 * 5 + 50) = 65 a win

	@Test
	public void anInterstitialIsDueOnceTheCounterReachesTheThreshold() {
		// 65 is below the threshold of 115, so no ad is due; the second event brings the counter
		// to 130, which is past it.
		controller.onEvent(22, level);
		assertFalse(controller.tryShowPendingAd());
		controller.onEvent(22, level);
		// Showing the due ad uses it up, so an immediate second ask returns false.
		assertTrue(controller.tryShowPendingAd());
		assertFalse(controller.tryShowPendingAd());
	}

	@Test
	public void showingTheInterstitialKeepsOnlyTheCountAboveTheThreshold() {
		controller.onEvent(22, level);
		controller.onEvent(22, level);
		controller.tryShowPendingAd();
		// After 130 the shown ad keeps 130 % 115 = 15; the counter is stored in
		// settings.crystalBalance.
		assertEquals(130 % 115, settings.crystalBalance);
	}

	@Test
	public void aThresholdBelowTenFallsBackTo115() {
		// 5 is below ten, so the default of 115 applies; 40 is used as given.
		progress.elapsedTime = 5;
		assertEquals(115L, controller.getAdInterval());
		progress.elapsedTime = 40;
		assertEquals(40L, controller.getAdInterval());
	}

	@Test
	public void nothingIsCountedWhileTheGateIsNotReady() {
		// With the gate not ready neither event adds anything, so the counter stays 0.
		gate.ready = false;
		controller.onEvent(22, level);
		controller.onEvent(22, level);
		assertEquals(0, settings.crystalBalance);
	}

	@Test
	public void aFreshInstallShowsItsFirstAdAfterTheFirstAdCount() {
		// With needsMigration set and a first-ad count of 2, two events leave no ad due, the third
		// makes one due, and showing it leaves the counter at 0.
		game.needsMigration = true;
		progress.coins = 2;
		controller.onEvent(21, level);
		controller.onEvent(21, level);
		assertFalse(controller.tryShowPendingAd());
		controller.onEvent(21, level);
		assertTrue(controller.tryShowPendingAd());
		assertEquals(0, settings.crystalBalance);
	}

	// --- slow-motion offers

	@Test
	public void theSlowMotionOfferComesAfterItsIntervalOfHardDeaths() {
		settings.slowMotionAdInterval = 3;
		// Interval 3 and 2 s elapsed, past the 1.5 s cutoff: the third death turns the popup on,
		// and both counters read 3.
		level.elapsed = 2f;
		controller.onEvent(9, level);
		controller.onEvent(9, level);
		assertFalse(controller.showSlowMotionAdPopup);
		controller.onEvent(9, level);
		assertTrue(controller.showSlowMotionAdPopup);
		assertEquals(3, controller.slowMotionAdCount);
		assertEquals(3, controller.increasedSlowMotionAdCount);
	}

	@Test
	public void deathsInTheFirstSecondAndAHalfAreNotCounted() {
		settings.slowMotionAdInterval = 3;
		// 1 s falls inside the first 1.5 s, so none of the five deaths counts.
		level.elapsed = 1f;
		for (int i = 0; i < 5; i++) controller.onEvent(9, level);
		assertFalse(controller.showSlowMotionAdPopup);
		assertEquals(0, controller.slowMotionAdCount);
	}

	@Test
	public void deathsAfterUsingMoreSlowMotionsThanAllowedAreNotCounted() {
		level.elapsed = 2f;
		// With stepIndex 2 and tileCount 1, a death at 2 s is not counted.
		level.stepIndex = 2;
		level.tileCount = 1;
		controller.onEvent(9, level);
		assertEquals(0, controller.slowMotionAdCount);
	}

	@Test
	public void aFinishedLevelRestartsTheSlowMotionCounters() {
		settings.slowMotionAdInterval = 3;
		level.elapsed = 2f;
		for (int i = 0; i < 3; i++) controller.onEvent(9, level);
		// Three counted deaths raised the popup; the finished-level event clears it along with
		// both counters.
		controller.onEvent(10, level);
		assertFalse(controller.showSlowMotionAdPopup);
		assertEquals(0, controller.slowMotionAdCount);
		assertEquals(0, controller.increasedSlowMotionAdCount);
	}

	// --- rate prompt and special offer, by the level just finished

	@Test
	public void theFirstRatePromptComesAfterALevelAboveOne() {
		// With no prompt given yet, level 1 does not qualify and level 2 does.
		level.levelNumber = 1;
		controller.onEvent(10, level);
		assertFalse(controller.rewardEligible);
		level.levelNumber = 2;
		controller.onEvent(10, level);
		assertTrue(controller.rewardEligible);
	}

	@Test
	public void theSecondRatePromptWaitsForALevelAboveTwelve() {
		// With gamesPlayed at 1 this checks the second prompt: level 5 does not qualify, and level
		// 13 does.
		settings.gamesPlayed = 1;
		controller.onEvent(10, level);
		assertFalse(controller.rewardEligible);
		level.levelNumber = 13;
		controller.onEvent(10, level);
		assertTrue(controller.rewardEligible);
	}

	@Test
	public void theSpecialOfferComesAtItsLevelsAndAtMostThreeTimes() {
		settings.gamesPlayed = 4;
		// Level 4 qualifies and level 5 does not; with adLevel at 3, the three-time limit, level 8
		// is refused too.
		level.levelNumber = 4;
		controller.onEvent(10, level);
		assertTrue(controller.crystalAdEligible);
		level.levelNumber = 5;
		controller.onEvent(10, level);
		assertFalse(controller.crystalAdEligible);
		settings.adLevel = 3;
		level.levelNumber = 8;
		controller.onEvent(10, level);
		assertFalse(controller.crystalAdEligible);
	}

	@Test
	public void watchingShortensTheSlowMotionIntervalButNotBelowThree() {
		settings.slowMotionAdInterval = 5;
		// The listeners are called directly with a null event and actor. Watching lowers 5 to its
		// floor of 3 and logs no flag.
		controller.slowMotionWatchListener.changed(null, null);
		assertEquals(3, settings.slowMotionAdInterval);
		assertTrue(rewards.flags.isEmpty());
	}

	@Test
	public void skippingLengthensTheSlowMotionIntervalAndIsLogged() {
		settings.slowMotionAdInterval = 5;
		// Skipping raises 5 to 6 and logs group slow_motions with value 1 and rewind false.
		controller.slowMotionSkipListener.changed(null, null);
		assertEquals(6, settings.slowMotionAdInterval);
		assertEquals("slow_motions 1 false", rewards.flags.get(0));
	}

	@Test
	public void theIncreasedIntervalNeverGoesBelowEleven() {
		settings.increasedSlowMotionAdInterval = 13;
		settings.slowMotionAdInterval = 4;
		// 13 drops to the floor of 11, and the plain interval drops from 4 to 3 as well.
		controller.increasedSlowMotionWatchListener.changed(null, null);
		assertEquals(11, settings.increasedSlowMotionAdInterval);
		assertEquals(3, settings.slowMotionAdInterval);
	}

	private static final class Progress implements ProgressSnapshot {
		/**
		 * 115 with progress 1.0 gives the default threshold; coins serves as the first-ad count in
		 * the fresh-install test.
		 */
		long elapsedTime = 115;
		long coins = 1;

		@Override public double getProgress() { return 1.0; }
		@Override public boolean isComplete() { return false; }
		@Override public double getRatio() { return 1.0; }
		@Override public long getElapsedTime() { return elapsedTime; }
		@Override public long getCoins() { return coins; }
		@Override public long getBestTime() { return 0; }
	}

	/** Interstitials on; an interstitial shown at once runs its task. */
	private static final class Gate extends RewardGate {
		/**
		 * Lets a test close the gate; isReady returns this value.
		 */
		boolean ready = true;

		@Override public void onActivate() { }
		@Override public void onDeactivate() { }
		@Override public void execute(Runnable task) { if (task != null) task.run(); }
		@Override public boolean isReady() { return ready; }
		@Override public void refresh() { }
		@Override public void pause() { }
		@Override public void resume() { }
		@Override public void reset() { }
		@Override public void stop() { }
		@Override public void applySpeed(float speed) { }
		@Override public void dispose() { }
	}

	/** Records the counter flags that the offers log. */
	private static final class Rewards extends PurchaseRewards {
		/**
		 * Each entry joins group, value and rewind with spaces; step is not recorded.
		 */
		final List<String> flags = new ArrayList<>();

		@Override public void addCounterFlag(String group, int step, int value, boolean rewind) { flags.add(group + " " + value + " " + rewind); }
		@Override public void addCrystals(int crystals) { }
		@Override public void setCounter(String group, int value) { }
		@Override public void addCounter(String group, int step, int value, int assignValue) { }
		@Override public void setTimestamp(boolean update, long delay) { }
		@Override public void resetRewards() { }
		@Override public void clearProgress() { }
		@Override public void setColorTheme(int colorTheme) { }
		@Override public void setHeroSkin(int heroSkin) { }
		@Override public void setMusicEnabled(boolean musicEnabled) { }
		@Override public void setSoundEnabled(boolean soundEnabled) { }
		@Override public void saveState() { }
		@Override public void unlockItem(int items, int reward, int levelId, int packIndex) { }
		@Override public void unlockItems(int items, int reward, int rewardId, int levelId, int packIndex) { }
	}
}
