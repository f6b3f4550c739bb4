/*
 * Tracks a fixed set of local achievements and keeps a cloud copy of the score board in step with
 * play. As a score-board and settings observer, it feeds progress into each LocalAchievement and
 * notifies AchievementObservers when one becomes active. It also queues a JSON snapshot upload
 * whenever the player is signed in, the adFree setting is on and the cloud state asks for a sync.
 * Subclasses supply the platform calls for sign-in, load, upload and dialogs. The nested
 * ChangeListeners and PageListeners chain dialog buttons to those calls and report results through
 * a MessageOverlay. gameData must be set before any callback that reads it.
 */
package com.telvaria.circlevsspikes.achievements;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Timer;
import com.telvaria.circlevsspikes.iap.VirtualIapReward;
import com.telvaria.circlevsspikes.effects2.PageListener;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;
import com.telvaria.circlevsspikes.game.settings.GameSettings;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.ui.LanguageManager;
import com.telvaria.circlevsspikes.store.StoreCallback;
import java.util.Iterator;

public abstract class AchievementManager implements ScoreBoard.ScoreBoardObserver, GameSettings.SettingsObserver {
	/**
	 * Filled only by createAchievements and walked in order by both progress callbacks.
	 */
	protected final Array<LocalAchievement> achievements = new Array<>();
	/**
	 * Shared cloud-save status: written by onCloudLoaded, cleared by onSettingsChanged, and read
	 * by canSync and syncIfNeeded.
	 */
	public final SaveState cloudState = new SaveState();
	protected GameSettings gameData;
	public ScoreBoard saveGame;
	public LanguageManager languageManager;

	/**
	 * Builds eleven achievements with ids 0 to 10: even ids use target 600 with goals 3, 15, 30,
	 * 45, 60 and 75, and odd ids use target 120 with goals 5, 10, 15, 20 and 25. Nothing clears
	 * the list first, so a second call appends eleven more.
	 */
	public final void createAchievements() {
		this.achievements.add(new LocalAchievement(0, 600, 3));
		this.achievements.add(new LocalAchievement(1, 120, 5));
		this.achievements.add(new LocalAchievement(2, 600, 15));
		this.achievements.add(new LocalAchievement(3, 120, 10));
		this.achievements.add(new LocalAchievement(4, 600, 30));
		this.achievements.add(new LocalAchievement(5, 120, 15));
		this.achievements.add(new LocalAchievement(6, 600, 45));
		this.achievements.add(new LocalAchievement(7, 120, 20));
		this.achievements.add(new LocalAchievement(8, 600, 60));
		this.achievements.add(new LocalAchievement(9, 120, 25));
		this.achievements.add(new LocalAchievement(10, 600, 75));
		// The subclass is asked for its sync dialog only once the list is built.
		showSyncDialog();
	}

	public abstract boolean isSignedIn();

	public abstract void onSignedIn();

	public abstract void retryLoad(int i);

	public abstract void setCloudListener(PageListener pageListener);

	public abstract void showSignInPrompt();

	public abstract void showSyncDialog();

	public abstract void upload(byte[] data, long timestamp, String description, LongCallback callback);

	public abstract void showResult(int i);

	public abstract void setConnectListener(PageListener pageListener);

	public abstract void setSyncListener(PageListener pageListener);

	public abstract void onSyncDone();

	public abstract void onSyncCancelled();

	public final Array<LocalAchievement> getAchievements() {
		return this.achievements;
	}

	/**
	 * Entry point for callers that already hold a snapshot; it does nothing unless canSync passes.
	 */
	public final void queueUpload(ScoreBoard.Snapshot data) {
		if (canSync()) {
			uploadSnapshot(data);
		}
	}

	/**
	 * The snapshot is built from the given board only after canSync passes, so no snapshot is
	 * created while syncing is off.
	 */
	private void queueUploadFrom(ScoreBoard game) {
		if (canSync()) {
			uploadSnapshot(game.createSnapshot());
		}
	}

	/**
	 * All three conditions must hold. Within this file, syncRequested becomes true only when a
	 * cloud load returns an empty payload, and a load with data or a dispose clears it, so uploads
	 * follow an empty cloud save.
	 */
	private boolean canSync() {
		return isSignedIn() && this.gameData.adFree && this.cloudState.syncRequested;
	}

	/**
	 * Sends the snapshot as JSON bytes in the platform default charset, with its timestamp, a
	 * description built from saveGame.unlockCount, and saveGame.sessionSaver as the callback for
	 * the saved value.
	 */
	private void uploadSnapshot(ScoreBoard.Snapshot data) {
		// The snapshot's JSON helpers are reached through a null reference
		upload(ScoreBoard.Snapshot.jsonMapper().toJson(data).getBytes(), data.timestamp, "Levels completed: " + this.saveGame.unlockCount, this.saveGame.sessionSaver);
	}

	/**
	 * Timer task that passes its stored delay to retryLoad when it fires; scheduleRetry queues one
	 * to run two seconds later.
	 */
	private static final class DelayedRetry extends Timer.Task {
		private final AchievementManager manager;
		private final int delay;

		DelayedRetry(AchievementManager manager2, int delay2) {
			this.manager = manager2;
			this.delay = delay2;
		}

		@Override
		public final void run() {
			this.manager.retryLoad(this.delay);
		}
	}

	/** Same as {@link #syncIfNeeded}. */
	public final void sync() {
		syncIfNeeded();
	}

	/** Same as {@link #createAchievements}. */
	public final void init() {
		createAchievements();
	}

	/**
	 * Returns early unless the player is signed in, gameData is set with adFree on, and the cloud
	 * state is neither loaded nor marked dirty, which is its loading flag. Otherwise it calls
	 * setConnectListener with a null listener.
	 */
	public final void syncIfNeeded() {
		if (!isSignedIn() || this.gameData == null || !this.gameData.adFree || this.cloudState.loaded || this.cloudState.dirty) {
			return;
		}
		setConnectListener((PageListener) null);
	}

	/**
	 * timeStamp holds the save payload bytes, result becomes the stored name, and length becomes
	 * the stored timestamp. While adFree is off nothing happens, and no notification is sent
	 * either.
	 */
	public final void onCloudLoaded(String result, long length, byte[] timeStamp) {
		if (this.gameData.adFree) {
			// Becomes true only if the try block completes; any exception, including one from a
			// null payload or a failed parse, leaves it false.
			boolean isDirty = false;
			try {
				// An empty payload means there is no cloud save yet
				if (timeStamp.length > 0) {
					this.cloudState.data = ScoreBoard.Snapshot.parse(new String(timeStamp));
					this.cloudState.name = result;
					this.cloudState.timestamp = length;
					this.cloudState.loaded = true;
					this.cloudState.syncRequested = false;
				} else {
					// An empty payload flags that local data should be uploaded, and canSync then
					// lets the next score event push a snapshot.
					this.cloudState.syncRequested = true;
				}
				isDirty = true;
			} catch (Exception ex) {
				// errorHandler may be null, in which case the only trace of the failure is the
				// notification below.
				if (this.errorHandler != null) {
					this.errorHandler.onError(ex);
				}
			}
			// Observers receive 3450 after a handled load, whether the payload was empty or not,
			// and 10300 after a failure.
			if (isDirty) {
				notifyObservers(3450);
			} else {
				notifyObservers(10300);
			}
		}
	}

	public final SaveState getCloudState() {
		return this.cloudState;
	}

	@Override
	public final void onSettingsChanged(GameSettings data, int level) {
		// Only a change reported with code 3100 while adFree is off wipes the cloud state; dirty
		// survives because dispose leaves it untouched.
		if (level == 3100 && !data.adFree) {
			this.cloudState.dispose();
		}
	}

	@Override
	public final void onResultPrepared(int rowIndex, int busy, int order, int position, int part, boolean tag) {
		// Overwrites progress from position and busy for every achievement, but unlike
		// onScoreChanged it fires no activation.
		Iterator<LocalAchievement> it = this.achievements.iterator();
		while (it.hasNext()) {
			it.next().updateProgress(position, busy);
		}
	}

	@Override
	public final void onScoreChanged(int deathCount, int oldScore, ScoreBoard board, int countdown, int countButton, int state, int source, int score, int resultIndex, int winIndex, int part, int addedScore, int levelDelay, int viewInsets) {
		// Already-active achievements schedule a retry on every call. The others update progress
		// from levelDelay and part, and one that reaches its goal here schedules a retry and
		// notifies each observer once. Example: with target 120, goal 10 and levelDelay 12,
		// progress becomes 12, so isActive turns true.
		Iterator<LocalAchievement> it = this.achievements.iterator();
		while (it.hasNext()) {
			LocalAchievement pa = it.next();
			if (pa.isActive()) {
				scheduleRetry(pa.delay);
			} else {
				pa.updateProgress(levelDelay, part);
				if (pa.isActive()) {
					scheduleRetry(pa.delay);
					Iterator<AchievementObserver> it2 = this.observers.iterator();
					while (it2.hasNext()) {
						it2.next().onAchievementActivated(pa);
					}
				}
			}
		}
		// showResult runs only when score exceeds source. The upload below runs either way and
		// uses the board passed in, not saveGame.
		if (score > source) {
			showResult(winIndex);
		}
		queueUploadFrom(board);
	}

	@Override
	public final void onStarsChanged(int arg0) {
		// This callback and the ones after it ignore their arguments and only queue an upload from
		// saveGame, which canSync may skip.
		queueUploadFrom(this.saveGame);
	}

	@Override
	public final void onScoreAdded(int arg0, int arg1) {
		queueUploadFrom(this.saveGame);
	}

	@Override
	public final void onCoinsAdded(int arg0, int arg1) {
		queueUploadFrom(this.saveGame);
	}

	@Override
	public final void onResultShown(int arg0, int arg1, int arg2, int arg3) {
		queueUploadFrom(this.saveGame);
	}

	@Override
	public final void onRecordUpdated(VirtualIapReward arg0, int arg1, int arg2, int newRecord) {
		queueUploadFrom(this.saveGame);
	}

	@Override
	public final void onRecordAdded(VirtualIapReward product, int size, int constraint, int constraintBreak) {
		queueUploadFrom(this.saveGame);
	}

	@Override
	public final void onUnlocked(int arg0, int arg1, int arg2) {
		queueUploadFrom(this.saveGame);
	}

	@Override
	public final void onLevelSelected(int arg0) {
		queueUploadFrom(this.saveGame);
	}

	@Override
	public final void onSoundToggled(boolean on) {
		// Only switching sound off queues an upload.
		if (!on) {
			queueUploadFrom(this.saveGame);
		}
	}

	/**
	 * Toggle listener: checking starts a cloud load reported through CloudLoadListener, and
	 * unchecking calls onSignedIn.
	 */
	public static final class CloudLoadButtonListener extends ChangeListener {
		private AchievementManager manager;
		private CloudLoadListener cloudLoadListener;

		public CloudLoadButtonListener(AchievementManager manager2, MessageOverlay overlay) {
			this.manager = manager2;
			this.cloudLoadListener = new CloudLoadListener(overlay);
		}

		@Override
		public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
			if (((Button) actor).isChecked()) {
				this.manager.setCloudListener(this.cloudLoadListener);
			} else {
				this.manager.onSignedIn();
			}
		}
	}

	/**
	 * onChanged does nothing, so only load failures reach the overlay, shown with the third
	 * showError argument true.
	 */
	private static final class CloudLoadListener implements PageListener {
		MessageOverlay overlay;

		CloudLoadListener(MessageOverlay dialog) {
			this.overlay = dialog;
		}

		@Override
		public final void onChanged() {
		}

		@Override
		public final void onLoad(String title, int count) {
			this.overlay.showError(title, count, true);
		}
	}

	/**
	 * Result listener for connecting: on success it hides the loading indicator and shows a
	 * cloudSync dialog with the cloudConnected text; on failure it hides the indicator and shows
	 * the error with the third argument false.
	 */
	private static final class CloudConnectListener implements PageListener {
		MessageOverlay overlay;

		CloudConnectListener(MessageOverlay dialog) {
			this.overlay = dialog;
		}

		@Override
		public final void onChanged() {
			this.overlay.hideLoading();
			MessageOverlay.DialogTable dialogBox = this.overlay.getDialog();
			I18NBundle language = dialogBox.language.bundle;
			dialogBox.setTitle(language.get("cloudSync"));
			dialogBox.addText(language.get("cloudConnected"), "default");
			dialogBox.addOkButton();
			dialogBox.show(null, false, false);
		}

		@Override
		public final void onLoad(String title, int count) {
			this.overlay.hideLoading();
			this.overlay.showError(title, count, false);
		}
	}

	/**
	 * Mutable cloud-save record shared through cloudState and getCloudState. dispose resets every
	 * field except dirty, which is read and written through isLoading and setLoading.
	 */
	public static final class SaveState implements Disposable {
		public String name;
		public long timestamp;
		public ScoreBoard.Snapshot data;
		public boolean loaded;
		public boolean syncRequested;
		public boolean dirty;

		@Override
		public final void dispose() {
			this.data = null;
			this.name = null;
			this.timestamp = 0;
			this.loaded = false;
			this.syncRequested = false;
		}

		public final boolean isLoading() {
			return this.dirty;
		}

		public final void setLoading(boolean dirty2) {
			this.dirty = dirty2;
		}
	}

	/**
	 * Any change on its actor shows the sign-in prompt.
	 */
	public static final class BackListener extends ChangeListener {
		private AchievementManager manager;

		public BackListener(AchievementManager manager2) {
			this.manager = manager2;
		}

		@Override
		public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
			this.manager.showSignInPrompt();
		}
	}

	/**
	 * Last step of the SignInRetryListener chain: success leads to onSyncDone, and failure shows
	 * an error with the third showError argument true.
	 */
	private static final class RetryCloudListener implements PageListener {
		AchievementManager manager;
		MessageOverlay overlay;

		RetryCloudListener(AchievementManager manager2, MessageOverlay dialog) {
			this.manager = manager2;
			this.overlay = dialog;
		}

		@Override
		public final void onChanged() {
			this.manager.onSyncDone();
		}

		@Override
		public final void onLoad(String title, int count) {
			this.overlay.showError(title, count, true);
		}
	}

	/**
	 * Signed-in players go straight to onSyncDone. Others get a sign-in dialog whose button runs
	 * RetryCloudDialogListener, which starts a cloud call reported through RetryCloudListener.
	 * SignInPromptListener and SignInButtonListener build the same dialog with format arguments 2
	 * and 3.
	 */
	public static final class SignInRetryListener extends ChangeListener {
		private AchievementManager manager;
		private MessageOverlay overlay;
		private RetryCloudDialogListener retryDialogListener;

		public SignInRetryListener(AchievementManager manager2, MessageOverlay dialog) {
			this.manager = manager2;
			this.overlay = dialog;
			this.retryDialogListener = new RetryCloudDialogListener(manager2, dialog);
		}

		@Override
		public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
			if (this.manager.isSignedIn()) {
				this.manager.onSyncDone();
				return;
			}
			MessageOverlay.DialogTable dialogBox = this.overlay.getDialog();
			I18NBundle language = dialogBox.language.bundle;
			dialogBox.addText(language.format("signInGamesTo", 1), "default");
			dialogBox.addButton(language.format("signInGamesAnd", 1), this.retryDialogListener);
			dialogBox.addCancelButton();
			dialogBox.show(null, false, false);
		}
	}

	/**
	 * Confirmation step: the continue button runs SyncDialogListener, which shows the loading
	 * indicator and starts the sync call reported through CloudSyncListener.
	 */
	public static final class SignInDialogListener extends ChangeListener {
		MessageOverlay overlay;
		SyncDialogListener syncDialogListener;

		public SignInDialogListener(AchievementManager manager, MessageOverlay dialog) {
			this.overlay = dialog;
			this.syncDialogListener = new SyncDialogListener(manager, dialog);
		}

		@Override
		public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
			MessageOverlay.DialogTable dialogBox = this.overlay.getDialog();
			I18NBundle language = dialogBox.language.bundle;
			dialogBox.setTitle(language.get("youSure"));
			dialogBox.addText(language.get("confirmCloudDel"), "default");
			dialogBox.addButton(language.get("redContinue"), this.syncDialogListener);
			dialogBox.addCancelButton();
			dialogBox.show(null, false, false);
		}
	}

	/**
	 * Built once per SignInRetryListener and reused on every press.
	 */
	private static final class RetryCloudDialogListener extends ChangeListener {
		private AchievementManager manager;
		private RetryCloudListener retryListener;

		RetryCloudDialogListener(AchievementManager manager2, MessageOverlay dialog) {
			this.manager = manager2;
			this.retryListener = new RetryCloudListener(manager2, dialog);
		}

		@Override
		public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
			this.manager.setCloudListener(this.retryListener);
		}
	}

	/**
	 * Works like CloudConnectListener but shows the cloudDelSuccess text on success.
	 */
	private static final class CloudSyncListener implements PageListener {
		MessageOverlay overlay;

		CloudSyncListener(MessageOverlay dialog) {
			this.overlay = dialog;
		}

		@Override
		public final void onChanged() {
			this.overlay.hideLoading();
			MessageOverlay.DialogTable dialogBox = this.overlay.getDialog();
			I18NBundle language = dialogBox.language.bundle;
			dialogBox.setTitle(language.get("cloudSync"));
			dialogBox.addText(language.get("cloudDelSuccess"), "default");
			dialogBox.addOkButton();
			dialogBox.show(null, false, false);
		}

		@Override
		public final void onLoad(String title, int count) {
			this.overlay.hideLoading();
			this.overlay.showError(title, count, false);
		}
	}

	/**
	 * Works like RetryCloudListener, except that success calls onSyncCancelled.
	 */
	private static final class SkipCloudListener implements PageListener {
		AchievementManager manager;
		MessageOverlay overlay;

		SkipCloudListener(AchievementManager manager2, MessageOverlay dialog) {
			this.manager = manager2;
			this.overlay = dialog;
		}

		@Override
		public final void onChanged() {
			this.manager.onSyncCancelled();
		}

		@Override
		public final void onLoad(String title, int count) {
			this.overlay.showError(title, count, true);
		}
	}

	private static final class SkipCloudDialogListener extends ChangeListener {
		private AchievementManager manager;
		private SkipCloudListener skipListener;

		SkipCloudDialogListener(AchievementManager manager2, MessageOverlay dialog) {
			this.manager = manager2;
			this.skipListener = new SkipCloudListener(manager2, dialog);
		}

		@Override
		public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
			this.manager.setCloudListener(this.skipListener);
		}
	}

	/**
	 * Mirrors SignInRetryListener but ends in onSyncCancelled, through SkipCloudDialogListener and
	 * SkipCloudListener.
	 */
	public static final class SignInPromptListener extends ChangeListener {
		private AchievementManager manager;
		private MessageOverlay overlay;
		private SkipCloudDialogListener skipDialogListener;

		public SignInPromptListener(AchievementManager manager2, MessageOverlay dialog) {
			this.manager = manager2;
			this.overlay = dialog;
			this.skipDialogListener = new SkipCloudDialogListener(manager2, dialog);
		}

		@Override
		public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
			if (this.manager.isSignedIn()) {
				this.manager.onSyncCancelled();
				return;
			}
			MessageOverlay.DialogTable dialogBox = this.overlay.getDialog();
			I18NBundle language = dialogBox.language.bundle;
			dialogBox.addText(language.format("signInGamesTo", 2), "default");
			dialogBox.addButton(language.format("signInGamesAnd", 2), this.skipDialogListener);
			dialogBox.addCancelButton();
			dialogBox.show(null, false, false);
		}
	}

	private static final class SyncDialogListener extends ChangeListener {
		AchievementManager manager;
		MessageOverlay overlay;
		CloudSyncListener syncListener;

		SyncDialogListener(AchievementManager manager2, MessageOverlay dialog) {
			this.manager = manager2;
			this.overlay = dialog;
			this.syncListener = new CloudSyncListener(dialog);
		}

		@Override
		public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
			// The loading indicator is shown before the call starts, and CloudSyncListener hides
			// it on either outcome.
			this.overlay.showLoading();
			this.manager.setSyncListener(this.syncListener);
		}
	}

	/**
	 * Checking while signed out shows a sign-in dialog and unchecks the button, leaving adFree as
	 * it was; the dialog's button then turns adFree on and starts a cloud load. Checking while
	 * signed in turns adFree on, shows loading and starts the connect call. Unchecking turns
	 * adFree off.
	 */
	public static final class SignInButtonListener extends ChangeListener {
		AchievementManager manager;
		GameSettings settings;
		MessageOverlay overlay;
		SignInConfirmListener signInConfirmListener;
		CloudConnectListener connectListener;

		public SignInButtonListener(AchievementManager manager2, GameSettings data, MessageOverlay dialog) {
			this.manager = manager2;
			this.settings = data;
			this.overlay = dialog;
			this.signInConfirmListener = new SignInConfirmListener(manager2, data, dialog);
			this.connectListener = new CloudConnectListener(dialog);
		}

		@Override
		public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
			Button button = (Button) actor;
			if (button.isChecked()) {
				if (!this.manager.isSignedIn()) {
					MessageOverlay.DialogTable dialogBox = this.overlay.getDialog();
					I18NBundle language = dialogBox.language.bundle;
					dialogBox.addText(language.format("signInGamesTo", 3), "default");
					dialogBox.addButton(language.format("signInGamesAnd", 3), this.signInConfirmListener);
					dialogBox.addCancelButton();
					dialogBox.show(null, false, false);
					button.setChecked(false);
					return;
				}
				this.settings.setAdFree(true);
				this.overlay.showLoading();
				this.manager.setConnectListener(this.connectListener);
				return;
			}
			this.settings.setAdFree(false);
		}
	}

	private static final class SignInConfirmListener extends ChangeListener {
		AchievementManager manager;
		GameSettings settings;
		MessageOverlay overlay;

		SignInConfirmListener(AchievementManager manager2, GameSettings data, MessageOverlay dialog) {
			this.manager = manager2;
			this.settings = data;
			this.overlay = dialog;
		}

		@Override
		public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
			// Sets adFree before starting the cloud call; onCloudLoaded ignores any result while
			// adFree is off.
			this.settings.setAdFree(true);
			this.manager.setCloudListener(new CloudLoadListener(this.overlay));
		}
	}

	protected final LanguageManager getLanguageManager() {
		return this.languageManager;
	}

	/** Same as {@link #setGameData}. */
	public final void setSettings(GameSettings data) {
		setGameData(data);
	}

	public final void setGameData(GameSettings data) {
		this.gameData = data;
	}

	public interface LongCallback {
		void onSaved(long value);
	}

	public interface AchievementObserver {
		void onAchievementActivated(LocalAchievement localAchievement);

		void onStageChanged(int i);
	}

	/**
	 * Observers in registration order, with initial capacity 4; addObserver rejects duplicates by
	 * identity.
	 */
	public final Array<AchievementObserver> observers = new Array<>(4);

	public final void addObserver(AchievementObserver observer) {
		if (this.observers.contains(observer, true)) {
			throw new IllegalArgumentException("Attempt to add the same observer more than once");
		}
		this.observers.add(observer);
	}

	/**
	 * Uses the size read before the loop starts, so an observer added during the loop is not
	 * called this round.
	 */
	protected final void notifyObservers(int arg) {
		Array<AchievementObserver> arr = this.observers;
		int i = 0;
		for (int n = arr.size; i < n; i++) {
			arr.get(i).onStageChanged(arg);
		}
	}

	/**
	 * Queues a DelayedRetry on libGDX's shared Timer; it calls retryLoad with the achievement's
	 * delay two seconds later.
	 */
	private void scheduleRetry(int delay) {
		Timer.schedule(new DelayedRetry(this, delay), 2.0f);
	}

	/**
	 * Receives exceptions caught in onCloudLoaded; it may stay null.
	 */
	public StoreCallback errorHandler;
}
