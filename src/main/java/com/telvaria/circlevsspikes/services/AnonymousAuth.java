/*
 * Signs the app in to Firebase anonymously as soon as it is constructed, unless auth.d_3 is
 * already non-null, which is also what isActive reports. The sign-in result arrives through
 * MainThreadExecutor, clears signingIn, and goes to listener as a success or as a failure with a
 * message. The nested AuthStateListener, when Firebase calls it, tags Crashlytics reports with the
 * user identifier and posts notifyListeners to the libGDX application thread.
 */
package com.telvaria.circlevsspikes.services;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.i;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.a.a.h;
import com.google.firebase.auth.a.a.k;
import com.google.firebase.auth.a.a.o;
import com.google.firebase.auth.internal.j;
import com.google.firebase.auth.internal.p;
import com.telvaria.circlevsspikes.effects2.PageListener;
import com.telvaria.circlevsspikes.platform.MainThreadExecutor;
import com.telvaria.circlevsspikes.observer.EventSource;

public final class AnonymousAuth extends EventSource {
    public final FirebaseAuth auth;
    public final AuthStateListener authListener;
    /**
     * Set to true at the start of onReady and back to false in the completion callback, on both
     * the success and failure paths.
     */
    boolean signingIn;
    /** Told of the outcome of the sign-in; nothing sets it, so the outcome is dropped. */
    public PageListener listener;

    public AnonymousAuth() {
        auth = FirebaseAuth.getInstance();
        authListener = new AuthStateListener(this);

        // Sign-in begins at construction. Later calls to onReady return at once once auth.d_3 is
        // set.
        onReady();
    }

    // We observe this as async operation
    @Override
    public final void onReady() {
        // The early return depends only on auth.d_3; signingIn is not checked here.
        if (isActive()) return;

        signingIn = true;
        // anonymous sign-in
        FirebaseAuth firebaseAuth = auth;
        com.google.android.gms.tasks.f task;
        if (firebaseAuth.d_3 != null && firebaseAuth.d_3.b()) {
            p currentUser = (p) firebaseAuth.d_3;
            currentUser.d = false;
            task = i.a(new j(currentUser));
        } else {
            com.google.firebase.auth.a.a.a_2 api = firebaseAuth.c_3;
            FirebaseApp app = firebaseAuth.a;
            FirebaseAuth.b resultCallback = firebaseAuth.new b();
            // The request carries the name signInAnonymously and is bound to this FirebaseApp and
            // a new FirebaseAuth.b callback.
            com.google.firebase.auth.a.a.j request = h.a(new k().a(app).a(resultCallback), "signInAnonymously");
            com.google.android.gms.common.api.c client = api.a(request);
            // When api.a returns null, client.b is never called. The task is instead built from
            // Status code 17499, with a message that Google Play Services may be unavailable.
            task = client == null
                    ? i.a(o.a(new Status(17499,
                    "Unable to connect to GoogleApi instance - Google Play Services may be unavailable"))) : client.b(request);
        }
        // Completion is delivered through MainThreadExecutor.
        task.a(MainThreadExecutor.getInstance(), new com.google.android.gms.tasks.c<com.google.firebase.auth.c>() {
            @Override
            public final void a(com.google.android.gms.tasks.f<com.google.firebase.auth.c> result) {
                signingIn = false;
                // result.b() picks the branch. On the other branch, onFailure gets the error
                // message, or null when result.e() is null, with -1 as the code.
                if (result.b()) {
                    if (listener != null) {
                        listener.onSuccess();
                        return;
                    }
                } else if (listener != null) {
                    Exception error = result.e();
                    listener.onFailure(error != null ? error.getMessage() : null, -1);
                }
            }
        });
    }

    @Override
    public final boolean isActive() {
        return auth.d_3 != null;
    }

    public static final class AuthStateListener implements FirebaseAuth.a_2 {
        AnonymousAuth owner;
        public boolean ready;

        AuthStateListener(AnonymousAuth owner) {
            this.owner = owner;
        }

        @Override
        public final void a(FirebaseAuth auth) {
            com.google.firebase.auth.e user = auth.d_3;
            if (user != null) {
                // When there is no user, the identifier is reset to the empty string, so later
                // crash reports are not tagged with the previous user.
                Crashlytics.setUserIdentifier(user.a());
            } else {
                Crashlytics.setUserIdentifier("");
            }

            // Posted to the libGDX application loop, so observers of this EventSource are notified
            // on that thread rather than on the thread Firebase called from.
            com.badlogic.gdx.Gdx.app.postRunnable(new Runnable() {
                @Override
                public final void run() {
                    owner.notifyListeners();
                }
            });
        }
    }
}
