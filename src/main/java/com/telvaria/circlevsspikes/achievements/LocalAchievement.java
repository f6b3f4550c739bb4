/*
 * Holds one achievement's id, counter choice, goal and current progress. The achievement becomes
 * active once progress reaches the goal, and it accepts its StateEvent reward only once.
 */
package com.telvaria.circlevsspikes.achievements;

import com.telvaria.circlevsspikes.state.StateEvent;
import com.telvaria.circlevsspikes.state.StateListener;

public final class LocalAchievement implements StateListener {
	public StateEvent reward;
	private int progress;
	public final int id;
	public final int target;
	public final int goal;
	/**
	 * Zero until setResourceId is called; scheduleRetry passes it to retryLoad.
	 */
	int delay;

	LocalAchievement(int i, int target2, int goal2) {
		this.id = i;
		this.target = target2;
		this.goal = goal2;
	}

	// Targets 120 and 600 take their progress from different counters
	final void updateProgress(int levelDelay, int levelProgress) {
		switch (this.target) {
			case 120:
				this.progress = levelDelay;
				return;
			case 600:
				this.progress = levelProgress;
				return;
			// Any other target leaves progress unchanged.
			default:
				return;
		}
	}

	@Override
	public final void onStateChanged(StateEvent reward2) {
		// A second reward throws instead of replacing the first.
		if (this.reward != null) {
			throw new IllegalStateException("LocalAchievement: Reward is already set!");
		}
		this.reward = reward2;
	}

	@Override
	public final boolean isActive() {
		return this.progress >= this.goal;
	}

	public final void setResourceId(int delay2) {
		this.delay = delay2;
	}
}
