/*
 * Groups the skin layers of one hero circle and passes each call on to them. Swatch colours and
 * hero layout go to the children, and per-frame position updates go to all of them. Drawing is
 * split so that disabled children render in a back pass and enabled ones in a front pass. The node
 * also builds the scene2d button used in menus: either the real layers under a dark circle with a
 * crystal star, or a circle with a lock image. Nodes sort by order.
 */
package com.telvaria.circlevsspikes.effects3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.dialog.MessageOverlay;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.iap.VirtualIapReward;
import com.telvaria.circlevsspikes.state.StateEvent;
import com.telvaria.circlevsspikes.state.StateListener;
import com.telvaria.circlevsspikes.effects.ColorMath;

import java.util.Comparator;

public final class CircleNode implements StateEvent {

	/**
	 * Button side length in screen units; 2 × 6.3000007 matches, to float rounding, the 12.600001
	 * that createImage receives for the base circle, so that circle fills the button once both are
	 * multiplied by unitScale.
	 */
	public static final float SIZE = ScreenWidgets.unitScale * 2f * 6.3000007f;

	public final int order;
	public final int level;
	/**
	 * Layers are kept in insertion order, which sets the draw order within each pass and the actor
	 * order in buildGroup.
	 */
	final Array<HeroSkin> children;

	protected final StateListener parent;

	CircleNode(int order, int level, StateListener parent) {
		this.order = order;
		this.level = level;
		this.parent = parent;
		// The parent is notified before children is assigned, so during onStateChanged this node's
		// children field is still null.
		if (parent != null)
			parent.onStateChanged(this);
		this.children = new Array<HeroSkin>(2);
	}

	final void addChild(HeroSkin delta) {
		children.add(delta);
	}

	final void applyState(ColorSwatch s) {
		// Only children whose isUnlocked is true receive the swatch colours; the rest keep what
		// they have.
		for (HeroSkin d : children)
			if (d.isUnlocked())
				d.drawOverlay(s);
	}

	final void applyLayout(Hero h) {
		// SpriteEffect children must be loaded first, because their attachTo uses the sprite that
		// load creates.
		for (HeroSkin d : children)
			d.attachTo(h);
	}

	/** Same as {@link #updatePosition}. */
	public final void update(float dt, float x, float y, float angle) {
		updatePosition(dt, x, y, angle);
	}

	/** Same as {@link #drawBack}. */
	public final void draw(SpriteBatch batch) {
		drawBack(batch);
	}

	/** Same as {@link #drawFront}. */
	public final void drawOverlay(SpriteBatch batch) {
		drawFront(batch);
	}

	public final void updatePosition(float dt, float x, float y, float angle) {
		for (HeroSkin d : children)
			d.updatePosition(dt, x, y, angle);
	}

	public final void drawBack(SpriteBatch batch) {
		// Back pass: only children with enabled false. Calling this before drawFront draws every
		// child exactly once, with disabled layers under enabled ones.
		for (HeroSkin d : children)
			if (!d.enabled)
				d.draw(batch);
	}

	public final void drawFront(SpriteBatch batch) {
		for (HeroSkin d : children)
			if (d.enabled)
				d.draw(batch);
	}

	public final Actor buildActor(GameContext ctx) {
		MessageOverlay overlays = ctx.overlay;
		Skin s = ctx.assets.skin;

		// The parent's type picks the form. Under a VirtualIapReward, the real layers are shown
		// inactive under a dark circle, with a crystal star in the corner. Otherwise a plain
		// circle with a lock image stands in.
		if (parent instanceof VirtualIapReward) {
			CircleButton b = buildGroup(ctx, false);
			Image base = CircleButton.createImage(s, "ui/cmn/circle", 12.600001f);
			base.setColor(Colors.get("T_BLACK_65"));
			MessageOverlay.StarIcon lock = overlays.obtainStar();
			lock.setup(s.getDrawable("ui/crystal"),
					new Color(0.9f, 0.6f, 0.9f, 1f),
					b.getWidth() * 0.3f, 2.5f);
			// Align.bottomRight pins the star's bottom-right corner to the button's bottom-right
			// corner.
			lock.setPosition(b.getWidth(), 0, Align.bottomRight);
			b.addActor(base);
			b.addActor(lock);
			return b;
		} else {
			CircleButton b = new CircleButton(s, ctx);
			b.addActor(CircleButton.createImage(s, "ui/cmn/circle", 12.600001f));
			b.addActor(CircleButton.createImage(s, "heroSkinLock_h1", 10.962001f));
			return b;
		}
	}

	/**
	 * draw chooses, for every child's actor, between active (glow image in its own colours) and
	 * inactive (base image greyed or desaturated).
	 */
	public final CircleButton buildGroup(GameContext ctx, boolean draw) {
		Skin s = ctx.assets.skin;
		CircleButton root = new CircleButton(s, ctx);

		Image shadow = CircleButton.createImage(s, "ui/cmn/circle", 12.600001f);
		root.addActor(shadow);

		for (HeroSkin action : children) {
			Actor actor = action.createActor(s, draw);
			// Children without a preview actor return null and are left out.
			if (actor != null) {
				actor.setTouchable(Touchable.disabled);
				// Enabled layers go on top, while disabled ones are inserted before the shadow
				// circle so they sit beneath it, keeping the same back/front split as drawBack and
				// drawFront.
				if (action.enabled)
					root.addActor(actor);
				else
					root.addActorBefore(shadow, actor);
			}
		}
		return root;
	}

	public static final class CircleButton extends Button {

		private Drawable glow;

		CircleButton(Skin s, GameContext ctx) {
			super(s, "empty");
			setSize(SIZE, SIZE);
			setOrigin(Align.center);

			addListener(ctx.listener(29));
			glow = s.getDrawable("ui/cmn/denseCenterGlow");
		}

		/**
		 * The size is given in design units and scaled by unitScale, and the image is centred at
		 * SIZE/2 in button-local coordinates, so every image shares the button's centre.
		 */
		static Image createImage(Skin s, String drawable, float size) {
			Image i = new Image(s.getDrawable(drawable));
			i.setTouchable(Touchable.disabled);
			size *= ScreenWidgets.unitScale;
			i.setSize(size, size);
			i.setOrigin(Align.center);
			float hs = SIZE / 2f;
			i.setPosition(hs, hs, Align.center);
			return i;
		}

		@Override
		public final void draw(Batch batch, float parentAlpha) {
			// The glow is 1.2 times the scaled width, shifted right and down by 6% of that. For
			// example, width 10 at scale 1 gives size 12 and half 6, placing the corner at centre
			// −5.28 in x and −6.72 in y.
			float size = 1.2f * getWidth() * getScaleX();
			float height = size / 2f;
			float yOffset = 0.06f * size;

			// Half-transparent black turns the glow into a drop shadow, drawn before the button's
			// own children.
			batch.setColor(0f, 0f, 0f, 0.5f);
			glow.draw(batch,
					getX(Align.center) - height + yOffset,
					getY(Align.center) - height - yOffset,
					size, size);

			super.draw(batch, parentAlpha);
		}

	}

	public final StateListener getParent() {
		return parent;
	}

	public static final class IndexComparator implements Comparator {

		@Override
		public final int compare(Object obj, Object obj_) {
			CircleNode e1 = (CircleNode) obj;
			CircleNode e2 = (CircleNode) obj_;

			// Sorts nodes ascending by order.
			return e1.order - e2.order;
		}

	}

}
