/*
 * Builds the in-level HUD: a pause button, a timer bubble with its label, a slow-motion button
 * that shows a count, and a bar with an icon and a countdown label driven by the level ticker.
 * Level events reach onEvent and score-board callbacks reach the observer methods. Both feed
 * setSpeed, refreshVisibility and updateWarning, which set the button's value and touchability,
 * show either the bar or the button, and highlight the timer at 9 or less. The fields
 * slowMotionCount, slowMotionActive and warningShown carry state from one event to the next. The
 * bar pulls its own state from the ticker in act while it is visible.
 */
package com.telvaria.circlevsspikes.pause;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.StageManager;
import com.telvaria.circlevsspikes.ui.AudioManager;
import com.telvaria.circlevsspikes.dialog.MessageOverlay.ItemCell;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.level.LevelData.LevelObserver;
import com.telvaria.circlevsspikes.level.LevelTicker;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.iap.VirtualIapReward;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;
import com.telvaria.circlevsspikes.highscore.ScoreBoard.ScoreBoardObserver;
import com.telvaria.circlevsspikes.ui.widgets.ScaledBarActor;
import com.telvaria.circlevsspikes.ui.button.SlowMotionButton;

public final class PauseHud extends ScreenWidgets implements ScoreBoardObserver, LevelObserver {
	/**
	 * Package-private so PauseScreen can make it visible in show; hideButton hides it again.
	 */
	final Button pauseButton;
	
	/**
	 * How often the slow-motion button's attention animation was offered since the last reset.
	 */
	private int slowMotionCount = 0;
	/**
	 * Set by events 2 and 3 and cleared by event 4 when the count is positive; while set, event 12
	 * never plays the attention animation.
	 */
	private boolean slowMotionActive;
	
	private SlowMotionBar slowMotionBar;
	
	private SlowMotionButton speedButton;
	
	private ItemCell timerGroup;
	/**
	 * Taken with peek as the bubble's last child, so it depends on the child order
	 * createChargeBubble builds.
	 */
	private Label timerText;
	
	/**
	 * Whether the timer label is being highlighted and blinking.
	 */
	private boolean warningShown;
	
	PauseHud(final GameContext game) {
		super(game);
		
		Skin skin = game.assets.skin;
		
		// Create widgets.
		EventListener pressListener = game.listener(29);
		
		timerGroup = createChargeBubble(game.overlay, skin);
		timerText = (Label) timerGroup.getChildren().peek();
		
		pauseButton = new Button(skin, "pause");
		float pauseSize = screenWidth * 0.08f;
		pauseButton.setSize(pauseSize, pauseSize);
		// Centred on the right padding edge and on the bubble's vertical centre, which is why the
		// bubble is created first.
		pauseButton.setPosition(
				screenWidth - padding,
				timerGroup.getY(Align.center),
				Align.center);
		pauseButton.addListener(new ResumeListener(game.stageManager));
		pauseButton.setOrigin(Align.center);
		pauseButton.addListener(pressListener);
		
		LevelTicker ticker = game.levelTicker; 
		speedButton = new SlowMotionButton(skin);
		float slowMotionSize = unitScale * 1.8f;
		// Without an alignment argument this places the button's bottom-left corner at that point.
		speedButton.setPosition(slowMotionSize, slowMotionSize);
		speedButton.addListener(new TimeScaleListener(game, this.speedButton));
		speedButton.addListener(pressListener);
		// Needed so the scale actions started in onEvent change how the button is drawn.
		speedButton.setTransform(true);
		
		// The bar adds its icon and count label to this HUD in its own constructor, so they come
		// before every widget added below in draw order.
		slowMotionBar = new SlowMotionBar(skin, ticker, this, game.audioManager);
		
		// Add widgets to scene.
		addActor(pauseButton);
		
		addActor(timerGroup);
		
		addActor(speedButton);
		addActor(slowMotionBar);
		
		// The button starts hidden; PauseScreen.show makes it visible.
		hideButton();
	}
	/**
	 * Hide the pause button.
	 */
	final void hideButton() {
		this.pauseButton.setVisible(false);
	}
	
	private static final class ResumeListener extends ChangeListener {
		StageManager stageManager;
		
		ResumeListener(final StageManager stageManager) {
			this.stageManager = stageManager;
		}
		
		@Override
		public void changed(final ChangeEvent event, final Actor actor) {
			// Same transition call as the back-key callback in PauseScreen.
			stageManager.startTransition(10, 1);
		}
	}
	/**
	 * Starts the level ticker when the slow-motion button is pressed.
	 */
	private static final class TimeScaleListener extends ChangeListener {
		LevelTicker ticker;
		SlowMotionButton button;
		
		TimeScaleListener(final GameContext game, final SlowMotionButton button) {
			this.ticker = game.levelTicker;
			this.button = button;
		}
		
		@Override
		public void changed(final ChangeEvent event, final Actor actor) {
			ticker.start();
		}
	}
	/**
	 * The fill shrinks from 1 to 0 as the ticker's progress rises, and the label shows the
	 * remaining ticker time rounded up.
	 */
	private static final class SlowMotionBar extends ScaledBarActor {
		LevelTicker game;
		AudioManager sink;
		
		Image icon;
		Label countLabel;
		/**
		 * Last value displayed in {@link #countLabel}.
		 */
		int lastCount;
		
		SlowMotionBar(final Skin skin, final LevelTicker game,
				final PauseHud hud, final AudioManager sink) {
			super(skin.getDrawable("progressBarBackground_u2"),
					skin.getDrawable("ui/cmn/progressBarKnobBefore"));
			
			setTouchable(Touchable.disabled);
			
			this.game = game;
			this.sink = sink;
			
			float width = screenWidth * 0.34f;
			float height = screenHeight * 0.024f;
			setSize(width, height);
			setPosition(screenWidth / 2, screenHeight * 0.15f, Align.center);
			
			this.icon = new Image(skin, "ui/slowMotionIcon");
			this.icon.setTouchable(Touchable.disabled);
			float iconWidth = screenWidth * 0.041f;
			float iconHeight = iconWidth * 1.6f;
			this.icon.setSize(iconWidth, iconHeight);
			
			float iconX = getX(Align.center);
			this.icon.setPosition(iconX, getY(Align.top) + iconHeight, Align.center);
			pulse(this.icon, 0.28f, 0.11f);
			hud.addActor(this.icon);
			
			this.countLabel = createNamedLabel(skin, "L", 1, Color.WHITE);
			this.countLabel.setPosition(iconX, getY() - height * 0.2f, Align.top);
			this.countLabel.setAlignment(Align.top);
			hud.addActor(this.countLabel);
			
			setVisible(false);
			
			// Starts at the full duration, rounded up, so the first comparison in updateCount has
			// a value.
			this.lastCount = MathUtils.ceilPositive(game.duration);
		}
		@Override
		public void act(final float delta) {
			// Only updates while shown; setVisible(true) also updates at once, so the first
			// visible frame is current.
			if (isVisible()) {
				updateCount();
			}
			super.act(delta);
		}
		
		private void updateCount() {
			// Example: progress 0.25 gives fill 0.75; the clamp keeps the fill in 0..1 even if
			// progress leaves that range.
			this.fillRatio = MathUtils.clamp(1.0f - this.game.getProgress(), 0.0f, 1.0f);
			
			// Example: duration 10 and time 7.2 give ceil(2.8) = 3, which is not above 3, so the
			// label turns red.
			int count = MathUtils.ceilPositive(this.game.duration - this.game.time);
			if (count > 3) {
				this.countLabel.setColor(Color.WHITE);
			} else {
				this.countLabel.setColor(Color.RED);
				// The sound call runs only when the whole number changes (3, 2, 1), not on every
				// frame.
				if (this.lastCount != count) {
					this.sink.setSoundVolume(12, false);
				}
			}
			this.lastCount = count;
			
			setLabelAlignment(this.countLabel, count);
		}

		@Override
		public void setVisible(final boolean visible) {
			// The icon and label are children of the HUD rather than of the bar, so their
			// visibility is set here by hand.
			super.setVisible(visible);
			this.icon.setVisible(visible);
			this.countLabel.setVisible(visible);
			if (visible) {
				updateCount();
			}
		}
	}
	
	@Override
	public void onEvent(final int event, final LevelData data) {
		// Events 2/3 show remaining steps, 12/4 reset the timer and button, and 0/1 animate a new
		// timer value.
		switch (event) {
		case 2:
		case 3: {
			slowMotionActive = true;
			
			// Example: tileCount 5 and stepIndex 2 show 3 on the button.
			setSpeed(data.tileCount - data.stepIndex);
			
			refreshVisibility();
			
			break;
		}
		case 12:
		case 4: {
			timerGroup.setValue(data.startFrame);
			int count = data.tileCount;
			setSpeed(count);
			
			refreshVisibility();
			
			timerGroup.label.clearActions();
			// That cleared the warning's pulse: a warning still due starts it again.
			warningShown = warningShown && data.startFrame > 9;
			// When startFrame is above 9, updateWarning turns a shown warning back to white.
			updateWarning(data.startFrame);
			
			timerText.clearActions();
			timerText.getColor().a = 0.0f;
			// scaleBy is relative, so a run cut off by clearActions below would otherwise leave
			// the button at a drifted scale.
			speedButton.setScale(1.0f);
			if (count > 0) {
				speedButton.clearActions();
				
				if (event == 12) {
					// This value is the chance passed to randomBoolean. On the first offer it is
					// 1.0, after one offer 0.32/2 = 0.16, and after three 0.08.
					float delay = (slowMotionCount > 0) ? (0.32f / (slowMotionCount + 1)) : 1.0f;
					if (!slowMotionActive && MathUtils.randomBoolean(delay)) {
						// Draw user's attention to the slow-motion button.
						speedButton.addAction(Actions.repeat(2, Actions.sequence(
								Actions.scaleBy(0.24f, 0.24f, 0.15f, null),
								Actions.scaleBy(-0.24f, -0.24f, 0.15f, null))));
					}
					
					// Counted even when the random draw skips the animation.
					slowMotionCount++;
				} else if (event == 4) {
					// Event 4 resets the offer count and the active flag, but only when the count
					// is positive.
					slowMotionCount = 0;
					slowMotionActive = false;
				}
			}
			
			break;
		}
		case 0: {
			// Events 0 and 1 pop the bubble to the new value and then re-check the warning
			// threshold.
			popCell(timerGroup, data.startFrame);
			updateWarning(data.startFrame);
			break;
		}
		case 1: {
			popCellWithLabel(timerGroup, timerText, data.startFrame);
			updateWarning(data.startFrame);
			break;
		}
		}
	}
	/**
	 * Highlight the timer label while the given value is 9 or less.
	 * @param animatedValue The clock value.
	 */
	private void updateWarning(final int animatedValue) {
		// Example: 10 restores white and stops the pulse; 9 turns red and pulses. warningShown
		// keeps the pulse from restarting on every event.
		if (animatedValue > 9) {
			if (warningShown) {
				Label label = timerGroup.label;
				label.clearActions();
				label.setColor(Color.WHITE);
			}
			warningShown = false;
		} else if (!warningShown) {
			Label label = timerGroup.label;
			label.setColor(Color.RED);
			pulse(label, 0.25f, 0.1f);
			
			warningShown = true;
		}
	}
	
	@Override
	public void onScoreChanged(final int currentScore, 
			final int deltaScore, final ScoreBoard boardObj,
			final int timeStars, final int flipStars, final int dropStars, final int attemptCoins, 
			final int extraTileCoins, final int slowMotionCoins,
			final int timeCount, final int flipCount, final int dropCount, 
			final int jumpCount, final int stars) {
		// The button shows the star count here and the coin count in the two callbacks below.
		setSpeed(stars);
	}
	@Override
	public void onStarsChanged(final int stars) {
		setSpeed(stars);
	}
	@Override
	public void onCoinsAdded(final int size, final int coins) {
		setSpeed(coins);
		// The added size also goes onto the level's tile count.
		addTime(size);
	}
	@Override
	public void onResultPrepared(final int stars, final int time, final int reward, final int bonus, 
			final int ratings, final boolean worse) { }
	@Override
	public void onResultShown(final int addedTime, final int finalTime, final int finalCoins, final int finalScore) {
		setSpeed(finalCoins);
		addTime(addedTime);
	}
	/**
	 * Add the given value to the current level's tile count, if there is a level.
	 * @param addedTime Value to add.
	 */
	private void addTime(final int addedTime) {
		LevelData world = this.game.level;
		if (world != null) {
			// Does nothing when no level is loaded.
			world.tileCount += addedTime;
		}
	}
	/**
	 * Set decelerator button text to be the given value and enable the button only if it is not zero.
	 */
	private void setSpeed(final int speed) {
		speedButton.setValueText(speed);
		
		// Only exactly zero disables the button and dims it to 40% alpha; any other value,
		// negative included, enables it.
		if (speed == 0) {
			speedButton.setTouchable(Touchable.disabled);
			speedButton.getColor().a = 0.4f;
		} else {
			speedButton.setTouchable(Touchable.enabled);
			speedButton.getColor().a = 1.0f;
		}
	}
	private void refreshVisibility() {
		// Shows the bar while the ticker is not stopped and the button otherwise, so exactly one
		// of the two is visible.
		boolean barActive = !this.slowMotionBar.game.stopped;
		this.slowMotionBar.setVisible(barActive);
		this.speedButton.setVisible(!barActive);
	}
	@Override
	public void onScoreAdded(final int value, final int addedScore) { }
	@Override
	public void onRecordUpdated(final VirtualIapReward item, final int amount, final int oldAggregate, final int newAggregate) { }
	@Override
	public void onRecordAdded(final VirtualIapReward item, final int amount, final int oldAggregate, final int newAggregate) { }
	@Override
	public void onBundleLoaded(final I18NBundle items) { }
	@Override
	public void onUnlocked(final int upgrade, final int amount, final int value) { }
	@Override
	public void onLevelSelected(final int level) { }
	@Override
	public void onSoundToggled(final boolean soundEnabled) { }
}
