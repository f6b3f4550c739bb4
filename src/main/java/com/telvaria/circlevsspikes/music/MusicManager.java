package com.telvaria.circlevsspikes.music;

import android.os.Build;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.telvaria.circlevsspikes.loader.ResourceResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * This class creates the game's music tracks and pauses and resumes them
 *
 */
public final class MusicManager implements ResourceResolver {

    private final List<LoopMusic> tracks = new ArrayList<>();

    /**
     * Creates a music track for a file
     *
     * @param file a internal file of music
     * @return the music track
     */
    @Override
    public final Music resolve(FileHandle file) {
        if (Build.VERSION.SDK_INT >= 16) {
            LoopMusic android = new LoopMusic(file);
            synchronized (this.tracks) {
                this.tracks.add(android);
            }
            return android;
        }
        Music android = Gdx.audio.newMusic(file);
        android.setLooping(true);
        return android;
    }

    /**
     * Pauses the playing tracks and remembers them
     */
    @Override
    public final void start() {
        synchronized (this.tracks) {
            for (LoopMusic track : this.tracks) {
                if (track.isPlayingSafely()) {
                    track.pause();
                    track.playWhenResumed = true;
                } else {
                    track.playWhenResumed = false;
                }
            }
        }
    }

    /**
     * Plays again the tracks paused by start()
     */
    @Override
    public final void finish() {
        synchronized (this.tracks) {
            for (int i = 0; i < this.tracks.size(); ++i) {
                if (!this.tracks.get(i).playWhenResumed) continue;
                this.tracks.get(i).play();
            }
        }
    }

    /**
     * Disposes the current tracks in the game
     */
    @Override
    public final void dispose() {
        synchronized (this.tracks) {
            for (LoopMusic track : new ArrayList<>(this.tracks)) {
                track.dispose();
            }
        }
    }
}
