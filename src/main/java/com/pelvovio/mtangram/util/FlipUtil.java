package com.pelvovio.mtangram.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers the first flip ever, after which the flip button no longer pulses. */
public class FlipUtil {
	private final SharedPreferences mPrefs;

	private FlipUtil(Context context) {
		mPrefs = context.getSharedPreferences("flip", Context.MODE_PRIVATE);
	}

	public static FlipUtil getInstance(Context context) {
		return new FlipUtil(context);
	}

	public boolean isFlipClicked() {
		return mPrefs.getBoolean("flip_clicked", false);
	}

	public void persistFlipClicked() {
		mPrefs.edit().putBoolean("flip_clicked", true).apply();
	}
}
