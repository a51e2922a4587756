package com.melvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.facebook.Request;
import com.facebook.android.Facebook;
import com.facebook.widget.WebDialog;
import com.melvanix.activities.ActivityV2;
import com.melvanix.activities.ConversationsActivity;
import com.melvanix.activities.DirectAPostActivityV2;
import com.melvanix.activities.ExploreActivityV2;
import com.melvanix.activities.LinkedInLoginActivity;
import com.melvanix.activities.LoginActivity;
import com.melvanix.activities.PhoneNumberActivity;
import com.melvanix.activities.TwitterLoginActivity;
import com.melvanix.backend.SocialStandIns;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.Message;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** The social jobs: Facebook, Twitter and LinkedIn, against the backend replacement and the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

	/**
	 * Counts unique() calls across the class, so two ids built in the same nanoTime window still
	 * differ.
	 */
	private static int sCount;

	private Activity mClient;
	private JSONObject mProfile;

	@Before
	public void host() throws Exception {
		Host.start();
		mClient = Host.client();
		// Saved before any test replaces it, so restoreProfile can put it back afterwards.
		mProfile = Request.getStandInProfile();
	}

	/** The stand-in Facebook profile is shared by every test in the run. */
	@After
	public void restoreProfile() {
		Request.setStandInProfile(mProfile);
	}

	/** The Facebook button signs a new Facebook user up; phone number entry is next. */
	@Test
	public void signUpWithFacebook() throws Exception {
		// A fresh Facebook id matches no account, so the button signs up rather than logging in
		// (see logInWithFacebook).
		String facebookId = unique("1000");
		String email = "fay." + facebookId + "@facebook.example";
		Request.setStandInProfile(new JSONObject().put("id", facebookId).put("first_name", "Fay").put("last_name", "Book")
				.put("email", email));

		LoginActivity login = (LoginActivity) Host.launch();
		click(login, R.id.signin_with_facebook_btn);
		PhoneNumberActivity phone = Host.next(login);
		assertEquals(email, phone.getIntent().getStringExtra("EMAIL"));
		String userId = DBSaveManager.getUserID();
		assertEquals(userId, phone.getIntent().getStringExtra("USERID"));
		assertTrue(DBSaveManager.isUserLogin());
		assertEquals("Fay Book", DBSaveManager.getUserName());
		assertEquals(facebookId, APIProcessor.UserSettings(mClient, userId).get(0).getFacebookId());
	}

	/** The Facebook button's other answer: a Facebook account that an account already holds logs that account in; the feed is next. */
	@Test
	public void logInWithFacebook() throws Exception {
		User me = Host.signUp("Flo");
		// Stored on the backend before launch, so the Facebook button finds an account holding
		// this id.
		me.setFacebookId(unique("1010"));
		APIProcessor.updateUser(mClient, me);
		Request.setStandInProfile(new JSONObject().put("id", me.getFacebookId()).put("first_name", "Flo").put("last_name", "Test")
				.put("email", me.getUserEmail()));

		LoginActivity login = (LoginActivity) Host.launch();
		click(login, R.id.signin_with_facebook_btn);
		assertEquals(ActivityV2.class, Host.next(login).getClass());
		assertEquals(me.getUserId(), DBSaveManager.getUserID());
		assertTrue(DBSaveManager.isUserLogin());
	}

	/** A Twitter account no user has: "sign up with this twitter account?", the names filled in, and the new account holds the Twitter id. */
	@Test
	public void signUpWithTwitter() throws Exception {
		String twitterId = unique("4100");
		// The Account fields are id, handle, first name, last name and email. The handle prefixes
		// each recorded tweet (see 159), and the Twitter account gives no email.
		SocialStandIns.signIn("twitter", new SocialStandIns.Account(twitterId, "tia" + twitterId, "Tia", "Bird", ""));
		LoginActivity login = (LoginActivity) Host.launch();
		click(login, R.id.signin_with_twitter_btn);
		TwitterLoginActivity twitter = Host.next(login);
		// browse answers the authorize page, and returnResult delivers the sign-in screen's result
		// to the login screen.
		browse(twitter);
		returnResult(login, twitter);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("signup with this twitter account"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("Tia", Host.text(login, R.id.fname_editTxt));
		// The Twitter account carries no email, so the user types one; it is made unique with the
		// id.
		Host.type(login, R.id.signup_email_editTxt, "tia." + twitterId + "@example.com");
		Host.type(login, R.id.signup_pswrd_editTxt, "secret123");
		click(login, R.id.createMyAccount_btn);

		assertEquals(PhoneNumberActivity.class, Host.next(login).getClass());
		assertEquals(twitterId, APIProcessor.UserSettings(mClient, DBSaveManager.getUserID()).get(0).getTwitterId());
	}

	/** The post screen's Facebook and Tweet toggles sign in to each service, and stay on for the post, which is tweeted. */
	@Test
	public void connectFacebookAndTwitterForAutoShare() throws Exception {
		User me = Host.signUp("Cal");
		Message first = new Message();
		first.setUserId(me.getUserId());
		first.setMessageText("Hello");
		// A post in the public "Dock" tapsule gives the post screen's tapsule list the row picked
		// at 156.
		APIProcessor.createPost(mClient, first, Host.publicGroup("Dock"), null, null);
		String facebookId = unique("1100"), twitterId = unique("4300");
		Request.setStandInProfile(new JSONObject().put("id", facebookId).put("first_name", "Cal").put("last_name", "Test"));
		SocialStandIns.signIn("twitter", new SocialStandIns.Account(twitterId, "calposts", "Cal", "Posts", ""));
		DirectAPostActivityV2 post = postScreen(me);

		click(post, R.id.share_fb_layout);
		// The toggle's tag is "touched" when on and "regular" when off.
		assertEquals("touched", post.findViewById(R.id.btn_sharefacebook).getTag());
		assertEquals(facebookId, APIProcessor.UserSettings(mClient, me.getUserId()).get(0).getFacebookId());

		click(post, R.id.tweet_layout);
		TwitterLoginActivity twitter = Host.next(post);
		browse(twitter);
		returnResult(post, twitter);
		assertEquals("You are now connected to Twitter...!", ShadowToast.getTextOfLatestToast());
		assertEquals("touched", post.findViewById(R.id.btn_sharetwitter).getTag());
		assertEquals(twitterId, DBSaveManager.getTwitterId());

		ListView tapsules = post.findViewById(R.id.existing_capsules_list);
		// Lays the list out so its rows exist before a row is looked up by its text.
		Host.layout(tapsules);
		Host.row(tapsules, "Dock").performClick();
		click(post, R.id.btn_GO);
		// Sharing finishes on a background thread, so the toast is polled rather than read once.
		waitForToast("Shared Successfully.");
		// "Sunset" is the mMessageText extra from postScreen. Two spaces separate it from the tag.
		assertEquals("calposts: Sunset  via #melvanix", last(SocialStandIns.tweets()));
	}

	/** The Tweet toggle's other way out: the user denies the app on Twitter's page; the Tweet toggle goes back off and nothing is stored. */
	@Test
	public void twitterDeniedTurnsTheTweetToggleOff() throws Exception {
		DirectAPostActivityV2 post = postScreen(Host.signUp("Dee"));
		// A null account makes the authorize page deny the app.
		SocialStandIns.signIn("twitter", null);
		click(post, R.id.tweet_layout);
		TwitterLoginActivity twitter = Host.next(post);
		browse(twitter);
		returnResult(post, twitter);

		assertEquals("Request cancelled !", ShadowToast.getTextOfLatestToast());
		assertEquals("regular", post.findViewById(R.id.btn_sharetwitter).getTag());
		// An empty access token means the denial stored nothing.
		assertEquals("", DBSaveManager.getTwitterAccessToken());
	}

	/** A tapsule post's share button: to the Facebook wall, as a tweet with the shortened link, and to LinkedIn (each service's sign-in first). */
	@Test
	public void shareAPostToFacebookTwitterAndLinkedIn() throws Exception {
		User me = Host.signUp("Sam");
		Message message = new Message();
		message.setUserId(me.getUserId());
		message.setMessageText("Boats at dawn");
		// unique("") gives digits only, making a file name no earlier post has.
		message.setMessageMedia("boats" + unique("") + ".jpg");
		APIProcessor.createPost(mClient, message, Host.publicGroup("Harbour"), null, null);
		ConversationsActivity tapsule = Host.openTapsule(me, "Harbour");

		share(tapsule, "Boats at dawn", "Facebook");
		assertTrue(ShadowToast.showedToast("Shared Successfully"));
		String wall = last(Facebook.getWallPosts()).getString("message");
		// The wall post is the text, one space, then a link ending in the post's number.
		assertTrue(wall, wall.matches("Boats at dawn http://localhost:8089/p/\\d+"));

		SocialStandIns.signIn("twitter", new SocialStandIns.Account(unique("4200"), "samsails", "Sam", "Sails", ""));
		share(tapsule, "Boats at dawn", "Twitter");
		TwitterLoginActivity twitter = Host.next(tapsule);
		browse(twitter);
		returnResult(tapsule, twitter);
		waitForToast("Shared Successfully.");
		String tweet = last(SocialStandIns.tweets());
		// Split on spaces, the tweet is "samsails:", "Boats", "at", "dawn", link. So the short
		// link is at index 4 only while the post text has three words.
		assertTrue(tweet, tweet.matches("samsails: Boats at dawn http://localhost:8089/s/\\d+ via #melvanix"));
		// The media name is made unique at 184, so the short link can only resolve to this post's
		// media.
		assertTrue(redirect(tweet.split(" ")[4]).endsWith("/" + message.getMessageMedia()));

		SocialStandIns.signIn("linkedin", new SocialStandIns.Account(unique("li"), "", "Sam", "Sails", "sam@linkedin.example"));
		share(tapsule, "Boats at dawn", "LinkedIn");
		LinkedInLoginActivity linkedIn = Host.next(tapsule);
		browse(linkedIn);
		returnResult(tapsule, linkedIn);
		assertEquals("Message posted on linkedin profile", ShadowToast.getTextOfLatestToast());
		String shared = last(SocialStandIns.shares());
		// LinkedIn shares are recorded as JSON text, so the comment is matched in its quoted form.
		assertTrue(shared, shared.contains("\"comment\":\"Boats at dawn\"") && shared.contains(message.getMessageMedia()));
	}

	/** Explore's "connect Facebook" links the user's Facebook account; the next Explore drops the notice. */
	@Test
	public void connectFacebookFromExploreToFindFriends() throws Exception {
		User me = Host.signUp("Gus");
		String facebookId = unique("1300");
		Request.setStandInProfile(new JSONObject().put("id", facebookId).put("first_name", "Gus").put("last_name", "Test"));
		ActivityV2 feed = Host.startLoggedIn(me);
		ExploreActivityV2 explore = explore(feed);
		assertTrue(Host.screen(explore), Host.screen(explore).contains("[Connect with Facebook to find your friends]"));

		click(explore, R.id.explore_fb_connect_btn);
		assertEquals("Successfully Updated", ShadowToast.getTextOfLatestToast());
		assertEquals(facebookId, APIProcessor.UserSettings(mClient, me.getUserId()).get(0).getFacebookId());
		// A second tap on Explore opens a new Explore screen, which reloads whether Facebook is
		// connected.
		String next = Host.screen(explore(feed));
		assertTrue(next, next.contains("[Facebook Friends]") && !next.contains("Connect with Facebook"));
	}

	/** Invite Facebook friends from Explore's invite panel: Facebook's sign-in, its requests dialog, and the backend's invites. */
	@Test
	public void inviteFacebookFriends() throws Exception {
		Request.setStandInProfile(new JSONObject().put("id", unique("1400")).put("first_name", "Hal").put("last_name", "Test"));
		ExploreActivityV2 explore = explore(Host.startLoggedIn(Host.signUp("Hal")));
		// Counted before the tap, so the check holds however many requests earlier tests sent.
		int sent = WebDialog.getSentRequests().size();
		click(explore, R.id.invite_friends_btn);
		click(explore, R.id.invite_facebook);

		// showedToast looks at every toast shown, not just the latest. Three toasts come in a row
		// here.
		assertTrue(ShadowToast.showedToast("You are now connected to Facebook...!"));
		assertTrue(ShadowToast.showedToast("Request sent"));
		assertEquals("Invites has been sent successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(sent + 1, WebDialog.getSentRequests().size());
	}

	/** Invite by a tweet from Explore's invite panel: Twitter's sign-in first, then the tweet. */
	@Test
	public void inviteByTweet() throws Exception {
		User me = Host.signUp("Ike");
		String twitterId = unique("4400");
		SocialStandIns.signIn("twitter", new SocialStandIns.Account(twitterId, "ikeinvites", "Ike", "Test", ""));
		ExploreActivityV2 explore = explore(Host.startLoggedIn(me));
		click(explore, R.id.invite_friends_btn);
		click(explore, R.id.invite_twitter);
		TwitterLoginActivity twitter = Host.next(explore);
		browse(twitter);
		returnResult(explore, twitter);

		waitForToast("Shared Successfully.");
		assertEquals("ikeinvites: Check out Melvanix App for your smartphone. Download it today from "
				+ "http://www.app-download.example/  via #melvanix", last(SocialStandIns.tweets()));
		assertEquals(twitterId, APIProcessor.UserSettings(mClient, me.getUserId()).get(0).getTwitterId());
	}

	// ---- helpers

	private static String unique(String prefix) {
		// The counter, then the last eight digits of nanoTime, zero-padded: the third call at
		// nanoTime 123456789012 gives unique("1000") = "1000" + "3" + "56789012". The counter
		// keeps calls within one run apart, and the time part changes from run to run.
		return prefix + (++sCount) + String.format("%08d", System.nanoTime() % 100000000);
	}

	/**
	 * Plays the browser's part on a sign-in screen: fetches the page its WebView loaded (the service's authorize
	 * page, where the signed-in account approves or denies) and hands the page's redirect to the screen's
	 * WebViewClient, as the page would.
	 */
	private static void browse(Activity screen) throws Exception {
		WebView view = screen.findViewById(R.id.webview);
		// The redirect stands in for the service's answer to the approve or deny on its authorize
		// page.
		String next = redirect(shadowOf(view).getLastLoadedUrl());
		WebViewClient client = shadowOf(view).getWebViewClient();
		// Started and then finished, in the order a WebView reports a page, both with the callback
		// URL the screen's client reads.
		client.onPageStarted(view, next, null);
		client.onPageFinished(view, next);
		Host.idle();
	}

	/** Where the page at the URL redirects to. */
	private static String redirect(String url) throws Exception {
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		// Not following the redirect keeps the 302's Location header. Following it would load the
		// callback URL itself.
		page.setInstanceFollowRedirects(false);
		// A page that doesn't redirect fails here instead of returning a null Location.
		assertEquals(302, page.getResponseCode());
		return page.getHeaderField("Location");
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	private static void returnResult(Activity to, Activity finished) {
		// Without a finish after setResult there is no result to hand back.
		assertTrue(finished.isFinishing());
		// Robolectric doesn't deliver results to the starting screen on its own. Passing the
		// finished screen's own intent lets the shadow match it to the request that started it.
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		Host.idle();
	}

	/** The post screen, opened as the camera (the Create tab) opens it after a caption. */
	private static DirectAPostActivityV2 postScreen(User me) {
		Host.openTab(me, R.id.create_imageview);
		Intent fromCamera = new Intent(RuntimeEnvironment.getApplication(), DirectAPostActivityV2.class);
		// The extras the camera passes to the post screen after a caption.
		fromCamera.putExtra("FROM", "BMCAMERA");
		fromCamera.putExtra("mMessageText", "Sunset");
		return Host.open(fromCamera);
	}

	private static ExploreActivityV2 explore(ActivityV2 feed) {
		click(feed, R.id.explore_imageview);
		return Host.next(feed);
	}

	/** The share button of the post showing the text, then the service in the share dialog. */
	private static void share(ConversationsActivity tapsule, String post, String service) {
		ListView posts = tapsule.findViewById(R.id.convo_posts_listview);
		Host.row(posts, post).findViewById(R.id.sharebutton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = dialog.getListView();
		// Items are compared by equality with the service name. With no match nothing is clicked
		// and the test fails on the next step.
		for (int i = 0; i < items.getCount(); i++) {
			if (service.equals(items.getItemAtPosition(i))) {
				shadowOf(dialog).clickOnItem(i);
			}
		}
		Host.idle();
	}

	/** Waits for the toast a background thread's handler shows. */
	private static void waitForToast(String text) throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 seconds. Each round idles the main looper so the
		// handler's toast can be shown.
		for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(10);
			Host.idle();
		}
		// After a timeout this reports the last toast seen against the one expected.
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static <T> T last(List<T> list) {
		// An empty list fails here with an assertion, rather than with an index of -1.
		assertFalse(list.isEmpty());
		return list.get(list.size() - 1);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idles after the click so the work it posted has run before the next check.
		Host.idle();
	}
}
