// Stand-in for the Play Games Snapshot (g.a_2): an opened saved game, its metadata and contents.
package com.google.android.gms.games.g;

public final class a_2 {
    private final d metadata;
    private final b contents;

    public a_2(d metadata, b contents) {
        this.metadata = metadata;
        this.contents = contents;
    }

    public d b() {
        return metadata;
    }

    public b c() {
        return contents;
    }
}
