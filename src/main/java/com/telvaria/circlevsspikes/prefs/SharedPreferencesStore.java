/*
 * Serves the game's Preferences calls from Android SharedPreferences. prefs is set only by
 * initCipher or dispose, so getVersion, which tries the first and falls back to the second, must
 * run before any read or write. Writes are staged in one editor made on demand and reach storage
 * only at flush. Reads go straight to prefs, so staged values are not visible to the getters until
 * then.
 */
package com.telvaria.circlevsspikes.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Base64Coder;
import com.crashlytics.android.Crashlytics;
import com.telvaria.circlevsspikes.AndroidApp;
import com.telvaria.circlevsspikes.store.TrackListBase;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;

public final class SharedPreferencesStore extends TrackListBase {
  private AndroidApp app;
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;

  public SharedPreferencesStore(AndroidApp app) {
    this.app = app;
  }

  /**
   * Returns 35 when initCipher succeeds. If it throws any Exception, the exception is sent to
   * Crashlytics, dispose switches prefs to the private file of the same name, and 17 is returned.
   */
  @Override public final int getVersion() {
    try {
      initCipher();
      return 35;

    } catch (Exception e) {
      Crashlytics.logException(e); dispose();
    }
    return 17;
  }

  /**
   * substring(2, 4) needs a key of at least four characters or it throws, and getVersion catches
   * that. prefs changes only on the last line, so a failure earlier leaves it untouched.
   */
  @Override public final void initCipher() throws NoSuchAlgorithmException, InvalidKeySpecException {
    String pass = readTrackKey();
    // the salt is decoded from part of the key itself
    com.b.a.a.a_2.c cp = com.b.a.a.a_2.a(pass, Base64Coder.encodeString(pass.substring(2, 4)));
    prefs = new com.a.a_2(app.getApplicationContext(), cp, "CircleVsSpikesc");
  }

  @Override public final void dispose() {
    prefs = app.getSharedPreferences("CircleVsSpikesc", Context.MODE_PRIVATE);
  }

  @Override public final Preferences putBoolean(String key, boolean value) { ensureEditor(); editor.putBoolean(key, value); return this; }
  @Override public final Preferences putInteger(String key, int value) { ensureEditor(); editor.putInt(key, value); return this; }
  @Override public final Preferences putLong(String key, long value) { ensureEditor(); editor.putLong(key, value); return this; }
  @Override public final Preferences putFloat(String key, float value) { ensureEditor(); editor.putFloat(key, value); return this; }
  @Override public final Preferences putString(String key, String value) { ensureEditor(); editor.putString(key, value); return this; }
  /**
   * Values of other types, such as Double, and null values match no branch and are skipped
   * silently.
   */
  @Override public final Preferences put(Map<String, ?> vals) {
    ensureEditor();
    for (Map.Entry<String, ?> entry : vals.entrySet()) {
      if (entry.getValue() instanceof Boolean) putBoolean(entry.getKey(), (Boolean)entry.getValue());
      if (entry.getValue() instanceof Integer) putInteger(entry.getKey(), (Integer)entry.getValue());
      if (entry.getValue() instanceof Long) putLong(entry.getKey(), (Long)entry.getValue());
      if (entry.getValue() instanceof String) putString(entry.getKey(), (String)entry.getValue());
      if (entry.getValue() instanceof Float) putFloat(entry.getKey(), (Float)entry.getValue());
    }
    return this;
  }
  @Override public final boolean getBoolean(String key) { return prefs.getBoolean(key, false); }
  @Override public final int getInteger(String key) { return prefs.getInt(key, 0); }
  @Override public final long getLong(String key) { return prefs.getLong(key, 0); }
  @Override public final float getFloat(String key) { return prefs.getFloat(key, 0); }
  @Override public final String getString(String key) { return prefs.getString(key, ""); }
  @Override public final boolean contains(String key) { return prefs.contains(key); }
  @Override public final boolean getBoolean(String key, boolean defValue) { return prefs.getBoolean(key, defValue); }
  @Override public final int getInteger(String key, int defValue) { return prefs.getInt(key, defValue); }
  @Override public final long getLong(String key, long defValue) { return prefs.getLong(key, defValue); }
  @Override public final float getFloat(String key, float defValue) { return prefs.getFloat(key, defValue); }
  @Override public final String getString(String key, String defValue) { return prefs.getString(key, defValue); }

  /**
   * Staged like the puts; Android applies a clear before the other staged changes, whatever order
   * they were made in.
   */
  @Override public final void clear() { ensureEditor(); editor.clear(); }
  /**
   * Staged like the puts, until flush() applies the editor.
   */
  @Override public final void remove(String key) { ensureEditor(); editor.remove(key); }
  /**
   * apply writes asynchronously; dropping the editor makes the next write open a fresh one from
   * the current prefs.
   */
  @Override public final void flush() { if (editor != null) { editor.apply(); editor = null; } }

  private void ensureEditor() { if (editor == null) editor = prefs.edit(); }
}
