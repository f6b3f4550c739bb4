package com.telvaria.circlevsspikes.geometry;

import com.badlogic.gdx.math.MathUtils;

/**
 * Calculates whether 2 shapes in 2D collide. Most methods here operate on primitive floats.
 */
public final class Collision {

	/**
	 * Intersects the ray o + t*d with the segment a..b. Returns t in multiples of d, or +infinity
	 * on a miss. Both segment ends count.
	 */
	public static float raySegmentHit(float ox, float oy, float dx, float dy, float ax, float ay, float bx, float by) {
		float wx = bx - ax;
		float wy = by - ay;
		// A zero determinant means the ray and the segment are parallel, collinear included, which
		// is treated as a miss.
		float det = dx*wy - dy*wx;
		if (MathUtils.isZero(det)) {
			return Float.POSITIVE_INFINITY;
		}
		float oax = ax - ox;
		float oay = ay - oy;
		// By Cramer's rule on o + t*d = a + s*(b - a), rv is t and sv is s, the fraction along a
		// to b.
		float rv = (wy * oax - wx * oay) / det;
		// A hit behind the origin is ignored. t = 0, with the origin on the segment, still counts.
		if (rv < 0) {
			return Float.POSITIVE_INFINITY;
		}
		float sv = (oax * dy - oay * dx) / det;
		if (sv < 0 || sv > 1) {
			return Float.POSITIVE_INFINITY;
		}

		return rv;
	}

	/**
	 * nXYCords counts floats, not vertices. A triangle passes 6: edges 0-1 and 1-2 are tested in
	 * the loop and 2-0 after it. Returns the smallest t over all edges.
	 */
	public static float rayPolygonHit(float ox, float oy, float dx, float dy, float[] vertices, int nXYCords) {
		int n = nXYCords-2;
		float rv = Float.POSITIVE_INFINITY;
		for (int i = 0; i < n; i += 2) {
			float x1 = vertices[i];
			float y1 = vertices[i+1];
			float x2 = vertices[i+2];
			float y2 = vertices[i+3];

			float i1 = raySegmentHit(ox, oy, dx, dy, x1, y1, x2, y2);
			if (i1 < rv) {
				rv = i1;
			}
		}
		// complete loop
		float i1 = raySegmentHit(ox, oy, dx, dy, vertices[n], vertices[n+1], vertices[0], vertices[1]);
		if (i1 < rv) {
			rv = i1;
		}
		return rv;
	}

	/**
	 * radius2sq is the squared radius. Only edges are tested, so a circle lying wholly inside the
	 * polygon without reaching an edge gives false.
	 */
	public static boolean circleHitsPolygon(float x, float y, float radius2sq, float[] vertices, int nXYCords) {
		int n = nXYCords-2;
		for (int i = 0; i < n; i += 2) {
			float x1 = vertices[i];
			float y1 = vertices[i+1];
			float x2 = vertices[i+2];
			float y2 = vertices[i+3];

			if (segmentIntersectsCircle(x1, y1, x2, y2, x, y, radius2sq)) {
				return true;
			}
		}
		// complete loop
		return segmentIntersectsCircle(vertices[n], vertices[n+1], vertices[0], vertices[1], x, y, radius2sq);
	}

	/**
	 * Solves |o + t*d - center|^2 = radius2Sq for t, where radius2Sq is squared. Roots behind the
	 * origin are dropped. When both are ahead, nearest picks the smaller, otherwise the larger.
	 */
	public static float rayCircleHit(float ox, float oy, float dx, float dy, float centerX, float centerY, float radius2Sq, boolean nearest) {
		float oax = ox - centerX;
		float oay = oy - centerY;

		float a = dx*dx + dy*dy;
		float b = 2 * (dx*oax + dy*oay);
		float c = oax*oax + oay*oay - radius2Sq;
		float radical = b*b - 4*a*c;
		float rv;
		if (radical < 0) {
			rv = Float.POSITIVE_INFINITY;
		} else if (MathUtils.isZero(radical)) {
			rv = -b/(2*a);
			if (rv < 0) {
				rv = Float.POSITIVE_INFINITY;
			}
		} else {
			radical = (float)Math.sqrt(radical);
			a = 2 * a; // roots are (-b +/- radical) / 2a
			float rv1 = (-b + radical)/a;
			float rv2 = (-b - radical)/a;
			if (rv1 < 0) {
				if (rv2 < 0) {
					rv = Float.POSITIVE_INFINITY;
				} else {
					rv = rv2;
				}
			} else if (rv2 < 0) {
				// The origin is inside the circle, so the exit point is returned whatever nearest
				// says.
				rv = rv1;
			} else if (nearest) {
				rv = Math.min(rv1, rv2);
			} else {
				rv = Math.max(rv1, rv2);
			}
		}
		return rv;
	}

	/**
	 * Takes the far circle hit and keeps it only if rayHitRoundedLineSide accepts it as two-sided.
	 */
	public static float rayHitRoundedLine(float ox, float oy, float dx, float dy, float centerX, float centerY, float radius2Sq,
			float a1x, float a1y, float a2x, float a2y) {
		float rv = rayCircleHit(ox,oy,dx,dy, centerX,centerY, radius2Sq, false);
		if (rv == Float.POSITIVE_INFINITY) {
			return Float.POSITIVE_INFINITY;
		}
		return rayHitRoundedLineSide(ox,oy, dx,dy, centerX,centerY, rv, a1x,a1y, a2x,a2y, false);
	}

	/**
	 * rayHitKnown must already be a t on the circle. This only tests the hit's side relative to
	 * the lines from the center to a1 and a2. oneSided needs both tests to pass, otherwise either
	 * one suffices.
	 */
	public static float rayHitRoundedLineSide(float ox, float oy, float dx, float dy,
			float circleX, float circleY, float rayHitKnown, float lineA1x, float lineA1y, float lineA2x, float lineA2y, boolean oneSided) {
		// hit point and line ends, relative to the circle center
		float a2x = lineA2x - circleX;
		float a2y = lineA2y - circleY;
		float hitX = ox + dx*rayHitKnown - circleX;
		float hitY = oy + dy*rayHitKnown - circleY;

		// !(c <= 0) is also true when c is NaN. Rewriting it as c > 0 would change that case.
		boolean pastA1 = !(PolygonMath.cross(lineA1x - circleX, lineA1y - circleY, hitX, hitY) <= 0);
		boolean beforeA2 = PolygonMath.cross(a2x, a2y, hitX, hitY) <= 0;

		boolean couldHit;
		if (oneSided) {
			couldHit = pastA1 && beforeA2;
		} else {
			couldHit = pastA1 || beforeA2;
		}

		if (couldHit) {
			return rayHitKnown;
		} else {
			return Float.POSITIVE_INFINITY;
		}
	}

	/**
	 * Determines whether a point is in a circle - inclusive of center and edge.
	 * @param x x to test
	 * @param y y to test
	 * @param radius radius of the circle
	 * @param cx center x
	 * @param cy center y
	 * @return whether (x,y) is inside the circle centered at (cx, cy) with the given radius
	 */
	public static boolean circleContainsPoint(float x, float y, float radius, float cx, float cy) {
		float dx = x-cx;
		float dy = y-cy;
		float distToCenter2sq = dx*dx + dy*dy;
		// Unlike most methods here, this takes the plain radius and squares it.
		return distToCenter2sq <= radius*radius;

	}

	public static boolean circlesOverlap(float r1x, float r1y, float r1radius, float r2x, float r2y,
			float r2radius) {
		float dx = r2x-r1x;
		float dy = r2y-r1y;

		float radiusSum = r1radius+r2radius;
		float dist2sq = dx*dx+dy*dy;
		// Squares are compared to avoid a sqrt, and circles that only touch count as overlapping.
		return dist2sq <= radiusSum*radiusSum;
	}

	/**
	 * radius2sq is the squared radius. An endpoint on or inside the circle counts as a hit.
	 */
	public static boolean segmentIntersectsCircle(float x1, float y1, float x2, float y2, float xc, float yc, float radius2sq) {
		float dx1toC = xc-x1;
		float dy1toC = yc-y1;
		float dist1toC2Sq = dx1toC*dx1toC+dy1toC*dy1toC;
		// point 1 inside the circle
		if (dist1toC2Sq <= radius2sq) {
			return true;
		}
		float dx2toC = xc-x2;
		float dy2toC = yc-y2;
		float dist2toC2Sq = dx2toC*dx2toC+dy2toC*dy2toC;
		// point 2 inside the circle
		if (dist2toC2Sq <= radius2sq) {
			return true;
		}
		float dx1to2 = x2-x1;
		float dy1to2 = y2-y1;

		// dot is the center's projection onto the segment times the segment length. A zero-length
		// segment gives 0 and returns false unless its point was inside.
		float dot = dx1toC*dx1to2+dy1toC*dy1to2;
		// circle center projects before the start of the segment
		if (dot <= 0) {
			return false;
		}
		// With dot > 0, dot^2 >= len^4 means dot >= len^2, so the projection is at or past point
		// 2. Worked case: segment (0,0)-(4,0), center (2,1), r^2 = 1 gives (5 - 1)*16 = 64 <= 8*8,
		// so touching counts.
		float lineSegLen2sq = dx1to2*dx1to2+dy1to2*dy1to2;
		// circle center projects past the end of the segment
		if (dot*dot >= lineSegLen2sq*lineSegLen2sq) {
			return false;
		}

		// squared distance from the center to the line compared with the squared radius, without a sqrt
		return ((dist1toC2Sq-radius2sq)*lineSegLen2sq <= dot*dot);
	}

}
