/*
 * Sprite whose top and bottom edges get separate packed colours, written straight into its vertex
 * array to make a vertical gradient.
 */
package com.telvaria.circlevsspikes.effects;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public final class VertexColorSprite extends Sprite {
	public VertexColorSprite(TextureRegion region) {
		super(region);
	}

	public void setPackedColors(int top, int bot) {
		// Clears the low bit of the high byte, as libGDX does for packed colours, so the
		// reinterpreted float never has a NaN bit pattern.
		top &= 0xfeffffff;
		bot &= 0xfeffffff;
		float topColor = Float.intBitsToFloat(top);
		float botColor = Float.intBitsToFloat(bot);
		float[] v = getVertices();
		// color slots of the four vertices
		v[2] = botColor;
		v[7] = topColor;
		v[12] = topColor;
		v[17] = botColor;
	}
}
