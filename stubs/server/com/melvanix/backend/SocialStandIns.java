/*
 * Stand-in for the Twitter API and the LinkedIn API, OAuth 1.0a sign-in services that can't be had here.
 * BackendServer hands it Twitter's calls under http://localhost:8089/twitter/ (twitter4j is pointed there by the
 * twitter4j.* system properties in pom.xml) and LinkedIn's on the https front as api.linkedin.com (stubs/hosts).
 * It answers what the app calls: request token, the authorize page (it signs in the account set with signIn, as
 * a user would there, and redirects to the app's callback URL with a verifier), access token, Twitter
 * users/show and statuses/update, LinkedIn profile and email-address XML and shares. Tokens are checked,
 * signatures are not. Tweets and shares are recorded for the tests (tweets(), shares()).
 */
package com.melvanix.backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.simple.JSONValue;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SocialStandIns {

	/** An account of a service: Twitter uses id, screen name and name; LinkedIn id, name and email. */
	public static final class Account {
		final String id, screenName, firstName, lastName, email;

		public Account(String id, String screenName, String firstName, String lastName, String email) {
			this.id = id; this.screenName = screenName; this.firstName = firstName; this.lastName = lastName; this.email = email;
		}
	}

	private static final class Grant { String service, secret, callback, verifier; Account account; }

	private static final Map<String, Account> signedIn = new HashMap<>(Map.of(
			"twitter", new Account("4000001", "melvanixfan", "Melvanix", "Fan", ""),
			"linkedin", new Account("li4000001", "", "Melvanix", "Fan", "fan@linkedin.example")));
	private static final Map<String, Grant> requestTokens = new HashMap<>(), accessTokens = new HashMap<>();
	private static final List<String> tweets = new ArrayList<>(), shares = new ArrayList<>();
	private static int seq;

	private SocialStandIns() {
	}

	/** The account that signs in on the service's ("twitter" or "linkedin") authorize page from now on; null denies the app. */
	public static synchronized void signIn(String service, Account account) { signedIn.put(service, account); }

	/** The tweets posted, each as "screenName: text". */
	public static synchronized List<String> tweets() { return new ArrayList<>(tweets); }

	/** The LinkedIn shares posted, each as "memberId: JSON body". */
	public static synchronized List<String> shares() { return new ArrayList<>(shares); }

	/** Answers the exchange when it is a Twitter or LinkedIn call; false otherwise. */
	static synchronized boolean handle(HttpExchange x, String host, String path, byte[] body) throws Exception {
		String service = host.endsWith("linkedin.com") ? "linkedin" : path.startsWith("/twitter/") ? "twitter" : null;
		if (service == null) return false;
		if (service.equals("twitter")) path = path.substring("/twitter".length());
		Map<String, String> p = params(x, body);
		String token = p.getOrDefault("oauth_token", "");
		switch (path) {
		case "/oauth/request_token": case "/uas/oauth/requestToken": {
			Grant g = new Grant();
			g.service = service; g.callback = p.get("oauth_callback"); g.secret = "secret" + (++seq);
			token = service + "-request-" + seq;
			requestTokens.put(token, g);
			send(x, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + g.secret + "&oauth_callback_confirmed=true");
			return true;
		}
		case "/oauth/authenticate": case "/oauth/authorize": case "/uas/oauth/authenticate": case "/uas/oauth/authorize": {
			Grant g = requestTokens.get(token);
			if (g == null || g.callback == null || g.callback.equals("oob")) { send(x, 401, "text/plain", "Invalid request token"); return true; }
			g.account = signedIn.get(service);
			g.verifier = g.account == null ? null : "verifier" + (++seq);
			x.getResponseHeaders().set("Location", g.callback + (g.callback.contains("?") ? "&" : "?")
					+ (g.account == null ? "denied=" + token : "oauth_token=" + token + "&oauth_verifier=" + g.verifier));
			send(x, 302, null, "");
			return true;
		}
		case "/oauth/access_token": case "/uas/oauth/accessToken": {
			Grant g = requestTokens.get(token);
			if (g == null || g.verifier == null || !g.verifier.equals(p.get("oauth_verifier"))) {
				send(x, 401, "text/plain", "Invalid request token or verifier");
				return true;
			}
			requestTokens.remove(token);
			token = service + "-access-" + (++seq);
			accessTokens.put(token, g);
			send(x, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + g.secret + (service.equals("twitter")
					? "&user_id=" + g.account.id + "&screen_name=" + g.account.screenName : ""));
			return true;
		}
		default:
		}
		Grant g = accessTokens.get(token);
		if (g == null || !g.service.equals(service)) {
			send(x, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
			return true;
		}
		Account a = g.account;
		if (path.equals("/1.1/users/show.json")) {
			// Only the signed-in account is found here; any other user_id, or a lookup by
			// screen_name alone, gives 404, unlike Twitter, which returns any existing user.
			if (!a.id.equals(p.get("user_id"))) send(x, 404, "application/json", "{\"errors\":[{\"code\":50,\"message\":\"User not found.\"}]}");
			else send(x, 200, "application/json", JSONValue.toJSONString(twitterUser(a)));
		} else if (path.equals("/1.1/statuses/update.json")) {
			String text = p.getOrDefault("status", "");
			// Counts code points against 280, unlike Twitter, which counts some characters double
			// and every link at a fixed length; a repeated tweet is also accepted here, where
			// Twitter rejects a duplicate status.
			if (text.isEmpty() || text.codePointCount(0, text.length()) > 280) {
				send(x, 403, "application/json", "{\"errors\":[{\"code\":186,\"message\":\"Tweet needs to be a bit shorter, or not empty.\"}]}");
				return true;
			}
			tweets.add(a.screenName + ": " + text);
			Map<String, Object> status = new LinkedHashMap<>();
			status.put("id", 9000000 + tweets.size());
			status.put("text", text);
			status.put("created_at", "Mon Jan 05 10:00:00 +0000 2015");
			status.put("user", twitterUser(a));
			send(x, 200, "application/json", JSONValue.toJSONString(status));
		} else if (path.equals("/v1/people/~/email-address")) {
			send(x, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><email-address>" + a.email + "</email-address>");
		} else if (path.equals("/v1/people/~/shares") && x.getRequestMethod().equals("POST")) {
			shares.add(a.id + ": " + new String(body, StandardCharsets.UTF_8));
			send(x, 201, "application/json", "{\"updateKey\":\"UPDATE-" + a.id + "-" + shares.size()
					+ "\",\"updateUrl\":\"https://www.linkedin.com/updates?topic=" + shares.size() + "\"}");
		} else if (path.startsWith("/v1/people/~")) {
			// The fields a selector "~:(id,first-name,...)" names; without one, LinkedIn's default profile fields.
			String selector = path.startsWith("/v1/people/~:(") ? path.substring(14, path.length() - 1) : "first-name,last-name,headline";
			Map<String, String> values = Map.of("id", a.id, "first-name", a.firstName, "last-name", a.lastName, "headline", "",
					"picture-url", "https://media.linkedin.com/" + a.id + ".jpg", "email-address", a.email);
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><person>");
			for (String field : selector.split(","))
				if (values.containsKey(field)) xml.append('<').append(field).append('>').append(values.get(field)).append("</").append(field).append('>');
			send(x, 200, "text/xml", xml.append("</person>").toString());
		} else {
			send(x, 404, "text/plain", "Not served by the stand-in: " + path);
		}
		return true;
	}

	private static Map<String, Object> twitterUser(Account a) {
		Map<String, Object> user = new LinkedHashMap<>();
		user.put("id", Long.parseLong(a.id));
		user.put("name", (a.firstName + " " + a.lastName).trim());
		user.put("screen_name", a.screenName);
		user.put("profile_image_url", "http://localhost:" + BackendServer.PORT + "/twitter/" + a.screenName + "_normal.png");
		user.put("created_at", "Mon Jan 05 10:00:00 +0000 2015");
		return user;
	}

	/** The query, the form body and the OAuth Authorization header's parameters. */
	private static Map<String, String> params(HttpExchange x, byte[] body) {
		Map<String, String> p = new HashMap<>();
		String query = x.getRequestURI().getRawQuery();
		String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		for (String s : new String[] { query, type.startsWith("application/x-www-form-urlencoded") ? new String(body, StandardCharsets.UTF_8) : null })
			if (s != null) for (String pair : s.split("&")) put(p, pair.split("=", 2));
		String auth = x.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("OAuth "))
			for (String pair : auth.substring(6).split(",")) put(p, pair.trim().replace("\"", "").split("=", 2));
		return p;
	}

	private static void put(Map<String, String> p, String[] kv) {
		if (kv.length == 2) p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange x, int code, String type, String body) throws Exception {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		if (type != null) x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		x.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) x.getResponseBody().write(bytes);
	}
}
