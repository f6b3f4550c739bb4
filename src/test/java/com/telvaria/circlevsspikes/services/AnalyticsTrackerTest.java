package com.telvaria.circlevsspikes.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.revival.RevivalScreen;
import com.telvaria.circlevsspikes.screen.result.OfferScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What a played level sends to analytics, through its stand-in. */
@RunWith(RobolectricTestRunner.class)
public final class AnalyticsTrackerTest {
	@Test
	public void aLevelPlayedSendsTheRevivalOfferAndItsResult() {
		GameHost host = new GameHost();
		host.run(1f);
		for (float[] tap : new float[][] {{539, 1049}, {608, 932}, {346, 524}, {539, 1049}, {540, 1200}}) {
			host.tap(tap[0], tap[1]);
			host.run(1f);
		}
		// Past level 1's fourth second, taps spend every charge and the last one kills.
		host.run(3.5f);
		for (int i = 0; i < 7; i++) host.tap(540, 1200);
		host.run(2f);
		assertEquals(RevivalScreen.class, host.screen().getClass());
		assertEquals("[offered_revival]", events().toString());

		// Restart, and level 1 played through to its results.
		for (float[] tap : new float[][] {{539, 1443}, {539, 1049}, {540, 1200}}) {
			host.tap(tap[0], tap[1]);
			host.run(1f);
		}
		host.run(7f);
		assertEquals(OfferScreen.class, host.screen().getClass());
		assertTrue(events().toString(), sent("new_best_score", "index=1", "score=3000", "attempts=2"));
		assertTrue(events().toString(), sent("unlock_achievement", "achievement_id=0"));
	}

	/** Whether the event was sent with these parameters (among others). */
	private static boolean sent(String name, String... params) {
		for (String event : events()) {
			List<String> words = Arrays.asList(event.split(" "));
			if (words.get(0).equals(name) && words.containsAll(Arrays.asList(params))) return true;
		}
		return false;
	}

	/** The events logged by the analytics stand-in, each with its parameters but for the time. */
	private static List<String> events() {
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			if (item.msg.contains("(app, ")) events.add(item.msg.replaceAll(" \\(app, \\d+\\)", ""));
		}
		return events;
	}
}
