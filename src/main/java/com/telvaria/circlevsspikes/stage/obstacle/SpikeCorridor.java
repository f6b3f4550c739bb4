/*
 * Builds one 90 × 160 corridor section: an opaque gradient background, two side walls used as
 * collision rects, a finish line, and squares, circles and trace strips. The decorations drift
 * downward at their own parallax rates and respawn above once they drop below the section. scroll
 * shifts the bounds, background, walls and the camera, while updateSpikes and updateTraces move
 * the decorations each frame. attach must supply a swatch before reset re-places everything and
 * re-randomizes the tints.
 */
package com.telvaria.circlevsspikes.stage.obstacle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.actions.InterpolatedAction;
import com.telvaria.circlevsspikes.effects.VertexColorSprite;

/**
 * Corridor section with side walls, scrolling decorations and a finish line.
 */
public final class SpikeCorridor extends ObstacleBase {
    // parallax factors of the squares, circles and traces
    public static final float[] squareFactors = new float[12],
            circleFactors  = new float[12],
            wallFactors    = new float[10];
    static {
        int i;

        // Each factor is used as speed × delta × (factor − 1), so every offset is negative. At
        // speed 40 and delta 0.016, a square with 0.95 moves 0.64 × −0.05 = −0.032, while a trace
        // with −0.8 moves 0.64 × −1.8 = −1.152, the fastest of all.
        for (i = 0; i < squareFactors.length; i++) squareFactors[i] = 0.95F - 0.016666666F * i;
        for (i = 0; i < circleFactors.length; i++) circleFactors[i] = 0.05F + 0.0625F * i;
        for (i = 0; i < wallFactors.length; i++)   wallFactors[i]   = -0.8F + 0.060000002F * i;
    }

    public float speed;

    public Sprite leftWall,
    rightWall;

    public Sprite leftTrace, rightTrace; // scrolling traces on the sides

    public Sprite squares[];
    public Sprite circles[];
    public Sprite traces[];   // moving faster than the rest

    public SquarePulser squareAnims[];

    /**
     * Not created in the constructor; it must be assigned before scroll or reset use it.
     */
    public OrthographicCamera scroller; // camera moved along with the section
    private Sprite finishLine;


    private VertexColorSprite background;
    /**
     * Set by attach and read by initColors, so attach has to run before reset.
     */
    private ColorSwatch gameState; // colors are taken from this

    public SpikeCorridor(Assets atlas) {
        int i;

        background = new VertexColorSprite(atlas.atlas);
        background.setSize(90F, 160F);
        background.setX(0F);


        leftWall = atlas.createImage("w/cmn/square");
        leftWall.setSize(4.5F, 160F); // full height
        leftWall.setX(-3.6F);


        leftTrace = atlas.createImage("w/wallTrace");
        leftTrace.setSize(4.5F, 160F);
        leftTrace.setX(-3.6F);
        leftTrace.setAlpha(0.7F);

        rightWall = atlas.createImage("w/cmn/square");
        rightWall.setSize(4.5F, 160F);
        rightWall.setX(89.1F);


        rightTrace = atlas.createImage("w/wallTrace");
        rightTrace.setSize(4.5F, 160F);
        rightTrace.setX(89.1F);
        rightTrace.setAlpha(0.7F);

        squares = new Sprite[12];
        squareAnims = new SquarePulser[12];
        for (i = 0; i < squares.length; i++) {
            Sprite poly = atlas.createImage("w/cmn/square");

            // Sizes grow from 0.81 for the first square to about 1.55 for the twelfth. The centred
            // origin keeps the 45 degree rotation on the sprite's own spot.
            final float scale = 0.80999994F + 0.067499995F * i;
            poly.setSize(scale, scale);
            poly.setOriginCenter();
            poly.setRotation(45F);

            squares[i] = poly;
            squareAnims[i] = new SquarePulser(poly);
        }

        circles = new Sprite[12];
        for (i = 0; i < circles.length; i++) {
            Sprite poly = atlas.createImage("w/cmn/circle");

            // Diameters run from 9 up to 36 across the twelve circles.
            final float scale = 9.0F + 2.4545455F * i;
            poly.setSize(scale, scale);
            circles[i] = poly;
        }

        final float traceSize = 2.16F;
        traces = new Sprite[10];
        for (i = 0; i < traces.length; i++) {
            Sprite poly = atlas.createImage("w/wallTrace");

            // Widths run from 2.16 to 6.3, each trace twenty times as tall as it is wide.
            final float scale = traceSize + i * 0.46000004F;
            poly.setSize(scale, scale * 20F);

            traces[i] = poly;
        }

        finishLine = atlas.createImage("w/finish");
        finishLine.setSize(90F, 6.66F);
        finishLine.setX(0F);
        finishLine.setColor(com.badlogic.gdx.graphics.Colors.get("T_WHITE_78"));
    }

    /** Same as {@link #attach}. */
    public final void applyColors(ColorSwatch swatch) {
        attach(swatch);
    }

    @Override
    public final void attach(ColorSwatch swatch) {
        gameState = swatch;

        background.setPackedColors(swatch.gradientStart, swatch.gradientEnd);
        swatch.setPackedColor(swatch.wallColor).applyToSprite(leftWall).applyToSprite(rightWall);

        initColors();
    }

    private void initColors() {
        // Circles are scaled from their current colour rather than the swatch, so each call shifts
        // them again. The clamps hold RGB within 0.7 to 1 and alpha within 0.035 to 0.07.
        for (Sprite poly: circles) {
            Color tmp = poly.getColor();
            poly.setColor(
                    MathUtils.clamp(tmp.r * MathUtils.random(0.5F, 2F), 0.7F, 1F),
                    MathUtils.clamp(tmp.g * MathUtils.random(0.5F, 2F), 0.7F, 1F),
                    MathUtils.clamp(tmp.b * MathUtils.random(0.5F, 2F), 0.7F, 1F),
                    MathUtils.clamp(tmp.a * MathUtils.random(0.5F, 2F), 0.035F, 0.07F));
        }

        // The square colour is applied to each square before that square's channels are jittered;
        // alpha is picked fresh between 0.15 and 0.56 instead of being scaled.
        gameState.setPackedColor(gameState.squareColor);
        for (Sprite poly: squares) {
            gameState.applyToSprite(poly);

            Color tmp = poly.getColor();
            poly.setColor(
                    MathUtils.clamp(tmp.r * MathUtils.random(0.75F, 1.5F), 0.7F, 1F),
                    MathUtils.clamp(tmp.g * MathUtils.random(0.75F, 1.5F), 0.7F, 1F),
                    MathUtils.clamp(tmp.b * MathUtils.random(0.75F, 1.5F), 0.7F, 1F),
                    MathUtils.random(0.15F, 0.56F));
        }
    }

    public final void scroll(float delta) {
        left += delta;
        right += delta;

        background.translateY(delta);
        leftWall.translateY(delta);
        rightWall.translateY(delta);

        scroller.position.y += delta; // move the camera with the section
        scroller.update();
    }

    public final void updateTraces(final float delta) {
        // Both side traces fall at twice delta and always share one y, so checking leftTrace alone
        // decides for both.
        leftTrace.translateY(delta * -2F);
        rightTrace.translateY(delta * -2F);

        if (leftTrace.getY() + leftTrace.getHeight() < left) {
            leftTrace.setY(right);
            rightTrace.setY(right);
        }
    }

    public final void recycleSquare(Sprite poly, final float deltaA) {
        poly.translateY(deltaA);

        // A square whose top drops below the lower bound comes back at a random x, 10.24 beyond
        // the upper bound.
        if (poly.getY() + poly.getHeight() < left) {
            poly.setPosition(MathUtils.random(0F, 90F), right + 10.240001F);
        }
    }

    public final void recycleCircle(Sprite poly, final float deltaA) {
        poly.translateY(deltaA);

        if (poly.getY() + poly.getHeight() < left) {
            poly.setPosition(MathUtils.random(0F, 90F), right);
        }
    }

    public final void updateTrace(Sprite poly, final float deltaA, final float fade) {
        poly.translateY(deltaA);

        if (poly.getY() + poly.getHeight() < left) {
            poly.setPosition(MathUtils.random(0F, 90F), right);
        }

        // Alpha grows with height above left + 64. At or below it alpha is 0, at left + 128 it is
        // 0.064 × fade, and a trace just respawned at right (left + 160) gets 0.096 × fade.
        poly.setAlpha(Math.max(0F, fade * 0.064F * ((poly.getY() - (left + 64F)) / 64F)));
    }

    @Override
    public final void render(SpriteBatch batch, boolean staticRender) {
        renderBackground(batch);

        // The background pass skips the moving decorations; the finish line is drawn either way.
        if (!staticRender) {
            for (Sprite poly: traces) poly.draw(batch);
            for (Sprite poly: squares) poly.draw(batch);
            for (Sprite poly: circles) poly.draw(batch);
        }

        finishLine.draw(batch);
    }

    private void renderBackground(SpriteBatch batch) {
        // The gradient is drawn with blending off, and blending is on again for everything drawn
        // after it.
        if (batch.isBlendingEnabled()) {
            batch.disableBlending();
        }
        background.draw(batch);
        if (!batch.isBlendingEnabled()) {
            batch.enableBlending();
        }
    }

    @Override
    public final void drawShapes(ShapeRenderer renderer) {
        // Both collision walls are 0.9 wide at the side edges and cover the full 160-unit height
        // from the lower bound.
        renderer.rect(0F, left, 0.9F, 160F);
        renderer.rect(89.1F, left, 0.9F, 160F);
    }

    /**
     * Moves the decorations at their own parallax rates and advances the square animations.
     * @param delta - frame time.
     */

    public final void updateSpikes(final float delta) {
        // speed is per second, so this is the section's travel in this frame, scaled per
        // decoration by its factor.
        final float scale = this.speed * delta;

        int i;
        for (i = 0; i < squares.length; i++) {
            recycleSquare(squares[i], scale * (squareFactors[i] - 1F));
            squareAnims[i].update(delta);
        }
        for (i = 0; i < circles.length; i++) {
            recycleCircle(circles[i], scale * (circleFactors[i] - 1F));
        }
        for (i = 0; i < traces.length; i++) {
            updateTrace(traces[i], scale * (wallFactors[i] - 1F), 1F);
        }
    }

    /**
     * Unlike render, squares are drawn even in static mode, and the finish line is left out.
     */
    public final void renderForeground(SpriteBatch batch, boolean staticRender) {
        renderBackground(batch);

        if (!staticRender) for (Sprite poly: traces) poly.draw(batch);
        for (Sprite poly: squares) poly.draw(batch);
        if (!staticRender) for (Sprite poly: circles) poly.draw(batch);
    }

    public final void setParent(LevelData parent) {
        this.parent = parent;

        if (parent != null) {
            // A null parent leaves the finish line where it was.
            finishLine.setY(parent.finishLineY);
        }
    }

    public final void reset() {
        left = 0;
        speed = 40F;
        right = 160F;

        // undo all the scrolling
        scroller.zoom = 1F;

        // Centres the camera on the section, which now spans 0 to 160.
        scroller.position.x = 45F;
        scroller.position.y = 80F;

        scroller.update();

        background.setY(0F);
        leftWall.setY(0F);
        leftTrace.setY(0F);
        rightWall.setY(0F);
        rightTrace.setY(0F);

        for (Sprite poly: squares) {
            poly.setCenter(
                    MathUtils.random(0F, 90F),
                    MathUtils.random(0F, right));
        }

        for (Sprite poly: circles) {
            poly.setCenter(
                    MathUtils.random(0F, 90F),
                    MathUtils.random(0F, right));
        }

        for (Sprite poly: traces) {
            final float x, y;
            x = MathUtils.random(0F, 90F);
            // Traces start above the section, between right and right + 160, so they drift in from
            // above.
            y = MathUtils.random(right, right + 160F);
            poly.setCenterX(x);
            poly.setY(y);

        }

        initColors();
    }

    /**
     * "Pulsing" animation for obstacle squares.
     */

    public static final class SquarePulser extends InterpolatedAction {

        Sprite sprite;
        /**
         * tick counts completed passes. After period of them (10 to 80), the pulse gets new
         * bounds, a new duration and a new curve.
         */
        private int tick, period;
        float minScale, maxScale;

        SquarePulser(Sprite sprite) {
            this.sprite = sprite;

            randomize();
            looping = true;
            // The pulse runs from construction, with no call to start.
            stopped = false;
        }

        private void randomize() {
            minScale = MathUtils.random(0.1F, 0.2F);
            maxScale = MathUtils.random(0.5F, 0.65F);

            setDuration(MathUtils.random(2.5F, 6F));

            // MathUtils.random(int, int) includes both ends, so any of the five curves can be
            // picked.
            switch (MathUtils.random(0, 4)) {
                case 0 : setInterpolation(Interpolation.bounceOut); break;
                case 1 : setInterpolation(Interpolation.swing); break;
                case 2 : setInterpolation(Interpolation.circle); break;
                case 3 : setInterpolation(Interpolation.smooth); break;
                case 4 : setInterpolation(Interpolation.sine); break;
            }

            period = MathUtils.random(10, 80);
        }

        @Override
        protected final void apply(float previous, float progress) {
            // minScale and maxScale are alpha levels: progress 0 gives minScale and 1 gives
            // maxScale.
            sprite.setAlpha(minScale + (maxScale - minScale) * progress);
        }

        @Override
        protected final void onComplete() {
            // Swapping the ends makes the next looped pass fade the other way, so the square
            // brightens and dims in turn.
            float tmp = minScale;
            minScale = maxScale;
            maxScale = tmp;

            tick++;
            if (tick < period) return;

            tick = 0;
            randomize();
        }
    }
}
