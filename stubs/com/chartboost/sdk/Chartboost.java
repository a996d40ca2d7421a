// Stand-in for the Chartboost SDK's interstitial ads, an ad service that is not rebuilt here:
// only the members the game calls, and it shows no ad.
package com.chartboost.sdk;

import android.app.Activity;

public final class Chartboost {
	public static void startWithAppId(Activity activity, String appId, String appSignature) {
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void showInterstitial(String location) {
	}
}
