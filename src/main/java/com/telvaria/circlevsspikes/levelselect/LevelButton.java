/*
 * Level-select button that shows one of three looks: a lock image, a level number, or the number
 * over a row of three star slots, held in the state field. Switching look clears the button's
 * table cells and builds the new state, which adds its own actors and sets whether the button
 * takes touches. showStars reuses the number label when moving from the number look. Taps go to a
 * shared LevelIndexer, which reports the button's level.
 */
package com.telvaria.circlevsspikes.levelselect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.dialog.StageManager;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.ui.listeners.GatedChangeListener;

final class LevelButton extends Button 
{
	
	static final class LockedState extends Image implements LevelState{

		LockedState(LevelButton parent, Skin uiSkin){
			super(uiSkin, "ui/levelLock");
			float size = buttonSize * 0.227f;
			parent.add(this).size(size, 1.73f * size);
			parent.setTouchable(Touchable.disabled);
			setTouchable(Touchable.disabled);
		}
	}

	static final class NumberState implements LevelState {
		NumberState(LevelButton parent, Skin uiSkin){
			label = ScreenWidgets.createNamedLabel(
					uiSkin, "", Align.center, Color.WHITE);
			ScreenWidgets.setLevelText(label, parent.level);
			parent.add(label);
			parent.setTouchable(Touchable.enabled);
		}

		Label label;
	}

	void showStars(MessageOverlay dialogs, Skin skin, int stars){
		// With the same star count nothing is rebuilt; with a changed count the old StarsState
		// lays itself out again after the cells are cleared.
		if(state instanceof StarsState){
			StarsState old = (StarsState)state;
			if(old.stars != stars){
				clearChildren();
				old.show(this, dialogs, skin, stars);
			}
		}
		else{
			clearChildren();
			StarsState newStars = null;
			if(state instanceof NumberState){
				// Adopting the NumberState's label keeps the same actor instead of creating a
				// second one.
				newStars = new StarsState(((NumberState)state).label);
			}else newStars = new StarsState(this, skin);
			state = newStars;
			newStars.show(this, dialogs, skin, stars);
		}
	}

	void showNumber(Skin skin) {
		if(state instanceof NumberState) return;
		clearChildren();
		state = new NumberState(this, skin);
	}

	LevelButton(Skin uiSkin, int index, LevelIndexer selector){
		super(uiSkin, "levelButton");
		level = index;
		addListener(selector);
	}

	// only the area inside the inset border reacts to touches
	@Override
	public Actor hit(float x, float y, 
			boolean touchable){
		// With inset at 0.195 of buttonSize, a 390 px button answers only where x and y fall in
		// [76.05, 313.95); touches on the border fall through.
		if(touchable && getTouchable() != Touchable.enabled) return null;
		else if(x < inset || x >= getWidth() - inset) return null;
		else if(y < inset || y >= getHeight() - inset) return null;
		else return this;
	}
	
	static final class LevelIndexer extends GatedChangeListener.IndexedStateListener{

		LevelIndexer(StageManager orchestrator){
			super(orchestrator);
		}

		@Override
		public int getIndex(Actor actor){
			return ((LevelButton)actor).level;
		}
	}

	static final class StarsState implements LevelState {
		private Actor[] starImages = 
			new Actor[3];
		StarsState(Label toAdopt){
			label = toAdopt;
		}

		StarsState(LevelButton parent, Skin uiSkin){
			label = ScreenWidgets.createNamedLabel(uiSkin, "", Align.center, Color.WHITE);
			ScreenWidgets.setLevelText(label, parent.level);
		}

		void show(LevelButton parent, MessageOverlay dialogs, Skin uiSkin, 
				int starCount){
			// stars is saved before the loop below reuses starCount as its cursor.
			stars = starCount;
			parent.add(label).colspan(3).row();
			parent.setTouchable(Touchable.enabled);
			// With zero stars only the label is shown, with no empty slots; this early return also
			// ensures starImages[0] exists when the empty stars copy its size.
			if(starCount <= 0) return;
			
			float pad = buttonSize * 0.008f;
			parent.defaults()
				.padLeft(pad).padRight(pad).padBottom(buttonSize * 0.012f);
			
			// starCount must not exceed 3, the size of starImages.
			for(int j = 0; j < starCount; ++j){
				MessageOverlay.StarIcon shown = dialogs.obtainStar().setStar(uiSkin);
				parent.add(shown);
				starImages[j] = shown;
			}
			
			// fill the remaining slots with empty stars
			for(; starCount < 3; ++starCount){
				Image emptyStar = new Image(uiSkin, "ui/emptyStar");
				parent.add(emptyStar).size(starImages[0].getWidth(), 
						starImages[0].getHeight());
				emptyStar.setTouchable(Touchable.disabled);
				starImages[starCount] = emptyStar;
			}
			
		}

		private Label label;
		int stars = -1;
	}

	interface LevelState {}
	
	
	int level;
	LevelState state;
	static final float buttonSize = ScreenWidgets.screenWidth * 0.39f;
	private static final float inset = buttonSize * 0.195f;
}
