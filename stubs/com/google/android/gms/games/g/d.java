// Stand-in for the Play Games SnapshotMetadata (g.d): a saved game's description and the time it
// was last saved (ms).
package com.google.android.gms.games.g;

public final class d {
    private final String description;
    private final long lastModified;

    public d(String description, long lastModified) {
        this.description = description;
        this.lastModified = lastModified;
    }

    public String n() {
        return description;
    }

    public long j() {
        return lastModified;
    }
}
