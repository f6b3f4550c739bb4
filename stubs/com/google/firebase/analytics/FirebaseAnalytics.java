// Stand-in for Firebase Analytics' FirebaseAnalytics. Nothing is sent anywhere: the event sender
// reached through a.i.a.c() writes each event to the Android log.
package com.google.firebase.analytics;

import android.content.Context;

import com.google.android.gms.measurement.a.bt;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final Service a = new Service();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /** The measurement service. */
    public static final class Service {
        public final Engine i = new Engine();
    }

    /** Its engine. */
    public static final class Engine {
        public final Access a = new Access();
    }

    /** The way to the event sender. */
    public static final class Access {
        private final bt sender = new bt();

        public bt c() {
            return sender;
        }
    }
}
