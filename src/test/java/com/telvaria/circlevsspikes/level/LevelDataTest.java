/*
 * Tests how a level document becomes a LevelData. ALL holds one object per hazard tag plus the
 * level keys "b", "c" and "d". TestWorld.parse turns it into hazards whose private fields are read
 * back by reflection through assertField, spinner and TestWorld.field. TestWorld.of builds the
 * same document into shaped hazards, and loadLevel reads an encoded copy of ALL through a proxied
 * Gdx.files. The revival test puts a proxied ProgressSnapshot and a LevelTicker into the level by
 * reflection, then moves idleTime, elapsed and active across the offer's time limits.
 */
package com.telvaria.circlevsspikes.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.telvaria.circlevsspikes.hazards.AbstractHazard;
import com.telvaria.circlevsspikes.hazards.ChargeSpike;
import com.telvaria.circlevsspikes.hazards.GateSpinner;
import com.telvaria.circlevsspikes.hazards.LaserBeam;
import com.telvaria.circlevsspikes.hazards.LightSwordRing;
import com.telvaria.circlevsspikes.hazards.MillBlades;
import com.telvaria.circlevsspikes.hazards.PoleAxeHazard;
import com.telvaria.circlevsspikes.hazards.ProximityTrigger;
import com.telvaria.circlevsspikes.hazards.RhombusSpike;
import com.telvaria.circlevsspikes.hazards.RotatingBladeRing;
import com.telvaria.circlevsspikes.hazards.SmallSquareHazard;
import com.telvaria.circlevsspikes.hazards.SpikeBar;
import com.telvaria.circlevsspikes.hazards.SpikeRow;
import com.telvaria.circlevsspikes.hazards.SpikeSquareRow;
import com.telvaria.circlevsspikes.hazards.SquareBladeHazard;
import com.telvaria.circlevsspikes.hazards.TestWorld;
import com.telvaria.circlevsspikes.hazards.TimedRuneHazard;
import com.telvaria.circlevsspikes.hazards.TipLarge;
import com.telvaria.circlevsspikes.hazards.TipSmall;
import com.telvaria.circlevsspikes.hazards.TriggerZone;
import com.telvaria.circlevsspikes.store.ProgressSnapshot;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Test;

/**
 * A level document, read by the loader's Json with its "^" class tags, makes the hazards with
 * the fields each one reads.
 */
public final class LevelDataTest {
	/** One hazard of each tag, in the registry's order, then the level's own keys. */
	static final String ALL = "{\"a\":["
			+ "{\"^\":\"ab\",\"a\":45,\"b\":500},"
			+ "{\"^\":\"bc\",\"a\":30,\"b\":520,\"c\":0.25,\"d\":2},"
			+ "{\"^\":\"cd\",\"a\":0.9,\"b\":540,\"c\":15},"
			+ "{\"^\":\"de\",\"a\":7,\"b\":45,\"c\":560,\"d\":36.75,\"e\":0.5,\"f\":1,\"g\":3},"
			+ "{\"^\":\"ef\",\"a\":10,\"b\":45,\"c\":580,\"d\":29.4,\"e\":0.1,\"f\":0,\"g\":5},"
			+ "{\"^\":\"fg\",\"a\":60,\"b\":600,\"c\":73.5,\"d\":14,\"e\":0.2,\"f\":4},"
			+ "{\"^\":\"gh\",\"a\":45,\"b\":620,\"c\":36.75,\"d\":0.3,\"e\":1,\"f\":6},"
			+ "{\"^\":\"hi\",\"a\":14,\"b\":45,\"c\":640,\"d\":73.5,\"e\":0.4,\"f\":1,\"g\":2},"
			+ "{\"^\":\"ij\",\"a\":0.9,\"b\":40,\"c\":660},"
			+ "{\"^\":\"jk\",\"a\":45,\"b\":680,\"c\":22.05,\"d\":0.6,\"e\":1,\"f\":7},"
			+ "{\"^\":\"kl\",\"a\":700,\"b\":0.7,\"c\":1,\"d\":3},"
			+ "{\"^\":\"lm\",\"a\":29.4,\"b\":20,\"c\":720},"
			+ "{\"^\":\"mn\",\"a\":14.7,\"b\":50,\"c\":740},"
			+ "{\"^\":\"no\",\"a\":760,\"b\":\"H\"},"
			+ "{\"^\":\"pr\",\"a\":780},"
			+ "{\"^\":\"rs\",\"a\":800,\"b\":1},"
			+ "{\"^\":\"st\",\"a\":820},"
			+ "{\"^\":\"tu\",\"a\":840,\"b\":30,\"c\":45,\"d\":1}"
			+ "],\"b\":2,\"c\":1200,\"d\":12}";

	@Test
	public void makesEachTaggedHazardWithItsFields() {
		LevelData level = TestWorld.parse(ALL);

		// The level's own keys map "b" to bonus, "c" to finishLineY and "d" to stars, giving 2,
		// 1200 and 12 here.
		assertEquals(2, level.bonus);
		assertEquals(1200f, level.finishLineY, 0f);
		assertEquals(12, level.stars);

		// These are in the same order as the tags in ALL, so cell i must come from the i-th object
		// of the "a" array; assertSame on getClass rejects a subclass too.
		Class<?>[] kinds = {ChargeSpike.class, GateSpinner.class, LaserBeam.class, LightSwordRing.class,
				SpikeRow.class, SquareBladeHazard.class, PoleAxeHazard.class, RotatingBladeRing.class,
				SpikeBar.class, MillBlades.class, SpikeSquareRow.class, RhombusSpike.class,
				SmallSquareHazard.class, TimedRuneHazard.class, TriggerZone.class, TipLarge.class,
				ProximityTrigger.class, TipSmall.class};
		assertEquals(kinds.length, level.cells.size);
		for (int i = 0; i < kinds.length; i++) {
			assertSame(kinds[i], level.cells.get(i).getClass());
		}

		ChargeSpike charge = (ChargeSpike) level.cells.get(0);
		assertEquals(45f, charge.centerX, 0f);
		assertEquals(500f, charge.centerY, 0f);

		GateSpinner gate = (GateSpinner) level.cells.get(1);
		assertField(gate, "angle", 30);
		assertEquals(520f, gate.getLeft(), 0f);
		assertField(gate, "spin", 0.25f);
		// The gate's last key, "d":2, is read as the duration of the TimedAction kept in "driver";
		// the same pattern gives the later spinners and movers 3, 5, 4, 6, 2, 7 and 3 s.
		assertEquals(2f, ((com.telvaria.circlevsspikes.actions.TimedAction) TestWorld.field(gate, "driver")).duration, 0f);

		LaserBeam laser = (LaserBeam) level.cells.get(2);
		assertEquals(0.9f, laser.posX, 0f);
		assertEquals(540f, laser.posY, 0f);
		assertField(laser, "angle", 15);

		LightSwordRing swords = (LightSwordRing) level.cells.get(3);
		// The raw count 7 is kept at parse time; the shaped world in the next test turns it into
		// 6.
		assertEquals(7, TestWorld.field(swords, "count"));
		assertField(swords, "posX", 45);
		assertField(swords, "posY", 560);
		assertField(swords, "spinSpeed", 36.75f);
		assertField(swords, "baseAngle", 0.5f);
		assertEquals(3f, spinner(swords, "spin").duration, 0f);

		SpikeRow spikes = (SpikeRow) level.cells.get(4);
		assertEquals(10, TestWorld.field(spikes, "count"));
		assertField(spikes, "posY", 580);
		assertField(spikes, "spinSpeed", 29.4f);
		assertEquals(5f, spinner(spikes, "spin").duration, 0f);

		// The three hazards whose reader was named load are read too.
		SquareBladeHazard blade = (SquareBladeHazard) level.cells.get(5);
		assertField(blade, "centerX", 60);
		assertField(blade, "centerY", 600);
		assertField(blade, "radius", 73.5f);
		assertField(blade, "size", 14);
		assertField(blade, "phase", 0.2f);
		assertEquals(4f, spinner(blade, "mover").duration, 0f);

		PoleAxeHazard axe = (PoleAxeHazard) level.cells.get(6);
		assertField(axe, "centerX", 45);
		assertField(axe, "centerY", 620);
		assertField(axe, "reach", 36.75f);
		assertField(axe, "phase", 0.3f);
		assertEquals(6f, spinner(axe, "mover").duration, 0f);

		RotatingBladeRing ring = (RotatingBladeRing) level.cells.get(7);
		assertEquals(14, TestWorld.field(ring, "pointCount"));
		assertField(ring, "centerY", 640);
		assertField(ring, "arcRadius", 73.5f);
		assertField(ring, "spinSpeed", 0.4f);
		assertEquals(2f, spinner(ring, "spinner").duration, 0f);

		SpikeBar bar = (SpikeBar) level.cells.get(8);
		assertField(bar, "startX", 0.9f);
		assertField(bar, "endX", 40);
		assertField(bar, "barY", 660);

		MillBlades mill = (MillBlades) level.cells.get(9);
		assertField(mill, "centerY", 680);
		assertField(mill, "radius", 22.05f);
		assertField(mill, "angle", 0.6f);
		assertEquals(7f, spinner(mill, "rotator").duration, 0f);

		SpikeSquareRow squares = (SpikeSquareRow) level.cells.get(10);
		assertEquals(700f, squares.getLeft(), 0f);
		assertField(squares, "startPhase", 0.7f);
		assertEquals(3f, spinner(squares, "mover").duration, 0f);

		RhombusSpike rhombus = (RhombusSpike) level.cells.get(11);
		assertField(rhombus, "size", 29.4f);
		assertField(rhombus, "centerX", 20);
		assertEquals(720f, rhombus.getLeft(), 0f);

		SmallSquareHazard square = (SmallSquareHazard) level.cells.get(12);
		assertField(square, "size", 14.7f);
		assertField(square, "centerX", 50);
		assertEquals(740f, square.getLeft(), 0f);

		TimedRuneHazard rune = (TimedRuneHazard) level.cells.get(13);
		assertField(rune, "centerX", 760);
		// The string "b":"H" becomes the RuneVariant constant H, checked by identity.
		assertSame(TimedRuneHazard.RuneVariant.H, TestWorld.field(rune, "variant"));

		// Cells 14 to 16 are checked by field name without casts; the "rs" object's "b":1 reads as
		// flipped being true.
		assertField(level.cells.get(14), "triggerX", 780);
		assertField(level.cells.get(15), "offsetY", 800);
		assertEquals(Boolean.TRUE, TestWorld.field(level.cells.get(15), "flipped"));
		assertField(level.cells.get(16), "triggerX", 820);
		TipSmall tip = (TipSmall) level.cells.get(17);
		assertField(tip, "offsetY", 840);
		assertField(tip, "offsetX", 30);
		assertField(tip, "rotation", 45);
	}

	@Test
	public void theLoadedHazardsTakeTheirShapes() {
		// Unlike TestWorld.parse, TestWorld.of lays the hazards out, so some sizes and counts
		// differ from the raw values checked in the first test.
		TestWorld w = TestWorld.of(ALL);
		for (AbstractHazard hazard : w.level.cells) {
			// Every hazard's left bound must not exceed its right one; the simple class name in
			// the message tells which hazard failed.
			assertTrue(hazard.getClass().getSimpleName(), hazard.getLeft() <= hazard.getRight());
		}
		// The arm of 73.5 is twice the base one: the blade square doubles to 29.4.
		assertField(w.level.cells.get(5), "size", 29.4f);
		// The spike bar ends at its tip, with a base 7.35 * 39.1 / 49 high round y 660.
		assertEquals(660 - 7.35f * 39.1f / 49 / 2, w.level.cells.get(8).getLeft(), 1e-3f);
		// Sword and point counts are rounded down to what the shapes use.
		assertEquals(6, TestWorld.field(w.level.cells.get(3), "count"));
		assertEquals(12, TestWorld.field(w.level.cells.get(7), "pointCount"));
	}

	@Test
	public void loadLevelDecodesTheLevelFile() {
		// The file stores each char shifted down by 7 - index % 9; loading shifts it back.
		char[] stored = ALL.toCharArray();
		// As a worked case, index 0 drops by 7, index 7 is unchanged, index 8 rises by 1, and the
		// cycle starts again at index 9.
		for (int i = 0; i < stored.length; i++) {
			stored[i] -= 7 - i % 9;
		}
		final String text = new String(stored);
		final String[] path = new String[1];
		Files previous = Gdx.files;
		// Gdx.files is a static that the loader reads, so it is swapped for a proxy that answers
		// only internal(). That call records the path and returns a handle whose readString gives
		// the encoded text; any other Files call throws UnsupportedOperationException naming the
		// method.
		Gdx.files = (Files) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Files.class},
				(proxy, method, args) -> {
					if (!method.getName().equals("internal")) {
						throw new UnsupportedOperationException(method.getName());
					}
					path[0] = (String) args[0];
					return new FileHandle((String) args[0]) {
						@Override
						public String readString() {
							return text;
						}
					};
				});
		try {
			LevelData level = LevelData.loadLevel(7);
			// ALL has no key for the level number, so the 7 checked here comes from the argument,
			// which also picks the path levels/l7.
			assertEquals("levels/l7", path[0]);
			assertEquals(7, level.levelNumber);
			assertEquals(18, level.cells.size);
			assertEquals(12, level.stars);
			assertEquals(1200f, level.finishLineY, 0f);
		} finally {
			// The original is restored in finally, so a failed assertion does not leave the proxy
			// in place for later tests in the same JVM.
			Gdx.files = previous;
		}
	}

	/**
	 * The revival offer: only while the remote config allows revival and the attempt has not been
	 * revived; always while slow motion runs; else never before 4 s of level time, always after
	 * 12 s, and in between only past the time of the last declined offer.
	 */
	@Test
	public void canReviveByTheTimeOfDeath() throws ReflectiveOperationException {
		LevelData level = TestWorld.parse("{\"a\":[],\"b\":0,\"c\":1200,\"d\":3}");
		// A one-element array lets the lambda read a value the test changes later; the proxy
		// answers isComplete with it and every other method with null.
		final boolean[] revivalAllowed = {true};
		set(level, "profile", Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ProgressSnapshot.class},
				(proxy, method, args) -> method.getName().equals("isComplete") ? revivalAllowed[0] : null));
		// The ticker is tied to the level and reset to normal speed before it goes into the
		// private timer field, so canRevive sees no slow motion until start() below.
		LevelTicker ticker = new LevelTicker();
		ticker.level = level;
		ticker.reset();
		set(level, "timer", ticker);
		level.active = true;

		// With no declined offer yet, 3.9 s falls under the 4 s floor and 4.1 s already passes.
		level.idleTime = 3.9f;
		assertFalse(level.canRevive());
		level.idleTime = 4.1f;
		assertTrue(level.canRevive());
		level.idleTime = 12.1f;
		assertTrue(level.canRevive());

		// Declined at 7 s: a death from 4 to 12 s is offered only past that time.
		level.elapsed = 7f;
		// reset() takes elapsed, 7 s, as the declined offer's time, so 6.9 s is refused and 7.1 s
		// is offered.
		level.reset();
		level.idleTime = 6.9f;
		assertFalse(level.canRevive());
		level.idleTime = 7.1f;
		assertTrue(level.canRevive());

		// Slow motion running: offered at any time.
		level.observers = new com.badlogic.gdx.utils.Array<LevelData.LevelObserver>();
		// start() notifies the level's observers, so an empty array is set first; tileCount 1 lets
		// start() begin a slow motion, after which a death at 1 s is revivable.
		level.tileCount = 1;
		ticker.start();
		level.idleTime = 1f;
		assertTrue(level.canRevive());

		// Once revived (inactive), or with revival not allowed: never.
		level.active = false;
		assertFalse(level.canRevive());
		level.active = true;
		// With the attempt still active, the false isComplete answer alone refuses the offer, even
		// while slow motion runs.
		revivalAllowed[0] = false;
		assertFalse(level.canRevive());
	}

	/**
	 * getDeclaredField looks only at the runtime class, so a field declared in a superclass throws
	 * NoSuchFieldException; setAccessible lets private fields such as profile and timer be
	 * written.
	 */
	private static void set(Object owner, String name, Object value) throws ReflectiveOperationException {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}

	/**
	 * Int expectations widen to float; the 1e-4 tolerance absorbs float rounding of values such as
	 * 36.75 or 22.05.
	 */
	private static void assertField(Object owner, String name, float expected) {
		assertEquals(owner.getClass().getSimpleName() + "." + name, expected, TestWorld.floatField(owner, name), 1e-4f);
	}

	/**
	 * Fetches a TimedAction field by name so that its duration can be compared; a field of another
	 * type fails with ClassCastException.
	 */
	private static com.telvaria.circlevsspikes.actions.TimedAction spinner(Object owner, String name) {
		return (com.telvaria.circlevsspikes.actions.TimedAction) TestWorld.field(owner, name);
	}
}
