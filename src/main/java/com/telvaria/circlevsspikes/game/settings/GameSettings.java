/*
 * Holds the player's settings and ad counters as fields and mirrors them to a libGDX Preferences
 * file under single-letter keys. resetPreferences seeds defaults, loadPreferences copies stored
 * values into the fields and then notifies observers, and savePreferences writes the fields back
 * and flushes, so field changes are not persisted until it runs. Observers sit in a static list
 * shared by every instance. The nested classes open other preference files for stats, a tutorial
 * flag and an ordering of time servers.
 */
package com.telvaria.circlevsspikes.game.settings;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import com.telvaria.circlevsspikes.store.ProgressSnapshot;

public final class GameSettings {
    public boolean soundEnabled;
    public float musicVolume;
    public float effectsVolume;
    public boolean vibrationEnabled;
    public boolean touchControlsEnabled;
    public boolean adFree;
    public com.telvaria.circlevsspikes.ui.LanguageManager.Language language;
    public long lastPlayTime;
    public int gamesPlayed;
    public int adLevel;
    public boolean tutorialSeen;
    /**
     * Package-private ad counters, changed directly by AdRewardController and its listeners in
     * this package.
     */
    int slowMotionAdLevel;
    int crystalAdInterval;
    int slowMotionAdInterval;
    int increasedSlowMotionAdInterval;
    int crystalBalance;
    /**
     * Static and shared by every GameSettings, so registered observers stay until clearObservers
     * runs.
     */
    private static final Array<SettingsObserver> observers = new Array<>(4);
    public final Preferences prefs;
    private com.telvaria.circlevsspikes.store.PurchaseRewards eventLogger;
    private ProgressSnapshot gameState;
    public com.telvaria.circlevsspikes.observer.ActiveListener analytics;

    public interface SettingsObserver {
        void onSettingsChanged(GameSettings source, int settingType);
    }

    /**
     * Only stores references and opens the preferences; the fields keep Java defaults until
     * loadPreferences runs.
     */
    public GameSettings(com.telvaria.circlevsspikes.store.PurchaseRewards eventLogger, ProgressSnapshot gameState, com.telvaria.circlevsspikes.observer.ActiveListener analytics) {
        this.eventLogger = eventLogger;
        this.gameState = gameState;
        this.analytics = analytics;
        this.prefs = Gdx.app.getPreferences("CircleVsSpikesa");
    }

    /** Same as {@link #resetPreferences}. */
    public void reset(boolean clearFirst) {
        resetPreferences(clearFirst);
    }

    /** Same as {@link #loadPreferences}. */
    public void load() {
        loadPreferences();
    }

    /** Same as {@link #savePreferences}. */
    public void save() {
        savePreferences();
    }

    /**
     * With clearFirst the whole file is wiped and every key gets its default; without it only the
     * "h" value is zeroed and the rest is kept. Either way the change is flushed.
     */
    public void resetPreferences(boolean clearFirst) {
        if (clearFirst) {
            this.prefs.clear();
        }
        Preferences preferences = this.prefs;
        if (clearFirst) {
            preferences.putBoolean("a", false);
            preferences.putFloat("c", 0.6f);
            preferences.putFloat("b", 0.6f);
            preferences.putBoolean("d", false);
            preferences.putBoolean("e", false);
            preferences.putBoolean("f", true);
            preferences.putString("g", com.telvaria.circlevsspikes.ui.LanguageManager.detectLanguage().name());
            preferences.putInteger("i", 0);
            preferences.putInteger("j", 0);
            // Default intervals 3, 3 and 13 for the ad listeners, which keep them at or above 3, 3
            // and 11.
            preferences.putInteger("k", 3);
            preferences.putInteger("l", 3);
            preferences.putInteger("m", 13);
            preferences.putInteger("n", 0);
            preferences.putInteger("o", 0);
            preferences.putBoolean("q", true);
        }
        preferences.putLong("h", 0L);
        preferences.flush();
    }

    /**
     * Keys missing from the file read as false or zero, so loading before any reset yields zero
     * intervals and a zero balance. Observers get 120 and then 3100, only after every field is
     * set.
     */
    public void loadPreferences() {
        Preferences preferences = this.prefs;
        soundEnabled = preferences.getBoolean("a");
        // musicVolume pairs with "c" and effectsVolume with "b"; savePreferences and
        // resetPreferences use the same pairing, so a change must touch all three.
        musicVolume = preferences.getFloat("c");
        effectsVolume = preferences.getFloat("b");
        vibrationEnabled = preferences.getBoolean("d");
        touchControlsEnabled = preferences.getBoolean("e");
        adFree = preferences.getBoolean("f");
        String languageCode = preferences.getString("g");
        language = com.telvaria.circlevsspikes.ui.LanguageManager.fromCode(languageCode);
        lastPlayTime = preferences.getLong("h");
        gamesPlayed = preferences.getInteger("i");
        slowMotionAdLevel = preferences.getInteger("j");
        crystalAdInterval = preferences.getInteger("k");
        slowMotionAdInterval = preferences.getInteger("l");
        increasedSlowMotionAdInterval = preferences.getInteger("m");
        crystalBalance = preferences.getInteger("n");
        adLevel = preferences.getInteger("o");
        tutorialSeen = preferences.getBoolean("q");
        notifyObservers(120);
        notifyObservers(3100);
    }

    public void savePreferences() {
        Preferences preferences = this.prefs;
        preferences.putBoolean("a", soundEnabled);
        preferences.putFloat("c", musicVolume);
        preferences.putFloat("b", effectsVolume);
        preferences.putBoolean("d", vibrationEnabled);
        preferences.putBoolean("e", touchControlsEnabled);
        preferences.putBoolean("f", adFree);
        // language must be non-null here, since name() on null throws.
        preferences.putString("g", language.name());
        preferences.putLong("h", lastPlayTime);
        preferences.putInteger("i", gamesPlayed);
        preferences.putInteger("j", slowMotionAdLevel);
        preferences.putInteger("k", crystalAdInterval);
        preferences.putInteger("l", slowMotionAdInterval);
        preferences.putInteger("m", increasedSlowMotionAdInterval);
        preferences.putInteger("n", crystalBalance);
        preferences.putInteger("o", adLevel);
        preferences.putBoolean("q", tutorialSeen);
        preferences.flush();
    }

    public boolean isAutoRestartEnabled() {
        // True only when the "a" flag is set and the progress snapshot is not complete.
        return soundEnabled && !gameState.isComplete();
    }

    public void setTouchControlsEnabled(boolean enabled) {
        // Forwards to the logger only on an actual change, so repeated calls with the same value
        // do nothing.
        if (this.touchControlsEnabled != enabled) {
            this.touchControlsEnabled = enabled;
            this.eventLogger.setMusicEnabled(enabled);
        }
    }

    public void setAdFree(boolean enabled) {
        // Unlike the touch setter, this notifies observers with 3100 even when the value does not
        // change.
        this.adFree = enabled;
        notifyObservers(3100);
    }

    public static void addObserver(SettingsObserver observer) {
        // Duplicates are found by identity, not equals, and rejected with an exception.
        if (observers.contains(observer, true)) {
            throw new IllegalArgumentException("Attempt to add the same observer more than once");
        }
        observers.add(observer);
    }

    public static void clearObservers() {
        observers.clear();
    }

    public void notifyObservers(int eventType) {
        // Observers run in the order they were added, each receiving this instance and the event
        // type.
        for (SettingsObserver observer : observers) {
            observer.onSettingsChanged(this, eventType);
        }
    }
    
    public static final class StatsPrefs {
        public static Preferences openStatsPrefs() {
            return Gdx.app.getPreferences("CircleVsSpikesg");
        }
    }
    
    public static final class AdPrefs {
        public static boolean isTutorialDone() {
            Preferences prefs = openAdPrefs();
            // Checks contains first, so a missing key counts as not done.
            return prefs.contains("a") && prefs.getBoolean("a");
        }

        public static Preferences openAdPrefs() {
            return Gdx.app.getPreferences("CircleVsSpikesi");
        }
    }

    public static final class TimeServerPrefs {
        /**
         * Saved entries are indices into this array, not host names.
         */
        public static final String[] SERVERS = {"pool.ntp.org", "time.nist.gov", "time.google.com"};

        public static void resetTimeServers() {
            Preferences prefs = openTimeServerPrefs();
            // Default order is simply 0, 1, 2.
            prefs.putInteger("a", 0);
            prefs.putInteger("b", 1);
            prefs.putInteger("c", 2);
            prefs.flush();
        }

        public static int[] loadTimeServers() {
            // Reads exactly three entries; if reading throws it falls back to 0, 1, 2, while a
            // missing key just reads as 0.
            int[] servers = new int[SERVERS.length];
            try {
                Preferences prefs = openTimeServerPrefs();
                servers[0] = prefs.getInteger("a");
                servers[1] = prefs.getInteger("b");
                servers[2] = prefs.getInteger("c");
            } catch (Exception e) {
                for (int i = 0; i < SERVERS.length; i++) {
                    servers[i] = i;
                }
            }
            return servers;
        }

        public static void saveTimeServers(int[] servers) {
            Preferences prefs = openTimeServerPrefs();
            // Clears the file, then writes the first three entries of the given array, so it must
            // hold at least three.
            prefs.clear();
            prefs.putInteger("a", servers[0]);
            prefs.putInteger("b", servers[1]);
            prefs.putInteger("c", servers[2]);
            prefs.flush();
        }

        private static Preferences openTimeServerPrefs() {
            return Gdx.app.getPreferences("CircleVsSpikesf");
        }

        public static void noOp() {
        }
    }
}
