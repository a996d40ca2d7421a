package com.pelvovio.mtangram;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** Sound effects, the timer (challenge option) and the background, read back by SettingsUtil. */
public class SettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
