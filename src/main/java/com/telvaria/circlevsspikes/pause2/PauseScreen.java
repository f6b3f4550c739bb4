/*
 * Shows a PauseMenu over a paused level. It wraps the given pause screen's hud as the dimmed
 * background and registers itself as that screen's overlay. Show and resume set level states, and
 * the level is drawn every frame in onEnter but never advanced, since updateScene is empty. The
 * menu's countdown is stopped on pause and hide, and the back key starts or cancels it. The menu
 * is a darken source from show until hide.
 */
package com.telvaria.circlevsspikes.pause2;

import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.input.BackKeyHandler;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.screens.BaseScreen;

/**
 * Overlay screen shown while a level is paused.
 */
public final class PauseScreen extends BaseScreen<PauseMenu> {
    private LevelData controller;

    public PauseScreen(GameContext game_, com.telvaria.circlevsspikes.pause.PauseScreen screen_) {
        super(game_, null, false, 4);
        screen_.overlay = this;
        // The pause screen's hud becomes the content drawn at half alpha behind the menu.
        content = new PauseMenu(game_, screen_.getHud());
        layout = new PauseToggleListener(content);
    }

    @Override
    public void onShow() {
        super.onShow();
        game.level.setState(5);
        // Captured here and cleared in onHide, so onEnter relies on the screen being shown.
        controller = game.level;
        // syncSettings also stops the countdown, so the menu always opens with its widgets
        // visible.
        content.syncSettings(game.settings);
        game.darkenEffect.addSource(content);
    }

    @Override
    public void onPause() {
        if (!content.countdown.stopped) {
            content.countdown.stop();
        }

        game.level.setState(6);
    }

    @Override
    public void onResume() {
        game.level.setState(8);
        game.audioManager.playCurrentTrack();
    }

    @Override
    public void onHide() {
        super.onHide();
        controller = null;
        content.countdown.stop();
        game.darkenEffect.removeSource(content);
    }

    @Override
    protected void updateScene(float deltaTime) {
    }

    @Override
    protected void onEnter() {
        spriteBatch.begin();
        controller.draw(spriteBatch);
        spriteBatch.end();
        game.darkenEffect.update();
    }

    private static final class PauseToggleListener implements BackKeyHandler.Callback {
        PauseMenu menu;

        PauseToggleListener(PauseMenu menu_) {
            menu = menu_;
        }

        @Override
        public void onBackPressed() {
            if (!menu.countdown.stopped) {
                menu.countdown.stop();
            } else {
                menu.countdown.start();
            }
        }
    }
}
