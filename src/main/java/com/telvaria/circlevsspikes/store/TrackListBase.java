/*
 * Abstract libGDX Preferences whose cipher setup and version come from subclasses; initialize and
 * open only delegate, and get always returns null instead of a map.
 */
package com.telvaria.circlevsspikes.store;

import com.badlogic.gdx.Preferences;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;

public abstract class TrackListBase
        implements Preferences {

    protected static String readTrackKey()
    {
        // Reads the whole internal "tracklist" file and keeps eight characters, indexes 4 to 11; a
        // file shorter than 12 characters throws.
        return com.badlogic.gdx.Gdx.files.internal("tracklist")
                .readString()
                .substring(4, 12);
    }

    public abstract void initCipher() throws NoSuchAlgorithmException, InvalidKeySpecException;
    public abstract int getVersion();
    /** Same as {@link #dispose}. */
    public final void initialize() {
        dispose();
    }

    /** Same as {@link #initCipher}. */
    public final void open() throws NoSuchAlgorithmException, InvalidKeySpecException {
        initCipher();
    }

    public abstract void dispose();

    @Override
    public final Map<String, ?> get() {
        return null;
    }
}
