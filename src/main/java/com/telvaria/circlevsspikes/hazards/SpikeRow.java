/*
 * Builds a spinning hub with spikes that hits the player and can stop laser rays. read sets the
 * count, position, reach and spin timing. updateShape keeps one spike sprite per four counted
 * points and builds an outline of alternating base and tip points. It keeps an unrotated copy of
 * that outline and a copy turned by the spin. The turned copy is the shape for both the
 * circle-polygon player test and the ray-polygon laser test. update re-turns the outline and the
 * sprites whenever the spin value changes.
 */
package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.stage.obstacle.ObstacleBase;
import com.telvaria.circlevsspikes.effects2.AngleAction;
import com.telvaria.circlevsspikes.geometry.Collision;
import com.telvaria.circlevsspikes.geometry.PolygonMath;

public final class SpikeRow extends AbstractHazard implements LaserBeam.BeamCollider, ObstacleBase.Updatable {
	private int count;
	private float baseAngle;
	private float spinSpeed;
	private float posX, posY;
	private Array<Sprite> spikeSprites;
	private Sprite baseSprite;
	private Sprite centerGlowSprite;
	private float[] spikePoints, spikePoints2;
	private AngleAction spin;

	@Override
	public void init(LevelData level) {
		super.init(level);
		Assets background = level.background;
		baseSprite = background.createImage("w/cmn/circle");
		final float size = 4.4100003f;
		baseSprite.setSize(size, size);
		baseSprite.setCenter(posX, posY);
		baseSprite.setOriginCenter();
		centerGlowSprite = background.createImage("w/cmn/centerGlow");
		centerGlowSprite.setSize(11.025001f, 11.025001f);
		centerGlowSprite.setCenter(posX, posY);
		centerGlowSprite.setOriginCenter();
		
		spikeSprites = new Array<Sprite>(4);
	}
	
	@Override
	public void updateShape() {
		// count is rounded down to a multiple of 4: count 10 gives quarter 2 and count 8. One
		// spike sprite is kept per quarter.
		int quarter = count / 4;
		Assets background = parent.background;
		count = quarter * 4;
		int spikesToMake = quarter - spikeSprites.size;
		if (spikesToMake > 0) {
			while (spikesToMake > 0) {
				spikeSprites.add(background.createImage("w/e/leftSpike"));
				--spikesToMake;
			}
		}
		else {
			while (spikesToMake < 0) {
				spikeSprites.pop();
				++spikesToMake;
			}
		}
		float rotation = spin.accumulated;
		// quarter 2 gives coeff 90 and coeff2 180, so the sprites sit at 0 and 180 degrees plus
		// the spin.
		final float coeff = 180.0f / quarter;
		float spikeHeight = 4.4100003f;
		float spikeOffset = 2.2050002f;
		float maxRotation;
		Sprite spike;
		final float coeff2 = coeff * 2;
		float spikeWidth = 29.4f;
		float z = baseSprite.getScaleX();
		for (int i = 0; i < quarter; ++i) {
			spike = spikeSprites.get(i);
			spike.setSize(spikeWidth, spikeHeight);
			spike.setPosition(posX, posY - spikeOffset);
			spike.setOrigin(0, spikeOffset);
			maxRotation = i * coeff2;
			maxRotation += rotation;
			spike.setRotation(maxRotation);
			spike.setScale(z);
		}
		float baseSize = baseSprite.getHeight() / 2.0f;
		// A random angle from 0 up to about 57.3 degrees, so the base width can change each time
		// updateShape runs.
		float normal = MathUtils.random() * 57.295776f;
		float baseWidth = MathUtils.sinDeg(normal) / MathUtils.sinDeg(90.0f - normal + coeff2 / 2.0f) * spikeOffset;
		// Base points sit at the larger of the hub radius (2.205 unscaled) and baseWidth.
		final float TOTAL_SIZE = Math.max(baseSize, baseWidth);
		int rays = count / 2;
		// Tips lie at spikeWidth with step coeff2, and bases lie at TOTAL_SIZE offset by coeff,
		// half a step between tips.
		float[] points1 = PolygonMath.makePolygon(rays, posX, posY, spikeWidth, coeff2);
		float[] points2 = PolygonMath.makePolygon(rays, posX, posY, TOTAL_SIZE, coeff);
		// Each spike has a base point and a tip point
		spikePoints = new float[count];
		// Interleaves each spike's points, base x,y at 4i and tip x,y at 4i+2. With quarter 2 this
		// fills floats 0-3 and 4-7 from the first two points of each polygon.
		for (int i = 0, i2, i4; i < quarter; ++i) {
			i4 = i * 4;
			i2 = i * 2;
			spikePoints[i4] = points2[i2];
			spikePoints[i4 + 1] = points2[i2 + 1];
			spikePoints[i4 + 2] = points1[i2];
			spikePoints[i4 + 3] = points1[i2 + 1];
		}
		spikePoints2 = new float[count];
		// The copy is turned by the current spin, while spikePoints stays unrotated.
		System.arraycopy(spikePoints, 0, spikePoints2, 0, spikePoints.length);
		PolygonMath.rotateInPlace(spikePoints2, count, rotation, posX, posY);
		PolygonMath.scaleAround(spikePoints, count, 1.0f, z, posX, posY);
		PolygonMath.scaleAround(spikePoints2, count, 1.0f, z, posX, posY);
		
		spin.setProgress(baseAngle);
		float scale = spinSpeed / spikeWidth;
		
		// Update bounds
		float previousScale = baseSprite.getScaleX();
		// spinSpeed comes back to its read value, so the bounds become posY ± the reach.
		spinSpeed = spikeWidth * scale;
		left = posY - spinSpeed;
		right = posY + spinSpeed;
		
		// Scale sprites
		baseSprite.setScale(scale);
		centerGlowSprite.setScale(scale);
		for (Sprite spikeSprite : spikeSprites) {
			spikeSprite.setScale(scale);
		}
		
		// Rescale the point arrays around the center
		PolygonMath.scaleAround(spikePoints, count, previousScale, scale, posX, posY);
		PolygonMath.scaleAround(spikePoints2, count, previousScale, scale, posX, posY);
	}
	
	@Override
	public void attach(ColorSwatch swatch) {
		swatch.setPackedColor(swatch.spikeColor);
		for (Sprite spikeSprite : spikeSprites) {
			swatch.applyToSprite(spikeSprite);
		}
		swatch.applyToSprite(baseSprite).setPackedColor(swatch.spikeGlowColor).applyToSprite(centerGlowSprite);
	}
	
	@Override
	public void advanceTime(float delta) {
		spin.setProgress(baseAngle + delta / spin.duration);
	}

	@Override
	protected boolean overlapsPlayer() {
		float px = player.posX;
		float py = player.posY;
		float pr = player.radiusSquared;
		// Uses the turned outline, which follows the sprites.
		return Collision.circleHitsPolygon(px, py, pr, spikePoints2, count);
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
		// Even-index spikes are drawn first and odd-index spikes after, so odd spikes overlap even
		// ones; the base is drawn on top.
		for (int i = 0, n = spikeSprites.size; i < n; i += 2) {
			spikeSprites.get(i).draw(batch);
		}
		for (int i = 1, n = spikeSprites.size; i < n; i += 2) {
			spikeSprites.get(i).draw(batch);
		}
		baseSprite.draw(batch);
	}
	
	@Override
	public void drawShapes(ShapeRenderer shapes) {
		shapes.setColor(Color.LIGHT_GRAY);
		shapes.polygon(spikePoints);
		shapes.setColor(Color.RED);
		shapes.polygon(spikePoints2);
		shapes.circle(posX, posY, spinSpeed);
	}

	@Override
	public void update(float progress) {
		// Rotate the inner points
		PolygonMath.rotateCopy(spikePoints2, spikePoints, count, progress, posX, posY);
		
		// Adjust the sprites
		final float rotation = progress;
		int count = spikeSprites.size;
		// spikeSprites.size equals quarter, so 360/size matches coeff2 from updateShape.
		final float coeff = 360.0f / count;
		float maxRotation;
		for (int i = 0, n = count; i < n; ++i) {
			Sprite sprite = spikeSprites.get(i);
			maxRotation = i * coeff;
			maxRotation += rotation;
			sprite.setRotation(maxRotation);
		}
	}
	
	@Override
	public float distanceTo(LaserBeam beam) {
		// Casts the ray against the turned spike outline; LaserBeam.updateLength keeps the
		// smallest such distance.
		return Collision.rayPolygonHit(beam.posX, beam.posY, beam.dirX, beam.dirY, spikePoints2, count);
	}

	@Override
	public void read(com.badlogic.gdx.utils.Json json, JsonValue atrigger) {
		count = json.readValue("a", int.class, atrigger);
		posX = json.readValue("b", float.class, atrigger);
		posY = json.readValue("c", float.class, atrigger);
		spinSpeed = json.readValue("d", float.class, atrigger);
		baseAngle = json.readValue("e", float.class, atrigger);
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
