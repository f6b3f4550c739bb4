// Stand-in for Firebase's FirebaseApp: the app that the Firebase stand-ins serve; it holds nothing.
package com.google.firebase;

public final class FirebaseApp {
}
