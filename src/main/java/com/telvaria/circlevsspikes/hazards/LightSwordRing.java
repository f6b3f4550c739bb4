/*
 * Builds a spinning hub with evenly spaced sword blades that hits the player on contact and can
 * stop laser rays. read sets the count, position, reach and spin timing, and creates the looping
 * AngleAction once. init makes the hub and glow sprites. updateShape sizes the sword pool, builds
 * the point arrays, sets bounds and applies the scale. The point arrays serve both overlapsPlayer
 * and distanceTo, where each blade is a segment from the center to one point, and update turns
 * points and sprites by the spin value.
 */
package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.stage.obstacle.ObstacleBase;
import com.telvaria.circlevsspikes.effects2.AngleAction;
import com.telvaria.circlevsspikes.geometry.Collision;
import com.telvaria.circlevsspikes.geometry.PolygonMath;

public final class LightSwordRing extends AbstractHazard implements LaserBeam.BeamCollider, ObstacleBase.Updatable {
	private int count;
	private float baseAngle;
	private float spinSpeed;
	private float posX, posY, radius;
	private Array<Sprite> swords;
	private Sprite emitterSprite;
	private Sprite centerGlowSprite;
	private AngleAction spin;
	private float[] outerPoints;
	private float[] innerPoints;
	
	@Override
	public void init(LevelData level) {
		super.init(level);
		final Assets background = level.background;
		
		emitterSprite = background.createImage("w/e/lightSwordsEmitter");
		radius = 3.3075001f;
		float emitterSize = radius * 2;
		emitterSprite.setSize(emitterSize, emitterSize);
		emitterSprite.setCenter(posX, posY);
		emitterSprite.setOriginCenter();
		centerGlowSprite = background.createImage("w/cmn/centerGlow");
		emitterSize *= 2.5f;
		centerGlowSprite.setSize(emitterSize, emitterSize);
		centerGlowSprite.setCenter(posX, posY);
		centerGlowSprite.setOriginCenter();
		
		swords = new Array<Sprite>(8);
	}
	
	@Override
	public void updateShape() {
		// count is rounded down to even, with one sprite per pair: count 7 gives half 3 and count
		// 6. The pool then grows or is popped to exactly half.
		int half = count / 2;
		Assets background = parent.background;
		count = half * 2;
		int swordsToMake = half - swords.size;
		if (swordsToMake > 0) {
			while (swordsToMake > 0) {
				swords.add(background.createImage("w/e/lightSword"));
				--swordsToMake;
			}
		}
		else {
			while (swordsToMake < 0) {
				swords.pop();
				++swordsToMake;
			}
		}
		float rotation = spin.accumulated;
		// Spreads the blades evenly: half 3 puts them at 0, 120 and 240 degrees plus the current
		// spin.
		final float coeff = 360.0f / half;
		final float outSize = 1.1f;
		float swordHeight = radius * outSize;
		float swordOffset = swordHeight / 2.0f;
		float maxRotation;
		Sprite sword;
		final float rotationOffset = rotation;
		float swordWidth = 36.75f;
		float z = emitterSprite.getScaleX();
		for (int i = 0; i < half; ++i) {
			sword = swords.get(i);
			sword.setSize(swordWidth, swordHeight);
			// Placed half a height below the center with a left-middle origin, so each blade
			// pivots on the hub center.
			sword.setPosition(posX, posY - swordOffset);
			sword.setOrigin(0, swordOffset);
			maxRotation = i * coeff;
			maxRotation += rotationOffset;
			sword.setRotation(maxRotation);
			sword.setScale(z);
		}
		// outerPoints is built unrotated and innerPoints at the current spin, then both are scaled
		// by the emitter's current scale.
		outerPoints = PolygonMath.makePolygon(count, posX, posY, swordWidth, 0.0f);
		innerPoints = PolygonMath.makePolygon(count, posX, posY, swordWidth, rotation);
		PolygonMath.scaleAround(outerPoints, count, 1.0f, z, posX, posY);
		PolygonMath.scaleAround(innerPoints, count, 1.0f, z, posX, posY);
		
		spin.setProgress(baseAngle);
		// scale = spinSpeed / swordWidth, so a reach of 73.5 gives scale 2. The next step turns
		// spinSpeed back into its read value, and the bounds become posY ± 73.5.
		float scale = spinSpeed / swordWidth;
		
		// Update bounds
		float previousScale = emitterSprite.getScaleX();
		spinSpeed = swordWidth * scale;
		left = posY - spinSpeed;
		right = posY + spinSpeed;
		// Half the emitter's unscaled height becomes the hub radius used by both circle tests.
		radius = emitterSprite.getHeight() / 2;
		
		// Scale emitter, glow sprite, swords
		emitterSprite.setScale(scale);
		centerGlowSprite.setScale(scale);
		for (int i = 0, n = swords.size; i < n; ++i) {
			swords.get(i).setScale(scale);
		}
		
		// Rescale the point arrays around the center
		PolygonMath.scaleAround(outerPoints, count, previousScale, scale, posX, posY);
		PolygonMath.scaleAround(innerPoints, count, previousScale, scale, posX, posY);
	}
	
	@Override
	public void attach(ColorSwatch swatch) {
		swatch.setPackedColor(swatch.lightSwordColor).applyToSprite(emitterSprite);
		for (Sprite sword : swords) {
			swatch.applyToSprite(sword);
		}
		swatch.setPackedColor(swatch.lightSwordGlowColor).applyToSprite(centerGlowSprite);
	}
	
	@Override
	public void advanceTime(float delta) {
		// Progress is a fraction of one turn: duration 4 and delta 2 add 0.5 to baseAngle.
		spin.setProgress(baseAngle + delta / spin.duration);
	}

	@Override
	protected boolean overlapsPlayer() {
		float px = player.posX;
		float py = player.posY;
		float pr = player.radiusSquared;
		float x1, y1, x2, y2;
		// Each x,y pair among the first count floats of innerPoints is a blade tip, and the blade
		// is the segment from the hub center to it. The hub itself is tested last as a circle of
		// radius player.halfHeight.
		for (int i = 0; i < count; i += 2) {
			x1 = posX;
			y1 = posY;
			x2 = innerPoints[i];
			y2 = innerPoints[i + 1];
			if (Collision.segmentIntersectsCircle(x1, y1, x2, y2, px, py, pr)) {
				return true;
			}
		}
		return Collision.circlesOverlap(posX, posY, radius, px, py, player.halfHeight);
	}
	
	@Override
	public void moveBody(float delta) {
		spin.update(delta);
	}
	
	@Override
	public void render(SpriteBatch batch, boolean layerB) {
		if (!layerB) {
			centerGlowSprite.draw(batch);
		}
		for (int i = 0, n = swords.size; i < n; ++i) {
			swords.get(i).draw(batch);
		}
		// The emitter is drawn over the blades.
		emitterSprite.draw(batch);
	}
	
	@Override
	public void drawShapes(ShapeRenderer shapes) {
		shapes.setColor(Color.LIGHT_GRAY);
		// ShapeRenderer.polygon needs at least six floats, so small counts skip the outlines; the
		// circle shows the bounds reach.
		if (count > 4) {
			shapes.polygon(outerPoints);
		}
		shapes.setColor(Color.RED);
		if (count > 4) {
			shapes.polygon(innerPoints);
		}
		shapes.circle(posX, posY, spinSpeed);
	}

	@Override
	public void update(float progress) {
		// Rotate
		PolygonMath.rotateCopy(innerPoints, outerPoints, count, progress, posX, posY);
		
		final float rotation = progress;
		int count = swords.size;
		// The pool holds half sprites, so this spacing matches updateShape.
		final float coeff = 360.0f / count;
		float maxRotation;
		for (int i = 0, n = count; i < n; ++i) {
			Sprite sword = swords.get(i);
			maxRotation = i * coeff;
			maxRotation += rotation;
			sword.setRotation(maxRotation);
		}
	}

	@Override
	public float distanceTo(LaserBeam beam) {
		float rx = beam.posX;
		float ry = beam.posY;
		float rdx = beam.dirX;
		float rdy = beam.dirY;
		float x1, y1, x2, y2;
		// Starts at positive infinity, so a ray that misses every blade and the hub leaves the
		// beam length unchanged.
		float distance = Float.POSITIVE_INFINITY;
		for (int i = 0; i < count; i += 2) {
			x1 = posX;
			y1 = posY;
			x2 = innerPoints[i];
			y2 = innerPoints[i + 1];
			float hit = Collision.raySegmentHit(rx, ry, rdx, rdy,
					x1, y1, x2, y2);
			if (hit < distance) {
				distance = hit;
			}
		}
		// The hub is tested as a circle with the squared radius.
		float circleHit = Collision.rayCircleHit(rx, ry, rdx, rdy, posX, posY, radius * radius, true);
		if (circleHit < distance) {
			distance = circleHit;
		}
		return distance;
	}

	@Override
	public void read(com.badlogic.gdx.utils.Json json, JsonValue atrigger) {
		count = json.readValue("a", int.class, atrigger);
		posX = json.readValue("b", float.class, atrigger);
		posY = json.readValue("c", float.class, atrigger);
		spinSpeed = json.readValue("d", float.class, atrigger);
		baseAngle = json.readValue("e", float.class, atrigger);
		// Only a value of 1 gives clockwise; any other value gives false.
		boolean clockwise = json.readValue("f", int.class, atrigger) == 1;
		float timePerRot = json.readValue("g", float.class, atrigger);
		// The action is created on the first read only; later reads just change its duration and
		// direction.
		if (spin == null) {
			spin = new AngleAction(this);
			spin.looping = true;
			spin.start();
		}
		spin.setDuration(timePerRot);
		spin.setSpin(clockwise);
	}
}
