package com.telvaria.circlevsspikes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game under the host and plays it for -Dseconds=N of game time, with the taps of
 * -Dtaps=x,y,second;x,y,second... (screen pixels on 1080 x 1920) and the back key at
 * -Dback=second;second... Prints each screen shown with its labels' texts.
 * Not part of the test run: `mvn -q test -Dtest=PlayGame -Dseconds=5 -Dtaps=540,1200,3`.
 */
@RunWith(RobolectricTestRunner.class)
public final class PlayGame {
	@Test
	public void play() {
		float seconds = Float.parseFloat(System.getProperty("seconds", "5"));
		List<float[]> events = new ArrayList<>();
		for (String t : System.getProperty("taps", "").split(";")) {
			if (t.isEmpty()) continue;
			String[] p = t.split(",");
			events.add(new float[]{Float.parseFloat(p[2]), Float.parseFloat(p[0]), Float.parseFloat(p[1])});
		}
		for (String t : System.getProperty("back", "").split(";")) {
			if (!t.isEmpty()) events.add(new float[]{Float.parseFloat(t)});
		}
		events.sort((a, b) -> Float.compare(a[0], b[0]));
		org.robolectric.shadows.ShadowLog.stream = System.out;
		GameHost host = new GameHost();
		for (float[] e : events) {
			host.run(Math.max(0f, e[0] - host.time));
			if (e.length == 3) host.tap(e[1], e[2]); else host.back();
		}
		host.run(Math.max(0f, seconds - host.time));
	}
}
