package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.glutils.r;
import com.badlogic.gdx.utils.o;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.level.LevelData;

/**
 * Fires event 15 once, when the test in overlapsPlayer() first passes while the player is alive.
 * reset() re-arms it.
 */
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
		// Fixed bounds 44.1 wide, centered on triggerX.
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
	public void update3(float delta) {
		// Once triggered, nothing is checked until reset().
		if (triggered) return;
		checkPlayerHit();
	}
	
	@Override
	public void checkPlayerHit() {
		if (player.dead) return;
		if (overlapsPlayer()) {
			triggered = true;
			parent.fireEvent(15);
		}
	}
	
	@Override
	protected boolean overlapsPlayer() {
		// Ignores the player's position. With triggerX 100 this is true once bounds.c() exceeds
		// 55.
		return bounds.c() + 45.0f > triggerX;
	}
	
	@Override
	public void render(m batch, boolean layerB) { }
	
	@Override
	public void drawShapes(r shapes) { }
	
	@Override
	public void attach(ColorSwatch swatch) { }
	
	@Override
	public void advanceTime(float delta) { }
	
	@Override
	public void read(com.badlogic.gdx.utils.m json, o atrigger) {
		triggerX = json.readValue("a", float.class, atrigger);
	}
}
