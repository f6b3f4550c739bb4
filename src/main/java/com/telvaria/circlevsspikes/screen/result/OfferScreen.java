package com.telvaria.circlevsspikes.screen.result;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.k;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.StageManager;
import com.telvaria.circlevsspikes.ui.AudioManager;
import com.telvaria.circlevsspikes.dialog.DialogTable;
import com.telvaria.circlevsspikes.dialog.ItemCell;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.stage.obstacle.OrbitObstacle;
import com.telvaria.circlevsspikes.effects3.Hero;
import com.telvaria.circlevsspikes.screens.BaseScreen;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.screen.iap.listeners.PurchaseListener;
import com.telvaria.circlevsspikes.iap.SkuDetails;
import com.telvaria.circlevsspikes.game.settings.AdRewardController;
import com.telvaria.circlevsspikes.store.DeviceInfoProvider;
import com.telvaria.circlevsspikes.store.StoreManager;
import com.telvaria.circlevsspikes.actions.TimedAction;
import com.telvaria.circlevsspikes.ui2.UnderlinedLabel;

/**
 * Result screen that keeps the level drawing under the overlay stage and chains the end-of-level
 * dialogs.
 */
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
		resetTask = new ResetStateTask(game.orbitObstacle, game.hero);
		keyListener = new EnterKeyListener(this);
	}
	
	@Override
	public final void show()
	{
		game.ads.hideBanner();
		super.show();
		game.audio.register(this);
		
		level = game.currentLevel;
		
		game.effects.clear();
		((LevelResultGroup)content).transition.start();
		level.physics.velocity = 0;
		level.board.speed *= 2;
		// When this task completes, it zeroes the obstacle radius and the hero's angular speed.
		resetTask.start();
		
		// Routes key checks to showOfferDialog while this screen is shown.
		settings.lockChecker = keyListener;
	}
	
	@Override
	public final void hide()
	{
		game.adRewardController.dismiss();
		
		super.hide();
		game.audio.unregister(this);
		
		// updateScene and onEnter dereference level, so neither may run after hide().
		level = null;
		
		content.resetForReplay();
		game.overlayStage.remove(content);
	}

	@Override
	protected final void updateScene(float delta)
	{
		level.advance(delta);
		resetTask.update(delta);
	}
	
	@Override
	protected final void onEnter()
	{
		// The level is drawn first so that the overlay stage renders on top of it.
		spriteBatch.begin();
		level.draw(spriteBatch);
		spriteBatch.end();
		game.overlayStage.draw();
	}
	
	// shows the rating prompt, else the special offer, else any other pending dialog
	final boolean showOfferDialog()
	{
		AdRewardController rewards = game.adRewardController;
		int shown;
		if(!rewards.ratePending)
		{
			shown = 0;
		}
		else
		{
			DialogTable table = rewards.game.dialogs.create();
			k bundle = table.resources.bundle;
			DeviceInfoProvider deviceInfo = rewards.game.deviceInfo;
			table.addLabel(bundle.a("areYouEnjoying", deviceInfo.getAppName(), deviceInfo.getStoreName()), "default").spaceBottom(ScreenWidgets.padding);
			table.addButton(bundle.a("sure"), new AdRewardController.RateListener(rewards.stats, rewards.game.platform));
			table.addTextButton(bundle.a("noThanks"), null);
			table.show(null, false, false);
			// Clearing the flag stops the prompt from repeating until it is set again; rateShows
			// counts each display.
			rewards.ratePending = false;
			rewards.stats.rateShows++;
			shown = 1;
		}
		
		if(shown == 0)
		{
			int offerShown;
			// The offer needs all three conditions: the pending flag, ads enabled and billing
			// ready.
			if(rewards.specialOfferPending && rewards.game.ads.isEnabled() && rewards.game.store.billingReady)
			{
				DialogTable table = rewards.game.dialogs.create();
				k bundle = table.resources.bundle;
				table.setTitle(bundle.a("specialOffer"));
				UnderlinedLabel discountLabel = (UnderlinedLabel)table.addLabel(bundle.a("discount50"), "default").padBottom(ScreenWidgets.padding * 1.6f).getActor();
				discountLabel.setColor(Color.s);
				ScreenWidgets.addPulse(discountLabel, .5f, .05f);
				StoreManager store = rewards.game.store;
				SkuDetails offer = store.getSpecialOffer();
				((UnderlinedLabel)table.addLabel(bundle.a("removeAds") + " +", "default").getActor()).setColor(Color.l);
				ItemCell bonusCell = (ItemCell)table.addItemCell().getActor();
				bonusCell.icon.setRegion(rewards.game.assets.bonusIcon);
				ScreenWidgets.setCountText(bonusCell.label, "x", offer.bonusAmount);
				Button buyButton = (Button)table.addButton("[GREEN]" + offer.price + "[]", new PurchaseListener(store, "no_ads_special"))
						.minSize(ScreenWidgets.screenWidth * .5f, ScreenWidgets.buttonHeight * 1.2f).padTop(ScreenWidgets.padding)
						.getActor();
				// Read before the increment below, so the first display passes false.
				table.addButton(bundle.a("noThanks"), new AdRewardController.DeclineListener(rewards.game.ads, rewards.stats.specialOfferShows > 0));
				// Validated before highlighting, so the button already has its final layout.
				table.validate();
				ScreenWidgets.highlight(buyButton);
				table.show(null, false, false);
				rewards.specialOfferPending = false;
				rewards.stats.specialOfferShows++;
				offerShown = 1;
			}
			else
			{
				offerShown = 0;
			}
			
			// Returns false only when no dialog of any kind was shown.
			if(offerShown == 0 && !rewards.showNextDialog())
				return false;
		}
		return true;
	}
	
	private static final class EnterKeyListener implements StageManager.LockChecker
	{
		OfferScreen screen;
		
		EnterKeyListener(OfferScreen screen)
		{
			this.screen = screen;
		}

		@Override
		public final boolean isEnterKey(int keycode)
		{
			// Because && short-circuits, only keycode 13 starts the dialog chain, and the result
			// is true only if a dialog appeared.
			return keycode == 13 && screen.showOfferDialog();
		}
	}
	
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
			trail.radius = 0;
			shake.angularSpeed = 0;
		}
	}
}
