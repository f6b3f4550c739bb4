// Stand-in for the Play Games SnapshotMetadataChange (g.f): the description to save with a
// snapshot (null keeps the one it has).
package com.google.android.gms.games.g;

public final class f {
    public final String description;

    private f(String description) {
        this.description = description;
    }

    /** Builds a change. */
    public static final class a_2 {
        public String a;

        public f a() {
            return new f(a);
        }
    }
}
