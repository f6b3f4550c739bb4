package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.glutils.r;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.level.LevelData;

public final class TipSmall extends AbstractHazard {

  private float offsetX;
  private float offsetY;
  private float rotation;
  private boolean flipped;
  private l image;

  @Override public final void init(LevelData parent) {
    super.init(parent);
    image = parent.background.createImage("w/e/tip1");
    float height = (float) image.J / image.I * 47.43F;
    image.a(47.43F, height);
    image.a();
  }

  @Override public final void updateShape() {
    // Offset, flip and rotation are applied before left and right are read, so the bounds see all
    // three.
    image.c(offsetX, offsetY);
    image.a(flipped, false);
    image.i(rotation);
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
    // Key "a" holds Y and "b" holds X, which is the reverse of the field order.
    offsetY = json.readValue("a", float.class, value);
    offsetX = json.readValue("b", float.class, value);
    rotation = json.readValue("c", float.class, value);
    // Only 1 sets flipped; any other int leaves it false.
    flipped = json.readValue("d", int.class, value) == 1;
  }

  @Override public final void drawShapes(r shapes) {}

  @Override public final void advanceTime(float timeFactor) {}

  @Override public final void updateState(float dt) {}

  @Override protected final void moveBody(float speed) {}

  /**
   * Always false: this tip never collides with the player.
   */
  @Override protected final boolean overlapsPlayer() {
    return false;
  }
}
