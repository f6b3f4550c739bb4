/*
 * Reports device and app data through DeviceInfoProvider, using Android's Build, SystemClock and
 * app resources. The minimum compatible version code is read once, in the constructor, from
 * manifest meta-data. If the package info cannot be found, the exception goes to Crashlytics and a
 * fixed code is used instead. The version name and store name are fixed strings, and the OS label
 * is built once.
 */
package com.telvaria.circlevsspikes.platform;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.crashlytics.android.Crashlytics;
import com.telvaria.circlevsspikes.AndroidApp;
import com.telvaria.circlevsspikes.R;
import com.telvaria.circlevsspikes.store.DeviceInfoProvider;

/**
 * Source of platform data, plus static data such as the minimum compatible version code.
 */
public final class DeviceInfo implements DeviceInfoProvider {
	private final AndroidApp app;
	private final int minCompatibleVersion;
	private final String osVersion;

	public DeviceInfo(AndroidApp androidApp) {
		app = androidApp;
		int minv_android;
		try {
			ApplicationInfo appInfo = app.getPackageManager().getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 when the key is absent.
			minv_android = appInfo.metaData.getInt("minCompatibleVersionCode");
		} catch (PackageManager.NameNotFoundException e) {
			Crashlytics.logException(e);
			minv_android = 52; // fallback when the package info cannot be read
		}
		minCompatibleVersion = minv_android;
		// Built once; later calls return the same string.
		osVersion = "Android " + Build.VERSION.RELEASE;
	}

	@Override
	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	@Override
	public String getModel() {
		return Build.MODEL;
	}

	@Override
	public String getOsVersion() {
		return osVersion;
	}

	@Override
	public String getAppName() {
		// Looked up from resources on every call.
		return app.getResources().getString(R.string.app_name);
	}

	@Override
	public int getMinCompatibleVersion() {
		return minCompatibleVersion;
	}

	@Override
	public long getElapsedRealtime() {
		// Milliseconds since boot, counting deep sleep, so it keeps advancing while the app is
		// paused.
		return SystemClock.elapsedRealtime();
	}

	@Override
	public String getVersionName() {
		// Fixed string; it is not read from the package manager.
		return "1.30";
	}

	@Override
	public String getStoreName() {
		// Fixed label, returned exactly as written.
		return "[PLAY_GAMES]Google Play[]";
	}

}
