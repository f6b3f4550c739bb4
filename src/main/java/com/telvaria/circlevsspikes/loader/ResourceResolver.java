package com.telvaria.circlevsspikes.loader;

public interface ResourceResolver
{
    /** Same as {@link #start}. */
    default void onPause() {
        start();
    }

    /** Same as {@link #finish}. */
    default void onResume() {
        finish();
    }

    /** Same as {@link #dispose}. */
    default void release() {
        dispose();
    }

    public abstract void dispose();

    public abstract void finish();

    public abstract com.badlogic.gdx.audio.Music resolve(com.badlogic.gdx.files.FileHandle file);

    public abstract void start();
}
