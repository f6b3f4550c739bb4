// Stand-in for Firebase Auth's AuthResult (internal.j): a sign-in that gave this user.
package com.google.firebase.auth.internal;

import com.google.firebase.auth.c;

public final class j implements c {
    private final p user;

    public j(p user) {
        this.user = user;
    }
}
