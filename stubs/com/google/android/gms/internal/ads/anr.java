// Stand-in for the arguments (anr) AdMob's settings manager is made with.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class anr {
    public anr(anv client, Context context) {
    }
}
