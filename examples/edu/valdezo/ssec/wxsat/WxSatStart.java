/*
 * Starts the image server, then launches whichever activity the manifest's launcher entry names,
 * using that launch intent, and prints the toolbar title and the time list with the selected entry
 * marked by an asterisk. The finally stops the server even if the launch fails.
 */
package edu.valdezo.ssec.wxsat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import imageserver.ImageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WxSat's start here: the image server's stand-in, then MainActivity launched under Robolectric
 * from the manifest's launcher entry. Prints what the screen shows. Run by the README's start
 * command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class WxSatStart {

	@Test
	public void start() throws Exception {
		ImageServer server = ImageServer.start();
		try {
			Context context = RuntimeEnvironment.getApplication();
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// The cast assumes the launcher entry is MainActivity; setup() takes it through
			// create, start and resume.
			MainActivity activity = (MainActivity) Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			// Idling runs the work the activity posted while starting, so the list printed below
			// has been filled.
			shadowOf(Looper.getMainLooper()).idle();

			System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
			Spinner times = activity.findViewById(R.id.timechooser);
			for (int i = 0; i < times.getCount(); i++) {
				System.out.println((i == times.getSelectedItemPosition() ? " * " : "   ") + times.getItemAtPosition(i));
			}
		} finally {
			server.stop();
		}
	}
}
