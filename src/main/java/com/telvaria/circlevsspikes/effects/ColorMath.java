/*
 * Static colour helpers that write into a caller-supplied output Color and return it for chaining.
 */
package com.telvaria.circlevsspikes.effects;

import com.badlogic.gdx.graphics.Color;

public final class ColorMath extends Color {
	public static final Color WHITE = new Color(1f,1f,1f,1f);

	// maths
	private static final Color scratch = new Color();

	@Override
	public String toString() {
		return "r = " + r + ", g = " + g + ", b = " + b + ", a = " + a + ";";
	}

	public static Color lerp(Color output, Color a, Color b, float alpha) {
		// Alpha 0.25 from a red of 0 to 1 gives 0.25; clamp() keeps every channel within 0..1 when
		// alpha falls outside 0..1.
		output.r = a.r + (b.r - a.r)*alpha;
		output.g = a.g + (b.g - a.g)*alpha;
		output.b = a.b + (b.b - a.b)*alpha;
		output.a = a.a + (b.a - a.a)*alpha;
		output.clamp();
		return output;
	}

	public static Color desaturate(Color output, Color a) {
		// Gray is the plain average of the three channels, and alpha is kept.
		float gs = (a.r + a.g + a.b) / 3;
		output.set(gs, gs, gs, a.a);
		return output;
	}
}
