// Stand-in for AdMob's InterstitialAd: a load makes the ad ready at once; showing it (a()) opens
// and closes it, and the listener is told it closed.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    /** The ad's load state. */
    public final State a = new State();
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** The ad unit: any one serves here. */
    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdRequest request) {
        a.loaded = true;
    }

    /** Shows the ad, if one is loaded. */
    public void a() {
        if (!a.loaded) return;
        a.loaded = false;
        if (listener != null) listener.c();
    }

    public static final class State {
        boolean loaded;

        /** Whether an ad is loaded. */
        public boolean a() {
            return loaded;
        }

        /** Whether an ad is loading: never, since a load is done at once. */
        public boolean b() {
            return false;
        }
    }
}
