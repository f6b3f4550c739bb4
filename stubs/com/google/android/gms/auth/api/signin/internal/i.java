// Stand-in for Google Sign-In's helper (i). Asking for a sign-in intent signs the local player in
// at once (there is no account to choose); the intent carries that result, so handing it back
// through onActivityResult completes the sign-in. Signing out forgets the account.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.e;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.f;

public final class i {
    private static final String ACTION = "com.google.android.gms.auth.SIGN_IN";
    private static final String SIGNED_IN = "signedIn";

    /** The sign-in intent of mode 2. */
    public static Intent a(Context context, GoogleSignInOptions options) {
        return signIn(context);
    }

    /** The sign-in intent of mode 1. */
    public static Intent b(Context context, GoogleSignInOptions options) {
        return signIn(context);
    }

    /** The sign-in intent of mode 3, without Play services. */
    public static Intent c(Context context, GoogleSignInOptions options) {
        return signIn(context);
    }

    private static Intent signIn(Context context) {
        o store = o.a(context);
        if (store.b() == null) store.set(new GoogleSignInAccount());
        return new Intent(ACTION).putExtra(SIGNED_IN, true);
    }

    /** Reads the result of a sign-in intent; null if there is none. */
    public static e a(Intent data) {
        if (data == null) return null;
        GoogleSignInAccount account = o.a((Context) null).b();
        if (data.getBooleanExtra(SIGNED_IN, false) && account != null) return new e(new Status(0, null), account);
        return new e(new Status(12501, "Sign in cancelled"), null);
    }

    /** Signs out: the account is forgotten. */
    public static f<Status> a(com.google.android.gms.common.api.c<?> client, Context context, boolean local) {
        o.a(context).set(null);
        return com.google.android.gms.tasks.i.a(new Status(0, null));
    }
}
