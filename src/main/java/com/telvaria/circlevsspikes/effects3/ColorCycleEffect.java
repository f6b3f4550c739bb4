/*
 * Cycles a sprite or preview actor through a palette, blending each colour into the next over
 * period seconds and wrapping from the last back to the first. In game, setup builds a looping
 * ColorCycleState bound to the target sprite, begin restarts it at the first colour, and apply
 * advances it by the frame time. attach instead gives a scene2d actor an endless chain of colour
 * actions, using desaturated colours when draw is false.
 */
package com.telvaria.circlevsspikes.effects3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telvaria.circlevsspikes.effects.ColorMath;
import com.telvaria.circlevsspikes.actions.InterpolatedAction;

final class ColorCycleEffect extends Effect {

	/** Scratch for the colours computed here, so the shared ColorMath.WHITE stays white. */
	private static final Color scratch = new Color();

	private final Color[] colors;
	private ColorCycleState state;
	private final float period;

	ColorCycleEffect(float period, Color... colors) {
		// Two colours are the minimum because start reads palette[1].
		if (colors.length < 2)
			throw new IllegalArgumentException("colors.length < 2");
		this.colors = colors;
		this.period = period;
	}

	@Override
	final void setup() {
		state = new ColorCycleState();
		state.image = target;
		state.palette = colors;
		state.looping = true;
		state.setInterpolation(Interpolation.linear);
		state.setDuration(period);
	}

	@Override
	final void begin(Hero hero) {
		state.start();
	}

	@Override
	final void apply(float delta, float value) {
		state.update(delta);
	}

	@Override
	final void attach(Actor actor, boolean draw) {
		SequenceAction cycle = Actions.action(SequenceAction.class);

		// Each step takes period seconds, and the last step returns to colors[0] so the forever
		// loop restarts where it began.
		if (draw) {
			actor.setColor(colors[0]);
			for (int i = 1; i < colors.length; i++)
				cycle.addAction(Actions.color(colors[i], period));
			cycle.addAction(Actions.color(colors[0], period));
		} else {
			actor.setColor(ColorMath.desaturate(scratch, colors[0]));
			for (int i = 1; i < colors.length; i++)
				cycle.addAction(Actions.color(ColorMath.desaturate(scratch, colors[i]), period));
			cycle.addAction(Actions
					.color(ColorMath.desaturate(scratch,
							colors[0]), period));
		}
		actor.addAction(Actions.forever(cycle));
	}

	@Override
	final void reset() {
	}

	private static final class ColorCycleState extends InterpolatedAction {

		Sprite image;
		Color[] palette;

		Color current;
		Color next;

		int index;

		@Override
		protected final void apply(float value, float advance) {
			// Blends current toward next by advance into the shared scratch colour, which then
			// becomes the sprite's colour.
			image.setColor(ColorMath.lerp(scratch, current, next, advance));
		}

		@Override
		public final void start() {
			super.start();
			current = palette[0];
			next = palette[1];
			image.setColor(current);
			index = 1;
		}

		@Override
		public final void onComplete() {
			// Moves the pair one step along the palette. With three colours the pairs go 0→1, 1→2,
			// 2→0 and then 0→1 again as index wraps through the modulo.
			current = palette[index];
			index = (index + 1) % palette.length;
			next = palette[index];
		}
	}

}
