/*
 * Drives the screen shown after a level: while it is shown, the level keeps advancing and drawing
 * with physics speed at zero and board speed doubled, and a ten-unit timed task then zeroes the
 * obstacle and hero spin. show installs a lock checker, so a lock check for screen index 13 runs
 * showOfferDialog. That method opens at most one dialog: the rating prompt, else the half-price
 * no-ads offer, else whatever showCrystalOffer presents. hide tries a pending ad, unregisters
 * audio, drops the level and resets the content group.
 */
package com.telvaria.circlevsspikes.screen.result;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.StageManager;
import com.telvaria.circlevsspikes.ui.AudioManager;
import com.telvaria.circlevsspikes.dialog.MessageOverlay.DialogTable;
import com.telvaria.circlevsspikes.dialog.MessageOverlay.ItemCell;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.stage.obstacle.OrbitObstacle;
import com.telvaria.circlevsspikes.effects3.Hero;
import com.telvaria.circlevsspikes.screens.BaseScreen;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.iap.ShopPanel.SelectionListener;
import com.telvaria.circlevsspikes.iap.SkuDetails;
import com.telvaria.circlevsspikes.game.settings.AdRewardController;
import com.telvaria.circlevsspikes.store.DeviceInfoProvider;
import com.telvaria.circlevsspikes.store.StoreManager;
import com.telvaria.circlevsspikes.actions.TimedAction;
import com.telvaria.circlevsspikes.ui2.UnderlinedLabel;

public final class OfferScreen extends BaseScreen<LevelResultGroup> implements AudioManager.Handle
{
	private LevelData level;
	private ResetStateTask resetTask;
	private EnterKeyListener keyListener;

	public OfferScreen(GameContext game)
	{
		super(game, null, false, 4);
		content = new LevelResultGroup(this, game);
		layout = game.layout;
		// Built once and reused; each show restarts it rather than creating a new task.
		resetTask = new ResetStateTask(game.orbitObstacle, game.hero);
		keyListener = new EnterKeyListener(this);
	}
	
	@Override
	public final void show()
	{
		super.show();
		game.audioManager.addHandle(this);
		
		// The level is taken on every show and cleared in hide, so updateScene and onEnter must
		// only run between the two.
		level = game.level;
		
		((LevelResultGroup)content).transition.start();
		level.physics.speed = 0;
		// This multiplies the current value rather than setting one, so a board speed of 3 becomes
		// 6 here.
		level.board.speed *= 2;
		// When this task completes, it zeroes the obstacle speed and the hero's angular speed.
		resetTask.start();
		
		settings.lockChecker = keyListener;
	}
	
	@Override
	public final void hide()
	{
		game.adRewardController.tryShowPendingAd();
		
		super.hide();
		game.audioManager.removeHandle(this);
		
		level = null;
		
		content.resetForReplay();
		game.darkenEffect.removeSource(content);
	}

	@Override
	protected final void updateScene(float delta)
	{
		// The level advances before the timer, so a completion that zeroes speeds shows up from
		// the next frame's advance.
		level.advance(delta);
		resetTask.update(delta);
	}
	
	@Override
	protected final void onEnter()
	{
		spriteBatch.begin();
		level.draw(spriteBatch);
		spriteBatch.end();
		// The darken effect is updated after the batch is ended, so its work is outside the
		// level's draw pass.
		game.darkenEffect.update();
	}
	
	// shows the rating prompt, else the special offer, else any other pending dialog
	final boolean showOfferDialog()
	{
		AdRewardController rewards = game.adRewardController;
		int shown;
		// The rating prompt takes priority; when it appears, shown becomes 1 and the offer branch
		// is skipped entirely.
		if(!rewards.rewardEligible)
		{
			shown = 0;
		}
		else
		{
			DialogTable table = rewards.game.overlay.getDialog();
			I18NBundle bundle = table.language.bundle;
			DeviceInfoProvider deviceInfo = rewards.game.deviceInfo;
			table.addLabel(bundle.format("areYouEnjoying", deviceInfo.getAppName(), deviceInfo.getStoreName()), "default").spaceBottom(ScreenWidgets.padding);
			table.addButton(bundle.get("sure"), new AdRewardController.RewardCountListener(rewards.settings, rewards.game.achievementManager));
			table.addButton(bundle.get("noThanks"), null);
			table.show(null, false, false);
			// The flag is cleared here, so the next call falls through to the offer unless the
			// flag is set again.
			rewards.rewardEligible = false;
			rewards.settings.gamesPlayed++;
			shown = 1;
		}
		
		if(shown == 0)
		{
			int offerShown;
			// All three conditions must hold: the offer flag, a ready reward gate and a ready
			// store.
			if(rewards.crystalAdEligible && rewards.game.rewardGate.isReady() && rewards.game.storeManager.ready)
			{
				DialogTable table = rewards.game.overlay.getDialog();
				I18NBundle bundle = table.language.bundle;
				table.addHeader(bundle.get("specialOffer"));
				UnderlinedLabel discountLabel = table.addLabel(bundle.get("discount50"), "default").padBottom(ScreenWidgets.padding * 1.6f).getActor();
				discountLabel.setColor(Color.YELLOW);
				ScreenWidgets.fadeInOut(discountLabel, .5f, .05f);
				StoreManager store = rewards.game.storeManager;
				SkuDetails.SubscriptionDetails offer = store.getSpecialProduct();
				table.addLabel(bundle.get("removeAds") + " +", "default").getActor().setColor(Color.CYAN);
				ItemCell bonusCell = table.addItem().getActor();
				bonusCell.icon.applySkin(rewards.game.assets.skin);
				ScreenWidgets.setLabelText(bonusCell.label, "x", offer.period);
				Button buyButton = (Button)table.addButton("[GREEN]" + offer.price + "[]", new SelectionListener(store, "no_ads_special"))
						.minSize(ScreenWidgets.screenWidth * .5f, ScreenWidgets.buttonInner * 1.2f).padTop(ScreenWidgets.padding)
						.getActor();
				// adLevel > 0 is read before the increment below, so on the first offer, with
				// adLevel 0, the listener gets false.
				table.addButton(bundle.get("noThanks"), new AdRewardController.AdDismissListener(rewards.game.rewardGate, rewards.settings.adLevel > 0));
				// Lays the table out before the wobble action is attached to the buy button.
				table.validate();
				ScreenWidgets.wobble(buyButton);
				table.show(null, false, false);
				rewards.crystalAdEligible = false;
				rewards.settings.adLevel++;
				offerShown = 1;
			}
			else
			{
				offerShown = 0;
			}
			
			// Returns false only when neither dialog above appeared and showCrystalOffer also
			// reports nothing shown.
			if(offerShown == 0 && !rewards.showCrystalOffer())
				return false;
		}
		return true;
	}
	
	/**
	 * Installed by show as the stage settings' lock checker; it holds the screen so it can call
	 * showOfferDialog.
	 */
	private static final class EnterKeyListener implements StageManager.LockChecker
	{
		OfferScreen screen;
		
		EnterKeyListener(OfferScreen screen)
		{
			this.screen = screen;
		}

		@Override
		public final boolean isLocked(int screenIndex)
		{
			// Because && short-circuits, only screen 13 starts the dialog chain, and the result
			// is true only if a dialog appeared.
			return screenIndex == 13 && screen.showOfferDialog();
		}
	}
	
	/**
	 * Advanced from updateScene by the frame delta; when its 10f duration completes, it stops the
	 * obstacle and the hero's spin.
	 */
	private static final class ResetStateTask extends TimedAction
	{
		OrbitObstacle trail;
		Hero shake;
		
		ResetStateTask(final OrbitObstacle trail, final Hero avatar)
		{
			super(10f, false);
			this.trail = trail;
			this.shake = avatar;
		}
		
		@Override
		protected final void onComplete()
		{
			trail.speed = 0;
			shake.angularSpeed = 0;
		}
	}
}
