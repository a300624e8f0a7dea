/*
 * Stand-in for Google Play services' MapsInitializer, which needs the Play services app that this host
 * lacks. Only the members that WxSat calls; it draws nothing and fetches nothing.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	/** Nothing to set up for a map that draws nothing; 0 is success. */
	public static int initialize(Context context) {
		// Never fails, unlike the real call.
		return 0;
	}
}
