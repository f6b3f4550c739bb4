// Stand-in for the Firebase Auth task (n) that tells one auth-state listener the current state.
package com.google.firebase.auth;

public final class n implements Runnable {
    private final FirebaseAuth auth;
    private final FirebaseAuth.a_2 listener;

    public n(FirebaseAuth auth, FirebaseAuth.a_2 listener) {
        this.auth = auth;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(auth);
    }
}
