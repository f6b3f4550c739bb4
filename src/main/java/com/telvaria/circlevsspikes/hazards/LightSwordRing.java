package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.graphics.b;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.glutils.r;
import com.badlogic.gdx.utils.a_2;
import com.badlogic.gdx.utils.o;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.stage.obstacle.ObstacleBase;
import com.telvaria.circlevsspikes.effects2.AngleAction;
import com.telvaria.circlevsspikes.geometry.Collision;
import com.telvaria.circlevsspikes.geometry.PolygonMath;

/**
 * A spinning ring of swords. It can stop a LaserBeam, and update() receives the rotation.
 */
public final class LightSwordRing extends AbstractHazard implements LaserBeam.BeamCollider, ObstacleBase.Updatable {
	private int count;
	private float baseAngle;
	private float spinSpeed;
	private float posX, posY, radius;
	private a_2<l> swords;
	private l emitterSprite;
	private l centerGlowSprite;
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
		emitterSprite.a(emitterSize, emitterSize);
		emitterSprite.c(posX, posY);
		emitterSprite.a();
		centerGlowSprite = background.createImage("w/cmn/centerGlow");
		emitterSize *= 2.5f;
		centerGlowSprite.a(emitterSize, emitterSize);
		centerGlowSprite.c(posX, posY);
		centerGlowSprite.a();
		
		swords = new a_2<l>(8);
	}
	
	@Override
	public void updateShape() {
		// count is forced even, e.g. 7 becomes 6, and there is one sword per pair (half), added or
		// removed as needed.
		int half = count / 2;
		Assets background = parent.background;
		count = half * 2;
		int swordsToMake = half - swords.b;
		if (swordsToMake > 0) {
			while (swordsToMake > 0) {
				swords.a(background.createImage("w/e/lightSword"));
				--swordsToMake;
			}
		}
		else {
			while (swordsToMake < 0) {
				swords.a();
				++swordsToMake;
			}
		}
		float rotation = spin.accumulated;
		final float coeff = 360.0f / half;
		final float outSize = 1.1f;
		float swordHeight = radius * outSize;
		float swordOffset = swordHeight / 2.0f;
		float maxRotation;
		l sword;
		final float rotationOffset = rotation;
		float swordWidth = 36.75f;
		float z = emitterSprite.z;
		for (int i = 0; i < half; ++i) {
			sword = swords.a(i);
			sword.a(swordWidth, swordHeight);
			sword.b(posX, posY - swordOffset);
			sword.e(0, swordOffset);
			// Swords are spaced evenly: half 3 gives 0, 120 and 240 degrees plus the current
			// rotation.
			maxRotation = i * coeff;
			maxRotation += rotationOffset;
			sword.i(maxRotation);
			sword.j(z);
		}
		outerPoints = PolygonMath.makePolygon(count, posX, posY, swordWidth, 0.0f);
		innerPoints = PolygonMath.makePolygon(count, posX, posY, swordWidth, rotation);
		PolygonMath.scaleAround(outerPoints, count, 1.0f, z, posX, posY);
		PolygonMath.scaleAround(innerPoints, count, 1.0f, z, posX, posY);
		
		// Every shape update restarts the spin from baseAngle.
		spin.setProgress(baseAngle);
		float scale = spinSpeed / swordWidth;
		
		// Update bounds
		float previousScale = emitterSprite.z;
		spinSpeed = swordWidth * scale;
		left = posY - spinSpeed;
		right = posY + spinSpeed;
		radius = emitterSprite.f() / 2;
		
		// Scale emitter, glow sprite, swords
		emitterSprite.j(scale);
		centerGlowSprite.j(scale);
		for (int i = 0, n = swords.b; i < n; ++i) {
			swords.a(i).j(scale);
		}
		
		// Rescale the point arrays around the center
		PolygonMath.scaleAround(outerPoints, count, previousScale, scale, posX, posY);
		PolygonMath.scaleAround(innerPoints, count, previousScale, scale, posX, posY);
	}
	
	@Override
	public void attach(ColorSwatch swatch) {
		swatch.setPackedColor(swatch.lightSwordColor).applyToSprite(emitterSprite);
		for (l sword : swords) {
			swatch.applyToSprite(sword);
		}
		swatch.setPackedColor(swatch.lightSwordGlowColor).applyToSprite(centerGlowSprite);
	}
	
	@Override
	public void advanceTime(float delta) {
		// Progress is set, not added: baseAngle plus delta as a fraction of one rotation. For
		// example, delta 1 with duration 4 gives baseAngle + 0.25.
		spin.setProgress(baseAngle + delta / spin.duration);
	}

	@Override
	protected boolean overlapsPlayer() {
		float px = player.centerX;
		float py = player.centerY;
		float pr = player.radius;
		float x1, y1, x2, y2;
		// innerPoints holds count/2 (x, y) pairs, and each forms a blade segment from the center.
		// Blades are tested against player.radius.
		for (int i = 0; i < count; i += 2) {
			x1 = posX;
			y1 = posY;
			x2 = innerPoints[i];
			y2 = innerPoints[i + 1];
			if (Collision.segmentIntersectsCircle(x1, y1, x2, y2, px, py, pr)) {
				return true;
			}
		}
		// The emitter disc is tested against player.hitRadius, not player.radius.
		return Collision.circlesOverlap(posX, posY, radius, px, py, player.hitRadius);
	}
	
	@Override
	public void moveBody(float delta) {
		spin.update(delta);
	}
	
	@Override
	public void render(m batch, boolean layerB) {
		if (!layerB) {
			centerGlowSprite.a(batch);
		}
		for (int i = 0, n = swords.b; i < n; ++i) {
			swords.a(i).a(batch);
		}
		emitterSprite.a(batch);
	}
	
	@Override
	public void drawShapes(r shapes) {
		shapes.a(b.d);
		// Polygon outlines are drawn only for more than 4 values.
		if (count > 4) {
			shapes.a(outerPoints);
		}
		shapes.a(b.z);
		if (count > 4) {
			shapes.a(innerPoints);
		}
		shapes.b(posX, posY, spinSpeed);
	}

	@Override
	public void update(float progress) {
		// Rotate
		PolygonMath.rotateCopy(innerPoints, outerPoints, count, progress, posX, posY);
		
		final float rotation = progress;
		// This local count shadows the field. Spacing uses swords.b, which equals half after
		// updateShape().
		int count = swords.b;
		final float coeff = 360.0f / count;
		float maxRotation;
		for (int i = 0, n = count; i < n; ++i) {
			l sword = swords.a(i);
			maxRotation = i * coeff;
			maxRotation += rotation;
			sword.i(maxRotation);
		}
	}

	@Override
	public float distanceTo(LaserBeam beam) {
		float rx = beam.posX;
		float ry = beam.posY;
		float rdx = beam.dirX;
		float rdy = beam.dirY;
		float x1, y1, x2, y2;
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
		float circleHit = Collision.rayCircleHit(rx, ry, rdx, rdy, posX, posY, radius * radius, true);
		if (circleHit < distance) {
			distance = circleHit;
		}
		return distance;
	}

	@Override
	public void read(com.badlogic.gdx.utils.m json, o atrigger) {
		count = json.readValue("a", int.class, atrigger);
		posX = json.readValue("b", float.class, atrigger);
		posY = json.readValue("c", float.class, atrigger);
		spinSpeed = json.readValue("d", float.class, atrigger);
		baseAngle = json.readValue("e", float.class, atrigger);
		// Only 1 means clockwise; any other value spins the other way.
		boolean clockwise = json.readValue("f", int.class, atrigger) == 1;
		float timePerRot = json.readValue("g", float.class, atrigger);
		// The spin is created once. Later reads change only its duration and direction and keep
		// its running state.
		if (spin == null) {
			spin = new AngleAction(this);
			spin.looping = true;
			spin.start();
		}
		spin.setDuration(timePerRot);
		spin.setSpin(clockwise);
	}
}
