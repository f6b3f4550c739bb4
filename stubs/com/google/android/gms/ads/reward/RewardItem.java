// Stand-in for AdMob's RewardItem: the reward a rewarded video grants; the game reads nothing
// from it.
package com.google.android.gms.ads.reward;

public final class RewardItem {
}
