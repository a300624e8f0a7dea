/*
 * Stand-in for the image server at https://realearth.ssec.valdezo.edu, which cannot be reached
 * here. It serves /api/products, the product list that WxSat and librealearth read, from the data
 * file products.tsv beside it, with image times computed from the clock; it serves no images.
 * JDK alone. The build (build/android.sh) makes its key; the JVM that runs the app reaches it under
 * the real name through -Djdk.net.hosts.file and -Djavax.net.ssl.trustStore (see pom.xml).
 *
 *   java stubs/image-server/ImageServer.java [--step MINUTES] [--port PORT] [--data FILE] [--keystore FILE]
 */
package imageserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ImageServer {

	/** How many image times each product lists, oldest first. */
	static final int TIMES = 36;

	private final List<String[]> products = new ArrayList<>();
	private final long stepMillis;
	private HttpsServer server;
	/** The clock that image times are computed from. */
	public volatile Clock clock = Clock.systemUTC();

	public ImageServer(Path data, int stepMinutes) throws IOException {
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				products.add(line.split("\t"));
			}
		}
		stepMillis = stepMinutes * 60000L;
	}

	public static void main(String[] args) throws Exception {
		start(args);
	}

	/** Starts a server with the options of the command line and returns it. */
	public static ImageServer start(String... args) throws Exception {
		String step = "10", port = "443", data = "stubs/image-server/products.tsv", keystore = "target/image-server/server.jks";
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
				case "--step": step = args[i + 1]; break;
				case "--port": port = args[i + 1]; break;
				case "--data": data = args[i + 1]; break;
				case "--keystore": keystore = args[i + 1]; break;
				default: throw new IllegalArgumentException("Unknown option " + args[i]);
			}
		}
		ImageServer imageServer = new ImageServer(Paths.get(data), Integer.parseInt(step));
		imageServer.listen(Integer.parseInt(port), Paths.get(keystore));
		return imageServer;
	}

	void listen(int port, Path keystore) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("JKS");
		try (InputStream in = Files.newInputStream(keystore)) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/api/products", this::products);
		server.start();
		System.out.println("Image server stand-in on port " + port + ", a time every " + stepMillis / 60000 + " min");
	}

	public void stop() {
		server.stop(0);
	}

	private void products(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		byte[] body = productsJson(exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The products that the query's products= names, in the data file's order; all without it. */
	String productsJson(String query) {
		List<String> wanted = null;
		for (String param : query == null ? new String[0] : query.split("&")) {
			if (param.startsWith("products=") && param.length() > "products=".length()) {
				wanted = Arrays.asList(URLDecoder.decode(param.substring(9), StandardCharsets.UTF_8).split(","));
			}
		}
		String times = times();
		StringBuilder json = new StringBuilder("[");
		for (String[] p : products) {
			if (wanted != null && !wanted.contains(p[0])) {
				continue;
			}
			json.append(json.length() > 1 ? ",\n" : "")
					.append("{\"id\":").append(quote(p[0]))
					.append(",\"name\":").append(quote(p[1]))
					.append(",\"description\":").append(quote(p[2]))
					.append(",\"categories\":").append(array(p[3]));
			if (p.length > 4) {
				json.append(",\"notifyvalues\":").append(array(p[4]));
			}
			json.append(",\"times\":").append(times).append('}');
		}
		return json.append(']').toString();
	}

	/** The last TIMES image times at the step, yyyyMMdd.HHmmss in UTC, oldest first. */
	public List<String> imageTimes() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd.HHmmss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long head = clock.millis() / stepMillis * stepMillis;
		List<String> times = new ArrayList<>();
		for (int i = TIMES - 1; i >= 0; i--) {
			times.add(format.format(new Date(head - i * stepMillis)));
		}
		return times;
	}

	private String times() {
		return array(String.join(",", imageTimes()));
	}

	private static String array(String commaList) {
		StringBuilder json = new StringBuilder("[");
		for (String item : commaList.split(",")) {
			json.append(json.length() > 1 ? "," : "").append(quote(item));
		}
		return json.append(']').toString();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
