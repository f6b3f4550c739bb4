package com.telvaria.circlevsspikes.effects3;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * target must be set before setup(), and setup() must run before begin() or apply(). attach() only
 * drives the menu actor.
 */
abstract class Effect {

	Sprite target;

	abstract void setup();

	abstract void begin(Hero h);

	abstract void apply(float d, float value);

	abstract void attach(Actor target, boolean flag);

	abstract void reset();

}
