/*
 * Implements RewardGate with Google Mobile Ads using two ad objects: an interstitial created in
 * onActivate and a rewarded video set up in stop(). The constructor runs a lock-guarded,
 * process-wide setup of a shared settings object, and applySpeed later depends on it. Ad calls are
 * pushed to the Android UI thread with runOnUiThread. Results for the game, setActive and the
 * inherited task, are posted to the libGDX thread with Gdx.app.postRunnable. The rewardLoading
 * flag and the retryRewarded runnable keep a new rewarded load from starting while one is pending,
 * and restart loading after a reward or the listener's d callback.
 */
package com.telvaria.circlevsspikes.ads;

import android.content.Context;
import android.os.RemoteException;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.internal.ae;
import com.google.android.gms.internal.ads.anm;
import com.google.android.gms.internal.ads.anr;
import com.google.android.gms.internal.ads.anv;
import com.google.android.gms.internal.ads.apx;
import com.google.android.gms.internal.ads.apy;
import com.google.android.gms.internal.ads.mg;
import com.telvaria.circlevsspikes.AndroidApp;
import com.telvaria.circlevsspikes.store.reward.RewardGate;

/**
 * This class represents the admobs ad service from play store
 *
 */
public final class RewardedAds extends RewardGate {

    /**
     * @param app the Android Application operating this game.
     */
    public RewardedAds(AndroidApp app) {
        // app is stored first because every later method reaches the UI thread and the context
        // through it.
        this.app = app;
        Context context = app.getApplicationContext();
        apx admob = apx.a();

        // Initializes the admob settings manager once
        synchronized (apx.a) {
            // This runs under the apx.a lock, and once admob.b is non-null every later constructor
            // returns here, so several instances do not repeat the setup.
            if (admob.b != null) return;
            // A null application context is rejected before anything is assigned.
            if (context == null) {
                throw new IllegalArgumentException("Context cannot be null.");
            }
            // Creates a manager from Play Store Admob settings & sdk
            try {
                admob.b = anm.a(context, false, new anr(anv.b(),
                        context));
                admob.b.a();
                admob.b.a("", com.google.android.gms.dynamic.b.a(new apy(admob, context)));
            } catch (RemoteException re) {
                // A RemoteException is only logged, so construction still completes; applySpeed's
                // second check then depends on whether admob.b was assigned.
                mg.c("MobileAdsSettingManager initialization failed", re);
            }
        }
    }

    // the interstitial ad
    InterstitialAd interstitial;
    // loads the interstitial
    Runnable showInterstitial;
    // loads a rewarded video if none is loaded or loading
    Runnable retryRewarded;
    /**
     * Supplies the application context, runOnUiThread, and the argument passed in pause(),
     * resume() and dispose().
     */
    AndroidApp app;
    // the rewarded video ad
    RewardedVideoAd rewardedAd;
    // whether a rewarded video is currently loading
    boolean rewardLoading;

    /**
     * Creates the interstitial and starts its first load; execute and isReady depend on this
     * having run and not been undone by onDeactivate.
     */
    @Override
    public final void onActivate() {
        // Create interstitial.
        this.interstitial = new InterstitialAd(this.app.getApplicationContext());

        // Create interstitial load task.
        this.showInterstitial = new Runnable() {
            // The null test keeps a load that was posted before onDeactivate from touching a
            // cleared interstitial.
            @Override
            public void run() {
                if (RewardedAds.this.interstitial != null) RewardedAds.this.interstitial.loadAd(new
                        AdRequest.Builder().build());
            }
        };

        // Set ad units.
        this.interstitial.setAdUnitId("");
        this.interstitial.setAdListener(new AdListener() {
            // The listener's c callback queues the load task again on the UI thread, so each time
            // it fires a new request follows.
            @Override
            public void c() {
                RewardedAds.this.app.runOnUiThread(RewardedAds.this.showInterstitial);
            }
        });

        // Load ads.
        this.app.runOnUiThread(this.showInterstitial);
    }

    /**
     * Only the reference is dropped and the listener set in onActivate stays attached; a later
     * showInterstitial run does nothing because of its null test.
     */
    @Override
    public final void onDeactivate() {
        this.interstitial = null;
    }

    /**
     * Sets up the rewarded video ad and starts loading it
     */
    @Override
    public final void stop() {
        // Load rewarded ads.
        Context context = this.app.getApplicationContext();
        // Each call replaces rewardedAd and retryRewarded and resets rewardLoading; reset() and
        // refresh() need this to have run first.
        this.rewardedAd = apx.a().a(context);
        this.rewardLoading = false;
        this.retryRewarded = new Runnable() {
            @Override
            public void run() {
                // Returns when rewardedAd.a() is true or a load is pending, so repeated triggers
                // from reset, refresh or the listener do not start a second load.
                if (RewardedAds.this.rewardedAd.a() || RewardedAds.this.rewardLoading) return;
                RewardedAds.this.rewardLoading = true;
                // The game is told the reward is unavailable before the load starts; the a or
                // failure callback later posts the final state.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        RewardedAds.this.setActive(false);
                    }
                });
                RewardedAds.this.rewardedAd.loadAd("", new AdRequest.Builder().build());
            }
        };
        // Listener setup, the initial state report and the first load run together on the UI
        // thread, after the fields above exist.
        this.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Initialize rewarded ads.
                RewardedAds.this.rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void c() { }
                    @Override
                    public void b() { }
                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        // The reward is delivered by posting the inherited task to the game
                        // thread, and a new load is then queued on the UI thread.
                        Gdx.app.postRunnable(RewardedAds.this.task);
                        RewardedAds.this.app.runOnUiThread(RewardedAds.this.retryRewarded);
                    }
                    @Override
                    public void d() {
                        RewardedAds.this.app.runOnUiThread(RewardedAds.this.retryRewarded);
                    }
                    @Override
                    public void a() {
                        // Clearing the flag first lets a later retry proceed; the game then sees
                        // setActive(true).
                        RewardedAds.this.rewardLoading = false;
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                RewardedAds.this.setActive(true);
                            }
                        });
                    }
                    @Override
                    public void f() { }
                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                        // A failed load clears the flag but does not retry, so the next reset() or
                        // refresh() starts a new load.
                        RewardedAds.this.rewardLoading = false;
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                RewardedAds.this.setActive(false);
                            }
                        });
                    }
                    @Override
                    public void e() { }
                });

                // Report whether a rewarded video is already loaded.
                final boolean result = RewardedAds.this.rewardedAd.a();
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        RewardedAds.this.setActive(result);
                    }
                });

                // Load a rewarded video if none is loaded.
                RewardedAds.this.retryRewarded.run();
            }
        });
    }

    /**
     * Loads a rewarded video if none is loaded or loading
     */
    @Override
    public final void reset() {
        // Runs the guarded retry, so calling this while a load is pending or a video is ready does
        // nothing.
        this.app.runOnUiThread(this.retryRewarded);
    }

    @Override
    public final boolean isReady() {
        // True from onActivate until onDeactivate or dispose clears the interstitial; it does not
        // reflect the rewarded video.
        return (this.interstitial != null);
    }

    /**
     * Shows the interstitial if it is loaded, posting the action first; otherwise loads one
     */
    @Override
    public final void execute(final Runnable action) {
        this.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When interstitial.a.a() is true, the action is posted to the game thread before
                // interstitial.a() is called. When it is false and a.b() is also false, a load is
                // requested. Otherwise nothing happens and the action is not posted.
                if (RewardedAds.this.interstitial.a.a()) {
                    if (action != null) Gdx.app.postRunnable(action);
                    RewardedAds.this.interstitial.a();
                } else if (!RewardedAds.this.interstitial.a.b()) {
                    RewardedAds.this.interstitial.loadAd(new AdRequest.Builder().build());
                }
            }
        });
    }

    @Override
    public final void refresh() {
        this.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If rewardedAd.a() is true, rewardedAd.b() is called; otherwise the same guarded
                // retry as reset() runs.
                if (RewardedAds.this.rewardedAd.a()) RewardedAds.this.rewardedAd.b();
                else RewardedAds.this.retryRewarded.run();
            }
        });
    }

    @Override
    public final void pause() {
        // rewardedAd is null until stop() runs, so an activity pause before that is a no-op; the
        // same applies to resume().
        if (this.rewardedAd != null) this.rewardedAd.b(this.app);
    }

    @Override
    public final void resume() {
        if (this.rewardedAd != null) this.rewardedAd.a(this.app);
    }

    @Override
    public final void dispose() {
        // The listener is detached before rewardedAd.c(app) is called, and the interstitial's
        // listener is cleared before its reference is dropped.
        if (this.rewardedAd != null) {
            this.rewardedAd.setRewardedVideoAdListener(null);
            this.rewardedAd.c(this.app);
        }
        if (this.interstitial != null) {
            this.interstitial.setAdListener(null);
            this.interstitial = null;
        }
    }

    /**
     * Applies the app volume to the admob
     *
     * @param speed the app volume, between 0 and 1
     */
    @Override
    public final void applySpeed(float speed) {
        apx admob = apx.a();
        // The range is inclusive, so 0.0 and 1.0 pass and 1.01 fails; the second check passes only
        // if the constructor assigned admob.b.
        ae.b(
                (0.0F <= speed) && (speed <= 1.0F),
                "The app volume must be a value between 0 and 1 inclusive.");
        ae.a(
                (admob.b != null),
                "MobileAds.initialize() must be called prior to setting the app volume.");
        // A RemoteException here is logged and not rethrown, so the caller never sees it.
        try {
            admob.b.a(speed);
        } catch (RemoteException re) {
            mg.b("Unable to set app volume.", re);
        }
    }
}
