package com.melvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.Request;
import com.melvanix.activities.ActivityV2;
import com.melvanix.activities.BuzzMobWebActivity;
import com.melvanix.activities.LoginActivity;
import com.melvanix.activities.MyActivityV2;
import com.melvanix.activities.PhoneNumberActivity;
import com.melvanix.activities.ProfileActivity;
import com.melvanix.activities.SettingsActivity;
import com.melvanix.backend.BackendServer;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.ContactsInfo;
import com.melvanix.models.Message;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;
import com.parse.PushService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Sign-up and log-in, staying logged in and logging out: from the launcher against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private Activity mClient;

	@Before
	public void host() throws Exception {
		// Every test starts the host afresh. mClient is the activity that direct APIProcessor
		// calls run with.
		Host.start();
		mClient = Host.client();
	}

	/** The sign-up page creates the account, stores the session and opens phone number entry. */
	@Test
	public void signUpWithEmail() {
		// The email carries the nano time, so every run signs up an account no earlier run made.
		String email = email("ann");
		PhoneNumberActivity phone = signUpOnScreen("Ann", email);

		// The phone screen is opened with the sign-up email and the new user id as extras.
		assertEquals(email, phone.getIntent().getStringExtra("EMAIL"));
		assertEquals(DBSaveManager.getUserID(), phone.getIntent().getStringExtra("USERID"));
		assertFalse(DBSaveManager.getUserID().isEmpty());
		assertTrue(DBSaveManager.isUserLogin());
		assertEquals("Ann Test", DBSaveManager.getUserName());
	}

	/** The sign-up page's own checks: a missing name, a short password or a malformed email sends nothing. */
	@Test
	public void signUpChecksFieldsBeforeSending() throws Exception {
		LoginActivity login = (LoginActivity) Host.launch();
		click(login, R.id.signupBtn);
		click(login, R.id.createMyAccount_btn);
		// On an empty form the first-name check fires first.
		assertEquals("Enter First Name", ShadowToast.getTextOfLatestToast());

		Host.type(login, R.id.fname_editTxt, "Bo");
		Host.type(login, R.id.lname_editTxt, "Test");
		String email = email("bo");
		Host.type(login, R.id.signup_email_editTxt, email);
		Host.type(login, R.id.signup_pswrd_editTxt, "short");
		click(login, R.id.createMyAccount_btn);
		// The password is checked before the email: this email is valid, and only the five-letter
		// password fails.
		assertEquals("Your password must be atleast 8 characters long !", ShadowToast.getTextOfLatestToast());

		// An email without "@" gets past the password check and fails the email check, which shows
		// in the error layout instead of a toast.
		Host.type(login, R.id.signup_email_editTxt, "bo.example.com");
		Host.type(login, R.id.signup_pswrd_editTxt, "secret123");
		click(login, R.id.createMyAccount_btn);
		assertEquals(View.VISIBLE, login.findViewById(R.id.error_signup_layout).getVisibility());
		assertEquals("Invalid Email address", Host.text(login, R.id.errorSignupText));

		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(DBSaveManager.isUserLogin());
		// forgotPassword gives false for an unknown email, which shows nothing reached the server.
		assertFalse("no account was made", APIProcessor.forgotPassword(mClient, email));
	}

	/** The log-in page opens the user's feed and subscribes the user's push channel. */
	@Test
	public void logInWithEmail() throws Exception {
		User me = Host.signUp("Lou");
		Message message = new Message();
		message.setUserId(me.getUserId());
		message.setMessageText("Hello");
		message.setMessageMedia("");
		// The post gives the feed content, so the log-in can be confirmed by what the feed shows.
		APIProcessor.createPost(mClient, message, Host.publicGroup("Lou's beach"), null, null);

		LoginActivity login = logInOnScreen(me.getUserEmail(), "secret123");
		ActivityV2 feed = Host.next(login);
		assertTrue(Host.screen(feed), Host.screen(feed).contains("Lou Test started the tapsule Lou's beach"));
		assertEquals(me.getUserId(), DBSaveManager.getUserID());
		// The push channel is named "user" followed by the user id.
		assertTrue(PushService.getSubscriptions(feed).contains("user" + me.getUserId()));
	}

	/** Log-in mistakes: a wrong password or an unknown email shows the server's answer in the error layout. */
	@Test
	public void logInMistakesShowTheErrorLayout() throws Exception {
		User me = Host.signUp("Max");
		LoginActivity login = logInOnScreen(me.getUserEmail(), "wrong-password");
		assertEquals(View.VISIBLE, login.findViewById(R.id.invalid_email_pswrd_layout).getVisibility());
		assertEquals("The email or password is incorrect", Host.text(login, R.id.errorText));

		// The wrong password stays in its field; only the email changes.
		Host.type(login, R.id.email_edittxt, email("nobody"));
		click(login, R.id.startbuzz_Btn);
		assertEquals("No account found for this email address", Host.text(login, R.id.errorText));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(DBSaveManager.isUserLogin());
	}

	/** The forgot-password form confirms with a toast, or shows "no account found" for an unknown email. */
	@Test
	public void resetForgottenPassword() throws Exception {
		User me = Host.signUp("Fay");
		LoginActivity login = (LoginActivity) Host.launch();
		click(login, R.id.loginBTn);
		click(login, R.id.forgotpswd_Txt);
		Host.type(login, R.id.email_forgotPswrdET, me.getUserEmail());
		click(login, R.id.reset_pswrd_layout);
		assertEquals("Password has been sent to your email id", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, login.findViewById(R.id.noAccountFound_layout).getVisibility());

		Host.type(login, R.id.email_forgotPswrdET, email("nobody"));
		click(login, R.id.reset_pswrd_layout);
		assertEquals(View.VISIBLE, login.findViewById(R.id.noAccountFound_layout).getVisibility());
	}

	/** Facebook sign-up with an email that has an account answers 103; the password links the two and logs in. */
	@Test
	public void linkFacebookToExistingAccount() throws Exception {
		User me = Host.signUp("Liz");
		// A new Facebook id on every run, so no account is linked to it yet.
		String facebookId = "2000" + System.nanoTime();
		// The profile that Request hands to the login is replaced for this test and restored in
		// finally, so later tests see the earlier one.
		JSONObject before = Request.getStandInProfile();
		Request.setStandInProfile(new JSONObject().put("id", facebookId).put("first_name", "Liz")
				.put("last_name", "Test").put("email", me.getUserEmail()));
		try {
			LoginActivity login = (LoginActivity) Host.launch();
			click(login, R.id.signin_with_facebook_btn);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			((TextView) dialog.findViewById(R.id.socialpassword_et)).setText("secret123");
			// connect_text sends the typed password together with the Facebook id, linking the two
			// accounts.
			dialog.findViewById(R.id.connect_text).performClick();
			Host.idle();

			assertEquals(ActivityV2.class, Host.next(login).getClass());
			assertEquals(me.getUserId(), DBSaveManager.getUserID());
			assertTrue(((BMApplication) login.getApplication()).isUserFBLoginStatus());
			List<User> settings = APIProcessor.UserSettings(mClient, me.getUserId());
			// The link is checked on the server: the account's settings now carry the Facebook id.
			assertEquals(facebookId, settings.get(0).getFacebookId());
		} finally {
			Request.setStandInProfile(before);
		}
	}

	/** The terms link opens the in-app browser on the terms page. */
	@Test
	public void readTheTerms() {
		LoginActivity login = (LoginActivity) Host.launch();
		click(login, R.id.agree_txt);
		BuzzMobWebActivity web = Host.next(login);
		// Both the intent extra and the WebView's load are checked, so the screen really loads the
		// URL it was given.
		assertEquals("http://www.sample-app.example/terms", web.getIntent().getStringExtra("URL"));
		WebView view = web.findViewById(R.id.webview);
		assertEquals("http://www.sample-app.example/terms", shadowOf(view).getLastLoadedUrl());
	}

	/** After sign-up, the code sent to the phone finds the tapsule another user invited that number to. */
	@Test
	public void phoneCodeFindsTapsuleInvites() throws Exception {
		// 555 followed by seven digits that change on every run, for example 5551234567, so
		// invites from earlier runs are not found.
		String number = "555" + (1000000 + System.nanoTime() % 9000000);
		User host = Host.signUp("Hal");
		ContactsInfo contact = new ContactsInfo();
		contact.setContactNumber(number);
		contact.setContactEmailAddress("");
		Message message = new Message();
		message.setUserId(host.getUserId());
		message.setMessageText("Join us");
		message.setMessageMedia("");
		// The contact has only a number and an empty email, so the invite is tied to the phone.
		APIProcessor.createPost(mClient, message, Host.publicGroup("Hal's party"), null, List.of(contact));

		PhoneNumberActivity phone = signUpOnScreen("Ivy", email("ivy"));
		Host.type(phone, R.id.phoneNumber_edittxt, number);
		click(phone, R.id.findInvites_getCode_Btn);
		assertEquals("Verification code sent", ShadowToast.getTextOfLatestToast());
		// The backend gives back the code it sent, so the test can type the right one.
		enterCode(BackendServer.codeFor(number));

		MyActivityV2 tapsules = Host.next(phone);
		assertTrue(Host.screen(tapsules), Host.screen(tapsules).contains("Hal's party"));
	}

	/** The phone code's mistake: a wrong code finds no invites and goes on to the feed. */
	@Test
	public void wrongPhoneCodeGoesToTheFeed() {
		PhoneNumberActivity phone = signUpOnScreen("Jo", email("jo"));
		Host.type(phone, R.id.phoneNumber_edittxt, "5559876543");
		click(phone, R.id.findInvites_getCode_Btn);
		// Picks a code that is sure to differ from the one sent.
		enterCode(BackendServer.codeFor("5559876543").equals("0000") ? "1111" : "0000");

		assertEquals("No Invites found!", ShadowToast.getTextOfLatestToast());
		assertEquals(ActivityV2.class, Host.next(phone).getClass());
	}

	/** Stay logged in: after sign-up and "No thanks", the next start forwards to the feed and subscribes the push channel. */
	@Test
	public void nextStartAfterSignUpForwardsToTheFeed() {
		PhoneNumberActivity phone = signUpOnScreen("Kim", email("kim"));
		String userId = DBSaveManager.getUserID();
		// Sign-up alone does not subscribe the push channel; the next start does.
		assertFalse(PushService.getSubscriptions(phone).contains("user" + userId));
		click(phone, R.id.noThanks_text);
		assertEquals(ActivityV2.class, Host.next(phone).getClass());

		Activity next = Host.launch();
		// With a stored session, the launcher finishes itself and forwards to the feed.
		assertTrue(next.isFinishing());
		assertEquals(ActivityV2.class, Host.next(next).getClass());
		assertTrue(PushService.getSubscriptions(next).contains("user" + userId));
	}

	/** Log out from settings, reached through the Profile tab: back to the login screen, and the next start stays there. */
	@Test
	public void logOutFromSettings() throws Exception {
		User me = Host.signUp("Ned");
		ActivityV2 feed = Host.startLoggedIn(me);
		click(feed, R.id.profile_imageview);
		ProfileActivity profile = Host.next(feed);
		click(profile, R.id.editprofile);
		SettingsActivity settings = Host.next(profile);
		click(settings, R.id.settings_logoutBtn);

		LoginActivity login = Host.next(settings);
		// After log-out the login screen stays open instead of forwarding anywhere.
		assertFalse(login.isFinishing());
		assertFalse(DBSaveManager.isUserLogin());
		// Log-out sets the stored user id to "".
		assertEquals("", DBSaveManager.getUserID());
		assertFalse(PushService.getSubscriptions(login).contains("user" + me.getUserId()));
		Activity next = Host.launch();
		assertFalse(next.isFinishing());
		// The next start stays on the login screen, recognised by the Facebook sign-in text.
		assertTrue(Host.screen(next), Host.screen(next).contains("Sign in with Facebook"));
	}

	// ---- helpers

	private static String email(String name) {
		return name + "." + System.nanoTime() + "@accounts.example";
	}

	/** From the launcher: the sign-up page with the four fields filled in, then "Create my account". */
	private static PhoneNumberActivity signUpOnScreen(String firstName, String email) {
		LoginActivity login = (LoginActivity) Host.launch();
		click(login, R.id.signupBtn);
		Host.type(login, R.id.fname_editTxt, firstName);
		Host.type(login, R.id.lname_editTxt, "Test");
		Host.type(login, R.id.signup_email_editTxt, email);
		Host.type(login, R.id.signup_pswrd_editTxt, "secret123");
		click(login, R.id.createMyAccount_btn);
		// After a valid sign-up, the next started activity is the phone number screen.
		return Host.next(login);
	}

	/** From the launcher: the log-in page with email and password, then its start button. */
	private static LoginActivity logInOnScreen(String email, String password) {
		LoginActivity login = (LoginActivity) Host.launch();
		click(login, R.id.loginBTn);
		Host.type(login, R.id.email_edittxt, email);
		Host.type(login, R.id.paswrd_editTxt, password);
		click(login, R.id.startbuzz_Btn);
		// Returns the login screen itself, because a failed log-in stays on it.
		return login;
	}

	/** Taps a view the user can see. */
	private static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Fails with the screen's content when the view is hidden, so a test cannot tap something
		// the user could not.
		assertTrue(Host.screen(activity), view.isShown());
		view.performClick();
		// Idles after the click so its effects can be asserted right away.
		Host.idle();
	}

	/** Types the code into the phone screen's code dialog and taps OK. */
	private static void enterCode(String code) {
		// Finds the open code dialog by its code field; get() fails the test when no such dialog
		// is shown.
		Dialog dialog = ShadowDialog.getShownDialogs().stream()
				.filter(d -> d.isShowing() && d.findViewById(R.id.verification_et) != null).findFirst().get();
		((TextView) dialog.findViewById(R.id.verification_et)).setText(code);
		dialog.findViewById(R.id.ok_text).performClick();
		Host.idle();
	}
}
