/*
 * Shows a five-row table of player statistics: total score, levels, stars, unlocked skins and
 * unlocked color themes. The panel receives scoreboard callbacks, and its three numeric values are
 * cached in fields so a language change can redraw them. Skin and theme counts are recomputed on
 * every refresh by checking each item's purchase listener. Only onResultPrepared and
 * onScoreChanged update the display; every other observer callback is empty.
 */
package com.telvaria.circlevsspikes.stats;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.effects3.CircleNode;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.iap.VirtualIapReward;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;
import com.telvaria.circlevsspikes.state.StateListener;

final class StatsPanel extends ScreenWidgets implements ScoreBoard.ScoreBoardObserver {
    /**
     * These are cached values, kept so onBundleLoaded can re-render the numbers after a language
     * switch.
     */
    private int totalScore, starsCollected, levelsCompleted;
    private Label totalScoreLabel, levelsLabel, starsLabel, skinsLabel, themesLabel;
    private Label totalScoreValue, levelsValue, starsValue, skinsValue, themesValue;
    
    StatsPanel(GameContext game) {
        super(game);
        Skin skin = game.assets.skin;
        
        Table stats = new Table();
        {
            // The table ignores touches, so the whole panel is display-only.
            stats.setTouchable(Touchable.disabled);
            stats.setBackground(skin.getDrawable("darkSmall_u2"));
            stats.setColor(Color.LIGHT_GRAY);
            stats.pad(screenWidth * 0.04f);
            stats.defaults().expandX().spaceTop(screenHeight * 0.018F);
            // Column 0 holds names aligned left and column 1 holds values aligned right; expandX
            // spreads the two columns across the table width.
            stats.columnDefaults(0).left();
            stats.columnDefaults(1).right();

            totalScoreLabel = createLabel(skin, 8, null);
            stats.add(totalScoreLabel);
            totalScoreValue = createLabel(skin, 16, null);
            stats.add(totalScoreValue);

            stats.row();
            levelsLabel = createLabel(skin, 8, null);
            stats.add(levelsLabel);
            levelsValue = createLabel(skin, 16, null);
            stats.add(levelsValue);
            
            stats.row();
            starsLabel = createLabel(skin, 8, null);
            stats.add(starsLabel);
            starsValue = createLabel(skin, 16, null);
            stats.add(starsValue);
            
            stats.row();
            skinsLabel = createLabel(skin, 8, null);
            stats.add(skinsLabel);
            skinsValue = createLabel(skin, 16, null);
            stats.add(skinsValue);
            
            stats.row();
            themesLabel = createLabel(skin, 8, null);
            stats.add(themesLabel);
            themesValue = createLabel(skin, 16, null);
            stats.add(themesValue);
        }
        
        top().padTop(padding * 3);
        defaults().expandX().space(padding * 0.25f);
        add(stats).width(screenWidth * 0.96f);
    }
    
    @Override
    public void onBundleLoaded(I18NBundle bundle) {
        totalScoreLabel.setText(bundle.get("totalScore"));
        levelsLabel.setText(bundle.get("levelsCompleted"));
        starsLabel.setText(bundle.get("starsCollected"));
        skinsLabel.setText(bundle.get("skinsUnlocked"));
        themesLabel.setText(bundle.get("colorThemesUnlocked"));
        
        // The values need the bundle's "numOf" pattern, so they are redrawn with the cached
        // numbers once the new language is in place.
        showStats(totalScore, starsCollected, levelsCompleted);
    }

    @Override public void onResultPrepared(int levelScore, int numStarsCollected, int tileCount, int tilesCollected, int targetSpeed, boolean persist) {
        // The prepared result's levelScore, numStarsCollected and tilesCollected become the
        // displayed score, stars and levels.
        showStats(levelScore, numStarsCollected, tilesCollected);
    }

    @Override public void onScoreChanged(int gameScore, int delta, ScoreBoard scoreBoard, int highestScore, int starCount, int tilesChanged, int totalBalance, int balanceDelta, int turquoiseBalance, int turquoiseDelta, int currentLevel, int gameTile, int tilesChangeDelta, int speedReal) {
        // Of the many score-change arguments, only turquoiseDelta, currentLevel and
        // tilesChangeDelta are shown, as score, stars and levels.
        showStats(turquoiseDelta, currentLevel, tilesChangeDelta);
    }
    
    /**
     * The fields are stored before the labels are updated, so a later onBundleLoaded repeats this
     * exact state.
     */
    private void showStats(int score, int stars, int levels) {
        this.totalScore = score;
        this.starsCollected = stars;
        this.levelsCompleted = levels;
        
        setNumber(totalScoreValue, score);
        
        I18NBundle bundle = game.languageManager.bundle;
        // Levels and stars are shown against fixed totals of 30 and 90, while skins and themes use
        // their collection sizes.
        levelsValue.setText(bundle.format("numOf", levels, 30));
        starsValue.setText(bundle.format("numOf", stars, 90));
        
        Array<CircleNode> skins = game.hero.skinRegistry;
        int skinsUnlocked = 0;
        for (CircleNode node : skins) {
            StateListener iap = node.getParent();
            // An item counts as unlocked if it has no purchase listener or its listener reports
            // active. For example, 5 skins where 2 have no listener and 1 of the other 3 is active
            // gives 3 unlocked out of 5.
            if (iap == null || iap.isActive()) ++skinsUnlocked;
        }
        // An empty registry formats as zero of zero.
        skinsValue.setText(bundle.format("numOf", skinsUnlocked, skins.size));
        
        Array<ColorSwatch> swatches = game.allSwatches;
        int themesUnlocked = 0;
        for (ColorSwatch swatch : swatches) {
            // Themes use the same rule as skins, reading the swatch's owner field instead of a
            // node parent.
            StateListener iap = swatch.owner;
            if (iap == null || iap.isActive()) ++themesUnlocked;
        }
        themesValue.setText(bundle.format("numOf", themesUnlocked, swatches.size));
    }

    @Override public void onUnlocked(int iapCode, int itemId, int amount) {}
    @Override public void onCoinsAdded(int coinsAdded, int allCoins) {}
    @Override public void onSoundToggled(boolean isEnabled) {}
    @Override public void onScoreAdded(int score, int total) {}
    @Override public void onRecordUpdated(VirtualIapReward iap, int version, int amount, int purchaseState) {}
    @Override public void onRecordAdded(VirtualIapReward iap, int version, int amount, int purchaseState) {}
    @Override public void onResultShown(int isVideo, int examine, int result, int continueLevel) {}
    @Override public void onStarsChanged(int totalStars) {}
    @Override public void onLevelSelected(int continueWorld) {}
}
