/*
 * Exercises SharedPreferencesStore, a Preferences-style store over Android shared preferences, on
 * an activity that is built but not created. Most tests use openPlain, where dispose switches the
 * store to the plain file. The two secure-store tests replace Gdx.files with a proxy that serves
 * only the "tracklist" asset, and getVersion reports which store opened: 35 for the secure one, 17
 * for the plain fallback. tearDown clears Gdx.files so the proxy cannot reach later tests.
 */
package com.telvaria.circlevsspikes.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.telvaria.circlevsspikes.AndroidApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public final class SharedPreferencesStoreTest {
	private AndroidApp app;

	@Before
	public void setUp() {
		app = Robolectric.buildActivity(AndroidApp.class).get();
	}

	@After
	public void tearDown() {
		Gdx.files = null;
	}

	@Test
	public void keepsAndReloadsValues() {
		SharedPreferencesStore store = openPlain();
		// The puts chain because each returns the store; 1L << 40 is outside int range, so it
		// shows that longs are not cut to 32 bits.
		store.putBoolean("z", true).putInteger("i", 7).putLong("l", 1L << 40).putFloat("f", 2.5f).putString("s", "text");
		store.flush();
		// A second instance can only see the values if flush wrote them to the file.
		SharedPreferencesStore reloaded = openPlain();
		assertTrue(reloaded.getBoolean("z"));
		assertEquals(7, reloaded.getInteger("i"));
		assertEquals(1L << 40, reloaded.getLong("l"));
		assertEquals(2.5f, reloaded.getFloat("f"), 0f);
		assertEquals("text", reloaded.getString("s"));
	}

	@Test
	public void readsMissingKeysAsEmptyOrAsTheDefaultGiven() {
		SharedPreferencesStore store = openPlain();
		assertFalse(store.contains("x"));
		assertFalse(store.getBoolean("x"));
		// Without a default, a missing key reads as false, 0 or the empty string.
		assertEquals(0, store.getInteger("x"));
		assertEquals("", store.getString("x"));
		assertEquals(9, store.getInteger("x", 9));
		assertEquals("d", store.getString("x", "d"));
	}

	@Test
	public void clearAndRemoveWaitForFlush() {
		SharedPreferencesStore store = openPlain();
		store.putInteger("a", 1).putInteger("b", 2);
		store.flush();
		store.remove("a");
		// remove is only staged, so the key is still there until flush.
		assertTrue(store.contains("a"));
		store.flush();
		assertFalse(store.contains("a"));
		store.clear();
		// clear behaves the same way: b survives until the next flush.
		assertTrue(store.contains("b"));
		store.flush();
		assertFalse(store.contains("b"));
	}

	@Test
	public void opensTheSecureStoreWithTheTracklistKey() {
		// A 16-character key is accepted and opens the secure store.
		tracklist("0123456789abcdef");
		SharedPreferencesStore store = new SharedPreferencesStore(app);
		assertEquals(35, store.getVersion());
		store.putInteger("k", 5);
		store.flush();
		assertEquals(5, store.getInteger("k"));
		// The secure store's stand-in keeps its values in the file of that name.
		assertEquals(5, app.getSharedPreferences("CircleVsSpikesc", Context.MODE_PRIVATE).getInt("k", 0));
	}

	@Test
	public void fallsBackToThePlainStoreWhenTheKeyCannotBeRead() {
		// Too short a key sends the store to the plain fallback, which writes to the same file
		// name.
		tracklist("short");
		SharedPreferencesStore store = new SharedPreferencesStore(app);
		assertEquals(17, store.getVersion());
		store.putInteger("k", 6);
		store.flush();
		assertEquals(6, app.getSharedPreferences("CircleVsSpikesc", Context.MODE_PRIVATE).getInt("k", 0));
	}

	/** dispose() swaps in the plain preferences file, as GameContext does for status 17. */
	private SharedPreferencesStore openPlain() {
		SharedPreferencesStore store = new SharedPreferencesStore(app);
		store.dispose();
		return store;
	}

	/** Makes Gdx.files answer the asset "tracklist" with the given text. */
	private static void tracklist(final String text) {
		// Only readString is overridden, so no real file is opened.
		final FileHandle handle = new FileHandle("tracklist") {
			@Override
			public String readString() {
				return text;
			}
		};
		// Any other Files call throws and names the method, so an unexpected file access fails the
		// test.
		Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class}, (proxy, method, args) -> {
			if (method.getName().equals("internal") && "tracklist".equals(args[0])) return handle;
			throw new UnsupportedOperationException(method.getName());
		});
	}
}
