package com.melvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvanix.activities.ConversationsActivity;
import com.melvanix.activities.ExploreActivityV2;
import com.melvanix.activities.FollowersActivity;
import com.melvanix.models.Groups;
import com.melvanix.models.Message;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Explore and invites, from a logged-in start against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ExploreJobsTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	/** The People tab lists people by category; Follow follows; pull-to-refresh reloads from the backend. */
	@Test
	public void explorePeopleByCategory() throws Exception {
		Host.signUp("Quinta");
		ExploreActivityV2 explore = Host.openTab(Host.signUp("Me"), R.id.explore_imageview);
		AbsListView people = (AbsListView) explore.findViewById(R.id.peopleList);
		assertTrue(Host.screen(explore), Host.texts(people).contains("[Popular]"));

		View row = rowWith(people, "Quinta Test");
		assertTrue(Host.texts(row), Host.texts(row).endsWith("[Follow]"));
		row.findViewById(R.id.imagebtn_follow).performClick();
		Host.idle();
		assertEquals("You are now following Quinta Test !", ShadowToast.getTextOfLatestToast());

		Host.signUp("Rhea"); // after the list loaded: the pulled list shows her, and Quinta followed as the backend has it
		Host.pull(people);
		rowWith(people, "Rhea Test");
		assertTrue(Host.texts(rowWith(people, "Quinta Test")).contains("[Following]"));
	}

	/** A category's "More" opens all its people, a page at a time as the list is scrolled. */
	@Test
	public void seeMorePeopleInACategory() throws Exception {
		for (int i = 1; i <= 21; i++) {
			Host.signUp("Pager" + i);
		}
		ExploreActivityV2 explore = Host.openTab(Host.signUp("Me"), R.id.explore_imageview);
		rowWith((AbsListView) explore.findViewById(R.id.peopleList), "New").findViewById(R.id.more_btn_header_layout)
				.performClick();
		FollowersActivity more = Host.next(explore);
		assertEquals("New", ((TextView) more.findViewById(R.id.name_followers)).getText().toString());
		AbsListView list = (AbsListView) more.findViewById(R.id.listView_followers);
		assertEquals(20, list.getAdapter().getCount() - 1); // and the loading footer
		assertTrue(Host.texts(list), Host.texts(list).contains("[Pager21 Test]"));

		rowWith(list, "Pager1 Test"); // on page 2
	}

	/** The People tab's search shows the people whose name matches, in any script. */
	@Test
	public void searchPeople() throws Exception {
		Host.signUp("Ysolde");
		ExploreActivityV2 explore = Host.openTab(Host.signUp("Me"), R.id.explore_imageview);
		View page = (View) explore.findViewById(R.id.peopleList).getParent();
		((EditText) page.findViewById(R.id.search_edittext)).setText("ysol");
		page.findViewById(R.id.search_btn).performClick();
		Host.idle();
		assertTrue(Host.screen(explore), Host.texts(page.findViewById(R.id.searchPeopleList)).contains("[Ysolde Test]"));

		Host.signUp("Изольда");
		((EditText) page.findViewById(R.id.search_edittext)).setText("изол");
		page.findViewById(R.id.search_btn).performClick();
		Host.idle();
		assertTrue(Host.screen(explore), Host.texts(page.findViewById(R.id.searchPeopleList)).contains("[Изольда Test]"));
	}

	/** The Communities tab shows public tapsules a page at a time; a tap opens the tapsule, whose new post the list counts. */
	@Test
	public void exploreTapsules() throws Exception {
		User owner = Host.signUp("Owner");
		tapsule(owner, "Lighthouse walks");
		for (int i = 1; i <= 21; i++) {
			tapsule(owner, "Filler " + i);
		}
		ExploreActivityV2 explore = Host.openTab(owner, R.id.explore_imageview);
		explore.findViewById(R.id.communities_textview).performClick();
		Host.idle();
		AbsListView grid = (AbsListView) explore.findViewById(R.id.existing_capsules_list);
		assertEquals(20, grid.getAdapter().getCount() - 1); // and the loading footer

		View item = rowWith(grid, "Lighthouse walks"); // on page 2
		int position = grid.getPositionForView(item);
		grid.performItemClick(item, position, 0);
		Intent open = shadowOf(explore).getNextStartedActivity();
		assertEquals(ConversationsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("EXPLORE", open.getStringExtra("FROM"));
		ConversationsActivity tapsule = Host.open(open);
		assertTrue(Host.screen(tapsule), Host.screen(tapsule).contains("Lighthouse walks"));

		// a post made there counts in the explore list the user comes back to
		tapsule.sendMessageConvo("Lights on", null, null, null);
		Host.idle();
		assertEquals("2", ((Groups) grid.getAdapter().getItem(position)).getPostCount());
	}

	/** The Communities tab's search shows the tapsules whose title matches; a post from a result's tapsule goes through. */
	@Test
	public void searchTapsules() throws Exception {
		tapsule(Host.signUp("Owner"), "Harbour swims");
		ExploreActivityV2 explore = Host.openTab(Host.signUp("Me"), R.id.explore_imageview);
		explore.findViewById(R.id.communities_textview).performClick();
		Host.idle();
		View page = (View) explore.findViewById(R.id.existing_capsules_list).getParent();
		((EditText) page.findViewById(R.id.search_edittext)).setText("harbour");
		page.findViewById(R.id.search_btn).performClick();
		Host.idle();
		AbsListView results = (AbsListView) page.findViewById(R.id.search_capsules_list);
		assertTrue(Host.screen(explore), Host.texts(results).contains("[Harbour swims"));

		results.performItemClick(results.getChildAt(0), 0, 0);
		ConversationsActivity tapsule = Host.open(shadowOf(explore).getNextStartedActivity());
		tapsule.sendMessageConvo("Cold water", null, null, null);
		Host.idle();
		assertEquals("Message Posted!", ShadowToast.getTextOfLatestToast());
	}

	/** The invite panel lists the phone's contacts; the ticked ones, shown ticked when their row is built again, are sent to the backend, which texts them. */
	@Test
	public void inviteFriendsBySms() throws Exception {
		PhoneBook.install("Ann Phone", "+1 555 0101", "Bo Phone", "+1 555 0102");
		ExploreActivityV2 explore = Host.openTab(Host.signUp("Me"), R.id.explore_imageview);
		explore.findViewById(R.id.invite_friends_btn).performClick();
		AbsListView contacts = (AbsListView) explore.findViewById(R.id.contacts_listView);
		rowWith(contacts, "Ann Phone").findViewById(R.id.selectContact).performClick();
		View again = contacts.getAdapter().getView(((ListView) contacts).getHeaderViewsCount(), null, contacts);
		assertTrue(Host.texts(again), Host.texts(again).contains("[Ann Phone]"));
		assertEquals(R.drawable.selecteduser_touch, shadowOf(again.findViewById(R.id.selectContact).getBackground()).getCreatedFromResId());
		explore.findViewById(R.id.send_btn_contact_sharing).performClick();
		Host.idle();
		assertEquals("Invites has been sent successfully", ShadowToast.getTextOfLatestToast());
	}

	/** From an empty followers list, its invite button opens the same panel. */
	@Test
	public void inviteFriendsFromAnEmptyFollowersList() throws Exception {
		PhoneBook.install("Ann Phone", "+1 555 0101", "Bo Phone", "+1 555 0102");
		Activity profile = Host.openTab(Host.signUp("Me"), R.id.profile_imageview);
		profile.findViewById(R.id.followers_layout).performClick();
		FollowersActivity followers = Host.next(profile);
		assertTrue(Host.screen(followers), Host.screen(followers).contains("You don't have any followers yet."));
		followers.findViewById(R.id.invite_friendsBtn).performClick();
		rowWith((AbsListView) followers.findViewById(R.id.contacts_listView), "Bo Phone").findViewById(R.id.selectContact)
				.performClick();
		followers.findViewById(R.id.send_btn_contact_sharing).performClick();
		Host.idle();
		assertEquals("Invites has been sent successfully", ShadowToast.getTextOfLatestToast());
	}

	/** Checked mistakes: searches that match nothing, and sending invites with no contact ticked. */
	@Test
	public void searchesThatMatchNothingAndAnEmptyInvite() throws Exception {
		ExploreActivityV2 explore = Host.openTab(Host.signUp("Me"), R.id.explore_imageview);
		View people = (View) explore.findViewById(R.id.peopleList).getParent();
		((EditText) people.findViewById(R.id.search_edittext)).setText("nobody by this name");
		people.findViewById(R.id.search_btn).performClick();
		Host.idle();
		assertEquals("No matches found !", ShadowToast.getTextOfLatestToast());

		explore.findViewById(R.id.communities_textview).performClick();
		Host.idle();
		View tapsules = (View) explore.findViewById(R.id.existing_capsules_list).getParent();
		((EditText) tapsules.findViewById(R.id.search_edittext)).setText("no such tapsule");
		tapsules.findViewById(R.id.search_btn).performClick();
		Host.idle();
		assertEquals("No data found !", ShadowToast.getTextOfLatestToast());

		explore.findViewById(R.id.people_textview).performClick();
		explore.findViewById(R.id.invite_friends_btn).performClick();
		explore.findViewById(R.id.send_btn_contact_sharing).performClick();
		assertEquals("Select At least one contact", ShadowToast.getTextOfLatestToast());
	}

	/** Explore opens from each tab bar that leads to it, also by the tab intents that carry no FROM. */
	@Test
	public void exploreOpensFromEveryTab() throws Exception {
		ExploreActivityV2 explore = Host.openTab(Host.signUp("Me"), R.id.explore_imageview);
		for (int tab : new int[] { R.id.melvanix_imageview, R.id.notifications_imageview, R.id.profile_imageview }) {
			explore.findViewById(tab).performClick();
			Activity screen = Host.next(explore);
			screen.findViewById(R.id.activity_imageview).performClick();
			Intent back = shadowOf(screen).getNextStartedActivity();
			assertEquals(ExploreActivityV2.class.getName(), back.getComponent().getClassName());
			ExploreActivityV2 again = Host.open(back);
			assertTrue(Host.screen(again), Host.screen(again).contains("Communities"));
		}
	}

	private static void tapsule(User owner, String title) throws Exception {
		Message post = new Message();
		post.setUserId(owner.getUserId());
		post.setMessageText("First post");
		post.setMessageMedia("");
		post.setMessageMediaPreview("");
		APIProcessor.createPost(Host.client(), post, Host.publicGroup(title), null, null);
	}

	/** Scrolls the list row by row (so it pages on) until the row showing the text is on screen, and returns it. */
	private static View rowWith(AbsListView list, String text) {
		for (int position = 0; position < list.getCount(); position++) {
			list.setSelection(position);
			Host.idle();
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			if (row != null && Host.texts(row).contains("[" + text)) {
				return row;
			}
		}
		throw new AssertionError(text + " is not in the list of " + list.getCount() + ": " + Host.texts(list));
	}
}
