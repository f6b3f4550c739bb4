// Stand-in for AdMob's MobileAds settings holder (apx): the settings manager made once per
// process (b), and rewarded videos.
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class apx {
    /** Guards the making of b. */
    public static final Object a = new Object();
    private static final apx instance = new apx();

    /** The settings manager, once made. */
    public anm b;

    public static apx a() {
        return instance;
    }

    /** A rewarded video ad for the context. */
    public RewardedVideoAd a(Context context) {
        return new RewardedVideoAd();
    }
}
