package com.telvaria.circlevsspikes.scroll;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.telvaria.circlevsspikes.geometry.NodeGrid;
import com.telvaria.circlevsspikes.ui2.ArrowSelector;

/**
 * A grid of actors laid out in horizontal pages, scrolled by a {@link SwipeWheel}.
 */
public abstract class PagedWheelActor extends ScrollGroup implements ArrowSelector.SelectionModel {
	/**
	 * The current selected page.
	 */
	protected int page = 0;

	protected ArrowSelector listener;

	/**
	 * Creates a new wheel with the specified grid size.
	 *
	 * @param gridWidth  The width of the grid
	 * @param gridHeight The height of the grid
	 */
	protected PagedWheelActor(final int gridWidth, final int gridHeight) {
		super(gridWidth, gridHeight);
	}

	@Override
	protected final void layout(float width, float height, float parentWidth, float parentHeight) {
		final int cellsX = model.nodesX;
		final int cellsY = model.nodesY;

		// Leftover width is split into cellsX + 1 gaps, leaving a gap at both edges: parent 400
		// with three 100-wide cells gives (400 - 300) / 4 = 25.
		final float marginX = (parentWidth - cellsX * cellWidth) / (cellsX + 1);
		final float marginY = (parentHeight - cellsY * cellHeight) / (cellsY + 1);

		final float strideX = marginX + cellWidth;
		final float strideY = marginY + cellHeight;

		// The origin is the centre of the first cell: with width 0, cell 100 and margin 25 it is
		// 75.
		originX = width + cellWidth * 0.5f + marginX;
		// Y is measured down from the top of the parent.
		originY = height + parentHeight - (cellHeight * 0.5f + marginY);

		model.setOrigin(originX, originY);
		model.setOffsets(strideX, strideY);

		// A column step is a full parent width, so each page fills exactly one view.
		model.colStepX = parentWidth;
		model.colStepY = parentHeight;

		updateCellPositions();

		if (listener != null) {
			listener.layout();
		}
	}

	@Override
	public final void alignToGrid() {
		setPage(0);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// check this actor
		Actor hit = super.hit(x, y, touchable);
		if (hit == null)
			return null;

		// while scrolling, the wheel itself takes the touch
		if (((SwipeWheel) controller).stopped) {
			return hit;
		}

		return this;
	}

	/**
	 * Jumps a running scroll animation to its end.
	 */
	public final void updateCulling() {
		if (!((SwipeWheel) controller).stopped) {
			((SwipeWheel) controller).setProgress(1f);
		}
	}

	/**
	 * Changes the current page, and notifies listeners of update.
	 *
	 * @param page The new page, limited to the last page
	 */
	public final void setPage(int page) {
		// scrollTo is called even when the page is unchanged, so the offset is always re-snapped.
		final int newPage = Math.min(page, getCount() - 1);
		// dispatch notification & redraw cells
		if (this.page != newPage) {
			this.page = newPage;
			if (listener != null) {
				listener.hide();
			}
		}

		((SwipeWheel) controller).scrollTo(newPage);
	}

	/**
	 * selection is a direction for stepPage (0 next, 1 previous), not a page index.
	 */
	@Override
	public final void setSelected(int selection) {
		((SwipeWheel) controller).stepPage(selection);
	}

	@Override
	public final int getSelected() {
		return page;
	}

	@Override
	public final void attach(ArrowSelector stage) {
		this.listener = stage;
	}

	/**
	 * A wheel that allows arbitrary scrolling and paging.
	 */
	public static final class PagedWheel extends PagedWheelActor {
		/**
		 * @param gridWidth  The width of the grid
		 * @param gridHeight The height of the grid
		 * @param duration The duration of a tween
		 * @param interpolation The ease curve
		 */
		public PagedWheel(final int gridWidth, final int gridHeight, final float duration,
				final Interpolation interpolation) {
			super(gridWidth, gridHeight);

			// The controller shares this wheel's model instance, so layout changes are seen by the
			// snap logic.
			final SwipeWheel.SnapWheel controller = new SwipeWheel.SnapWheel();
			controller.setDuration(duration);
			controller.setInterpolation(interpolation);
			controller.wheel = this;
			controller.model = model;

			this.controller = controller;
		}

		@Override
		protected final boolean hasMoreContent() {
			return model.pagesX > 1;
		}

		@Override
		protected final boolean isCellOffscreen(final NodeGrid.NodeCursor cursor) {
			// Every cell not on the current page counts as offscreen.
			return cursor.columnIndex != page;
		}

		@Override
		public final void select(final Actor actor) {
			// select this value only if it is on another page
			final NodeGrid.NodeCursor cursor = scrollingActors.getKey(actor, true);
			// A null cursor means the actor is not one of the scrolled cells; nothing happens.
			if (cursor != null && isCellOffscreen(cursor)) {
				setPage(cursor.columnIndex);
			}
		}

		@Override
		protected final void syncScroll() {
			final int nCells = getChildren().size + indexOffset;

			// at least one page
			final NodeGrid model = this.model;
			final int cellsX = model.nodesX * model.nodesY;
			final int nPages = Math.max(1, MathUtils.ceilPositive((float) nCells / cellsX));

			// don't bother updating if we're not changing anything
			if (nPages != model.pagesX) {
				if (nPages <= 0)
					throw new IllegalStateException("nPagesX should be > 0");
				model.pagesX = nPages;

				// if current page > final page, then reset to final page
				int lastPage = nPages - 1;
				// The page is clamped before the selector refreshes, so it never shows a page past
				// the end.
				if (page > lastPage) {
					setPage(lastPage);
				}

				// The selector is refreshed only when the page count changed.
				if (listener != null) {
					listener.refresh();
				}
			}
		}

		@Override
		public final int getCount() {
			return model.pagesX;
		}
	}
}
