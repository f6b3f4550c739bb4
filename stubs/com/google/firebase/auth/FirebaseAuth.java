// Stand-in for Firebase Auth's FirebaseAuth. There is no server: an anonymous sign-in makes a
// local user with a random id, kept in memory for the process, and tells the auth-state listeners.
package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public final class FirebaseAuth {
    private static FirebaseAuth instance;

    public final FirebaseApp a = new FirebaseApp();
    /** The auth-state listeners. */
    public final List<a_2> b = new CopyOnWriteArrayList<a_2>();
    /** The sign-in service. */
    public final com.google.firebase.auth.a.a.a_2 c_3 = new com.google.firebase.auth.a.a.a_2();
    /** The signed-in user, or null. */
    public e d_3;
    /** Runs the listener calls: at once. */
    public final Executor g = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** An auth-state listener. */
    public interface a_2 {
        void a(FirebaseAuth auth);
    }

    /** Takes the user a sign-in made: it becomes the signed-in user and the listeners are told. */
    public final class b {
        public void a(e user) {
            d_3 = user;
            for (a_2 listener : FirebaseAuth.this.b) {
                g.execute(new n(FirebaseAuth.this, listener));
            }
        }
    }
}
