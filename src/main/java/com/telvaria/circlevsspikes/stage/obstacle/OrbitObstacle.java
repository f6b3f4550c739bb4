/*
 * A round hazard fixed at x 45 that travels along the y axis. Its sprite's alpha pulses, and laser
 * beams are tested against it with a ray–circle hit. scroll keeps the centre, the bounds and the
 * sprite in step. reset puts everything back at y 45 and restarts the pulse.
 */
package com.telvaria.circlevsspikes.stage.obstacle;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.hazards.LaserBeam;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.actions.InterpolatedAction;
import com.telvaria.circlevsspikes.geometry.Collision;

public final class OrbitObstacle extends ObstacleBase implements LaserBeam.BeamCollider {
    public float x = 45F, y;
    public float speed;
    public float margin = 37.8F; // hit circle radius
    /**
     * Equals margin squared (37.8 × 37.8 = 1428.84) and is what the beam test receives; it is set
     * only here, so it does not follow later changes to margin.
     */
    private float threshold = 1428.84F; // squared hit circle radius

    private Sprite sprite;

    public InterpolatedAction animation;

    public OrbitObstacle(Assets resources) {
        sprite = resources.createImage("w/orbit");
        sprite.setSize(80.42895F, 80.42895F);
        sprite.setCenterX(45F);

        // Loops at one second per pass, and advances only through update.
        animation = new ScaleBounce(sprite);
        animation.setDuration(1F);
        animation.setInterpolation(com.badlogic.gdx.math.Interpolation.linear);
        animation.looping = true;
        animation.start();
    }

    /** Same as {@link #attach}. */
    public final void applyColors(ColorSwatch swatch) {
        attach(swatch);
    }

    @Override
    public final void attach(ColorSwatch swatch) {
        swatch.setPackedColor(swatch.orbitColor).applyToSprite(sprite);
    }

    /**
     * All three move by the same amount, so drawing, debug shapes and beam hits stay aligned.
     */
    public final void scroll(final float delta) {
        y += delta;
        right += delta;
        left += delta;
        sprite.translateY(delta);
    }

    @Override
    public final void render(SpriteBatch base, boolean background) {
        sprite.draw(base);
    }

    @Override
    public final void drawShapes(ShapeRenderer renderer) {
        renderer.circle(x, y, margin);
    }

    // advances the sprite's pulse animation
    public final void update(float delta) {
        animation.update(delta);
    }

    @Override
    public final float distanceTo(LaserBeam beam) {
        return Collision.rayCircleHit(
                beam.posX, beam.posY,
                beam.dirX, beam.dirY, x, y, threshold, true);
    }

    public final void setParent(LevelData parent) {
        this.parent = parent;
    }

    public final void reset() {
        y = 45F;
        speed = 40F;

        animation.start();

        // With margin 37.8 the bounds become 7.2 to 82.8, centred on y 45.
        right = margin + 45F;
        left = 45F - margin;
        sprite.setCenterY(45F);
    }

    private static final class ScaleBounce extends InterpolatedAction {
        Sprite sprite;
        float scale, speed;

        ScaleBounce(Sprite pinTarget) {
            sprite = pinTarget;
            speed = -0.65F;
        }

        @Override
        protected final void apply(float previous, float progress) {
            // Alpha changes by speed times the progress step, so a pass where progress runs 0 to 1
            // with speed -0.65 fades 1 down to 0.35; the flipped speed then brings it back.
            scale += (progress - previous) * speed;
            sprite.setAlpha(scale);
        }

        @Override
        protected final void onComplete() {
            speed = 0F - speed;
        }

        @Override
        public final void start() {
            // Forcing the sign negative makes every restart fade down first from full alpha.
            if (speed > 0F) speed = 0F - speed;

            scale = 1F;
            sprite.setAlpha(scale);
            super.start();
        }
    }

}
