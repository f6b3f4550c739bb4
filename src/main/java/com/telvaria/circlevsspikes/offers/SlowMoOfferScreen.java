/*
 * Shows a tap-to-start screen over a paused game, drawing the current level behind a StartPanel
 * and starting play on any touch. show and hide must come in pairs: show adds the tap listener to
 * the input multiplexer and captures the level, and hide removes both. When the level's tileCount
 * is zero or less and the reward gate is active, show may open one of two video-reward dialogs.
 * The larger gift offer takes precedence over the plain slow-motion offer.
 */
package com.telvaria.circlevsspikes.offers;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.dialog.StageManager;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.screens.BaseScreen;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.pause.PauseScreen;
import com.telvaria.circlevsspikes.game.settings.AdRewardController;
import com.telvaria.circlevsspikes.game.settings.GameSettings.AdPrefs;

public final class SlowMoOfferScreen extends BaseScreen<StartPanel> {
    private LevelData levelData;
    private TapListener tapListener;
    
    /**
     * The panel is drawn over the pause screen's HUD, so the two screens share that widget tree.
     */
    public SlowMoOfferScreen(GameContext game, PauseScreen pauseScreen) {
        super(game, null, false, 2);
        {
            this.content = new StartPanel(game, pauseScreen.getHud());
            this.layout = game.layout;
            // settings is passed as the StageManager that the tap listener uses to start the
            // transition.
            this.tapListener = new TapListener(settings);
        }
    }

    @Override
    public final void show() {
        super.show();
        
        // Touches reach the listener only while it is in the multiplexer, and hide takes it out
        // again.
        super.game.inputMultiplexer.addProcessor(tapListener);
        // The level is captured here because onEnter draws it, so onEnter must not run before show
        // or after hide.
        levelData = game.level;
        
        AdRewardController adReward = game.adRewardController;
        int tileCount = levelData.tileCount;
        boolean giftShown;
        // Gift offer with extra slow motion for a watched video
        if (adReward.showIncreasedSlowMotionAdPopup && tileCount <= 0 && adReward.game.rewardGate.active) {
            MessageOverlay overlay = adReward.game.overlay;
            MessageOverlay.DialogTable popup = overlay.getDialog();
            I18NBundle bundle = popup.language.bundle;
            popup.setTitle(bundle.get("needHelp"));
            // The text gets this gap of twice largeGap above and below, with no horizontal
            // spacing.
            float space = ScreenWidgets.largeGap * 2.0f;
            popup.addText(bundle.format("takeGiftSlowMo", 2), "default").space(space, 0f, space, 0f).getActor();
            MessageOverlay.ItemCell text = popup.addItem().getActor();
            text.icon.applySkinAlt(adReward.game.assets.skin);
            ScreenWidgets.insertIcons(text.label, "x1 + x", 2);
            Cell<MessageOverlay.PooledButton> watchCell = popup.addDefaultButton(adReward.game.listener(24));
            // The watch button's label comes from the overlay's pool and is registered with the
            // popup through trackPoolable instead of being constructed directly.
            MessageOverlay.PooledLabel watchLabel = overlay.obtainLabel();
            popup.trackPoolable(watchLabel);
            watchLabel.setStyleByName("default");
            watchLabel.setText(bundle.format("watchForMoreSlowMo", 3));
            Button watchButton = watchCell.getActor();
            watchButton.add(watchLabel);
            watchButton.addListener(adReward.increasedSlowMotionWatchListener);
            popup.addButton(bundle.get("takeOnlyGift"), adReward.game.actionListener(25));
            popup.addButton(bundle.get("noThanks"), adReward.increasedSlowMotionSkipListener);
            // Closing the dialog triggers the same skip listener as the "noThanks" button, so
            // dismissing it counts as declining.
            popup.addCloseListener(adReward.increasedSlowMotionSkipListener);
            popup.show(null, false, false);
            // Both offers' counters and flags are cleared here, so neither dialog fires again
            // until the reward controller sets them.
            adReward.slowMotionAdCount = 0;
            adReward.showSlowMotionAdPopup = false;
            adReward.increasedSlowMotionAdCount = 0;
            adReward.showIncreasedSlowMotionAdPopup = false;
            giftShown = true;
        } else {
            giftShown = false;
        }
        // Slow motion offer for a watched video, only when no gift was offered
        if (!giftShown && adReward.showSlowMotionAdPopup && tileCount <= 0 && adReward.game.rewardGate.active) {
            MessageOverlay.DialogTable popup = adReward.game.overlay.getDialog();
            I18NBundle bundle = popup.language.bundle;
            popup.setTitle(bundle.get("tooHard"));
            popup.addText(bundle.format("watchForSlowMo", 1), "default");
            MessageOverlay.ItemCell text = popup.addItem().getActor();
            text.icon.applySkinAlt(adReward.game.assets.skin);
            ScreenWidgets.insertIcons(text.label, "x", 1);
            popup.addButton(bundle.get("watchNow"), adReward.game.listener(23)).getActor().addListener(adReward.slowMotionWatchListener);
            popup.addButton(bundle.get("noThanks"), adReward.slowMotionSkipListener);
            popup.addCloseListener(adReward.slowMotionSkipListener);
            popup.show(null, false, false);
            adReward.slowMotionAdCount = 0;
            adReward.showSlowMotionAdPopup = false;
        }
        
        // The privacy prompt is shown on the HUD independently of either dialog, whenever the
        // tutorial is not marked done.
        if (!AdPrefs.isTutorialDone()) {
            hud.showPrivacy(null);
        }
    }

    @Override
    public final void hide() {
        super.hide();
        super.game.inputMultiplexer.removeProcessor(tapListener);
        levelData = null;
    }
    
    /**
     * The scene is static here, since only the level is drawn and nothing advances per frame.
     */
    @Override
    protected final void updateScene(float delta) {
    }

    @Override 
    protected final void onEnter() {
        spriteBatch.begin();
        {
            levelData.draw(spriteBatch);
        }
        spriteBatch.end();
    }
    
    private static final class TapListener extends InputAdapter {
        StageManager game;
        TapListener(StageManager game) {
            this.game = game;
        }
        
        /**
         * Every touch starts the same transition and returns true, so processors added after this
         * one in the multiplexer never receive the touchDown.
         */
        @Override public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            game.startTransition(8, 1);
            return true;
        }
    }
}
