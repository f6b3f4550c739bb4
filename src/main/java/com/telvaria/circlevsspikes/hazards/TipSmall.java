/*
 * A smaller, freely placed tip sprite. read takes its y, x, rotation and a flip flag, and init
 * sizes the sprite 47.43 wide. updateShape centers, flips and rotates it, then stores its vertical
 * extent in left and right. It never moves and never overlaps the player.
 */
package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.level.LevelData;

public final class TipSmall extends AbstractHazard {

  private float offsetX;
  private float offsetY;
  private float rotation;
  private boolean flipped;
  private Sprite image;

  @Override public final void init(LevelData parent) {
    super.init(parent);
    image = parent.background.createImage("w/e/tip1");
    // The aspect ratio is kept: a region 100 wide and 40 tall gives 47.43 by 18.972.
    float height = (float) image.getRegionHeight() / image.getRegionWidth() * 47.43F;
    image.setSize(47.43F, height);
    image.setOriginCenter();
  }

  @Override public final void updateShape() {
    image.setCenter(offsetX, offsetY);
    image.flip(flipped, false);
    image.setRotation(rotation);
    // getY and getHeight ignore rotation, so left and right span the unrotated box.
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
    offsetX = json.readValue("b", float.class, value);
    rotation = json.readValue("c", float.class, value);
    // Only an integer 1 under d sets the flip; any other value leaves it off.
    flipped = json.readValue("d", int.class, value) == 1;
  }

  @Override public final void drawShapes(ShapeRenderer shapes) {}

  @Override public final void advanceTime(float timeFactor) {}

  @Override public final void step(float dt) {}

  @Override protected final void moveBody(float speed) {}

  @Override protected final boolean overlapsPlayer() {
    return false;
  }
}
