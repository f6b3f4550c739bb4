package com.telvaria.circlevsspikes.effects2;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;

/**
 * A pool that initializes each newly created object when it is obtained.
 */
public final class ActionPool extends ParticleEffectPool {
	/**
	 * @param factory The object the pooled objects are created from
	 */
	public ActionPool(ParticleEffect factory) {
		super(factory, 4, 16);
	}

	@Override
	public PooledEffect obtain() {
		// Read before super.obtain(), so it reflects the pool before this object is taken; only
		// objects obtained when none were free get the init call.
		final boolean requiresInit =
			getFree() == 0;
		// obtain an object
		PooledEffect action = super.obtain();
		
		// need init
		if (requiresInit) {
			action.start();
		}
		
		return action;
	}
}
