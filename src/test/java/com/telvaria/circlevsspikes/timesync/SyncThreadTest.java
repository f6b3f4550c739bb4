/*
 * Runs SyncThread and TimeSource against a local NtpResponder that every configured time server
 * points at. The Gdx.app proxy queues posted runnables instead of running them and keeps
 * preferences in memory, one map per file name. Each test runs the sync on its own thread, then
 * runPosted runs the single posted result, and only after that are synced, syncing and the current
 * time checked. The device clock always reads DEVICE_TIME through CLOCK. setUp starts the
 * responder, which repoints the servers, and tearDown closes it, which restores them.
 */
package com.telvaria.circlevsspikes.timesync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.telvaria.circlevsspikes.game.settings.GameSettings;
import com.telvaria.circlevsspikes.store.DeviceInfoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The NTP client of timesync/ against the tiny NTP responder on 127.0.0.1 ({@link NtpResponder}),
 * at which every time server of the settings points.
 */
public final class SyncThreadTest {
	/** What the device clock reads while the test runs. */
	private static final long DEVICE_TIME = 5000L;

	/**
	 * Runnables the code under test posts, held until the test runs them.
	 */
	private final List<Runnable> posted = new ArrayList<>();
	/** The preferences files, in memory. */
	private final Map<String, Map<String, Object>> files = new HashMap<>();
	private NtpResponder responder;

	@Before
	public void setUp() throws IOException {
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class}, (proxy, method, args) -> {
			if (method.getName().equals("postRunnable")) posted.add((Runnable) args[0]);
			// computeIfAbsent hands every request for the same file name the same map, so a server
			// order saved through one call is read back through the next.
			return method.getName().equals("getPreferences") ? preferences(files.computeIfAbsent((String) args[0], name -> new HashMap<>())) : null;
		});
		responder = new NtpResponder();
	}

	@After
	public void tearDown() {
		responder.close();
		Gdx.app = null;
	}

	@Test
	public void takesTheTimeFromTheServerThatAnswers() {
		TimeSource source = newSource();
		source.syncing = true;
		// All three server indices reach the responder, and run() works on the test thread, so the
		// sync is finished when it returns.
		new SyncThread(source, CLOCK, new int[] {0, 1, 2}).run();
		runPosted();
		assertTrue(source.synced);
		assertFalse(source.syncing);
		assertEquals(NtpResponder.NETWORK_TIME, source.currentTime());
	}

	@Test
	public void staysUnsyncedWhenNoAnswerFitsTheRequest() {
		// Every answer fails to echo the request, so the source stays unsynced and its time falls
		// back to the device's 5000.
		responder.wrongAnswers = Integer.MAX_VALUE;
		TimeSource source = newSource();
		source.syncing = true;
		new SyncThread(source, CLOCK, new int[] {0, 1, 2}).run();
		runPosted();
		assertFalse(source.synced);
		assertFalse(source.syncing);
		assertEquals(DEVICE_TIME, source.currentTime());
	}

	@Test
	public void aServerThatFailsGivesWayAndTheOneThatAnswersIsTriedFirstNextTime() {
		// The first request, to server 0, gets a non-matching answer and server 1 answers, so
		// server 1 moves to the front of the saved order: {1, 0, 2}.
		responder.wrongAnswers = 1;
		TimeSource source = newSource();
		new SyncThread(source, CLOCK, new int[] {0, 1, 2}).run();
		runPosted();
		assertTrue(source.synced);
		assertArrayEquals(new int[] {1, 0, 2}, GameSettings.TimeServerPrefs.loadTimeServers());
	}

	@Test
	public void offlineAsksNoServerAndOnlineSyncsOnce() throws InterruptedException {
		List<Integer> status = new ArrayList<>();
		TimeSource source = newSource();
		source.addObserver(status::add);

		// Offline starts no sync; the two online calls that follow start one between them, as the
		// responder's count of one request shows.
		source.requestSync(false);
		assertFalse(source.syncing);

		source.requestSync(true);
		source.requestSync(true);
		assertTrue(source.syncing);
		// Waits up to 1000 times 10 ms for the background sync to post its result.
		for (int i = 0; i < 1000 && posted.isEmpty(); i++) Thread.sleep(10);
		runPosted();
		source.requestSync(true);
		assertFalse(source.syncing);
		assertEquals(Arrays.asList(405, 1228, 1228, 8200, 1228), status);
		assertEquals(1, responder.requests);
	}

	/**
	 * Fails if anything other than exactly one runnable was posted.
	 */
	private void runPosted() {
		assertEquals(1, posted.size());
		posted.get(0).run();
	}

	/** Preferences kept in the given map. */
	private static Preferences preferences(Map<String, Object> values) {
		// Only putInteger (returning the proxy so calls can be chained), getInteger (0 when
		// absent) and clear are backed by the map; every other call returns null.
		return (Preferences) Proxy.newProxyInstance(Preferences.class.getClassLoader(), new Class<?>[] {Preferences.class}, (proxy, method, args) -> {
			switch (method.getName()) {
				case "putInteger":
					values.put((String) args[0], args[1]);
					return proxy;
				case "getInteger":
					return values.getOrDefault((String) args[0], 0);
				case "clear":
					values.clear();
					return null;
				default:
					return null;
			}
		});
	}

	/**
	 * A source that reports itself ready at once.
	 */
	private static TimeSource newSource() {
		return new TimeSource(CLOCK) {
			@Override
			public boolean isReady() {
				return true;
			}
		};
	}

	/**
	 * Device details with blank strings and 0, apart from elapsed realtime, which is fixed at
	 * DEVICE_TIME.
	 */
	private static final DeviceInfoProvider CLOCK = new DeviceInfoProvider() {
		@Override
		public String getManufacturer() {
			return "";
		}

		@Override
		public String getModel() {
			return "";
		}

		@Override
		public String getOsVersion() {
			return "";
		}

		@Override
		public String getAppName() {
			return "";
		}

		@Override
		public int getMinCompatibleVersion() {
			return 0;
		}

		@Override
		public long getElapsedRealtime() {
			return DEVICE_TIME;
		}

		@Override
		public String getVersionName() {
			return "";
		}

		@Override
		public String getStoreName() {
			return "";
		}
	};
}
