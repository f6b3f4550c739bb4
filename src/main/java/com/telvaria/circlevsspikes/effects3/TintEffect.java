package com.telvaria.circlevsspikes.effects3;

import com.badlogic.gdx.graphics.g2d.g;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;

/**
 * Particle effect layer that follows the hero.
 */
final class TintEffect extends HeroSkin {

	private final g sprite;

	private final boolean flag;

	TintEffect(g sprite) {
		// Passing false makes this a disabled layer, so CircleNode draws it in the back pass.
		super(false);
		this.sprite = sprite;
		this.flag = false;
	}

	@Override
	public final boolean isUnlocked() {
		return sprite != null;
	}

	@Override
	public final void drawOverlay(ColorSwatch s) {
		if (flag) {
			s.setColor2(s.colorH2);
			float[] colors;
			for (com.badlogic.gdx.graphics.g2d.i i : sprite.a) {
				colors = i.b.a;
				colors[0] = s.blue;
				colors[1] = s.green;
				colors[2] = s.red;
			}
		}
	}

	@Override
	public final void attachTo(Hero h) {
		sprite.a(h.posX, h.posY);
		sprite.a(false);
	}

	@Override
	public final void updatePosition(float r, float x, float y, float s) {
		sprite.a(x, y);
		sprite.a(r);
	}

	@Override
	public final void draw(m batch) {
		sprite.a(batch);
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
