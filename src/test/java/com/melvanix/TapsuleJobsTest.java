/*
 * Robolectric tests that drive the app's tapsule screens end to end. Each test signs up fresh
 * users through Host and seeds tapsules, members and posts with direct APIProcessor calls against
 * the backend. It then opens a screen, clicks its views and checks the result in three places: the
 * on-screen text from Host.screen (assertions expect texts in the form "[Picnic]"), the latest
 * toast or dialog, and where useful a follow-up API call. The helpers tapsule, add and post do the
 * seeding. avatar and confirm reach into the members strip and the confirmation dialog.
 */
package com.melvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.melvanix.activities.ActivityV2;
import com.melvanix.activities.CommentsActivity;
import com.melvanix.activities.ConversationsActivity;
import com.melvanix.activities.MyActivityV2;
import com.melvanix.activities.PostLikersActivity;
import com.melvanix.backend.BackendServer;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.Groups;
import com.melvanix.models.Message;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The tapsule jobs, from a logged-in start against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class TapsuleJobsTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@Test
	public void openATapsuleFromMyTapsules() throws Exception {
		User me = Host.signUp("Mia");
		User other = Host.signUp("Ole");
		// Ole owns the public ("0") tapsule and only invites Mia, so Mia sees it as invited rather
		// than as a member.
		String groupId = tapsule(other, "Picnic", "0", me);
		post(other, groupId, "Bring apples");

		// The tab is picked by the id of its button, and the screen opens as Mia.
		MyActivityV2 tapsules = Host.openTab(me, R.id.melvanix_imageview);
		assertTrue(Host.screen(tapsules), Host.screen(tapsules).contains("[Picnic]"));
		ListView list = (ListView) tapsules.findViewById(R.id.conversations_listview);
		Host.row(list, "Picnic").findViewById(R.id.convo_row_layout).performClick();

		ConversationsActivity tapsule = Host.next(tapsules);
		String screen = Host.screen(tapsule);
		assertTrue(screen, screen.contains("[Picnic]") && screen.contains("[Ole Test]") && screen.contains("[Bring apples]"));
		// The backend's group userList holds members and then invited users, so here it has 2
		// entries: Ole as owner-member and Mia as invited.
		assertEquals(2, ((Gallery) tapsule.findViewById(R.id.convo_members_gallery)).getCount());
	}

	@Test
	public void myTapsulesShowEmptyThenPagesAndPullToRefresh() throws Exception {
		User me = Host.signUp("Max");
		User other = Host.signUp("Oda");
		MyActivityV2 tapsules = Host.openTab(me, R.id.melvanix_imageview);
		// No tapsule exists for Max yet, so the list shows its empty-state text first.
		assertTrue(Host.screen(tapsules), Host.screen(tapsules).contains("You are not in any tapsule yet"));

		// 21 tapsules against the backend's 20 per page give one full page plus a second page
		// holding one row.
		for (int i = 1; i <= 21; i++) {
			tapsule(other, "Club " + i, "0", me);
		}
		// Tapping the tab's button again makes the screen load the list that was empty when it
		// opened.
		tapsules.findViewById(R.id.melvanix_imageview).performClick();
		Host.idle(500);
		ListView list = (ListView) tapsules.findViewById(R.id.conversations_listview);
		assertEquals(20, Host.rowCount(list));
		// Lists come newest first by last activity, and a new group's activity is its own id, so
		// "Club 21" (created last) is on page 1.
		assertTrue(Host.screen(tapsules), Host.screen(tapsules).contains("[Club 21]"));

		// Selecting the last row is meant to trigger loading page 2, which brings the total from
		// 20 to 21.
		list.setSelection(list.getAdapter().getCount() - 1);
		Host.idle();
		assertEquals(21, Host.rowCount(list));

		tapsule(other, "Late club", "0", me);
		Host.pull(list);
		// After the pull, the newest tapsule is expected as the first row below the list's header
		// views, not at child 0.
		assertTrue(Host.screen(tapsules), Host.texts(list.getChildAt(list.getHeaderViewsCount())).contains("Late club"));
	}

	@Test
	public void searchMyTapsules() throws Exception {
		User me = Host.signUp("Sue");
		User other = Host.signUp("Sam");
		tapsule(other, "Kite flying", "0", me);
		tapsule(other, "Chess", "0", me);
		// "Kite shop" matches the search word but invites nobody, so Sue is neither member nor
		// invited and it must not be found.
		tapsule(other, "Kite shop", "0");
		MyActivityV2 tapsules = Host.openTab(me, R.id.melvanix_imageview);
		Host.pull((ListView) tapsules.findViewById(R.id.conversations_listview));

		EditText search = (EditText) tapsules.findViewById(R.id.editText_convo);
		search.requestFocus();
		search.setText("kite");
		tapsules.findViewById(R.id.search_convo_btn).performClick();
		Host.idle();
		ListView results = (ListView) tapsules.findViewById(R.id.search_conversations_listview);
		String screen = Host.screen(tapsules);
		// The search results appear in their own list view, which must be showing, and the
		// non-matching "Chess" must be absent.
		assertTrue(screen, results.isShown() && screen.contains("[Kite flying]") && !screen.contains("[Chess]")
				&& !screen.contains("[Kite shop]"));

		search.setText("zeppelin");
		tapsules.findViewById(R.id.search_convo_btn).performClick();
		Host.idle();
		// A search without matches only shows a toast, so the toast text is the whole check.
		assertEquals("No data found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedSentenceOpensTheTapsuleByItsIdKey() throws Exception {
		User me = Host.signUp("Fin");
		User other = Host.signUp("Flo");
		// Fin follows Flo, so Flo's actions count toward Fin's feed. "Market" is public, so its
		// post passes the feed's visibility check.
		APIProcessor.addFollower(Host.client(), me.getUserId(), other.getUserId());
		String market = tapsule(other, "Market", "0");
		post(other, market, "Fresh bread");

		ActivityV2 feed = Host.startLoggedIn(me);
		ListView rows = (ListView) feed.findViewById(R.id.activity_listview);
		// The feed row whose sentence reads "posted in" opens the tapsule named in it.
		Host.row(rows, "posted in").performClick();
		ConversationsActivity fromFeed = Host.next(feed);
		String screen = Host.screen(fromFeed);
		// Fin is not a member of "Market", so the opened tapsule offers "[Join]".
		assertTrue(screen, screen.contains("[Market]") && screen.contains("[Fresh bread]") && screen.contains("[Join]"));
	}

	@Test
	public void leaveATapsuleFromItsMembersStrip() throws Exception {
		User me = Host.signUp("Lea");
		User owner = Host.signUp("Lou");
		String groupId = tapsule(owner, "Book club", "0");
		add(owner, groupId, me);
		ConversationsActivity tapsule = Host.openTapsule(me, "Book club");

		// With the backend down, leaving fails and says why; the tapsule stays open.
		avatar(tapsule, 1).performLongClick();
		// The server is stopped only after the dialog is up, so just the leave request meets a
		// down backend. The finally block restarts it even if confirm fails.
		BackendServer.stop();
		try {
			confirm("Are you sure you want leave this Melvanix?");
		} finally {
			BackendServer.start();
		}
		String error = String.valueOf(ShadowToast.getTextOfLatestToast());
		// The error toast is expected to carry the connection failure text, which contains
		// "refused".
		assertTrue(error, error.contains("refused"));
		assertFalse(tapsule.isFinishing());

		// Same steps again with the backend running, now expected to succeed and close the screen.
		avatar(tapsule, 1).performLongClick();
		confirm("Are you sure you want leave this Melvanix?");

		assertEquals("You have left melvanix successfully.", ShadowToast.getTextOfLatestToast());
		assertTrue(tapsule.isFinishing());
		// Once Lea has left she is neither member nor invited anywhere, so her group list is empty
		// and listGroup is expected to return null.
		assertNull(APIProcessor.listGroup(Host.client(), "", me.getUserId(), 1, me.getUserId()));
	}

	@Test
	public void ownerRemovesAMember() throws Exception {
		User me = Host.signUp("Ray");
		User member = Host.signUp("Rex");
		String groupId = tapsule(me, "Band", "0");
		add(me, groupId, member);
		ConversationsActivity tapsule = Host.openTapsule(me, "Band");
		Gallery strip = (Gallery) tapsule.findViewById(R.id.convo_members_gallery);
		assertEquals(2, strip.getCount());

		// Members are kept in insertion order, so index 0 is the owner Ray and index 1 is Rex,
		// added after.
		avatar(tapsule, 1).performLongClick();
		confirm("Are you sure you want to delete this user?");

		assertEquals("User deleted successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, strip.getCount());
		// The group part of listPost lists the remaining members: 2 before the removal, 1 after.
		assertEquals(1, APIProcessor.listPost(Host.client(), me.getUserId(), groupId, 1).getListUserListItems().size());

		// Long-clicking the owner's own avatar offers to leave instead of delete.
		avatar(tapsule, 0).performLongClick();
		confirm("Are you sure you want leave this Melvanix?");
		assertEquals("You have left melvanix successfully.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteMyOwnPost() throws Exception {
		User me = Host.signUp("Dee");
		String groupId = tapsule(me, "Diary", "0");
		post(me, groupId, "Typo here");
		ConversationsActivity tapsule = Host.openTapsule(me, "Diary");

		View row = Host.row((ListView) tapsule.findViewById(R.id.convo_posts_listview), "Typo here");
		// A long click on the row shows its action buttons, so the trash button is only clicked
		// afterwards.
		row.performLongClick();
		row.findViewById(R.id.trashbutton).performClick();
		confirm("Are you sure you want to delete this post?");

		assertEquals("Post deleted.", ShadowToast.getTextOfLatestToast());
		String screen = Host.screen(tapsule);
		// With the only post gone, the post list falls back to its empty text.
		assertTrue(screen, !screen.contains("Typo here") && screen.contains("[No posts in this Melvanix yet.]"));
		assertNull(APIProcessor.listPost(Host.client(), me.getUserId(), groupId, 1).getListMessage());
	}

	@Test
	public void likeAPostSeeItsLikersAndOpenItsComments() throws Exception {
		User me = Host.signUp("Kim");
		User other = Host.signUp("Kai");
		String groupId = tapsule(other, "Garden", "0");
		add(other, groupId, me);
		post(other, groupId, "Tomatoes are in");
		ConversationsActivity tapsule = Host.openTapsule(me, "Garden");
		ListView posts = (ListView) tapsule.findViewById(R.id.convo_posts_listview);

		// A row is fetched again after the like because the list may rebuild its rows; the like
		// count is read from the fresh row.
		Host.row(posts, "Tomatoes are in").findViewById(R.id.likeSmiley).performClick();
		Host.idle();
		View row = Host.row(posts, "Tomatoes are in");
		assertTrue(Host.texts(row), Host.texts(row).contains("1 Likes"));

		// The same row then opens the likers screen (via the like text) and the comments screen
		// (via the chat image).
		row.findViewById(R.id.lykTxt).performClick();
		Activity likers = Host.next(tapsule);
		assertTrue(Host.screen(likers), likers instanceof PostLikersActivity && Host.screen(likers).contains("Kim Test"));

		row.findViewById(R.id.chatImage).performClick();
		Activity comments = Host.next(tapsule);
		assertTrue(Host.screen(comments), comments instanceof CommentsActivity && Host.screen(comments).contains("Tomatoes are in"));
	}

	@Test
	public void deleteATapsuleIOwn() throws Exception {
		User me = Host.signUp("Ada");
		tapsule(me, "Old plans", "0");
		MyActivityV2 tapsules = Host.openTab(me, R.id.melvanix_imageview);
		ListView list = (ListView) tapsules.findViewById(R.id.conversations_listview);

		Host.row(list, "Old plans").findViewById(R.id.trashbutton).performClick();
		confirm("Are you sure you want to delete this melvanix?");

		assertEquals("You have deleted melvanix successfully.", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.screen(tapsules), !Host.screen(tapsules).contains("Old plans"));
		assertNull(APIProcessor.listGroup(Host.client(), "", me.getUserId(), 1, me.getUserId()));
	}

	@Test
	public void ownerApprovesAndDeniesRequestsToJoin() throws Exception {
		User me = Host.signUp("Oscar");
		User asker = Host.signUp("Ari");
		User other = Host.signUp("Bo");
		// "1" makes the tapsule private, so the two join requests below wait for the owner instead
		// of joining at once.
		String groupId = tapsule(me, "Inner circle", "1");
		assertTrue(APIProcessor.groupAddRequest(Host.client(), asker.getUserId(), groupId));
		assertTrue(APIProcessor.groupAddRequest(Host.client(), other.getUserId(), groupId));
		MyActivityV2 tapsules = Host.openTab(me, R.id.melvanix_imageview);
		Host.row((ListView) tapsules.findViewById(R.id.conversations_listview), "Inner circle").findViewById(R.id.convo_row_layout).performClick();
		// The activity is built by hand to keep its controller. That allows pausing it while the
		// requests screen is in front and resuming it afterwards, which reloads it.
		ActivityController<ConversationsActivity> controller = Robolectric.buildActivity(ConversationsActivity.class,
				shadowOf(tapsules).getNextStartedActivity()).setup();
		Host.idle();
		ConversationsActivity tapsule = controller.get();

		tapsule.findViewById(R.id.convo_pending_requests_btn).performClick();
		controller.pause();
		Activity requests = Host.next(tapsule);
		ListView list = (ListView) requests.findViewById(R.id.listView_pending_requests);
		assertTrue(Host.screen(requests), Host.screen(requests).contains("[Inner circle]") && Host.screen(requests).contains("[Ari Test]"));
		Host.row(list, "Ari Test").findViewById(R.id.approve_requestBtn).performClick();
		Host.idle();
		// Ari is approved and Bo denied. After both, neither name is left in the requests list.
		Host.row(list, "Bo Test").findViewById(R.id.deny_requestBtn).performClick();
		Host.idle();
		assertTrue(Host.screen(requests), !Host.screen(requests).contains("Ari Test") && !Host.screen(requests).contains("Bo Test"));
		requests.finish();
		controller.resume();
		Host.idle();

		// With no requests left the pending-requests button hides. The strip shows Oscar plus the
		// approved Ari, 2 in all, since the denied Bo never joins.
		assertTrue(Host.screen(tapsule), !tapsule.findViewById(R.id.convo_pending_requests_btn).isShown());
		assertEquals(2, ((Gallery) tapsule.findViewById(R.id.convo_members_gallery)).getCount());
	}

	@Test
	public void addAContributorAndShareWithAPhoneContact() throws Exception {
		User me = Host.signUp("Hal");
		User friend = Host.signUp("Quincy");
		// Hal follows Quincy, so Quincy is offered in the add-people list.
		APIProcessor.addFollower(Host.client(), me.getUserId(), friend.getUserId());
		String groupId = tapsule(me, "Road trip", "0");
		String ninasNumber = "+1 555 010 4477";
		// Puts a phone contact in place for the add-people list to offer next to app users.
		PhoneBook.install("Nina Phone", ninasNumber);
		ConversationsActivity tapsule = Host.openTapsule(me, "Road trip");

		tapsule.findViewById(R.id.convo_add_people_btn).performClick();
		Host.idle();
		ListView people = (ListView) tapsule.findViewById(R.id.convo_people_listview);
		Host.row(people, "Quincy Test").findViewById(R.id.btn_add_user).performClick();
		// Scrolling to the last row lets the phone contact's row be found after the user rows.
		people.setSelection(people.getCount() - 1);
		Host.idle();
		Host.row(people, "Nina Phone").findViewById(R.id.btn_add_user).performClick();
		// Both picks, one user and one phone contact, sit in the selected strip before Done.
		assertEquals(2, ((Gallery) tapsule.findViewById(R.id.convo_selected_gallery)).getCount());
		tapsule.findViewById(R.id.convo_add_done_btn).performClick();
		Host.idle();

		assertEquals("People added to this Melvanix.", ShadowToast.getTextOfLatestToast());
		assertTrue(!tapsule.findViewById(R.id.convo_add_people_layout).isShown());
		// Only Quincy becomes a member (Hal plus Quincy is 2). Nina has no account yet, so the
		// backend keeps her number as a pending contact invite.
		assertEquals(2, ((Gallery) tapsule.findViewById(R.id.convo_members_gallery)).getCount());
		// Nina joins with the number the tapsule was shared to and finds its invite.
		User nina = Host.signUp("Nina");
		// Numbers are compared by their last 10 digits: "+1 555 010 4477" gives the 11 digits
		// 15550104477, kept as 5550104477, both when shared and when Nina claims it.
		APIProcessor.groupGetCode(Host.client(), ninasNumber);
		assertTrue(APIProcessor.groupInvites(Host.client(), nina.getUserEmail(), ninasNumber, nina.getUserId(),
				BackendServer.codeFor(ninasNumber)));
		// Claiming the invite marks Nina as invited to "Road trip", which is then her only group.
		assertEquals(groupId, APIProcessor.listGroup(Host.client(), "", nina.getUserId(), 1, nina.getUserId()).get(0).getConvId());
	}

	@Test
	public void aMemberCannotRemoveOthersNorDeleteTheirPosts() throws Exception {
		User me = Host.signUp("Mo");
		User owner = Host.signUp("Olga");
		String groupId = tapsule(owner, "House", "0");
		add(owner, groupId, me);
		post(owner, groupId, "House rules");
		ConversationsActivity tapsule = Host.openTapsule(me, "House");

		// A plain member long-clicking the owner's avatar (index 0) gets no dialog at all.
		avatar(tapsule, 0).performLongClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		View row = Host.row((ListView) tapsule.findViewById(R.id.convo_posts_listview), "House rules");
		row.performLongClick();
		assertTrue(row.findViewById(R.id.sharebutton).isShown());
		// On another user's post a member may share but not delete.
		assertFalse(row.findViewById(R.id.trashbutton).isShown());
	}

	/** The avatar at that place in the tapsule's members strip. */
	private static View avatar(ConversationsActivity tapsule, int index) {
		Gallery strip = (Gallery) tapsule.findViewById(R.id.convo_members_gallery);
		// getChildAt counts only the views on screen, so the adapter index is shifted by the first
		// visible position.
		return strip.getChildAt(index - strip.getFirstVisiblePosition()).findViewById(R.id.rounded_imageview);
	}

	/** Taps OK on the confirmation dialog showing, after checking its question. */
	private static void confirm(String question) {
		// The question is checked before OK is pressed, so a different dialog fails the test
		// instead of being confirmed.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	/** A tapsule the owner creates (createGroup sends the stored user as owner), inviting the people given. */
	private static String tapsule(User owner, String title, String isPrivate, User... invited) throws Exception {
		// createGroup takes the owner from the stored user id, so that id is switched to the owner
		// and put back afterwards.
		String saved = DBSaveManager.getUserID();
		DBSaveManager.setUserID(owner.getUserId());
		Groups group = new Groups();
		group.setGroupTitle(title);
		group.setIsPrivate(isPrivate);
		List<String> ids = new ArrayList<String>();
		for (User u : invited) {
			ids.add(u.getUserId());
		}
		// The returned id is the new tapsule's, taken from the result's parent conversation id.
		String id = APIProcessor.createGroup(Host.client(), "", "", group, ids, null, "1").getParentConversationId();
		DBSaveManager.setUserID(saved);
		return id;
	}

	/** The owner adds the user as a contributor. */
	private static void add(User owner, String groupId, User user) throws Exception {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(Integer.valueOf(user.getUserId()));
		// The backend's plain success reply carries "OK" as its response text.
		assertEquals("OK", APIProcessor.addContributorConversation(Host.client(), owner.getUserId(), groupId, ids));
	}

	private static String post(User author, String groupId, String text) throws Exception {
		Message message = new Message();
		message.setUserId(author.getUserId());
		message.setMessageText(text);
		// The post goes to the given tapsule as a "conversation" post. Its new message id is
		// returned, though the tests only use the side effect.
		return APIProcessor.createPost(Host.client(), message, groupId, "conversation").getMessageId();
	}
}
