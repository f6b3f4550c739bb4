// Stand-in for the Firebase Auth helper (a.a.h) that names the operation of a request.
package com.google.firebase.auth.a.a;

public final class h {
    public static j a(k request, String operation) {
        return new j(request, operation);
    }
}
