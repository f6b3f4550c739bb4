// Stand-in for Firebase Auth's AuthResult (c): the outcome of a sign-in.
package com.google.firebase.auth;

public interface c {
}
