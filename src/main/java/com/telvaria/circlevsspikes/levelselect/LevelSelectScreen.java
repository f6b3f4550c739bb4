/*
 * Level-select screen that draws the game's shared spike corridor behind the level panel. show()
 * resets the corridor, each frame advances its spikes and renders its foreground with the
 * vibration setting, and hide() releases the panel's pager.
 */
package com.telvaria.circlevsspikes.levelselect;

import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.stage.obstacle.SpikeCorridor;
import com.telvaria.circlevsspikes.screens.BaseScreen;

public final class LevelSelectScreen extends BaseScreen<LevelSelectPanel>{

	@Override
	protected void updateScene(float delta){
		backdrop.updateSpikes(delta);
	}

	@Override
	protected void onEnter(){
		spriteBatch.begin();
		backdrop.renderForeground(spriteBatch, game.settings.vibrationEnabled);
		spriteBatch.end();
	}

	public LevelSelectScreen(GameContext game){
		super(game, "selectLevel", true, 1);
		content = new LevelSelectPanel(game);
		layout = game.layout;
		backdrop = game.spikeCorridor;
	}

	@Override
	public void show(){
		super.show();
		game.prepareScreen();
		
		backdrop.reset();
	}

	@Override
	public void hide(){
		super.hide();
		content.pager.release();
	}

	private SpikeCorridor backdrop;
}
