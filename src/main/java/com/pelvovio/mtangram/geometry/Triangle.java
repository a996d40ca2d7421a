package com.pelvovio.mtangram.geometry;

/** A right isosceles triangle; the pivot is the middle of its hypotenuse, the apex points up. */
public class Triangle extends ConvexPolygon {
	// Half the hypotenuse of each size, in design units.
	public static final float BIG = 100;
	public static final float MEDIUM = 70.71f;
	public static final float SMALL = 50;

	private final float mSize;
	private final boolean mFirst;

	/** @param first tells apart the two triangles of a pair */
	public Triangle(float size, boolean first) {
		super(new float[] {-size, 0, size, 0, 0, -size}, 360);
		mSize = size;
		mFirst = first;
	}

	public boolean isBigType() {
		return mSize == BIG;
	}

	public boolean isMediumType() {
		return mSize == MEDIUM;
	}

	public boolean isSmallType() {
		return mSize == SMALL;
	}

	public boolean isFirst() {
		return mFirst;
	}
}
