package com.telvaria.circlevsspikes.music;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.android.AndroidFileHandle;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;

/**
 * This class represents a loop of a single music track and listens for completion.
 *
 */
public final class LoopMusic implements Music {

    private float volume = 1;
    boolean playWhenResumed = false;
    private boolean prepared = true;
    private AndroidFileHandle file;
    private CompletionListener completionListener;
    MediaPlayer nextPlayer;
    MediaPlayer player;

    /**
     * Initiates a loop of a single internal file and listens for a completion.
     *
     * @param file that will be used by the streamer and be looped.
     */
    public LoopMusic(FileHandle file) {
        this.file = (AndroidFileHandle) file;
        this.completionListener = new CompletionListener(this);
        try {
            this.player = this.createPlayer();
            this.queueNextPlayer();
        } catch (Exception ex) {
            throw new GdxRuntimeException("Error loading AndroidLoopMusic file: " + file
                    + "\nNote: Internal audio files must be placed in the assets directory.", ex);
        }
    }

    /**
     * Queue the new player to play from the audio streamer. Is looped onto each other player to
     * keep the sound seemless.
     */
    final void queueNextPlayer() {
        nextPlayer = createPlayer();
        if (Build.VERSION.SDK_INT >= 16) this.player.setNextMediaPlayer(nextPlayer);
        this.player.setOnCompletionListener(this.completionListener);
    }

    /**
     * Creates a new player instance
     *
     * @return a new instance of the player
     */
    private MediaPlayer createPlayer() {
        try {
            AssetFileDescriptor startOffset = this.file.getAssetFileDescriptor();
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(startOffset.getFileDescriptor(),
                    startOffset.getStartOffset(), startOffset.getLength());
            mediaPlayer.prepare();
            mediaPlayer.setVolume(this.volume, this.volume);
            startOffset.close();
            return mediaPlayer;
        } catch (Exception ex) {
            throw new GdxRuntimeException("Error creating MediaPlayer for AndroidLoopMusic: "
                    + file + "\nNote: Internal audio files must be placed in the assets directory"
                    + ".", ex);
        }
    }

    /**
     * Disposes the player and sets them all to null
     */
    @Override
    public final void dispose() {
        if (this.player == null && this.nextPlayer == null) return;
        try {
            if (this.player != null) this.player.release();
            if (this.nextPlayer != null) this.nextPlayer.release();
        } catch (Throwable ignore) { } finally {
            this.player = null;
            this.nextPlayer = null;
            this.completionListener = null;
        }
    }

    /**
     * Checks if the player is currently playing
     *
     * @return the playing status of the player
     */
    public final boolean isPlayingSafely() {
        if (this.player == null) return false;
        try {
            return this.player.isPlaying();
        } catch (Exception Exception) {
            Exception.printStackTrace();
            return false;
        }
    }

    /**
     * Pauses the current player
     */
    @Override
    public final void pause() {
        if (this.player == null) return;
        try {
            if (this.player.isPlaying()) this.player.pause();
        } catch (Exception Exception) {
            Exception.printStackTrace();
        }
        this.playWhenResumed = false;
    }

    /**
     * Starts the current player if it is not playing
     */
    @Override
    public final void play() {
        if (this.player == null) return;
        boolean isPlaying;
        try {
            isPlaying = this.player.isPlaying();
        } catch (Exception Exception) {
            Exception.printStackTrace();
            return;
        }
        if (isPlaying) return;
        try {
            if (!this.prepared) {
                this.player.prepare();
                this.prepared = true;
            }
            this.player.start();
        } catch (IllegalStateException Exception) {
            Exception.printStackTrace();
        } catch (IOException Exception) {
            Exception.printStackTrace();
        }
    }

    @Override
    public final void setLooping(boolean isLooping) { }

    @Override
    public final void setOnCompletionListener(Music.OnCompletionListener listener) { }

    /**
     * applies new volume to current player
     *
     * @param volume volume
     */
    @Override
    public final void setVolume(float volume) {
        if (this.player == null) return;
        this.player.setVolume(volume, volume);
        if (this.nextPlayer != null) this.nextPlayer.setVolume(volume, volume);
        this.volume = volume;
    }

    /**
     * Stops the player
     */
    @Override
    public final void stop() {
        if (this.player == null) return;
        if (this.prepared) this.player.seekTo(0);
        this.player.stop();
        this.prepared = false;
    }

    @Override
    public final boolean isPlaying() {
        return this.isPlayingSafely();
    }

    /**
     * The track always loops: each player hands over to the next one queued behind it.
     */
    @Override
    public final boolean isLooping() {
        return true;
    }

    @Override
    public final float getVolume() {
        return this.volume;
    }

    /**
     * Lowers the side opposite to pan, as libGDX's AndroidMusic does.
     */
    @Override
    public final void setPan(float pan, float volume) {
        if (this.player == null) return;
        float left = volume;
        float right = volume;
        if (pan < 0) right *= (1 - Math.abs(pan));
        else if (pan > 0) left *= (1 - Math.abs(pan));
        this.player.setVolume(left, right);
        if (this.nextPlayer != null) this.nextPlayer.setVolume(left, right);
        this.volume = volume;
    }

    @Override
    public final void setPosition(float position) {
        if (this.player == null) return;
        try {
            if (!this.prepared) {
                this.player.prepare();
                this.prepared = true;
            }
            this.player.seekTo((int) (position * 1000));
        } catch (IllegalStateException Exception) {
            Exception.printStackTrace();
        } catch (IOException Exception) {
            Exception.printStackTrace();
        }
    }

    @Override
    public final float getPosition() {
        if (this.player == null) return 0;
        return this.player.getCurrentPosition() / 1000f;
    }

    /**
     * Swaps in the next player when the current one completes and releases the finished one on
     * the game thread.
     */
    private static final class CompletionListener implements MediaPlayer.OnCompletionListener {

        LoopMusic loopMusic;

        CompletionListener(LoopMusic loopMusic) {
            this.loopMusic = loopMusic;
        }

        /**
         * Releases the previous player and swaps
         *
         * @param completed the complete player that has finished playing.
         */
        @Override
        public final void onCompletion(final MediaPlayer completed) {
            Gdx.app.postRunnable(new Runnable() {

                /**
                 * Releases from memory the player that finished.
                 */
                @Override
                public final void run() {
                    try {
                        completed.release();
                    } catch (Throwable ignore) {
                    }
                }
            });
            this.loopMusic.player = this.loopMusic.nextPlayer;
            this.loopMusic.queueNextPlayer();
        }
    }
}
