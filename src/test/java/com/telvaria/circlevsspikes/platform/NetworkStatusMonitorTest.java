package com.telvaria.circlevsspikes.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.timesync.NtpResponder;
import com.telvaria.circlevsspikes.timesync.TimeSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;

/**
 * Connectivity broadcasts reach the game as online and offline: online syncs the time with the
 * time servers (pointed at the local responder), and the synced time lets the main menu offer its
 * gift to the anonymous user.
 */
@RunWith(RobolectricTestRunner.class)
public final class NetworkStatusMonitorTest {
	@Test
	public void goingOnlineAfterOfflineSyncsTheTimeAndOffersTheGift() throws IOException {
		try (NtpResponder responder = new NtpResponder()) {
			GameHost host = new GameHost();
			host.run(1f);
			host.tap(539, 1049);
			host.run(1f);
			TimeSource time = host.app.game.timeSource;

			connectivity(host, null);
			host.run(1f);
			assertFalse(time.synced);
			assertEquals(0, responder.requests);
			assertFalse(host.labels().contains("Gift crystals"));

			connectivity(host, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			for (int i = 0; i < 2000 && !time.synced; i++) host.frame();
			host.run(0.5f);
			assertTrue(time.synced);
			assertEquals(NtpResponder.NETWORK_TIME, time.currentTime(), 1000);
			assertTrue(host.labels().toString(), host.labels().contains("Gift crystals"));

			// The gift goes to the anonymous user, whose id the crash reports carry.
			String user = FirebaseAuth.getInstance().d_3.a();
			boolean reported = false;
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
				reported |= item.msg.equals("user id = " + user);
			}
			assertTrue(reported);
		}
	}

	/** The phone's network becomes the given one (null: none), and Android says so. */
	private static void connectivity(GameHost host, NetworkInfo network) {
		ConnectivityManager manager = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(network);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
