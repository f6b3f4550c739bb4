/*
 * Builds the level-result panel and runs its animated reveal once a score arrives. The constructor
 * lays out the buttons, the three-star panel with its score label and charge meter, the bonus-star
 * panel, a new-best banner and a counter table. It then hands the stars, meters, counters and
 * glows to a SpikeRevealGroup. onScoreChanged primes every widget for the new result, and act
 * holds all animation until the ContinueTransition stops. The transition's completion starts the
 * score count-up, whose completion in turn starts the reveal group.
 */
package com.telvaria.circlevsspikes.screen.result;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.ui.AudioManager;
import com.telvaria.circlevsspikes.ui.LanguageManager;
import com.telvaria.circlevsspikes.dialog.MessageOverlay.ItemCell;
import com.telvaria.circlevsspikes.dialog.MessageOverlay.StarIcon;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.iap.VirtualIapReward;
import com.telvaria.circlevsspikes.actions.InterpolatedAction;
import com.telvaria.circlevsspikes.effects.ColorMath;
import com.telvaria.circlevsspikes.effects.DarkenEffect;
import com.telvaria.circlevsspikes.ui2.GridPlacer;
import com.telvaria.circlevsspikes.ui2.UnderlinedLabel;
import com.telvaria.circlevsspikes.ui.button.RoundImageButton;

/**
 * Observes score-board events and acts as a darken source; most callbacks only push one value into
 * the reveal group's counters, while onScoreChanged does the full setup.
 */
final class LevelResultGroup extends ScreenWidgets implements ScoreBoard.ScoreBoardObserver, DarkenEffect.DarkenSource {
	/**
	 * Counts the score label up from 0 to targetScore over one second with fade easing, then plays
	 * sound 9 and starts the reveal group. It is stopped at construction, so nothing runs until
	 * ContinueTransition starts it.
	 */
	private static final class ScoreCountAction extends InterpolatedAction {
		Label scoreLabel;
		int targetScore;
		LanguageManager session;
		SpikeRevealGroup resultView;
		AudioManager achievements;

		ScoreCountAction(LanguageManager session, Label scoreLabel, SpikeRevealGroup resultView, AudioManager achievements) {
			this.session = session;
			this.scoreLabel = scoreLabel;
			this.resultView = resultView;
			this.achievements = achievements;
			setDuration(1);
			setInterpolation(Interpolation.fade);
			looping = false;
			stop();
		}

		/**
		 * Sets the volume of sound 9 as counting begins; the same sound plays again on completion.
		 */
		@Override
		public void start() {
			super.start();
			achievements.setSoundVolume(9, true);
		}

		/**
		 * With targetScore 250 and progress 0.5 the label shows lerp(0, 250, 0.5) = 125; the int
		 * cast truncates fractional values.
		 */
		@Override
		protected void apply(float time, float progress) {
			final I18NBundle bnd = session.bundle;
			scoreLabel.setText(bnd.format("score", (int)MathUtils.lerp(0, targetScore, progress)));
		}

		/**
		 * Chains the star reveal to the end of the count-up, so stars appear only after the score
		 * has finished counting.
		 */
		@Override
		protected void onComplete() {
			achievements.playSound(9);
			resultView.start();
		}
	}

	/**
	 * Toggle whose completion hands control from the entry transition to the result animation;
	 * countAction must be set before it completes, which the constructor does right after creating
	 * the score label.
	 */
	static final class ContinueTransition extends ActorToggle<LevelResultGroup> {
		ScoreCountAction countAction;
		DarkenEffect stateTracker;

		ContinueTransition(LevelResultGroup owner, DarkenEffect stateTracker) {
			super(owner);
			this.stateTracker = stateTracker;
		}

		/**
		 * Registers the owning group as a darken source before the count-up starts.
		 */
		@Override
		public void onComplete() {
			super.onComplete();
			stateTracker.addSource(owner);
			countAction.start();
		}
	}

	/**
	 * Runs the star and meter reveal; the constructor fills its stars, emptyStars, meters,
	 * counters and glows, and act advances it.
	 */
	private SpikeRevealGroup resultView;

	private UnderlinedLabel newBestLabel;
	private Label bonusLabel;
	private StarIcon[] bonusStars;
	private ItemCell chargeMeter;
	private Image chargeGlow;
	private RoundImageButton leaderboardsButton;
	private RoundImageButton nextLevelButton;
	/**
	 * Same instance as transition.countAction; act updates it only after the transition stops.
	 */
	private ScoreCountAction countAction;
	ContinueTransition transition;
	private Group starPanel;
	private Group bonusPanel;
	private Group newBestBanner;

	LevelResultGroup(final OfferScreen screen, final GameContext game) {
		super(game);

		final Skin skin = game.assets.skin;
		final MessageOverlay overlay = game.overlay;

		// Shared listener attached to every button after the button's own listener, so any of the
		// four presses also reaches it.
		final EventListener levelSession = game.listener(29);

		final float SIDE_PAD = padding;
		final float BORDER_PAD = SIDE_PAD;
		// A quarter of the inner button size, used as the gap above the star panel and between the
		// counter rows.
		final float INNER_PAD = buttonInner * 0.25f;

		// Created before the star panel because the score-label block stores countAction into it.
		transition = new ContinueTransition(this, game.darkenEffect);
		{
			resultView = new SpikeRevealGroup(screen, game.audioManager, game.camera);

			final RoundImageButton restartButton = new RoundImageButton(skin, "restart");
			restartButton.addListener(game.listener(10));
			restartButton.addListener(levelSession);

			leaderboardsButton = new RoundImageButton(skin, "leaderboards");
			leaderboardsButton.addListener(game.listener(16));
			leaderboardsButton.addListener(levelSession);

			final RoundImageButton customizeButton = new RoundImageButton(skin, "customize");
			customizeButton.addListener(game.listener(5));
			customizeButton.addListener(game.listener(19));
			customizeButton.addListener(levelSession);

			nextLevelButton = new RoundImageButton(skin, "nextLevel");
			nextLevelButton.setSize(RoundImageButton.largeSize, RoundImageButton.largeSize);
			nextLevelButton.setPosition(screenWidth / 2, screenHeight * 0.43f, Align.center);
			nextLevelButton.addListener(game.listener(9));
			nextLevelButton.addListener(levelSession);
			bounceIn(nextLevelButton);

			// Uses three anchor points along the bottom edge (left padding, screen centre, right
			// edge minus padding) for restart, leaderboards and customize, each in a square cell
			// of the small button size.
			final GridPlacer placer = new GridPlacer(this).reset(SIDE_PAD, BORDER_PAD);
			placer.cellHeight = placer.cellWidth = RoundImageButton.smallSize;
			placer.place(restartButton).reset(screenWidth / 2, BORDER_PAD).place(leaderboardsButton).reset(screenWidth - SIDE_PAD, BORDER_PAD).place(customizeButton);
		}

		StarIcon[] starIcons;
		Image[] emptyIcons;
		ItemCell[] emptyMeters;
		{
			// The star panel starts one tenth of the screen height above the next-level button's
			// centre.
			float y = nextLevelButton.getY(Align.center) + screenHeight * 0.1f;
			starPanel = new Group();
			addActor(starPanel);
			// With transform off the panel itself must not be scaled or rotated; with touch
			// disabled, presses pass through it to actors underneath.
			starPanel.setTransform(false);
			starPanel.setTouchable(Touchable.disabled);
			starPanel.setSize(screenWidth, screenHeight * 0.25f);
			starPanel.setPosition(0, y);
			final float midX = screenWidth / 2f;

			starPanel.addActor(createBackdrop(skin));

			starIcons = new StarIcon[3];
			emptyIcons = new Image[starIcons.length];
			emptyMeters = new ItemCell[starIcons.length];
			// For width w, innerGap 0.193w and outerGap (w - 0.386w) / 2 = 0.307w put the star
			// centres at 0.193w, 0.5w and 0.807w, symmetric about the middle.
			float innerGap = screenWidth * 0.193f;
			float outerGap = (screenWidth - innerGap * 2) / 2;
			float iconY = starPanel.getHeight() * 0.46f;
			float meterY = starPanel.getHeight() * 0.038f;
			for (int s = 0; s < 3; s++) {
				float x = innerGap + outerGap * s;

				//  Level result stars
				StarIcon star = starIcons[s] = overlay.obtainStar().setup(skin.getDrawable("ui/bigStar"), Color.YELLOW, screenWidth * 0.233f, 1.9f);
				star.setPosition(x, iconY, Align.center);
				emptyIcons[s] = new Image(skin.getDrawable("ui/emptyBigStar"));
				emptyIcons[s].setSize(star.getWidth(), star.getHeight());
				emptyIcons[s].setPosition(x, iconY, Align.center);

				//  Counter below each star
				ItemCell meter = emptyMeters[s] = overlay.createItem();
				meter.icon.setupCharge(skin);
				meter.setPosition(x, meterY, Align.bottom);

				// The empty outline is added before the filled star so the filled one draws over
				// it once revealed.
				starPanel.addActor(emptyIcons[s]);
				starPanel.addActor(star);
				starPanel.addActor(meter);
			}

			Label label;
			//  Score label
			{
				label = createNamedLabel(skin, "L", Align.center, Color.WHITE);
				// Centres the score label halfway between the stars' top and the panel's top edge,
				// in panel coordinates.
				label.setPosition(midX, (starIcons[0].getTop() + starPanel.getHeight()) / 2, Align.center);
				starPanel.addActor(label);
				countAction = new ScoreCountAction(game.languageManager, label, resultView, game.audioManager);
				transition.countAction = countAction;
			}

			//  Charge counter
			{
				chargeMeter = overlay.createItem();
				chargeMeter.icon.setup(skin.getDrawable("ui/bigCharge"), Colors.get("LIGHT_PURPLE"), screenWidth * 0.062f, 2);
				chargeMeter.label.setStyle(skin.get("L", Label.LabelStyle.class));
				// Sits INNER_PAD above the star panel's top edge while still being a child of the
				// panel.
				chargeMeter.setPosition(midX, starPanel.getHeight() + INNER_PAD, Align.bottom);
				chargeGlow = createGlow(skin, Colors.get("MEDIUM_PURPLE"), chargeMeter);
				starPanel.addActor(chargeMeter);
			}

			// The reveal group indexes these three arrays together, slot 0 to 2.
			resultView.emptyStars = emptyIcons;
			resultView.stars = starIcons;
			resultView.revealSequence.meters = emptyMeters;
		}

		{
			bonusPanel = new Group();
			addActor(bonusPanel);
			bonusPanel.setTransform(false);
			bonusPanel.setTouchable(Touchable.disabled);
			bonusPanel.setSize(screenWidth, screenHeight * 0.11f);
			float y = nextLevelButton.getY(Align.center);
			// Mirrors the star panel about the next-level button's centre c: with the star panel
			// at c + 0.1h, y becomes c - 0.1h, and Align.topLeft puts the bonus panel's top edge
			// there.
			y -= (starPanel.getY() - y);
			bonusPanel.setPosition(0, y, Align.topLeft);

			bonusPanel.addActor(createBackdrop(skin));

			bonusStars = new StarIcon[3];
			// innerGap 0.435w and outerGap 0.065w give star centres at 0.435w, 0.5w and 0.565w, a
			// tight row around the middle.
			float innerGap = bonusPanel.getWidth() * 0.435f;
			float outerGap = (bonusPanel.getWidth() - innerGap * 2) / 2;
			float iconY = bonusPanel.getHeight() * 0.30f;
			for (int s = 0; s < bonusStars.length; s++) {
				float x = innerGap + outerGap * s;

				final StarIcon star = bonusStars[s] = overlay.obtainStar().setStar(skin);
				star.setPosition(x, iconY, Align.center);

				final Image emptyIcon = new Image(skin, "ui/emptyStar");
				emptyIcon.setSize(star.getWidth(), star.getHeight());
				emptyIcon.setPosition(x, iconY, Align.center);

				bonusPanel.addActor(emptyIcon);
				bonusPanel.addActor(star);
			}

			bonusLabel = createNamedLabel(skin, "L", Align.center, Color.WHITE);
			bonusLabel.setPosition(bonusPanel.getWidth() / 2, bonusPanel.getHeight() * 0.74f, Align.center);
			setLabelScale(bonusLabel, 0.8f);
			bonusPanel.addActor(bonusLabel);
		}

		{
			// Text stays null until onBundleLoaded sets it and sizes the banner.
			newBestLabel = new UnderlinedLabel(null, skin, "S");
			newBestLabel.setUnderlineWidth(screenWidth);
			newBestLabel.setAlignment(Align.center);
			newBestLabel.setColor(Color.GREEN);

			// Built but not attached; onScoreChanged adds it to bonusPanel only for a new best and
			// removes it otherwise.
			newBestBanner = new Group();
			newBestBanner.setTransform(false);
			newBestBanner.setTouchable(Touchable.disabled);
			{
				final Image darkImg = new Image(skin.getDrawable("ui/np/darkSmall"));
				darkImg.setColor(Color.DARK_GRAY);
				darkImg.setFillParent(true);
				newBestBanner.addActor(darkImg);

				newBestBanner.addActor(newBestLabel);
			}
		}

		//  Bring the next-level button to the front
		addActor(nextLevelButton);

		ItemCell meter = overlay.createItem();
		meter.icon.setupCharge(skin);
		Image meterGlow = createGlow(skin, ColorMath.WHITE.set(0.8f, 0.72f, 1, 1), meter);

		ItemCell counter = overlay.createItem();
		counter.icon.setStar(skin);
		Image counterGlow = createGlow(skin, Color.YELLOW, counter);

		{
			// Stacks the star counter above the charge meter, anchored bottom-left just above the
			// star panel and far enough from the right edge to fit the meter's width and its label
			// underline.
			final Table counterTable = new Table();
			counterTable.setPosition(screenWidth - meter.getWidth() * 1.75f - meter.label.underlineWidth, starPanel.getTop() + INNER_PAD);
			counterTable.bottom().left();
			counterTable.defaults().spaceTop(INNER_PAD).expandX().left();
			counterTable.add(counter).row();
			counterTable.add(meter);
			addActor(counterTable);

			// resetForReplay and the observer callbacks write to these counters and glows through
			// the reveal group's references.
			resultView.counter = counter;
			resultView.counterGlow = counterGlow;
			resultView.revealSequence.counter = meter;
			resultView.revealSequence.counterGlow = meterGlow;
		}
	}

	/**
	 * Returns a light-gray, fill-parent, non-touchable background; each call makes a new image,
	 * one per panel.
	 */
	private static Image createBackdrop(final Skin skin) {
		final Image backdrop = new Image(skin.getDrawable("graySmallNoShadow_u1"));
		backdrop.setFillParent(true);
		backdrop.setTouchable(Touchable.disabled);
		backdrop.setColor(Color.LIGHT_GRAY);
		return backdrop;
	}

	/**
	 * Puts a glow 3.5 times the item height behind the item's icon: inserted at index 0 so it
	 * draws beneath the icon, and fully transparent until an action fades it in.
	 */
	private static Image createGlow(final Skin skin, Color color, ItemCell item) {
		final float GLOW_SIZE = item.getHeight() * 3.5f;
		final Image glow = new Image(skin.getDrawable("ui/cmn/centerGlow"));
		glow.setColor(color);
		glow.setSize(GLOW_SIZE, GLOW_SIZE);
		final Group holder = item.icon;
		glow.setPosition(holder.getWidth() / 2, holder.getHeight() / 2, Align.center);
		holder.addActorAt(0, glow);
		glow.getColor().a = 0;
		return glow;
	}

	/**
	 * The banner is sized from the translated text, 1.2 times its preferred width and buttonInner
	 * high, and its origin is centred so the later scale-from-5 pop-in grows about its middle.
	 */
	@Override
	public void onBundleLoaded(I18NBundle bnd) {
		newBestLabel.setText(bnd.get("newBest"));
		newBestBanner.setSize(newBestLabel.getPrefWidth() * 1.2f, buttonInner);
		newBestBanner.setOrigin(Align.center);
		// Align.top at y 0 hangs the banner below the bonus panel's bottom edge, centred
		// horizontally.
		newBestBanner.setPosition(bonusPanel.getWidth() / 2, 0, Align.top);
		newBestLabel.setPosition(newBestBanner.getWidth() / 2, newBestBanner.getHeight() / 2, Align.center);
	}

	private int pendingStars;
	private int pendingBonus;

	/**
	 * Puts the reveal back to a resting state for a replay: counters take the values saved by the
	 * last onScoreChanged (0 if none came yet), glows are hidden with their actions cleared, the
	 * leaderboards pulse and banner are removed, then sounds 9 and 11 play.
	 */
	final void resetForReplay() {
		final SpikeRevealGroup result = resultView;
		final int stars = pendingStars;
		final int bonus = pendingBonus;

		result.ballEffect.setProgress(1);
		result.stop();
		result.counter.setValue(stars);
		result.counterGlow.getColor().a = 0;
		result.counterGlow.clearActions();
		result.revealSequence.stop();
		result.revealSequence.counter.setValue(bonus);
		result.revealSequence.counterGlow.getColor().a = 0;
		result.revealSequence.counterGlow.clearActions();

		chargeGlow.clearActions();
		chargeGlow.getColor().a = 0;

		leaderboardsButton.clearActions();
		leaderboardsButton.setTransform(false);

		newBestBanner.clearActions();
		newBestBanner.remove();

		final AudioManager audio = game.audioManager;
		audio.playSound(9);
		audio.playSound(11);
	}

	/**
	 * The transition always advances; the count-up, the reveal group and all child actions,
	 * including button bounces and glows, stay frozen until it reports stopped.
	 */
	@Override
	public void act(float delta) {
		transition.update(delta);
		if (transition.stopped) {
			countAction.update(delta);
			resultView.update(delta);
			super.act(delta);
		}
	}

	/**
	 * Sets both totals directly, without animation.
	 */
	@Override
	public void onResultPrepared(int pendingScore, int totalScore, int pendingBonus, int totalBonus, int totalCoins, boolean bestUpdated) {
		resultView.counter.setValue(totalScore);
		resultView.revealSequence.counter.setValue(pendingBonus);
	}

	@Override
	public void onScoreChanged(int level, int totalScore, ScoreBoard levelScores, int newBJ_Height, int totalBJ_Height, int newScore, int newStars, int newBroken, int prevStars, int prevBroken, int prevScore, int bestScore, int recordAdded, int recordUpdated) {
		// resetForReplay later writes these two saved values into the counters.
		this.pendingStars = prevScore;
		this.pendingBonus = bestScore;

		// Hidden on level 30 and above, and when levelScores reports 8 stars for the next level.
		nextLevelButton.setVisible(level < 30 && levelScores.getStars(level + 1) != 8);

		chargeMeter.setValue(totalScore);
		final float speed = countAction.duration;
		// With the one-second count-up, the charge glow fades in over 0.8 s and out over the last
		// 0.2 s, ending with the score count.
		chargeGlow.addAction(Actions.sequence(Actions.alpha(1, speed * 0.8f, null), Actions.alpha(0, speed * 0.2f, null)));

		//  Stars earned before are dimmed; the others show their requirement
		final SpikeRevealGroup reveal = resultView;
		// totalBJ_Height counts at most 3 here, because stars and meters hold three entries
		// each. Earlier stars are dimmed and their meters hidden.
		for (int i = 0; i < Math.min(totalBJ_Height, 3); i++) {
			reveal.stars[i].getColor().a = 0.45f;
			reveal.revealSequence.meters[i].setVisible(false);
		}
		// From totalBJ_Height on, stars stay opaque and their meters show ScoreBoard.computeBonus
		// for that slot; with totalBJ_Height 1, star 0 is dimmed and meters 1 and 2 are filled.
		for (int i = totalBJ_Height; i < 3; i++) {
			reveal.stars[i].getColor().a = 1f;
			reveal.revealSequence.meters[i].setValue(ScoreBoard.computeBonus(i, prevStars));
			reveal.revealSequence.meters[i].setVisible(true);
		}

		// Every big star starts hidden at scale 0 over its visible empty outline; the reveal group
		// shows and grows them later.
		for (int i = 0; i < 3; i++) {
			Actor image = reveal.stars[i];
			image.setScale(0, 0);
			image.setVisible(false);
			reveal.emptyStars[i].setVisible(true);
		}
		// The reveal targets are replaced only when newScore is positive; otherwise the earlier
		// totalSpikes, revealLimit and currentIndex remain.
		if (newScore > 0) {
			reveal.totalSpikes = newScore;
			reveal.revealLimit = totalBJ_Height;
			reveal.currentIndex = 0;
		}

		// End value of the count-up, read by apply on every frame.
		countAction.targetScore = newBroken;

		// Bonus stars follow the larger of newScore and totalBJ_Height: with 2 and 1, stars 0 and
		// 1 show and star 2 is hidden.
		final int starLevel = Math.max(newScore, totalBJ_Height);
		for (int i = 0; i < 3; i++) {
			StarIcon star = bonusStars[i];
			star.setVisible(i < starLevel);
		}

		final I18NBundle bundle = game.languageManager.bundle;
		// Shows whichever of newBroken and newStars is larger.
		bonusLabel.setText(bundle.format("bestScore", Math.max(newBroken, newStars)));

		// Clears any earlier pulse and scale before deciding again, so repeated calls do not stack
		// pulses.
		leaderboardsButton.clearActions();
		leaderboardsButton.setScale(1);
		leaderboardsButton.setTransform(false);
		if (newBroken > newStars)
			pulse(leaderboardsButton, 0.12f, 0.10f, 0.5f);

		// The banner needs the same newBroken > newStars condition plus a nonzero totalBJ_Height.
		if (newBroken > newStars && totalBJ_Height != 0) {
			bonusPanel.addActor(newBestBanner);

			// Transform is turned on only for the pop-in, which scales from 5 down to 1 in 0.24 s
			// with a bounce before DisableTransformTask runs.
			newBestBanner.setTransform(true);
			newBestBanner.setScale(5);
			newBestBanner.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.24f, Interpolation.bounceOut), Actions.run(new DisableTransformTask(newBestBanner))));
		}
		else {
			// Clearing actions first stops an unfinished pop-in from running on the detached
			// banner.
			newBestBanner.clearActions();
			newBestBanner.remove();
		}
	}

	/**
	 * Like the record, unlock and level callbacks below, this only overwrites the value shown by
	 * the reveal sequence's counter.
	 */
	@Override
	public void onScoreAdded(int level, int score) {
		resultView.revealSequence.counter.setValue(score);
	}

	@Override
	public void onResultShown(int level, int totalCoins, int newCoins, int prevCoins) {
		resultView.revealSequence.counter.setValue(prevCoins);

	}

	@Override
	public void onRecordAdded(VirtualIapReward type, int prevBid, int prevBonusCount, int totalBonus) {
		resultView.revealSequence.counter.setValue(totalBonus);

	}

	@Override
	public void onRecordUpdated(VirtualIapReward type, int prevBonusCount, int addedBonus, int totalBonus) {
		resultView.revealSequence.counter.setValue(totalBonus);

	}

	@Override
	public void onUnlocked(int market, int materialID, int addedCoins) {
		resultView.revealSequence.counter.setValue(addedCoins);
	}

	/**
	 * These three events leave this group unchanged.
	 */
	@Override
	public void onSoundToggled(boolean soundOn) { }

	@Override
	public void onCoinsAdded(int prevStars, int totalStars) { }

	@Override
	public void onStarsChanged(int totalStars) { }

	@Override
	public void onLevelSelected(int level) {
		resultView.revealSequence.counter.setValue(level);
	}
}
