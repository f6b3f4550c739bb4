// Stand-in for AdMob's RewardedVideoAdListener: told of each step of a rewarded video.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    /** A video loaded. */
    void a();

    /** It opened. */
    void b();

    /** It started playing. */
    void c();

    /** It closed. */
    void d();

    /** The user left the app from it. */
    void e();

    /** It played to the end. */
    void f();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
