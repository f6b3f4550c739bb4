/*
 * Runs the level screen. show registers the tap handler and takes game.level; each frame
 * updateScene advances that level and onEnter draws it, with optional debug outlines. hide undoes
 * the registration and drops the level. Level events 9 and 10 start stage transitions. With
 * auto-restart on, event 9 first installs a DelayedResume listener, which at the end of the
 * transition starts another one under a MenuTransitionListener and schedules a pending ad 0.12
 * seconds later. The back key and app pause also start transition 10.
 */
package com.telvaria.circlevsspikes.pause;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.StageManager;
import com.telvaria.circlevsspikes.dialog.StageManager.MenuTransitionListener;
import com.telvaria.circlevsspikes.dialog.StageManager.TransitionListener;
import com.telvaria.circlevsspikes.dialog.input.BackKeyHandler;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.level.LevelData.LevelObserver;
import com.telvaria.circlevsspikes.hazards.AbstractHazard;
import com.telvaria.circlevsspikes.screens.BaseScreen;
import com.telvaria.circlevsspikes.game.settings.AdRewardController;
import com.telvaria.circlevsspikes.effects.CircleBuilder;

/**
 * Screen that updates and draws the current level together with its HUD.
 */
public final class PauseScreen extends BaseScreen<PauseHud> implements LevelObserver {
	/**
	 * The back key starts the same transition as the HUD's pause button.
	 */
	private static final class ResumeCallback implements BackKeyHandler.Callback {
		StageManager stageManager;
		
		ResumeCallback(final StageManager stageManager) {
			this.stageManager = stageManager;
		}

		@Override
		public void onBackPressed() {
			stageManager.startTransition(10, 1);
		}
	}
	
	private static final class DelayedResume implements TransitionListener {
		/**
		 * A single task is reused, so the isScheduled check below is enough to stop it being
		 * queued twice.
		 */
		DelayTask task;
		
		private static final class DelayTask extends Task {
			AdRewardController task;
			
			DelayTask(final AdRewardController adReward) {
				this.task = adReward;
			}
			
			@Override
			public void run() {
				this.task.tryShowPendingAd();
			}
		}

		DelayedResume(final AdRewardController adReward) {
			this.task = new DelayTask(adReward);
		}
		
		@Override
		public void onEnd(GameContext game) {
			StageManager stageManager = game.stageManager;
			// Replacing the listener keeps this one from running again at the end of the next
			// transition.
			stageManager.transitionListener = new MenuTransitionListener();
			stageManager.startTransition(8, 2);
			
			// Show the pending ad shortly afterwards, unless that is already scheduled.
			synchronized (this.task) {
				if (!this.task.isScheduled()) {
					Timer.schedule(this.task, 0.12f);
				}
			}
		}

		@Override
		public void onStart(GameContext game) { }
	};

	/**
	 * Whether to draw debug shape outlines.
	 */
	boolean debugDraw;
	
	/**
	 * Created the first time debugDraw is on during onEnter, and disposed in dispose.
	 */
	private ShapeRenderer shapeRenderer;

	/**
	 * The LevelData behind this pause screen.
	 */
	private LevelData world;
	
	/**
	 * Created on the first event 9 with auto-restart on, then reused.
	 */
	private DelayedResume slowMotionCallback;

	/**
	 * The pause overlay shown over this screen; it registers itself here.
	 */
	public com.telvaria.circlevsspikes.pause2.PauseScreen overlay;
	
	public PauseScreen(final GameContext game) {
		super(game, null, false, 3);
		this.content = new PauseHud(game);
		// this.settings is passed where a StageManager is expected, and the same field starts the
		// transitions below.
		this.layout = new ResumeCallback(this.settings);
	}
	
	@Override
	public void show() {
		super.show();
		
		game.inputMultiplexer.addProcessor(game.screenTapHandler);
		// The level is held only between show and hide, so updateScene and onEnter need the screen
		// to be shown.
		this.world = game.level;
		
		this.getHud().pauseButton.setVisible(true);
	}

	@Override
	public void hide() {
		super.hide();
		
		game.inputMultiplexer.removeProcessor(game.screenTapHandler);
		this.world = null;
		this.content.hideButton();
	}
	
	@Override
	public void pause() {
		// Uses the same transition code as the back key but with 0 as the second argument, and
		// also pauses audio.
		this.settings.startTransition(10, 0);
		game.audioManager.pause();
	}

	@Override
	public void dispose() {
		super.dispose();
		
		// Still null if debug drawing was never enabled.
		if (shapeRenderer != null) {
			shapeRenderer.dispose();
		}
	}
	
	@Override
	protected void updateScene(float delta) {
		this.world.advance(delta);
	}

	@Override
	protected void onEnter() {
		this.spriteBatch.begin();
		this.world.draw(this.spriteBatch);
		this.spriteBatch.end();
		
		// Draw shape outlines of objects as a debugging aid.
		if (debugDraw) {
			if (shapeRenderer == null) {
				shapeRenderer = new CircleBuilder();
			}
			
			// Blending is enabled for the outline colours' alpha and disabled again at the end.
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			
			shapeRenderer.setProjectionMatrix(camera.projection);
			shapeRenderer.setTransformMatrix(camera.view);
			
			shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
			shapeRenderer.setColor(Color.GREEN);
			
			world.physics.drawDebug(shapeRenderer);
			
			world.board.drawDebug(shapeRenderer);
			if (world.hud != null) {
				world.hud.drawDebug(shapeRenderer);
			}
			
			// Top and bottom lines of each hazard.
			for (final AbstractHazard pool : world.cells) {
				// Lines across x from 0.9 to 89.1, at the y values given by the hazard's getRight
				// and getLeft.
				shapeRenderer.line(0.9f, pool.getRight(), 89.1f, pool.getRight());
				shapeRenderer.line(0.9f, pool.getLeft(), 89.1f, pool.getLeft());
				
				pool.drawDebug(shapeRenderer);
			}
			
			shapeRenderer.end();
			
			Gdx.gl.glDisable(GL20.GL_BLEND);
		}
	}
	
	@Override
	public void onEvent(final int event, final LevelData data) {
		switch (event) {
			case 9: {
				// Cleared before the transition starts, here and in event 10.
				data.notifying = false;
				
				if (game.settings.isAutoRestartEnabled()) {
					if (slowMotionCallback == null) {
						slowMotionCallback = new DelayedResume(game.adRewardController);
					}
					// Only with auto-restart on; otherwise the current listener is kept and the
					// transition starts without the delayed ad call.
					settings.transitionListener = slowMotionCallback;
				}
				
				// Runs whether or not auto-restart installed the delayed listener.
				settings.startTransition(12, 1);
				
				break;
			}
			case 10: {
				data.notifying = false;
				
				settings.startTransition(13, 1);
				
				break;
			}
		}
	}
	
	/** Same as {@link #getHud}. */
	public PauseHud getController() {
		return getHud();
	}

	public PauseHud getHud() {
		// Returns the HUD passed as this screen's type parameter.
		return super.getView();
	}
}
