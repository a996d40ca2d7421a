/*
 * Keeps two usage counters and a shown-once flag in the "rate_notif" preferences. Callers raise
 * the counters, ask whether both thresholds are met, and record when the prompt has been shown.
 */
package com.pelvovio.mtangram.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Counts menu creations and finished levels until the rating prompt has been shown once. */
public class RateNotifUtil {
	private static final int GAME_PLAY_THRESHOLD = 3;
	private static final int FINISHED_LEVEL_THRESHOLD = 3;

	private final SharedPreferences mPrefs;

	private RateNotifUtil(Context context) {
		mPrefs = context.getSharedPreferences("rate_notif", Context.MODE_PRIVATE);
	}

	public static RateNotifUtil getInstance(Context context) {
		return new RateNotifUtil(context);
	}

	public void increaseGamePlayCount() {
		// Reads the count, adds one and writes it back with apply.
		mPrefs.edit().putInt("game_play_count", mPrefs.getInt("game_play_count", 0) + 1).apply();
	}

	public void increaseFinishedLevelCount() {
		mPrefs.edit().putInt("finished_level_count", mPrefs.getInt("finished_level_count", 0) + 1).apply();
	}

	public boolean isShowRateDialog() {
		// Both counts must reach 3, so 5 plays with 2 finished levels still gives false.
		return mPrefs.getInt("game_play_count", 0) >= GAME_PLAY_THRESHOLD
				&& mPrefs.getInt("finished_level_count", 0) >= FINISHED_LEVEL_THRESHOLD;
	}

	public boolean isRateNotified() {
		return mPrefs.getBoolean("rate_notified", false);
	}

	public void persistRateNotified() {
		mPrefs.edit().putBoolean("rate_notified", true).apply();
	}
}
