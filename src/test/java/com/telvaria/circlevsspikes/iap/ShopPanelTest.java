package com.telvaria.circlevsspikes.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The shop from the main menu: the store answers no product, slow motions are bought with crystals,
 * and a video pays its crystals.
 */
@RunWith(RobolectricTestRunner.class)
public final class ShopPanelTest {
	@Test
	public void sellsSlowMotionsForCrystalsAndPaysAVideo() {
		GameHost host = new GameHost();
		host.run(1f);
		host.tap(539, 1049); // privacy: Accept
		host.run(1f);
		host.tap(739, 1790); // main menu: shop, on its crystals tab
		host.run(2f);
		List<String> labels = host.labels();
		assertTrue(labels.toString(), labels.contains("Crystals") && !labels.contains("x600") && !labels.contains("-NaN%"));

		// The slow-motion purchase keeps the crystals under "f" and the slow motions under "g".
		ScoreBoard board = host.app.game.scoreBoard;
		Preferences prefs = board.persistence.prefs;
		prefs.putInteger("f", 1000);
		prefs.flush();
		host.tap(620, 376); // the slow-motion tab
		host.run(1f);
		host.tap(793, 928); // x15 for 810
		host.run(1f);
		host.tap("Buy");
		host.run(1f);
		assertEquals(190, prefs.getInteger("f"));
		assertEquals(15, prefs.getInteger("g"));
		assertTrue(host.labels().toString(), host.labels().containsAll(List.of("190", "15")));

		host.tap(793, 928);
		host.run(1f);
		host.tap("Buy");
		host.run(1f);
		assertTrue(host.labels().toString(), host.labels().contains("You need 620 more crystals."));
		assertEquals(190, prefs.getInteger("f"));
		host.tap("Cancel");
		host.run(1f);

		int crystals = board.getGems();
		host.tap(840, 1552); // the video row: 50 crystals
		host.run(1f);
		assertEquals(crystals + 50, board.getGems());
		assertTrue(host.labels().toString(), host.labels().contains(String.valueOf(crystals + 50)));
		assertFalse(host.labels().contains("You need 620 more crystals."));
	}
}
