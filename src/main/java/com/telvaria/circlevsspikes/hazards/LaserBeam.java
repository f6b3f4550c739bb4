/*
 * Models a laser hazard: an emitter at posX/posY fires a ray at a whole-degree angle. The ray is
 * clipped first against the level's outer lines and then against whichever BeamCollider objects
 * lie across its vertical span. updateShape recomputes the direction, the edge-limited maxLength
 * and the left/right span, then gathers candidate colliders and measures the visible length.
 * advanceTime and moveBody only re-measure against that gathered list. read supplies the position
 * before init places the sprites; overlapsPlayer tests the emitter-to-end segment, and render
 * draws glow, beam, emitter and an animated end cap.
 */
package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.JsonValue;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.actions.InterpolatedAction;
import com.telvaria.circlevsspikes.geometry.Collision;
import com.telvaria.circlevsspikes.geometry.Easing;

/**
 * A laser ray fired from an emitter. The ray runs along its angle until it
 * reaches the nearest beam collider in its way or the edge of the level.
 */
public final class LaserBeam extends AbstractHazard {
	/**
	 * Looping action that pulses a sprite's alpha between minAlpha and 1: percent 0 gives 0.5, 0.4
	 * gives 0.7 and 1 gives full opacity. Each completed pass picks a new random duration from 1
	 * to 8, so pulses drift apart over time.
	 */
	private static final class GlowPulse extends InterpolatedAction {
		private float minAlpha = 0.5f;
		
		private com.badlogic.gdx.graphics.g2d.Sprite sprite;
		GlowPulse(com.badlogic.gdx.graphics.g2d.Sprite sprite) {
			this.sprite = sprite;
			looping = true;
			setDuration(MathUtils.random(1.0f, 8.0f));
			setInterpolation(Easing.spinThreeTurns);
			stopped = false;
		}
		@Override protected void apply(float progress, float percent) {
			sprite.setAlpha(minAlpha + percent * (1 - minAlpha));
		}
		@Override protected void onComplete() {
			setDuration(MathUtils.random(1.0f, 8.0f));
		}
	}
	
	/**
	 * Public so that colliders can read the emitter position and unit direction in distanceTo;
	 * dirX/dirY are refreshed only in updateShape.
	 */
	public float posY, posX, dirX, dirY;
	private float angle;
	private float beamWidth;
	
	/** Something that can stop the laser ray. */
	public interface BeamCollider {
		float distanceTo(LaserBeam beam);
	}
	/**
	 * Candidate colliders gathered by collectHits, always starting with the board.
	 */
	private com.badlogic.gdx.utils.Array<BeamCollider> hitList;
	/**
	 * Distance along the ray to the level edge; this is the upper limit for currentLength.
	 */
	private float maxLength;
	private float currentLength;
	private float endX, endY;
	private com.badlogic.gdx.graphics.g2d.Sprite beamSprite;
	private com.badlogic.gdx.graphics.g2d.Sprite glowSprite;
	private com.badlogic.gdx.graphics.g2d.Sprite endGlowSprite;
	private GlowPulse endPulse;
	private com.badlogic.gdx.graphics.g2d.Sprite emitterSprite;
	private com.badlogic.gdx.graphics.g2d.Sprite centerGlowSprite;
	private com.badlogic.gdx.graphics.g2d.Animation<TextureAtlas.AtlasRegion> endAnimation;
	private float animTime;
	private float endSize, endHalfSize, endOffset, endRotation;
	
	@Override
	public void init(LevelData level) {
		super.init(level);
		final Assets background = level.background;
		
		beamWidth = 1.665f;
		
		beamSprite = background.createImage("w/cmn/square");
		// Width starts at zero and is set to the ray length in updateLength. The left-middle
		// origin makes the sprite rotate about the emitter, and the Y offset of half the height
		// (0.1665 of 0.333) centers it on posY.
		beamSprite.setSize(0, 0.333f);
		beamSprite.setOrigin(0, beamSprite.getHeight() * 0.5f);
		beamSprite.setPosition(posX, posY - 0.1665f);
		
		glowSprite = background.createImage("w/e/laserRayGlow");
		glowSprite.setSize(0, 1.332f);
		glowSprite.setOrigin(0, glowSprite.getHeight() * 0.5f);
		// Same centering as the beam: 0.666 is half of the 1.332 height.
		glowSprite.setPosition(posX, posY - 0.666f);
		
		endGlowSprite = background.createImage("w/e/laserRayEndGlow");
		endGlowSprite.setSize(17.982f, 17.982f);
		endPulse = new GlowPulse(endGlowSprite);
		// Random start phase, so several lasers do not pulse in step.
		endPulse.setProgress(MathUtils.random(0.0f, 1.0f));
		
		final float emitterSize = beamWidth * 2.0f;
		emitterSprite = background.createImage("w/e/laserEmitter");
		emitterSprite.setSize(emitterSize, emitterSize);
		emitterSprite.setCenter(posX, posY);
		centerGlowSprite = background.createImage("w/cmn/centerGlow");
		centerGlowSprite.setSize(emitterSize * 2, emitterSize * 2);
		centerGlowSprite.setCenter(posX, posY);
		
		endAnimation = background.getAnimation("laserRayEnd");
		animTime = MathUtils.random();
		
		endSize = 7.1928f;
		endHalfSize = endSize * 0.5f;
		// About 0.5035, which pushes the end cap slightly past the hit point.
		endOffset = endSize * 0.07f;
		
		hitList = new com.badlogic.gdx.utils.Array<LaserBeam.BeamCollider>(16);
	}
	
	@Override
	public void updateShape() {
		// New position
		emitterSprite.setCenterX(posX);
		// Only X is refreshed here; the Y placement set in init is kept.
		centerGlowSprite.setCenterX(posX);
		beamSprite.setX(posX);
		glowSprite.setX(posX);
		
		// New angle
		beamSprite.setRotation(angle);
		glowSprite.setRotation(angle);
		// Unit direction, e.g. angle 90 gives roughly (0, 1).
		dirX = MathUtils.cosDeg(angle);
		dirY = MathUtils.sinDeg(angle);
		
		// Figure out ray length (relative to current position/angle)
		float edge;
		float farEdge;
		// Picks the side lines by which half the emitter is in. For posX 10 the ray is tested
		// first against the vertical line at x 89.1, then the top line at y 13230, then the bottom
		// line at y 0, and last the vertical line at farEdge. Each test runs only when the
		// previous one returned positive infinity.
		if (posX < 45) {
			edge = 89.1f;
			farEdge = -43.199997f;
		}
		else {
			edge = 0.9f;
			farEdge = 133.2f;
		}
		
		float distance;
		// An emitter above y 13230 gets zero length, which also hides the end cap in render.
		if (posY > 13230) {
			distance = 0;
		}
		else {
			distance = Collision.raySegmentHit(posX, posY, dirX, dirY, edge, 0, edge, 13230);
			if (distance == Float.POSITIVE_INFINITY) {
				distance = Collision.raySegmentHit(posX, posY, dirX, dirY, farEdge, 13230, edge, 13230);
				if (distance == Float.POSITIVE_INFINITY) {
					distance = Collision.raySegmentHit(posX, posY, dirX, dirY, farEdge, 0, edge, 0);
					if (distance == Float.POSITIVE_INFINITY) {
						distance = Collision.raySegmentHit(posX, posY, dirX, dirY, farEdge, 0, farEdge, 13230);
					}
				}
			}
		}
		maxLength = distance;
		
		// Set bounds
		float beamEndY = posY + maxLength * dirY;
		// left/right hold the ray's Y extent: posY 100, maxLength 50 and dirY -1 give left 50 and
		// right 100.
		if (beamEndY > posY) {
			right = beamEndY;
			left = posY;
		}
		else {
			left = beamEndY;
			right = posY;
		}
		
		// collectHits filters with the fresh left/right, so it must follow the bounds step, and
		// updateLength needs the fresh list.
		collectHits();
		updateLength();
		
		// Turns the end frame to face back toward the emitter.
		endRotation = angle + 180;
	}
	
	/**
	 * Rebuilds hitList from the board plus every BeamCollider cell whose getLeft..getRight span
	 * overlaps this ray's span. Colliders outside that span are not measured again until the next
	 * updateShape.
	 */
	public void collectHits() {
		hitList.clear();
		hitList.add(parent.board);
		com.badlogic.gdx.utils.Array hazards = parent.cells;
		int size = hazards.size;
		for (int i = 0; i < size; i++) {
			AbstractHazard hazard = (AbstractHazard) hazards.get(i);
			if (hazard instanceof BeamCollider) {
				if (hazard.getLeft() < right && hazard.getRight() > left) {
					hitList.add((BeamCollider)hazard);
				}
			}
		}
	}
	
	public void updateLength() {
		// Starts from the edge distance and keeps the smallest collider distance, so a collider
		// that returns positive infinity never shortens the ray.
		float distance = maxLength;
		for (BeamCollider hazard : hitList) {
			float dist = hazard.distanceTo(this);
			if (dist < distance) {
				distance = dist;
			}
		}
		// Compared within MathUtils' default tolerance before currentLength is overwritten.
		boolean sameLength = MathUtils.isEqual(distance, currentLength);
		currentLength = distance;
		endX = posX + currentLength * dirX;
		endY = posY + currentLength * dirY;
		endGlowSprite.setCenter(endX, endY);
		// Only resize the ray sprites when the length changed
		if (sameLength) {
			return;
		}
		float dX = endX - posX;
		float dY = endY - posY;
		// Equals currentLength, because the direction has unit length.
		final float width = (float)Math.sqrt(dX * dX + dY * dY);
		beamSprite.setSize(width, beamSprite.getHeight());
		glowSprite.setSize(width, glowSprite.getHeight());
	}
	
	@Override
	public void attach(ColorSwatch swatch) {
		// The emitter gets laserColor, and the centre glow and beam glow get laserGlowColor; the
		// beam and end sprites keep their own colors.
		swatch.setPackedColor(swatch.laserColor).applyToSprite(emitterSprite)
			.setPackedColor(swatch.laserGlowColor).applyToSprite(centerGlowSprite)
			.applyToSprite(glowSprite);
	}
	
	@Override
	public void advanceTime(float delta) {
		// Only re-measures the length; the end animation and pulse advance in moveBody.
		updateLength();
	}

	@Override
	public boolean isInRange() {
		// The end glow reaches past whichever end of the ray is the far one
		if (MathUtils.isEqual(right, posY)) {
			return left - endHalfSize <= bounds.getRight()
					&& right + beamWidth >= bounds.getLeft();
		}
		else {
			return left - beamWidth <= bounds.getRight()
					&& right + endHalfSize >= bounds.getLeft();
		}
	}
	
	@Override
	protected boolean overlapsPlayer() {
		// Only the visible segment is tested, so a ray stopped by a collider cannot reach a player
		// behind it.
		return Collision.segmentIntersectsCircle(posX, posY,
				endX, endY, player.posX, player.posY, player.radiusSquared);
	}
	
	@Override
	public void moveBody(float delta) {
		updateLength();
		animTime += delta;
		endPulse.update(delta);
	}

	@Override
	public void render(SpriteBatch batch, boolean layerB) {
		// The centre glow is drawn only in the non-B pass, while beam and emitter are drawn in
		// both.
		if (!layerB) {
			centerGlowSprite.draw(batch);
		}
		
		glowSprite.draw(batch);
		beamSprite.draw(batch);
		emitterSprite.draw(batch);
		if (!MathUtils.isZero(maxLength)) {
			com.badlogic.gdx.graphics.g2d.Animation<TextureAtlas.AtlasRegion> frames = endAnimation;
			TextureAtlas.AtlasRegion currentFrame = frames.getKeyFrame(animTime);
			// Resets the tint so the end frame is not colored by an earlier batch color.
			batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			// The origin is the frame's left-middle. The frame is placed endOffset past the end
			// and lowered by half its size, so the rotation keeps it centered on the ray.
			batch.draw(currentFrame,
					endX + endOffset * dirX, endY + endOffset * dirY - endHalfSize, // X, Y
					0.0f, endHalfSize, // Origin
					endSize, endSize, // W, H
					1.0f, 1.0f, // Scale X, Y
					endRotation);
			endGlowSprite.draw(batch);
		}
	}
	
	@Override
	public void drawShapes(ShapeRenderer shapes) {
		shapes.setColor(Color.MAGENTA);
		shapes.line(posX, posY, endX, endY);
	}

	@Override
	public void read(com.badlogic.gdx.utils.Json json, JsonValue atrigger) {
		this.posX = json.readValue("a", float.class, atrigger);
		this.posY = json.readValue("b", float.class, atrigger);
		// Read as an int, so angles are whole degrees.
		this.angle = json.readValue("c", int.class, atrigger);
	}
}
