package com.telvaria.circlevsspikes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.level.LevelData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The assets as the game reads them: the loading screen queues every asset at start and the
 * asset manager loads them; each language's bundle loads; every level file decodes into cells.
 */
@RunWith(RobolectricTestRunner.class)
public final class AssetsLoadTest {
	@Test
	public void theLoadingScreenLoadsEveryAssetItQueues() {
		GameHost host = new GameHost();
		Assets assets = host.app.game.assets;
		AssetManager manager = assets.assetManager;
		assertTrue(manager.getQueuedAssets() > 20);
		manager.finishLoading();

		assertEquals("r1080x1920/", assets.resolutionFolder);
		TextureAtlas atlas = manager.get(assets.atlasPath, TextureAtlas.class);
		assertEquals(8, atlas.findRegions("heroExplosion").size);
		assertEquals(8, atlas.findRegions("laserRayEnd").size);
		Skin skin = manager.get(assets.resolutionFolder + "pack.json", Skin.class);
		assertNotNull(skin.get("coloredL", Label.LabelStyle.class));
		assertNotNull(manager.get("transitionToGrayScale", ShaderProgram.class));
		assertTrue(manager.isLoaded("music/uiLoop.ogg"));
		assertTrue(manager.isLoaded("pEffects/hs22.p"));
		int sounds = 0;
		for (String name : manager.getAssetNames()) {
			if (name.startsWith("sounds/")) sounds++;
		}
		assertEquals(16, sounds);
	}

	@Test
	public void eachLanguageLoadsItsBundle() {
		new GameHost();
		LanguageManager languages = new LanguageManager();
		for (LanguageManager.Language language : LanguageManager.LANGUAGES) {
			languages.setLanguage(language);
			assertEquals("Level 3", languages.bundle.format("level", 3));
		}
	}

	@Test
	public void everyLevelFileDecodesIntoItsCells() {
		new GameHost();
		for (int n = 0; n <= 30; n++) {
			LevelData level = LevelData.loadLevel(n);
			assertEquals(n, level.levelNumber);
			assertTrue("level " + n, level.cells.size > 0);
		}
	}
}
