package com.telvaria.circlevsspikes.ui;

import com.badlogic.gdx.utils.Disposable;

/**
 * Lazy single instance shared across the game; after dispose, the next getInstance call creates a
 * new one.
 */
public final class SharedResources implements Disposable {

    private static SharedResources instance = null;

    private SharedResources() {
    }

    public static SharedResources getInstance() {
        if (instance == null) {
            instance = new SharedResources();
        }

        return instance;
    }

    @Override
    public void dispose() {
        instance = null;
    }
}
