package com.telvaria.circlevsspikes.howtoplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.level.LevelData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tutorial's panel steps through its texts, one a trigger zone (event 15). */
@RunWith(RobolectricTestRunner.class)
public final class HowToPlayPanelTest {
	@Test
	public void eachTriggerShowsTheNextTextAndARestartBeginsAgain() {
		GameHost host = new GameHost();
		host.run(1f);
		host.tap(539, 1049);
		host.run(1f);
		host.tap(129, 129);
		host.run(0.5f);
		HowToPlayScreen screen = (HowToPlayScreen) host.screen();
		LevelData level = screen.effect;

		// Level 0's first zone fired at its start with the first text, a blank (hidden) key.
		String[] next = {"Avoid the spikes", "Each tap uses a charge", "Pick up charges for more taps",
				"Pick up charges for more taps"};
		for (String text : next) {
			level.fireEvent(15);
			assertEquals(text, instruction(screen));
		}

		// A restart (as at the demo's end) begins at the first text and adds the play button.
		assertFalse(host.labels().contains("Play"));
		level.tick();
		level.fireEvent(15);
		assertEquals("", instruction(screen));
		level.fireEvent(15);
		assertEquals("Avoid the spikes", instruction(screen));
		host.frame();
		assertTrue(host.labels().toString(), host.labels().contains("Play"));
	}

	private static String instruction(HowToPlayScreen screen) {
		try {
			java.lang.reflect.Field label = HowToPlayPanel.class.getDeclaredField("instructionLabel");
			label.setAccessible(true);
			return ((com.badlogic.gdx.scenes.scene2d.ui.Label) label.get(screen.getView())).getText().toString();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
