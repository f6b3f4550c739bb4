/*
 * Runs a level in practice mode. It advances and draws the level each frame, and a screen-tap
 * handler is added to the input multiplexer while shown. On show, it clears all level observers
 * and registers itself, so only this screen receives level events. Event 19 and event 20 turn the
 * hero's glow on and off, and event 10 passes event 22 to the ad reward controller and starts
 * transition (7, 2). onHide asks for a pending ad when nextStage is 7.
 */
package com.telvaria.circlevsspikes.practice;

import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.StageManager;
import com.telvaria.circlevsspikes.dialog.input.BackKeyHandler;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.screens.BaseScreen;
import com.telvaria.circlevsspikes.pause3.PauseScreen;

/**
 * Main scene class for the Practice Screen.
 */
public final class PracticeScreen extends BaseScreen<PracticeMenu> implements LevelData.LevelObserver {
    /**
     * Not assigned here. It must be set before onPause runs, which calls it.
     */
    public PauseScreen scoreboard;

    private LevelData levelData;

    public PracticeScreen(GameContext game_) {
        super(game_, null, false, 3);
        content = new PracticeMenu(game_);
        layout = new PracticeToggleListener(settings);
    }

    @Override
    public void onShow() {
        super.onShow();
        game.inputMultiplexer.addProcessor(game.screenTapHandler);

        levelData = game.level;
        // Earlier observers are dropped, so events reach only this screen.
        levelData.observers.clear();
        levelData.addObserver(this);
    }

    @Override
    public void onHide() {
        if (settings.nextStage == 7) {
            game.adRewardController.tryShowPendingAd();
        }

        super.onHide();
        game.inputMultiplexer.removeProcessor(game.screenTapHandler);
        // Cleared on hide, so updateScene and onEnter are only valid while the screen is shown.
        levelData = null;
    }

    @Override
    public void onPause() {
        settings.startTransition(11, 0);

        scoreboard.onPause();
        game.audioManager.pause();
    }

    @Override
    protected void updateScene(float delta) {
        levelData.advance(delta);
    }

    @Override
    protected void onEnter() {
        spriteBatch.begin();
        levelData.draw(spriteBatch);
        spriteBatch.end();
    }

    @Override
    public void onEvent(int type, LevelData controller) {
        switch (type) {
            case 19:
                game.hero.setGlowActive(true);
                break;

            case 20:
                game.hero.setGlowActive(false);
                break;

            case 10:
                game.adRewardController.onEvent(22, controller);
                // Turns off the level's notifying flag before installing the menu transition
                // listener and starting transition (7, 2).
                controller.notifying = false;
                settings.transitionListener = new StageManager.MenuTransitionListener();
                settings.startTransition(7, 2);
                break;
        }
    }

    private static final class PracticeToggleListener implements BackKeyHandler.Callback {
        StageManager stage;

        PracticeToggleListener(StageManager stage_) {
            stage = stage_;
        }

        @Override
        public void onBackPressed() {
            stage.startTransition(11, 1);
        }
    }
}
