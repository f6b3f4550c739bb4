package com.telvaria.circlevsspikes.offers;

import com.badlogic.gdx.i;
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
import com.telvaria.circlevsspikes.game.settings.AdPrefs;

/**
 * Screen shown before play starts. It may open a gift offer or a slow-motion offer, and any tap
 * starts the transition.
 */
public final class SlowMoOfferScreen extends BaseScreen<StartPanel> {
    private LevelData levelData;
    private TapListener tapListener;
    
    public SlowMoOfferScreen(GameContext game, PauseScreen pauseScreen) {
        super(game, null, false, 2);
        {
            this.content = new StartPanel(game, pauseScreen.getHud());
            this.layout = game.layout;
            this.tapListener = new TapListener(settings);
        }
    }

    @Override
    public final void show() {
        super.show();
        
        // The tap listener is added here and removed in hide. Each show must be matched by a hide,
        // or the processor is registered twice.
        super.game.input.addProcessor(tapListener);
        // onEnter draws this, and hide clears it, so drawing is valid only between show and hide.
        levelData = game.levelData;
        
        AdRewardController adReward = game.adReward;
        int tileCount = levelData.tileCount;
        boolean giftShown;
        // Gift offer with extra slow motion for a watched video
        if (adReward.giftOfferPending && tileCount <= 0 && adReward.game.ads.videoReady) {
            MessageOverlay overlay = adReward.game.overlay;
            MessageOverlay.Popup popup = overlay.newPopup();
            I18NBundle bundle = popup.localization.bundle;
            popup.setTitle(bundle.get("needHelp"));
            float space = ScreenWidgets.spacing * 2.0f;
            popup.addText(bundle.format("takeGiftSlowMo", 2), "default").space(space, 0f, space, 0f).getActor();
            MessageOverlay.RichText text = (MessageOverlay.RichText) popup.getTextCell().getActor();
            text.icons.setSkin(adReward.game.assets.skin);
            ScreenWidgets.insertIcons(text.label, "x1 + x", 2);
            Cell<MessageOverlay.PopupButton> watchCell = popup.addCustomButton(adReward.game.actionListener(24));
            MessageOverlay.PopupLabel watchLabel = overlay.newLabel();
            popup.trackLabel(watchLabel);
            watchLabel.applyStyle(MessageOverlay.Popup.buttonTextStyle);
            watchLabel.setText(bundle.format("watchForMoreSlowMo", 3));
            Button watchButton = watchCell.getActor();
            watchButton.add(watchLabel);
            watchButton.addListener(adReward.takeGiftSlowMoListener);
            popup.addButton(bundle.get("takeOnlyGift"), adReward.game.actionListener(25));
            popup.addButton(bundle.get("noThanks"), adReward.declineGiftListener);
            popup.setCancelListener(adReward.declineGiftListener);
            popup.show(null, false, false);
            // Both pending flags and both streaks are cleared. Neither offer reappears on the next
            // show, and the slow-motion popup below is skipped.
            adReward.failStreak = 0;
            adReward.slowMoOfferPending = false;
            adReward.giftStreak = 0;
            adReward.giftOfferPending = false;
            giftShown = true;
        } else {
            giftShown = false;
        }
        // Slow motion offer for a watched video, only when no gift was offered
        if (!giftShown && adReward.slowMoOfferPending && tileCount <= 0 && adReward.game.ads.videoReady) {
            MessageOverlay.Popup popup = adReward.game.overlay.newPopup();
            I18NBundle bundle = popup.localization.bundle;
            popup.setTitle(bundle.get("tooHard"));
            popup.addText(bundle.format("watchForSlowMo", 1), "default");
            MessageOverlay.RichText text = (MessageOverlay.RichText) popup.getTextCell().getActor();
            text.icons.setSkin(adReward.game.assets.skin);
            ScreenWidgets.insertIcons(text.label, "x", 1);
            ((MessageOverlay.PopupButton) popup.addButton(bundle.get("watchNow"), adReward.game.actionListener(23)).getActor()).addListener(adReward.watchSlowMoListener);
            popup.addButton(bundle.get("noThanks"), adReward.declineSlowMoListener);
            popup.setCancelListener(adReward.declineSlowMoListener);
            popup.show(null, false, false);
            // Only failStreak and this offer's flag are cleared. giftStreak and giftOfferPending
            // stay as they were.
            adReward.failStreak = 0;
            adReward.slowMoOfferPending = false;
        }
        
        if (!AdPrefs.isTutorialDone()) {
            i.a((Runnable) null);
        }
    }

    @Override
    public final void hide() {
        super.hide();
        super.game.input.removeProcessor(tapListener);
        // The cached level is dropped when the screen hides.
        levelData = null;
    }
    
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
    
    /**
     * Every call starts the transition with arguments 8 and 1. It returns true, reporting the
     * event as handled.
     */
    private static final class TapListener extends i {
        StageManager game;
        TapListener(StageManager game) {
            this.game = game;
        }
        
        @Override public boolean a(int screenX, int screenY, int pointer, int button) {
            game.startTransition(8, 1);
            return true;
        }
    }
}
