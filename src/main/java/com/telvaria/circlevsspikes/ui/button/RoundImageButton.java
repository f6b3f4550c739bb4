/*
 * Shows an image button whose picture is shrunk inside a margin of 19.5% of the button's shorter
 * side, and only touches inside that margin count as a hit. sizeChanged recalculates the margin on
 * every resize, and hit reads that stored value. The two shared sizes scale with the screen width.
 */
package com.telvaria.circlevsspikes.ui.button;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;

public final class RoundImageButton extends ImageButton {
	public static final float
			smallSize = ScreenWidgets.screenWidth * 0.244f,
			largeSize = ScreenWidgets.screenWidth * 0.36f;
	private float inset;

	public RoundImageButton(Skin skin, String styleName) {
		super(skin, styleName);
	}

	@Override
	protected final void sizeChanged() {
		super.sizeChanged();
		this.setOrigin(Align.center);
		float width = this.getWidth();
		float height = this.getHeight();
		// Example: a 100x80 button gets an inset of 15.6, so the image becomes 68.8x48.8.
		this.inset = Math.min(width, height) * .195f;
		Image image = this.getImage();
		if (image != null) {
			width -= this.inset * 2;
			height -= this.inset * 2;
			image.setSize(width, height);
			// The cell is sized as well, so the next table layout keeps the reduced image size
			// instead of taking the cell's own size.
			this.getImageCell().size(width, height);
			image.setOrigin(Align.center);
		}
	}

	// Only the area inside the inset counts as a hit.
	@Override
	public final Actor hit(float x, float y, boolean touchable) {
		// When the caller asks for touchability, a button that is not enabled gives no hit.
		if (touchable && this.getTouchable() != Touchable.enabled) return null;
		if (x >= this.inset && x < this.getWidth() - this.inset &&
			y >= this.inset && y < this.getHeight() - this.inset) return this;
		return null;
	}
}
