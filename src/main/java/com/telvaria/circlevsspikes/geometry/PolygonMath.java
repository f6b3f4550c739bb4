/*
 * Static helpers over flat float arrays of interleaved x,y pairs, plus two shared scratch vectors.
 * The rotate and scale helpers work around a given centre and take the number of floats, not
 * points, to process.
 */
package com.telvaria.circlevsspikes.geometry;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

/**
 * Math operations that affect many points of primitive float arrays
 */
public final class PolygonMath {

	/**
	 * Shared mutable vectors: any writer, such as NodeCursor.getPosition, overwrites what the last
	 * user read.
	 */
	public static final Vector2 scratchA = new Vector2();
	public static final Vector2 scratchB = new Vector2();

	public static float[] makePolygon(int nVertices, float cx, float cy, float radius, float alphaOffset) {
		// nVertices is the array length in floats, so it must be even and yields nVertices/2
		// points. With 8 the step is 720/8 = 90°, giving four points.
		float[] vertices = new float[nVertices];
		int i2 = 0;
		float angleStep = (360*2)/(float)nVertices;
		for (int i = 0; i < nVertices; i+=2) {
			float alpha = i2*angleStep;
			// alphaOffset is in degrees and rotates the starting point counterclockwise.
			alpha += alphaOffset;
			vertices[i] = cx + radius*MathUtils.cosDeg(alpha);
			vertices[i+1] = cy + radius*MathUtils.sinDeg(alpha);
			i2++;
		}
		return vertices;
	}

	public static void rotateCopy(float[] output, float[] vertices, int nXYCoords, float alpha, float centerX, float centerY) {
		// Standard counterclockwise rotation in degrees: (1,0) about the origin by 90 becomes
		// (0,1). Both coordinates are read before either is written, so output may be the same
		// array as vertices.
		float cos = MathUtils.cosDeg(alpha);
		float sin = MathUtils.sinDeg(alpha);
		for (int i = 0; i < nXYCoords; i+=2) {
			float x,y;
			x = vertices[i];
			y = vertices[i+1];
			x-= centerX;
			y-= centerY;
			output[i] = x*cos + centerX - y*sin;
			output[i+1]= y*cos + centerY + x*sin;
		}
	}

	public static void rotateInPlace(float[] vertices, int nXYCoords, float alpha, float centerX, float centerY) {
		// Skips the work when the angle is within float tolerance of zero.
		if (MathUtils.isZero(alpha)) {
			return;
		}
		float cos = MathUtils.cosDeg(alpha);
		float sin = MathUtils.sinDeg(alpha);
		for (int i = 0; i < nXYCoords; i+=2) {
			float x,y;
			x = vertices[i];
			y = vertices[i+1];
			x-= centerX;
			y-= centerY;
			vertices[i] = x*cos + centerX - y*sin;
			vertices[i+1]= y*cos + centerY + x*sin;
		}
	}

	public static void scaleAround(float[] vertices, int nXYCords, float fromSize, float toSize, float centerX, float centerY) {
		// Going from size 2 to 3 gives mult 1.5, so a point 2 units from the centre moves to 3
		// units; a fromSize of 0 makes mult infinite.
		float mult = toSize / fromSize;

		for (int i = 0; i < nXYCords; i+=2) {
			vertices[i] = (vertices[i]-centerX)*mult + centerX;
			vertices[i+1] = (vertices[i+1]-centerY)*mult + centerY;
		}
	}

	public static float cross(float ax, float ay, float bx, float by) {
		// The z of the 2D cross product is positive when b lies counterclockwise of a.
		return ax*by - ay*bx;
	}
}
