// Stand-in for AdMob's RewardedVideoAd: a load makes a video ready at once; showing it (b())
// opens it, plays it to the end, grants its reward to the listener and closes it.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener videoListener) {
        listener = videoListener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
        if (listener != null) listener.a();
    }

    /** Whether a video is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the video, if one is loaded. */
    public void b() {
        if (!loaded) return;
        loaded = false;
        if (listener == null) return;
        listener.b();
        listener.c();
        listener.f();
        listener.onRewarded(new RewardItem());
        listener.d();
    }

    /** The activity resumed: nothing plays in the background here. */
    public void a(Context context) {
    }

    /** The activity paused. */
    public void b(Context context) {
    }

    /** The activity ended: the video and the listener are dropped. */
    public void c(Context context) {
        loaded = false;
        listener = null;
    }
}
