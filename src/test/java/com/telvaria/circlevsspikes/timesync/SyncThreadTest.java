package com.telvaria.circlevsspikes.timesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.telvaria.circlevsspikes.store.DeviceInfoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The NTP client of timesync/ against a tiny NTP responder that this test runs on 127.0.0.1 (the
 * NTP port, 123, as the client always asks there). Every time server of the settings points at it.
 */
public final class SyncThreadTest {
	/** The time the responder tells: 2020-09-13 12:26:40 UTC. */
	private static final long NETWORK_TIME = 1600000000000L;
	/** What the device clock reads while the test runs. */
	private static final long DEVICE_TIME = 5000L;

	private final List<Runnable> posted = new ArrayList<>();
	private NtpResponder responder;

	@Before
	public void setUp() throws IOException {
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class}, (proxy, method, args) -> {
			if (method.getName().equals("postRunnable")) posted.add((Runnable) args[0]);
			return null;
		});
		responder = new NtpResponder(NETWORK_TIME);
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
		new SyncThread(source, CLOCK, new int[] {0, 1, 2}).run();
		runPosted();
		assertTrue(source.synced);
		assertFalse(source.syncing);
		assertEquals(NETWORK_TIME, source.currentTime());
	}

	@Test
	public void staysUnsyncedWhenNoAnswerFitsTheRequest() {
		responder.answerRightly = false;
		TimeSource source = newSource();
		source.syncing = true;
		new SyncThread(source, CLOCK, new int[] {0, 1, 2}).run();
		runPosted();
		assertFalse(source.synced);
		assertFalse(source.syncing);
		assertEquals(DEVICE_TIME, source.currentTime());
	}

	private void runPosted() {
		assertEquals(1, posted.size());
		posted.get(0).run();
	}

	private static TimeSource newSource() {
		return new TimeSource(CLOCK) {
			@Override
			public boolean isReady() {
				return true;
			}
		};
	}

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
