/*
 * Stand-in for the app's backend, which can't be had. A small in-memory server on the JDK's
 * com.sun.net.httpserver that answers every endpoint of src/main/res/values/api.xml the way
 * network/APIProcessor reads it (JSON or multipart requests, {"status","message","response",
 * "result"} replies), stores and serves Amazon S3 objects (buckets tpsimage / tpsvideo, path-style
 * or virtual-host style), and stands in for the URL shortener (POST /urlshortener, GET /s/<n>).
 * Twitter and LinkedIn calls go to SocialStandIns.
 * Start it alone with:  java -cp <classes>:json-simple-1.1.1.jar com.melvanix.backend.BackendServer [port]
 * Tests call BackendServer.start() / stop(); codeFor(phone) reads the phone code last texted there.
 */
package com.melvanix.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONValue;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class BackendServer {

	public static final int PORT = 8089;
	static final int PER_PAGE = 20;
	static final String[] SOCIAL = { "userFacebookId", "userTwitterId", "userLinkedInId", "userFoursquareId" };
	static final String[] UPDATABLE = { "userFirstName", "userLastName", "userEmail", "userPassword", "userLocation",
			"userAbout", "userAge", "userGender", "userImage", "userCoverPhoto", "userPrivacy_notifications",
			"userPrivacy_messages", "userPrivacy_flagged", "userPrivacy_invites", "userIsPrivate", "userFacebookId",
			"userFacebookToken", "userTwitterId", "userTwitterAccessToken", "userTwitterAccessSecret", "userLinkedInId",
			"userFoursquareId", "userShare_facebook", "userShare_twitter", "userShare_linkedin", "userLatitude",
			"userLongitude", "deviceId" };
	static final String[] SETTINGS = { "userId", "userFirstName", "userLastName", "userAbout", "userLocation",
			"userEmail", "userImage", "userCoverPhoto", "userAge", "userGender", "userFacebookId", "userTwitterId",
			"userFoursquareId", "userLinkedInId", "userPrivacy_flagged", "userPrivacy_messages",
			"userPrivacy_notifications", "userPrivacy_invites", "userIsPrivate", "userShare_facebook",
			"userShare_twitter", "userShare_linkedin" };
	static final String[] CATEGORIES = { "Facebook Friends", "Popular", "Nearby", "New" };

	private static HttpServer server;
	private static ExecutorService pool;
	private static String base;

	// ---- in-memory state (set up by the first start; a restart keeps it) ----
	private static int seq;
	private static Map<Integer, User> users;
	private static Map<Integer, Photo> photos;
	private static Map<Integer, Group> groups;
	private static Map<Integer, Post> posts;
	private static Map<Integer, Comment> comments;
	private static Map<Integer, Note> notes;
	private static Map<Integer, Act> acts;
	private static Set<String> follows, requests; // "follower:followee"
	private static List<String[]> contactInvites; // {contact, groupId or "0", inviterId}
	private static Map<String, String> codes;
	private static List<String> shortUrls;
	private static Map<String, byte[]> objects;
	private static Map<String, String> objectTypes;
	private static Set<String> buckets;

	static final class User {
		final int id = ++seq;
		final Map<String, String> f = new HashMap<>();
		String g(String k) { return f.getOrDefault(k, ""); }
		String name() { return (g("userFirstName") + " " + g("userLastName")).trim(); }
		/** One word (the app links "@word" mentions by the first word after the @). */
		String handle() { return name().replaceAll("\\s+", ""); }
	}

	static final class Photo { final int id = ++seq; int userId, isProfile; String media; final long created = now(); }

	static final class Group {
		final int id = ++seq;
		int ownerId;
		String title, isPrivate = "0", allowRequests = "0";
		final Map<Integer, Long> members = new LinkedHashMap<>();
		final Set<Integer> invited = new LinkedHashSet<>(), requests = new LinkedHashSet<>();
		final Map<Integer, Integer> seen = new HashMap<>(); // member -> posts seen (newPostCount)
		int lastActivity = id; // id of the latest post, for newest-first lists
	}

	static final class Post {
		final int id = ++seq;
		int groupId, userId;
		String text, media, preview;
		final long created = now();
		final Set<Integer> likes = new LinkedHashSet<>();
	}

	static final class Comment { final int id = ++seq; int postId, userId; String text; List<Integer> mentions; final long created = now(); }

	static final class Note {
		final int id = ++seq;
		int to, type, actor;
		String actionId;
		List<Object> strings;
		boolean read;
		final long created = now();
	}

	/** A stored action; the feed sentence is built from it when listed. */
	static final class Act { final int id = ++seq; int actor, postId, userId, groupId; String kind, text = ""; final long created = now(); }

	static final class Fail extends RuntimeException {
		final int code;
		Fail(int code, String message) { super(message); this.code = code; }
	}

	/** Request parameters from a JSON body (or "json" header) or a multipart form. */
	static final class Req {
		final Map<String, Object> p = new HashMap<>();
		String s(String k) {
			Object v = p.containsKey(k) ? p.get(k) : p.get(k + "[]");
			if (v instanceof List) v = ((List<?>) v).isEmpty() ? "" : ((List<?>) v).get(0);
			return v == null ? "" : String.valueOf(v);
		}
		int i(String k) { return num(s(k)); }
		int page() { return Math.max(1, i("page")); }
		List<String> list(String k) {
			Object v = p.containsKey(k) ? p.get(k) : p.get(k + "[]");
			List<String> out = new ArrayList<>();
			if (v instanceof List) for (Object o : (List<?>) v) out.add(String.valueOf(o));
			else if (v != null && !String.valueOf(v).isEmpty()) out.add(String.valueOf(v));
			return out;
		}
	}

	// ================================================================ lifecycle

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("Backend stand-in listening on " + base);
	}

	public static synchronized void start() throws Exception { start(PORT); }

	public static synchronized void start(int port) throws Exception {
		if (server != null) return;
		if (users == null) reset(port);
		server = HttpServer.create(new InetSocketAddress(port), 50);
		pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
		server.setExecutor(pool);
		server.createContext("/", handler());
		server.start();
	}

	public static synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		pool.shutdownNow();
		server = null;
	}

	/** The handler, so the same service can also be mounted on an HttpsServer (S3 host names). */
	public static HttpHandler handler() { return BackendServer::handle; }

	public static synchronized String codeFor(String phone) { return codes.get(norm(phone)); }

	private static void reset(int port) {
		base = "http://localhost:" + port + "/";
		seq = 0;
		users = new LinkedHashMap<>(); photos = new LinkedHashMap<>(); groups = new LinkedHashMap<>();
		posts = new LinkedHashMap<>(); comments = new LinkedHashMap<>(); notes = new LinkedHashMap<>();
		acts = new LinkedHashMap<>(); follows = new HashSet<>(); requests = new HashSet<>();
		contactInvites = new ArrayList<>(); codes = new HashMap<>(); shortUrls = new ArrayList<>();
		objects = new HashMap<>(); objectTypes = new HashMap<>(); buckets = new HashSet<>(List.of("tpsimage", "tpsvideo"));
	}

	// ================================================================ HTTP plumbing

	private static void handle(HttpExchange x) {
		try {
			String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
			String path = x.getRequestURI().getPath(), method = x.getRequestMethod();
			byte[] body = x.getRequestBody().readAllBytes();
			if (SocialStandIns.handle(x, host, path, body)) {
				return;
			} else if (host.endsWith("amazonaws.com")) {
				int s3 = host.indexOf(".s3");
				if (s3 > 0) s3(x, host.substring(0, s3), path.substring(1), body); // virtual-host style
				else s3(x, path.substring(1).replaceAll("/.*", ""), path.substring(1).replaceFirst("^[^/]*/?", ""), body);
			} else if (method.equals("POST") && path.equals("/urlshortener")) {
				shorten(x, body);
			} else if (method.equals("POST")) {
				Req r = parse(x, body);
				Object out;
				synchronized (BackendServer.class) { out = api(path.substring(1), r); }
				if (out == null) send(x, 404, "application/json", json(error(404, "Unknown endpoint " + path)));
				else send(x, 200, "application/json; charset=utf-8", json(out));
			} else if (method.equals("GET") && path.matches("/s/\\d+")) {
				int n = Integer.parseInt(path.substring(3));
				synchronized (BackendServer.class) {
					if (n < 1 || n > shortUrls.size()) { send(x, 404, "text/plain", bytes("No such short URL")); return; }
					x.getResponseHeaders().set("Location", shortUrls.get(n - 1));
				}
				send(x, 302, null, new byte[0]);
			} else if (method.equals("GET") && path.matches("/[pg]/\\d+")) {
				sharePage(x, path.charAt(1), Integer.parseInt(path.substring(3)));
			} else {
				s3(x, path.substring(1).replaceAll("/.*", ""), path.substring(1).replaceFirst("^[^/]*/?", ""), body);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try { send(x, 500, "application/json", json(error(100, String.valueOf(t)))); } catch (Exception ignored) { }
		} finally {
			x.close();
		}
	}

	private static void send(HttpExchange x, int code, String type, byte[] body) throws Exception {
		if (type != null) x.getResponseHeaders().set("Content-Type", type);
		boolean none = body.length == 0 || x.getRequestMethod().equals("HEAD");
		x.sendResponseHeaders(code, none ? -1 : body.length);
		if (!none) x.getResponseBody().write(body);
	}

	/** JSON text with every non-ASCII character escaped, so any reader charset decodes it. */
	private static byte[] json(Object o) {
		StringBuilder sb = new StringBuilder();
		for (char c : JSONValue.toJSONString(o).toCharArray())
			sb.append(c < 0x7f ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		return bytes(sb.toString());
	}

	private static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }

	/** Decodes as UTF-8, or as ISO-8859-1 when the bytes are not valid UTF-8. */
	private static String text(byte[] b) {
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
		} catch (CharacterCodingException e) {
			return new String(b, StandardCharsets.ISO_8859_1);
		}
	}

	@SuppressWarnings("unchecked")
	private static Req parse(HttpExchange x, byte[] body) throws Exception {
		Req r = new Req();
		String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		if (type.toLowerCase().startsWith("multipart/")) {
			String boundary = "--" + type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
			for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) continue;
				String head = part.substring(0, split), name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
				String value = part.substring(split + 4).replaceAll("\r\n$", "");
				value = text(value.getBytes(StandardCharsets.ISO_8859_1));
				Object old = r.p.get(name);
				if (old == null) r.p.put(name, value);
				else if (old instanceof List) ((List<Object>) old).add(value);
				else r.p.put(name, new ArrayList<>(List.of(old, value)));
			}
		} else {
			String s = body.length > 0 ? text(body) : String.valueOf(x.getRequestHeaders().getFirst("json"));
			Object o = JSONValue.parse(s);
			if (o instanceof Map) r.p.putAll((Map<String, Object>) o);
		}
		return r;
	}

	// ================================================================ helpers

	static long now() { return System.currentTimeMillis() / 1000; }

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	static Map<String, Object> ok(Object result) { return m("status", 200, "message", "OK", "response", "OK", "result", result); }

	/** A 200 whose "response" text carries the outcome (removeContributor / groupDelete read it). */
	static Map<String, Object> answer(String text) { return m("status", 200, "message", text, "response", text, "result", m()); }

	static Map<String, Object> error(int code, String message) {
		return m("status", code, "message", message, "response", message, "result", m());
	}

	static <T> List<T> page(List<T> all, int page, int per) {
		int from = (page - 1) * per;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + per)));
	}

	static <T, R> List<R> map(Collection<T> items, java.util.function.Function<T, R> f) {
		return items.stream().map(f).collect(Collectors.toList());
	}

	static String id(int id) { return String.valueOf(id); }

	static String norm(String contact) {
		contact = contact.trim().toLowerCase();
		if (contact.contains("@")) return contact;
		String digits = contact.replaceAll("\\D", "");
		return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
	}

	/** A media key the app uploaded to S3 becomes this server's URL for it; URLs stay as they are. */
	static String media(String v) {
		if (v.isEmpty() || v.contains("://")) return v;
		String bucket = v.toLowerCase().matches(".*\\.(mp4|mov|3gp|m4v)$") ? "tpsvideo" : "tpsimage";
		return base + bucket + "/" + v;
	}

	static User user(Req r, String key) {
		if (r.s(key).trim().isEmpty()) throw new Fail(104, "Missing parameter " + key);
		User u = users.get(r.i(key));
		if (u == null) throw new Fail(101, "No such user");
		return u;
	}

	static Group group(Req r) {
		if (r.s("groupId").isEmpty()) throw new Fail(104, "Missing parameter groupId");
		Group g = groups.get(r.i("groupId"));
		if (g == null) throw new Fail(101, "No such tapsule");
		return g;
	}

	static Post post(Req r, int viewer) {
		if (r.s("postId").isEmpty()) throw new Fail(104, "Missing parameter postId");
		Post p = posts.get(r.i("postId"));
		if (p == null) throw new Fail(101, "No such post");
		if (!canSee(groups.get(p.groupId), viewer)) throw new Fail(403, "This post is in a private tapsule");
		return p;
	}

	static int num(String s) {
		try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
	}

	static User userOf(String id) { return users.get(num(id)); }

	static User byEmail(String email) {
		for (User u : users.values()) if (!email.isEmpty() && u.g("userEmail").equalsIgnoreCase(email.trim())) return u;
		return null;
	}

	static User bySocial(String key, String value) {
		for (User u : users.values()) if (!value.isEmpty() && u.g(key).equals(value)) return u;
		return null;
	}

	static boolean follows(int a, int b) { return follows.contains(a + ":" + b); }
	static boolean requested(int a, int b) { return requests.contains(a + ":" + b); }
	static List<User> followers(int u) { return filter(v -> follows(v.id, u)); }
	static List<User> following(int u) { return filter(v -> follows(u, v.id)); }
	static List<User> filter(Predicate<User> p) { return users.values().stream().filter(p).collect(Collectors.toList()); }
	static boolean isPrivate(User u) { return u.g("userIsPrivate").equals("1"); }

	static boolean member(Group g, int u) { return g.members.containsKey(u); }
	static boolean canSee(Group g, int u) { return g != null && (g.isPrivate.equals("0") || member(g, u) || g.invited.contains(u)); }

	static void join(Group g, User u) {
		g.invited.remove(u.id);
		g.requests.remove(u.id);
		if (member(g, u.id)) return;
		g.members.put(u.id, now());
		g.seen.put(u.id, groupPosts(g).size());
		act("join", u.id, 0, 0, g.id, "");
	}

	static List<Post> groupPosts(Group g) {
		List<Post> list = posts.values().stream().filter(p -> p.groupId == g.id)
				.collect(Collectors.toList());
		Collections.reverse(list);
		return list;
	}

	static double km(User a, User b) {
		try {
			double la1 = Math.toRadians(Double.parseDouble(a.g("userLatitude"))), la2 = Math.toRadians(Double.parseDouble(b.g("userLatitude")));
			double dl = Math.toRadians(Double.parseDouble(b.g("userLongitude")) - Double.parseDouble(a.g("userLongitude")));
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
			return 12742 * Math.asin(Math.sqrt(h));
		} catch (RuntimeException e) {
			return Double.MAX_VALUE;
		}
	}

	static boolean near(User a, User b) { return a != null && a != b && km(a, b) < 50; }

	static void act(String kind, int actor, int postId, int userId, int groupId, String text) {
		Act a = new Act();
		a.kind = kind; a.actor = actor; a.postId = postId; a.userId = userId; a.groupId = groupId; a.text = text;
		acts.put(a.id, a);
	}

	static void notify(int to, int type, int actor, int actionId, Object... strings) {
		if (to == actor || !users.containsKey(to)) return;
		Note n = new Note();
		n.to = to; n.type = type; n.actor = actor; n.actionId = id(actionId); n.strings = Arrays.asList(strings);
		notes.put(n.id, n);
	}

	static Map<String, Object> str(String type, Object actionId, String text) { return m("type", type, "actionId", String.valueOf(actionId), "text", text); }
	static Map<String, Object> str(User u) { return str("user", u.id, u.name()); }
	static Map<String, Object> str(Group g) { return str("group", g.id, g.title); }
	static Map<String, Object> str(String text) { return str("string", "", text); }

	// ================================================================ JSON shapes

	static List<Object> photosOf(User u) {
		return map(photos.values().stream().filter(p -> p.userId == u.id).collect(Collectors.toList()), p -> m("photoId", id(p.id),
				"userId", id(p.userId), "photoMedia", p.media, "photoIsProfile", p.isProfile, "created", String.valueOf(p.created)));
	}

	/** A user as the viewer sees it: the superset of the keys the app's user lists read. */
	static Map<String, Object> card(User u, int viewer) {
		boolean self = u.id == viewer, fol = follows(viewer, u.id);
		return m("userId", id(u.id), "userFirstName", u.g("userFirstName"), "userLastName", u.g("userLastName"),
				"userName", u.name(), "userEmail", u.g("userEmail"), "userImage", u.g("userImage"),
				"userCoverPhoto", u.g("userCoverPhoto"), "userAbout", u.g("userAbout"), "userLocation", u.g("userLocation"),
				"userSubtitle", u.g("userLocation"), "userIsPrivate", isPrivate(u) && !self && !fol ? "1" : "0",
				"userIsFollower", fol ? 1 : 0, "userIsRequested", requested(viewer, u.id) ? 1 : 0,
				"userHasRequest", requested(u.id, viewer) ? 1 : 0, "userIsNearby", near(users.get(viewer), u) ? 1 : 0,
				"userFollowersCount", id(followers(u.id).size()), "userFollowingCount", id(following(u.id).size()),
				"userPhotos", photosOf(u));
	}

	static Map<String, Object> settings(User u) {
		Map<String, Object> s = new LinkedHashMap<>();
		for (String k : SETTINGS) s.put(k, k.equals("userId") ? id(u.id) : u.g(k));
		s.put("userPhotos", photosOf(u));
		return s;
	}

	static Map<String, Object> session(User u, String type) {
		return m("userId", id(u.id), "userFirstName", u.g("userFirstName"), "userLastName", u.g("userLastName"),
				"userImage", u.g("userImage"), "userEmail", u.g("userEmail"), "type", type);
	}

	static Map<String, Object> member(User u, String joined, int pending) {
		return m("userId", id(u.id), "userFirstName", u.g("userFirstName"), "userLastName", u.g("userLastName"),
				"userImage", u.g("userImage"), "userLocation", u.g("userLocation"), "userJoined", joined, "userPending", pending);
	}

	static String mediaType(Post p) { return p.media.isEmpty() ? "" : p.preview.isEmpty() ? "photo" : "video"; }

	static Map<String, Object> gcard(Group g, int viewer) {
		List<Post> ps = groupPosts(g);
		String image = ps.stream().filter(p -> !p.media.isEmpty()).map(p -> p.preview.isEmpty() ? p.media : p.preview).findFirst().orElse("");
		List<Object> userList = new ArrayList<>();
		g.members.forEach((u, t) -> userList.add(member(users.get(u), String.valueOf(t), 0)));
		g.invited.forEach(u -> userList.add(member(users.get(u), "", 1)));
		boolean owner = g.ownerId == viewer;
		return m("groupId", id(g.id), "groupTitle", g.title, "groupSubTitle", "by " + users.get(g.ownerId).name(),
				"groupImage", image, "groupUrl", base + "g/" + g.id, "postCount", ps.size(),
				"newPostCount", member(g, viewer) ? Math.max(0, ps.size() - g.seen.getOrDefault(viewer, 0)) : 0,
				"userCount", g.members.size(), "isPrivate", g.isPrivate, "allowRequests", g.allowRequests,
				"isOwner", owner ? "1" : "0", "isContributor", member(g, viewer) ? "1" : "0",
				"isInvited", g.invited.contains(viewer) ? "1" : "0", "isRequested", g.requests.contains(viewer) ? "1" : "0",
				"pendingRequests", owner ? g.requests.size() : 0, "userList", userList);
	}

	static Map<String, Object> pcard(Post p, int viewer) {
		User u = users.get(p.userId);
		return m("postId", id(p.id), "groupId", id(p.groupId), "userId", id(p.userId), "userName", u.name(),
				"userImage", u.g("userImage"), "postText", p.text, "postMedia", p.media, "postMediaPreview", p.preview,
				"mediaType", mediaType(p), "postUrl", base + "p/" + p.id, "created", String.valueOf(p.created),
				"likeCount", p.likes.size(), "userLiked", p.likes.contains(viewer) ? 1 : 0,
				"commentCount", commentsOf(p).size(), "userIsFollower", follows(viewer, p.userId) ? 1 : 0);
	}

	static Map<String, Object> postStr(Post p, String text, int viewer) {
		Map<String, Object> s = str("post", p.id, text);
		s.put("post", pcard(p, viewer));
		return s;
	}

	static List<Comment> commentsOf(Post p) {
		return comments.values().stream().filter(c -> c.postId == p.id).collect(Collectors.toList());
	}

	/** A feed row: "strings" make the sentence (index 2 is always a user or group), "media" the pager. */
	static Map<String, Object> feedItem(Act a, int viewer) {
		User actor = users.get(a.actor);
		Post p = posts.get(a.postId);
		Group g = groups.get(p != null ? p.groupId : a.groupId);
		List<Object> strings = new ArrayList<>(List.of(str(actor)));
		switch (a.kind) {
		case "post": strings.addAll(List.of(str("posted in"), str(g), postStr(p, p.text, viewer))); break;
		case "like": strings.addAll(List.of(str("liked a post by"), str(users.get(p.userId)), postStr(p, p.text, viewer))); break;
		case "comment": strings.addAll(List.of(str("commented on a post by"), str(users.get(p.userId)), postStr(p, a.text, viewer))); break;
		case "follow": strings.addAll(List.of(str("started following"), str(users.get(a.userId)))); break;
		case "group": strings.addAll(List.of(str("started the tapsule"), str(g))); break;
		default: strings.addAll(List.of(str("joined"), str(g)));
		}
		List<Object> media = p == null || p.media.isEmpty() ? List.of() : List.of(m("type", "post", "post", pcard(p, viewer)));
		return m("activityId", id(a.id), "userId", id(a.actor), "created", String.valueOf(a.created),
				"userImage", actor.g("userImage"), "strings", strings, "media", media);
	}

	static boolean visible(Act a, int viewer) {
		if (!users.containsKey(a.actor) || (a.userId != 0 && !users.containsKey(a.userId))) return false;
		if (a.postId != 0) {
			Post p = posts.get(a.postId);
			return p != null && canSee(groups.get(p.groupId), viewer);
		}
		return a.groupId == 0 || canSee(groups.get(a.groupId), viewer);
	}

	// ================================================================ endpoints

	private static Object api(String name, Req r) {
		try {
			return call(name, r);
		} catch (Fail f) {
			return error(f.code, f.getMessage());
		}
	}

	private static Object call(String name, Req r) {
		int viewer = r.i("utilityUserId");
		switch (name) {
		// ---- accounts
		case "loginUser": return loginUser(r);
		case "createUser": return createUser(r);
		case "forwardUser":
			if (byEmail(r.s("userEmail")) == null) throw new Fail(101, "No account found for this email address");
			return ok(m());
		case "updateUser": return updateUser(r);
		case "settingsUser": return ok(List.of(settings(user(r, "userId"))));
		case "listUserPhoto": return ok(photosOf(user(r, "userId")));
		case "createUserPhoto": {
			User u = user(r, "userId");
			if (r.s("photoMedia").isEmpty()) throw new Fail(104, "Missing parameter photoMedia");
			Photo p = new Photo();
			p.userId = u.id; p.media = media(r.s("photoMedia"));
			photos.put(p.id, p);
			if (r.s("photoIsProfile").equals("1")) setProfile(u, p);
			return ok(m("photoId", id(p.id), "photoMedia", p.media));
		}
		case "updateUserPhoto": {
			User u = user(r, "userId");
			Photo p = photo(r, u);
			if (r.s("photoIsProfile").equals("1")) setProfile(u, p);
			else if (p.isProfile == 1) { p.isProfile = 0; u.f.put("userImage", ""); }
			return ok(m());
		}
		case "deleteUserPhoto": {
			User u = user(r, "userId");
			Photo p = photo(r, u);
			photos.remove(p.id);
			if (p.isProfile == 1) u.f.put("userImage", "");
			return ok(m());
		}
		// ---- people
		case "listUser": {
			if (!r.s("userId").isEmpty()) return ok(List.of(card(user(r, "userId"), viewer)));
			String q = r.s("search").trim().toLowerCase();
			List<User> found = filter(u -> u.id != viewer && (u.name().toLowerCase().contains(q) || u.g("userEmail").toLowerCase().equals(q)));
			return ok(map(page(found, r.page(), r.i("perpage") > 0 ? r.i("perpage") : PER_PAGE), u -> card(u, viewer)));
		}
		case "userLiveSearch": {
			String q = r.s("search").replace("@", "").trim().toLowerCase();
			List<User> found = filter(u -> u.id != viewer && (u.g("userFirstName").toLowerCase().startsWith(q)
					|| u.g("userLastName").toLowerCase().startsWith(q) || u.handle().toLowerCase().startsWith(q)));
			return ok(map(page(found, 1, PER_PAGE), u -> m("userId", id(u.id), "userName", u.handle(),
					"userSubtitle", u.name(), "userImage", u.g("userImage"))));
		}
		case "suggestedUsers": {
			User me = users.get(viewer);
			List<User> list = new ArrayList<>(following(viewer));
			followers(viewer).stream().filter(u -> !list.contains(u)).forEach(list::add);
			filter(u -> !list.contains(u)).stream().sorted(Comparator.comparingDouble(u -> me == null ? 0 : km(me, u))).forEach(list::add);
			list.removeIf(u -> u.id == viewer);
			return ok(m("suggested", map(page(list, r.page(), PER_PAGE), u -> card(u, viewer))));
		}
		case "exploreCategories": {
			User me = users.get(viewer);
			List<Object> out = new ArrayList<>();
			for (int c = 1; c <= CATEGORIES.length; c++)
				out.add(m("category", m("id", c, "title", CATEGORIES[c - 1], "showNotice", c == 1 && (me == null || me.g("userFacebookId").isEmpty()) ? 1 : 0),
						"results", map(page(category(c, viewer), 1, 5), u -> card(u, viewer))));
			return ok(out);
		}
		case "exploreUsersCategory": return ok(map(page(category(r.i("categoryId"), viewer), r.page(), PER_PAGE), u -> card(u, viewer)));
		case "listfollowers": return ok(map(page(followers(user(r, "userId").id), r.page(), PER_PAGE), u -> card(u, viewer)));
		case "listfollowing": return ok(map(page(following(user(r, "userId").id), r.page(), PER_PAGE), u -> card(u, viewer)));
		case "postLikers": return ok(map(page(map(post(r, viewer).likes, users::get), r.page(), PER_PAGE), u -> card(u, viewer)));
		// ---- follow graph
		case "addfollower": return follow(user(r, "userId"), user(r, "userFollowerId"));
		case "removefollower": {
			User me = user(r, "userId"), t = user(r, "userFollowerId");
			follows.remove(me.id + ":" + t.id);
			requests.remove(me.id + ":" + t.id);
			return ok(m("userStatus", "0", "userIsRequested", 0));
		}
		case "approvefollower": {
			User me = user(r, "userId"), requester = user(r, "userFollowerId");
			if (!requests.remove(requester.id + ":" + me.id)) throw new Fail(101, "No follow request from this user");
			follows.add(requester.id + ":" + me.id);
			act("follow", requester.id, 0, me.id, 0, "");
			notify(requester.id, 7, me.id, me.id, str(me), str("accepted your follow request"));
			return ok(m());
		}
		// ---- groups
		case "createGroup": {
			User u = user(r, "userId");
			if (r.s("groupTitle").trim().isEmpty()) throw new Fail(104, "Missing parameter groupTitle");
			return ok(m("groupId", id(newGroup(u, r).id)));
		}
		case "listGroup": {
			int uid = r.i("userId"), me = viewer != 0 ? viewer : uid;
			return ok(map(page(findGroups(r.s("search"), g -> uid != 0 ? member(g, uid) || g.invited.contains(uid) : g.isPrivate.equals("0")),
					r.page(), PER_PAGE), g -> gcard(g, me)));
		}
		case "suggestedGroup": {
			List<Group> list = findGroups(r.s("search"), g -> member(g, viewer) || g.invited.contains(viewer));
			return ok(m("suggested", map(page(list, r.page(), PER_PAGE), g -> gcard(g, viewer))));
		}
		case "exploreGroup": {
			List<Group> list = findGroups("", g -> g.isPrivate.equals("0"));
			list.sort(Comparator.comparingInt(g -> -(groupPosts(g).size() + g.members.size())));
			return ok(m("popular", map(page(list, r.page(), PER_PAGE), g -> gcard(g, viewer))));
		}
		case "listPost": return listPost(r, viewer);
		case "addContributor": {
			Group g = group(r);
			User u = user(r, "userId");
			List<String> ids = r.list("userList");
			if (ids.isEmpty()) {
				if (g.isPrivate.equals("1") && !g.invited.contains(u.id) && !member(g, u.id)) throw new Fail(403, "This tapsule is private");
				join(g, u);
			} else {
				if (!member(g, u.id)) throw new Fail(403, "Only contributors can add people to this tapsule");
				for (String s : ids) {
					User v = userOf(s);
					if (v == null || member(g, v.id)) continue;
					join(g, v);
					notify(v.id, 1, u.id, g.id, str(u), str("added you to"), str(g));
				}
			}
			return ok(m());
		}
		case "removeContributor": {
			Group g = group(r);
			User u = user(r, "userId");
			boolean wasMember = g.members.remove(u.id) != null, wasInvited = g.invited.remove(u.id);
			return wasMember || wasInvited ? ok(m()) : answer("Not a member of this tapsule");
		}
		case "groupDelete": {
			Group g = group(r);
			if (g.ownerId != user(r, "userId").id) return answer("Only the owner can delete this tapsule");
			groups.remove(g.id);
			posts.values().removeIf(p -> p.groupId == g.id);
			return ok(m());
		}
		case "groupRequests": {
			Group g = group(r);
			if (g.ownerId != viewer) throw new Fail(403, "Only the owner sees the requests");
			return ok(map(page(map(g.requests, users::get), r.page(), PER_PAGE), u -> card(u, viewer)));
		}
		case "groupApproveRequest": {
			Group g = group(r);
			User u = user(r, "userId");
			if (!g.requests.contains(u.id)) throw new Fail(101, "No request from this user");
			join(g, u);
			notify(u.id, 1, g.ownerId, g.id, str(users.get(g.ownerId)), str("approved your request to join"), str(g));
			return ok(m());
		}
		case "groupDenyRequest": {
			if (!group(r).requests.remove(user(r, "userId").id)) throw new Fail(101, "No request from this user");
			return ok(m());
		}
		case "groupAddRequest": {
			Group g = group(r);
			User u = user(r, "userId");
			if (g.isPrivate.equals("0") || g.invited.contains(u.id)) join(g, u);
			else if (!member(g, u.id)) {
				if (!g.allowRequests.equals("1")) throw new Fail(403, "This tapsule does not accept requests");
				if (g.requests.add(u.id)) notify(g.ownerId, 1, u.id, g.id, str(u), str("asked to join"), str(g));
			}
			return ok(m());
		}
		case "groupAcceptInvite": {
			Group g = group(r);
			User u = user(r, "userId");
			if (!g.invited.contains(u.id)) throw new Fail(101, "No invite to this tapsule");
			join(g, u);
			return ok(m());
		}
		case "shareGroup": {
			Group g = group(r);
			User u = user(r, "userId");
			if (!canSee(g, u.id)) throw new Fail(403, "This tapsule is private");
			inviteContacts(u, g, r.list("contactList"));
			return ok(m());
		}
		// ---- posts
		case "createPost": return createPost(r);
		case "ratePost": {
			User u = user(r, "userId");
			Post p = post(r, u.id);
			if (p.likes.remove(u.id)) {
				acts.values().removeIf(a -> a.kind.equals("like") && a.actor == u.id && a.postId == p.id);
			} else {
				p.likes.add(u.id);
				act("like", u.id, p.id, 0, 0, "");
				notify(p.userId, 2, u.id, p.id, str(u), str("liked your post"), str("post", p.id, p.text));
			}
			return ok(List.of(m("postId", id(p.id), "userLiked", p.likes.contains(u.id) ? 1 : 0, "likeCount", p.likes.size(),
					"postText", p.text, "postMedia", p.media, "postMediaPreview", p.preview, "mediaType", mediaType(p))));
		}
		case "deletePost": {
			User u = user(r, "userId");
			Post p = post(r, u.id);
			if (p.userId != u.id && groups.get(p.groupId).ownerId != u.id) throw new Fail(403, "Only the author or the owner can delete this post");
			posts.remove(p.id);
			comments.values().removeIf(c -> c.postId == p.id);
			return ok(m());
		}
		case "createComments": return createComment(r);
		case "listComments": {
			Post p = post(r, viewer);
			return ok(m("comments", map(commentsOf(p), BackendServer::commentJson), "post", pcard(p, viewer)));
		}
		// ---- invites and phone codes
		case "groupGetCode": {
			String phone = norm(r.s("phone"));
			if (phone.isEmpty()) throw new Fail(104, "Missing parameter phone");
			String code = String.format("%04d", new Random().nextInt(10000));
			codes.put(phone, code);
			System.out.println("[backend] SMS to " + phone + ": your verification code is " + code);
			return ok(m());
		}
		case "inviteGroup": {
			User u = user(r, "userId");
			String phone = norm(r.s("phone"));
			if (phone.isEmpty() || !r.s("inviteCode").trim().equals(codes.get(phone))) throw new Fail(102, "Invalid verification code");
			u.f.put("phone", phone);
			claimInvites(u);
			if (groups.values().stream().noneMatch(g -> g.invited.contains(u.id))) throw new Fail(101, "No invites found");
			return ok(m());
		}
		case "inviteUser": {
			inviteContacts(user(r, "userId"), null, r.list("contactList"));
			return ok(m());
		}
		// ---- feeds
		case "userActivity": {
			int me = r.i("userId"), target = r.i("activityUserId");
			User t = users.get(target);
			if (t != null && isPrivate(t) && target != me && !follows(me, target)) return ok(List.of());
			List<Act> list = acts.values().stream().filter(a -> (target != 0 ? a.actor == target : a.actor == me || follows(me, a.actor))
					&& visible(a, me)).collect(Collectors.toList());
			Collections.reverse(list);
			return ok(map(page(list, r.page(), PER_PAGE), a -> feedItem(a, me)));
		}
		case "listNotification": {
			User u = user(r, "userId");
			List<Note> list = notes.values().stream().filter(n -> n.to == u.id).collect(Collectors.toList());
			Collections.reverse(list);
			List<Object> out = map(page(list, r.page(), PER_PAGE), n -> m("notificationId", id(n.id), "notificationType", id(n.type),
					"notificationStatus", n.read ? "1" : "0", "actionId", n.actionId, "userId", id(n.actor),
					"userImage", users.containsKey(n.actor) ? users.get(n.actor).g("userImage") : "",
					"created", String.valueOf(n.created), "strings", n.strings));
			list.forEach(n -> n.read = true);
			return ok(out);
		}
		default: return null;
		}
	}

	private static Object loginUser(Req r) {
		String email = r.s("userEmail").trim();
		if (email.isEmpty()) throw new Fail(104, "Missing parameter userEmail");
		User u = byEmail(email);
		if (u == null) throw new Fail(101, "No account found for this email address");
		if (!u.g("userPassword").equals(r.s("userPassword"))) throw new Fail(102, "The email or password is incorrect");
		for (String k : SOCIAL) {
			User other = bySocial(k, r.s(k));
			if (other != null && other != u) throw new Fail(103, "This social account is connected to another user");
			if (!r.s(k).isEmpty()) u.f.put(k, r.s(k));
		}
		for (String k : new String[] { "userLatitude", "userLongitude", "deviceId" }) if (!r.s(k).isEmpty()) u.f.put(k, r.s(k));
		return ok(session(u, "login"));
	}

	private static Object createUser(Req r) {
		String email = r.s("userEmail").trim(), password = r.s("userPassword"), socialKey = null;
		for (String k : SOCIAL) if (socialKey == null && !r.s(k).isEmpty()) socialKey = k;
		User found = socialKey == null ? null : bySocial(socialKey, r.s(socialKey));
		if (found != null && password.isEmpty()) { // a known social account: log in
			for (String k : new String[] { "userFacebookToken", "userTwitterAccessToken", "userTwitterAccessSecret", "userLatitude", "userLongitude", "deviceId" })
				if (!r.s(k).isEmpty()) found.f.put(k, r.s(k));
			return ok(session(found, "login"));
		}
		if (found != null) throw new Fail(103, "This account is already connected. Please log in.");
		if (byEmail(email) != null)
			throw new Fail(103, socialKey != null ? "An account with this email already exists. Enter your password to connect it."
					: "An account with this email already exists");
		if (socialKey != null && socialKey.equals("userTwitterId") && password.isEmpty())
			throw new Fail(107, "No user account was connected with this Twitter account");
		if (r.s("userFirstName").trim().isEmpty()) throw new Fail(104, "Missing parameter userFirstName");
		if (socialKey == null && (email.isEmpty() || password.isEmpty())) throw new Fail(104, "Missing parameter userEmail or userPassword");
		User u = new User();
		u.f.putAll(Map.of("userIsPrivate", "0", "userPrivacy_notifications", "1", "userPrivacy_messages", "1",
				"userPrivacy_flagged", "0", "userPrivacy_invites", "1", "userShare_facebook", "0", "userShare_twitter", "0", "userShare_linkedin", "0"));
		for (String k : UPDATABLE) if (!r.s(k).isEmpty()) u.f.put(k, k.equals("userImage") ? media(r.s(k)) : r.s(k));
		u.f.put("userEmail", email);
		users.put(u.id, u);
		return ok(session(u, "signup"));
	}

	private static Object updateUser(Req r) {
		User u = user(r, "userId");
		boolean wasPrivate = isPrivate(u);
		for (String k : UPDATABLE) {
			String v = r.s(k);
			if (v.isEmpty()) continue;
			User other = k.equals("userEmail") ? byEmail(v) : Arrays.asList(SOCIAL).contains(k) ? bySocial(k, v) : null;
			if (other != null && other != u) throw new Fail(103, "This account is already connected to another user");
			u.f.put(k, k.equals("userImage") || k.equals("userCoverPhoto") ? media(v) : v);
		}
		if (wasPrivate && !isPrivate(u)) // going public approves the waiting follow requests
			for (String key : new ArrayList<>(requests)) if (key.endsWith(":" + u.id)) { requests.remove(key); follows.add(key); }
		return ok(m());
	}

	private static Photo photo(Req r, User u) {
		Photo p = photos.get(r.i("photoId"));
		if (p == null || p.userId != u.id) throw new Fail(101, "No such photo");
		return p;
	}

	private static void setProfile(User u, Photo p) {
		photos.values().forEach(o -> { if (o.userId == u.id) o.isProfile = 0; });
		p.isProfile = 1;
		u.f.put("userImage", p.media);
	}

	/** Explore categories 1..4: Facebook friends, popular, nearby, new. */
	private static List<User> category(int c, int viewer) {
		User me = users.get(viewer);
		List<User> all = filter(u -> u.id != viewer);
		switch (c) {
		case 1: return me == null || me.g("userFacebookId").isEmpty() ? List.of() : filter(u -> u != me && !u.g("userFacebookId").isEmpty());
		case 2: all.sort(Comparator.comparingInt(u -> -followers(u.id).size())); return all;
		case 3: all.removeIf(u -> !near(me, u)); return all;
		case 4: Collections.reverse(all); return all;
		default: throw new Fail(101, "No such category");
		}
	}

	private static Object follow(User me, User t) {
		if (me == t) throw new Fail(100, "You can't follow yourself");
		String key = me.id + ":" + t.id;
		if (follows.contains(key)) return ok(m("userStatus", "1", "userIsRequested", 0));
		if (isPrivate(t)) {
			if (requests.add(key)) notify(t.id, 6, me.id, me.id, str(me), str("wants to follow you"));
			return ok(m("userStatus", "2", "userIsRequested", 1));
		}
		follows.add(key);
		act("follow", me.id, 0, t.id, 0, "");
		notify(t.id, 5, me.id, me.id, str(me), str("started following you"));
		return ok(m("userStatus", "1", "userIsRequested", 0));
	}

	private static List<Group> findGroups(String search, Predicate<Group> p) {
		String q = search.trim().toLowerCase();
		List<Group> list = groups.values().stream().filter(p)
				.filter(g -> g.title.toLowerCase().contains(q)).collect(Collectors.toList());
		list.sort(Comparator.comparingInt(g -> -g.lastActivity));
		return list;
	}

	private static Group newGroup(User owner, Req r) {
		Group g = new Group();
		g.ownerId = owner.id;
		g.isPrivate = r.s("isPrivate").equals("1") ? "1" : "0";
		g.allowRequests = r.s("allowRequests").equals("1") ? "1" : "0";
		g.members.put(owner.id, now());
		groups.put(g.id, g);
		List<String> names = new ArrayList<>(List.of(owner.g("userFirstName")));
		for (String s : r.list("userList")) {
			User v = userOf(s);
			if (v == null || v == owner) continue;
			g.invited.add(v.id);
			names.add(v.g("userFirstName"));
		}
		g.title = r.s("groupTitle").trim().isEmpty() ? String.join(", ", names) : r.s("groupTitle").trim();
		g.invited.forEach(v -> notify(v, 1, owner.id, g.id, str(owner), str("invited you to join"), str(g)));
		act("group", owner.id, 0, 0, g.id, "");
		inviteContacts(owner, g, r.list("contactList"));
		return g;
	}

	/** Contacts (phone numbers, emails or Facebook ids) that name a user invite that user; the rest wait for a phone code. */
	private static void inviteContacts(User from, Group g, List<String> contacts) {
		for (String c : contacts) {
			String n = norm(c);
			if (n.isEmpty()) continue;
			User u = filter(v -> n.equals(v.g("phone")) || n.equals(v.g("userEmail").toLowerCase()) || c.trim().equals(v.g("userFacebookId"))).stream().findFirst().orElse(null);
			if (u != null && g != null && !member(g, u.id)) {
				if (g.invited.add(u.id)) notify(u.id, 1, from.id, g.id, str(from), str("invited you to join"), str(g));
			} else if (u == null) {
				contactInvites.add(new String[] { n, g == null ? "0" : id(g.id), id(from.id) });
				System.out.println("[backend] invite to " + n + " from " + from.name() + (g == null ? "" : " to join " + g.title));
			}
		}
	}

	private static void claimInvites(User u) {
		for (Iterator<String[]> it = contactInvites.iterator(); it.hasNext();) {
			String[] inv = it.next();
			if (!inv[0].equals(u.g("phone")) && !inv[0].equalsIgnoreCase(u.g("userEmail"))) continue;
			Group g = groups.get(Integer.parseInt(inv[1]));
			User from = users.get(Integer.parseInt(inv[2]));
			if (g != null && !member(g, u.id) && g.invited.add(u.id) && from != null)
				notify(u.id, 1, from.id, g.id, str(from), str("invited you to join"), str(g));
			if (g != null || inv[1].equals("0")) it.remove();
		}
	}

	private static Object listPost(Req r, int viewer) {
		if (r.s("groupId").isEmpty()) { // no group: the viewer's home posts
			List<Post> list = posts.values().stream().filter(p -> member(groups.get(p.groupId), viewer))
					.collect(Collectors.toList());
			Collections.reverse(list);
			return ok(m("posts", map(page(list, r.page(), PER_PAGE), p -> pcard(p, viewer)), "group", m("groupId", "", "userList", List.of())));
		}
		Group g = group(r);
		List<Post> list = canSee(g, viewer) ? groupPosts(g) : List.of();
		if (member(g, viewer)) g.seen.put(viewer, list.size());
		return ok(m("posts", map(page(list, r.page(), PER_PAGE), p -> pcard(p, viewer)), "group", gcard(g, viewer)));
	}

	private static Object createPost(Req r) {
		User u = user(r, "userId");
		String gid = !r.s("groupId").isEmpty() ? r.s("groupId") : !r.s("convId").isEmpty() ? r.s("convId") : r.s("communityId");
		if (r.s("postText").trim().isEmpty() && r.s("postMedia").isEmpty()) throw new Fail(104, "Missing parameter postText or postMedia");
		Group g;
		if (!gid.isEmpty()) {
			g = groups.get(num(gid));
			if (g == null) throw new Fail(101, "No such tapsule");
			if (!canSee(g, u.id)) throw new Fail(403, "You are not a contributor of this tapsule");
			join(g, u);
		} else {
			g = newGroup(u, r);
		}
		Post p = new Post();
		p.groupId = g.id; p.userId = u.id; p.text = r.s("postText");
		p.media = media(r.s("postMedia")); p.preview = media(r.s("postMediaPreview"));
		posts.put(p.id, p);
		g.lastActivity = p.id;
		g.seen.put(u.id, g.seen.getOrDefault(u.id, 0) + 1);
		act("post", u.id, p.id, 0, g.id, "");
		for (int v : g.members.keySet()) notify(v, 8, u.id, p.id, str(u), str("posted in"), str(g));
		return ok(m("groupId", id(g.id), "convId", id(g.id), "postId", id(p.id), "postUrl", base + "p/" + p.id,
				"mediaType", mediaType(p), "postText", p.text));
	}

	private static Object createComment(Req r) {
		User u = user(r, "userId");
		Post p = post(r, u.id);
		if (r.s("commentText").trim().isEmpty()) throw new Fail(104, "Missing parameter commentText");
		Comment c = new Comment();
		c.postId = p.id; c.userId = u.id; c.text = r.s("commentText");
		c.mentions = new ArrayList<>();
		for (String s : r.list("userList")) if (userOf(s) != null) c.mentions.add(userOf(s).id);
		comments.put(c.id, c);
		act("comment", u.id, p.id, 0, 0, c.text);
		notify(p.userId, 3, u.id, p.id, str(u), str("commented on your post:"), str("post", p.id, c.text));
		for (int v : c.mentions) if (v != p.userId) notify(v, 4, u.id, p.id, str(u), str("mentioned you in a comment:"), str("post", p.id, c.text));
		return ok(m("commentId", id(c.id)));
	}

	/** A comment; its text is also split into "string" parts and "user" parts for each mentioned @name. */
	static Map<String, Object> commentJson(Comment c) {
		User u = users.get(c.userId);
		List<Object> strings = new ArrayList<>();
		StringBuilder plain = new StringBuilder();
		for (String word : c.text.split(" ")) {
			String w = word.startsWith("@") ? word.substring(1).replaceAll("\\W+$", "") : null;
			User mention = w == null || w.isEmpty() ? null : c.mentions.stream().map(users::get)
					.filter(v -> v != null && (v.handle().equalsIgnoreCase(w) || v.g("userFirstName").equalsIgnoreCase(w))).findFirst().orElse(null);
			if (mention == null) { plain.append(plain.length() > 0 ? " " : "").append(word); continue; }
			if (plain.length() > 0) strings.add(str(plain.toString()));
			plain.setLength(0);
			strings.add(str("user", mention.id, word));
		}
		if (plain.length() > 0) strings.add(str(plain.toString()));
		return m("commentId", id(c.id), "postId", id(c.postId), "userId", id(c.userId), "userName", u.name(),
				"userImage", u.g("userImage"), "commentText", c.text, "created", String.valueOf(c.created),
				"commentMentions", map(c.mentions, v -> m("userId", id(v), "userFirstName", users.get(v).g("userFirstName"),
						"userLastName", users.get(v).g("userLastName"))), "commentStrings", strings);
	}

	// ================================================================ URL shortener, share pages, S3

	private static void shorten(HttpExchange x, byte[] body) throws Exception {
		Object o = JSONValue.parse(text(body));
		Object longUrl = o instanceof Map ? ((Map<?, ?>) o).get("longUrl") : null;
		if (longUrl == null || longUrl.toString().isEmpty()) {
			send(x, 400, "application/json", json(m("error", m("code", 400, "message", "Required parameter: longUrl"))));
			return;
		}
		String id;
		synchronized (BackendServer.class) {
			shortUrls.add(longUrl.toString());
			id = base + "s/" + shortUrls.size();
		}
		send(x, 200, "application/json; charset=utf-8", json(m("kind", "urlshortener#url", "id", id, "longUrl", longUrl.toString())));
	}

	/** The page behind a shared postUrl (/p/<id>) or groupUrl (/g/<id>). */
	private static void sharePage(HttpExchange x, char kind, int id) throws Exception {
		String html;
		synchronized (BackendServer.class) {
			Post p = kind == 'p' ? posts.get(id) : null;
			Group g = kind == 'g' ? groups.get(id) : p != null ? groups.get(p.groupId) : null;
			if (g == null || !g.isPrivate.equals("0")) { send(x, 404, "text/plain", bytes("Not found")); return; }
			String img = p == null ? "" : p.preview.isEmpty() ? p.media : p.preview;
			html = "<html><body><h1>" + esc(g.title) + "</h1>" + (p == null ? "" : "<p>" + esc(p.text) + "</p>")
					+ (img.isEmpty() ? "" : "<img src=\"" + esc(img) + "\">") + "</body></html>";
		}
		send(x, 200, "text/html; charset=utf-8", bytes(html));
	}

	private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }

	/** Amazon S3: PUT / GET / HEAD / DELETE of objects, HEAD / PUT of buckets. */
	private static void s3(HttpExchange x, String bucket, String key, byte[] body) throws Exception {
		String method = x.getRequestMethod(), name = bucket + "/" + key;
		synchronized (BackendServer.class) {
			if (key.isEmpty() && method.equals("PUT")) { buckets.add(bucket); send(x, 200, null, new byte[0]); return; }
			if (!buckets.contains(bucket)) { s3Error(x, 404, "NoSuchBucket", "The specified bucket does not exist"); return; }
			if (key.isEmpty() && method.equals("HEAD")) { send(x, 200, null, new byte[0]); return; }
			// Other bucket-level requests get 501 here. Amazon S3 instead lists the objects on a
			// bucket GET and removes an empty bucket on DELETE.
			if (key.isEmpty()) { s3Error(x, 501, "NotImplemented", "Only object PUT/GET/HEAD/DELETE are served"); return; }
			switch (method) {
			case "PUT": {
				String enc = String.valueOf(x.getRequestHeaders().getFirst("Content-Encoding"));
				String sha = String.valueOf(x.getRequestHeaders().getFirst("x-amz-content-sha256"));
				// The body is stored as sent. A copy request (x-amz-copy-source header) is not
				// copied from the source object, as Amazon S3 would do, but stored as its own
				// empty body.
				byte[] data = enc.contains("aws-chunked") || sha.startsWith("STREAMING-") ? unchunk(body) : body;
				objects.put(name, data);
				objectTypes.put(name, x.getRequestHeaders().getFirst("Content-Type"));
				x.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
				send(x, 200, null, new byte[0]);
				return;
			}
			case "GET": case "HEAD": {
				// A Range header is ignored and the whole object comes back with 200, while Amazon
				// S3 answers a range request with 206 and only those bytes.
				byte[] data = objects.get(name);
				if (data == null) { s3Error(x, 404, "NoSuchKey", "The specified key does not exist."); return; }
				String type = objectTypes.get(name);
				if (type == null) type = key.matches("(?i).*\\.jpe?g$") ? "image/jpeg" : key.matches("(?i).*\\.png$") ? "image/png"
						: key.matches("(?i).*\\.mp4$") ? "video/mp4" : "application/octet-stream";
				x.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
				if (method.equals("HEAD")) {
					x.getResponseHeaders().set("Content-Type", type);
					x.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
					x.sendResponseHeaders(200, -1);
				} else {
					send(x, 200, type, data);
				}
				return;
			}
			case "DELETE":
				objects.remove(name);
				x.sendResponseHeaders(204, -1);
				return;
			default:
				// POST and other methods get 501 here, while Amazon S3 uses POST for multipart
				// uploads and multi-object delete.
				s3Error(x, 501, "NotImplemented", "Multipart uploads are not served");
			}
		}
	}

	private static void s3Error(HttpExchange x, int code, String s3Code, String message) throws Exception {
		send(x, code, "application/xml", bytes("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + s3Code
				+ "</Code><Message>" + message + "</Message></Error>"));
	}

	/** The payload of an aws-chunked body ("<hex size>;chunk-signature=...\r\n<data>\r\n" ... "0;...\r\n"). */
	private static byte[] unchunk(byte[] b) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = 0;
		while (i < b.length) {
			int eol = i;
			while (eol + 1 < b.length && !(b[eol] == '\r' && b[eol + 1] == '\n')) eol++;
			int size = Integer.parseInt(new String(b, i, eol - i, StandardCharsets.ISO_8859_1).split(";")[0].trim(), 16);
			if (size == 0) break;
			out.write(b, eol + 2, size);
			i = eol + 2 + size + 2;
		}
		return out.toByteArray();
	}

	private static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
