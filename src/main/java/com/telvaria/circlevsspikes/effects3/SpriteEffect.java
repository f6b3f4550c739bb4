/*
 * Draws one sized sprite layer of a hero skin and drives the effects stacked on it. load creates
 * the sprite and hands it to each effect before calling setup, so effects must be added before
 * load. attachTo centres the sprite on the hero and begins the effects, and updatePosition
 * recentres it and passes the frame time and angle to each effect. createActor builds a matching
 * preview image and lets every effect attach its scene2d animation.
 */
package com.telvaria.circlevsspikes.effects3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;

final class SpriteEffect extends HeroSkin {

	private Sprite image;

	private final String upName, glowName;
	private final Array<Effect> steps;

	private final float size;

	SpriteEffect(String upName, String glowName) {
		// Defaults to enabled, which places it in the front pass, and to a size of 10.962001
		// units.
		this(true, upName, glowName, 10.962001f);
	}

	SpriteEffect(String upName, String glowName, float w) {
		this(true, upName, glowName, w);
	}

	SpriteEffect(boolean enabled, String upName, String glowName, float w) {
		super(enabled);
		this.upName = upName;
		this.glowName = glowName;
		this.size = w;
		steps = new Array<Effect>(2);
	}

	final void addEffect(Effect step) {
		steps.add(step);
	}

	@Override
	final boolean isUnlocked() {
		// True only once load has created the sprite.
		return image != null;
	}

	@Override
	final void load(Assets assets) {
		image = assets.createImage(upName);
		image.setSize(size, size);
		image.setOriginCenter();
		for (Effect step : steps) {
			step.target = image;
			step.setup();
		}
	}

	@Override
	final void drawOverlay(ColorSwatch s) {
		// The suffix of glowName selects the swatch slot; a name ending in none of h1, h2 or h3
		// keeps the sprite's current colour.
		if (glowName.endsWith("h1")) {
			applySlot(s, s.colorE);
		} else if (glowName.endsWith("h2")) {
			applySlot(s, s.colorF);
		} else if (glowName.endsWith("h3")) {
			applySlot(s, s.colorJ);
		}
	}

	private void applySlot(ColorSwatch s, int value) {
		s.setPackedColor(value).applyToSprite(image);
	}

	@Override
	final void update(float delta) {
		// The argument is applied as the sprite's alpha.
		image.setAlpha(delta);
	}

	@Override
	final void attachTo(Hero h) {
		image.setCenter(h.posX, h.posY);
		for (Effect act : steps) {
			act.begin(h);
		}
	}

	@Override
	final void updatePosition(float r, float x, float y, float s) {
		image.setCenter(x, y);
		for (Effect act : steps) {
			// Each effect receives the frame time r and the angle s.
			act.apply(r, s);
		}
	}

	@Override
	final void reset() {
		for (Effect act : steps) {
			act.reset();
		}
	}

	@Override
	final void draw(SpriteBatch batch) {
		image.draw(batch);
	}

	@Override
	final Actor createActor(Skin skin, boolean active) {

		// Active previews show glowName in its own colours. Inactive ones show upName tinted by
		// its suffix: light grey for h1, grey for h2, dark grey for h3 and 0.9 grey for any other
		// name.
		Image shadow = CircleNode.CircleButton.createImage(skin,
				active ? glowName : upName, size);

		if (!active) {
			if (upName.endsWith("h1")) {
				shadow.setColor(Color.LIGHT_GRAY);
			} else if (upName.endsWith("h2")) {
				shadow.setColor(Color.GRAY);
			} else if (upName.endsWith("h3")) {
				shadow.setColor(Color.DARK_GRAY);
			} else
				shadow.setColor(0.9f, 0.9f, 0.9f, 1f);
		}
		// Effects attach after the base tint is set, so a colour effect such as ColorCycleEffect
		// replaces that tint with its own starting colour.
		for (Effect act : steps)
			act.attach(shadow, active);
		return shadow;
	}

}
