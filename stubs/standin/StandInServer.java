// Stand-in for the game's backend server: the HTTP server on 127.0.0.1.
package standin;

import com.alvolio.module.sysInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in for the game's backend server: an HTTP server on 127.0.0.1 (port of the settings'
 * addresses) that decodes the posted `request`, answers its code from the state in memory, and
 * serves the images, files and pages its replies name.
 */
public class StandInServer {
	/** Handlers by request code; each area's file registers its codes here. */
	static final Map<String, Code> CODES = new HashMap<String, Code>();

	static {
		StartCodes.register(CODES);
		MainCodes.register(CODES);
		AccountCodes.register(CODES);
		ShopCodes.register(CODES);
		SocialCodes.register(CODES);
		AdCodes.register(CODES);
		TabCodes.register(CODES);
		GameCodes.register(CODES);
	}

	private static HttpServer server;
	private static String base;
	private static State state;

	/** Starts the server once (later calls do nothing) and returns its address, ending in "/". */
	public static synchronized String start() {
		if (server != null) {
			return base;
		}
		int port = URI.create(sysInfo.getApiAddr()).getPort();
		base = "http://127.0.0.1:" + port + "/";
		try {
			for (int tries = 0; server == null; tries++) {
				try {
					server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				} catch (BindException e) {
					// Held by this server started from another class loader (another Robolectric
					// sandbox): ask it to stop, then bind again.
					if (tries == 0) {
						askToStop();
					} else if (tries > 50) {
						throw e;
					}
					Thread.sleep(100);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server cannot start on port " + port, e);
		}
		state = new State(base);
		server.createContext("/", StandInServer::exchange);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return base;
	}

	/** Stops the server. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Begins the state again from the seed (for each test). */
	public static synchronized void reset() {
		state = new State(base);
	}

	/** The state in memory, to read or set in a test. */
	public static synchronized State getState() {
		return state;
	}

	private static void askToStop() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(base + "standin/stop").openConnection();
			c.setConnectTimeout(1000);
			c.setReadTimeout(1000);
			c.getResponseCode();
			c.disconnect();
		} catch (Exception e) {
			// not ours or already gone
		}
	}

	private static void exchange(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/standin/stop")) {
				send(ex, 200, "text/plain", new byte[0]);
				final HttpServer old = server;
				new Thread(() -> {
					old.stop(0);
					synchronized (StandInServer.class) {
						if (server == old) {
							server = null;
						}
					}
				}).start();
			} else if (ex.getRequestMethod().equals("POST")) {
				Map<String, String> form = form(ex);
				String request = form.get("request");
				if (request == null) {
					send(ex, 400, "text/plain", "no request".getBytes("UTF-8"));
				} else {
					send(ex, 200, "text/plain; charset=utf-8", (path.endsWith("/slotmachine.php") ? slot(request) : answer(request, form)).getBytes("UTF-8"));
				}
			} else if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", Png.solid(path));
			} else if (path.startsWith("/upload/") && state.area("uploads", HashMap<String, byte[]>::new).containsKey(path)) {
				send(ex, 200, "image/jpeg", state.area("uploads", HashMap<String, byte[]>::new).get(path));
			} else if (path.startsWith("/file/")) {
				send(ex, 200, "application/octet-stream", ("stand-in file " + path).getBytes("UTF-8"));
			} else {
				send(ex, 200, "text/html; charset=utf-8", page(path, ex.getRequestURI().getQuery()).getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			} catch (Exception ignored) {
				// connection gone
			}
		} finally {
			ex.close();
		}
	}

	/** The reply to one request: its code's answer, or FAIL with failmsg. */
	static String answer(String request, Map<String, String> form) throws Exception {
		Call call = Protocol.decode(request);
		call.form = form;
		if (!call.intact) {
			return Protocol.encode(call.code, false, Fail.info("数据校验失败"));
		}
		Code code = CODES.get(call.code);
		if (code == null) {
			return Protocol.encode(call.code, false, Fail.info("未知的请求：" + call.code));
		}
		synchronized (StandInServer.class) {
			call.state = state;
			call.base = base;
			try {
				return Protocol.encode(call.code, true, code.answer(call));
			} catch (Fail fail) {
				return Protocol.encode(call.code, false, fail.info);
			}
		}
	}

	/** The slot game's own server (A105, reached as a proxy for its fixed address): plain JSON. */
	static synchronized String slot(String request) throws Exception {
		Call call = Protocol.decode(request);
		call.state = state;
		call.base = base;
		return MainCodes.slot(call).toString();
	}

	/** A small page for the addresses the app opens in a WebView (help, notices, rules). */
	private static String page(String path, String query) {
		String text = "<h3>" + path + "</h3>";
		JSONObject notice = query == null ? null : MainCodes.notice(state, query.replaceAll(".*idx=([^&]*).*", "$1"));
		if (notice != null) {
			text = "<h3>" + notice.optString("title") + "</h3><p>" + notice.optString("content") + "</p>";
		}
		return "<html><head><meta charset=\"utf-8\"></head><body>" + text + "</body></html>";
	}

	private static Map<String, String> form(HttpExchange ex) throws Exception {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		Map<String, String> fields = new HashMap<String, String>();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.contains("boundary=")) {
			// multipart/form-data: each part's value; a file's bytes kept as ISO-8859-1 text
			for (String part : out.toString("ISO-8859-1").split(java.util.regex.Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
				int head = part.indexOf("\r\n\r\n");
				if (head > 0 && part.contains("name=\"")) {
					String value = part.substring(head + 4).replaceAll("\r\n$", "");
					String name = part.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
					fields.put(name, part.substring(0, head).contains("filename=") ? value : new String(value.getBytes("ISO-8859-1"), "UTF-8"));
				}
			}
			return fields;
		}
		for (String pair : out.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}
}
