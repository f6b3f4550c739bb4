/*
 * Timed action built with the arguments 3f and false. It holds the shader loaded under
 * "transitionToGrayScale"; AssetManager.get throws if that asset is not loaded yet.
 */
package com.telvaria.circlevsspikes.effects;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.telvaria.circlevsspikes.actions.TimedAction;
import com.telvaria.circlevsspikes.ui.Assets;

public final class GrayscaleTransition extends TimedAction {
	public ShaderProgram grayscaleShader;
	
	public GrayscaleTransition(Assets assets) {
		super(3f, false);
		grayscaleShader = assets.assetManager.get("transitionToGrayScale",ShaderProgram.class);
	}
}
