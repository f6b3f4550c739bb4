/*
 * Plays background music and sound effects for the game. Tracks come from the paths Assets
 * collected, in sorted order; one track is current at a time, and finishing it or pressing the
 * next or previous buttons moves to another, with observers told the new title. The music volume
 * comes from the settings, lowered while any handle is held, and a VolumeFader fades a track in
 * when playback starts automatically; applyVolume leaves the volume alone while a fade runs and
 * the fader calls it again when done. Level events and button listeners play effects by their
 * index in a fixed list.
 */
package com.telvaria.circlevsspikes.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.telvaria.circlevsspikes.game.settings.GameSettings;
import com.telvaria.circlevsspikes.actions.InterpolatedAction;
import com.telvaria.circlevsspikes.level.LevelData;

import java.util.Iterator;

public final class AudioManager implements Disposable, GameSettings.SettingsObserver, LevelData.LevelObserver {

    private final Array<Sound> sounds;
    /**
     * Titles keyed by track, so the loop track has no title and switching to it notifies no
     * observer.
     */
    public final ObjectMap<Music, String> trackNames;
    public final Array<Music> tracks;
    public final Music loopTrack;
    public Array<TrackObserver> observers = new Array<>(2);

    /**
     * Index of the current track in {@link #tracks}.
     */
    int currentIndex;

    /**
     * The track being played, which may be the loop track.
     */
    Music currentTrack;
    public final VolumeFader fader;
    private final GameSettings gameState;
    /**
     * Identity-compared holders; while at least one is held, getVolume lowers the music.
     */
    private Array<Handle> handles;
    {
        this.handles = new Array<>(4);
    }

    public AudioManager(Assets assets, GameSettings gameState) {
        this.gameState = gameState;
        AssetManager assetManager = assets.assetManager;
        this.loopTrack = assetManager.get("music/uiLoop.ogg", Music.class);
        this.tracks = new Array<>(8);
        this.trackNames = new ObjectMap<>(8);
        for (String path : assets.assetPaths) {
            Music track = assetManager.get(path, Music.class);
            tracks.add(track);
            // The title is the file name without folder, two-digit prefix and extension
            trackNames.put(track, path.replaceFirst("music/tracks/\\d\\d ", "").replace(".ogg", ""));
        }
        TrackEndListener trackEndListener = new TrackEndListener(this);
        Iterator<Music> iterator = this.tracks.iterator();
        while (iterator.hasNext()) {
            Music track = iterator.next();
            track.setOnCompletionListener(trackEndListener);
        }
        // Needs at least one track: with none, the range is 0 to -1 and MathUtils.random throws.
        this.currentIndex = MathUtils.random(0, this.tracks.size - 1);
        // Starting on the loop track means the first call to playCurrentTrack pauses the loop and
        // switches to the randomly chosen track.
        this.currentTrack = this.loopTrack;
        this.fader = new VolumeFader(this);
        // The order of the adds fixes the indices used by onEvent and the listeners: 0 uiButton
        // through 15 revival, so inserting a sound shifts every later index.
        this.sounds = new Array<>(4);
        sounds.add(assetManager.get("sounds/uiButton.ogg", Sound.class));
        sounds.add(assetManager.get("sounds/customizeButton.ogg", Sound.class));
        sounds.add(assetManager.get("sounds/toast.ogg", Sound.class));
        sounds.add(assetManager.get("sounds/levelInitialized.ogg", Sound.class));
        sounds.add(assetManager.get("sounds/chargePickedUp.ogg", Sound.class));
        sounds.add(assetManager.get("sounds/slowMotion.ogg", Sound.class));
        sounds.add(assetManager.get("sounds/haste.ogg", Sound.class));
        sounds.add(assetManager.get("sounds/heroExplosion.ogg", Sound.class));
        sounds.add(assetManager.get("sounds/levelComplete.ogg", Sound.class));
        sounds.add(assetManager.get("sounds/scoreCount.ogg", Sound.class));
        sounds.add(assetManager.get("sounds/starEarned.ogg", Sound.class));
        sounds.add(assetManager.get("sounds/crystalsCount.ogg", Sound.class));
        sounds.add(assetManager.get("sounds/countdown.ogg", Sound.class));
        sounds.add(assetManager.get("sounds/gateHit.ogg", Sound.class));
        sounds.add(assetManager.get("sounds/gift.ogg", Sound.class));
        sounds.add(assetManager.get("sounds/revival.ogg", Sound.class));
        Iterator<Sound> soundIterator = this.sounds.iterator();
        while (soundIterator.hasNext()) {
            Sound sound = soundIterator.next();
            // Each sound is played once at volume 0 right after loading, so nothing is heard.
            sound.play(0.0f);
        }
    }

    private static final class TrackEndListener implements Music.OnCompletionListener {

        AudioManager manager;
        TrackEndListener(AudioManager manager) {
            this.manager = manager;
        }

        @Override
        public void onCompletion(Music music) {
            // Passes true, so a track started by completion fades in when the music volume is not
            // zero.
            this.manager.playNextTrack(true);
        }
    }

    public final void playCurrentTrack() {
        playTrack(tracks.get(currentIndex), true);
    }

    final void playNextTrack(boolean autoStart) {
        // Wraps to the start; with five tracks, index 4 moves to 0.
        playTrackAt((currentIndex + 1) % tracks.size, autoStart);
    }

    final void playTrackAt(int index, boolean autoStart) {
        // With a single track the next index equals the current one, so nothing changes and the
        // finished track is not restarted.
        if (index == currentIndex) {
            return;
        }
        // stop rather than pause, so the old track starts from its beginning when chosen again.
        tracks.get(currentIndex).stop();
        currentIndex = index;
        playTrack(tracks.get(currentIndex), autoStart);
    }

    public final void playTrack(Music track, boolean isUserRequest) {
        if (this.currentTrack != track) {
            this.currentTrack.pause();
            this.currentTrack = track;
            // Only true requests fade; the next and previous buttons pass false, so their track
            // starts at full volume through applyVolume below.
            if (isUserRequest && !MathUtils.isZero(getVolume())) {
                fader.start();
            }
            if (this.trackNames.containsKey(currentTrack)) {
                String trackName = trackNames.get(currentTrack);
                for (int i = 0, iSize = this.observers.size; i < iSize; i++) {
                    observers.get(i).onTrackChanged(trackName);
                }
            }
        }
        // Also runs when the track is already current, which just reapplies the volume.
        applyVolume();
    }

    /**
     * Reapplies the volume to the track being played, e.g. after the settings changed it.
     */
    public final void refresh() {
        applyVolume();
    }

    public final void pause() {
        currentTrack.pause();
    }

    final void applyVolume() {
        // While a fade is running the fader owns the volume; its onComplete calls back here once
        // it ends.
        if (!fader.stopped) {
            return;
        }
        float volume = getVolume();
        currentTrack.setVolume(volume);
        // A zero volume pauses the track instead of playing it silently, and raising the volume
        // later resumes it from the same position.
        if (MathUtils.isZero(volume)) {
            currentTrack.pause();
        } else {
            currentTrack.play();
        }
    }

    final float getVolume() {
        float volume = gameState.musicVolume;
        if (hasHandles()) {
            // Example: a music volume of 0.5 with any handle held gives 0.16.
            volume *= 0.32f;
        }
        return volume;
    }

    public final void setSoundVolume(int index, boolean loop) {
        float volume = gameState.effectsVolume;
        // With effects muted, no sound is started at all, looping or not.
        if (!MathUtils.isZero(volume)) {
            Sound sound = this.sounds.get(index);
            if (loop) {
                sound.loop(volume);
            } else {
                sound.play(volume);
            }
        }
    }

    /**
     * Same as {@link #setSoundVolume}: plays the sound at the given index at the effects volume.
     */
    public final void play(int index, boolean loop) {
        setSoundVolume(index, loop);
    }

    /** Stops the sound at the given index, a loop too: the results' score and crystal counts end so. */
    public final void playSound(int index) {
        this.sounds.get(index).stop();
    }

    /**
     * Plays the sound at the given index when the actor changes.
     */
    public static final class SoundListener extends ChangeListener {

        private final AudioManager manager;
        private final int index;

        public SoundListener(AudioManager manager, int index) {
            this.manager = manager;
            this.index = index;
        }

        @Override
        public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
            this.manager.setSoundVolume(this.index, false);
        }
    }

    /**
     * Switches to the next track, or to the previous one.
     */
    public static final class TrackAdvanceListener extends ChangeListener {

        AudioManager manager;
        boolean advance;

        public TrackAdvanceListener(AudioManager manager, boolean advance) {
            this.manager = manager;
            this.advance = advance;
        }

        @Override
        public void changed(ChangeListener.ChangeEvent event, Actor actor) {
            if (advance) {
                manager.playNextTrack(false);
            } else {
                AudioManager audio = manager;
                int current = audio.currentIndex;
                int lastIndex = audio.tracks.size - 1;
                int from = Math.min(current, lastIndex);
                // Stepping back from index 0 gives -1, handled by the wrap below.
                int previous = from - 1;
                // Wrap around the ends of the track list
                if (previous > lastIndex) {
                    previous = -1 - (lastIndex - from) + 0 - 1;
                } else if (previous < 0) {
                    // From index 0 with five tracks, lastIndex is 4, so previous becomes 4 + (-1 -
                    // 0) + 1 = 4; with one track previous is 0 and playTrackAt ignores it.
                    previous = lastIndex + (-1 - (0 - from)) + 1;
                }
                audio.playTrackAt(previous, false);
            }
        }
    }

    @Override
    public final void onEvent(int event, LevelData data) {
        // Each case plays one sound by index: 1 chargePickedUp, 2 and 13 slowMotion, 3 and 14
        // haste, 4 and 12 levelInitialized (not for level 0), 9 heroExplosion, 10 levelComplete,
        // 16 gateHit; other codes play nothing.
        switch (event) {
            case 1: {
                setSoundVolume(4, false);
                break;
            }
            case 2:
            case 13: {
                setSoundVolume(5, false);
                break;
            }
            case 3: {
                setSoundVolume(6, false);
                break;
            }
            case 4: {
                if (data.levelNumber == 0) {
                    break;
                }
                setSoundVolume(3, false);
                break;
            }
            case 9: {
                setSoundVolume(7, false);
                break;
            }
            case 10: {
                setSoundVolume(8, false);
                break;
            }
            case 12: {
                // Plays only when the level is not 0 and isAutoRestartEnabled() returns false.
                if (data.levelNumber == 0 || this.gameState.isAutoRestartEnabled()) {
                    break;
                }
                setSoundVolume(3, false);
                break;
            }
            case 14: {
                setSoundVolume(6, false);
                break;
            }
            case 16: {
                setSoundVolume(13, false);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onSettingsChanged(GameSettings settings, int what) {
        // Only change code 120 reapplies the music volume; all other settings changes are ignored
        // here.
        if (what == 120) {
            applyVolume();
        }
    }

    public final void addObserver(TrackObserver other) {
        // Compared by identity; adding the same observer twice throws instead of notifying it
        // twice.
        if (observers.contains(other, true)) {
            throw new IllegalArgumentException("Attempt to add the same observer more than once");
        }
        observers.add(other);
    }

    /**
     * Adds a {@link Handle}; while any handle is held the music plays at a
     * reduced volume.
     */
    public final void addHandle(Handle handle) {
        // The first handle lowers the volume at once; later distinct handles need no reapply
        // because the volume is already reduced, and duplicates are ignored.
        if (!hasHandles()) {
            this.handles.add(handle);
            applyVolume();
        } else if (!this.handles.contains(handle, true)) {
            this.handles.add(handle);
        }
    }

    /**
     * Removes the given {@link Handle}, restoring the music volume when no
     * handle is left.
     */
    public final void removeHandle(Handle handle) {
        // The volume is restored only when the last handle goes; removing an unknown handle
        // changes nothing.
        if (this.handles.removeValue(handle, true) && !hasHandles()) {
            applyVolume();
        }
    }

    private boolean hasHandles() {
        return this.handles.size > 0;
    }

    public interface TrackObserver {
        void onTrackChanged(String trackTitle);
    }

    public interface Handle {}

    public static final class VolumeFader extends InterpolatedAction {

        AudioManager manager;

        VolumeFader(AudioManager manager) {
            this.manager = manager;
            setDuration(1.0f);
            this.looping = false;
            // Fades over one second, once, starting slowly and speeding up toward full volume.
            setInterpolation(Interpolation.circleIn);
        }

        @Override
        protected final void apply(float interpolatedAlpha, float newAlpha) {
            // Scaling by getVolume on every step means a handle added or removed mid-fade changes
            // the target.
            manager.currentTrack.setVolume(newAlpha * manager.getVolume());
        }

        @Override
        public final void start() {
            Music track = manager.currentTrack;
            // The track is silenced before it plays so the fade starts from zero rather than a
            // loud first frame.
            track.setVolume(0.0f);
            track.play();
            super.start();
        }

        @Override
        protected final void onComplete() {
            // Sets the plain volume; this relies on the fader counting as stopped by now, or
            // applyVolume would return early.
            manager.applyVolume();
        }
    }

    @Override
    public void dispose() {
        // Only the handles are cleared; the music and sounds belong to the asset manager, which
        // Assets.dispose releases.
        this.handles.clear();
    }

}
