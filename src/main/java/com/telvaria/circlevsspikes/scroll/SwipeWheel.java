package com.telvaria.circlevsspikes.scroll;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.telvaria.circlevsspikes.actions.InterpolatedAction;
import com.telvaria.circlevsspikes.geometry.NodeGrid;

/**
 * The scroll behavior of a {@link PagedWheelActor}. The nested {@link SnapWheel}
 * animates the content between pages and snaps to a page when a drag ends, and
 * the nested {@link SwipeListener} maps touch input to it.
 */
abstract class SwipeWheel extends InterpolatedAction implements ScrollGroup.ScrollBehavior {
	/** The wheel whose content is scrolled */
	PagedWheelActor wheel;
	
	/** The model describing the layout and pages of the wheel's content */
	NodeGrid model;
	
	/**
	 * Forwards the frame tick to the timed-action update, which does nothing while the animation
	 * is stopped.
	 */
	@Override
	public final void act(float delta) {
		update(delta);
	}
	
	@Override
	public final EventListener createInputListener() {
		// Each call builds a new listener bound to this wheel; touches reach the drag methods only
		// through it.
		return new SwipeListener(this);
	}
	
	/**
	 * jumps directly to {@code page} without animating.
	 *
	 * @param page the page number, where {@code 0 <= page < model.pagesX}
	 */
	abstract void scrollTo(int page);
	
	/**
	 * animates a retarget to the next or previous page.
	 *
	 * @param direction 0 for next page, 1 for previous page
	 */
	abstract void stepPage(int direction);
	
	/**
	 * handles a drag start at {@code x}.
	 *
	 * @param x The actor-local X position of the touch
	 */
	abstract void beginDrag(float x);
	
	/**
	 * handles a drag to a position {@code x}.
	 *
	 * @param x The actor-local X position of the touch
	 */
	abstract void drag(float x);
	
	/**
	 * handles a drag end.
	 */
	abstract void endDrag();
	
	@Override
	public final void onComplete() {
		// Runs after an animated snap finishes and also at the end of scrollTo; the selector is
		// optional.
		if (wheel.listener != null) {
			wheel.listener.hide();
		}
	}
	
	/**
	 * An {@link InterpolatedAction} that snaps beteen discrete pages.
	 */
	static final class SnapWheel extends SwipeWheel {
		/** the viewport origin offset before animation */
		private float origin;
		
		/** the target for this retarget */
		private float target;
		
		/** dragging data: the touch X at drag start, the drag offset at the last update */
		private float dragStart, lastDelta;
		
		@Override
		public void apply(float lastValue, float value) {
			wheel.setOffsetX(com.badlogic.gdx.math.MathUtils.lerp(origin, target, value));
		}
		
		@Override
		void scrollTo(final int page) {
			// Stopping first keeps a running snap from overwriting, on the next frame, the offset
			// set here.
			stop();
			// With originX 40 and colStepX 320, page 2 gives offset 40 - 640 = -600.
			wheel.setOffsetX(wheel.originX - page * model.colStepX);
			onComplete();
		}
		
		@Override
		void stepPage(int direction) {
			// Ignored while a snap is animating, so the page counter moves once per finished step.
			if (!stopped)
				return;
			
			final NodeGrid model = this.model;
			
			// The animation runs from the model's current origin; the next page lies one column
			// step to the left.
			origin = model.originX;
			
			float step = model.colStepX;
			
			switch (direction) {
				case 0:
					target = origin - step; // move to next page
					wheel.page++;
				break;
				
				case 1:
					target = origin + step; // move to prev page
					wheel.page--;
				break;
			}
			
			// A direction other than 0 or 1 leaves target and page unchanged but still starts the
			// animation.
			start();
		}
		
		@Override
		void beginDrag(float x) {
			if (!stopped)
				return;
			
			wheel.dragging = true;
			dragStart = x;
			lastDelta = 0f;
			
			// Only the timeline is reset; the action stays stopped during the drag.
			resetTime();
		}
		
		@Override
		void drag(final float x) {
			if (!stopped)
				return;
			
			// only handle a new X offset
			final float dx = x - dragStart;
			if (lastDelta == dx)
				return;
			
			// The offset is applied incrementally, so only the change since the last event is
			// added.
			float diff = dx - lastDelta;
			lastDelta = dx;
			
			final float pageWidth = wheel.getWidth();
			final float padding = wheel.originX;
			
			// damp the movement when dragging past the first or the last page
			if ((model.originX > padding && diff > 0f) || (model.getLastX() < pageWidth - padding && diff < 0f)) {
				// Outside the page range only 12% of the movement is applied.
				diff *= 0.12f;
			}
			
			wheel.addOffsetX(diff);
			
			// notify once the drag has moved past a small threshold
			if (wheel.dragging && Math.abs(dx) > pageWidth * 0.95f * 0.025f) {
				// The threshold for a 400-wide view is 400 * 0.95 * 0.025 = 9.5; clearing the flag
				// makes this fire once per drag.
				wheel.notifyStage();
				wheel.dragging = false;
			}
		}
		
		@Override
		void endDrag() {
			if (!stopped)
				return;
			
			// nothing was dragged
			if (com.badlogic.gdx.math.MathUtils.isZero(lastDelta)) {
				return;
			}
			
			// From here origin is the position the snap animation starts from.
			origin = model.originX;
			
			final float padding = wheel.originX;
			
			// see if we are before the first page
			if (origin > padding) {
				// snap back to the first page
				target = padding;
				wheel.page = 0;
				start();
				return;
			} else {
				// see if we are past the last page
				final float lastPageX = model.getLastX();
				final float maxOffset = wheel.getWidth() - padding;
				
				if (lastPageX < maxOffset) {
					// Shifts right by the gap so the last page's edge lines up with maxOffset.
					final float lossX = maxOffset - lastPageX;
					
					// snap back to the last page
					target = origin + lossX;
					wheel.page = model.pagesX - 1;
					start();
					
					return;
				}
			}
			
			final float stepX = model.colStepX;
			// For a 400-wide view the threshold is 10.
			final float moveThreshold = wheel.getWidth() * 0.025f; // a smallest move is 1/40 of view
			
			// see which direction was moving and if we passed threshold
			if (lastDelta > 0f) {
				// Here origin <= padding, so the remainder is zero or positive. With padding 40,
				// step 320, origin -100: deltaX 140, excess 180, target 40.
				final float deltaX = (padding - origin) % stepX;
				
				final float excessDelta = stepX - deltaX;
				// determine target
				target = (excessDelta > moveThreshold) ? origin + deltaX : origin - excessDelta;
			} else {
				// Here the remainder is zero or negative. With padding 40, step 320, origin -100:
				// deltaX -140, target -280, one page on.
				final float deltaX = (origin - padding) % stepX;
				
				// determine target
				target = (deltaX < -moveThreshold) ? origin + (-stepX - deltaX) : origin - deltaX;
			}
			
			// The page comes from the snap target, not from the offset at release.
			wheel.page = com.badlogic.gdx.math.MathUtils.roundPositive((padding - target) / stepX);
			
			// start animation
			start();
		}
	}
	
	/** Maps touches to the wheel. */
	private static final class SwipeListener implements EventListener {
		/** An auxillary vector for allocation-free coordinate mapping */
		static final Vector2 tmpVector = new Vector2();
		
		SwipeWheel wheel;
		
		/**
		 * Creates a new listener for {@code wheel}.
		 * @param wheel The wheel controlled by the listener
		 */
		SwipeListener(SwipeWheel wheel) {
			this.wheel = wheel;
		}
		
		@Override
		public boolean handle(Event event) {
			if (!(event instanceof InputEvent))
				return false;
			
			final InputEvent input = (InputEvent)event;
			if (input.getPointer() != 0)
				return false;
			
			// ignore touches while the wheel is animating
			if (!wheel.stopped)
				return false;

			
			// The shared static vector avoids allocation, so the result must be read before the
			// next mapping.
			input.toCoordinates(input.getListenerActor(), tmpVector);
			final float x = tmpVector.x;
			final float y = tmpVector.y;
			
			switch (input.getType()) {
				case touchDown:
					wheel.beginDrag(x);
					// libGDX 1.11 gives touch focus only to an InputListener, so the drags and the
					// release that follow this touch are asked for here.
					input.getStage().addTouchFocus(this, input.getListenerActor(), input.getTarget(), input.getPointer(), input.getButton());
					return true;
					
				case touchDragged:
					wheel.drag(x);
					return true;
					
				case touchUp:
					wheel.endDrag();
					return true;
			}
			
			// Other event types are not consumed.
			return false;
		}
	}
}
