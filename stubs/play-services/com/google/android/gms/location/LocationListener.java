/*
 * Stand-in for Google Play services' LocationListener, which needs the Play services app that this host
 * lacks. Only the members that WxSat calls; it draws nothing and fetches nothing.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
