package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.telvaria.circlevsspikes.effects3.Hero;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.stage.obstacle.ObstacleBase;
import com.telvaria.circlevsspikes.stage.obstacle.OrbitObstacle;
import com.telvaria.circlevsspikes.stage.obstacle.SpikeCorridor;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * A level world for unit tests, built without a running app: the level is parsed by the
 * loader's own Json (class tags "^"), sprites come from a texture made through a GL stand-in that
 * answers every call with its default value, and Assets and Hero are allocated without their
 * constructors (which need the GL, the files and the whole GameContext) and given the fields
 * that the hazards read.
 */
public final class TestWorld {
	public final LevelData level;
	public final Hero hero;
	public final SpikeCorridor corridor;
	public final OrbitObstacle orbit;
	public final ColorSwatch swatch;
	/** The events the level fired, in order. */
	public final IntArray events = new IntArray();

	private TestWorld(String levelJson) {
		installGl();
		Assets assets = fakeAssets();
		level = parse(levelJson);

		swatch = swatch();
		corridor = new SpikeCorridor(assets);
		// The corridor moves its camera; its matrices (native code) are not needed here.
		corridor.scroller = new OrthographicCamera() {
			@Override
			public void update() {
			}
		};
		corridor.attach(swatch);
		corridor.setParent(level);
		corridor.reset();

		orbit = new OrbitObstacle(assets);
		orbit.setParent(level);
		orbit.reset();

		hero = allocate(Hero.class);
		hero.halfHeight = 6.3000007F;
		hero.radiusSquared = 39.69001F;
		hero.pulse = allocate(Hero.GlowPulse.class);
		hero.centerGlow = assets.createImage("w/cmn/centerGlow");
		hero.circleGlow = assets.createImage("w/cmn/circle");
		hero.linkGlow = assets.createImage("w/cmn/linkCenterGlow");
		for (Field f : Hero.class.getDeclaredFields()) {
			if (ParticleEffectPool.class.isAssignableFrom(f.getType())) {
				set(hero, f, new ParticleEffectPool(new ParticleEffect(), 1, 4));
			} else if (f.getType() == Array.class && f.getName().startsWith("particle")) {
				set(hero, f, new Array<Object>());
			}
		}

		level.background = assets;
		level.physics = corridor;
		level.board = orbit;
		level.hud = hero;
		level.speed = 1f;
		level.startFrame = level.stars;
		level.observers = new Array<LevelData.LevelObserver>();
		level.notifying = true;
		level.addObserver(new LevelData.LevelObserver() {
			@Override
			public void onEvent(int eventType, LevelData data) {
				events.add(eventType);
			}
		});
		hero.setLevel(level);

		// The hazard part of LevelData.initFrom: shape every hazard, then let the lasers look for
		// what stops them.
		for (AbstractHazard hazard : level.cells) {
			hazard.init(level);
			hazard.updateShape();
			hazard.updateVisibility();
			hazard.attach(swatch);
		}
		for (AbstractHazard hazard : level.cells) {
			if (hazard instanceof LaserBeam) {
				((LaserBeam) hazard).collectHits();
				((LaserBeam) hazard).updateLength();
			}
		}
	}

	/** A world holding the hazards of the given level document. */
	public static TestWorld of(String levelJson) {
		return new TestWorld(levelJson);
	}

	/** A world holding the given hazards, e.g. {@code "{\"^\":\"ij\",\"a\":0.9,\"b\":40,\"c\":300}"}. */
	public static TestWorld withHazards(String... hazards) {
		return of("{\"a\":[" + String.join(",", hazards) + "],\"b\":0,\"c\":1200,\"d\":10}");
	}

	/** Parses a level document with the loader's Json, as LevelData.loadLevel does after decoding. */
	public static LevelData parse(String levelJson) {
		try {
			Class<?> type = Class.forName(LevelData.class.getName() + "$LevelJson");
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return ((Json) constructor.newInstance()).fromJson(LevelData.class, levelJson);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends AbstractHazard> T hazard(int index) {
		return (T) level.cells.get(index);
	}

	/** Puts the hero's centre at (x, y), with the vertical extent Hero.updatePosition gives it. */
	public void placeHero(float x, float y) {
		hero.posX = x;
		hero.posY = y;
		try {
			set(hero, ObstacleBase.class.getDeclaredField("left"), y - hero.halfHeight);
			set(hero, ObstacleBase.class.getDeclaredField("right"), y + hero.halfHeight);
		} catch (NoSuchFieldException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Runs the hazard's hit check with the hero at (x, y), as the level's step does, and tells
	 * whether it killed the hero (spent set and event 9 fired). The hero is revived afterwards.
	 */
	public boolean hits(AbstractHazard hazard, float x, float y) {
		placeHero(x, y);
		hero.spent = false;
		events.clear();
		hazard.checkPlayerHit();
		boolean killed = hero.spent && events.contains(9);
		hero.spent = false;
		events.clear();
		return killed;
	}

	/** Reads a private field of a hazard, for the values only the shape holds. */
	public static float floatField(Object owner, String name) {
		return ((Number) field(owner, name)).floatValue();
	}

	public static Object field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name + " in " + owner.getClass());
	}

	private static void set(Object owner, Field f, Object value) {
		try {
			f.setAccessible(true);
			f.set(owner, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static ColorSwatch swatch() {
		int[] c = new int[33];
		for (int i = 0; i < c.length; i++) {
			c[i] = 0xFF000000 | (i * 0x070503);
		}
		return new ColorSwatch(0, 0, null, c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10],
				c[11], c[12], c[13], c[14], c[15], c[16], c[17], c[18], c[19], c[20], c[21], c[22], c[23], c[24],
				c[25], c[26], c[27], c[28], c[29], c[30], c[31], c[32]);
	}

	/** An Assets whose every region name gives a 32x32 region of one stand-in texture. */
	private static Assets fakeAssets() {
		final Texture texture = new Texture(new TextureData() {
			@Override public TextureDataType getType() { return TextureDataType.Custom; }
			@Override public boolean isPrepared() { return true; }
			@Override public void prepare() { }
			@Override public Pixmap consumePixmap() { return null; }
			@Override public boolean disposePixmap() { return false; }
			@Override public void consumeCustomData(int target) { }
			@Override public int getWidth() { return 32; }
			@Override public int getHeight() { return 32; }
			@Override public Pixmap.Format getFormat() { return Pixmap.Format.RGBA8888; }
			@Override public boolean useMipMaps() { return false; }
			@Override public boolean isManaged() { return false; }
		});
		Assets assets = allocate(Assets.class);
		assets.atlas = new TextureRegion(texture);
		assets.animations = new ObjectMap<String, com.badlogic.gdx.graphics.g2d.Animation<TextureAtlas.AtlasRegion>>();
		assets.textures = new ObjectMap<String, TextureAtlas.AtlasRegion>() {
			@Override
			public <T extends String> TextureAtlas.AtlasRegion get(T key) {
				return new TextureAtlas.AtlasRegion(texture, 0, 0, 32, 32);
			}
		};
		return assets;
	}

	private static GL20 gl;

	/** Gives Gdx a GL and a Graphics that answer every call with 0, false or null. */
	private static void installGl() {
		if (gl == null) {
			gl = stub(GL20.class);
		}
		if (Gdx.gl == null) {
			Gdx.gl = gl;
		}
		if (Gdx.gl20 == null) {
			Gdx.gl20 = gl;
		}
		if (Gdx.graphics == null) {
			Gdx.graphics = stub(Graphics.class);
		}
	}

	private static <T> T stub(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(TestWorld.class.getClassLoader(), new Class<?>[] {type},
				(proxy, method, args) -> {
					Class<?> r = method.getReturnType();
					if (r == boolean.class) return false;
					if (r == int.class) return 0;
					if (r == long.class) return 0L;
					if (r == float.class) return 0f;
					if (r == double.class) return 0d;
					if (r == String.class) return "";
					return null;
				}));
	}

	/** Allocates an instance without running any constructor. */
	private static <T> T allocate(Class<T> type) {
		try {
			Class<?> unsafeType = Class.forName("sun.misc.Unsafe");
			Field theUnsafe = unsafeType.getDeclaredField("theUnsafe");
			theUnsafe.setAccessible(true);
			Method allocateInstance = unsafeType.getMethod("allocateInstance", Class.class);
			return type.cast(allocateInstance.invoke(theUnsafe.get(null), type));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
