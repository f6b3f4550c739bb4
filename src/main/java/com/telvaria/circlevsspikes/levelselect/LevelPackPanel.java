/*
 * A pack page of the level-select screen, plus the two listeners that sell a locked pack.
 * PackConfirmListener checks the gem balance, then either reports the shortfall or opens a confirm
 * dialog whose unlock button runs PackUnlockListener. That listener checks the balance again,
 * deducts the price, marks the pack and its ten levels, and notifies ScoreBoard observers. The
 * lock table and its labels exist only until resetButtons drops them.
 */
package com.telvaria.circlevsspikes.levelselect;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.ui.LanguageManager;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;

final class LevelPackPanel extends Group implements LanguageManager.BundleListener
{
	@Override
	public void onBundleLoaded(I18NBundle loadedBundle){
		// The labels exist only while the lock table does, so a bundle load after resetButtons
		// changes nothing.
		if(table != null){
			lockedLabel.setText(loadedBundle.get("locked"));
			unlockLabel.setText(loadedBundle.get("unlockNow"));
			costLabel.setText(loadedBundle.format("lvlPackLockMsg",
					ScoreBoard.getThreshold(packIndex)));
		}
	}
	
	private static final class PackUnlockListener extends ChangeListener{
		
		@Override
		public void changed(ChangeEvent event, Actor actor){
			ScoreBoard board = progress;
			int pack = packIndex;
			String packKey = "" + pack;
			int deficit;
			// a pack's state becomes 2 once it has been bought
			if(board.statsStore.getInteger(packKey) != 2){
				Preferences wallet = board.persistence.prefs;
				int price = ScoreBoard.pointValues[pack];
				// A negative remainder becomes the shortfall shown to the player, and in that case
				// the balance is left untouched.
				int remaining = wallet.getInteger("") - price;
				if(remaining < 0){
					deficit = -remaining;
				}
				else{
					wallet.putInteger("", remaining);
					wallet.flush();
					board.statsStore.putInteger(packKey, 2);
					// Pack p covers levels p*10+1 through p*10+10; for example, pack 2 sets levels
					// 21 to 30 to 3.
					int level = pack * 10 + 1;
					int end = level + 10;
					for(; level < end; level++)
						board.statsStore.putInteger(ScoreBoard.levelNames.get(level), 3);
					board.statsStore.flush();
					// Observers are told only after both stores are flushed.
					for(ScoreBoard.ScoreBoardObserver listener : board.listeners)
						listener.onUnlocked(price, remaining, pack);
					deficit = 0;
				}
			}
			else deficit = 0;
			if(deficit > 0) game.showMissingGems(deficit);
		}
		
		PackUnlockListener(MessageOverlay game, 
				ScoreBoard progress, int packIndex){
			this.game = game;
			this.progress = progress;
			this.packIndex = packIndex;
		}
	
		private final int packIndex;

		private MessageOverlay game;
		private ScoreBoard progress;
	}

	final static class PackConfirmListener extends ChangeListener{

		@Override
		public void changed(ChangeEvent event, Actor actor){
			int cost = ScoreBoard.getPointValue(packIndex); 
			int deficit = -(progress.getGems() - cost);
			
			if(deficit > 0) game.showMissingGems(deficit);
			else{
				MessageOverlay.DialogTable dialog = game.obtainDialog();
				I18NBundle bundle = dialog.language.bundle; 
				// For example, pack 1 gives the range 11 to 20 in the confirm text.
				int startLvl = 1 + packIndex * 10;
				dialog.addLabel(bundle.format("confirmPackPurchase", 
						startLvl, startLvl + 10 - 1, cost), "default");
				dialog.addStar().getActor().applySkin(skin);
				dialog.addButton(bundle.get("unlock"), unlockListener);
				dialog.addCancelButton();
				dialog.show(null, false, false);
			}
		}
		
		PackConfirmListener(MessageOverlay game, Skin uiSkin, 
				ScoreBoard progress, int packIndex) {
			this.game = game;
			skin = uiSkin;
			this.progress = progress;
			unlockListener = new PackUnlockListener(game, progress, packIndex);
			this.packIndex = packIndex;
		}

		PackUnlockListener unlockListener;
		MessageOverlay game;
		ScoreBoard progress;
		Skin skin;
		final int packIndex;
	}
	
	void resetButtons(boolean isActive){
		if(table == null) return;
		
		removeActor(table);
		table = null;
		lockedLabel = null;
		unlockLabel = null;
		costLabel = null;
		
		if(isActive) for(Actor child: getChildren()) 
			if(child instanceof LevelButton) 
				((LevelButton)child).showNumber(skin);
	}
	
	Label lockedLabel;
	Label unlockLabel;
	Label costLabel;
	Table table;
	Skin skin;
	int packIndex;

	LevelPackPanel(Skin uiSkin, int pack) {
		skin = uiSkin;
		packIndex = pack;
		// Without transform the group draws its children without pushing its own matrix, so the
		// panel must not be rotated or scaled.
		setTransform(false);
	}

}
