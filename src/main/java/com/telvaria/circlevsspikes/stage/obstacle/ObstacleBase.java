package com.telvaria.circlevsspikes.stage.obstacle;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.ui.ColorSwatch;

/**
 * The shown subclasses shift left and right by the same delta in scroll() and set both in reset(),
 * so the gap between them stays fixed between resets.
 */
public abstract class ObstacleBase {
    protected LevelData parent;

    /**
     * Lower and upper bounds of the section along the scrolling axis.
     */

    protected float left, right;

    public final float getLeft() {
        return left;
    }

    public final float getRight() {
        return right;
    }

    /**
     * Draw the section.
     * @param base - sprite batch to draw with.
     * @param isBackground - when set, moving decorations may be skipped.
     */

    public abstract void render(SpriteBatch base, boolean isBackground);

    /**
     * Draw the collision shapes.
     * @param shapeRenderer - renderer to draw the shapes with.
     */

    public abstract void drawShapes(ShapeRenderer shapeRenderer);

    /** Same as {@link #drawShapes}. */
    public void drawDebug(ShapeRenderer shapeRenderer) { drawShapes(shapeRenderer); }

    /**
     * Apply the colors of the given swatch.
     */

    public abstract void attach(ColorSwatch gameState);

    /**
     * Receives per-frame updates.
     */

    public interface Updatable {
        /**
         * delta is the frame time, as used by the shown sections' update methods.
         */
        void update (float delta);
    }
}
