/*
 * Draws the background over the actor's full bounds, then the foreground inside the background's
 * borders with its width scaled by fillRatio. Both use the actor's colour times parent alpha.
 */
package com.telvaria.circlevsspikes.ui.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

// Progress bar: the foreground fills the background's inner area by fillRatio.
public class ScaledBarActor extends Actor {

   private Drawable background;
   private Drawable foreground;
   /**
    * Not clamped here; subclasses set it, and values outside 0 to 1 draw an empty or overlong bar.
    */
   protected float fillRatio;

   public ScaledBarActor(Drawable background, Drawable foreground) {
      this.background = background;
      this.foreground = foreground;
   }

   @Override
   public void draw(Batch batch, float parentAlpha) {
      float x = this.getX();
      float y = this.getY();
      float width = this.getWidth();
      float height = this.getHeight();
      Color color = this.getColor();
      batch.setColor(color.r, color.g, color.b,
            color.a * parentAlpha);
      this.background.draw(batch, x, y, width, height);
      float sideInset = this.background.getLeftWidth();
      float topInset = this.background.getBottomHeight();
      // The left border insets both sides: e.g. width 100, left border 5, fillRatio 0.5 gives (100
      // - 10) * 0.5 = 45. The bottom border is likewise used top and bottom.
      float barWidth = (width - 2.0F * sideInset) * this.fillRatio;
      this.foreground.draw(batch, x + sideInset,
            y + topInset, barWidth, height - topInset * 2.0F);
   }
}
