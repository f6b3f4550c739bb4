// Stand-in for the Play Games SnapshotContents (g.b): the bytes of an opened saved game.
package com.google.android.gms.games.g;

import java.io.IOException;

public final class b {
    private byte[] data;

    public b(byte[] data) {
        this.data = data;
    }

    /** Replaces the contents. */
    public void a(byte[] bytes) {
        data = bytes.clone();
    }

    /** Reads the contents. */
    public byte[] d() throws IOException {
        return data.clone();
    }
}
