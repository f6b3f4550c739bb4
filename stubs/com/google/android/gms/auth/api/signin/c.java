// Stand-in for Google Sign-In's GoogleSignInClient (c). There are no Play services here, so the
// client always signs in in its local mode: the local player signs in on request.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class c extends com.google.android.gms.common.api.c<GoogleSignInOptions> {
    public c(Context context, GoogleSignInOptions options) {
        super(context, options);
    }

    /** The sign-in mode, 1 to 3 (see b). */
    public int a() {
        return b.c;
    }

    /** The sign-in modes. */
    public static final class b {
        /** Signing in without Play services, on the device. */
        public static final int c = 3;
    }
}
