package com.telvaria.circlevsspikes.levelselect;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;
import com.telvaria.circlevsspikes.iap.VirtualIapReward;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.scroll.PagedWheelActor;
import com.telvaria.circlevsspikes.ui2.ArrowSelector;

/**
 * Content of the level select screen: three packs of ten level buttons, one pack per page of a
 * pager. A level shows a lock, its number, or its number with the stars won; a locked pack shows
 * a row that offers to unlock it for crystals.
 */
public final class LevelSelectPanel extends ScreenWidgets implements ScoreBoard.ScoreBoardObserver {

	/** Level state in the stats store: locked. */
	static final int LEVEL_LOCKED = 8;
	/** Level state in the stats store: completed at least once. */
	static final int LEVEL_COMPLETED = 6;
	/** Pack state in the stats store: unlocked (by stars or bought). */
	static final int PACK_OPEN = 2;

	static final int PACKS = 3;
	static final int LEVELS_PER_PACK = 10;

	/**
	 * Pages the packs left and right: a wheel of one pack per page with arrows and dots.
	 */
	static final class Pager extends Group {
		final PagedWheelActor.PagedWheel wheel;
		final ArrowSelector<PagedWheelActor.PagedWheel> arrows;

		Pager(GameContext context, Skin skin, float width, float height) {
			setTransform(false);
			wheel = new PagedWheelActor.PagedWheel(1, 1, 0.25f, Interpolation.linear);
			wheel.setCellSize(width, height);
			wheel.setSize(width, height);
			arrows = new ArrowSelector<>(wheel);
			float arrowWidth = width * 0.07f;
			float dotSize = width * 0.025f;
			arrows.buildArrows(context, Color.WHITE, arrowWidth, arrowWidth * 0.5f);
			arrows.buildDots(skin, Color.WHITE, dotSize, 1.8f * dotSize);
			addActor(arrows);
			setSize(arrows.getWidth(), arrows.getHeight());
		}

		void addPage(Group page) {
			wheel.addActor(page);
			arrows.layout();
		}

		/**
		 * Lets go of the pages: a page turn still running jumps to its end, so the pager rests on a
		 * whole page when the screen is left.
		 */
		void release() {
			wheel.updateCulling();
			arrows.hide();
		}
	}

	final Pager pager;
	private final LevelPackPanel[] packs = new LevelPackPanel[PACKS];
	private final LevelButton[] buttons = new LevelButton[PACKS * LEVELS_PER_PACK];
	private final ScoreBoard board;
	private final MessageOverlay overlay;
	private final Skin skin;

	public LevelSelectPanel(GameContext context) {
		super(context);
		skin = context.assets.skin;
		board = context.scoreBoard;
		overlay = context.overlay;

		float buttonWidth = LevelButton.buttonSize;
		float buttonHeight = buttonWidth * 0.75f;
		float columnStep = buttonWidth * 0.92f;
		float rowStep = buttonHeight * 0.78f;
		float pageWidth = screenWidth * 0.86f;
		float pageHeight = rowStep * (LEVELS_PER_PACK / 2) + buttonHeight - rowStep;

		pager = new Pager(context, skin, pageWidth, pageHeight);
		LevelButton.LevelIndexer selector = new LevelButton.LevelIndexer(context.stageManager);
		for (int pack = 0; pack < PACKS; pack++) {
			LevelPackPanel panel = new LevelPackPanel(skin, pack);
			panel.setSize(pageWidth, pageHeight);
			float left = (pageWidth - columnStep - buttonWidth) / 2f;
			for (int i = 0; i < LEVELS_PER_PACK; i++) {
				int level = pack * LEVELS_PER_PACK + i + 1;
				LevelButton button = new LevelButton(skin, level, selector);
				button.setSize(buttonWidth, buttonHeight);
				// two columns, first level at the top left
				button.setPosition(left + (i % 2) * columnStep, pageHeight - buttonHeight - (i / 2) * rowStep);
				panel.addActor(button);
				buttons[level - 1] = button;
			}
			packs[pack] = panel;
			pager.addPage(panel);
		}
		pager.setPosition(screenWidth / 2f, screenHeight * 0.47f, Align.center);
		addActor(pager);
		refresh();
	}

	/**
	 * Reads the state of every pack and level from the score board and shows it.
	 */
	void refresh() {
		Preferences stats = board.statsStore;
		for (int pack = 0; pack < PACKS; pack++) {
			LevelPackPanel panel = packs[pack];
			boolean open = pack == 0 || stats.getInteger("" + pack) == PACK_OPEN;
			if (open) panel.resetButtons(true);
			else if (panel.table == null) showLockedRow(panel);
			for (int i = 0; i < LEVELS_PER_PACK; i++) {
				int level = pack * LEVELS_PER_PACK + i + 1;
				LevelButton button = buttons[level - 1];
				int state = stats.getInteger(ScoreBoard.levelNames.get(level));
				if (!open || state == LEVEL_LOCKED) {
					if (!(button.state instanceof LevelButton.LockedState)) {
						button.clearChildren();
						button.state = new LevelButton.LockedState(button, skin);
					}
				} else if (state == LEVEL_COMPLETED) {
					button.showStars(overlay, skin, Math.min(board.getStars(level), 3));
				} else {
					button.showNumber(skin);
				}
			}
		}
	}

	/**
	 * The row over a locked pack: "locked", the stars it takes, and a button to unlock it now.
	 */
	private void showLockedRow(LevelPackPanel panel) {
		Table table = new Table();
		table.setTransform(false);
		table.setBackground(skin.getDrawable("darkSmall_u2"));
		panel.lockedLabel = createNamedLabel(skin, "L", Align.center, Color.WHITE);
		panel.costLabel = createLabel(skin, Align.center, null);
		panel.costLabel.setWrap(true);
		panel.unlockLabel = createLabel(skin, Align.center, null);

		Button unlock = new Button(skin, "graySmall");
		unlock.addListener(game.listener(29));
		unlock.addListener(new LevelPackPanel.PackConfirmListener(overlay, skin, board, panel.packIndex));
		Label price = createLabel(skin, Align.center, null);
		setLabelAlignment(price, ScoreBoard.getPointValue(panel.packIndex));
		MessageOverlay.StarIcon crystal = overlay.obtainStar().applySkin(skin);
		unlock.add(panel.unlockLabel).padRight(smallGap);
		unlock.add(price).padRight(smallGap * 0.5f);
		unlock.add(crystal);

		float width = panel.getWidth() * 0.9f;
		table.pad(mediumGap);
		table.add(panel.lockedLabel).row();
		table.add(panel.costLabel).width(width - 2 * mediumGap).padTop(smallGap).row();
		table.add(unlock).padTop(mediumGap);
		table.pack();
		table.setWidth(width);
		table.setPosition(panel.getWidth() / 2f, panel.getHeight() / 2f, Align.center);
		table.setTouchable(Touchable.childrenOnly);
		panel.table = table;
		panel.addActor(table);
		panel.onBundleLoaded(game.languageManager.bundle);
	}

	@Override
	public void onBundleLoaded(I18NBundle bundle) {
		for (LevelPackPanel panel : packs) panel.onBundleLoaded(bundle);
	}

	// ScoreBoard.ScoreBoardObserver: the level states change when a result is stored or a pack is
	// unlocked, and are read again after the progress is restored.

	@Override
	public void onLevelSelected(int levelNumber) {
	}

	@Override
	public void onResultPrepared(int levelNumber, int startFrame, int stars, int bonus, int bonusItems, boolean hasSetup) {
		refresh();
	}

	@Override
	public void onScoreChanged(int levelNumber, int startFrame, ScoreBoard scoreBoard, int record, int oldStars, int stars, int oldBest,
			int score, int bonus, int totalScore, int totalStars, int totalCoins, int unlockCount, int coins) {
		refresh();
	}

	@Override
	public void onResultShown(int levelNumber, int stars, int score, int bonusItems) {
	}

	@Override
	public void onStarsChanged(int stars) {
	}

	@Override
	public void onScoreAdded(int points, int totalPoints) {
	}

	@Override
	public void onCoinsAdded(int coins, int totalCoins) {
	}

	@Override
	public void onSoundToggled(boolean soundOn) {
	}

	@Override
	public void onRecordAdded(VirtualIapReward entry, int points, int level, int stars) {
	}

	@Override
	public void onRecordUpdated(VirtualIapReward entry, int points, int level, int stars) {
	}

	@Override
	public void onUnlocked(int coins, int stars, int gems) {
		refresh();
	}
}
