/*
 * Lattice of points: each index adds a per-column step and a per-row step to the origin, and y
 * steps are subtracted so positive steps move down. NodeCursor reads its position through the
 * shared PolygonMath.scratchA vector, so each call overwrites the vector the last call returned.
 */
package com.telvaria.circlevsspikes.geometry;

import com.badlogic.gdx.math.Vector2;

public final class NodeGrid {
	public float originX;
	public float originY;
	public float colStepX;
	public float colStepY;
	private float rowStepX;
	public float rowStepY;
	public int nodesX;
	public int nodesY;
	public int pagesX;
	public int pagesY;

	public NodeGrid(int nNodesX, int nNodesY) {
		// Zero or negative counts are rejected, and the page counts start at 1.
		if (nNodesX <= 0 || nNodesY <= 0) {
			throw new IllegalArgumentException("nNodes/nPages should be > 0");
		}

		nodesX = nNodesX;
		nodesY = nNodesY;

		pagesX = 1;
		pagesY = 1;
	}

	public void setOrigin(float x, float y) {
		originX = x;
		originY = y;
	}

	public void setOffsets(float ddx, float ddy) {
		rowStepX = ddx;
		rowStepY = ddy;
	}

	public float getX(int column, int row) {
		// With origin 10, colStepX 4 and rowStepX 1, column 2 and row 3 give 10 + 8 + 3 = 21.
		return originX + column * colStepX + row * rowStepX;
	}

	public float getY(int column, int row) {
		return originY - column * colStepY - row * rowStepY;
	}

	public float getLastX() {
		// Passes the last page index as the column and the last node index as the row.
		return getX(pagesX - 1, nodesX - 1);
	}

	public float getLastY() {
		return getY(pagesY - 1, nodesY - 1);
	}

	public void setNodesY(int nNodesY) {
		if (nNodesY <= 0) {
			// Throws IllegalStateException, unlike the constructor's IllegalArgumentException for
			// the same condition.
			throw new IllegalStateException("nNodesY should be > 0");
		}
		nodesY = nNodesY;
	}

	public static final class NodeCursor {

		public NodeGrid grid;

		public NodeCursor(NodeGrid attachedTo) {
			this.grid = attachedTo;
		}

		public int index;
		public int columnIndex;
		public int rowIndex;
		public int subColumn;
		public int subRow;

		public Vector2 getPosition() {
			float x = grid.getX(columnIndex, subColumn);
			float y = grid.getY(rowIndex, subRow);
			// Returns the shared scratch vector; copy it before any other code writes scratchA.
			return PolygonMath.scratchA.set(x, y);
		}
	}
}
