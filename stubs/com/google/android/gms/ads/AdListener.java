// Stand-in for AdMob's AdListener: told when an interstitial closes (c).
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad closed. */
    public void c() {
    }
}
