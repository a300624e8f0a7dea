/*
 * Holds app-wide values: the DEBUG switch that gates the debug log calls, server address prefixes,
 * and string keys such as the two animation keys AnimationDialog reads from preferences.
 */
package edu.valdezo.ssec.librealearth;

public class Constants {

	/**
	 * Not final, so it can be changed at run time, and each log call checks it when it runs.
	 */
	public static boolean DEBUG = true;
	
	public static final String REALEARTH_MOBILE_VERIFY_URL = "https://viewer.example/users/verify.php";
	public static final String REALEARTH_MOBILE_BASE_URL = "https://viewer.example/users/device.php";

	
	/**
	 * Each prefix ends in "products=", so a product value is appended after it.
	 */
	public static final String REALEARTH_URL_FORMAT_BEG = "https://viewer.example/api/image?products=";
	public static final String ISEE_URL_FORMAT_BEG = "https://viewer-b.example/api/image?products=";
	public static final String GOES_URL_FORMAT_BEG = "https://viewer-c.example/api/image?products=";
	
	public static final String CURRENT_PRODUCT = "CURRENT_PRODUCT";
	public static final String CURRENT_CATEGORY = "CURRENT_CATEGORY";
	
	public static final String TIME_LOCAL = "TIME_LOCAL";
	public static final String TIME_UTC = "TIME_UTC";
	
	public static final String MAP_KEY = "MAP";
	
	public static final String TIME_ZONE_KEY = "time_zone_key";
	public static final String TIME_INTERVAL_KEY = "time_interval_key";
	public static final String ZOOM_KEY = "zoom_key";
	
	public static final String ANIM_LOOP_ROCK_KEY = "anim_mode_key";
	public static final String ANIM_DWELL_KEY = "anim_dwell_key";
	public static final String ANIM_DURATION_KEY = "anim_duration_key";
	
}
