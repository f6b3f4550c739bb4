/*
 * Lazily created singleton Executor that hands each command to libGDX's postRunnable, so it runs
 * on the render thread. Commands passed while Gdx.app is null are dropped without notice.
 * dispose() clears the static instance so that the next getInstance() builds a new one.
 */
package com.telvaria.circlevsspikes.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Disposable;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Disposable, Executor {
	private static MainThreadExecutor instance;

	@Override
	public void execute(Runnable command) {
		if (Gdx.app != null) {
			Gdx.app.postRunnable(command);
		}
	}

	private MainThreadExecutor() {

	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized MainThreadExecutor getInstance() {
		if (instance == null) {
			instance = new MainThreadExecutor();
		}
		return instance;
	}

	@Override
	public void dispose() {
		// Only the static slot is cleared; the object holds no other state, so references already
		// handed out still forward commands.
		instance = null;
	}

}
