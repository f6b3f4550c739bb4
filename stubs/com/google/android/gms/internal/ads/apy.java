// Stand-in for the object (apy) AdMob's settings manager tells when its start is done.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class apy {
    public apy(apx settings, Context context) {
    }
}
