/*
 * ShapeRenderer that picks segment counts from the cube root of the radius, with floors of 60 for
 * circles and 30 for arcs; auto shape type lets callers draw without naming a shape type first.
 */
package com.telvaria.circlevsspikes.effects;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public final class CircleBuilder extends ShapeRenderer {
	
	public CircleBuilder() {
		setAutoShapeType(true);
	}

	@Override
	public void circle (float x, float y, float radius) {
		// Radius 1000 gives 6 × 10 = 60, so the floor holds up to that radius; radius 8000 gives
		// 120.
		int segs = Math.max(60, (int)(6 * (float)Math.cbrt(radius)));
		circle(x, y, radius, segs);
	}

	@Override
	public void arc (float x, float y, float radius, float start, float degrees) {
		int segs = Math.max(30, (int)(3 * (float)Math.cbrt(radius)));
		arc(x, y, radius, start, degrees, segs);
	}

}
