/*
 * Runs the screen of one tapsule. ListPostTask loads the first page, and showPost turns it into
 * the members strip, the posts list and the buttons the viewer may use, based on the owner,
 * contributor, private and invite flags. LoadNextPage adds further pages when the list scrolls
 * near its end. It shares the isDataLoading, isScrollingEnable and previousTotal fields with the
 * scroll listener, and ListPostTask resets them. The adapters call back into the public methods
 * here for likes, deletion, sharing and the people picker. Posting, joining and adding people each
 * end by running ListPostTask again, so the screen shows what the server now holds.
 */
package com.melvanix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.facebook.Session;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.segment.android.Analytics;
import com.segment.android.models.Props;
import com.melvanix.BMApplication;
import com.melvanix.BMBaseActivity;
import com.melvanix.R;
import com.melvanix.RefreshableListView;
import com.melvanix.adapters.ConvoUserListGallaryAdapter;
import com.melvanix.adapters.GalleryAddUserAdapter;
import com.melvanix.adapters.MessageListAdapter;
import com.melvanix.adapters.UserListGallaryAdapter;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.fragments.ExploreCapsules;
import com.melvanix.lazydownload.VideoLoader;
import com.melvanix.models.ConvoUserListItems;
import com.melvanix.models.ListInterface;
import com.melvanix.models.Message;
import com.melvanix.models.Post;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;
import com.melvanix.utils.BitmapUtils;
import com.melvanix.utils.CommonUtils;
import com.melvanix.utils.ContactsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tapsule ("melvanix"): its title, members strip and paged posts, with like, delete and share on
 * each post. Members post from the camera and add people and contacts; the owner also removes members
 * and opens the pending join requests; anyone else may accept an invite or ask to join.
 */
public class ConversationsActivity extends BMBaseActivity {

	/**
	 * Request codes of the sign-in screens started from sharing; onActivityResult matches results
	 * against them.
	 */
	private static final int TWITTER_REQUEST_CODE = 101;
	private static final int LINKEDIN_REQUEST_CODE = 111;

	BMApplication bmApplication;
	/**
	 * Empty strings stand for values that were not given, so later code compares them without null
	 * checks.
	 */
	String mConversationId = "", mFrom = "", mTitle = "";
	/** "1" or "0"; the extras give the first values, each load of the tapsule replaces them. */
	String mIsOwner = "0", mIsContributor = "0", mConvoPrivate = "0";
	/**
	 * Join requests waiting for the owner. The owner's button shows this count, and it is handed
	 * to BMApplication before the requests screen opens.
	 */
	int mPendingRequests;
	/**
	 * The latest first-page load. It stays null until ListPostTask first succeeds, and
	 * updateControls shows no join button while it is null.
	 */
	Post mPost;
	/**
	 * Rebuilt from each load. The members strip adapter and the people picker adapter are both
	 * given this same list.
	 */
	ArrayList<User> mMembers = new ArrayList<User>();
	/**
	 * Reply of the latest like toggle, read by LikeDislikeTask's result step.
	 */
	Message rateMessage;

	private TextView mTitleText, mNoPostsText;
	private Button mBackBtn, mCameraBtn, mAddPeopleBtn, mPendingRequestsBtn, mJoinBtn;
	private Gallery mMembersGallery;
	private RefreshableListView mPostsList;
	private View mLoadingLayout;
	private LinearLayout lnr_anim;
	private ImageView loading_img;
	/**
	 * Frames of the footer spinner; they run only while LoadNextPage fetches.
	 */
	AnimationDrawable frameAnimation;
	private MessageListAdapter mMessageListAdapter;
	private ConvoUserListGallaryAdapter mMembersAdapter;
	private VideoLoader videoImageLoader;
	private AmazonS3Client s3Client;
	/**
	 * Last page of posts shown. ListPostTask sets it to 1, and each non-empty next page adds one.
	 */
	public int mPageNumber;
	/**
	 * Row count recorded when the last page arrived; the scroll listener compares against it to
	 * notice that new rows have landed.
	 */
	public int previousTotal = 0;
	/**
	 * Paging needs isDataLoading false and isScrollingEnable true. Every load closes both gates,
	 * and only a full first page or a non-empty next page opens them again.
	 */
	private boolean isDataLoading = false;
	private boolean isScrollingEnable = false;

	/** Add people panel **/
	private LinearLayout mAddPeopleLayout;
	private EditText mSearchEditText;
	private Gallery mSelectedGallery;
	private ListView mPeopleList;
	private Button mAddDoneBtn, mAddCancelBtn;
	private ImageView mFloatingAvatar;
	/**
	 * mPeople holds the picker rows, and LoadMorePeopleTask appends to it in place; mContacts is
	 * read again with each search.
	 */
	private List<ListInterface> mPeople, mContacts;
	/** People and contacts picked in the panel; contacts carry their phone number as user id. */
	private ArrayList<User> mSelectedUsers = new ArrayList<User>();
	/**
	 * Phone numbers the tapsule is shared with. Each pick of a contact adds one entry and each
	 * unpick removes one.
	 */
	private ArrayList<String> mShareContactList = new ArrayList<String>();
	private GalleryAddUserAdapter mGalleryAddUserAdapter;
	private UserListGallaryAdapter mSelectedAdapter;
	/**
	 * Key of the people list now shown, where "" means suggestions; LoadMorePeopleTask pages with
	 * this same key.
	 */
	private String mSearchKey = "";
	private int mPeoplePageNumber = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.conversations_activity);
		bmApplication = (BMApplication) getApplication();
		videoImageLoader = new VideoLoader(this);
		// The client gets its keys from string resources and is set to the US West 1 region before
		// any upload uses it.
		s3Client = new AmazonS3Client(new BasicAWSCredentials(getString(R.string.amazon_apikey), getString(R.string.amazon_apisecret)));
		s3Client.setRegion(Region.getRegion(Regions.US_WEST_1));

		mTitleText = (TextView) findViewById(R.id.convo_title_txt);
		mNoPostsText = (TextView) findViewById(R.id.convo_no_posts_txt);
		mBackBtn = (Button) findViewById(R.id.convo_back_btn);
		mCameraBtn = (Button) findViewById(R.id.convo_camera_btn);
		mAddPeopleBtn = (Button) findViewById(R.id.convo_add_people_btn);
		mPendingRequestsBtn = (Button) findViewById(R.id.convo_pending_requests_btn);
		mJoinBtn = (Button) findViewById(R.id.convo_join_btn);
		mMembersGallery = (Gallery) findViewById(R.id.convo_members_gallery);
		mPostsList = (RefreshableListView) findViewById(R.id.convo_posts_listview);
		mLoadingLayout = findViewById(R.id.loading);
		mAddPeopleLayout = (LinearLayout) findViewById(R.id.convo_add_people_layout);
		mSearchEditText = (EditText) findViewById(R.id.convo_search_edittext);
		mSelectedGallery = (Gallery) findViewById(R.id.convo_selected_gallery);
		mPeopleList = (ListView) findViewById(R.id.convo_people_listview);
		mAddDoneBtn = (Button) findViewById(R.id.convo_add_done_btn);
		mAddCancelBtn = (Button) findViewById(R.id.convo_add_cancel_btn);
		mFloatingAvatar = (ImageView) findViewById(R.id.convo_floating_avatar);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with the list as parent only to get layout params, not attached; showPost adds
		// it as footer when a full page came.
		lnr_anim = (LinearLayout) inflater.inflate(R.layout.loading_animation, mPostsList, false);
		loading_img = (ImageView) lnr_anim.findViewById(R.id.loading_img);
		loading_img.setBackgroundResource(R.drawable.laod_more_animation);
		// The background drawable is the frame animation itself, so this cast gives the object
		// that LoadNextPage starts and stops.
		frameAnimation = (AnimationDrawable) loading_img.getBackground();

		// The id comes as conversationId from most screens, GROUPID from feed sentences and
		// UTILITYID from a push.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mFrom = valueOr(extras.getString("FROM"), "");
			// The first non-empty key wins. For example, extras with an empty conversationId and
			// GROUPID "42" give "42", because valueOr treats "" the same as a missing key.
			mConversationId = valueOr(extras.getString("conversationId"), valueOr(extras.getString("GROUPID"), valueOr(extras.getString("UTILITYID"), "")));
			mTitle = valueOr(extras.getString("TITLE"), "");
			// The extras only replace the "0" defaults when they are non-empty; showPost overrides
			// all three once the first load returns.
			mIsOwner = valueOr(extras.getString("IsOwner"), mIsOwner);
			mIsContributor = valueOr(extras.getString("IsContributor"), mIsContributor);
			mConvoPrivate = valueOr(extras.getString("CONVOPRIVATE"), mConvoPrivate);
		}
		mTitleText.setText(mTitle);

		// The selected strip draws from mSelectedUsers itself, so every change to that list is
		// followed by notifyDataSetChanged.
		mSelectedAdapter = new UserListGallaryAdapter(this, mSelectedUsers);
		mSelectedGallery.setAdapter(mSelectedAdapter);

		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		mCameraBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera hands its post back to this screen through sendMessageConvo.
				bmApplication.setMelvanixCameraContext(ConversationsActivity.this);
				Intent cameraIntent = new Intent(ConversationsActivity.this, BMCameraActivityV2.class);
				cameraIntent.putExtra("FROM", "CONVERSATIONS");
				cameraIntent.putExtra("TitleText", mTitle);
				startActivity(cameraIntent);
				overridePendingTransition(R.anim.bottom_up_camera, 0);
			}
		});

		mPendingRequestsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bmApplication.setPendingRequestCount(mPendingRequests);
				Intent requestsIntent = new Intent(ConversationsActivity.this, PendingRequestsActivity.class);
				requestsIntent.putExtra("GROUP_ID", mConversationId);
				requestsIntent.putExtra("MELVANIX_NAME", mTitle);
				startActivity(requestsIntent);
			}
		});

		mJoinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An invite or a public tapsule is joined at once; a private one gets a request.
				new JoinTask(ConversationsActivity.this, "1".equals(mPost.getIsInvited()) || "0".equals(mConvoPrivate)).execute();
			}
		});

		mAddPeopleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAddPeople();
			}
		});

		mAddCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeAddPeople();
			}
		});

		mAddDoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no contributor ids are held in BMApplication and no contact numbers were
				// picked, the panel just closes without any request.
				if (bmApplication.getContributorsIdArray().isEmpty() && mShareContactList.isEmpty()) {
					closeAddPeople();
				} else {
					new AddPeopleTask(ConversationsActivity.this).execute();
				}
			}
		});

		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textview, int actionId, KeyEvent event) {
				// Only the search key starts a query, but every editor action is reported as
				// handled.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard();
					mSearchKey = mSearchEditText.getText().toString();
					new PeopleListTask(ConversationsActivity.this, mSearchKey).execute();
				}
				return true;
			}
		});

		// Only updateUI does work. A pull shows the header while the empty background step runs,
		// the header closes, and then the first page reloads.
		mPostsList.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
			@Override
			public void onUpdateStart() {
			}

			@Override
			public void updateBackground() {
			}

			@Override
			public void updateUI() {
				// Skipped while the loading layout is not GONE; that layout is the custom loading
				// view given to the post, people and send tasks.
				if (mLoadingLayout.getVisibility() == View.GONE) {
					new ListPostTask(ConversationsActivity.this).execute();
				}
			}
		});

		mPostsList.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int visibleThreshold = 5;
			// Starts true, so the first growth of the row count only records previousTotal and
			// does not trigger a page fetch.
			private boolean loading = true;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// After ListPostTask, previousTotal is 0. When the first page's rows arrive, the
				// count rises above it, loading clears, and the new count becomes the mark.
				if (loading && totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
				}
				// The next page is asked for when the last visible row is within five rows of the end.
				if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
						&& !isDataLoading && isScrollingEnable) {
					// Example: with 22 rows, 6 visible and first visible row 11, 22 - 6 = 16 is at
					// most 11 + 5 = 16, so the next page is fetched.
					new LoadNextPage(ConversationsActivity.this).execute();
					// Stays true until the row count grows past previousTotal again, so one page
					// triggers one fetch.
					loading = true;
				}
			}
		});

		// Opening the tapsule from My Tapsules clears its unread badge there.
		if ("MYACTIVITY".equalsIgnoreCase(mFrom)) {
			MyActivityV2.refreshRedCircleCount();
		}
		// Runs on every creation; until it returns, the flags from the extras decide nothing,
		// because updateControls has not run yet.
		new ListPostTask(this).execute();
	}

	private static String valueOr(String value, String fallback) {
		// Null and "" both count as missing, so the fallback is returned for either.
		return value == null || value.equals("") ? fallback : value;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.screen("Melvanix Conversations");
		// Back from the pending requests: the count is taken over and the members reloaded.
		if (bmApplication.isAcceptOrDenyMelvanixRequest()) {
			// Cleared before reloading, so the next resume does not reload again unless the
			// requests screen sets the flag once more.
			bmApplication.setAcceptOrDenyMelvanixRequest(false);
			mPendingRequests = bmApplication.getPendingRequestCount();
			updateControls();
			new ListPostTask(this).execute();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MessageListAdapter.stopZorder();
	}

	@Override
	public void onBackPressed() {
		// An open people panel takes the first Back; only a second Back leaves the screen.
		if (mAddPeopleLayout.getVisibility() == View.VISIBLE) {
			closeAddPeople();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After signing in from the share dialog the chosen post is shared straight away.
		if (requestCode == TWITTER_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				MessageListAdapter.sharePostToTwitter();
			} else {
				// A cancelled Twitter sign-in shows a toast; a cancelled LinkedIn sign-in is
				// ignored silently.
				CommonUtils.showShortToast(this, "Request cancelled !");
			}
		} else if (requestCode == LINKEDIN_REQUEST_CODE && resultCode == RESULT_OK) {
			MessageListAdapter.sharePostToLinkedin();
		}
		// Every result is also handed to the active Facebook session, so its login flow can
		// complete.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** Shows what the last load says about the viewer: member, owner, invited or outsider. */
	private void updateControls() {
		// The owner counts as a member even when the contributor flag is "0".
		boolean isMember = "1".equals(mIsOwner) || "1".equals(mIsContributor);
		mCameraBtn.setVisibility(isMember ? View.VISIBLE : View.GONE);
		mAddPeopleBtn.setVisibility(isMember ? View.VISIBLE : View.GONE);
		// Only the owner sees the pending button, and only when the count is above zero; the count
		// is filled into the string resource.
		if ("1".equals(mIsOwner) && mPendingRequests > 0) {
			mPendingRequestsBtn.setText(getString(R.string.convo_pending_requests, mPendingRequests));
			mPendingRequestsBtn.setVisibility(View.VISIBLE);
		} else {
			mPendingRequestsBtn.setVisibility(View.GONE);
		}
		// Hidden first so that each branch below alone decides. The checks run in priority order:
		// an invite, then an earlier request, then a public tapsule, then a private one that
		// allows requests. A private tapsule without requests shows no button.
		mJoinBtn.setVisibility(View.GONE);
		if (!isMember && mPost != null) {
			if ("1".equals(mPost.getIsInvited())) {
				mJoinBtn.setText(R.string.convo_accept_invite);
				mJoinBtn.setEnabled(true);
				mJoinBtn.setVisibility(View.VISIBLE);
			} else if ("1".equals(mPost.getIsRequested())) {
				mJoinBtn.setText(R.string.convo_requested);
				mJoinBtn.setEnabled(false);
				mJoinBtn.setVisibility(View.VISIBLE);
			} else if ("0".equals(mConvoPrivate)) {
				mJoinBtn.setText(R.string.convo_join);
				mJoinBtn.setEnabled(true);
				mJoinBtn.setVisibility(View.VISIBLE);
			} else if ("1".equals(mPost.getAllowRequests())) {
				mJoinBtn.setText(R.string.convo_ask_to_join);
				mJoinBtn.setEnabled(true);
				mJoinBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	/** Puts a freshly loaded first page on screen: title, members, posts and the viewer's controls. */
	private void showPost(Post post) {
		mPost = post;
		// A missing message list becomes an empty one, so the size checks here and the appends of
		// later pages work.
		if (mPost.getListMessage() == null) {
			mPost.setListMessage(new ArrayList<Message>());
		}
		// Each flag, and the title, is taken from the load only when non-empty; otherwise the
		// value already held is kept.
		mIsOwner = valueOr(post.getIsOwner(), mIsOwner);
		mIsContributor = valueOr(post.getIsContributor(), mIsContributor);
		mConvoPrivate = valueOr(post.getIsPrivate(), mConvoPrivate);
		mPendingRequests = post.getPendingRequests();
		mTitle = valueOr(post.getGroupTitle(), mTitle);
		mTitleText.setText(mTitle);

		// The member items are copied into new User objects, which is the type the strip adapter
		// and the picker work with.
		mMembers.clear();
		if (post.getListUserListItems() != null) {
			for (ConvoUserListItems item : post.getListUserListItems()) {
				User user = new User();
				user.setUserId(item.getUserId());
				user.setUserFirstName(item.getUserFirstName());
				user.setUserLastName(item.getUserLastName());
				user.setUserImage(item.getUserImage());
				user.setUserPending(item.getUserPending());
				mMembers.add(user);
			}
		}
		// A new adapter on each load, given whether the viewer owns the tapsule and which screen
		// opened this one.
		mMembersAdapter = new ConvoUserListGallaryAdapter(this, mMembers, "1".equals(mIsOwner), mFrom);
		mMembersGallery.setAdapter(mMembersAdapter);

		// Removed before the new adapter is set, so a reload never adds the footer twice.
		mPostsList.removeFooterView(lnr_anim);
		// The adapter receives the private flag as the number 1 or 0.
		mMessageListAdapter = new MessageListAdapter(this, mPost, videoImageLoader, "1".equals(mConvoPrivate) ? 1 : 0);
		mPostsList.setAdapter(mMessageListAdapter);
		mNoPostsText.setVisibility(mPost.getListMessage().isEmpty() ? View.VISIBLE : View.GONE);
		// A full first page of 20 means more pages may follow.
		if (mPost.getListMessage().size() > 19) {
			mPostsList.addFooterView(lnr_anim);
			isDataLoading = false;
			isScrollingEnable = true;
		}
		updateControls();
	}

	private class ListPostTask extends BMBaseAsyncTask {
		Post post;

		public ListPostTask(Activity activity) {
			super(activity);
			setDefaultProgressDialogStatus(false);
			setCustomLoadingView(mLoadingLayout);
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// The gates close before the request, so the scroll listener cannot start a next page
			// during a reload; previousTotal 0 lets the next growth be seen.
			isDataLoading = true;
			isScrollingEnable = false;
			mPageNumber = 1;
			previousTotal = 0;
			post = APIProcessor.listPost(activity, DBSaveManager.getUserID(), mConversationId, mPageNumber);
		}

		@Override
		public void runOnPostExecute() {
			// A null result leaves the screen as it was.
			if (post != null) {
				showPost(post);
			}
		}
	}

	class LoadNextPage extends BMBaseAsyncTask {
		Post tempPost;

		public LoadNextPage(Activity activity) {
			super(activity);
			setDefaultProgressDialogStatus(false);
			// The spinner starts when the task is built, before its work begins.
			frameAnimation.start();
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			isDataLoading = true;
			isScrollingEnable = false;
			try {
				// A failure is caught here, so tempPost stays null and the result step ends paging
				// instead of failing the task.
				tempPost = APIProcessor.listPost(activity, DBSaveManager.getUserID(), mConversationId, mPageNumber + 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void runOnPostExecute() {
			frameAnimation.stop();
			// An empty or failed page ends the paging.
			if (tempPost != null && tempPost.getListMessage() != null && !tempPost.getListMessage().isEmpty()) {
				mPageNumber = mPageNumber + 1;
				// New posts are appended to the list the adapter already holds, so
				// notifyDataSetChanged is enough to show them.
				mPost.getListMessage().addAll(tempPost.getListMessage());
				isDataLoading = false;
				isScrollingEnable = true;
			} else {
				mPostsList.removeFooterView(lnr_anim);
			}
			mMessageListAdapter.notifyDataSetChanged();
		}
	}

	/*
	 * For LIKE DISLIKE of a post
	 */
	public void likeTask(String messageId, int position, ImageView likeImg, TextView likeCount) {
		// The row's views go with the task, so the result step updates that heart and count
		// directly.
		new LikeDislikeTask(this, messageId, position, likeImg, likeCount).execute();
	}

	private class LikeDislikeTask extends BMBaseAsyncTask {
		String messageId;
		int position;
		ImageView mlikeImg;
		TextView mLikeCount;

		public LikeDislikeTask(Activity activity, String messageId, int position, ImageView mlikeImg, TextView mLikeCount) {
			super(activity);
			this.messageId = messageId;
			this.position = position;
			this.mlikeImg = mlikeImg;
			this.mLikeCount = mLikeCount;
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			rateMessage = APIProcessor.rateMessage(activity, DBSaveManager.getUserID(), messageId);
		}

		@Override
		public void runOnPostExecute() {
			if (rateMessage == null) {
				return;
			}
			// For example, a count of 3 shows "3 Likes".
			mLikeCount.setText(rateMessage.getLikeCount() + " Likes");
			// A userLiked value of 1 means the post is now liked, and only then is a Content Liked
			// event sent.
			if (rateMessage.getUserLiked() == 1) {
				mlikeImg.setImageResource(R.drawable.like_btn_touch);
				JSONObject likeJson = new JSONObject();
				try {
					likeJson.put("username", DBSaveManager.getUserName());
					likeJson.put("location", "Melvanix Conversations");
					// Example: text "hi" with media "photo" gives "Message and Photo". Empty text
					// with no media gives "", and the type key is then left out.
					String type = postType(rateMessage.getMessageText(), rateMessage.getMediaType());
					if (!type.equals("")) {
						likeJson.put("type", type);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Analytics.track("Content Liked", new Props(likeJson));
			} else {
				mlikeImg.setImageResource(R.drawable.like_btn_selector);
			}
			// The row's model is updated too, so the row keeps its new state when it is redrawn
			// after scrolling.
			Message message = mPost.getListMessage().get(position);
			message.setLikeCount(rateMessage.getLikeCount());
			message.setUserLiked(rateMessage.getUserLiked());
			mMessageListAdapter.notifyDataSetChanged();
		}
	}

	/** Analytics type of a post: "Message", "Photo", "Video" or "Message and Photo/Video"; "" if neither. */
	private static String postType(String text, String mediaType) {
		// Case is ignored, so "VIDEO" gives "Video"; any media type other than video or photo
		// counts as none.
		String media = mediaType.equalsIgnoreCase("video") ? "Video" : mediaType.equalsIgnoreCase("photo") ? "Photo" : "";
		if (text.equals("")) {
			return media;
		}
		return media.equals("") ? "Message" : "Message and " + media;
	}

	/**
	 * Back from the post page: both values 999999 mean one more comment on the row opened there,
	 * otherwise its new like state.
	 */
	public void refreshPage(int userLiked, int likeCount) {
		// The row index is the refresh position stored in BMApplication.
		Message message = mPost.getListMessage().get(bmApplication.getActivityRefreshPosiion());
		// The pair 999999, 999999 signals a new comment; any other pair replaces the like count
		// and like state.
		if (userLiked == 999999 && likeCount == 999999) {
			message.setCommentCount(message.getCommentCount() + 1);
		} else {
			message.setLikeCount(likeCount);
			message.setUserLiked(userLiked);
		}
		mMessageListAdapter.notifyDataSetChanged();
	}

	public void trash(int position) {
		new DeletePostTask(this, position).execute();
	}

	private class DeletePostTask extends BMBaseAsyncTask {
		int position;
		boolean sucess = false;

		public DeletePostTask(Activity activity, int position) {
			super(activity);
			this.position = position;
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// The message id is read from the row at position when the task runs.
			sucess = APIProcessor.deleteMessage(activity, DBSaveManager.getUserID(), mPost.getListMessage().get(position).getMessageId());
		}

		@Override
		public void runOnPostExecute() {
			if (sucess) {
				// The row is removed locally only after the server confirms; a failure leaves the
				// list as it was and shows nothing.
				mPost.getListMessage().remove(position);
				mMessageListAdapter.notifyDataSetChanged();
				mNoPostsText.setVisibility(mPost.getListMessage().isEmpty() ? View.VISIBLE : View.GONE);
				CommonUtils.showShortToast(activity, "Post deleted.");
			}
		}
	}

	/** The post is the one whose share button was tapped (BMApplication's share position). */
	public void openShareDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.convo_share_post);
		// Items 0, 1 and 2 map to Facebook, Twitter and LinkedIn in that order.
		builder.setItems(new String[] { "Facebook", "Twitter", "LinkedIn" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					MessageListAdapter.sharePostToFacebook();
				} else if (which == 1) {
					MessageListAdapter.sharePostToTwitter();
				} else {
					MessageListAdapter.sharePostToLinkedin();
				}
			}
		});
		builder.setNegativeButton(R.string.convo_cancel, null);
		builder.show();
	}

	public String getConversationId() {
		return mConversationId;
	}

	public View mLoading() {
		return mLoadingLayout;
	}

	/** You left: the strip has lost you and you may no longer post here. */
	public void refreshConvoGallery() {
		// Both flags are cleared, so updateControls hides the camera and add buttons and may offer
		// a join button instead.
		mIsOwner = "0";
		mIsContributor = "0";
		mMembersAdapter.notifyDataSetChanged();
		updateControls();
	}

	public void goBack() {
		finish();
	}

	public void refreshdeletedUsersGallery() {
		mMembersAdapter.notifyDataSetChanged();
	}

	/**
	 * Replies from the camera: any argument may be null. Media go to S3 under a millisecond key, then
	 * the post is created in this tapsule and the page reloads.
	 */
	public void sendMessageConvo(String text, Uri imageUri, Uri videoUri, Bitmap bitmap) {
		Message message = new Message();
		// Null text becomes "", so postType and createPost always receive a string; the location
		// is "" when there is no fix.
		message.setMessageText(text == null ? "" : text);
		message.setLatitude(getLatitude());
		message.setLongitute(getLongitude());
		message.setUserId(DBSaveManager.getUserID());
		new SendMessageTask(this, message, imageUri, videoUri, bitmap).execute();
	}

	private class SendMessageTask extends BMBaseAsyncTask {
		Message message, returnedMessage;
		Uri imageUri, videoUri;
		Bitmap bitmap;
		String uploadError = null;

		public SendMessageTask(Activity activity, Message message, Uri imageUri, Uri videoUri, Bitmap bitmap) {
			super(activity);
			setDefaultProgressDialogStatus(false);
			setCustomLoadingView(mLoadingLayout);
			this.message = message;
			this.imageUri = imageUri;
			this.videoUri = videoUri;
			this.bitmap = bitmap;
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// One stamp names both files. For example, stamp 1234 gives a 1234.jpg preview and a
			// 1234.mp4 video.
			String stamp = "" + System.currentTimeMillis();
			// A video goes to tpsvideo with its thumbnail as preview in tpsimage; a photo to tpsimage.
			try {
				if (videoUri != null) {
					if (imageUri != null) {
						// The photo is resized from its file path together with the bitmap before
						// upload; a preview name is set only for a video that also has an image.
						uploadToS3("tpsimage", stamp + ".jpg", BitmapUtils.ResizeImage(BitmapUtils.getMediaPath(ConversationsActivity.this, imageUri), bitmap));
						message.setMessageMediaPreview(stamp + ".jpg");
					}
					uploadToS3("tpsvideo", stamp + ".mp4", new File(BitmapUtils.getMediaPath(ConversationsActivity.this, videoUri)));
					message.setMessageMedia(stamp + ".mp4");
				} else if (imageUri != null) {
					uploadToS3("tpsimage", stamp + ".jpg", BitmapUtils.ResizeImage(BitmapUtils.getMediaPath(ConversationsActivity.this, imageUri), bitmap));
					message.setMessageMedia(stamp + ".jpg");
				}
			} catch (Exception exception) {
				// Any upload failure returns before createPost, so nothing is posted and only the
				// error toast is shown.
				uploadError = "" + exception.getMessage();
				return;
			}
			// Created with the type "conversation" and this tapsule's id.
			returnedMessage = APIProcessor.createPost(activity, message, mConversationId, "conversation");
		}

		@Override
		public void runOnPostExecute() {
			if (uploadError != null) {
				CommonUtils.showLongToast(activity, "Error occured while uploading...");
			}
			if (returnedMessage != null) {
				CommonUtils.showLongToast(activity, "Message Posted!");
				JSONObject postJson = new JSONObject();
				try {
					postJson.put("location", "Melvanix Conversations");
					// The analytics type comes from which URIs were given, with video taking
					// precedence over photo.
					postJson.put("type", postType(message.getMessageText(), videoUri != null ? "video" : imageUri != null ? "photo" : ""));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Analytics.track("Content Posted", new Props(postJson));
				// The screen that opened this one is refreshed so that its list shows the new
				// post.
				if ("MYACTIVITY".equalsIgnoreCase(mFrom)) {
					MyActivityV2.refreshPage();
				} else if ("EXPLORE".equalsIgnoreCase(mFrom) && bmApplication.getExploreBackRefreshContext() != null) {
					((ExploreCapsules) bmApplication.getExploreBackRefreshContext()).onRefresh();
				}
				new ListPostTask(activity).execute();
			}
		}
	}

	private void uploadToS3(String bucket, String key, File file) {
		// The object is put only when the bucket exists; otherwise the method returns without
		// uploading.
		if (s3Client.doesBucketExist(bucket)) {
			s3Client.putObject(new PutObjectRequest(bucket, key, file));
		}
	}

	private class JoinTask extends BMBaseAsyncTask {
		boolean joinsNow;
		boolean sucess = false;

		public JoinTask(Activity activity, boolean joinsNow) {
			super(activity);
			this.joinsNow = joinsNow;
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// An invite decides which API is called. joinsNow, fixed when the button was tapped,
			// decides only how the result is shown.
			if ("1".equals(mPost.getIsInvited())) {
				sucess = APIProcessor.groupAcceptInvite(activity, DBSaveManager.getUserID(), mConversationId);
			} else {
				sucess = APIProcessor.groupAddRequest(activity, DBSaveManager.getUserID(), mConversationId);
			}
		}

		@Override
		public void runOnPostExecute() {
			// After joining at once, a full reload brings in the new membership flags. After a
			// request, the local post is marked requested, so the button turns into the disabled
			// requested one without a reload.
			if (sucess && joinsNow) {
				CommonUtils.showShortToast(activity, "You have joined this Melvanix.");
				new ListPostTask(activity).execute();
			} else if (sucess) {
				CommonUtils.showShortToast(activity, "Request has been sent !");
				mPost.setIsRequested("1");
				updateControls();
			}
		}
	}

	/************************************ Add people **************************************/

	private void openAddPeople() {
		// Every opening starts with no picks, either in BMApplication or here, and then loads
		// suggestions.
		bmApplication.setContributorsIdArray(new ArrayList<Integer>());
		mShareContactList.clear();
		mSelectedUsers.clear();
		mSelectedAdapter.notifyDataSetChanged();
		mSelectedGallery.setVisibility(View.GONE);
		mSearchKey = "";
		mSearchEditText.setText("");
		// The old rows are removed so they do not show while the suggestions load.
		mPeopleList.setAdapter(null);
		mAddPeopleLayout.setVisibility(View.VISIBLE);
		new PeopleListTask(this, "").execute();
	}

	private void closeAddPeople() {
		hideKeyboard();
		// Picked ids and numbers are dropped on close, whether by Done or Cancel; mSelectedUsers
		// is only cleared on the next opening.
		bmApplication.setContributorsIdArray(new ArrayList<Integer>());
		mShareContactList.clear();
		mAddPeopleLayout.setVisibility(View.GONE);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
	}

	/** Suggested people (empty key) or a search, with the phone contacts under them. */
	private class PeopleListTask extends BMBaseAsyncTask {
		String key;
		List<ListInterface> people;

		public PeopleListTask(Activity activity, String key) {
			super(activity);
			setDefaultProgressDialogStatus(false);
			setCustomLoadingView(mLoadingLayout);
			this.key = key;
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// A new query restarts people paging at page 1.
			mPeoplePageNumber = 1;
			if (key.equals("")) {
				people = APIProcessor.getSuggestedUsers(activity, DBSaveManager.getUserID(), getLatitude(), getLongitude(), "1");
			} else {
				people = APIProcessor.searchUserList(activity, DBSaveManager.getUserID(), getLatitude(), getLongitude(), key, "1");
			}
		}

		@Override
		public void runOnPostExecute() {
			// Contacts are read again on each result, filtered by the same key.
			mContacts = ContactsUtil.getContacts(activity, key);
			// The adapter draws its rows from the people list, so it needs at least one person.
			if (people != null && people.size() > 0) {
				mPeople = people;
				mGalleryAddUserAdapter = new GalleryAddUserAdapter(activity, mPeople, mContacts, mMembers, mSelectedUsers);
				mPeopleList.setAdapter(mGalleryAddUserAdapter);
			} else {
				CommonUtils.showShortToast(activity, "No users found!");
			}
		}
	}

	/** The "more" button of the list header: the next page of the people shown. */
	public void loadMoreData(AnimationDrawable anim, LinearLayout loadMoreLayout) {
		new LoadMorePeopleTask(this, anim, loadMoreLayout).execute();
	}

	class LoadMorePeopleTask extends BMBaseAsyncTask {
		List<ListInterface> tempList;
		AnimationDrawable anim;
		LinearLayout loadMoreLayout;

		public LoadMorePeopleTask(Activity activity, AnimationDrawable anim, LinearLayout loadMoreLayout) {
			super(activity);
			setDefaultProgressDialogStatus(false);
			this.anim = anim;
			this.loadMoreLayout = loadMoreLayout;
			anim.start();
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// Requests the page after the last one shown; after the first list this is "2".
			String page = String.valueOf(mPeoplePageNumber + 1);
			if (mSearchKey.equals("")) {
				tempList = APIProcessor.getSuggestedUsers(activity, DBSaveManager.getUserID(), getLatitude(), getLongitude(), page);
			} else {
				tempList = APIProcessor.searchUserList(activity, DBSaveManager.getUserID(), getLatitude(), getLongitude(), mSearchKey, page);
			}
		}

		@Override
		public void runOnPostExecute() {
			anim.stop();
			if (tempList != null && !tempList.isEmpty() && mPeople != null) {
				// The page number only advances after a non-empty page. An empty or failed page
				// hides the more button instead.
				mPeoplePageNumber++;
				mPeople.addAll(tempList);
				mGalleryAddUserAdapter.notifyDataSetChanged();
			} else {
				loadMoreLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A person or contact was picked: its avatar flies from the row (screen y) up to the chosen strip.
	 * A contact's user id is its phone number, kept for sharing the tapsule by SMS.
	 */
	public void addImageToGallery(User user, int yOnScreen) {
		// A picked contact's user id, which is its phone number, is added to the share list.
		if (user.getContactStatus()) {
			shareGroup(user.getUserId());
		}
		// Inserted at the front, so the newest pick shows first in the strip.
		mSelectedUsers.add(0, user);
		mSelectedAdapter.notifyDataSetChanged();
		mSelectedGallery.setVisibility(View.VISIBLE);

		mFloatingAvatar.setImageResource(R.drawable.default_avatar);
		if (user.getUserImage() != null && !user.getUserImage().equals("")) {
			ImageLoader.getInstance().displayImage(user.getUserImage(), mFloatingAvatar);
		}
		int[] location = new int[2];
		mFloatingAvatar.getLocationOnScreen(location);
		// Example: a row at y 800 and the avatar at y 200 make the avatar start 600 px lower and
		// slide up to its own place in 500 ms.
		TranslateAnimation anim = new TranslateAnimation(0, 0, yOnScreen - location[1], 0);
		anim.setDuration(500);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The avatar only shows during its flight.
				mFloatingAvatar.setVisibility(View.GONE);
			}
		});
		mFloatingAvatar.setVisibility(View.VISIBLE);
		mFloatingAvatar.startAnimation(anim);
	}

	public void removeImageFromGallery(User user) {
		// Every selected entry whose id matches, ignoring case, is removed, including duplicates.
		for (Iterator<User> userIterator = mSelectedUsers.iterator(); userIterator.hasNext();) {
			if (userIterator.next().getUserId().equalsIgnoreCase(user.getUserId())) {
				userIterator.remove();
			}
		}
		if (user.getContactStatus()) {
			// For a contact, one occurrence of its number leaves the share list.
			removeFromGroupSharing(user.getUserId());
		}
		mSelectedAdapter.notifyDataSetChanged();
		if (mSelectedUsers.isEmpty()) {
			mSelectedGallery.setVisibility(View.GONE);
		}
	}

	public void shareGroup(String contactNumber) {
		// Duplicates are kept; each pick adds one entry.
		mShareContactList.add(contactNumber);
	}

	public void removeFromGroupSharing(String contactNumber) {
		// List.remove(Object) drops only the first equal entry.
		mShareContactList.remove(contactNumber);
	}

	/** Adds the picked people as contributors and shares the tapsule with the picked numbers. */
	private class AddPeopleTask extends BMBaseAsyncTask {
		String response = "";
		boolean shared = false;

		public AddPeopleTask(Activity activity) {
			super(activity);
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// Each call runs only when its list has entries, and both may run in one task.
			if (!bmApplication.getContributorsIdArray().isEmpty()) {
				response = APIProcessor.addContributorConversation(activity, DBSaveManager.getUserID(), mConversationId, bmApplication.getContributorsIdArray());
			}
			if (!mShareContactList.isEmpty()) {
				shared = APIProcessor.shareGroup(activity, DBSaveManager.getUserID(), mConversationId, mShareContactList);
			}
		}

		@Override
		public void runOnPostExecute() {
			// Success means the contributor reply is "OK" or sharing worked. Otherwise a non-empty
			// reply is shown as the message, and the panel stays open.
			if ("OK".equalsIgnoreCase(response) || shared) {
				CommonUtils.showShortToast(activity, "People added to this Melvanix.");
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("location", "Melvanix Conversations");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Analytics.track("Added Contributor", new Props(jsonObject));
				closeAddPeople();
				new ListPostTask(activity).execute();
			} else if (!response.equals("")) {
				CommonUtils.showShortToast(activity, response);
			}
		}
	}
}
