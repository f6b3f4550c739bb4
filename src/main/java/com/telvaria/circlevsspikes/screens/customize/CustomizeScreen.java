package com.telvaria.circlevsspikes.screens.customize;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.screens.BaseScreen;
import com.telvaria.circlevsspikes.stage.obstacle.OrbitObstacle;
import com.telvaria.circlevsspikes.stage.obstacle.SpikeCorridor;
import com.telvaria.circlevsspikes.effects3.Hero;
import com.telvaria.circlevsspikes.store.PurchaseRewards;

/**
 * Customize screen scene rendering and logic. Shows the shop panel
 * together with the hero and the scene elements.
 */
public final class CustomizeScreen extends BaseScreen<ShopPanel> {
	// Model elements
	private SpikeCorridor backdrop;
	private OrbitObstacle modelPanel;
	private Hero carousel;

	// Listeners
	private TouchListener touchListener;

	/**
	 * Saved color index applied before opening customize screen.
	 */
	private int savedColor;

	/**
	 * Saved hero pattern applied before opening customize screen.
	 */
	private int savedPattern;

	/**
	 * Create shop panel and pick the shared scene elements.
	 *
	 * @param context reference to {@code GameContext}
	 */
	public CustomizeScreen(GameContext context) {
		super(context, "customize", true, 1);
		content = new ShopPanel(context);
		layout = context.layout;
		backdrop = context.spikeCorridor;
		modelPanel = context.orbitObstacle;
		carousel = context.hero;

		// Create listeners to handle input events
		touchListener = new TouchListener(carousel);
	}

	@Override
	public final void show() {
		game.audioManager.refresh();
		super.show();

		// Added on show and removed on hide, so the hero reverses only while this screen is
		// visible.
		game.inputMultiplexer
				.addProcessor(touchListener);

		// Also prefer fresh state
		game.resetInput();
		backdrop.reset();
		modelPanel.reset();
		carousel.reset();
		content.refresh();

		// Keep default values to save modified color and theme on exit
		savedColor = carousel.skin
				.order;
		savedPattern = game.selectedSwatch.index;
	}

	@Override
	public final void hide() {
		super.hide();

		game.inputMultiplexer
				.removeProcessor(touchListener);

		final PurchaseRewards rewards;
		int newIndex;

		// Persist changed selections
		rewards = game.purchaseRewards;

		// Writes only when a selection differs from the one saved in show(); an unchanged index is
		// not persisted.
		if ((newIndex = carousel.skin.order) != savedColor) {
			rewards.setColorTheme(newIndex);
		}

		if ((newIndex = game.selectedSwatch.index) != savedPattern) {
			rewards.setHeroSkin(newIndex);
		}
	}

	@Override
	protected final void updateScene(float delta) {
		backdrop.updateSpikes(delta);
		modelPanel.update(delta);

		// Keeps the angle under 360, e.g. 350 + 90 × 0.2 = 368 becomes 8. Java's % keeps the sign,
		// so a negative speed gives angles down to -360.
		carousel.angle = (carousel.angle + carousel.angularSpeed * delta) % 360f;
		// Position must be updated before the skin so the skin uses this frame's coordinates.
		carousel.updatePosition();
		carousel.skin
				.update(delta, carousel.posX, carousel.posY, carousel.angle);
	}

	@Override
	protected final void onEnter() {

		final SpriteBatch spriteBatch;
		Hero carousel;

		spriteBatch = this.spriteBatch;
		spriteBatch.begin();
		backdrop.renderForeground(spriteBatch, game.settings.vibrationEnabled);
		modelPanel.render(spriteBatch, false);

		carousel = this.carousel;
		// Draw order sets layering: link glow, center glow, skin, circle glow, then overlay on
		// top.
		carousel.linkGlow.draw(spriteBatch);
		carousel.centerGlow.draw(spriteBatch);
		carousel.skin
				.draw(spriteBatch);
		carousel.circleGlow.draw(spriteBatch);
		carousel.skin
				.drawOverlay(spriteBatch);
		spriteBatch.end();
	}

	/**
	 * Input listener which reverses the hero upon any touch started from user.
	 * The touch is not consumed.
	 */
	private static final class TouchListener extends InputAdapter {

		/**
		 * Reference to user's hero.
		 */
		Hero target;

		/**
		 * Create listener for the given hero.
		 *
		 * @param hero reference to hero
		 */
		TouchListener(Hero hero) {
			this.target = hero;
		}

		@Override
		public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
			target.reverse();
			// Returning false lets processors registered after this one still receive the same
			// touch.
			return false;
		}
	}
}
