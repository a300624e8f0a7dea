/*
 * Writes a map's camera into private preferences and reads it back as a CameraPosition.
 * saveMapState writes all five values in one edit, so the latitude key that getSavedCameraPosition
 * checks is present only when the other four are too.
 */
package edu.valdezo.ssec.librealearth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Keeps a map's camera (target, zoom, tilt, bearing) in the preferences named by
 * Constants.MAP_KEY, so it can be restored at the next launch.
 */
public class MapStateManager {

	private static final String TAG = "LRE.MSM";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	private static final String ZOOM = "zoom";
	private static final String TILT = "tilt";
	private static final String BEARING = "bearing";

	/**
	 * Every instance, from any context, opens the same file named by Constants.MAP_KEY.
	 */
	private final SharedPreferences mapStatePrefs;

	public MapStateManager(Context context) {
		mapStatePrefs = context.getSharedPreferences(Constants.MAP_KEY, Context.MODE_PRIVATE);
	}

	public void saveMapState(GoogleMap map) {
		// commit() writes synchronously, so the camera is stored by the time this returns.
		CameraPosition position = map.getCameraPosition();
		if (Constants.DEBUG) Log.d(TAG, "Saving camera at " + position.target.latitude + ", " + position.target.longitude);
		// Doubles are kept as their bits, since preferences hold no doubles
		mapStatePrefs.edit()
				.putLong(LATITUDE, Double.doubleToLongBits(position.target.latitude))
				.putLong(LONGITUDE, Double.doubleToLongBits(position.target.longitude))
				.putFloat(ZOOM, position.zoom)
				.putFloat(TILT, position.tilt)
				.putFloat(BEARING, position.bearing)
				.commit();
	}

	/**
	 * @return the saved camera, or null when none was saved
	 */
	public CameraPosition getSavedCameraPosition() {
		// Before the first save there is no latitude key, and null leaves the choice of camera to
		// the caller.
		if (!mapStatePrefs.contains(LATITUDE)) {
			return null;
		}
		// The 0 defaults are not used once the key check has passed, since the five keys are only
		// ever written together.
		LatLng target = new LatLng(Double.longBitsToDouble(mapStatePrefs.getLong(LATITUDE, 0)),
				Double.longBitsToDouble(mapStatePrefs.getLong(LONGITUDE, 0)));
		return new CameraPosition(target, mapStatePrefs.getFloat(ZOOM, 0),
				mapStatePrefs.getFloat(TILT, 0), mapStatePrefs.getFloat(BEARING, 0));
	}
}
