/*
 * Shows the current level frozen under a PauseMenu, with the darken effect applied. onShow copies
 * the saved volumes into the menu's sliders, caches game.level, and registers the menu as a darken
 * source. onHide undoes both of those steps. updateScene does nothing, so each frame only redraws
 * the cached level and updates the darken effect.
 */
package com.telvaria.circlevsspikes.pause3;

import com.telvaria.circlevsspikes.game.settings.GameSettings;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.StageManager;
import com.telvaria.circlevsspikes.dialog.input.BackKeyHandler;
import com.telvaria.circlevsspikes.screens.BaseScreen;
import com.telvaria.circlevsspikes.practice.PracticeScreen;
import com.telvaria.circlevsspikes.level.LevelData;

/**
 * Screen showing when the game is paused.
 */
public final class PauseScreen extends BaseScreen<PauseMenu>
{
    private LevelData level;
    
    public PauseScreen( GameContext game,
                        PracticeScreen gameBg )
    {
        super( game, null, false, 4);
        // The practice screen's scoreboard field points at this screen.
        gameBg.scoreboard = this;
        content = new PauseMenu( game );
        layout = new BackListener( settings);
    }

    @Override
    public void onShow()
    {
        super.onShow();
        // Cached for onEnter's drawing; it is non-null only between onShow and onHide.
        level = game.level;

        PauseMenu menu = content;
        GameSettings settings = game.settings;
        menu.musicSlider.setValue( settings.musicVolume);
        menu.soundSlider.setValue( settings.effectsVolume);
        
        // Paired with removeSource in onHide, so the menu is a darken source only while it is
        // shown.
        game.darkenEffect.addSource( content);
    }


    @Override
    public void onResume()
    {
        game.audioManager.playCurrentTrack();
    }


    @Override
    public void onHide()
    {
        // 7 matches the first argument the restart button passes to startTransition; only then is
        // a pending ad offered, before the base class hides the screen.
        if( 7 == settings.nextStage)
        {
            game.adRewardController.tryShowPendingAd();
        }
        
        super.onHide();
        level = null;
        
        game.darkenEffect.removeSource( content);
    }


    /**
     * Nothing advances, so the level stays motionless while paused.
     */
    @Override
    protected void updateScene( float frameTime)
    {
        // do nothing
    }


    //--  -------------------------------------------------------------
    // Show player and obstacles motionless.
    // --  -------------------------------------------------------------
    @Override
    protected void onEnter()
    {
        spriteBatch.begin();
        level.draw( spriteBatch);
        spriteBatch.end();

        // Called after the batch has ended, so the effect updates once the level has been drawn.
        game.darkenEffect.update();
    }


    /**
     * Handles the back key with transition (9, 1), the same call as the start button.
     */
    private static final class BackListener  implements BackKeyHandler.Callback
    {
        StageManager screens;

        BackListener( final StageManager screens)
        {
            this.screens = screens;
        }

        @Override
        public void onBackPressed()
        {
            screens.startTransition( 9, 1);
        }
    }
}
