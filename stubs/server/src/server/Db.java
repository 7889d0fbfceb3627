/*
 * The API server stand-in's state (see ApiServer): tables of JSON rows in the shapes that the
 * app's model classes read, relations between ids (follows, likes, bookmarks, ...), sessions,
 * and the views that add what a row's reader expects (counts, the viewer's _yn flags, image maps).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Holds the server's in-memory state and turns stored rows into the JSON each endpoint returns.
 * Rows live per table, keyed by their id field; relations are ordered id pairs stored as "a/b"
 * strings per relation name, and sessions map a session id to a user. load fills everything from
 * the seed once. The view methods (user, channel, post, comment, team, room, message) deep-copy a
 * row and add counts, the viewer's _yn flags and image maps, so stored rows stay unchanged by
 * reading. One exception is team, which inserts a chat room the first time a team without one is
 * viewed. No method locks, so callers synchronize on the instance, as ApiServer and Chat do.
 */
public class Db {
	/**
	 * With serializeNulls, fields set to JSON null (for example by obj with a null value) are
	 * written as null rather than dropped.
	 */
	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	/** The id field of each table; rows are kept in insertion order. */
	static final Map<String, String> IDS = new HashMap<>();
	static {
		// Pairs of table name and id field; a table not listed falls back to "idx" in idOf.
		String[] t = {"users", "user_idx", "channels", "channel_idx", "posts", "event_idx", "comments", "comment_idx",
				"teams", "team_idx", "members", "member_idx", "collections", "coll_idx", "rooms", "message_room_idx",
				"messages", "message_idx", "chat_notices", "notice_idx", "boards", "board_idx", "alarms", "alarm_idx",
				"sticker_groups", "sticker_group_idx", "items", "item_idx", "user_items", "user_item_idx",
				"egg_trades", "trade_idx", "badges", "badge_idx", "countries", "country_idx", "categories", "game_cate_idx",
				"report_reasons", "id", "unsubscribe_reasons", "id", "codes", "cate_idx", "faqs", "faq_idx",
				"advertises", "advertise_idx", "units", "unit_id", "unit_filters", "filter_id", "intros", "user_intro_idx",
				"youtube", "yt_idx", "youtube_videos", "video_idx", "clauses", "type", "languages", "lang_idx",
				"recommend_groups", "recommend_group_idx", "team_logos", "logo_image_idx", "devices", "device_idx",
				"inquiries", "inquiry_idx", "reports", "report_idx", "gifts", "gift_idx", "channel_intros", "intro_idx"};
		// Steps by two, so an odd-length array would throw here.
		for (int i = 0; i < t.length; i += 2) IDS.put(t[i], t[i + 1]);
	}

	/**
	 * Table name to id to row; LinkedHashMap keeps insertion order, and putting an existing id
	 * replaces the row but keeps its old position.
	 */
	final Map<String, LinkedHashMap<Long, JsonObject>> tables = new HashMap<>();
	/**
	 * The next free id per table, raised by insert past every id it sees.
	 */
	final Map<String, Long> next = new HashMap<>();
	/**
	 * Relation name to its "a/b" pair strings; LinkedHashSet keeps the order pairs were added.
	 */
	final Map<String, Set<String>> rels = new HashMap<>();
	/** When each relation pair was made (name/a/b), for the list rows that show it (like_date, blocked_date…). */
	final Map<String, Long> since = new HashMap<>();
	/**
	 * Session id to user_idx; there is no expiry, and a user may hold several sessions.
	 */
	final Map<String, Long> sessions = new HashMap<>();
	/**
	 * Replaced by the seed's "conf" object in load; later changes are made to that object in
	 * place.
	 */
	JsonObject conf = new JsonObject();
	/**
	 * Only a default until ApiServer.listen sets the real base; url and the post views build their
	 * links from it.
	 */
	String base = "http://127.0.0.1/";
	/**
	 * The next step idx to hand out; load raises it past the highest seeded step_idx, so with a
	 * seeded step 1200 it becomes 1201.
	 */
	long stepSeq = 1000;
	/** The pixel size of each stored picture by its key; a placeholder colour is 96 x 96. */
	final Map<String, int[]> sizes = new HashMap<>();

	/**
	 * Seed keys are "rel" (relation name to an array of [a, b] pairs), "conf", and otherwise table
	 * name to an array of rows. Seeded relations get the load time as their since value.
	 */
	static Db load(String seedJson) {
		Db db = new Db();
		JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (e.getKey().equals("rel")) {
				for (Map.Entry<String, JsonElement> r : e.getValue().getAsJsonObject().entrySet())
					for (JsonElement pair : r.getValue().getAsJsonArray())
						db.set(r.getKey(), pair.getAsJsonArray().get(0).getAsLong(), pair.getAsJsonArray().get(1).getAsLong(), true);
			} else if (e.getKey().equals("conf")) {
				db.conf = e.getValue().getAsJsonObject();
			} else {
				for (JsonElement row : e.getValue().getAsJsonArray()) db.insert(e.getKey(), row.getAsJsonObject());
			}
		}
		// arr also adds an empty step_data array to any post that lacks one.
		for (JsonObject p : db.all("posts"))
			for (JsonElement s : arr(p, "step_data")) db.stepSeq = Math.max(db.stepSeq, s.getAsJsonObject().get("step_idx").getAsLong() + 1);
		return db;
	}

	// ---- tables ----

	LinkedHashMap<Long, JsonObject> t(String name) {
		// Creates an empty table on first use, so an unknown table reads as empty instead of null.
		return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
	}

	String idOf(String table) {
		return IDS.getOrDefault(table, "idx");
	}

	/** Adds a row; without an id it gets the next free one. Returns the row. */
	JsonObject insert(String table, JsonObject row) {
		String id = idOf(table);
		long n = Math.max(next.getOrDefault(table, 1L), 1);
		if (!row.has(id) || row.get(id).isJsonNull()) row.addProperty(id, n);
		// A non-numeric id value throws here.
		long v = row.get(id).getAsLong();
		next.put(table, Math.max(n, v + 1));
		if (!row.has("create_date")) row.addProperty("create_date", System.currentTimeMillis());
		t(table).put(v, row);
		return row;
	}

	JsonObject get(String table, long id) {
		return t(table).get(id);
	}

	/** The row or a 2000 failure ("not found"), which the screens show as an error. */
	JsonObject need(String table, long id) {
		JsonObject o = get(table, id);
		if (o == null) throw new ApiServer.Fail("2000", "no " + table + " " + id);
		return o;
	}

	/**
	 * A live view of the table; it must not be iterated while inserting into the same table.
	 */
	Collection<JsonObject> all(String table) {
		return t(table).values();
	}

	/**
	 * Streams over a snapshot, so a caller may insert into the table while the stream runs, as
	 * team does with rooms.
	 */
	Stream<JsonObject> rows(String table, Predicate<JsonObject> p) {
		return new ArrayList<>(all(table)).stream().filter(p);
	}

	// ---- relations: ordered pairs (a, b) per name, e.g. follow (user, user), like (user, post) ----

	Set<String> rel(String name) {
		return rels.computeIfAbsent(name, k -> new LinkedHashSet<>());
	}

	/**
	 * Both ids are numbers, so "/" cannot occur inside either part of the key.
	 */
	boolean has(String name, long a, long b) {
		return rel(name).contains(a + "/" + b);
	}

	/**
	 * Returns whether the set changed. The time is recorded only when a pair is newly added;
	 * removing a pair leaves its old time in since until it is added again.
	 */
	boolean set(String name, long a, long b, boolean on) {
		if (on && !has(name, a, b)) since.put(name + "/" + a + "/" + b, System.currentTimeMillis());
		return on ? rel(name).add(a + "/" + b) : rel(name).remove(a + "/" + b);
	}

	long since(String name, long a, long b) {
		return since.getOrDefault(name + "/" + a + "/" + b, 0L);
	}

	/**
	 * Returns the state after the flip.
	 */
	boolean toggle(String name, long a, long b) {
		set(name, a, b, !has(name, a, b));
		return has(name, a, b);
	}

	/** The b's of a (side 0) or the a's of b (side 1), oldest first. */
	List<Long> side(String name, int side, long id) {
		List<Long> out = new ArrayList<>();
		for (String k : rel(name)) {
			String[] ab = k.split("/");
			if (Long.parseLong(ab[side]) == id) out.add(Long.parseLong(ab[1 - side]));
		}
		return out;
	}

	int count(String name, int side, long id) {
		return side(name, side, id).size();
	}

	// ---- sessions ----

	String login(JsonObject user) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, user.get("user_idx").getAsLong());
		return sid;
	}

	/**
	 * Null for a null or unknown session, and also when the session's user row no longer exists.
	 */
	JsonObject session(String sid) {
		Long id = sid == null ? null : sessions.get(sid);
		return id == null ? null : get("users", id);
	}

	/**
	 * Marks every step in any post whose video_upload_key matches, so the post view can report the
	 * video as uploaded.
	 */
	void uploaded(String key) {
		for (JsonObject p : all("posts"))
			for (JsonElement s : arr(p, "step_data"))
				if (key.equals(str(s.getAsJsonObject(), "video_upload_key"))) s.getAsJsonObject().addProperty("video_upload_done", "Y");
	}

	// ---- helpers over JSON rows ----

	static JsonArray arr(JsonObject o, String k) {
		if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
		return o.getAsJsonArray(k);
	}

	/**
	 * Null when the key is absent or JSON null; a number comes back as its text.
	 */
	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
	}

	/**
	 * Absent, null or unparseable text gives 0.
	 */
	static long num(JsonObject o, String k) {
		try { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : 0; } catch (NumberFormatException e) { return 0; }
	}

	static String yn(boolean b) {
		return b ? "Y" : "N";
	}

	/**
	 * Takes key, value, key, value; a null value becomes JSON null, which GSON writes because of
	 * serializeNulls.
	 */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] == null ? null : GSON.toJsonTree(kv[i + 1]));
		return o;
	}

	static JsonArray list(Stream<? extends JsonElement> s) {
		JsonArray a = new JsonArray();
		s.forEach(a::add);
		return a;
	}

	static JsonArray one(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	/**
	 * Deep copy, so a view's additions never reach the stored row.
	 */
	static JsonObject copy(JsonObject o) {
		return o.deepCopy();
	}

	/** A stored picture reference ("#rrggbb" = a placeholder colour, "http..." as is, else a stored file key). */
	String url(String v) {
		if (v == null || v.isEmpty()) return null;
		if (v.startsWith("#")) return base + "img/" + v.substring(1) + ".png";
		if (v.startsWith("http")) return v;
		return base + "f/" + v;
	}

	/**
	 * The idx is the reference's hash with the sign bit cleared, plus one, so it is never 0 and
	 * stays the same for the same reference. Two different references can still get the same idx.
	 * Without a recorded size the picture counts as 96 x 96.
	 */
	JsonObject image(String v) {
		int[] size = sizes.getOrDefault(v, new int[] {96, 96});
		// each picture has its own idx, as the app's local chat store keeps images by it (ImageRealm)
		return obj("image_idx", (v.hashCode() & 0x7fffffffL) + 1, "image_url", url(v), "image_orignal_url", url(v), "image_width", size[0], "image_height", size[1], "image_key", v);
	}

	/** An ImageMap as JSON: an object from key to image, every key the same picture. */
	JsonObject images(String v, String... keys) {
		JsonObject m = new JsonObject();
		if (v != null) for (String k : keys) m.add(k, image(v));
		return m;
	}

	// ---- views: a row as its reader expects it, seen by user `me` ----

	JsonObject user(long id, long me) {
		JsonObject u = get("users", id);
		return u == null ? obj("user_idx", id, "nick_name", "(left)") : user(u, me);
	}

	/**
	 * The password and alarm fields are always stripped, and email is kept only when the viewer is
	 * the user. follower_count counts pairs ending at this user, and following_count counts pairs
	 * starting from them. event_count includes only the posts this viewer may see.
	 */
	JsonObject user(JsonObject u, long me) {
		JsonObject v = copy(u);
		long id = num(u, "user_idx");
		v.remove("password");
		v.remove("alarm");
		// the app's User.provider_id names the provider ("google", "kakao"…); the provider's account id stays here
		v.addProperty("provider_id", str(u, "provider"));
		if (id != me) v.remove("email");
		String img = str(u, "image");
		v.add("user_images", images(img, "user_profile", "user_profile_thumb", "user_profile_small"));
		v.addProperty("user_image_count", img == null ? 0 : 1);
		v.addProperty("user_profile_image_url", url(img));
		v.add("theme_images", images(str(u, "cover"), "user_theme", "cover"));
		v.addProperty("theme_image_count", u.has("cover") ? 1 : 0);
		v.addProperty("follow_yn", yn(has("follow", me, id)));
		v.addProperty("favorite_yn", yn(has("favorite", me, id)));
		v.addProperty("follower_count", count("follow", 1, id));
		v.addProperty("following_count", count("follow", 0, id));
		v.addProperty("following_channel_count", count("cfollow", 0, id));
		v.addProperty("bookmark_count", count("mark", 0, id));
		v.addProperty("coll_count", (int) rows("collections", c -> num(c, "user_idx") == id).count());
		v.addProperty("event_count", (int) rows("posts", p -> num(p, "user_idx") == id && visible(p, me)).count());
		JsonObject main = get("channels", num(u, "main_channel_idx"));
		if (main != null) {
			v.addProperty("channel_name", str(main, "channel_name"));
			v.addProperty("main_channel_thumb_image_url", url(str(main, "image")));
		}
		JsonObject team = myTeam(id);
		if (team != null) {
			v.addProperty("my_team_idx", num(team, "team_idx"));
			v.addProperty("my_team_name", str(team, "team_name"));
			v.addProperty("my_team_logo", url(str(team, "logo")));
		}
		JsonObject badge = get("badges", num(u, "main_badge_idx"));
		JsonObject points = u.has("badge_points") ? u.getAsJsonObject("badge_points") : new JsonObject();
		// A badge counts as earned when the user's points, keyed by the badge idx as text, reach
		// its goal. A goal below 1 counts as 1, so goal 5 with 3 points is not earned, while goal
		// 0 with 1 point is.
		long earned = rows("badges", b -> num(points, String.valueOf(num(b, "badge_idx"))) >= Math.max(1, num(b, "goal"))).count();
		if (badge != null) {
			v.add("my_main_badge", obj("badge_idx", num(badge, "badge_idx"), "badge_name", str(badge, "badge_name"),
					"user_idx", id, "current_image_url", url(str(badge, "image")), "current_step", 1, "my_badge_total_count", earned));
			v.addProperty("my_main_badge_image_url", url(str(badge, "image")));
		} else if (earned > 0) {
			v.add("my_main_badge", obj("badge_idx", 0, "user_idx", id, "my_badge_total_count", earned));
		}
		return v;
	}

	/** The user fields that sit flat on posts, comments, messages and list rows. */
	void flatUser(JsonObject into, long userId, long me, String prefix) {
		JsonObject u = user(userId, me);
		into.addProperty(prefix + "user_idx", userId);
		into.addProperty(prefix + "nick_name", str(u, "nick_name"));
		into.add(prefix + "user_images", u.get("user_images"));
		into.add(prefix + "user_image_count", u.get("user_image_count"));
		if (u.has("roles")) into.add(prefix + "roles", u.get("roles"));
	}

	/**
	 * follow_count and follower_count hold the same number. main_channel_yn is computed only when
	 * the row does not set it, and it is "N" for an anonymous viewer (me 0).
	 */
	JsonObject channel(JsonObject c, long me) {
		JsonObject v = copy(c);
		long id = num(c, "channel_idx");
		// a game's channel is the game: its downloads and broadcasts go by this idx (User/GameDownload, Event/GetLists)
		if (str(c, "package_name") != null) v.addProperty("game_idx", id);
		String img = str(c, "image");
		v.add("channel_images", images(img, "channel", "channel_thumb", "cover"));
		v.add("channel_thumb_images", images(img, "channel_thumb", "channel"));
		// the app reads a game's app ids as a list (Channel.getPackageName is its first)
		if (str(c, "package_name") != null && !v.has("package_names")) v.add("package_names", one(c.get("package_name")));
		v.addProperty("follow_yn", yn(has("cfollow", me, id)));
		v.addProperty("follower_count", count("cfollow", 1, id));
		v.addProperty("follow_count", count("cfollow", 1, id));
		v.addProperty("event_count", (int) rows("posts", p -> num(p, "channel_idx") == id && visible(p, me)).count());
		if (!v.has("main_channel_yn")) v.addProperty("main_channel_yn", yn(me != 0 && num(get("users", me) == null ? new JsonObject() : get("users", me), "main_channel_idx") == id));
		return v;
	}

	JsonObject channel(long id, long me) {
		JsonObject c = get("channels", id);
		return c == null ? null : channel(c, me);
	}

	/** A post is seen by everyone once published and not hidden or deleted; its author sees it always. */
	boolean visible(JsonObject p, long me) {
		if ("N".equals(str(p, "use_yn"))) return false;
		if (num(p, "user_idx") == me) return true;
		return !"N".equals(str(p, "publish_yn")) && !"Y".equals(str(p, "blind_yn"))
				&& !has("hide", me, num(p, "event_idx")) && !has("hideuser", me, num(p, "user_idx"));
	}

	/**
	 * The video's idx is the step idx, and its play count is the number of "play" pairs pointing
	 * at that step.
	 */
	JsonObject step(JsonObject s) {
		JsonObject v = copy(s);
		String img = str(s, "image");
		v.add("step_images", images(img, "cover_small", "step", "step_thumb", "step_small"));
		v.addProperty("step_image_count", img == null ? 0 : 1);
		if (s.has("video_upload_key"))
			v.add("video_file", obj("video_idx", num(s, "step_idx"), "video_url", url(str(s, "video_upload_key")), "thumbnail_url", url(img), "mime_type", "video/mp4",
					"play_count", count("play", 1, num(s, "step_idx")), "video_width", num(s, "video_width"), "video_height", num(s, "video_height")));
		return v;
	}

	/**
	 * Counts come from relations whose second id is this post. The supply image is the first
	 * non-null image among the steps, not necessarily the first step's. topic_name takes the last
	 * channel category whose cate_idx equals topic_idx.
	 */
	JsonObject post(JsonObject p, long me) {
		JsonObject v = copy(p);
		long id = num(p, "event_idx");
		long author = num(p, "user_idx");
		JsonObject u = user(author, me);
		flatUser(v, author, me, "");
		v.add("user", u);
		v.add("my_main_badge", u.get("my_main_badge"));
		JsonObject c = channel(num(p, "channel_idx"), me);
		if (c != null) {
			v.add("channel", c);
			v.add("channel_name", c.get("channel_name"));
			v.add("channel_thumb_images", c.get("channel_thumb_images"));
			for (JsonElement k : arr(c, "channel_categories"))
				if (num(k.getAsJsonObject(), "cate_idx") == num(p, "topic_idx")) v.add("topic_name", k.getAsJsonObject().get("cate_name"));
		}
		JsonArray steps = new JsonArray();
		String first = null;
		for (JsonElement s : arr(p, "step_data")) {
			steps.add(step(s.getAsJsonObject()));
			if (first == null) first = str(s.getAsJsonObject(), "image");
		}
		v.add("step_data", steps);
		v.addProperty("step_data_count", steps.size());
		v.add("supply_images", images(first, "supply", "cover_small", "cover", "cover_thumb"));
		v.addProperty("supply_image_count", first == null ? 0 : 1);
		v.addProperty("like_count", count("like", 1, id));
		v.addProperty("like_yn", yn(has("like", me, id)));
		v.addProperty("hate_count", count("hate", 1, id));
		v.addProperty("hate_yn", yn(has("hate", me, id)));
		v.addProperty("bookmark_count", count("mark", 1, id));
		v.addProperty("marked_count", count("mark", 1, id));
		v.addProperty("marked_yn", yn(has("mark", me, id)));
		v.addProperty("share_count", count("share", 1, id));
		v.addProperty("read_count", count("read", 1, id));
		v.addProperty("comment_count", (int) rows("comments", cm -> num(cm, "event_idx") == id && !"Y".equals(str(cm, "delete_yn"))).count());
		v.addProperty("report_event_yn", yn(has("report", me, id)));
		v.addProperty("alarm_block_yn", yn(has("alarmblock", me, id)));
		v.addProperty("follow_yn", yn(has("follow", me, author)));
		// Sums the gift amounts, so two gifts of 5 give 10, not 2.
		v.addProperty("gift_count", (int) rows("gifts", g -> num(g, "event_idx") == id).mapToLong(g -> num(g, "amount")).sum());
		v.addProperty("web_view_url", base + "post/" + id);
		JsonObject coll = get("collections", num(p, "coll_idx"));
		if (coll != null) { // the post's page (Post.coll_data): the editor keeps it on an update
			JsonArray pages = new JsonArray();
			pages.add(copy(coll));
			v.add("coll_data", pages);
		}
		JsonObject team = get("teams", num(p, "team_idx"));
		if (team != null) {
			v.addProperty("my_team_idx", num(team, "team_idx"));
			v.addProperty("my_team_name", str(team, "team_name"));
			v.addProperty("my_team_logo", url(str(team, "logo")));
		}
		return v;
	}

	/**
	 * editable_yn is "Y" for every viewer; comment likes and reports use the clike and creport
	 * relations, keyed by comment idx.
	 */
	JsonObject comment(JsonObject c, long me) {
		JsonObject v = copy(c);
		long id = num(c, "comment_idx");
		flatUser(v, num(c, "user_idx"), me, "");
		v.addProperty("like_count", count("clike", 1, id));
		v.addProperty("like_yn", yn(has("clike", me, id)));
		v.addProperty("follow_yn", yn(has("follow", me, num(c, "user_idx"))));
		// the comment's menu: edit/delete for its author, report/block (delete, blind) for the others
		v.addProperty("editable_yn", "Y");
		v.addProperty("report_yn", yn(has("creport", me, id)));
		v.addProperty("report_count", count("creport", 1, id));
		String img = str(c, "image");
		v.add("comment_images", images(img, "comment", "sticker"));
		v.addProperty("comment_image_count", img == null ? 0 : 1);
		v.addProperty("sticker_yn", yn(num(c, "sticker_idx") > 0));
		return v;
	}

	/**
	 * The first member row with status J2 whose team still exists, in member insertion order.
	 */
	JsonObject myTeam(long userId) {
		return rows("members", m -> num(m, "user_idx") == userId && "J2".equals(str(m, "join_status_type_code")))
				.map(m -> get("teams", num(m, "team_idx"))).filter(t -> t != null).findFirst().orElse(null);
	}

	JsonObject member(long team, long user) {
		return rows("members", m -> num(m, "team_idx") == team && num(m, "user_idx") == user).findFirst().orElse(null);
	}

	/**
	 * A null or empty status matches every member row of the team.
	 */
	List<JsonObject> members(long team, String status) {
		return rows("members", m -> num(m, "team_idx") == team && (status == null || status.isEmpty() || status.equals(str(m, "join_status_type_code"))))
				.collect(Collectors.toList());
	}

	/**
	 * Example: a team whose posts have 3 likes in all and 2 visible posts scores 3 * 10 + 2 = 32.
	 * The like count covers all the team's posts, hidden or not. Viewing a team with no chat room
	 * inserts one of type 2, which later calls then find.
	 */
	JsonObject team(JsonObject t, long me) {
		JsonObject v = copy(t);
		long id = num(t, "team_idx");
		List<JsonObject> joined = members(id, "J2");
		v.addProperty("user_count", joined.size());
		v.addProperty("post_count", (int) rows("posts", p -> num(p, "team_idx") == id && visible(p, me)).count());
		v.addProperty("all_post_like_count", rows("posts", p -> num(p, "team_idx") == id).mapToInt(p -> count("like", 1, num(p, "event_idx"))).sum());
		v.addProperty("score", v.get("all_post_like_count").getAsInt() * 10 + v.get("post_count").getAsInt());
		JsonObject mine = member(id, me);
		v.addProperty("my_team_yn", yn(mine != null && "J2".equals(str(mine, "join_status_type_code"))));
		v.addProperty("join_status_type_code", mine == null ? "" : str(mine, "join_status_type_code"));
		v.addProperty("manager_yn", yn(mine != null && "manager".equals(str(mine, "role"))));
		v.addProperty("sub_manager_yn", yn(mine != null && "sub".equals(str(mine, "role"))));
		v.addProperty("logo_image_url", url(str(t, "logo")));
		v.addProperty("main_image_url", url(str(t, t.has("cover") ? "cover" : "logo")));
		v.add("team_users", list(joined.stream().map(m -> {
			JsonObject u = get("users", num(m, "user_idx"));
			return obj("image_type", 1, "image_idx", num(m, "user_idx"), "target_idx", num(m, "user_idx"), "image_url", u == null ? null : url(str(u, "image")));
		})));
		// Channel ids that no longer resolve to a row are skipped.
		v.add("team_channels", list(arr(t, "channel_ids").asList().stream().map(e -> get("channels", e.getAsLong())).filter(c -> c != null)
				.map(c -> obj("image_type", 2, "image_idx", num(c, "channel_idx"), "target_idx", num(c, "channel_idx"), "image_url", url(str(c, "image"))))));
		// a team has its chat room from the start (TeamMessageActivity keeps this idx for its menu)
		JsonObject room = rows("rooms", r -> num(r, "team_idx") == id).findFirst().orElseGet(() -> insert("rooms", obj("message_room_type_code", 2, "team_idx", id)));
		v.addProperty("message_room_idx", num(room, "message_room_idx"));
		v.addProperty("not_read_count", unread(room, me));
		return v;
	}

	// ---- chat ----

	List<Long> participants(JsonObject room) {
		List<Long> ids = new ArrayList<>();
		if (num(room, "team_idx") > 0) members(num(room, "team_idx"), "J2").forEach(m -> ids.add(num(m, "user_idx")));
		else arr(room, "participant_ids").forEach(e -> ids.add(e.getAsLong()));
		return ids;
	}

	/**
	 * Read dates are kept on the room under "reads", keyed by the user id as text; 0 means never
	 * read.
	 */
	long readDate(JsonObject room, long user) {
		JsonObject reads = room.has("reads") ? room.getAsJsonObject("reads") : new JsonObject();
		return num(reads, String.valueOf(user));
	}

	/**
	 * Keeps the later of the two dates, so a read mark never moves back: stored 500 and a new mark
	 * of 300 stays at 500.
	 */
	void markRead(JsonObject room, long user, long date) {
		if (!room.has("reads")) room.add("reads", new JsonObject());
		room.getAsJsonObject("reads").addProperty(String.valueOf(user), Math.max(date, readDate(room, user)));
	}

	/**
	 * Counts the room's messages newer than the viewer's read date, excluding their own messages.
	 */
	int unread(JsonObject room, long me) {
		long id = num(room, "message_room_idx"), since = readDate(room, me);
		return (int) rows("messages", m -> num(m, "message_room_idx") == id && num(m, "create_date") > since && num(m, "user_idx") != me).count();
	}

	/**
	 * The unread list names each participant other than the sender whose read date is before the
	 * message's create_date. from_user_roles becomes JSON null when the sender has no roles.
	 */
	JsonObject message(JsonObject m, long me) {
		JsonObject v = copy(m);
		long from = num(m, "user_idx");
		JsonObject room = get("rooms", num(m, "message_room_idx"));
		flatUser(v, from, me, "from_");
		v.addProperty("user_idx", from);
		v.addProperty("from_user_idx", from);
		v.addProperty("from_nick_name", str(user(from, me), "nick_name"));
		v.add("from_user_roles", v.remove("from_roles"));
		v.addProperty("follow_yn", yn(has("follow", me, from)));
		v.addProperty("favorite_yn", yn(has("favorite", me, from)));
		String img = str(m, "image");
		v.add("message_images", images(img, "message", "sticker"));
		v.addProperty("message_image_count", img == null ? 0 : 1);
		if (room != null) {
			v.addProperty("message_room_type_code", num(room, "message_room_type_code"));
			v.addProperty("alarm_blocked_yn", yn(has("roomalarm", me, num(room, "message_room_idx"))));
			JsonArray unread = new JsonArray();
			for (long p : participants(room)) if (p != from && readDate(room, p) < num(m, "create_date")) unread.add(p);
			v.add("unread_user_idx_list", unread);
		}
		if (num(m, "sticker_idx") > 0) {
			JsonObject st = sticker(num(m, "sticker_idx"));
			if (st != null) v.add("sticker", st);
		}
		return v;
	}

	/**
	 * A linear search through every group's sticker_data; null when no sticker has the id.
	 */
	JsonObject sticker(long id) {
		for (JsonObject g : all("sticker_groups"))
			for (JsonElement s : arr(g, "sticker_data"))
				if (num(s.getAsJsonObject(), "sticker_idx") == id) return sticker(s.getAsJsonObject());
		return null;
	}

	JsonObject sticker(JsonObject s) {
		JsonObject v = copy(s);
		v.add("sticker_images", images(str(s, "image"), "sticker"));
		v.addProperty("sticker_image_count", 1);
		return v;
	}

	/**
	 * online_yn is "Y" when the user holds any session. capacity falls back from the room's own
	 * value to conf's groupChatCapacity, then to 30. last_message is the room's last inserted
	 * message. target_user_idx ends up as the last participant other than the viewer.
	 */
	JsonObject room(JsonObject r, long me) {
		JsonObject v = copy(r);
		long id = num(r, "message_room_idx");
		v.remove("reads");
		JsonArray ps = new JsonArray();
		for (long p : participants(r)) {
			JsonObject mu = obj("participated_yn", "Y", "online_yn", yn(sessions.containsValue(p)),
					"alarm_blocked_yn", yn(has("roomalarm", p, id)), "last_read_date", readDate(r, p));
			flatUser(mu, p, me, "");
			ps.add(mu);
		}
		v.add("participants", ps);
		v.addProperty("capacity", num(r, "capacity") > 0 ? num(r, "capacity") : conf.has("groupChatCapacity") ? conf.get("groupChatCapacity").getAsLong() : 30);
		JsonObject last = rows("messages", m -> num(m, "message_room_idx") == id).reduce((a, b) -> b).orElse(null);
		if (last != null) v.add("last_message", message(last, me));
		v.addProperty("not_read_count", unread(r, me));
		v.addProperty("alarm_blocked_yn", yn(has("roomalarm", me, id)));
		// a 1:1 room is blocked for me while I block the other's messages or hide the other
		v.addProperty("message_block_yn", yn(has("roominviteblock", me, id) || num(r, "message_room_type_code") == 0
				&& participants(r).stream().anyMatch(p -> p != me && (has("mblock", me, p) || has("hideuser", me, p)))));
		// The highest message idx created at or before the viewer's read date, or 0 when there is
		// none.
		v.addProperty("last_read_message_idx", rows("messages", m -> num(m, "message_room_idx") == id && num(m, "create_date") <= readDate(r, me))
				.mapToLong(m -> num(m, "message_idx")).max().orElse(0));
		for (long p : participants(r)) if (p != me) v.addProperty("target_user_idx", p);
		// A stored update_date is kept; otherwise the last message's time is used, or the room's
		// creation time when the room has no messages.
		if (!v.has("update_date")) v.addProperty("update_date", last == null ? num(r, "create_date") : num(last, "create_date"));
		return v;
	}
}
