/*
 * Exercises the library's sign-in, notification and notification-list dialogs through a host
 * activity, then fetches and prints the product categories. Host receives every dialog callback
 * and also shows the dialogs, so the notifications it collects feed each later dialog through
 * show(). Every event it hears is printed and kept in heard, which the tests read back. fill types
 * into a shown dialog's field, and press clicks one of its buttons and then idles the main looper
 * so the click's work has finished before the next step.
 */
package edu.valdezo.ssec.librealearth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import imageserver.ImageServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * librealearth's example: a host activity for its dialogs, and a run of each dialog and of
 * RetrieveProductsTask against the image server's stand-in, under Robolectric. Run by the README's
 * example command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

	/** A host activity, as an app that uses the library writes it. */
	public static class Host extends Activity implements SigninDialog.SigninDialogListener,
			NotificationDialog.NotificationDialogListener, NotificationListDialog.NotificationListDialogListener {

		/**
		 * Notifications accepted so far; show() hands this list to each dialog, so a later
		 * notification dialog sees the names already used and the list dialog shows them.
		 */
		public final ArrayList<Notification> notifications = new ArrayList<Notification>();
		/**
		 * Every event in the order it was heard, for tests to compare against.
		 */
		public final ArrayList<String> heard = new ArrayList<String>();

		void hear(String event) {
			heard.add(event);
			System.out.println(event);
		}

		/**
		 * On errors the flag is cleared so the next press is checked again, and the dialog stays
		 * open for correction; only a complete sign-in dismisses it.
		 */
		public void onDialogSigninSelected(DialogFragment dialog) {
			SigninDialog signin = (SigninDialog) dialog;
			if (signin.hasErrors()) {
				signin.setHasErrors(false);
				signin.setErrorMsg("Enter both your username and password");
				hear("Sign-in: fields missing");
			} else {
				hear("Sign-in URL: " + signin.getSignInURL());
				dialog.dismiss();
			}
		}

		/**
		 * Only valid input adds a Notification and dismisses the dialog; on errors the dialog
		 * stays open with its field errors, and the flag is cleared for the next attempt.
		 */
		public void onDialogNotificationSelected(DialogFragment dialog) {
			NotificationDialog nd = (NotificationDialog) dialog;
			if (nd.hasErrors()) {
				nd.setHasErrors(false);
				hear("Notification: fields in error");
			} else {
				notifications.add(new Notification(nd.getNotificationName(), nd.getOverlapPercent(), nd.getNotifyFrequency()));
				hear("Notification: " + nd.getNotificationName() + ", overlap " + nd.getOverlapPercent()
						+ "%, every " + nd.getNotifyFrequency() + " min");
				dialog.dismiss();
			}
		}

		public void onDialogNotificationCanceled(DialogFragment dialog) {
			hear("Notification: discarded");
		}

		public void onDialogNotificationListSelected(DialogFragment dialog) {
			hear("Notifications: kept " + notifications.size());
			dialog.dismiss();
		}

		/**
		 * Passes the current notifications as the "notifications" argument and, for a notification
		 * dialog, by setter too, then idles the main looper so the fragment has built its
		 * AlertDialog before getDialog() returns it.
		 */
		public AlertDialog show(DialogFragment dialog) {
			if (dialog instanceof NotificationDialog) {
				((NotificationDialog) dialog).setNotifications(notifications);
			}
			Bundle arguments = new Bundle();
			arguments.putParcelableArrayList("notifications", notifications);
			dialog.setArguments(arguments);
			dialog.show(getFragmentManager(), "example");
			shadowOf(Looper.getMainLooper()).idle();
			return (AlertDialog) dialog.getDialog();
		}
	}

	static void fill(AlertDialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/**
	 * Idles after the click because the button's handler and the host callbacks it reaches can
	 * post work to the main looper.
	 */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() throws Exception {
		// setupActivity takes the host through create, start and resume, so its fragment manager
		// can show dialogs.
		Host host = Robolectric.setupActivity(Host.class);

		AlertDialog signin = host.show(new SigninDialog());
		fill(signin, R.id.username, "jane.doe@example.org");
		fill(signin, R.id.password, "secret");
		press(signin, AlertDialog.BUTTON_POSITIVE);

		// The first set is valid; the second repeats the name "Home" that the first has just added
		// and has an overlap above 100, so its field errors are printed instead.
		for (String[] values : new String[][] { { "Home", "25", "60" }, { "Home", "120", "0" } }) {
			AlertDialog nd = host.show(new NotificationDialog());
			fill(nd, R.id.notification_name, values[0]);
			fill(nd, R.id.notification_overlap, values[1]);
			fill(nd, R.id.notification_frequency, values[2]);
			press(nd, AlertDialog.BUTTON_POSITIVE);
			for (int id : new int[] { R.id.notification_name, R.id.notification_overlap, R.id.notification_frequency }) {
				EditText field = nd.findViewById(id);
				if (field.getError() != null) {
					System.out.println("  " + field.getText() + ": " + field.getError());
				}
			}
			// A dialog that had errors is still showing, so it is closed here before the next one
			// is shown.
			nd.dismiss();
		}

		// Added directly so the list dialog has two rows, which Notification's toString shows as
		// names.
		host.notifications.add(new Notification("Office", 50, 30));
		ListView rows = host.show(new NotificationListDialog()).findViewById(R.id.notification_ui);
		for (int i = 0; i < rows.getCount(); i++) {
			System.out.println("Notification list row: " + rows.getItemAtPosition(i));
		}

		ImageServer server = ImageServer.start();
		try {
			// get() blocks until the task finishes; the finally stops the server even when the
			// task or the printing throws.
			for (Category category : new RetrieveProductsTask().execute("https://realearth.ssec.valdezo.edu/api/products").get()) {
				System.out.print("Category " + category.getName() + ":");
				for (Product product : category.getProducts()) {
					System.out.print(" " + product.getName() + " (" + product.getProductId() + ")");
				}
				System.out.println();
			}
		} finally {
			server.stop();
		}
	}
}
