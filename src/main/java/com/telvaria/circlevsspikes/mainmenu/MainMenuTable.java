/*
 * Builds the main menu widget table and runs a timed free gift of crystals. Status and event codes
 * from the time and event sources call claimGiftIfReady, which reads a stored claim time from the
 * stats preferences or asks the shared timed task for one. The answer reaches showGiftPanel, which
 * shows the gift button either ready to tap or disabled with a countdown; act ticks that
 * countdown, and when it reaches zero the label calls back into the claim check. Claiming through
 * the collect or the watch-and-double button goes to finishGift, which adds score and schedules a
 * new claim time that GiftCooldownCallback stores.
 */
package com.telvaria.circlevsspikes.mainmenu;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.game.settings.GameSettings;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.ui.AudioManager;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.effects3.Hero;
import com.telvaria.circlevsspikes.store.DeviceInfoProvider;
import com.telvaria.circlevsspikes.store.PurchaseRewards;
import com.telvaria.circlevsspikes.observer.EventSource;
import com.telvaria.circlevsspikes.observer.TimedTask;
import com.telvaria.circlevsspikes.store.reward.RewardGate;
import com.telvaria.circlevsspikes.timesync.TimeSource;
import com.telvaria.circlevsspikes.ui2.TimeLabel;
import com.telvaria.circlevsspikes.ui.button.RoundImageButton;

final class MainMenuTable extends ScreenWidgets implements TimeSource.StatusListener, EventSource.EventListener {
   /**
    * True while a RewardFlowCallback is waiting for the timed task, so repeated claim checks do
    * not attach a second listener; both of its callbacks set it back to false.
    */
   boolean busy;
   private final GiftCooldownCallback giftCallback;
   private final Cell giftCell;
   private final RoundImageButton startButton;
   private final TimeLabel countdown;
   private final FreeRewardListener freeRewardListener;
   private final Hero titlePulse;
   /**
    * Gift button and label are taken from the overlay pools and must be released through
    * hideGiftPanel, which also sets them back to null.
    */
   private MessageOverlay.PooledButton giftPanel;
   private MessageOverlay.PooledLabel giftLabel;

   MainMenuTable(GameContext context) {
      super(context);
      Skin skin = context.assets.skin;
      this.titlePulse = context.hero;
      // These two listener instances are shared by several buttons rather than created once per
      // button.
      com.badlogic.gdx.scenes.scene2d.EventListener pressEffect = context.listener(19);
      com.badlogic.gdx.scenes.scene2d.EventListener clickSound = context.listener(29);
      RoundImageButton settingsButton = new RoundImageButton(skin, "settings");
      settingsButton.addListener(context.listener(6));
      settingsButton.addListener(clickSound);
      settingsButton.addListener(pressEffect);
      // The settings icon turns -457.14285 degrees every 15 seconds, about -30.5 degrees per
      // second, and the forever action repeats this while the image stays on stage.
      settingsButton.getImage().addAction(Actions.forever(Actions.rotateBy(-457.14285F, 15.0F, null)));
      RoundImageButton customizeButton = new RoundImageButton(skin, "customize");
      customizeButton.addListener(context.listener(5));
      customizeButton.addListener(clickSound);
      customizeButton.addListener(pressEffect);
      super.bounceIn(customizeButton);
      RoundImageButton statsButton = new RoundImageButton(skin, "stats");
      statsButton.addListener(context.listener(4));
      statsButton.addListener(clickSound);
      statsButton.addListener(pressEffect);
      RoundImageButton achievementsButton = new RoundImageButton(skin, "achievements");
      achievementsButton.addListener(context.listener(1));
      achievementsButton.addListener(clickSound);
      RoundImageButton leaderboardsButton = new RoundImageButton(skin, "leaderboards");
      leaderboardsButton.addListener(context.listener(16));
      leaderboardsButton.addListener(clickSound);
      super.shake(leaderboardsButton);
      RoundImageButton shopButton = new RoundImageButton(skin, "shop");
      shopButton.addListener(context.listener(14));
      shopButton.addListener(clickSound);
      shopButton.addListener(pressEffect);
      Image title = new Image(skin, "ui/mainTitle");
      // Title width is 44 percent of the screen and height 0.631 of that width, so a 1000 wide
      // screen gives a 440 by 276.4 title centred at 76 percent of the screen height.
      float titleWidth = super.screenWidth * 0.44F;
      title.setSize(titleWidth, titleWidth * 0.631F);
      float centerX = super.screenWidth / 2;
      float titleY = super.screenHeight * 0.76F;
      title.setPosition(centerX, titleY, 1);
      title.setTouchable(Touchable.disabled);
      Image glow = new Image(skin, "centerGlow_h1");
      float glowHeight = super.screenHeight * 0.3F;
      glow.setSize(super.screenWidth * 1.25F, glowHeight);
      glow.setPosition(centerX, titleY, 1);
      glow.setTouchable(Touchable.disabled);
      this.startButton = new RoundImageButton(skin, "start");
      this.startButton.setSize(RoundImageButton.largeSize, RoundImageButton.largeSize);
      this.startButton.setPosition(super.screenWidth / 2, super.screenHeight / 2, 1);
      this.startButton.addListener(context.listener(8));
      this.startButton.addListener(clickSound);
      this.startButton.addListener(pressEffect);
      super.bounceIn(this.startButton);
      Label timerLabel = ScreenWidgets.createLabel(skin, 1, null);
      super.setLabelScale(timerLabel, 0.75F);
      // The countdown wraps the scaled label and holds this table so that reaching zero can
      // trigger a new claim check.
      this.countdown = new CountdownLabel(context.deviceInfo, this, timerLabel);
      this.freeRewardListener = new FreeRewardListener(this, context.overlay, context.rewardGate, context.audioManager, context.purchaseRewards);
      this.giftCallback = new GiftCooldownCallback(this);
      // An empty cell spanning all four columns at the top right is kept so the gift panel can be
      // inserted later with setActor without rebuilding the table.
      this.giftCell = this.add().expand().top().right().minSize(super.buttonInner * 2.0F, super.buttonInner).colspan(4);
      this.row();
      this.bottom();
      // The negative pad of a tenth of the small button size pulls neighbouring buttons slightly
      // together.
      this.defaults().size(RoundImageButton.smallSize).pad(RoundImageButton.smallSize * -0.1F);
      this.add(leaderboardsButton).left().colspan(2);
      this.add(customizeButton).right().colspan(2);
      this.row();
      this.add(achievementsButton).left();
      this.add(statsButton).left().expandX();
      this.add(shopButton).right().expandX();
      this.add(settingsButton).right();
      this.addActor(glow);
      this.addActor(title);
      this.addActor(this.startButton);
      RoundImageButton helpButton = new RoundImageButton(skin, "questionMark");
      helpButton.setSize(RoundImageButton.smallSize, RoundImageButton.smallSize);
      helpButton.setPosition(super.padding, super.screenHeight - super.padding, 1);
      helpButton.addListener(context.listener(7));
      helpButton.addListener(clickSound);
      helpButton.addListener(pressEffect);
      this.addActor(helpButton);
   }

   /**
    * Relabels an existing gift label when a language bundle loads; with no gift panel shown there
    * is nothing to update.
    */
   @Override
   public final void onBundleLoaded(I18NBundle bundle) {
      if (this.giftLabel != null) {
         this.giftLabel.setText(bundle.get("giftCrystals"));
      }

   }

   /**
    * The start button follows the hero, whose position MainMenuScreen updates each frame; its
    * world coordinates are scaled by unitScale before placing the button's centre.
    */
   @Override
   public final void act(float delta) {
      float x = this.titlePulse.posX * super.unitScale;
      float y = this.titlePulse.posY * super.unitScale;
      this.startButton.setPosition(x, y, 1);
      TimeLabel timer = this.countdown;
      if (!timer.running) {
         timer.speed += delta;
         // refresh the countdown every 0.125 seconds
         if (!(timer.speed < 0.125F)) {
            timer.speed = 0.0F;
            // Integer division truncates, so 2999 ms left shows 2 seconds.
            long secondsLeft = (timer.duration - timer.session.currentTime()) / 1000L;
            if (secondsLeft > 0L) {
               timer.setTime(secondsLeft);
            } else {
               timer.running = true;
               timer.setTime(0L);
               timer.update();
            }
         }
      }

      super.act(delta);
   }

   /**
    * Codes 1228 and 8200 start a claim check, 405 hides the gift panel, and any other code is
    * ignored.
    */
   @Override
   public final void onStatus(int code) {
      if (code != 1228 && code != 8200) {
         if (code == 405) {
            this.hideGiftPanel();
         }
      } else {
         this.claimGiftIfReady();
      }

   }

   @Override
   public final void onEvent(int code) {
      if (code == 24700) {
         this.claimGiftIfReady();
      }

   }

   /**
    * Does nothing while a reply is pending; otherwise the gift panel needs an active event source
    * and a synced time source, and is hidden if either is missing.
    */
   final void claimGiftIfReady() {
      if (!this.busy) {
         EventSource events = this.game.eventSource;
         TimeSource timeSource = this.game.timeSource;
         if (events.isActive() && timeSource.synced) {
            TimedTask timedTask = this.game.timedTask;
            // A stored claim time is read back by adding the same constant that onProgress
            // subtracts, so the scheduled time equals the one first received.
            if (GameSettings.StatsPrefs.openStatsPrefs().contains("a")) {
               // the stored time is kept shifted by a fixed offset
               long storedTime = GameSettings.StatsPrefs.openStatsPrefs().getLong("a") + 42669426890425423L;
               Long.valueOf(storedTime);
               timedTask.schedule(storedTime, this.giftCallback);
            } else {
               // Without a stored time the table asks the timed task; if it already has a pending
               // timestamp the listener gets that value at once, else it waits attached to the
               // task.
               this.busy = true;
               TimedTask.TaskListener listener = new RewardFlowCallback(this, timeSource);
               if (timedTask.pending) {
                  listener.onUpdate(timedTask.timestamp);
               } else {
                  timedTask.attach(listener);
               }
            }

         } else {
            this.hideGiftPanel();
         }
      }
   }

   /**
    * Gets the current time and the last claim time, replaces any panel still on screen so pooled
    * objects are released before new ones are taken, and chooses between a ready or a counting
    * state.
    */
   final void showGiftPanel(long now, long lastTime) {
      if (this.giftPanel != null || this.giftLabel != null) {
         this.hideGiftPanel();
      }

      long elapsed = now - lastTime;
      MessageOverlay overlay = this.game.overlay;
      Skin skin = this.game.assets.skin;
      this.giftPanel = overlay.buttonPool.obtainButton();
      this.giftPanel.setStyle(skin.get("graySmall", Button.ButtonStyle.class));
      this.giftPanel.setColor(Color.LIGHT_GRAY);
      this.giftPanel.addListener(this.game.listener(29));
      this.giftPanel.addListener(this.game.listener(19));
      this.giftPanel.addListener(this.freeRewardListener);
      this.giftLabel = overlay.obtainLabel();
      I18NBundle bundle = this.game.languageManager.bundle;
      this.giftLabel.setText(bundle.get("giftCrystals"));
      this.giftPanel.add(this.giftLabel);
      this.giftCell.setActor(this.giftPanel);
      // The cooldown is at least 900000 ms, or the best time from the progress snapshot when that
      // is longer.
      long cooldown = Math.max(900000L, this.game.progressSnapshot.getBestTime());
      Long.valueOf(cooldown);
      // the gift can be collected up to 30 seconds before the cooldown ends
      if (elapsed > cooldown - 30000L) {
         this.giftPanel.setTouchable(Touchable.enabled);
         this.validate();
         super.wobble(this.giftPanel);
      } else {
         this.giftPanel.setTouchable(Touchable.disabled);
         this.giftLabel.getColor().a = 0.75F;
         this.giftPanel.row();
         this.giftPanel.add(this.countdown.label).spaceTop(super.mediumGap * 0.24F);
         TimeLabel timer = this.countdown;
         timer.duration = timer.session.currentTime() + (cooldown - elapsed);
         timer.running = false;
         // Clearing running lets act resume ticking, and -1 marks that no second count has been
         // shown yet.
         timer.lastSeconds = -1L;
      }
   }

   /**
    * Removes each pooled widget from its parent before releasing it to the pool; the null checks
    * make repeated calls do nothing.
    */
   final void hideGiftPanel() {
      if (this.giftPanel != null) {
         this.giftPanel.remove();
         this.giftPanel.release();
         this.giftPanel = null;
      }

      if (this.giftLabel != null) {
         this.giftLabel.remove();
         this.giftLabel.release();
         this.giftLabel = null;
      }

   }

   /**
    * Hides the panel, adds the gift to the score and schedules the current time with the gift
    * callback, whose onProgress stores it as the new claim time.
    */
   final void finishGift(int amount) {
      this.hideGiftPanel();
      this.game.scoreBoard.addScore(amount);
      TimedTask timedTask = this.game.timedTask;
      long now = this.game.timeSource.currentTime();
      TimedTask.TaskCallback callback = this.giftCallback;
      timedTask.schedule(now, callback);
   }

   /**
    * Countdown whose update, run by act when the time reaches zero, hides the gift panel and
    * repeats the claim check.
    */
   private static final class CountdownLabel extends TimeLabel {
      MainMenuTable menu;

      CountdownLabel(DeviceInfoProvider deviceInfo, MainMenuTable menu, Label label) {
         super(deviceInfo, label);
         this.menu = menu;
      }

      @Override
      public final void update() {
         this.menu.hideGiftPanel();
         this.menu.claimGiftIfReady();
      }
   }

   /**
    * Opens the gift dialog when the gift button changes: it offers 75 crystals to collect and,
    * while the reward gate is active, a second button that goes through the reward gate to the
    * doubling reward.
    */
   private static final class FreeRewardListener extends ChangeListener {
      AudioManager effects;
      DoubleRewardTask doubleListener;
      RewardGate.RewardClickListener watchDoubleListener;
      RewardClaimListener collectListener;
      RewardGate ads;
      MessageOverlay game;

      FreeRewardListener(MainMenuTable menu, MessageOverlay overlay, RewardGate gate, AudioManager audio, PurchaseRewards rewards) {
         this.ads = gate;
         this.game = overlay;
         this.effects = audio;
         this.collectListener = new RewardClaimListener(menu, rewards);
         this.doubleListener = new DoubleRewardTask(gate, menu, rewards);
         this.watchDoubleListener = new RewardGate.RewardClickListener(gate, this.doubleListener);
      }

      @Override
      public final void changed(ChangeEvent event, Actor actor) {
         MessageOverlay.DialogTable dialog = this.game.newDialog();
         I18NBundle bundle = dialog.language.bundle;
         dialog.addLabel(bundle.get("free"), "default");
         MessageOverlay.ItemCell item = dialog.addItem().space(ScreenWidgets.largeGap * 2.0F).getActor();
         item.icon.applySkin(dialog.getSkin());
         ScreenWidgets.setLabelText(item.label, "x", 75);
         // Both reward listeners are reused across dialogs, so the amount is written into them
         // each time before their buttons are added.
         this.collectListener.amount = 75;
         dialog.addButton(bundle.get("collect"), this.collectListener);
         if (this.ads.active) {
            this.doubleListener.amount = 75;
            dialog.addButton(bundle.get("watchAndDouble"), this.watchDoubleListener);
         }

         this.effects.setSoundVolume(14, false);
         dialog.show(null, false, false);
      }
   }

   /**
    * Reward given through the reward gate: the score receives twice the amount, while the counter
    * flag is recorded with the base amount and true.
    */
   private static final class DoubleRewardTask extends RewardGate.Reward {
      PurchaseRewards reward;
      final MainMenuTable menu;
      int amount;

      DoubleRewardTask(RewardGate gate, MainMenuTable menu, PurchaseRewards reward) {
         super(gate);
         this.menu = menu;
         this.reward = reward;
      }

      @Override
      protected final void grant() {
         this.menu.finishGift(this.amount * 2);
         this.reward.addCounterFlag("crystals", 777, this.amount, true);
      }
   }

   /**
    * Callback given to the timed task; onProgress stores the shifted claim time and onDone wipes
    * the stats preferences before checking again.
    */
   private static final class GiftCooldownCallback implements TimedTask.TaskCallback {
      final MainMenuTable menu;

      GiftCooldownCallback(MainMenuTable menu) {
         this.menu = menu;
      }

      @Override
      public final void onDone() {
         Preferences prefs = GameSettings.StatsPrefs.openStatsPrefs();
         // clear removes every key in the stats preferences, not only the stored time, and flush
         // writes the change before the new claim check reads it.
         prefs.clear();
         prefs.flush();
         this.menu.claimGiftIfReady();
      }

      @Override
      public final void onProgress(long time) {
         this.menu.hideGiftPanel();
         Preferences prefs = GameSettings.StatsPrefs.openStatsPrefs();
         prefs.putLong("a", time - 42669426890425423L);
         prefs.flush();
      }
   }

   /**
    * Plain collect button: the score gets the stored amount once, and the counter flag is recorded
    * with false.
    */
   private static final class RewardClaimListener extends ChangeListener {
      int amount;
      MainMenuTable menu;
      PurchaseRewards reward;

      RewardClaimListener(MainMenuTable menu, PurchaseRewards reward) {
         this.menu = menu;
         this.reward = reward;
      }

      @Override
      public final void changed(ChangeEvent event, Actor actor) {
         this.menu.finishGift(this.amount);
         this.reward.addCounterFlag("crystals", 777, this.amount, false);
      }
   }

   /**
    * One use listener for a timed task reply; it clears its references after either callback, and
    * claimGiftIfReady creates a new instance for each request.
    */
   private static final class RewardFlowCallback implements TimedTask.TaskListener {
      MainMenuTable menu;
      TimeSource timeSource;

      RewardFlowCallback(MainMenuTable menu, TimeSource timeSource) {
         this.menu = menu;
         this.timeSource = timeSource;
      }

      @Override
      public final void onUpdate(long timestamp) {
         this.menu.busy = false;
         // The panel is only built while the time source is still synced, since the elapsed time
         // is measured from its current time.
         if (this.timeSource.synced) {
            long now = this.timeSource.currentTime();
            this.menu.showGiftPanel(now, timestamp);
         } else {
            this.menu.hideGiftPanel();
         }

         this.menu = null;
         this.timeSource = null;
      }

      @Override
      public final void onCancel() {
         this.menu.busy = false;
         this.menu.hideGiftPanel();
         this.menu = null;
         this.timeSource = null;
      }
   }
}
