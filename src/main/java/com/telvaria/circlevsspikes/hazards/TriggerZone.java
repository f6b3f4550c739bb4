/*
 * One-shot trigger that fires parent event 15 once the right edge of bounds plus 45 passes
 * triggerX. It draws nothing and stays silent until reset.
 */
package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.JsonValue;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.level.LevelData;

public final class TriggerZone extends AbstractHazard {
	private float triggerX;
	private boolean triggered;
	
	@Override
	public void init(LevelData level) {
		super.init(level);
		triggered = false;
	}
	
	@Override
	public void updateShape() {
		// A fixed span of 22.05 on each side of triggerX.
		left = triggerX - 22.05f;
		right = triggerX + 22.05f;
	}
	
	@Override
	protected void moveBody(float delta) { }
	
	@Override
	public void reset() {
		triggered = false;
	}
	
	@Override
	public void step(float delta) {
		// After firing, no further checks are made until reset.
		if (triggered) return;
		checkPlayerHit();
	}
	
	@Override
	public void checkPlayerHit() {
		// A paused player never triggers it.
		if (player.paused) return;
		if (overlapsPlayer()) {
			triggered = true;
			parent.fireEvent(15);
		}
	}
	
	@Override
	protected boolean overlapsPlayer() {
		// Compares bounds, not the player's position: triggerX 100 fires once bounds.getRight()
		// exceeds 55.
		return bounds.getRight() + 45.0f > triggerX;
	}
	
	@Override
	public void render(SpriteBatch batch, boolean layerB) { }
	
	@Override
	public void drawShapes(ShapeRenderer shapes) { }
	
	@Override
	public void attach(ColorSwatch swatch) { }
	
	@Override
	public void advanceTime(float delta) { }
	
	@Override
	public void read(com.badlogic.gdx.utils.Json json, JsonValue atrigger) {
		triggerX = json.readValue("a", float.class, atrigger);
	}
}
