/*
 * Keeps a sprite rotated to the negative of the angle it is given, starting from the hero's angle,
 * while the preview actor spins one turn every computeDuration(1, 360) ≈ 3.78 s.
 */
package com.telvaria.circlevsspikes.effects3;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

final class ShakeEffect extends Effect {

	@Override
	final void begin(Hero hero) {
		target.setRotation(-hero.angle);
	}

	@Override
	final void apply(float delta, float value) {
		// value is the angle handed on by SpriteEffect.updatePosition.
		target.setRotation(-value);
	}

	@Override
	final void attach(Actor target, boolean draw) {
		target.addAction(Actions.forever(
				Actions.rotateBy(360f, SpinEffect.computeDuration(1f, 360f), null)));
	}

	@Override
	final void reset() {
	}

	@Override
	final void setup() {
	}

}
