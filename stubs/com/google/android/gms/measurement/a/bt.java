// Stand-in for the Firebase Analytics event sender (bt): events and their parameters go to the
// Android log.
package com.google.android.gms.measurement.a;

import android.os.Bundle;
import android.util.Log;

public final class bt {
    private static final String TAG = "FirebaseAnalytics";
    private final Clock clock = new Clock();

    /** Starts the analytics session. */
    public void v() {
        Log.i(TAG, "session started");
    }

    /** Logs an event with its origin, parameters and time (ms). */
    public void a(String origin, String name, Bundle params, boolean fromUser, long timestamp) {
        StringBuilder text = new StringBuilder(name).append(" (").append(origin).append(", ").append(timestamp).append(")");
        for (String key : params.keySet()) {
            text.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, text.toString());
    }

    /** The clock. */
    public Clock l() {
        return clock;
    }

    /** The wall clock. */
    public static final class Clock {
        /** Now, in ms. */
        public long a() {
            return System.currentTimeMillis();
        }
    }
}
