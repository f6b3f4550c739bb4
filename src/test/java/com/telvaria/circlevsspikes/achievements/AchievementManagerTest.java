package com.telvaria.circlevsspikes.achievements;

import static org.junit.Assert.assertEquals;

import com.telvaria.circlevsspikes.AndroidApp;
import com.telvaria.circlevsspikes.GdxTestApp;
import com.telvaria.circlevsspikes.cloudsave.CloudSaveManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public final class AchievementManagerTest {
	/**
	 * The star achievements (3, 15, 30, 45, 60, 75) follow the total of stars, the level ones (5, 10,
	 * 15, 20, 25) the levels completed; each is announced once, when a completed level first meets
	 * its goal, and not for the progress restored at start.
	 */
	@Test
	public void aLevelCompletedAnnouncesTheAchievementsWhoseGoalsItMeets() {
		GdxTestApp.install();
		AchievementManager manager = new CloudSaveManager(Robolectric.buildActivity(AndroidApp.class).get());
		manager.init();
		final List<Integer> announced = new ArrayList<>();
		manager.addObserver(new AchievementManager.AchievementObserver() {
			@Override
			public void onAchievementActivated(LocalAchievement achievement) {
				announced.add(achievement.id);
			}

			@Override
			public void onStageChanged(int event) {
			}
		});

		manager.onResultPrepared(0, 3, 0, 5, 0, false);
		complete(manager, 14, 9);
		assertEquals(Collections.emptyList(), announced);
		complete(manager, 15, 10);
		assertEquals(Arrays.asList(2, 3), announced);
		complete(manager, 75, 25);
		assertEquals(Arrays.asList(2, 3, 4, 5, 6, 7, 8, 9, 10), announced);
	}

	/** A level completed with the given totals of stars and completed levels, as ScoreBoard reports it. */
	private static void complete(AchievementManager manager, int totalStars, int levelsCompleted) {
		manager.onScoreChanged(1, 0, null, 0, 0, 0, 0, 0, 0, 0, totalStars, 0, levelsCompleted, 0);
	}
}
