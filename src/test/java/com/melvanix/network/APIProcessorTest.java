package com.melvanix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melvanix.Host;
import com.melvanix.backend.BackendServer;
import com.melvanix.models.Followers;
import com.melvanix.models.Message;
import com.melvanix.models.NotificationStringItems;
import com.melvanix.models.NotificationsListItem;
import com.melvanix.models.User;
import com.melvanix.models.UserActivityListItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's own client (APIProcessor) against the backend stand-in (stubs/server), started in-process. */
@RunWith(RobolectricTestRunner.class)
public class APIProcessorTest {

	@BeforeClass
	public static void startBackend() throws Exception {
		BackendServer.start();
	}

	@AfterClass
	public static void stopBackend() {
		BackendServer.stop();
	}

	@Test
	public void signUpThenLogIn() throws Exception {
		Activity activity = Host.client();
		User created = APIProcessor.createUser(activity, "Ann", "Lee", "ann.lee@example.com", "secret123", "", "", new User());
		assertEquals("200", created.getStatus());

		User loggedIn = APIProcessor.loginUser(activity, "ann.lee@example.com", "secret123", "", "", "", "", "", "");
		assertEquals("200", loggedIn.getStatus());
		assertEquals(created.getUserId(), loggedIn.getUserId());
		assertEquals("Ann", loggedIn.getUserFirstName());
	}

	@Test
	public void wrongPasswordAndUnknownAccount() throws Exception {
		Activity activity = Host.client();
		APIProcessor.createUser(activity, "Bob", "Ray", "bob.ray@example.com", "secret123", "", "", new User());

		assertEquals("102", APIProcessor.loginUser(activity, "bob.ray@example.com", "wrong-one", "", "", "", "", "", "").getStatus());
		assertEquals("101", APIProcessor.loginUser(activity, "nobody@example.com", "secret123", "", "", "", "", "", "").getStatus());
	}

	@Test
	public void followingAPrivateUserWaitsForApproval() throws Exception {
		Activity activity = Host.client();
		String me = Host.signUp("Cat").getUserId();
		String other = Host.signUp("Dan").getUserId();
		User privacy = new User();
		privacy.setUserId(other);
		privacy.setUserisPrivate("1");
		assertTrue(APIProcessor.updateUser(activity, privacy));

		assertEquals(1, APIProcessor.addFollower(activity, me, other).getUserIsRequested());
		assertEquals(1, APIProcessor.getUserList(activity, me, other, "", "", 1, 20).get(0).getUserHasRequest());

		assertTrue(APIProcessor.approveFollower(activity, other, me));
		User seen = APIProcessor.getUserList(activity, other, me, "", "", 1, 20).get(0);
		assertEquals(1, seen.getUserIsFollower());
		assertEquals(0, seen.getUserIsRequested());
		assertEquals(me, APIProcessor.listFollowers(activity, other, me, 1).get(0).getUserId());
	}

	@Test
	public void likeAndCommentShowInFeedAndNotifications() throws Exception {
		Activity activity = Host.client();
		String author = Host.signUp("Eve").getUserId();
		String fan = Host.signUp("Fay").getUserId();
		Message post = new Message();
		post.setUserId(author);
		post.setMessageText("Sunset");
		post.setMessageMedia("1700000000000.jpg");
		String postId = APIProcessor.createPost(activity, post, Host.publicGroup("Evenings"), null, null).getMessageId();
		APIProcessor.addFollower(activity, fan, author);

		Message liked = APIProcessor.rateMessage(activity, fan, postId);
		assertEquals(1, liked.getUserLiked());
		assertEquals(1, liked.getLikeCount());
		assertTrue(APIProcessor.createComment(activity, fan, postId, "Lovely", new ArrayList<Integer>()));

		List<String> feed = new ArrayList<String>();
		for (UserActivityListItem item : APIProcessor.listUserActivity(activity, "", fan, 1)) {
			feed.add(sentence(item.getListNotificationStringItems()));
		}
		assertTrue(feed.toString(), feed.contains("Fay Test commented on a post by Eve Test Lovely"));
		assertTrue(feed.toString(), feed.contains("Fay Test liked a post by Eve Test Sunset"));
		assertTrue(feed.toString(), feed.contains("Eve Test posted in Evenings Sunset"));

		List<NotificationsListItem> notifications = APIProcessor.listNotification(activity, author, 1);
		assertEquals("3", notifications.get(0).getNotificationType());
		assertEquals(postId, notifications.get(0).getActionId());
		assertEquals("2", notifications.get(1).getNotificationType());
		assertEquals(postId, notifications.get(1).getActionId());
	}

	@Test
	public void pagingEndsPastTheLastPage() throws Exception {
		Activity activity = Host.client();
		String star = Host.signUp("Gus").getUserId();
		for (int i = 0; i < 20; i++) {
			APIProcessor.addFollower(activity, Host.signUp("Fan").getUserId(), star);
		}

		List<Followers> first = APIProcessor.listFollowers(activity, star, star, 1);
		assertNotNull(first);
		assertEquals(20, first.size());
		assertNull(APIProcessor.listFollowers(activity, star, star, 2));
	}

	private static String sentence(List<NotificationStringItems> strings) {
		StringBuilder sb = new StringBuilder();
		for (NotificationStringItems s : strings) {
			sb.append(sb.length() > 0 ? " " : "").append(s.getText());
		}
		return sb.toString();
	}
}
