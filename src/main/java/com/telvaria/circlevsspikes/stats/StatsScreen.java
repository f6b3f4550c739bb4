/*
 * Displays the stats panel over an animated spike corridor shared through the game context. Each
 * show releases transient game state and resets the corridor.
 */
package com.telvaria.circlevsspikes.stats;

import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.stage.obstacle.SpikeCorridor;
import com.telvaria.circlevsspikes.screens.BaseScreen;

public final class StatsScreen extends BaseScreen<StatsPanel> {
    private SpikeCorridor renderer;
    
    public StatsScreen(GameContext game) {
        super(game, "stats", true, 1);
        this.content = new StatsPanel(game);
        this.layout = game.layout;
        this.renderer = game.spikeCorridor;
    }

    @Override
    public final void show() {
        super.show();
        
        game.releaseTransientState();
        // The reset restarts the shared corridor's animation each time the screen opens.
        renderer.reset();
    }

    @Override
    protected final void updateScene(float delta) {
        renderer.updateSpikes(delta);
    }

    @Override
    protected final void onEnter() {
        spriteBatch.begin();
        // The game's vibration setting is passed through to the foreground render.
        renderer.renderForeground(spriteBatch, game.settings.vibrationEnabled);
        spriteBatch.end();
    }
}
