/*
 * Stands in for the libGDX application in Robolectric unit tests. install replaces Gdx.app with a
 * proxy whose preferences sit on the test's SharedPreferences, and TrackList opens its preferences
 * through that Gdx.app, so install must run before a TrackList is built. newLevel makes a
 * LevelData through its no-argument constructor, with no level file read.
 */
package com.telvaria.circlevsspikes;

import android.content.Context;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.store.TrackListBase;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * For unit tests under Robolectric: a Gdx.app whose preferences are libGDX's AndroidPreferences over
 * the test's SharedPreferences and which runs posted runnables at once; a track list store over the
 * same preferences; bare levels.
 */
public final class GdxTestApp {
	private GdxTestApp() {
	}

	/** Sets Gdx.app for the current test. */
	public static void install() {
		final Context context = RuntimeEnvironment.getApplication();
		// A dynamic proxy answers every Application method by its name; only the three cases below
		// do work, so a call such as getGraphics yields null.
		Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[]{Application.class}, (p, m, a) -> {
			switch (m.getName()) {
				case "getPreferences":
					// Each call wraps a new AndroidPreferences, but Android keeps one
					// SharedPreferences per name, so two calls with the same name see the same
					// values.
					return new AndroidPreferences(context.getSharedPreferences((String) a[0], Context.MODE_PRIVATE));
				case "postRunnable":
					((Runnable) a[0]).run();
					return null;
				case "getType":
					return Application.ApplicationType.Android;
				default:
					// Every other method returns the zero of its primitive return type, or null
					// for object and void returns.
					return defaultValue(m.getReturnType());
			}
		});
	}

	/** A level as loadLevel makes it, before any level file is read. */
	public static LevelData newLevel() {
		try {
			// The constructor is not public, hence setAccessible; any reflective failure comes out
			// as an IllegalStateException.
			Constructor<LevelData> constructor = LevelData.class.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == long.class) return 0L;
		if (type == float.class) return 0f;
		return null;
	}

	/** The secure store without its cipher: plain preferences of the given name. */
	public static final class TrackList extends TrackListBase {
		private final Preferences prefs;

		public TrackList(String name) {
			// This reads Gdx.app, so install must already have run for the current test.
			prefs = Gdx.app.getPreferences(name);
		}

		/**
		 * There is no cipher here, so values are stored and read as written.
		 */
		@Override public void initCipher() { }
		@Override public int getVersion() { return 35; }
		@Override public void dispose() { }
		/**
		 * Each setter writes through and returns this wrapper, so chained puts and the final flush
		 * stay on the same store.
		 */
		@Override public Preferences putBoolean(String key, boolean val) { prefs.putBoolean(key, val); return this; }
		@Override public Preferences putInteger(String key, int val) { prefs.putInteger(key, val); return this; }
		@Override public Preferences putLong(String key, long val) { prefs.putLong(key, val); return this; }
		@Override public Preferences putFloat(String key, float val) { prefs.putFloat(key, val); return this; }
		@Override public Preferences putString(String key, String val) { prefs.putString(key, val); return this; }
		@Override public Preferences put(Map<String, ?> vals) { prefs.put(vals); return this; }
		@Override public boolean getBoolean(String key) { return prefs.getBoolean(key); }
		@Override public int getInteger(String key) { return prefs.getInteger(key); }
		@Override public long getLong(String key) { return prefs.getLong(key); }
		@Override public float getFloat(String key) { return prefs.getFloat(key); }
		@Override public String getString(String key) { return prefs.getString(key); }
		@Override public boolean getBoolean(String key, boolean defValue) { return prefs.getBoolean(key, defValue); }
		@Override public int getInteger(String key, int defValue) { return prefs.getInteger(key, defValue); }
		@Override public long getLong(String key, long defValue) { return prefs.getLong(key, defValue); }
		@Override public float getFloat(String key, float defValue) { return prefs.getFloat(key, defValue); }
		@Override public String getString(String key, String defValue) { return prefs.getString(key, defValue); }
		@Override public boolean contains(String key) { return prefs.contains(key); }
		@Override public void clear() { prefs.clear(); }
		@Override public void remove(String key) { prefs.remove(key); }
		/**
		 * Writes reach the underlying preferences only when flush is passed on to them, as in the
		 * game.
		 */
		@Override public void flush() { prefs.flush(); }
	}
}
