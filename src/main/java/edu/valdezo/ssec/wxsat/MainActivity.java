package edu.valdezo.ssec.wxsat;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;

import edu.valdezo.ssec.librealearth.AnimationDialog;
import edu.valdezo.ssec.librealearth.Constants;
import edu.valdezo.ssec.librealearth.MapStateManager;
import edu.valdezo.ssec.librealearth.Product;
import edu.valdezo.ssec.librealearth.TimeDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

/**
 * Main interaction activity for WxSat class.
 * This class also instantiates the core data objects of interest
 * to other classes in this package.
 *
 */
public class MainActivity extends AppCompatActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnClickListener, OnMapReadyCallback, TimeDialog.TimeDialogListener,
		InfoDialog.InfoDialogListener, GoogleMap.OnMyLocationButtonClickListener, AnimationDialog.AnimationDialogListener {

	private static final String TAG = "WX.MA";
	public static boolean DEBUG = true;
	// Elements that compose a request to an image server
	private static final String SSEC_IMAGE_TIMES_URL = "https://realearth.ssec.valdezo.edu/api/products?products=";

	public static final String KEY_LAST_PRODUCT = "LAST_PRODUCT";
	public static final String KEY_ANIMATION_STATE = "ANIMATION_STATE";

	private static final String SSEC_MAP_ON = "&lines=labels";
	private static final String SSEC_MAP_OFF = "";

	// currentLayer determines which layer is at top of Z-Index.
	// number can range from 0-5, because a composite/animation of
	// six time slices is supported
	private static int currentLayer = 5;

	public static final String DEFAULT_PRODUCT_NAME = "Global Infrared";

	// Constants for supported products. Also used to set active product
	private static final String SSEC_PRODUCT_IR = "globalir";
	private static final String SSEC_PRODUCT_VIS = "globalvis";
	private static final String SSEC_PRODUCT_WV = "globalwv";

	// Shared on/off states for map and location services
	private static boolean locServicesOn = true;
	private static boolean mapLabelsOn = true;

	// Last known device location
	private static Location mLocation;

	private GoogleMap mMap;
	private static final String CLIENT = "&client=WxSat";
	private static final String SSEC_MAP_URL_FORMAT_END = "&x=%d&y=%d&z=%d";


	// Map lines option appended to image requests
	private static String currentMap = SSEC_MAP_ON;
	// Number of image time slices shown and animated
	private static final int NUM_IMAGES = 6;
	private static final int NUM_LAYERS = 6;

	private RetrieveTimesTask rtt = null;
	private Spinner mSpinner = null;
	ImageButton playPauseButton;

	Timer timer = null;
	Timer animationTimer = null;
	TimerTask animationTask = null;
	TimerTask checkForNewImages = null;
	final Handler handler = new Handler();

	// These constants control the animation speed in milliseconds
	private static final int INITIAL_DURATION = 300;
	private int currentDuration = INITIAL_DURATION;
	private int currentSeekVal = 50;

	boolean rateChanged = false;
	boolean modeChanged = false;
	boolean rock = false;
	boolean playing = false;
	boolean incrementing = true;
	boolean needsPause = true;

	private LocationRequest mLocationRequest;
	private int lastZoom = DEFAULT_ZOOM;
	private static final int DEFAULT_ZOOM = 6;
	// Time zone used for display: TIME_LOCAL or TIME_UTC
	private static String currentTimeZone = "TIME_LOCAL";

	private List<String> selectionTimes = null;
	private List<String> selectionTimesDisplay = null;
	private List<String> last24HourTimes = null;

	ArrayAdapter<String> adapter = null;
	private boolean timeZoneSwitch = false;

	private GoogleApiClient mGoogleApiClient;

	private ArrayList<TileOverlay> mTileOverlay = new ArrayList<>();
	private String VERSION = "&version=1.2.1";
	private String DEVICE = "&device=Android";

	private Product currentProduct = null;

	private String currentTime = "";

	// Step used for time table indexing: 1, 2 or 4
	private int timeInterval = 1;
	// same as above, but for Spinner list positioning
	private int listChoice = 0;

	private boolean fromIntent = false;
	private boolean fromSavedInstanceState = false;

	SimpleDateFormat sdfServer = new SimpleDateFormat("yyyyMMdd.HHmmss");
	SimpleDateFormat sdfDisplayUTC = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss z");
	SimpleDateFormat sdfDisplayLoc = new SimpleDateFormat("MMM dd, yyyy h:mm:ss a z");

	public String getCurrentTimeZone() { return currentTimeZone; }
	public void setCurrentTimeZone(String currentTimeZone) { MainActivity.currentTimeZone = currentTimeZone; }

	/**
	 * Override of Activity method called at start.
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (DEBUG) { Log.d(  TAG, "onCreate() in..."); }

		if (savedInstanceState != null) {
			if (DEBUG) Log.d(TAG, "savedInstanceState NOT null...");
			Product savedProduct = savedInstanceState.getParcelable("CURRENT_PRODUCT");
			if (savedProduct != null) {
				if (DEBUG) {
					Log.d(TAG, "New product from savedInstanceState: " + savedProduct.getName());
				}

				// Makes onPrepareOptionsMenu run again, so the toolbar title shows the restored
				// product.
				invalidateOptionsMenu();
				currentProduct = savedProduct;
				fromSavedInstanceState = true;
			}

			playing = savedInstanceState.getBoolean("ANIMATION_STATE", false);
			if (DEBUG) Log.d(TAG, "XYZ playing flag from Bundle: " + playing);

			// get anim options
			rock = savedInstanceState.getBoolean("anim_mode_key", rock);
			currentSeekVal = savedInstanceState.getInt("anim_dwell_key", currentSeekVal);
			currentDuration = savedInstanceState.getInt("anim_duration_key", currentDuration);
		}
		else {
			if (DEBUG) Log.d(TAG, "savedInstanceState IS null...");

			Bundle bun = getIntent().getExtras();

			if (bun != null) {
				Product intentProduct = bun.getParcelable("CURRENT_PRODUCT");

				if (intentProduct != null) {
					if (DEBUG) {
						Log.d(TAG, "New product from Intent: " + intentProduct.getName());
					}

					invalidateOptionsMenu();
					currentProduct = intentProduct;
					fromIntent = true;
				}
			}
		}

		// Write product back to prefs if it came from the intent or saved state
		if (DEBUG) { Log.d( TAG, "persist cat and prod..."); }
		// onStart reads the last product from preferences only when neither of these flags is set,
		// so the incoming product is recorded for later launches.
		if (fromIntent || fromSavedInstanceState) {
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(KEY_LAST_PRODUCT, currentProduct.getProductId());
			editor.commit();
		}

		// init timers and display formats
		if (DEBUG) { Log.d( TAG, "timer setup..."); }
		timer = new Timer();
		animationTimer = new Timer();
		sdfDisplayUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
		sdfDisplayLoc.setTimeZone(TimeZone.getDefault());

		setContentView(R.layout.activity_main);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		try { // pick up program version for cloud server
			// If the package info cannot be read, the version set in the field initializer stays
			// in use.
			VERSION = "&version=" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException nme) {
			//Do nothing, can't pick up version
		}

		if (DEBUG) { Log.d( TAG, "play/pause..."); }


		// Attach a listener to the playPause button
		playPauseButton = findViewById(R.id.playpause);
		playPauseButton.setOnClickListener(this);

		// Handle animating img pair on rotation
		if (playing) {
			playPauseButton.setSelected(true);
			playPauseButton.setImageResource(R.drawable.pause);
		} else {
			playPauseButton.setSelected(false);
			playPauseButton.setImageResource(R.drawable.play_button);
		}

		// init from shared prefs LAST...after overrides
		SharedPreferences settings = getPreferences(MODE_PRIVATE);

		if (settings.contains("time_zone_key")) {
			currentTimeZone = settings.getString("time_zone_key", currentTimeZone);
		}

		// animation options stored by onDialogAnimSelected
		rock = settings.getBoolean("anim_mode_key", rock);
		currentSeekVal = settings.getInt("anim_dwell_key", currentSeekVal);
		currentDuration = settings.getInt("anim_duration_key", currentDuration);


		if (settings.contains("time_interval_key")) {
			listChoice = settings.getInt("time_interval_key", listChoice);

			// The stored value is the list index, not the interval: 0 gives 1, 1 gives 2 and 2
			// gives 4.
			timeInterval = (int) Math.pow(2, listChoice);
		}

		if (DEBUG) { Log.d( TAG, "Control UI loaded, about to init map..."); }

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.wxmap);
		if (DEBUG) { Log.d( TAG, "getMapAsync..."); }

		mapFragment.getMapAsync(this);

		if (DEBUG) { Log.d( TAG, "MapsInitializer.initialize..."); }

		MapsInitializer.initialize(this);

		if (DEBUG) { Log.d( TAG, "if (savedInstanceState == null)..."); }

		// Update this check when more activities and/or fragments
		// influence the UI
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();

			if (DEBUG) { Log.d( TAG, "putParcelable..."); }
			arguments.putParcelable("CURRENT_PRODUCT", currentProduct);
		}


		if (DEBUG) { Log.d( TAG, "should be good?"); }

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState ) {

		if (DEBUG) { Log.d(  TAG, "onSaveInstanceState() in..."); }

		super.onSaveInstanceState(savedInstanceState );

		if (DEBUG) { Log.d( TAG, "Cur prd: " + currentProduct.getName()); }

		// Update shared preferences
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_LAST_PRODUCT, currentProduct.getProductId());
        editor.commit();

		savedInstanceState.putParcelable("CURRENT_PRODUCT", currentProduct);
		savedInstanceState.putBoolean("ANIMATION_STATE", playing);
		savedInstanceState.putBoolean("anim_mode_key", rock);
		savedInstanceState.putInt("anim_dwell_key", currentSeekVal);
		savedInstanceState.putInt("anim_duration_key", currentDuration);
		savedInstanceState.putString("time_zone_key", currentTimeZone);
		savedInstanceState.putInt("time_interval_key", listChoice);
		// The map may not have been delivered yet
		if (mMap != null) {
			savedInstanceState.putFloat("zoom_key", mMap.getCameraPosition().zoom);
		}
	}


	/**
	 * Load the image times for the current product, set up the time list,
	 * the location client and the periodic check for new images.
	 */
	@Override
	protected void onStart() {

		super.onStart();

        // init products
        if (currentProduct == null){
            currentProduct = new Product(SSEC_PRODUCT_IR, "Infrared", DEFAULT_PRODUCT_NAME);
        }

		if (!fromIntent && !fromSavedInstanceState) {
		    // get last selected product from shared prefs
            SharedPreferences settings = getPreferences(MODE_PRIVATE);

            if (DEBUG) Log.d(TAG, "Init Prd: " + DEFAULT_PRODUCT_NAME);
            if (settings.contains(KEY_LAST_PRODUCT)) {
                String name = settings.getString(KEY_LAST_PRODUCT, DEFAULT_PRODUCT_NAME);
                if (name.equals(SSEC_PRODUCT_VIS)) {
                    currentProduct = new Product(SSEC_PRODUCT_VIS, "Visible", "Global Visible");
                }

                if (name.equals(SSEC_PRODUCT_IR)) {
                    currentProduct = new Product(SSEC_PRODUCT_IR, "Infrared", "Global Infrared");
                }

                if (name.equals(SSEC_PRODUCT_WV)) {
                    currentProduct = new Product(SSEC_PRODUCT_WV, "Water Vapor", "Global Water Vapor");
                }
                if (DEBUG) { Log.d( TAG, "Found in Shared Prefs: " + name); }
            }
		}

        // retrieve image times for the current product
        rtt = (RetrieveTimesTask) new RetrieveTimesTask(this).execute(SSEC_IMAGE_TIMES_URL + currentProduct.getProductId());

        try {
            // get() waits for the task to finish, so last24HourTimes is filled before the spinner
            // and the tile layers read it.
            last24HourTimes = rtt.get();

            // A null or empty list means the times could not be fetched. The method saves map state
            // through onStop and returns before the spinner, location client and refresh timer are
            // created.
            if (last24HourTimes == null || last24HourTimes.isEmpty()) {
                // alert the user, with an OK
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.no_net_title);
                builder.setMessage(R.string.no_net_msg);
                builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {

                        // User cancelled the dialog WITH OK, do nothing / return
                    }
                });

                AlertDialog dialog = builder.create();
                if (DEBUG) Log.d(TAG, "NO NETWORK!");

                dialog.show();
                onStop();

                return;
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // Set up Time Selection list
        mSpinner = findViewById(R.id.timechooser);

        selectionTimes = new ArrayList<>();
        selectionTimesDisplay = new ArrayList<>();

        for (int i = 0; i < NUM_IMAGES; i++) {

            // Keeps interval * i inside the list. With 24 times and an interval of 4, i runs from
            // 0 to 5 and reads entries 0, 4, 8, 12, 16 and 20. With 10 times and an interval of 2,
            // the loop stops after 5 entries.
            if (((timeInterval * i) + 1) <= last24HourTimes.size()) {

                // get correct raw string from server
                String internalFormatTimeStr = last24HourTimes.get(timeInterval*i);

                // used to fetch the image from special form on server
                selectionTimes.add(internalFormatTimeStr);

                // try... catch here to detect change(s) to the
                // server side time String format
                try {
                    // well formatted date... possibly adjusted to user zone
                    sdfServer.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date sDate = sdfServer.parse(internalFormatTimeStr);
                    // Re-reading the default zone picks up any device zone change since the
                    // formatter was created.
                    sdfDisplayLoc.setTimeZone(TimeZone.getDefault());

                    // used to display in UI
                    String displayTimeStr = "";

                    if (currentTimeZone.equals("TIME_UTC")) {
                        displayTimeStr = sdfDisplayUTC.format(sDate);
                    }
                    else {
                        displayTimeStr = sdfDisplayLoc.format(sDate);
                    }

                    if (DEBUG) { Log.d( TAG, "time for display: " + displayTimeStr); }

                    selectionTimesDisplay.add(displayTimeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            else {
                break;
            }
        }

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, selectionTimesDisplay);

        // specify list layout
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Apply the adapter to the display Spinner
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new TimesOnItemSelectedListener());

        // init first displayed image time
        currentTime = "_" + last24HourTimes.get(0).replace('.', '_');
        if (DEBUG) Log.d(TAG, "Intial default image time: " + currentTime);

		if (DEBUG) { Log.d( TAG, "Creating, connecting to LocationClient..."); }
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();

		mGoogleApiClient.connect();

		if (DEBUG) { Log.d( TAG, "mGoogleApiClient created ok..."); }

		checkForNewImages =  new CheckForNewImages(this, SSEC_IMAGE_TIMES_URL + currentProduct.getProductId());
		// run the check every 15 min, for first and repeating parms
		timer.schedule(checkForNewImages, 900000L, 900000L);
	}

    /**
     * Resume animation state, if it was in effect at last onPause().
     */
    @Override
    protected void onResume() {

        super.onResume();

        if (DEBUG) { Log.d( TAG, "onResume() in..."); }

        // stop any animation task still around
        if (animationTask != null) {
            animationTask.cancel();
            animationTimer.purge();

            // Reset all flags used to cycle through individual map tiles
            currentLayer = NUM_LAYERS - 1;
            needsPause = true;
            incrementing = true;
        }

        // if animation is playing, perhaps because of a screen lockout, start
        // the timer again.
        if (playing) {
            animationTask = new AnimationTimerTask();
            // The first frame runs at once, then the animation repeats every currentDuration
            // milliseconds.
            animationTimer.schedule(animationTask, 0, currentDuration);
        }
    }

    /**
     * Deallocate listeners and alarms
     */
	@Override
	protected void onDestroy() {

		if (DEBUG) { Log.d( TAG, "onDestroy() in..."); }
		super.onDestroy();

		// Stops the task so it no longer posts frame changes after the activity is destroyed.
		if (animationTask != null) {
			animationTask.cancel();

			animationTask = null;
			animationTimer.purge();

			// Restore layer so once animation starts again it will be starting from newest (at top)
			currentLayer = NUM_LAYERS - 1;
		}

		// End both timer threads, which would otherwise hold this activity
		timer.cancel();
		animationTimer.cancel();
	}

	/**
	 * Force garbage collection when memory is low.
	 */
	@Override
	public void onLowMemory() {

		super.onLowMemory();

		if (DEBUG) { Log.d( TAG, "onLowMemory() in..."); }

		if (DEBUG) { Log.d(TAG, "Forcing garbage collection"); }

		// System.gc is only a request; the runtime may ignore it.
		System.gc();
	}

	/**
	 * Save map state on stop.
	 */
	@Override
	protected void onStop() {

		super.onStop();
		if (DEBUG) { Log.d( TAG, "onStop() in..."); }

		MapStateManager mgr = new MapStateManager(this);

		// Map may not be ready yet
		if (mMap != null) {
			if (DEBUG) { Log.d( TAG, "Saved map state..."); }
			mgr.saveMapState(mMap);
		}

		// onStart schedules the check for new images and makes a location client again
		if (checkForNewImages != null) {
			checkForNewImages.cancel();
		}
		if (mGoogleApiClient != null) {
			if (mGoogleApiClient.isConnected()) {
				LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			}
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * Restore any state from saved instance, like...when the
	 * user has chosen from a different product category and then
	 * come back to this screen.
	 *
	 * @param savedInstanceState the normal arg
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		if (DEBUG) { Log.d( TAG, "onRestoreInstanceState() in..."); }
		super.onRestoreInstanceState(savedInstanceState);

		// Restore current productID.
		if (savedInstanceState != null) {

			Product retrievedProduct = savedInstanceState.getParcelable("CURRENT_PRODUCT");
			if (retrievedProduct != null) {

				if (DEBUG) {
					Log.d( TAG, "Restoring product: " + retrievedProduct.getName());
				}

				currentProduct = retrievedProduct;
				invalidateOptionsMenu();
			}

			// Restore time selections
            listChoice = savedInstanceState.getInt("time_interval_key");
            // Runs after onStart, so the time lists and adapter built there already exist. Values
            // from the Bundle override the ones read from preferences in onCreate.
            timeInterval = (int) Math.pow(2, listChoice);
            currentTimeZone = savedInstanceState.getString("time_zone_key");

            updateTimeList();
		}
	}

	/**
	 * Inflate the menu with XML from the res/menu directory.
	 *
	 * @param menu
	 * @return true if successful
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_activity_actions, menu);
	    return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handle menu selections across different products.
	 * 
	 * @param item of the menu to be selected.
	 * @return true if selection was valid and could
	 * be processed normally.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		DialogFragment dialog;
		Toolbar toolbar = findViewById(R.id.toolbar);

		switch(item.getItemId()) {
		case R.id.action_loc_svcs:
			if (DEBUG) { Log.d( TAG, "Location Services toggled..."); }

			try {
				// A SecurityException leaves locServicesOn unchanged.
				if (locServicesOn) {
					mMap.setMyLocationEnabled(false);
					locServicesOn = false;
				}
				else {
					mMap.setMyLocationEnabled(true);
					locServicesOn = true;
				}
			} catch (SecurityException se) {
				if (DEBUG) { Log.d( TAG, "Location Services not allowed on this device"); }
			}

			break;

		case R.id.action_map_lines:
			if (DEBUG) { Log.d( TAG, "Map Lines toggled..."); }
			
			if (currentMap.equals(SSEC_MAP_OFF)) {
				currentMap = SSEC_MAP_ON;
			}
			else {
				currentMap = SSEC_MAP_OFF;
			}
			// Clearing the cache forces the tiles to be requested again, and getTileUrl then
			// appends the new currentMap.
			for (TileOverlay overlay : mTileOverlay) {
				overlay.clearTileCache();
			}
			
			break;

		case R.id.action_map_labels:
			if (DEBUG) { Log.d( TAG, "Map Base/Labels toggled..."); }
			
			// The base map switches between the normal map and none. The overlays are refreshed so
			// they are redrawn over the new base.
			if (mMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
				mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
				mapLabelsOn = false;
			}
			else {
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				mapLabelsOn = true;
			}
			
			for (TileOverlay overlay : mTileOverlay) {
				overlay.clearTileCache();
			}
			break;

		case R.id.action_anim_control:

			if (DEBUG) { Log.d( TAG, "Animation Options selected..."); }

			dialog = new AnimationDialog();
			dialog.show(getFragmentManager(), "WxSat");
			return true;

		case R.id.action_time:

			if (DEBUG) { Log.d( TAG, "Time Options selected..."); }

			dialog = new TimeDialog();
			dialog.show(getFragmentManager(), "WxSat");
			return true;

		case R.id.action_about:
			if (DEBUG) { Log.d( TAG, "About selected..."); }

			dialog = new InfoDialog();
			dialog.show(getFragmentManager(), "WxSat");
			return true;

		case R.id.action_ir:
			if (DEBUG) { Log.d(TAG, "Product ir selected..."); }

			// Return if current product already active
			if (currentProduct.getProductId().equals(SSEC_PRODUCT_IR)) {
				return true;
			}

			currentProduct = new Product(SSEC_PRODUCT_IR, "Infrared", DEFAULT_PRODUCT_NAME);
			toolbar.setTitle("WxSat" + " > " + currentProduct.getName());

			// Only the tiles are refetched for the new product id; the time list stays the one
			// loaded in onStart.
			for (TileOverlay overlay : mTileOverlay) {
				overlay.clearTileCache();
			}

			return true;

		case R.id.action_vis:
			if (DEBUG) { Log.d(TAG, "Product vis selected..."); }

			// Return if current product already active
			if (currentProduct.getProductId().equals(SSEC_PRODUCT_VIS)) {
				return true;
			}

			currentProduct = new Product(SSEC_PRODUCT_VIS, "Visible", "Global Visible");
			toolbar.setTitle("WxSat" + " > " + currentProduct.getName());

			for (TileOverlay overlay : mTileOverlay) {
				overlay.clearTileCache();
			}

			return true;

		case R.id.action_wv:
			if (DEBUG) { Log.d( TAG, "Product wv selected..."); }

			// Return if current product already active
			if (currentProduct.getProductId().equals(SSEC_PRODUCT_WV)) {
				return true;
			}

			currentProduct = new Product(SSEC_PRODUCT_WV, "Water Vapor", "Global Water Vapor");
			toolbar.setTitle("WxSat" + " > " + currentProduct.getName());

			for (TileOverlay overlay : mTileOverlay) {
				overlay.clearTileCache();
			}

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Set the toolbar title to the current product.
	 *
	 * @param menu
	 * @return true if menu prepared ok...
	 */
	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {
		if (DEBUG) { Log.d( TAG, "onPrepareOptionsMenu in..."); }


		Toolbar toolbar = findViewById(R.id.toolbar);

		if (currentProduct == null) {
			toolbar.setTitle("WxSat > " + "Infrared");
		}
		else {
			toolbar.setTitle("WxSat > " + currentProduct.getName());
		}



		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Log a failed GoogleApiClient connection.
	 *
	 * @param result of the GoogleClientAPI connection
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (DEBUG) { Log.d( TAG, "onConnectionFailed..."); }

		if (DEBUG) { Log.d( TAG, "Result err msg: " + result.getErrorMessage()); }

	}

	/**
	 * Called once the GoogleApiClient has connected; registers for
	 * location updates and moves to the last known location.
	 *
	 * @param bundle
	 */
	@Override
	public void onConnected(Bundle bundle) {

		// Updates are requested only if location services are on when the client connects.
		if (locServicesOn) {
			if (DEBUG) { Log.i( TAG, "Connected to location service"); }

            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
			// 3600000 ms is 60 minutes and 120000 ms is 2 minutes.
			mLocationRequest.setInterval(1000*60*60);// 60 mins, in milliseconds
			mLocationRequest.setFastestInterval(1000*60*2);// 2 mins, in milliseconds

			// Catch any SecurityErrors
			try {
				// Register for location updates here
				// Pass in 'this' to use class as the location listener. Any
				// change in location will update mLocation value.
				LocationServices.FusedLocationApi.requestLocationUpdates(
						mGoogleApiClient,
						mLocationRequest,
						this);

				// Move to the last known location now
				mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

				if (mLocation != null) {
					Log.d( TAG, "Lat: " + mLocation.getLatitude());
					Log.d( TAG, "Lon: " + mLocation.getLongitude());

					goToCurrentLocation(mLocation);
				}
				else {
					Log.d( TAG, "NULL LOCATION");
				}
			}
			catch (SecurityException se) {
				if (DEBUG) { Log.d( TAG, "XYZ SecurityException"); }
			}
		}
	}

	@Override
	public void onLocationChanged(Location curLocation) {

		if (DEBUG) { Log.d( TAG, "onLocationChanged..."); }

		mLocation = curLocation;
	}

	/**
	 * Handle interaction with the stop and play/pause buttons.
	 *
	 * @param v - the View clicked, one of R.id.stop or R.id.playpause
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(final View v) {

		if (v.getId() == R.id.stop) {
			if (DEBUG) Log.d(TAG, "Stop button clicked...");
		}

		if (v.getId() == R.id.playpause) {

			int i;

			if (DEBUG) { Log.d( TAG, "Play button clicked...");  }

			if (playing) {

				if (DEBUG) { Log.d( TAG, "was playing, cancel timer and null the task..."); }

				playing = false;
				animationTask.cancel();
				animationTask = null;
				animationTimer.purge();

				// Reset all flags used to cycle through individual map tiles
				currentLayer = NUM_LAYERS - 1;
				needsPause = true;
				incrementing = true;

				// Reset layers so that the current image is at Z-Index top
				// Loop forward thru layers and "hide" them all
				for (i=0;i< mTileOverlay.size(); i++) {
					TileOverlay overlay = mTileOverlay.get(i);
					overlay.setVisible(false);
				}

				// Shows only the newest layer after stopping, matching spinner position 0 set
				// below.
				mTileOverlay.get(currentLayer).setVisible(true);

				playPauseButton.setImageResource(R.drawable.play_button);
				// no spinner when the times could not be fetched
				if (mSpinner != null) {
					mSpinner.setSelection(0);
				}
				v.setSelected(false);
			}
			else {

				if (DEBUG) { Log.d( TAG, "was NOT playing, start new TimerTask..."); }

				animationTask = new AnimationTimerTask();

				if (DEBUG) { Log.d( TAG, "scheduling new TimerTask..."); }

				animationTimer.schedule(animationTask, 0, currentDuration);

				playing = true;

				if (DEBUG) { Log.d( TAG, "toggle button states and wrap up..."); }

				playPauseButton.setImageResource(R.drawable.pause);
				v.setSelected(true);
			}
		}
	}

	/**
	 * Once we get a map, set the base map type, add the satellite
	 * tile overlays and move to a saved or current location.
	 *
	 * @param updatedMap updated map object to use when moving to current lat/lon/zoom.
	 */
	@Override
	public void onMapReady(GoogleMap updatedMap) {

		if (DEBUG) { Log.d( TAG, "onMapReady..."); }
		mMap = updatedMap;

		// Default to map labels until changed by user
		if (mapLabelsOn) {
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		} else {
			mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
		}

		// Init and fill map default images here
		int i;
		// Layers are added from slot 5 down to slot 0, so list position p in mTileOverlay holds
		// time slot 5 - p. Position 5 is the newest image. currentLayer, the spinner mapping and
		// the stop handler all depend on this order.
		for (i = NUM_IMAGES - 1; i >= 0; i--) {
			addTileLayer(i);
		}

		// If don't have location permission, just move to the saved camera position...
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED) {

			if (DEBUG) { Log.d( TAG, "NO, NOT OK TO USE LOC SVCS"); }

			MapStateManager mgr = new MapStateManager(this);
			CameraPosition position = mgr.getSavedCameraPosition();

			if (position != null) {
				if (DEBUG) {
					Log.d( TAG, "Restored state, Lat: " + position.target.latitude + ", Lon: " +
							position.target.longitude);
				}

				CameraUpdate update = CameraUpdateFactory.newCameraPosition(position);
				if (update != null) {
					mMap.moveCamera(update);
				}
			}

			// Early out here of no Location permission
			return;
		} else {
			mMap.setMyLocationEnabled(locServicesOn);
		}

		// If Loc Svcs is off, zoom and center to last known position,
		// otherwise, zoom to valid device location
		if (!locServicesOn) {

			if (DEBUG) { Log.d( TAG, "Loc Svcs OFF, moving to saved lat/lon state..."); }

			mMap.setOnMyLocationButtonClickListener(this);

			MapStateManager mgr = new MapStateManager(this);
			CameraPosition position = mgr.getSavedCameraPosition();

			if (position != null) {

				if (DEBUG) {
					Log.d( TAG, "Restored state, Lat: " + position.target.latitude + ", Lon: " +
							position.target.longitude);
				}

				CameraUpdate update = CameraUpdateFactory.newCameraPosition(position);
				if (update != null) {
					mMap.moveCamera(update);
				}
			}
		}
		else {
			if (DEBUG) { Log.d( TAG, "Loc Svcs ON, moving to last known location..."); }

			if (mLocation != null) {
				goToCurrentLocation(mLocation);
			}
		}

		mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

			@Override
			public boolean onMyLocationButtonClick() {

				if (DEBUG) {
					Log.d( TAG, "Location click override, setting appropriate zoom...");
				}

				if (mLocation != null) {

					LatLng latlng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
					// The button uses a fixed zoom, unlike goToCurrentLocation, which keeps the
					// current zoom.
					CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latlng, DEFAULT_ZOOM);
					mMap.moveCamera(update);
				}

				// Returning true suppresses the map's default camera move.
				return true;
			}
		});
	}

	/**
	 * Move the map camera to the given location, keeping the current zoom.
	 *
	 * @param location to move to, may be null
	 */
	private void goToCurrentLocation(Location location) {
		if (location == null) {
			Toast.makeText(this, "Current location isn't available", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "Moving to new location", Toast.LENGTH_SHORT).show();
			LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
			GoogleMap map = mMap;
			if (map != null) {
				synchronized (map) {
					// Keeps the current zoom and only recenters the camera.
					CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latlng, mMap.getCameraPosition().zoom);
					mMap.moveCamera(update);
				}
			}
		}
	}

	/**
	 * MyLocationButton toast handler here, delegated to our MainActivity.
	 *
	 * @return true if completed and has handled the toast, false otherwise.
	 */
	@Override
	public boolean onMyLocationButtonClick() {
		if (mLocation == null) {

			// alert the user, with an OK
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Error: Location Services disabled");
			builder.setMessage("Please check your settings and enable location services for this feature. " +
					"Then restart WxSat.");
			builder.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int id) {
					// User cancelled the dialog WITH OK, do nothing / return
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();

			// Returning false leaves the map's default my-location behaviour in place.
			return false;
		}

		double latitude = mLocation.getLatitude();
		double longitude = mLocation.getLongitude();

		String latStr = Location.convert(latitude, Location.FORMAT_SECONDS);
		String lonStr = Location.convert(longitude, Location.FORMAT_SECONDS);
		String latDir = " N";
		String lonDir = " E";

		if (latitude < 0.0) {
			latDir = " S";
		}

		// Only latitudes below zero are marked S, but a longitude of exactly zero is marked W.
		if (longitude <= 0.0) {
			lonDir = " W";
		}

		String msg = "Location: " + latStr + latDir + ", " + lonStr + lonDir;
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

		goToCurrentLocation(mLocation);

		return true;
	}

	/**
	 * Respond to dialog selection of info to display.
	 * Essentially a pass through.
	 *
	 * @param dialog
	 */
	@Override
	public void onDialogInfoSelected(DialogFragment dialog) {

		// Nothing to do
	}


	/**
	 * Code to centralize any time display changes needed prior to re-draw
	 * from shared or savedInstance states.
	 */
	private void updateTimeList() {
		// Without fetched times (no network at start) there is no list to redo
		if (last24HourTimes == null || selectionTimes == null) {
			return;
		}

		// clear old list and repopulate
		selectionTimes.clear();
		selectionTimesDisplay.clear();

		for (int i = 0; i < NUM_IMAGES; i++) {
			if ( (timeInterval*i) < last24HourTimes.size()) {

				// get correct raw string from server
				String internalFormatTimeStr = last24HourTimes.get(timeInterval * i);

				// used to fetch the image from special form on server
				selectionTimes.add(internalFormatTimeStr);

				try {
					// well formatted date... possibly adjusted to user zone
					Date sDate = sdfServer.parse(internalFormatTimeStr);
					String displayTimeStr = "";

					if (currentTimeZone.equals("TIME_UTC")) {
						displayTimeStr = sdfDisplayUTC.format(sDate);
					} else {
						displayTimeStr = sdfDisplayLoc.format(sDate);
					}

					if (DEBUG) {
						Log.d( TAG, "time for display: " + displayTimeStr);
					}

					selectionTimesDisplay.add(displayTimeStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Apply animation rate and mode chosen in the animation dialog.
	 *
	 * @param dialog
	 */
	@Override
	public void onDialogAnimSelected(DialogFragment dialog) {

		if (Constants.DEBUG) {
			Log.d( TAG, "Callback from speed dialog...");
		}

		AnimationDialog aniDialog = (AnimationDialog) dialog;
		int newVal = aniDialog.getSeekVal();

		// The dialog handles its own radio buttons, so the mode is read from it
		if (aniDialog.isModeRock() != rock) {
			rock = aniDialog.isModeRock();
			modeChanged = true;
		}

		// toggle times only move in increments of 10
		if (newVal != currentSeekVal) {

			int oldSeekVal = currentSeekVal/10;
			int newSeekVal = newVal/10;

			// if something has changed out of a new increment of 10, note it for
			// animationTask
			if (oldSeekVal != newSeekVal) {

				// store for later shared prefs reference
				currentSeekVal = newVal;
				rateChanged = true;

				// Map seek bar steps of 10 to a frame duration
				if (Constants.DEBUG) Log.d(TAG, "Change in animation rate...");
				// Buckets 0 to 10 map from 800 ms down to 75 ms, so a seek value of 57 gives 300
				// ms and 100 gives 75 ms. Any larger bucket falls back to 300 ms.
				switch (newSeekVal) {
					case 0:
						currentDuration = 800;
						break;
					case 1:
						currentDuration = 700;
						break;
					case 2:
						currentDuration = 600;
						break;
					case 3:
						currentDuration = 500;
						break;
					case 4:
						currentDuration = 400;
						break;
					case 5:
						currentDuration = 300;
						break;
					case 6:
						currentDuration = 250;
						break;
					case 7:
						currentDuration = 200;
						break;
					case 8:
						currentDuration = 150;
						break;
					case 9:
						currentDuration = 100;
						break;
					case 10:
						currentDuration = 75;
						break;
					default:
						currentDuration = INITIAL_DURATION;
						break;
				}
			}
		}

		// Need to persist any updates to mode and/or duration
		if (rateChanged || modeChanged) {
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			editor.putBoolean("anim_mode_key", rock);

			if (Constants.DEBUG)
				Log.d(TAG, "Storing new shared pref seek val: " + currentSeekVal);

			editor.putInt("anim_dwell_key", currentSeekVal);
			editor.putInt("anim_duration_key", currentDuration);
			editor.commit();

			// If playing, cancel and restart animation with newly set duration
			if (playing) {
				animationTask.cancel();
				animationTask = null;
				animationTimer.purge();

				// Reset all flags used to cycle through individual map tiles
				currentLayer = NUM_LAYERS - 1;
				needsPause = true;
				incrementing = true;

				// Start the show again, with new parms, i.e. loop or rock
				animationTask = new AnimationTimerTask();
				if (DEBUG) { Log.d( TAG, "scheduling new TimerTask..."); }

				animationTimer.schedule(animationTask, 0, currentDuration);
			}

			rateChanged = false;
			modeChanged = false;
		}
	}

	/**
	 * If user cancels the animation dialog, undo any mode switch.
	 *
	 * @param dialog
	 */
	@Override
	public void onDialogAnimCanceled(AnimationDialog dialog) {

		// Restore state, in case user switched animation mode w/o accepting
		if (modeChanged) {
			if (rock) {
				rock = false;
			}
			else {
				rock = true;
			}
			modeChanged = false;
		}
	}

	/**
	 * Handle any user selections of the radio buttons to handle union of
	 * both options: animation options and time display control.
	 *
	 * @param view - The radio button selected, different for each of
	 * the cases below.
	 */
	public void onRadioButtonClicked(View view) {

		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		switch (view.getId()) {
			case R.id.anim_loop:

				// The mode is applied at once; onDialogAnimSelected persists it, and
				// onDialogAnimCanceled reverts it when modeChanged is set.
				if (checked) {
					if (rock) {
						if (Constants.DEBUG) { Log.d( TAG, "Switched to loop..."); }

						rock = false;
						modeChanged = true;
					}
					else {
						// Same as original selection
						modeChanged = false;
					}
				}
				break;

			case R.id.anim_rock:

				if (checked) {
					if (!rock) {
						if (Constants.DEBUG) { Log.d( TAG, "Switched to rock..."); }

						rock = true;
						modeChanged = true;
					}
					else {
						// Same as original selection
						modeChanged = false;
					}
				}
				break;

			case R.id.tz_loc:

				if (checked) {
					if (DEBUG) { Log.d( TAG, "Radio button toggled to Local time..."); }

					// This only records whether a zone change is pending. onDialogTimeSelected
					// toggles between TIME_LOCAL and TIME_UTC when timeZoneSwitch is set.
					if (!currentTimeZone.equals("TIME_LOCAL")) {
						timeZoneSwitch = true;
					}
					else {
						// same choice toggle...no zone change
						timeZoneSwitch = false;
					}
				}
				break;

			case R.id.tz_utc:

				if (checked) {

					if (DEBUG) { Log.d( TAG, "Radio button toggled to UTC time..."); }

					if (!currentTimeZone.equals("TIME_UTC")) {
						timeZoneSwitch = true;
					}
					else {
						// same choice toggle...no zone change
						timeZoneSwitch = false;
					}
				}
				break;
		}
	}

	/**
	 * Apply the time interval and time zone chosen in the time dialog.
	 *
	 * @param dialog
	 */
	@Override
	public void onDialogTimeSelected(DialogFragment dialog) {

		boolean listChoiceChanged = false;

		TimeDialog timeDialog = (TimeDialog) dialog;
		listChoice = timeDialog.getCurrentSelection();

		if (DEBUG) {
			Log.d( TAG, "Callback from time selection dialog, choice index: " + listChoice);
		}

		if (DEBUG) {
			Log.d( TAG, "...and Time Zone of: " + currentTimeZone);
		}

		// Only note a change if the selected interval differs from the current one
		if (listChoice == 0 && timeInterval != 1) {
			// Take time interval from list "1"
			timeInterval = 1;
			listChoiceChanged = true;
		}

		if (listChoice == 1 && timeInterval != 2) {
			// Take time interval from list "2"
			timeInterval = 2;
			listChoiceChanged = true;
		}

		if (listChoice == 2 && timeInterval != 4) {
			// Take time interval from list "3"
			timeInterval = 4;
			listChoiceChanged = true;
		}

		if (listChoiceChanged) {

			// Clear map of old tiles
            for (TileOverlay overlay : mTileOverlay) {
                overlay.clearTileCache();
            }

			// Update shared prefs only if a valid new choice was made
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// The list index is stored, and readers turn it back into an interval as 2 to the
			// power of the index.
			editor.putInt("time_interval_key", listChoice);
			editor.commit();
		}

		if (timeZoneSwitch) {
			if (!currentTimeZone.equals("TIME_LOCAL")) {
				currentTimeZone = "TIME_LOCAL";

				SharedPreferences pref = getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor edit = pref.edit();
				edit.putString("time_zone_key", "TIME_LOCAL");
				edit.commit();
			} else {
				currentTimeZone = "TIME_UTC";

				SharedPreferences pref = getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor edit = pref.edit();
				edit.putString("time_zone_key", "TIME_UTC");
				edit.commit();
			}

			timeZoneSwitch = false;

			// A time zone change also needs the time list redone
			listChoiceChanged = true;
		}

		// Regenerate times from selected zone and time interval
		if (listChoiceChanged) {
			updateTimeList();
		}
		else {
			if (DEBUG) {
				Log.d( TAG, "Nothing to do, same as previous selection...");
			}
		}
	}

	/**
	 * Callback from a background task with a freshly retrieved image times list.
	 *
	 * @param updatedTimes to use, if not null, to replace existing image list times if
	 * a new one is found.
	 */
	public void refreshImageTimes(List<String> updatedTimes) {

		if (DEBUG) { Log.d( TAG, "Callback from async task to get new image time list..."); }

		if (  updatedTimes != null ) {

			String selectionListTimeForDisplay;

			String tNew = updatedTimes.get(0);

			String tFirst = last24HourTimes.get(0);

			String tLast = last24HourTimes.get(last24HourTimes.size() - 1);

			if (DEBUG) {
				Log.d( TAG, "tNew: " + tNew +
						", tFirst: " + tFirst +
						", tLst: " + tLast);
			}

			// New data is detected only by comparing the first entries. An update whose head
			// equals the current head is ignored entirely.
			if (!tNew.equals(tFirst)) {

				// update image list
				last24HourTimes = updatedTimes;

				// clear old list and repopulate
				selectionTimes.clear();
				selectionTimesDisplay.clear();

				for (int i = 0; i < NUM_IMAGES; i++) {
					if (((timeInterval * i) + 1 ) <= last24HourTimes.size()) {
						String internalFormatTimeStr = last24HourTimes.get(timeInterval * i);
						selectionTimes.add(internalFormatTimeStr);

						try {
							// well formatted date...
							Date sDate = sdfServer.parse(internalFormatTimeStr);
							String displayTimeStr = "";

							if (currentTimeZone.equals("TIME_UTC")) {
								displayTimeStr = sdfDisplayUTC.format(sDate);
							} else {
								displayTimeStr = sdfDisplayLoc.format(sDate);
							}

							if (DEBUG) {
								Log.d( TAG, "time for display: " + displayTimeStr);
							}

							selectionTimesDisplay.add(displayTimeStr);
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					else {
						break;
					}
				}

				adapter.notifyDataSetChanged();

				// derive specific time from the spinner's selection, within the new list
				selectionListTimeForDisplay = selectionTimes.get(Math.min(mSpinner.getSelectedItemPosition(), selectionTimes.size() - 1));
				currentTime = "_" + selectionListTimeForDisplay.replace('.', '_');

				// Clear map of old cache...
				for (TileOverlay overlay : mTileOverlay) {
					overlay.clearTileCache();
				}
			}
		}
	}

	/**
	 * Called when the GoogleApiClient connection is suspended.
	 *
	 * @param i cause of the suspension
	 */
	@Override
	public void onConnectionSuspended(int i) {
		// Nothing to do
	}

	/**
	 * Map a set of tiles for a single product image time.
	 *
	 * @param index the ordinal upon which to base the Z depth primarily.
	 * Animation timer checks backwards on this sequence to make the loop
	 * work.
	 */

	@SuppressWarnings("deprecation")
	private void addTileLayer(int index) {

		UrlTileProvider provider = new UrlTileProvider(256, 256) {

			/**
			 * Build the image server URL for a single tile.
			 *
			 * @param x Abscissa of the tile fetched
			 * @param y Ordinate of the tile fetched
			 * @param zlevel Z level of the tile fetched
			 * @return URL object for use as a pointer to the correct data
			 */
			@Override
			public synchronized URL getTileUrl(int x, int y, int zlevel) {

				String urlString;
				// The slot is stepped by the chosen interval. For example, slot 5 with an interval
				// of 4 reads entry 20 of last24HourTimes, and the same slot with an interval of 1
				// reads entry 5.
				int curTimeIdx = index*timeInterval;
				// No tile for a slot past the times fetched, or when none were
				if (last24HourTimes == null || curTimeIdx >= last24HourTimes.size()) {
					return null;
				}
				// A server time of the form yyyyMMdd.HHmmss becomes _yyyyMMdd_HHmmss, the form
				// appended to the product id in image requests.
				String timeStr = "_" + last24HourTimes.get(curTimeIdx).replace('.', '_');

				// Locale.US keeps the %d tile coordinates in ASCII digits whatever the device
				// locale. The x, y and z specifiers all come from SSEC_MAP_URL_FORMAT_END.
				urlString = String.format(Locale.US,
						"https://realearth.ssec.valdezo.edu/api/image?products=" + currentProduct.getProductId() + timeStr
								+ SSEC_MAP_URL_FORMAT_END + currentMap + DEVICE + CLIENT + VERSION, x, y, zlevel);

				if (DEBUG) Log.d(TAG, "Image Index: " + curTimeIdx);
				if (DEBUG) Log.d(TAG, "URL: " + urlString);

				try {
					return new URL(urlString);
				} catch (MalformedURLException exc) {
					// A malformed URL is raised as an error instead of returning a null tile.
					throw new AssertionError(exc);
				}
			}
		};

		if (DEBUG) {
			Log.d( TAG, "tileProvider: " + provider);
		}

		TileOverlayOptions options = new TileOverlayOptions();

		if (DEBUG) {
			Log.d(TAG, "TOO default Z-index: " + options.getZIndex());
		}

		// Newest image (index 0) gets the highest Z value
		options.zIndex(Math.abs(index - 5) + 1);// 6, 5, 4
		// Overlays are drawn 10 percent transparent, so the base map shows through slightly.
		options.transparency(0.1f);

		if (DEBUG) {
			Log.d( TAG, "TOO new Z-index: " + options.getZIndex());
		}

		// add to our object ArrayList, and...display the image
		mTileOverlay.add(mMap.addTileOverlay(options.tileProvider(provider)));
	}

	/**
	 * TimerTask that steps the animation to the next tile overlay.
	 */
	@SuppressWarnings("hiding)")
	private class AnimationTimerTask extends TimerTask {


		@Override
		public void run() {

			// post to the UI thread for map operations
			handler.post(new Runnable() {

				@SuppressWarnings("deprecation")
				public void run() {

					int i;

					if (DEBUG) { Log.d( TAG, "ANIMATE, layer: " + currentLayer +
							", current duration: " + currentDuration);
					}

					// Loop mode counts 0 up to 5 and dwells on the newest layer for an extra tick
					// before wrapping. Starting after a reset at 5 with needsPause true, the
					// frames are 5, 5, 0, 1, 2, 3, 4, 5, 5, 0 and so on.
					if (!rock) {

						// Gets first tile added to get to the last
						currentLayer += 1;
						if (currentLayer == NUM_LAYERS) {

							if (needsPause) {
								needsPause = false;
								currentLayer -= 1;

							} else {
								needsPause = true;
								currentLayer = 0;

							}
						}
					}
					else {

						// rock back and forth animation
						if (incrementing) {

							currentLayer += 1;
							if (currentLayer == NUM_LAYERS) {

								if (needsPause) {
									needsPause = false;

								} else {
									needsPause = true;
									incrementing = false;

								}

								currentLayer -= 1;
							}
						}
						else {
							// Decrementing

							currentLayer -= 1;
							if (currentLayer == 0) {
								if (needsPause) {
									needsPause = false;

									currentLayer +=1;
								}
								else {

									needsPause = true;
									incrementing = true;
								}
							}
						}
					}

					// Loop forward thru layers and "hide" them all
					for (i=0;i< mTileOverlay.size(); i++) {

						TileOverlay overlay = mTileOverlay.get(i);
						overlay.setVisible(false);
					}

					// Show only the current layer
					mTileOverlay.get(currentLayer).setVisible(true);

					// Change list to reflect that image is being shown, if there is one
					if (mSpinner != null) {
						mSpinner.setSelection(Math.abs(currentLayer-5));
					}
				}
			});
		}
	}

	/**
	 * Implementation of AdapterView.OnItemSelectedListener.
	 */
	private class TimesOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			// Only handle custom show index selection if not in animation run mode
			if (!playing) {


				// Firstly, make sure that the selection is not the same one we're on...
				String selectionListTimeForDisplay = selectionTimes.get(pos);
				String compareTime = "_" + selectionListTimeForDisplay.replace('.', '_');

				// Reselecting the time already shown does nothing, which avoids needless cache
				// clears.
				if (!compareTime.equals(currentTime)) {
					currentTime = compareTime;

					if (mTileOverlay.size() != 0) {
						// Clear map of old cache...
						for (TileOverlay overlay : mTileOverlay) {
							overlay.clearTileCache();
						}

						// Loop forward thru layers and "hide" them all
						int i;
						for (i=0; i< mTileOverlay.size(); i++) {
							TileOverlay o = mTileOverlay.get(i);
							o.setVisible(false);
						}

						// Spinner position 0 is the newest time, which is overlay list position 5.
						int selection = Math.abs(pos - 5);
						mTileOverlay.get(selection).setVisible(true);
					}

				}
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Another interface callback
		}
	}
}
