package com.telvaria.circlevsspikes.store;

/**
 * Platform data about the device and the app build: names and versions, the minimum compatible
 * version code, and a clock that counts from boot.
 */
public interface DeviceInfoProvider {

	String getManufacturer();

	String getModel();

	String getOsVersion();

	String getAppName();

	int getMinCompatibleVersion();

	/** Milliseconds since boot; changes to the wall clock do not affect it. */
	long getElapsedRealtime();

	String getVersionName();

	String getStoreName();

	/** Same as {@link #getMinCompatibleVersion}. */
	default int getVersionCode() {
		return getMinCompatibleVersion();
	}

	/** Same as {@link #getElapsedRealtime}. */
	default long getTimestamp() {
		return getElapsedRealtime();
	}

	/** Same as {@link #getElapsedRealtime}. */
	default long getDeviceTime() {
		return getElapsedRealtime();
	}

	/** Same as {@link #getElapsedRealtime}. */
	default long currentTime() {
		return getElapsedRealtime();
	}

	/** Whether the app runs as a desktop application (no auto-restart option there). */
	default boolean isDesktop() {
		return com.badlogic.gdx.Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.Desktop;
	}

	/** Whether the device is an emulator, read from its model and manufacturer names. */
	default boolean isSimulator() {
		String model = getModel();
		String maker = getManufacturer();
		return model != null && (model.contains("Emulator") || model.contains("Android SDK built for")
				|| model.startsWith("sdk_gphone")) || maker != null && maker.contains("Genymotion");
	}
}
