/*
 * A static tip sprite. read sets its y and flip flag, init sizes it 63 wide at a fixed center x of
 * 45, and updateShape places it and records its vertical extent in left and right. It never moves
 * and never reports overlap with the player.
 */
package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.level.LevelData;

public final class TipLarge extends AbstractHazard {

  private float offsetY;
  private boolean flipped;
  private Sprite image;

  @Override public final void init(LevelData parent) {
    super.init(parent);
    image = parent.background.createImage("w/e/tip");
    // The height keeps the region's aspect ratio: a region 100 wide and 40 tall gives 63 by 25.2.
    float height = (float) image.getRegionHeight() / image.getRegionWidth() * 63.0F;
    image.setSize(63.0F, height);
    image.setOriginCenter();
    image.setCenterX(45.0F);
  }

  @Override public final void updateShape() {
    // The flip argument is the inverse of the stored flag, so a value of 1 under key b passes
    // false.
    image.flip(!flipped, false);
    image.setCenterY(offsetY);
    left = image.getY();
    right = left + image.getHeight();
  }

  @Override public final void attach(ColorSwatch swatch) {
    swatch.setPackedColor(swatch.hazardColor).applyToSprite(image);
  }

  @Override public final void render(SpriteBatch batch, boolean active) {
    image.draw(batch);
  }

  @Override public final void read(com.badlogic.gdx.utils.Json json, com.badlogic.gdx.utils.JsonValue value) {
    offsetY = json.readValue("a", float.class, value);
    flipped = json.readValue("b", int.class, value) == 1;
  }

  @Override public final void drawShapes(ShapeRenderer shapes) {}

  @Override public final void advanceTime(float timeFactor) {}

  @Override public final void step(float dt) {}

  @Override protected final void moveBody(float speed) {}

  @Override protected final boolean overlapsPlayer() {
    return false;
  }
}
