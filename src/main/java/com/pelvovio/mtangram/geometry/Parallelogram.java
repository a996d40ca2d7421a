package com.pelvovio.mtangram.geometry;

/** The parallelogram around its centre; the only piece whose flip changes it. */
public class Parallelogram extends ConvexPolygon {
	public Parallelogram() {
		super(new float[] {-75, 25, 25, 25, 75, -25, -25, -25}, 180);
	}
}
