// Stand-in for Firebase Auth's user (internal.p): a local user with its id.
package com.google.firebase.auth.internal;

import com.google.firebase.auth.e;

public final class p extends e {
    private final String uid;
    private final boolean anonymous;
    /** Whether the sign-in that gave this user made it new. */
    public boolean d;

    public p(String uid, boolean anonymous) {
        this.uid = uid;
        this.anonymous = anonymous;
        this.d = true;
    }

    @Override
    public String a() {
        return uid;
    }

    @Override
    public boolean b() {
        return anonymous;
    }
}
