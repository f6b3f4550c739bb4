/*
 * Checks the vertex helpers of PolygonMath on flat x, y arrays, where angles are in degrees and
 * turn counterclockwise.
 */
package com.telvaria.circlevsspikes.geometry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PolygonMathTest {

	@Test
	public void makePolygonPlacesPointsEvenlyOnTheCircle() {
		// 8 floats give four points, 90 degrees apart
		float[] v = PolygonMath.makePolygon(8, 1f, 2f, 3f, 0f);
		// Radius 3 round (1, 2), starting at (4, 2): (4, 2), (1, 5), (-2, 2), (1, -1).
		assertArrayEquals(new float[] {4f, 2f, 1f, 5f, -2f, 2f, 1f, -1f}, v, 1e-4f);
	}

	@Test
	public void rotateCopyTurnsAboutTheCentre() {
		float[] out = new float[2];
		PolygonMath.rotateCopy(out, new float[] {2f, 1f}, 2, 90f, 1f, 1f);
		// (2, 1) is 1 right of (1, 1); a 90 degree turn puts it 1 above, at (1, 2).
		assertArrayEquals(new float[] {1f, 2f}, out, 1e-4f);
	}

	@Test
	public void rotateInPlaceMatchesRotateCopy() {
		float[] v = {2f, 1f, 3f, 4f};
		float[] out = new float[4];
		PolygonMath.rotateCopy(out, v, 4, 30f, 0.5f, -1f);
		PolygonMath.rotateInPlace(v, 4, 30f, 0.5f, -1f);
		assertArrayEquals(out, v, 1e-5f);
	}

	@Test
	public void scaleAroundMovesPointsByTheRatio() {
		float[] v = {4f, -2f};
		PolygonMath.scaleAround(v, 2, 2f, 3f, 0f, 0f);
		// Scaled by 1.5 about the origin, the ratio of 3 to 2: (4, -2) becomes (6, -3).
		assertArrayEquals(new float[] {6f, -3f}, v, 1e-5f);
	}

	@Test
	public void crossGivesTheSideOfB() {
		// The result is positive when B lies counterclockwise of A.
		assertEquals(1f, PolygonMath.cross(1f, 0f, 0f, 1f), 0f);
		assertEquals(-1f, PolygonMath.cross(0f, 1f, 1f, 0f), 0f);
	}
}
