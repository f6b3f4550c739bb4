// Stand-in for AdMob's settings manager (anm): starts the ads, takes the app id and the app
// volume. Nothing reaches a server; it only notes them in the Android log.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.dynamic.b;

public final class anm {
    private static final String TAG = "MobileAds";

    /** Makes the manager. */
    public static anm a(Context context, boolean unused, anr arguments) {
        return new anm();
    }

    /** Starts the ads. */
    public void a() throws RemoteException {
        Log.i(TAG, "initialized");
    }

    /** Takes the app id and the object told when the start is done. */
    public void a(String appId, b listener) throws RemoteException {
        Log.i(TAG, "app id '" + appId + "'");
    }

    /** Sets the app volume, 0 to 1. */
    public void a(float volume) throws RemoteException {
        Log.i(TAG, "app volume " + volume);
    }
}
