// Stand-in for Google Sign-In's GoogleSignInResult (e): the status of a sign-in and, if it
// succeeded, the account.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public final class e {
    public final GoogleSignInAccount a;
    private final Status status;

    public e(Status status, GoogleSignInAccount account) {
        this.status = status;
        this.a = account;
    }

    public Status a() {
        return status;
    }
}
