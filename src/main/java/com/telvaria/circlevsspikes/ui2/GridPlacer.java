/*
 * Places actors one by one at points of a NodeGrid, sizing each to cellWidth by cellHeight,
 * centering it on its point and adding it to group, then moving the row or column cursor. Callers
 * set the cell size and group, call reset to set the origin and clear the cursor, then chain place
 * calls.
 */
package com.telvaria.circlevsspikes.ui2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.telvaria.circlevsspikes.geometry.NodeGrid;

public final class GridPlacer {
	public NodeGrid grid;
	public int row, column;
	public float cellWidth, cellHeight;
	public Group group;
	private int direction = 0;

	public GridPlacer() {
		this.grid = new NodeGrid(1,1);
	}

	/**
	 * The no-argument constructor leaves group null, and group must be set before place is called.
	 */
	public GridPlacer(Group group) {
		this();
		this.group = group;
	}

	public final GridPlacer reset(float originX, float originY) {
		this.grid.setOrigin(originX, originY);
		this.row = 0;
		this.column = 0;
		return this;
	}

	public final GridPlacer place(Actor actor) {
		// The origin is centered after sizing, so scaling or rotating the placed actor acts around
		// its middle.
		actor.setSize(this.cellWidth, this.cellHeight);
		actor.setPosition(this.grid.getX(0, this.column),
						  this.grid.getY(0, this.row),
						  Align.center);
		actor.setOrigin(Align.center);
		this.group.addActor(actor);
		// 0 and default: next column, 1: previous column, 2: previous row, 3: next row
		switch (this.direction) {
			case 0:
				++this.column;
				break;
			case 1:
				--this.column;
				break;
			case 2:
				--this.row;
				break;
			case 3:
				++this.row;
				break;
			default:
				++this.column;
				break;
		}
		return this;
	}
}
