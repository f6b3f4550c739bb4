/*
 * Lays a rune band across the level. When the player's posY passes the band coordinate while not
 * paused, the RuneVariant changes the level speed, fires an event and starts the cooldown timer.
 * While that timer runs, the sprite's alpha falls as its progress rises. read supplies the
 * coordinate and the variant, init sets the bounds and the timer, updateShape creates the sprite,
 * and reset rearms the trigger. After the trigger fires, steps keep advancing the timer but skip
 * the hit check.
 */
package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.actions.TimedAction;

/** A rune that, once the player passes it, changes the level speed and fires an event. After firing it fades out over a cooldown. */
public final class TimedRuneHazard extends AbstractHazard {
	private float centerX;
	private RuneVariant variant;

	private Sprite runeSprite;
	/** Fades the rune out after it fires. */
	private TimedAction cooldownTimer;
	private boolean triggered;

	@Override
	public final void init (LevelData data) {
		super.init(data);
		// The band is 7.35 units tall and centred on the read coordinate, so read must run before
		// init.
		left = centerX - 7.35f / 2;
		right = centerX + 7.35f / 2;
		triggered = false;
		cooldownTimer = new TimedAction(2f, false);
	}

	@Override
	public final void updateShape () {
		runeSprite = variant.createSprite(parent.background);
		runeSprite.setSize(88.2f, 7.35f);
		// The sprite covers 88.2 by 7.35 from x 0.9, with its bottom on the band's lower bound.
		runeSprite.setPosition(0.9f, left);
	}

	@Override
	public final void reset () {
		triggered = false;
		// Calling start and then stop leaves the timer stopped, so step stops fading and render
		// skips the cooldown draw. Alpha goes back to full.
		cooldownTimer.start();
		cooldownTimer.stop();
		runeSprite.setAlpha(1);
	}

	@Override
	public final void attach (ColorSwatch cs) {}

	@Override
	public final void advanceTime (float delta) {}

	@Override
	public final void step (float delta) {
		// Alpha comes from the progress before this frame's update. Delta is divided by the level
		// speed, so at speed 0.4 a delta of 0.1 advances the timer by 0.25.
		if (!cooldownTimer.stopped) runeSprite.setAlpha(1 - cooldownTimer.getProgress());
		cooldownTimer.update(delta / parent.speed);
		if (triggered) return;
		checkPlayerHit();
	}

	@Override
	protected final boolean overlapsPlayer () {
		return player.posY > centerX;
	}

	@Override
	protected final void moveBody (float delta) {}

	@Override
	public final void checkPlayerHit () {
		if (!player.paused && overlapsPlayer()) {
			variant.apply(parent);
			triggered = true;
			cooldownTimer.start();
		}
	}

	@Override
	public final void render (SpriteBatch batch, boolean lit) {
		if (!cooldownTimer.stopped) runeSprite.draw(batch);
		if (triggered) return;
		runeSprite.draw(batch);
	}

	@Override
	public final void drawShapes (ShapeRenderer sr) {
		sr.setColor(Color.YELLOW);
		sr.line(0f, this.centerX, 90f, this.centerX);
		sr.setColor(Color.GREEN);
	}

	@Override
	public final void read (Json json, JsonValue nodes) {
		centerX = json.readValue("a", float.class, nodes);
		variant = json.readValue("b", RuneVariant.class, nodes);
	}

	public static enum RuneVariant {
		/** Slows the level down, or returns it to normal speed when it is fast. */
		S {
			@Override
			final Sprite createSprite (Assets ba) {
				Sprite rune = ba.createImage("w/e/rune");
				rune.setPackedColor(Float.intBitsToFloat(-16777370));
				return rune;
			}

			@Override
			final void apply (LevelData data) {
				// From speed 1.0, S sets 0.4, and a later H sees 0.4 and restores 1.0. Only a
				// speed equal to 1.92 within isEqual's tolerance makes S restore 1.0.
				data.speed = MathUtils.isEqual(data.speed, 1.92f) ? 1.0f : 0.4f;
				data.fireEvent(13);
			}
		},
		/** Speeds the level up, or returns it to normal speed when it is slow. */
		H {
			@Override
			final Sprite createSprite (Assets ba) {
				Sprite rune = ba.createImage("w/e/rune");
				rune.flip(false, true);
				rune.setPackedColor(Float.intBitsToFloat(-31909377));
				return rune;
			}

			@Override
			final void apply (LevelData data) {
				// From 1.0 this sets 1.92, and a later S restores 1.0.
				data.speed = MathUtils.isEqual(data.speed, 0.4f) ? 1.0f : 1.92f;
				data.fireEvent(14);
			}
		};

		abstract Sprite createSprite (Assets ba);

		abstract void apply (LevelData data);
	}
}
