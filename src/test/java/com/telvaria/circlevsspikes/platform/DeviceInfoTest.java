/*
 * Checks that DeviceInfo reads the minimum compatible version code from the application's manifest
 * meta-data, and that it answers 52 when the package cannot be looked up. Each case changes the
 * package manager's shadow and then builds a new DeviceInfo.
 */
package com.telvaria.circlevsspikes.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.telvaria.circlevsspikes.AndroidApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class DeviceInfoTest {
	/**
	 * The meta-data name, shared by the direct bundle read and the shadow edit so both touch the
	 * same entry.
	 */
	private static final String KEY = "minCompatibleVersionCode";
	private AndroidApp app;

	@Before
	public void setUp() {
		// The activity is made and attached, not created: the game is not started.
		app = Robolectric.buildActivity(AndroidApp.class).get();
	}

	@Test
	public void readsTheMinimumVersionFromTheManifestMetaData() throws PackageManager.NameNotFoundException {
		// Reading the bundle directly shows that DeviceInfo's 52 comes from the manifest value.
		ApplicationInfo manifest = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
		assertEquals(52, manifest.metaData.getInt(KEY));
		assertEquals(52, new DeviceInfo(app).getMinCompatibleVersion());
		// A build whose manifest says 61.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putInt(KEY, 61);
		// Editing the shadow's package info changes what the next lookup returns.
		assertEquals(61, new DeviceInfo(app).getMinCompatibleVersion());
	}

	@Test
	public void fallsBackTo52WhenThePackageCannotBeRead() {
		// With the package gone, the lookup throws NameNotFoundException, which DeviceInfo must
		// absorb.
		shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
		assertEquals(52, new DeviceInfo(app).getMinCompatibleVersion());
	}
}
