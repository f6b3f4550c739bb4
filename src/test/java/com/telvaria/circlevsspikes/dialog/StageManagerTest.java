/*
 * Tests StageManager's transition and history rules on a GameContext whose services are all null
 * except a back-key handler. A second transition is refused while one is pending. Popping a
 * history that holds only the current screen empties it without starting a transition. A lock
 * checker that reports a screen locked refuses the move and leaves the manager free.
 */
package com.telvaria.circlevsspikes.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvaria.circlevsspikes.dialog.input.BackKeyHandler;
import org.junit.Test;

public class StageManagerTest {

	private static StageManager newStageManager() {
		// The constructor only stores the services; the stage manager needs just the back-key
		// handler (and the overlay, which its transitions keep without touching it).
		GameContext game = new GameContext(null, null, null, null, null, null, null, null, null, null,
				null, null, null, null, null);
		game.backKeyHandler = new BackKeyHandler(null);
		return new StageManager(game);
	}

	@Test
	public void refusesAnotherTransitionWhileOneIsUnderWay() {
		StageManager stages = newStageManager();
		// The first call succeeds and records 3 as the next stage; finished being true marks the
		// transition as pending, which is why the call for 5 is refused and nextStage stays 3.
		assertTrue(stages.startTransition(3, 1));
		assertTrue(stages.finished);
		assertEquals(3, stages.nextStage);

		assertFalse(stages.startTransition(5, 1));
		assertEquals(3, stages.nextStage);
	}

	@Test
	public void backWithOnlyTheCurrentScreenInTheHistoryGoesNowhere() {
		StageManager stages = newStageManager();
		// The history holds only the current index 2, so there is nowhere to go back to: popTo
		// empties it and no transition begins.
		stages.currentIndex = 2;
		stages.history.add(2);
		stages.popTo(1);
		assertEquals(0, stages.history.size);
		assertFalse(stages.finished);
	}

	@Test
	public void aLockedScreenVetoesTheTransitionAndFreesTheManager() {
		StageManager stages = newStageManager();
		stages.lockChecker = new StageManager.LockChecker() {
			@Override
			public boolean isLocked(int levelIndex) {
				return true;
			}
		};
		// The veto leaves nextStage at -1 and finished false, so once the checker is cleared the
		// same transition goes through.
		assertFalse(stages.startTransition(4, 1));
		assertFalse(stages.finished);
		assertEquals(-1, stages.nextStage);

		stages.lockChecker = null;
		assertTrue(stages.startTransition(4, 1));
		assertEquals(4, stages.nextStage);
	}
}
