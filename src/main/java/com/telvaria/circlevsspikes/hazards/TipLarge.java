package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.glutils.r;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.level.LevelData;

/**
 * Static decoration: updateState, advanceTime and moveBody do nothing, and overlapsPlayer always
 * returns false, so it never collides.
 */
public final class TipLarge extends AbstractHazard {

  private float offsetY;
  private boolean flipped;
  private l image;

  @Override public final void init(LevelData parent) {
    super.init(parent);
    image = parent.background.createImage("w/e/tip");
    float height = (float) image.J / image.I * 63.0F;
    image.a(63.0F, height);
    image.a();
    image.c(45.0F);
  }

  @Override public final void updateShape() {
    // Passes the inverse of flipped, so a stored 0 still mirrors the image; TipSmall passes
    // flipped unchanged.
    image.a(!flipped, false);
    image.d(offsetY);
    // Bounds are read back only after the flip and offset are applied.
    left = image.d();
    right = left + image.f();
  }

  @Override public final void attach(ColorSwatch swatch) {
    swatch.setPackedColor(swatch.hazardColor).applyToSprite(image);
  }

  @Override public final void render(m batch, boolean active) {
    image.a(batch);
  }

  @Override public final void read(com.badlogic.gdx.utils.m json, com.badlogic.gdx.utils.o value) {
    offsetY = json.readValue("a", float.class, value);
    // Only the value 1 sets flipped; 0, 2 or any other number leaves it false.
    flipped = json.readValue("b", int.class, value) == 1;
  }

  @Override public final void drawShapes(r shapes) {}

  @Override public final void advanceTime(float timeFactor) {}

  @Override public final void updateState(float dt) {}

  @Override protected final void moveBody(float speed) {}

  @Override protected final boolean overlapsPlayer() {
    return false;
  }
}
