/*
 * Declares the contract for one layer of a hero skin. Hero calls load when isUnlocked is false,
 * update with a 0 to 1 progress during glow pulses, updatePosition each frame with the hero's
 * place and angle, and reset on each reversal.
 */
package com.telvaria.circlevsspikes.effects3;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;

abstract class HeroSkin {

  boolean enabled;

  HeroSkin(boolean enabled) {
    this.enabled = enabled;
  }
  abstract Actor createActor(Skin skin, boolean match);

  abstract void update(float dt);

  abstract void updatePosition(float dt, float x, float y, float angle);

  abstract void draw(SpriteBatch batch);

  abstract void load(Assets assets);

  abstract void drawOverlay(ColorSwatch bundle);

  abstract void attachTo(Hero hero);

  abstract boolean isUnlocked();

  abstract void reset();
}
