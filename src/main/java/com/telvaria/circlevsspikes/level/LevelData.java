package com.telvaria.circlevsspikes.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.telvaria.circlevsspikes.dialog.GameContext;
import com.telvaria.circlevsspikes.effects3.Hero;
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
import com.telvaria.circlevsspikes.hazards.TimedRuneHazard;
import com.telvaria.circlevsspikes.hazards.TipLarge;
import com.telvaria.circlevsspikes.hazards.TipSmall;
import com.telvaria.circlevsspikes.hazards.TriggerZone;
import com.telvaria.circlevsspikes.highscore.ScoreBoard;
import com.telvaria.circlevsspikes.game.settings.GameSettings;
import com.telvaria.circlevsspikes.stage.obstacle.OrbitObstacle;
import com.telvaria.circlevsspikes.stage.obstacle.SpikeCorridor;
import com.telvaria.circlevsspikes.store.ProgressSnapshot;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;

/**
 * A container for level cells parsed from JSON. This includes static data from a level
 * document such as number and type of cells, and requires initializing before use.
 */
public final class LevelData implements Json.Serializable {
	/** The number of the loaded level */
	public transient int levelNumber;
	
	/** The hazards of the level */
	public com.badlogic.gdx.utils.Array<AbstractHazard> cells;
	
	/** Read from the level's "b" value */
	public int bonus;
	
	/** Read from the level's "c" value */
	public float finishLineY;
	
	/** Read from the level's "d" value, copied to {@link #startFrame} on each reset */
	public int stars;
	
	/** The elapsed level time and the speed multiplier. */
	public transient float elapsed, speed;
	
	/** Set from {@link #stars} on each reset. */
	public transient int startFrame;
	
	/** The number of times the timer has been started. */
	public transient int stepIndex;
	
	/**
	 * The number of timer starts allowed
	 *
	 * @see #stepIndex
	 */
	public transient int tileCount;
	
	/** The background image */
	public transient Assets background;
	
	/** A timer that slows down the level. */
	private transient LevelTicker timer;
	
	/** Player settings */
	private transient GameSettings settings;
	
	/** Shared resources */
	private transient ScoreBoard resources;
	
	/** All profile data */
	private transient ProgressSnapshot profile;
	
	/** The tile grid */
	public transient SpikeCorridor physics;
	
	/** The board controlling hazards */
	public transient OrbitObstacle board;
	
	/** Whether the level is active */
	public transient boolean active;
	
	/** Idle time compared in {@link #canRevive()} */
	public transient float idleTime;
	
	/** The heads-up-display */
	public transient Hero hud;
	
	/** Whether events are passed to observers */
	public transient boolean notifying;
	
	/** Holds references to receive event callbacks */
	public transient com.badlogic.gdx.utils.Array<LevelObserver> observers;
	
	public transient float savedElapsed;
	
	/** Instances are created by {@link #loadLevel(int)}. */
	private LevelData() {
	}
	
	/**
	 * Initializes the data from a compartmentalized model hierarchy.
	 *
	 * @param context The context containing initialized data
	 */
	public void initFrom(final GameContext context) {
		
		// initFrom must run before tick, advance, draw or dispose, which all use the components
		// set here.
		this.settings = context.settings;
		this.resources = context.scoreBoard;
		this.profile = context.progressSnapshot;
		this.background = context.assets;
		
		final ColorSwatch colors = context.selectedSwatch;
		this.physics = context.spikeCorridor;
		this.board = context.orbitObstacle;
		this.hud = context.hero;
		
		this.timer = context.levelTicker;
		
		physics.setParent(this);
		board.setParent(this);
		hud.setLevel(this);
		
		// The ticker reads stepIndex and tileCount from this level when it starts.
		timer.level = this;
		
		// State is reset before any hazard is initialized with this level.
		resetState();
		
		// prepare the hazards
		for (AbstractHazard hazard : cells) {
			hazard.init(this);
			
			hazard.updateShape();
			hazard.updateVisibility();
			
			hazard.attach(colors);
		}
		
		// A second pass, so every hazard is initialized and shaped before the lasers collect hits.
		for (AbstractHazard hazard : cells) {
			if (hazard instanceof LaserBeam) {
				((LaserBeam)hazard).collectHits();
				((LaserBeam)hazard).updateLength();
			}
		}
		
		// Created here, so addObserver, fireEvent and dispose need initFrom first. A second
		// initFrom drops the registered observers.
		observers = new com.badlogic.gdx.utils.Array<LevelObserver>(4);
	}
	
	/**
	 * Restarts the level.
	 */
	public void tick() {
		// Fired before and after the reset, so observers see both the old and the new state.
		fireEvent(11);
		
		resetState();
		
		for (int i = 0, n = cells.size; i < n; ++i) {
			AbstractHazard hazard = cells.get(i);
			hazard.reset();
			hazard.updateVisibility();
		}
		
		fireEvent(12);
	}
	
	/**
	 * Initializes data that must be reset after tick or dispose.
	 */
	private void resetState() {
		elapsed = 0;
		speed = 1f;
		startFrame = stars;
		notifying = true;
		
		// grab tile count
		final ScoreBoard resources = this.resources;
		// Allowed timer starts are re-read on every reset, and used starts are cleared.
		tileCount = resources.persistence.prefs.getInteger("g");
		stepIndex = 0;
		
		// reset components
		physics.reset();
		board.reset();
		hud.reset();
		
		// This also stops any scale-back and restores timer speed 1.
		timer.reset();
		
		active = true;
		idleTime = 0f;
	}
	
	/**
	 * Updates the level and all hazards.
	 *
	 * @param deltaTime The time elapsed since the last update
	 */
	public void advance(float deltaTime) {
		
		// Level speed applies first, then the ticker runs on that time, then its speed scales it:
		// 0.016 at level speed 1 and ticker speed 0.4 gives 0.0064.
		deltaTime *= speed;
		
		timer.update(deltaTime);
		deltaTime *= timer.speed;
		
		final SpikeCorridor physics = this.physics;
		// One scroll distance per frame; each element below scales it by its own factor.
		final float scrollStep = physics.speed * deltaTime;
		
		physics.scroll(scrollStep);
		physics.updateTraces(scrollStep);
		
		// update components
		for (int i = 0; i < 12; ++i) {
			// Fixed counts: squares, squareAnims and squareFactors need 12 entries, circles and
			// circleFactors 12, traces and wallFactors 10.
			physics.recycleSquare(physics.squares[i], SpikeCorridor.squareFactors[i] * scrollStep);
			physics.squareAnims[i].update(deltaTime);
		}
		
		for (int i = 0; i < 12; ++i) {
			physics.recycleCircle(physics.circles[i], SpikeCorridor.circleFactors[i] * scrollStep);
		}
		
		for (int i = 0; i < 10; ++i) {
			physics.updateTrace(physics.traces[i], scrollStep * SpikeCorridor.wallFactors[i],
					physics.speed / 40f);
		}
		
		// update graphics
		final OrbitObstacle board = this.board;
		board.scroll(board.speed * deltaTime);
		
		board.animation.update(deltaTime);
		
		final Hero hh = this.hud;
		
		hh.update(deltaTime);
		
		// fire events when the hud flag changes during the hazard updates
		final boolean oldDied = hh.spent;
		// Cleared so only this frame's hazard updates can set it; comparing with the old value
		// fires one event per change.
		hh.spent = false;
		
		final com.badlogic.gdx.utils.Array<AbstractHazard> cells = this.cells;
		for (AbstractHazard hazard : cells) {
			if (hazard.updateInRange()) {
				hazard.step(deltaTime);
			}
		}
		
		if (oldDied) {
			// flag no longer set
			if (!hh.spent) {
				fireEvent(20);
			}
		} else {
			// flag newly set
			if (hh.spent) {
				fireEvent(19);
			}
		}
		
		// Elapsed time counts scaled time, not wall time.
		elapsed += deltaTime;
	}
	
	/**
	 * Draws the visible backbone and components onto the layer, with the current
	 * active state and metadata.
	 *
	 * @param layer The drawing layer based on the origin
	 */
	public void draw(final com.badlogic.gdx.graphics.g2d.SpriteBatch layer) {
		final boolean rumbling = settings.vibrationEnabled;
		
		physics.render(layer, rumbling);
		
		board.render(layer, rumbling);
		
		// draw HUD beneath hazards
		final Hero hh = this.hud;
		if (!hh.paused) {
			hh.linkGlow.draw(layer);
		}
		
		final com.badlogic.gdx.utils.Array<AbstractHazard> cells = this.cells;
		for (AbstractHazard hazard : cells) {
			// only draw in range if it exists
			if (hazard.isInRange()) {
				hazard.render(layer, rumbling);
			}
		}
		
		// draw HUD overlapping hazards
		hh.render(layer, rumbling);
		
		// The walls and traces are drawn last, over the hazards and the HUD.
		final SpikeCorridor ps = this.physics;
		ps.leftWall.draw(layer);
		ps.leftTrace.draw(layer);
		ps.rightWall.draw(layer);
		ps.rightTrace.draw(layer);
	}
	
	/** Same as {@link #dispose}. */
	public void stop() {
		dispose();
	}

	/**
	 * Disposes components and parents to remove event passing.
	 */
	public void dispose() {
		// notifyObservers skips the notifying check, so the second event always reaches observers
		// and the first only while notifying.
		fireEvent(17);
		notifyObservers(18);
		
		physics.setParent(null);
		board.setParent(null);
		hud.setLevel(null);
		timer.level = null;
		
		observers.clear();
	}
	
	public static LevelData loadLevel(final int levelNumber) {
		// decrypt level code
		char[] chars = Gdx.files.internal("levels/l" + levelNumber).readString().toCharArray();
		// Each char is shifted by 7 - index % 9: index 0 gets +7, index 7 is unchanged and index 8
		// gets -1.
		final int n = chars.length;
		
		for (int key = -7; key < 2; ++key)
			for (int index = key + 7; index < n; index += 9)
				chars[index] -= key;
		
		// get level from data
		final LevelData levelData = new LevelJson().fromJson(LevelData.class, chars, 0, chars.length);
		// The field is transient, so it is set here rather than read from the document.
		levelData.levelNumber = levelNumber;
		return levelData;
	}
	
	@Override
	public void write(Json json) {
	}
	
	/**
	 * Specialized serialization JSON to inflate level cells without exposing fields
	 * explicitly to deserialization.
	 *
	 * @see m
	 */
	private static final class LevelJson extends Json {
		LevelJson() {
			// These tags must match the level files; renaming one breaks loading of every file
			// that uses it.
			setOutputType(JsonWriter.OutputType.minimal);
			setTypeName("^");
			
			// @formatter:off
			addClassTag("ab", ChargeSpike.class);
			addClassTag("bc", GateSpinner.class);
			addClassTag("cd", LaserBeam.class);
			addClassTag("de", LightSwordRing.class);
			addClassTag("ef", SpikeRow.class);
			addClassTag("fg", SquareBladeHazard.class);
			addClassTag("gh", PoleAxeHazard.class);
			addClassTag("hi", RotatingBladeRing.class);
			addClassTag("ij", SpikeBar.class);
			addClassTag("jk", MillBlades.class);
			addClassTag("kl", SpikeSquareRow.class);
			addClassTag("lm", RhombusSpike.class);
			addClassTag("mn", SmallSquareHazard.class);
			addClassTag("no", TimedRuneHazard.class);
			addClassTag("op", TimedRuneHazard.RuneVariant.class);
			addClassTag("pr", TriggerZone.class);
			addClassTag("rs", TipLarge.class);
			addClassTag("st", ProximityTrigger.class);
			addClassTag("tu", TipSmall.class);
			// @formatter:on
		}
		
		// truncate floats
		@Override
		public void writeValue(Object value, Class knownType, Class elementType) {
			// Applies only where the declared type is the primitive float, not boxed Float.
			if (knownType == Float.TYPE) {
				value = com.badlogic.gdx.math.MathUtils.round((Float)value * 1000f) / 1000f;
			}
			
			super.writeValue(value, knownType, elementType);
		}
	}
	
	@Override
	public void read(Json json, JsonValue jsonValue) {
		// The keys must match the level documents; cells arrive as hazards through the class tags.
		cells = json.readValue("a", com.badlogic.gdx.utils.Array.class, jsonValue);
		bonus = json.readValue("b", int.class, jsonValue);
		finishLineY = json.readValue("c", float.class, jsonValue);
		stars = json.readValue("d", int.class, jsonValue);
	}
	
	public void addObserver(LevelObserver observer) {
		if (observers.contains(observer, true))
			throw new IllegalArgumentException("Attempt to add the same observer more than once");
		
		observers.add(observer);
	}
	
	/** Same as {@link #fireEvent}. */
	public void setState(int eventType) {
		fireEvent(eventType);
	}
	
	public void fireEvent(int eventType) {
		// Fired events are dropped while notifying is false.
		if (notifying)
			notifyObservers(eventType);
	}
	
	private void notifyObservers(int eventType) {
		for (LevelObserver observer : observers) {
			observer.onEvent(eventType, this);
		}
	}
	
	/**
	 * An observer for level update events.
	 */
	public interface LevelObserver {
		/**
		 * Handles an event from the level.
		 *
		 * @param eventType The type of event
		 * @param data The level that fired the event
		 */
		void onEvent(int eventType, LevelData data);
	}
	
	/**
	 * @return true if a revive may be offered
	 */
	public boolean canRevive() {
		// Never offered for an incomplete profile or an inactive level; always offered while the
		// ticker runs.
		if (!profile.isComplete() || !active)
			return false;
		
		if (!timer.stopped)
			return true;
		
		// Under 4 idle seconds never, over 12 always. In between, only past the saved time: with
		// savedElapsed 6, idle 7 allows it and idle 5 does not.
		if (idleTime < 4f) {
			return false;
		} else if (idleTime > 12f) {
			return true;
		}
		
		return idleTime > savedElapsed;
	}
	
	public void reset() {
		new StringBuilder("elapsedTimeRejectedToRevive ").append(elapsed);
		
		// The elapsed time at this call becomes the threshold canRevive compares idle time
		// against.
		savedElapsed = elapsed;
	}
}
