/*
 * Stand-in for Google Play services' CameraUpdate, which needs the Play services app that this host
 * lacks. Only the members that WxSat calls; it draws nothing and fetches nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A change of the camera, applied by GoogleMap.moveCamera. */
public abstract class CameraUpdate {
	abstract CameraPosition apply(CameraPosition current);
}
