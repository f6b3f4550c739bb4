// Stand-in for Play Games' SnapshotsClient: the local player's saved games, kept in memory for the
// process by name. On one device no save conflicts arise, so every outcome is data.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.c;
import com.google.android.gms.tasks.f;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class SnapshotsClient extends c<GoogleSignInAccount> {
    /** Turns a saved snapshot into its metadata. */
    public static final Function<com.google.android.gms.games.g.a_2, com.google.android.gms.games.g.d> i =
            new Function<com.google.android.gms.games.g.a_2, com.google.android.gms.games.g.d>() {
                @Override
                public com.google.android.gms.games.g.d apply(com.google.android.gms.games.g.a_2 snapshot) {
                    return snapshot.b();
                }
            };

    private static final Map<String, com.google.android.gms.games.g.d> metadata = new HashMap<String, com.google.android.gms.games.g.d>();
    private static final Map<String, byte[]> contents = new HashMap<String, byte[]>();

    SnapshotsClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    /** Opens the saved game of that name; with create, a missing one is made empty. */
    public f<a_2<com.google.android.gms.games.g.a_2>> a(String name, boolean create) {
        synchronized (metadata) {
            if (!metadata.containsKey(name)) {
                if (!create) return com.google.android.gms.tasks.i.a(notFound());
                metadata.put(name, new com.google.android.gms.games.g.d("", System.currentTimeMillis()));
                contents.put(name, new byte[0]);
            }
            return a(com.google.android.gms.tasks.i.a(new com.google.android.gms.games.g.a_2(metadata.get(name),
                    new com.google.android.gms.games.g.b(contents.get(name).clone()))));
        }
    }

    /** Closes an opened snapshot unsaved: nothing of it reached the store. */
    public void a(com.google.android.gms.games.g.a_2 snapshot) {
    }

    /** Deletes the saved game the metadata belongs to; the task has its name. */
    public f<String> a(com.google.android.gms.games.g.d snapshotMetadata) {
        synchronized (metadata) {
            String name = nameOf(snapshotMetadata);
            if (name == null) return com.google.android.gms.tasks.i.a(notFound());
            metadata.remove(name);
            contents.remove(name);
            return com.google.android.gms.tasks.i.a(name);
        }
    }

    /** The outcome of a snapshot request, as data. */
    public static f<a_2<com.google.android.gms.games.g.a_2>> a(f<com.google.android.gms.games.g.a_2> pending) {
        if (!pending.b()) return com.google.android.gms.tasks.i.a(pending.e());
        return com.google.android.gms.tasks.i.a(new a_2<com.google.android.gms.games.g.a_2>(null, pending.d()));
    }

    /** Saves an opened snapshot's contents, with the change's description. */
    static f<com.google.android.gms.games.g.a_2> commit(com.google.android.gms.games.g.a_2 snapshot, com.google.android.gms.games.g.f change) {
        synchronized (metadata) {
            String name = nameOf(snapshot.b());
            if (name == null) return com.google.android.gms.tasks.i.a(notFound());
            byte[] data;
            try {
                data = snapshot.c().d();
            } catch (IOException e) {
                return com.google.android.gms.tasks.i.a(e);
            }
            String description = change != null && change.description != null ? change.description : snapshot.b().n();
            com.google.android.gms.games.g.d saved = new com.google.android.gms.games.g.d(description, System.currentTimeMillis());
            metadata.put(name, saved);
            contents.put(name, data);
            return com.google.android.gms.tasks.i.a(new com.google.android.gms.games.g.a_2(saved, new com.google.android.gms.games.g.b(data)));
        }
    }

    /** The name of the saved game whose current metadata this is, or null. */
    private static String nameOf(com.google.android.gms.games.g.d snapshotMetadata) {
        for (Map.Entry<String, com.google.android.gms.games.g.d> entry : metadata.entrySet()) {
            if (entry.getValue() == snapshotMetadata) return entry.getKey();
        }
        return null;
    }

    private static ApiException notFound() {
        return new ApiException(new Status(26570, "Snapshot not found"));
    }

    /** A snapshot request's outcome: the data, or a conflict. */
    public static final class a_2<T> {
        public final b a;
        private final T data;

        a_2(b conflict, T data) {
            this.a = conflict;
            this.data = data;
        }

        /** Whether it is a conflict. */
        public boolean a() {
            return a != null;
        }

        public T b() {
            return data;
        }
    }

    /** A save conflict: the snapshot saved, the conflict id, and the other version. */
    public static final class b {
        public final com.google.android.gms.games.g.a_2 a;
        public final String b;
        public final a_2<com.google.android.gms.games.g.a_2> c;

        b(com.google.android.gms.games.g.a_2 snapshot, String conflictId, a_2<com.google.android.gms.games.g.a_2> other) {
            this.a = snapshot;
            this.b = conflictId;
            this.c = other;
        }
    }
}
