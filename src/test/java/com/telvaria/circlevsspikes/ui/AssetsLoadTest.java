package com.telvaria.circlevsspikes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.PropertiesUtils;
import com.telvaria.circlevsspikes.GameHost;
import com.telvaria.circlevsspikes.level.LevelData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.Reader;

/**
 * The assets as the game reads them: the loading screen queues every asset at start and the
 * asset manager loads them; each language's bundle loads whole and the font draws it; every level
 * file decodes into cells.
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

	/**
	 * Each language loads its own bundle (English the base), which holds every key of the English
	 * one, and the font has a glyph for every character of its texts and of the language's name.
	 */
	@Test
	public void eachLanguageLoadsItsOwnFullBundleThatTheFontDraws() {
		new GameHost();
		BitmapFont.BitmapFontData font = new BitmapFont.BitmapFontData(Gdx.files.internal("fonts/lsans-15.fnt"), false);
		ObjectMap<String, String> english = texts("");
		LanguageManager languages = new LanguageManager();
		for (LanguageManager.Language language : LanguageManager.LANGUAGES) {
			languages.setLanguage(language);
			ObjectMap<String, String> texts = language == LanguageManager.Language.en ? english : texts("_" + language);
			assertEquals(language.name(), english.size, texts.size);
			for (ObjectMap.Entry<String, String> text : texts) {
				assertTrue(language + " " + text.key, english.containsKey(text.key));
				assertEquals(text.value, languages.bundle.get(text.key));
				for (char c : (text.value + language.displayName).replace("\n", "").toCharArray()) {
					assertNotNull(language + " '" + c + "'", font.getGlyph(c));
				}
			}
		}
	}

	private static ObjectMap<String, String> texts(String suffix) {
		ObjectMap<String, String> texts = new ObjectMap<>();
		try (Reader reader = Gdx.files.internal("i18n/bundle" + suffix + ".properties").reader("UTF-8")) {
			PropertiesUtils.load(texts, reader);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return texts;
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
