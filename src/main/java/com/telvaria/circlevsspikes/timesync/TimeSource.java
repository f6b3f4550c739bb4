package com.telvaria.circlevsspikes.timesync;

import com.badlogic.gdx.utils.Array;
import com.telvaria.circlevsspikes.game.settings.GameSettings;
import com.telvaria.circlevsspikes.store.DeviceInfoProvider;

public abstract class TimeSource {

	/**
	 * Interface that observers of {@link TimeSource} synchronisation status must implement.
	 */
	public interface StatusListener {
		public abstract void onStatus (int code);
	}

	/** List of objects waiting for network sync status messages. */
	public final Array<StatusListener> observers = new Array<StatusListener>(4);
	public boolean synced;
	boolean syncing;
	/** The difference in milliseconds between this device clock and the network time. */
	long offset; // actual time = deviceTime + offset
	/** A reference to the {@link DeviceInfoProvider} we use. */
	private final DeviceInfoProvider clock;
	/** Stores the last status notification that was broadcasted. */
	private int status = -1;

	protected TimeSource (final DeviceInfoProvider clock) {
		this.clock = clock;
	}

	/** Same as {@link #isReady}. */
	public final boolean getSource () {
		return isReady();
	}

	/** @return whether this object is ready for use. */
	public abstract boolean isReady ();

	/** @return the current time in milliseconds. */
	public final long currentTime () {
		return clock.getDeviceTime() + offset;
	}

	protected final void requestSync (boolean reset) {
		if (reset) {
			notifyStatus(1228);
			if (!(synced || syncing)) {
				syncing = true;
				final SyncThread thread = new SyncThread(this, clock, GameSettings.TimeServerPrefs.loadTimeServers());
				thread.start();
			}
			return;
		} else {
			notifyStatus(405);
		}
	}

	public final void addObserver (final StatusListener listener) {
		if (observers.contains(listener, true)) {
			throw new IllegalArgumentException("Attempt to add the same observer more than once");
		}
		observers.add(listener);
		if (status > 0) {
			listener.onStatus(status);
		}
	}

	final void notifyStatus (final int code) {
		for (final StatusListener obs : observers) {
			obs.onStatus(code);
		}
		status = code;
	}
}
