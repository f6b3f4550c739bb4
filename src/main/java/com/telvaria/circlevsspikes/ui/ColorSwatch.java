package com.telvaria.circlevsspikes.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.effects.VertexColorSprite;
import com.telvaria.circlevsspikes.effects3.CircleNode;
import com.telvaria.circlevsspikes.state.StateEvent;
import com.telvaria.circlevsspikes.state.StateListener;

import java.util.Comparator;

/**
 * A color palette: its colors as packed ints and a button that previews it.
 */
public final class ColorSwatch implements StateEvent {

    /**
     * These components are set by setColor, each in the range 0 to 1.
     */
    public float red;
    public float green;
    public float blue;
    float alpha;
    public final int colorE;
    public final int colorF;
    public final int colorG;
    public final int colorH;
    public final int colorI;
    public final int colorJ;
    public final int colorK;
    public final int colorL;
    public final int colorM;
    public final int colorN;
    public final int colorO;
    public final int colorP;
    public final int colorQ;
    public final int colorR;
    public final int colorS;
    public final int colorT;
    public final int colorU;
    public final int colorV;
    public final int colorW;
    public final int colorX;
    public final int colorY;
    public final int colorZ;
    public final int extraColorA;
    public final int extraColorB;
    public final int extraColorC;
    public final int extraColorD;
    public final int extraColorE;
    public final int extraColorF;
    public final int extraColorG;
    public final int extraColorH;
    public final int extraColorI;
    public final int extraColorJ;
    public final int extraColorK;
    /**
     * Named slots of the world, one mapping of the 33 preset colours kept here: G/H the corridor
     * gradient (as in PaletteSwatch), the solid/paler-glow pairs P/Q, T/U, V/W and Z/eA for laser,
     * light sword, ring and spike, eK (alpha 0xC8) the walls, and the singles O, R, S, N.
     */
    public final int gradientStart, gradientEnd, wallColor, orbitColor, squareColor, rhombusColor,
            hazardColor, laserColor, laserGlowColor, lightSwordColor, lightSwordGlowColor, ringColor,
            ringGlowColor, spikeColor, spikeGlowColor;
    /**
     * The slots GameContext.setSwatch reads, taken from the singles left: E, F and J the highlight
     * (text and glow) colours, K and M the tints of the gray and dark UI drawables, I (the darkest
     * single) the background.
     */
    public final int highlight1, highlight2, highlight3, up1, up2, background;
    /**
     * The names GameContext reads for index and order.
     */
    public final int id, rank;
    /**
     * Packed color applied by {@link #applyToSprite}.
     */
    private float packedColor;
    /**
     * Sort key used by {@link ByIndexComparator}.
     */
    public final int index;
    public final int order;
    public final StateListener owner;

    /**
     * Side length of the palette buttons.
     */
    public static final float size = CircleNode.SIZE * 1.88f;

    public ColorSwatch(int index, int order, StateListener state,
                       int colorE, int colorF, int colorG, int colorH, int colorI, int colorJ, int colorK,
                       int colorL, int colorM, int colorN, int colorO, int colorP, int colorQ, int colorR,
                       int colorS, int colorT, int colorU, int colorV, int colorW, int colorX, int colorY,
                       int colorZ, int extraColorA, int extraColorB, int extraColorC, int extraColorD,
                       int extraColorE, int extraColorF, int extraColorG, int extraColorH, int extraColorI,
                       int extraColorJ, int extraColorK) {
        this.index = index;
        this.order = order;
        this.owner = state;
        // The owner is notified before the color fields are assigned, so a listener that reads
        // colors at this point sees 0 in every one of them.
        if (state != null) {
            state.onStateChanged(this);
        }
        this.colorE = colorE;
        this.colorF = colorF;
        this.colorG = colorG;
        this.colorH = colorH;
        this.colorI = colorI;
        this.colorJ = colorJ;
        this.colorK = colorK;
        this.colorL = colorL;
        this.colorM = colorM;
        this.colorN = colorN;
        this.colorO = colorO;
        this.colorP = colorP;
        this.colorQ = colorQ;
        this.colorR = colorR;
        this.colorS = colorS;
        this.colorT = colorT;
        this.colorU = colorU;
        this.colorV = colorV;
        this.colorW = colorW;
        this.colorX = colorX;
        this.colorY = colorY;
        this.colorZ = colorZ;
        this.extraColorA = extraColorA;
        this.extraColorB = extraColorB;
        this.extraColorC = extraColorC;
        this.extraColorD = extraColorD;
        this.extraColorE = extraColorE;
        this.extraColorF = extraColorF;
        this.extraColorG = extraColorG;
        this.extraColorH = extraColorH;
        this.extraColorI = extraColorI;
        this.extraColorJ = extraColorJ;
        this.extraColorK = extraColorK;
        this.gradientStart = colorG;
        this.gradientEnd = colorH;
        this.wallColor = extraColorK;
        this.orbitColor = colorO;
        this.squareColor = colorS;
        this.rhombusColor = colorR;
        this.hazardColor = colorN;
        this.laserColor = colorP;
        this.laserGlowColor = colorQ;
        this.lightSwordColor = colorT;
        this.lightSwordGlowColor = colorU;
        this.ringColor = colorV;
        this.ringGlowColor = colorW;
        this.spikeColor = colorZ;
        this.spikeGlowColor = extraColorA;
        this.highlight1 = colorE;
        this.highlight2 = colorF;
        this.highlight3 = colorJ;
        this.up1 = colorK;
        this.up2 = colorM;
        this.background = colorI;
        this.id = index;
        this.rank = order;
    }

    /**
     * Splits the packed color into its four components.
     */
    public final void setColor(int argb) {
        // The unsigned shift keeps the alpha byte from sign-extending. For example, 0x80FF4000
        // gives alpha 128/255 ≈ 0.502, red 1.0, green 64/255 ≈ 0.251 and blue 0.
        this.alpha = ((argb & 0xFF000000) >>> 24) / 255f;
        this.red = ((argb & 0xFF0000) >>> 16) / 255f;
        this.green = ((argb & 0xFF00) >>> 8) / 255f;
        this.blue = (argb & 0xFF) / 255f;
    }

    /**
     * Same as {@link #setColor}.
     */
    public final void applyHighlight(int argb) {
        setColor(argb);
    }

    /**
     * Same as {@link #applyToLabelStyle}.
     */
    public final void applyTo(Label.LabelStyle labelStyle) {
        applyToLabelStyle(labelStyle);
    }

    public final void applyToLabelStyle(Label.LabelStyle labelStyle) {
        Color fontColor = labelStyle.fontColor;
        fontColor.r = this.blue;
        fontColor.g = this.green;
        fontColor.b = this.red;
        fontColor.a = this.alpha;
    }

    public final ColorSwatch setPackedColor(int argb) {
        // Clears the lowest alpha bit before reinterpreting the bits as a float
        this.packedColor = Float.intBitsToFloat(argb & 0xFEFFFFFF);
        return this;
    }

    public final ColorSwatch applyToSprite(Sprite sprite) {
        sprite.setPackedColor(this.packedColor);
        return this;
    }

    /**
     * Uses the same byte layout as setColor, but writes into the given Color.
     */
    public static void setColorFromArgb(Color color, int argb) {
        color.a = ((argb & 0xFF000000) >>> 24) / 255f;
        color.b = ((argb & 0xFF0000) >>> 16) / 255f;
        color.g = ((argb & 0xFF00) >>> 8) / 255f;
        color.r = (argb & 0xFF) / 255f;
    }

    public static void writeRgbToVertices(ParticleEmitter buffer, Color color) {
        // Writes only the first three floats of the vertex array.
        float[] vertices = buffer.getTint().getColors();
        vertices[0] = color.r;
        vertices[1] = color.g;
        vertices[2] = color.b;
    }

    /**
     * Creates a {@link PaletteSwatch}, a button that previews this palette.
     */
    public final Actor createButton(GameContext context) {
        Assets assets = context.assets;
        // Clicks on the preview go to the listener that the context creates for code 29.
        Button button = new PaletteSwatch(assets, assets.skin, this);
        button.addListener(context.createListener(29));
        return button;
    }

    public static class GraySmallButton extends Button {

        public GraySmallButton(Skin skin) {
            super(skin, "graySmall_nc");
            setColor(Color.DARK_GRAY);
            setSize(ColorSwatch.size, ColorSwatch.size);
            // Origin 1 is Align.center, so any scaling happens about the button's middle.
            setOrigin(1);
        }
    }

    private static final class PaletteSwatch extends GraySmallButton {

        VertexColorSprite squareBackground;

        PaletteSwatch(Assets assets, Skin skin, ColorSwatch swatch) {
            super(skin);
            this.squareBackground = new VertexColorSprite(assets.getAtlasRegion("ui/cmn/square"));
            this.squareBackground.setPackedColors(swatch.colorG, swatch.colorH);
            // The square fills the button inside its padding.
            this.squareBackground.setSize(size - getPadLeft() - getPadRight(), size - getPadTop() - getPadBottom());
            this.squareBackground.getVertices();
            // Layers: the square background, the palette image and the color circles
            float center_x = size / 2f;
            Group container = new Group();
            container.setTransform(false);
            container.setTouchable(Touchable.disabled);
            // The palette image and its circles occupy 90% of the square's width, centered in the
            // button.
            float containerSize = squareBackground.getWidth() * 0.9f;
            container.setSize(containerSize, containerSize);
            container.setOrigin(1);
            container.setPosition(center_x, center_x, 1);
            addActor(container);
            Image paletteIcon = new Image(skin.getDrawable("ui/palette"));
            paletteIcon.setFillParent(true);
            // The palette image is drawn at 0.88 alpha so the square background shows through.
            paletteIcon.getColor().a = 0.88f;
            container.addActor(paletteIcon);
            Drawable swatchBase = skin.getDrawable("ui/cmn/smallCircle");
            // Sizes and centers are fractions of the container width. For a 100-unit container,
            // this circle is 35.9 units wide and centered at (73.4, 53.9).
            addCircle(swatchBase, swatch.colorL, container, 0.359f, 0.734f, 0.539f);
            addCircle(swatchBase, swatch.colorE, container, 0.289f, 0.453f, 0.773f);
            addCircle(swatchBase, swatch.colorP, container, 0.234f, 0.211f, 0.586f);
            addCircle(swatchBase, swatch.colorS, container, 0.203f, 0.234f, 0.32f);
        }

        /**
         * Adds a circle to the {@link PaletteSwatch}.
         *
         * @param base     the drawable the circle is based upon
         * @param color    color of the new circle
         * @param palette  palette the circle is drawn on
         * @param size     size of the new circle relative to the palette
         * @param circle_x x-coordinate relative to the palette where the circle is centered
         * @param circle_y y-coordinate relative to the palette where the circle is centered
         */
        private static void addCircle(Drawable base, int color, Group palette, float size, float circle_x, float circle_y) {
            Image color_preview = new Image(base);
            setColorFromArgb(color_preview.getColor(), color);
            float palette_size = palette.getWidth();
            color_preview.setSize(palette_size * size, palette_size * size);
            color_preview.setPosition(palette_size * circle_x, palette_size * circle_y, 1);
            palette.addActor(color_preview);
        }

        @Override
        protected final void drawBackground(Batch batch, float parentAlpha, float x, float y) {
            super.drawBackground(batch, parentAlpha, x, y);
            squareBackground.setPosition(x + getPadLeft(), y + getPadBottom());
            squareBackground.draw(batch);
        }
    }

    /**
     * This is a raw Comparator, so comparing anything that is not a ColorSwatch throws
     * ClassCastException.
     */
    public static final class ByIndexComparator implements Comparator {

        @Override
        public final int compare(Object lhs, Object rhs) {
            // Sorts in ascending order of index.
            return ((ColorSwatch) lhs).index - ((ColorSwatch) rhs).index;
        }
    }
}
