// Stand-in for a Firebase Auth request (a.a.j). Only "signInAnonymously" is served: it makes a
// local anonymous user with a random id and hands it to the request's callback.
package com.google.firebase.auth.a.a;

import com.google.firebase.auth.c;
import com.google.firebase.auth.internal.p;

import java.util.UUID;
import java.util.concurrent.Callable;

public final class j implements Callable<c> {
    private final k request;
    private final String operation;

    j(k request, String operation) {
        this.request = request;
        this.operation = operation;
    }

    @Override
    public c call() {
        if (!"signInAnonymously".equals(operation)) throw new UnsupportedOperationException(operation);
        p user = new p(UUID.randomUUID().toString(), true);
        request.callback.a(user);
        return new com.google.firebase.auth.internal.j(user);
    }
}
