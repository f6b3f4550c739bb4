package com.telvaria.circlevsspikes.timesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.telvaria.circlevsspikes.game.settings.GameSettings;
import com.telvaria.circlevsspikes.store.DeviceInfoProvider;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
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

	private final String[] servers = GameSettings.TimeServerPrefs.SERVERS.clone();
	private final List<Runnable> posted = new ArrayList<>();
	private DatagramSocket socket;
	private volatile boolean answerRightly = true;

	@Before
	public void setUp() throws IOException {
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class}, (proxy, method, args) -> {
			if (method.getName().equals("postRunnable")) posted.add((Runnable) args[0]);
			return null;
		});
		socket = new DatagramSocket(NTPUDPClient.DEFAULT_PORT, InetAddress.getByName("127.0.0.1"));
		Thread responder = new Thread(this::respond, "ntp-responder");
		responder.setDaemon(true);
		responder.start();
		Arrays.fill(GameSettings.TimeServerPrefs.SERVERS, "127.0.0.1");
	}

	@After
	public void tearDown() {
		socket.close();
		System.arraycopy(servers, 0, GameSettings.TimeServerPrefs.SERVERS, 0, servers.length);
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
		answerRightly = false;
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

	/** Answers each request with NETWORK_TIME; a wrong answer does not echo the request's time. */
	private void respond() {
		try {
			while (true) {
				NtpV3Impl request = new NtpV3Impl();
				DatagramPacket in = request.getDatagramPacket();
				socket.receive(in);
				NtpV3Impl reply = new NtpV3Impl();
				reply.setMode(NtpV3Packet.MODE_SERVER);
				reply.setVersion(NtpV3Packet.VERSION_3);
				reply.setStratum(1);
				reply.setOriginateTimeStamp(answerRightly ? request.getTransmitTimeStamp() : TimeStamp.getNtpTime(0L));
				reply.setReceiveTimeStamp(TimeStamp.getNtpTime(NETWORK_TIME));
				reply.setTransmitTime(TimeStamp.getNtpTime(NETWORK_TIME));
				DatagramPacket out = reply.getDatagramPacket();
				out.setAddress(in.getAddress());
				out.setPort(in.getPort());
				socket.send(out);
			}
		} catch (IOException closed) {
			// the test is over
		}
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
