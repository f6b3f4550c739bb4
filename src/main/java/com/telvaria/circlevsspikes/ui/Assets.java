/*
 * Loads and holds the game's shared resources: the asset manager, the skin, atlas regions and
 * animations, fonts, and the paths of the music tracks. The constructor registers a custom music
 * loader, picks a resolution folder from the screen height, and lists and sorts the track files;
 * the skin, textures and animations fields are filled by other code after loading. The static
 * block registers named colours in the global Colors table, and dispose releases the skin before
 * the asset manager that owns the loaded assets.
 */
package com.telvaria.circlevsspikes.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Sort;
import com.badlogic.gdx.utils.ObjectMap;
import com.telvaria.circlevsspikes.loader.ResourceLoader;
import com.telvaria.circlevsspikes.loader.ResourceResolver;
import com.telvaria.circlevsspikes.screens.ScreenWidgets;

import java.nio.IntBuffer;

public final class Assets implements Disposable {

    /**
     * Owns every loaded asset; disposing it in dispose releases the music, sounds and fonts that
     * AudioManager and createFont hand out.
     */
    public final AssetManager assetManager;
    public Skin skin;

    public ObjectMap<String, TextureAtlas.AtlasRegion> textures;

    public ObjectMap<String, Animation<TextureAtlas.AtlasRegion>> animations;

    public TextureRegion atlas;
    public String resolutionFolder;
    public String atlasPath;

    public Assets(ResourceResolver music) {
        this.assetManager = new AssetManager();
        // AssetManager applies this loader only to Music files whose names end in "Loop.ogg", such
        // as "music/uiLoop.ogg" that AudioManager reads; other music uses the default loader.
        this.assetManager.setLoader(Music.class, "Loop.ogg", new ResourceLoader(assetManager.getFileHandleResolver(), music));
        IntBuffer intBuffer = BufferUtils.newIntBuffer(16);
        // 3379 is GL_MAX_TEXTURE_SIZE
        Gdx.gl.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, intBuffer);
        int maxTextureSize = intBuffer.get(0);
        Integer.valueOf(maxTextureSize);
        Integer.valueOf(maxTextureSize);
        // Read once here, so ScreenWidgets.screenHeight must already hold the real height; a value
        // below 978, including 0, selects r480x854/.
        int h = ScreenWidgets.screenHeight;
        // Example: a height of 1920 fails the first test and passes h >= 1500, so atlasPath
        // becomes "r1080x1920/pack.atlas".
        if (h >= 2100) this.resolutionFolder = "r1440x2560/";
        else if (h >= 1500) this.resolutionFolder = "r1080x1920/";
        else if (h >= 978) this.resolutionFolder = "r720x1280/";
        else this.resolutionFolder = "r480x854/";
        this.atlasPath = this.resolutionFolder + "pack.atlas";
        FileHandle[] children = Gdx.files.internal("music/tracks/").list();
        for (FileHandle child : children) {
            assetPaths.add(child.path());
        }
        // Sorting by path orders tracks by their two-digit file prefix, which AudioManager keeps
        // as track order and strips from titles.
        Sort.instance().sort(assetPaths);
    }

    public Sprite createImage(String id) {
        // Each call gives a new Sprite that shares the region's texture, so its position and
        // colour can change without affecting other sprites.
        return new Sprite(textures.get(id));
    }

    public TextureRegion getAtlasRegion(String id) {
        return textures.get(id);
    }

    public Animation<TextureAtlas.AtlasRegion> getAnimation(String id) {
        return animations.get(id);
    }

    public BitmapFont createFont(String id, float scale, boolean filter) {
        // The font instance is shared by every caller with the same id, so the scale and markup
        // settings made here apply to all its users.
        BitmapFont font = assetManager.get(id, BitmapFont.class);
        font.setUseIntegerPositions(false);
        font.getCache().setUseIntegerPositions(false);
        font.getData().setScale(scale, scale);
        font.getData().markupEnabled = filter;
        return font;
    }

    /**
     * Both branches write the low byte of the tint into the red channel, matching
     * ColorSwatch.setColorFromArgb; other drawable types are left untinted.
     */
    public static void applyTint(int tint, ColorSwatch swatch, Drawable drawable) {
        if (drawable instanceof NinePatchDrawable) {
            swatch.setColor(tint);
            Color color = ((NinePatchDrawable) drawable).getPatch().getColor();
            color.r = swatch.blue;
            color.g = swatch.green;
            color.b = swatch.red;
            color.a = swatch.alpha;
        } else if (drawable instanceof SpriteDrawable) {
            swatch.setPackedColor(tint);
            swatch.applyToSprite(((SpriteDrawable) drawable).getSprite());
        }
    }

    @Override
    public void dispose() {
        // The skin exists only once the loading screen has finished.
        if (this.skin != null) {
            this.skin.dispose();
        }
        this.assetManager.dispose();
    }

    static {
        // Registered names can be used in markup text such as "[AZURE]" by fonts created with
        // markup enabled.
        Colors.put("T_WHITE_0", new Color(1.0f, 1.0f, 1.0f, 0.0f));
        Colors.put("T_WHITE_60", new Color(1.0f, 1.0f, 1.0f, 0.6f));
        Colors.put("T_WHITE_78", new Color(1.0f, 1.0f, 1.0f, 0.78f));
        Colors.put("T_BLACK_65", new Color(0.0f, 0.0f, 0.0f, 0.55f));
        Colors.put("AZURE", new Color(0.0f, 0.8f, 1.0f, 1.0f));
        Colors.put("LIGHT_RED", new Color(1.0f, 0.8f, 0.8f, 1.0f));
        Colors.put("LIGHT_GREEN", new Color(0.8f, 1.0f, 0.8f, 1.0f));
        Colors.put("LIGHT_BLUE", new Color(0.8f, 0.9f, 1.0f, 1.0f));
        Colors.put("LIGHT_PURPLE", new Color(0.9f, 0.8f, 1.0f, 1.0f));
        Colors.put("MEDIUM_RED", new Color(1.0f, 0.6f, 0.5f, 1.0f));
        Colors.put("MEDIUM_GREEN", new Color(0.5f, 1.0f, 0.6f, 1.0f));
        Colors.put("MEDIUM_BLUE", new Color(0.5f, 0.9f, 1.0f, 1.0f));
        Colors.put("MEDIUM_PURPLE", new Color(0.9f, 0.5f, 1.0f, 1.0f));
        Colors.put("SMALL_DISCOUNT", new Color(0.0f, 0.3f, 0.2f, 1.0f));
        Colors.put("MEDIUM_DISCOUNT", new Color(0.0f, 0.5f, 0.2f, 1.0f));
        Colors.put("BIG_DISCOUNT", new Color(0.0f, 0.7f, 0.2f, 1.0f));
        Colors.put("PLAY_GAMES", new Color(0.698f, 0.796f, 0.223f, 1.0f));
    }

    /**
     * Paths of the music tracks found in the tracks folder.
     */
    public Array<String> assetPaths;

    {
        // Instance initializers run before the constructor body, so assetPaths exists when the
        // constructor adds the track paths.
        this.assetPaths = new Array<>(8);
    }

}
