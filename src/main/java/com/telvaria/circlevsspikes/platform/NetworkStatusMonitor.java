/*
 * Time source whose readiness is the device's current network connectivity. ConnectivityReceiver
 * is a broadcast receiver bound to one monitor. On each broadcast it posts a runnable to the
 * libGDX thread that calls requestSync with connectivity re-queried at that moment. The receiver's
 * registered flag is public and never set by the receiver itself.
 */
package com.telvaria.circlevsspikes.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.Gdx;
import com.telvaria.circlevsspikes.AndroidApp;
import com.telvaria.circlevsspikes.store.DeviceInfoProvider;
import com.telvaria.circlevsspikes.timesync.TimeSource;

public final class NetworkStatusMonitor extends TimeSource {
	public final AndroidApp app;
	public final ConnectivityReceiver receiver;

	public NetworkStatusMonitor(AndroidApp app, DeviceInfoProvider info) {
		super(info);
		this.app = app;
		this.receiver = new ConnectivityReceiver(this);
	}

	@Override
	public boolean isReady() {
		return isNetworkConnected(app);
	}

	static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service counts as offline.
		if (connectivityManager == null) {
			return false;
		} else {
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// Connecting counts as connected; no active network gives false.
			boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
			return isConnected;
		}
	}

	public static final class ConnectivityReceiver extends BroadcastReceiver {
		public boolean registered;
		NetworkStatusMonitor owner;

		ConnectivityReceiver(NetworkStatusMonitor tMS) {
			this.owner = tMS;
		}

		@Override
		public void onReceive(final Context context, Intent intent) {
			// report the new state on the game thread
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					// The intent's extras are ignored. Connectivity is read when the runnable
					// runs, so it reflects the state at that time, not the state at broadcast
					// time.
					owner.requestSync(isNetworkConnected(context));
				}
			});
		}
	}
}
