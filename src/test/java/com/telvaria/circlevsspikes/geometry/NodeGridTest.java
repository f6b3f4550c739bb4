/*
 * Checks how NodeGrid turns a cursor into a position: from the origin, x grows by one column step
 * per page and one offset per sub-column, and y falls by one offset per sub-row.
 */
package com.telvaria.circlevsspikes.geometry;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.math.Vector2;
import org.junit.Test;

public class NodeGridTest {

	private static NodeGrid grid() {
		NodeGrid grid = new NodeGrid(3, 2);
		grid.setOrigin(10f, 100f);
		grid.setOffsets(5f, 20f);
		// one page is 100 wide
		grid.colStepX = 100f;
		return grid;
	}

	@Test
	public void cursorPositionAddsPageAndNodeSteps() {
		NodeGrid.NodeCursor cursor = new NodeGrid.NodeCursor(grid());
		cursor.columnIndex = 1;
		cursor.subColumn = 2;
		cursor.subRow = 1;
		Vector2 p = cursor.getPosition();
		// Worked: 10 plus 1 page of 100 plus 2 sub-columns of 5 gives 120; 100 minus 1 sub-row of
		// 20 gives 80.
		assertEquals(10f + 100f + 2 * 5f, p.x, 1e-5f);
		assertEquals(100f - 20f, p.y, 1e-5f);
	}

	@Test
	public void lastXIsTheLastNodeOfTheLastPage() {
		NodeGrid grid = grid();
		grid.pagesX = 2;
		assertEquals(10f + 100f + 2 * 5f, grid.getLastX(), 1e-5f);
		assertEquals(100f - 20f, grid.getLastY(), 1e-5f);
	}

	@Test(expected = IllegalArgumentException.class)
	public void emptyGridIsRejected() {
		new NodeGrid(0, 1);
	}
}
