package com.pelvovio.mtangram.geometry;

/** The square, standing on a corner at 0 degrees around its centre. */
public class Square extends ConvexPolygon {
	public Square() {
		super(new float[] {0, -50, 50, 0, 0, 50, -50, 0}, 90);
	}
}
