/*
 * Stand-in for Google Play services' LocationServices and its fused location provider, which needs the Play services app that this host
 * lacks. Only the members that WxSat calls; it draws nothing and fetches nothing.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Answers from the platform's LocationManager, so a run can set the device's location. */
public class LocationServices {

	public static final Api API = new Api();

	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static class FusedLocationProviderApi {

		private static LocationManager manager(GoogleApiClient client) {
			return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		}

		/** The newest last known location of the enabled providers, or null. */
		public Location getLastLocation(GoogleApiClient client) {
			LocationManager lm = manager(client);
			Location best = null;
			// Takes the latest-timed platform fix of the enabled providers, where the real
			// provider fuses its sources.
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
			return best;
		}

		/** The platform listeners that stand for each listener of requestLocationUpdates. */
		private final Map<LocationListener, List<android.location.LocationListener>> platformListeners = new HashMap<>();

		public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
			LocationManager lm = manager(client);
			// A repeated call with the same listener adds more platform listeners, unlike the real
			// API, which replaces the earlier request.
			for (String provider : lm.getProviders(true)) {
				android.location.LocationListener platformListener = new android.location.LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						listener.onLocationChanged(location);
					}
				};
				platformListeners.computeIfAbsent(listener, l -> new ArrayList<>()).add(platformListener);
				lm.requestLocationUpdates(provider, request.getInterval(), 0, platformListener, Looper.getMainLooper());
			}
		}

		public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
			List<android.location.LocationListener> removed = platformListeners.remove(listener);
			if (removed != null) {
				for (android.location.LocationListener platformListener : removed) {
					manager(client).removeUpdates(platformListener);
				}
			}
		}
	}
}
