package com.telvaria.circlevsspikes.screen.start;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ShaderProgramLoader;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.ObjectMap;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.screens.BaseScreen;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;
import com.telvaria.circlevsspikes.ui.Assets;

/**
 * The loading screen that GameContext shows first. It queues every asset the game reads from the
 * asset manager, fills the maps of Assets once everything is loaded, builds the UI through
 * initUi and then starts the transition to screen 0. It has no content and builds no HUD.
 */
public final class StartScreen extends BaseScreen<ScreenWidgets> {
	/**
	 * The sounds in the order AudioManager reads them back, which fixes their indices.
	 */
	private static final String[] SOUNDS = {"uiButton", "customizeButton", "toast", "levelInitialized",
			"chargePickedUp", "slowMotion", "haste", "heroExplosion", "levelComplete", "scoreCount",
			"starEarned", "crystalsCount", "countdown", "gateHit", "gift", "revival"};
	private static final String[] PARTICLE_EFFECTS = {"pEffects/heroExplosionFastParticles.p",
			"pEffects/chargePickUp.p", "pEffects/hs22.p"};
	/**
	 * Shader asset keys; each loads the vertex and fragment file of that name under shaders/.
	 */
	private static final String[] SHADERS = {"darkening", "transitionToGrayScale"};
	/**
	 * Time each frame of the atlas animations is shown, in seconds.
	 */
	private static final float FRAME_DURATION = 1 / 24f;

	private String skinPath;
	private boolean loaded;

	public StartScreen(GameContext game) {
		super(game, null, false, 0);
	}

	/**
	 * Only queues the assets: the HUD that BaseScreen's show step fills does not exist yet.
	 */
	@Override
	public void show() {
		Assets assets = game.assets;
		AssetManager manager = assets.assetManager;
		// The skin file sits beside the atlas of the chosen resolution.
		skinPath = assets.resolutionFolder + "pack.json";
		manager.load(assets.atlasPath, TextureAtlas.class);
		manager.load(skinPath, Skin.class, new SkinLoader.SkinParameter(assets.atlasPath));
		manager.load("music/uiLoop.ogg", Music.class);
		for (String path : assets.assetPaths) {
			manager.load(path, Music.class);
		}
		for (String sound : SOUNDS) {
			manager.load("sounds/" + sound + ".ogg", Sound.class);
		}
		for (String effect : PARTICLE_EFFECTS) {
			manager.load(effect, ParticleEffect.class);
		}
		for (String shader : SHADERS) {
			ShaderProgramLoader.ShaderProgramParameter parameter = new ShaderProgramLoader.ShaderProgramParameter();
			parameter.vertexFile = "shaders/" + shader + ".vert";
			parameter.fragmentFile = "shaders/" + shader + ".frag";
			manager.load(shader, ShaderProgram.class, parameter);
		}
	}

	/**
	 * Loads for up to a frame's time (17 ms) per frame; once all is loaded, fills Assets, calls
	 * initUi and moves on to screen 0. This runs once: the frames until the transition ends only
	 * draw the cleared screen.
	 */
	@Override
	protected void updateScene(float delta) {
		if (loaded || !game.assets.assetManager.update(17)) {
			return;
		}
		loaded = true;
		Assets assets = game.assets;
		AssetManager manager = assets.assetManager;
		TextureAtlas atlas = manager.get(assets.atlasPath, TextureAtlas.class);
		assets.skin = manager.get(skinPath, Skin.class);
		assets.textures = new ObjectMap<>(atlas.getRegions().size);
		for (TextureAtlas.AtlasRegion region : atlas.getRegions()) {
			// The frames of an animation share one name; the map keeps the first of them.
			if (!assets.textures.containsKey(region.name)) {
				assets.textures.put(region.name, region);
			}
		}
		assets.animations = new ObjectMap<>(2);
		// The explosion plays once; the laser end loops for as long as the ray is drawn.
		assets.animations.put("heroExplosion", new Animation<TextureAtlas.AtlasRegion>(FRAME_DURATION,
				atlas.findRegions("heroExplosion")));
		assets.animations.put("laserRayEnd", new Animation<TextureAtlas.AtlasRegion>(FRAME_DURATION,
				atlas.findRegions("laserRayEnd"), Animation.PlayMode.LOOP));
		// A plain white region, tinted by vertex colours into the corridor's background gradient.
		assets.atlas = assets.textures.get("w/cmn/square");
		game.initUi();
		settings.startTransition(0, 2);
	}

	@Override
	protected void onEnter() {
	}
}
