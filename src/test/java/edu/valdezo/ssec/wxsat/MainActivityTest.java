/*
 * Drives MainActivity through launch, the time spinner, play and pause, the menus and their
 * dialogs, location, the check for new images and relaunch, comparing what it shows against the
 * image server's times. All tests share one server; its clock is frozen before each test so the
 * times the activity fetches equal those newestTimes computes. MainActivity's static fields
 * persist between tests in one process, so they are reset before each test. Private state such as
 * the overlay list, the map and the tile providers is read by reflection through field(). Overlays
 * are indexed oldest first, 0 to 5, while the spinner lists times newest first, so spinner
 * position p shows overlay 5 - p.
 */
package edu.valdezo.ssec.wxsat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;

import com.sun.net.httpserver.HttpServer;

import edu.valdezo.ssec.librealearth.LibraryTest;
import edu.valdezo.ssec.librealearth.Product;

import imageserver.ImageServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** WxSat through MainActivity as launched, against the image server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The times request that the refresh test hands to CheckForNewImages.
	 */
	static final String TIMES_URL = "https://realearth.ssec.valdezo.edu/api/products?products=globalir";
	static ImageServer server;

	@AfterClass
	public static void stopServer() {
		// Cleared so a later run of this class in the same process starts a new server.
		server.stop();
		server = null;
	}

	/**
	 * The server started once, inside a test, where Robolectric has set up the TLS provider; a
	 * fixed server clock, and MainActivity's static state as a new process has it.
	 */
	@Before
	public void freshProcess() throws Exception {
		if (server == null) {
			server = ImageServer.start();
		}
		// A fixed clock keeps the server's newest image time still, so the list the activity
		// fetched still matches newestTimes later in the test; tests that need newer images move
		// the clock on.
		server.clock = Clock.fixed(Instant.now(), ZoneOffset.UTC);
		// Pairs of field name and value, walked two at a time below, each written to a static
		// through setAccessible. Layer 5 is the newest overlay, which is shown on top at launch.
		Object[] statics = { "currentTimeZone", "TIME_LOCAL", "locServicesOn", true, "mapLabelsOn", true,
				"mLocation", null, "currentMap", "&lines=labels", "currentLayer", 5 };
		for (int i = 0; i < statics.length; i += 2) {
			Field f = MainActivity.class.getDeclaredField((String) statics[i]);
			f.setAccessible(true);
			f.set(null, statics[i + 1]);
		}
	}

	static ActivityController<MainActivity> launch() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Idles so the work the launch posts, such as the result of the times request, has landed
		// before the test looks.
		idle();
		return controller;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Searches the object's class and then each superclass for the field, so inherited private
	 * fields are found too; NoSuchFieldException escapes only once the top class also lacks it.
	 * The cast to T is unchecked, so a wrong type fails in the caller.
	 */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) throw e;
			}
		}
	}

	static List<TileOverlay> overlays(MainActivity a) throws Exception {
		return field(a, "mTileOverlay");
	}

	static UrlTileProvider tileProvider(TileOverlay overlay) throws Exception {
		// The provider is held inside the overlay's options, not on the overlay itself.
		return field(field(overlay, "options"), "tileProvider");
	}

	static String tileUrl(TileOverlay overlay) throws Exception {
		// Asks for tile x 1, y 2, zoom 3, which the URL then carries as "&x=1&y=2&z=3". This
		// throws if the provider returns null, so tests that expect no tile call getTileUrl
		// themselves.
		return tileProvider(overlay).getTileUrl(1, 2, 3).toString();
	}

	static String spinnerText(MainActivity a, int position) {
		return (String) ((Spinner) a.findViewById(R.id.timechooser)).getItemAtPosition(position);
	}

	static List<String> spinnerTexts(MainActivity a) {
		Spinner spinner = a.findViewById(R.id.timechooser);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < spinner.getCount(); i++) {
			texts.add((String) spinner.getItemAtPosition(i));
		}
		return texts;
	}

	/** The server's newest times at the step, shown as the app shows them. */
	static List<String> newestTimes(int step, boolean utc) throws Exception {
		// This local variable hides the static server, hence MainActivityTest.server below.
		SimpleDateFormat server = new SimpleDateFormat("yyyyMMdd.HHmmss");
		server.setTimeZone(TimeZone.getTimeZone("UTC"));
		// UTC shows 24-hour time; local shows 12-hour time with AM or PM, in the JVM's default
		// zone.
		SimpleDateFormat shown = new SimpleDateFormat(utc ? "MMM dd, yyyy HH:mm:ss z" : "MMM dd, yyyy h:mm:ss a z");
		shown.setTimeZone(utc ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
		List<String> times = MainActivityTest.server.imageTimes();
		List<String> expected = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			// Takes six times, newest first, step apart: with 100 times and step 2 the indices are
			// 99, 97, 95, 93, 91, 89. The server must hold at least 1 + 5 × step times, or an
			// index goes negative.
			expected.add(shown.format(server.parse(times.get(times.size() - 1 - i * step))));
		}
		return expected;
	}

	static String newestTimeInUrl() {
		List<String> times = server.imageTimes();
		// The newest time with its dot turned into an underscore: "20991231.002000" becomes
		// "globalir_20991231_002000&", the form a tile URL contains.
		return "globalir_" + times.get(times.size() - 1).replace('.', '_') + "&";
	}

	/** The one overlay shown, or -1 when not exactly one is. */
	static int visibleOverlay(MainActivity a) throws Exception {
		int shown = -1;
		for (int i = 0; i < overlays(a).size(); i++) {
			if (overlays(a).get(i).isVisible()) {
				// A second visible overlay means that not exactly one is shown.
				if (shown >= 0) return -1;
				shown = i;
			}
		}
		return shown;
	}

	static String title(MainActivity a) {
		return ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString();
	}

	static AlertDialog dialog(MainActivity a) {
		// Idles first so the fragment shown by the menu click has created its dialog; the fragment
		// is found by its "WxSat" tag.
		idle();
		return (AlertDialog) ((DialogFragment) a.getFragmentManager().findFragmentByTag("WxSat")).getDialog();
	}

	@Test
	public void launchListsNewestTimesAndAddsSixOverlaysNewestOnTop() throws Exception {
		MainActivity a = launch().get();

		assertEquals("WxSat > Infrared", title(a));
		assertEquals(newestTimes(1, false), spinnerTexts(a));
		List<TileOverlay> overlays = overlays(a);
		assertEquals(6, overlays.size());
		TileOverlayOptions top = field(overlays.get(5), "options");
		// The newest overlay, at index 5, has the highest z index, 6, so it draws above the older
		// five.
		assertEquals(6f, top.getZIndex(), 0);
		assertTrue(tileUrl(overlays.get(5)), tileUrl(overlays.get(5)).contains(newestTimeInUrl()));
		// Map lines are on by default, so the lines parameter comes before the device, client and
		// version parameters.
		assertTrue(tileUrl(overlays.get(5)).endsWith("&x=1&y=2&z=3&lines=labels&device=Android&client=WxSat&version=1.2.2"));
	}

	@Test
	public void launchWithAProductWithoutTimesShowsTheAlert() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("CURRENT_PRODUCT", new Product("nosuch", "None", "No such product"));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// The server has no times for the product "nosuch", so launching with it ends in the
		// alert.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Recreating with the alert up must not throw.
		controller.recreate();
	}

	@Test
	public void pickingATimeShowsThatOverlayAlone() throws Exception {
		MainActivity a = launch().get();
		Spinner spinner = a.findViewById(R.id.timechooser);

		// Position 2 is the third newest time, which is overlay 5 - 2 = 3.
		spinner.setSelection(2);
		idle();

		assertEquals(3, visibleOverlay(a));
	}

	@Test
	public void playStepsThroughOverlaysAndPauseShowsNewest() throws Exception {
		MainActivity a = launch().get();
		Spinner spinner = a.findViewById(R.id.timechooser);

		a.findViewById(R.id.playpause).performClick();
		List<Integer> frames = frames(a, 8);
		// Playing starts on the newest overlay, 5, wraps to the oldest, 0, climbs back up to 5 and
		// wraps to 0 again.
		assertEquals(List.of(5, 0, 1, 2, 3, 4, 5, 0), frames);
		// The spinner follows the frame: at frame 0 it is at position 5 - 0 = 5.
		assertEquals(Math.abs(frames.get(7) - 5), spinner.getSelectedItemPosition());

		a.findViewById(R.id.playpause).performClick();
		assertEquals(5, visibleOverlay(a));
		// Pausing returns to the newest time, which is overlay 5 at position 0.
		assertEquals(0, spinner.getSelectedItemPosition());
	}

	/** The distinct overlays that the running animation shows, in order, one frame task at a time. */
	static List<Integer> frames(MainActivity a, int count) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		List<Integer> frames = new ArrayList<>();
		// A 20 s wall-clock limit; a stalled animation returns fewer frames than asked for, and
		// the caller's comparison then fails.
		long end = System.currentTimeMillis() + 20000;
		while (frames.size() < count && System.currentTimeMillis() < end) {
			// The brief sleep lets delayed frame tasks come due before the next pass.
			Thread.sleep(5);
			while (!looper.isIdle() && frames.size() < count) {
				// Runs one task at a time so no frame is missed; only a change of visible overlay
				// counts as a new frame, and -1, meaning not exactly one overlay is visible, is
				// skipped.
				looper.runOneTask();
				int shown = visibleOverlay(a);
				if (shown >= 0 && (frames.isEmpty() || frames.get(frames.size() - 1) != shown)) {
					frames.add(shown);
				}
			}
		}
		return frames;
	}

	@Test
	public void timeDialogRebuildsListStoresAndShowsTheChoice() throws Exception {
		MainActivity a = launch().get();

		shadowOf(a).clickMenuItem(R.id.action_time);
		AlertDialog d = dialog(a);
		// step_2nd is index 1, and UTC changes both the list's zone and its time format.
		d.findViewById(R.id.step_2nd).performClick();
		d.findViewById(R.id.tz_utc).performClick();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(newestTimes(2, true), spinnerTexts(a));
		// The step index and the zone name are stored when OK is pressed.
		assertEquals(1, a.getPreferences(Context.MODE_PRIVATE).getInt("time_interval_key", -1));
		assertEquals("TIME_UTC", a.getPreferences(Context.MODE_PRIVATE).getString("time_zone_key", null));

		shadowOf(a).clickMenuItem(R.id.action_time);
		d = dialog(a);
		// Reopening shows the stored choices, because TimeDialog reads them from preferences when
		// it is attached.
		assertTrue(((RadioButton) d.findViewById(R.id.step_2nd)).isChecked());
		assertTrue(((RadioButton) d.findViewById(R.id.tz_utc)).isChecked());
	}

	@Test
	public void productMenuChangesTitleAndTileProduct() throws Exception {
		MainActivity a = launch().get();

		shadowOf(a).clickMenuItem(R.id.action_vis);
		assertEquals("WxSat > Visible", title(a));
		// The tile URLs name the chosen product after "products=".
		assertTrue(tileUrl(overlays(a).get(5)).contains("products=globalvis_"));

		shadowOf(a).clickMenuItem(R.id.action_wv);
		assertEquals("WxSat > Water Vapor", title(a));
		assertTrue(tileUrl(overlays(a).get(5)).contains("products=globalwv_"));
	}

	@Test
	public void mapLinesBaseMapAndLocationToggles() throws Exception {
		// Granting the permission first lets the map's location layer start out enabled.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		MainActivity a = launch().get();
		GoogleMap map = field(a, "mMap");
		assertTrue(field(map, "myLocationEnabled"));

		// Each of the three toggles is pressed once to turn lines, base map and location off, and
		// then once more to turn them back on.
		shadowOf(a).clickMenuItem(R.id.action_map_lines);
		shadowOf(a).clickMenuItem(R.id.action_map_labels);
		shadowOf(a).clickMenuItem(R.id.action_loc_svcs);
		assertFalse(tileUrl(overlays(a).get(0)).contains("&lines=labels"));
		assertEquals(GoogleMap.MAP_TYPE_NONE, map.getMapType());
		assertFalse(field(map, "myLocationEnabled"));

		shadowOf(a).clickMenuItem(R.id.action_map_lines);
		shadowOf(a).clickMenuItem(R.id.action_map_labels);
		shadowOf(a).clickMenuItem(R.id.action_loc_svcs);
		assertTrue(tileUrl(overlays(a).get(0)).contains("&lines=labels"));
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
		assertTrue(field(map, "myLocationEnabled"));
	}

	static Location location(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		// Stamped with the current time, as a fresh fix would be.
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void cameraMovesToDeviceLocationAndHandlerShowsIt() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Simulated before launch, so the activity already has a fix when it first places the
		// camera.
		shadowOf(lm).simulateLocation(location(43.0731, -89.4012));
		ActivityController<MainActivity> controller = launch();
		MainActivity a = controller.get();

		GoogleMap map = field(a, "mMap");
		assertEquals(43.0731, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(-89.4012, map.getCameraPosition().target.longitude, 1e-9);

		shadowOf(lm).simulateLocation(location(-33.8688, 151.2093));
		idle();
		assertTrue(a.onMyLocationButtonClick());
		// Degrees, minutes and seconds with the hemisphere: 33.8688 is 33 degrees, 0.8688 × 60 =
		// 52.128 minutes, and 0.128 × 60 = 7.68 seconds, south because the value is negative;
		// 151.2093 gives 151:12:33.48 E the same way.
		assertTrue(ShadowToast.showedToast("Location: -33:52:7.68 S, 151:12:33.48 E"));
		assertEquals(-33.8688, map.getCameraPosition().target.latitude, 1e-9);

		int listeners = shadowOf(lm).getLocationUpdateListeners().size();
		// Stopping removes every location listener, and restarting adds back as many as there were
		// before.
		controller.pause().stop();
		assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
		controller.restart().resume();
		idle();
		assertEquals(listeners, shadowOf(lm).getLocationUpdateListeners().size());
	}

	@Test
	public void myLocationHandlerWithoutLocationShowsError() {
		MainActivity a = launch().get();

		// No permission is granted in this test, so there is no location; the handler returns
		// false and shows the error.
		assertFalse(a.onMyLocationButtonClick());
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertEquals("Error: Location Services disabled", shadowOf(error).getTitle().toString());
	}

	@Test
	public void aboutDialogShowsVersion() throws Exception {
		MainActivity a = launch().get();

		shadowOf(a).clickMenuItem(R.id.action_about);
		String text = ((TextView) dialog(a).findViewById(R.id.app_version_and_link)).getText().toString();
		// The about text begins with the version line.
		assertTrue(text, text.startsWith("Version: 1.2.2\n"));
	}

	@Test
	public void newImagesCheckRefreshesTheList() throws Exception {
		ActivityController<MainActivity> controller = launch();
		MainActivity a = controller.get();
		String before = spinnerText(a, 0);

		// Moving the server clock on by 10 minutes gives the server newer images than the list
		// shows.
		server.clock = Clock.offset(server.clock, Duration.ofMinutes(10));
		// Run on the test thread rather than on the timer; its result reaches the list through the
		// main looper, so the loop keeps idling until the top entry changes or 10 s have passed.
		new CheckForNewImages(a, TIMES_URL).run();
		long end = System.currentTimeMillis() + 10000;
		while (spinnerText(a, 0).equals(before) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}

		assertEquals(newestTimes(1, false), spinnerTexts(a));

		controller.pause().stop().destroy();
		// After destroy, the activity's timer takes no new tasks and throws IllegalStateException
		// instead.
		assertThrows(IllegalStateException.class, () -> a.timer.schedule(new CheckForNewImages(a, TIMES_URL), 1));
	}

	@Test
	public void newImagesCheckKeepsTheListOnABrokenOffReadAndGivesNoTilePastAShortList() throws Exception {
		HttpServer local = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		local.createContext("/", exchange -> {
			// Only three times, so the list ends up shorter than six.
			byte[] body = "[{\"times\":[\"20991231.000000\",\"20991231.001000\",\"20991231.002000\"]}]".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		local.start();
		String base = "http://localhost:" + local.getAddress().getPort();
		try {
			MainActivity a = launch().get();
			List<String> before = spinnerTexts(a);
			// A response cut off mid-body gives a null result and leaves the list as it was.
			assertNull(new RetrieveTimesTask(a).execute(LibraryTest.droppedConnection("[{\"times\":[")).get());
			idle();
			assertEquals(before, spinnerTexts(a));

			new RetrieveTimesTask(a).execute(base + "/short").get();
			idle();
			// Three times make three entries; the newest goes on the top overlay, 5, and overlay 0
			// has no time, so its provider gives no tile.
			assertEquals(3, spinnerTexts(a).size());
			assertTrue(tileUrl(overlays(a).get(5)).contains("globalir_20991231_002000&"));
			assertNull(tileProvider(overlays(a).get(0)).getTileUrl(1, 2, 3));
		} finally {
			local.stop(0);
		}
	}

	/**
	 * Rocking runs down from the newest overlay to the oldest and back up again, rather than
	 * wrapping around.
	 */
	static final List<Integer> ROCK = List.of(5, 4, 3, 2, 1, 0, 1, 2);

	/** Plays, checks that the frames rock at 75 ms (ten frames take 3 s at the default 300 ms), pauses. */
	static void assertRocksFast(MainActivity a) throws Exception {
		long start = System.currentTimeMillis();
		a.findViewById(R.id.playpause).performClick();
		assertEquals(ROCK, frames(a, 8));
		// Eight frames within 2 s are only possible at the faster speed.
		assertTrue(System.currentTimeMillis() - start < 2000);
		a.findViewById(R.id.playpause).performClick();
	}

	@Test
	public void animationOptionsApplyStoreAndHoldAfterRelaunch() throws Exception {
		ActivityController<MainActivity> controller = launch();
		MainActivity a = controller.get();

		shadowOf(a).clickMenuItem(R.id.action_anim_control);
		AlertDialog d = dialog(a);
		((SeekBar) d.findViewById(R.id.seekbar)).setProgress(100);
		d.findViewById(R.id.anim_rock).performClick();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertRocksFast(a);
		// Rock mode is stored as true.
		assertTrue(a.getPreferences(Context.MODE_PRIVATE).getBoolean("anim_mode_key", false));

		shadowOf(a).clickMenuItem(R.id.action_anim_control);
		d = dialog(a);
		d.findViewById(R.id.anim_loop).performClick();
		// Cancel discards the choice of loop, so the animation still rocks at the fast speed.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertRocksFast(a);

		controller.pause().stop().destroy();
		// A fresh launch reads the stored speed and mode back.
		assertRocksFast(launch().get());
	}

	@Test
	public void productStepZoneAnimationAndCameraSurviveRelaunchAndRotation() throws Exception {
		Bundle beforeTheMap = new Bundle();
		// Creating and starting without resuming already saves the current product, before the map
		// is set up.
		Robolectric.buildActivity(MainActivity.class).create().start().saveInstanceState(beforeTheMap);
		assertTrue(beforeTheMap.containsKey("CURRENT_PRODUCT"));

		ActivityController<MainActivity> controller = launch();
		shadowOf(controller.get()).clickMenuItem(R.id.action_vis);
		GoogleMap map = field(controller.get(), "mMap");
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10, 20), 5));
		// The state is saved while pausing, and the activity is then destroyed; the next launch
		// gets no bundle, yet it must still restore the product and the camera.
		controller.pause().saveInstanceState(new Bundle()).stop().destroy();

		controller = launch();
		MainActivity a = controller.get();
		assertEquals("WxSat > Visible", title(a));
		assertTrue(tileUrl(overlays(a).get(5)).contains("products=globalvis_"));
		map = field(a, "mMap");
		assertEquals(10, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(5f, map.getCameraPosition().zoom, 0);

		shadowOf(a).clickMenuItem(R.id.action_time);
		AlertDialog d = dialog(a);
		d.findViewById(R.id.step_4th).performClick();
		d.findViewById(R.id.tz_utc).performClick();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		a.findViewById(R.id.playpause).performClick();
		// Recreates with Visible, every 4th step, UTC and play all in effect.
		controller.recreate();
		idle();

		a = controller.get();
		assertEquals("WxSat > Visible", title(a));
		assertEquals(newestTimes(4, true), spinnerTexts(a));
		// Play is still on after recreate, and frames keep coming.
		assertTrue(a.findViewById(R.id.playpause).isSelected());
		assertEquals(3, frames(a, 3).size());
		// Pauses so the animation stops before the test ends.
		a.findViewById(R.id.playpause).performClick();
	}
}
