// Stand-in for the app's server (test scope): the HTTP server, its seed data and what the app sent.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server (test scope). One instance per JVM on 127.0.0.1, any free port.
 * Requests are routed by the path under /api/ (lower-cased) to a {@link Handler}; a handler's
 * return value becomes the envelope's "data" ({"result":1,"message":"ok","data":...}), a
 * {@link Raw} is sent as is, and a thrown {@link Fail} gives {"result":0,"message":...,"data":{}}.
 * Seed data: stubs/server/data/NAME.json (or class path data/NAME.json), "${host}" in strings is
 * replaced by http://127.0.0.1:PORT. Posted data is kept in memory ({@link #records(String)}).
 */
public class StubServer {

	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	/** Envelope failure: result 0 with this message. */
	public static class Fail extends RuntimeException {
		public Fail(String message) {
			super(message);
		}
	}

	/** An answer sent without the envelope. */
	public static class Raw {
		final int status;
		final String type;
		final byte[] body;

		public Raw(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** One request: method, path under /api/ (lower-cased), params from query and form body. */
	public static class Req {
		public final String method, path;
		public final Map<String, String> params;
		/** The request body as sent (multipart uploads are not parsed into params). */
		public byte[] body;

		Req(String method, String path, Map<String, String> params) {
			this.method = method;
			this.path = path;
			this.params = params;
		}

		/** The param, or null when absent, empty or "null". */
		public String get(String name) {
			String v = params.get(name);
			return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v.trim();
		}

		public String need(String name) {
			String v = get(name);
			if (v == null) {
				throw new Fail("missing param " + name);
			}
			return v;
		}

		public int getInt(String name, int def) {
			String v = get(name);
			if (v == null) {
				return def;
			}
			try {
				return (int) Double.parseDouble(v);
			} catch (NumberFormatException e) {
				throw new Fail("bad param " + name);
			}
		}

		/** Params without the common ones (appkey, keyid, token). */
		public Map<String, String> own() {
			Map<String, String> m = new TreeMap<String, String>(params);
			m.keySet().removeAll(Arrays.asList("appkey", "keyid", "token"));
			return m;
		}
	}

	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

	private static StubServer instance;

	private final HttpServer server;
	private final String host;
	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
	private final Map<String, JsonElement> data = new HashMap<String, JsonElement>();
	private final Map<String, List<Map<String, String>>> records = new HashMap<String, List<Map<String, String>>>();
	/** When true, a request carrying a token must carry the right one. */
	public volatile boolean checkToken = !"false".equals(System.getProperty("elladex.stub.checktoken"));

	/** Starts the server once and returns it; sets elladex.url.basic to {@link #url()}. */
	public static synchronized StubServer start() {
		if (instance == null) {
			try {
				instance = new StubServer();
			} catch (Exception e) {
				throw new IllegalStateException("stub server not started", e);
			}
		}
		System.setProperty("elladex.url.basic", instance.host + "/api/");
		System.setProperty("elladex.url.login", instance.host);
		System.setProperty("elladex.url.backup", instance.host + "/api/");
		System.setProperty("elladex.url.geocode", instance.host + "/api/photo/geocode.json");
		return instance;
	}

	/** http://127.0.0.1:PORT/api/ (starts the server if needed). */
	public static String url() {
		return start().host + "/api/";
	}

	private StubServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		host = "http://127.0.0.1:" + server.getAddress().getPort();
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", this::serve);
		Endpoints.register(this);
		BudgetEndpoints.register(this);
		PhotoEndpoints.register(this);
		CaseEndpoints.register(this);
		DesignerEndpoints.register(this);
		KnowledgeEndpoints.register(this);
		ShopEndpoints.register(this);
		AccountEndpoints.register(this);
		server.start();
		// the dispatcher thread is not a daemon: stop the server once it is the last such thread
		Thread watcher = new Thread(() -> {
			while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> !t.isDaemon()
					&& !t.getName().startsWith("HTTP-Dispatcher") && !t.getName().equals("DestroyJavaVM"))) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					return;
				}
			}
			server.stop(0);
		}, "stubserver-watcher");
		watcher.setDaemon(true);
		watcher.start();
	}

	public String host() {
		return host;
	}

	/** Adds or replaces the handler of a path under /api/ (a path ending in "*" matches a prefix). */
	public void on(String path, Handler handler) {
		handlers.put(path.toLowerCase(), handler);
	}

	/** Seed data NAME (mutable, kept in memory); JsonNull when there is no such file. */
	public synchronized JsonElement data(String name) {
		JsonElement e = data.get(name);
		if (e == null) {
			e = load(name);
			data.put(name, e);
		}
		return e;
	}

	/** Posted rows of a table (live list; synchronize on the server when iterating). */
	public synchronized List<Map<String, String>> records(String table) {
		List<Map<String, String>> list = records.get(table);
		if (list == null) {
			list = Collections.synchronizedList(new ArrayList<Map<String, String>>());
			records.put(table, list);
		}
		return list;
	}

	/** Keeps the request's own params as a row of table, with "id" and "time" (unix s) added. */
	public synchronized Map<String, String> store(String table, Req req) {
		Map<String, String> row = new LinkedHashMap<String, String>(req.own());
		List<Map<String, String>> list = records(table);
		row.put("id", String.valueOf(list.size() + 1));
		row.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		list.add(row);
		return row;
	}

	/** Forgets posted rows and changes to seed data. */
	public synchronized void reset() {
		data.clear();
		records.clear();
	}

	private JsonElement load(String name) {
		try {
			String dir = System.getProperty("elladex.stub.data", "stubs/server/data");
			File f = new File(dir, name + ".json");
			// else look up from where the classes are (e.g. target/test-classes → project root)
			for (File d = f.isFile() ? null : new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
					!f.isFile() && d != null; d = d.getParentFile()) {
				f = new File(new File(d, dir), name + ".json");
			}
			String text = null;
			if (f.isFile()) {
				text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			} else {
				InputStream in = StubServer.class.getResourceAsStream("/data/" + name + ".json");
				if (in != null) {
					text = new String(readAll(in), StandardCharsets.UTF_8);
				}
			}
			return text == null ? com.google.gson.JsonNull.INSTANCE
					: JsonParser.parseString(text.replace("${host}", host));
		} catch (Exception e) {
			throw new IllegalStateException("bad seed data " + name, e);
		}
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			path = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
			path = path.toLowerCase();
			Map<String, String> params = new LinkedHashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = readAll(ex.getRequestBody());
			if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
				parse(new String(body, StandardCharsets.UTF_8), params);
			}
			Req req = new Req(ex.getRequestMethod(), path, params);
			req.body = body;
			Handler h = handlers.get(path);
			for (Map.Entry<String, Handler> e : handlers.entrySet()) {
				String k = e.getKey();
				if (h == null && k.endsWith("*") && path.startsWith(k.substring(0, k.length() - 1))) {
					h = e.getValue();
				}
			}
			Object answer;
			if (h == null) {
				answer = new Raw(404, "application/json", envelope(0, "unknown path " + path, new JsonObject()));
			} else {
				try {
					checkToken(req);
					answer = h.handle(req);
				} catch (Fail f) {
					answer = envelope(0, f.getMessage(), new JsonObject());
				}
			}
			Raw raw = answer instanceof Raw ? (Raw) answer
					: answer instanceof byte[] ? new Raw(200, "application/json", (byte[]) answer)
					: new Raw(200, "application/json", envelope(1, "ok", answer));
			send(ex, raw);
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(ex, new Raw(500, "application/json", envelope(0, "server error: " + t, new JsonObject())));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private void checkToken(Req req) throws Exception {
		String token = req.params.get("token");
		if (!checkToken || token == null) {
			return;
		}
		Map<String, String> sorted = new TreeMap<String, String>(req.params);
		sorted.remove("token");
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			sb.append(e.getKey()).append(e.getValue());
		}
		if (!md5(sb + APP_KEY).equalsIgnoreCase(token)) {
			throw new Fail("token error");
		}
	}

	private static void send(HttpExchange ex, Raw raw) throws Exception {
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(raw.body);
		out.close();
	}

	private static void parse(String query, Map<String, String> into) throws Exception {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			if (!k.isEmpty()) {
				into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	public static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	/** The envelope bytes; data null becomes {}. */
	public static byte[] envelope(int result, String message, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("message", message);
		o.add("data", data == null ? new JsonObject() : GSON.toJsonTree(data));
		return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
	}

	/** Any object sent as JSON without the envelope. */
	public static Raw json(Object o) {
		return new Raw(200, "application/json", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	/** Page of a list: "page" is 1-based (default 1), size from param sizeName (default def). */
	public static <T> List<T> page(List<T> all, Req req, String sizeName, int def) {
		int size = Math.max(1, req.getInt(sizeName, def));
		int from = (Math.max(1, req.getInt("page", 1)) - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}
}
