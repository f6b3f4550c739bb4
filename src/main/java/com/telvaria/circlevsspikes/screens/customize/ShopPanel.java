/*
 * Builds the customize screen: a paged grid of circle skin slots and a paged grid of color swatch
 * slots, each driven by an arrow-and-dot selector, plus two tally cells laid out in the table. As
 * an achievement and score board observer, onResultPrepared puts a locked placeholder on every
 * slot whose owning condition is inactive, and real content on the rest. Tapping a placeholder
 * opens either an unlock explanation or a purchase prompt. Confirming a purchase deducts gems in
 * preferences, marks the reward and notifies score board observers; this panel's onRecordUpdated
 * and onRecordAdded then unlock, equip and select the item. Grid lookups treat a circle's level
 * and a swatch's index as child positions, so those must match the order in which slots are added.
 */
package com.telvaria.circlevsspikes.screens.customize;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;
import com.telvaria.circlevsspikes.effects3.CircleNode;
import com.telvaria.circlevsspikes.effects3.Hero;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.iap.VirtualIapReward;
import com.telvaria.circlevsspikes.achievements.AchievementManager;
import com.telvaria.circlevsspikes.achievements.LocalAchievement;
import com.telvaria.circlevsspikes.state.StateEvent;
import com.telvaria.circlevsspikes.state.StateListener;
import com.telvaria.circlevsspikes.ui2.ArrowSelector;
import com.telvaria.circlevsspikes.scroll.PagedWheelActor;

final class ShopPanel extends ScreenWidgets
		implements AchievementManager.AchievementObserver, ScoreBoard.ScoreBoardObserver {
	UnlockPromptListener unlockListener;
	PurchasePromptListener purchaseListener;
	private Array<CircleSlot> circleSlots;
	PagedWheelActor.PagedWheel circleGrid;
	CircleSlot.CircleTapListener circleTapListener;
	private Array<ThemeSwatch> spikeSlots;
	PagedWheelActor.PagedWheel spikeGrid;
	ThemeSwatch.SelectListener spikeTapListener;
	/**
	 * Several observer callbacks overwrite this cell's value with different parameters, so it
	 * shows whichever update came last.
	 */
	private MessageOverlay.ItemCell lowerTally;
	private MessageOverlay.ItemCell upperTally;

	ShopPanel(GameContext context) {
		super(context);
		Skin skin = context.assets.skin;
		MessageOverlay messageOverlay = context.overlay;
		unlockListener = new UnlockPromptListener(messageOverlay, skin);
		purchaseListener = new PurchasePromptListener(messageOverlay, skin, context.scoreBoard);
		Image image = new Image(skin, "focusSquare_u2");
		// The cell and its marker are 10% larger than a circle, framing it with a small margin;
		// with a SIZE of 100 both are 110 on a side.
		float size = CircleNode.SIZE * 1.1F;
		image.setSize(size, size);
		// The marker sits over a slot, so it must not take the taps meant for the slot below it.
		image.setTouchable(Touchable.disabled);
		ScreenWidgets.shake(image);
		Array<CircleNode> skinSlots = context.hero.skinSlots;
		circleSlots = new Array<>(skinSlots.size);
		circleGrid = new PagedWheelActor.PagedWheel(4, 2, 0.25F, com.badlogic.gdx.math.Interpolation.linear);
		circleGrid.setCellSize(size, size);
		float sizeWidth = screenWidth * 0.8F;
		// The grid is 80% of the screen width and half as tall; on a 1000-wide screen it is 800 by
		// 400.
		circleGrid.setSize(sizeWidth, sizeWidth * 0.5F);
		circleGrid.setBackground(skin.getDrawable(""), null);
		circleGrid.selectionMarker = image;
		circleTapListener = new CircleSlot.CircleTapListener(context);
		int slotCount = skinSlots.size;
		// Slots are added in skinSlots order, so child i holds skinSlots.get(i). Each slot starts
		// with no content until onResultPrepared or setContent fills it.
		for (int index = 0; index < slotCount; index++) {
			CircleNode circle = skinSlots.get(index);
			CircleSlot slot = new CircleSlot(circle, size);
			circleSlots.add(slot);
			circleGrid.addActor(slot);
		}
		ArrowSelector<PagedWheelActor.PagedWheel> arrows = new ArrowSelector<>(circleGrid);
		// Align value 1 is center, so the selector is centred horizontally at 71% of the screen
		// height.
		arrows.setPosition(screenWidth / 2, screenHeight * 0.71F, 1);
		// Both sizes scale with the grid width: for an 800-wide grid, the arrows get 89.6 and
		// 44.8, and the dots get 18.4 and 33.12.
		float arrowWidth = 0.112F * sizeWidth;
		float dotSize = sizeWidth * 0.023F;
		arrows.buildArrows(context, com.badlogic.gdx.graphics.Color.WHITE, arrowWidth, arrowWidth * 0.5F);
		arrows.buildDots(skin, com.badlogic.gdx.graphics.Color.WHITE, dotSize, 1.8F * dotSize);

		Image image2 = new Image(skin, "focusSquare_u2");
		float size2 = ColorSwatch.size * 1.02F;
		image2.setSize(size2, size2);
		image2.setTouchable(Touchable.disabled);
		ScreenWidgets.shake(image2);
		Array<ColorSwatch> skinSlots2 = context.allSwatches;
		spikeSlots = new Array<>(skinSlots2.size);
		spikeGrid = new PagedWheelActor.PagedWheel(1, 1, 0.1F, com.badlogic.gdx.math.Interpolation.linear);
		spikeGrid.setCellSize(size2, size2);
		// The swatch grid is a square 1.36 times the cell, leaving room around the single swatch
		// it shows per page.
		float sizeWidth2 = 1.36F * size2;
		spikeGrid.setSize(sizeWidth2, sizeWidth2);
		spikeGrid.setBackground(skin.getDrawable(""), null);
		spikeGrid.selectionMarker = image2;
		spikeTapListener = new ThemeSwatch.SelectListener(context);
		int slotCount2 = skinSlots2.size;
		for (int index = 0; index < slotCount2; index++) {
			ColorSwatch circle = skinSlots2.get(index);
			ThemeSwatch slot = new ThemeSwatch(circle, size2);
			spikeSlots.add(slot);
			spikeGrid.addActor(slot);
		}
		ArrowSelector<PagedWheelActor.PagedWheel> arrows2 = new ArrowSelector<>(spikeGrid);
		// Mirrors the circle selector's setup, but is placed at 30% of the screen height.
		arrows2.setPosition(screenWidth / 2, screenHeight * 0.3F, 1);
		float arrowWidth2 = 0.265F * sizeWidth2;
		float dotSize2 = sizeWidth2 * 0.056F;
		arrows2.buildArrows(context, com.badlogic.gdx.graphics.Color.WHITE, arrowWidth2, 0.5F * arrowWidth2);
		arrows2.buildDots(skin, com.badlogic.gdx.graphics.Color.WHITE, dotSize2, 1.2F * dotSize2);
		addActor(arrows);
		addActor(arrows2);
		lowerTally = messageOverlay.createItemCell();
		lowerTally.icon.applySkin(skin);
		lowerTally.setListeners(context.listener(14), context.listener(29), context.listener(19), com.badlogic.gdx.graphics.Colors.get("MEDIUM_PURPLE"));
		upperTally = messageOverlay.createItemCell();
		upperTally.icon.setStar(skin);
		// Padding the bottom by the circle selector's top edge keeps the table rows above that
		// selector.
		bottom().padBottom(arrows.getTop() + padding * 0.08F);
		defaults().expand();
		add(upperTally).top().right();
		row();
		// The right padding lines up the lower tally's right edge with the circle selector's right
		// edge, after taking out the table's own right padding.
		add(lowerTally).bottom().right().padRight(screenWidth - arrows.getRight() - getPadRight());
	}

	/**
	 * PurchasePromptListener owns one shared instance and sets slotIndex and baseValue just before
	 * each dialog adds its buy button.
	 */
	private static final class BuyCircleListener extends ChangeListener {
		MessageOverlay context;
		ScoreBoard model;
		int baseValue;
		int slotIndex;

		BuyCircleListener(MessageOverlay messageOverlay, ScoreBoard scoreBoard) {
			context = messageOverlay;
			model = scoreBoard;
		}

		@Override
		public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
			ScoreBoard scoreBoard = model;
			int rewardIndex = slotIndex;
			int price = baseValue;
			Preferences prefs = scoreBoard.persistence.prefs;
			// The balance is checked again at click time. With a balance of 30 and a price of 50,
			// gems is -20, so showShortfall(20) runs and nothing is written.
			int gems = prefs.getInteger("") - price;
			if (gems < 0) {
				context.showShortfall(-gems);
				return;
			}
			String key = "" + rewardIndex;
			// 3420 marks a reward as already purchased
			if (prefs.getInteger(key) != 3420) {
				prefs.putInteger("", gems);
				prefs.putInteger(key, 3420);
				// A single flush after both puts persists the new balance and the purchase mark.
				prefs.flush();
				// The in-memory entry is found by the same index used for the preference key, and
				// gets the same mark.
				VirtualIapReward entry = scoreBoard.entries.get(rewardIndex);
				entry.purchaseState = 3420;
				// Only circle purchases bump this stats counter by one.
				scoreBoard.statsStore.putInteger("", scoreBoard.statsStore.getInteger("") + 1);
				scoreBoard.statsStore.flush();
				for (ScoreBoard.ScoreBoardObserver observer : scoreBoard.listeners) {
					// Arguments are the entry, its index, the price and the remaining balance;
					// ShopPanel.onRecordUpdated receives the balance as circleSpikeIndex.
					observer.onRecordUpdated(entry, rewardIndex, price, gems);
				}
			}

		}
	}

	/**
	 * Same flow as BuyCircleListener, but with no stats counter, and observers get onRecordAdded
	 * instead.
	 */
	private static final class BuySpikeListener extends ChangeListener {
		MessageOverlay context;
		ScoreBoard model;
		int baseValue;
		int slotIndex;

		BuySpikeListener(MessageOverlay messageOverlay, ScoreBoard scoreBoard) {
			context = messageOverlay;
			model = scoreBoard;
		}

		@Override
		public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
			ScoreBoard scoreBoard = model;
			int rewardIndex = slotIndex;
			int price = baseValue;
			Preferences prefs = scoreBoard.persistence.prefs;
			int gems = prefs.getInteger("") - price;
			if (gems < 0) {
				context.showShortfall(-gems);
				return;
			}
			String key = "" + rewardIndex;
			// 3420 marks a reward as already purchased
			if (prefs.getInteger(key) != 3420) {
				prefs.putInteger("", gems);
				prefs.putInteger(key, 3420);
				prefs.flush();
				VirtualIapReward entry = scoreBoard.entries.get(rewardIndex);
				entry.purchaseState = 3420;
				for (ScoreBoard.ScoreBoardObserver observer : scoreBoard.listeners) {
					observer.onRecordAdded(entry, rewardIndex, price, gems);
				}
			}

		}
	}

	private static final class PurchasePromptListener extends ChangeListener {
		MessageOverlay context;
		Skin skin;
		ScoreBoard model;
		BuyCircleListener circleBuy;
		BuySpikeListener spikeBuy;

		PurchasePromptListener(MessageOverlay messageOverlay, Skin skin, ScoreBoard scoreBoard) {
			context = messageOverlay;
			this.skin = skin;
			model = scoreBoard;
			circleBuy = new BuyCircleListener(messageOverlay, scoreBoard);
			spikeBuy = new BuySpikeListener(messageOverlay, scoreBoard);
		}

		@Override
		public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
			// The tapped actor is a slot's content, so its parent tells whether a circle or a
			// swatch was tapped.
			Group parent = actor.getParent();
			if (parent instanceof CircleSlot) {
				// This listener is attached only to slots whose owner is not a LocalAchievement,
				// and here that owner is cast to VirtualIapReward. Type 0 marks circles and 1
				// marks swatches.
				VirtualIapReward reward = (VirtualIapReward)((CircleSlot)parent).circle.getParent();
				showPurchaseDialog(reward, 0);
			} else if (parent instanceof ThemeSwatch) {
				VirtualIapReward reward = (VirtualIapReward)((ThemeSwatch)parent).item.owner;
				showPurchaseDialog(reward, 1);
			}

		}

		private void showPurchaseDialog(VirtualIapReward reward, int legacyType) {
			int amount = reward.rewardAmount;
			// This pre-check shows the shortfall instead of a dialog; the buy listener checks
			// again when the button is pressed.
			int gems = model.getGems() - amount;
			if (gems < 0) {
				context.showShortfall(-gems);
				return;
			}
			MessageOverlay.DialogTable dialog = context.createDialog();
			I18NBundle bundle = dialog.language.bundle;
			dialog.addTitle(bundle.get("locked"));
			// The message format receives the type, 0 or 1, and the price.
			dialog.addLabel(bundle.format("confirmPurchase", legacyType, reward.rewardAmount), "default").space(largeGap);
			dialog.addStar().getActor().applySkin(skin);
			if (legacyType == 0) {
				// The reward's rewardType becomes the buy listener's index, which serves as the
				// preference key and the position in scoreBoard.entries.
				circleBuy.slotIndex = reward.rewardType;
				circleBuy.baseValue = amount;
				dialog.addButton(bundle.get("buy"), circleBuy);
			} else if (legacyType == 1) {
				spikeBuy.slotIndex = reward.rewardType;
				spikeBuy.baseValue = amount;
				dialog.addButton(bundle.get("buy"), spikeBuy);
			}

			dialog.show(null, false, false);
		}
	}

	/**
	 * Explains how to unlock an achievement-locked item; the dialog ends with an OK button only.
	 */
	private static final class UnlockPromptListener extends ChangeListener {
		private final MessageOverlay context;
		private final Skin skin;

		UnlockPromptListener(MessageOverlay messageOverlay, Skin skin) {
			context = messageOverlay;
			this.skin = skin;
		}

		@Override
		public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
			MessageOverlay.DialogTable dialog = context.createDialog();
			I18NBundle bundle = dialog.language.bundle;
			dialog.addTitle(bundle.get("locked"));
			Group parent = actor.getParent();
			if (parent instanceof CircleSlot) {
				LocalAchievement achievement = (LocalAchievement)((CircleSlot)parent).circle.getParent();
				showUnlockDialog(dialog, bundle, achievement, 0);
			} else if (parent instanceof ThemeSwatch) {
				LocalAchievement achievement = (LocalAchievement)((ThemeSwatch)parent).item.owner;
				showUnlockDialog(dialog, bundle, achievement, 1);
			}

			dialog.addOkButton();
			dialog.show(null, false, false);
		}

		private void showUnlockDialog(MessageOverlay.DialogTable dialog, I18NBundle bundle, LocalAchievement achievement, int type) {
			int target = achievement.target;
			// Only targets 120 and 600 add a message; any other target leaves just the title and
			// the OK button.
			if (target == 120) {
				dialog.addLabel(bundle.format("unlockForLevels", achievement.goal, type), "default");
			} else if (target == 600) {
				dialog.addLabel(bundle.format("unlockForStars", achievement.goal, type), "default");
				dialog.addStar().getActor().setStar(skin);
			}

		}
	}

	/**
	 * Adds the actor to the group and centres it on the group's midpoint, using the height for
	 * both coordinates, so the group is assumed square. The given listener is added before
	 * context.listener(19).
	 */
	static void placeActor(Group group, Actor actor, GameContext context, EventListener listener) {
		group.addActor(actor);
		float y = group.getHeight() * 0.5F;
		actor.setPosition(y, y, 1);
		actor.addListener(listener);
		actor.addListener(context.listener(19));
	}

	public final void refresh() {
		Hero hero = game.hero;
		// Skin level and swatch index are used as child positions, relying on the construction
		// order.
		circleGrid.toggleSelectionAt(hero.skin.level);
		circleGrid.selectLast();
		spikeGrid.toggleSelectionAt(game.selectedSwatch.index);
		spikeGrid.selectLast();
	}

	@Override
	public final void onAchievementActivated(LocalAchievement achievement) {
		StateEvent item = achievement.reward;
		// An achievement without a reward changes nothing on this panel.
		if (item == null) {
			return;
		}
		if (item instanceof CircleNode) {
			CircleNode circle = (CircleNode)item;
			// The circle's level picks its slot by child position; the slot switches to icon
			// content before the unlock message is shown.
			CircleSlot slot = (CircleSlot)circleGrid.getChildren().get(circle.level);
			slot.setContent(game, this);
			game.overlay.showSkinUnlocked(circle);
		} else if (item instanceof ColorSwatch) {
			ColorSwatch swatch = (ColorSwatch)item;
			ThemeSwatch swatch2 = (ThemeSwatch)spikeGrid.getChildren().get(swatch.index);
			swatch2.select(game, this);
			game.overlay.showColorUnlocked(swatch);
		}
	}

	@Override
	public final void onResultPrepared(int index, int levelIndex, int heroSkin, int circleSpikeIndex, int heroHealthGrade, boolean canPurchaseCoins) {
		// Entries whose unlock condition is not met get a locked placeholder that opens the unlock or purchase prompt
		for (CircleSlot slot : circleSlots) {
			StateListener condition = slot.circle.getParent();
			// A slot with no owning condition, or with an active one, counts as unlocked and gets
			// its real content.
			if (condition != null && !condition.isActive()) {
				GameContext context = game;
				// A placeholder is built only when one is not already shown, so repeated calls do
				// not stack actors; any old content actor is removed first.
				if (!(slot.content instanceof CircleSlot.SlotContent.CirclePlaceholderContent) && slot.circle.getParent() != null) {
					if (slot.content != null) {
						slot.removeActor(slot.content.actor);
					}
					// Achievement owners get the unlock explanation; any other owner gets the
					// purchase prompt, which casts it to VirtualIapReward.
					ChangeListener handler = slot.circle.getParent() instanceof LocalAchievement
							? unlockListener
							: purchaseListener;
					slot.content = new CircleSlot.SlotContent.CirclePlaceholderContent(context, slot, handler);
					// A locked slot cannot be selected in the grid.
					circleGrid.setSelectable(slot, false);
				}
			} else {
				slot.setContent(game, this);
			}
		}

		// Swatches follow the same rules, using LockedSwatch as the locked state.
		for (ThemeSwatch swatch : spikeSlots) {
			StateListener owner = swatch.item.owner;
			if (owner != null && !owner.isActive()) {
				GameContext context = game;
				if (!(swatch.state instanceof ThemeSwatch.SwatchState.LockedSwatch) && swatch.item.owner != null) {
					if (swatch.state != null) {
						swatch.removeActor(swatch.state.actor);
					}
					ChangeListener handler = swatch.item.owner instanceof LocalAchievement
							? unlockListener
							: purchaseListener;
					swatch.state = new ThemeSwatch.SwatchState.LockedSwatch(context, swatch, handler);
					spikeGrid.setSelectable(swatch, false);
				}
			} else {
				swatch.select(game, this);
			}
		}

		upperTally.setValue(levelIndex);
		lowerTally.setValue(heroSkin);
	}

	@Override
	public final void onScoreChanged(int index, int levelIndex, ScoreBoard source, int heroSkin, int circleSpikeIndex, int heroHealthGrade, int livesGranted, int repairsUsed, int repairsAvailable, int passesAvailable, int passesUsed, int totalCoins, int availableCoins, int expertGamesPlayed) {
		// Of its many arguments, this callback uses only passesUsed and totalCoins.
		upperTally.setValue(passesUsed);
		lowerTally.setValue(totalCoins);
	}

	@Override
	public final void onScoreAdded(int index, int levelIndex) {
		lowerTally.setValue(levelIndex);
	}

	@Override
	public final void onResultShown(int index, int levelIndex, int heroSkin, int circleSpikeIndex) {
		lowerTally.setValue(circleSpikeIndex);
	}

	@Override
	public final void onRecordUpdated(VirtualIapReward index, int levelIndex, int heroSkin, int circleSpikeIndex) {
		lowerTally.setValue(circleSpikeIndex);
		CircleNode circle = (CircleNode)index.reward;
		CircleSlot slot = (CircleSlot)circleGrid.getChildren().get(circle.level);
		slot.setContent(game, this);
		game.overlay.showSkinUnlocked(circle);
		game.hero.attach(circle);
		circleGrid.toggleSelection(slot);
	}

	@Override
	public final void onRecordAdded(VirtualIapReward index, int levelIndex, int heroSkin, int circleSpikeIndex) {
		lowerTally.setValue(circleSpikeIndex);
		ColorSwatch swatch = (ColorSwatch)index.reward;
		ThemeSwatch swatch2 = (ThemeSwatch)spikeGrid.getChildren().get(swatch.index);
		swatch2.select(game, this);
		game.overlay.showColorUnlocked(swatch);
		game.equip(swatch);
		spikeGrid.toggleSelection(swatch2);
	}

	@Override
	public final void onUnlocked(int index, int levelIndex, int heroSkin) {
		lowerTally.setValue(heroSkin);
	}

	@Override
	public final void onLevelSelected(int index) {
		lowerTally.setValue(index);
	}

	/**
	 * These callbacks need no response from this panel, so they are left empty.
	 */
	@Override
	public final void onStarsChanged(int index) {
	}

	@Override
	public final void onBundleLoaded(I18NBundle index) {
	}

	@Override
	public final void onSoundToggled(boolean index) {
	}

	@Override
	public final void onStageChanged(int index) {
	}

	@Override
	public final void onCoinsAdded(int index, int levelIndex) {
	}
}
