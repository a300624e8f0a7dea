/*
 * Tests the library's dialogs as LibraryExample.Host shows them, and RetrieveProductsTask against
 * the image server and against local servers that fail. Each dialog test shows a dialog, presses
 * its buttons and checks the field errors, the host's heard list and whether the dialog is still
 * showing. The product tests check how categories and products are ordered, and that every failure
 * ends in a null result.
 */
package edu.valdezo.ssec.librealearth;

import static edu.valdezo.ssec.librealearth.LibraryExample.fill;
import static edu.valdezo.ssec.librealearth.LibraryExample.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import imageserver.ImageServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** librealearth, through its dialogs as the example's host activity shows them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets a fresh activity with no
	 * notifications and nothing heard.
	 */
	LibraryExample.Host host = Robolectric.setupActivity(LibraryExample.Host.class);

	/**
	 * The error text set on one field of a shown dialog, or null when the field has none.
	 */
	static CharSequence error(AlertDialog dialog, int id) {
		return ((EditText) dialog.findViewById(id)).getError();
	}

	@Test
	public void signinFlagsEmptyFieldsThenBuildsUrlAndTogglesMask() {
		// A fixed device id and model make the device part of the expected URL known in advance.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		ShadowBuild.setModel("Pixel 8");
		SigninDialog signin = new SigninDialog();
		AlertDialog d = host.show(signin);

		// With both fields empty the dialog flags each of them and builds no URL.
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Username field is empty", error(d, R.id.username).toString());
		assertEquals("Password field is empty", error(d, R.id.password).toString());
		assertNull(signin.getSignInURL());

		fill(d, R.id.username, "jane doe@example.org");
		fill(d, R.id.password, "secret");
		EditText password = d.findViewById(R.id.password);
		// The checkbox toggles masking: one click shows the password's characters, and a second
		// click hides them again.
		d.findViewById(R.id.cbx_show_pw_chars).performClick();
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		d.findViewById(R.id.cbx_show_pw_chars).performClick();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

		// The URL form-encodes the username, with the space as + and @ as %40, and carries the
		// password only as the 32-hex-digit value shown, never as typed; a valid sign-in then
		// closes the dialog.
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("https://sat-data.example/users/device.php?userid=jane+doe%40example.org"
				+ "&password=5eb65d433a752f20d1da4eb86c784c8a&deviceid=a1b2c3&devicename=Pixel+8&app=ActiveFires",
				signin.getSignInURL());
		assertFalse(d.isShowing());
	}

	@Test
	public void notificationDialogChecksFieldsAndReportsValues() {
		// Seeded so that the name "Home" entered below is already in use.
		host.notifications.add(new Notification("Home", 25, 60));
		AlertDialog d = host.show(new NotificationDialog());

		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Notification name field is empty", error(d, R.id.notification_name).toString());
		assertEquals("Percent overlap field is empty", error(d, R.id.notification_overlap).toString());
		assertEquals("Notification frequency field is empty", error(d, R.id.notification_frequency).toString());

		fill(d, R.id.notification_name, "Home");
		// 101 is one past the top of the 0 to 100 range.
		fill(d, R.id.notification_overlap, "101");
		fill(d, R.id.notification_frequency, "525601");
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Notification name is already used", error(d, R.id.notification_name).toString());
		assertEquals("Percent overlap valid range is 0 to 100", error(d, R.id.notification_overlap).toString());
		assertEquals("Notification frequency field is invalid", error(d, R.id.notification_frequency).toString());
		// A press that finds errors leaves the dialog open.
		assertTrue(d.isShowing());

		fill(d, R.id.notification_name, "Office");
		// 100 and 1 are accepted, so the overlap range includes its upper end.
		fill(d, R.id.notification_overlap, "100");
		fill(d, R.id.notification_frequency, "1");
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Notification: Office, overlap 100%, every 1 min", host.heard.get(host.heard.size() - 1));
		assertFalse(d.isShowing());

		d = host.show(new NotificationDialog());
		// Cancel reaches the host's onDialogNotificationCanceled rather than the selected
		// callback.
		press(d, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Notification: discarded", host.heard.get(host.heard.size() - 1));
	}

	@Test
	public void notificationListShowsNamesAndKeepReachesHost() {
		host.notifications.add(new Notification("Home", 25, 60));
		host.notifications.add(new Notification("Office", 50, 30));
		AlertDialog d = host.show(new NotificationListDialog());

		ListView list = d.findViewById(R.id.notification_ui);
		// Row 1 is the second notification, shown by its name.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Office", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

		press(d, AlertDialog.BUTTON_POSITIVE);
		// Only the keep callback is heard; showing the list records nothing.
		assertEquals(List.of("Notifications: kept 2"), host.heard);
	}

	static List<String> names(List<Product> products) {
		List<String> names = new ArrayList<>();
		for (Product p : products) {
			names.add(p.getName());
		}
		return names;
	}

	static Object notifiable(Product product) throws Exception {
		// Read by reflection because Product has no getter for this field.
		Field f = Product.class.getDeclaredField("notifiable");
		f.setAccessible(true);
		return f.get(product);
	}

	@Test
	public void productsGroupedInFirstSeenCategoriesSortedWithoutRepeats() throws Exception {
		ImageServer server = ImageServer.start();
		try {
			List<Category> categories = new RetrieveProductsTask().execute("https://realearth.ssec.valdezo.edu/api/products").get();

			List<String> categoryNames = new ArrayList<>();
			for (Category c : categories) {
				categoryNames.add(c.getName());
			}
			// Categories keep the order in which the task first met them, and the products within
			// each are sorted by name, so "Infrared" comes first in Global.
			assertEquals(List.of("Global", "Infrared", "Visible", "North America", "Fires"), categoryNames);
			assertEquals(List.of("Infrared", "Visible", "Water Vapor"), names(categories.get(0).getProducts()));
			assertEquals("globalir", categories.get(1).getProducts().get(0).getProductId());
			assertEquals(List.of("Active Fires", "Radar"), names(categories.get(3).getProducts()));
			// The flag arrives as the string "True" or "False", set on each product by the task.
			assertEquals("True", notifiable(categories.get(0).getProducts().get(0)));
			assertEquals("False", notifiable(categories.get(4).getProducts().get(0)));
		} finally {
			server.stop();
		}
	}

	/**
	 * The URL of a server on this machine that answers one request with the head of a body and then
	 * drops the connection, as a network failure does.
	 */
	public static String droppedConnection(String headOfBody) throws IOException {
		// Port 0 lets the system pick a free port, a backlog of 1 is enough for the single
		// request, and loopback keeps the listener on this machine.
		ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// Try-with-resources closes both the connection and the listener after one exchange,
			// so later requests to this URL are refused.
			try (ServerSocket l = listener; Socket s = l.accept()) {
				// One read takes in the request, assuming it fits in 8192 bytes; its content is
				// ignored.
				s.getInputStream().read(new byte[8192]);
				// The header promises 1000 bytes but only the head is sent, so the client is left
				// waiting partway through the body.
				s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n" + headOfBody).getBytes(StandardCharsets.UTF_8));
				s.getOutputStream().flush();
				Thread.sleep(300);
				// The 300 ms pause lets the head reach the client; linger on with a timeout of 0
				// then makes the close reset the connection instead of ending it normally, so the
				// client's read fails rather than just ending short.
				s.setSoLinger(true, 0);
			} catch (IOException | InterruptedException e) {
				// Thrown on the server thread, so it ends that thread but does not fail the test
				// by itself.
				throw new RuntimeException(e);
			}
		}).start();
		return "http://localhost:" + listener.getLocalPort() + "/";
	}

	@Test
	public void productsNullOnBadGatewayBrokenOffReadAndBadJson() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "<html>not JSON</html>".getBytes(StandardCharsets.UTF_8);
			// Any path other than /502 gets status 200 with the same HTML body, which is not JSON.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/502") ? 502 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://localhost:" + server.getAddress().getPort();
		try {
			// Three failures, each of which must give null: an error status, a body cut off after
			// its first bytes, and a 200 body that does not parse.
			assertNull(new RetrieveProductsTask().execute(base + "/502").get());
			assertNull(new RetrieveProductsTask().execute(droppedConnection("[{\"name\":")).get());
			assertNull(new RetrieveProductsTask().execute(base + "/products").get());
		} finally {
			server.stop(0);
		}
	}
}
