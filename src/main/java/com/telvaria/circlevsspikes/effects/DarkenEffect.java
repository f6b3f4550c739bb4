package com.telvaria.circlevsspikes.effects;

import com.badlogic.gdx.graphics.g2d.b;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.a_2;
import com.telvaria.circlevsspikes.ui.Assets;

public final class DarkenEffect implements Disposable {

	public b batch;
	public ShaderProgram shader;
	private a_2<DarkenSource> activeSources;

	public int elapsed;
	public int duration;

	public interface DarkenSource {

	}

	public DarkenEffect(Assets assets, b batch) {
		this.batch = batch;
		this.shader = assets.assetManager.a("darkening", ShaderProgram.class);
		this.activeSources = new a_2<DarkenSource>(false, 4);
	}

	public void update() {
		if (!isActive()) {
			return;
		}
		// Counts update calls while active, so duration is measured in calls, not time.
		elapsed++;
		if (elapsed >= duration) {
			batch.a((ShaderProgram) null);
		}
	}

	/**
	 * A source that is already present is not added a second time.
	 */
	public void addSource(DarkenSource s) {
		if (activeSources.a(s, true)) { return; }
		activeSources.a(s);
	}

	public void removeSource(DarkenSource s) {
		if (activeSources.c(s, true)) {
			// source was previously active
			if (!isActive()) {
				// Runs only when the last source goes away. Removing one of several leaves the
				// effect on.
				batch.a((ShaderProgram) null);
			}
		}
	}

	public boolean isActive() {
		return activeSources.b > 0;
	}

	@Override
	public void dispose() {
		activeSources.d();
	}
}
