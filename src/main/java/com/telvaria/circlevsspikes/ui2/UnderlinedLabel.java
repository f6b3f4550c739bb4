/*
 * A label that ignores touches and shrinks its font scale so its text fits within underlineWidth.
 * The fit runs again whenever the width changes or the hierarchy is invalidated, for example after
 * the text changes. A width of zero turns fitting off. In debug drawing it adds a double yellow
 * line of that width, placed by the label's line alignment.
 */
package com.telvaria.circlevsspikes.ui2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

public class UnderlinedLabel extends Label {

	/**
	 * Writing this field directly skips the refit that setUnderlineWidth performs.
	 */
	public float underlineWidth;
	private boolean updatingScale;

	public UnderlinedLabel(Skin skin) {
		super(null, skin);
		setupLabel();
	}

	public UnderlinedLabel(CharSequence text, Skin skin, String styleName) {
		super(text, skin, styleName);
		setupLabel();
	}

	private void setupLabel() {
		setTouchable(Touchable.disabled);
		// The starting label scale equals the font's own scaleX, which updateFontScale treats as
		// full size.
		setFontScale(getStyle().font.getData().scaleX);
	}

	/** Same as {@link #setUnderlineWidth}. */
	public final void setLineWidth(float width) {
		setUnderlineWidth(width);
	}

	public final void setUnderlineWidth(float width) {
		// Widths equal within float tolerance cause no refit.
		if(MathUtils.isEqual(this.underlineWidth, width))
			return;
		this.underlineWidth = width;
		this.updateFontScale();
	}

	// Shrinks the font so the text fits into underlineWidth, down to a quarter of the style's scale.
	private void updateFontScale() {
		// setFontScale invalidates the hierarchy, which calls back here, so this flag stops the
		// recursion.
		if(this.updatingScale)
			return;
		// With no width or no text, the current scale is kept.
		if(MathUtils.isZero(this.underlineWidth) || this.getText().length == 0) {
			this.updatingScale = false;
			return;
		}
		this.updatingScale = true;
		float textWidth = this.getPrefWidth();
		float fontScale = this.getStyle().font.getData().scaleX;
		// The preferred width is converted from the current label scale to the base font scale.
		// Example: with base 1, current 0.5 and pref 60, the text is 120 wide at base scale; a
		// width of 90 then gives 0.75. A width of 20 is clamped up to 0.25, and wide lines never
		// enlarge past the base scale.
		textWidth = textWidth * fontScale / this.getFontScaleX();
		float scale = MathUtils.clamp(this.underlineWidth / textWidth, .25f, 1f);
		this.setFontScale(scale * fontScale);
		this.updatingScale = false;
	}

	@Override
	public void invalidateHierarchy() {
		super.invalidateHierarchy();
		this.updateFontScale();
	}

	@Override
	public void drawDebug(ShapeRenderer shapes) {
		super.drawDebug(shapes);
		// The renderer's color is copied because setColor overwrites the object that getColor
		// returns.
		Color tempColor = new Color(shapes.getColor());
		shapes.setColor(Color.YELLOW);
		switch (this.getLineAlign()) {
			case Align.left:
			case Align.topLeft:
			case Align.bottomLeft:
				shapes.line(this.getX(), this.getY(), this.getX() + underlineWidth, this.getY());
				shapes.line(this.getX(), this.getY() + 2, this.getX() + underlineWidth, this.getY() + 2);
				break;
			case Align.right:
			case Align.topRight:
			case Align.bottomRight:
				shapes.line(this.getRight(), this.getY(), this.getRight() - underlineWidth, this.getY());
				shapes.line(this.getRight(), this.getY() + 2, this.getRight() - underlineWidth, this.getY() + 2);
				break;
			default:
				// Align center is 1, so getX(1) gives the label's horizontal center and the lines
				// spread half the width each way.
				shapes.line(this.getX(1) - (this.underlineWidth / 2), this.getY(), this.getX(1) + (this.underlineWidth / 2), this.getY());
				shapes.line(this.getX(1) - (this.underlineWidth / 2), this.getY() + 2, this.getX(1) + (this.underlineWidth / 2), this.getY() + 2);
				break;
		}
		shapes.setColor(tempColor);
	}
}
