// Stand-in for the Firebase Auth service (a.a.a_2): gives the client that runs a request.
package com.google.firebase.auth.a.a;

import com.google.android.gms.common.api.c;

public final class a_2 {
    public c<Void> a(j request) {
        return new c<Void>(null, null);
    }
}
