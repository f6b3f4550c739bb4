// Stand-in for AdMob's client (anv) from which its settings manager is made.
package com.google.android.gms.internal.ads;

public final class anv {
    private static final anv instance = new anv();

    public static anv b() {
        return instance;
    }
}
