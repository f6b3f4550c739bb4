/*
 * Boots the Android side of the game. onCreate builds the platform services, passes them to a
 * single GameContext, and starts the libGDX backend with that context as the application listener.
 * The activity keeps references to the services whose lifecycle it drives. onStart and onStop add
 * and remove the connectivity receiver and the auth listener, each guarded by a flag. onResume and
 * onPause forward to the ads object, and onDestroy disposes the ads and closes the billing client.
 * Sign-in results come back through onActivityResult and are routed to the cloud save manager.
 */
package com.telvaria.circlevsspikes;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.n;
import com.telvaria.circlevsspikes.ads.RewardedAds;
import com.telvaria.circlevsspikes.billing.PlayStoreBilling;
import com.telvaria.circlevsspikes.cloudsave.CloudSaveManager;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.music.MusicManager;
import com.telvaria.circlevsspikes.platform.DeviceInfo;
import com.telvaria.circlevsspikes.platform.EventBusSink;
import com.telvaria.circlevsspikes.platform.NetworkStatusMonitor;
import com.telvaria.circlevsspikes.platform.PlatformServices;
import com.telvaria.circlevsspikes.prefs.SharedPreferencesStore;
import com.telvaria.circlevsspikes.services.AnalyticsTracker;
import com.telvaria.circlevsspikes.services.AnonymousAuth;
import com.telvaria.circlevsspikes.services.AuthSession;
import com.telvaria.circlevsspikes.services.CrashReporter;
import com.telvaria.circlevsspikes.services.RemoteConfigProvider;
import com.telvaria.circlevsspikes.services.TopicSubscriber;
import com.telvaria.circlevsspikes.store.reward.RewardGate;

import io.fabric.sdk.android.Fabric;

/**
 * This class represents the main Android application handler
 *
 */
public final class AndroidApp extends AndroidApplication {

    private PlatformServices platformServices;
    private RemoteConfigProvider remoteConfig;
    /**
     * Typed as the RewardGate base but holds the RewardedAds instance built in onCreate, so the
     * lifecycle forwards reach that implementation.
     */
    private RewardGate rewardedAds;
    /**
     * onDestroy closes its billingClient and sets it to null, so a repeated onDestroy skips the
     * close.
     */
    private PlayStoreBilling billing;
    private AnalyticsTracker analytics;
    private CrashReporter crashReporter;
    private CloudSaveManager cloudSave;
    /**
     * Its receiver's registered flag keeps onStart from registering twice and onStop from
     * unregistering a receiver that was never registered.
     */
    private NetworkStatusMonitor networkMonitor;
    private EventBusSink eventBus;
    private DeviceInfo deviceInfo;
    /**
     * Its authListener.ready flag plays the same role for the auth listener in onStart and onStop.
     */
    private AnonymousAuth anonAuth;
    private AuthSession authSession;

    /**
     * Created in onCreate and passed to initialize as the libGDX application listener.
     */
    public GameContext game;

    /**
     * Creates the platform services and the game, and starts the libgdx backend.
     *
     * @param savedInstanceState The last saved instance state of the game.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Activity subclasses must call super.onCreate, and it comes before the services below
        // that take this activity as their Context.
        super.onCreate(savedInstanceState);

        // Init Crashlytics
        Fabric.with(this, new Crashlytics());

        getApplication();

        // Init Core Libs
        com.squareup.otto.ThreadEnforcer bus = com.squareup.otto.ThreadEnforcer.ANY;

        // Init Services
        crashReporter = new CrashReporter();
        analytics = new AnalyticsTracker(this);
        deviceInfo = new DeviceInfo(this);
        // Built after deviceInfo because it takes that object as an argument.
        networkMonitor = new NetworkStatusMonitor(this, deviceInfo);
        cloudSave = new CloudSaveManager(this);
        billing = new PlayStoreBilling(this);
        rewardedAds = new RewardedAds(this);
        anonAuth = new AnonymousAuth();
        // Takes anonAuth, so it has to be created after it.
        authSession = new AuthSession(anonAuth);
        TopicSubscriber topicSubscriber = new TopicSubscriber();
        remoteConfig = new RemoteConfigProvider();
        MusicManager music = new MusicManager();
        platformServices = new PlatformServices(this);
        SharedPreferencesStore prefStore = new SharedPreferencesStore(this);

        // Wire game platform objects.
        eventBus = new EventBusSink(bus);
        // The game receives the same instances that the activity keeps in its fields, and eventBus
        // is built just before so it can be included.
        game = new GameContext(
                crashReporter, analytics, deviceInfo, networkMonitor,
                cloudSave, billing, rewardedAds, anonAuth, authSession, topicSubscriber,
                remoteConfig, music, platformServices, prefStore, eventBus);

        // Wire Libgdx backend.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Accelerometer and compass are off, so the backend does not read those sensors.
        config.useAccelerometer = false;
        config.useCompass = false;
        // Requests 2 samples for multisampling on an RGBA surface with 8 bits per channel, which
        // is 4 × 8 = 32 bits per pixel.
        config.numSamples = 2;
        config.r = 8;
        config.g = 8;
        config.b = 8;
        config.a = 8;
        // Hands the game to libGDX; from here the backend drives the GameContext through its
        // lifecycle.
        initialize(game, config);
    }

    /**
     * When the app is started - registers the network receiver and the auth state listener.
     *
     */
    @Override
    protected final void onStart() {
        NetworkStatusMonitor monitor = this.networkMonitor;
        // Registration happens only when the flag is clear, and onStop clears it again, so each
        // stop/start pair registers exactly once.
        if (!monitor.receiver.registered) {
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            monitor.app.registerReceiver(monitor.receiver, filter);
            monitor.receiver.registered = true;
        }
        AnonymousAuth auth = this.anonAuth;
        // The same guard applies to the auth listener: it is added and a task built from it is
        // passed to g.execute only when ready is false.
        if (!auth.authListener.ready) {
            FirebaseAuth firebaseAuth = auth.auth;
            firebaseAuth.b.add(auth.authListener);
            firebaseAuth.g.execute(new n(firebaseAuth, auth.authListener));
            auth.authListener.ready = true;
        }
        // super.onStart runs after both registrations here, while onStop calls its super only
        // after removing them.
        super.onStart();
    }

    /**
     * Calls the Super and the rewarded ads resume function
     */
    @Override
    protected final void onResume() {
        super.onResume();
        // RewardedAds ignores this until its stop() has created the rewarded video object.
        this.rewardedAds.resume();
    }

    /**
     * Calls the Super and the rewarded ads pause function
     */
    @Override
    protected final void onPause() {
        super.onPause();
        // Like resume, this is a no-op in RewardedAds until its stop() has run.
        this.rewardedAds.pause();
    }

    /**
     * Unregisters the network receiver and the auth state listener
     */
    @Override
    protected final void onStop() {
        NetworkStatusMonitor monitor = this.networkMonitor;
        // Unregistering only when the flag is set matters because Android throws when a receiver
        // that is not registered is unregistered.
        if (monitor.receiver.registered) {
            monitor.app.unregisterReceiver(monitor.receiver);
            monitor.receiver.registered = false;
        }
        AnonymousAuth auth = this.anonAuth;
        // Removes the listener but queues no task, unlike onStart; clearing ready lets the next
        // onStart add it again.
        if (auth.authListener.ready) {
            FirebaseAuth firebaseAuth = auth.auth;
            firebaseAuth.b.remove(auth.authListener);
            auth.authListener.ready = false;
        }
        super.onStop();
    }

    /**
     * Disposes the Ads/Market manager
     */
    @Override
    protected final void onDestroy() {
        // Ads are disposed first and the billing client closed next, both before super.onDestroy.
        this.rewardedAds.dispose();
        PlayStoreBilling verification = this.billing;
        // The null test lets a repeated onDestroy skip this; the a() check must also pass before
        // b() is called and the client is dropped.
        if (verification.billingClient != null && verification.billingClient.a()) {
            verification.billingClient.b();
            verification.billingClient = null;
        }
        super.onDestroy();
    }

    /**
     * Passes the result of the sign in request to the cloud save manager
     *
     * @param requestCode the code of the event/request
     * @param resultCode the result of the event/request
     * @param data the data of the event/request
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5537 is routed to the cloud save manager, with data passed as
        // received; any other result goes only to super.
        if (requestCode == 5537) {
            this.cloudSave.handleSignInResult(data);
        }
    }
}
