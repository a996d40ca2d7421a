/*
 * Holds one solved board as a flat array of 21 floats, three per piece, plus the parallelogram's
 * flip and the time taken. The setters write fixed slots, and UserSolutionUtil fills and reads the
 * same array through getValues. TangramView.startPuzzle reads slots 3i, 3i+1 and 3i+2 for piece i
 * of Shape.newPieceSet.
 */
package com.pelvovio.mtangram.util;

/** A solved board: each piece's left, top (design units) and degree, and the time taken. */
public class UserSolution {
	// left, top and degree of big 1, big 2, medium, small 1, small 2, square, parallelogram
	private final float[] mValues = new float[21];
	private boolean mParaFlipped;
	private int mTimeTaken;

	/**
	 * Piece 0 uses slots 0, 1 and 2.
	 */
	public void setTriangle_b_1_x(float value) {
		mValues[0] = value;
	}

	public void setTriangle_b_1_y(float value) {
		mValues[1] = value;
	}

	public void setTriangle_b_1_degree(int value) {
		// Degrees are stored as floats in the shared array and cast back to int on restore.
		mValues[2] = value;
	}

	public void setTriangle_b_2_x(float value) {
		mValues[3] = value;
	}

	public void setTriangle_b_2_y(float value) {
		mValues[4] = value;
	}

	public void setTriangle_b_2_degree(int value) {
		mValues[5] = value;
	}

	public void setTriangle_m_x(float value) {
		mValues[6] = value;
	}

	public void setTriangle_m_y(float value) {
		mValues[7] = value;
	}

	public void setTriangle_m_degree(int value) {
		mValues[8] = value;
	}

	public void setTriangle_s_1_x(float value) {
		mValues[9] = value;
	}

	public void setTriangle_s_1_y(float value) {
		mValues[10] = value;
	}

	public void setTriangle_s_1_degree(int value) {
		mValues[11] = value;
	}

	public void setTriangle_s_2_x(float value) {
		mValues[12] = value;
	}

	public void setTriangle_s_2_y(float value) {
		mValues[13] = value;
	}

	public void setTriangle_s_2_degree(int value) {
		mValues[14] = value;
	}

	/**
	 * The square is piece 5, so it uses slots 15 to 17.
	 */
	public void setSquare_x(float value) {
		mValues[15] = value;
	}

	public void setSquare_y(float value) {
		mValues[16] = value;
	}

	public void setSquare_degree(int value) {
		mValues[17] = value;
	}

	/**
	 * The parallelogram is piece 6, so it uses slots 18 to 20; its flip is kept apart.
	 */
	public void setPara_x(float value) {
		mValues[18] = value;
	}

	public void setPara_y(float value) {
		mValues[19] = value;
	}

	public void setPara_degree(int value) {
		mValues[20] = value;
	}

	public void setPara_flipped(boolean flipped) {
		mParaFlipped = flipped;
	}

	public void setTimeTaken(int timeTaken) {
		mTimeTaken = timeTaken;
	}

	/** Left, top and degree of each piece, in the order of Shape.newPieceSet. */
	public float[] getValues() {
		// Returns the live array, not a copy, so writes through it change this solution;
		// UserSolutionUtil.get fills it this way.
		return mValues;
	}

	public boolean isPara_flipped() {
		return mParaFlipped;
	}

	public int getTimeTaken() {
		return mTimeTaken;
	}
}
