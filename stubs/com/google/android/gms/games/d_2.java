// Stand-in for Play Games' Games entry point (d_2): makes the clients of the signed-in local
// player and keeps that player's unlocked achievements and best scores in memory for the process.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.c;
import com.google.android.gms.tasks.f;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class d_2 {
    /** Unlocked achievement ids. */
    static final Set<String> unlocked = new LinkedHashSet<String>();
    /** Best score per leaderboard id. */
    static final Map<String, Long> scores = new HashMap<String, Long>();

    /** The achievements client. */
    public static a_2 a(Context context, GoogleSignInAccount account) {
        return new a_2(context, account);
    }

    /** The leaderboards client. */
    public static i_2 b(Context context, GoogleSignInAccount account) {
        return new i_2(context, account);
    }

    /** The saved games client. */
    public static SnapshotsClient c(Context context, GoogleSignInAccount account) {
        return new SnapshotsClient(context, account);
    }

    /** The games client. */
    public static e_2 d(Context context, GoogleSignInAccount account) {
        return new e_2(context, account);
    }

    /** Achievements. */
    public static final class g {
        /** Unlocks the achievement of that id. */
        public static void a(c<?> client, String achievementId) {
            synchronized (unlocked) {
                unlocked.add(achievementId);
            }
        }
    }

    /** Saved games. */
    public static final class q {
        /** Commits an opened snapshot with the metadata change; the task has the saved snapshot. */
        public static f<com.google.android.gms.games.g.a_2> a(c<?> client,
                com.google.android.gms.games.g.a_2 snapshot, com.google.android.gms.games.g.f change) {
            return SnapshotsClient.commit(snapshot, change);
        }

        /** Resolves a conflict by saving the snapshot given. */
        public static f<com.google.android.gms.games.g.a_2> a(c<?> client, String conflictId,
                com.google.android.gms.games.g.a_2 snapshot) {
            return SnapshotsClient.commit(snapshot, null);
        }
    }
}
