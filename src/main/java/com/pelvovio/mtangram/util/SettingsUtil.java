/*
 * Wraps the default shared preferences, the file a PreferenceActivity writes to, and turns the
 * stored values into flags and resource ids for sound, timer and the light or dark look.
 */
package com.pelvovio.mtangram.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.pelvovio.mtangram.R;

/** Reads the choices that SettingsActivity stores (res/xml/settings.xml gives their keys). */
public class SettingsUtil {
	private final SharedPreferences mPrefs;

	private SettingsUtil(Context context) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SettingsUtil getInstance(Context context) {
		return new SettingsUtil(context);
	}

	public boolean isSoundEffectOn() {
		// Sound is on until the user switches it off; the timer starts off.
		return mPrefs.getBoolean("sound_effect", true);
	}

	/** The challenge option is the timer. */
	public boolean isChallengeOptionOn() {
		return mPrefs.getBoolean("challenge_option", false);
	}

	private boolean isDarkBackground() {
		// Only the exact value "dark" selects the dark set; a missing or any other value gives
		// light.
		return "dark".equals(mPrefs.getString("background", "light"));
	}

	/**
	 * Every getter below reads this one value, so the background, buttons, flip icon and text
	 * colour always match.
	 */
	public int getMainBgRes() {
		return isDarkBackground() ? R.drawable.bg_dark : R.drawable.bg_light;
	}

	public int getButtonBackground() {
		return isDarkBackground() ? R.drawable.button_dark : R.drawable.button_light;
	}

	public int getFlipBtnRes() {
		return isDarkBackground() ? R.drawable.flip_dark : R.drawable.flip_light;
	}

	public int getTextColorAgainstBg() {
		return isDarkBackground() ? Color.WHITE : Color.BLACK;
	}
}
