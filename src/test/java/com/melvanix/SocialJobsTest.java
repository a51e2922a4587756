package com.melvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.facebook.Request;
import com.melvanix.activities.ActivityV2;
import com.melvanix.activities.LoginActivity;
import com.melvanix.activities.PhoneNumberActivity;
import com.melvanix.activities.TwitterLoginActivity;
import com.melvanix.backend.SocialStandIns;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/** Issue 7, the social jobs A4, A5, C5, D7, G4, G8, G9: Facebook, Twitter and LinkedIn, against the backend replacement and the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

	private static int sCount;

	private Activity mClient;

	@Before
	public void host() throws Exception {
		Host.start();
		mClient = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A4: the Facebook button signs a new Facebook user up (phone number entry next), and logs them in the next time. */
	@Test
	public void logInAndSignUpWithFacebook() throws Exception {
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
		assertEquals("Fay Book", DBSaveManager.getUserName());
		assertEquals(facebookId, APIProcessor.UserSettings(mClient, userId).get(0).getFacebookId());

		DBSaveManager.clearSession();
		login = (LoginActivity) Host.launch();
		click(login, R.id.signin_with_facebook_btn);
		assertEquals(ActivityV2.class, Host.next(login).getClass());
		assertEquals(userId, DBSaveManager.getUserID());
		assertTrue(DBSaveManager.isUserLogin());
	}

	/** A5: a Twitter account no user has: "sign up with this twitter account?", the names filled in, and the new account holds the Twitter id. */
	@Test
	public void signUpWithTwitter() throws Exception {
		String twitterId = unique("4100");
		SocialStandIns.signIn("twitter", new SocialStandIns.Account(twitterId, "tia" + twitterId, "Tia", "Bird", ""));
		LoginActivity login = (LoginActivity) Host.launch();
		click(login, R.id.signin_with_twitter_btn);
		TwitterLoginActivity twitter = Host.next(login);
		browse(twitter);
		returnResult(login, twitter);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("signup with this twitter account"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("Tia", text(login, R.id.fname_editTxt));
		type(login, R.id.signup_email_editTxt, "tia." + twitterId + "@example.com");
		type(login, R.id.signup_pswrd_editTxt, "secret123");
		click(login, R.id.createMyAccount_btn);

		assertEquals(PhoneNumberActivity.class, Host.next(login).getClass());
		assertEquals(twitterId, APIProcessor.UserSettings(mClient, DBSaveManager.getUserID()).get(0).getTwitterId());
	}

	/** A5's other way out: the user denies the app on Twitter's page; the login screen stays and nothing is stored. */
	@Test
	public void twitterDeniedStaysOnTheLoginScreen() throws Exception {
		SocialStandIns.signIn("twitter", null);
		LoginActivity login = (LoginActivity) Host.launch();
		click(login, R.id.signin_with_twitter_btn);
		TwitterLoginActivity twitter = Host.next(login);
		browse(twitter);
		assertTrue(twitter.isFinishing());
		returnResult(login, twitter);

		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(DBSaveManager.isUserLogin());
		assertEquals("", DBSaveManager.getTwitterId());
	}

	// ---- helpers

	private static String unique(String prefix) {
		return prefix + (++sCount) + String.format("%08d", System.nanoTime() % 100000000);
	}

	/**
	 * Plays the browser's part on a sign-in screen: fetches the page its WebView loaded (the service's authorize
	 * page, where the signed-in account approves or denies) and hands the page's redirect to the screen's
	 * WebViewClient, as the page would.
	 */
	private static void browse(Activity screen) throws Exception {
		WebView view = screen.findViewById(R.id.webview);
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		String next = page.getHeaderField("Location");
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageStarted(view, next, null);
		client.onPageFinished(view, next);
		Host.idle();
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	private static void returnResult(Activity to, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		Host.idle();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		Host.idle();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

