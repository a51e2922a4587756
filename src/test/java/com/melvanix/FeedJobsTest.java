/*
 * Drives the app's feed, post page, likers and media screens under Robolectric against a local
 * backend that Host.start() brings up before each test. Each test signs users up, creates their
 * posts, follows and likes through APIProcessor with the shared client context, then opens the app
 * logged in and acts on views. It checks the screen and then reads the backend again through
 * APIProcessor, so both the UI and the stored data are verified. The helpers build or find feed
 * rows, post content, upload media to the backend's storage and type into the comment box; feedOf
 * must run after the author's post so the follow becomes row 0 and the post row 1.
 */
package com.melvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.melvanix.activities.ActivityV2;
import com.melvanix.activities.BuzzMobWebActivity;
import com.melvanix.activities.CommentsActivity;
import com.melvanix.activities.ConversationsActivity;
import com.melvanix.activities.FullImageActivity;
import com.melvanix.activities.PostLikersActivity;
import com.melvanix.activities.ProfileActivity;
import com.melvanix.models.Comments;
import com.melvanix.models.Followers;
import com.melvanix.models.Groups;
import com.melvanix.models.Message;
import com.melvanix.models.NotificationStringItems;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/** The home feed and posts, from a logged-in start against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

	/**
	 * Context from Host.client(), passed to every APIProcessor call so test setup and checks go
	 * through the same client code the app uses.
	 */
	private Activity mClient;

	@Before
	public void host() throws Exception {
		Host.start();
		mClient = Host.client();
	}

	/** The empty layout, the Home tab and pull-to-refresh reload the feed, the end of 20 rows loads the next page. */
	@Test
	public void feedRefreshesAndPages() throws Exception {
		User me = Host.signUp("Reader");
		// The reader follows nobody yet, so the first load is empty and the empty layout shows.
		ActivityV2 feed = Host.startLoggedIn(me);
		assertEquals(View.VISIBLE, feed.findViewById(R.id.no_activity_layout).getVisibility());

		User author = Host.signUp("Author");
		String group = post(author, "Picnic", null, "Post 0", "").getParentConversationId();
		APIProcessor.addFollower(mClient, me.getUserId(), author.getUserId());
		// Tapping Home again reloads the feed; the 600 ms idle lets the request and list update
		// finish.
		feed.findViewById(R.id.activity_imageview).performClick();
		Host.idle(600);
		ListView list = feed.findViewById(R.id.activity_listview);
		assertEquals(View.GONE, feed.findViewById(R.id.no_activity_layout).getVisibility());
		// Three entries, newest first: the reader's follow, Post 0, and the author starting the
		// Picnic tapsule.
		assertEquals(3, Host.rowCount(list));
		assertTrue(sentence(list, 0), sentence(list, 0).startsWith("Reader Test started following Author Test"));

		for (int i = 1; i <= 20; i++) {
			post(author, null, group, "Post " + i, "");
		}
		// With 23 entries now stored, a refresh loads only the first page of 20, headed by Post
		// 20, the newest post.
		Host.pull(list);
		assertEquals(20, Host.rowCount(list));
		assertTrue(sentence(list, 0), sentence(list, 0).startsWith("Author Test posted in Picnic"));
		assertEquals("\"Post 20\"", text(row(list, 0), R.id.comment_post));

		// Selecting the last adapter position reaches the end of the list, which asks for the next
		// page: 20 + 3 = 23 rows, the oldest (the tapsule's start) last at index 22.
		list.setSelection(list.getAdapter().getCount() - 1);
		Host.layout(list);
		assertEquals(23, Host.rowCount(list));
		assertTrue(sentence(list, 22), sentence(list, 22).startsWith("Author Test started the tapsule Picnic"));
	}

	/** Like from the feed, unlike from the post page; the icon, "N Likes", the feed row and the backend follow. */
	@Test
	public void likeAndUnlike() throws Exception {
		User me = Host.signUp("Liker");
		User author = Host.signUp("Poster");
		String postId = post(author, "Garden", null, "Roses", "").getMessageId();
		ActivityV2 feed = feedOf(me, author);
		ListView list = feed.findViewById(R.id.activity_listview);

		// Row 1 is the author's post (row 0 is the follow made in feedOf). The built row is kept
		// so its updated views can be read after the click.
		View row = row(list, 1);
		row.findViewById(R.id.likeSmiley).performClick();
		Host.idle();
		assertEquals("1 Likes", text(row, R.id.lykTxt));
		assertEquals(R.drawable.like_btn_touch, image(row.findViewById(R.id.likeSmiley)));
		// The like is checked in the backend too, not only on screen.
		assertEquals(1, APIProcessor.listPostComments(mClient, postId, author.getUserId()).getLikeCount());

		row(list, 1).findViewById(R.id.chatCountTxt).performClick();
		CommentsActivity page = Host.next(feed);
		assertEquals("1 Likes", Host.text(page, R.id.lykPostTxt));
		page.findViewById(R.id.likePostSmiley).performClick();
		Host.idle();
		assertEquals("0 Likes", Host.text(page, R.id.lykPostTxt));
		assertEquals(R.drawable.like_btn, image(page.findViewById(R.id.likePostSmiley)));
		// The feed row is built again from the adapter, so "0 Likes" shows that the unlike on the
		// post page reached the feed's data.
		assertEquals("0 Likes", text(row(list, 1), R.id.lykTxt));
		assertEquals(0, APIProcessor.listPostComments(mClient, postId, author.getUserId()).getLikeCount());
	}

	/** "N Likes" opens the likers; follow and unfollow a liker from that list. */
	@Test
	public void likersListFollowAndUnfollow() throws Exception {
		User me = Host.signUp("Viewer");
		User author = Host.signUp("Maker");
		User fan = Host.signUp("Fan");
		String postId = post(author, "Kitchen", null, "Bread", "").getMessageId();
		// The fan likes the post before the viewer opens the feed, so the likers list has exactly
		// one entry.
		APIProcessor.rateMessage(mClient, fan.getUserId(), postId);
		ActivityV2 feed = feedOf(me, author);

		row(feed.findViewById(R.id.activity_listview), 1).findViewById(R.id.lykTxt).performClick();
		PostLikersActivity likers = Host.next(feed);
		ListView list = likers.findViewById(R.id.listView_likers);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Fan Test", text(row, R.id.name));

		row.findViewById(R.id.follow_btn).performClick();
		Host.idle();
		assertEquals("You are now following Fan Test!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, row.findViewById(R.id.following_btn).getVisibility());
		assertTrue(following(me).contains(fan.getUserId()));

		row.findViewById(R.id.following_btn).performClick();
		Host.idle();
		assertEquals("You have stopped following Fan Test!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, row.findViewById(R.id.follow_btn).getVisibility());
		// Only the author remains followed, from feedOf, so the unfollow removed the fan and
		// nothing else.
		assertEquals(List.of(author.getUserId()), following(me));
	}

	/** Open a post from the feed, read its comments, add one; the list reloads and the feed's count goes up. */
	@Test
	public void readAndWriteComments() throws Exception {
		User me = Host.signUp("Talker");
		User author = Host.signUp("Writer");
		User other = Host.signUp("Other");
		String postId = post(author, "Books", null, "Dune", "").getMessageId();
		// An empty mention-id list sends a plain comment with no tagged users.
		APIProcessor.createComment(mClient, other.getUserId(), postId, "Classic", new ArrayList<Integer>());
		ActivityV2 feed = feedOf(me, author);
		ListView list = feed.findViewById(R.id.activity_listview);

		row(list, 1).findViewById(R.id.chatCountTxt).performClick();
		CommentsActivity page = Host.next(feed);
		assertEquals("Writer Test", Host.text(page, R.id.name));
		assertEquals("Dune", Host.text(page, R.id.post_comment));
		ViewGroup comments = page.findViewById(R.id.lnr_listView_comments);
		assertEquals(1, comments.getChildCount());
		assertEquals("Other Test", text(comments.getChildAt(0), R.id.name));
		// The comment view shows the text with a trailing space.
		assertEquals("Classic ", text(comments.getChildAt(0), R.id.comment));

		type(page, "Agreed");
		page.findViewById(R.id.sendCommentBtn).performClick();
		Host.idle();
		assertEquals("Comment Posted !", ShadowToast.getTextOfLatestToast());
		// The new comment is appended after the existing one, at index 1, and the box is cleared
		// once it is posted.
		assertEquals(2, comments.getChildCount());
		assertEquals("Talker Test", text(comments.getChildAt(1), R.id.name));
		assertEquals("", Host.text(page, R.id.CommentEt));
		assertEquals("2 Comments", text(row(list, 1), R.id.chatCountTxt));
		assertEquals(2, APIProcessor.listPostComments(mClient, postId, me.getUserId()).getListComments().size());
	}

	/** Checked mistake: an empty comment is not sent; the screen asks for one. */
	@Test
	public void emptyCommentIsNotSent() throws Exception {
		User me = Host.signUp("Quiet");
		User author = Host.signUp("Loud");
		String postId = post(author, "Noise", null, "Shout", "").getMessageId();
		ActivityV2 feed = feedOf(me, author);
		row(feed.findViewById(R.id.activity_listview), 1).findViewById(R.id.chatCountTxt).performClick();
		CommentsActivity page = Host.next(feed);

		type(page, "");
		page.findViewById(R.id.sendCommentBtn).performClick();
		Host.idle();
		assertEquals("Please enter your comment", ShadowToast.getTextOfLatestToast());
		// A null comment list means nothing reached the backend for this post.
		assertEquals(null, APIProcessor.listPostComments(mClient, postId, me.getUserId()).getListComments());
	}

	/** "@" plus letters shows matching users; picking one puts the mention in the box and its id is sent. */
	@Test
	public void mentionAUser() throws Exception {
		User me = Host.signUp("Tagger");
		User author = Host.signUp("Owner");
		User friend = Host.signUp("Зельда");
		String postId = post(author, "Games", null, "Quest", "").getMessageId();
		ActivityV2 feed = feedOf(me, author);
		row(feed.findViewById(R.id.activity_listview), 1).findViewById(R.id.chatCountTxt).performClick();
		CommentsActivity page = Host.next(feed);

		// Typing "@" plus letters starts the live user search; it runs asynchronously, so the test
		// waits until the result list becomes visible.
		type(page, "Look @Зел");
		Host.await(() -> page.findViewById(R.id.listView_serachLiveUser).getVisibility() == View.VISIBLE);
		ListView live = page.findViewById(R.id.listView_serachLiveUser);
		View match = live.getAdapter().getView(0, null, live);
		assertEquals("ЗельдаTest", text(match, R.id.name));
		match.performClick();
		// Picking the match replaces "@Зел" with the user's name, without its space, followed by a
		// space.
		assertEquals("Look @ЗельдаTest ", Host.text(page, R.id.CommentEt));
		// A second "@Зел" picks her again; only that one is replaced.
		type(page, "Look @ЗельдаTest @Зел");
		Host.await(() -> page.findViewById(R.id.listView_serachLiveUser).getVisibility() == View.VISIBLE);
		live.getAdapter().getView(0, null, live).performClick();
		assertEquals("Look @ЗельдаTest @ЗельдаTest ", Host.text(page, R.id.CommentEt));

		page.findViewById(R.id.sendCommentBtn).performClick();
		Host.idle();
		List<Comments> comments = APIProcessor.listPostComments(mClient, postId, me.getUserId()).getListComments();
		// Entry 1 of the stored comment's string pieces is the first mention, after the leading
		// "Look " text; it is typed "user" and carries the friend's id.
		NotificationStringItems mention = comments.get(0).getCommentsStringsList().get(1);
		assertEquals("user", mention.getType());
		assertEquals(friend.getUserId(), mention.getActionId());
	}

	/** A photo post's picture opens full screen; a long press offers Save, which writes the file and adds it to the media store. */
	@Test
	public void viewPhotoFullScreenAndSave() throws Exception {
		User me = Host.signUp("Saver");
		User author = Host.signUp("Shooter");
		// The millisecond timestamp makes the key unique. The key itself is stored as the post's
		// media, just as the app's uploads store it.
		String key = upload("tpsimage", System.currentTimeMillis() + ".jpg", jpeg());
		post(author, "Views", null, "", key);
		ActivityV2 feed = feedOf(me, author);

		// shown is used instead of row because the gallery view inside the row is filled only once
		// the list has been laid out.
		shown(feed.findViewById(R.id.activity_listview), 1).findViewById(R.id.CommentCount_gallery1).performClick();
		CommentsActivity page = Host.next(feed);
		page.findViewById(R.id.postPhoto).performClick();
		FullImageActivity full = Host.next(page);
		Host.await(() -> full.findViewById(R.id.progress).getVisibility() == View.GONE);

		View image = full.findViewById(R.id.full_image);
		long t = SystemClock.uptimeMillis();
		// Only a DOWN event is sent; idling 1000 ms lets the long-press timeout pass, which opens
		// the save panel.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		Host.idle(1000);
		assertEquals(View.VISIBLE, full.findViewById(R.id.saveImage_layout).getVisibility());
		full.findViewById(R.id.saveimage_text).performClick();

		assertEquals("Image saved to Gallery", ShadowToast.getTextOfLatestToast());
		// Exactly one file is expected, so any earlier file left in this folder would fail the
		// test.
		File[] files = new File(Environment.getExternalStorageDirectory(), "melvanix/Melvanix Images").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].length() > 0);
		// The saved path must be the only one handed to the media scanner, and the media store
		// must hold a row with the same file name.
		assertEquals(Set.of(files[0].getPath()), ShadowMediaScannerConnection.getSavedPaths());
		Cursor row = full.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.ImageColumns.DISPLAY_NAME }, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals(files[0].getName(), row.getString(0));
		row.close();
	}

	/** A video post plays inline in the feed once its file has loaded. */
	@Test
	public void playVideoInline() throws Exception {
		User me = Host.signUp("Watcher");
		User author = Host.signUp("Filmer");
		long now = System.currentTimeMillis();
		Message video = new Message();
		video.setMessageText("Waves");
		// The video bytes are arbitrary; only the file's presence and size are checked, while the
		// JPEG serves as the thumbnail.
		video.setMessageMedia(upload("tpsvideo", now + ".mp4", "video bytes".getBytes()));
		video.setMessageMediaPreview(upload("tpsimage", now + ".jpg", jpeg()));
		post(author, "Sea", video);
		ActivityV2 feed = feedOf(me, author);

		View row = shown(feed.findViewById(R.id.activity_listview), 1);
		// The play button appears only after the row has loaded the video file, so the test waits
		// for it.
		Host.await(() -> row.findViewById(R.id.playBtn1).getVisibility() == View.VISIBLE);
		row.findViewById(R.id.playBtn1).performClick();
		VideoView player = row.findViewById(R.id.surface_view1);
		assertEquals(View.VISIBLE, player.getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.pauseBtn1).getVisibility());
		assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
		// The player's path must point to a non-empty local file, so playback uses the downloaded
		// copy.
		assertTrue(shadowOf(player).getVideoPath(), new File(shadowOf(player).getVideoPath()).length() > 0);
	}

	/** A link in a post opens in the app's web screen. */
	@Test
	public void openLinkInPost() throws Exception {
		User me = Host.signUp("Clicker");
		User author = Host.signUp("Linker");
		post(author, "Links", null, "Read www.example.com today", "");
		ActivityV2 feed = feedOf(me, author);
		row(feed.findViewById(R.id.activity_listview), 1).findViewById(R.id.chatCountTxt).performClick();
		CommentsActivity page = Host.next(feed);

		page.findViewById(R.id.post_comment).performClick();
		BuzzMobWebActivity web = Host.next(page);
		assertEquals("http://www.example.com", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** The names in a feed sentence open that user's profile and that tapsule. */
	@Test
	public void openUserAndTapsuleFromSentence() throws Exception {
		User me = Host.signUp("Reader");
		User author = Host.signUp("Creator");
		post(author, "Harbour", null, "Boats", "");
		ActivityV2 feed = feedOf(me, author);
		TextView sentence = row(feed.findViewById(R.id.activity_listview), 1).findViewById(R.id.comment);
		// The clickable spans are collected once and then picked by the text each one covers.
		ClickableSpan[] links = ((Spanned) sentence.getText()).getSpans(0, sentence.length(), ClickableSpan.class);

		span(sentence, links, "Creator Test").onClick(sentence);
		ProfileActivity profile = Host.next(feed);
		assertTrue(Host.screen(profile), Host.screen(profile).contains("Creator Test"));

		span(sentence, links, "Harbour").onClick(sentence);
		ConversationsActivity tapsule = Host.next(feed);
		assertTrue(Host.screen(tapsule), Host.screen(tapsule).contains("Harbour"));
		assertTrue(Host.screen(tapsule), Host.screen(tapsule).contains("Boats"));
	}

	// ---- helpers

	/** Another user posts through the app's client: into a new public tapsule (title) or an existing one (groupId). */
	private Message post(User author, String title, String groupId, String text, String media) throws Exception {
		// With no groupId, the message goes to the overload that creates a new public tapsule
		// titled title; otherwise it is added to that existing group.
		Message message = new Message();
		message.setMessageText(text);
		message.setMessageMedia(media);
		if (groupId == null) {
			return post(author, title, message);
		}
		message.setUserId(author.getUserId());
		Groups group = new Groups();
		group.setGroupId(groupId);
		return APIProcessor.createPost(mClient, message, group);
	}

	private Message post(User author, String title, Message message) throws Exception {
		message.setUserId(author.getUserId());
		// Host.publicGroup(title) describes the new public tapsule that the five-argument
		// createPost makes together with the post.
		return APIProcessor.createPost(mClient, message, Host.publicGroup(title), null, null);
	}

	/** The user follows the author (after the author's post), and the app starts logged in: row 0 is the follow, row 1 the post. */
	private ActivityV2 feedOf(User me, User author) throws Exception {
		// The follow is made after the author's post, so in the newest-first feed the follow is
		// row 0 and the post row 1.
		APIProcessor.addFollower(mClient, me.getUserId(), author.getUserId());
		return Host.startLoggedIn(me);
	}

	private List<String> following(User user) throws Exception {
		List<String> ids = new ArrayList<String>();
		// Reads page 1 of the user's followed list, seen as the user themselves; only the ids are
		// kept for comparison.
		for (Followers followed : APIProcessor.listFollowing(mClient, user.getUserId(), user.getUserId(), 1)) {
			ids.add(followed.getUserId());
		}
		return ids;
	}

	/** Stores a file the way the app's uploads do (the backend's S3), and returns its key. */
	private static String upload(String bucket, String key, byte[] data) throws Exception {
		// Writes to the backend's S3-style path /bucket/key by HTTP PUT on its local port; any
		// status other than 200 fails the test right away.
		HttpURLConnection put = (HttpURLConnection) new URL("http://localhost:" + com.melvanix.backend.BackendServer.PORT
				+ "/" + bucket + "/" + key).openConnection();
		put.setRequestMethod("PUT");
		put.setDoOutput(true);
		put.getOutputStream().write(data);
		assertEquals(200, put.getResponseCode());
		return key;
	}

	private static byte[] jpeg() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 40×30 all-black image encoded as JPEG, a small but valid picture for media posts.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/** The feed row at a position (below the pull-to-refresh header), as the list builds it. */
	private static View row(ListView list, int position) {
		// Positions skip the list's header views, so position 0 is the first feed entry. The view
		// is built fresh, not reused, and is not attached to the list.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	/** The feed row at a position as laid out on screen (its media pager filled). */
	private static View shown(ListView list, int position) {
		Host.layout(list);
		// Child indexes count from the first visible position, so this returns null when the row
		// is off screen.
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private static String sentence(ListView list, int position) {
		return text(row(list, position), R.id.comment);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int image(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	private static ClickableSpan span(TextView view, ClickableSpan[] spans, String text) {
		Spanned spanned = (Spanned) view.getText();
		for (ClickableSpan span : spans) {
			// Matches the exact text the span covers, so "Creator Test" and "Harbour" in the same
			// sentence resolve to different links.
			if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(text)) {
				return span;
			}
		}
		throw new AssertionError("no link on \"" + text + "\" in " + spanned);
	}

	/** The user taps the comment box (the window's focus, which Robolectric keeps apart) and types. */
	private static void type(CommentsActivity page, String text) {
		TextView box = page.findViewById(R.id.CommentEt);
		box.requestFocus();
		// requestFocus alone does not set the activity's current focus under Robolectric, and the
		// comment screen reads that focus; setText then fires the box's text watchers, which start
		// the mention search.
		shadowOf(page).setCurrentFocus(box);
		box.setText(text);
	}
}
