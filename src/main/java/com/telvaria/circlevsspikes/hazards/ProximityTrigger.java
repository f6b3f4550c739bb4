/*
 * Places a horizontal trigger band and, on each step, turns on the HUD glow once the board's y
 * passes the trigger coordinate while the player is not paused. The fired flag stops further
 * checks until reset clears it. The trigger draws no sprite and never moves.
 */
package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.ui.ColorSwatch;

/** A line that notifies the HUD once when the board passes it. */
public final class ProximityTrigger extends AbstractHazard {
	private float triggerX;
	private boolean fired;

	@Override
	public final void init (LevelData data) {
		super.init(data);
		// The band is 7.35 units tall, centred on triggerX, so read must run before init. For
		// triggerX 100 the band runs from 96.325 to 103.675.
		left = triggerX - 7.35f / 2;
		right = triggerX + 7.35f / 2;
		fired = false;
	}

	@Override
	public final void reset () {
		fired = false;
	}

	@Override
	public final void updateShape () {}

	@Override
	public final void render (SpriteBatch batch, boolean lit) {}

	@Override
	public final void attach (ColorSwatch cs) {}

	@Override
	public final void advanceTime (float delta) {}

	@Override
	public final void step (float delta) {
		// Once the glow has been turned on, no more checks run until reset.
		if (fired) return;
		checkPlayerHit();
	}

	@Override
	protected final boolean overlapsPlayer () {
		return parent.board.y > triggerX;
	}

	@Override
	protected final void moveBody (float delta) {}

	@Override
	public final void checkPlayerHit () {
		if (!player.paused && overlapsPlayer()) {
			parent.hud.setGlowActive(true);
			fired = true;
		}
	}

	@Override
	public final void drawShapes (ShapeRenderer sr) {
		sr.setColor(Color.YELLOW);
		sr.setColor(Color.GREEN);
	}

	@Override
	public final void read (Json json, JsonValue nodes) {
		triggerX = json.readValue("a", float.class, nodes);
	}
}
