// Stand-in for Google Analytics v2's Tracker: the view is only logged, no service receives it.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void sendView(String screen) {
		Log.d("Tracker", trackingId + " view " + screen);
	}
}
