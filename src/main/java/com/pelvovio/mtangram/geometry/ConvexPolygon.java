/*
 * Holds a piece as a fixed outline plus a pivot, a turn, a mirror flag and a scale. getPoints
 * combines these into view-pixel vertices, which touch testing, drawing and the left/top queries
 * all use. Moves come in view pixels and are stored in design units. isOn compares two polygons
 * unscaled, so a board piece and a hint match at any board size.
 */
package com.pelvovio.mtangram.geometry;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.Arrays;

/** A piece: an outline around the pivot in design units (y down), turned clockwise, shown scaled. */
public abstract class ConvexPolygon {
	/**
	 * The largest pivot distance, in design units, at which a piece counts as placed.
	 */
	private static final float PLACE_TOLERANCE = 10;

	private final float[] mOutline;
	// The turn after which the piece looks the same again.
	private final int mSymmetryDegrees;
	private float mPivotX;
	private float mPivotY;
	private int mRotationDegrees;
	private boolean mFlipped;
	private float mScale = 1;
	private final Path mPath = new Path();

	protected ConvexPolygon(float[] outline, int symmetryDegrees) {
		mOutline = outline;
		mSymmetryDegrees = symmetryDegrees;
	}

	public float getPivotX() {
		return mPivotX * mScale;
	}

	public float getPivotY() {
		return mPivotY * mScale;
	}

	public int getRotationDegrees() {
		return mRotationDegrees;
	}

	public boolean isFlipped() {
		return mFlipped;
	}

	public float getLeft() {
		return min(getPoints(), 0);
	}

	public float getTop() {
		return min(getPoints(), 1);
	}

	public void setScale(float scale) {
		mScale = scale;
	}

	/** In design units. */
	public void setPivot(float x, float y) {
		mPivotX = x;
		mPivotY = y;
	}

	public void setRotationDegrees(int degrees) {
		mRotationDegrees = degrees;
	}

	public void setFlipped(boolean flipped) {
		mFlipped = flipped;
	}

	/** By view pixels. */
	public void moveBy(float dx, float dy) {
		// Divides by mScale, so at scale 2 a 10 px drag moves the pivot 5 units.
		mPivotX += dx / mScale;
		mPivotY += dy / mScale;
	}

	public void rotate() {
		// 315 turns to 0.
		mRotationDegrees = (mRotationDegrees + 45) % 360;
	}

	/** Mirrors the piece in x before it is turned. */
	public void flip() {
		mFlipped = !mFlipped;
	}

	/** Same kind, flip and look as the hint piece, pivots close. */
	public boolean isOn(ConvexPolygon hint) {
		// An equal outline means the same kind and size. The turn difference is taken modulo the
		// symmetry: a square at 135 matches a hint at 45 (90 % 90 = 0), a parallelogram matches
		// 180 apart, and a triangle matches only at equal degrees.
		return Arrays.equals(mOutline, hint.mOutline) && mFlipped == hint.mFlipped
				&& (mRotationDegrees - hint.mRotationDegrees) % mSymmetryDegrees == 0
				&& Math.hypot(mPivotX - hint.mPivotX, mPivotY - hint.mPivotY) <= PLACE_TOLERANCE;
	}

	/** The turned vertices in view pixels, as x, y pairs. */
	public float[] getPoints() {
		double radians = Math.toRadians(mRotationDegrees);
		float cos = (float) Math.cos(radians);
		float sin = (float) Math.sin(radians);
		float[] points = new float[mOutline.length];
		for (int i = 0; i < points.length; i += 2) {
			// The mirror applies before the turn. The pivot is added before scaling, which keeps
			// the pivot in design units. With y pointing down, positive degrees turn clockwise on
			// screen.
			float x = (mFlipped ? -mOutline[i] : mOutline[i]);
			float y = mOutline[i + 1];
			points[i] = (mPivotX + x * cos - y * sin) * mScale;
			points[i + 1] = (mPivotY + x * sin + y * cos) * mScale;
		}
		return points;
	}

	public boolean contains(float x, float y) {
		float[] p = getPoints();
		boolean left = false;
		boolean right = false;
		for (int i = 0; i < p.length; i += 2) {
			// This is the cross product of each edge with the point. If the signs are all
			// non-negative or all non-positive, the point lies inside or on an edge, whichever way
			// the vertices run.
			float cross = (p[(i + 2) % p.length] - p[i]) * (y - p[i + 1])
					- (p[(i + 3) % p.length] - p[i + 1]) * (x - p[i]);
			left |= cross < 0;
			right |= cross > 0;
		}
		return !(left && right);
	}

	public void draw(Canvas canvas, Paint paint) {
		float[] p = getPoints();
		// The Path is reused between draws; rewind empties it.
		mPath.rewind();
		mPath.moveTo(p[0], p[1]);
		for (int i = 2; i < p.length; i += 2) {
			mPath.lineTo(p[i], p[i + 1]);
		}
		mPath.close();
		canvas.drawPath(mPath, paint);
	}

	/**
	 * start 0 gives the smallest x and 1 the smallest y; with no points the result is
	 * Float.MAX_VALUE.
	 */
	private static float min(float[] points, int start) {
		float min = Float.MAX_VALUE;
		for (int i = start; i < points.length; i += 2) {
			min = Math.min(min, points[i]);
		}
		return min;
	}
}
