/*
 * Checks the static hit tests of Collision on small worked shapes: segment against circle given by
 * its squared radius, circle against circle, ray against segment, polygon or circle, and point in
 * circle. Touching and tangent cases are expected to count as hits.
 */
package com.telvaria.circlevsspikes.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CollisionTest {

	/**
	 * The segment runs along y 0, and the centre (0, 1) is 1 from it, inside the radius 2 of
	 * squared radius 4; at (0, 3) it is 3 away and misses.
	 */
	@Test
	public void segmentThroughCircleHits() {
		// a segment crossing the circle whose ends are both outside it
		assertTrue(Collision.segmentIntersectsCircle(-10f, 0f, 10f, 0f, 0f, 1f, 4f));
	}

	@Test
	public void segmentBesideCircleMisses() {
		assertFalse(Collision.segmentIntersectsCircle(-10f, 0f, 10f, 0f, 0f, 3f, 4f));
	}

	/**
	 * The segment's line is exactly 1 from (2, 1), equal to the radius, so tangency is a hit.
	 */
	@Test
	public void segmentTouchingCircleCounts() {
		// the worked case of the source: (0,0)-(4,0), centre (2,1), squared radius 1
		assertTrue(Collision.segmentIntersectsCircle(0f, 0f, 4f, 0f, 2f, 1f, 1f));
	}

	/**
	 * Centres 3 apart with radii 1 and 2 just touch; at 3.1 they separate.
	 */
	@Test
	public void circlesThatOnlyTouchOverlap() {
		assertTrue(Collision.circlesOverlap(0f, 0f, 1f, 3f, 0f, 2f));
		assertFalse(Collision.circlesOverlap(0f, 0f, 1f, 3.1f, 0f, 2f));
	}

	@Test
	public void rayHitsSegmentAtItsDistance() {
		assertEquals(5f, Collision.raySegmentHit(0f, 0f, 1f, 0f, 5f, -1f, 5f, 1f), 1e-5f);
		// behind the origin and parallel rays miss
		assertEquals(Float.POSITIVE_INFINITY, Collision.raySegmentHit(0f, 0f, -1f, 0f, 5f, -1f, 5f, 1f), 0f);
		assertEquals(Float.POSITIVE_INFINITY, Collision.raySegmentHit(0f, 0f, 0f, 1f, 5f, -1f, 5f, 1f), 0f);
	}

	/**
	 * The ray along x meets the square's edges at x 2 and x 4 and must return the nearer 2.
	 */
	@Test
	public void rayTakesNearestPolygonEdge() {
		float[] square = {2f, -1f, 4f, -1f, 4f, 1f, 2f, 1f};
		assertEquals(2f, Collision.rayPolygonHit(0f, 0f, 1f, 0f, square, 8), 1e-5f);
	}

	/**
	 * A circle of radius 1 at (1, 0) just reaches the edge at x 2; from (0, 0) it stops at x 1.
	 */
	@Test
	public void circleTouchingPolygonEdgeHits() {
		float[] square = {2f, -1f, 4f, -1f, 4f, 1f, 2f, 1f};
		assertTrue(Collision.circleHitsPolygon(1f, 0f, 1f, square, 8));
		assertFalse(Collision.circleHitsPolygon(0f, 0f, 1f, square, 8));
	}

	/**
	 * Along x from the origin, the circle round (5, 0) is entered at 4 and left at 6.
	 */
	@Test
	public void rayCircleHitPicksNearOrFarRoot() {
		assertEquals(4f, Collision.rayCircleHit(0f, 0f, 1f, 0f, 5f, 0f, 1f, true), 1e-4f);
		assertEquals(6f, Collision.rayCircleHit(0f, 0f, 1f, 0f, 5f, 0f, 1f, false), 1e-4f);
		// from inside, the exit point
		assertEquals(1f, Collision.rayCircleHit(5f, 0f, 1f, 0f, 5f, 0f, 1f, true), 1e-4f);
	}

	@Test
	public void pointOnCircleEdgeIsContained() {
		assertTrue(Collision.circleContainsPoint(3f, 0f, 3f, 0f, 0f));
		assertFalse(Collision.circleContainsPoint(3.01f, 0f, 3f, 0f, 0f));
	}
}
