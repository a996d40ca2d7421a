package com.pelvovio.mtangram.data;

import com.pelvovio.mtangram.geometry.ConvexPolygon;
import com.pelvovio.mtangram.geometry.Parallelogram;
import com.pelvovio.mtangram.geometry.Square;
import com.pelvovio.mtangram.geometry.Triangle;

import java.util.ArrayList;
import java.util.Arrays;

/** A puzzle figure: the seven pieces at their places, and the scale the board gives them. */
public class Shape {
	private final int mId;
	private final ArrayList<ConvexPolygon> mHintPieces;
	private boolean mScaled;
	private float mScaleRatio = 1;

	public Shape(int id, ArrayList<ConvexPolygon> hintPieces) {
		mId = id;
		mHintPieces = hintPieces;
	}

	/** Big 1, big 2, medium, small 1, small 2, square, parallelogram: the order of hint attributes. */
	public static ArrayList<ConvexPolygon> newPieceSet() {
		return new ArrayList<ConvexPolygon>(Arrays.asList(new Triangle(Triangle.BIG, true),
				new Triangle(Triangle.BIG, false), new Triangle(Triangle.MEDIUM, true),
				new Triangle(Triangle.SMALL, true), new Triangle(Triangle.SMALL, false),
				new Square(), new Parallelogram()));
	}

	public int getId() {
		return mId;
	}

	public ArrayList<ConvexPolygon> getHintPieces() {
		return mHintPieces;
	}

	public boolean isScaled() {
		return mScaled;
	}

	public float getPuzzleScaleRation() {
		return mScaleRatio;
	}

	public void setPuzzleScaleRation(float ratio) {
		mScaleRatio = ratio;
		mScaled = true;
		for (ConvexPolygon piece : mHintPieces) {
			piece.setScale(ratio);
		}
	}
}
