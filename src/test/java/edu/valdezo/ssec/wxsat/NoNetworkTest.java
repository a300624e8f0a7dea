/*
 * Launches the main activity under Robolectric while the image server cannot be reached. It checks
 * that the no-network alert shows the expected message and closes on its positive button. It then
 * checks that the map overlays, play and pause, and a recreate of the activity still work when
 * there are no image times.
 */
package edu.valdezo.ssec.wxsat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** With no image server reachable, the launch shows the no-network alert. */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

	@Test
	public void launchWithoutServerShowsNoNetworkAlert() throws Exception {
		// setup() takes the activity through create, start, resume and a visible window, so any
		// alert raised during launch is already up when the next line looks for it.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals(activity.getString(R.string.no_net_msg),
				((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button click queues the dismissal as a message, so the paused main looper must run
		// before isShowing turns false.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());

		// the map still gets its overlays, which have no tiles without times
		assertNull(MainActivityTest.tileProvider(MainActivityTest.overlays(activity).get(5)).getTileUrl(1, 2, 3));

		// play and pause, and a rotation, with no times
		activity.findViewById(R.id.playpause).performClick();
		assertEquals(2, MainActivityTest.frames(activity, 2).size());
		activity.findViewById(R.id.playpause).performClick();
		// recreate() builds a new activity instance, and with still no server its launch raises a
		// fresh alert, which the next line checks.
		controller.recreate();
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
	}
}
