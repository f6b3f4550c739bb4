// Stand-in for the Firebase Auth request builder (a.a.k): the app and the callback that takes the
// signed-in user.
package com.google.firebase.auth.a.a;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

public final class k {
    FirebaseApp app;
    FirebaseAuth.b callback;

    public k a(FirebaseApp firebaseApp) {
        app = firebaseApp;
        return this;
    }

    public k a(FirebaseAuth.b userCallback) {
        callback = userCallback;
        return this;
    }
}
