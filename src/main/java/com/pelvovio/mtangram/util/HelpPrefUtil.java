/*
 * Each getInstance call wraps the private "help" preferences, and every write uses apply, so
 * saving happens in the background.
 */
package com.pelvovio.mtangram.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Expert mode's helpers: solution uses left per shape, and whether each tip was shown. */
public class HelpPrefUtil {
	private static final int SOLUTION_TIMES_PER_SHAPE = 3;

	private final SharedPreferences mPrefs;

	private HelpPrefUtil(Context context) {
		mPrefs = context.getSharedPreferences("help", Context.MODE_PRIVATE);
	}

	public static HelpPrefUtil getInstance(Context context) {
		return new HelpPrefUtil(context);
	}

	public int getSolutionTimesLeftExpertMode(int shapeId) {
		// Keys are per shape id, and a shape that was never used reads 3.
		return mPrefs.getInt("solution_times_left_" + shapeId, SOLUTION_TIMES_PER_SHAPE);
	}

	public void decreaseSolutionTimesLeftExpertMode(int shapeId) {
		// Reads the current count and writes one less, so the first use stores 2.
		mPrefs.edit().putInt("solution_times_left_" + shapeId,
				getSolutionTimesLeftExpertMode(shapeId) - 1).apply();
	}

	public boolean isSolutionKnown() {
		return mPrefs.getBoolean("solution_known", false);
	}

	/**
	 * These flags are only ever set to true here.
	 */
	public void setSolutionKnown() {
		mPrefs.edit().putBoolean("solution_known", true).apply();
	}

	public boolean isCheckFullSizeShapeKnown() {
		return mPrefs.getBoolean("check_full_size_shape_known", false);
	}

	public void setCheckFullSizeShapeKnown() {
		mPrefs.edit().putBoolean("check_full_size_shape_known", true).apply();
	}
}
