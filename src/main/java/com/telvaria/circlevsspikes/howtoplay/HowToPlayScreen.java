/*
 * Hosts the hint panel over a freshly loaded level 0, which it advances and draws each frame.
 * show() registers the panel as observer and fires event 4 so the panel restarts; hide() disposes
 * the level and resets the panel, so the two calls must alternate. Sound is switched on only on
 * the first show.
 */
package com.telvaria.circlevsspikes.howtoplay;

import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.screens.BaseScreen;

public final class HowToPlayScreen extends BaseScreen<HowToPlayPanel>
{
	private int shownCount;

	public HowToPlayScreen(GameContext game){
		super(game, null, false, 2);
		content = new HowToPlayPanel(game, this);
		layout = game.layout;
	}

	@Override
	public void show(){
		super.show();
		game.prepareScreen();
		
		(effect = LevelData.loadLevel(0)).initFrom(game);
		effect.addObserver(content);
		effect.fireEvent(4);
		if(shownCount == 0) game.purchaseRewards.setSoundEnabled(true);
		++shownCount;
	}

	@Override
	public void hide(){
		super.hide();
		effect.dispose();
		effect = null;
		content.overlay.remove();
		content.reset();
	}

	@Override
	protected void updateScene(float delta){
		effect.advance(delta);
	}

	@Override
	protected void onEnter(){
		spriteBatch.begin();
		effect.draw(spriteBatch);
		spriteBatch.end();
	}

	LevelData effect;
}
