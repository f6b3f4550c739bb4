package com.telvaria.circlevsspikes.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.n;
import com.badlogic.gdx.utils.c;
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
   * Returns 35 when the encrypted store opens. On any failure it logs, falls back to the plain
   * preferences file of the same name and returns 17, so callers can tell which store is active.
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
   * substring(2, 4) needs a key of at least four characters. A shorter key throws, which
   * getVersion catches and answers with the plain store.
   */
  @Override public final void initCipher() throws NoSuchAlgorithmException, InvalidKeySpecException {
    String pass = readTrackKey();
    // the salt is decoded from part of the key itself
    com.b.a.a.a_2.c cp = com.b.a.a.a_2.a(pass, c.a(pass.substring(2, 4)));
    prefs = new com.a.a_2(app.getApplicationContext(), cp, "CircleVsSpikesc");
  }

  /**
   * This releases nothing. It swaps in the unencrypted private file named CircleVsSpikesc, so
   * reads keep working after a cipher failure.
   */
  @Override public final void dispose() {
    prefs = app.getSharedPreferences("CircleVsSpikesc", Context.MODE_PRIVATE);
  }

  @Override public final n a(String key, boolean value) { ensureEditor(); editor.putBoolean(key, value); return this; }
  @Override public final n a(String key, int value) { ensureEditor(); editor.putInt(key, value); return this; }
  @Override public final n a(String key, long value) { ensureEditor(); editor.putLong(key, value); return this; }
  @Override public final n a(String key, float value) { ensureEditor(); editor.putFloat(key, value); return this; }
  @Override public final n a(String key, String value) { ensureEditor(); editor.putString(key, value); return this; }
  /**
   * Only Boolean, Integer, Long, String and Float values are written. Entries of any other type,
   * and null values, are skipped without error.
   */
  @Override public final n a(Map<String, ?> vals) {
    ensureEditor();
    for (Map.Entry<String, ?> entry : vals.entrySet()) {
      if (entry.getValue() instanceof Boolean) a(entry.getKey(), (boolean)(Boolean)entry.getValue());
      if (entry.getValue() instanceof Integer) a(entry.getKey(), (int)(Integer)entry.getValue());
      if (entry.getValue() instanceof Long) a(entry.getKey(), (long)(Long)entry.getValue());
      if (entry.getValue() instanceof String) a(entry.getKey(), (String)entry.getValue());
      if (entry.getValue() instanceof Float) a(entry.getKey(), (float)(Float)entry.getValue());
    }
    return this;
  }
  /**
   * Missing keys read as false, 0 or the empty string, the same as a stored default. Use f(key) to
   * tell them apart.
   */
  @Override public final boolean a(String key) { return prefs.getBoolean(key, false); }
  @Override public final int b(String key) { return prefs.getInt(key, 0); }
  @Override public final long c(String key) { return prefs.getLong(key, 0); }
  @Override public final float d(String key) { return prefs.getFloat(key, 0); }
  @Override public final String e(String key) { return prefs.getString(key, ""); }
  @Override public final boolean f(String key) { return prefs.contains(key); }

  /**
   * The clear is only staged. Nothing is removed until c() applies the editor.
   */
  @Override public final void b() { ensureEditor(); editor.clear(); }
  /**
   * apply() writes asynchronously. Dropping the editor makes the next put open a fresh one, and
   * with no pending edits this does nothing.
   */
  @Override public final void c() { if (editor != null) { editor.apply(); editor = null; } }

  /**
   * One editor collects every put and clear until c() runs.
   */
  private void ensureEditor() { if (editor == null) editor = prefs.edit(); }
}
