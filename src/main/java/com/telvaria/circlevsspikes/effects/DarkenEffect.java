/*
 * Keeps a set of darkening sources, each registered by identity. The effect counts as active while
 * at least one source is present. Once a frame counter reaches duration, or the last source is
 * removed, the batch's shader is reset to null. The "darkening" shader must already be loaded in
 * the asset manager at construction.
 */
package com.telvaria.circlevsspikes.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;
import com.telvaria.circlevsspikes.ui.Assets;

public final class DarkenEffect implements Disposable {

	public Batch batch;
	public ShaderProgram shader;
	private Array<DarkenSource> activeSources;

	public int elapsed;
	public int duration;

	public interface DarkenSource {

	}

	public DarkenEffect(Assets assets, Batch batch) {
		this.batch = batch;
		this.shader = assets.assetManager.get("darkening", ShaderProgram.class);
		// Unordered array with an initial capacity of 4, so removal may reorder the remaining
		// sources.
		this.activeSources = new Array<DarkenSource>(false, 4);
	}

	public void update() {
		if (!isActive()) {
			return;
		}
		// The counter only advances while a source is present and is never reset here. With
		// duration 0, the first active update already resets the shader.
		elapsed++;
		if (elapsed >= duration) {
			batch.setShader(null);
		}
	}

	public void addSource(DarkenSource s) {
		// Uses identity comparison, and duplicates are ignored, so a single removeSource fully
		// clears a source.
		if (activeSources.contains(s, true)) { return; }
		activeSources.add(s);
	}

	public void removeSource(DarkenSource s) {
		// removeValue returns false for a source that was never added, so the shader is then left
		// untouched.
		if (activeSources.removeValue(s, true)) {
			// source was previously active
			if (!isActive()) {
				batch.setShader(null);
			}
		}
	}

	public boolean isActive() {
		return activeSources.size > 0;
	}

	@Override
	public void dispose() {
		// Only empties the source list; the batch and its current shader are left as they are.
		activeSources.clear();
	}
}
