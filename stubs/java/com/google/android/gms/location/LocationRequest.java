// Stand-in for Play Services' LocationRequest (the 2014 client is served by no registry).
package com.google.android.gms.location;

public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	/**
	 * This stays 0 until it is set, whereas a real LocationRequest starts at one hour.
	 */
	private long interval;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	/** LocationManager takes one interval; the fastest one and the priority are not handed on. */
	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	public LocationRequest setPriority(int priority) {
		return this;
	}

	public long getInterval() {
		return interval;
	}
}
