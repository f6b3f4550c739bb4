// Stand-in for AdMob's logger (mg): warnings (b) and errors (c) go to the Android log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class mg {
    public static void b(String message, Throwable cause) {
        Log.w("Ads", message, cause);
    }

    public static void c(String message, Throwable cause) {
        Log.e("Ads", message, cause);
    }
}
