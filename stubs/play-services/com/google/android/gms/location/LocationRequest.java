/*
 * Stand-in for Google Play services' LocationRequest, which needs the Play services app that this host
 * lacks. Only the members that WxSat calls; it draws nothing and fetches nothing.
 */
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

	private long interval = 3600000;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	/**
	 * Ignored here, like setFastestInterval, while the real request keeps both.
	 */
	public LocationRequest setPriority(int priority) {
		return this;
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		return this;
	}

	long getInterval() {
		return interval;
	}
}
