// Stand-in for Firebase Auth's FirebaseUser (e).
package com.google.firebase.auth;

public abstract class e {
    /** The user id. */
    public abstract String a();

    /** Whether the user is anonymous. */
    public abstract boolean b();
}
