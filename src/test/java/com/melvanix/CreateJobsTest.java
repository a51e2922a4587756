package com.melvanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvanix.activities.BMCameraActivityV2;
import com.melvanix.activities.ConversationsActivity;
import com.melvanix.activities.DirectAPostActivityV2;
import com.melvanix.activities.MyActivityV2;
import com.melvanix.backend.BackendServer;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.cropimage.CropImage;
import com.melvanix.fragments.CameraFragment;
import com.melvanix.models.Groups;
import com.melvanix.models.Message;
import com.melvanix.models.Post;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * The camera (photo, video clips, gallery, crop, edit), posting into a tapsule through S3, new
 * tapsules with people and contacts, from a logged-in start against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateJobsTest {

	private Activity mClient;

	@Before
	public void host() throws Exception {
		Host.start();
		mClient = Host.client();
		// The device's cameras: a back one and a front one.
		camera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
	}

	/** A photo with a caption goes into one of my tapsules; the tapsule shows it from its S3 object. The phone's ringer mode is back once the camera leaves. */
	@Test
	public void photoIntoExistingTapsule() throws Exception {
		User me = Host.signUp("Snapper");
		tapsule(me, "Beach");
		AudioManager audio = mClient.getSystemService(AudioManager.class);
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		BMCameraActivityV2 camera = cameraOf(me);
		camera.findViewById(R.id.shutter_image_button).performClick();
		Host.idle(600);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.imageFreeze_frameLayout).getVisibility());
		assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_filters).getVisibility());

		ConversationsActivity tapsule = postInto(camera, "Sunset", "Beach");
		assertTrue(camera.isFinishing());
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(camera);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertTrue(Host.screen(tapsule), Host.screen(tapsule).contains("[Beach]"));
		ListView posts = tapsule.findViewById(R.id.convo_posts_listview);
		Host.layout(posts);
		ImageView photo = Host.row(posts, "Sunset").findViewById(R.id.postPhoto);
		Host.await(() -> photo.getDrawable() != null);
		byte[] jpeg = Host.download(newest(me, tapsule).getMessageMedia());
		assertEquals(0xd8ff, (jpeg[1] & 0xff) << 8 | jpeg[0] & 0xff);
	}

	/**
	 * Two clips, from the back and the front camera (a press of 200 ms or less in between is refused), are
	 * merged and cropped; the video and its thumbnail go to S3 with the post.
	 */
	@Test
	public void videoIntoExistingTapsule() throws Exception {
		User me = Host.signUp("Filmer");
		tapsule(me, "Surf");
		BMCameraActivityV2 camera = cameraOf(me);
		camera.findViewById(R.id.toggle_video_Btn).performClick();
		byte[] first = hold(camera, 600);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.next_Btn_active).getVisibility());
		camera.findViewById(R.id.camera_Video_rotate).performClick();
		assertEquals(View.GONE, camera.findViewById(R.id.flash_mode_video_button).getVisibility());
		hold(camera, 0);
		assertEquals("video is too short", ShadowToast.getTextOfLatestToast());
		hold(camera, 600);
		assertEquals(Arrays.asList("TapVid1.mp4", "TapVidFront2.mp4"), clips());

		camera.findViewById(R.id.btn_done_video).performClick();
		Host.await(() -> camera.findViewById(R.id.Camera_loading_done).getVisibility() == View.GONE);
		assertTrue(clips().toString(), clips().contains("TapVid2.mp4"));
		assertTrue(clips().toString(), clips().stream().anyMatch(name -> name.matches("Melvanix\\d+\\.mp4")));
		assertEquals(View.VISIBLE, camera.findViewById(R.id.videoplayer_button).getVisibility());

		ConversationsActivity tapsule = postInto(camera, "Waves", "Surf");
		assertTrue(Host.screen(tapsule), Host.screen(tapsule).contains("[Waves]"));
		Message posted = newest(me, tapsule);
		assertTrue(posted.getMessageMedia(), posted.getMessageMedia().contains("/tpsvideo/"));
		assertArrayEquals(first, Host.download(posted.getMessageMedia()));
		Host.await(() -> found(posted.getMessageMediaPreview()));
	}

	/** A gallery picture, cropped and edited, starts a new tapsule with a followed user, a found one and a phone contact. */
	@Test
	public void galleryPictureStartsNewTapsule() throws Exception {
		User me = Host.signUp("Founder");
		User pal = Host.signUp("Pal");
		User searched = Host.signUp("Quillon");
		APIProcessor.addFollower(mClient, me.getUserId(), pal.getUserId());
		PhoneBook.install("Dora Phone", "+1 555 0177", "Eli Phone", "(555) 0178");
		String picture = MediaStore.Images.Media.insertImage(mClient.getContentResolver(),
				Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), "beach.jpg", null);

		BMCameraActivityV2 camera = cameraOf(me);
		camera.findViewById(R.id.btn_gallery).performClick();
		Host.answerPick(camera, Uri.parse(picture));
		Intent crop = shadowOf(camera).getNextStartedActivityForResult().intent;
		CropImage cropper = Host.open(crop);
		cropper.findViewById(R.id.crop_save).performClick();
		answer(camera, crop, cropper);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.imageFreeze_frameLayout).getVisibility());
		camera.findViewById(R.id.btn_filters).performClick();
		Host.idle(100);
		Intent edit = shadowOf(camera).getNextStartedActivityForResult().intent;
		answer(camera, edit, Host.open(edit));
		assertEquals(View.VISIBLE, camera.findViewById(R.id.next_Btn_active).getVisibility());

		DirectAPostActivityV2 post = next(camera, "Kickoff");
		post.findViewById(R.id.createNewBtn).performClick();
		((TextView) post.findViewById(R.id.create_edittext)).setText("Picnic");
		Host.idle(3000);
		add(people(post, R.id.peopleList), "Pal Test");
		((TextView) people(post, R.id.search_edittext)).setText("quill");
		((TextView) people(post, R.id.search_edittext)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.idle();
		add(people(post, R.id.search_peopleList), "Quillon Test");
		add(people(post, R.id.peopleList), "Dora Phone");
		post.findViewById(R.id.btn_GO).performClick();
		Host.idle();

		assertEquals("Message Posted!", ShadowToast.getTextOfLatestToast());
		ConversationsActivity tapsule = Host.next(post);
		assertTrue(Host.screen(tapsule), Host.screen(tapsule).contains("[Picnic]"));
		assertTrue(Host.screen(tapsule), Host.screen(tapsule).contains("[Kickoff]"));
		String groupId = tapsule.getIntent().getStringExtra("conversationId");
		BufferedImage square = ImageIO.read(new ByteArrayInputStream(Host.download(newest(me, tapsule).getMessageMedia())));
		assertEquals(square.getWidth(), square.getHeight());
		assertEquals("1", APIProcessor.listPost(mClient, pal.getUserId(), groupId, 1).getIsInvited());
		assertEquals("1", APIProcessor.listPost(mClient, searched.getUserId(), groupId, 1).getIsInvited());
		User dora = Host.signUp("Dora");
		APIProcessor.groupGetCode(mClient, "+1 555 0177");
		assertTrue(APIProcessor.groupInvites(mClient, dora.getUserEmail(), "+1 555 0177", dora.getUserId(),
				BackendServer.codeFor("+1 555 0177")));
		assertEquals("1", APIProcessor.listPost(mClient, dora.getUserId(), groupId, 1).getIsInvited());
	}

	/** An empty tapsule from My Tapsules, with the allow-requests box unticked. */
	@Test
	public void emptyTapsuleFromMyTapsules() throws Exception {
		User me = Host.signUp("Keeper");
		tapsule(me, "Old one");
		DirectAPostActivityV2 create = newTapsuleScreen(me);
		((TextView) create.findViewById(R.id.create_edittext)).setText("Book club");
		create.findViewById(R.id.toggleRequestLayout).performClick();
		create.findViewById(R.id.btn_GO).performClick();
		Host.idle();

		ConversationsActivity tapsule = Host.next(create);
		assertTrue(create.isFinishing());
		assertTrue(Host.screen(tapsule), Host.screen(tapsule).contains("[Book club]"));
		Post stored = APIProcessor.listPost(mClient, me.getUserId(), tapsule.getIntent().getStringExtra("conversationId"), 1);
		assertEquals("1", stored.getIsOwner());
		assertEquals("0", stored.getIsPrivate());
		assertEquals("0", stored.getAllowRequests());
		assertTrue(stored.getListMessage() == null || stored.getListMessage().isEmpty());
	}

	/** A new tapsule needs a name: GO without one only says so, from My Tapsules and from the camera's "Create new", whose camera stays open. */
	@Test
	public void newTapsuleNeedsAName() throws Exception {
		User me = Host.signUp("Namer");
		tapsule(me, "Old one");
		DirectAPostActivityV2 create = newTapsuleScreen(me);
		create.findViewById(R.id.btn_GO).performClick();
		Host.idle();
		assertEquals("Please give name to this Melvanix..!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(create).getNextStartedActivity());
		assertFalse(create.isFinishing());

		ShadowToast.reset();
		BMCameraActivityV2 camera = cameraOf(me);
		DirectAPostActivityV2 post = next(camera, "Nameless");
		post.findViewById(R.id.createNewBtn).performClick();
		post.findViewById(R.id.btn_GO).performClick();
		Host.idle();
		assertEquals("Please give name to this Melvanix..!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(post).getNextStartedActivity());
		assertFalse(camera.isFinishing());
		assertEquals(1, APIProcessor.listGroup(mClient, "", me.getUserId(), 1, me.getUserId()).size());
	}

	/** From inside a tapsule, the camera hands its photo and caption to the tapsule, which posts them. */
	@Test
	public void cameraPostsFromInsideTapsule() throws Exception {
		User me = Host.signUp("Insider");
		tapsule(me, "Kitchen");
		ConversationsActivity tapsule = Host.openTapsule(me, "Kitchen");
		tapsule.findViewById(R.id.convo_camera_btn).performClick();
		BMCameraActivityV2 camera = Host.next(tapsule);
		assertTrue(Host.screen(camera), Host.screen(camera).contains("[Kitchen]"));
		camera.findViewById(R.id.shutter_image_button).performClick();
		Host.idle(600);
		((TextView) camera.findViewById(R.id.usermessage_txt)).setText("Soup");
		camera.findViewById(R.id.next_Btn_active).performClick();
		Host.idle(1000);

		assertTrue(camera.isFinishing());
		assertEquals("Message Posted!", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.screen(tapsule), Host.screen(tapsule).contains("[Soup]"));
		assertTrue(Host.download(newest(me, tapsule).getMessageMedia()).length > 0);
	}

	// ---- helpers

	private static void camera(int id, int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	/** A tapsule the user owns, made through the app's client. */
	private String tapsule(User owner, String title) throws Exception {
		DBSaveManager.setUserID(owner.getUserId());
		Groups group = new Groups();
		group.setGroupTitle(title);
		group.setIsPrivate("0");
		return APIProcessor.createGroup(mClient, "0", "0", group, null, null, "1").getParentConversationId();
	}

	/** The camera, opened from the feed's Create tab; its Next button shows up after 2 s. */
	private static BMCameraActivityV2 cameraOf(User me) {
		BMCameraActivityV2 camera = Host.openTab(me, R.id.create_imageview);
		Host.idle(2000);
		return camera;
	}

	/** My Tapsules' "start a new Melvanix" button (the list header) opens the create screen. */
	private static DirectAPostActivityV2 newTapsuleScreen(User me) {
		MyActivityV2 tapsules = Host.openTab(me, R.id.melvanix_imageview);
		ListView list = tapsules.findViewById(R.id.conversations_listview);
		for (int i = 0; i < list.getHeaderViewsCount(); i++) {
			View button = list.getAdapter().getView(i, null, list).findViewById(R.id.start_newMelvanixBtn);
			if (button != null) {
				button.performClick();
			}
		}
		return Host.next(tapsules);
	}

	/** Types the caption and taps Next: the post screen opens. */
	private static DirectAPostActivityV2 next(BMCameraActivityV2 camera, String caption) {
		((TextView) camera.findViewById(R.id.usermessage_txt)).setText(caption);
		camera.findViewById(R.id.next_Btn_active).performClick();
		Host.idle(1000);
		DirectAPostActivityV2 post = Host.next(camera);
		Host.idle(3000);
		return post;
	}

	/** Next, then the tapsule's row on the post screen and GO: "Message Posted!" and the tapsule opens. */
	private static ConversationsActivity postInto(BMCameraActivityV2 camera, String caption, String title) {
		DirectAPostActivityV2 post = next(camera, caption);
		row(post.findViewById(R.id.existing_capsules_list), title).performClick();
		post.findViewById(R.id.btn_GO).performClick();
		Host.idle();
		assertEquals("Message Posted!", ShadowToast.getTextOfLatestToast());
		return Host.next(post);
	}

	private Message newest(User me, ConversationsActivity tapsule) throws Exception {
		return APIProcessor.listPost(mClient, me.getUserId(), tapsule.getIntent().getStringExtra("conversationId"), 1)
				.getListMessage().get(0);
	}

	/**
	 * Presses the video shutter for a while (counted from when recording starts; the main thread runs as long)
	 * and lets go. Meanwhile the device's recorder writes the clip (given a first frame); returns its bytes.
	 */
	private static byte[] hold(BMCameraActivityV2 camera, long ms) throws Exception {
		View shutter = camera.findViewById(R.id.shutter_video_button);
		long t = SystemClock.uptimeMillis();
		shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Host.idle(20);
		File clip = CameraFragment.getVideoDetails();
		byte[] bytes = ("clip " + clip.getName()).getBytes();
		Files.write(clip.toPath(), bytes);
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
		ShadowMediaMetadataRetriever.addFrame(clip.getPath(), ms * 500, Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888));
		// The screen times the press with the wall clock.
		Thread.sleep(ms);
		Host.idle(ms);
		t = SystemClock.uptimeMillis();
		shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		Host.idle();
		return bytes;
	}

	private static java.util.List<String> clips() {
		String[] names = new File(Environment.getExternalStorageDirectory(), "melvanix/Videos").list();
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	/** Hands the result the opened screen set back to the screen that asked for it. */
	private static void answer(Activity screen, Intent request, Activity answered) {
		shadowOf(screen).receiveResult(request, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
		Host.idle();
	}

	/** A view of the people page (the pager's other page has views with the same ids). */
	private static View people(DirectAPostActivityV2 post, int id) {
		View page = post.findViewById(R.id.peopleList);
		while (((View) page.getParent()).getId() != R.id.fragment_container) {
			page = (View) page.getParent();
		}
		return page.findViewById(id);
	}

	/** Taps the add button on the person's (or contact's) row; the picked face flies into the strip. */
	private static void add(View list, String name) {
		row((ListView) list, name).findViewById(R.id.btn_add_user).performClick();
		Host.idle(1000);
	}

	/** The list row that shows the text, as the list builds it. */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row != null && Host.texts(row).contains("[" + text + "]")) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static boolean found(String url) {
		try {
			return ((HttpURLConnection) new URL(url.replace("\\/", "/")).openConnection()).getResponseCode() == 200;
		} catch (Exception e) {
			return false;
		}
	}
}
