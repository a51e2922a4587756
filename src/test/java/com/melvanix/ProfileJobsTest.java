/*
 * Robolectric tests that drive the profile, follow-list, photo and settings screens by tapping
 * their views, after seeding users, follows, posts and photos directly with APIProcessor. Each
 * test signs users up through Host, opens a screen, taps, lets queued work run with Host.idle, and
 * then checks the latest toast, which views are shown, and what APIProcessor reads back. The
 * helpers chain together: countList goes from a profile to a followers or following list, and
 * openFromList goes from a list row to a profile. Both return whatever activity Host.next reports
 * as started. A list must pass through rows before its rows can be read or tapped.
 */
package com.melvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvanix.activities.FollowersActivity;
import com.melvanix.activities.ProfileActivity;
import com.melvanix.activities.ProfileViewPhotosActivity;
import com.melvanix.activities.SettingsActivity;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.Message;
import com.melvanix.models.Photo;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Profiles and the social graph: profile, follow graph, followers lists, photos, settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	/**
	 * The client activity that is passed as the context to every APIProcessor call in these tests;
	 * it is fetched again before each test.
	 */
	private Activity api;

	@Before
	public void host() throws Exception {
		// Host.start runs before Host.client, so api is taken only after the host has been started
		// for this test.
		Host.start();
		api = Host.client();
	}

	/** The Profile tab shows one's own header, counts and activity. */
	@Test
	public void profileTabShowsOwnProfile() throws Exception {
		// After this follow, the first user follows one account and has no followers, which is why
		// the header must read 0 Followers and 1 Following.
		User me = Host.signUp("Mira"), other = Host.signUp("Olek");
		APIProcessor.addFollower(api, me.getUserId(), other.getUserId());

		ProfileActivity profile = Host.openTab(me, R.id.profile_imageview);
		// Lays out the profile list so that the activity row exists when Host.screen reads the
		// screen's text.
		rows(profile, R.id.listView_profile);
		String screen = Host.screen(profile);
		// The whole screen text is the failure message, so a mismatch shows what was actually
		// rendered.
		assertTrue(screen, screen.contains("[My Profile]") && screen.contains("[Mira Test] [0] [Followers] [1] [Following]"));
		assertTrue(screen, screen.contains("Mira Test started following Olek Test"));
	}

	/** A like on another user's profile, after a third profile was opened from it, lands on its own row. */
	@Test
	public void likeOnAProfileAfterOpeningAnother() throws Exception {
		User me = Host.signUp("Mel"), ana = Host.signUp("Ana"), ben = Host.signUp("Ben");
		// Ana follows Ben, so Ben is row 0 of her Following list. Mel follows only Ana, so she is
		// row 0 of his.
		APIProcessor.addFollower(api, ana.getUserId(), ben.getUserId());
		Message post = new Message();
		post.setUserId(ana.getUserId());
		post.setMessageText("Tulips");
		APIProcessor.createPost(api, post, Host.publicGroup("Bulbs"), null, null);
		APIProcessor.addFollower(api, me.getUserId(), ana.getUserId());

		ProfileActivity hers = openFromList(countList(Host.openTab(me, R.id.profile_imageview), R.id.following_layout), 0);
		// Opens Ben's profile from Ana's Following list and discards it. The test then goes back
		// to Ana's list to check that a like still reaches her row after another profile was
		// opened.
		openFromList(countList(hers, R.id.following_layout), 0);
		ListView list = rows(hers, R.id.listView_profile);
		View row = Host.row(list, "Tulips");
		// Keeps the adapter position so the row can be rebuilt below. The clicked view itself may
		// already show an updated count whether or not the adapter data changed.
		int position = list.getPositionForView(row);
		row.findViewById(R.id.likeSmiley).performClick();
		Host.idle();
		// A null convertView makes the adapter build a fresh view from its own data, so "1 Likes"
		// proves that the row's stored count changed.
		View again = list.getAdapter().getView(position, null, list);
		assertEquals("1 Likes", ((TextView) again.findViewById(R.id.lykTxt)).getText().toString());
	}

	/** A private user's profile shows the private panel; Follow sends a request, Requested cancels it. */
	@Test
	public void followRequestToPrivateUserAndCancel() throws Exception {
		User me = Host.signUp("Mara"), priv = Host.signUp("Pia");
		// Pia is made private before she follows Mara. Mara's Followers list then leads to a
		// profile that Mara may not see, which shows the private panel.
		makePrivate(priv);
		APIProcessor.addFollower(api, priv.getUserId(), me.getUserId());

		ProfileActivity theirs = openFromList(countList(Host.openTab(me, R.id.profile_imageview), R.id.followers_layout), 0);
		String screen = Host.screen(theirs);
		assertTrue(screen, screen.contains("[Pia's account is private.]") && theirs.findViewById(R.id.follow_btn).isShown());

		theirs.findViewById(R.id.follow_btn).performClick();
		Host.idle();
		assertEquals("Request has been sent successfully!", ShadowToast.getTextOfLatestToast());
		assertTrue(theirs.findViewById(R.id.requested_btn).isShown());
		// seenBy asks the server how Pia looks to Mara: requested is 1 after Follow and drops back
		// to 0 after Requested is tapped.
		assertEquals(1, seenBy(me, priv).getUserIsRequested());

		theirs.findViewById(R.id.requested_btn).performClick();
		Host.idle();
		assertEquals("Request has been cancelled !", ShadowToast.getTextOfLatestToast());
		assertTrue(theirs.findViewById(R.id.follow_btn).isShown());
		assertEquals(0, seenBy(me, priv).getUserIsRequested());
	}

	/** Unfollowing from a followed user's profile, reached through one's Following list. */
	@Test
	public void unfollowFromProfile() throws Exception {
		User me = Host.signUp("Mona"), other = Host.signUp("Otto");
		APIProcessor.addFollower(api, me.getUserId(), other.getUserId());

		ProfileActivity theirs = openFromList(countList(Host.openTab(me, R.id.profile_imageview), R.id.following_layout), 0);
		assertTrue(Host.screen(theirs), theirs.findViewById(R.id.following_btn).isShown());
		theirs.findViewById(R.id.following_btn).performClick();
		Host.idle();
		assertEquals("You have stopped following Otto Test!", ShadowToast.getTextOfLatestToast());
		assertTrue(theirs.findViewById(R.id.follow_btn).isShown());
		// With the only follow removed, the test expects listFollowing to return null rather than
		// an empty list.
		assertEquals(null, APIProcessor.listFollowing(api, me.getUserId(), me.getUserId(), 1));
	}

	/** Approving a follow request from the requester's profile (opened as the request's notification opens it). */
	@Test
	public void approveFollowRequest() throws Exception {
		User me = Host.signUp("Maja"), asker = Host.signUp("Aron");
		// Maja is private, so Aron's follow becomes a pending request; requesterProfile asserts
		// that the approval bar is shown.
		makePrivate(me);
		APIProcessor.addFollower(api, asker.getUserId(), me.getUserId());

		ProfileActivity theirs = requesterProfile(me, asker);
		theirs.findViewById(R.id.approve_text).performClick();
		Host.idle();
		assertEquals("Aron is now following you!", ShadowToast.getTextOfLatestToast());
		assertFalse(theirs.findViewById(R.id.requestApprovalLayout).isShown());
		assertEquals(1, seenBy(asker, me).getUserIsFollower());
	}

	/** Ignoring a follow request hides the bar on this screen only; the request stays on the server. */
	@Test
	public void ignoreFollowRequest() throws Exception {
		User me = Host.signUp("Milo"), asker = Host.signUp("Ada");
		makePrivate(me);
		APIProcessor.addFollower(api, asker.getUserId(), me.getUserId());

		ProfileActivity theirs = requesterProfile(me, asker);
		// No Host.idle follows this tap, so the bar has to hide synchronously. The server still
		// reports that a request exists.
		theirs.findViewById(R.id.ignore_text).performClick();
		assertFalse(theirs.findViewById(R.id.requestApprovalLayout).isShown());
		assertEquals(1, seenBy(me, asker).getUserHasRequest());
	}

	/** One's empty following list offers invites; one's followers list, then a follower's empty followers list, whose ask-to-follow button follows them. */
	@Test
	public void followersListsAndAskToFollow() throws Exception {
		User me = Host.signUp("Mina"), fan = Host.signUp("Fred");
		APIProcessor.addFollower(api, fan.getUserId(), me.getUserId());

		ProfileActivity profile = Host.openTab(me, R.id.profile_imageview);
		// Mina follows nobody, so this list is empty and offers the invite button instead of rows.
		FollowersActivity none = countList(profile, R.id.following_layout);
		String screen = Host.screen(none);
		assertTrue(screen, screen.contains("[You are not following anyone yet.]") && none.findViewById(R.id.invite_friendsBtn).isShown());

		FollowersActivity mine = countList(profile, R.id.followers_layout);
		screen = Host.screen(mine);
		assertTrue(screen, screen.contains("[My Followers]") && screen.contains("[Fred Test]"));

		// Row 0 of Mina's Followers list is Fred. Fred's own Followers list is empty, so it shows
		// the ask-to-follow prompt.
		FollowersActivity his = countList(openFromList(mine, 0), R.id.followers_layout);
		screen = Host.screen(his);
		assertTrue(screen, screen.contains("[Fred's Followers]") && screen.contains("[Would you like to follow Fred?]"));
		his.findViewById(R.id.followBtn).performClick();
		Host.idle();
		assertEquals("You are now following Fred!", ShadowToast.getTextOfLatestToast());
		assertTrue(his.findViewById(R.id.followingBtn).isShown());
		assertEquals(1, seenBy(me, fan).getUserIsFollower());
	}

	/** Own photos from the profile picture: delete one that is not the profile photo, make the second the profile photo, then delete one. */
	@Test
	public void ownPhotosMugshotAndDelete() throws Exception {
		User me = Host.signUp("Mila");
		// The fourth argument is "1" only for first.jpg, and the later assertions treat that photo
		// as the profile photo.
		APIProcessor.createUserPhoto(api, me.getUserId(), "first.jpg", "1");
		APIProcessor.createUserPhoto(api, me.getUserId(), "second.jpg", "0");
		APIProcessor.createUserPhoto(api, me.getUserId(), "third.jpg", "0");

		ProfileActivity profile = Host.openTab(me, R.id.profile_imageview);
		profile.findViewById(R.id.profilepic).performClick();
		ProfileViewPhotosActivity photos = Host.next(profile);
		((ViewPager) photos.findViewById(R.id.viewPagerProfile)).setCurrentItem(2);
		photos.findViewById(R.id.DeletePhotoBtn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(DBSaveManager.getUserImage(), DBSaveManager.getUserImage().endsWith("first.jpg"));

		// The photo screen is reopened from the profile picture each time, because the later steps
		// expect it to be finishing after each action.
		profile.findViewById(R.id.profilepic).performClick();
		photos = Host.next(profile);
		((ViewPager) photos.findViewById(R.id.viewPagerProfile)).setCurrentItem(1);
		photos.findViewById(R.id.mugShotBtn).performClick();
		Host.idle();
		assertEquals("Successfully Updated", ShadowToast.getTextOfLatestToast());
		assertTrue(photos.isFinishing());
		assertTrue(profileMedia(me).endsWith("second.jpg"));

		profile.findViewById(R.id.profilepic).performClick();
		photos = Host.next(profile);
		// No page is selected here. Since first.jpg is the single photo left afterwards, the test
		// expects the default page to hold second.jpg, the new profile photo.
		photos.findViewById(R.id.DeletePhotoBtn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("Image Deleted", ShadowToast.getTextOfLatestToast());
		assertTrue(photos.isFinishing());
		List<Photo> left = APIProcessor.listUserPhoto(api, me.getUserId());
		assertEquals(1, left.size());
		assertTrue(left.get(0).getPhotoMedia().endsWith("first.jpg"));
	}

	/** Settings from the profile's edit button: profile fields, privacy and auto-share switches, password. */
	@Test
	public void settingsSaveProfilePrivacyShareAndPassword() throws Exception {
		User me = Host.signUp("Mats");
		SettingsActivity settings = settings(me);
		assertEquals("Mats", Host.text(settings, R.id.settings_firstName));

		Host.type(settings, R.id.settings_firstName, "Matthias");
		Host.type(settings, R.id.settings_location, "Graz");
		settings.findViewById(R.id.settings_saveBtn).performClick();
		Host.idle();
		assertEquals("Successfully Updated", ShadowToast.getTextOfLatestToast());
		// Each switch is tapped once from its default. The stored record must then show both flags
		// as 1, alongside the saved name and location.
		settings.findViewById(R.id.settings_privateCheck).performClick();
		settings.findViewById(R.id.settings_shareFacebookCheck).performClick();
		Host.idle();
		assertTrue(DBSaveManager.getFacebookAutoShare());
		User stored = APIProcessor.UserSettings(api, me.getUserId()).get(0);
		// All four stored values are joined into one string, so a single assertion reports every
		// field together.
		assertEquals("Matthias Graz 1 1", stored.getUserFirstName() + " " + stored.getLocation() + " "
				+ stored.getUserisPrivate() + " " + stored.getUserShareFacebook());

		Host.type(settings, R.id.settings_newPassword, "newsecret1");
		Host.type(settings, R.id.settings_confirmPassword, "newsecret1");
		settings.findViewById(R.id.settings_changePasswordBtn).performClick();
		Host.idle();
		assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
		// Logging in with the new password must return status "200"; login reads the email from
		// the server first.
		assertEquals("200", login(me, "newsecret1").getStatus());
	}

	/** Settings photos: a gallery pick becomes the first (profile) photo, another the cover photo; both go to S3. */
	@Test
	public void settingsAddPhotoAndCoverPhoto() throws Exception {
		User me = Host.signUp("Meta");
		SettingsActivity settings = settings(me);

		settings.findViewById(R.id.settings_addPhotoBtn).performClick();
		// Answers the gallery request that the add-photo tap opened. The first photo picked is
		// expected to become the profile photo and the cached user image.
		pick(settings);
		assertEquals("Successfully Updated", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.findViewById(R.id.settings_photo1).isShown());
		Photo photo = APIProcessor.listUserPhoto(api, me.getUserId()).get(0);
		assertTrue(photo.isPhotoIsProfile());
		assertEquals(photo.getPhotoMedia(), DBSaveManager.getUserImage());
		// Downloading the stored media path must return bytes, which shows that the picked image
		// was uploaded and not just recorded.
		assertTrue(Host.download(photo.getPhotoMedia()).length > 0);

		settings.findViewById(R.id.settings_changeCoverBtn).performClick();
		pick(settings);
		assertEquals("Successfully Updated", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.download(APIProcessor.UserSettings(api, me.getUserId()).get(0).getUserCoverPhoto()).length > 0);
	}

	/** The mistakes the settings screen checks: an empty first name, a short password, a mismatched confirmation. */
	@Test
	public void settingsRejectEmptyNameAndBadPasswords() throws Exception {
		User me = Host.signUp("Moe");
		SettingsActivity settings = settings(me);

		// A single space must count as an empty first name.
		Host.type(settings, R.id.settings_firstName, " ");
		settings.findViewById(R.id.settings_saveBtn).performClick();
		assertEquals("Enter First Name", ShadowToast.getTextOfLatestToast());
		// "short" has 5 characters, under the 8-character minimum, so the length check fires
		// before the confirmation is compared.
		Host.type(settings, R.id.settings_newPassword, "short");
		settings.findViewById(R.id.settings_changePasswordBtn).performClick();
		assertEquals("Your password must be atleast 8 characters long !", ShadowToast.getTextOfLatestToast());
		Host.type(settings, R.id.settings_newPassword, "longenough1");
		Host.type(settings, R.id.settings_confirmPassword, "longenough2");
		settings.findViewById(R.id.settings_changePasswordBtn).performClick();
		assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
		Host.idle();
		// After the queued work has run, the server still holds the signed-up name. This shows
		// that none of the rejected inputs were saved.
		assertEquals("Moe", APIProcessor.UserSettings(api, me.getUserId()).get(0).getUserFirstName());
		// The original password "secret123" still logs in, so no password change went through. The
		// test relies on sign-up using that password.
		assertEquals("200", login(me, "secret123").getStatus());
	}

	// ---- the taps that reach the screens

	/** Taps a profile's Followers or Following count. */
	private static FollowersActivity countList(ProfileActivity profile, int countLayout) {
		profile.findViewById(countLayout).performClick();
		return Host.next(profile);
	}

	/** Taps the avatar of a row of a followers list. */
	private static ProfileActivity openFromList(FollowersActivity list, int row) {
		// getChildAt indexes laid-out children. It matches the adapter position here only because
		// rows lays the list out from the top, with no scroll.
		rows(list, R.id.listView_followers).getChildAt(row).findViewById(R.id.avatarPic).performClick();
		return Host.next(list);
	}

	/** The requester's profile, opened with the intent a "wants to follow you" notification sends. */
	private static ProfileActivity requesterProfile(User me, User asker) {
		// Logs in as the user being asked before opening the profile, so the screen is seen from
		// that user's side.
		Host.startLoggedIn(me);
		// FROM set to "NOTIFICATIONS" plus the requester's USERID are the extras this test uses to
		// open the screen as the notification would.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("FROM", "NOTIFICATIONS")
				.putExtra("USERID", asker.getUserId());
		ProfileActivity theirs = Host.open(intent);
		String screen = Host.screen(theirs);
		assertTrue(screen, screen.contains("[Wants to follow you] [Approve] [Ignore]"));
		return theirs;
	}

	private static SettingsActivity settings(User me) {
		ProfileActivity profile = Host.openTab(me, R.id.profile_imageview);
		// The profile's edit button is the route into settings; Host.next returns the
		// SettingsActivity it started.
		profile.findViewById(R.id.editprofile).performClick();
		return Host.next(profile);
	}

	// ---- small readers and writers

	/** Answers the gallery picker the screen opened with a picture file, as the device's gallery does. */
	private static void pick(Activity activity) throws Exception {
		File file = File.createTempFile("gallery", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes a real 64 by 48 JPEG at quality 90. The try block closes the stream before
			// the file's URI is handed over, so the file is complete when it is read.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Host.answerPick(activity, Uri.fromFile(file));
	}

	/** Lays out a list as the next frame would, so its rows exist. */
	private static ListView rows(Activity activity, int listId) {
		// Layout is done by hand because no frame is drawn in these tests; without it, the list
		// would have no child rows to find or click.
		ListView list = activity.findViewById(listId);
		// The width is exactly 480 and the height at most 4000. Laying out 4000 pixels tall lets
		// every row in these small lists exist at once.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	private void makePrivate(User user) throws Exception {
		// Reads the user's full stored settings, flips only the private flag, and writes the whole
		// record back, so the other fields keep their server values.
		User settings = APIProcessor.UserSettings(api, user.getUserId()).get(0);
		settings.setUserisPrivate("1");
		assertTrue(APIProcessor.updateUser(api, settings));
	}

	/** How the server shows user to viewer. */
	private User seenBy(User viewer, User user) throws Exception {
		// The list is queried for the user's own id with the viewer's id, and the first entry is
		// taken as that user. Flags such as requested and follower are therefore relative to the
		// viewer.
		return APIProcessor.getUserList(api, user.getUserId(), viewer.getUserId(), "0", "0", 1, 20).get(0);
	}

	/** Logs in by email (read from the server: the user sign-up returns carries no email). */
	private User login(User user, String password) throws Exception {
		String email = APIProcessor.UserSettings(api, user.getUserId()).get(0).getUserEmail();
		// Only the email and password carry values; the two "0" strings and the four empty strings
		// are passed as they stand.
		return APIProcessor.loginUser(api, email, password, "0", "0", "", "", "", "");
	}

	private String profileMedia(User user) throws Exception {
		// Returns the media of the first photo flagged as the profile photo, or an empty string
		// when none is flagged. With no match, the endsWith check that uses this result fails.
		for (Photo photo : APIProcessor.listUserPhoto(api, user.getUserId())) {
			if (photo.isPhotoIsProfile()) {
				return photo.getPhotoMedia();
			}
		}
		return "";
	}
}
