/*
 * Runs the game as a libGDX ApplicationListener and acts as the shared context that screens,
 * listeners and controllers are built around. The constructor only stores the platform services;
 * create then builds settings, the score board, the preference migration, the camera, the overlay
 * and the input chain, and shows a StartScreen. initUi, which needs what create built, then adds
 * pools, gameplay objects, colour swatches, 35 shared listeners and 14 screens, and wires them as
 * observers. Screens and listeners are looked up by position, so the order in which initUi adds
 * them is a contract. The lifecycle methods forward to the current screen, save on pause and free
 * everything on dispose.
 */
package com.telvaria.circlevsspikes.dialog;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Sort;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Queue;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.AudioManager;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.ui.LanguageManager;
import com.telvaria.circlevsspikes.dialog.input.BackKeyHandler;
import com.telvaria.circlevsspikes.dialog.input.ScreenTapHandler;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.level.LevelTicker;
import com.telvaria.circlevsspikes.stage.obstacle.OrbitObstacle;
import com.telvaria.circlevsspikes.stage.obstacle.SpikeCorridor;
import com.telvaria.circlevsspikes.effects3.Hero;
import com.telvaria.circlevsspikes.effects3.CircleNode;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;
import com.telvaria.circlevsspikes.game.settings.AdRewardController;
import com.telvaria.circlevsspikes.game.settings.GameSettings;
import com.telvaria.circlevsspikes.screens.BaseScreen;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.screens.about.AboutScreen;
import com.telvaria.circlevsspikes.screens.customize.CustomizeScreen;
import com.telvaria.circlevsspikes.howtoplay.HowToPlayScreen;
import com.telvaria.circlevsspikes.mainmenu.MainMenuScreen;
import com.telvaria.circlevsspikes.pause.PauseScreen;
import com.telvaria.circlevsspikes.revival.Revival;
import com.telvaria.circlevsspikes.revival.RevivalScreen;
import com.telvaria.circlevsspikes.offers.SlowMoOfferScreen;
import com.telvaria.circlevsspikes.practice.PracticeScreen;
import com.telvaria.circlevsspikes.levelselect.LevelSelectScreen;
import com.telvaria.circlevsspikes.screen.result.OfferScreen;
import com.telvaria.circlevsspikes.settings.SettingsScreen;
import com.telvaria.circlevsspikes.iap.VirtualIapReward;
import com.telvaria.circlevsspikes.iap.ShopPanel;
import com.telvaria.circlevsspikes.screen.start.StartScreen;
import com.telvaria.circlevsspikes.stats.StatsScreen;
import com.telvaria.circlevsspikes.store.DeviceInfoProvider;
import com.telvaria.circlevsspikes.store.EmailSender;
import com.telvaria.circlevsspikes.store.ProgressSnapshot;
import com.telvaria.circlevsspikes.store.PurchaseRewards;
import com.telvaria.circlevsspikes.store.StoreCallback;
import com.telvaria.circlevsspikes.store.StoreEvent;
import com.telvaria.circlevsspikes.store.StoreManager;
import com.telvaria.circlevsspikes.store.TrackListBase;
import com.telvaria.circlevsspikes.achievements.LocalAchievement;
import com.telvaria.circlevsspikes.achievements.AchievementManager;
import com.telvaria.circlevsspikes.observer.ActiveListener;
import com.telvaria.circlevsspikes.observer.EventSource;
import com.telvaria.circlevsspikes.observer.TimedTask;
import com.telvaria.circlevsspikes.loader.ResourceResolver;
import com.telvaria.circlevsspikes.store.reward.RewardGate;
import com.telvaria.circlevsspikes.timesync.TimeSource;
import com.telvaria.circlevsspikes.ui.SharedResources;
import com.telvaria.circlevsspikes.effects.DarkenEffect;
import com.telvaria.circlevsspikes.ui2.UnderlinedLabel;
import com.telvaria.circlevsspikes.ui.button.RoundImageButton;
import com.telvaria.circlevsspikes.ui.listeners.CheckBoxFlagListener;
import com.telvaria.circlevsspikes.ui.listeners.GatedChangeListener;
import com.telvaria.circlevsspikes.ui.listeners.InputEventFilter;
import com.telvaria.circlevsspikes.ui.listeners.SliderValueListener;
import com.telvaria.circlevsspikes.ui.listeners.ResetProgressListener;
import com.telvaria.circlevsspikes.ui.listeners.ScaleOnPressListener;
import com.telvaria.circlevsspikes.ui.listeners.ClickActionListener;
import com.telvaria.circlevsspikes.ui.listeners.SettingSliderListener;
import com.telvaria.circlevsspikes.ui.listeners.ToggleAndApplyListener;
import com.telvaria.circlevsspikes.ui.listeners.ToggleFlagListener;

import java.security.GeneralSecurityException;
import java.util.Iterator;

/**
 * Many objects get this instance passed into their constructors. The public fields that are not
 * final stay null until create or initUi assigns them, so code that runs before initUi must not
 * rely on audioManager, darkenEffect, hero, screens or the other objects built there.
 */
public final class GameContext implements ApplicationListener, BackKeyHandler.Observer {
    public final StoreCallback storeCallback;
    public final PurchaseRewards purchaseRewards;
    public final DeviceInfoProvider deviceInfo;
    public final TimeSource timeSource;
    public final AchievementManager achievementManager;
    public final StoreManager storeManager;
    public final RewardGate rewardGate;
    public final EventSource eventSource;
    public final TimedTask timedTask;
    private final ActiveListener activeListener;
    public final ProgressSnapshot progressSnapshot;
    private final ResourceResolver resourceResolver;
    public final EmailSender emailSender;
    private final TrackListBase trackListBase;
    private final StoreEvent storeEvent;
    /**
     * Filled in initUi with the nine preset swatches and then sorted with
     * ColorSwatch.ByIndexComparator. restoreProgress uses persistence.bestScore as an index into
     * this list, so its sorted order decides which swatch a saved number selects. A saved index of
     * 9 or more falls back to entry 0.
     */
    public final Array<ColorSwatch> allSwatches = new Array<>(8);
    /**
     * Holds the nine swatches in the order initUi builds them, before any sorting.
     */
    public final Array<ColorSwatch> presetSwatches = new Array<>(8);
    /**
     * Starts as opaque black. setSwatch overwrites it with the swatch background and then pulls it
     * toward black.
     */
    public final Color clearColor = new Color(0.0F, 0.0F, 0.0F, 1.0F);
    private ShopPanel shopPanel;
    /**
     * setSwatch compares by reference and returns early on the same object. releaseTransientState
     * reads its rank, so it must be set before a pendingSwatch is applied.
     */
    public ColorSwatch selectedSwatch;
    /**
     * releaseTransientState applies it only when its rank is higher than that of selectedSwatch,
     * and clears it in either case.
     */
    ColorSwatch pendingSwatch;
    /**
     * May be null. refreshHud and releaseTransientState skip their level work when it is.
     */
    public LevelData level;
    /**
     * releaseTransientState equips it on the hero only when its level is higher than that of the
     * current skin, then clears it.
     */
    CircleNode pendingCircle;
    public OrthographicCamera camera;
    /**
     * Uses a world of 90 by 160 units on camera. FitViewport keeps that aspect ratio and
     * letterboxes the rest of the screen. The same camera is also handed to spikeCorridor as its
     * scroller.
     */
    public com.badlogic.gdx.utils.viewport.FitViewport viewport;
    public SpriteBatch spriteBatch;

    /**
     * The positions come from the add order in initUi. 0 is the main menu, 1 stats, 2 customize, 3
     * settings, 4 level select, 5 about, 6 how to play, 7 slow-motion offer and 8 the PauseScreen
     * held as gameScreen. 9 is practice, 10 and 11 are the two pause screens from the other
     * packages, 12 is revival and 13 is OfferScreen. refreshHud casts index 8, so inserting
     * anything before it breaks that cast.
     */
    Array<BaseScreen> screens;
    private BaseScreen currentScreen;
    /**
     * Holds 35 entries, which are reached only by index through listener and its aliases. Moving
     * or removing an entry shifts every later index.
     */
    private Array<EventListener> inputListeners;
    public Assets assets;
    public GameSettings settings;
    public ScoreBoard scoreBoard;
    public LanguageManager languageManager;
    public StageManager stageManager;
    public AdRewardController adRewardController;
    public AudioManager audioManager;
    public DarkenEffect darkenEffect;
    public MessageOverlay overlay;
    /**
     * Set by checkPrefsVersion. It is true when any of the keys "vc", "mvc" or "vp" was missing,
     * in which case the preferences were wiped and settings and scores were reset.
     */
    public boolean needsMigration;
    /**
     * resume stores the device timestamp here, and pause replaces it with the time elapsed since
     * then. It stays 0 until the first resume, so a pause before any resume logs no duration.
     */
    private long pauseTimestamp;
    public SpikeCorridor spikeCorridor;
    public OrbitObstacle orbitObstacle;
    public Hero hero;
    public LevelTicker levelTicker;
    public ScreenTapHandler screenTapHandler;
    /**
     * Built in initUi around stageManager, so it stays null until initUi runs.
     */
    public BackKeyHandler.DelayedAction layout;
    public BackKeyHandler backKeyHandler;
    /**
     * Built in create and installed as the Gdx input processor. dispose clears it.
     */
    public InputMultiplexer inputMultiplexer;
    /** The revival steps of the offer dialog, reported to analytics. */
    public final Revival revival = new Revival(this);

    /**
     * Only stores the 15 services. Nothing that needs the GL context or Gdx.app is touched here;
     * that work waits for create.
     */
    public GameContext(final StoreCallback storeCallback, final PurchaseRewards purchaseRewards, final DeviceInfoProvider deviceInfo, final TimeSource timeSource, final AchievementManager achievementManager, final StoreManager storeManager, final RewardGate rewardGate, final EventSource eventSource, final TimedTask timedTask, final ActiveListener activeListener, final ProgressSnapshot progressSnapshot, final ResourceResolver resourceResolver, final EmailSender emailSender, final TrackListBase trackListBase, final StoreEvent storeEvent) {
        this.storeCallback = storeCallback;
        this.purchaseRewards = purchaseRewards;
        this.deviceInfo = deviceInfo;
        this.timeSource = timeSource;
        this.achievementManager = achievementManager;
        this.storeManager = storeManager;
        this.rewardGate = rewardGate;
        this.eventSource = eventSource;
        this.timedTask = timedTask;
        this.activeListener = activeListener;
        this.progressSnapshot = progressSnapshot;
        this.resourceResolver = resourceResolver;
        this.emailSender = emailSender;
        this.trackListBase = trackListBase;
        this.storeEvent = storeEvent;
    }

    /**
     * Order matters here. Settings and the score board must exist before checkPrefsVersion, which
     * resets and loads them. The language can only be chosen from loaded settings. The overlay and
     * back key handler must exist before the input multiplexer and StageManager. initUi is not
     * called from here.
     */
    @Override
    public final void create() {
        // Catching BACK stops the system from acting on it, so the key reaches the input
        // processors.
        Gdx.input.setCatchKey(com.badlogic.gdx.Input.Keys.BACK, true);
        this.settings = new GameSettings(this.purchaseRewards, this.progressSnapshot, this.activeListener);
        this.scoreBoard = new ScoreBoard(this.deviceInfo, this.trackListBase, this.purchaseRewards);
        this.checkPrefsVersion();
        // Runs after checkPrefsVersion has loaded settings, so tutorialSeen holds the stored value
        // and not the default.
        this.activeListener.onToggle(this.settings.tutorialSeen);
        this.languageManager = new LanguageManager();
        this.languageManager.setLanguage(this.settings.language);
        // The following lines give the reward, store and achievement managers their collaborators.
        // achievementManager.init runs only after every one of its fields is set.
        this.rewardGate.player = this.settings;
        this.storeManager.view = this.scoreBoard;
        this.storeManager.bundle = this.languageManager;
        this.achievementManager.errorHandler = this.storeCallback;
        this.achievementManager.setSettings(this.settings);
        this.achievementManager.saveGame = this.scoreBoard;
        this.achievementManager.languageManager = this.languageManager;
        this.achievementManager.init();
        // Only when this flag is set is the cloud listener cleared and an achievement sync started
        // during startup.
        if (this.settings.touchControlsEnabled) {
            this.achievementManager.setCloudListener(null);
            this.achievementManager.sync();
        }

        this.assets = new Assets(this.resourceResolver);
        this.spriteBatch = new SpriteBatch();
        // Sets the GL line width globally to 2 pixels for any line drawing that follows.
        Gdx.gl.glLineWidth(2.0F);
        this.camera = new OrthographicCamera();
        this.viewport = new com.badlogic.gdx.utils.viewport.FitViewport(90.0F, 160.0F, this.camera);
        // The overlay has its own FitViewport sized to the ScreenWidgets dimensions, separate from
        // the 90 by 160 game viewport. It shares spriteBatch with the game.
        this.overlay = new MessageOverlay(new com.badlogic.gdx.utils.viewport.FitViewport(ScreenWidgets.screenWidth, ScreenWidgets.screenHeight, new OrthographicCamera()), this.spriteBatch);
        this.backKeyHandler = new BackKeyHandler(this.overlay);
        this.inputMultiplexer = new InputMultiplexer();
        // InputMultiplexer offers each event to its processors in order until one returns true.
        // The back key handler therefore sees input before the overlay does.
        this.inputMultiplexer.addProcessor(this.backKeyHandler);
        this.inputMultiplexer.addProcessor(this.overlay);
        Gdx.input.setInputProcessor(this.inputMultiplexer);
        this.stageManager = new StageManager(this);
        this.adRewardController = new AdRewardController(this);
        // setScreen shows the StartScreen and resizes it to the current window straight away.
        this.setScreen(new StartScreen(this));
    }

    /**
     * Migrates the stored preferences. If any of "vc", "mvc" or "vp" is missing, the file is wiped
     * and reseeded, and the secure store is set up according to the status in "vp". Settings and
     * scores are reset or given defaults depending on how the stored "vc" compares with the
     * constant 52 and with the device version code. It always ends by loading settings and the
     * score board, so it needs both objects to exist already.
     */
    public final void checkPrefsVersion() {
        final int versionCode = this.deviceInfo.getVersionCode();
        Preferences prefs = Gdx.app.getPreferences("CircleVsSpikesd");
        // A single missing key counts as a fresh or damaged install. On a first launch all three
        // are absent.
        this.needsMigration = !prefs.contains("vc") || !prefs.contains("mvc") || !prefs.contains("vp");
        if (this.needsMigration) {
            // clear removes every key in this preferences file before the three keys are seeded,
            // so nothing partial survives.
            prefs.clear();
            prefs.putInteger("vc", 52);
            prefs.putInteger("mvc", versionCode);
            prefs.putInteger("vp", 26);
            prefs.flush();
        }

        // "vp" holds the secure preferences status
        final int status = prefs.getInteger("vp");
        // After a wipe the status is 26, so the case 26 branch runs on that launch. It writes
        // trackListBase.getVersion() into "vp", and later launches then take whichever branch that
        // value selects.
        switch(status) {
            case 17:
                this.trackListBase.initialize();
                break;
            case 26:
                prefs.putInteger("vp", this.trackListBase.getVersion());
                prefs.flush();
                break;
            case 35:
                // The GeneralSecurityException is wrapped in an unchecked IllegalStateException,
                // which propagates out of create.
                try {
                    this.trackListBase.open();
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException("Cannot initialize Secure Preferences, that's already in use", e);
                }
                break;
            // Any status other than 17, 26 or 35 throws, so a damaged "vp" stops startup.
            default:
                throw new IllegalStateException("Illegal SecurePrefs.Status value");
        }

        // Settings, time servers and the score board are reset only after the secure store has
        // been handled by the switch above.
        if (this.needsMigration) {
            this.settings.reset(true);
            GameSettings.TimeServerPrefs.resetTimeServers();
            this.scoreBoard.reset(true);
        }

        // Both values are read before the writes below replace them, so previousMaxVersionCode
        // still holds the old "mvc".
        final int previousVersionCode = prefs.getInteger("vc");
        final int previousMaxVersionCode = prefs.getInteger("mvc");
        // After a wipe "vc" already holds 52, so this block runs only for preferences kept from an
        // earlier run with a different "vc".
        if (previousVersionCode != 52) {
            prefs.putInteger("vc", 52);
            prefs.putInteger("mvc", versionCode);
            prefs.flush();
            // For example, a stored "vc" of 40 on a device whose version code is 60 enters this
            // branch, because 40 is below 52 and below 60. Defaults are then added.
            if (52 > previousVersionCode) {
                if (previousVersionCode < versionCode) {
                    GameSettings settings = this.settings;
                    int upd;
                    // Each default is written only when its key is missing, so values the player
                    // already has are kept. upd records whether anything was written.
                    if (!settings.prefs.contains("q")) {
                        settings.prefs.putBoolean("q", true);
                        upd = 1;
                    } else {
                        upd = 0;
                    }

                    if (!settings.prefs.contains("o")) {
                        settings.prefs.putInteger("o", 0);
                        upd = 1;
                    }

                    // Flushes only when at least one default was written.
                    if (upd != 0) {
                        settings.prefs.flush();
                    }

                    GameSettings.TimeServerPrefs.noOp();
                }
            } else {
                this.purchaseRewards.logEvent("versionCode < previousVersionCode", 52);
                // For example, a stored "mvc" of 70 resets settings and scores. A stored "mvc" of
                // 52 or less keeps them.
                if (52 < previousMaxVersionCode) {
                    this.settings.reset(true);
                    this.scoreBoard.reset(true);
                }
            }
        }

        // Loading happens after every reset above, so the loaded values reflect those resets.
        this.settings.load();
        this.scoreBoard.load();
    }

    /**
     * Must run after create, because it uses assets, spriteBatch, overlay, backKeyHandler and
     * stageManager from there. It builds the pools and gameplay objects first, then the swatches,
     * listeners and screens, then the overlay widgets. It registers observers next and ends with
     * restoreProgress, which needs all of these objects.
     */
    public final void initUi() {
        this.audioManager = new AudioManager(this.assets, this.settings);
        this.darkenEffect = new DarkenEffect(this.assets, this.spriteBatch);
        MessageOverlay messageOverlay = this.overlay;
        Skin skin = this.assets.skin;
        // The pools must exist before obtainStar is called further down, when the star icons are
        // built.
        messageOverlay.buttonPool = new MessageOverlay.ButtonPool();
        messageOverlay.labelPool = new MessageOverlay.LabelPool(skin);
        messageOverlay.itemPool = new MessageOverlay.ItemPool(skin);
        messageOverlay.coveredActors = new ObjectMap<>(4);
        messageOverlay.starPool = new MessageOverlay.StarPool(skin);
        messageOverlay.waitingIconPool = new MessageOverlay.WaitingIconPool(skin);
        this.shopPanel = new ShopPanel(this);
        this.spikeCorridor = new SpikeCorridor(this.assets);
        this.spikeCorridor.scroller = this.camera;
        this.orbitObstacle = new OrbitObstacle(this.assets);
        // The hero is built on orbitObstacle, and screenTapHandler is built on the hero. These
        // objects must be created in this order.
        this.hero = new Hero(this.orbitObstacle, this);
        this.levelTicker = new LevelTicker();
        this.screenTapHandler = new ScreenTapHandler(this.hero);
        this.layout = new BackKeyHandler.DelayedAction(this.stageManager);
        // Array.get throws IndexOutOfBoundsException past the end of an array. The swatches below
        // read achievements 1, 2 and 4 and entries 0, 1, 3 and 4, so each array needs at least
        // five elements.
        final Array<LocalAchievement> achievements = this.achievementManager.getAchievements();
        final Array<VirtualIapReward> entries = this.scoreBoard.entries;
        // The first two presets pass null as the third argument. The other seven each pass one
        // achievement or one score board entry.
        this.presetSwatches.add(new ColorSwatch(0, 0, null, -1460993, -185, -14349297, -4958553, -8641443, -1383937, -3997699, -9115138, -8894721, -7274292, -3932161, -196, -64, -5572097, -1290497, -4379910, -20737, -5832706, -3473409, -1415705, -1592857, -148, -73, -14491, -7764, -8297985, -1850369, -2010625, -22785, -5836547, -6553602, -18945, -922763328));
        this.presetSwatches.add(new ColorSwatch(8, 1, null, -10175752, -2471, -16053248, -8867327, -11236608, -1770291, -196659, -12721368, -9472, -78, -4063310, -16711681, -9306113, -16766977, -16742913, -13046273, -2424841, -16711728, -4915201, -12273409, -7602177, -3866881, -2555905, -16728321, -6954497, -13279233, -5647363, -14406915, -6709264, -8487169, -16776961, -16742913, -925770334));
        this.presetSwatches.add(new ColorSwatch(2, 2, achievements.get(1), -16414480, -15812353, -15722976, -11297346, -11635321, -9925637, -12011777, -13917185, -3877377, -3096803, -6557953, -1769639, -107, -3746266, -16723488, -16711681, -2359297, -11285147, -36, -11896302, -1966167, -8323132, -2293761, -13874441, -2377729, -4996371, -2562049, -16718780, -131179, -16718848, -16711936, -12058625, -926285825));
        this.presetSwatches.add(new ColorSwatch(1, 3, entries.get(0), -2896530, -12805, -14673911, -10705408, -11517678, -9743, -48, -2752768, -9240, -2874023, -48, -14337, -3531009, -5636097, -16461, -20514, -2868631, -13160193, -8537878, -5439528, -2228225, -8556, -14592, -54, -5741, -14352385, -4259841, -10236161, -7667713, -5875201, -5373697, -1986172, -927995958));
        this.presetSwatches.add(new ColorSwatch(3, 4, entries.get(1), -1408856, -412995, -14805744, -8818072, -11976136, -406791, -1579292, -2310289, -14515969, -6184, -2310289, -11465217, -4846167, -16728066, -16751106, -838927, -2006320, -11465217, -8959233, -16752386, -13264129, -10408474, -5605633, -50346, -24903, -27491, -11557, -5841954, -3736578, -42497, -65281, -6166273, -4541527));
        this.presetSwatches.add(new ColorSwatch(4, 5, achievements.get(2), -8276270, -3411203, -16710906, -10195591, -12829119, -1512723, -3937025, -11810833, -11234887, -15319459, -3805185, -3476225, -262402, -10313273, -9184257, -11107669, -262402, -15650987, -262402, -15187099, -262402, -4134919, -262402, -11298624, -262402, -6369821, -262402, -9456939, -262402, -7995393, -16711681, -3276801, -925442840));
        this.presetSwatches.add(new ColorSwatch(5, 6, entries.get(3), -7700369, -2245770, -13754360, -2574036, -9871538, -5249311, -2887032, -4077734, -11278623, -14013910, -1179765, -1331713, -933377, -657692, -1703937, -1966151, -4063488, -13078, -28179, -8636, -596793, -607248, -6913, -1851012, -1612, -3145729, -5242881, -5439489, -2818049, -16711681, -16711681, -7681, -924061308));
        this.presetSwatches.add(new ColorSwatch(6, 7, achievements.get(4), -10046574, -9175041, -15593197, -6115157, -11119271, -1769500, -3866667, -10092575, -12273016, -12438496, -1966111, -16711717, -4587521, -10020928, -7973952, -983077, -62, -14425897, -3997697, -5469906, -62, -5242881, -1114113, -12531572, -5181221, -3407882, -2228225, -7042190, -2635339, -16711720, -16711720, -2439184, -925247016));
        this.presetSwatches.add(new ColorSwatch(7, 8, entries.get(4), -2621521, -1908737, -16580086, -7763513, -12434816, -1, -3090945, -7893761, -132, -16743681, -11116545, -2621521, -983096, -9549065, -15900929, -7542900, -4063233, -10092595, -10092595, -9126931, -1703937, -9729025, -5123585, -2896409, -1251585, -1592857, -11521, -6253313, -792577, -16744193, -16744193, -4063251, -925707521));
        // allSwatches receives the same nine objects and is then reordered, so its positions can
        // differ from those in presetSwatches.
        this.allSwatches.addAll(this.presetSwatches);
        Sort.instance().sort(this.allSwatches, new ColorSwatch.ByIndexComparator());
        // The listeners are built here in one order but added to inputListeners below in another.
        // Only the add order defines their indices.
        final AchievementManager.CloudLoadButtonListener cloudLoadListener = new AchievementManager.CloudLoadButtonListener(this.achievementManager, this.overlay);
        final AchievementManager.SignInRetryListener cloudSaveListener = new AchievementManager.SignInRetryListener(this.achievementManager, this.overlay);
        final AchievementManager.SignInPromptListener leaderboardListener = new AchievementManager.SignInPromptListener(this.achievementManager, this.overlay);
        final AchievementManager.BackListener achievementsListener = new AchievementManager.BackListener(this.achievementManager);
        final GatedChangeListener.SimpleChangeListener simpleChangeListener = new GatedChangeListener.SimpleChangeListener(this.stageManager);
        final GatedChangeListener gated1 = new GatedChangeListener(this.stageManager, 1);
        final GatedChangeListener gated2 = new GatedChangeListener(this.stageManager, 2);
        final GatedChangeListener gated3 = new GatedChangeListener(this.stageManager, 3);
        final GatedChangeListener gated6 = new GatedChangeListener(this.stageManager, 6);
        final GatedChangeListener gated5 = new GatedChangeListener(this.stageManager, 5);
        final GatedChangeListener gated4 = new GatedChangeListener(this.stageManager, 4);
        final GatedChangeListener.IndexedChangeListener indexedChangeListener = new GatedChangeListener.IndexedChangeListener(this);
        final GatedChangeListener.StateResetListener stateResetListener = new GatedChangeListener.StateResetListener(this.stageManager);
        final SettingSliderListener switchListener = new SettingSliderListener(this.settings);
        final SliderValueListener optionListener = new SliderValueListener(this.settings);
        final ToggleFlagListener toggleFlagListener = new ToggleFlagListener(this.settings);
        final ShopPanel.ShowTabListener firstTabListener = new ShopPanel.ShowTabListener(this.shopPanel, 446);
        final ShopPanel.ShowTabListener secondTabListener = new ShopPanel.ShowTabListener(this.shopPanel, 5680);
        final AudioManager.TrackAdvanceListener nextTrackListener = new AudioManager.TrackAdvanceListener(this.audioManager, true);
        final AudioManager.TrackAdvanceListener previousTrackListener = new AudioManager.TrackAdvanceListener(this.audioManager, false);
        final AudioManager.SoundListener firstSoundListener = new AudioManager.SoundListener(this.audioManager, 0);
        final AudioManager.SoundListener secondSoundListener = new AudioManager.SoundListener(this.audioManager, 1);
        final RewardGate.RewardClickListener rewardListener0 = new RewardGate.RewardClickListener(this, 0);
        final RewardGate.RewardClickListener rewardListener1 = new RewardGate.RewardClickListener(this, 1);
        final RewardGate.RewardClickListener rewardListener2 = new RewardGate.RewardClickListener(this, 2);
        final RewardGate.RewardClickListener rewardListener3 = new RewardGate.RewardClickListener(this, 3);
        final ClickActionListener scoreListener = new ClickActionListener(this.scoreBoard);
        final AchievementManager.SignInButtonListener syncListener = new AchievementManager.SignInButtonListener(this.achievementManager, this.settings, this.overlay);
        final AchievementManager.SignInDialogListener connectListener = new AchievementManager.SignInDialogListener(this.achievementManager, this.overlay);
        final StoreManager.RestoreClickListener restoreClickListener = new StoreManager.RestoreClickListener(this.storeManager, this.overlay);
        final ScaleOnPressListener scaleChanged = new ScaleOnPressListener();
        final CheckBoxFlagListener checkboxListener = new CheckBoxFlagListener(this.settings);
        final EmailSender.SupportEmailListener supportEmailListener = new EmailSender.SupportEmailListener(this);
        final ResetProgressListener resetProgressListener = new ResetProgressListener(this);
        final ToggleAndApplyListener toggleAndApplyListener = new ToggleAndApplyListener(this.settings);
        this.inputListeners = new Array<>(64);
        // Indices follow the add order: this is 0, cloudSaveListener is 1, achievementsListener 2,
        // simpleChangeListener 3, and gated1 through gated6 take 4 to 8 except gated5.
        this.inputListeners.add(cloudLoadListener);
        this.inputListeners.add(cloudSaveListener);
        this.inputListeners.add(achievementsListener);
        this.inputListeners.add(simpleChangeListener);
        this.inputListeners.add(gated1);
        this.inputListeners.add(gated2);
        this.inputListeners.add(gated3);
        this.inputListeners.add(gated6);
        this.inputListeners.add(gated4);
        this.inputListeners.add(indexedChangeListener);
        this.inputListeners.add(stateResetListener);
        this.inputListeners.add(switchListener);
        this.inputListeners.add(optionListener);
        this.inputListeners.add(toggleFlagListener);
        this.inputListeners.add(firstTabListener);
        this.inputListeners.add(secondTabListener);
        // leaderboardListener is added after the two tab listeners, so its index is 16 even though
        // it was built third.
        this.inputListeners.add(leaderboardListener);
        this.inputListeners.add(nextTrackListener);
        this.inputListeners.add(previousTrackListener);
        this.inputListeners.add(firstSoundListener);
        this.inputListeners.add(secondSoundListener);
        this.inputListeners.add(rewardListener0);
        this.inputListeners.add(rewardListener1);
        this.inputListeners.add(rewardListener2);
        this.inputListeners.add(rewardListener3);
        this.inputListeners.add(scoreListener);
        this.inputListeners.add(syncListener);
        this.inputListeners.add(connectListener);
        this.inputListeners.add(restoreClickListener);
        // scaleChanged is at index 29, which the exit button uses below.
        this.inputListeners.add(scaleChanged);
        this.inputListeners.add(checkboxListener);
        this.inputListeners.add(supportEmailListener);
        // gated5 is added late, at index 32. resetProgressListener and toggleAndApplyListener
        // follow at 33 and 34.
        this.inputListeners.add(gated5);
        this.inputListeners.add(resetProgressListener);
        this.inputListeners.add(toggleAndApplyListener);
        final MainMenuScreen mainMenuScreen = new MainMenuScreen(this);
        final StatsScreen statsScreen = new StatsScreen(this);
        final CustomizeScreen customizeScreen = new CustomizeScreen(this);
        final SettingsScreen settingsScreen = new SettingsScreen(this);
        final LevelSelectScreen levelSelectScreen = new LevelSelectScreen(this);
        final AboutScreen aboutScreen = new AboutScreen(this);
        final HowToPlayScreen howToPlayScreen = new HowToPlayScreen(this);
        final PauseScreen gameScreen = new PauseScreen(this);
        final PracticeScreen practiceScreen = new PracticeScreen(this);
        // The slow-motion offer and the first imported pause screen are both built around
        // gameScreen. The second imported pause screen is built around practiceScreen.
        final SlowMoOfferScreen slowMoOfferScreen = new SlowMoOfferScreen(this, gameScreen);
        final com.telvaria.circlevsspikes.pause2.PauseScreen gamePauseScreen = new com.telvaria.circlevsspikes.pause2.PauseScreen(this, gameScreen);
        final com.telvaria.circlevsspikes.pause3.PauseScreen practicePauseScreen = new com.telvaria.circlevsspikes.pause3.PauseScreen(this, practiceScreen);
        final RevivalScreen revivalScreen = new RevivalScreen(this);
        final OfferScreen resultsScreen = new OfferScreen(this);
        // The add order below fixes the indices that getScreen, findScreen and refreshHud rely on.
        this.screens = new Array<>(16);
        this.screens.add(mainMenuScreen);
        this.screens.add(statsScreen);
        this.screens.add(customizeScreen);
        this.screens.add(settingsScreen);
        this.screens.add(levelSelectScreen);
        this.screens.add(aboutScreen);
        this.screens.add(howToPlayScreen);
        this.screens.add(slowMoOfferScreen);
        this.screens.add(gameScreen);
        this.screens.add(practiceScreen);
        this.screens.add(gamePauseScreen);
        this.screens.add(practicePauseScreen);
        this.screens.add(revivalScreen);
        this.screens.add(resultsScreen);
        // Called only after all the screens exist.
        this.shopPanel.bind(this);
        MessageOverlay hudOverlay = this.overlay;
        hudOverlay.game = this;
        Skin overlaySkin = this.assets.skin;
        hudOverlay.titleLabel = new UnderlinedLabel(null, overlaySkin, "L");
        hudOverlay.titleLabel.setUnderlineWidth(ScreenWidgets.screenWidth - ScreenWidgets.padding * 3.5F);
        // In libGDX Align, 8 is left and 1 is center. The title is anchored by its left edge two
        // paddings from the left and one padding below the top.
        hudOverlay.titleLabel.setPosition(ScreenWidgets.padding * 2.0F, ScreenWidgets.screenHeight - ScreenWidgets.padding, 8);
        hudOverlay.titleLabel.setAlignment(8);
        hudOverlay.titleLabel.setTouchable(Touchable.disabled);
        hudOverlay.exitButton = new RoundImageButton(overlaySkin, "exit");
        // Following the inputListeners order, indices 29, 19 and 3 give the exit button
        // scaleChanged, firstSoundListener and simpleChangeListener, in that order.
        hudOverlay.exitButton.addListener(this.dialogAt(29));
        hudOverlay.exitButton.addListener(this.dialogAt(19));
        hudOverlay.exitButton.addListener(this.dialogAt(3));
        hudOverlay.exitButton.setSize(RoundImageButton.smallSize, RoundImageButton.smallSize);
        hudOverlay.exitButton.setPosition(ScreenWidgets.padding, ScreenWidgets.screenHeight - ScreenWidgets.padding, 1);
        hudOverlay.banner = new Group();
        hudOverlay.banner.setTransform(false);
        hudOverlay.banner.setTouchable(Touchable.disabled);
        // The banner is 0.76 of buttonInner tall and centred one padding below the top. Its label
        // is centred vertically inside it.
        hudOverlay.banner.setHeight(ScreenWidgets.buttonInner * 0.76F);
        hudOverlay.banner.setY(ScreenWidgets.screenHeight - ScreenWidgets.padding, 1);
        Image image = new Image(overlaySkin, "darkMicro_u1");
        image.setFillParent(true);
        hudOverlay.banner.addActor(image);
        hudOverlay.bannerLabel = new UnderlinedLabel(null, overlaySkin, "L");
        hudOverlay.bannerLabel.setUnderlineWidth(ScreenWidgets.screenWidth * 0.34F);
        hudOverlay.bannerLabel.setY(hudOverlay.banner.getHeight() / 2.0F, 1);
        hudOverlay.bannerLabel.setAlignment(1);
        hudOverlay.bannerLabel.getColor().a = 0.92F;
        hudOverlay.banner.addActor(hudOverlay.bannerLabel);
        hudOverlay.dialogPool = new MessageOverlay.DialogPool(this);
        hudOverlay.activeDialogs = new Array<>(4);
        Table table = new Table();
        table.setTransform(false);
        table.setTouchable(Touchable.disabled);
        table.pad(ScreenWidgets.padding * 0.32F);
        table.setBackground(overlaySkin.getDrawable("ui/np/progressBarBackground"));
        hudOverlay.dialogContainer = new Container<>(table);
        // Dialogs are at most 0.92 of the screen width, and the notice underline is 0.74 of that.
        // With a screen width of 100, the dialog limit is 92 and the underline is 68.08.
        float maxWidth = ScreenWidgets.screenWidth * 0.92F;
        hudOverlay.dialogContainer.maxWidth(maxWidth);
        hudOverlay.dialogContainer.setTransform(false);
        hudOverlay.dialogContainer.setTouchable(Touchable.disabled);
        hudOverlay.dialogContainer.setPosition(ScreenWidgets.screenWidth / 2, ScreenWidgets.screenHeight, 1);
        hudOverlay.pendingActions = new Queue<>(2);
        hudOverlay.watchAdRunnable = new MessageOverlay.WatchAdRunnable(this.audioManager);
        hudOverlay.closeRunnable = new MessageOverlay.CloseOverlayRunnable(hudOverlay);
        // Both stars come from starPool, which is set earlier in this method.
        hudOverlay.starIcon = hudOverlay.obtainStar().applySkin(overlaySkin);
        hudOverlay.mediumBlueStar = hudOverlay.obtainStar().setStar(overlaySkin);
        hudOverlay.noticeLabel = new UnderlinedLabel(overlaySkin);
        hudOverlay.noticeLabel.setUnderlineWidth(maxWidth * 0.74F);
        hudOverlay.noticeLabel.setAlignment(1);
        hudOverlay.coverActor = new MessageOverlay.CoverActor(hudOverlay, this.backKeyHandler, this.darkenEffect);
        // rewardGate is initialised before it is registered as a time observer.
        this.rewardGate.init();
        this.timeSource.addObserver(this.eventSource);
        this.timeSource.addObserver(mainMenuScreen.getView());
        this.timeSource.addObserver(this.rewardGate);
        // The event source is subscribed inline. Adding the same listener twice throws. If an
        // event greater than 0 has already arrived, the new listener gets it at once, so the main
        // menu does not wait for the next event.
        EventSource source = this.eventSource;
        EventSource.EventListener eventObserver = mainMenuScreen.getView();
        if (source.listeners.contains(eventObserver, true)) {
            throw new IllegalArgumentException("Attempt to add the same observer more than once");
        }
        source.listeners.add(eventObserver);
        if (source.lastEvent > 0) {
            eventObserver.onEvent(source.lastEvent);
        }
        // The shop panel is subscribed to the reward gate with the same duplicate check, but no
        // past event is replayed here.
        RewardGate gate = this.rewardGate;
        ShopPanel panel = this.shopPanel;
        if (gate.listeners.contains(panel, true)) {
            throw new IllegalArgumentException("Attempt to add the same observer more than once");
        }
        gate.listeners.add(panel);
        this.achievementManager.addObserver(this.purchaseRewards);
        this.achievementManager.addObserver(this.overlay);
        this.achievementManager.addObserver(settingsScreen.getView());
        this.achievementManager.addObserver(customizeScreen.getView());
        GameSettings.addObserver(this.audioManager);
        GameSettings.addObserver(this.achievementManager);
        GameSettings.addObserver(settingsScreen.getView());
        this.audioManager.addObserver(gamePauseScreen.getView());
        this.audioManager.addObserver(practicePauseScreen.getView());
        // The score board gets 13 observers, including the views of most screens. restoreProgress
        // below notifies every one of them.
        this.scoreBoard.addObserver(this.purchaseRewards);
        this.scoreBoard.addObserver(this.rewardGate);
        this.scoreBoard.addObserver(this.achievementManager);
        this.scoreBoard.addObserver(this.overlay);
        this.scoreBoard.addObserver(this.shopPanel);
        this.scoreBoard.addObserver(gameScreen.getController());
        this.scoreBoard.addObserver(practicePauseScreen.getView());
        this.scoreBoard.addObserver(statsScreen.getView());
        this.scoreBoard.addObserver(gamePauseScreen.getView());
        this.scoreBoard.addObserver(customizeScreen.getView());
        this.scoreBoard.addObserver(levelSelectScreen.getView());
        this.scoreBoard.addObserver(revivalScreen.getView());
        this.scoreBoard.addObserver(resultsScreen.getView());
        // This must come last, because restoreProgress needs the hero, obstacles, screens, shop
        // panel and observers that are built above.
        this.restoreProgress();
    }

    /**
     * Reads the score board's stored values and pushes them to every score board observer. It then
     * clears both store listeners and applies the saved swatch, the language and the saved hero
     * skin. An out-of-range saved index is logged and replaced with index 0 instead of crashing.
     */
    public final void restoreProgress() {
        ScoreBoard board = this.scoreBoard;
        Preferences prefs = board.persistence.prefs;
        int valueD = prefs.getInteger("d");
        int valueE = prefs.getInteger("e");
        int valueC = prefs.getInteger("c");
        int valueF = prefs.getInteger("f");
        int valueG = prefs.getInteger("g");
        // The flag is true only when "h" holds exactly 4720. A missing key reads as 0 and gives
        // false.
        boolean flagH = prefs.getInteger("h") == 4720;
        board.unlockCount = valueC;
        // Each entry reads the key "i" followed by its rewardType; for example, rewardType 3 reads
        // "i3". A missing key gives 0.
        for (VirtualIapReward item : board.entries) {
            item.purchaseState = prefs.getInteger("i" + item.rewardType);
        }
        for (ScoreBoard.ScoreBoardObserver listener : board.listeners) {
            // The arguments are passed in the order d, e, f, c, g, flag, which differs from the
            // order in which the values are read above.
            listener.onResultPrepared(valueD, valueE, valueF, valueC, valueG, flagH);
        }
        this.storeManager.setPurchaseListener(null);
        this.storeManager.setRestoreListener((StoreManager.RestoreListener) null);

        try {
            // setSwatch writes the chosen swatch's id back into bestScore, and this line reads
            // bestScore as a position in the sorted allSwatches.
            this.setSwatch(this.allSwatches.get(this.scoreBoard.persistence.bestScore));
        } catch (IndexOutOfBoundsException e) {
            this.storeCallback.logError(e);
            this.setSwatch(this.allSwatches.get(0));
        }

        this.setLanguage(this.settings.language);
        Hero hero = this.hero;
        int heroIndex = this.scoreBoard.persistence.bestCount;
        try {
            // A bestCount at or past the end of skinRegistry is logged and replaced with skin 0.
            hero.setSkin(hero.skinRegistry.get(heroIndex));
        } catch (IndexOutOfBoundsException e) {
            hero.context.storeCallback.logError(e);
            hero.setSkin(hero.skinRegistry.get(0));
        }
    }

    /**
     * Hides the old screen before showing the new one, and resizes the new one to the current
     * window at once. Passing null leaves no screen, and render then draws nothing.
     */
    final void setScreen(final BaseScreen screen) {
        if (this.currentScreen != null) {
            this.currentScreen.hide();
        }

        this.currentScreen = screen;
        if (this.currentScreen != null) {
            this.currentScreen.show();
            this.currentScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }

    }

    /**
     * Only the current screen is resized. The others are resized in setScreen when they are shown.
     */
    @Override
    public final void resize(final int width, final int height) {
        if (this.currentScreen != null) {
            this.currentScreen.resize(width, height);
        }

    }

    /**
     * Does nothing while there is no screen. Otherwise it advances the audio fader and the darken
     * effect with a capped delta and renders the current screen.
     */
    @Override
    public final void render() {
        if (this.currentScreen != null) {
            // The frame time is capped at 0.071428575 seconds, so a hitch of 0.2 seconds is passed
            // on as 0.0714 and gameplay does not jump.
            final float delta = Math.min(Gdx.graphics.getDeltaTime(), 0.071428575F);
            // audioManager and darkenEffect are created in initUi, so they can still be null
            // during the first frames.
            if (this.audioManager != null) {
                this.audioManager.fader.update(delta);
            }

            if (this.darkenEffect != null) {
                DarkenEffect effect = this.darkenEffect;
                if (effect.isActive()) {
                    // While the effect is active, the elapsed time moves into duration, the
                    // counter restarts and the batch uses the effect's shader.
                    effect.duration = effect.elapsed;
                    effect.elapsed = 0;
                    effect.batch.setShader(effect.shader);
                }
            }

            this.currentScreen.render(delta);
        }

    }

    /**
     * The current screen pauses first. Then the time since the last resume is logged, and settings
     * and scores are saved, so progress is stored each time the app loses focus.
     */
    @Override
    public final void pause() {
        if (this.currentScreen != null) {
            this.currentScreen.pause();
        }

        if (this.pauseTimestamp != 0L && this.deviceInfo != null) {
            // pauseTimestamp now holds a duration rather than a timestamp, until resume stores a
            // fresh timestamp.
            this.pauseTimestamp = this.deviceInfo.getTimestamp() - this.pauseTimestamp;
            this.purchaseRewards.logDuration(this.timeSource.getSource(), this.pauseTimestamp);
        }

        // The wall-clock time is stored just before saving, so it is written in the same save.
        this.settings.lastPlayTime = System.currentTimeMillis();
        this.settings.save();
        this.scoreBoard.save();
        this.resourceResolver.onPause();
    }

    @Override
    public final void resume() {
        if (this.currentScreen != null) {
            this.currentScreen.resume();
            this.storeManager.setRestoreListener((StoreManager.RestoreListener) null);
        }

        this.resourceResolver.onResume();
        if (this.deviceInfo != null) {
            this.pauseTimestamp = this.deviceInfo.getTimestamp();
        }

    }

    @Override
    public final void dispose() {
        if (this.currentScreen != null) {
            this.currentScreen.hide();
        }

        this.backKeyHandler.dispose();
        this.inputMultiplexer.clear();
        this.timeSource.observers.clear();
        this.eventSource.listeners.clear();
        this.rewardGate.listeners.clear();
        this.achievementManager.observers.clear();
        GameSettings.clearObservers();
        if (this.audioManager != null) {
            this.audioManager.observers.clear();
        }

        this.scoreBoard.listeners.clear();
        if (this.screens != null) {
            int count = this.screens.size;

            for(int index = 0; index < count; ++index) {
                // Each screen is disposed before assets, so screens still hold valid skin
                // resources while they release their own.
                this.screens.get(index).dispose();
            }

            this.screens.clear();
        }

        if (this.inputListeners != null) {
            this.inputListeners.clear();
        }

        this.overlay.dispose();
        this.assets.dispose();
        this.spriteBatch.dispose();
        if (this.audioManager != null) {
            this.audioManager.dispose();
        }
        this.resourceResolver.release();
        if (this.darkenEffect != null) {
            this.darkenEffect.dispose();
        }
        // The two singletons are disposed last, after everything that might still use them.
        SharedResources.getInstance().dispose();
        InputEventFilter.getInstance().dispose();
    }

    /**
     * Returns at once for the same object. Otherwise it saves the swatch id, recolours the
     * corridor, the orbit obstacle and the hero, restyles the two coloured label styles and every
     * suffixed drawable, and recomputes clearColor.
     */
    public final void setSwatch(final ColorSwatch scheme) {
        if (this.selectedSwatch == scheme) {
            return;
        }
        this.selectedSwatch = scheme;
        ScoreBoard board = this.scoreBoard;
        int id = scheme.id;
        // Saving the id here is what lets restoreProgress pick this swatch again on the next
        // launch.
        board.persistence.bestScore = id;
        this.spikeCorridor.applyColors(scheme);
        this.orbitObstacle.applyColors(scheme);
        this.hero.applyColors(scheme);
        Assets assets = this.assets;
        scheme.applyHighlight(scheme.highlight1);
        scheme.applyTo(assets.skin.get("coloredL", Label.LabelStyle.class));
        scheme.applyTo(assets.skin.get("coloredM", Label.LabelStyle.class));
        // Tint every drawable whose name ends in _h1, _u1, _h2, _u2 or _h3
        Iterator iterator = assets.skin.getAll(com.badlogic.gdx.scenes.scene2d.utils.Drawable.class).entries();
        while (iterator.hasNext()) {
            ObjectMap.Entry entry = (ObjectMap.Entry) iterator.next();
            String name = (String) entry.key;
            // Only names with an underscore three characters from the end qualify. For example,
            // "darkMicro_u1" is tinted with up1, while "button_x1" reaches the else branch and is
            // skipped by continue.
            if (name.length() > 2 && name.charAt(name.length() - 3) == '_') {
                int color;
                if (name.endsWith("h1")) {
                    color = scheme.highlight1;
                } else if (name.endsWith("u1")) {
                    color = scheme.up1;
                } else if (name.endsWith("h2")) {
                    color = scheme.highlight2;
                } else if (name.endsWith("u2")) {
                    color = scheme.up2;
                } else {
                    if (!name.endsWith("h3")) {
                        continue;
                    }
                    color = scheme.highlight3;
                }
                Assets.applyTint(color, scheme, (com.badlogic.gdx.scenes.scene2d.utils.Drawable) entry.value);
            }
        }
        // The swatch background is converted from ARGB into clearColor before the blend below.
        ColorSwatch.setColorFromArgb(this.clearColor, scheme.background);
        Color color = this.clearColor;
        Color target = Color.BLACK;
        // Each channel moves 32% of the way toward Color.BLACK. A channel at 0.5 with a target of 0.0
        // ends at 0.34; one at 0.2 with a target of 1.0 ends at 0.456.
        color.r += (target.r - color.r) * 0.32F;
        color.g += (target.g - color.g) * 0.32F;
        color.b += (target.b - color.b) * 0.32F;
        color.a += (target.a - color.a) * 0.32F;
        color.clamp();
    }

    /**
     * Settings and the language manager change only when the language differs. The current bundle
     * is still pushed to every screen, the shop panel and the overlay, so this also works as a
     * refresh, as restoreProgress uses it. It needs screens, which initUi builds.
     */
    public final void setLanguage(final LanguageManager.Language language) {
        if (this.settings.language != language) {
            this.settings.language = language;
            this.languageManager.setLanguage(language);
        }

        I18NBundle bundle = this.languageManager.bundle;
        for (BaseScreen screen : this.screens) {
            screen.getView().setBundle(bundle);
        }

        this.shopPanel.setBundle(bundle);
        this.overlay.setBundle(bundle);
    }

    public final void refreshHud() {
        // Clearing first means repeated calls do not register the same observer twice. Five
        // observers are then added again.
        if (this.level != null) {
            this.level.observers.clear();
            // Index 8 is gameScreen in the initUi order. Any other type at that position throws
            // ClassCastException.
            PauseScreen gameScreen = (PauseScreen) this.screens.get(8);
            this.level.addObserver(this.scoreBoard);
            this.level.addObserver(gameScreen);
            this.level.addObserver(gameScreen.getController());
            this.level.addObserver(this.adRewardController);
            this.level.addObserver(this.audioManager);
        }
    }

    /**
     * Stops and drops the level. It then applies the pending skin and the pending swatch only when
     * they rank higher than the current ones; otherwise they are discarded.
     */
    public final void releaseTransientState() {
        if (this.level != null) {
            this.level.stop();
            this.level = null;
        }

        if (this.pendingCircle != null) {
            // For example, a pending circle at level 3 replaces a skin at level 2. At level 2 it
            // is dropped.
            if (this.pendingCircle.level > this.hero.skin.level) {
                this.hero.setSkin(this.pendingCircle);
            }

            this.pendingCircle = null;
        }

        if (this.pendingSwatch != null) {
            // selectedSwatch must be non-null here whenever a pendingSwatch is set, because its
            // rank is read without a check.
            if (this.pendingSwatch.rank > this.selectedSwatch.rank) {
                this.setSwatch(this.pendingSwatch);
            }

            this.pendingSwatch = null;
        }
    }

    /**
     * level must be non-null here, because its fields are written without a check. The hero is
     * deactivated and its animation restarted, and corridor speed and orbit speed both go back to
     * 40.
     */
    public final void resetGameplay() {
        // The stage transition starts before any gameplay state is reset.
        this.stageManager.startTransition(8, 1);
        Hero hero = this.hero;
        hero.paused = false;
        hero.pulse.start();
        this.spikeCorridor.speed = 40.0F;
        this.orbitObstacle.speed = 40.0F;
        this.level.notifying = true;
        LevelData level = this.level;
        level.active = false;
        // Both timers go back to zero, so the next run starts without carried-over time.
        level.idleTime = 0.0F;
        level.savedElapsed = 0.0F;
        this.audioManager.play(15, false);
    }

    /**
     * Same as {@link #getScreen}.
     */
    public final BaseScreen findScreen(final int index) {
        return getScreen(index);
    }

    /**
     * Same as {@link #releaseTransientState}.
     */
    public final void resetInput() {
        releaseTransientState();
    }

    /**
     * Same as {@link #restoreProgress}.
     */
    public final void refreshViews() {
        restoreProgress();
    }

    /**
     * Same as {@link #setSwatch}.
     */
    public final void equip(final ColorSwatch scheme) {
        setSwatch(scheme);
    }

    /**
     * Same as {@link #setSwatch}.
     */
    public final void selectTheme(final ColorSwatch scheme) {
        setSwatch(scheme);
    }

    /**
     * Same as {@link #refreshHud}.
     */
    public final void refreshStage() {
        refreshHud();
    }

    /**
     * Same as {@link #releaseTransientState}.
     */
    public final void resetStage() {
        releaseTransientState();
    }

    /**
     * Same as {@link #restoreProgress}.
     */
    public final void refresh() {
        restoreProgress();
    }

    /** Same as {@link #releaseTransientState}. */
    public final void prepareScreen() {
        releaseTransientState();
    }

    /**
     * Indexes follow the initUi order; for example, 0 is the main menu and 8 is gameScreen. An
     * index of 14 or more throws.
     */
    public final BaseScreen getScreen(final int index) {
        return this.screens.get(index);
    }

    /** Same as {@link #listener}. */
    public final EventListener getListener(final int index) {
        return listener(index);
    }

    /** Same as {@link #listener}. */
    public final EventListener actionListener(final int index) {
        return listener(index);
    }

    /** Same as {@link #listener}. */
    public final EventListener createListener(final int index) {
        return listener(index);
    }

    /** Same as {@link #listener}. */
    public final EventListener createClickListener(final int index) {
        return listener(index);
    }

    /** Same as {@link #listener}. */
    public final EventListener dialogAt(final int index) {
        return listener(index);
    }

    /**
     * Returns the shared instance, so several widgets can hold the same listener object. For
     * example, index 19 is firstSoundListener and 29 is scaleChanged. An index of 35 or more
     * throws.
     */
    public final EventListener listener(final int index) {
        return this.inputListeners.get(index);
    }

}
