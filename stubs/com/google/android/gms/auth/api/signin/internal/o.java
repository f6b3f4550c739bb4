// Stand-in for Google Sign-In's account store (o): the signed-in account, kept in memory for the
// process.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class o {
    private static final o store = new o();
    private GoogleSignInAccount account;

    public static o a(Context context) {
        return store;
    }

    /** The signed-in account, or null. */
    public synchronized GoogleSignInAccount b() {
        return account;
    }

    synchronized void set(GoogleSignInAccount signedIn) {
        account = signedIn;
    }
}
