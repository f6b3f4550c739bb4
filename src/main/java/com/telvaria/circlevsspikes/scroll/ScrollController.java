/*
 * Translates first-pointer touches on a scroll grid into vertical movement of its NodeGrid origin,
 * with inertia after a fling and an elastic return when content is pulled past either edge. The
 * input listener records the touched actor, feeds stage coordinates to a GestureDetector, and
 * calls startDrag and release directly. The gesture listener converts pan and fling values into
 * that actor's local space and calls drag and fling. ScrollFling keeps offset, speed and state
 * between calls, and act advances that motion each frame. The grid and model fields must be set
 * before input arrives, and a touchDown must come before any pan or fling so the target actor is
 * known.
 */
package com.telvaria.circlevsspikes.scroll;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.telvaria.circlevsspikes.geometry.NodeGrid;

/**
 * Scroll behavior of a {@link ScrollGrid}.
 * <p>
 * Turns touch gestures into vertical offsets of the grid model.
 */
abstract class ScrollController implements ScrollGroup.ScrollBehavior {
    /**
     * States of the motion run by act: IDLE does nothing, UP and DOWN play out a fling, and the
     * two RESET states carry content back after it passed an edge until settle or snapToCell ends
     * them.
     */
    protected static final int 
    STATE_IDLE = 0, STATE_UP = 1, STATE_DOWN = 2, 
    STATE_RESET_BOTTOM = 3, STATE_RESET_TOP = 4;
    /**
     * Both are assigned by the owning grid after construction, and every controller method reads
     * them without a null check.
     */
    NodeGrid model;
    ScrollGrid grid;
    int state = STATE_IDLE;
    @Override
    public final EventListener createInputListener() {
        return new ScrollEventHandler(this);
    }
    abstract void startDrag(float y);
    abstract void drag(float y, float dy);
    abstract void release();
    abstract void fling(float vy);
    abstract void settle(boolean screenFix);
    abstract void scrollToRow(int subRow);
    abstract void snapToCell(boolean screenFix);
    
    /**
     * scratchA and scratchB are static and shared by every handler and gesture listener, so they
     * hold a value only within a single call.
     */
    private static final class ScrollEventHandler implements EventListener {
        static final Vector2 scratchA = new Vector2();
        static final Vector2 scratchB = new Vector2();
        final ScrollController controller;
        final GestureDetector detector;
        Actor target, listenerActor;
        InputEvent event;
        ScrollEventHandler(ScrollController controller) {
            this.controller = controller;
            // Tap square half size of 20 units, 0.4 s between taps, 1.1 s long press, and a fling
            // only counts if the finger moved within 0.15 s before lifting.
            detector = new GestureDetector(20, 0.4f, 1.1f, 0.15f, new ScrollGestureListener(this));
        }
        @Override
        public final boolean handle(Event e) {
            if(!(e instanceof InputEvent)) return false;
            final InputEvent ev = (InputEvent)e;
            // only the first pointer scrolls
            if(ev.getPointer() != 0) return false;
            switch(ev.getType()) {
                case touchDown:
                	// The actor owning this listener becomes the reference for every local-space
                	// conversion, including those the gesture listener makes later.
                	this.target = ev.getListenerActor();
                	listenerActor = ev.getTarget();
                	detector.touchDown(ev.getStageX(), ev.getStageY(), ev.getPointer(), ev.getButton());
                    target.stageToLocalCoordinates(scratchA.set(ev.getStageX(), ev.getStageY()));
                	controller.startDrag(scratchA.y);
                    return true;
                case touchUp: 
                	// A touchUp caused by cancelled touch focus is not a real lift, so it neither
                	// reaches the detector nor triggers a release.
                	if(ev.isTouchFocusCancel()) break;
                	this.event = ev;
                	this.target = ev.getListenerActor();
                    detector.touchUp(ev.getStageX(), ev.getStageY(), ev.getPointer(), ev.getButton());
                    target.stageToLocalCoordinates(scratchA.set(ev.getStageX(), ev.getStageY()));
                    // The detector reports any fling during touchUp, so release runs after it and,
                    // when content sits past an edge, replaces the fling state with a reset.
                    controller.release();
                    return true;
                case touchDragged: 
                	this.event = ev;
                	this.target = ev.getListenerActor();
                    detector.touchDragged(ev.getStageX(), ev.getStageY(), ev.getPointer());
                    return true;
                default: break;
            }
            return false;
        }
    }
    private static final class ScrollGestureListener extends GestureDetector.GestureAdapter {
        ScrollEventHandler handler;
        ScrollController controller;
        ScrollGestureListener(ScrollEventHandler handler) {
            this.handler = handler;
            this.controller = handler.controller;
        }
        @Override
        public boolean fling(float velocityX, float velocityY, int button) {
        	toLocalCoords(ScrollEventHandler.scratchA.set(velocityX, velocityY));
            controller.fling(ScrollEventHandler.scratchA.y);
            return true;
        }
        @Override
        public boolean pan(float x, float y, float dx, float dy) {
        	toLocalCoords(ScrollEventHandler.scratchA.set(dx, dy));
            float vy = ScrollEventHandler.scratchA.y;
            // The delta went through the delta conversion, but the pan position is a point and is
            // converted directly, so drag gets a local y and a local vertical delta.
            handler.target.stageToLocalCoordinates(ScrollEventHandler.scratchA.set(x, y));
            controller.drag(ScrollEventHandler.scratchA.y, vy);
            return true;
        }
        // converts a stage-space delta into a local-space delta
        private void toLocalCoords(Vector2 vec) {
            // Converting a point adds the actor's translation, and subtracting the converted stage
            // origin removes it again: with the origin mapped to (-100,-50), delta (0,10) maps to
            // (-100,-40) and yields (0,10).
            handler.target.stageToLocalCoordinates(vec);
            vec.sub(handler.target.stageToLocalCoordinates(ScrollEventHandler.scratchB.set(0, 0)));
        }
    }
    
    /**
     * Vertical scrolling with inertia and elastic edges.
     */
    static final class ScrollFling extends ScrollController {
        /**
         * Vertical velocity applied each frame, since act moves the origin by offset * dt.
         */
        private float offset;
        /**
         * Rate of change of offset: fling sets it to minus offset, so a fling of 600 decays
         * linearly to zero in one second and moves about 300 units.
         */
        private float speed;
        private float dragStart;
        @Override
        public void act(float dt) {
            switch(state) {
                case STATE_DOWN: {
                    offset += speed * dt;
                    // DOWN flings carry a negative offset rising toward zero, and crossing zero
                    // ends the fling.
                    if(offset > 0) {
                        offset = 0;
                        speed = 0;
                        state = STATE_IDLE;
                        break;
                    }
                    grid.addOffsetY(offset * dt);
                    // The first row has moved below its rest origin, so the motion switches to the
                    // elastic return and keeps 12% of the velocity; speed keeps its sign, which
                    // turns the motion around.
                    if(model.originY < grid.originY) {
                        state = STATE_RESET_BOTTOM;
                        offset *= 0.12f;
                    }
                    break;
                } 
                case STATE_UP: {
                    offset += speed * dt;
                    if(offset < 0) {
                        offset = 0;
                        speed = 0;
                        state = STATE_IDLE;
                        break;
                    }
                    grid.addOffsetY(offset * dt);
                    if(model.getLastY() > grid.getHeight() - grid.originY) {
                        state = STATE_RESET_TOP;
                        offset *= 0.12f;
                    }
                    break;
                }
                case STATE_RESET_BOTTOM: {
                    offset += speed * dt;
                    grid.addOffsetY(offset * dt);
                    // Runs every frame in this state and ends it once the origin has come back
                    // above grid.originY.
                    settle(true);
                    break; 
                }
                case STATE_RESET_TOP: {
                    offset += speed * dt;
                    grid.addOffsetY(offset * dt);
                    snapToCell(true);
                    break;
                }
                default: return;
            }
        }
        @Override
        void settle(boolean screenFix) {
            boolean reset;
            final float min1 = grid.originY;
            if(screenFix) {
                reset = model.originY > min1;
            }else {
                reset = model.originY < min1;
            }
            if(reset) {
                grid.setOffsetY(min1);
                state = STATE_IDLE;
            }
        }
        @Override
        final void snapToCell(boolean screenFix) {
            final float h, min;
            // total height of the content below the first row
            h = (model.pagesY - 1) * model.colStepY + (model.nodesY - 1) * model.rowStepY;
            min = grid.getHeight();
            final float min2;
            // If all rows fit, the bound is where the last row sits with the first row at rest;
            // otherwise the last row may not lie above the grid height minus grid.originY. For
            // example, 5 rows of step 50 on one page give h = 200, and in a 600-high grid 250 <
            // 600 picks the first case.
            if(h + model.rowStepY < min) {
            	min2 = grid.originY - h;
            }else {
            	min2 = min - grid.originY;
            }
            final boolean reset;
            if(screenFix) {
            	reset = model.getLastY() < min2;
            }else {
            	reset = model.getLastY() > min2;
            }
            if(reset) {
                // Placing the first row h above min2 puts the last row on the bound.
                grid.setOffsetY(min2 + h);
                state = STATE_IDLE;
            }
        }
        
        @Override
		final void scrollToRow(int subRow) {
			// Raises the content by subRow steps; for example, row 3 with a 50-unit step adds 150
			// to the rest origin. settle and snapToCell then clamp the result into range.
			grid.setOffsetY(grid.originY + (subRow * model.rowStepY));
			settle(false);
			snapToCell(false);
		}
        
        @Override
        final void startDrag(float y) {
        	state = STATE_IDLE;
            offset = speed = 0;
            // The flag stays true until the finger has moved far enough to count as a scroll.
            grid.dragging = true;
            dragStart = y;
        }

        @Override
        final void drag(float y, float vy) {
            final float height = grid.getHeight();
            final float min = grid.originY;
            // Movement that pushes content further past an edge is scaled down to 12%.
            if((model.originY < min && vy < 0) || (model.getLastY() > height - min && vy > 0)) {
                vy *= 0.12f; // elastic resistance past the edges
            }
            grid.addOffsetY(vy);
            if(grid.dragging) {
            	// Past 2.5% of the grid height (20 units in an 800-high grid), the touch counts as
            	// a scroll: other touch-focus holders are cancelled once and the flag clears.
            	if(Math.abs(y - dragStart) > height * 0.025f) {
            		grid.notifyStage();
                	grid.dragging = false;
            	}
            }
        }
        
        @Override
        final void release() {
            final float min = grid.originY;
            // Content pulled below its rest origin returns upward, with offset and speed both
            // starting at 1.5 times the gap and the same sign, so the return accelerates; a
            // 20-unit gap starts at 30 units per second.
            if(model.originY < min) {
                state = STATE_RESET_BOTTOM;
                offset = (min - model.originY) * 1.5f;
                speed = offset * 1.0f;
            }else {
                final float lastY = model.getLastY();
                final float min2 = grid.getHeight() - min;
                if(lastY > min2) {
                    state = STATE_RESET_TOP;
                    // Same for a last row past its bound, with negative values so the content
                    // moves down.
                    offset = (min2 - lastY) * 1.5f;
                    speed = offset * 1.0f;
                }
            }
        }
        
        @Override
        final void fling(float vy) {
            // A zero velocity leaves the current state untouched.
            if(MathUtils.isZero(vy)) return;
        	state = vy > 0 ? STATE_UP : STATE_DOWN;
            offset = vy;
            speed = -1.0f * offset;
            // A fling that ends before the drag threshold was reached still cancels other
            // touch-focus holders.
            if(grid.dragging) {
            	grid.notifyStage();
            	grid.dragging = false;
            }
        }
    }
}
