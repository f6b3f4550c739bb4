/*
 * Runs the main menu screen: when it is shown it resets the shared spike corridor, orbit obstacle
 * and hero taken from the game context, and it either shows the privacy overlay or prepares the
 * reward gate. Each frame updateScene advances those three objects, and onEnter then draws them in
 * one sprite batch pass. The hero is the same object MainMenuTable reads to place its start
 * button, so the swing computed here moves that button. The back key opens a quit confirmation
 * whose yes button closes the application.
 */
package com.telvaria.circlevsspikes.mainmenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.game.settings.GameSettings;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.dialog.input.BackKeyHandler;
import com.telvaria.circlevsspikes.screens.BaseScreen;
import com.telvaria.circlevsspikes.stage.obstacle.OrbitObstacle;
import com.telvaria.circlevsspikes.stage.obstacle.SpikeCorridor;
import com.telvaria.circlevsspikes.effects3.Hero;

public final class MainMenuScreen extends BaseScreen<MainMenuTable> {
    /**
     * These three fields hold the objects shared through the game context, not copies, so
     * resetting or moving them here changes what other users of the context see.
     */
    private SpikeCorridor background;
    private OrbitObstacle effects;
    private Hero titlePulse;

    /**
     * The table is built before the callbacks because both it and the back key callback rely on
     * the context, and the hud overlay is handed to the quit dialog callback as the owner of its
     * dialogs.
     */
    public MainMenuScreen(GameContext context) {
        super(context, null, true, 0);
        this.content = new MainMenuTable(context);
        this.layout = new QuitDialogCallback(this.hud);
        this.background = context.spikeCorridor;
        this.effects = context.orbitObstacle;
        this.titlePulse = context.hero;
    }

    @Override
    public final void show() {
        // The base show runs first, then transient game state is released and the three shared
        // scene objects are reset so each visit starts from their initial state.
        super.show();
        this.game.releaseTransientState();
        this.background.reset();
        this.effects.reset();
        this.titlePulse.reset();
        if (GameSettings.AdPrefs.isTutorialDone()) {
            // The reward gate is reset and the hud hidden only while the settings index holds the
            // marker value -999.
            if (this.settings.currentIndex == -999) {
                this.game.rewardGate.reset();
                this.hud.hide();
            }
        } else {
            // Until the tutorial is done the privacy overlay is shown, and its runnable hides that
            // same overlay when it runs.
            this.hud.showPrivacy(new ExitRunnable(this.hud));
        }

    }

    @Override
    protected final void updateScene(float delta) {
        this.background.updateSpikes(delta);
        this.effects.update(delta);
        // swing the hero's angle back and forth between 80 and 100
        this.titlePulse.angle += delta * this.titlePulse.angularSpeed * 0.07F;
        // For example with angle 99, delta 0.016 and angularSpeed 100 the angle grows by 0.112;
        // once it passes 100 the speed is forced negative with abs, so an overshoot that lasts
        // more than one frame keeps the same direction instead of flipping back and forth.
        if (this.titlePulse.angle > 100.0F) {
            this.titlePulse.angularSpeed = -Math.abs(this.titlePulse.angularSpeed);
        } else if (this.titlePulse.angle < 80.0F) {
            this.titlePulse.angularSpeed = Math.abs(this.titlePulse.angularSpeed);
        }

        this.titlePulse.updatePosition();
    }

    /**
     * Draw order sets layering: the corridor goes first, then the obstacle, then the hero on top,
     * all between one begin and end call.
     */
    @Override
    protected final void onEnter() {
        this.spriteBatch.begin();
        this.background.renderForeground(this.spriteBatch, this.game.settings.vibrationEnabled);
        this.effects.render(this.spriteBatch, false);
        this.titlePulse.render(this.spriteBatch, false);
        this.spriteBatch.end();
    }

    /**
     * Passed to showPrivacy; when run it hides the overlay it was given.
     */
    private static final class ExitRunnable implements Runnable {
        MessageOverlay game;

        ExitRunnable(MessageOverlay overlay) {
            this.game = overlay;
        }

        @Override
        public final void run() {
            this.game.hide();
        }
    }

    /**
     * Back key handler that builds a new confirmation dialog on each press and reuses one quit
     * listener for its yes button.
     */
    private static final class QuitDialogCallback implements BackKeyHandler.Callback {
        MainMenuScreen.QuitChangeListener quitListener;
        MessageOverlay game;

        QuitDialogCallback(MessageOverlay overlay) {
            this.game = overlay;
            this.quitListener = new MainMenuScreen.QuitChangeListener();
        }

        @Override
        public final void onBackPressed() {
            MessageOverlay.DialogTable dialog = this.game.newDialog();
            I18NBundle bundle = dialog.language.bundle;
            dialog.addLabel(bundle.get("youSureQuit"), "default");
            dialog.addButton(bundle.get("quitYes"), "default", false, this.quitListener);
            dialog.addButton(bundle.get("quitNo"), null);
            dialog.show(null, false, false);
        }
    }

    /**
     * Attached only to the yes button of the quit dialog; any change event on it ends the
     * application.
     */
    private static final class QuitChangeListener extends ChangeListener {
        @Override
        public final void changed(ChangeEvent event, Actor actor) {
            Gdx.app.exit();
        }
    }
}
