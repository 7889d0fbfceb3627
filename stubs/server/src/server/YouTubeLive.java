/*
 * Stand-in for the YouTube Data API's live calls (youtube/v3/liveBroadcasts and liveStreams under the
 * root of the app's "youtube:url" setting), which can't be had here: broadcasts and streams are made
 * from the request and kept in memory, each under the Google account that the bearer token was made
 * for (the device's token service stand-in writes the account and the scope into it). Answers and
 * errors in the API's JSON; a stream's ingestion address is an RTMP address on this machine.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import static server.Db.obj;
import static server.Db.str;

/**
 * Serves each call by parsing the query, taking the caller's account from the Authorization header
 * and reading the body, then, holding the object's lock, dispatching on method and path to make,
 * change or list items. Broadcasts and streams take ids from one shared counter and are recorded
 * in owners, and binds, transitions and lists see only the caller's own items. A broadcast becomes
 * ready once a stream is bound, and with a bound stream goes by transition through testing or live
 * to complete. Answers carry kind, id and the asked-for parts, and any Err becomes the status and
 * error body.
 */
public class YouTubeLive {
	/** The scopes that may manage a channel's live broadcasts. */
	private static final List<String> SCOPES = Arrays.asList("https://www.googleapis.com/auth/youtube", "https://www.googleapis.com/auth/youtube.force-ssl");

	private final ApiServer srv;
	private final Map<String, JsonObject> broadcasts = new LinkedHashMap<>(), streams = new LinkedHashMap<>();
	private final Map<String, String> owners = new HashMap<>();
	private int seq;

	YouTubeLive(ApiServer srv) {
		this.srv = srv;
	}

	/** An error document of the API: {"error": {"code", "message", "errors": [{"domain", "reason", "message"}]}}. */
	static class Err extends RuntimeException {
		final int code;
		final String reason;
		Err(int code, String reason, String message) { super(message); this.code = code; this.reason = reason; }
		JsonObject json() {
			JsonArray errors = new JsonArray();
			errors.add(obj("domain", code == 401 ? "global" : "youtube.liveBroadcast", "reason", reason, "message", getMessage()));
			JsonObject e = obj("code", code, "message", getMessage());
			e.add("errors", errors);
			JsonObject r = new JsonObject();
			r.add("error", e);
			return r;
		}
	}

	/** For tests: the broadcasts of the running server, as its list call would show them whole. */
	public static List<JsonObject> broadcastsForTests() {
		YouTubeLive yt = ApiServer.running.youtube;
		synchronized (yt) { return new ArrayList<>(yt.broadcasts.values()); }
	}

	void handle(HttpExchange ex, String path) throws IOException {
		int status = 200;
		JsonObject out;
		try {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String account = account(ex.getRequestHeaders().getFirst("Authorization"));
			JsonObject body = body(ex);
			synchronized (this) {
				out = answer(ex.getRequestMethod() + " " + path.substring("youtube/v3/".length()), q, account, body);
			}
		} catch (Err e) {
			status = e.code;
			out = e.json();
		}
		byte[] bytes = Db.GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream o = ex.getResponseBody()) { o.write(bytes); }
	}

	private JsonObject answer(String call, Map<String, String> q, String account, JsonObject body) {
		String part = need(q, "part");
		switch (call) {
			case "POST liveBroadcasts": {
				JsonObject snippet = section(body, "snippet", "title", "scheduledStartTime");
				JsonObject status = section(body, "status", "privacyStatus");
				snippet.addProperty("publishedAt", now());
				status.addProperty("lifeCycleStatus", "created");
				JsonObject b = keep(broadcasts, "youtube#liveBroadcast", account);
				b.add("snippet", snippet);
				b.add("status", status);
				b.add("contentDetails", new JsonObject());
				return view(b, part);
			}
			case "POST liveStreams": {
				JsonObject snippet = section(body, "snippet", "title");
				JsonObject cdn = section(body, "cdn", "ingestionType");
				cdn.add("ingestionInfo", obj("ingestionAddress", "rtmp://" + URI.create(srv.base).getHost() + "/live2",
						"streamName", UUID.randomUUID().toString().substring(0, 19)));
				JsonObject s = keep(streams, "youtube#liveStream", account);
				s.add("snippet", snippet);
				s.add("cdn", cdn);
				s.add("status", obj("streamStatus", "ready"));
				return view(s, part);
			}
			case "POST liveBroadcasts/bind": {
				JsonObject b = mine(broadcasts, need(q, "id"), account, "liveBroadcastNotFound");
				JsonObject details = b.getAsJsonObject("contentDetails");
				if (q.containsKey("streamId")) {
					details.addProperty("boundStreamId", str(mine(streams, q.get("streamId"), account, "liveStreamNotFound"), "id"));
					if ("created".equals(lifeCycle(b))) b.getAsJsonObject("status").addProperty("lifeCycleStatus", "ready");
				} else {
					details.remove("boundStreamId");
				}
				return view(b, part);
			}
			case "POST liveBroadcasts/transition": {
				JsonObject b = mine(broadcasts, need(q, "id"), account, "liveBroadcastNotFound");
				String to = need(q, "broadcastStatus"), from = lifeCycle(b);
				if (to.equals(from)) throw new Err(403, "redundantTransition", "the broadcast is already " + to);
				boolean allowed = "testing".equals(to) ? "ready".equals(from)
						: "live".equals(to) ? "ready".equals(from) || "testing".equals(from)
						: "complete".equals(to) && ("live".equals(from) || "testing".equals(from));
				if (!allowed || !b.getAsJsonObject("contentDetails").has("boundStreamId"))
					throw new Err(403, "invalidTransition", "a " + from + " broadcast can't go " + to);
				// The new state is set at once, whereas YouTube first reports an intermediate
				// testStarting or liveStarting state before testing or live.
				b.getAsJsonObject("status").addProperty("lifeCycleStatus", to);
				if (!"testing".equals(to)) b.getAsJsonObject("snippet").addProperty("live".equals(to) ? "actualStartTime" : "actualEndTime", now());
				return view(b, part);
			}
			case "GET liveBroadcasts": {
				List<String> states = Arrays.asList(q.containsKey("id") ? new String[0]
						: "upcoming".equals(q.get("broadcastStatus")) ? new String[] {"created", "ready"}
						: "active".equals(q.get("broadcastStatus")) ? new String[] {"testing", "live"}
						: "completed".equals(q.get("broadcastStatus")) ? new String[] {"complete"} : new String[0]);
				return list(broadcasts, "youtube#liveBroadcastListResponse", q, account, part,
						b -> states.isEmpty() || states.contains(lifeCycle(b)));
			}
			case "GET liveStreams":
				return list(streams, "youtube#liveStreamListResponse", q, account, part, s -> true);
			default:
				throw new Err(404, "notFound", "no such call: " + call);
		}
	}

	/** The bearer token's account, when the token was made for a scope that manages live broadcasts. */
	private static String account(String authorization) {
		if (authorization == null || !authorization.startsWith("Bearer ")) throw new Err(401, "required", "Login Required");
		String[] grant;
		try {
			grant = new String(Base64.getUrlDecoder().decode(authorization.substring(7).trim()), StandardCharsets.UTF_8).split("\n", 2);
		} catch (IllegalArgumentException e) {
			grant = new String[0];
		}
		if (grant.length < 2 || !grant[1].startsWith("oauth2:")) throw new Err(401, "authError", "Invalid Credentials");
		if (Arrays.stream(grant[1].substring(7).split(" ")).noneMatch(SCOPES::contains))
			throw new Err(403, "insufficientPermissions", "Request had insufficient authentication scopes.");
		return grant[0];
	}

	private static JsonObject body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
		String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	private static String need(Map<String, String> q, String name) {
		if (q.get(name) == null || q.get(name).isEmpty()) throw new Err(400, "required", "Required parameter: " + name);
		return q.get(name);
	}

	/** A copy of the body's section, which must hold the given fields. */
	private static JsonObject section(JsonObject body, String name, String... required) {
		JsonObject s = body.has(name) ? body.getAsJsonObject(name).deepCopy() : new JsonObject();
		for (String f : required) if (!s.has(f)) throw new Err(400, "required", "Required: " + name + "." + f);
		return s;
	}

	private JsonObject keep(Map<String, JsonObject> into, String kind, String account) {
		String id = (into == broadcasts ? "broadcast-" : "stream-") + ++seq;
		JsonObject o = obj("kind", kind, "id", id);
		into.put(id, o);
		owners.put(id, account);
		return o;
	}

	private JsonObject mine(Map<String, JsonObject> in, String id, String account, String reason) {
		JsonObject o = in.get(id);
		if (o == null || !account.equals(owners.get(id))) throw new Err(404, reason, "no such item: " + id);
		return o;
	}

	private static String lifeCycle(JsonObject b) {
		return str(b.getAsJsonObject("status"), "lifeCycleStatus");
	}

	/** The item with only the parts asked for (its kind and id always). */
	private static JsonObject view(JsonObject o, String part) {
		JsonObject v = obj("kind", str(o, "kind"), "id", str(o, "id"));
		for (String p : part.split(",")) if (o.has(p.trim())) v.add(p.trim(), o.get(p.trim()).deepCopy());
		return v;
	}

	private JsonObject list(Map<String, JsonObject> in, String kind, Map<String, String> q, String account, String part,
			java.util.function.Predicate<JsonObject> filter) {
		List<String> ids = q.containsKey("id") ? Arrays.asList(q.get("id").split(",")) : null;
		JsonArray items = new JsonArray();
		in.values().stream().filter(o -> account.equals(owners.get(str(o, "id"))) && (ids == null || ids.contains(str(o, "id"))) && filter.test(o))
				.forEach(o -> items.add(view(o, part)));
		// All matches come back in one page: maxResults and pageToken are ignored and no
		// nextPageToken is given, unlike YouTube, which pages with a default of five items.
		JsonObject r = obj("kind", kind, "pageInfo", obj("totalResults", items.size(), "resultsPerPage", items.size()));
		r.add("items", items);
		return r;
	}

	private static String now() {
		return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
	}
}
