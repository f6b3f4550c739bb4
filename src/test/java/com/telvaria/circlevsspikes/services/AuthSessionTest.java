/*
 * Checks that AuthSession saves a claim time under the signed-in user's id and reloads it, and
 * that it cancels when no user is signed in. setUp installs a Gdx.app whose preferences are real
 * SharedPreferences and whose posted runnables run at once, so every callback lands in reported
 * before the next assertion. tearDown clears Gdx.app after each test.
 */
package com.telvaria.circlevsspikes.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.telvaria.circlevsspikes.observer.TimedTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public final class AuthSessionTest {
	/**
	 * The time that is handed to schedule and expected back.
	 */
	private static final long CLAIM_TIME = 1600000000000L;

	/** What the task reported: "done", "progress <time>", "update <time>" or "cancel". */
	private String reported;

	@Before
	public void setUp() {
		// The game's Gdx.app as the Android backend gives it: preferences are SharedPreferences.
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class}, (proxy, method, args) -> {
			// getPreferences is backed by real SharedPreferences, so a second AuthSession sees
			// what the first one wrote; postRunnable runs its task on the spot; every other call
			// returns null.
			switch (method.getName()) {
				case "getPreferences":
					return new AndroidPreferences(RuntimeEnvironment.getApplication().getSharedPreferences((String) args[0], Context.MODE_PRIVATE));
				case "postRunnable":
					((Runnable) args[0]).run();
					return null;
				default:
					return null;
			}
		});
	}

	@After
	public void tearDown() {
		// Cleared so that no other test inherits this proxy.
		Gdx.app = null;
	}

	@Test
	public void storesTheClaimTimeAndReloadsIt() {
		AnonymousAuth auth = new AnonymousAuth();
		new AuthSession(auth).schedule(CLAIM_TIME, callback());
		assertEquals("done", reported);

		// A new session on the same auth reads the stored time back: attach reports it as an
		// update and marks the session pending.
		AuthSession reloaded = new AuthSession(auth);
		reloaded.attach(listener());
		assertEquals("update " + CLAIM_TIME, reported);
		assertTrue(reloaded.pending);
		assertEquals(CLAIM_TIME, reloaded.timestamp);
		// The long that was written is keyed by what auth.auth.d_3.a() returns.
		String uid = auth.auth.d_3.a();
		assertEquals(CLAIM_TIME, RuntimeEnvironment.getApplication().getSharedPreferences("CircleVsSpikesj", Context.MODE_PRIVATE).getLong(uid, 0L));
	}

	@Test
	public void withoutAUserHandsTheTimeBackAndCancels() {
		AnonymousAuth auth = new AnonymousAuth();
		// With no user, schedule hands the time back through onProgress instead of reporting done,
		// and attach then cancels and leaves nothing pending.
		auth.auth.d_3 = null; // signed out
		AuthSession session = new AuthSession(auth);
		session.schedule(CLAIM_TIME, callback());
		assertEquals("progress " + CLAIM_TIME, reported);
		session.attach(listener());
		assertEquals("cancel", reported);
		assertFalse(session.pending);
	}

	private TimedTask.TaskCallback callback() {
		return new TimedTask.TaskCallback() {
			@Override
			public void onDone() {
				reported = "done";
			}

			@Override
			public void onProgress(long elapsedTime) {
				reported = "progress " + elapsedTime;
			}
		};
	}

	private TimedTask.TaskListener listener() {
		return new TimedTask.TaskListener() {
			@Override
			public void onUpdate(long elapsedTime) {
				reported = "update " + elapsedTime;
			}

			@Override
			public void onCancel() {
				reported = "cancel";
			}
		};
	}
}
