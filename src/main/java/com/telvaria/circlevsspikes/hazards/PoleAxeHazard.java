/*
 * Defines a rotating pole-axe hazard. read loads the center, reach, start phase, spin direction
 * and period, and creates one looping AngleAction bound to this object. init then builds the
 * sprites and a 20-float outline around the center, and updateShape scales everything by reach.
 * The AngleAction is advanced by moveBody and advanceTime, while update(angle) rotates the base
 * outline into outline and turns the two pole sprites. overlapsPlayer and distanceTo both use the
 * rotated outline and the cached sizes, so read, init and updateShape must run in that order
 * before either is called.
 */
package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.stage.obstacle.ObstacleBase;
import com.telvaria.circlevsspikes.effects2.AngleAction;
import com.telvaria.circlevsspikes.geometry.Collision;
import com.telvaria.circlevsspikes.geometry.PolygonMath;

/**
 * A large pole axe hazard that rotates around a center point.
 */
public final class PoleAxeHazard extends AbstractHazard implements LaserBeam.BeamCollider, ObstacleBase.Updatable {
	
	//size, x, y
	private float reach, centerX, centerY;
	//polygon
	private float[] baseOutline, outline;
	//graphics
	private Sprite poleTop, poleBottom;
	private Sprite swordEmitter;
	private Sprite centerGlow;
	//animation
	private AngleAction mover;
	/**
	 * Starting progress of the rotation, read from key d; updateShape resets the action to it and
	 * advanceTime offsets from it.
	 */
	private float phase;
	
	//cached sizes
	private float reachSquared,swordLength,swordLengthSquared,bladeWidth;
	
	@Override
	public void init(LevelData level) {
		super.init(level);
		final Assets assets = level.background;
		final float olen = 36.75f;
		//create pole graphics
		poleTop = assets.createImage("w/e/poleAxe");
		poleTop.setSize(53.655003f, olen);
		poleTop.setCenterX(centerX);
		poleTop.setY(centerY);
		// The origin is the bottom middle, which sits on the center, so rotation turns the pole
		// about (centerX, centerY). The flipped bottom half uses its top middle, which is the same
		// point.
		poleTop.setOrigin(26.827501f, 0);
		poleBottom = assets.createImage("w/e/poleAxe");
		poleBottom.setFlip(false, true);
		poleBottom.setSize(53.655003f, olen);
		poleBottom.setCenterX(centerX);
		poleBottom.setY(centerY-olen);
		poleBottom.setOrigin(26.827501f, olen);
		swordEmitter = assets.createImage("w/e/lightSwordsEmitter");
		swordEmitter.setSize(3.6485403f, 3.6485403f);
		swordEmitter.setOriginCenter();
		swordEmitter.setCenter(centerX, centerY);
		centerGlow = assets.createImage("w/cmn/centerGlow");
		centerGlow.setSize(66.15f, 66.15f);
		centerGlow.setCenter(centerX, centerY);
		centerGlow.setOriginCenter();
		//create rotation outline
		//start with the knobs
		baseOutline = new float[20];
		baseOutline[0] = centerX+26.827501f;
		baseOutline[1] = centerY;
		baseOutline[2] = centerX-26.827501f;
		baseOutline[3] = centerY;
		//create the two side blade points where the knob circle meets the reach circle
		final com.badlogic.gdx.math.Vector2 pt1 = new com.badlogic.gdx.math.Vector2(), pt2 = new com.badlogic.gdx.math.Vector2();
		// dx is 26.827501 up to float rounding and dy is 0, so knobDist is below the threshold and
		// the general branch below runs.
		final float dx = baseOutline[0]-centerX;
		final float dy = baseOutline[1]-centerY;
		final float knobDist = (float)Math.sqrt(dx*dx+dy*dy);
		final float invDist = 1.0f/knobDist;
		if (knobDist > 61.77675f) {
			//the circles do not meet
			pt1.set(Float.NaN, Float.NaN);
			pt2.set(Float.NaN, Float.NaN);
		} else if (com.badlogic.gdx.math.MathUtils.isEqual(knobDist, 61.77675f)) {
			//the circles touch at a single point
			final float scale = invDist*36.75f;
			pt1.set(centerX+dx*scale, centerY+scale*dy);
			pt2.set(pt1);
		} else {
			// This is the standard two-circle intersection. along is the distance from the center
			// to the chord's midpoint and across is half the chord. Worked: knobDist ≈ 26.83 gives
			// along ≈ 26.91 and across ≈ 25.03, so pt1 ≈ (centerX+26.91, centerY+25.03) and pt2 ≈
			// (centerX+26.91, centerY-25.03).
			final float along = (knobDist*knobDist-626.33826f+1350.5625f)*(0.5f*invDist);
			final float across = (float)Math.sqrt(1350.5625f-along*along);
			final float alongScale = along*invDist;
			final float midX = centerX+alongScale*dx;
			final float midY = centerY+alongScale*dy;
			final float acrossScale = across*invDist;
			final float offX = dy*acrossScale;
			final float offY = acrossScale*dx;
			pt1.set(midX-offX, midY+offY);
			pt2.set(midX+offX, midY-offY);
		}
		// The four blade points mirror pt1 and pt2 across the vertical line through the center. In
		// the worked case dist ≈ 53.82, so the points sit at x ≈ centerX±26.91 and y ≈
		// centerY±25.03. They are stored top-left, bottom-left, bottom-right, top-right.
		final float dist = (pt1.x-centerX)*2;
		final float refx = pt1.x;
		baseOutline[10] = refx;
		baseOutline[11] = pt1.y;
		baseOutline[8] = refx;
		baseOutline[9] = pt2.y;
		baseOutline[6] = refx-dist;
		baseOutline[7] = pt2.y;
		baseOutline[4] = refx-dist;
		baseOutline[5] = pt1.y;
		//and the big center square
		final float hwidth = 36.56625f;
		final float hlen = 20.664526f;
		//top left
		baseOutline[12] = centerX-hwidth;
		baseOutline[13] = centerY+hlen;
		//bottom left
		baseOutline[14] = centerX-hwidth;
		baseOutline[15] = centerY-hlen;
		//bottom right
		baseOutline[16] = centerX+hwidth;
		baseOutline[17] = centerY-hlen;
		//top right
		baseOutline[18] = centerX+hwidth;
		baseOutline[19] = centerY+hlen;
		//copy it for real hit testing
		outline = new float[20];
		// outline starts as an unrotated copy; update later overwrites it from baseOutline, which
		// keeps the start pose.
		System.arraycopy(baseOutline, 0, outline, 0, 20);
	}
	@Override
	public void updateShape() {
		// The action is put back at its starting phase before the sizes are derived.
		mover.setProgress(phase);
		// ratio is reach over the drawn pole length. For example, reach 73.5 gives 2, which
		// doubles sword length, blade width and every sprite.
		final float ratio = reach/36.75f;
		final float rotation = poleTop.getScaleX();
		//sizes
		reach = 36.75f*ratio;
		swordLength = 25.02675f*ratio;
		bladeWidth = 10.572975f*ratio;
		//time savers
		reachSquared = reach*reach;
		swordLengthSquared = swordLength*swordLength;
		//update dimensions
		left = centerY-reach;
		right = centerY+reach;
		poleTop.setScale(ratio);
		poleBottom.setScale(ratio);
		swordEmitter.setScale(ratio);
		centerGlow.setScale(ratio);
		//update rotation and scale outlines
		PolygonMath.scaleAround(baseOutline, 20, rotation, ratio, centerX, centerY);
		PolygonMath.scaleAround(outline, 20, rotation, ratio, centerX, centerY);
	}
	@Override
	public void attach(ColorSwatch colors) {
		// The calls chain on one swatch, so each setPackedColor applies to the sprites after it.
		// Poles and emitter get extraColorB, and the glow gets extraColorC.
		colors.setPackedColor(colors.extraColorB).applyToSprite(poleTop).applyToSprite(poleBottom).applyToSprite(swordEmitter).setPackedColor(colors.extraColorC).applyToSprite(centerGlow);
	}
	@Override
	public void advanceTime(float elapsed) {
		// This jumps the action to phase plus elapsed time measured in cycles. For example, phase
		// 0.25, elapsed 3 and duration 2 give progress 1.75.
		mover.setProgress(phase+(elapsed/mover.duration));
	}
	@Override
	protected boolean overlapsPlayer() {
		final float px = player.posX;
		final float py = player.posY;
		final float pr = player.halfHeight;
		//are we even in the outer bounds?
		if (!Collision.circleContainsPoint(centerX, centerY, reach+pr, px, py)) return false;
		//test both sword knob ends
		final boolean inKnob = Collision.circleContainsPoint(outline[0], outline[1], swordLength-pr, px, py) ||
						Collision.circleContainsPoint(outline[2], outline[3], swordLength-pr, px, py);
		// If the player is within either knob circle, shrunk by the player's half height, the
		// method reports no overlap.
		if (inKnob) return false;
		//then the blade points against the center square corners
		boolean passed = true;
		// Blade point i is paired with corner j: 4 with 12, 6 with 14, 8 with 16, and 10 with 18.
		// A pair fails when the player is farther than halfHeight from the blade point yet within
		// bladeWidth of the corner. Any failing pair returns false; passing all four returns true.
		int i = 4;
		int j = 12;
		while (i < 12) {
			final boolean iray = Collision.circleContainsPoint(outline[i], outline[i+1], pr, px, py);
			final boolean jray = Collision.circleContainsPoint(outline[j], outline[j+1], bladeWidth, px, py);
			if (!iray && jray) {
				passed = false;
				break;
			}
			i += 2;
			j += 2;
		}
		return passed;
	}
	@Override
	protected void moveBody(float delta) {
		mover.update(delta);
	}
	@Override
	public void render(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, boolean darkZone) {
		// In dark zones the center glow is skipped. The poles draw over the glow, and the emitter
		// draws last, on top.
		if (!darkZone) centerGlow.draw(batch);
		poleTop.draw(batch);
		poleBottom.draw(batch);
		swordEmitter.draw(batch);
	}
	@Override
	public void drawShapes(ShapeRenderer shapes) {
		// The debug circles are sized from the player's half height, so nothing is drawn without a
		// player.
		if (player == null) return;
		shapes.circle(centerX, centerY, reach+player.halfHeight);
		//swords
		shapes.circle(outline[0], outline[1], swordLength);
		shapes.circle(outline[0], outline[1], swordLength-player.halfHeight);
		shapes.circle(outline[2], outline[3], swordLength);
		shapes.circle(outline[2], outline[3], swordLength-player.halfHeight);
		//blade points and center square corners
		int i = 4;
		int j = 12;
		while (i < 12) {
			shapes.circle(outline[i], outline[i+1], player.halfHeight);
			shapes.circle(outline[j], outline[j+1], bladeWidth);
			i += 2;
			j += 2;
		}
		//lines from the center to the blade points
		shapes.line(centerX, centerY, outline[10], outline[11]);
		shapes.line(centerX, centerY, outline[8], outline[9]);
		shapes.line(centerX, centerY, outline[6], outline[7]);
		shapes.line(centerX, centerY, outline[4], outline[5]);
		shapes.line(centerX, centerY, outline[10], outline[11]);
		shapes.line(centerX, centerY, outline[4], outline[5]);
		shapes.line(centerX, centerY, outline[6], outline[7]);
		shapes.line(centerX, centerY, outline[8], outline[9]);
		shapes.line(outline[2], outline[3], outline[6], outline[7]);
		shapes.line(outline[2], outline[3], outline[4], outline[5]);
		//outlines and reach
		shapes.setColor(Color.LIGHT_GRAY);
		// Gray is the unrotated baseOutline and red is the rotated outline used for hits; both are
		// drawn as 20-float polygons in the layout built in init.
		shapes.polygon(baseOutline);
		shapes.setColor(Color.RED);
		shapes.polygon(outline);
		shapes.circle(centerX, centerY, reach);
	}
	@Override
	public void update(float angle) {
		// outline is rebuilt from baseOutline on each call, so rotations do not accumulate. Only
		// the two pole sprites turn; the emitter and glow are left as placed in init.
		PolygonMath.rotateCopy(outline, baseOutline, 20, angle, centerX, centerY);
		poleTop.setRotation(angle);
		poleBottom.setRotation(angle);
	}
	@Override
	public float distanceTo(LaserBeam beam) {
		final float aox = beam.posX;
		final float aoy = beam.posY;
		final float avx = beam.dirX;
		final float avy = beam.dirY;
		//make sure the ray is in the huge circle of the pole axe
		final float wheelx = centerX;//origin
		final float wheely = centerY;//origin
		final float radSquare = reachSquared;//radius
		final float temp1 = wheelx-aox;
		final float temp2 = wheely-aoy;
		final float distSquare = temp1*temp1+temp2*temp2;
		// The test is written negated so that a NaN distance also takes the outside path. From
		// outside, the beam can reach the circle only if the center lies ahead (positive
		// projection) and, for a unit direction, the squared perpendicular distance (distSquare
		// minus the projection squared) is within reachSquared.
		if (!(distSquare <= radSquare)) {
			//the ray starts outside the circle
			final float cosine = temp1*avx+temp2*avy;//projection of the center onto the ray
			if (!(cosine > 0.0f && distSquare-(cosine*cosine) <= radSquare)) {
				//the ray misses the circle
				return Float.POSITIVE_INFINITY;
			}
		}
		//closest hit so far
		float mindist = Float.POSITIVE_INFINITY;
		//check hits on the blade points
		float hit = Collision.rayHitRoundedLine(aox, aoy, avx, avy, outline[0], outline[1], swordLengthSquared, outline[10], outline[11], outline[8], outline[9]);
		if (hit < mindist) mindist = hit;
		hit = Collision.rayHitRoundedLine(aox, aoy, avx, avy, outline[2], outline[3], swordLengthSquared, outline[6], outline[7], outline[4], outline[5]);
		if (hit < mindist) mindist = hit;
		//check pole top and bottom boundaries
		final float circleHit = Collision.rayCircleHit(aox, aoy, avx, avy, centerX, centerY, reachSquared, true);
		hit = Collision.rayHitRoundedLineSide(aox, aoy, avx, avy, centerX, centerY, circleHit, outline[10], outline[11], outline[4], outline[5], true);
		if (hit < mindist) mindist = hit;
		hit = Collision.rayHitRoundedLineSide(aox, aoy, avx, avy, centerX, centerY, circleHit, outline[6], outline[7], outline[8], outline[9], true);
		if (hit < mindist) mindist = hit;
		return mindist;
	}
	@Override
	public void read(Json jsonLoader, JsonValue section) {
		centerX = jsonLoader.readValue("a",float.class,section);
		centerY = jsonLoader.readValue("b",float.class,section);
		reach = jsonLoader.readValue("c",float.class,section);
		phase = jsonLoader.readValue("d",float.class,section);
		// Only the value 1 means clockwise; any other integer spins the other way.
		final boolean clockwise = jsonLoader.readValue("e",int.class,section)==1;
		final float duration = jsonLoader.readValue("f",float.class,section);
		// The action is created once. Later reads keep it and only change its duration and spin.
		if (mover == null) {
			mover = new AngleAction(this);
			mover.looping = true;
			mover.start();
		}
		mover.setDuration(duration);
		mover.setSpin(clockwise);
	}
}
