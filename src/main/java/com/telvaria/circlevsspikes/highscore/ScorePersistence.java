/*
 * Keeps the player's totals in a store passed in at construction and resets it. On every call
 * write zeroes five values; only when creating does it first clear the store, then seed starting
 * values and one value per reward entry, before flushing.
 */
package com.telvaria.circlevsspikes.highscore;

import com.badlogic.gdx.utils.Array;
import com.telvaria.circlevsspikes.iap.VirtualIapReward;
import com.telvaria.circlevsspikes.store.TrackListBase;

/**
 * Persistence methods for a scores.
 */
public final class ScorePersistence {

    public final TrackListBase prefs; // reference to the object that stores our player preferences
    public int bestScore;
    public int bestCount;

    ScorePersistence (TrackListBase prefs) {
        this.prefs = prefs;
    }

    public final void write(boolean isCreating, Array<VirtualIapReward> entries) {
        // Clearing comes before the puts, so on creation only the values written below remain.
        if (isCreating) { prefs.clear(); }
        prefs.putInteger("", 0);
        prefs.putInteger("", 0);
        prefs.putInteger("", 0);
        prefs.putInteger("", 0);
        prefs.putInteger("", 0);
        if (isCreating) {
            prefs.putInteger("", 300);
            prefs.putInteger("", 5);
            prefs.putInteger("", 4720);
            for (VirtualIapReward entry : entries) {
                // Each key is built from the entry's reward type, so two entries with the same
                // type share one key and the later put wins.
                prefs.putInteger("" + entry.rewardType, 5600);
            }
        }
        prefs.flush();
    }
}
