/*
 * Shows a square button using the "slowMotion" style at 61% of the small round button's size. A
 * number label that ignores touches sits near its lower right corner, and setValueText updates it.
 */
package com.telvaria.circlevsspikes.ui.button;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;

public final class SlowMotionButton extends Button {
	protected Label label;

	public SlowMotionButton(Skin skin) {
		super(skin, "slowMotion");
		float size = RoundImageButton.smallSize * .61f;
		this.setSize(size, size);

		this.label = new Label("", skin, "S");
		this.label.setAlignment(Align.left);
		// With the label disabled, a touch on it falls through to the button.
		this.label.setTouchable(Touchable.disabled);
		this.addActor(this.label);
		float inset = size * .09f;
		// The label's left edge sits 9% of the size in from the right edge and 9% above the
		// bottom, so its left-aligned text grows to the right.
		this.label.setPosition(size - inset, inset);
	}

	public final void setValueText(int value) {
		ScreenWidgets.setNumberText(this.label, value);
	}

	@Override
	protected final void sizeChanged() {
		super.sizeChanged();
		// The origin is centered so that scaling or rotation acts around the middle.
		this.setOrigin(Align.center);
	}
}
