/*
 * Turns level events into ad and reward decisions. onEvent updates the slow-motion counters, a
 * crystal-offer counter and a stored balance in GameSettings, and addAdProgress adds earned
 * amounts to that balance and raises adPending once it reaches getAdInterval(). tryShowPendingAd
 * then hands AdTimerResetTask to the reward gate, which trims the balance back below the interval.
 * showCrystalOffer builds a dialog whose buttons run the crystal listeners. The nested listeners
 * lower the ad intervals stored in settings after a watch and raise them after a skip, each with a
 * fixed floor.
 */
package com.telvaria.circlevsspikes.game.settings;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.store.ProgressSnapshot;
import com.telvaria.circlevsspikes.store.PurchaseRewards;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;

public final class AdRewardController implements com.telvaria.circlevsspikes.level.LevelData.LevelObserver {
    public final com.telvaria.circlevsspikes.game.settings.GameSettings settings;
    public final com.telvaria.circlevsspikes.dialog.GameContext game;
    /**
     * Shared Runnable given to the reward gate each time an ad is shown; it reduces
     * settings.crystalBalance modulo the current ad interval.
     */
    private final AdTimerResetTask resetTask;
    /**
     * Watch and decline variants of the same listener; the decline one is attached both to the
     * no-thanks button and to the dialog's close, so closing the dialog counts as declining.
     */
    private final CrystalIntervalListener crystalWatchListener;
    private final CrystalIntervalListener crystalDeclineListener;
    /**
     * Each public pair differs only in the watched flag, which picks the direction of the interval
     * change.
     */
    public final SlowMotionCountListener slowMotionWatchListener;
    public final SlowMotionCountListener slowMotionSkipListener;
    public final SlowMotionIntervalListener increasedSlowMotionWatchListener;
    public final SlowMotionIntervalListener increasedSlowMotionSkipListener;
    /**
     * Set by addAdProgress when the balance reaches the ad interval, or once the migration tick
     * count runs out; cleared by tryShowPendingAd after the gate accepts the task.
     */
    private boolean adPending;
    /**
     * Counts addAdProgress calls made while game.needsMigration holds; compared against getCoins()
     * from the progress snapshot.
     */
    private int elapsedTicks;
    /**
     * Once true, the migration branch is skipped for good and amounts are computed normally.
     */
    private boolean timeoutReached;
    /**
     * Level number of the last non-eligible reward; repeating the same level lowers the per-call
     * amount from 18 to 12 once the balance is high enough.
     */
    private int lastAdReason;
    /**
     * Set when the offer counter reaches settings.crystalAdInterval; showCrystalOffer consumes it
     * and zeroes crystalOfferCount.
     */
    private boolean crystalOfferPending;
    private int crystalOfferCount;
    public boolean crystalAdEligible;
    public boolean rewardEligible;
    /**
     * Both slow-motion counters are zeroed on event 10 and raised on event 9; the popup flags
     * compare them against the two intervals in settings.
     */
    public int slowMotionAdCount;
    public boolean showSlowMotionAdPopup;
    public int increasedSlowMotionAdCount;
    public boolean showIncreasedSlowMotionAdPopup;

    /**
     * Builds each listener once so the same instances are reused across dialogs; settings and
     * purchaseRewards are read from the context here, so replacing those context fields later is
     * not seen.
     */
    public AdRewardController(com.telvaria.circlevsspikes.dialog.GameContext game) {
        this.game = game;
        this.settings = game.settings;
        com.telvaria.circlevsspikes.store.PurchaseRewards purchaseRewards = game.purchaseRewards;
        this.resetTask = new AdTimerResetTask(this, this.settings);
        this.crystalWatchListener = new CrystalIntervalListener(this.settings, true, purchaseRewards);
        this.crystalDeclineListener = new CrystalIntervalListener(this.settings, false, purchaseRewards);
        this.slowMotionWatchListener = new SlowMotionCountListener(this.settings, true, purchaseRewards);
        this.slowMotionSkipListener = new SlowMotionCountListener(this.settings, false, purchaseRewards);
        this.increasedSlowMotionWatchListener = new SlowMotionIntervalListener(this.settings, true, purchaseRewards);
        this.increasedSlowMotionSkipListener = new SlowMotionIntervalListener(this.settings, false, purchaseRewards);
    }

    @Override
    public void onEvent(int eventId, com.telvaria.circlevsspikes.level.LevelData levelData) {
        switch (eventId) {
            case 10:
                // All slow-motion counters and popups are cleared, and rewardEligible stays false
                // unless the table below sets it.
                this.slowMotionAdCount = 0;
                this.showSlowMotionAdPopup = false;
                this.increasedSlowMotionAdCount = 0;
                this.showIncreasedSlowMotionAdPopup = false;
                this.rewardEligible = false;
                
                // A reward prompt is only considered while the ad level is still low
                boolean rewardPromptDue = false;
                if (settings.slowMotionAdLevel <= 1) {
                    int gamesPlayed = settings.gamesPlayed;
                    int levelSpeed = game.level.levelNumber;
                    // Threshold grows with games played: 0 games needs a level above 1, 1 needs
                    // above 12, 2 above 24, 3 above 49, and 4 or more never qualifies; for example
                    // gamesPlayed 1 at level 13 makes the prompt due.
                    switch (gamesPlayed) {
                        case 0:
                            if (levelSpeed > 1) this.rewardEligible = true;
                            else this.rewardEligible = false;
                            break;
                        case 1:
                            if (levelSpeed > 12) this.rewardEligible = true;
                            else this.rewardEligible = false;
                            break;
                        case 2:
                            if (levelSpeed > 24) this.rewardEligible = true;
                            else this.rewardEligible = false;
                            break;
                        case 3:
                            if (levelSpeed > 49) this.rewardEligible = true;
                            else this.rewardEligible = false;
                            break;
                        default:
                            this.rewardEligible = false;
                            break;
                    }
                    rewardPromptDue = this.rewardEligible;
                }

                // When a reward prompt is due the event ends here, skipping both the crystal
                // counter and addAdProgress.
                if (!rewardPromptDue) {
                    this.crystalAdEligible = false;
                    int internalAdLevel = settings.adLevel;
                    int levelSpeed = game.level.levelNumber;
                    // With adLevel at most 2, levels 0, 1, 4, 8, 12, 17, 24 and 42 are flagged
                    // crystalAdEligible and do not advance the offer counter; any other level, or
                    // any level once adLevel exceeds 2, counts toward the offer.
                    boolean crystalAdLevelSmall = internalAdLevel <= 2;
                    if (crystalAdLevelSmall) {
                        if (levelSpeed != 4 && levelSpeed != 8 && levelSpeed != 12 && levelSpeed != 17 && levelSpeed != 24 && levelSpeed != 42) {
                            if (levelSpeed != 0 && levelSpeed != 1) {
                                this.crystalAdEligible = false;
                            } else this.crystalAdEligible = true;
                        } else this.crystalAdEligible = true;
                        crystalAdLevelSmall = this.crystalAdEligible;
                    }

                    if (!crystalAdLevelSmall) {
                        // For example, with crystalAdInterval 3 the third counted level sets
                        // crystalOfferPending; the count keeps growing until showCrystalOffer
                        // resets it.
                        this.crystalOfferCount++;
                        this.crystalOfferPending = this.crystalOfferCount >= settings.crystalAdInterval;
                    }
                    // Uses the event's level number rather than game.level as the checks above do,
                    // and always counts as eligible.
                    this.addAdProgress(levelData.levelNumber, true);
                    return;
                }
                return;
            case 9:
                float elapsedTime = levelData.elapsed;
                // Only a value of zero or less here advances the slow-motion counters.
                int currentSpeed = levelData.stepIndex - levelData.tileCount;
                
                // Before 1.5 s only the plain popup flag is cleared; both counters and the
                // increased popup flag keep their values.
                if (elapsedTime < 1.5f) {
                    this.showSlowMotionAdPopup = false;
                } else {
                    if (currentSpeed <= 0) {
                        this.slowMotionAdCount++;
                        this.increasedSlowMotionAdCount++;
                    }
                    // Counters only grow between event 10 resets, so once a popup flag turns true
                    // it stays true on later events; with interval 3 the third qualifying event
                    // shows the popup.
                    this.showSlowMotionAdPopup = this.slowMotionAdCount >= settings.slowMotionAdInterval;
                    this.showIncreasedSlowMotionAdPopup = this.increasedSlowMotionAdCount >= settings.increasedSlowMotionAdInterval;
                    
                    new StringBuilder("slowMotionForAdCount ").append(this.slowMotionAdCount);
                    new StringBuilder("increasedSlowMotionForAdCount ").append(this.increasedSlowMotionAdCount);
                    new StringBuilder("showSlowMotionForAdPopup ").append(this.showSlowMotionAdPopup);
                    new StringBuilder("settings.slowMotionAdInterval ").append(settings.slowMotionAdInterval);
                    new StringBuilder("showIncreasedSlowMoForAdPopup ").append(this.showSlowMotionAdPopup);
                    new StringBuilder("settings.increasedSlowMotionAdInterval ").append(settings.increasedSlowMotionAdInterval);
                }

                // Needs more than 2.4 s elapsed and the hero's posY below 92.5% of finishLineY. For
                // example, finishLineY 40 requires posY below 37.
                if (levelData.elapsed > 2.4f && levelData.hud.posY < levelData.finishLineY * 0.925f) {
                    this.addAdProgress(levelData.levelNumber, false);
                }
                return;
        }
        if (eventId == 21) {
            this.addAdProgress(levelData.levelNumber, false);
            return;
        }
        if (eventId == 22) {
            this.addAdProgress(levelData.levelNumber, true);
        }
    }

    /**
     * Does nothing unless the reward gate is ready. During migration it only counts calls;
     * otherwise it adds an amount scaled by a level multiplier and a snapshot ratio to
     * settings.crystalBalance and recomputes adPending.
     */
    private void addAdProgress(int levelNumber, boolean isRewardEligible) {
        if (!game.rewardGate.isReady()) {
            return;
        }

        ProgressSnapshot gameState = game.progressSnapshot;
        // Each call below getCoins() adds one tick; the call that finds the ticks at or past it
        // sets adPending without touching the balance and turns this branch off.
        if (this.game.needsMigration && !this.timeoutReached) {
            long coinValue = gameState.getCoins();
            if (this.elapsedTicks >= coinValue) {
                this.adPending = true;
                this.timeoutReached = true;
            } else {
                this.elapsedTicks++;
            }
            return;
        }

        // Level 1 or lower gives 2, levels 2 to 10 give 3, above 10 gives 4.
        int levelMultiplier;
        if (levelNumber <= 10) {
            if (levelNumber <= 1) {
                levelMultiplier = 2;
            } else {
                levelMultiplier = 3;
            }
        } else {
            levelMultiplier = 4;
        }

        int reward;
        if (isRewardEligible) {
            double progressRatio = gameState.getProgress();
            // The amount is (multiplier * 5 + 50) times the progress ratio, truncated; level 5
            // with ratio 0.5 gives (15 + 50) * 0.5 = 32.
            reward = (int) (((levelMultiplier * 5) + 50) * progressRatio);
        } else {
            boolean diffRewardLevel = levelNumber != this.lastAdReason;
            this.lastAdReason = levelNumber;
            // A balance below 86.25 adds 24 per call whatever the level; above it a new level adds
            // 18 and a repeated one 12. Level 12 repeated, balance 100, ratio 1.0 gives (4 + 12) *
            // 1.0 = 16.
            int inRunPass = this.settings.crystalBalance < 86.25f ? 24 : (diffRewardLevel ? 18 : 12);
            double ratio = gameState.getRatio();
            reward = (int) ((levelMultiplier + inRunPass) * ratio);
        }

        settings.crystalBalance += reward;
        // adPending is recomputed on every normal call, so it can fall back to false if the
        // interval grew; a balance of 120 against the default 115 sets it.
        adPending = settings.crystalBalance >= getAdInterval();
    }

    long getAdInterval() {
        // The snapshot's elapsed time is the threshold, replaced by 115 when below 10, so the
        // result is never below 10 and AdTimerResetTask's modulo never divides by zero.
        long time = game.progressSnapshot.getElapsedTime();
        return time < 10L ? 115L : time;
    }

    /**
     * Returns true only when an ad was pending and the gate was ready; on success the gate
     * receives resetTask and adPending is cleared.
     */
    public boolean tryShowPendingAd() {
        if (!this.adPending) {
            return false;
        }

        com.telvaria.circlevsspikes.store.reward.RewardGate rewardGate = game.rewardGate;
        if (!rewardGate.isReady()) {
            return false;
        }

        rewardGate.runWhenReady(resetTask);
        this.adPending = false;
        return true;
    }

    public boolean showCrystalOffer() {
        // Without a pending offer or an active gate nothing is shown and the pending state is kept
        // for a later call.
        if (!crystalOfferPending || !game.rewardGate.active) {
            return false;
        }

        com.telvaria.circlevsspikes.dialog.MessageOverlay.DialogTable dialog = game.overlay.newDialog();
        I18NBundle texts = dialog.language.bundle;
        dialog.addTitle(texts.get("specialOffer"));

        // The 75 shown here matches the amount the decline listener logs; keep the two in step.
        int crystalRewardAmount = 75;
        dialog.addLabel(texts.format("watchForCrystals", Integer.valueOf(crystalRewardAmount)), "default");
        
        Object newDialog = dialog.addItem().getActor();
        ((com.telvaria.circlevsspikes.dialog.MessageOverlay.ItemCell) newDialog).icon.applySkin(game.assets.skin);
        ScreenWidgets.setLabelText(((com.telvaria.circlevsspikes.dialog.MessageOverlay.ItemCell) newDialog).label, "x", crystalRewardAmount);
        
        // The watch button carries two listeners: game.listener(22), using the id onEvent treats
        // as an eligible reward, and crystalWatchListener, which shortens the offer interval.
        Object watchButton = dialog.addButton(texts.get("watchNow"), game.listener(22)).getActor();
        ((com.telvaria.circlevsspikes.dialog.MessageOverlay.PooledButton) watchButton).addListener(crystalWatchListener);
        dialog.addButton(texts.get("noThanks"), crystalDeclineListener);
        dialog.addCloseListener(crystalDeclineListener);
        dialog.show(null, false, false);
        
        // Pending state is cleared only after show, so an exception while building the dialog
        // leaves the offer pending.
        crystalOfferPending = false;
        crystalOfferCount = 0;
        return true;
    }

    // === LISTENER CLASSES ===
    
    private static final class CrystalIntervalListener extends ChangeListener {
        com.telvaria.circlevsspikes.game.settings.GameSettings settings;
        com.telvaria.circlevsspikes.store.PurchaseRewards eventLogger;
        boolean watched;

        CrystalIntervalListener(com.telvaria.circlevsspikes.game.settings.GameSettings settings, boolean watched, com.telvaria.circlevsspikes.store.PurchaseRewards eventLogger) {
            this.settings = settings;
            this.watched = watched;
            this.eventLogger = eventLogger;
        }

        @Override
        public void changed(ChangeEvent event, Actor actor) {
            // Watching shortens the offer interval by 2 and declining lengthens it by 2, never
            // below 3; 4 after a watch becomes 3, and 3 after a decline becomes 5.
            int delta = watched ? -2 : 2;
            settings.crystalAdInterval = Math.max(settings.crystalAdInterval + delta, 3);
            if (!watched) {
                int crystalRewardAmount = 75;
                eventLogger.addCounterFlag("crystals", 0, crystalRewardAmount, false);
            }
        }
    }

    public static final class SlowMotionCountListener extends ChangeListener {
        com.telvaria.circlevsspikes.game.settings.GameSettings settings;
        com.telvaria.circlevsspikes.store.PurchaseRewards eventLogger;
        boolean watched;

        SlowMotionCountListener(com.telvaria.circlevsspikes.game.settings.GameSettings settings, boolean watched, com.telvaria.circlevsspikes.store.PurchaseRewards eventLogger) {
            this.settings = settings;
            this.watched = watched;
            this.eventLogger = eventLogger;
        }

        @Override
        public void changed(ChangeEvent event, Actor actor) {
            // Watching cuts the interval by 3 and skipping adds 1, never below 3; 5 after a watch
            // becomes 3.
            int delta = watched ? -3 : 1;
            settings.slowMotionAdInterval = Math.max(settings.slowMotionAdInterval + delta, 3);
            if (!watched) {
                eventLogger.addCounterFlag("slow_motions", 0, 1, false);
            }
        }
    }

    public static final class SlowMotionIntervalListener extends ChangeListener {
        GameSettings settings;
        PurchaseRewards eventLogger;
        boolean watched;

        SlowMotionIntervalListener(GameSettings settings, boolean watched, PurchaseRewards eventLogger) {
            this.settings = settings;
            this.watched = watched;
            this.eventLogger = eventLogger;
        }

        @Override
        public void changed(ChangeEvent event, Actor actor) {
            // The same delta goes to both intervals with separate floors, 11 for the increased one
            // and 3 for the plain one; 13 and 4 after a watch become 11 and 3.
            int delta = watched ? -3 : 1;
            settings.increasedSlowMotionAdInterval = Math.max(settings.increasedSlowMotionAdInterval + delta, 11);
            settings.slowMotionAdInterval = Math.max(settings.slowMotionAdInterval + delta, 3);
            if (!watched) {
                // Skipping logs 3 under the same counter name the count listener logs 1 under.
                eventLogger.addCounterFlag("slow_motions", 0, 3, false);
            }
        }
    }

    public static final class RewardCountListener extends ChangeListener {
        private com.telvaria.circlevsspikes.game.settings.GameSettings settings;
        private com.telvaria.circlevsspikes.achievements.AchievementManager rewardTracker;

        public RewardCountListener(com.telvaria.circlevsspikes.game.settings.GameSettings settings, com.telvaria.circlevsspikes.achievements.AchievementManager rewardTracker) {
            this.settings = settings;
            this.rewardTracker = rewardTracker;
        }

        @Override
        public void changed(ChangeEvent event, Actor actor) {
            // Raising slowMotionAdLevel above 1 stops onEvent from checking reward eligibility on
            // event 10.
            settings.slowMotionAdLevel++;
            this.rewardTracker.showSignInPrompt();
        }
    }

    private static final class AdTimerResetTask implements Runnable {
        AdRewardController controller;
        com.telvaria.circlevsspikes.game.settings.GameSettings settings;

        AdTimerResetTask(AdRewardController controller, com.telvaria.circlevsspikes.game.settings.GameSettings settings) {
            this.controller = controller;
            this.settings = settings;
        }

        @Override
        public void run() {
            AdTimerResetTask task = this;
            // Keeps only the remainder above whole intervals, so 130 with interval 115 leaves 15;
            // the interval is read again at run time and may differ from the one that set
            // adPending.
            task.settings.crystalBalance = (int) (task.settings.crystalBalance % task.controller.getAdInterval());
        }
    }

    public static final class AdDismissListener extends ChangeListener {
        final com.telvaria.circlevsspikes.store.reward.RewardGate ads;
        final boolean closeAd;

        public AdDismissListener(com.telvaria.circlevsspikes.store.reward.RewardGate ads, boolean closeAd) {
            this.ads = ads;
            this.closeAd = closeAd;
        }

        @Override
        public void changed(ChangeEvent event, Actor actor) {
            // Only the closing variant calls runWhenReady, and it passes null instead of a task.
            if (this.closeAd) {
                this.ads.runWhenReady(null);
            }
        }
    }
}
