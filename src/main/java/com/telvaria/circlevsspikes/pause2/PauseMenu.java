/*
 * Builds the pause overlay. It has a music row with previous and next track buttons and the
 * current title, music and sound volume sliders with their captions, a large start button, a
 * reward item from the game overlay, and a restart row. It draws the wrapped content dimmed behind
 * its own widgets. Several observer callbacks push a number into the reward item. The nested
 * Countdown is driven from act: starting it hides the menu and shows the 3-2-1 label, and stopping
 * it restores everything.
 */
package com.telvaria.circlevsspikes.pause2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;
import com.telvaria.circlevsspikes.game.settings.GameSettings;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.ui.AudioManager;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.iap.VirtualIapReward;
import com.telvaria.circlevsspikes.actions.TimedAction;
import com.telvaria.circlevsspikes.effects.DarkenEffect;
import com.telvaria.circlevsspikes.ui2.UnderlinedLabel;
import com.telvaria.circlevsspikes.ui.button.RoundImageButton;

/**
 * Class representing the widgets shown when the game is paused.
 */
final class PauseMenu extends ScreenWidgets implements AudioManager.TrackObserver,
        ScoreBoard.ScoreBoardObserver, DarkenEffect.DarkenSource {
    /**
     * Package-visible so PauseScreen can read its stopped flag and stop or start it from the back
     * key and lifecycle callbacks.
     */
    Countdown countdown;

    /**
     * Widgets drawn underneath this menu at half alpha in draw. They are set once from the
     * constructor argument.
     */
    private ScreenWidgets content;

    private Label resumeLabel;
    private ImageButton autoRestartButton;
    private Label autoRestartLabel;
    /**
     * One reward item taken from the game overlay. Whichever observer callback ran last decides
     * the amount it shows.
     */
    private MessageOverlay.ItemCell hud;

    private UnderlinedLabel trackTitle;
    private Table musicRow;
    private Slider musicSlider, soundSlider;
    private Label musicLabel, soundLabel;

    PauseMenu(GameContext game_, ScreenWidgets content_) {
        super(game_);
        content = content_;

        Skin skin = game_.assets.skin;
        // Added as a second listener to every button here, next to that button's own action
        // listener.
        final EventListener listener = game_.listener(29);

        countdown = new Countdown(game_, this);
        // Starts on the first text, "3". The label is added as a child of this menu, so
        // Countdown's loops over the menu's children also reach it.
        countdown.countdownLabel = new Label(Countdown.COUNTDOWN_TEXTS[0], skin, "pauseCountdown");
        // Align value 1 is centre in libGDX, so the label's middle sits at the middle of the
        // screen.
        countdown.countdownLabel.setPosition(screenWidth / 2, screenHeight / 2, 1);
        countdown.countdownLabel.setAlignment(1);
        countdown.menu.addActor(countdown.countdownLabel);

        top();
        padTop(padding * 2.4f);

        // determine center point in the screen for rounded buttons
        float centerX = screenWidth / 2;

        RoundImageButton button = new RoundImageButton(skin, "nextTrack");
        button.addListener(game_.getListener(17));
        button.addListener(listener);

        RoundImageButton previousButton = new RoundImageButton(skin, "nextTrack");
        previousButton.addListener(game_.getListener(18));
        previousButton.addListener(listener);
        // Both track buttons use the same "nextTrack" style. The previous button is that image
        // turned by 180 degrees.
        previousButton.getImage().rotateBy(180);

        Image musicIcon = new Image(skin, "ui/musicIcon");
        wobble(musicIcon);
        musicIcon.setTouchable(Touchable.disabled);

        trackTitle = new UnderlinedLabel(skin);
        trackTitle.setTouchable(Touchable.disabled);
        trackTitle.setColor(Colors.get("LIGHT_GREEN"));
        trackTitle.setAlignment(1);
        trackTitle.setUnderlineWidth(screenWidth * 0.56f);

        musicRow = new Table();
        musicRow.setBackground(skin.getDrawable("graySmall_u1"));
        musicRow.defaults().expandX();

        // The track buttons' cell size grows with screen width. For example, a width of 1000 gives
        // 1000 × 0.12 / 0.61 ≈ 196.7.
        float previousSize = screenWidth * 0.12f / 0.61f;

        // The negative padding lets each round button spill past its cell by a tenth of smallSize.
        musicRow.add(previousButton)
                .left()
                .size(previousSize)
                .pad(-RoundImageButton.smallSize * 0.1f);
        musicRow.add(musicIcon)
                .right()
                .size(screenWidth * 0.056f)
                .spaceRight(padding * 0.16f);
        musicRow.add(trackTitle).left();
        musicRow.add(button)
                .right()
                .size(previousSize)
                .pad(-RoundImageButton.smallSize * 0.1f);

        validate();
        // Sets the origin to the icon's centre, so any rotation pivots on its middle.
        musicIcon.setOrigin(1);

        // Spans both columns of the slider rows below, so the music row sits across their full
        // width.
        add(musicRow)
                .width(screenWidth * 0.99f)
                .top()
                .colspan(2)
                .spaceBottom(largeGap);

        row();

        // The two sliders share column positions with the captions above them. Their listeners
        // apply the volume changes, and syncSettings only writes the stored values into them.
        musicSlider = createSlider(skin);
        musicSlider.addListener(game_.getListener(11));
        musicLabel = createLabel(skin, 4, null);
        soundSlider = createSlider(skin);
        soundSlider.addListener(game_.getListener(12));
        soundLabel = createLabel(skin, 4, null);

        // The first slider's own size fixes both the caption widths and both slider cells.
        float sliderWidth = musicSlider.getWidth();
        float sliderHeight = musicSlider.getHeight();

        add(musicLabel).width(sliderWidth);
        add(soundLabel).width(sliderWidth);

        row().padTop(mediumGap);

        add(musicSlider).size(sliderWidth, sliderHeight);
        add(soundSlider).size(sliderWidth, sliderHeight);

        row();

        // The button variable is reused for the start button. It is added with addActor, not into
        // a cell, so it keeps the absolute centred position set on the next lines.
        button = new RoundImageButton(skin, "start");
        button.setSize(RoundImageButton.largeSize, RoundImageButton.largeSize);
        button.setPosition(centerX, screenHeight / 2, 1);
        // Pressing start only begins the countdown. The game resumes when Countdown.onComplete
        // reaches the last step.
        button.addListener(new CountdownListener(countdown));
        button.addListener(listener);
        bounceIn(button);

        resumeLabel = createNamedLabel(skin, "L", 1, Color.WHITE);
        // Centred horizontally at 40 % of the screen height, below the centre of the start button.
        resumeLabel.setPosition(centerX, screenHeight * 0.4f, 1);

        addActor(button);
        addActor(resumeLabel);

        hud = game_.overlay.createItem();
        hud.icon.applySkin(skin);
        hud.setListeners(
                game_.getListener(15),
                game_.getListener(29),
                game_.getListener(19),
                Color.CYAN);
        // expand plus bottom pushes the reward item, and the restart row after it, to the bottom
        // of the menu.
        add(hud)
                .expand()
                .bottom()
                .padBottom(mediumGap)
                .colspan(2);

        row();

        RoundImageButton restartButton = new RoundImageButton(skin, "restart");

        restartButton.addListener(game_.getListener(10));
        restartButton.addListener(listener);

        Table table1 = new Table();
        table1.add(restartButton)
                .size(RoundImageButton.smallSize)
                .expandX()
                .left();

        // On desktop, two empty cells of the same size take the place of the check box and its
        // label, so table1 keeps the same layout. autoRestartButton and autoRestartLabel then stay
        // null.
        if (game_.deviceInfo.isDesktop()) {
            table1.add().size(buttonSmall);
            table1.add().spaceLeft(smallGap).padRight(smallGap);
        } else {
            autoRestartButton = createCheckBox(skin);
            autoRestartButton.addListener(game_.getListener(30));
            autoRestartLabel = createLabel(skin, 8, null);

            table1.add(autoRestartButton).size(buttonSmall);
            table1.add(autoRestartLabel).spaceLeft(smallGap).padRight(smallGap);
        }

        add(table1).colspan(2).fillX();
    }

    @Override
    public void onBundleLoaded(I18NBundle res) {
        resumeLabel.setText(res.get("resume"));
        musicLabel.setText(res.get("music"));
        soundLabel.setText(res.get("sounds"));

        // This is null on desktop, where no auto-restart label is created.
        if (autoRestartLabel != null) {
            autoRestartLabel.setText(res.get("autoRestart"));
        }
    }

    void syncSettings(GameSettings settings) {
        // Stopping first makes the menu children, the overlay banner and the exit button visible
        // again, and hides the countdown label, before the values are written.
        countdown.stop();
        musicSlider.setValue(settings.musicVolume);
        soundSlider.setValue(settings.effectsVolume);

        if (autoRestartButton != null) {
            // Reads game.settings rather than the settings argument. It runs only when the check
            // box exists, which is off desktop.
            autoRestartButton.setChecked(game.settings.isAutoRestartEnabled());
        }
    }

    @Override
    public void act(float deltaTime) {
        super.act(deltaTime);
        // Advances the countdown timer each frame. Its steps are handled in Countdown.onComplete.
        countdown.update(deltaTime);
    }

    @Override
    public void draw(Batch batch, float layerAlpha) {
        // The content is drawn first with parent alpha 0.5, so it appears faded behind this menu's
        // widgets.
        content.draw(batch, 0.5f);
        super.draw(batch, layerAlpha);
    }

    @Override
    public void onTrackChanged(String title) {
        trackTitle.setText(title);
    }

    @Override
    public void onResultPrepared(int starCount, int maxStars, int livesPenalty, int deathPenalty, int coinReward, boolean reportToCloud) {
        hud.setAmount(coinReward);
    }

    @Override
    public void onScoreChanged(int treasures, int maxTreasures, ScoreBoard board, int coinReward, int maxCoins, int deaths, int maxDeaths, int lives, int maxLives, int seconds, int maxSeconds, int trialScore, int maxTrialScore, int runScore) {
        hud.setAmount(runScore);
    }

    @Override
    public void onRecordAdded(VirtualIapReward reward, int treasureCount, int localBest, int cloudBest) {

    }

    @Override
    public void onRecordUpdated(VirtualIapReward reward, int treasureCount, int localBest, int cloudBest) {

    }

    @Override
    public void onLevelSelected(int levelId) {

    }

    @Override
    public void onSoundToggled(boolean enabled) {

    }

    @Override
    public void onStarsChanged(int totalStars) {
        hud.setAmount(totalStars);
    }

    @Override
    public void onScoreAdded(int trialScore, int runScore) {

    }

    @Override
    public void onResultShown(int totalStars, int collectedStars, int lifetimeCoins, int currentCoins) {
        hud.setAmount(lifetimeCoins);
    }

    @Override
    public void onCoinsAdded(int totalCoins, int rewardCoins) {
        hud.setAmount(rewardCoins);
    }

    @Override
    public void onUnlocked(int levelId, int stars, int requiredStars) {

    }

    /**
     * A three-step timed action. It is given 0.65f and true at construction. countdownLabel must
     * be set before start runs, which the PauseMenu constructor does.
     */
    static final class Countdown extends TimedAction {
        private static final int COUNTDOWN_STEPS = 3;
        private static final String COUNTDOWN_TEXTS[] = new String[]{
                "3",
                "2",
                "1"
        };

        GameContext game;
        PauseMenu menu;
        Label countdownLabel;
        int countdownIndex;

        Countdown(GameContext game_, PauseMenu menu_) {
            super(0.65f, true);

            game = game_;
            menu = menu_;
        }

        @Override
        public void start() {
            // Resets to the first text, so a restarted countdown always begins again at "3".
            countdownIndex = 0;

            countdownLabel.setText(COUNTDOWN_TEXTS[countdownIndex]);

            game.audioManager.setSoundVolume(12, false);

            // hide the pause menu before doing the animation!
            MessageOverlay hud = menu.game.overlay;
            hud.banner.setVisible(false);
            hud.exitButton.setVisible(false);

            // This loop also hides countdownLabel, since it is a child of the menu. That is why it
            // is made visible again right after.
            for (Actor actor : menu.getChildren()) {
                actor.setVisible(false);
            }

            countdownLabel.setVisible(true);

            // The menu is removed as a darken source while the numbers show. stop adds it back.
            game.darkenEffect.removeSource(menu);

            super.start();
        }

        @Override
        public void stop() {
            MessageOverlay hud = menu.game.overlay;
            hud.banner.setVisible(true);
            hud.exitButton.setVisible(true);

            // Shows every child, including the countdown label, which the next step hides again.
            for (Actor actor : menu.getChildren()) {
                actor.setVisible(true);
            }

            countdownLabel.setVisible(false);

            game.darkenEffect.addSource(menu);

            super.stop();
        }

        @Override
        protected void onComplete() {
            // Example: start shows "3" at index 0. The first completion shows index 1 ("2"), the
            // second shows index 2 ("1"), and the third reaches 3, which is not below
            // COUNTDOWN_STEPS, so it takes the else branch.
            countdownIndex++;

            if (countdownIndex < COUNTDOWN_STEPS) {
                countdownLabel.setText(COUNTDOWN_TEXTS[countdownIndex]);

                game.audioManager.setSoundVolume(12, false);
            } else {
                game.stageManager.startTransition(8, 1);
                game.level.setState(7);
            }
        }
    }

    /**
     * Attached to the start button. Any change event on it starts the countdown.
     */
    private static final class CountdownListener extends ChangeListener {
        Countdown countdown;

        CountdownListener(Countdown countdown_) {
            countdown = countdown_;
        }

        @Override
        public void changed(ChangeEvent event, Actor actor) {
            countdown.start();
        }
    }
}
