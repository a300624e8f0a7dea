package edu.valdezo.ssec.wxsat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 2: with no image server reachable, the launch shows the no-network alert. */
@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

	@Test
	public void launchWithoutServerShowsNoNetworkAlert() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals(activity.getString(R.string.no_net_msg),
				((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());
	}
}
