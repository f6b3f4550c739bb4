/*
 * Drives a row of three small squares that slide sideways together at a height read from the file.
 * read stores that height in the inherited left field and sets up a looping SpeedListener, whose
 * apply shifts every square through positionSquares. init then creates the sprites at that height.
 * updateShape sets right to left plus the square height, so left..right is the vertical band the
 * squares occupy. Collision with the player and with the laser both test the four edges of each
 * square at its current x.
 */
package com.telvaria.circlevsspikes.hazards;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.telvaria.circlevsspikes.ui.Assets;
import com.telvaria.circlevsspikes.ui.ColorSwatch;
import com.telvaria.circlevsspikes.level.LevelData;
import com.telvaria.circlevsspikes.actions.InterpolatedAction;
import com.telvaria.circlevsspikes.geometry.Collision;
import com.telvaria.circlevsspikes.geometry.Easing;

/**
 * A horizontal row of three small squares that slide back and forth together.
 */
public final class SpikeSquareRow extends AbstractHazard implements LaserBeam.BeamCollider {
	
	private Sprite[] squares;
	
	private SpeedListener mover;
	
	/**
	 * Start progress of the slide, read from key b; updateShape and advanceTime measure from it.
	 */
	private float startPhase;
	
	@Override
	public void init(LevelData level) {
		super.init(level);
		final Assets assets = level.background;
		squares = new Sprite[3];
		for (int i = 0; i < 3; i++) {
			final Sprite sq = assets.createImage("w/e/smallSquare");
			sq.setSize(7.35f, 7.35f);
			// left, set by read, is the bottom y of the row, so read must come before init.
			sq.setY(left);
			squares[i] = sq;
		}
		positionSquares(0);
	}
	@Override
	public void updateShape() {
		// The action is reset to startPhase, and right then becomes the top edge; for example,
		// left 20 gives right 27.35.
		mover.setProgress(startPhase);
		final float height = squares[0].getHeight();
		right = left+height;
	}
	@Override
	public void attach(ColorSwatch colors) {
		colors.setPackedColor(colors.extraColorJ);
		for (Sprite sq : squares) {
			colors.applyToSprite(sq);
		}
	}
	@Override
	public void advanceTime(float elapsed) {
		// Progress is startPhase plus elapsed time in cycles; for example, 0.5 + 1/4 = 0.75.
		mover.setProgress(startPhase+(elapsed/mover.duration));
	}
	@Override
	protected boolean overlapsPlayer() {
		final float cx = player.posX;
		final float cy = player.posY;
		final float radius = player.radiusSquared;
		// The player circle is tested against the bottom, right, top and left edges of each square
		// in turn. The first edge touched returns true.
		for (Sprite square : squares) {
			final float sl = square.getX();
			final float sr = sl+square.getWidth();
			if (Collision.segmentIntersectsCircle(sl, left, sr, left, cx, cy, radius)) {
				return true;
			}
			if (Collision.segmentIntersectsCircle(sr, left, sr, right, cx, cy, radius)) {
				return true;
			}
			if (Collision.segmentIntersectsCircle(sl, right, sr, right, cx, cy, radius)) {
				return true;
			}
			if (Collision.segmentIntersectsCircle(sl, left, sl, right, cx, cy, radius)) {
				return true;
			}
		}
		return false;
	}
	@Override
	public void moveBody(float delta) {
		mover.update(delta);
	}
	@Override
	public void render(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, boolean darkZone) {
		for (Sprite sq : squares) {
			sq.draw(batch);
		}
	}
	@Override
	public void drawShapes(ShapeRenderer shapes) {
		for (Sprite sq : squares) {
			// A libGDX sprite vertex array holds 5 floats per corner (x, y, colour, u, v). So
			// indices 0, 5, 10 and 15 are the x values, and 1, 6, 11 and 16 are the y values.
			float[] v = sq.getVertices();
			float minX = v[0];
			float minY = v[1];
			float maxX = v[0];
			float maxY = v[1];
			if (minX > v[5]) minX = v[5];
			if (minX > v[10]) minX = v[10];
			if (minX > v[15]) minX = v[15];
			if (maxX < v[5]) maxX = v[5];
			if (maxX < v[10]) maxX = v[10];
			if (maxX < v[15]) maxX = v[15];
			if (minY > v[6]) minY = v[6];
			if (minY > v[11]) minY = v[11];
			if (minY > v[16]) minY = v[16];
			if (maxY < v[6]) maxY = v[6];
			if (maxY < v[11]) maxY = v[11];
			if (maxY < v[16]) maxY = v[16];
			//bounding rectangle of the vertices
			shapes.rect(minX, minY, maxX-minX, maxY-minY);
		}
	}
	/**
	 * x = 89.1 - i*41.325 - diff. At diff 0 the squares sit at 89.1, 47.775 and 6.45. At diff
	 * 41.325 each moves left by one spacing, so the first lands where the second started.
	 */
	final void positionSquares(float diff) {
		for (int i = 0, len = squares.length; i < len; i++) {
			squares[i].setX(89.1f-(i*41.325f)-diff);
		}
	}
	@Override
	public float distanceTo(LaserBeam beam) {
		final float px = beam.posX;
		final float py = beam.posY;
		final float vx = beam.dirX;
		final float vy = beam.dirY;
		// The result is the smallest hit over all twelve edges, or POSITIVE_INFINITY if the beam
		// misses every one.
		float mindist = Float.POSITIVE_INFINITY;
		for (Sprite square : squares) {
			final float sl = square.getX();
			final float sr = sl+square.getWidth();
			float hit = Collision.raySegmentHit(px, py, vx, vy, sl, left, sr, left);
			if (hit < mindist) mindist = hit;
			hit = Collision.raySegmentHit(px, py, vx, vy, sr, left, sr, right);
			if (hit < mindist) mindist = hit;
			hit = Collision.raySegmentHit(px, py, vx, vy, sl, right, sr, right);
			if (hit < mindist) mindist = hit;
			hit = Collision.raySegmentHit(px, py, vx, vy, sl, left, sl, right);
			if (hit < mindist) mindist = hit;
		}
		return mindist;
	}
	@Override
	public void read(Json jsonLoader, JsonValue section) {
		left = jsonLoader.readValue("a",float.class,section);
		startPhase = jsonLoader.readValue("b",float.class,section);
		// A value of 1 selects Easing.inverse; anything else selects linear interpolation.
		final boolean collapse = jsonLoader.readValue("c",int.class,section)==1;
		final float duration = jsonLoader.readValue("d",float.class,section);
		// The listener is built once; repeated reads reuse it and only reset its duration and
		// interpolation.
		if (mover == null) {
			mover = new SpeedListener(this);
			mover.looping = true;
			mover.start();
		}
		mover.setDuration(duration);
		mover.setInterpolation(collapse ? Easing.inverse : com.badlogic.gdx.math.Interpolation.linear);
	}
	//slides the squares as the action progresses
	private static final class SpeedListener extends InterpolatedAction {
		SpikeSquareRow owner;
		SpeedListener(SpikeSquareRow owner) {
			this.owner = owner;
		}
		@Override
		protected void apply(float progress, float interpolation) {
			// The eased value times the spacing gives the leftward shift; for example,
			// interpolation 0.5 moves every square 20.6625 to the left.
			owner.positionSquares(interpolation*41.325f);
		}
	}
}
