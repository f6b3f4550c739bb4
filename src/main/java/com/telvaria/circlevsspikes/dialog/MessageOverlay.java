/*
 * Runs a scene2d Stage drawn over the game that shows modal dialogs, a queue of notices that slide
 * in from the top, a full-screen "Processing..." cover, and spinning waiting icons over busy
 * actors. A dialog comes from dialogPool and is filled with pooled labels, buttons, stars and item
 * cells, which it tracks. show() puts it into dialogGroup, and hide() frees it, which releases
 * everything it tracked. Notices go through showQueued, which runs one at a time in
 * dialogContainer; the action sequence ends in CloseOverlayRunnable, which starts the next queued
 * notice. The stage also listens to score, achievement, back-key and bundle events, and on one
 * stage event it runs checkSync to reconcile local progress with the cloud copy. The constructor
 * does not create the pools, queues or containers.
 */
package com.telvaria.circlevsspikes.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Queue;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;
import com.telvaria.circlevsspikes.game.settings.GameSettings;
import com.telvaria.circlevsspikes.dialog.input.BackKeyHandler;
import com.telvaria.circlevsspikes.ui.AudioManager;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.ui.LanguageManager;
import com.telvaria.circlevsspikes.effects3.CircleNode;
import com.telvaria.circlevsspikes.screens.BaseScreen;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.iap.VirtualIapReward;
import com.telvaria.circlevsspikes.achievements.AchievementManager;
import com.telvaria.circlevsspikes.achievements.LocalAchievement;
import com.telvaria.circlevsspikes.actions.InterpolatedAction;
import com.telvaria.circlevsspikes.effects.ColorMath;
import com.telvaria.circlevsspikes.effects.DarkenEffect;
import com.telvaria.circlevsspikes.ui2.UnderlinedLabel;
import com.telvaria.circlevsspikes.ui.button.RoundImageButton;
import com.telvaria.circlevsspikes.ui.listeners.InputEventFilter;
import com.telvaria.circlevsspikes.scroll.ScrollGroup;
import com.telvaria.circlevsspikes.state.StateEvent;

/**
 * The overlay state lives in the package fields near the end of the class. The nested widgets call
 * back into it through obtainLabel, obtainStar, createItem and buttonPool, and content reaches the
 * screen only through showDialog (modal dialogs) or showQueued (sliding notices).
 */
public final class MessageOverlay extends Stage implements LanguageManager.BundleListener,
		BackKeyHandler.Observer, AchievementManager.AchievementObserver, ScoreBoard.ScoreBoardObserver {

	/**
	 * One shared instance runs inside every notice sequence, as the step right after the
	 * slide-down ends and before the linger delay.
	 */
	static final class WatchAdRunnable implements Runnable {
		AudioManager audio;

		WatchAdRunnable(AudioManager audio) {
			this.audio = audio;
		}

		@Override
		public final void run() {
			// The arguments are fixed, so each notice makes the same AudioManager call.
			audio.setSoundVolume(2, false);
		}
	}

	/**
	 * This is the final step of each notice's action sequence. It tears the notice down and hands
	 * the stage to the next queued notice, if there is one.
	 */
	static final class CloseOverlayRunnable implements Runnable {
		MessageOverlay overlay;

		CloseOverlayRunnable(MessageOverlay overlay) {
			this.overlay = overlay;
		}

		@Override
		public final void run() {
			Container<Table> container = overlay.dialogContainer;
			// Detaching the container keeps the next notice off screen until showQueued has
			// measured it and placed it again.
			container.remove();
			Table content = container.getActor();
			// The next notice's run() adds cells to this same table, so the old label and icon
			// cells must go first.
			content.clearChildren();
			// Undoes the tint that the TextNotice, PlusNotice or LabelNotice run() put on the
			// table.
			content.setColor(Color.WHITE);
			// This must be cleared before showQueued is called below. While it is true, showQueued
			// puts the notice back on the queue instead of showing it, so the queue would never
			// drain.
			overlay.dialogShowing = false;
			Queue pendingActions = overlay.pendingActions;
			if (pendingActions.size > 0) {
				overlay.showQueued((QueuedAction) pendingActions.removeFirst());
			}
		}
	}

	/**
	 * Starts with room for 2 dialogs. DialogTable.hide frees each dialog back here, and Pool.free
	 * calls its reset() before storing it.
	 */
	static final class DialogPool extends Pool {
		private GameContext game;

		public DialogPool(GameContext game) {
			super(2);
			this.game = game;
		}

		@Override
		protected final Object newObject() {
			return new DialogTable(game);
		}
	}

	/**
	 * Each label gets a back-reference to this pool, so PooledLabel.release() returns the label
	 * without the caller needing the pool.
	 */
	static final class LabelPool extends Pool {
		private Skin skin;

		public LabelPool(Skin skin) {
			super(4);
			this.skin = skin;
		}

		@Override
		protected final Object newObject() {
			PooledLabel out = new PooledLabel(skin);
			out.pool = this;
			return out;
		}
	}

	/**
	 * Icon with a glow behind it that goes next to a number (e.g. "+37").<br>
	 * Configure it with {@link #setStar(Skin)}, {@link #applySkin(Skin)} or {@link #applySkinAlt(Skin)}.
	 */
	public static final class StarIcon extends Group
			implements Poolable {
		/**
		 * Set only by StarPool.newObject. release() frees into it.
		 */
		StarPool pool;
		private Image glow;
		private Image icon;

		/**
		 * The glow is added before the icon, so it draws behind the icon. Both ignore touch, and
		 * no transform matrix is used.
		 */
		StarIcon(Skin skin) {
			setTransform(false);
			setTouchable(Touchable.disabled);
			glow = new Image(skin.getDrawable("ui/cmn/centerGlow"));
			addActor(glow);
			icon = new Image();
			addActor(icon);
		}

		/**
		 * Uses {@link ScreenWidgets#screenWidth}*0.056 to set as the star's size.
		 */
		public final StarIcon setStar(Skin skin) {
			// With a screen width of 1000, the star is 56 wide and the glow is 56*1.9 = 106.4
			// square.
			return setup(skin.getDrawable("ui/star"), Color.YELLOW, ScreenWidgets.screenWidth * 0.056F, 1.9F);
		}

		public final StarIcon applySkinAlt(Skin skin) {
			// ColorMath.WHITE is a shared Color that set() changes in place. Actor.setColor copies
			// the values, so the glow keeps this tint even when the shared object is set again
			// later.
			return setup(
					skin.getDrawable("ui/slowMotionIcon"),
					ColorMath.WHITE.set(0.59F, 1.0F, 1.0F, 0.3F),
					ScreenWidgets.screenWidth * 0.045F,
					2.4F);
		}

		/** Same as {@link #applySkin}. */
		public final StarIcon setupCharge(Skin skin) {
			return applySkin(skin);
		}

		/**
		 * Uses a crystal drawable, a pink-violet glow, 6.1% of the screen width and a glow 2.5
		 * times that width. setupCharge also ends up here.
		 */
		public final StarIcon applySkin(Skin skin) {
			return setup(
					skin.getDrawable("ui/crystal"),
					ColorMath.WHITE.set(0.9F, 0.6F, 0.9F, 1.0F),
					ScreenWidgets.screenWidth * 0.061F,
					2.5F);
		}

		/**
		 * @param maxDim      width of the icon; the height follows the drawable's aspect ratio.
		 * @param glowFactor  e.g. use 2.2 if you want width of the glow to be maxDim*2.2.
		 */
		public final StarIcon setup(Drawable drawable, Color color, float maxDim, float glowFactor) {
			// Example: maxDim 60 and a drawable of min size 40x50 give h = 60*(50/40) = 75. The
			// glow is then 60*2.5 = 150 square for glowFactor 2.5.
			float w = maxDim;
			float h = w * (drawable.getMinHeight() / drawable.getMinWidth());
			setSize(w, h);
			// The origin goes at the centre (Align.center), so scale actions such as pulses grow
			// around the middle.
			setOrigin(1);
			icon.setDrawable(drawable);
			icon.setSize(w, h);
			w = maxDim * glowFactor;
			glow.setSize(w, w);
			// center the glow over the icon
			glow.setPosition(maxDim / 2, h / 2, 1);
			glow.setColor(color);
			return this;
		}

		/**
		 * Resize the StarIcon within a parent ItemCell.
		 */
		@Override
		protected final void sizeChanged() {
			// An ItemCell takes the icon's new size and lays out again, so the label beside the
			// icon moves to match.
			if (hasParent()) {
				Group parent = getParent();
				if (parent instanceof ItemCell) {
					ItemCell itemCell = (ItemCell) parent;
					itemCell.setSize(getWidth(), getHeight());
					itemCell.validate();
				}
			}
		}

		// Poolable

		@Override
		public final void reset() {
			// clear() removes the children and actions. The same glow and icon are then put back
			// in draw order, so a reused star keeps its images but loses any pulse.
			clear();
			addActor(glow);
			addActor(icon);
			setColor(Color.WHITE);
		}

		@Override
		public final void release() {
			pool.free(this);
		}
	}

	static final class StarPool extends Pool {
		private final Skin skin;

		StarPool(Skin skin) {
			this.skin = skin;
		}

		@Override
		protected final Object newObject() {
			StarIcon out = new StarIcon(skin);
			out.pool = this;
			return out;
		}
	}

	/**
	 * Table containing:<br>
	 * Star Icon + Text value. e.g. [Icon] "+25".
	 */
	public static final class ItemCell extends Table implements Poolable {
		/**
		 * Set only by ItemPool.newObject.
		 */
		ItemPool pool;
		public StarIcon icon;
		public UnderlinedLabel label;
		public int value;
		Button plusButton;
		private Skin skin;

		/**
		 * The cells are ordered icon, label, then the optional '+' button. setListeners depends on
		 * the button's cell being the last one.
		 */
		ItemCell(Skin skin) {
			this.skin = skin;
			// add star and text value
			icon = new StarIcon(skin);
			add(icon);
			label = new UnderlinedLabel(skin);
			label.setTouchable(Touchable.disabled);
			// Align.left: the number reads from the icon's side.
			label.setAlignment(8);
			label.setUnderlineWidth(ScreenWidgets.screenWidth * 0.14F);
			label.setTouchable(Touchable.disabled);
			add(label).spaceLeft(ScreenWidgets.smallGap);
		}

		/**
		 * Adds the given listeners to the '+' button. If the '+' button doesn't exist yet, this
		 * method creates it with a size of 0.7*ScreenWidgets.buttonInner.
		 */
		public final void setListeners(EventListener pressListener, EventListener releaseListener, EventListener clickListener,
									   Color replaceIconRecolor) {
			// The '+' button is created only on the first call. Later calls reuse it and only add
			// more listeners.
			if (plusButton == null) {
				plusButton = new Button(skin, "lightMini_nc");
				float sizePlusButton = ScreenWidgets.buttonInner * 0.7F;
				Image plusIcon = new Image(skin.getDrawable("ui/plus"));
				plusIcon.setTouchable(Touchable.disabled);
				plusButton.add(plusIcon).size(0.56F * sizePlusButton);
				add(plusButton).size(sizePlusButton).spaceLeft(sizePlusButton * 0.08F);
				validate();	// make sure ItemCell positions/sizes out its children
				ScreenWidgets.pulse(plusButton, 0.07F, 1.25F, 0.12F);
			} else if (!plusButton.hasParent()) {
				// reset took the button out of its cell
				getCells().peek().setActor(plusButton);
			}
			// The colour is set on every call, because reset() leaves the button's colour
			// unchanged.
			plusButton.setColor(replaceIconRecolor);
			plusButton.addListener(pressListener);
			plusButton.addListener(releaseListener);
			plusButton.addListener(clickListener);
		}

		// Poolable

		@Override
		public final void reset() {
			// The order is: detach the cell, stop its actions, then return the button and label to
			// their defaults. Pool.free calls this before the cell can be handed out again.
			remove();
			clearActions();
			setColor(Color.WHITE);
			if (plusButton != null) {
				// This also drops the listeners that earlier setListeners calls added, so a reused
				// cell does not fire old callbacks.
				plusButton.clearListeners();
				// the button's own click listener stays, so a reused '+' still fires its change
				plusButton.addListener(plusButton.getClickListener());
				plusButton.remove();
			}
			label.setColor(Color.WHITE);
			// Restores the skin's default LabelStyle, in case a caller restyled the number.
			label.setStyle(skin.get(Label.LabelStyle.class));
			icon.reset();
		}

		/**
		 * Set this.value and update this.label to show setValue.
		 */
		public final void setValue(int setValue) {
			value = setValue;
			// Stores the raw int and also updates the shown text. addValue builds on the stored
			// int, not on the text.
			ScreenWidgets.setNumberText(label, setValue);
		}

		/** Same as {@link #setValue}. */
		public final void setAmount(int setValue) {
			setValue(setValue);
		}

		/** Same as {@link #setValue}. */
		public final void setCount(int setValue) {
			setValue(setValue);
		}

		/**
		 * Example: with value 25, addValue(12) stores 37 and shows it.
		 */
		public final void addValue(int addValue) {
			setValue(value + addValue);
		}

		@Override
		public final void release() {
			pool.free(this);
		}
	}

	static final class ItemPool extends Pool {
		private final Skin skin;

		ItemPool(Skin skin) {
			this.skin = skin;
		}

		@Override
		protected final Object newObject() {
			ItemCell out = new ItemCell(skin);
			out.pool = this;
			return out;
		}
	}

	/**
	 * A Button that returns itself to its ButtonPool on release().
	 */
	public static final class PooledButton extends Button implements Poolable {
		ButtonPool pool;

		PooledButton() {
		}

		// Poolable

		@Override
		public final void reset() {
			// Detaches first. super.reset() is Table.reset, which drops every cell, including the
			// label that addButton put inside; the dialog releases that label on its own.
			remove();
			super.reset();
			clearActions();
			// This also removes the Button's own ClickListener. obtainButton puts it back, because
			// without it the button would never fire a ChangeEvent.
			clearListeners();
			setTransform(false);
			setColor(Color.WHITE);
			setTouchable(Touchable.enabled);
			setDisabled(false);
		}

		@Override
		public final void release() {
			pool.free(this);
		}
	}

	/**
	 * Pool reclaims PooledButton instance to prevent having to create a new instance every time a Button is needed.<br>
	 */
	public static final class ButtonPool extends Pool {
		@Override
		public final Object obtain() {
			// The plain obtain() is routed here too, so every path that takes a button out of the
			// pool re-adds the click listener.
			return obtainButton();
		}

		ButtonPool() {
			super(4);
		}

		public final PooledButton obtainButton() {
			// This is either a new button or a freed one that Pool.free has already reset.
			PooledButton out = (PooledButton) super.obtain();
			// listeners are automatically cleared by reset()
			out.addListener(out.getClickListener());
			// reset() does not touch scale, so a button scaled by earlier use is set back to 1
			// here.
			out.setScale(1.0F);
			return out;
		}

		@Override
		protected final Object newObject() {
			PooledButton out = new PooledButton();
			out.pool = this;
			return out;
		}
	}

	/**
	 * Always remember to call release() on PooledLabel or you may leak.<br>
	 */
	public static final class PooledLabel extends UnderlinedLabel implements Poolable {
		LabelPool pool;
		Skin skin;

		PooledLabel(Skin skin) {
			super(skin);
			this.skin = skin;
		}

		/**
		 * Applies the skin's LabelStyle with the given name.
		 */
		public final void setStyleByName(String name) {
			// Skin.get throws if no LabelStyle with this name is registered.
			super.setStyle(skin.get(name, Label.LabelStyle.class));
		}

		// Poolable

		@Override
		public final void reset() {
			remove();
			clearActions();
			setText(null);
			setStyle(skin.get(Label.LabelStyle.class));
			setUnderlineWidth(ScreenWidgets.screenWidth);
			// Align.center.
			setAlignment(1);	// default to centered
			ScreenWidgets.scaleText(this, 1.0F);	// set scale to 100%
			setColor(Color.WHITE);
			// Labels in the overlay never take input. Any touch on them goes to the button or
			// table behind them.
			setTouchable(Touchable.disabled);
		}

		/**
		 * Release label back to LabelPool.
		 */
		@Override
		public final void release() {
			pool.free(this);
		}
	}

	/**
	 * Stores false in the ad preferences and flushes, then reopens the privacy dialog with no
	 * close callback.
	 */
	public static final class DismissListener extends ChangeListener {
		MessageOverlay overlay;

		public DismissListener(MessageOverlay overlay) {
			this.overlay = overlay;
		}

		@Override
		public final void changed(ChangeEvent event, Actor actor) {
			Preferences adPrefs = GameSettings.AdPrefs.openAdPrefs();
			adPrefs.putBoolean("", false);
			adPrefs.flush();
			overlay.showPrivacy(null);
		}
	}

	/**
	 * Dialog has a background rectangle and a PooledButton which closes the dialog.<br>
	 */
	public static final class DialogTable extends Table implements Pool.Poolable, AudioManager.Handle, BackKeyHandler.Condition, DarkenEffect.DarkenSource {
		/**
		 * These are static values read from ScreenWidgets.screenWidth when the class first loads.
		 * The screen size must therefore be known before any DialogTable code runs. TEXT_WIDTH is
		 * 88% of DIALOG_WIDTH.
		 */
		public static final float DIALOG_WIDTH = ScreenWidgets.screenWidth * 0.76F;
		public static final float TEXT_WIDTH = DIALOG_WIDTH * 0.88F;
		private boolean shown;
		private boolean dismissOnBack;
		private Runnable onClose;
		/**
		 * Holds every pooled widget this dialog handed out. reset() releases each one exactly
		 * once, because trackPoolable skips duplicates.
		 */
		private Array<Poolable> pooledItems = new Array<>(false, 4);
		public final LanguageManager language;
		private final MessageOverlay messageOverlay;
		private final BackKeyHandler input;
		private final AudioManager audio;
		private final DarkenEffect darkenEffect;
		final Table content;
		private final EventListener pressListener;
		private final EventListener releaseListener;
		private final ImageButton closeButton;
		private final CloseDismissListener dismissListener;
		private final ProgressBar progressBar;

		/**
		 * The layout is two rows: a top-right cell for the close button, then the content table.
		 * Both are built from the GameContext's skin, handlers and pools.
		 */
		DialogTable(GameContext game) {
			language = game.languageManager;
			setSkin(game.assets.skin);
			Skin skin = getSkin();
			messageOverlay = game.overlay;
			input = game.backKeyHandler;
			audio = game.audioManager;
			darkenEffect = game.darkenEffect;
			setTransform(false);
			setSize(ScreenWidgets.screenWidth, ScreenWidgets.screenHeight);
			// the dialog covers the whole screen and takes touch input
			setTouchable(Touchable.enabled);
			addListener(InputEventFilter.getInstance());
			content = new Table();
			content.setTransform(false);
			content.setBackground(skin.getDrawable(""));
			applyPadding();
			content.defaults().spaceTop(ScreenWidgets.mediumGap);
			// The press and release listeners are obtained once, by fixed ids. They are shared by
			// the close button and every button this dialog creates.
			pressListener = game.listener(29);
			releaseListener = game.listener(19);
			// create a close button for the upper right
			closeButton = new ImageButton(skin, "close");
			float pickButtonSize = ScreenWidgets.screenWidth * 0.0926F;
			// make image a little smaller than the button size
			closeButton.getImageCell().size(pickButtonSize * 0.52F);
			closeButton.getImage().setTouchable(Touchable.disabled);
			dismissListener = new CloseDismissListener(this);
			progressBar = new ProgressBar(content, closeButton);

			// The close cell is created empty so that it sits in the first row. It gets its actor
			// only after the content row exists. Example: a size of 100 gives padBottom -64 and
			// padRight -32, which pulls the button down over the content's top-right corner and
			// partly past its right edge.
			Cell<ImageButton> closeCell = add().size(pickButtonSize)
					.right()
					.padBottom(pickButtonSize * (-0.64F))
					.padRight(pickButtonSize * (-0.32F));
			row();
			// The content box is at least 64% of the screen width by 36% of its height.
			add().minSize(ScreenWidgets.screenWidth * 0.64F, ScreenWidgets.screenHeight * 0.36F).setActor(content);
			closeCell.setActor(closeButton);
		}

		// BackKeyHandler.Condition

		@Override
		public final boolean check() {
			// The back-key handler asks this. It is true only while the dialog is shown with
			// dismissOnBackKey set, and reset() sets it false.
			return dismissOnBack;
		}

		private void applyPadding() {
			// Example: with buttonInner 100 the padding is top 65, left and right 42, bottom 35.
			// reset() applies it again, because addWidget can zero it.
			float horiz = ScreenWidgets.buttonInner * 0.42F;
			float topExtra = ScreenWidgets.buttonInner * 0.65F;
			float bottom = ScreenWidgets.buttonInner * 0.35F;
			content.pad(topExtra, horiz, bottom, horiz);
		}

		// Poolable

		@Override
		public final void reset() {
			// Called by Pool.free from hide(). The children are detached before the tracked
			// widgets are released, and the close listeners are dropped because show() adds them
			// again.
			dismissOnBack = false;
			content.clearChildren();
			applyPadding();
			closeButton.clearListeners();
			closeButton.setVisible(true);
			onClose = null;
			for (Poolable poolable : pooledItems) {
				poolable.release();
			}
			pooledItems.clear();
		}

		@Override
		public final void act(float delta) {
			// The fade-in is not a scene2d Action on this actor. It is stepped here by hand each
			// frame.
			super.act(delta);
			progressBar.update(delta);
		}

		@Override
		public final void draw(Batch batch, float parentAlpha) {
			// The darken effect is updated every frame before the dialog draws.
			darkenEffect.update();
			super.draw(batch, parentAlpha);
		}

		public final void show(Runnable onCloseRunnable, boolean dismissOnBackKey, boolean pauseSound) {
			// A second show() returns here, so the close button cannot collect a second set of
			// listeners.
			if (shown) return;
			shown = true;
			onClose = onCloseRunnable;
			dismissOnBack = dismissOnBackKey;
			BackKeyHandler inputHandler = input;
			// Registering as a blocker lets the back-key handler ask check() whether this dialog
			// may be dismissed.
			if (!inputHandler.blockers.contains(this, true)) {
				inputHandler.blockers.add(this);
			}
			if (pauseSound) audio.addHandle(this);
			// reset() removed every close-button listener, including its ClickListener, so all of
			// them are added again in this order.
			closeButton.addListener(closeButton.getClickListener());
			closeButton.addListener(pressListener);
			closeButton.addListener(releaseListener);
			closeButton.addListener(dismissListener);
			messageOverlay.showDialog(this);
			// fade in the dialog
			progressBar.start();
			darkenEffect.addSource(this);
		}

		/** Same as {@link #show}. */
		public final void finish(Runnable onCloseRunnable, boolean dismissOnBackKey, boolean pauseSound) {
			show(onCloseRunnable, dismissOnBackKey, pauseSound);
		}

		public final void hide() {
			// The shown flag makes hide() safe to call more than once, for example from both the
			// close button and the back key.
			if (!shown) return;
			shown = false;
			// onClose runs first, while the dialog is still on screen and its fields are intact.
			if (onClose != null) onClose.run();
			input.blockers.removeValue(this, true);
			audio.removeHandle(this);
			MessageOverlay msg = messageOverlay;
			msg.dialogGroup.removeActor(this);
			// The last dialog to leave also takes dialogGroup off the root. showDialog inserts it
			// again next time.
			if (!msg.dialogGroup.hasChildren()) msg.dialogGroup.remove();
			msg.activeDialogs.removeValue(this, true);
			// Freeing resets the dialog, which releases its widgets and clears onClose. The pool
			// may then hand the same object to the next obtainDialog call, so callers must not
			// touch a dialog after hide().
			msg.dialogPool.free(this);
			darkenEffect.removeSource(this);
		}

		/**
		 * By default, the close button is visible.
		 */
		public final void hideCloseButton() {
			closeButton.setVisible(false);
		}

		public final void addCloseListener(EventListener listener) {
			closeButton.addListener(listener);
		}

		/**
		 * Add header message to this Dialog, using the "coloredL" label style.<br>
		 */
		/** Same as {@link #addHeader}. */
		public final Cell<PooledLabel> addTitle(CharSequence message) {
			return addHeader(message);
		}

		/** Same as {@link #addHeader}. */
		public final Cell<PooledLabel> addMessage(CharSequence message) {
			return addHeader(message);
		}

		/** Same as {@link #addHeader}. */
		public final Cell<PooledLabel> setTitle(CharSequence message) {
			return addHeader(message);
		}

		/**
		 * Uses the "coloredL" style. The cell is anchored to the top and does not expand the way
		 * body labels do.
		 */
		public final Cell<PooledLabel> addHeader(CharSequence message) {
			return addLabel(message, "coloredL").expand(false, false).top();
		}

		/**
		 * Each label gets its own row in the content table. The label is tracked, so hide()
		 * returns it to the label pool.
		 */
		public final Cell<PooledLabel> addLabel(CharSequence message, String style) {
			PooledLabel label = messageOverlay.obtainLabel();
			trackPoolable(label);
			label.setUnderlineWidth(DIALOG_WIDTH);
			label.setAlignment(1);
			label.setStyleByName(style);
			label.setText(message);
			Cell<PooledLabel> cell = content.add(label);
			cell.expandY();
			content.row();
			return cell;
		}

		/** Same as {@link #addLabel}. */
		public final Cell<PooledLabel> addText(CharSequence message, String style) {
			return addLabel(message, style);
		}

		/**
		 * The text comes from the bundle. Through the two-argument addButton, the button closes
		 * the dialog when clicked.
		 */
		public final Cell<PooledButton> addOkButton() {
			return addButton(language.bundle.get(""), null);
		}

		/** Same as {@link #addOkButton}. */
		public final Cell<PooledButton> addSpacer() {
			return addOkButton();
		}

		/** Same as {@link #addOkButton}. */
		public final Cell<PooledButton> refresh() {
			return addOkButton();
		}

		public final Cell<PooledButton> addCancelButton() {
			return addButton(language.bundle.get("cancel"), null);
		}

		/**
		 * Uses the "default" style, and clicking closes the dialog.
		 */
		public final Cell<PooledButton> addButton(CharSequence message, EventListener clickListener) {
			return addButton(message, "default", true, clickListener);
		}

		/**
		 * The text label goes inside the button and is tracked separately from it, so both return
		 * to their own pools.
		 */
		public final Cell<PooledButton> addButton(CharSequence message, String style, boolean closeOnClick, EventListener clickListener) {
			Cell<PooledButton> cell = createButton(style, closeOnClick, clickListener);
			PooledLabel label = messageOverlay.obtainLabel();
			trackPoolable(label);
			label.setUnderlineWidth(TEXT_WIDTH);
			label.setStyle(getSkin().get(Label.LabelStyle.class));
			label.setAlignment(1);
			label.setText(message);
			cell.getActor().add(label);
			return cell;
		}

		/**
		 * Create a button with the "default" style, an automatic Close listener, and the given Click listener.<br>
		 */
		public final Cell<PooledButton> addDefaultButton(EventListener clickListener) {
			return createButton("default", true, clickListener);
		}

		/**
		 * Buttons are a minimum height of 1.05*ScreenWidgets.buttonInner and a minimum width of
		 * 3*that height.<br>
		 */
		private Cell<PooledButton> createButton(String buttonStyle, boolean closeOnClick, EventListener clickListener) {
			// Listeners run in the order they were added. The caller's click listener therefore
			// runs before dismissListener hides and frees the dialog.
			PooledButton button = messageOverlay.buttonPool.obtainButton();
			trackPoolable(button);
			button.setStyle(getSkin().get(buttonStyle, Button.ButtonStyle.class));
			button.addListener(pressListener);
			button.addListener(releaseListener);
			if (clickListener != null) button.addListener(clickListener);
			if (closeOnClick) button.addListener(dismissListener);
			// Example: buttonInner 100 gives a minimum size of 315x105. The cell is bottom-aligned
			// within its row.
			float smallestHeight = ScreenWidgets.buttonInner * 1.05F;
			Cell<PooledButton> cell = content.add(button);
			cell.minSize(smallestHeight * 3.0F, smallestHeight).bottom();
			content.row();
			return cell;
		}

		public final Cell<StarIcon> addStar() {
			// The star is obtained unconfigured. The caller sets it up through the returned cell,
			// as showCrystalsNeeded does with applySkin.
			Cell<StarIcon> cell = content.add(messageOverlay.obtainStar()).space(ScreenWidgets.largeGap);
			trackPoolable(cell.getActor());
			content.row();
			return cell;
		}

		public final Cell<ItemCell> addItem() {
			// The item cell is obtained from the overlay's item pool. Tracking it means hide()
			// releases it along with its icon and '+' button.
			Cell<ItemCell> cell = content.add(messageOverlay.createItem()).space(ScreenWidgets.largeGap);
			trackPoolable(cell.getActor());
			content.row();
			return cell;
		}

		/**
		 * Optionally remove padding, add custom widget.
		 */
		public final <T extends Actor> Cell<T> addWidget(T widget, boolean removePadding) {
			// The zero padding stays until reset() applies the padding again. The widget is not
			// tracked, so the caller still owns it.
			if (removePadding) content.pad(0.0F);
			Cell<T> cell = content.add(widget);
			content.row();
			return cell;
		}

		public final void trackPoolable(Poolable poolable) {
			// Checks by identity, so one widget is never freed twice into its pool.
			if (pooledItems.contains(poolable, true)) return;
			pooledItems.add(poolable);
		}

		/**
		 * A single instance serves the close button and every button made with closeOnClick, and
		 * each of them calls hide().
		 */
		private static final class CloseDismissListener extends ChangeListener {
			DialogTable dialog;

			CloseDismissListener(DialogTable dialog) {
				this.dialog = dialog;
			}

			@Override
			public final void changed(ChangeEvent event, Actor actor) {
				dialog.hide();
			}
		}

		/**
		 * Fades in the dialog content and close button, enabling touch once finished.
		 */
		private static final class ProgressBar extends InterpolatedAction {
			/**
			 * Fades the content and close button in over 0.15 s with circleIn easing. Touch stays
			 * off until the fade ends, so the player cannot tap a half-visible dialog.
			 */
			Table table;
			Button button;

			ProgressBar(Table table, Button button) {
				setDuration(0.15F);
				looping = false;
				setInterpolation(Interpolation.circleIn);
				this.table = table;
				this.button = button;
			}

			@Override
			public final void start() {
				// Both alphas start at 0 each time the dialog is shown, because a pooled dialog
				// still has the alpha it ended with last time.
				table.getColor().a = 0.0F;
				table.setTouchable(Touchable.disabled);
				button.getColor().a = 0.0F;
				button.setTouchable(Touchable.disabled);
				super.start();
			}

			@Override
			protected final void apply(float start, float t) {
				// Both alphas follow t directly.
				table.getColor().a = t;
				button.getColor().a = t;
			}

			@Override
			protected final void onComplete() {
				table.setTouchable(Touchable.enabled);
				button.setTouchable(Touchable.enabled);
			}
		}
	}

	/**
	 * A full-screen group used by showProcessing. It holds the "Processing..." label, and
	 * showProcessing places a waiting icon on it.
	 */
	static final class CoverActor extends Group
			implements DarkenEffect.DarkenSource {
		PooledLabel label;
		MessageOverlay overlay;
		BackKeyHandler input;
		DarkenEffect darken;

		CoverActor(MessageOverlay overlay, BackKeyHandler input, DarkenEffect darken) {
			this.overlay = overlay;
			this.input = input;
			this.darken = darken;
			setTransform(false);
			setTouchable(Touchable.disabled);
			setSize(ScreenWidgets.screenWidth, ScreenWidgets.screenHeight);
		}

		@Override
		public final void draw(Batch batch, float parentAlpha) {
			darken.update();
			super.draw(batch, parentAlpha / this.getColor().a);
		}
	}

	/**
	 * Runs when "continue" is pressed in the keep-local confirmation. dialog here is the conflict
	 * dialog: it is hidden, which runs its ResetSyncFlag, and then the local snapshot is queued
	 * for upload.
	 */
	private static final class ConfirmOverwriteListener extends ChangeListener {
		AchievementManager achievements;
		DialogTable dialog;
		ScoreBoard.Snapshot localSnapshot;
		AchievementManager.SaveState cloudSave;

		ConfirmOverwriteListener(AchievementManager achievements, DialogTable dialog, ScoreBoard.Snapshot localSnapshot, AchievementManager.SaveState cloudSave) {
			this.achievements = achievements;
			this.dialog = dialog;
			this.localSnapshot = localSnapshot;
			this.cloudSave = cloudSave;
		}

		@Override
		public final void changed(ChangeEvent event, Actor actor) {
			dialog.hide();
			// Marks this cloud state as handled, so checkSync returns early afterwards.
			cloudSave.syncRequested = true;
			achievements.queueUpload(localSnapshot);
		}
	}

	/**
	 * Asks the user for final validation before overwriting cloud data with local data.<br>
	 */
	private static final class OverwriteConfirmListener extends ChangeListener {
		MessageOverlay overlay;
		DialogTable dialog;
		AchievementManager achievements;
		ScoreBoard.Snapshot localSnapshot;
		AchievementManager.SaveState cloudSave;

		OverwriteConfirmListener(MessageOverlay overlay, DialogTable dialog, AchievementManager achievements, ScoreBoard.Snapshot localSnapshot, AchievementManager.SaveState cloudSave) {
			this.overlay = overlay;
			this.dialog = dialog;
			this.achievements = achievements;
			this.localSnapshot = localSnapshot;
			this.cloudSave = cloudSave;
		}

		@Override
		public final void changed(ChangeEvent event, Actor actor) {
			// The confirmation is a second dialog on top of the conflict dialog, which stays open.
			// Cancel closes only this second dialog.
			DialogTable confirm = overlay.obtainDialog();
			I18NBundle bundle = confirm.language.bundle;
			confirm.addHeader(bundle.get("youSure"));
			confirm.addLabel(bundle.format("confirmOverwrite", 0), "default");
			confirm.addButton(
					bundle.get("redContinue"),
					new ConfirmOverwriteListener(achievements, dialog, localSnapshot, cloudSave)
			);
			confirm.addCancelButton();
			confirm.show(null, false, false);
		}
	}

	/**
	 * Overwrites local data with the cloud snapshot.<br>
	 */
	private static final class LoadSnapshotListener extends ChangeListener {
		GameContext game;
		AchievementManager.SaveState cloudSave;
		DialogTable dialog;

		LoadSnapshotListener(GameContext game, AchievementManager.SaveState cloudSave, DialogTable dialog) {
			this.game = game;
			this.cloudSave = cloudSave;
			this.dialog = dialog;
		}

		/**
		 * Runs when "continue" is pressed in the use-cloud confirmation. It closes the conflict
		 * dialog, copies the cloud snapshot into local storage, refreshes the game and shows a
		 * result dialog.
		 */
		@Override
		public final void changed(ChangeEvent event, Actor actor) {
			dialog.hide();
			ScoreBoard scoreBoard = game.scoreBoard;
			ScoreBoard.Snapshot snapshot = cloudSave.data;
			int snapshotVersion = snapshot.version;
			// Uses the same test as checkSync: the load is skipped and logged only when both the
			// snapshot's version and its seed exceed 52.
			if (52 < snapshotVersion && 52 < snapshot.seed) {
				// the snapshot is not compatible with this version
				scoreBoard.settings.log("loadFromSnapshot: prevVC > localVC && localVC < prevMinCompatibleVC", 52);
			} else {
				// Clearing before putting means no local key that is missing from the snapshot
				// survives. Scores and stats get the same treatment.
				scoreBoard.statsStore.clear();
				scoreBoard.statsStore.put(snapshot.stats);
				scoreBoard.statsStore.flush();
				Preferences p = scoreBoard.persistence.prefs;
				p.clear();
				p.put(snapshot.scores);
				p.flush();
				// The store is reloaded only after both preference files are written, so the score
				// board reads the new values.
				scoreBoard.load();
				// save timestamp of sync event so there isn't instantly a mismatch conflict
				scoreBoard.sessionSaver.saveTimestamp(snapshot.timestamp);
			}
			// These steps run in both branches, so the conflict is marked handled and the info
			// dialog appears even when the load was skipped.
			cloudSave.syncRequested = true;
			game.refresh();
			DialogTable confirm = game.overlay.getDialog();
			I18NBundle bundle = confirm.language.bundle;
			confirm.addHeader(bundle.get("cloudSync"));
			confirm.addLabel(bundle.get("cloudLoaded"), "default");
			confirm.addOkButton();
			confirm.show(null, false, false);
		}
	}

	/**
	 * Asks the user for final validation before overwriting local data with cloud data.<br>
	 */
	private static final class SyncConflictListener extends ChangeListener {
		/**
		 * Attached to the "cloud" button of the conflict dialog. It passes that dialog on, so the
		 * dialog closes only if the player confirms.
		 */
		GameContext game;
		AchievementManager.SaveState cloudSave;
		DialogTable dialog;

		SyncConflictListener(GameContext game, AchievementManager.SaveState cloudSave, DialogTable dialog) {
			this.game = game;
			this.cloudSave = cloudSave;
			this.dialog = dialog;
		}

		@Override
		public final void changed(ChangeEvent event, Actor actor) {
			DialogTable confirm = game.overlay.getDialog();
			I18NBundle bundle = confirm.language.bundle;
			confirm.addHeader(bundle.get("youSure"));
			confirm.addLabel(bundle.format("confirmOverwrite", 1), "default");
			confirm.addButton(
					bundle.get("redContinue"),
					new LoadSnapshotListener(game, cloudSave, dialog)
			);
			confirm.addCancelButton();
			confirm.show(null, false, false);
		}
	}

	/**
	 * Sets syncDialogOpen=false
	 */
	private static final class ResetSyncFlag implements Runnable {
		/**
		 * The close callback of the conflict dialog. hide() runs it whichever button or key closed
		 * the dialog, which lets checkSync open a conflict dialog again.
		 */
		MessageOverlay overlay;

		ResetSyncFlag(MessageOverlay overlay) {
			this.overlay = overlay;
		}

		@Override
		public final void run() {
			overlay.syncDialogOpen = false;
		}
	}

	/**
	 * Calls GameSettings.setAdFree(false).
	 */
	private static final class DisableSyncListener extends ChangeListener {
		/**
		 * After this, checkSync stops at its adFree test, so no more sync dialogs appear.
		 */
		GameSettings settings;

		DisableSyncListener(GameSettings settings) {
			this.settings = settings;
		}

		@Override
		public final void changed(ChangeEvent event, Actor actor) {
			settings.setAdFree(false);
		}
	}

	/**
	 * release() returns the widget to the pool that created it. DialogTable.reset calls it for
	 * each tracked widget.
	 */
	public interface Poolable extends Pool.Poolable {
		void release();
	}

	/**
	 * Notice showing a text label.<br>
	 */
	private static final class TextNotice extends QueuedAction {
		Label label;
		String text;

		TextNotice(Label label, String text) {
			this.label = label;
			this.text = text;
		}

		@Override
		public final void run() {
			// The tint is applied to the whole notice table. CloseOverlayRunnable sets it back to
			// white.
			table.setColor(Color.DARK_GRAY);
			label.setText(text);
			table.add(label);
		}
	}

	/**
	 * Notice showing an icon followed by "+amount".<br>
	 */
	private static final class PlusNotice extends QueuedAction {
		/**
		 * Used for both point and coin notices. The icon actor is reused each time, and the label
		 * shows "+" followed by the amount.
		 */
		Color color;
		Actor target;
		Label label;
		int amount;

		PlusNotice(Color color, Actor target, Label label, int amount) {
			this.color = color;
			this.target = target;
			this.label = label;
			this.amount = amount;
		}

		@Override
		public final void run() {
			table.setColor(color);
			addToTable(target);
			ScreenWidgets.setDeltaText(label, "+", amount);
			table.add(label);
		}
	}

	private static final class LabelNotice extends QueuedAction {
		Color color;
		Actor target;
		Label label;
		String text;

		LabelNotice(Color color, Actor target, Label label, String text) {
			this.color = color;
			this.target = target;
			this.label = label;
			this.text = text;
		}

		@Override
		public final void run() {
			table.setColor(color);
			addToTable(target);
			label.setText(text);
			table.add(label);
			// Previews built from unlock rewards are for display only, so their own input is
			// switched off.
			target.setTouchable(Touchable.disabled);
		}
	}

	// ScoreBoard.ScoreBoardObserver

	@Override
	public final void onResultPrepared(int index, int achBlock, int achNear, int levelPack, int result, boolean isPrepared) {
	}

	@Override
	public final void onResultShown(int pointsAdded, int totalPoints, int totalPackageCost, int levelPack) {
		// The added points are shown as a "+N" notice with the medium-blue star.
		showPlusNotice(pointsAdded);
	}

	@Override
	public final void onUnlocked(int cost, int balance, int levelPack) {
		// The unlock notice shows only text. cost, balance and levelPack are not used.
		showTextNotice(game.languageManager.bundle.get("levelPackUnlocked"));
	}

	final void reorderCover() {
		// Puts dimImage just beneath whichever top layer is showing: the notice container, then
		// the processing cover, otherwise at the very top. addActorBefore first removes dimImage
		// from wherever it sat.
		if (dialogContainer.hasParent()) {
			super.getRoot().addActorBefore(dialogContainer, dimImage);
		} else if (coverActor.hasParent()) {
			super.getRoot().addActorBefore(coverActor, dimImage);
		} else {
			super.addActor(dimImage);
		}
	}

	final void setDimAlpha(float alpha) {
		// Only the alpha changes. The colour stays the black set in the constructor.
		dimImage.getColor().a = alpha;
	}

	/** Same as {@link #setDimAlpha}. */
	final void setAlpha(float alpha) {
		setDimAlpha(alpha);
	}

	/** Same as {@link #reorderCover}. */
	final void show() {
		reorderCover();
	}

	@Override
	public final void onScoreChanged(int deltaScore, int totalScore, ScoreBoard scoreBoard, int fts, int achPO, int achGem, int achEnemy, int achBlockSize, int achBlockStreakX, int achCoins, int achCoinStreak, int achNearMiss, int achNearMissBest, int achSpecialKills) {
	}

	@Override
	public final void onScoreAdded(int starAdded, int score) {
		// Each added star goes through the same notice path as result points.
		showPlusNotice(starAdded);
	}

	@Override
	public final void onStarsChanged(int stars) {
	}

	@Override
	public final void onCoinsAdded(int coinsAdded, int coinScore) {
		// Coins use a purple tint and the yellow starIcon, not the medium-blue one.
		showQueued(new PlusNotice(Color.PURPLE, starIcon, noticeLabel, coinsAdded));
	}

	@Override
	public final void onSoundToggled(boolean muted) {
		// The notice appears only when the toggle reports false.
		if (!muted) showTextNotice(game.languageManager.bundle.get("adsRemoved"));
	}

	@Override
	public final void onRecordAdded(VirtualIapReward level, int first, int second, int third) {
	}

	@Override
	public final void onRecordUpdated(VirtualIapReward level, int first, int second, int third) {
	}

	private void showTextNotice(String text) {
		showQueued(new TextNotice(noticeLabel, text));
	}

	/**
	 * Queues a notice with the given actor followed by a text label.<br>
	 */
	private void showLabelNotice(Color color, Actor target, String text) {
		showQueued(new LabelNotice(color, target, noticeLabel, text));
	}

	private void showPlusNotice(int amount) {
		// The tint is whatever Color is registered under "MEDIUM_BLUE" in the Colors map.
		showQueued(new PlusNotice(Colors.get("MEDIUM_BLUE"), mediumBlueStar, noticeLabel, amount));
	}

	public final void showSkinUnlocked(CircleNode circleNode) {
		// buildGroup makes a new actor for each notice. LabelNotice then switches its touch off.
		showLabelNotice(
				Color.DARK_GRAY,
				circleNode.buildGroup(game, true),
				game.languageManager.bundle.get("skinUnlocked")
		);
	}

	public final void showColorUnlocked(ColorSwatch colorSwatch) {
		showLabelNotice(
				Color.DARK_GRAY,
				colorSwatch.createButton(game),
				game.languageManager.bundle.get("colorThemeUnlocked")
		);
	}

	public final void showCrystalsNeeded(int needed) {
		// show "Not enough Crystals" alert
		// with amount needed and options:
		// [Get Crystals], [Cancel]
		DialogTable dialog = obtainDialog();
		I18NBundle txt = dialog.language.bundle;
		dialog.addHeader(txt.get("notEnoughCrystals"));
		dialog.addLabel(txt.format("needMoreCrystals", needed), "default");
		// applySkin turns the star into the crystal icon with its violet glow.
		dialog.addStar().getActor().applySkin(game.assets.skin);
		dialog.addButton(txt.get("getMoreCrystals"), game.listener(14));
		dialog.addCancelButton();
		dialog.show(null, false, false);
	}

	/**
	 * A notice shown in the sliding notice container; run() fills {@link #table}.<br>
	 */
	public abstract static class QueuedAction implements Runnable {
		protected Table table;

		final void setTable(Table table) {
			this.table = table;
		}

		protected final void addToTable(Actor actor) {
			// The cell takes the actor's size at this moment, so the actor must already be sized.
			table.add(actor).size(actor.getWidth(), actor.getHeight()).spaceRight(ScreenWidgets.smallGap);
		}
	}

	@Override
	public final void onLevelSelected(int level) {
	}

	@Override
	public final void onStageChanged(int event) {
		// Only event code 3450 triggers a sync check. Other stage changes are ignored.
		if (event == 3450) {
			checkSync();
		}
	}

	/**
	 * Compares local progress with the cloud snapshot and, when they differ,
	 * uploads, keeps or asks the player which one to use.<br>
	 */
	public final void checkSync() {
		// The check is put off while a sync dialog is open or a level is active. syncPending
		// records that a check was skipped.
		if (syncDialogOpen || game.level != null) {
			// at most 1 sync dialog is allowed to be open at a time
			syncPending = true;
			return;
		}
		// With the setting off, sync is disabled and any pending check is dropped.
		if (!game.settings.adFree) {
			syncPending = false;
			return;
		}
		AchievementManager achievements = game.achievementManager;
		AchievementManager.SaveState cloudSave = achievements.getCloudState();
		if (cloudSave.syncRequested) {
			syncPending = false;
			return;
		}
		// While the cloud copy is not loaded or is dirty, the method returns without touching
		// syncPending, so the check stays pending.
		if (!cloudSave.loaded || cloudSave.dirty) return;

		ScoreBoard.Snapshot meta = cloudSave.data;
		int prevVC = meta.version;
		int prevMinVC = meta.seed;
		// Example: version 60 with seed 50 passes, because both values must exceed 52 for the
		// failure dialog. In that case the setting is turned off too, so no later check runs.
		if (prevVC > 52 && 52 < prevMinVC) {
			// cloud data is not compatible with this version
			DialogTable dialog = obtainDialog();
			I18NBundle txt = dialog.language.bundle;
			dialog.addHeader(txt.get("syncFailed"));
			dialog.addLabel(txt.get("oldVersionSync"), "default");
			// The button has no listener of its own, so it only closes the dialog.
			dialog.addButton(txt.get("confirmUpdate"), null).padTop(ScreenWidgets.largeGap);
			dialog.show(null, false, false);
			syncPending = false;
			game.settings.setAdFree(false);
			return;
		}

		ScoreBoard scoreBoard = game.scoreBoard;
		ScoreBoard.Snapshot local = scoreBoard.createSnapshot();
		long remoteTsMS = meta.timestamp;
		ScoreBoard.SessionSaver sessionSaver = scoreBoard.sessionSaver;

		// When the cloud timestamp matches the one recorded at the last sync, local data wins
		// without asking, and it is uploaded only if it differs.
		if (sessionSaver.prefs.contains("") && remoteTsMS == sessionSaver.prefs.getLong("")) {
			// the cloud snapshot is the last one synced from here, so local data is newer
			cloudSave.syncRequested = true;
			if (!local.equals(meta)) {
				achievements.queueUpload(local);
			}
			return;
		}

		// Recording the remote timestamp makes the next check take the early branch above.
		if (local.equals(meta)) {
			// The fetched data is the same as the local data.
			cloudSave.syncRequested = true;
			scoreBoard.sessionSaver.saveTimestamp(remoteTsMS);
			return;
		}

		// let the player choose between the cloud and the local data
		DialogTable dialog = obtainDialog();
		I18NBundle txt = dialog.language.bundle;
		// With no close button, the player has to pick a button or use the back key; the dialog is
		// shown with back-dismiss on.
		dialog.hideCloseButton();
		dialog.addHeader(txt.get("syncConflict"));
		dialog.addLabel(txt.get("chooseSnapshot"), "default");

		float buttonLabelSpace = ScreenWidgets.buttonInner * 0.12F;
		// closeOnClick is false for both choices, so the conflict dialog stays open behind the
		// confirmation dialog.
		Cell<PooledButton> cell = dialog.addButton(
				txt.get("cloud"),
				"default",
				false,
				new SyncConflictListener(game, cloudSave, dialog)
		);
		// A second label is added under the button's title as a new row. meta.render fills it with
		// the cloud snapshot's details, and tracking it means hide() releases it.
		PooledLabel label = obtainLabel();
		dialog.trackPoolable(label);
		label.setUnderlineWidth(DialogTable.TEXT_WIDTH);
		label.setAlignment(8);
		ScreenWidgets.scaleText(label, 0.8F);
		meta.render(label, txt, cloudSave.name, cloudSave.timestamp);
		PooledButton button = cell.getActor();
		button.row();
		button.add(label).spaceTop(buttonLabelSpace);
		Cell<PooledButton> c;
		PooledButton b;

		c = dialog.addButton(
				txt.get("local"),
				"default",
				false,
				new OverwriteConfirmListener(this, dialog, achievements, local, cloudSave)
		);
		label = obtainLabel();
		dialog.trackPoolable(label);
		label.setUnderlineWidth(DialogTable.TEXT_WIDTH);
		label.setAlignment(8);
		// The local snapshot is rendered with no name and a timestamp of 0, and this label keeps
		// full text scale.
		local.render(label, txt, null, 0L);
		b = c.getActor();
		b.row();
		b.add(label).spaceTop(buttonLabelSpace);

		// This button closes the dialog: DisableSyncListener runs first, then the dismiss
		// listener.
		dialog.addButton(
				txt.get("disableSync"),
				new DisableSyncListener(game.settings)
		);
		// The flag is set before show(). ResetSyncFlag clears it when the dialog hides, and until
		// then checkSync only marks syncPending.
		syncDialogOpen = true;
		dialog.show(
				new ResetSyncFlag(this),
				true,
				true
		);
	}

	@Override
	public final void onAchievementActivated(LocalAchievement event) {
		StateEvent item = event.reward;
		// The reward is parked on the game for later. Only CircleNode and ColorSwatch rewards are
		// kept; other types are ignored.
		if (item instanceof CircleNode) {
			game.pendingCircle = (CircleNode) item;
			return;
		}
		if (item instanceof ColorSwatch) {
			game.pendingSwatch = (ColorSwatch) item;
		}
	}

	@Override
	public final void addActor(Actor actor) {
		super.addActor(actor);
	}

	@Override
	public final Group getRoot() {
		return super.getRoot();
	}

	public final void cover(Actor actorToCover) {
		// An actor that is already covered is left alone, so its saved alpha and touchable are
		// never overwritten by the dimmed values.
		if (coveredActors.containsKey(actorToCover)) {
			return;
		}
		WaitingIcon waitingIcon = (WaitingIcon) waitingIconPool.obtain();
		waitingIcon.target = actorToCover;
		waitingIcon.savedAlpha = actorToCover.getColor().a;
		waitingIcon.savedTouchable = actorToCover.getTouchable();
		// The actor is dimmed to 24% of its current alpha and stops taking touch. The old values
		// live on the icon until uncover().
		actorToCover.getColor().a *= 0.24F;
		actorToCover.setTouchable(Touchable.disabled);
		// add icon
		float w = actorToCover.getWidth();
		float h = actorToCover.getHeight();
		// Example: a 300x200 actor on a 1000-wide screen gives min(200*0.4 = 80, 180) = 80.
		float iconSize = Math.min(Math.min(w, h) * 0.4F, ScreenWidgets.screenWidth * 0.18F);
		waitingIcon.setSize(iconSize, iconSize);
		waitingIcon.setOrigin(1);
		// rotate the icon by 45 degrees every 0.25 seconds
		RotateByAction rotate = Actions.rotateBy(45.0F, 0.0F, null);
		DelayAction rotateSequence = Actions.action(DelayAction.class);
		rotateSequence.setDuration(0.25F);
		rotateSequence.setAction(rotate);
		waitingIcon.addAction(Actions.forever(rotateSequence));
		// A plain non-scroll Group gets the icon as a child at its local centre. Any other actor
		// gets it as a sibling placed at its centre in parent coordinates, and that parent must
		// not be a scroll container.
		if (!(actorToCover instanceof Group)
				|| (actorToCover instanceof ScrollGroup)
				|| (actorToCover instanceof ScrollPane)) {
			Group parent = actorToCover.getParent();
			if (parent instanceof ScrollGroup || parent instanceof ScrollPane) {
				throw new IllegalArgumentException("actorToCover must be either a Group (but not Scroll/ScrollPane/etc.), or must have a parent (which is not Scroll/ScrollPane/etc)");
			}
			waitingIcon.setPosition(actorToCover.getX(1), actorToCover.getY(1), 1);
			// Adding the icon after the actor makes it draw on top.
			parent.addActorAfter(actorToCover, waitingIcon);
		} else {
			Group groupToCover = (Group) actorToCover;
			waitingIcon.setPosition(w / 2, h / 2, 1);
			groupToCover.addActor(waitingIcon);
		}
		coveredActors.put(actorToCover, waitingIcon);
	}

	public final void uncover(Actor actorToUncover) {
		if (!coveredActors.containsKey(actorToUncover)) {
			return;
		}
		// Freeing runs WaitingIcon.reset, which puts back the actor's saved alpha and touchable
		// and removes the spinning icon.
		waitingIconPool.free(coveredActors.remove(actorToUncover));
	}

	/** Same as {@link #checkSync}. */
	public final void hide() {
		checkSync();
	}

	/** Same as {@link #cover}. */
	public final void hide(Actor actorToCover) {
		cover(actorToCover);
	}

	/** Same as {@link #uncover}. */
	public final void show(Actor actorToUncover) {
		uncover(actorToUncover);
	}

	/** Same as {@link #showProcessing}. */
	public final void showLoading() {
		showProcessing();
	}

	/** Same as {@link #hideProcessing}. */
	public final void hideLoading() {
		hideProcessing();
	}

	static final class WaitingIconPool extends Pool {
		private final Skin skin;

		WaitingIconPool(Skin skin) {
			super(4);
			this.skin = skin;
		}

		@Override
		protected final Object newObject() {
			// Each icon shows the skin's "ui/waitingIcon" drawable and ignores touch.
			return new WaitingIcon(skin);
		}
	}

	/**
	 * A spinning icon which the overlay places over a covered actor.
	 * reset() restores the actor's alpha and touchable state.<br>
	 */
	private static final class WaitingIcon extends Image implements Pool.Poolable {
		Actor target;
		float savedAlpha;
		Touchable savedTouchable;

		WaitingIcon(Skin skin) {
			super(skin, "ui/waitingIcon");
			setTouchable(Touchable.disabled);
		}

		@Override
		public final void reset() {
			// The target is restored before its reference is cleared. These fields are filled only
			// by cover().
			target.getColor().a = savedAlpha;
			target.setTouchable(savedTouchable);
			clearActions();
			remove();
			target = null;
			// Default values, so a reused icon starts out neutral until cover() sets it again.
			savedAlpha = 1.0F;
			savedTouchable = null;
		}

		@Override
		public final void draw(Batch batch, float parentAlpha) {
			// always drawn fully opaque
			super.draw(batch, 1.0F);
		}
	}

	public final void showQueued(QueuedAction action) {
		// Only one notice is on screen at a time. Later ones wait in FIFO order and are started by
		// CloseOverlayRunnable.
		if (dialogShowing) {
			pendingActions.addLast(action);
			return;
		}
		dialogShowing = true;
		Table dialog = dialogContainer.getActor();
		action.setTable(dialog);
		action.run();
		// validate so that the notice height is known
		dialogContainer.validate();
		// Example: screenHeight 1000 and a table height of 60 give offscreenHeight 92. setY(1046)
		// puts the container's bottom above the top edge, and the slide-down brings it to 954.
		float offscreenHeight = dialog.getHeight() + ScreenWidgets.screenHeight * 0.032F;
		float centerY = ScreenWidgets.screenHeight + offscreenHeight / 2.0F;
		dialogContainer.setY(centerY);
		// show notices shorter while more are queued
		float lingerLength = Math.max((1.0F - pendingActions.size / 4.0F) * 0.84F, 0.42F);
		Container<Table> container = dialogContainer;
		Action slideDown = Actions.moveBy(0.0F, -offscreenHeight, lingerLength, Interpolation.fade);
		RunnableAction serialWatchAd = Actions.run(watchAdRunnable);
		DelayAction linger = Actions.delay(lingerLength * 2.0F);
		Action slideUp = Actions.moveBy(0.0F, offscreenHeight, lingerLength, Interpolation.fade);
		RunnableAction serialCloseOverlay = Actions.run(closeRunnable);
		SequenceAction serialChain = Actions.action(SequenceAction.class);
		serialChain.addAction(slideDown);
		serialChain.addAction(serialWatchAd);
		serialChain.addAction(linger);
		serialChain.addAction(slideUp);
		serialChain.addAction(serialCloseOverlay);
		container.addAction(serialChain);
		// While the processing cover is up, the notice goes just beneath it. Otherwise it goes on
		// top of the stage.
		if (coverActor.hasParent()) {
			super.getRoot().addActorBefore(coverActor, dialogContainer);
		} else {
			super.addActor(dialogContainer);
		}
	}

	/** Same as {@link #getDialog}. */
	public final DialogTable createDialog() {
		return getDialog();
	}

	/** Same as {@link #getDialog}. */
	public final DialogTable newDialog() {
		return getDialog();
	}

	/** Same as {@link #createItem}. */
	public final ItemCell createItemCell() {
		return createItem();
	}

	/** Same as {@link #obtainStar}. */
	public final StarIcon createStarIcon() {
		return obtainStar();
	}

	/** Same as {@link #showCrystalsNeeded}. */
	public final void showShortfall(int needed) {
		showCrystalsNeeded(needed);
	}

	/** Same as {@link #showCrystalsNeeded}. */
	public final void showGemShortage(int needed) {
		showCrystalsNeeded(needed);
	}

	/** Same as {@link #showCrystalsNeeded}. */
	public final void showMissingGems(int needed) {
		showCrystalsNeeded(needed);
	}

	/** Same as {@link #getDialog}. */
	public final DialogTable obtainDialog() {
		return getDialog();
	}

	public final DialogTable getDialog() {
		// A reused dialog was already reset by Pool.free, so it comes back empty, with padding
		// restored and no listeners.
		return (DialogTable) dialogPool.obtain();
	}

	public final PooledLabel obtainLabel() {
		return (PooledLabel) labelPool.obtain();
	}

	public final ItemCell createItem() {
		return (ItemCell) itemPool.obtain();
	}

	public final StarIcon obtainStar() {
		return (StarIcon) starPool.obtain();
	}

	final void showDialog(DialogTable dialog) {
		// dialogGroup goes directly above backdropGroup in the root. It is re-inserted if it is
		// already there.
		super.getRoot().addActorAfter(backdropGroup, dialogGroup);
		// Dialogs are appended, so a later dialog, such as a confirmation, draws over an earlier
		// one.
		dialogGroup.addActor(dialog);
		activeDialogs.add(dialog);
	}

	/**
	 * Shows the cover with a waiting icon and a "Processing..." label.
	 */
	public final void showProcessing() {
		// The cover is appended as the top actor. Passing it to cover() puts a spinning icon at
		// its centre through coveredActors.
		super.addActor(coverActor);
		CoverActor ca = coverActor;
		ca.overlay.cover(ca);
		ca.input.addObserver(ca.overlay);
		ca.darken.addSource(ca);
		ca.label = ca.overlay.obtainLabel();
		// Align.top, so the label's top edge sits at 40% of the screen height, centred
		// horizontally.
		ca.label.setAlignment(2);
		ca.label.setStyleByName("");
		ca.label.setText("[LIGHT_GREEN]Processing...[]");
		ca.label.setPosition(ScreenWidgets.screenWidth / 2, ScreenWidgets.screenHeight * 0.4F, 2);
		ScreenWidgets.blink(ca.label, 0.35F, 0.1F);
		ca.addActor(ca.label);
	}

	/**
	 * Removes the cover shown by {@link #showProcessing()}.
	 */
	public final void hideProcessing() {
		// Must follow a showProcessing call, because this step releases and clears the label that
		// showProcessing created.
		coverActor.remove();
		CoverActor ca = coverActor;
		ca.overlay.uncover(ca);
		ca.input.removeObserver(ca.overlay);
		ca.darken.removeSource(ca);
		ca.label.remove();
		ca.label.release();
		ca.label = null;
	}

	public final void showError(CharSequence message, int statusCode, boolean splitLines) {
		DialogTable dialog = obtainDialog();
		I18NBundle txt = dialog.language.bundle;
		// A null or empty message falls back to the bundle's generic text. The header always shows
		// the status code.
		if (message == null || message.length() == 0) message = txt.get("smthWentWrong");
		dialog.addHeader(txt.format("err", statusCode));
		if (splitLines) {
			String text = message.toString();
			message = text;
			if (!text.contains("\n")) {
				int len = text.length();
				if (len > 35) {
					// split into lines of similar width, breaking at the last space where possible
					StringBuilder sb = new StringBuilder(len);
					float lenF = len;
					// Example: a 80-character message gives ceil(80/35) = 3 lines, so lineWidth =
					// ceil(80/3) = 27. Once 27 characters are counted, the break goes at the last
					// space since the previous break, or else 27 characters in.
					int lineWidth = MathUtils.ceil(lenF / MathUtils.ceil(lenF / 35.0F));
					int i = 0;
					int currentLineWidth = 0;
					int lastSplitIdx = 0;
					int lastSpaceIdx = 0;
					while (i < len) {
						if (currentLineWidth >= lineWidth) {
							int splitIdx;
							if (lastSpaceIdx > lastSplitIdx) {
								splitIdx = lastSpaceIdx;
							} else {
								splitIdx = lastSplitIdx + lineWidth;
							}
							// The text since the previous break, up to the chosen index, becomes
							// one line.
							sb.append(text.substring(lastSplitIdx, splitIdx));
							sb.append("\n");
							// a space at the split is dropped; a split inside a word keeps every letter
							lastSplitIdx = splitIdx == lastSpaceIdx ? splitIdx + 1 : splitIdx;
							currentLineWidth = 0;
						}
						if (text.charAt(i) == ' ') {
							lastSpaceIdx = i;
						}
						i++;
						currentLineWidth++;
					}
					if (lastSplitIdx < len - 1) {
						// add rest of text
						sb.append(text.substring(lastSplitIdx, len));
					}
					message = sb.toString();
				}
			}
		}
		dialog.addLabel(message, "default");
		dialog.addOkButton();
		dialog.show(null, false, false);
	}

	/**
	 * The close callback is onExplicitChoice, so it runs whenever this dialog hides, whether
	 * through "accept" or the back key. "Read" keeps the dialog open.
	 */
	public final void showPrivacy(Runnable onExplicitChoice) {
		DialogTable dialog = obtainDialog();
		I18NBundle txt = dialog.language.bundle;
		dialog.addHeader(txt.get("privacy"));
		dialog.hideCloseButton();
		dialog.addLabel(txt.get("consent"), "default").padTop(ScreenWidgets.largeGap)
				.padBottom(ScreenWidgets.largeGap);
		dialog.addButton(txt.get("acceptPP"), new ChangeListener() {
			@Override
			public final void changed(ChangeEvent event, Actor actor) {
				Preferences adPrefs = GameSettings.AdPrefs.openAdPrefs();
				// Stores true in the ad preferences and flushes. The button then closes the
				// dialog.
				adPrefs.putBoolean("", true);
				adPrefs.flush();
			}
		});
		dialog.addButton(txt.get("readPP"), "default", false, new LinkListener());
		dialog.show(onExplicitChoice, true, true);
	}

	public static final class LinkListener extends ChangeListener {
		@Override
		public final void changed(ChangeEvent event, Actor actor) {
			// Opens the URI through the platform's Gdx.net backend.
			Gdx.net.openURI("");
		}
	}

	/**
	 * Same as {@link #onBundleLoaded}.
	 */
	public final void setBundle(I18NBundle bundle) {
		onBundleLoaded(bundle);
	}

	@Override
	public final void onBundleLoaded(I18NBundle newBundle) {
		int key = game.stageManager.currentIndex;
		// Nothing happens for index -999 or when no screen matches. Otherwise titleLabel shows the
		// screen's title key, looked up in the new bundle.
		if (key == -999) return;
		BaseScreen screen = game.findScreen(key);
		if (screen == null) return;
		String title = screen.title;
		if (title != null) {
			titleLabel.setText(newBundle.get(title));
		}
	}

	public UnderlinedLabel bannerLabel;
	/**
	 * Each freed DialogTable comes back here from hide().
	 */
	DialogPool dialogPool;
	/**
	 * Dialogs currently shown, in the order they were shown.
	 */
	public Array<DialogTable> activeDialogs;
	/**
	 * Holds the notice table. It is on the stage only while a notice plays.
	 */
	Container<Table> dialogContainer;
	/**
	 * Queued notices waiting to be shown.
	 */
	Queue<QueuedAction> pendingActions;
	WatchAdRunnable watchAdRunnable;
	CloseOverlayRunnable closeRunnable;
	StarIcon starIcon;
	StarIcon mediumBlueStar;
	UnderlinedLabel noticeLabel;
	public ButtonPool buttonPool;
	LabelPool labelPool;
	ItemPool itemPool;
	StarPool starPool;
	WaitingIconPool waitingIconPool;
	/**
	 * Covered actors and the waiting icons placed over them.
	 */
	ObjectMap<Actor, WaitingIcon> coveredActors;
	CoverActor coverActor;
	public GameContext game;
	/**
	 * True from showQueued until CloseOverlayRunnable, so it means a notice owns dialogContainer.
	 */
	boolean dialogShowing;
	/**
	 * Set when checkSync is put off. Cleared when a check concludes or sync turns out to be off.
	 */
	public boolean syncPending;
	/**
	 * True while the sync conflict dialog is open. ResetSyncFlag clears it.
	 */
	boolean syncDialogOpen;
	public UnderlinedLabel titleLabel;
	public RoundImageButton exitButton;
	public Group banner;
	public Group backdropGroup = new Group();
	/**
	 * Created in the constructor but added to the root only by showDialog.
	 */
	Group dialogGroup;
	/**
	 * Starts off the stage. reorderCover inserts it.
	 */
	Image dimImage;

	MessageOverlay(Viewport viewport, Batch spriteBatch) {
		super(viewport, spriteBatch);
		backdropGroup.setTransform(false);
		backdropGroup.setSize(ScreenWidgets.screenWidth, ScreenWidgets.screenHeight);
		backdropGroup.setPosition(0.0F, 0.0F);
		// The backdrop is the first child of the root, so everything else added later draws above
		// it.
		super.addActor(backdropGroup);
		dialogGroup = new Group();
		dialogGroup.setTransform(false);
		dialogGroup.setSize(ScreenWidgets.screenWidth, ScreenWidgets.screenHeight);
		dialogGroup.setPosition(0.0F, 0.0F);
		// A 2x2 white texture tinted black lets setDimAlpha control the dimming through alpha
		// alone.
		Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
		Color color0 = Color.WHITE;
		pixmap.setColor(color0.r, color0.g, color0.b, color0.a);
		pixmap.fill();
		Texture ninePatch = new Texture(pixmap);
		// The pixmap can be disposed once the Texture has its data. The texture itself stays alive
		// until dispose().
		pixmap.dispose();
		dimImage = new Image(ninePatch);
		dimImage.setTouchable(Touchable.disabled);    // allow touch events to pass thru
		dimImage.setColor(Color.BLACK);
		dimImage.setSize(ScreenWidgets.screenWidth, ScreenWidgets.screenHeight);
		dimImage.setPosition(0.0F, 0.0F);
		// This is the stage-wide DismissListener from the ui.listeners package, not the nested
		// class above.
		addListener(new com.telvaria.circlevsspikes.ui.listeners.DismissListener(this));
	}

	@Override
	public final void dispose() {
		// The dim texture is released first, and any failure while doing it is swallowed.
		try {
			((TextureRegionDrawable) dimImage.getDrawable()).getRegion().getTexture().dispose();
		} catch (Exception e) {
		}
		// GameContext.initUi makes these, so a close while the game still loads finds none.
		if (pendingActions != null) {
			coveredActors.clear();
			waitingIconPool.clear();
			dialogPool.clear();
			activeDialogs.clear();
			buttonPool.clear();
			labelPool.clear();
			itemPool.clear();
			starPool.clear();
			pendingActions.clear();
		}
		// The Stage's own resources are released last.
		super.dispose();
	}
}
