/*
 * Builds and runs a shop dialog with two switchable lists: four slow-motion offers paid from the
 * in-game gem balance, and four crystal packs priced by the store. The constructor lays out the
 * rows, the header counters and the tab buttons. ShowTabListener opens the panel. It requests the
 * catalog unless prices are loaded or a request is pending, picks a tab through selectTab, and
 * wraps root in an overlay dialog. PurchaseCallback fills the pack rows and the remove-ads row and
 * sets pricesLoaded, which decides whether the crystal list is shown. Language, reward and score
 * callbacks refresh labels, counters and which ad rows are present.
 */
package com.telvaria.circlevsspikes.iap;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.ui.LanguageManager;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.iap.SkuDetails.InAppDetails;
import com.telvaria.circlevsspikes.iap.SkuDetails.PurchaseDetails;
import com.telvaria.circlevsspikes.store.StoreManager;
import com.telvaria.circlevsspikes.store.reward.RewardGate;
import com.telvaria.circlevsspikes.scroll.ScrollGrid;

public final class ShopPanel implements LanguageManager.BundleListener, RewardGate.ActiveStateListener, ScoreBoard.ScoreBoardObserver {
    
    /**
     * Holds every widget of the panel; ShowTabListener treats a parent on root as the sign that
     * the shop is already open.
     */
    Table root;

    StoreManager billing;
    RewardGate purchaseFlow;

    private Skin skin;
    private LanguageManager languageManager;

    private ScrollGrid.FixedScrollGrid slowMotionTab;
    ScrollGrid.FixedScrollGrid crystalTab;
    private ShopRow.VideoAdRow videoAdRow;
    ShopRow.TextRow removeAdsRow;

    private MessageOverlay.ItemCell crystalsHeader;
    private MessageOverlay.ItemCell slowMotionHeader;

    private Button crystalsButton;
    private Button slowMotionButton;
    private Button infoButton;
    private InfoDialogListener infoListener;

    private Label title;

    /**
     * Set to true only in PurchaseCallback.onCatalogLoaded; while it is false, the crystal list
     * and the remove-ads row are kept hidden.
     */
    boolean pricesLoaded;
    /**
     * True while a catalog request is outstanding, so reopening the shop does not start a second
     * request; both callback methods clear it.
     */
    boolean purchasePending;

    /**
     * Null until the first selectTab call; showOnly compares against it, so selecting the visible
     * tab again does nothing.
     */
    private Group currentTab;

    MessageOverlay game;

    public ShopPanel(GameContext context) {
        billing = context.storeManager;
        purchaseFlow = context.rewardGate;
        game = context.overlay;
        skin = context.assets.skin;
        languageManager = context.languageManager;
        
        ScoreBoard scores = context.scoreBoard;

        // Content is 90% of screen width and 48% of height. On a 1000×2000 screen that gives
        // 900×960, a gap of 112.5, rows 787.5 wide and about 213 tall, and a list 847.5 tall, so
        // just under four rows fit in view.
        float contentWidth = ScreenWidgets.screenWidth * 0.9f;
        float contentHeight = ScreenWidgets.screenHeight * 0.48f;

        float halfContentWidth = contentWidth / 2;
        float halfContentHeight = contentHeight / 2;

        float gap = contentWidth * 0.125f;
        float rowWidth = contentWidth - gap;
        float listHeight = contentHeight - gap;

        float rowHeight = contentHeight / 4.5f;

        root = new Table();
        root.setSize(contentWidth, contentHeight);

        slowMotionTab = new ScrollGrid.FixedScrollGrid(3);
        slowMotionTab.setCellSize(rowWidth, rowHeight);
        slowMotionTab.setSize(rowWidth, listHeight);
        // Align value 1 centers each grid on the midpoint of the content area; the grids are
        // placed by position, not as table cells.
        slowMotionTab.setPosition(halfContentWidth, halfContentHeight, 1);
        slowMotionTab.setVisible(false);

        // The badge percentage matches the saving per unit against the x5 rate of 60 gems: 810/15
        // = 54, 1440/30 = 48, 3000/100 = 30.
        addAmountRow(scores, 5, "x5", 300, rowWidth, rowHeight, null, null);
        addAmountRow(scores, 15, "x15", 810, rowWidth, rowHeight, "+10%", Colors.get("SMALL_DISCOUNT"));
        addAmountRow(scores, 30, "x30", 1440, rowWidth, rowHeight, "+20%", Colors.get("MEDIUM_DISCOUNT"));
        addAmountRow(scores, 100, "x100", 3000, rowWidth, rowHeight, "+50%", Colors.get("BIG_DISCOUNT"));

        root.addActor(slowMotionTab);

        crystalTab = new ScrollGrid.FixedScrollGrid(3);
        crystalTab.setCellSize(rowWidth, rowHeight);
        crystalTab.setSize(rowWidth, listHeight);
        crystalTab.setPosition(halfContentWidth, halfContentHeight, 1);

        // Four blank pack rows wait for fillPackRow with indices 0 to 3, so their number must
        // match the four fills in PurchaseCallback.
        crystalTab.addActor(new ShopRow.PackRow(game, skin, rowWidth, rowHeight));
        crystalTab.addActor(new ShopRow.PackRow(game, skin, rowWidth, rowHeight));
        crystalTab.addActor(new ShopRow.PackRow(game, skin, rowWidth, rowHeight));
        crystalTab.addActor(new ShopRow.PackRow(game, skin, rowWidth, rowHeight));

        crystalTab.setVisible(false);
        root.addActor(crystalTab);

        float adRowHeight = rowHeight * 0.92f;
        float adRowOffset = rowHeight * 0.55f;

        // The ad rows sit below the content area. The video row is centered 0.55 row heights under
        // the bottom, and the remove-ads row is centered a further 0.55 row heights below the
        // video row's y.
        videoAdRow = new ShopRow.VideoAdRow(game, skin, rowWidth, adRowHeight);
        videoAdRow.setPosition(halfContentWidth, -adRowOffset, 1);
        root.addActor(videoAdRow);

        // Not added to root here; onSoundToggled adds or removes it.
        removeAdsRow = new ShopRow.TextRow(skin, rowWidth, adRowHeight);
        removeAdsRow.setPosition(halfContentWidth, videoAdRow.getY() - adRowOffset, 1);

        // Both counters are refreshed by the score observer callbacks. The crystal counter uses
        // the primary icon skin and the slow-motion counter uses the alternate one.
        crystalsHeader = game.createItem();
        crystalsHeader.icon.applySkin(skin);

        slowMotionHeader = game.createItem();
        slowMotionHeader.icon.applySkinAlt(skin);

        crystalsButton = new Button(skin, "graySmall");
        // Any id other than 5680 selects the crystal list in selectTab; 5680 selects slow motion.
        crystalsButton.addListener(new TabClickListener(this, 446));
        crystalsButton.add(game.obtainStar().applySkin(skin));
        // Origin value 1 centers the origin, so the 1.15 scale in highlight grows the button
        // around its middle.
        crystalsButton.setOrigin(1);

        slowMotionButton = new Button(skin, "graySmall");
        slowMotionButton.addListener(new TabClickListener(this, 5680));
        slowMotionButton.add(game.obtainStar().applySkinAlt(skin));
        slowMotionButton.setOrigin(1);

        Table tabHeader = new Table();
        tabHeader.setBackground(skin.getDrawable("darkMicro_u1"));
        infoButton = new Button(skin, "info");
        infoListener = new InfoDialogListener(game);
        infoButton.addListener(infoListener);
        title = ScreenWidgets.createNamedLabel(skin, "S", 1, Color.WHITE);

        float infoButtonSize = ScreenWidgets.buttonInner * 0.6f;

        // The info button is 94% of 0.6 buttonInner, and a left pad of minus three times that size
        // pulls it left of the title.
        tabHeader.add(infoButton).size(infoButtonSize * 0.94f).padLeft(-3 * (infoButtonSize * 0.94f));
        tabHeader.add(title).pad(0, infoButtonSize * 0.1f, 0, infoButtonSize * 0.1f);

        // Top padding is buttonInner×0.75 minus the screen margin above the content, so it goes
        // negative on tall screens and lifts the headers above root. The large bottom padding
        // keeps the table cells out of the area used by the positioned lists.
        root.padTop(ScreenWidgets.buttonInner * 0.75f - (ScreenWidgets.screenHeight - contentHeight) / 2);
        root.padBottom(contentHeight - (gap * 0.24f));
        // Layout order: the two counters right-aligned across five columns, then the tab buttons,
        // then the title strip spanning two columns.
        root.defaults().expand().top();
        root.add(crystalsHeader).colspan(5).right();
        root.row();
        root.add(slowMotionHeader).colspan(5).right().spaceTop(ScreenWidgets.buttonInner * 0.32f);
        root.row();
        float tabSize = ScreenWidgets.buttonInner * 1.2f;
        // From here on, cells default to bottom alignment with spacing of 14% of the tab size.
        root.defaults().space(tabSize * 0.14f).bottom();
        root.add(crystalsButton).size(tabSize).right();
        root.add(slowMotionButton).size(tabSize).left();
        root.row();
        root.add(tabHeader).height(infoButtonSize).colspan(2);
    }

    /** Same as {@link #bindListeners}. */
    public final void bind(GameContext c) {
        bindListeners(c);
    }

    /**
     * Adds listeners taken from the context by id on top of those the constructor installs. It
     * walks the current children of both lists, so it must run after construction, and each call
     * adds the listeners again.
     */
    public final void bindListeners(GameContext c) {
        com.badlogic.gdx.scenes.scene2d.EventListener infoListener = c.listener(29);
        com.badlogic.gdx.scenes.scene2d.EventListener tabButtonListener = c.listener(19);
        crystalsButton.addListener(tabButtonListener);
        slowMotionButton.addListener(tabButtonListener);
        infoButton.addListener(infoListener);

        // The casts depend on the crystal list holding only PackRow children and the slow-motion
        // list only AmountRow children, as built in the constructor.
        for (com.badlogic.gdx.scenes.scene2d.Actor amountRow : crystalTab.getChildren()) {
            ((ShopRow.PackRow) amountRow).closeButton.addListener(infoListener);
        }
        for (com.badlogic.gdx.scenes.scene2d.Actor packRow : slowMotionTab.getChildren()) {
            ((ShopRow.AmountRow) packRow).closeButton.addListener(infoListener);
            ((ShopRow.AmountRow) packRow).closeButton.addListener(tabButtonListener);
        }
        removeAdsRow.closeButton.addListener(infoListener);
        videoAdRow.addListener(infoListener);
        videoAdRow.closeButton.addListener(c.getListener(21));
    }

    /**
     * The row's button opens a confirmation through BuySlowMoListener; rows are appended to the
     * slow-motion list in call order.
     */
    private void addAmountRow(ScoreBoard scoreBoard, int amount, String text, int price, float width, float height, String badgeText, Color badgeColor) {
        ShopRow.AmountRow row = new ShopRow.AmountRow(text, price, game, skin, width, height, badgeText, badgeColor);
        row.closeButton.addListener(new BuySlowMoListener(game, skin, scoreBoard, amount, price));
        slowMotionTab.addActor(row);
    }

    /** Same as {@link #onBundleLoaded}. */
    public final void setBundle(I18NBundle bundle) {
        onBundleLoaded(bundle);
    }

    @Override
    public final void onBundleLoaded(I18NBundle bundle) {
        removeAdsRow.titleLabel.setText(bundle.get("removeAds"));
        videoAdRow.adLabel.setText(bundle.get("free"));
        if (currentTab == crystalTab) {
            applyCrystalText(bundle);
        } else if (currentTab == slowMotionTab) {
            applySlowMotionText(bundle);
        }
    }
    
    // 5680 opens the slow-motion tab, any other id the crystals tab
    final void selectTab(int tab) {
        I18NBundle bundle = languageManager.bundle;
        if (tab == 5680) {
            // An early return when the tab is already visible skips reapplying highlights and
            // texts.
            if (!showOnly(slowMotionTab)) {
                return;
            }
            highlight(slowMotionButton);
            unhighlight(crystalsButton);
            slowMotionHeader.setVisible(true);
            applySlowMotionText(bundle);
            game.show(crystalTab);
        } else {
            if (!showOnly(crystalTab)) {
                return;
            }
            highlight(crystalsButton);
            unhighlight(slowMotionButton);
            slowMotionHeader.setVisible(false);
            applyCrystalText(bundle);
            // Until prices arrive, the crystal list stays hidden through the overlay;
            // PurchaseCallback shows it later.
            if (!pricesLoaded) {
                game.hide(crystalTab);
            }
        }
    }

    private void applySlowMotionText(I18NBundle bundle) {
        title.setText(bundle.get("slowMotions"));
        infoListener.info = bundle.get("slowMotionInfo");
        infoListener.title = bundle.get("slowMotionTitle");
    }

    private void applyCrystalText(I18NBundle bundle) {
        title.setText(bundle.get("crystals"));
        infoListener.info = bundle.get("crystalsInfo");
        infoListener.title = bundle.get("crystalsTitle");
    }

    /**
     * Returns false on a repeat selection. On the first call currentTab is null, so there is
     * nothing to hide.
     */
    private boolean showOnly(Group selected) {
        if (currentTab == selected) {
            return false;
        }
        if (currentTab != null) {
            currentTab.setVisible(false);
        }
        currentTab = selected;
        currentTab.setVisible(true);
        return true;
    }

    /**
     * Transform must be enabled for the scale to be drawn; unhighlight turns it off again and
     * restores scale 1 and a gray tint.
     */
    private static void highlight(Button button) {
        button.setTransform(true);
        button.setScale(1.15f);
        button.setColor(Color.WHITE);
    }

    private static void unhighlight(Button button) {
        button.setTransform(false);
        button.setScale(1.0f);
        button.setColor(Color.GRAY);
    }

    /**
     * The index must be 0 to 3 and the item non-null, since its fields are read directly. A badge
     * is added only when both title and color are given, so index 0 never gets one.
     */
    final void fillPackRow(int index, PurchaseDetails item, Color tagColor) {
        ShopRow.PackRow p = (ShopRow.PackRow) crystalTab.getChildren().get(index);

        int crystalAmount = item.amount;
        String price = item.price;
        String title = item.title;
        
        p.setPack(crystalAmount, price, new SelectionListener(billing, item.sku));
        if (title != null && tagColor != null) {
            p.addTitle(skin, title, tagColor);
        }
    }

    @Override
    public final void onResultPrepared(int level, int mode, int crystalAmount, int usedCoins, int totalStars, boolean sound) {
        // The sound flag also decides whether the remove-ads row is attached, through
        // onSoundToggled.
        crystalsHeader.setCount(crystalAmount);
        slowMotionHeader.setCount(totalStars);
        onSoundToggled(sound);
    }

    @Override
    public final void onScoreChanged(int stars, int coins, ScoreBoard scoreBoard, int height, int score, int crystalsEarned, int starsEarned, int usedCoins, int remainingCoins, int crystalAmount, int totalStars, int crystals, int soundIndex, int slowMotions) {
        crystalsHeader.setCount(crystals);
        slowMotionHeader.setCount(slowMotions);
    }

    @Override
    public final void onStarsChanged(int gems) {
        slowMotionHeader.setCount(gems);
    }

    @Override
    public final void onScoreAdded(int score, int bestScore) {
        crystalsHeader.setCount(bestScore);
    }

    @Override
    public final void onCoinsAdded(int crystals, int stars) {
        slowMotionHeader.setCount(stars);
    }

    @Override
    public final void onResultShown(int level, int mode, int score, int gems) {
        slowMotionHeader.setCount(score);
        crystalsHeader.setCount(gems);
    }

    @Override
    public final void onRecordUpdated(VirtualIapReward event, int crystalAmount, int slowdownCooldown, int starBalance) {
        crystalsHeader.setCount(starBalance);
    }

    @Override
    public final void onRecordAdded(VirtualIapReward event, int crystalAmount, int crystalsPerSlowMo, int slowMoCooldown) {
        crystalsHeader.setCount(slowMoCooldown);
    }

    @Override
    public final void onUnlocked(int crystals, int slowMoCooldown, int cooldownRemaining) {
        crystalsHeader.setCount(cooldownRemaining);
    }

    @Override
    public final void onLevelSelected(int level) {
        crystalsHeader.setCount(level);
    }

    @Override
    public final void onSoundToggled(boolean enabled) {
        // Adds the row to root or detaches it; the overlay show and hide calls elsewhere act on
        // the same row.
        if (enabled) {
            root.addActor(removeAdsRow);
        } else {
            root.removeActor(removeAdsRow);
        }
    }

    @Override
    public final void onActiveChanged(boolean enabled) {
        if (enabled) {
            game.show(videoAdRow);
        } else {
            game.hide(videoAdRow);
        }
    }

    /**
     * Filled in by the store manager once the catalog request started in ShowTabListener
     * completes.
     */
    private static final class PurchaseCallback implements StoreManager.CatalogListener {
        private ShopPanel panel;
        
        PurchaseCallback(ShopPanel s) {
            panel = s;
        }
        
        @Override
        public final void onCatalogLoaded(final InAppDetails removeAdsItem, ObjectMap<String, PurchaseDetails> items) {
            ShopPanel s = panel;
            // The remove-ads button is wired to its sku and shown before the packs are filled.
            s.removeAdsRow.setRowText(removeAdsItem.price, new ShopPanel.SelectionListener(s.billing, removeAdsItem.sku));
            s.game.show(s.removeAdsRow);
            // Catalog keys map to rows 0 to 3 in size order; the badge colors rise with pack size
            // as on the slow-motion offers.
            s.fillPackRow(0, items.get("crystals_s"), null);
            s.fillPackRow(1, items.get("crystals_m"), Colors.get("SMALL_DISCOUNT"));
            s.fillPackRow(2, items.get("crystals_l"), Colors.get("MEDIUM_DISCOUNT"));
            s.fillPackRow(3, items.get("crystals_xl"), Colors.get("BIG_DISCOUNT"));
            s.game.show(s.crystalTab);
            panel.pricesLoaded = true;
            panel.purchasePending = false;
        }
        
        /**
         * Clears only the pending flag; pricesLoaded stays false, so the next opening requests the
         * catalog again.
         */
        @Override
        public final void onCatalogReady() {
            panel.purchasePending = false;
        }
    }
    
    /**
     * Runs on a slow-motion row's button. It checks the gem balance first and shows either a
     * shortage message or a confirmation dialog whose buy button runs the shared counterListener.
     */
    static final class BuySlowMoListener extends ChangeListener {
        final MessageOverlay game;
        final Skin skin;
        final ScoreBoard scoreBoard;
        final int count;
        final int price;
        final CounterChangeListener counterListener;
        
        BuySlowMoListener(MessageOverlay game, Skin skin, ScoreBoard scoreBoard, int count, int price) {
            this.game = game;
            this.skin = skin;
            this.scoreBoard = scoreBoard;
            this.count = count;
            this.price = price;
            counterListener = new CounterChangeListener(game, scoreBoard, count, price);
        }
        
        @Override
        public final void changed(ChangeEvent e, com.badlogic.gdx.scenes.scene2d.Actor actor) {
            // A negative difference is the shortfall. With 250 gems and a price of 300 it is -50,
            // and the shortage message shows 50.
            int missingCoins = scoreBoard.getGems() - price;
            if (missingCoins < 0) {
                game.showGemShortage(-missingCoins);
            } else {
                MessageOverlay.DialogTable dialog = game.getDialog();
                I18NBundle bundle = dialog.language.bundle;
                dialog.addLabel(bundle.format("buySlowMo", count, price), "default");
                ((MessageOverlay.StarIcon) dialog.addStar().getActor()).applySkin(skin);
                dialog.addButton(bundle.get("buy"), counterListener);
                dialog.addCancelButton();
                dialog.finish(null, false, false);
            }
        }
    }

    /**
     * Performs the purchase when the confirmation's buy button fires. It re-reads the stored
     * balance at that moment instead of relying on the earlier check.
     */
    private static final class CounterChangeListener extends ChangeListener {
        
        int cost;
        int amount;
        ScoreBoard scoreBoard;
        MessageOverlay game;
        
        CounterChangeListener(MessageOverlay game, ScoreBoard scoreBoard, int amount, int cost) {
            this.game = game;
            this.scoreBoard = scoreBoard;
            this.amount = amount;
            this.cost = cost;
        }
        
        @Override
        public final void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
            ScoreBoard s = scoreBoard;
            int amount2 = amount;
            int cost2 = cost;
            // "f" holds the crystal balance, "g" the number of slow motions
            Preferences prefs = s.persistence.prefs;
            int gems = prefs.getInteger("f") - cost2;
            int missingCoins;
            // When the balance is too low, neither preference is written and no observer is
            // notified.
            if (gems < 0) {
                missingCoins = -gems;
            } else {
                prefs.putInteger("f", gems);
                int crystals = prefs.getInteger("g") + amount2;
                prefs.putInteger("g", crystals);
                // Both values are flushed together before the observers are told about the new
                // counts.
                prefs.flush();
                for (ScoreBoard.ScoreBoardObserver l : s.listeners) {
                    l.onResultShown(amount2, cost2, crystals, gems);
                }
                missingCoins = 0;
            }
            if (missingCoins > 0) {
                game.showGemShortage(missingCoins);
            }
        }
    }
    
    /**
     * Entry point for opening the shop on a given tab. If root is already shown, it only switches
     * tabs.
     */
    public static final class ShowTabListener extends ChangeListener {

        private ShopPanel panel;
        private int tab;

        public ShowTabListener(ShopPanel panel, int tab) {
            this.panel = panel;
            this.tab = tab;
        }

        @Override
        public final void changed(ChangeEvent e, com.badlogic.gdx.scenes.scene2d.Actor actor) {
            ShopPanel s = panel;
            int tab2 = tab;
            if (s.root.hasParent()) {
                s.selectTab(tab2);
                return;
            }

            s.purchaseFlow.reset();

            // Ad and crystal rows that depend on store prices are shown only after the catalog has
            // loaded.
            if (s.pricesLoaded) {
                s.game.show(s.removeAdsRow);
                s.game.show(s.crystalTab);
            } else {
                s.game.hide(s.removeAdsRow);
                s.game.hide(s.crystalTab);
                if (!s.purchasePending) {
                    s.purchasePending = true;
                    s.billing.requestCatalog(new PurchaseCallback(s));
                }
            }
            // The tab is selected before root goes into the dialog, which is sized to root's fixed
            // dimensions.
            s.selectTab(tab2);
            MessageOverlay.DialogTable dialog = s.game.getDialog();
            dialog.addWidget(s.root, true).size(s.root.getWidth(), s.root.getHeight());
            dialog.finish(null, false, true);
        }
    }

    /**
     * Shows the info text for the current tab. The title and text are filled by the apply methods
     * in ShopPanel, so a click before any tab is selected does nothing.
     */
    private static final class InfoDialogListener extends ChangeListener {

        MessageOverlay game;
        String title;
        String info;

        InfoDialogListener(MessageOverlay game) {
            this.game = game;
        }

        @Override
        public final void changed(ChangeEvent e, com.badlogic.gdx.scenes.scene2d.Actor actor) {
            if (info != null) {
                MessageOverlay.DialogTable dialog = game.getDialog();
                dialog.setTitle(title);
                dialog.addLabel(info, "default");
                dialog.addOkButton();
                dialog.finish(null, false, false);
            }
        }
    }

    /**
     * Forwards a click on a tab button to selectTab with the id given at construction.
     */
    private static final class TabClickListener extends com.badlogic.gdx.scenes.scene2d.utils.ClickListener {

        int tab;
        ShopPanel panel;

        TabClickListener(ShopPanel panel, int b) {
            this.panel = panel;
            this.tab = b;
        }

        @Override
        public final void clicked(InputEvent event, float x, float y) {
            panel.selectTab(tab);
        }
    }

    public static final class SelectionListener extends ChangeListener {

        StoreManager billing;
        String sku;

        public SelectionListener(StoreManager product, String sku) {
            this.billing = product;
            this.sku = sku;
        }

        @Override
        public final void changed(ChangeEvent e, com.badlogic.gdx.scenes.scene2d.Actor actor) {
            // Hands the row's sku to the store manager's showMessage call.
            this.billing.showMessage(sku);
        }
    }
}
