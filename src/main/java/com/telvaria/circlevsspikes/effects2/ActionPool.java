package com.telvaria.circlevsspikes.effects2;

import com.badlogic.gdx.graphics.g2d.g;
import com.badlogic.gdx.graphics.g2d.h;

/**
 * A pool that initializes each newly created object when it is obtained.
 */
public final class ActionPool extends h {
	/**
	 * @param factory The object the pooled objects are created from
	 */
	public ActionPool(g factory) {
		super(factory);
	}

	@Override
	public Object obtain() {
		// Read before super.obtain(), so it reflects the pool before this object is taken; only
		// objects obtained when none were free get the init call.
		final boolean requiresInit =
			getFree() == 0;
		// obtain an object
		h.a_2 action = (h.a_2)super.obtain();
		
		// need init
		if (requiresInit) {
			action.a();
		}
		
		return action;
	}
}
