package com.telvaria.circlevsspikes.pause;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.IntArray;
import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.revival.RevivalScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In level 1, a tap with no charge left and a hit both end in death: the revival screen. */
@RunWith(RobolectricTestRunner.class)
public final class PauseScreenTest {
	private GameHost host;
	private LevelData level;
	private final IntArray events = new IntArray();

	@Before
	public void startLevelOne() {
		host = new GameHost();
		host.startLevel(346, 524);
		assertEquals(PauseScreen.class, host.screen().getClass());
		level = host.app.game.level;
		level.addObserver((event, data) -> events.add(event));
	}

	@Test
	public void aTapWithNoChargeLeftKills() {
		// Each tap with a charge reverses the hero; the fourth finds none of the 3.
		float speed = level.hud.angularSpeed;
		host.tap(540, 1200);
		assertEquals(-speed, level.hud.angularSpeed, 0f);
		for (int i = 0; i < 3; i++) {
			host.tap(540, 1200);
		}
		host.run(1f);
		assertEquals("[0, 0, 0, 9]", events.toString());
		assertEquals(0, level.startFrame);
		assertTrue(host.screen() instanceof RevivalScreen);
	}

	@Test
	public void hittingTheSquareKillsWithChargesLeft() {
		// Reversed at 3.2 s (startLevel runs the first second), before the spike at y 221, the hero
		// turns into the square at y 260.
		host.run(2.2f);
		host.tap(540, 1200);
		host.run(2.5f);
		assertEquals("[0, 9]", events.toString());
		assertEquals(2, level.startFrame);
		assertTrue(host.screen() instanceof RevivalScreen);
	}
}
