package com.telvaria.circlevsspikes.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.telvaria.circlevsspikes.observer.TimedTask;

/**
 * Keeps the time of the last gift claim of the anonymous user, under the user's id, in the
 * preferences file CircleVsSpikesj (the Android SharedPreferences of that name on the device).
 * Without a signed-in user nothing is read or written, and the callers are told so.
 */
public final class AuthSession extends TimedTask<AnonymousAuth> {

	public AuthSession(AnonymousAuth auth) {
		super(auth);
	}

	/**
	 * Stores time as the last claim. Without a user, onProgress hands the time back so that the
	 * caller keeps it for a later try.
	 */
	@Override
	public void execute(long time, TaskCallback callback) {
		if (!target.isActive()) {
			callback.onProgress(time);
			return;
		}
		Preferences prefs = openPrefs();
		prefs.putLong(target.auth.d_3.a(), time);
		prefs.flush();
		callback.onDone();
	}

	/**
	 * Loads the last claim time (0 when the user has never claimed), keeps it as the timestamp and
	 * passes it on. Without a user the listener is cancelled.
	 */
	@Override
	public void attach(TaskListener listener) {
		if (!target.isActive()) {
			listener.onCancel();
			return;
		}
		long time = openPrefs().getLong(target.auth.d_3.a(), 0L);
		setTimestamp(time);
		listener.onUpdate(time);
	}

	private static Preferences openPrefs() {
		return Gdx.app.getPreferences("CircleVsSpikesj");
	}
}
