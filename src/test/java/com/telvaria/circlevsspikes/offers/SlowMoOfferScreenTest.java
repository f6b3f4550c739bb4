package com.telvaria.circlevsspikes.offers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvaria.circlevsspikes.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The level start offers a slow motion for a video after the deaths that the ad settings count. */
@RunWith(RobolectricTestRunner.class)
public final class SlowMoOfferScreenTest {
	@Test
	public void offersASlowMotionForAVideoAfterThreeDeaths() {
		GameHost host = new GameHost();
		host.run(1f);
		host.tap(539, 1049); // privacy: Accept
		host.run(1f);
		host.tap(608, 932); // start
		host.run(2f);
		host.tap(346, 524); // level 1
		host.run(1f);
		for (int death = 0; death < 3; death++) {
			assertFalse(host.labels().toString(), host.labels().contains("Too hard?"));
			host.tap(539, 1049); // the privacy dialog again at the level start
			host.run(1f);
			host.tap(540, 1200); // tap to start
			host.run(2f);
			for (int tap = 0; tap < 4; tap++) { // three charges, then a tap with none dies
				host.tap(540, 1200);
				host.run(0.2f);
			}
			host.run(3.5f);
			host.tap(540, 1500); // the revival screen: tap to restart
			host.run(1.5f);
		}
		assertTrue(host.labels().toString(), host.labels().containsAll(List.of("Too hard?", "Watch a video for 1 slow motion", "Watch now")));

		host.tap(539, 1049);
		host.run(1f);
		// ScoreBoard adds slow motions under the blank key that it reads the crystals from.
		int shared = host.app.game.scoreBoard.getGems();
		host.tap("Watch now");
		host.run(1f);
		assertEquals(shared + 1, host.app.game.scoreBoard.getGems());
		assertFalse(host.labels().toString(), host.labels().contains("Too hard?"));
	}
}
