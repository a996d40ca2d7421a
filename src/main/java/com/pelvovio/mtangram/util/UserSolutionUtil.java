/*
 * Saves and loads UserSolution objects in the "user_solution" preferences as a single
 * comma-separated string per key. A "regular_" or "expert_" prefix keeps the two modes apart for
 * the same shape id.
 */
package com.pelvovio.mtangram.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the best solved board of each shape, apart for regular and expert mode. */
public class UserSolutionUtil {
	private final SharedPreferences mPrefs;

	private UserSolutionUtil(Context context) {
		mPrefs = context.getSharedPreferences("user_solution", Context.MODE_PRIVATE);
	}

	public static UserSolutionUtil getInstance(Context context) {
		return new UserSolutionUtil(context);
	}

	public UserSolution getUserRegularSolution(int shapeId) {
		return get("regular_" + shapeId);
	}

	public void saveUserRegularSolution(int shapeId, UserSolution solution) {
		save("regular_" + shapeId, solution);
	}

	public UserSolution getUserExpertSolution(int shapeId) {
		return get("expert_" + shapeId);
	}

	public void saveUserExpertSolution(int shapeId, UserSolution solution) {
		save("expert_" + shapeId, solution);
	}

	// Stored as the values, the flip and the time, separated by commas.
	private void save(String key, UserSolution solution) {
		StringBuilder sb = new StringBuilder();
		for (float value : solution.getValues()) {
			// A float prints in a form such as 110.0, which Float.parseFloat reads back.
			sb.append(value).append(',');
		}
		sb.append(solution.isPara_flipped()).append(',').append(solution.getTimeTaken());
		// Replaces any earlier entry under the key.
		mPrefs.edit().putString(key, sb.toString()).apply();
	}

	private UserSolution get(String key) {
		String saved = mPrefs.getString(key, null);
		if (saved == null) {
			// null means the shape was never solved in this mode; TangramView then starts from the
			// tray.
			return null;
		}
		// Expects 23 fields: 21 values, then the flip, then the time. A string ending
		// "...,true,42" restores a flipped parallelogram and 42.
		String[] parts = saved.split(",");
		UserSolution solution = new UserSolution();
		float[] values = solution.getValues();
		for (int i = 0; i < values.length; i++) {
			values[i] = Float.parseFloat(parts[i]);
		}
		solution.setPara_flipped(Boolean.parseBoolean(parts[values.length]));
		solution.setTimeTaken(Integer.parseInt(parts[values.length + 1]));
		return solution;
	}
}
