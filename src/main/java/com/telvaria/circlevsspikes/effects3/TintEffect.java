/*
 * Places a particle effect on the hero, moving and advancing it every frame. It is built with
 * enabled false, so CircleNode draws it in the back pass. It supplies no preview actor, so
 * buildGroup leaves it out of menu buttons.
 */
package com.telvaria.circlevsspikes.effects3;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;

/**
 * Particle effect layer that follows the hero.
 */
final class TintEffect extends HeroSkin {

	private final ParticleEffect sprite;

	private final boolean flag;

	TintEffect(ParticleEffect sprite) {
		super(false);
		this.sprite = sprite;
		this.flag = false;
	}

	@Override
	public final boolean isUnlocked() {
		// Counts as unlocked whenever a particle effect was supplied, since load creates nothing.
		return sprite != null;
	}

	@Override
	public final void drawOverlay(ColorSwatch s) {
		// The tint writes below apply only while flag is true, and the constructor sets it to
		// false.
		if (flag) {
			s.setColor(s.colorF);
			float[] colors;
			for (com.badlogic.gdx.graphics.g2d.ParticleEmitter i : sprite.getEmitters()) {
				colors = i.getTint().getColors();
				colors[0] = s.blue;
				colors[1] = s.green;
				colors[2] = s.red;
			}
		}
	}

	@Override
	public final void attachTo(Hero h) {
		sprite.setPosition(h.posX, h.posY);
		// reset(false) restarts the emitters at the hero's position.
		sprite.reset(false);
	}

	@Override
	public final void updatePosition(float r, float x, float y, float s) {
		sprite.setPosition(x, y);
		// r is the frame time used to advance the particles.
		sprite.update(r);
	}

	@Override
	public final void draw(SpriteBatch batch) {
		sprite.draw(batch);
	}

	@Override
	public final void load(Assets manager) {
	}

	@Override
	public final Actor createActor(Skin s, boolean draw) {
		return null;
	}

	@Override
	final void update(float delta) {
	}

	@Override
	public final void reset() {
	}

}
