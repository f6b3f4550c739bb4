package com.telvaria.circlevsspikes.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.timesync.NtpResponder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

/**
 * The free gift of the main menu, once the network is up and the time is synced against an NTP
 * responder that this test runs on 127.0.0.1 (port 123, so as root, as CI runs).
 */
@RunWith(RobolectricTestRunner.class)
public final class MainMenuTableTest {
	private NtpResponder responder;

	@Before
	public void setUp() throws IOException {
		responder = new NtpResponder();
	}

	@After
	public void tearDown() {
		responder.close();
	}

	@Test
	public void giftsCrystalsAgainAfterItsInterval() {
		GameHost host = new GameHost();
		host.run(1f);
		host.tap(539, 1049); // privacy: Accept
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		ShadowLooper.idleMainLooper();
		host.run(1f);
		assertTrue(host.labels().toString(), host.labels().contains("Gift crystals"));

		int crystals = host.app.game.scoreBoard.getGems();
		host.tap("Gift crystals");
		host.run(1f);
		assertTrue(host.labels().toString(), host.labels().containsAll(List.of("x75", "Collect", "Watch and double")));
		host.tap("Collect");
		host.run(1f);
		assertEquals(crystals + 75, host.app.game.scoreBoard.getGems());
		// The next gift waits for the interval of the remote config's default, six hours.
		assertTrue(host.labels().toString(), host.labels().contains("06:00:00"));
		host.tap(739, 1790); // the shop shows the gift among the crystals
		host.run(2f);
		assertTrue(host.labels().toString(), host.labels().contains(String.valueOf(crystals + 75)));
		host.back();
		host.run(1f);

		ShadowSystemClock.advanceBy(Duration.ofHours(6).minusSeconds(2));
		host.run(1f);
		assertTrue(host.labels().toString(), host.labels().contains("00:00:02"));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		host.run(1f);
		List<String> labels = host.labels();
		assertTrue(labels.toString(), labels.contains("Gift crystals") && !labels.contains("00:00:00"));
		host.tap("Gift crystals");
		host.run(1f);
		assertTrue(host.labels().toString(), host.labels().contains("Collect"));
	}
}
