package com.telvaria.circlevsspikes.observer;

import com.badlogic.gdx.utils.Array;
import com.telvaria.circlevsspikes.timesync.TimeSource;

public abstract class EventSource implements TimeSource.StatusListener {

	/** Interface that observers of {@link EventSource} events must implement. */
	public interface EventListener {

		public abstract void onEvent (int eventCode);
	}

	public final Array<EventListener> listeners = new Array<EventListener>(2);
	public int lastEvent = -1;

	@Override
	public final void onStatus (final int code) {
		if (code == 1228) {
			onReady();
		}
	}

	/** Returns whether this instance is active. */
	public abstract boolean isActive ();

	/** Callback that is called when the time source broadcasts status code 1228. */
	public abstract void onReady ();

	protected final void notifyListeners () {
		for (final EventListener target : listeners) {
			target.onEvent(24700);
		}
		lastEvent = 24700;
	}
}
