// Stand-in for the table (h) that maps a sign-in mode (c.a() - 1) to the sign-in intent the
// client launches: 1 and 2 are the Play services intents, 3 the one without them.
package com.google.android.gms.auth.api.signin;

public final class h {
    public static final int[] a = {1, 2, 3};
}
