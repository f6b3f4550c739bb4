/*
 * Wraps a model actor that is also a SelectionModel in a group of the same size. It can add left
 * and right arrow buttons beside the model and a row of dots below it, with a marker over the
 * selected index. The constructor calls the model's attach with this selector. Arrows and dots are
 * optional, built by buildArrows and buildDots and detected by null checks. refresh brings the
 * arrows and the number of dots back in line with the model, and hide updates them and cancels
 * pending arrow clicks.
 */
package com.telvaria.circlevsspikes.ui2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.telvaria.circlevsspikes.dialog.GameContext;

public final class ArrowSelector<T extends Actor & ArrowSelector.SelectionModel> extends Group {

	private T model;

	private Button leftArrow,
			rightArrow;

	private Array<Image> dots;
	private Image marker;
	private float dotOffset,
			arrowOffset;

	public ArrowSelector(T model) {
		this.model = model;
		this.model.attach(this);
		this.addActor(model);
		this.layout();
	}

	public final void layout() {
		// The group copies the model's size, so the arrows land outside its bounds.
		this.setSize(this.model.getWidth(), this.model.getHeight());
		if (this.hasArrows()) this.positionArrows();
		if (this.hasDots()) this.positionDots();
	}

	public final void hide() {
		if (this.hasArrows()) {
			this.updateArrows();
			// Cancelling the click listeners stops a press in progress from counting after hiding.
			this.rightArrow.getClickListener().cancel();
			this.leftArrow.getClickListener().cancel();
		}
		if (this.hasDots()) this.moveMarker();
	}

	public final void refresh() {
		if (this.hasArrows()) this.updateArrows();
		if (this.hasDots()) {
			Image prototype = this.dots.first();
			// At least one dot must already exist for first(). Example: with count 5 and 3 dots,
			// delta is 2 and two copies of the first dot are added; with count 2 and 3 dots, one
			// is popped.
			int delta = this.model.getCount() - this.dots.size;
			int i;
			if (delta > 0)
				for (i = 0; i < delta; ++i) {
					// Each copy takes the prototype's drawable, size and color, including its
					// dimmed alpha.
					Image dot = new Image(prototype.getDrawable());
					dot.setSize(prototype.getWidth(), prototype.getHeight());
					dot.setColor(prototype.getColor());
					this.dots.add(dot);
					this.addActor(dot);
				}
			else
				for (i = 0; i > delta; --i)
					this.removeActor(this.dots.pop());
			this.positionDots();
		}
	}

	public final void buildArrows(GameContext context, Color arrowColor, float arrowSize, float offset) {
		this.arrowOffset = offset;
		Skin skin = context.assets.skin;
		// Both arrows share this one listener from the context.
		EventListener listener = context.createListener(29);
		this.leftArrow = new Button(skin, "leftArrow");
		this.leftArrow.setSize(arrowSize, arrowSize * 1.43f);
		this.leftArrow.setOrigin(Align.center);
		this.leftArrow.addListener(listener);
		this.leftArrow.setColor(arrowColor);
		// On a change event the left arrow passes 1 to setSelected and the right arrow passes 0.
		this.leftArrow.addListener(new SelectListener(this.model, 1));
		this.addActor(this.leftArrow);

		this.rightArrow = new Button(skin, "rightArrow");
		this.rightArrow.setSize(arrowSize, arrowSize * 1.43f);
		this.rightArrow.setOrigin(Align.center);
		this.rightArrow.addListener(listener);
		this.rightArrow.setColor(arrowColor);
		this.rightArrow.addListener(new SelectListener(this.model, 0));
		this.addActor(this.rightArrow);

		this.positionArrows();
		this.updateArrows();
	}

	private void positionArrows() {
		float y = this.getHeight() * .5f;
		// Both arrows are centered vertically and pushed outward from the left and right edges by
		// arrowOffset.
		leftArrow.setPosition(-this.arrowOffset, y, Align.center);
		rightArrow.setPosition(this.getWidth() + this.arrowOffset, y, Align.center);
	}

	private void updateArrows() {
		int cur = this.model.getSelected();
		int last = this.model.getCount();
		if (cur > 0) {
			this.leftArrow.setTouchable(Touchable.enabled);
			this.leftArrow.getColor().a = 1;
		}
		else {
			this.leftArrow.setTouchable(Touchable.disabled);
			this.leftArrow.getColor().a = 0.35F;
		}

		// Pre-decrementing turns last into count - 1. Example: with count 4, selection 0 dims and
		// disables only the left arrow, and selection 3 dims and disables only the right one.
		if (cur < --last) {
			this.rightArrow.setTouchable(Touchable.enabled);
			this.rightArrow.getColor().a = 1;
		}
		else {
			this.rightArrow.setTouchable(Touchable.disabled);
			this.rightArrow.getColor().a = 0.35F;
		}
	}

	private boolean hasArrows() {
		// Both arrows are created together, so checking one is enough.
		return this.rightArrow != null;
	}

	public final void buildDots(Skin skin, Color dotColor, float dotSize, float offset) {
		this.dotOffset = offset;
		Image image;
		Drawable drawable = skin.getDrawable("ui/cmn/smallCircle");
		// The marker keeps the alpha of dotColor while the dots are dimmed to 0.35. It is added
		// before the dots, so it is drawn beneath them.
		this.marker = image = new Image(drawable);
		this.marker.setSize(dotSize, dotSize);
		this.marker.setColor(dotColor);
		this.marker.setTouchable(Touchable.disabled);
		this.addActor(this.marker);

		int count = this.model.getCount();
		this.dots = new Array<Image>(8);
		for (int i = 0; i < count; ++i) {
			image = new Image(drawable);
			image.setSize(dotSize, dotSize);
			image.setColor(dotColor);
			image.getColor().a = 0.35F;
			image.setTouchable(Touchable.disabled);
			this.dots.add(image);
			this.addActor(image);
		}
		this.positionDots();
	}

	private void positionDots() {
		// Spacing is twice the marker width. Example: with a width of 200, 3 dots and a marker 10
		// wide, the offset is 20 and startX is 80, giving centers at 80, 100 and 120, placed
		// dotOffset below the group.
		float offset = this.marker.getWidth() * 2;
		int count = this.dots.size;
		float y = -this.dotOffset;
		float startX = this.getWidth() * .5f - (((count - 1) * offset) * .5f);
		for (int i = 0; i < count; ++i)
			this.dots.get(i).setPosition((i * offset) + startX, y, Align.center);
		this.moveMarker();
	}

	private void moveMarker() {
		// The selected index must be a valid index into dots.
		Image dot = this.dots.get(this.model.getSelected());
		float x = dot.getX(Align.center),
				y = dot.getY(Align.center);
		this.marker.setPosition(x, y, Align.center);
	}

	private boolean hasDots() {
		return this.marker != null;
	}

	private static final class SelectListener implements EventListener {
		private SelectionModel model;
		private int value;

		SelectListener(SelectionModel model, int value) {
			this.model = model;
			this.value = value;
		}

		@Override
		public final boolean handle(Event event) {
			// Only change events fired by the arrow button act here; other events return false and
			// stay unhandled.
			if (!(event instanceof com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent))
				return false;
			this.model.setSelected(this.value);
			return true;
		}
	}

	/**
	 * The model actor implements this contract; the constructor calls attach once with the
	 * selector.
	 */
	public interface SelectionModel {
		int getSelected();
		void setSelected(int selected);
		void attach(ArrowSelector selector);
		int getCount();
	}
}
