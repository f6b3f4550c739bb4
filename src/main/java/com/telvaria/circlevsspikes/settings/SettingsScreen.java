/*
 * Settings screen that shows an OptionsPanel over a moving SpikeCorridor scene. On each show it
 * releases transient game state, resets the corridor and copies the stored settings into the
 * panel's sliders and checkboxes. Each frame the corridor's spikes advance and its foreground is
 * drawn, using the vibrationEnabled flag.
 */
package com.telvaria.circlevsspikes.settings;

import com.telvaria.circlevsspikes.game.settings.GameSettings;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.screens.BaseScreen;
import com.telvaria.circlevsspikes.stage.obstacle.SpikeCorridor;

/**
 * Screen for user to control in-game settings.
 */
public final class SettingsScreen extends BaseScreen<OptionsPanel>
{
    /**
     * Taken from game.spikeCorridor; it is reset on show, advanced in updateScene and drawn in
     * onEnter.
     */
    private SpikeCorridor audio;


    public SettingsScreen( GameContext game)
    {
        super( game, "settings", true, 1);

        content = new OptionsPanel( game);
        layout = game.layout;
        audio = game.spikeCorridor;
    }

    @Override
    public void onShow()
    {
        super.onShow();
        
        // Transient state is released and the corridor reset before the widgets are filled in, so
        // the background restarts on each visit.
        game.releaseTransientState();
        audio.reset();

        OptionsPanel widgets = content;
        GameSettings settings = game.settings;
        widgets.musicSlider.setValue( settings.musicVolume);
        widgets.soundsSlider.setValue( settings.effectsVolume);
        widgets.refreshGameServices();

        // The low-detail checkbox shows vibrationEnabled, the same flag that onEnter passes to
        // renderForeground.
        widgets.lowDetailCheckbox.setChecked( settings.vibrationEnabled);

        // The auto-restart checkbox may not exist, so it is only updated when it is non-null.
        if( widgets.autoRestartCheckbox != null)
        {
            widgets.autoRestartCheckbox.setChecked( settings.isAutoRestartEnabled());
        }

        widgets.notificationsCheckbox.setChecked( settings.tutorialSeen);
    }


    @Override
    protected void updateScene( float deltaTime)
    {
        // Unlike the pause screen, this scene moves: the spikes advance by the frame time on each
        // update.
        audio.updateSpikes( deltaTime);
    }


    @Override
    protected void onEnter()
    {
        spriteBatch.begin();

        GameSettings settings = game.settings;
        audio.renderForeground( spriteBatch,
                                settings.vibrationEnabled);

        spriteBatch.end();
    }
}
