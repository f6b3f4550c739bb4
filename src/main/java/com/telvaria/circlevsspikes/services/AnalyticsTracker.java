/*
 * Reports game events to Firebase Analytics by implementing the PurchaseRewards callbacks. Each
 * method posts a Runnable to the activity's UI thread. That Runnable fills the one shared params
 * Bundle, sends one named event through the same sender call chain, and clears the Bundle again.
 * Because every Runnable runs on that single thread, they run one after another and never
 * interleave their writes to params. Event names and parameter keys are fixed strings per method,
 * and several methods use a boolean to pick between two event names.
 */
package com.telvaria.circlevsspikes.services;

import android.os.Bundle;

import com.google.android.gms.measurement.a.bt;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telvaria.circlevsspikes.AndroidApp;
import com.telvaria.circlevsspikes.store.PurchaseRewards;

/**
 * Google Firebase
 */
public final class AnalyticsTracker extends PurchaseRewards {
    /**
     * Reused by every event. It must be empty when each Runnable starts, which holds because each
     * Runnable clears it after sending and all of them run on the UI thread.
     */
    final Bundle params;
    private final AndroidApp activity;
    private final FirebaseAnalytics analytics;

    public AnalyticsTracker(AndroidApp activity) {
        this.activity = activity;
        analytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
        // Called once in the constructor, before any event Runnable can be posted.
        analytics.a.i.a.c().v();
        // init new empty object to hold parameters
        params = new Bundle();
    }

    @Override
    public final void setTimestamp(final boolean dailyScore, final long timestamp) {
        // Posted rather than run inline, so the event is built and sent later on the UI thread and
        // the calling thread never touches params.
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                params.putLong("time_played_s", timestamp);
                // For example, setTimestamp(true, 90) sends "played_online" with time_played_s =
                // 90.
                String eventCode = dailyScore ? "played_online" : "played_offline";
                bt sender = analytics.a.i.a.c();
                // Every method here uses this same send call, with "app" as the first argument and
                // false as the fourth.
                sender.a("app", eventCode, params, false, sender.l().a());
                params.clear();
            }
        });
    }

    @Override
    public final void addCounter(final String reason, final int amount, final int goldSpent, final int quantity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                params.putString("item_name", reason);
                // Keys follow argument position, not argument names: amount goes to item_id,
                // goldSpent to quantity and quantity to price.
                params.putInt("item_id", amount);
                params.putInt("quantity", goldSpent);
                params.putInt("price", quantity);
                String eventCode = "spend_virtual_currency";
                bt sender = analytics.a.i.a.c();
                sender.a("app", eventCode, params, false, sender.l().a());
                params.clear();
            }
        });
    }

    @Override
    public final void addCounterFlag(final String reason, final int amount, final int goldSpent, final boolean quantity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                params.putString("item_name", reason);
                // As in addCounter, amount is stored as item_id and goldSpent as quantity. The
                // boolean only picks the event name and is not stored.
                params.putInt("item_id", amount);
                params.putInt("quantity", goldSpent);
                String eventCode = quantity ? "watched_video" : "declined_to_watch_video";
                bt sender = analytics.a.i.a.c();
                sender.a("app", eventCode, params, false, sender.l().a());
                params.clear();
            }
        });
    }

    @Override
    public final void unlockItem(final int continues, final int timeMs, final int discChance, final int gold) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Stored in argument order: continues as index, timeMs as score, discChance as
                // grade and gold as attempts.
                params.putInt("index", continues);
                params.putInt("score", timeMs);
                params.putInt("grade", discChance);
                params.putInt("attempts", gold);
                String eventCode = "completed_first_time";
                bt sender = analytics.a.i.a.c();
                sender.a("app", eventCode, params, false, sender.l().a());
                params.clear();
            }
        });
    }

    @Override
    public final void unlockItems(final int continues, final int timeMs, final int discChance, final int gold, final int drops) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Same order as unlockItem, except that discChance is stored as previous_grade and
                // the fifth value, drops, as total_score.
                params.putInt("index", continues);
                params.putInt("score", timeMs);
                params.putInt("previous_grade", discChance);
                params.putInt("attempts", gold);
                params.putInt("total_score", drops);
                String eventCode = "new_best_score";
                bt sender = analytics.a.i.a.c();
                sender.a("app", eventCode, params, false, sender.l().a());
                params.clear();
            }
        });
    }

    @Override
    public final void setSoundEnabled(final boolean popup) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // No parameters are added, so the event goes out with the Bundle as the previous
                // clear left it, empty.
                String eventCode = popup ? "tutorial_begin" : "tutorial_complete";
                bt sender = analytics.a.i.a.c();
                sender.a("app", eventCode, params, false, sender.l().a());
                params.clear();
            }
        });
    }

    @Override
    public final void setMusicEnabled(final boolean graphics) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // The boolean is stored under the key value, and the event name is fixed.
                params.putBoolean("value", graphics);
                String eventCode = "games_signing_in_changed";
                bt sender = analytics.a.i.a.c();
                sender.a("app", eventCode, params, false, sender.l().a());
                params.clear();
            }
        });
    }

    @Override
    public final void addCrystals(final int index) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                params.putInt("achievement_id", index);
                String eventCode = "unlock_achievement";
                bt sender = analytics.a.i.a.c();
                sender.a("app", eventCode, params, false, sender.l().a());
                params.clear();
            }
        });
    }

    @Override
    public final void setColorTheme(final int dots) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                params.putInt("index", dots);
                String eventCode = "hero_skin_changed";
                bt sender = analytics.a.i.a.c();
                sender.a("app", eventCode, params, false, sender.l().a());
                params.clear();
            }
        });
    }

    @Override
    public final void setHeroSkin(final int theme) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                params.putInt("index", theme);
                String eventCode = "color_theme_changed";
                bt sender = analytics.a.i.a.c();
                sender.a("app", eventCode, params, false, sender.l().a());
                params.clear();
            }
        });
    }

    @Override
    public final void setCounter(final String param, final int value) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // The String goes under value and the int under item_id.
                params.putString("value", param);
                params.putInt("item_id", value);
                String eventCode = "wrong_behaviour";
                bt sender = analytics.a.i.a.c();
                sender.a("app", eventCode, params, false, sender.l().a());
                params.clear();
            }
        });
    }

    @Override
    public final void clearProgress() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Like the two parameterless events after it, this relies on params being empty at
                // this point.
                String eventCode = "offered_revival";
                bt sender = analytics.a.i.a.c();
                sender.a("app", eventCode, params, false, sender.l().a());
                params.clear();
            }
        });
    }

    @Override
    public final void resetRewards() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                String eventCode = "revived_for_video";
                bt sender = analytics.a.i.a.c();
                sender.a("app", eventCode, params, false, sender.l().a());
                params.clear();
            }
        });
    }

    @Override
    public final void saveState() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                String eventCode = "revived_for_crystals";
                bt sender = analytics.a.i.a.c();
                sender.a("app", eventCode, params, false, sender.l().a());
                params.clear();
            }
        });
    }
}
