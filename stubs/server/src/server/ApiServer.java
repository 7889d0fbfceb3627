/*
 * Small working replacement for the app's REST API server (the one api/API.java talks to), which
 * can't be had here. Plain JDK HTTP server + Gson: in-memory state seeded from stubs/server/seed.json,
 * every endpoint of API.Request computes its answer from the request and the state (Routes), in the
 * api/Response envelope. It also stores and serves uploads (/upload, /f/<key>), draws placeholder
 * images (/img/<rrggbb>.png), runs the chat's MQTT broker (Chat) and answers YouTube's live calls (YouTubeLive).
 * Start: java -cp <test class path> server.ApiServer [port] [seed.json]  (port 0 = any free one)
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ApiServer {

	/** An answer with a code other than "1000" (e.g. a wrong password). */
	public static class Fail extends RuntimeException {
		final String code;
		final JsonElement data;
		public Fail(String code, String message) { this(code, message, null); }
		public Fail(String code, String message, JsonElement data) { super(message); this.code = code; this.data = data; }
	}

	/** A list answer: one page of the rows and the response_option that describes the paging. */
	public static class Page {
		final JsonArray rows;
		final JsonObject option;
		Page(JsonArray rows, JsonObject option) { this.rows = rows; this.option = option; }
	}

	/** An uploaded or stored file. */
	public static class Blob {
		final String name, type;
		final byte[] bytes;
		Blob(String name, String type, byte[] bytes) { this.name = name; this.type = type; this.bytes = bytes; }
	}

	/** One call: its parameters (query, form or multipart text parts), files and session user. */
	public static class Req {
		final String path;
		final Map<String, String> p = new HashMap<>();
		final Map<String, Blob> files = new HashMap<>();
		JsonObject me;
		String session, newSession, version;
		byte[] body = new byte[0];
		Req(String path) { this.path = path; }
		public boolean has(String k) { return p.get(k) != null && !p.get(k).isEmpty(); }
		public String s(String k) { return p.get(k); }
		public String s(String k, String def) { return has(k) ? p.get(k) : def; }
		public long l(String k) { return l(k, 0); }
		public long l(String k, long def) {
			try { return has(k) ? (long) Double.parseDouble(p.get(k).trim()) : def; } catch (NumberFormatException e) { return def; }
		}
		public int i(String k, int def) { return (int) l(k, def); }
		public boolean yn(String k) { return "Y".equalsIgnoreCase(s(k)) || "true".equalsIgnoreCase(s(k)); }
		/** The logged-in user; an anonymous call answers 4000 (auth fail). */
		public JsonObject me() {
			if (me == null) throw new Fail("4000", "login required");
			return me;
		}
		public long meId() { return me == null ? 0 : me.get("user_idx").getAsLong(); }
		/** The first uploaded file, whatever its part name. */
		public Blob file() { return files.isEmpty() ? null : files.values().iterator().next(); }
	}

	public interface Handler { Object on(Req q); }

	final Db db;
	final Routes routes;
	final Map<String, Blob> files = new ConcurrentHashMap<>();
	final YouTubeLive youtube = new YouTubeLive(this);
	HttpServer http;
	Chat chat;
	String base;

	public ApiServer(Db db) {
		this.db = db;
		this.routes = new Routes(this);
	}

	/** Starts a server seeded from the given file (null = stubs/server/seed.json) and returns it. */
	public static ApiServer start(int port, String seedFile) throws IOException {
		Path seed = Paths.get(seedFile != null ? seedFile : "stubs/server/seed.json");
		ApiServer s = new ApiServer(Db.load(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)));
		s.listen(port);
		return s;
	}

	/** For tests: starts in-process on a free port and returns the base URL (ends with '/'). */
	public static String startForTests() throws IOException {
		running = start(0, null);
		return running.base;
	}

	static ApiServer running;

	/** For tests: the running server's settings (the seed's "conf"), to change in place. */
	public static JsonObject confForTests() {
		return running.db.conf;
	}

	public static void stopForTests() {
		if (running != null) running.stop();
		running = null;
	}

	public void listen(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "api-server"); t.setDaemon(true); return t; }));
		http.createContext("/", this::handle);
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		db.base = base;
		chat = new Chat(db);
		chat.start();
	}

	public String baseUrl() { return base; }

	public void stop() {
		if (chat != null) chat.stop();
		if (http != null) http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
		System.out.println("API server: " + s.base + "  (MQTT broker: " + s.chat.url() + ")");
		System.out.println("Point the app at it: SplashActivity extras URL=" + s.base + " API=-100");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
			// the app asks for a picture's size variants by name (Image.setTypeUrl: a_small.png, a_thumb.png)
			if (path.startsWith("img/")) { send(ex, 200, "image/png", placeholder(path.substring(4).replace(".png", "").replaceAll("_(small|thumb)$", ""))); return; }
			if (path.startsWith("f/")) {
				Blob b = files.get(path.substring(2));
				if (b == null) send(ex, 404, "text/plain", "not found".getBytes());
				else send(ex, 200, b.type, b.bytes);
				return;
			}
			if (path.matches("(.*/)?channels/[^/]+\\.json")) { // the live video host's channel document (APIUstream root)
				JsonObject c;
				synchronized (db) { c = routes.ustreamChannel(path.replaceAll(".*channels/|\\.json$", "")); }
				if (c == null) send(ex, 404, "text/plain", "no such channel".getBytes());
				else sendJson(ex, c);
				return;
			}
			if (path.startsWith("youtube/v3/live")) { youtube.handle(ex, path); return; }
			Req q = parse(ex, path);
			if (path.startsWith("upload")) { sendJson(ex, upload(ex, q, path)); return; }
			sendJson(ex, answer(q));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Runs the endpoint and wraps its result in the Response envelope. */
	JsonObject answer(Req q) {
		JsonObject r = new JsonObject();
		Handler h = null;
		// the app's base may carry a server segment ("15/"): match the longest known suffix
		String route = q.path;
		while (h == null && !route.isEmpty()) {
			h = routes.get(route);
			if (h == null) route = route.indexOf('/') < 0 ? "" : route.substring(route.indexOf('/') + 1);
		}
		r.addProperty("requestUrl", q.path);
		try {
			if (h == null) throw new Fail("404", "no such endpoint: " + q.path);
			Object out;
			synchronized (db) {
				q.me = db.session(q.session);
				// a blocked account's session gets the block answer (2500) to every call but its inquiry
				if (q.me != null && "Y".equals(Db.str(q.me, "blocked_yn")) && !route.equals("Device/Inquire"))
					throw new Fail("2500", "this account is blocked");
				out = h.on(q);
			}
			r.addProperty("response_status", "success");
			r.addProperty("response_code", "1000");
			r.addProperty("response_message", "");
			if (out instanceof Page) {
				Page pg = (Page) out;
				r.add("response_data", pg.rows);
				r.addProperty("response_data_count", pg.rows.size());
				r.add("response_option", pg.option);
			} else if (out instanceof JsonObject && ((JsonObject) out).has("response_code")) {
				((JsonObject) out).entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
			} else {
				JsonElement d = out instanceof JsonElement ? (JsonElement) out : Db.GSON.toJsonTree(out);
				r.add("response_data", d);
				r.addProperty("response_data_count", d.isJsonArray() ? d.getAsJsonArray().size() : 1);
			}
			if (q.newSession != null) r.addProperty("session", q.newSession);
		} catch (Fail f) {
			r.addProperty("response_status", "fail");
			r.addProperty("response_code", f.code);
			r.addProperty("response_message", f.getMessage());
			if (f.data != null) r.add("response_data", f.data);
		}
		return r;
	}

	/** Stores an upload: PUT/POST raw bytes to upload/<key>, or a multipart form with "key" and a file. */
	private JsonObject upload(HttpExchange ex, Req q, String path) throws IOException {
		String key = path.length() > "upload/".length() ? path.substring("upload/".length()) : q.s("key", "u" + System.nanoTime());
		Blob b = q.file();
		if (b == null) b = new Blob(key, String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), q.body);
		files.put(key, new Blob(key, b.type == null || b.type.startsWith("multipart") || "null".equals(b.type) ? guessType(key) : b.type, b.bytes));
		synchronized (db) { db.uploaded(key); }
		sized(key, b.bytes);
		JsonObject r = new JsonObject();
		r.addProperty("response_code", "1000");
		JsonObject d = new JsonObject();
		d.addProperty("key", key);
		d.addProperty("url", base + "f/" + key);
		d.addProperty("size", b.bytes.length);
		JsonArray a = new JsonArray();
		a.add(d);
		r.add("response_data", a);
		return r;
	}

	private static String guessType(String key) {
		String k = key.toLowerCase();
		return k.endsWith(".mp4") ? "video/mp4" : k.endsWith(".png") ? "image/png" : k.endsWith(".gif") ? "image/gif"
				: k.endsWith(".jpg") || k.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
	}

	/** Stores a file that came with an API call and returns its URL. */
	String store(Blob b, String prefix) {
		String key = prefix + "/" + System.nanoTime() + "-" + (b.name == null ? "file" : b.name.replaceAll("[^A-Za-z0-9._-]", "_"));
		files.put(key, new Blob(b.name, b.type == null ? guessType(key) : b.type, b.bytes));
		sized(key, b.bytes);
		return base + "f/" + key;
	}

	/** Keeps a stored picture's pixel size for the image rows that name it. */
	private void sized(String key, byte[] bytes) {
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
			if (img != null) synchronized (db) { db.sizes.put(key, new int[] {img.getWidth(), img.getHeight()}); }
		} catch (IOException e) {
			// not a picture: it keeps no size
		}
	}

	private Req parse(HttpExchange ex, String path) throws IOException {
		Req q = new Req(path);
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) form(q, query);
		byte[] body = ex.getRequestBody().readAllBytes();
		q.body = body;
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) form(q, new String(body, StandardCharsets.UTF_8));
		else if (ct != null && ct.startsWith("multipart/")) multipart(q, body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) q.session = cookie.contains("GDSESSION=") ? cookie.replaceAll(".*GDSESSION=([^;]*).*", "$1") : cookie.trim();
		q.version = ex.getRequestHeaders().getFirst("version");
		return q;
	}

	private static void form(Req q, String s) {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			q.p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static void multipart(Req q, byte[] body, String boundary) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
			int next = indexOf(body, sep, headEnd);
			if (headEnd < 0 || next < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) {
				String type = head.toLowerCase().contains("content-type:") ? head.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1").trim() : null;
				q.files.put(name, new Blob(head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), type, data));
			} else {
				q.p.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	private final Map<String, byte[]> images = new ConcurrentHashMap<>();

	/** A solid 96x96 PNG of the given colour, the picture of every seeded image. */
	private byte[] placeholder(String hex) {
		return images.computeIfAbsent(hex, h -> {
			try {
				BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
				int rgb = Color.decode("#" + (h.matches("[0-9a-fA-F]{6}") ? h : "888888")).getRGB();
				for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				return out.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private void sendJson(HttpExchange ex, JsonObject r) throws IOException {
		if (r.has("session")) {
			ex.getResponseHeaders().add("Set-Cookie", "GDSESSION=" + r.get("session").getAsString() + "; Path=/");
		}
		send(ex, 200, "application/json; charset=utf-8", Db.GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream o = ex.getResponseBody()) { o.write(bytes); }
	}
}
