// Stand-in for the revmodule banner ad view, an ad service that is not rebuilt here: an empty
// view that the game adds to its banner row, showing no ad.
package com.fourlogiclabs.revmodule;

import android.view.View;

public class AdView extends View {
	public AdView(View parent, String appId, String publisherId, String zoneId) {
		super(parent.getContext());
	}

	public void stop() {
	}
}
