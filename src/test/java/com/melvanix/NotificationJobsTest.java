package com.melvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melvanix.activities.ActivityV2;
import com.melvanix.activities.BMCameraActivityV2;
import com.melvanix.activities.BMPushHandlerActivity;
import com.melvanix.activities.CommentsActivity;
import com.melvanix.activities.ConversationsActivity;
import com.melvanix.activities.MyActivityNotification;
import com.melvanix.activities.MyActivityV2;
import com.melvanix.activities.ProfileActivity;
import com.melvanix.fragments.CameraFragment;
import com.melvanix.models.Message;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/** Notifications made by other users' actions, seen in the list, opened, as a live badge and as a push. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

	/**
	 * Passed to APIProcessor for server calls that set up state as other users do, outside the
	 * screens under test.
	 */
	private Activity mOther;

	@Before
	public void host() throws Exception {
		Host.start();
		mOther = Host.client();
	}

	/** The Notifications tab lists what others did, refreshes on a pull, pages past 20, and clears the counter. */
	@Test
	public void notificationsTabListsRefreshesAndPages() throws Exception {
		User me = Host.signUp("Nia");
		User fan = Host.signUp("Ola");
		ActivityV2 feed = Host.startLoggedIn(me);
		// Raises the counter to 2 first, so the reset to "0" on opening the tab below shows.
		badge("2");

		feed.findViewById(R.id.notifications_imageview).performClick();
		MyActivityNotification notifications = Host.next(feed);
		assertEquals("0", ((BMApplication) notifications.getApplication()).getNotificationCounter());
		// Nothing has happened to this user yet, so the empty-state layout is the one shown.
		assertTrue(Host.screen(notifications), notifications.findViewById(R.id.no_notif_layout).isShown());

		APIProcessor.addFollower(mOther, fan.getUserId(), me.getUserId());
		// Tapping the tab icon again while on the Notifications screen reloads it.
		notifications.findViewById(R.id.notifications_imageview).performClick();
		Host.idle(1000);
		assertTrue(Host.screen(notifications), Host.screen(notifications).contains("Ola Test started following you"));

		String postId = post(me, "Lake", null).getMessageId();
		// 21 comments plus the follow make 22 notifications: one more than two pages of 20 would
		// need, but more than one.
		for (int i = 0; i < 21; i++) {
			APIProcessor.createComment(mOther, fan.getUserId(), postId, "Nice " + i, new ArrayList<Integer>());
		}
		ListView list = notifications.findViewById(R.id.notifications_listview);
		Host.pull(list);
		// "Nice 20", the last comment made, must be on the first page of 20.
		assertTrue(Host.screen(notifications), Host.screen(notifications).contains("Nice 20"));
		assertEquals(20, Host.rowCount(list));

		// Row 19 is the last of the first page; reaching it loads the rest.
		list.setSelection(19);
		Host.idle(1000);
		// 22 = 21 comments + 1 follow.
		assertEquals(22, Host.rowCount(list));
	}

	/** A follow opens the follower's profile. */
	@Test
	public void followNotificationOpensTheProfile() throws Exception {
		User me = Host.signUp("Pia");
		APIProcessor.addFollower(mOther, Host.signUp("Quin").getUserId(), me.getUserId());

		Activity profile = view(Host.openTab(me, R.id.notifications_imageview), "Quin Test started following you");
		assertEquals(ProfileActivity.class, profile.getClass());
		assertTrue(Host.screen(profile), Host.screen(profile).contains("Quin Test"));
	}

	/** An invitation to a tapsule opens that tapsule. */
	@Test
	public void inviteNotificationOpensTheTapsule() throws Exception {
		User me = Host.signUp("Rae");
		User friend = Host.signUp("Sam");
		post(friend, "Picnic", new ArrayList<String>(Arrays.asList(me.getUserId())));

		Activity tapsule = view(Host.openTab(me, R.id.notifications_imageview), "Sam Test invited you to join Picnic days");
		assertEquals(ConversationsActivity.class, tapsule.getClass());
		assertTrue(Host.screen(tapsule), Host.screen(tapsule).contains("Picnic days"));
	}

	/** A like opens the liked post with its comments. */
	@Test
	public void likeNotificationOpensThePost() throws Exception {
		User me = Host.signUp("Tia");
		String postId = post(me, "Harbour", null).getMessageId();
		APIProcessor.rateMessage(mOther, Host.signUp("Uma").getUserId(), postId);

		Activity comments = view(Host.openTab(me, R.id.notifications_imageview), "Uma Test liked your post");
		assertEquals(CommentsActivity.class, comments.getClass());
		assertTrue(Host.screen(comments), Host.screen(comments).contains("Harbour"));
	}

	/** A push broadcast shows the unread banner and dot on whichever tab screen is open; the Notifications screen also reloads. */
	@Test
	public void liveBadgeShowsOnEveryTabScreen() throws Exception {
		User me = Host.signUp("Vic");
		ActivityV2 feed = Host.startLoggedIn(me);
		// Starts the count at 2; each tab screen below adds 1, so the banners read 3, 4 and 5.
		badge("2");
		assertBanner(feed, "2");

		int[] tabs = { R.id.melvanix_imageview, R.id.profile_imageview, R.id.explore_imageview };
		for (int i = 0; i < tabs.length; i++) {
			// Each tab is reached from the feed, not from the screen opened before it.
			feed.findViewById(tabs[i]).performClick();
			Activity screen = Host.next(feed);
			badge("1");
			assertBanner(screen, String.valueOf(3 + i));
		}

		feed.findViewById(R.id.notifications_imageview).performClick();
		MyActivityNotification notifications = Host.next(feed);
		APIProcessor.addFollower(mOther, Host.signUp("Wes").getUserId(), me.getUserId());
		// Opening Notifications reset the count to 0, so this push shows "1", not 6.
		badge("1");
		assertBanner(notifications, "1");
		Host.idle(1000);
		assertTrue(Host.screen(notifications), Host.screen(notifications).contains("Wes Test started following you"));
	}

	/** On My Tapsules, a push about a tapsule (type 1) reloads the list while the screen is open. */
	@Test
	public void tapsulePushReloadsMyTapsules() throws Exception {
		User me = Host.signUp("Una");
		MyActivityV2 tapsules = Host.openTab(me, R.id.melvanix_imageview);
		String groupId = post(Host.signUp("Ike"), "Kayak", new ArrayList<String>(Arrays.asList(me.getUserId())))
				.getParentConversationId();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.melvanix.UPDATE_STATUS")
				.putExtra("com.parse.Data", payload(1, groupId)));
		Host.idle();
		assertTrue(Host.screen(tapsules), Host.screen(tapsules).contains("Kayak days"));
	}

	/** Tapping a push opens the screen its type names, after the camera that was open is stopped. */
	@Test
	public void pushOpensTheScreenOfItsType() throws Exception {
		User me = Host.signUp("Xan");
		User fan = Host.signUp("Yul");
		Message post = post(me, "Ridge", null);
		APIProcessor.createComment(mOther, fan.getUserId(), post.getMessageId(), "Steep", new ArrayList<Integer>());
		ActivityV2 feed = Host.startLoggedIn(me);
		feed.findViewById(R.id.create_imageview).performClick();
		ActivityController<BMCameraActivityV2> camera = Robolectric.buildActivity(BMCameraActivityV2.class,
				shadowOf(feed).getNextStartedActivity()).setup();
		CameraFragment preview = (CameraFragment) camera.get().getSupportFragmentManager().findFragmentById(R.id.camera_fragment);
		assertTrue(preview.checkCam());
		// The push handler must stop the camera on its own, since checkCam() is true here and
		// false once the push is handled.
		camera.pause(); // the push's screen comes to the front

		// Types used here: 3 opens the comments of a message id, 5 a profile by user id, 1 a
		// tapsule by conversation id.
		Activity comments = push(3, post.getMessageId());
		assertFalse(preview.checkCam());
		assertEquals(CommentsActivity.class, comments.getClass());
		assertTrue(Host.screen(comments), Host.screen(comments).contains("Steep"));
		Activity profile = push(5, fan.getUserId());
		assertTrue(Host.screen(profile), profile instanceof ProfileActivity && Host.screen(profile).contains("Yul Test"));
		Activity tapsule = push(1, post.getParentConversationId());
		assertTrue(Host.screen(tapsule), tapsule instanceof ConversationsActivity && Host.screen(tapsule).contains("Ridge days"));
	}

	/** A push with no type the app knows, or a payload that is not JSON, just closes the handler and opens nothing; a badge that is not a number leaves the count. */
	@Test
	public void unknownOrBrokenPushOpensNothing() {
		// A badge that is not a number must leave the counter at "0".
		badge("Increment");
		assertEquals("0", ((BMApplication) RuntimeEnvironment.getApplication()).getNotificationCounter());
		// Type 9 is one the handler does not know; "not json" cannot be parsed at all.
		for (String data : new String[] { payload(9, "1"), "not json" }) {
			Activity handler = Host.open(new Intent(RuntimeEnvironment.getApplication(), BMPushHandlerActivity.class)
					.putExtra("com.parse.Data", data));
			assertTrue(handler.isFinishing());
			assertNull(shadowOf(handler).getNextStartedActivity());
		}
	}

	private static void assertBanner(Activity screen, String count) {
		assertTrue(Host.screen(screen), screen.findViewById(R.id.notification_layout).isShown());
		assertTrue(screen.findViewById(R.id.notification_dot_imageview).isShown());
		assertEquals(count, ((TextView) screen.findViewById(R.id.notification_counter_textview)).getText().toString());
	}

	/** Opens the push handler as Parse does when a push is tapped, and the screen it starts. */
	private static Activity push(int type, String utilityId) {
		Activity handler = Host.open(new Intent(RuntimeEnvironment.getApplication(), BMPushHandlerActivity.class)
				.putExtra("com.parse.Data", payload(type, utilityId)));
		assertTrue(handler.isFinishing());
		return Host.next(handler);
	}

	/** A push payload as the backend sends it through Parse. */
	private static String payload(int type, String utilityId) {
		// utilityId goes into the JSON unescaped, so it must hold no quote or backslash.
		return "{\"alert\":\"You have a new notification\",\"action\":\"com.melvanix.UPDATE_STATUS\",\"badge\":\"1\","
				+ "\"type\":" + type + ",\"utilityId\":\"" + utilityId + "\",\"convPrivate\":\"0\"}";
	}

	/** Sends the push broadcast as Parse delivers it, with the badge count in the "com.parse.Data" JSON. */
	private static void badge(String count) {
		// count goes into the JSON unescaped; idle lets the broadcast reach its receivers before
		// the caller asserts.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.melvanix.UPDATE_STATUS")
				.putExtra("com.parse.Data", "{\"action\":\"com.melvanix.UPDATE_STATUS\",\"badge\":\"" + count + "\"}"));
		Host.idle();
	}

	/** A post by the user in a new tapsule, inviting the given users. */
	private Message post(User author, String text, ArrayList<String> invited) throws Exception {
		Message post = new Message();
		post.setUserId(author.getUserId());
		post.setMessageText(text);
		// Each post gets a new public tapsule named text + " days", the name the tests look for
		// ("Picnic days"); invited may be null.
		return APIProcessor.createPost(mOther, post, Host.publicGroup(text + " days"), invited, null);
	}

	/** Taps the View button of the row that shows the text, and opens the screen it starts. */
	private static <T extends Activity> T view(MyActivityNotification notifications, String text) {
		ListView list = notifications.findViewById(R.id.notifications_listview);
		// Only rows currently laid out are searched, so the wanted row must be on screen;
		// otherwise the screen text is thrown.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView comment = list.getChildAt(i).findViewById(R.id.comment);
			if (comment != null && comment.getText().toString().contains(text)) {
				list.getChildAt(i).findViewById(R.id.viewNotify).performClick();
				return Host.next(notifications);
			}
		}
		throw new AssertionError(Host.screen(notifications));
	}
}
