package com.telvaria.circlevsspikes.highscore;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.iap.VirtualIapReward;
import com.telvaria.circlevsspikes.store.DeviceInfoProvider;
import com.telvaria.circlevsspikes.store.PurchaseRewards;
import com.telvaria.circlevsspikes.store.TrackListBase;
import com.telvaria.circlevsspikes.achievements.AchievementManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the score management.
 */
public final class ScoreBoard implements LevelData.LevelObserver {

    private static final int[] levelThresholds = {
        // collective star goals needed for each world
        0, 20,     40,     65,     90
    };
    public static final int[] pointValues = {
        0, 500, 600, 700, 800
    };
    public static final Array<String> levelNames = new Array<>(31); // the names of the levels, index 0 is empty

    private final DeviceInfoProvider game; // stores a reference to the game
    public final Array<ScoreBoardObserver> listeners; // local listeners from this ScoreBoard
    public final ScorePersistence persistence;
    public final Preferences statsStore; // reference to the stats store
    private final Preferences recordStore; // reference to the record keeper store
    public final Array<VirtualIapReward> entries;
    public final PurchaseRewards settings;
    public final SessionSaver sessionSaver;
    public int unlockCount = 0;

    public ScoreBoard(DeviceInfoProvider clock, TrackListBase trackList, PurchaseRewards purchaseRewards) {
        levelNames.add(""); // levelNames[0] is empty
        for (int i = 1; i <= 30; i++) { // valid level names start from 1 until 30
            levelNames.add((i) + ""); // names as a String: "1" thru "30"
        }
        listeners = new Array<ScoreBoardObserver>(8);
        game = clock; // assigns the reference to our game
        settings = purchaseRewards; // assigns reference to our settings store object
        statsStore = Gdx.app.getPreferences("CircleVsSpikesb"); // creates stats store
        persistence = new ScorePersistence(trackList);
        recordStore = Gdx.app.getPreferences("CircleVsSpikesh"); // keeps per-level counters
        entries = new Array<>();
        entries.add(new VirtualIapReward(0, 100));
        entries.add(new VirtualIapReward(1, 100));
        entries.add(new VirtualIapReward(2, 200));
        entries.add(new VirtualIapReward(3, 200));
        entries.add(new VirtualIapReward(4, 200));
        entries.add(new VirtualIapReward(5, 400));
        entries.add(new VirtualIapReward(6, 400));
        entries.add(new VirtualIapReward(7, 400));
        entries.add(new VirtualIapReward(8, 600));
        entries.add(new VirtualIapReward(9, 600));
        entries.add(new VirtualIapReward(10, 600));
        entries.add(new VirtualIapReward(11, 800));
        entries.add(new VirtualIapReward(12, 800));
        entries.add(new VirtualIapReward(13, 800));
        entries.add(new VirtualIapReward(14, 1000));
        entries.add(new VirtualIapReward(15, 1000));
        entries.add(new VirtualIapReward(16, 1000));
        entries.add(new VirtualIapReward(17, 1600));
        entries.add(new VirtualIapReward(18, 1600));
        sessionSaver = new SessionSaver();
    }

    public final void save(boolean isCreating) {
        if (isCreating) {
            statsStore.clear();
            recordStore.clear();
        }
        for (int x = 1; x <= 10; x++) {
            statsStore.putInteger(levelNames.get(x), 3);
            statsStore.putInteger((x) + "", 0);
            statsStore.putInteger((x) + "", 0);
        }
        for (int s = 11; s <= 30; s++) {
            String key = levelNames.get(s);
            if (isCreating) {
                statsStore.putInteger(key, 8);
            } else if (statsStore.getInteger(key) == 6) {
                statsStore.putInteger(key, 3);
            }
            statsStore.putInteger(s + "", 0);
            statsStore.putInteger(s + "", 0);
        }
        if (isCreating) {
            statsStore.putInteger("", 2);
            for (int i = 1; i < 3; i++) {
                statsStore.putInteger(i + "", 7);
            }
            statsStore.putInteger("", 0);
            // initializes record store
            for (int s = 1; s <= 30; s++) {
                recordStore.putInteger(levelNames.get(s), 0); // leaves all records set at 0
            }
            recordStore.flush();
        }
        statsStore.flush(); // flushes data back to persistence
        persistence.write(isCreating, entries);
        sessionSaver.prefs.clear();
        sessionSaver.prefs.flush();
    }

    public final void load() {
        persistence.bestScore = persistence.prefs.getInteger("");
        persistence.bestCount = persistence.prefs.getInteger("");
    }

    /** Same as {@link #save(boolean)}. */
    public final void reset(boolean isCreating) {
        save(isCreating);
    }

    /** Same as {@link #persist()}. */
    public final void save() {
        persist();
    }

    public final void persist() {
        persistence.prefs.putInteger("", persistence.bestScore);
        persistence.prefs.putInteger("", persistence.bestCount);
        persistence.prefs.flush(); // writes the preferences
    }

    /**
     * Increases the score by the specified amount of points.
     * @param points The amount of points to add to our current score.
     */
    public final void addScore(int points) {
        final Preferences prefs = persistence.prefs;
        final int totalPoints = prefs.getInteger("") + points;
        prefs.putInteger("", totalPoints);
        prefs.flush();
        // notifies observers
        for (ScoreBoardObserver sto : listeners) { sto.onScoreAdded(points,totalPoints); }
    }

    /**
     * Toogle game sound.
     * @param on The status of the game sound.
     */
    public final void setSoundOn(boolean on) {
        final Preferences prefs = persistence.prefs;
        final boolean soundOn = (prefs.getInteger("") == 4720);
        if ((on && soundOn) || !(on || soundOn)) { return; }
        prefs.putInteger("", (on) ? 4720 : 544);
        prefs.flush();
        // notifies observers about the new sound state
        for (ScoreBoardObserver sto : listeners) { sto.onSoundToggled(on); }
    }

    /**
     * Increases the number of coins by the specified amount.
     * @param coins The number of coins to add.
     */
    public final void addCoins(int coins) {
        final Preferences prefs = persistence.prefs;
        final int newCoins = prefs.getInteger("") + coins;
        prefs.putInteger("", newCoins);
        prefs.flush();
        // notifies observers about the new coin amount
        for (ScoreBoardObserver sto : listeners) { sto.onCoinsAdded(coins,newCoins); }
    }

    @Override
    public final void onEvent(int eventType, LevelData state) {
        switch (eventType) {
            case 4:
            case 12: {
                String key = levelNames.get(state.levelNumber); // needed here to store the record later
                recordStore.putInteger(key, recordStore.getInteger(key) + 1);
                recordStore.flush();
                break;
            }
            case 10: {
                final int levelNumber = state.levelNumber;
                final int coinCount = state.bonus;
                final int timeTaken = state.startFrame;
                final float ratio = (float) timeTaken / state.stars;
                final int score = (int) ((1.0F + (coinCount * 0.30F)) * 1000.0F * ratio);
                float starGoal3; // the ratio needed to get three stars
                float starGoal2; // the ratio needed to get two stars
                if (levelNumber < 6) {
                    starGoal3 = 0.46999F;
                    starGoal2 = 0.31999F;
                } else if (levelNumber < 11) {
                    starGoal3 = 0.54999F;
                    starGoal2 = 0.42999F;
                } else if (levelNumber < 16) {
                    starGoal3 = 0.64999F;
                    starGoal2 = 0.51999F;
                } else {
                    starGoal3 = 0.74999F;
                    starGoal2 = 0.59999F;
                }
                int stars = 1; // at least one star
                if (ratio > starGoal3) {
                    stars = 3;
                } else if (ratio > starGoal2) {
                    stars = 2;
                }
                final String key = levelNames.get(levelNumber);
                final int oldBest = statsStore.getInteger("" + levelNumber);
                final int oldStars = statsStore.getInteger("" + levelNumber);
                final Preferences prefs = persistence.prefs;
                int totalScore = prefs.getInteger("");
                int totalStars = prefs.getInteger("");
                int unlockCount = prefs.getInteger("");
                int totalCoins = prefs.getInteger("");
                final boolean attemptWrite = score <= oldBest && stars <= oldStars;
                int coinBalance = applyResult(state, attemptWrite, false);
                if (!attemptWrite) {
                    // updates player stats in storage
                    if (score > oldBest) {
                        statsStore.putInteger("" + levelNumber, score);
                        totalScore += score - oldBest;
                    }
                    prefs.putInteger("", totalScore);
                    if (stars > oldStars) {
                        final String keyStars = "" + levelNumber;
                        statsStore.putInteger(keyStars, stars);
                        final int extraStars = stars - oldStars; // let's add new stars only
                        totalStars += extraStars; // updates player's total stars in prefs
                        prefs.putInteger("", totalStars); // stores the new stars that we have got now
                        if (statsStore.getInteger(key) != 6) {
                            statsStore.putInteger(key, 6);
                            unlockCount++;
                            prefs.putInteger("", unlockCount);
                            this.unlockCount = unlockCount;
                        }
                        // coins for every newly earned star
                        int extraCoins = 0;
                        for (int i = oldStars; i < stars; i++) {
                            extraCoins += (coinCount + 4) * (i + 1);
                        }
                        totalCoins += extraCoins;
                        prefs.putInteger("", totalCoins);
                        int i = 0;
                        while (i < 3) {
                            if (statsStore.getInteger((i) + "") != 2 && totalStars >= levelThresholds[i]) {
                                statsStore.putInteger((i) + "", 2);
                                // sets the ten levels of this world to state 3
                                final int max = (i * 10) + 11;
                                for (int s = (i * 10) + 1; s < max; s++) {
                                    final String nextKey = levelNames.get(s);
                                    statsStore.putInteger(nextKey, 3);
                                }
                            }
                            i++;
                        }
                    }
                    statsStore.flush(); // saves new state in storage
                    prefs.flush();
                }
                // notifies observers about the update
                for (ScoreBoardObserver sto : listeners) {
                    sto.onScoreChanged(levelNumber, timeTaken, this,
                            recordStore.getInteger(key), oldStars, stars, oldBest, score, coinCount, totalScore, totalStars,
                            totalCoins, unlockCount, coinBalance);
                }
                break;
            }
            case 9:
            case 11:
            case 17: {
                applyResult(state, true, true);
                break;
            }
        }
    }

    /**
     * Subtracts the state's step index from the player's coins.
     * @param state Game state reference.
     * @param flush Whether to flush the preferences after the change.
     * @param notifyObservers Whether to notify the observers about the change.
     * @return The current number of coins available to the player.
     */
    private int applyResult(LevelData state, boolean flush, boolean notifyObservers) {
        final int applyStars = state.stepIndex;
        int currentCoins = persistence.prefs.getInteger("");
        if (applyStars > 0) {
            currentCoins = Math.max(currentCoins - applyStars, 0);
            persistence.prefs.putInteger("", currentCoins);
            if (flush) { persistence.prefs.flush(); }
            if (notifyObservers) {
                // notifies observers about the change in coin earnings
                for (ScoreBoardObserver sto : listeners) { sto.onStarsChanged(currentCoins); }
            }
        }
        return currentCoins;
    }

    public static int getThreshold(int world) {
        return levelThresholds[world];
    }

    public static int getPointValue(int world) {
        return pointValues[world];
    }

    /**
     * Adds an observer of this {@link ScoreBoard} that will receive status updates.
     * @param obs The new {@link ScoreBoardObserver}.
     */
    public final void addObserver(ScoreBoardObserver obs) {
        if (listeners.contains(obs, true)) {
            throw new IllegalArgumentException("Attempt to add the same observer more than once");
        }
        listeners.add(obs); // adds observer to our observers list
    }

    /** Returns the amount of stars the player has got in a setup. */
    public final int getStars(int levelNumber) {
        return statsStore.getInteger(levelNames.get(levelNumber));
    }

    /** Returns the number of coins that the player currently has. */
    public final int getGems() {
        return persistence.prefs.getInteger("");
    }

    public static int computeBonus(int bonusItems, int targetStars) {
        return (bonusItems + 1) * (targetStars + 4);
    }

    /** Creates a Snapshot of the current state. */
    public final Snapshot createSnapshot() {
        final Snapshot snap = new Snapshot();
        snap.stats = statsStore.get();
        final ScorePersistence player = persistence;
        final Array<VirtualIapReward> settings = entries;
        final HashMap<String, Object> map = new HashMap<>();
        map.put("", player.prefs.getInteger(""));
        map.put("", player.prefs.getInteger(""));
        map.put("", player.prefs.getInteger(""));
        map.put("", player.prefs.getInteger(""));
        map.put("", player.prefs.getInteger(""));
        map.put("", player.prefs.getInteger(""));
        map.put("", player.prefs.getInteger(""));
        map.put("", player.prefs.getInteger(""));
        for (VirtualIapReward setting : settings) {
            String key = "" + setting.rewardType;
            map.put(key, player.prefs.getInteger(key));
        }
        snap.scores = map;
        snap.timestamp = com.badlogic.gdx.utils.TimeUtils.millis();
        snap.label = game.getModel();
        snap.version = 52;
        snap.seed = game.getMinCompatibleVersion();
        return snap;
    }

    public static final class SessionSaver implements AchievementManager.LongCallback {

        public final Preferences prefs = Gdx.app.getPreferences("CircleVsSpikese"); // stores the last received value

        SessionSaver() {
        }

        /** Same as {@link #onSaved}. */
        public final void saveTimestamp (final long value) {
            onSaved(value);
        }

        @Override
        public final void onSaved (final long value) {
            prefs.putLong("", value);
            prefs.flush(); // writes the preferences
        }
    }

    /**
     * Degenerate class for storing a snapshot of the current {@link ScoreBoard}, for persistence to disk and restoring upon
     * signin.
     **/
    public final static class Snapshot {

        public int seed, version;
        String label;
        public long timestamp;
        public Map<String, ?> stats;
        public HashMap<String, ?> scores;

        Snapshot() {
        }

        public static Json jsonMapper () {
            final Json mapper = new Json();
            mapper.setOutputType(JsonWriter.OutputType.minimal);
            mapper.setTypeName("^");
            mapper.addClassTag("", HashMap.class);
            mapper.addClassTag("", Integer.class);
            mapper.addClassTag("", Float.class);
            mapper.addClassTag("", Boolean.class);
            mapper.addClassTag("", Long.class);
            mapper.addClassTag("", String.class);
            return mapper;
        }

        public static Snapshot parse(final String progress) {
            return jsonMapper().fromJson(Snapshot.class, progress);
        }

        @Override
        public final boolean equals (final Object obj) {

            // basic checks
            if (!(obj instanceof Snapshot)) {
                return false;
            }
            final Snapshot o = (Snapshot)obj;
            if (stats.size() != o.stats.size()) {
                return false;
            }
            if (scores.size() != o.scores.size()) {
                return false;
            }

            // compares scores data
            for (String key : scores.keySet()) {
                if (!scores.get(key).equals(o.scores.get(key))) {
                    final Object a = scores.get(key);
                    final Object b = o.scores.get(key);
                    return false;
                }
            }
            for (String key : stats.keySet()) {
                if (!stats.get(key).equals(o.stats.get(key))) {
                    final Object a = stats.get(key);
                    final Object b = o.stats.get(key);
                    return false;
                }
            }
            
            // if we reach here, we passed all checks successfully
            return true;
        }

        public final void render (final Label label, final I18NBundle bundle, final String name, final long selectedTime) {
            label.setText(bundle.format(
                        "snapshot",
                        scores.get(""),
                        scores.get(""),
                        scores.get(""),
                        scores.get(""),
                        stats.get(""),
                        (name != null) ? 1 : 0,
                        name,
                        selectedTime
                    ));
        }
    }

    /** Interface to be implemented by observers of {@link ScoreBoard} activities. */
    public interface ScoreBoardObserver {

        public abstract void onLevelSelected(int levelNumber);

        public abstract void onResultPrepared(int levelNumber, int startFrame, int stars, int bonus, int bonusItems, boolean hasSetup);

        public abstract void onScoreChanged(int levelNumber, int startFrame, ScoreBoard scoreBoard, int record, int oldStars, int stars, int oldBest,
                int score, int bonus, int totalScore, int totalStars, int totalCoins, int unlockCount, int coins);

        public abstract void onResultShown(int levelNumber, int stars, int score, int bonusItems);

        public abstract void onStarsChanged(int stars);

        public abstract void onScoreAdded(int points, int totalPoints);

        public abstract void onCoinsAdded(int coins, int totalCoins);

        public abstract void onSoundToggled(boolean soundOn);

        public abstract void onRecordAdded(VirtualIapReward entry, int points, int level, int stars);

        public abstract void onRecordUpdated(VirtualIapReward entry, int points, int level, int stars);

        public abstract void onUnlocked(int coins, int stars, int gems);
    }
 }
