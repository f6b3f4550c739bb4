/*
 * Swings a square blade on an arm about a fixed center. read loads the center, radius, start phase
 * and period, and creates one looping AngleAction tied to this object. init builds the sprites,
 * whose origins sit on the center, plus an 8-float square outline offset to the left; updateShape
 * then scales both by radius. update(angle) rotates the base outline into outline and turns the
 * blade, outer glow and link, while the inner glow stays still. overlapsPlayer and distanceTo test
 * only the rotated square.
 */
package com.telvaria.circlevsspikes.hazards;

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
import com.telvaria.circlevsspikes.geometry.Easing;
import com.telvaria.circlevsspikes.geometry.PolygonMath;

/**
 * A square blade on an arm that swings back and forth around a center point.
 */
public final class SquareBladeHazard extends AbstractHazard implements LaserBeam.BeamCollider, ObstacleBase.Updatable {
	
	//size, x, y
	private float size, centerX, centerY;
	//polygon
	private float[] baseOutline, outline;
	//graphics
	private Sprite bladeSquare;
	private Sprite outerGlow, linkGlow, innerGlow;
	//animation
	private AngleAction mover;
	/**
	 * Arm length, read from key c; updateShape scales everything by radius/36.75.
	 */
	private float radius;
	private float phase;
	
	@Override
	public void init(LevelData level) {
		super.init(level);
		final Assets assets = level.background;
		//create blade square image
		bladeSquare = assets.createImage("w/e/bigSquare");
		bladeSquare.setSize(14.7f, 14.7f);
		bladeSquare.setCenter(centerX-36.75f, centerY);
		// The square's bottom-left corner is at centerX-44.1, so origin x 44.1 puts the pivot on
		// the center, and rotation swings the square around it.
		bladeSquare.setOrigin(44.1f, 7.35f);
		//graphics
		outerGlow = assets.createImage("w/cmn/centerGlow");
		outerGlow.setSize(33.075f, 33.075f);
		outerGlow.setCenter(centerX-36.75f, centerY);
		// This uses the same pivot: the bottom-left corner at centerX-53.2875, plus 53.2875, lands
		// on centerX.
		outerGlow.setOrigin(53.2875f, 16.5375f);
		innerGlow = assets.createImage("w/cmn/centerGlow");
		innerGlow.setSize(33.075f, 33.075f);
		innerGlow.setCenter(centerX, centerY);
		innerGlow.setOriginCenter();
		linkGlow = assets.createImage("w/cmn/linkCenterGlow");
		linkGlow.setSize(36.75f, 7.7909994f);
		// The link spans centerX-36.75 to centerX, with its origin on the right end at the center.
		linkGlow.setCenter(centerX-18.375f, centerY);
		linkGlow.setOrigin(36.75f, 3.8954997f);
		//create hit boxes
		baseOutline = new float[8];
		// Unrotated hit box: the 14.7-wide square from x centerX-44.1 to centerX-29.4. Corners are
		// listed top-left, bottom-left, bottom-right, top-right.
		final float top = centerY+7.35f;
		final float bot = centerY-7.35f;
		final float left = (centerX-36.75f)-7.35f;
		final float right = (centerX-36.75f)+7.35f;
		baseOutline[0] = left;
		baseOutline[1] = top;
		baseOutline[2] = left;
		baseOutline[3] = bot;
		baseOutline[4] = right;
		baseOutline[5] = bot;
		baseOutline[6] = right;
		baseOutline[7] = top;
		//copy it for the actual hit box
		outline = new float[8];
		// outline is what update overwrites with the rotated copy; baseOutline keeps the start
		// pose.
		System.arraycopy(baseOutline, 0, outline, 0, 8);
	}
	@Override
	public void updateShape() {
		mover.setProgress(phase);
		// ratio is 1 at radius 36.75. size and radius are then recomputed from it, replacing the
		// size read from key d.
		final float ratio = radius/36.75f;
		final float angle = bladeSquare.getScaleX();
		//update outline
		size = 14.7f*ratio;
		radius = 36.75f*ratio;
		final float halfSize = size*0.5f;
		final float reach = radius+halfSize;
		right = centerY+halfSize;
		// left extends down by the outer corner's distance from the center. At ratio 1, halfSize
		// 7.35 and reach 44.1 give sqrt(44.1²+7.35²) ≈ 44.71, so left ≈ centerY-44.71 and right =
		// centerY+7.35.
		left = centerY-(float)Math.sqrt(reach*reach+halfSize*halfSize);
		//resize
		innerGlow.setScale(ratio);
		linkGlow.setScale(ratio);
		outerGlow.setScale(ratio);
		bladeSquare.setScale(ratio);
		//scale the outlines around the center
		PolygonMath.scaleAround(baseOutline, 8, angle, ratio, centerX, centerY);
		PolygonMath.scaleAround(outline, 8, angle, ratio, centerX, centerY);
	}
	@Override
	public void attach(ColorSwatch colors) {
		colors.setPackedColor(colors.extraColorD).applyToSprite(bladeSquare).setPackedColor(colors.extraColorE).applyToSprite(outerGlow).applyToSprite(linkGlow).applyToSprite(innerGlow);
	}
	@Override
	public void advanceTime(float elapsed) {
		mover.setProgress(phase+(elapsed/mover.duration));
	}
	@Override
	protected boolean overlapsPlayer() {
		// The player circle, given by its squared radius, is tested against the rotated outline.
		return Collision.circleHitsPolygon(player.posX, player.posY, player.radiusSquared, outline, 8);
	}
	@Override
	protected void moveBody(float delta) {
		mover.update(delta);
	}
	@Override
	public void render(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, boolean darkZone) {
		innerGlow.draw(batch);
		linkGlow.draw(batch);
		// The outer glow is skipped in dark zones, and the blade is drawn last, on top of the
		// glows.
		if (!darkZone) {
			outerGlow.draw(batch);
		}
		bladeSquare.draw(batch);
	}
	@Override
	public void drawShapes(ShapeRenderer shapes) {
		shapes.polygon(outline);
		// This local radius is half the square size and hides the field. The circle uses
		// this.radius, the arm length.
		final float radius = size*0.5f;
		shapes.rect(centerX-radius, centerY-radius, size, size);
		shapes.circle(centerX, centerY, this.radius);
	}
	@Override
	public void update(float angle) {
		// outline is a fresh rotated copy of the base each time, so angles do not accumulate. The
		// inner glow is not rotated.
		PolygonMath.rotateCopy(outline, baseOutline, 8, angle, centerX, centerY);
		bladeSquare.setRotation(angle);
		outerGlow.setRotation(angle);
		linkGlow.setRotation(angle);
	}
	@Override
	public float distanceTo(LaserBeam beam) {
		return Collision.rayPolygonHit(beam.posX, beam.posY, beam.dirX, beam.dirY, outline, 8);
	}
	@Override
	public void read(Json jsonLoader, JsonValue section) {
		centerX = jsonLoader.readValue("a",float.class,section);
		centerY = jsonLoader.readValue("b",float.class,section);
		radius = jsonLoader.readValue("c",float.class,section);
		size = jsonLoader.readValue("d",int.class,section);
		phase = jsonLoader.readValue("e",float.class,section);
		float duration = jsonLoader.readValue("f",float.class,section);
		// The action is created only on the first read, with a fixed 180 angle and yoyoFirst
		// easing. Later reads change only its duration.
		if (mover == null) {
			mover = new AngleAction(this);
			mover.looping = true;
			mover.angle = 180.0f;
			mover.setInterpolation(Easing.yoyoFirst);
			mover.start();
		}
		mover.setDuration(duration);
	}
}
