/*
 * The API server stand-in's endpoints (see ApiServer): one entry per path of API.Request, each
 * computing its answer from the request and the state in Db.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import server.ApiServer.Fail;
import server.ApiServer.Handler;
import server.ApiServer.Page;
import server.ApiServer.Req;

import static server.Db.arr;
import static server.Db.num;
import static server.Db.obj;
import static server.Db.one;
import static server.Db.str;
import static server.Db.yn;

class Routes {
	private final Map<String, Handler> map = new HashMap<>();
	private final ApiServer srv;
	private final Db db;

	Handler get(String path) {
		return map.get(path);
	}

	private void on(String path, Handler h) {
		map.put(path, h);
	}

	// ---- shared helpers ----

	/** One page of rows: page (from 1) and page_rows (or page_row) of the request; response_option says if more follow. */
	static Page page(Req q, Stream<JsonObject> all) {
		List<JsonObject> rows = all.collect(Collectors.toList());
		int size = q.i("page_rows", q.i("page_row", q.i("pageSize", 20)));
		if (size <= 0) size = 20;
		int page = Math.max(1, q.i("page", 1));
		int total = rows.size(), pages = (total + size - 1) / size;
		JsonArray out = new JsonArray();
		rows.stream().skip((long) (page - 1) * size).limit(size).forEach(out::add);
		return new Page(out, option(total, pages - 1, Math.max(0, total - page * size)));
	}

	/** A list that its request doesn't page: every row in one page, none after it. */
	static Page whole(JsonArray rows) {
		return new Page(rows, option(rows.size(), 0, 0));
	}

	/** page_count is the last page that has another page after it (Response.Option.has_more_page). */
	static JsonObject option(int total, int pageCount, int remain) {
		return obj("page_count", Math.max(0, pageCount), "total_row_count", total, "paging_use_yn", "Y", "option_use_yn", "Y", "remain_row_count", remain);
	}

	static JsonArray ok(Object... kv) {
		return one(obj(kv));
	}

	static List<Long> ids(String csv) {
		List<Long> out = new ArrayList<>();
		if (csv != null) for (String s : csv.split("[^0-9]+")) if (!s.isEmpty()) out.add(Long.parseLong(s));
		return out;
	}

	/** Dotted versions compared part by part as numbers ("1.22.0.562" is older than "1.23"); no minimum, never older. */
	static boolean older(String version, String min) {
		if (min == null || min.isEmpty()) return false;
		String[] a = String.valueOf(version).split("\\."), b = min.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long x = i < a.length && a[i].matches("\\d+") ? Long.parseLong(a[i]) : 0, y = i < b.length && b[i].matches("\\d+") ? Long.parseLong(b[i]) : 0;
			if (x != y) return x < y;
		}
		return false;
	}

	static boolean contains(String hay, String needle) {
		return needle == null || needle.isEmpty() || (hay != null && hay.toLowerCase().contains(needle.toLowerCase()));
	}

	static <T> Comparator<T> newest(Function<T, Long> f) {
		return Comparator.comparing(f).reversed();
	}

	private long now() {
		return System.currentTimeMillis();
	}

	private Stream<JsonObject> users(List<Long> ids, long me) {
		return ids.stream().map(id -> db.get("users", id)).filter(u -> u != null).map(u -> db.user(u, me));
	}

	/** A user row with user_images as a list, each image under its key: the follow steps' Followers read the list, ImageMap reads either. */
	private JsonObject imageList(JsonObject u) {
		JsonArray list = new JsonArray();
		for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("user_images").entrySet()) {
			JsonObject image = e.getValue().getAsJsonObject().deepCopy();
			image.addProperty("image_key", e.getKey());
			list.add(image);
		}
		u.add("user_images", list);
		return u;
	}

	private Stream<JsonObject> posts(Req q, java.util.function.Predicate<JsonObject> p) {
		long me = q.meId();
		String sort = q.s("sort_type_name", "date");
		Comparator<JsonObject> order = API_HOT.equals(sort) || "best".equals(sort)
				? newest(o -> num(o, "like_count") * 1000 + num(o, "comment_count") * 100 + num(o, "read_count"))
				: newest(o -> num(o, "publish_date") > 0 ? num(o, "publish_date") : num(o, "create_date"));
		return db.rows("posts", o -> db.visible(o, me) && p.test(o)).map(o -> db.post(o, me))
				.filter(o -> contains(str(o, "tag"), q.s("tag")) || contains(str(o, "supply_desc"), q.s("tag")))
				.sorted(order.thenComparing(newest(o -> num(o, "event_idx"))));
	}

	private static final String API_HOT = "hot";

	private JsonObject post(Req q, String key) {
		JsonObject p = db.need("posts", q.l(key));
		if ("N".equals(str(p, "use_yn"))) throw new Fail("2000", "the post was deleted");
		return p;
	}

	private JsonObject mine(JsonObject row, Req q) {
		if (num(row, "user_idx") != q.meId() && !admin(q.me())) throw new Fail("2511", "not yours");
		return row;
	}

	private static boolean admin(JsonObject u) {
		return arr(u, "authorities").toString().contains("\"M\"");
	}

	private void alarm(long to, long from, String type, JsonObject post, JsonObject extra) {
		if (to == from || to == 0) return;
		JsonObject a = obj("user_idx", to, "from_user_idx", from, "type_name", type, "read_yn", "N", "move_yn", "Y");
		if (post != null) a.addProperty("event_idx", num(post, "event_idx"));
		if (extra != null) extra.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
		db.insert("alarms", a);
	}

	/** Each kind of alarm as the app's notification type (NotificationAdapter, GCM) and its text. */
	private static final Map<String, String[]> NOTICES = Map.ofEntries(
			Map.entry("EVENT_COMMENT", new String[]{"comment", "%s commented on your post"}),
			Map.entry("USER_COMMENT", new String[]{"userComment", "%s mentioned you in a comment"}),
			Map.entry("COMMENT_LIKE", new String[]{"commentLike", "%s liked your comment"}),
			Map.entry("EVENT_LIKE", new String[]{"like", "%s liked your post"}),
			Map.entry("EVENT_BOOKMARK", new String[]{"book_mark", "%s bookmarked your post"}),
			Map.entry("EVENT_SHARE", new String[]{"postShare", "%s shared your post"}),
			Map.entry("EVENT_CREATE", new String[]{"post", "%s wrote a new post"}),
			Map.entry("BROADCAST_START", new String[]{"post", "%s is on air"}),
			Map.entry("TEAM_EVENT_CREATE", new String[]{"teamUserCreatePost", "%s wrote a post for the team"}),
			Map.entry("USER_FOLLOW", new String[]{"follow", "%s started following you"}),
			Map.entry("TEAM_APPLY", new String[]{"teamUser", "%s applied to join your team"}),
			Map.entry("TEAM_ACCEPT", new String[]{"team", "%s accepted you into the team"}),
			Map.entry("EGG_GIFT", new String[]{"eggGiftToUser", "%s gave you eggs"}));

	private JsonObject notification(JsonObject a, long me) {
		JsonObject v = Db.copy(a);
		JsonObject from = db.user(num(a, "from_user_idx"), me);
		String[] kind = NOTICES.getOrDefault(str(a, "type_name"), new String[]{str(a, "type_name"), "%s"});
		v.addProperty("type_name", kind[0]);
		v.add("from_user", from);
		v.addProperty("feed_name", String.format(kind[1], str(from, "nick_name")));
		v.addProperty("follow_yn", str(from, "follow_yn"));
		v.addProperty("favorite_yn", str(from, "favorite_yn"));
		// the row opens the first target it has (post, comment, follow, board, team): only the kind's own are sent
		v.add("type_follow", kind[0].equals("follow") || kind[0].equals("teamUser")
				? obj("user_idx", me, "to_user_idx", num(a, "from_user_idx"), "follow_yn", str(from, "follow_yn")) : null);
		v.add("type_board", null);
		v.add("type_board_event", null);
		JsonObject p = db.get("posts", num(a, "event_idx"));
		if (p != null) {
			v.add("type_event", db.post(p, me));
			v.addProperty("event_id", String.valueOf(num(p, "event_idx")));
		}
		JsonObject c = db.get("comments", num(a, "comment_idx"));
		if (c != null) {
			v.add("type_comment", db.comment(c, me));
			// the row shows the comment as plain text: a mention as its nickname (CommentAdapter)
			v.getAsJsonObject("type_comment").addProperty("comment_name", str(c, "comment_text").replaceAll("\u00b6\u2549\\(\\d+\\|([^)]*)\\) ", "$1 "));
		}
		JsonObject t = db.get("teams", num(a, "team_idx"));
		if (t != null) v.add("type_team", db.team(t, me));
		return v;
	}

	private static final Pattern MENTION = Pattern.compile("\u00b6\u2549\\((\\d+)\\) ");

	/** The app writes a mention as "¶╉(<user_idx>) " and reads it back as "¶╉(<user_idx>|<nick_name>) "; adds the users named. */
	private String mentions(String text, List<Long> mentioned) {
		Matcher m = MENTION.matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			JsonObject u = db.get("users", Long.parseLong(m.group(1)));
			if (u != null) mentioned.add(num(u, "user_idx"));
			m.appendReplacement(out, Matcher.quoteReplacement(u == null ? m.group() : "\u00b6\u2549(" + m.group(1) + "|" + str(u, "nick_name") + ") "));
		}
		m.appendTail(out);
		return out.toString();
	}

	private JsonObject step(JsonObject post, long stepIdx) {
		for (JsonElement s : arr(post, "step_data")) if (num(s.getAsJsonObject(), "step_idx") == stepIdx) return s.getAsJsonObject();
		throw new Fail("2000", "no step " + stepIdx);
	}

	/** A picture that came with the call: an uploaded file, else an earlier upload named by key. */
	private String picture(Req q, String prefix, String pathParam) {
		ApiServer.Blob b = q.file();
		if (b != null) return srv.store(b, prefix).substring(db.base.length() + 2);
		if (pathParam != null && q.has(pathParam)) {
			String p = q.s(pathParam), dir = str(db.conf, "uploadPath");
			return dir != null && srv.files.containsKey(dir + "/" + p) ? dir + "/" + p : p;
		}
		return null;
	}

	private void set(JsonObject row, Req q, String... keys) {
		for (String k : keys) if (q.s(k) != null) row.addProperty(k, q.s(k));
	}

	private JsonObject newUser(Req q, String email, String nick) {
		if (nick != null && db.rows("users", u -> nick.equalsIgnoreCase(str(u, "nick_name"))).findAny().isPresent())
			throw new Fail("2017", "this nickname is already in use");
		if (nick != null && (nick.length() < 2 || nick.length() > 20)) throw new Fail("2020", "a nickname has 2 to 20 characters");
		JsonObject u = obj("email", email, "user_id", email, "nick_name", nick, "birth_year", q.s("birth_year"), "sex", q.s("sex"),
				"status", "J1", "egg_amount", db.conf.has("welcomeEggs") ? db.conf.get("welcomeEggs").getAsLong() : 0);
		u.addProperty("image", picture(q, "profile", null));
		return db.insert("users", u);
	}

	private JsonArray session(Req q, JsonObject user) {
		if ("Y".equals(str(user, "blocked_yn"))) throw new Fail("2500", "this account is blocked");
		if ("Y".equals(str(user, "deleted_yn"))) throw new Fail("2502", "this account was deleted");
		q.newSession = db.login(user);
		return one(db.user(user, num(user, "user_idx")));
	}

	private JsonObject room(Req q) {
		JsonObject r = db.get("rooms", q.l("message_room_idx"));
		if (r == null || !db.participants(r).contains(q.meId())) throw new Fail("2410", "no such chat room");
		return r;
	}

	private JsonObject directRoom(long me, long other) {
		JsonObject r = db.rows("rooms", x -> num(x, "team_idx") == 0 && num(x, "message_room_type_code") == 0
				&& db.participants(x).size() == 2 && db.participants(x).contains(me) && db.participants(x).contains(other)).findFirst().orElse(null);
		if (r == null) {
			r = db.insert("rooms", obj("message_room_type_code", 0, "participant_ids", Arrays.asList(me, other)));
		}
		return r;
	}

	private JsonObject say(JsonObject room, long from, Req q, String type, String text) {
		if (q != null && num(room, "team_idx") == 0)
			for (long p : db.participants(room))
				if (p != from && (db.has("mblock", p, from) || num(room, "message_room_type_code") == 0 && db.has("hideuser", p, from)))
					throw new Fail("2501", "this user does not take messages");
		JsonObject m = db.insert("messages", obj("message_room_idx", num(room, "message_room_idx"), "user_idx", from,
				"msg_data_type", type, "message", text, "msg_status_type", 1));
		m.addProperty("create_date", Math.max(now(), db.rows("messages", x -> true).mapToLong(x -> num(x, "create_date")).max().orElse(0) + 1));
		if (q != null) {
			m.addProperty("sticker_idx", q.l("sticker_idx"));
			m.addProperty("sticker_yn", yn(q.l("sticker_idx") > 0));
			if (q.has("client_message_idx")) m.addProperty("client_message_idx", q.s("client_message_idx"));
			String img = picture(q, "chat", null);
			if (img != null) m.addProperty("image", img);
		}
		room.addProperty("update_date", num(m, "create_date"));
		db.markRead(room, from, num(m, "create_date"));
		srv.chat.send(room, m);
		return m;
	}

	private long eggs(JsonObject u) {
		return num(u, "egg_amount");
	}

	/** An egg movement; trade_type 1 reward (daily eggs), 2 purchase, 3 gift; only a gift names users (UserEggTradeHistory.isGiftServer). */
	private void trade(long user, long other, long amount, int type, String desc) {
		JsonObject t = db.insert("egg_trades", obj("user_idx", user, "amount", amount, "trade_type", type, "description", desc, "created_date", now()));
		long from = amount < 0 ? user : other, to = amount < 0 ? other : user;
		for (String side : new String[]{"from", "to"}) {
			long id = side.equals("from") ? from : to;
			if (other == 0) break;
			t.addProperty(side + "_user_idx", id);
			t.addProperty(side + "_user_nickname", str(db.user(id, user), "nick_name"));
			t.addProperty(side + "_user_follow_yn", yn(db.has("follow", user, id)));
			t.addProperty(side + "_user_favorite_yn", yn(db.has("favorite", user, id)));
		}
		t.addProperty("image_url", db.url(str(db.conf, "eggImage")));
	}

	private JsonObject mission(JsonObject b, long me) {
		JsonObject v = Db.copy(b);
		JsonObject progress = obj();
		JsonObject u = db.get("users", me);
		long point = u == null ? 0 : num(u.has("badge_points") ? u.getAsJsonObject("badge_points") : obj(), String.valueOf(num(b, "badge_idx")));
		long goal = Math.max(1, num(b, "goal"));
		v.addProperty("my_point", String.valueOf(point));
		v.addProperty("current_step", point >= goal ? 1 : 0);
		v.addProperty("user_idx", me);
		v.addProperty("current_image_url", db.url(str(b, "image")));
		v.addProperty("default_image_url", db.url(str(b, "image")));
		v.addProperty("main_badge_step_yn", yn(u != null && num(u, "main_badge_idx") == num(b, "badge_idx")));
		v.addProperty("current_step_comment", point + "/" + goal);
		v.addProperty("next_step_comment", point >= goal ? "" : (goal - point) + " to go");
		v.add("progress", progress);
		v.add("step_data", Db.list(java.util.stream.Stream.of(obj("badge_step_idx", 1, "badge_idx", num(b, "badge_idx"), "point", String.valueOf(goal),
				"comment", str(b, "description"), "success_message", str(b, "badge_name") + " earned", "imageFile", db.image(str(b, "image"))))));
		if (b.has("details")) v.add("detail_data", Db.list(arr(b, "details").asList().stream().map(d -> obj("badge_idx", num(b, "badge_idx"), "platform_type", "ANDROID",
				"event_name", str(d.getAsJsonObject(), "event_name"), "event_url", str(d.getAsJsonObject(), "event_url")))));
		return v;
	}

	private JsonObject teamOf(Req q, boolean manager) {
		JsonObject t = db.need("teams", q.l("team_idx"));
		if (manager) {
			JsonObject m = db.member(num(t, "team_idx"), q.meId());
			if (m == null || !"manager".equals(str(m, "role")) && !"sub".equals(str(m, "role"))) throw new Fail("2941", "only the team's managers can do this");
		}
		return t;
	}

	private JsonObject teamUser(JsonObject m, long me) {
		JsonObject v = db.user(num(m, "user_idx"), me);
		// TeamUser holds the member as "user"
		v.add("user", db.user(num(m, "user_idx"), me));
		v.add("join_status_type_code", m.get("join_status_type_code"));
		v.addProperty("introduction", str(m, "introduction"));
		v.addProperty("manager_yn", yn("manager".equals(str(m, "role"))));
		v.addProperty("sub_manager_yn", yn("sub".equals(str(m, "role"))));
		v.addProperty("team_idx", num(m, "team_idx"));
		v.addProperty("join_request_date", num(m, "create_date"));
		return v;
	}

	private JsonObject saveTeam(Req q, JsonObject t) {
		set(t, q, "team_name", "team_desc", "invite_message");
		if (q.has("team_channel_Ids")) t.add("channel_ids", Db.GSON.toJsonTree(ids(q.s("team_channel_Ids"))));
		// The part "logo_image_file" is the cover; the emblem is one of the logos, by idx.
		ApiServer.Blob cover = q.files.get("logo_image_file");
		if (cover != null) t.addProperty("cover", srv.store(cover, "team").substring(db.base.length() + 2));
		JsonObject l = db.get("team_logos", q.l("logo_image_file_idx"));
		if (l != null) {
			t.addProperty("logo", str(l, "image"));
			t.addProperty("logo_image_idx", num(l, "logo_image_idx"));
		}
		return t;
	}

	private JsonObject youtube(JsonObject y, long me) {
		JsonObject v = Db.copy(y);
		JsonObject th = obj("url", db.url(str(y, "image")));
		v.add("thumbnailHigh", th);
		v.add("thumbnailMedium", th);
		v.add("thumbnailSmall", th);
		v.addProperty("follow_yn", yn(db.has("ytlink", me, num(y, "yt_idx"))));
		return v;
	}

	private JsonObject unit(JsonObject u) {
		JsonObject v = Db.copy(u);
		v.addProperty("main_image_url", db.url(str(u, "image")));
		v.add("image_urls", Db.GSON.toJsonTree(Arrays.asList(db.url(str(u, "image")))));
		return v;
	}

	private JsonObject item(JsonObject it) {
		JsonObject v = Db.copy(it);
		v.addProperty("item_image_url", db.url(str(it, "image")));
		v.addProperty("item_usage_image_url", db.url(str(it, "image")));
		return v;
	}

	private JsonObject userItem(JsonObject ui) {
		JsonObject v = item(db.need("items", num(ui, "item_idx")));
		ui.entrySet().forEach(e -> v.add(e.getKey(), e.getValue()));
		return v;
	}

	private JsonObject alarmSettings(JsonObject u) {
		JsonObject a = u.has("alarm") ? u.getAsJsonObject("alarm") : new JsonObject();
		for (String k : ALARMS) if (!a.has(k)) a.addProperty(k, "N");
		u.add("alarm", a);
		return a;
	}

	private static final String[] ALARMS = {"alarm_all_block_yn", "alarm_comment_block_yn", "alarm_book_mark_block_yn",
			"alarm_comment_like_block_yn", "alarm_user_comment_block_yn", "alarm_message_block_yn", "alarm_follow_block_yn",
			"alarm_like_block_yn", "alarm_event_board_block_yn", "alarm_notice_board_block_yn", "alarm_post_share_block_yn",
			"alarm_team_post_create_block_yn"};

	private JsonObject board(JsonObject b) {
		JsonObject v = Db.copy(b);
		v.addProperty("popup_image_url", db.url(str(b, "popup_image")));
		// a notice is published when it is written, unless it names its own start
		if (!v.has("publish_start_date")) v.addProperty("publish_start_date", num(b, "create_date"));
		long t = now();
		v.addProperty("ing_yn", yn(num(b, "publish_end_date") == 0 || num(b, "publish_end_date") > t));
		return v;
	}

	private JsonObject opengraph(String url) {
		String title = url, desc = "", image = null;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(2000);
			c.setReadTimeout(2000);
			try (InputStream in = c.getInputStream()) {
				String html = new String(in.readNBytes(200_000), StandardCharsets.UTF_8);
				Matcher m = Pattern.compile("<title[^>]*>([^<]*)</title>", Pattern.CASE_INSENSITIVE).matcher(html);
				if (m.find()) title = m.group(1).trim();
				Matcher og = Pattern.compile("<meta[^>]+property=\"og:(\\w+)\"[^>]+content=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(html);
				while (og.find()) {
					if (og.group(1).equals("title")) title = og.group(2);
					if (og.group(1).equals("description")) desc = og.group(2);
					if (og.group(1).equals("image")) image = og.group(2);
				}
			}
		} catch (Exception e) {
			// an address that can't be reached is described by its own text
		}
		return obj("url", url, "og_url", url, "title", title, "description", desc, "image", image, "image_url", image);
	}

	Routes(ApiServer srv) {
		this.srv = srv;
		this.db = srv.db;
		account();
		posts();
		social();
		channels();
		chat();
		teams();
		eggs();
		settings();
	}

	// ---- account ----

	private void account() {
		on("User/Login", q -> {
			JsonObject u = db.rows("users", x -> q.s("username", "").equalsIgnoreCase(str(x, "email"))).findFirst().orElse(null);
			if (u == null) throw new Fail("5000", "no account with this e-mail");
			if (!q.s("password", "").equals(str(u, "password"))) throw new Fail("4000", "wrong password");
			if ("N".equals(str(u, "auth_yn"))) throw new Fail("2027", "the e-mail address is not confirmed yet");
			return session(q, u);
		});
		on("User/SNSLogin", q -> {
			JsonObject u = db.rows("users", x -> q.s("provider", "").equals(str(x, "provider"))
					&& (q.s("user_id", "").equals(str(x, "provider_id")) || q.has("username") && q.s("username").equalsIgnoreCase(str(x, "email")))).findFirst().orElse(null);
			if (u == null) throw new Fail("5000", "no account for this sign-in");
			return session(q, u);
		});
		on("User/SNSJoin", q -> {
			JsonObject u = newUser(q, q.s("username"), q.s("nick_name"));
			u.addProperty("provider", q.s("provider"));
			u.addProperty("provider_id", q.s("username"));
			u.addProperty("clause_agree_yn", q.s("clause_agree_yn"));
			return session(q, u);
		});
		on("User/Join", q -> {
			if (db.rows("users", x -> q.s("username", "").equalsIgnoreCase(str(x, "email"))).findAny().isPresent())
				throw new Fail("2026", "this e-mail address is already registered");
			JsonObject u = newUser(q, q.s("username"), q.s("nick_name"));
			u.addProperty("password", q.s("password"));
			u.addProperty("auth_yn", q.s("auth_yn", "Y"));
			return session(q, u);
		});
		on("User/CheckPossibleNewUser", q -> {
			String mail = q.s("username", "");
			if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("2024", "enter a valid e-mail address");
			if (!q.s("password", "").equals(q.s("confirmPassword"))) throw new Fail("2025", "the passwords differ");
			if (q.s("password", "").length() < 6) throw new Fail("2023", "a password has at least 6 characters");
			JsonObject u = db.rows("users", x -> mail.equalsIgnoreCase(str(x, "email"))).findFirst().orElse(null);
			if (u != null && "N".equals(str(u, "auth_yn"))) throw new Fail("2027", "this e-mail address waits for its confirmation");
			if (u != null) throw new Fail("2026", "this e-mail address is already registered");
			return ok("username", mail);
		});
		on("User/SendAuthenticationEmail", q -> {
			JsonObject u = db.rows("users", x -> q.s("email", "").equalsIgnoreCase(str(x, "email"))).findFirst().orElse(null);
			if (u == null) throw new Fail("2000", "no account with this e-mail");
			u.addProperty("auth_mail_date", now());
			return ok("email", q.s("email"));
		});
		on("User/SendChangePasswordEmail", q -> {
			JsonObject u = db.rows("users", x -> q.s("email", "").equalsIgnoreCase(str(x, "email"))).findFirst().orElse(null);
			if (u == null) throw new Fail("2000", "no account with this e-mail");
			if (!q.s("nickname", "").equalsIgnoreCase(str(u, "nick_name"))) throw new Fail("2000", "this nickname does not belong to the account");
			u.addProperty("password_mail_date", now());
			return ok("email", q.s("email"));
		});
		on("User/ExistNickName", q -> {
			boolean taken = db.rows("users", x -> q.s("nick_name", "").equalsIgnoreCase(str(x, "nick_name")) && num(x, "user_idx") != q.meId()).findAny().isPresent();
			if (taken) throw new Fail("2017", "this nickname is already in use");
			return ok("exist_yn", "N");
		});
		on("User/ChangeNickName", q -> {
			String nick = q.s("nick_name", "");
			if (db.rows("users", x -> nick.equalsIgnoreCase(str(x, "nick_name")) && num(x, "user_idx") != q.meId()).findAny().isPresent())
				throw new Fail("2017", "this nickname is already in use");
			q.me().addProperty("nick_name", nick);
			return one(db.user(q.me(), q.meId()));
		});
		on("User/Logout", q -> {
			db.sessions.remove(q.session);
			db.rows("devices", d -> num(d, "user_idx") == q.meId()).forEach(d -> d.addProperty("device_token", ""));
			return ok("user_idx", q.meId());
		});
		Handler delete = q -> {
			JsonObject u = q.me();
			u.addProperty("deleted_yn", "Y");
			u.addProperty("unsubscribe_reason", q.s("unsubscribeReasonId"));
			u.addProperty("unsubscribe_desc", q.s("description"));
			db.sessions.values().removeIf(id -> id == q.meId());
			return ok("user_idx", num(u, "user_idx"));
		};
		on("User/Delete", delete);
		on("User/Resign", delete);
		on("User/Get", q -> one(db.user(q.l("user_idx", q.meId()), q.meId())));
		on("User/ContextMenu", q -> {
			long to = q.l("to_user_idx");
			return ok("user_idx", to, "follow_yn", yn(db.has("follow", q.meId(), to)), "favorite_yn", yn(db.has("favorite", q.meId(), to)),
					"hide_yn", yn(db.has("hideuser", q.meId(), to)), "message_block_yn", yn(db.has("mblock", q.meId(), to)),
					"report_yn", yn(db.has("ureport", q.meId(), to)));
		});
		on("User/SaveDescription", q -> { q.me().addProperty("description", q.s("description", "")); return one(db.user(q.me(), q.meId())); });
		on("User/ModifyUserProfile", q -> {
			JsonObject u = q.me();
			if (q.s("birthYear") != null) u.addProperty("birth_year", q.s("birthYear"));
			if (q.s("sex") != null) u.addProperty("sex", q.s("sex"));
			if (q.s("countryCode") != null) {
				u.addProperty("country_code", q.s("countryCode"));
				db.rows("countries", c -> q.s("countryCode").equals(str(c, "country_code"))).findFirst()
						.ifPresent(c -> { u.addProperty("country_name", str(c, "country_name")); u.addProperty("country_image_url", db.url(str(c, "image"))); });
			}
			if (q.s("gameCategoryId") != null) u.addProperty("game_category_code", q.s("gameCategoryId"));
			return one(db.user(u, q.meId()));
		});
		Function<String, Handler> picture = field -> q -> {
			String img = picture(q, field, null);
			if (img == null) throw new Fail("2000", "no image");
			q.me().addProperty(field, img);
			return one(db.user(q.me(), q.meId()));
		};
		on("User/ChangeUserImage", picture.apply("image"));
		on("User/ChangeThemeImage", picture.apply("cover"));
		on("User/SaveMainChannel", q -> {
			db.need("channels", q.l("channel_idx"));
			q.me().addProperty("main_channel_idx", q.l("channel_idx"));
			db.set("cfollow", q.meId(), q.l("channel_idx"), true);
			return one(db.user(q.me(), q.meId()));
		});
		on("User/SaveMainBadge", q -> { db.need("badges", q.l("badge_idx")); q.me().addProperty("main_badge_idx", q.l("badge_idx")); return one(db.user(q.me(), q.meId())); });
		on("User/RemoveMainBadge", q -> { q.me().remove("main_badge_idx"); return one(db.user(q.me(), q.meId())); });
		on("User/Clause", q -> one(db.need("clauses", q.l("type", 1))));
		on("User/ClauseAgree", q -> { q.me().addProperty("clause_agree_yn", "Y"); return one(db.user(q.me(), q.meId())); });
		on("User/DefaultImage", q -> Db.list(arr(db.conf, "defaultImages").asList().stream().map(e -> db.image(e.getAsString()))));
		on("User/AppBackgroundRefreshInfo", q -> {
			long me = q.meId();
			int notices = (int) db.rows("alarms", a -> num(a, "user_idx") == me && "N".equals(str(a, "read_yn"))).count();
			int messages = db.rows("rooms", r -> db.participants(r).contains(me)).mapToInt(r -> db.unread(r, me)).sum();
			return ok("notice_not_read_count", notices, "message_not_read_count", messages,
					"notice_last_id", db.rows("boards", b -> num(b, "board_type_idx") == 1).mapToLong(b -> num(b, "board_idx")).max().orElse(0),
					"event_last_id", db.rows("boards", b -> num(b, "board_type_idx") == 2).mapToLong(b -> num(b, "board_idx")).max().orElse(0),
					"badge_success_notification_not_read_exists_yn", yn(q.me().has("badge_unread")));
		});
		on("User/GameDownload", q -> { db.set("download", q.meId(), q.l("game_idx"), true); return ok("game_idx", q.l("game_idx"), "download_count", db.count("download", 1, q.l("game_idx"))); });
		on("Device/Register", q -> {
			JsonObject d = db.rows("devices", x -> q.s("device_id", "").equals(str(x, "device_id"))).findFirst().orElseGet(() -> db.insert("devices", obj()));
			q.p.forEach(d::addProperty);
			d.addProperty("user_idx", q.meId());
			// an app older than the settings' minVersion (its "version" header) gets the update notice
			JsonObject up = db.conf.has("appUpdate") ? db.conf.getAsJsonObject("appUpdate") : obj();
			if (older(q.version, str(up, "minVersion")))
				throw new Fail("9000", "a newer version of the app is required", one(obj("title", str(up, "title"),
						"description", str(up, "description"), "noticeUrl", str(up, "noticeUrl"), "force_update_yn", str(up, "force_update_yn"))));
			return one(d);
		});
		on("Device/Inquire", q -> one(db.insert("inquiries", obj("device_id", q.s("device_id"), "email", q.s("email"), "description", q.s("description")))));
		on("UnsubscribeReason/GetList", q -> Db.list(db.rows("unsubscribe_reasons", x -> true)));
		on("Faq/Get", q -> Db.list(db.rows("faqs", x -> true)));
		on("User/YoutubeChannel/Addable", q -> {
			int max = db.conf.has("maxYoutubeChannels") ? db.conf.get("maxYoutubeChannels").getAsInt() : 3;
			if (db.count("ytlink", 0, q.meId()) >= max) throw new Fail("2921", "you can link at most " + max + " YouTube channels");
			return ok("addable_yn", "Y");
		});
		on("User/YoutubeChannel/Add", q -> {
			JsonObject y = db.rows("youtube", x -> q.s("channelId", "").equals(str(x, "id"))).findFirst().orElseThrow(() -> new Fail("2921", "no such YouTube channel"));
			if (db.has("ytlink", q.meId(), num(y, "yt_idx"))) throw new Fail("2921", "this channel is already linked");
			db.set("ytlink", q.meId(), num(y, "yt_idx"), true);
			return one(youtube(y, q.meId()));
		});
		on("User/YoutubeChannel/Remove", q -> {
			db.rows("youtube", x -> q.s("channelId", "").equals(str(x, "id"))).forEach(y -> db.set("ytlink", q.meId(), num(y, "yt_idx"), false));
			return ok("channelId", q.s("channelId"));
		});
		on("User/YoutubeChannel/GetList", q -> whole(Db.list(db.side("ytlink", 0, q.l("user_idx", q.meId())).stream().map(id -> youtube(db.get("youtube", id), q.l("user_idx", q.meId()))))));
		Function<Req, JsonObject> ytPage = q -> {
			int from = (int) q.l("pageToken", 0), size = q.i("pageSize", 10);
			List<JsonObject> all = q.path.endsWith("SearchChannel")
					? db.rows("youtube", y -> contains(str(y, "title"), q.s("q"))).map(y -> youtube(y, q.meId())).collect(Collectors.toList())
					: db.rows("youtube_videos", v -> q.s("channelId", "").equals(str(v, "channel_id"))).map(this::youtube).collect(Collectors.toList());
			JsonObject r = obj("response_code", "1000", "response_status", "success",
					"response_data", Db.list(all.stream().skip(from).limit(size)),
					"nextPageToken", from + size < all.size() ? String.valueOf(from + size) : "");
			r.add("response_option", option(all.size(), 0, Math.max(0, all.size() - from - size)));
			return r;
		};
		on("Youtube/GetVideoList", ytPage::apply);
		on("Youtube/SearchChannel", ytPage::apply);
	}

	private JsonObject youtube(JsonObject v) {
		JsonObject o = youtube(v, 0);
		o.remove("follow_yn");
		return o;
	}

	// ---- posts, contents, comments ----

	private void posts() {
		on("Event/Add", q -> {
			JsonObject p = db.insert("posts", obj("user_idx", q.meId(), "channel_idx", q.l("channel_idx"), "topic_idx", q.l("topic_idx"),
					"coll_idx", q.l("coll_idx"), "supply_name", q.s("supply_name", ""), "supply_desc", q.s("supply_desc", ""), "tag", q.s("tag", ""),
					"publish_yn", "N", "device_id", q.s("device_id")));
			// the post takes the type of its topic, a category of its channel
			JsonObject channel = db.t("channels").get(q.l("channel_idx"));
			if (channel != null) for (JsonElement c : arr(channel, "channel_categories"))
				if (num(c.getAsJsonObject(), "cate_idx") == q.l("topic_idx")) p.addProperty("topic_type", str(c.getAsJsonObject(), "channel_category_type"));
			JsonObject team = db.myTeam(q.meId());
			if (team != null) p.addProperty("team_idx", num(team, "team_idx"));
			return one(db.post(p, q.meId()));
		});
		on("Event/Modify", q -> {
			JsonObject p = mine(post(q, "event_idx"), q);
			set(p, q, "supply_name", "supply_desc", "tag", "open_graph_url");
			for (String k : new String[]{"channel_idx", "topic_idx", "coll_idx"}) if (q.has(k)) p.addProperty(k, q.l(k));
			p.addProperty("update_date", now());
			return one(db.post(p, q.meId()));
		});
		on("Event/ModifyPublishYN", q -> {
			JsonObject p = mine(post(q, "event_idx"), q);
			boolean first = !"Y".equals(str(p, "publish_yn")) && q.yn("publish_yn");
			p.addProperty("publish_yn", q.s("publish_yn", "Y"));
			if (first) {
				p.addProperty("publish_date", now());
				for (long f : db.side("follow", 1, q.meId())) alarm(f, q.meId(), "EVENT_CREATE", p, null);
				if (num(p, "team_idx") > 0)
					for (JsonObject m : db.members(num(p, "team_idx"), "J2")) alarm(num(m, "user_idx"), q.meId(), "TEAM_EVENT_CREATE", p, obj("team_idx", num(p, "team_idx")));
			}
			return one(db.post(p, q.meId()));
		});
		on("Event/Delete", q -> { JsonObject p = mine(post(q, "event_idx"), q); db.t("posts").remove(num(p, "event_idx")); return ok("event_idx", num(p, "event_idx")); });
		on("Event/ModifyUseYN", q -> { JsonObject p = mine(db.need("posts", q.l("event_idx")), q); p.addProperty("use_yn", q.s("use_yn", "N")); return ok("event_idx", num(p, "event_idx"), "use_yn", str(p, "use_yn")); });
		on("Event/Hide", q -> { db.set("hide", q.meId(), post(q, "event_idx").get("event_idx").getAsLong(), true); return ok("event_idx", q.l("event_idx"), "hide_yn", "Y"); });
		on("Event/Share", q -> {
			JsonObject p = post(q, "event_idx");
			db.set("share", q.meId(), q.l("event_idx"), true);
			alarm(num(p, "user_idx"), q.meId(), "EVENT_SHARE", p, null);
			return obj("event_idx", q.l("event_idx"), "share_count", db.count("share", 1, q.l("event_idx")));
		});
		on("Event/ShareLists", q -> page(q, users(db.side("share", 1, q.l("event_idx")), q.meId())
				.peek(u -> u.addProperty("share_date", db.since("share", num(u, "user_idx"), q.l("event_idx"))))));
		on("Event/GetList", q -> one(db.post(post(q, "event_idx"), q.meId())));
		on("ChannelIntro/Get", q -> one(db.post(post(q, "event_idx"), q.meId())));
		on("ChannelIntro/GetLists", q -> Db.list(posts(q, p -> "Y".equals(str(p, "intro_yn")) && num(p, "channel_idx") == q.l("channel_idx"))));
		// a channel's intro posts come from ChannelIntro/GetLists, which the app appends to the list
		on("Event/GetLists", q -> page(q, posts(q, p -> !"Y".equals(str(p, "intro_yn"))
				&& (!q.has("user_idx") || num(p, "user_idx") == q.l("user_idx"))
						&& (!q.has("team_idx") || num(p, "team_idx") == q.l("team_idx"))
						&& (!q.has("channel_idx") || num(p, "channel_idx") == q.l("channel_idx"))
						&& (!q.has("topic_idx") || num(p, "topic_idx") == q.l("topic_idx"))
						&& (!q.has("game_idx") || num(p, "channel_idx") == q.l("game_idx"))
						&& (!q.has("on_air_yn") || q.s("on_air_yn").equals(str(p, "on_air_yn")))
						&& (!q.has("publish_yn") || q.s("publish_yn").equals(str(p, "publish_yn") == null ? "Y" : str(p, "publish_yn")))
						&& (!q.yn("video_yn") || arr(p, "step_data").toString().contains("\"videoYn\":\"Y\""))
						&& (!q.has("event_idx") || num(p, "event_idx") != q.l("event_idx")))));
		on("Event/GetCollectionLists", q -> page(q, posts(q, p -> num(p, "coll_idx") == q.l("coll_idx"))));
		on("Event/SearchLists", q -> page(q, posts(q, p -> contains(str(p, "supply_name") + " " + str(p, "supply_desc") + " " + str(p, "tag"), q.s("search_text")))));
		on("Bookmark/GetBookmarkUserLists", q -> {
			List<Long> marked = db.side("mark", 0, q.l("user_idx", q.meId()));
			return page(q, posts(q, p -> marked.contains(num(p, "event_idx"))));
		});
		on("Event/UploadRules", q -> {
			JsonObject rules = db.conf.has("uploadRules") ? db.conf.getAsJsonObject("uploadRules").deepCopy() : obj();
			rules.add("imageServerVO", obj("downloadStorageServerId", 1, "uploadStorageServerId", 2,
					"uploadStorageServerUrl", db.base + "upload", "uploadPath", str(db.conf, "uploadPath")));
			return one(rules);
		});
		on("Event/FilterWordCheck", q -> {
			for (JsonElement w : arr(db.conf, "prohibitedWords"))
				if (contains(q.s("title", "") + " " + q.s("description", ""), w.getAsString())) throw new Fail("2019", "the text holds a prohibited word: " + w.getAsString());
			return ok("result", "Y");
		});
		on("Event/MoveRequest", q -> {
			post(q, "event_idx");
			if (db.has("move", q.meId(), q.l("event_idx"))) throw new Fail("2009", "a move was already requested");
			db.set("move", q.meId(), q.l("event_idx"), true);
			db.need("posts", q.l("event_idx")).addProperty("move_channel_idx", q.l("channel_idx"));
			return ok("event_idx", q.l("event_idx"), "channel_idx", q.l("channel_idx"));
		});
		on("Event/MoveRequestExists", q -> {
			if (db.has("move", q.meId(), q.l("event_idx"))) throw new Fail("2009", "a move was already requested");
			throw new Fail("2010", "no move requested");
		});
		on("Event/PostBlindExists", q -> {
			if ("Y".equals(str(post(q, "event_idx"), "blind_yn"))) throw new Fail("2509", "already blinded");
			return ok("blind_yn", "N");
		});
		on("Event/PostBlind", q -> {
			if (!admin(q.me())) throw new Fail("2511", "administrators only");
			JsonObject p = post(q, "event_idx");
			p.addProperty("blind_yn", yn(!"Y".equals(str(p, "blind_yn"))));
			p.addProperty("blind_reason", q.s("report_reason_desc"));
			return ok("event_idx", num(p, "event_idx"), "blind_yn", str(p, "blind_yn"));
		});
		on("Event/PostAuth", q -> {
			if (!admin(q.me())) throw new Fail("2511", "administrators only");
			JsonObject p = post(q, "event_idx");
			boolean authed = !"Y".equals(str(p, "auth_yn"));
			p.addProperty("auth_yn", yn(authed));
			throw new Fail(authed ? "2507" : "2508", authed ? "authorised" : "authorisation cancelled");
		});
		on("EventRead/Add", q -> { db.set("read", q.meId(), q.l("event_idx"), true); return ok("event_idx", q.l("event_idx"), "read_count", db.count("read", 1, q.l("event_idx"))); });
		on("Video/Play", q -> {
			db.set("play", q.meId(), q.l("video_idx"), true);
			return ok("video_idx", q.l("video_idx"), "play_count", db.count("play", 1, q.l("video_idx")), "autoplay", q.i("autoplay", 0));
		});
		on("EventAlarmBlock/Save", q -> { db.set("alarmblock", q.meId(), q.l("event_idx"), q.yn("block_yn")); return ok("event_idx", q.l("event_idx"), "block_yn", yn(q.yn("block_yn"))); });

		// contents (steps)
		Handler stepSave = q -> {
			JsonObject p = mine(post(q, "event_idx"), q);
			boolean add = q.path.endsWith("Add");
			JsonObject s = add ? obj("step_idx", db.stepSeq++) : step(p, q.l("step_idx"));
			set(s, q, "step_name", "step_v_id", "open_graph_url", "cover_yn", "sticker_yn");
			if (q.s("coverYn") != null) s.addProperty("cover_yn", q.s("coverYn"));
			if (q.s("videoYn") != null) s.addProperty("videoYn", q.s("videoYn"));
			if (q.has("sticker_file_idx")) s.addProperty("sticker_file_idx", q.l("sticker_file_idx"));
			s.addProperty("step_num", q.l("sort_num", num(s, "step_num") > 0 ? num(s, "step_num") : arr(p, "step_data").size() + 1));
			ApiServer.Blob blob = q.file();
			if (blob != null && (blob.type == null || !blob.type.startsWith("image/"))) {
				// an upload that isn't a picture is the content's attached file
				String url = srv.store(blob, "files");
				s.add("attached_file", obj("file_id", url.substring(url.lastIndexOf('/') + 1), "file_url", url, "file_name", blob.name,
						"mime_type", blob.type == null ? "application/octet-stream" : blob.type));
			}
			String img = s.has("attached_file") ? null : picture(q, "step", "image_path");
			if (q.has("open_graph_url")) {
				// a link's card shows its page's title, description and picture as the step's own
				JsonObject og = opengraph(q.s("open_graph_url"));
				if (!q.has("step_name")) s.add("step_name", og.get("title"));
				s.add("step_desc", og.get("description"));
				if (img == null) img = str(og, "image");
			}
			if (img != null) s.addProperty("image", img);
			// a YouTube video comes with its id (and videoYn too); a video of the device without one; a new step with none of
			// these and no picture is a text (a find-friends condition or a file's seed: the app's type 4), a changed one keeps its type
			boolean youtube = !q.s("step_v_id", "").isEmpty();
			s.addProperty("type", s.has("attached_file") ? 5 : s.has("open_graph_url") ? 6 : youtube ? 3 : q.yn("videoYn") ? 2 : img != null ? 1 : add ? 4 : num(s, "type"));
			if (q.yn("videoYn") && !youtube && !s.has("video_upload_key")) {
				String key = "video/" + num(p, "event_idx") + "-" + num(s, "step_idx") + ".mp4";
				s.addProperty("video_upload_key", key);
				s.addProperty("video_upload_url", db.base + "upload");
				s.addProperty("video_upload_host", db.base);
				// the app calls these as given: they name the post and the content
				String ids = "?event_idx=" + num(p, "event_idx") + "&step_idx=" + num(s, "step_idx");
				s.addProperty("callback_url", db.base + "Step/VideoFileUpload" + ids);
				// and this one is polled for the video's transcoding
				s.addProperty("trans_callback_url", db.base + "Step/VideoFileUpload" + ids + "&transcode=Y");
				s.addProperty("video_width", q.l("video_width"));
				s.addProperty("video_height", q.l("video_height"));
			}
			if (add) arr(p, "step_data").add(s);
			p.addProperty("update_date", now());
			return one(db.step(s));
		};
		on("Step/Add", stepSave);
		on("Step/Modify", stepSave);
		on("Step/Remove", q -> {
			JsonObject p = mine(post(q, "event_idx"), q);
			arr(p, "step_data").remove(step(p, q.l("step_idx")));
			return ok("event_idx", num(p, "event_idx"), "step_idx", q.l("step_idx"));
		});
		on("Step/RemoveAll", q -> {
			JsonObject p = mine(post(q, "event_idx"), q);
			List<Long> gone = ids(q.s("step_idxs"));
			JsonArray keep = Db.list(arr(p, "step_data").asList().stream().filter(s -> !gone.contains(num(s.getAsJsonObject(), "step_idx"))).map(s -> s));
			p.add("step_data", keep);
			return ok("event_idx", num(p, "event_idx"), "step_data_count", keep.size());
		});
		on("Step/ChangeSort", q -> {
			JsonObject p = mine(post(q, "event_idx"), q);
			// "id:order,id:order" or "id,id,..." (the new order)
			Map<Long, Long> order = new HashMap<>();
			String[] items = q.s("sort_values", "").split("[,|;]");
			for (int i = 0; i < items.length; i++) {
				List<Long> n = ids(items[i]);
				if (!n.isEmpty()) order.put(n.get(0), n.size() > 1 ? n.get(1) : i + 1);
			}
			List<JsonElement> steps = new ArrayList<>(arr(p, "step_data").asList());
			steps.sort(Comparator.comparing(s -> order.getOrDefault(num(s.getAsJsonObject(), "step_idx"), Long.MAX_VALUE)));
			JsonArray sorted = new JsonArray();
			for (int i = 0; i < steps.size(); i++) { steps.get(i).getAsJsonObject().addProperty("step_num", i + 1); sorted.add(steps.get(i)); }
			p.add("step_data", sorted);
			return Db.list(sorted.asList().stream().map(s -> db.step(s.getAsJsonObject())));
		});
		on("Step/VideoFileUpload", q -> {
			JsonObject p = post(q, "event_idx");
			JsonObject s = step(p, q.l("step_idx"));
			ApiServer.Blob video = q.files.get("video");
			if (video == null && q.p.get("video") != null) video = new ApiServer.Blob("video.mp4", "video/mp4", q.p.get("video").getBytes(StandardCharsets.ISO_8859_1));
			String key = q.s("key", str(s, "video_upload_key"));
			if (video != null) srv.files.put(key, new ApiServer.Blob(key, "video/mp4", video.bytes));
			if (!srv.files.containsKey(key)) throw new Fail("2801", "no video was uploaded for this content");
			// nothing is transcoded here: the uploaded file is served as it is, ready once its post is published
			if (q.yn("transcode") && !"Y".equals(str(p, "publish_yn"))) throw new Fail("2800", "the video is being transcoded");
			s.addProperty("video_upload_key", key);
			s.addProperty("video_upload_done", "Y");
			s.addProperty("video_url", db.base + "f/" + key);
			return one(db.step(s));
		});

		// comments
		on("Comment/Add", q -> {
			JsonObject p = post(q, "event_idx");
			List<Long> mentioned = new ArrayList<>();
			JsonObject c = db.insert("comments", obj("event_idx", num(p, "event_idx"), "user_idx", q.meId(), "comment_text", mentions(q.s("comment_text", ""), mentioned),
					"sticker_idx", q.l("sticker_idx"), "supply_name", str(p, "supply_name")));
			String img = picture(q, "comment", null);
			if (img == null && q.l("sticker_idx") > 0) {
				JsonObject st = db.sticker(q.l("sticker_idx"));
				if (st != null) img = st.getAsJsonObject("sticker_images").getAsJsonObject("sticker").get("image_key").getAsString();
			}
			if (img != null) c.addProperty("image", img);
			alarm(num(p, "user_idx"), q.meId(), "EVENT_COMMENT", p, obj("comment_idx", num(c, "comment_idx")));
			for (long u : mentioned) alarm(u, q.meId(), "USER_COMMENT", p, obj("comment_idx", num(c, "comment_idx")));
			return one(db.comment(c, q.meId()));
		});
		on("Sticker/AddSticker", q -> {
			JsonObject p = post(q, "event_idx");
			JsonObject st = db.sticker(q.l("sticker_idx"));
			if (st == null) throw new Fail("2000", "no such sticker");
			JsonObject c = db.insert("comments", obj("event_idx", num(p, "event_idx"), "user_idx", q.meId(), "comment_text", "",
					"sticker_idx", q.l("sticker_idx"), "supply_name", str(p, "supply_name"),
					"image", st.getAsJsonObject("sticker_images").getAsJsonObject("sticker").get("image_key").getAsString()));
			alarm(num(p, "user_idx"), q.meId(), "EVENT_COMMENT", p, obj("comment_idx", num(c, "comment_idx")));
			return one(db.comment(c, q.meId()));
		});
		on("Comment/Update", q -> {
			JsonObject c = mine(db.need("comments", q.l("comment_idx")), q);
			c.addProperty("comment_text", mentions(q.s("comment_text", ""), new ArrayList<>()));
			c.addProperty("updated_date", now());
			return one(db.comment(c, q.meId()));
		});
		on("Comment/Remove", q -> {
			JsonObject c = db.need("comments", q.l("comment_idx"));
			JsonObject p = db.get("posts", num(c, "event_idx"));
			if (num(c, "user_idx") != q.meId() && (p == null || num(p, "user_idx") != q.meId()) && !admin(q.me())) throw new Fail("2511", "not yours");
			db.t("comments").remove(num(c, "comment_idx"));
			return ok("comment_idx", num(c, "comment_idx"), "supply_name", p == null ? null : str(p, "supply_name"));
		});
		on("Comment/GetLists", q -> {
			long me = q.meId(), ev = q.l("event_idx");
			List<JsonObject> all = db.rows("comments", c -> num(c, "event_idx") == ev && !db.has("hideuser", me, num(c, "user_idx")))
					.sorted(Comparator.comparing(c -> num(c, "comment_idx"))).map(c -> db.comment(c, me)).collect(Collectors.toList());
			int size = q.i("page_rows", q.i("page_row", 20));
			List<JsonObject> rows;
			int remain;
			if (q.has("page")) {
				Page pg = page(q, all.stream());
				pg.option.addProperty("total_row_count", all.size());
				return pg;
			} else if (q.l("compare_id", -1) >= 0) {
				long cmp = q.l("compare_id");
				boolean next = "next".equals(q.s("direction"));
				List<JsonObject> side = all.stream().filter(c -> next ? num(c, "comment_idx") > cmp : num(c, "comment_idx") < cmp).collect(Collectors.toList());
				rows = next ? side.subList(0, Math.min(size, side.size())) : side.subList(Math.max(0, side.size() - size), side.size());
				remain = side.size() - rows.size();
			} else {
				rows = all.subList(Math.max(0, all.size() - size), all.size());
				remain = all.size() - rows.size();
			}
			// newest first: the post screen turns the page around
			rows = new ArrayList<>(rows);
			java.util.Collections.reverse(rows);
			JsonObject r = obj("response_code", "1000", "response_status", "success", "response_data", Db.list(rows.stream()));
			r.add("response_option", option(all.size(), remain > 0 ? Integer.MAX_VALUE : 0, remain));
			r.add("response_best_comment_data", Db.list(all.stream().filter(c -> num(c, "like_count") > 0)
					.sorted(newest(c -> num(c, "like_count"))).limit(3)));
			return r;
		});
		on("CommentLike/Toggle", q -> {
			JsonObject c = db.need("comments", q.l("comment_idx"));
			boolean on = db.toggle("clike", q.meId(), q.l("comment_idx"));
			if (on) alarm(num(c, "user_idx"), q.meId(), "COMMENT_LIKE", db.get("posts", num(c, "event_idx")), obj("comment_idx", num(c, "comment_idx")));
			JsonObject p = db.get("posts", num(c, "event_idx"));
			return ok("comment_idx", num(c, "comment_idx"), "like_yn", yn(on), "like_count", db.count("clike", 1, q.l("comment_idx")), "supply_name", p == null ? null : str(p, "supply_name"));
		});
		on("CommentLike/GetLists", q -> whole(Db.list(users(db.side("clike", 1, q.l("comment_idx")), q.meId())
				.peek(u -> u.addProperty("like_date", db.since("clike", num(u, "user_idx"), q.l("comment_idx")))))));
		on("Comment/BlindExists", q -> {
			if ("Y".equals(str(db.need("comments", q.l("comment_idx")), "blind_yn"))) throw new Fail("2509", "already blinded");
			return ok("blind_yn", "N");
		});
		on("Comment/Blind", q -> {
			if (!admin(q.me())) throw new Fail("2511", "administrators only");
			JsonObject c = db.need("comments", q.l("comment_idx"));
			c.addProperty("blind_yn", yn(!"Y".equals(str(c, "blind_yn"))));
			c.addProperty("comment_block_yn", str(c, "blind_yn"));
			return ok("comment_idx", num(c, "comment_idx"), "blind_yn", str(c, "blind_yn"));
		});
		on("Report/GetComment", q -> {
			db.need("comments", q.l("comment_idx"));
			JsonObject r = db.rows("reports", x -> "comment".equals(str(x, "kind")) && num(x, "target") == q.l("comment_idx") && num(x, "user_idx") == q.meId()).findFirst().orElse(null);
			return ok("comment_idx", q.l("comment_idx"), "report_yn", yn(r != null), "report_reason_type_idx", r == null ? 0 : num(r, "reason"),
					"report_reason_desc", r == null ? null : str(r, "description"), "report_date", r == null ? 0 : num(r, "create_date"));
		});
		Function<String, Handler> report = kind -> q -> {
			String rel = kind.equals("comment") ? "creport" : kind.equals("user") ? "ureport" : "report";
			long target = q.l(kind.equals("comment") ? "comment_idx" : kind.equals("user") ? "to_user_idx" : "event_idx");
			if (kind.equals("comment")) db.need("comments", target);
			else if (kind.equals("user")) db.need("users", target);
			else post(q, "event_idx");
			boolean on = db.toggle(rel, q.meId(), target);
			db.t("reports").values().removeIf(x -> kind.equals(str(x, "kind")) && num(x, "target") == target && num(x, "user_idx") == q.meId());
			if (on) db.insert("reports", obj("kind", kind, "target", target, "user_idx", q.meId(), "reason", q.l("report_reason_type_idx"), "description", q.s("report_reason_desc")));
			return ok("report_yn", yn(on), "report_reason_type_idx", q.l("report_reason_type_idx"), "report_reason_desc", q.s("report_reason_desc"), "report_date", now());
		};
		on("Report/ToggleComment", report.apply("comment"));
		on("Report/ToggleEvent", report.apply("event"));
		on("Report/ToggleUser", report.apply("user"));
		on("ReportReason/List", q -> Db.list(db.rows("report_reasons", x -> true)));

		// collections
		on("Collection/GetEventList", q -> whole(Db.list(db.rows("collections", c -> num(c, "user_idx") == q.l("user_idx", q.meId()))
				.sorted(Comparator.comparing(c -> num(c, "sort"))).map(c -> collection(c, q)))));
		on("Collection/Add", q -> one(collection(db.insert("collections", obj("user_idx", q.meId(), "create_user_idx", q.meId(),
				"coll_name", q.s("coll_name", ""), "coll_desc", q.s("coll_desc", ""), "use_yn", "Y", "sort", db.t("collections").size() + 1)), q)));
		on("Collection/Modify", q -> {
			JsonObject c = mine(db.need("collections", q.l("coll_idx")), q);
			set(c, q, "coll_name", "coll_desc");
			return one(collection(c, q));
		});
		on("Collection/Remove", q -> {
			JsonObject c = mine(db.need("collections", q.l("coll_idx")), q);
			db.t("collections").remove(num(c, "coll_idx"));
			db.rows("posts", p -> num(p, "coll_idx") == num(c, "coll_idx")).forEach(p -> p.addProperty("coll_idx", 0));
			return ok("coll_idx", num(c, "coll_idx"));
		});
		on("Collection/ChangeSort", q -> {
			List<Long> order = ids(q.s("sort_ids"));
			for (int i = 0; i < order.size(); i++) {
				JsonObject c = db.get("collections", order.get(i));
				if (c != null && num(c, "user_idx") == q.meId()) c.addProperty("sort", i + 1);
			}
			return Db.list(order.stream().map(id -> db.get("collections", id)).filter(c -> c != null).map(c -> collection(c, q)));
		});

		// boards, stickers
		on("Board/GetLastBoardId", q -> ok("board_type_idx", q.i("board_type_idx", 1),
				"board_idx", db.rows("boards", b -> num(b, "board_type_idx") == q.l("board_type_idx", 1)).mapToLong(b -> num(b, "board_idx")).max().orElse(0)));
		on("Board/Get", q -> one(board(db.need("boards", q.l("board_idx")))));
		on("Board/GetPopupLists", q -> page(q, db.rows("boards", b -> b.has("popup_image")).map(this::board).filter(b -> "Y".equals(str(b, "ing_yn")))));
		on("Board/GetBoardLists", q -> page(q, db.rows("boards", b -> num(b, "board_type_idx") == q.l("board_type_idx", 1)).map(this::board)
				.filter(b -> !q.has("ing_yn") || q.s("ing_yn").equals(str(b, "ing_yn"))).sorted(newest(b -> num(b, "board_idx")))));
		on("Sticker/GetSticker", q -> {
			long ver = db.conf.has("stickerVersion") ? db.conf.get("stickerVersion").getAsLong() : 1;
			JsonObject r = obj("new_ver_idx", ver, "update_yn", yn(q.l("sticker_ver_idx") < ver));
			r.add("sticker_group_data", Db.list(db.rows("sticker_groups", x -> true).map(g -> {
				JsonObject v = Db.copy(g);
				v.add("sticker_group_images", db.images(str(g, "image"), "sticker_group"));
				v.addProperty("sticker_group_image_count", 1);
				v.add("sticker_data", Db.list(arr(g, "sticker_data").asList().stream().map(s -> db.sticker(s.getAsJsonObject()))));
				v.addProperty("sticker_data_count", arr(g, "sticker_data").size());
				return v;
			})));
			return r;
		});
		on("Code/GetList", q -> Db.list(db.rows("codes", c -> !q.has("code_group_idx") || num(c, "code_group_idx") == q.l("code_group_idx"))));
		on("opengraph", q -> one(opengraph(q.s("url", ""))));
		// the store's listing of an app (MarketAPI.AppInfo): the store's own apps, else a catalogue game
		on("playstore/appDetail", q -> {
			JsonObject a = db.rows("store_apps", x -> q.s("id", "").equals(str(x, "packageName"))).findFirst().orElse(null);
			if (a != null) {
				JsonObject v = Db.copy(a);
				v.addProperty("thumbnail", db.url(str(a, "thumbnail")));
				v.add("screenshots", Db.list(arr(a, "screenshots").asList().stream().map(x -> new JsonPrimitive(db.url(x.getAsString())))));
				return v;
			}
			JsonObject c = db.rows("channels", x -> q.s("id", "").equals(str(x, "package_name"))).findFirst().orElseThrow(() -> new Fail("2000", "unknown app"));
			String image = db.url(str(c, "image"));
			JsonObject v = obj("packageName", str(c, "package_name"), "title", str(c, "channel_name"), "category", str(c, "cate_name"),
					"categoryKey", "GAME", "thumbnail", image);
			v.add("screenshots", Db.list(Stream.of(new JsonPrimitive(image))));
			return v;
		});

		// broadcasts (the app's live bookkeeping)
		on("Broadcast/Ready", q -> {
			JsonObject r = obj("user_idx", q.meId(), "nick_name", str(q.me(), "nick_name"), "rtmp_url", db.base + "live/" + q.meId());
			r.add("channel", Db.list(db.side("cfollow", 0, q.meId()).stream().map(id -> db.get("channels", id)).filter(c -> c != null)
					.map(c -> obj("channel_idx", num(c, "channel_idx"), "channel_name", str(c, "channel_name"), "package_name", c.has("package_name") ? str(c, "package_name") : "",
							"channel_desc", str(c, "channel_desc")))));
			r.add("topic", Db.list(db.rows("codes", x -> true).map(c -> obj("topic_idx", num(c, "cate_idx"), "topic_name", str(c, "cate_name")))));
			r.add("user", one(obj("user_idx", q.meId(), "nick_name", str(q.me(), "nick_name"), "channel_id", String.valueOf(q.meId()),
					"channel_key", "live-" + q.meId(), "rtmp_url", db.base + "live/" + q.meId())));
			return r;
		});
		on("Broadcast/RecordStart", q -> { q.me().addProperty("on_air_yn", "Y"); return ok("user_idx", q.meId(), "record_start_date", now()); });
		on("Broadcast/Start", q -> {
			JsonObject p = db.insert("posts", obj("user_idx", q.meId(), "channel_idx", q.l("channel_idx"), "topic_idx", q.l("topic_idx"),
					"supply_name", q.s("supply_name", ""), "supply_desc", q.s("supply_desc", ""), "publish_yn", "Y", "on_air_yn", "Y", "publish_date", now(),
					"data_type_idx", 4, "channel_id", String.valueOf(q.meId())));
			// viewers watch at the address the broadcast streams to (BroadcastViewFragment, BroadcastFullscreenActivity)
			p.addProperty("video_url", db.base + "live/" + num(p, "event_idx"));
			if (q.yn("push_yn")) for (long f : db.side("follow", 1, q.meId())) alarm(f, q.meId(), "BROADCAST_START", p, null);
			JsonObject v = db.post(p, q.meId());
			v.addProperty("rtmp_url", str(p, "video_url"));
			return one(v);
		});
		on("Broadcast/Stop", q -> { JsonObject p = mine(post(q, "event_idx"), q); p.addProperty("on_air_yn", "N"); q.me().addProperty("on_air_yn", "N"); p.addProperty("data_type_idx", 3); return one(db.post(p, q.meId())); });
		on("Broadcast/ModifyCoverImage", q -> {
			JsonObject p = mine(post(q, "event_idx"), q);
			String img = picture(q, "cover", null);
			if (img != null) arr(p, "step_data").add(obj("step_idx", db.stepSeq++, "image", img, "cover_yn", "Y", "type", 1));
			return one(db.post(p, q.meId()));
		});
	}

	/**
	 * The live video host's document of a channel (the broadcaster's user_idx, the channel_id of Broadcast/Ready):
	 * live from RecordStart to Stop or while a post is on air; its viewers are the readers of the posts on air.
	 */
	JsonObject ustreamChannel(String id) {
		JsonObject u = id.matches("\\d+") ? db.get("users", Long.parseLong(id)) : null;
		if (u == null) return null;
		List<JsonObject> onAir = db.rows("posts", p -> num(p, "user_idx") == num(u, "user_idx") && "Y".equals(str(p, "on_air_yn"))).collect(Collectors.toList());
		JsonObject c = obj("id", id, "title", str(u, "nick_name"), "status", "Y".equals(str(u, "on_air_yn")) || !onAir.isEmpty() ? "live" : "offline");
		c.add("stats", obj("viewer", onAir.stream().mapToInt(p -> db.count("read", 1, num(p, "event_idx"))).sum()));
		return obj("channel", c);
	}

	private JsonObject collection(JsonObject c, Req q) {
		JsonObject v = Db.copy(c);
		List<JsonObject> ps = posts(q, p -> num(p, "coll_idx") == num(c, "coll_idx")).collect(Collectors.toList());
		v.addProperty("event_data_count", ps.size());
		v.add("event_data", Db.list(ps.stream().limit(4)));
		JsonObject first = ps.isEmpty() ? null : ps.get(0);
		v.add("coll_images", first == null ? new JsonObject() : first.get("supply_images"));
		v.addProperty("coll_image_count", first == null ? 0 : 1);
		return v;
	}

	// ---- follows, likes, bookmarks, favourites, hides, feed, notifications ----

	private void social() {
		on("Like/Toggle", q -> {
			JsonObject p = post(q, "event_idx");
			boolean on = db.toggle("like", q.meId(), num(p, "event_idx"));
			if (on) {
				db.set("hate", q.meId(), num(p, "event_idx"), false);
				alarm(num(p, "user_idx"), q.meId(), "EVENT_LIKE", p, null);
			}
			return ok("event_idx", num(p, "event_idx"), "like_yn", yn(on), "like_type_idx", q.l("like_type_idx", 1), "supply_name", str(p, "supply_name"),
					"like_count", db.count("like", 1, num(p, "event_idx")));
		});
		on("Like/GetEventLikeLists", q -> page(q, users(db.side("like", 1, q.l("event_idx")), q.meId())
				.peek(u -> u.addProperty("like_date", db.since("like", num(u, "user_idx"), q.l("event_idx"))))));
		on("Bookmark/Toggle", q -> {
			JsonObject p = post(q, "event_idx");
			boolean on = db.toggle("mark", q.meId(), num(p, "event_idx"));
			if (on) alarm(num(p, "user_idx"), q.meId(), "EVENT_BOOKMARK", p, null);
			return ok("event_idx", num(p, "event_idx"), "marked_yn", yn(on), "marked_date", String.valueOf(now()));
		});
		on("Bookmark/GetBookmarkLists", q -> page(q, users(db.side("mark", 1, q.l("event_idx")), q.meId())
				.peek(u -> u.addProperty("marked_date", db.since("mark", num(u, "user_idx"), q.l("event_idx"))))));
		on("Feed/ActionUserList", q -> {
			String type = q.s("type_name", "like").toLowerCase();
			String rel = type.contains("mark") ? "mark" : type.contains("share") ? "share" : type.contains("read") ? "read" : "like";
			if (type.contains("comment"))
				return page(q, users(db.rows("comments", c -> num(c, "event_idx") == q.l("event_idx")).map(c -> num(c, "user_idx")).distinct().collect(Collectors.toList()), q.meId())
						.peek(u -> u.addProperty("action_date", db.rows("comments", c -> num(c, "event_idx") == q.l("event_idx") && num(c, "user_idx") == num(u, "user_idx"))
								.mapToLong(c -> num(c, "create_date")).max().orElse(0))));
			return page(q, users(db.side(rel, 1, q.l("event_idx")), q.meId()).peek(u -> u.addProperty("action_date", db.since(rel, num(u, "user_idx"), q.l("event_idx")))));
		});
		Function<Boolean, Handler> follow = on -> q -> {
			long to = q.l("user_id");
			JsonObject u = db.need("users", to);
			if (to == q.meId()) throw new Fail("2936", "you can't follow yourself");
			if (db.has("follow", q.meId(), to) == on) throw new Fail("2936", on ? "already following" : "not following");
			db.set("follow", q.meId(), to, on);
			if (on) alarm(to, q.meId(), "USER_FOLLOW", null, null);
			return ok("user_idx", to, "follow_yn", yn(on), "follower_count", db.count("follow", 1, num(u, "user_idx")));
		};
		on("User/Follow", follow.apply(true));
		on("User/UnFollow", follow.apply(false));
		Function<Req, Integer> followAll = q -> {
			int n = 0;
			for (long id : ids(q.s("to_user_idx", q.s("user_idx"))))
				if (id != q.meId() && db.get("users", id) != null && db.set("follow", q.meId(), id, !"N".equals(q.s("follow_yn")))) n++;
			return n;
		};
		on("Follow/FollowUsers", q -> ok("follow_count", followAll.apply(q)));
		on("Follow/ToggleAll", q -> ok("follow_count", followAll.apply(q), "follow_yn", q.s("follow_yn", "Y")));
		on("User/FollowRecommendUser", q -> {
			int n = followAll.apply(q);
			// a chosen group stands for its players
			for (long g : ids(q.s("user_recommend_group_type_code", "")))
				for (JsonElement id : arr(db.need("recommend_groups", g), "user_ids"))
					if (id.getAsLong() != q.meId() && db.set("follow", q.meId(), id.getAsLong(), true)) n++;
			if (q.has("user_status")) q.me().addProperty("status", q.s("user_status"));
			return ok("follow_count", n, "recommend_group_idx", q.s("user_recommend_group_type_code"));
		});
		on("Follow/GetFollowerLists", q -> page(q, users(db.side("follow", 1, q.l("user_idx", q.meId())), q.meId())));
		on("Follow/GetFollowingLists", q -> page(q, users(db.side("follow", 0, q.l("user_idx", q.meId())).stream()
				.filter(id -> !q.yn("exclude_favorite_user") || !db.has("favorite", q.l("user_idx", q.meId()), id)).collect(Collectors.toList()), q.meId())
				.map(u -> { u.add("to_user_idx", u.get("user_idx")); return u; })));
		Handler recommend = q -> page(q, db.rows("users", u -> num(u, "user_idx") != q.meId() && !db.has("follow", q.meId(), num(u, "user_idx"))
				&& !"Y".equals(str(u, "deleted_yn"))).map(u -> db.user(u, q.meId())).sorted(newest(u -> num(u, "follower_count"))).map(this::imageList));
		on("Follow/GetFriendRecommendLists", recommend);
		on("Chat/RecommendUsers", q -> page(q, users(new ArrayList<>(new LinkedHashSet<Long>() {{
			addAll(db.side("follow", 0, q.meId()));
			addAll(db.side("follow", 1, q.meId()));
		}}), q.meId())));
		on("FollowChannel/GetSameChannelFollowerLists", q -> {
			Set<Long> mine = new LinkedHashSet<>(db.side("cfollow", 0, q.meId()));
			return page(q, db.rows("users", u -> num(u, "user_idx") != q.meId() && db.side("cfollow", 0, num(u, "user_idx")).stream().anyMatch(mine::contains))
					.map(u -> imageList(db.user(u, q.meId()))));
		});
		on("User/RecommendUserList", q -> {
			List<Long> ids = db.rows("users", u -> num(u, "user_idx") != q.meId() && !db.has("follow", q.meId(), num(u, "user_idx")) && "Y".equals(str(u, "recommend_yn")))
					.map(u -> num(u, "user_idx")).collect(Collectors.toList());
			return obj("user_idx", ids.stream().map(String::valueOf).collect(Collectors.joining(",")), "size", ids.size());
		});
		// one page with its option: the sign-up grid reads it as a list (RecyclerFragment)
		on("User/UserRecommendGroupRuleList", q -> page(q, db.rows("recommend_groups", x -> true).map(g -> {
			JsonObject v = Db.copy(g);
			v.addProperty("image_url", db.url(str(g, "image")));
			return v;
		})));
		on("User/UserRecommendGroupRuleUserList", q -> Db.list(db.rows("recommend_groups", x -> true).map(g -> {
			JsonObject v = Db.copy(g);
			v.addProperty("image_url", db.url(str(g, "image")));
			JsonObject rule = Db.copy(v);
			v.add("user_recommend_group_rule", rule);
			v.add("users", Db.list(arr(g, "user_ids").asList().stream().map(e -> db.user(e.getAsLong(), q.meId())).filter(u -> num(u, "user_idx") != q.meId())));
			return v;
		})));
		on("User/Search", q -> page(q, db.rows("users", u -> contains(str(u, "nick_name"), q.s("search_text")) && !"Y".equals(str(u, "deleted_yn"))
				&& (!q.has("channel_idx") || db.has("cfollow", num(u, "user_idx"), q.l("channel_idx")))).map(u -> db.user(u, q.meId()))));
		on("FavoriteUser/Toggle", q -> {
			long to = q.l("to_user_idx");
			db.need("users", to);
			boolean add = !"N".equals(q.s("favorite_yn"));
			if (add && db.has("favorite", q.meId(), to)) throw new Fail("2935", "already a favourite");
			db.set("favorite", q.meId(), to, add);
			if (add) db.set("follow", q.meId(), to, true);
			return ok("user_idx", to, "favorite_yn", yn(add));
		});
		on("FavoriteUser/List", q -> page(q, users(db.side("favorite", 0, q.meId()), q.meId())));
		on("FavoriteUser/RecommendList", q -> page(q, users(db.side("follow", 0, q.meId()).stream().filter(id -> !db.has("favorite", q.meId(), id)).collect(Collectors.toList()), q.meId())));
		on("FavoriteUser/Sort", q -> {
			// moves user_idx to the place of to_user_idx in my favourites' order
			List<Long> order = db.side("favorite", 0, q.meId());
			long moved = q.l("user_idx"), at = q.l("to_user_idx");
			if (order.remove(moved)) order.add(Math.max(0, order.contains(at) ? order.indexOf(at) : order.size()), moved);
			db.rel("favorite").removeIf(k -> k.startsWith(q.meId() + "/"));
			order.forEach(id -> db.set("favorite", q.meId(), id, true));
			return Db.list(users(order, q.meId()));
		});
		on("Event/UserHide", q -> { db.set("hideuser", q.meId(), db.need("users", q.l("user_idx")).get("user_idx").getAsLong(), true); return ok("user_idx", q.l("user_idx"), "hide_yn", "Y"); });
		on("Event/UserHideDelete", q -> { db.set("hideuser", q.meId(), q.l("user_idx"), false); return ok("user_idx", q.l("user_idx"), "hide_yn", "N"); });
		on("Event/UserHideList", q -> page(q, users(db.side("hideuser", 0, q.meId()), q.meId())));
		on("Message/UserBlock", q -> { db.set("mblock", q.meId(), db.need("users", q.l("to_user_idx")).get("user_idx").getAsLong(), !"N".equals(q.s("block_yn"))); return ok("user_idx", q.l("to_user_idx"), "block_yn", yn(!"N".equals(q.s("block_yn")))); });
		on("Message/UserBlockList", q -> page(q, users(db.side("mblock", 0, q.meId()), q.meId()).peek(u -> u.addProperty("blocked_date", db.since("mblock", q.meId(), num(u, "user_idx"))))));
		on("User/BlockExists", q -> {
			if ("Y".equals(str(db.need("users", q.l("user_idx")), "blocked_yn"))) throw new Fail("2510", "already blocked");
			return ok("blocked_yn", "N");
		});
		on("User/BlockToggle", q -> {
			if (!admin(q.me())) throw new Fail("2511", "administrators only");
			JsonObject u = db.need("users", q.l("user_idx"));
			u.addProperty("blocked_yn", yn(!"Y".equals(str(u, "blocked_yn"))));
			u.addProperty("blocked_date", now());
			return ok("user_idx", num(u, "user_idx"), "blocked_yn", str(u, "blocked_yn"));
		});

		on("Feed/Get", q -> {
			long me = q.meId();
			Set<Long> users = new LinkedHashSet<>(db.side("follow", 0, me));
			users.add(me);
			Set<Long> channels = new LinkedHashSet<>(db.side("cfollow", 0, me));
			JsonObject team = db.myTeam(me);
			Page pg = page(q, posts(q, p -> !"N".equals(str(p, "publish_yn"))).filter(p -> users.contains(num(p, "user_idx")) || channels.contains(num(p, "channel_idx"))
					|| team != null && num(p, "team_idx") == num(team, "team_idx")).map(p -> {
				boolean byFollowed = users.contains(num(p, "user_idx"));
				JsonObject f = obj("type_name", byFollowed ? "EVENT_CREATE" : "CHANNEL_EVENT", "feed_name", str(p, "nick_name"), "from_user_count", 1,
						"read_yn", yn(db.has("read", me, num(p, "event_idx"))), "user_idx", me,
						"create_date", num(p, "create_date"), "publish_date", num(p, "publish_date"), "update_date", num(p, "update_date"));
				f.add("from_user", p.get("user"));
				f.add("type_event", p);
				return f;
			}));
			JsonObject data = obj("event", pg.rows);
			// the follow suggestions (RecommendFeed reads them from "list"): players not followed yet, the most followed first
			JsonObject suggestions = obj("type", "USER", "position_index", Math.min(2, pg.rows.size()), "title", str(db.conf, "recommendTitle"));
			suggestions.add("list", Db.list(db.rows("users", u -> num(u, "user_idx") != me && !db.has("follow", me, num(u, "user_idx")) && !"Y".equals(str(u, "deleted_yn")))
					.map(u -> db.user(u, me)).sorted(newest(u -> num(u, "follower_count"))).limit(3)));
			data.add("recommend", q.i("page", 1) == 1 && suggestions.getAsJsonArray("list").size() > 0 ? one(suggestions) : new JsonArray());
			data.add("advertise", Db.list(db.rows("advertises", a -> "FEED".equals(str(a, "advertise_expose_location"))).map(a -> {
				// In the feed an advert is a card (AdverFeedPost): its channel and a list of images.
				JsonObject v = advertise(a);
				v.add("advertise_images", Db.one(db.image(str(a, "image"))));
				v.add("channel", db.channel(num(a, "channel_idx"), me));
				return v;
			})));
			JsonObject r = obj("response_code", "1000", "response_status", "success", "response_data", data);
			r.add("response_option", pg.option);
			return r;
		});
		on("Feed/AllRead", q -> { db.rows("posts", p -> true).forEach(p -> db.set("read", q.meId(), num(p, "event_idx"), true)); return ok("user_idx", q.meId()); });
		on("Notice/GetAlarm", q -> page(q, db.rows("alarms", a -> num(a, "user_idx") == q.meId()).sorted(newest(a -> num(a, "alarm_idx"))).map(a -> notification(a, q.meId()))));
		on("Notice/NotReadCount", q -> {
			long n = db.rows("alarms", a -> num(a, "user_idx") == q.meId() && "N".equals(str(a, "read_yn"))).count();
			return ok("notice_count", n, "count", n, "not_read_count", n);
		});
		on("Notice/AllRead", q -> { db.rows("alarms", a -> num(a, "user_idx") == q.meId()).forEach(a -> a.addProperty("read_yn", "Y")); return ok("notice_count", 0); });
		on("Advertise/List", q -> Db.list(db.rows("advertises", a -> !q.has("advertise_expose_location") || q.s("advertise_expose_location").equals(str(a, "advertise_expose_location"))).map(this::advertise)));
	}

	private JsonObject advertise(JsonObject a) {
		JsonObject v = Db.copy(a);
		v.add("advertise_images", db.images(str(a, "image"), "advertise", "advertise_thumb"));
		v.addProperty("advertise_image_count", 1);
		return v;
	}

	// ---- channels (games), game dictionary ----

	private void channels() {
		on("Channel/Get", q -> one(ranking(db.channel(db.need("channels", q.l("channel_idx")), q.meId()), q.meId())));
		Function<Req, Stream<JsonObject>> sorted = q -> {
			String sort = q.s("sort_type_name", "");
			Comparator<JsonObject> c = sort.contains("date") || sort.contains("new") ? newest(x -> num(x, "channel_idx"))
					: newest(x -> num(x, "follower_count") * 100 + num(x, "event_count"));
			return db.rows("channels", x -> !"N".equals(str(x, "use_yn"))).map(x -> db.channel(x, q.meId())).sorted(c);
		};
		on("Channel/GetLists", q -> {
			// sort_type_name is a sort (best, date, hot) or a game tab: installedGame (by package_names), recommend
			List<String> pk = q.has("package_names") ? Arrays.asList(q.s("package_names").split("[,|;\\s]+")) : null;
			String type = q.s("sort_type_name", "");
			Page pg = page(q, sorted.apply(q).filter(c -> pk == null || pk.contains(str(c, "package_name")))
					.filter(c -> !type.startsWith("install") || pk != null)
					.filter(c -> !type.equals("recommend") || "Y".equals(str(c, "recommend_yn"))));
			// the best list reads each row as a channel and as its best post
			if (type.equals("best")) for (JsonElement e : pg.rows) {
				JsonObject c = e.getAsJsonObject();
				posts(q, p -> num(p, "channel_idx") == num(c, "channel_idx")).max(Comparator.comparing(p -> num(p, "like_count"))).ifPresent(best -> {
					c.add("best_post", best);
					best.entrySet().forEach(b -> { if (!c.has(b.getKey())) c.add(b.getKey(), b.getValue()); });
				});
			}
			return pg;
		});
		on("Channel/GetCommunityLists", q -> page(q, sorted.apply(q).filter(c -> "COMMUNITY".equals(str(c, "channel_type")))));
		on("Channel/GetSponserChannelLists", q -> page(q, sorted.apply(q).filter(c -> "SPONSOR".equals(str(c, "channel_type")))));
		on("Channel/Search", q -> page(q, sorted.apply(q).filter(c -> contains(str(c, "channel_name"), q.s("search_text"))
				&& (!q.has("channel_type") || q.s("channel_type").equals(str(c, "channel_type"))))));
		on("Game/GetGameLists", q -> {
			String type = q.s("type_name", "popular");
			Set<Long> installed = new LinkedHashSet<>(db.side("installed", 0, q.meId()));
			return page(q, sorted.apply(q).filter(c -> !"COMMUNITY".equals(str(c, "channel_type")))
					.filter(c -> !type.startsWith("install") || installed.contains(num(c, "channel_idx")))
					.filter(c -> !type.startsWith("recommend") || "Y".equals(str(c, "recommend_yn")) || installed.contains(num(c, "channel_idx"))));
		});
		Function<Boolean, Handler> followOne = on -> q -> {
			long id = db.need("channels", q.l("channel_id")).get("channel_idx").getAsLong();
			db.set("cfollow", q.meId(), id, on);
			return ok("channel_idx", id, "channel_type", str(db.get("channels", id), "channel_type"), "follow_yn", yn(on), "follow_date", String.valueOf(now()),
					"follower_count", db.count("cfollow", 1, id));
		};
		on("Channel/Follow", followOne.apply(true));
		on("Channel/UnFollow", followOne.apply(false));
		Function<Boolean, Handler> followMany = on -> q -> {
			for (long id : ids(q.s("channel_ids"))) if (db.get("channels", id) != null) db.set("cfollow", q.meId(), id, on);
			if (q.has("user_status")) q.me().addProperty("status", q.s("user_status"));
			return Db.list(ids(q.s("channel_ids")).stream().map(id -> obj("channel_idx", id, "follow_yn", yn(db.has("cfollow", q.meId(), id)))));
		};
		on("Channel/Follows", followMany.apply(true));
		on("Channel/UnFollows", followMany.apply(false));
		on("FollowChannel/GetFollow", q -> Db.list(db.side("cfollow", 0, q.l("user_idx", q.meId())).stream().map(id -> db.get("channels", id)).filter(c -> c != null)
				.map(c -> obj("channel_idx", num(c, "channel_idx"), "channel_type", str(c, "channel_type"), "follow_yn", "Y"))));
		Function<Req, Stream<JsonObject>> followed = q -> {
			long u = q.l("user_idx", q.meId());
			JsonObject user = db.get("users", u);
			long main = user == null ? 0 : num(user, "main_channel_idx");
			return db.side("cfollow", 0, u).stream().map(id -> db.get("channels", id)).filter(c -> c != null).map(c -> db.channel(c, q.meId()))
					.peek(c -> c.addProperty("main_channel_yn", yn(num(c, "channel_idx") == main)))
					.sorted(Comparator.comparing(c -> "Y".equals(str(c, "main_channel_yn")) ? 0 : 1));
		};
		on("FollowChannel/GetGameChannelList", q -> page(q, followed.apply(q).filter(c -> !"COMMUNITY".equals(str(c, "channel_type")))
				.filter(c -> !"N".equals(q.s("main_channel_include_yn")) || !"Y".equals(str(c, "main_channel_yn")))));
		on("FollowChannel/GetFollowChannelLists", q -> page(q, followed.apply(q).filter(c -> !q.has("channel_type") || q.s("channel_type").equals(str(c, "channel_type")))));
		on("Game/Install", q -> {
			Set<String> in = new LinkedHashSet<>(Arrays.asList(q.s("install_package_names", "").split("[,|;\\s]+")));
			Set<String> out = new LinkedHashSet<>(Arrays.asList(q.s("uninstall_package_names", "").split("[,|;\\s]+")));
			db.rows("channels", c -> str(c, "package_name") != null).forEach(c -> {
				if (in.contains(str(c, "package_name"))) db.set("installed", q.meId(), num(c, "channel_idx"), true);
				if (out.contains(str(c, "package_name"))) db.set("installed", q.meId(), num(c, "channel_idx"), false);
			});
			return Db.list(db.side("installed", 0, q.meId()).stream().map(id -> db.channel(id, q.meId())));
		});
		Handler addChannel = q -> {
			String pkg = q.s("packageName");
			JsonObject c = pkg == null ? null : db.rows("channels", x -> pkg.equals(str(x, "package_name"))).findFirst().orElse(null);
			if (c == null) {
				c = db.insert("channels", obj("channel_type", "GAME", "channel_name", q.s("name"), "package_name", pkg, "cate_name", q.s("gameCategoryName"),
						"version", q.s("lastVersion"), "supply_name", q.s("sellerName"), "channel_desc", q.s("description")));
				String img = picture(q, "channel", null);
				c.addProperty("image", img != null ? img : q.s("imageUrl"));
			}
			db.set("installed", q.meId(), num(c, "channel_idx"), true);
			return one(db.channel(c, q.meId()));
		};
		on("Channel/add", addChannel);
		// one answer row whose filters are the category's main filters, each with its child filters
		on("Unit/GetFilter", q -> ok("channel_category_id", q.l("channel_category_id"), "filters", Db.list(db.rows("unit_filters",
				f -> num(f, "channel_category_id") == q.l("channel_category_id")).map(f -> obj("filter_id", num(f, "filter_id"),
				"filter_name", str(f, "filter_name"), "child_filters", arr(f, "filters"))))));
		on("Unit/List", q -> page(q, db.rows("units", u -> num(u, "channel_category_id") == q.l("channel_category_id")
				&& (q.l("filter_id") == 0 || arr(u, "filter_ids").toString().matches(".*\\b" + q.l("filter_id") + "\\b.*"))).map(this::unit)));
		on("Unit/View", q -> {
			JsonObject u = db.need("units", q.l("unit_id"));
			List<Long> same = db.rows("units", x -> num(x, "channel_category_id") == num(u, "channel_category_id")).map(x -> num(x, "unit_id")).collect(Collectors.toList());
			int i = same.indexOf(num(u, "unit_id"));
			JsonObject filter = db.get("unit_filters", q.l("filter_id"));
			return obj("channel_category_id", num(u, "channel_category_id"), "channel_id", num(u, "channel_idx"), "unit", unit(u),
					"filter_name", filter == null ? null : str(filter, "filter_name"),
					"previous_unit_id", i > 0 ? same.get(i - 1) : 0, "next_unit_id", i + 1 < same.size() ? same.get(i + 1) : 0);
		});
		on("GameCategory/GetList", q -> page(q, db.rows("categories", x -> true)));
		on("Country/GetList", q -> page(q, db.rows("countries", x -> true).map(c -> {
			JsonObject v = Db.copy(c);
			v.addProperty("default_image_url", db.url(str(c, "image")));
			v.addProperty("ip_matched_yn", yn(str(c, "country_code").equals(str(db.conf, "countryCode"))));
			return v;
		})));
	}

	/**
	 * The channel page's player ranking: its followers and authors with a picture, by the likes that their posts in
	 * the channel got, nine at most; the pictures as one comma-separated string (Channel.setUserRankingImage).
	 */
	private JsonObject ranking(JsonObject c, long me) {
		long id = num(c, "channel_idx");
		Set<Long> players = new LinkedHashSet<>(db.side("cfollow", 1, id));
		db.rows("posts", p -> num(p, "channel_idx") == id && db.visible(p, me)).forEach(p -> players.add(num(p, "user_idx")));
		Function<Long, Long> likes = u -> db.rows("posts", p -> num(p, "channel_idx") == id && num(p, "user_idx") == u && db.visible(p, me))
				.mapToLong(p -> db.count("like", 1, num(p, "event_idx"))).sum();
		List<JsonObject> top = players.stream().map(u -> db.get("users", u)).filter(u -> u != null && str(u, "image") != null && !"Y".equals(str(u, "deleted_yn")))
				.sorted(newest(u -> likes.apply(num(u, "user_idx")))).limit(9).collect(Collectors.toList());
		JsonArray ranks = new JsonArray();
		List<String> images = new ArrayList<>();
		for (JsonObject u : top) {
			long user = num(u, "user_idx");
			ranks.add(obj("user_idx", user, "nick_name", str(u, "nick_name"), "follow_yn", yn(db.has("follow", me, user)), "favorite_yn", yn(db.has("favorite", me, user))));
			images.add(db.url(str(u, "image")));
		}
		c.add("user_rankings", ranks);
		c.addProperty("user_ranking_image_url", String.join(",", images));
		c.addProperty("user_ranking_description", "The most liked players of " + str(c, "channel_name"));
		return c;
	}

	// ---- chat and messages ----

	private void chat() {
		on("Chat/ServerInfo", q -> one(obj("host", "127.0.0.1", "port", srv.chat.port(), "sslPort", 0, "pushServerUrl", srv.chat.url())));
		on("Chat/MessageRoomCondition", q -> obj("groupChatCapacity", db.conf.has("groupChatCapacity") ? db.conf.get("groupChatCapacity").getAsInt() : 30));
		on("Chat/GetMessageRoom", q -> db.room(room(q), q.meId()));
		on("Chat/GetParticipants", q -> {
			JsonObject r = q.l("team_idx") > 0 ? teamRoom(q.l("team_idx")) : room(q);
			return whole(db.room(r, q.meId()).getAsJsonArray("participants"));
		});
		on("Team/GetChatRoom", q -> {
			JsonObject t = db.need("teams", q.l("team_idx"));
			JsonObject m = db.member(num(t, "team_idx"), q.meId());
			if (m == null || !"J2".equals(str(m, "join_status_type_code"))) throw new Fail("2410", "only the team's members can chat here");
			return db.room(teamRoom(num(t, "team_idx")), q.meId());
		});
		on("Chat/CreateMessageRoom", q -> {
			List<Long> with = ids(q.s("participant_idx"));
			with.remove(q.meId());
			if (with.isEmpty()) throw new Fail("2000", "nobody to chat with");
			for (long id : with) db.need("users", id);
			List<Long> blocked = with.stream().filter(id -> db.has("roominviteblock", id, 0) || db.has("mblock", id, q.meId())).collect(Collectors.toList());
			if (!blocked.isEmpty() && blocked.size() == with.size()) throw new Fail("2948", "these users do not take invitations");
			with.removeAll(blocked);
			JsonObject r;
			if (with.size() == 1) r = directRoom(q.meId(), with.get(0));
			else {
				List<Long> all = new ArrayList<>(with);
				all.add(0, q.meId());
				checkCapacity(all.size());
				r = db.insert("rooms", obj("message_room_type_code", 3, "participant_ids", all));
			}
			if (!blocked.isEmpty()) throw new Fail("2947", "some users do not take invitations", db.room(r, q.meId()));
			return db.room(r, q.meId());
		});
		on("Chat/Invite", q -> {
			JsonObject r = room(q);
			List<Long> add = ids(q.s("to_user_idx"));
			List<Long> blocked = add.stream().filter(id -> db.has("mblock", id, q.meId()) || db.has("roominviteblock", id, q.l("message_room_idx"))).collect(Collectors.toList());
			if (!blocked.isEmpty() && blocked.size() == add.size()) throw new Fail("2948", "these users do not take invitations");
			List<Long> now = db.participants(r);
			add.stream().filter(id -> !blocked.contains(id) && !now.contains(id) && db.get("users", id) != null).forEach(now::add);
			checkCapacity(now.size());
			if (num(r, "message_room_type_code") == 0 && now.size() > 2) {
				r = db.insert("rooms", obj("message_room_type_code", 3, "participant_ids", now));
			} else {
				r.add("participant_ids", Db.GSON.toJsonTree(now));
			}
			say(r, q.meId(), null, "SYSTEM", str(q.me(), "nick_name") + " invited " + add.stream().map(id -> str(db.user(id, 0), "nick_name")).collect(Collectors.joining(", ")));
			if (!blocked.isEmpty()) throw new Fail("2947", "some users do not take invitations", db.room(r, q.meId()));
			return db.room(r, q.meId());
		});
		Handler leave = q -> {
			JsonObject r = room(q);
			if (num(r, "team_idx") > 0) throw new Fail("2000", "leave the team to leave its chat");
			say(r, q.meId(), null, "SYSTEM", str(q.me(), "nick_name") + " left");
			JsonArray ps = Db.list(db.participants(r).stream().filter(id -> id != q.meId()).map(id -> Db.GSON.toJsonTree(id)));
			r.add("participant_ids", ps);
			return ok("message_room_idx", num(r, "message_room_idx"));
		};
		on("Chat/Leave", leave);
		on("MessageRoom/Exit", leave);
		on("Chat/InviteBlock", q -> {
			// "block invitations and leave": the user leaves the room and is not invited back to it
			if (q.yn("block_yn")) leave.on(q);
			db.set("roominviteblock", q.meId(), q.l("message_room_idx"), q.yn("block_yn"));
			return ok("message_room_idx", q.l("message_room_idx"), "block_yn", yn(q.yn("block_yn")));
		});
		on("Chat/MessageAlarmBlock", q -> { room(q); db.set("roomalarm", q.meId(), q.l("message_room_idx"), q.yn("block_yn")); return ok("message_room_idx", q.l("message_room_idx"), "block_yn", yn(q.yn("block_yn"))); });
		Handler send = q -> {
			JsonObject r = q.l("message_room_idx") > 0 ? room(q) : directRoom(q.meId(), db.need("users", q.l("to_user_idx")).get("user_idx").getAsLong());
			JsonObject m = say(r, q.meId(), q, q.s("msg_data_type", q.l("sticker_idx") > 0 ? "STICKER" : q.file() != null ? "IMAGE" : "TEXT"), q.s("message", ""));
			return db.message(m, q.meId());
		};
		on("Chat/Send", send);
		on("Message/Send", send);
		Function<Boolean, Handler> around = next -> q -> {
			JsonObject r = room(q);
			long from = q.l("from_date"), me = q.meId();
			int size = q.i("page_rows", 30);
			List<JsonObject> side = db.rows("messages", m -> num(m, "message_room_idx") == num(r, "message_room_idx")
					&& (next ? num(m, "create_date") > from : from == 0 || num(m, "create_date") < from))
					.sorted(Comparator.comparing(m -> num(m, "create_date"))).collect(Collectors.toList());
			List<JsonObject> rows = next ? side.subList(0, Math.min(size, side.size())) : side.subList(Math.max(0, side.size() - size), side.size());
			int remain = side.size() - rows.size();
			return new Page(Db.list(rows.stream().map(m -> db.message(m, me))), option(db.unread(r, me), remain > 0 ? Integer.MAX_VALUE : 0, remain));
		};
		on("Chat/GetNextMessages", around.apply(true));
		on("Chat/GetPreviousMessages", around.apply(false));
		on("Message/List", around.apply(true));
		on("MessageRoom/List", q -> {
			List<JsonObject> rooms = db.rows("rooms", r -> num(r, "team_idx") == 0 && db.participants(r).contains(q.meId()))
					.map(r -> db.room(r, q.meId())).filter(r -> num(r, "update_date") > q.l("from_date") && r.has("last_message"))
					.sorted(newest(r -> num(r, "update_date"))).collect(Collectors.toList());
			Page pg = page(q, rooms.stream());
			JsonObject r = obj("response_code", "1000", "response_status", "success", "response_data", pg.rows, "message_room_count", rooms.size());
			r.add("response_option", pg.option);
			return r;
		});
		on("Message/Get", q -> {
			long other = q.l("to_user_idx") == q.meId() ? q.l("from_user_idx") : q.l("to_user_idx");
			JsonObject r = directRoom(q.meId(), other);
			return Db.list(db.rows("messages", m -> num(m, "message_room_idx") == num(r, "message_room_idx")).map(m -> db.message(m, q.meId())));
		});
		on("Message/ModifyStatus", q -> {
			long other = q.l("to_user_idx") == q.meId() ? q.l("from_user_idx") : q.l("to_user_idx");
			JsonObject r = directRoom(q.meId(), other);
			db.markRead(r, q.meId(), q.l("last_message_date", now()));
			return ok("message_room_idx", num(r, "message_room_idx"), "not_read_count", db.unread(r, q.meId()));
		});
		// The rooms with unread messages, as the room list parses them (rows and a page option).
		Handler unreadRooms = q -> page(q, db.rows("rooms", r -> num(r, "team_idx") == 0 && db.participants(r).contains(q.meId()) && db.unread(r, q.meId()) > 0)
				.map(r -> db.room(r, q.meId())));
		on("Message/NotReadMessages", unreadRooms);
		on("Message/NotReadData", unreadRooms);
		on("Chat/GetNotices", q -> {
			JsonObject r = room(q);
			long last = q.l("last_notice_idx");
			return Db.list(db.rows("chat_notices", n -> num(n, "message_room_idx") == num(r, "message_room_idx") && (last == 0 || num(n, "notice_idx") < last))
					.sorted(newest(n -> num(n, "notice_idx"))).limit(q.i("page_rows", 20)).map(n -> {
						JsonObject v = Db.copy(n);
						db.flatUser(v, num(n, "user_idx"), q.meId(), "");
						return v;
					}));
		});
		on("Chat/NoticeAddByMessage", q -> {
			JsonObject r = room(q);
			JsonObject n = db.insert("chat_notices", obj("message_room_idx", num(r, "message_room_idx"), "user_idx", q.meId(), "content", q.s("content", "")));
			say(r, q.meId(), null, "SYSTEM", str(q.me(), "nick_name") + " posted a notice: " + q.s("content", ""));
			JsonObject v = Db.copy(n);
			db.flatUser(v, q.meId(), q.meId(), "");
			return one(v);
		});
	}

	private void checkCapacity(int n) {
		int max = db.conf.has("groupChatCapacity") ? db.conf.get("groupChatCapacity").getAsInt() : 30;
		if (n > max) throw new Fail("2949", "a chat room holds at most " + max + " people");
	}

	private JsonObject teamRoom(long team) {
		return db.rows("rooms", r -> num(r, "team_idx") == team).findFirst()
				.orElseGet(() -> db.insert("rooms", obj("message_room_type_code", 2, "team_idx", team)));
	}

	// ---- teams ----

	private void teams() {
		on("Team/Create", q -> {
			if (db.myTeam(q.meId()) != null) throw new Fail("2940", "you are already in a team");
			String name = q.s("team_name", "").trim();
			if (name.isEmpty()) throw new Fail("2943", "a team needs a name");
			if (db.rows("teams", t -> name.equalsIgnoreCase(str(t, "team_name"))).findAny().isPresent()) throw new Fail("2944", "this team name is taken");
			JsonObject t = saveTeam(q, db.insert("teams", obj("team_name", name, "user_count_limit", db.conf.has("teamSize") ? db.conf.get("teamSize").getAsInt() : 30)));
			for (int i = 1; i <= 5; i++) {
				ApiServer.Blob b = q.files.get("image_file" + i);
				if (b == null) continue;
				JsonObject l = db.insert("team_logos", obj("team_idx", num(t, "team_idx"), "image", srv.store(b, "team").substring(db.base.length() + 2)));
				if (i - 1 == q.l("logo_image_file_index", -1)) {
					t.addProperty("logo", str(l, "image"));
					t.addProperty("logo_image_idx", num(l, "logo_image_idx"));
				}
			}
			db.rows("members", m -> num(m, "user_idx") == q.meId()).forEach(m -> db.t("members").remove(num(m, "member_idx")));
			db.insert("members", obj("team_idx", num(t, "team_idx"), "user_idx", q.meId(), "join_status_type_code", "J2", "role", "manager"));
			return one(db.team(t, q.meId()));
		});
		on("Team/Update", q -> one(db.team(saveTeam(q, teamOf(q, true)), q.meId())));
		on("Team/UpdateInviteMessage", q -> { JsonObject t = teamOf(q, true); t.addProperty("invite_message", q.s("invite_message", "")); return one(db.team(t, q.meId())); });
		on("Team/Delete", q -> {
			JsonObject t = teamOf(q, true);
			long id = num(t, "team_idx");
			db.t("teams").remove(id);
			db.t("members").values().removeIf(m -> num(m, "team_idx") == id);
			db.t("rooms").values().removeIf(r -> num(r, "team_idx") == id);
			return ok("team_idx", id);
		});
		on("Team/Get", q -> one(db.team(db.need("teams", q.l("team_idx")), q.meId())));
		on("Team/GetMyTeam", q -> {
			JsonObject t = db.myTeam(q.meId());
			if (t == null) throw new Fail("2000", "you are in no team");
			return one(db.team(t, q.meId()));
		});
		on("Team/GetLists", q -> {
			String sort = q.s("sort_type_name", "date");
			Comparator<JsonObject> c = "date".equals(sort) ? newest(t -> num(t, "team_idx"))
					: "recommend".equals(sort) ? newest(t -> num(t, "user_count") * 10 + num(t, "post_count")) : newest(t -> num(t, "score"));
			Page pg = page(q, db.rows("teams", t -> contains(str(t, "team_name"), q.s("name"))).map(t -> db.team(t, q.meId())).sorted(c));
			int rank = (Math.max(1, q.i("page", 1)) - 1) * q.i("page_rows", 20);
			for (JsonElement t : pg.rows) t.getAsJsonObject().addProperty("ranking", ++rank);
			return pg;
		});
		on("Team/LogoImageFileList", q -> Db.list(db.rows("team_logos", l -> num(l, "team_idx") == q.l("team_idx") || num(l, "team_idx") == 0)
				.map(l -> obj("team_idx", num(l, "team_idx"), "logo_image_idx", num(l, "logo_image_idx"), "logo_image_file_idx", num(l, "logo_image_idx"), "logo_image_url", db.url(str(l, "image")),
						"image_url", db.url(str(l, "image"))))));
		on("Team/LogoImageFileCreate", q -> {
			JsonObject t = teamOf(q, true);
			String img = picture(q, "team", null);
			if (img == null) throw new Fail("2000", "no image");
			JsonObject l = db.insert("team_logos", obj("team_idx", num(t, "team_idx"), "image", img));
			return ok("logo_image_idx", num(l, "logo_image_idx"), "logo_image_url", db.url(img));
		});
		on("Team/LogoImageFileDelete", q -> {
			teamOf(q, true);
			JsonObject l = db.need("team_logos", q.l("logo_image_file_idx"));
			if (num(l, "team_idx") != q.l("team_idx")) throw new Fail("2000", "not this team's logo");
			db.t("team_logos").remove(num(l, "logo_image_idx"));
			return ok("logo_image_idx", num(l, "logo_image_idx"));
		});
		on("UserTeam/Apply", q -> {
			JsonObject t = db.need("teams", q.l("team_idx"));
			if (db.myTeam(q.meId()) != null) throw new Fail("2940", "you are already in a team");
			if (db.member(num(t, "team_idx"), q.meId()) != null) throw new Fail("2945", "you already applied to this team");
			if (db.members(num(t, "team_idx"), "J2").size() >= num(t, "user_count_limit") && num(t, "user_count_limit") > 0) throw new Fail("2946", "the team is full");
			db.insert("members", obj("team_idx", num(t, "team_idx"), "user_idx", q.meId(), "join_status_type_code", "J1", "introduction", q.s("introduction", "")));
			for (JsonObject m : db.members(num(t, "team_idx"), "J2"))
				if (!"".equals(str(m, "role")) && str(m, "role") != null) alarm(num(m, "user_idx"), q.meId(), "TEAM_APPLY", null, obj("team_idx", num(t, "team_idx")));
			return one(db.team(t, q.meId()));
		});
		on("UserTeam/ApplyCancel", q -> {
			JsonObject m = db.member(q.l("team_idx"), q.meId());
			if (m == null || !"J1".equals(str(m, "join_status_type_code"))) throw new Fail("2000", "no application to cancel");
			db.t("members").remove(num(m, "member_idx"));
			return one(db.team(db.need("teams", q.l("team_idx")), q.meId()));
		});
		on("UserTeam/GetApply", q -> {
			JsonObject m = db.member(q.l("team_idx"), q.meId());
			// No application yet: an answer without an introduction, so the page opens a new one.
			if (m == null) return obj("team_idx", q.l("team_idx"));
			return teamUser(m, q.meId());
		});
		on("UserTeam/CheckApplySubManager", q -> {
			JsonObject t = teamOf(q, true);
			long subs = db.members(num(t, "team_idx"), "J2").stream().filter(m -> "sub".equals(str(m, "role"))).count();
			int max = db.conf.has("subManagers") ? db.conf.get("subManagers").getAsInt() : 2;
			if (subs >= max) throw new Fail("2942", "the team has " + subs + " sub-managers already; the oldest one steps down");
			return ok("team_idx", num(t, "team_idx"), "sub_manager_count", subs);
		});
		on("UserTeam/GetList", q -> page(q, db.members(q.l("team_idx"), q.s("join_status_type_code")).stream()
				.sorted(Comparator.comparing(m -> "manager".equals(str(m, "role")) ? 0 : "sub".equals(str(m, "role")) ? 1 : 2))
				.map(m -> teamUser(m, q.meId()))));
		on("UserTeam/ModifyUser", q -> {
			JsonObject t = teamOf(q, true);
			JsonObject m = db.member(num(t, "team_idx"), q.l("user_idx"));
			if (m == null) throw new Fail("2000", "no such member");
			String type = q.s("modify_type", "");
			long tid = num(t, "team_idx");
			switch (type) {
				case "J2":
					if (db.myTeam(q.l("user_idx")) != null) throw new Fail("2940", "the user is already in a team");
					m.addProperty("join_status_type_code", "J2");
					alarm(q.l("user_idx"), q.meId(), "TEAM_ACCEPT", null, obj("team_idx", tid));
					break;
				case "J7":
				case "J9":
					if ("manager".equals(str(m, "role"))) throw new Fail("2941", "the manager can't be removed");
					db.t("members").remove(num(m, "member_idx"));
					break;
				case "J10":
					db.members(tid, "J2").stream().filter(x -> "manager".equals(str(x, "role"))).forEach(x -> x.addProperty("role", ""));
					m.addProperty("role", "manager");
					break;
				case "J11":
					List<JsonObject> subs = db.members(tid, "J2").stream().filter(x -> "sub".equals(str(x, "role"))).collect(Collectors.toList());
					int max = db.conf.has("subManagers") ? db.conf.get("subManagers").getAsInt() : 2;
					if (subs.size() >= max) subs.get(0).addProperty("role", "");
					m.addProperty("role", "sub".equals(str(m, "role")) ? "" : "sub");
					break;
				default:
					throw new Fail("2000", "unknown change " + type);
			}
			return one(db.team(t, q.meId()));
		});
		on("UserTeam/Leave", q -> {
			JsonObject m = db.member(q.l("team_idx"), q.meId());
			if (m == null) throw new Fail("2000", "you are not in this team");
			if ("manager".equals(str(m, "role")) && db.members(q.l("team_idx"), "J2").size() > 1) throw new Fail("2941", "hand the team to another manager first");
			db.t("members").remove(num(m, "member_idx"));
			return ok("team_idx", q.l("team_idx"));
		});
		on("UserIntro/Add", q -> {
			JsonObject i = db.insert("intros", obj("user_idx", q.meId(), "writer_user_idx", q.meId(), "introduction", q.s("introduction", "")));
			return one(intro(i, q.meId()));
		});
		on("UserIntro/Modify", q -> {
			JsonObject i = db.need("intros", q.l("user_intro_idx"));
			if (num(i, "writer_user_idx") != q.meId()) throw new Fail("2511", "not yours");
			i.addProperty("introduction", q.s("introduction", ""));
			return one(intro(i, q.meId()));
		});
		on("UserIntro/GetList", q -> page(q, db.rows("intros", i -> num(i, "user_idx") == q.l("user_idx", q.meId())).sorted(newest(i -> num(i, "user_intro_idx"))).map(i -> intro(i, q.meId()))));
	}

	private JsonObject intro(JsonObject i, long me) {
		JsonObject v = Db.copy(i);
		db.flatUser(v, num(i, "writer_user_idx"), me, "");
		v.addProperty("user_idx", num(i, "user_idx"));
		v.addProperty("intro_idx", num(i, "user_intro_idx"));
		return v;
	}

	// ---- eggs, items, badges ----

	private void eggs() {
		on("UserEgg/Get", q -> obj("egg_idx", q.meId(), "egg_amount", eggs(q.me()), "egg_image_url", db.url(str(db.conf, "eggImage")),
				"egg_obtain_event_yn", yn(!String.valueOf(java.time.LocalDate.now()).equals(str(q.me(), "daily_egg_date"))),
				"egg_help_board_id", db.conf.has("eggHelpBoard") ? db.conf.get("eggHelpBoard").getAsLong() : 0, "egg_obtain_event_id", 0));
		on("UserEgg/TotalAmount", q -> {
			boolean first = !q.me().has("egg_page_visited");
			q.me().addProperty("egg_page_visited", "Y");
			return obj("egg_amount", eggs(q.me()), "egg_obtain_event_yn", yn(!String.valueOf(java.time.LocalDate.now()).equals(str(q.me(), "daily_egg_date"))),
					"egg_page_first_access_event_yn", yn(first));
		});
		on("UserEgg/GiftList", q -> {
			JsonObject r = obj("egg_amount", eggs(q.me()), "max_gift_amount_at_once", db.conf.has("maxGift") ? db.conf.get("maxGift").getAsLong() : 100);
			r.add("egg_gift_list", Db.list(arr(db.conf, "giftAmounts").asList().stream().map(a -> obj("gift_amount", a.getAsLong(), "gift_image_url", db.url(str(db.conf, "eggImage"))))));
			return r;
		});
		on("UserEgg/Gift", q -> {
			long amount = q.l("amount");
			JsonObject to = db.need("users", q.l("to_user_idx"));
			if (num(to, "user_idx") == q.meId()) throw new Fail("2930", "you can't give eggs to yourself");
			if (amount <= 0) throw new Fail("2931", "give at least one egg");
			if (eggs(q.me()) < amount) throw new Fail("2929", "you don't have enough eggs");
			q.me().addProperty("egg_amount", eggs(q.me()) - amount);
			to.addProperty("egg_amount", eggs(to) + amount);
			trade(q.meId(), num(to, "user_idx"), -amount, 3, "to " + str(to, "nick_name"));
			trade(num(to, "user_idx"), q.meId(), amount, 3, "from " + str(q.me(), "nick_name"));
			if (q.has("event_idx")) db.insert("gifts", obj("event_idx", q.l("event_idx"), "user_idx", q.meId(), "amount", amount));
			alarm(num(to, "user_idx"), q.meId(), "EGG_GIFT", db.get("posts", q.l("event_idx")), obj("amount", amount));
			return obj("egg_amount", eggs(q.me()), "amount", amount, "to_user_idx", num(to, "user_idx"), "nick_name", str(to, "nick_name"));
		});
		on("UserEggTrade/List", q -> page(q, db.rows("egg_trades", t -> num(t, "user_idx") == q.meId()).sorted(newest(t -> num(t, "trade_idx")))));
		on("UserEgg/DailyEventApply", q -> {
			String today = String.valueOf(java.time.LocalDate.now());
			if (today.equals(str(q.me(), "daily_egg_date"))) throw new Fail("2928", "today's eggs were already collected");
			long n = db.conf.has("dailyEggs") ? db.conf.get("dailyEggs").getAsLong() : 1;
			q.me().addProperty("daily_egg_date", today);
			q.me().addProperty("egg_amount", eggs(q.me()) + n);
			trade(q.meId(), 0, n, 1, "daily eggs " + q.l("compensation_idx"));
			return obj("egg_obtain_amount", n, "egg_amount", eggs(q.me()));
		});
		on("ExternalCompensation/PartnerList", q -> db.conf.has("partners") ? db.conf.get("partners") : obj("external_compensation_enabled_yn", "N"));
		on("Item/List", q -> page(q, db.rows("items", x -> true).map(this::item)));
		on("Item/Buy", q -> {
			JsonObject it = db.need("items", q.l("item_idx"));
			long count = Math.max(1, q.l("item_count", 1));
			// discount_rate is a percent; the unit price is cut to whole eggs as the shop shows it (ExchangeItemDialogFragment)
			long price = (long) (num(it, "price") - num(it, "price") * (it.has("discount_rate") ? it.get("discount_rate").getAsDouble() : 0) / 100) * count;
			if (eggs(q.me()) < price) throw new Fail("2929", "you don't have enough eggs");
			q.me().addProperty("egg_amount", eggs(q.me()) - price);
			trade(q.meId(), 0, -price, 2, str(it, "name") + " x" + count);
			for (int i = 0; i < count; i++)
				db.insert("user_items", obj("user_idx", q.meId(), "item_idx", num(it, "item_idx"), "amount", num(it, "amount"), "used_yn", "N", "start_date", now(),
						"end_date", num(it, "amount_days") > 0 ? now() + num(it, "amount_days") * 86_400_000L : 0));
			return obj("egg_amount", eggs(q.me()), "item_idx", num(it, "item_idx"), "item_count", count);
		});
		on("Item/MyList", q -> page(q, db.rows("user_items", u -> num(u, "user_idx") == q.meId() && "N".equals(str(u, "used_yn"))).map(this::userItem)));
		on("Item/MyUsedHistoryList", q -> page(q, db.rows("user_items", u -> num(u, "user_idx") == q.meId() && "Y".equals(str(u, "used_yn"))).sorted(newest(u -> num(u, "used_date"))).map(this::userItem)));
		// the items one holds, then the shop's other items with amount 0 (UseItemDialogFragment lists those as its exchange section)
		on("Item/UsableList", q -> page(q, Stream.concat(db.rows("user_items", u -> num(u, "user_idx") == q.meId() && "N".equals(str(u, "used_yn"))).map(this::userItem),
				db.rows("items", it -> db.rows("user_items", u -> num(u, "user_idx") == q.meId() && "N".equals(str(u, "used_yn")) && num(u, "item_idx") == num(it, "item_idx")).count() == 0)
						.map(it -> { JsonObject v = item(it); v.addProperty("amount", 0); return v; }))
				.filter(u -> !q.has("usable_location") || contains(str(u, "usable_location"), q.s("usable_location")))));
		on("Item/Use", q -> {
			JsonObject ui = db.rows("user_items", u -> num(u, "user_idx") == q.meId() && num(u, "item_idx") == q.l("item_idx") && "N".equals(str(u, "used_yn")))
					.findFirst().orElseThrow(() -> new Fail("2932", "you have no such item left"));
			ui.addProperty("used_yn", "Y");
			ui.addProperty("used_date", now());
			if (q.has("event_idx")) {
				ui.addProperty("event_idx", q.l("event_idx"));
				JsonObject p = post(q, "event_idx");
				p.addProperty("item_idx", q.l("item_idx"));
				p.addProperty("publish_date", now());
			}
			if (q.has("message_room_idx")) {
				JsonObject r = room(q);
				say(r, q.meId(), null, "SYSTEM", str(q.me(), "nick_name") + " used " + str(db.need("items", q.l("item_idx")), "name"));
			}
			return one(userItem(ui));
		});
		on("Shop/Moscon/Get", q -> obj("url", str(db.conf, "shopUrl") != null ? str(db.conf, "shopUrl") : db.base + "shop"));
		on("Badge/Get", q -> mission(db.need("badges", q.l("badge_idx")), q.meId()));
		on("Badge/GetList", q -> page(q, db.rows("badges", x -> true).map(b -> mission(b, q.meId()))));
		on("Badge/GetMyList", q -> page(q, db.rows("badges", x -> true).map(b -> mission(b, q.meId())).filter(b -> num(b, "current_step") > 0)
				.map(b -> obj("badge_idx", num(b, "badge_idx"), "badge_name", str(b, "badge_name"), "user_idx", q.meId(), "current_step", num(b, "current_step"),
						"current_image_url", str(b, "current_image_url"), "next_step_comment", str(b, "next_step_comment"), "my_point", str(b, "my_point")))));
		on("Badge/Event", q -> {
			JsonObject u = q.me();
			if (!u.has("badge_points")) u.add("badge_points", obj());
			JsonObject pts = u.getAsJsonObject("badge_points");
			List<JsonObject> done = new ArrayList<>();
			db.rows("badges", b -> q.s("badge_type", "").equals(str(b, "type"))).forEach(b -> {
				String k = String.valueOf(num(b, "badge_idx"));
				long before = num(pts, k);
				pts.addProperty(k, before + 1);
				if (before + 1 == Math.max(1, num(b, "goal"))) { done.add(b); u.addProperty("badge_unread", "Y"); }
			});
			return Db.list(done.stream().map(b -> mission(b, q.meId())));
		});
		on("Badge/EventReset", q -> {
			if (q.me().has("badge_points")) q.me().getAsJsonObject("badge_points").remove(String.valueOf(q.l("badge_idx")));
			return one(mission(db.need("badges", q.l("badge_idx")), q.meId()));
		});
		on("Badge/ReadAllSuccessNotification", q -> { q.me().remove("badge_unread"); return ok("badge_success_notification_not_read_exists_yn", "N"); });
	}

	// ---- settings and options ----

	private void settings() {
		on("User/GetAlarm", q -> one(alarmSettings(q.me())));
		on("User/SettingAlarm", q -> {
			JsonObject a = alarmSettings(q.me());
			for (String k : ALARMS) if (q.s(k) != null) a.addProperty(k, q.s(k));
			return one(a);
		});
		// The app's types: "1" Wi-Fi only, "2" mobile data and Wi-Fi, "3" never; a user's forced switch-off is kept apart.
		on("UserOption/AutoPalyTypeGet", q -> ok("auto_play_type", str(q.me(), "auto_play_type") == null ? "1" : str(q.me(), "auto_play_type"),
				"auto_play_disabled_yn", yn("Y".equals(str(q.me(), "auto_play_disabled_yn")))));
		on("UserOption/AutoPalyTypeSave", q -> { q.me().addProperty("auto_play_type", q.s("auto_play_type", "1")); return ok("auto_play_type", q.s("auto_play_type", "1"), "auto_play_disabled_yn", yn("Y".equals(str(q.me(), "auto_play_disabled_yn")))); });
		on("UserOption/ContentsSettingsGet", q -> {
			JsonObject u = db.need("users", q.l("user_idx", q.meId()));
			return obj("marketing_use_agree_yn", str(u, "marketing_use_agree_yn") == null ? "N" : str(u, "marketing_use_agree_yn"),
					"use_image_download_yn", str(u, "use_image_download_yn") == null ? "Y" : str(u, "use_image_download_yn"));
		});
		on("UserOption/ContentsSettingsSave", q -> {
			set(q.me(), q, "use_image_download_yn", "marketing_use_agree_yn");
			return obj("marketing_use_agree_yn", str(q.me(), "marketing_use_agree_yn"), "use_image_download_yn", str(q.me(), "use_image_download_yn"));
		});
		on("UserDisplayFilter/Get", q -> {
			JsonObject u = q.me();
			return obj("user_id", q.meId(), "country_filter", num(u, "country_filter"), "feed_follow_filter", num(u, "feed_follow_filter"),
					"addtional_language_filters", "true".equals(str(u, "addtional_language_filters")), "selectLanguageCode", str(u, "language_filter_code"));
		});
		on("UserDisplayFilter/Save", q -> {
			JsonObject u = q.me();
			if (q.has("country_filter_code")) u.addProperty("country_filter", q.l("country_filter_code"));
			if (q.has("feed_follow_filter_code")) u.addProperty("feed_follow_filter", q.l("feed_follow_filter_code"));
			set(u, q, "addtional_language_filters", "language_filter_code");
			return obj("user_id", q.meId(), "country_filter", num(u, "country_filter"), "feed_follow_filter", num(u, "feed_follow_filter"),
					"addtional_language_filters", "true".equals(str(u, "addtional_language_filters")), "selectLanguageCode", str(u, "language_filter_code"));
		});
		on("UserDisplayFilter/GetLanguages", q -> {
			List<String> chosen = Arrays.asList(String.valueOf(str(q.me(), "language_filter_code")).split("[,|]"));
			return whole(Db.list(db.rows("languages", x -> true).map(l -> {
				JsonObject v = Db.copy(l);
				v.addProperty("filter_set_yn", yn(chosen.contains(str(l, "language_code"))));
				return v;
			})));
		});
	}
}
