/*
 * A scene2d group that places each child at the center of a slot of a NodeGrid, clips drawing and
 * hit testing to the area inside the background padding, and hands per-frame motion and drag input
 * to a ScrollBehavior. Size or background changes recompute the clip area and call the subclass
 * layout. Child changes resize the cursor list to match, assign children to cursors in order, and
 * add the drag listener only when hasMoreContent reports overflow. Scrolling moves the model
 * origin, after which updateCellPositions repositions the children and the single-selection
 * marker. Selection is a list of actors with one marker actor drawn behind them.
 */
package com.telvaria.circlevsspikes.scroll;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.telvaria.circlevsspikes.geometry.NodeGrid;
import com.telvaria.circlevsspikes.geometry.NodeGrid.NodeCursor;
import com.telvaria.circlevsspikes.ui.listeners.InputEventFilter;

/**
 * A grid like scrolling group.
 * <p>
 * Layout of the children, scrolling and input handling are implemented by subclasses.
 */
public abstract class ScrollGroup extends Group {
	/**
	 * Shared by all groups and registered as a capture listener, so input from any later pointer
	 * is cancelled before it reaches children or the drag listener.
	 */
	private static final TouchCancelListener touchCanceller = new TouchCancelListener();
	private static final Vector2 tmpVec = new Vector2();
	interface ScrollBehavior {
        EventListener createInputListener();
        void act(float dt);
    }
	// consumes input events of any pointer but the first
	private static final class TouchCancelListener implements EventListener {
        @Override
        public final boolean handle(Event e) {
            if(e instanceof InputEvent && ((InputEvent)e).getPointer() > 0) {
                e.cancel();
                return true;
            }
            return false;
        }
    }
	
	/**
	 * The scroll behavior.
	 */
	protected ScrollBehavior controller;
	
	/**
	 * The scrolling nodes (columns, rows depending on the implementation).
	 */
	protected NodeGrid model;
	
	/**
	 * originX and originY are the rest position of the first cell, set by layout; cellWidth and
	 * cellHeight grow to fit the largest child.
	 */
	protected float originX, originY, cellWidth, cellHeight;
	
	/**
	 * Marker drawn behind the current selection.
	 */
	public Image selectionMarker;
	
	private EventListener dragListener;
	private SelectClickListener selectListener;
	private Drawable background;
	private Color tint;
	/**
	 * reversed assigns children to cursors from last to first, and dragEnabled can veto the drag
	 * listener even when content overflows.
	 */
	private boolean reversed, dragEnabled = true;
	/**
	 * Added to each new cursor's index, which shifts the grid slot the first child occupies.
	 */
	protected int indexOffset = 0;
	/**
	 * Set by the scroll controller while a touch has not yet moved far enough to be a scroll.
	 */
	protected boolean dragging = true;
	/**
	 * One cursor per slot in order, mapped to the child currently shown in that slot.
	 */
	protected ArrayMap<NodeCursor, Actor> scrollingActors = 
			new ArrayMap<NodeCursor, Actor>();
	
	/**
	 * The clip area inside the background padding.
	 */
	private final Rectangle clipBounds;

	private Array<Actor> selectedActors;
	private static final class SelectClickListener extends ClickListener {
		ScrollGroup group;
		SelectClickListener(ScrollGroup group) {
			this.group = group;
		}
		@Override
		public void clicked(InputEvent event, float x, float y) {
			group.applySelection(event.getListenerActor());
		}
	}
	private boolean multiSelect;
	
	protected ScrollGroup(int pageWidth, int pageHeight) {
        // The overrides below throw, so both values are set through super here.
        super.setTransform(true);
        super.setCullingArea(new Rectangle());
        clipBounds = new Rectangle();
		this.createModel(pageWidth, pageHeight);
		selectedActors = new Array<Actor>();
		multiSelect = false; // possibility to select multiple
		addCaptureListener(touchCanceller);
		addListener(InputEventFilter.getInstance());
	}
	
	protected void createModel(int columns, int rows) {
		this.model = new NodeGrid(columns, rows);
	}
	
	public final void setCellSize(float width, float height) {
		this.cellWidth = width;
		this.cellHeight = height;
	}
	
	/**
	 * Subclasses lay out the children inside the given clip area.
	 * 
	 * @param x Used to position children.
	 * @param y Used to position children.
	 * @param width
	 * @param height
	 */
	protected abstract void layout(float x, float y, float width, float height);
	
	@Override
    protected final void sizeChanged() {
        // Any size change recomputes the clip area and reruns the subclass layout.
        updateCulling();
    }
	
	private void updateCulling() {
		final float w = getWidth(), h = getHeight();
		// the clip area excludes the background padding
        if(background != null) {
            final float left = background.getLeftWidth();
            final float top = background.getTopHeight();
            final float right = background.getRightWidth();
            final float bottom = background.getBottomHeight();
            // For example, a 200 by 100 group whose background pads 10 on each side clips to (10,
            // 10, 180, 80).
            clipBounds.set(left, bottom, w - left - right, h - bottom - top);
        }else {
            clipBounds.set(0, 0, w, h);
        }
        getCullingArea().set(clipBounds);
        layout(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
	}
	
	@Override
	protected final void childrenChanged() {
		// The model's row count is updated first, so new cursors compute their page from the
		// current grid size.
		syncScroll();
		final SnapshotArray<Actor> children = getChildren();
		final int childCount = children.size;
		final int scrollCount = scrollingActors.size;
		ArrayMap<NodeCursor, Actor> scrolling = scrollingActors;
		if(childCount > scrollCount) {
			for(int i = childCount - scrollCount; i > 0; --i) {
				// one cursor per grid slot, placed by its global index
				final NodeCursor cursor = new NodeCursor(model);
				cursor.index = scrollingActors.size + indexOffset;
				final int nodesX = cursor.grid.nodesX;
				final int nodesY = cursor.grid.nodesY;
				final int pagesX = cursor.grid.pagesX;
				final int pageSize = nodesY * nodesX;
				// For example, with nodesX 1, nodesY 4 and pagesX 1, index 5 gives page 1, so
				// rowIndex is 1, columnIndex 0, subColumn 0 and subRow 1.
				final int page = cursor.index / pageSize;
				cursor.columnIndex = page % pagesX;
				cursor.rowIndex = page / pagesX;
				cursor.subColumn = cursor.index % nodesX;
				cursor.subRow = cursor.index % pageSize / nodesX;
				// The actor is filled in by the loop below.
				scrolling.put(cursor, null);
			}
		}else if(childCount < scrollCount) {
			// Surplus cursors are dropped from the end, so slots stay numbered from zero.
			for(int i = scrollCount - childCount; i > 0; --i) {
				scrolling.removeIndex(scrollingActors.size - 1);
			}
		}
		int index = 0;
		for(int i = 0; i < childCount; ++i) {
			final Actor child = children.get(reversed ? childCount - i - 1 : i);
			final float width = child.getWidth(), height = child.getHeight();
			// A child larger than the cell enlarges the cell size and reruns layout at once, so
			// later children are placed with the new steps.
			if(width > cellWidth) {
				if(height > cellHeight) {
					cellHeight = height;
				}
				cellWidth = width;
				sizeChanged();
			}else if(height > cellHeight) {
				cellHeight = height;
				sizeChanged();
			}
			if(i >= scrolling.size) throw new IndexOutOfBoundsException(String.valueOf(i));
			// Only a slot whose actor changed is repositioned here; slots with unchanged actors
			// move through updateCellPositions.
			if(child != scrolling.getValueAt(i)) {
				if(i >= scrolling.size) throw new IndexOutOfBoundsException(String.valueOf(i));
				scrolling.setValue(i, child);
				if(i >= scrolling.size) throw new IndexOutOfBoundsException(String.valueOf(i));
				final Vector2 position = scrolling.getKeyAt(i).getPosition();
				child.setPosition(position.x, position.y, Align.center);
			}
		}
		final boolean expand = hasMoreContent();
		if(!expand) {
			// keep content aligned on scroll window
			alignToGrid();
		}
		if(dragEnabled && expand) { // drag only when the content overflows
			if(dragListener == null) {
				dragListener = controller.createInputListener(); 
			}
			// addListener ignores a listener that is already present, so repeated calls keep one
			// copy.
			addListener(dragListener);
		}else if(dragListener != null) {
			removeListener(dragListener);
		}
		final int selectedCount = selectedActors.size;
		for(; index < selectedCount; ++index) {
			if(!children.contains(selectedActors.get(index), true)) { // clear only if not survived
				selectedActors.removeIndex(index);
			}
		}
	}
	
	@Override
	public final boolean swapActor(int first, int second) {
	    // Group.swapActor does not report a child change, so the slots are reassigned here.
	    boolean swapped = super.swapActor(first, second);
	    if(swapped) {
	        childrenChanged();
	    }
        return swapped;
	}
	
	/**
     * Background image.
     */
    public final void setBackground(Drawable background, Color tint) {
        this.background = background;
        this.tint = tint;
        updateCulling();
    }
    
    /**
     * Should set selectable, prior to selection operation.
     */
    public final void setSelectable(Actor actor, boolean selectable) {
    	if(!scrollingActors.containsValue(actor, true))
			throw new IllegalArgumentException("selectable actor should be one of scrolling actors");
    	if(selectListener == null) {
    		// One click listener is shared by all selectable children of this group.
    		selectListener = new SelectClickListener(this);
    	}
    	if(selectable) {
    		actor.addListener(selectListener);
    	}else {
    		actor.removeListener(selectListener);
    	}
	}
    
    public final void toggleSelection(Actor actor) {
		if(!scrollingActors.containsValue(actor, true)) {
			return;
		}
		applySelection(actor);
    }
    
    public final void toggleSelectionAt(int index) {
		// Takes a child index and skips the membership check that toggleSelection makes.
		applySelection(getChildren().get(index));
	}
    
    /** Toggles the actor in multi select mode, otherwise makes it the only selection. */
	private void applySelection(Actor actor) {
		if(multiSelect) {
			int rem = selectedActors.indexOf(actor, true);
			if(rem < 0) {
				selectedActors.add(actor);
			}else {
				selectedActors.removeIndex(rem);
			}
		}else { // single select
			selectedActors.clear();
			selectedActors.add(actor);
			if(selectionMarker != null) {
				// The marker is detached from any parent because this group draws it itself, in
				// the same coordinates as its children.
				selectionMarker.remove();
				selectionMarker.setPosition(actor.getX(Align.center), actor.getY(Align.center), Align.center);
			}
		}
	}
    
	public final void selectLast() {
		if(selectedActors.size > 0) {
			// Reapplies the first selected actor; in single-select mode this moves the marker over
			// it again.
			applySelection(selectedActors.first());
		}
	}
    
    @Override
    public void act(float delta) {
        super.act(delta);
        if(selectionMarker != null && selectedActors.size > 0) {
			selectionMarker.act(delta);
		}
        controller.act(delta);
    }
    
    @Override
    public void draw(Batch batch, float alpha) {
        if(background != null) {
            // The background is drawn before the transform, in the parent's coordinates, tinted
            // and faded by the given alpha.
            final Color color = (tint != null ? tint : getColor());
            batch.setColor(color.r, color.g, color.b, color.a * alpha);
            background.draw(batch, getX(), getY(), getWidth(), getHeight());
        }
        applyTransform(batch, computeTransform());
        final Rectangle boundable = getCullingArea();
        getStage().calculateScissors(boundable, clipBounds);
        // Pending draws are flushed before the scissor is pushed so they are not clipped by it.
        batch.flush();
        if(ScissorStack.pushScissors(clipBounds)) {
            if(selectionMarker != null) {
            	if(multiSelect) {
            		for(Actor a : selectedActors) {
            			// One marker actor serves every selection and is moved to each selected
            			// actor in turn.
            			selectionMarker.setPosition(a.getX(Align.center), a.getY(Align.center), Align.center);
            			selectionMarker.draw(batch, alpha);
            		}
            	}else if(selectedActors.size > 0){
            		// The marker is drawn before the children, so it stays behind the selected
            		// cell.
            		selectionMarker.draw(batch, alpha);
            	}
            }
            drawChildren(batch, alpha);
            batch.flush();
            ScissorStack.popScissors();
        }
        resetTransform(batch);
    }
    
    @Override
    protected void drawChildren(Batch batch, float alpha) {
        // Unlike Group.drawChildren, no culling test is made here; the scissor already clips, and
        // begin/end let the child list change during drawing.
        alpha *= getColor().a;
        final SnapshotArray<Actor> children = getChildren();
        Actor[] actors = (Actor[])children.begin();
        for(int i = 0, n = children.size; i < n; ++i) {
            Actor child = actors[i];
            if(!child.isVisible()) continue;
            child.draw(batch, alpha);
        }
        children.end();
    }
    
    @Override
    public void drawDebug(ShapeRenderer shapes) {
        super.drawDebug(shapes);
        if(selectionMarker != null) {
        	if(multiSelect) {
        		for(Actor a : selectedActors) {
        			selectionMarker.setPosition(a.getX(Align.center), a.getY(Align.center), Align.center);
        			selectionMarker.drawDebug(shapes);
        		}
        	}else if(selectedActors.size > 0){
        		selectionMarker.drawDebug(shapes);
        	}
        }
        final NodeGrid model = this.model;
        final float x = getX(), y = getY();
        final int nodesX = model.nodesX, nodesY = model.nodesY;
        // For each page, draws one horizontal line per row out to the last column's x and one
        // vertical line per column from the last row up to the origin, shifted by the group
        // position.
        for(int j = 0; j < model.pagesY; ++j) {
            for(int k = 0; k < model.pagesX; ++k) {
                final float w = model.getX(k, nodesX - 1);
                // rows
                for(int l = 0; l < nodesY; ++l) {
                    final float minx = model.getY(j, l) + y;
                    shapes.line(model.originX + x, minx, w + x, minx);
                }
                // columns
                final float h = model.getY(j, nodesY - 1) + y;
                for(int l = 0; l < nodesX; ++l) {
                    final float minx = model.getX(k, l) + x;
                    shapes.line(minx, h, minx, model.originY + y);
                }
            }
        }
    }
    
    // hits only inside the culling area and falls back to this group
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if(touchable && getTouchable() == Touchable.disabled) return null;
        // As Group.hit in libGDX 1.11: a hidden group hits nothing (1.9's parents skipped it).
        if(!isVisible()) return null;
        if(!getCullingArea().contains(x, y)) return null;
        Vector2 point = tmpVec;
        final SnapshotArray<Actor> children = getChildren();
        Actor[] actors = (Actor[])children.items;
        for(int i = children.size - 1; i >= 0; --i) {
            Actor child = actors[i];
            if(!child.isVisible()) continue;
            child.parentToLocalCoordinates(point.set(x, y));
            Actor giblet = child.hit(point.x, point.y, touchable);
            if(giblet != null) return giblet;
        }
        // Touches over gaps between children still land on the group, which holds the drag
        // listener.
        return this;
    }
    
    protected final void notifyStage() {
        // Nothing to do until drag input has been enabled.
        if(dragListener == null) return;
        Stage stage = getStage();
        if(stage != null) {
        	// Cancels touch focus for every other listener, such as click listeners on children,
        	// so a scroll does not end in a click.
        	stage.cancelTouchFocusExcept(dragListener, this);
        }
    }
    
    final void addOffsetX(float dx) {
        model.originX += dx;
        updateCellPositions();
    }
    
    final void addOffsetY(float dy) {
        // Moving the origin shifts every cursor position, and the children follow in
        // updateCellPositions.
        model.originY += dy;
        updateCellPositions();
    }
    
    final void setOffsetX(float offsetX) {
        model.originX = offsetX;
        updateCellPositions();
    }
    
    final void setOffsetY(float offsetY) {
        model.originY = offsetY;
        updateCellPositions();
    }
	
	protected abstract void syncScroll();
	
	protected abstract boolean hasMoreContent();
	
	/**
	 * Scrolls so that the actor becomes visible.
	 * 
	 * @param actor Should be one of children.
	 */
	public abstract void select(Actor actor);

	protected abstract boolean isCellOffscreen(NodeCursor cursor);
	
	@Override
	public void setTransform(boolean enabled) {
		// Drawing and hit testing depend on the transform and the culling area that this group
		// owns.
		throw new UnsupportedOperationException("transform is always true");
	}
	
	@Override
	public void setCullingArea(Rectangle cullingArea) {
		throw new UnsupportedOperationException();
	}
	
	final void updateCellPositions() {
		// Places each slot's actor at its cursor's current center and, in single-select mode,
		// keeps the marker over the first selection.
		for(ObjectMap.Entry<NodeCursor, Actor> i : scrollingActors) {
        	final Vector2 position = i.key.getPosition();
			i.value.setPosition(position.x, position.y, Align.center);
        }
		if(selectionMarker != null && !multiSelect && selectedActors.size > 0) {
			Actor l = selectedActors.first();
			selectionMarker.setPosition(l.getX(Align.center), l.getY(Align.center), Align.center);
		}
    }

	public abstract void alignToGrid();
}
