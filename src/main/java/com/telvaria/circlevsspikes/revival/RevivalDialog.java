/*
 * Builds the overlay shown after the hero dies: a coin counter, an offer panel with a seven-second
 * countdown, a tap-to-restart hint, and a bottom row with an optional no-ads button and an
 * auto-restart checkbox. When the offer panel completes, it does one of two things. If the level
 * can revive, it shows the offer. Otherwise it goes straight to the restart hint. The offer leads
 * to three paths: an ad reward through RewardGate, a 100-coin purchase paid from preferences, or a
 * restart through a stage transition. Once the countdown runs out, the panel is removed and a
 * touch anywhere restarts. The ScoreBoard callbacks keep the coin counter current.
 */
package com.telvaria.circlevsspikes.revival;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.StageManager;
import com.telvaria.circlevsspikes.dialog.MessageOverlay.ItemCell;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.iap.VirtualIapReward;
import com.telvaria.circlevsspikes.game.settings.AdRewardController;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;
import com.telvaria.circlevsspikes.store.ProgressSnapshot;
import com.telvaria.circlevsspikes.store.reward.RewardGate;
import com.telvaria.circlevsspikes.actions.TimedAction;
import com.telvaria.circlevsspikes.ui2.UnderlinedLabel;
import com.telvaria.circlevsspikes.ui.button.RoundImageButton;

/**
 * Observes the ScoreBoard so coin changes reach coinCounter; most callbacks simply show one of
 * their int arguments as the amount.
 */
final class RevivalDialog extends ScreenWidgets implements ScoreBoard.ScoreBoardObserver {
  
  private Label autoRestartLabel;
  private UnderlinedLabel restartHint;
  private ImageButton restartButton;
  private ItemCell coinCounter;
  
  /**
   * Holds offerPanel's table while the offer is showing; it is cleared when the level cannot
   * revive.
   */
  Cell offerCell;
  /**
   * Kept out of the table layout; NoConnectionFader adds it as a free actor, and its action
   * sequence removes it again.
   */
  Label noConnectionLabel;
  RevivalOfferPanel offerPanel;
  
  private Cell noAdsCell;
  private Image hintImage;
  private RoundImageButton noAdsButton;
  private RevivalDialog.RestartTapListener touchListener;
  
  /**
   * Set by refresh() and by a shown offer, cleared when no revival is possible; while set, a
   * restart first tries to show a pending ad.
   */
  boolean ready;
  
  private static final class PurchaseListener extends ChangeListener {
    
    GameContext game;
    RevivalCountdown countdown;
    
    PurchaseListener(GameContext g, RevivalCountdown offerTimer) {
      game = g;
      countdown = offerTimer;
    }
    
    @Override
    public void changed(ChangeEvent event, Actor actor) {
      GameContext g = game;
      ScoreBoard m = g.scoreBoard;
      Preferences prefs = m.persistence.prefs;
      // a revival costs 100 coins; when short, the missing amount is offered
      int coins = prefs.getInteger("f") - 100;
      int shortCoins = 0;
      if (coins < 0)
        shortCoins = -coins;
      else {
        prefs.putInteger("f", coins);
        prefs.flush();
        // Observers learn the new total through onLevelSelected, which is also how this dialog's
        // own coin counter is updated.
        for (ScoreBoard.ScoreBoardObserver observer : m.listeners)
          observer.onLevelSelected(coins);
      }
      if (shortCoins > 0)
        g.overlay.showCrystalsNeeded(shortCoins);
      else {
        // Open dialogs, such as a shortage prompt, are closed before the revival starts.
        closeDialogs(g.overlay);
        g.revival.reviveWithCoins();
      }
    }
    
  }
  
  /**
   * Reward handed to RewardGate for the ad path; grant() ends the dialogs and revives the hero
   * from an ad.
   */
  private static final class BackTask extends RewardGate.Reward {
    
    GameContext game;
    
    BackTask(GameContext g) {
      super(g.rewardGate);
      game = g;
    }
    
    @Override
    protected void grant() {
      closeDialogs(game.overlay);
      game.revival.reviveWithAd();
    }
    
  }
  
  private static final class NoConnectionFader extends ChangeListener {
    
    GameContext game;
    RevivalDialog dialog;
    
    NoConnectionFader(GameContext g, RevivalDialog d) {
      game = g;
      dialog = d;
    }
    
    @Override
    public void changed(ChangeEvent event, Actor actor) {
      GameContext g = game;
      RewardGate task = g.rewardGate;
      // With the gate active, the press starts the ad reward and skips the no-connection message.
      if (task.active) {
        task.begin(new BackTask(g));
        return;
      }
      // With the gate inactive but the time source synced, the press does nothing.
      if (g.timeSource.synced)
        return;
      // blink the "no connection" message three times, then remove it
      Label title = dialog.noConnectionLabel;
      title.setPosition(screenWidth / 2, screenHeight * 0.75f);
      // Clearing actions and resetting alpha restarts the blink cleanly if the button is pressed
      // again mid-sequence; three 1-second cycles run before removal.
      title.clearActions();
      dialog.addActor(title);
      title.getColor().a = 1;
      title.addAction(Actions.sequence(Actions.repeat(3, Actions.sequence(Actions.alpha(0.5f, 0.5f, null), Actions.alpha(1, 0.5f, null))), Actions.removeActor()));
    }
    
  }
  
  private static final class RestartChangeListener extends ChangeListener {
    
    AdRewardController ads;
    StageManager transitions;
    RevivalDialog dialog;
    GameContext game;
    
    RestartChangeListener(RevivalDialog d, GameContext g) {
      dialog = d;
      game = g;
      ads = g.adRewardController;
      transitions = g.stageManager;
    }
    
    @Override
    public void changed(ChangeEvent event, Actor actor) {
      // Only the first restart after the offer has been shown or refreshed tries the pending ad.
      if (dialog.ready)
        ads.tryShowPendingAd();
      game.level.reset();
      // A fresh MenuTransitionListener is installed before each transition starts.
      transitions.transitionListener = new StageManager.MenuTransitionListener();
      transitions.startTransition(7, 2);
    }
    
  }
  
  private static final class RestartTapListener extends InputAdapter {
    
    AdRewardController ads;
    StageManager transitions;
    RevivalDialog dialog;
    GameContext game;
    
    RestartTapListener(RevivalDialog d, GameContext g) {
      dialog = d;
      game = g;
      ads = g.adRewardController;
      transitions = g.stageManager;
    }
    
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
      if (dialog.ready)
        ads.tryShowPendingAd();
      game.level.reset();
      transitions.transitionListener = new StageManager.MenuTransitionListener();
      transitions.startTransition(7, 2);
      // Returning true consumes the touch so later input processors do not also react.
      return true;
    }
    
  }
  
  /**
   * Counts seven seconds down on the offer panel, without looping; when it finishes, it removes
   * the panel and turns on the tap-to-restart hint.
   */
  private static final class RevivalCountdown extends TimedAction {
    
    Label timerLabel;
    Table panel;
    RevivalDialog dialog;
    
    RevivalCountdown(Label l, Table p, RevivalDialog d) {
      setDuration(7);
      looping = false;
      timerLabel = l;
      panel = p;
      dialog = d;
    }
    
    @Override
    public void start() {
      super.start();
      updateTimerText();
      Label title = timerLabel;
      title.setVisible(true);
    }
    
    @Override
    public void update(float dt) {
      super.update(dt);
      updateTimerText();
    }
    
    private void updateTimerText() {
      // The label shows remaining time rounded up: at time 3.2 it shows ceil(3.8) = 4 in white, at
      // time 4.0 it shows 3 in red, so only the last three seconds are red.
      int seconds = MathUtils.ceil(duration - time);
      ScreenWidgets.setNumber(timerLabel, seconds);
      timerLabel.setColor(seconds < 4 ? Color.RED : Color.WHITE);
    }
    
    @Override
    protected void onComplete() {
      super.onComplete();
      Label l = timerLabel;
      l.setVisible(false);
      // Removing the panel and activating the dialog swaps the offer for the tap-anywhere restart.
      panel.remove();
      dialog.setActive(true);
    }
    
  }
  
  /**
   * Offer panel owned by the dialog. Its onComplete decides whether the offer appears, and its
   * update drives the countdown.
   */
  static final class RevivalOfferPanel extends ScreenWidgets.ActorToggle<RevivalDialog> {
    
    Label titleLabel, watchAdLabel, coinsLabel, closeLabel;
    Table panel;
    Button watchAdButton;
    Cell watchAdCell;
    RevivalDialog.RevivalCountdown countdown;
    ProgressSnapshot store;
    GameContext game;
    AdRewardController ads;
    
    RevivalOfferPanel(GameContext g, RevivalDialog d) {
      super(d);
      game = g;
      ads = g.adRewardController;
      store = g.progressSnapshot;
      Skin s = g.assets.skin;
      Table t = panel = new Table();
      t.setBackground(s.getDrawable("grayBig_u1"));
      t.pad(mediumGap * 2, smallGap * 5, mediumGap * 2, smallGap * 5);
      // The same action listener is shared by all three offer buttons and runs alongside each
      // button's own listener.
      EventListener click = g.actionListener(29);
      Label title = titleLabel = createNamedLabel(s, "L", 1, Color.CHARTREUSE);
      t.add(title).padBottom(largeGap);
      t.row();
      Label nav = createNamedLabel(s, "L", 1, Colors.get("LIGHT_GREEN"));
      ScreenWidgets.setLabelScale(nav, 1.25f);
      // The label below the title is the countdown display, and the countdown also holds the panel
      // so it can remove it.
      RevivalDialog.RevivalCountdown offerTimer = countdown = new RevivalCountdown(nav, t, d);
      t.add(nav).padBottom(largeGap);
      t.row();
      watchAdButton = new Button(s);
      Image icon = new Image(s, "ui/videoAdIcon");
      Label adLabel = watchAdLabel = createLabel(s, 1, Color.YELLOW);
      Button w = watchAdButton;
      w.pad(largeGap);
      w.add(icon).spaceRight(smallGap);
      w.add(adLabel);
      w.addListener(click);
      // The watch-ad button either starts the ad reward or blinks the no-connection message.
      w.addListener(new RevivalDialog.NoConnectionFader(g, d));
      ScreenWidgets.pulse(w, 0.11000001f, 0.0f, 0.64f);
      // The cell starts empty; onComplete decides each time whether the watch-ad button goes in.
      watchAdCell = t.add().minWidth(screenWidth * 0.54f).minHeight(buttonInner * 1.15f).padBottom(mediumGap);
      t.row();
      Button buyButton = new Button(s);
      coinsLabel = ScreenWidgets.createButtonLabel(s);
      ItemCell counter = g.overlay.createItem();
      counter.icon.applySkin(s);
      counter.setAmount(100);
      Button b = buyButton;
      b.pad(largeGap);
      b.add(coinsLabel).spaceRight(smallGap);
      b.add(counter);
      b.addListener(click);
      // The buy button pays 100 coins, matching the amount shown on its counter.
      b.addListener(new RevivalDialog.PurchaseListener(g, offerTimer));
      t.add(b).minWidth(screenWidth * 0.5f).minHeight(buttonInner * 1.1f).padBottom(mediumGap);
      t.row();
      Button restartButton = new Button(s);
      Label restart = closeLabel = ScreenWidgets.createButtonLabel(s);
      restart.setColor(Color.LIGHT_GRAY);
      Button ok = restartButton;
      ok.pad(largeGap);
      ok.add(restart);
      ok.addListener(click);
      ok.addListener(new RevivalDialog.RestartChangeListener(d, g));
      t.add(ok).minWidth(screenWidth * 0.5f).minHeight(buttonInner * 1.1f);
    }
    
    @Override
    public void update(float dt) {
      super.update(dt);
      // the countdown pauses while other dialogs are open
      if (!(game.overlay.activeDialogs.size > 0))
        countdown.update(dt);
    }
    
    @Override
    public void stop() {
      super.stop();
      countdown.stop();
    }
    
    /**
     * Runs when the panel's toggle completes.
     */
    @Override
    public void onComplete() {
      super.onComplete();
      GameContext g = game;
      if (g.level.canRevive()) {
        owner.setActive(false);
        Cell<Button> c = watchAdCell;
        // The watch-ad button is left out only when the time source is synced and the reward gate
        // is inactive; otherwise it is placed so a press can start the ad or report no connection.
        Button b = (g.timeSource.synced && !g.rewardGate.active) ? null : watchAdButton;
        c.setActor(b);
        Table t = panel;
        // Validating first gives the button its laid-out size, so centering the origin makes the
        // pulse scale around its middle.
        t.validate();
        watchAdButton.setOrigin(1);
        countdown.start();
        owner.offerCell.setActor(t);
        owner.ready = true;
        g.revival.onOfferShown();
      } else {
        // When no revival is possible, the dialog skips the offer, shows the tap hint, tries the
        // pending ad once and clears ready.
        owner.setActive(true);
        owner.offerCell.clearActor();
        g.adRewardController.tryShowPendingAd();
        owner.ready = false;
      }
    }
    
  }
  
  /**
   * The table has three columns: the coin counter across the top, the offer cell in the middle,
   * and the no-ads, checkbox and label cells at the bottom.
   */
  RevivalDialog(GameContext g) {
    super(g);
    Skin s = g.assets.skin;
    touchListener = new RevivalDialog.RestartTapListener(this, g);
    offerPanel = new RevivalOfferPanel(g, this);
    UnderlinedLabel restart = restartHint = createHintLabel(s, screenHeight / 2);
    addActor(restart);
    Image image = hintImage = createTapHint(s);
    addActor(image);
    ItemCell counter = coinCounter = g.overlay.createItem();
    counter.icon.applySkin(s);
    add(counter).colspan(3).expand().top().right().padTop(padding * 1.5f).padRight(smallGap);
    row();
    // The offer cell sits 18% of the screen height below the counter.
    offerCell = add().colspan(3).expand().top().padTop(screenHeight * 0.18f);
    row();
    bottom();
    // Empty until onSoundToggled(true) places a no-ads button here.
    noAdsCell = add().size(RoundImageButton.smallSize);
    Skin skin = s;
    // The label is created with no text; onBundleLoaded fills it in.
    Label empty = new Label(null, skin);
    noConnectionLabel = empty;
    empty.setColor(Color.SCARLET);
    empty.setAlignment(1);
    // On desktop, two empty cells keep the three-column bottom row without the checkbox, so
    // autoRestartLabel and restartButton stay null.
    if (g.deviceInfo.isDesktop()) {
      add().size(buttonSmall).expandX().right();
      add().spaceLeft(smallGap).padRight(smallGap);
    } else {
      ImageButton checkbox = restartButton = createCheckBox(s);
      checkbox.addListener(g.actionListener(30));
      Label l = autoRestartLabel = createLabel(s, 8, null);
      add(checkbox).size(buttonSmall).expandX().right();
      add(l).spaceLeft(smallGap).padRight(smallGap);
    }
  }
  
  @Override
  public void onBundleLoaded(I18NBundle bundle) {
    Label al = autoRestartLabel;
    // autoRestartLabel is null on desktop, hence the check.
    if (al != null) al.setText(bundle.get("autoRestart"));
    restartHint.setText(bundle.get("tapToRestart"));
    RevivalDialog.RevivalOfferPanel p = offerPanel;
    p.titleLabel.setText(bundle.get("revivalOffer"));
    p.watchAdLabel.setText(bundle.get("free"));
    p.coinsLabel.setText(bundle.format("use"));
    p.closeLabel.setText(bundle.get("restart"));
    Label empty = noConnectionLabel;
    empty.setText(bundle.get("noConnection"));
    // Texts change the panel's size, so it is re-laid out and the watch-ad origin re-centered for
    // the pulse.
    p.panel.validate();
    p.watchAdButton.setOrigin(1);
  }
  
  /**
   * Prepares the dialog each time the screen is shown: restarts the offer panel and syncs the
   * checkbox. When auto-restart is on, the checkbox is checked and both it and its label are
   * hidden.
   */
  void refresh() {
    offerPanel.start();
    ImageButton ib = restartButton;
    if (ib != null) {
      boolean off = game.settings.isAutoRestartEnabled();
      ib.setChecked(off);
      ib.setVisible(!off);
      autoRestartLabel.setVisible(!off);
    }
    ready = true;
  }
  
  /**
   * Shows or hides the tap hint and adds or removes touchListener from the input multiplexer, so
   * any touch restarts only while active.
   */
  void setActive(boolean s) {
    Label h = restartHint;
    h.setVisible(s);
    hintImage.setVisible(s);
    if (s)
      game.inputMultiplexer.addProcessor(touchListener);
    else
      game.inputMultiplexer.removeProcessor(touchListener);
  }
  
  @Override
  public void act(float dt) {
    RevivalDialog.RevivalOfferPanel offer = offerPanel;
    // The offer panel advances every frame; the dialog's own actors and actions advance only once
    // the panel reports stopped.
    offer.update(dt);
    if (offer.stopped)
      super.act(dt);
  }
  
  @Override
  public void onScoreChanged(
      int pauseCount, int pauseTime, ScoreBoard s, int index, int height, int width, int bgColorR, int bgColorG,
      int bgColorB, int fontColorR, int fontColorG, int fontColorB, int levelIndex, int offset) {
    // The counter shows the fontColorB argument; the other arguments are ignored here.
    coinCounter.setAmount(fontColorB);
  }
  
  @Override
  public void onScoreAdded(int pointIndex, int nLives) {
    coinCounter.setAmount(nLives);
  }
  
  @Override
  public void onCoinsAdded(int coinsCollected, int nGems) {}
  
  @Override
  public void onUnlocked(int id, int coins, int count) {
    coinCounter.setAmount(coins);
  }
  
  @Override
  public void onLevelSelected(int newCoinTotal) {
    coinCounter.setAmount(newCoinTotal);
  }
  
  @Override
  public void onStarsChanged(int stars) {}
  
  @Override
  public void onResultPrepared(int pointIndex, int hits, int coinsCollected, int nUses, int earnedXP, boolean levelComplete) {
    // levelComplete decides whether the no-ads button is shown.
    onSoundToggled(levelComplete);
    coinCounter.setAmount(coinsCollected);
  }
  
  @Override
  public void onResultShown(int id, int nUses, int coins, int gems) {
    coinCounter.setAmount(coins);
  }
  
  @Override
  public void onRecordUpdated(VirtualIapReward r, int pointIndex, int nItems, int coins) {
    coinCounter.setAmount(coins);
  }
  
  @Override
  public void onRecordAdded(VirtualIapReward r, int pointIndex, int nItems, int coins) {
    coinCounter.setAmount(coins);
  }
  
  @Override
  public void onSoundToggled(boolean on) {
    if (on) {
      if (noAdsButton == null) {
        GameContext g = game;
        RoundImageButton imageButton = new RoundImageButton(g.assets.skin, "noAds");
        imageButton.addListener(g.actionListener(29));
        imageButton.addListener(g.actionListener(14));
        imageButton.setColor(Colors.get("AZURE"));
        noAdsButton = imageButton;
        Cell c = noAdsCell;
        c.setActor(imageButton);
      }
    } else if (noAdsButton != null) {
      removeActor(noAdsButton);
      noAdsButton = null;
    }
  }
  

  /**
   * Closes every dialog still open over the screen before the revival starts.
   */
  static void closeDialogs(com.telvaria.circlevsspikes.dialog.MessageOverlay overlay) {
    // The loop relies on hide() taking the top dialog off activeDialogs; it ends once the stack is
    // empty.
    while (overlay.activeDialogs.size > 0)
      overlay.activeDialogs.peek().hide();
  }
}
