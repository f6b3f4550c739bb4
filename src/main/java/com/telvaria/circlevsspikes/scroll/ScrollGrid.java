/*
 * Lays cells out with equal gaps inside the clip area and stores the resulting origin and steps in
 * the model. FixedScrollGrid wires a ScrollFling to itself and keeps a single column whose row
 * count follows the number of children.
 */
package com.telvaria.circlevsspikes.scroll;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.telvaria.circlevsspikes.geometry.NodeGrid;
import com.telvaria.circlevsspikes.geometry.NodeGrid.NodeCursor;

public abstract class ScrollGrid extends ScrollGroup {
    protected int columns = 1, rows;
    protected ScrollGrid(int maxVisible) {
        super(1, maxVisible);
        this.rows = maxVisible;
    }
    /**
     * Gaps split the leftover space evenly, with the vertical one counting an extra half cell; for
     * example, height 600, 4 rows and cell 100 give a gap of 30, a step of 130 and an origin 80
     * below the top.
     */
    final void layoutCells(float groupX, float groupY, float width, float height) {
        final float intreX = (width - (columns + 0.0f) * cellWidth) / (columns + 1);
        final float intreY = (height - (rows + 0.5f) * cellHeight) / (rows + 1);
        final float stepX = cellWidth + intreX;
        final float stepY = cellHeight + intreY;
        originX = groupX + cellWidth * 0.5f + intreX;
        originY = groupY + height - (cellHeight * 0.5f + intreY);
        model.setOrigin(originX, originY);
        model.setOffsets(stepX, stepY);
        updateCellPositions();
    }
    public final void scrollToRow(int subRow) {
    	((ScrollController)controller).scrollToRow(subRow);
    }
    /**
     * A single-column, vertically scrolling grid.
     */
    public static final class FixedScrollGrid extends ScrollGrid {
        public FixedScrollGrid(int maxVisible) {
            super(maxVisible);
            // The super constructor already built the model, so it can be handed to the scroller
            // here; controller stays null until this point.
            ScrollController.ScrollFling scroller = new ScrollController.ScrollFling();
            scroller.grid = this;
            scroller.model = model;
            this.controller = scroller;
        }
        @Override
        protected final void createModel(int columns, int rows) {
            // Called from the ScrollGroup constructor before this class's fields are set, so it
            // uses only its parameters; the single row it creates is replaced by syncScroll.
            this.model = new NodeGrid(columns, 1);
        }
        @Override
        protected final boolean hasMoreContent() {
            // Drag input is needed only when there are more rows than visible slots.
            return this.model.nodesY > rows;
        }
        @Override
        protected final boolean isCellOffscreen(NodeCursor cursor) {
            final float yref = cursor.getPosition().y;
            // Cell centers on or beyond the group's bottom or top edge count as offscreen.
            return yref <= 0 || yref >= getHeight();
        }
        @Override
        public final void select(Actor actor) {
            final NodeCursor cursor = scrollingActors.getKey(actor, true);
            if(cursor != null && isCellOffscreen(cursor)) {
            	scrollToRow(cursor.subRow); // make visible
            }
        }
        @Override
        protected final void layout(float cullX, float cullY, float width, float height) {
        	layoutCells(cullX, cullY, width, height);
        }
        @Override
        protected final void syncScroll() {
            final int globalCount = getChildren().size + indexOffset;
            // Rows needed for all items including indexOffset, never fewer than one; for example,
            // 7 items in 1 column give 7 rows.
            final int pagesCount = globalCount == 0 ? 1 : MathUtils.ceilPositive(globalCount / (float)this.model.nodesX);
            this.model.setNodesY(pagesCount);
            final ScrollController scroller = (ScrollController)controller;
            // Clamps the current offset to the new content height.
            scroller.settle(false);
            scroller.snapToCell(false);
        }
        @Override
        public final void alignToGrid() {
            setOffsetY(originY);
        }
    }
}
