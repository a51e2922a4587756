/*
 * Shows one user's profile: a header with name, photos, counts, follow state and bio, above a
 * paged list of that user's activity. The target user comes from the launching Intent, and the
 * flow runs in a fixed order: ProfileListTask loads the user details, then profileActivityList
 * decides whether the account is private, then ProfileActivityListTask loads page 1, and
 * LoadNextPage appends later pages while the list scrolls. Follow, like and approve actions run as
 * background tasks that update shared fields and views when they finish. The activity also mirrors
 * notification badge counts pushed through BMNotificationReceiver and shows or hides them on a
 * timer.
 */
package com.melvanix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.segment.android.Analytics;
import com.segment.android.models.Props;
import com.melvanix.BMApplication;
import com.melvanix.BMBaseFragmentActivity;
import com.melvanix.BMNotificationReceiver;
import com.melvanix.CustomNotificationListener;
import com.melvanix.R;
import com.melvanix.adapters.ActivityListAdapter;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.lazydownload.VideoLoader;
import com.melvanix.models.Followers;
import com.melvanix.models.Message;
import com.melvanix.models.Photo;
import com.melvanix.models.User;
import com.melvanix.models.UserActivityListItem;
import com.melvanix.network.APIProcessor;
import com.melvanix.ui.ExpandCollapseAnimation;
import com.melvanix.ui.RoundedImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends BMBaseFragmentActivity implements CustomNotificationListener, Animation.AnimationListener {

	// *******XML VARIABLE DEFINED*********
	private ImageButton mBackBtn;
	/**
	 * Name of the screen that launched this one, read from the "FROM" extra; it decides which
	 * extra key holds the user id.
	 */
	private String mFrom;
	private ImageButton mFollowBtn, mFollowingBtn, mRequestedBtn;
	/**
	 * Id of the user whose profile is shown; stays "" when there are no extras or no launch source
	 * matches.
	 */
	private String mUserId = "";
	private ListView mListViewProfile;
	private TextView mFollowersCount, mFollowingCount, mAboutUser;
	private ImageView mUpdateProfileBtn;
	/**
	 * Per instance, so each screen keeps its own adapter and rows.
	 */
	private ActivityListAdapter mProfileActivityListAdapter;
	/**
	 * Activity rows for the adapter; page 1 replaces it, and later pages are appended to it by
	 * LoadNextPage.
	 */
	private List<UserActivityListItem> listActivity;
	private RelativeLayout mListLoading;
	private ImageButton mExpandViewButton;
	private ProgressBar profileProgressBar, progressFollow;

	private Animation fadeOutAnimation;
	private ImageButton mEditProfileButton;
	private TextView mNameActionbar;
	private TextView mPrivateAccountText;

	/**
	 * Set by the add and remove follower tasks; the follow result is read from it when
	 * AddFollowerTask finishes.
	 */
	private Followers followers;
	private RoundedImageView mProfilePic;
	private RelativeLayout mExpandBtnLayout;
	private TextView mUserLocation, mIgnoreRequestText, mApproveRequestText;

	// *******VARIABLE DEFINED*******
	private int mPageNumber;
	private TextView mUserName;

	private ImageView mCoverPic;
	private View profileHeaderView, loading_view;
	/**
	 * Follow-related data for the viewed user (counts, follow state, privacy); the code only reads
	 * element 0.
	 */
	private List<User> muserList;
	private LinearLayout mRequestApprovalLayout, mUpdateProfileLayout, mPrivateProfileLayout;
	/**
	 * Photos of the viewed user, taken from mUserDetails; when non-empty, a tap on the profile
	 * picture opens the photo viewer.
	 */
	private List<Photo> listPhoto;

	private ImageView activityImageview, melvanixImageview, createImageview,
			notificationImageview, profileImageview, notificationDot;
	private TextView notificationCounter;

	private LinearLayout bottom_nav;
	private ImageLoader imageLoader;

	/**
	 * Cover and profile image URLs from the last profile load, with escaped slashes turned into
	 * plain ones before display.
	 */
	private String coverPhotoUrl, profilrPhoto1Url;

	private BMApplication bMApplication;

	private LinearLayout mFollowingLayout, mFollowersLayout;
	private Animation fadeInAnim, fadeOutAnim;
	private RelativeLayout notificationLayout;

	/**
	 * Settings-style details of the viewed user (name, location, bio, cover photo, privacy flag);
	 * only element 0 is read.
	 */
	private List<User> mUserDetails;
	// ACTIVITY RESULT CODES
	private int NOTIFICATION_CODE = 20;
	private int BACK_REFRESH = 100;

	/**
	 * Pushes badge counts to this screen through onUIChanges while this activity is registered as
	 * its listener.
	 */
	private BMNotificationReceiver reciever;

	/**
	 * Row count seen before the last page request, shared by the scroll listener and
	 * ProfileActivityListTask, which resets it to 0 on a full reload.
	 */
	private int previousTotal = 0;
	/**
	 * Starts at 1 in initialization, so only the first ProfileListTask built shows the header
	 * spinner; that task's constructor then sets it to 2.
	 */
	private int i = 0;
	private String mConvoId = "";
	/**
	 * True while a page request is running; together with isScrollingEnable it stops the scroll
	 * listener from starting overlapping page loads.
	 */
	private boolean isDataLoading = false;
	/**
	 * Paging is allowed only after a first page with at least 20 rows, and is turned off when a
	 * later page comes back empty.
	 */
	private boolean isScrollingEnable = false;
	/**
	 * Set when onResume reloads the profile after a settings change, so that reload refreshes the
	 * header but leaves the activity list as it is.
	 */
	private boolean updateProfile = false;

	private LinearLayout lnr_anim;
	private AnimationDrawable frameAnimation;
	private ImageView loading_img;

	private VideoLoader videoImageLoader;
	DisplayImageOptions displayOptions, displayProfileOptions;
	/**
	 * Written by LikeDislikeTask in the background and read when it finishes; it holds the
	 * server's like state for the rated message.
	 */
	Message rateMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.profile_activity);

		// *****CALL INITIALIZATION METHOD******
		initialization();

	}

	/**
	 * Binds the views, reads the launch extras, wires every click and scroll handler, and then
	 * starts the first profile load; the order matters because the handlers and tasks use the
	 * views bound here.
	 */
	private void initialization() {

		videoImageLoader = new VideoLoader(this);
		imageLoader = ImageLoader.getInstance();
		// *******NEW LAZY LOADING CODE**********
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true).showImageForEmptyUri(null)
				.showImageOnFail(null).showImageOnLoading(null).build();

		// Profile pictures show the default avatar while loading and when the URI is empty; a
		// failed load shows no placeholder.
		displayProfileOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(null)
				.showImageOnLoading(R.drawable.default_avatar).build();

		bMApplication = (BMApplication) getApplication();
		// The loading row and the profile header are inflated by hand because they are added to
		// the ListView, not to the activity layout.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loading_view = inflater.inflate(R.layout.loading_animation, mListViewProfile,
				false);
		profileHeaderView = inflater.inflate(R.layout.profile_header_layout,
				mListViewProfile, false);

		mListViewProfile = (ListView) findViewById(R.id.listView_profile);
		// The header takes list position 0, so adapter rows start at list position 1; the scroll
		// code depends on this.
		mListViewProfile.addHeaderView(profileHeaderView);

		mListViewProfile.setAdapter(null);
		activityImageview = (ImageView) findViewById(R.id.activity_imageview);
		createImageview = (ImageView) findViewById(R.id.create_imageview);
		notificationImageview = (ImageView) findViewById(R.id.notifications_imageview);
		melvanixImageview = (ImageView) findViewById(R.id.melvanix_imageview);
		profileImageview = (ImageView) findViewById(R.id.profile_imageview);
		mEditProfileButton = (ImageButton) findViewById(R.id.editprofile);
		// *******INITIALIZE XML VARIABLE********
		mBackBtn = (ImageButton) findViewById(R.id.backBtn);
		bottom_nav = (LinearLayout) findViewById(R.id.bottom_nav);
		// These views live inside the list header, so they are looked up on profileHeaderView
		// rather than on the activity.
		profileProgressBar = (ProgressBar) profileHeaderView
				.findViewById(R.id.progressProfile);
		progressFollow = (ProgressBar) profileHeaderView
				.findViewById(R.id.progress_follow);
		mUpdateProfileBtn = (ImageView) profileHeaderView
				.findViewById(R.id.update_profileBtn);
		mCoverPic = (ImageView) profileHeaderView.findViewById(R.id.coverpic);
		mProfilePic = (RoundedImageView) profileHeaderView
				.findViewById(R.id.profilepic);
		mExpandViewButton = (ImageButton) profileHeaderView
				.findViewById(R.id.expandbtn);
		mExpandBtnLayout = (RelativeLayout) profileHeaderView
				.findViewById(R.id.expandbtnLayout);
		mFollowBtn = (ImageButton) profileHeaderView
				.findViewById(R.id.follow_btn);
		mFollowingBtn = (ImageButton) profileHeaderView
				.findViewById(R.id.following_btn);
		mRequestedBtn = (ImageButton) profileHeaderView
				.findViewById(R.id.requested_btn);
		mIgnoreRequestText = (TextView) profileHeaderView
				.findViewById(R.id.ignore_text);
		mApproveRequestText = (TextView) profileHeaderView
				.findViewById(R.id.approve_text);
		mAboutUser = (TextView) profileHeaderView
				.findViewById(R.id.aboutuser);
		mNameActionbar = (TextView) findViewById(R.id.username_actionbarProfile);
		mPrivateAccountText = (TextView) profileHeaderView
				.findViewById(R.id.privateAccount_text);
		mUserName = (TextView) profileHeaderView
				.findViewById(R.id.profilename);
		mFollowersCount = (TextView) profileHeaderView
				.findViewById(R.id.followers_count);
		mFollowingCount = (TextView) profileHeaderView
				.findViewById(R.id.following_count);
		mUserLocation = (TextView) profileHeaderView
				.findViewById(R.id.location);
		mRequestApprovalLayout = (LinearLayout) profileHeaderView
				.findViewById(R.id.requestApprovalLayout);
		mUpdateProfileLayout = (LinearLayout) profileHeaderView
				.findViewById(R.id.update_profileLayout);
		mPrivateProfileLayout = (LinearLayout) profileHeaderView
				.findViewById(R.id.private_profileLayout);
		mFollowingLayout = (LinearLayout) profileHeaderView
				.findViewById(R.id.following_layout);
		mFollowersLayout = (LinearLayout) profileHeaderView
				.findViewById(R.id.followers_layout);
		mListLoading = (RelativeLayout) profileHeaderView
				.findViewById(R.id.listloading);

		// *********SET SOFT KEYOARD**********
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// lnr_anim becomes the "load more" footer; it is added to the list only when the first
		// page has at least 20 rows.
		lnr_anim = (LinearLayout) loading_view.findViewById(R.id.activity_pager_indicator);
		loading_img = (ImageView) loading_view.findViewById(R.id.loading_img);

		loading_img.setBackgroundResource(R.drawable.laod_more_animation);

		notificationCounter = (TextView) findViewById(R.id.notification_counter_textview);
		notificationLayout = (RelativeLayout) findViewById(R.id.notification_layout);
		notificationDot = (ImageView) findViewById(R.id.notification_dot_imageview);

		// The frame animation comes from the background drawable set just above, so the cast only
		// works after setBackgroundResource.
		frameAnimation = (AnimationDrawable) loading_img.getBackground();
		fadeOutAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.drawable.fade_out_animation);
		fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.drawable.fade_out_animation);
		fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.drawable.fade_in_animation);
		// Both badge animations last 500 ms; only fadeOutAnim reports to this activity, so
		// onAnimationEnd can hide the badge when it finishes.
		fadeInAnim.setDuration(500);
		fadeOutAnim.setDuration(500);
		fadeOutAnim.setAnimationListener(this);

		// Most launch sources pass the user in "USERID"; PROFILE_VIEW_PHOTOS uses "USER_ID" and
		// BMPUSH uses "UTILITYID", and some sources also pass "conversationId".
		Intent intent = getIntent();
		// get extras bundle from intent
		if (intent.getExtras() != null) {
			mFrom = getIntent().getExtras().getString("FROM");

			if (mFrom.equals("DIRECTAPOST")) {
				mConvoId = getIntent().getExtras().getString("conversationId");
				mUserId = getIntent().getExtras().getString("USERID");

			} else if (mFrom.equals("MYACTIVITY")) {
				mUserId = getIntent().getExtras().getString("USERID");
				mConvoId = getIntent().getExtras().getString("conversationId");
			} else if (mFrom.equals("NOTIFICATIONS")) {
				mUserId = getIntent().getExtras().getString("USERID");
				mConvoId = getIntent().getExtras().getString("conversationId");
			} else if (mFrom.equals("EXPLORE")) {
				mUserId = getIntent().getExtras().getString("USERID");
			} else if (mFrom.equals("ACTIVITY")) {
				mUserId = getIntent().getExtras().getString("USERID");
			} else if (mFrom.equals("PROFILE")) {
				mUserId = getIntent().getExtras().getString("USERID");
			} else if (mFrom.equals("PROFILE_VIEW_PHOTOS")) {
				mUserId = getIntent().getExtras().getString("USER_ID");
			} else if (mFrom.equals("SETTINGS")) {
				mUserId = getIntent().getExtras().getString("USERID");
			} else if (mFrom.equals("PARTNER_DETAILS")) {
				mUserId = getIntent().getExtras().getString("USERID");
			} else if (mFrom.equals("CONVERSATIONS")) {
				mUserId = getIntent().getExtras().getString("USERID");
				mConvoId = getIntent().getExtras().getString("conversationId");
			} else if (mFrom.equals("COMMENTS")) {
				mUserId = getIntent().getExtras().getString("USERID");
				mConvoId = getIntent().getExtras().getString("conversationId");
			} else if (mFrom.equals("FOLLOWERS")) {
				mUserId = getIntent().getExtras().getString("USERID");
				mConvoId = getIntent().getExtras().getString("conversationId");
			} else if (mFrom.equals("PENDING_REQUESTS")) {
				mUserId = getIntent().getExtras().getString("USERID");
				mConvoId = getIntent().getExtras().getString("conversationId");
			} else if (mFrom.equals("PROFILE")) {
				mUserId = getIntent().getExtras().getString("USERID");
				mConvoId = getIntent().getExtras().getString("conversationId");
			} else if (mFrom.equals("BMCAMERA")) {
				mUserId = getIntent().getExtras().getString("USERID");
				mConvoId = getIntent().getExtras().getString("conversationId");
			} else if (mFrom.equals("BMPUSH")) {
				mUserId = getIntent().getExtras().getString("UTILITYID");
			}

		}

		followers = new Followers();

		// Starting value that lets the first ProfileListTask constructor show the header loading
		// spinner.
		i = 1;

		// Clearing this app-wide flag lets the first ProfileListTask load and animate the cover
		// photo; the task then sets it again so later reloads skip the cover.
		bMApplication.setChangeCoverPhotoStatus(false);
		// When the profile was opened from the bottom tab, the tab bar and the create button are
		// shown and the back button is hidden; when it was reached from another screen, the
		// reverse.
		if (bMApplication.isProfileTabClick()) {

			mBackBtn.setVisibility(View.GONE);
			bottom_nav.setVisibility(View.VISIBLE);
			createImageview.setVisibility(View.VISIBLE);
		} else {

			mBackBtn.setVisibility(View.VISIBLE);
			bottom_nav.setVisibility(View.GONE);
			createImageview.setVisibility(View.GONE);
		}

		mEditProfileButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(ProfileActivity.this,
						SettingsActivity.class);
				startActivity(i);

			}
		});

		activityImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// If the activity tab was last left for Explore, the Explore screen is brought
				// back to the front and the flag is cleared; otherwise the activity feed opens and
				// is reordered to the front only when it is already marked as running.
				if (bMApplication.isExploreFromActivityStatus()) {

					Intent intent = new Intent(ProfileActivity.this,
							ExploreActivityV2.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);

					bMApplication.setExploreFromActivityStatus(false);

				} else {

					Intent intent = new Intent(ProfileActivity.this,
							ActivityV2.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					if (bMApplication.isStatusActivity()) {
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					}
					startActivity(intent);
				}

			}
		});

		notificationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening notifications from the badge clears the dot and always passes the
				// logged-in user's id.
				notificationDot.setVisibility(View.GONE);
				Intent intent = new Intent(ProfileActivity.this,
						MyActivityNotification.class);
				intent.putExtra("FROM", "NOTIF_COUNTER");
				intent.putExtra("USERID", DBSaveManager.getUserID());
				startActivity(intent);

			}
		});

		createImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ProfileActivity.this,
						BMCameraActivityV2.class);
				startActivity(i);

				// The camera screen slides up from the bottom; no exit animation is set for this
				// screen.
				overridePendingTransition(R.anim.bottom_up_camera, 0);

			}
		});

		// ****CLICK LIFESTREAM TAB IN BOTTOM NAVIGTION BAR******
		melvanixImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(ProfileActivity.this, MyActivityV2.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// The target screen is reordered to the front instead of being stacked again only
				// when the app marks it as already open.
				if (bMApplication.isStatusTapsules()) {
					i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				startActivity(i);
			}

		});

		// ****CLICK NOTIFICATION TAB FROM BOTTOM NAVIGATION BAR**********
		notificationImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides both the dot and the counter popup before the notification screen opens.
				notificationDot.setVisibility(View.GONE);
				notificationLayout.setVisibility(View.GONE);
				Intent i = new Intent(ProfileActivity.this,
						MyActivityNotification.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				if (bMApplication.isStatusnotification()) {
					i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				startActivity(i);
			}
		});

		profileImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping the profile tab while already on it scrolls to the top and reloads page
				// 1 after 500 ms, but only when no list load is showing its spinner.
				mListViewProfile.smoothScrollToPosition(0);

				if (mListLoading.getVisibility() == View.GONE) {

					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							new ProfileActivityListTask(ProfileActivity.this)
									.execute();
						}
					}, 500);

				}

			}

		});

		// ******SHOW USER PHOTOS, OR SETTINGS PAGE FOR OWN PROFILE WITHOUT PHOTOS*******
		mProfilePic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Three outcomes: any photos open the photo viewer; the user's own profile with no
				// photos opens settings and clears the stored user image; anyone else's profile
				// with no photos shows a toast.
				String loggedInUserId = DBSaveManager.getUserID();
				if (listPhoto != null && listPhoto.size() > 0) {
					Intent intent = new Intent(ProfileActivity.this,
							ProfileViewPhotosActivity.class);
					intent.putExtra("FROM", "PROFILE");
					intent.putExtra("USERID", mUserId);
					startActivity(intent);

				} else if (mUserId.equalsIgnoreCase(loggedInUserId)) {

					Intent i = new Intent(ProfileActivity.this,
							SettingsActivity.class);
					startActivity(i);
					DBSaveManager.setUserImage("");
				} else {
					Toast.makeText(getApplicationContext(), "No Photos",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// *****GO BACK TO PREVIOUS PAGE********
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// *****FOLLOW BUTTON ON CLICK FROM NON FOLLOWING STATE*****
		mFollowBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any change to the follow buttons waits for AddFollowerTask, because the server
				// decides whether the result is "following" or "requested".
				new AddFollowerTask(ProfileActivity.this).execute();
			}
		});

		// *******FOLLOW BUTTON ON CLICK FROM FOLLOWING STATE**********
		mFollowingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The buttons switch to "follow" before RemoveFollowerTask runs; the toast reads
				// the name from muserList, which ProfileListTask fills.
				mFollowingBtn.setVisibility(View.INVISIBLE);
				mFollowBtn.setVisibility(View.VISIBLE);
				mRequestedBtn.setVisibility(View.GONE);
				new RemoveFollowerTask(ProfileActivity.this).execute();

				Toast.makeText(
						getApplicationContext(),
						"You have stopped following "
								+ muserList.get(0).getUserFirstName() + " "
								+ muserList.get(0).getUserLastName() + "!",
						Toast.LENGTH_SHORT).show();

			}
		});

		// *****REQUEST CANCEL BUTTON ON CLICK********
		mRequestedBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling a pending request uses the same remove-follower call as unfollowing.
				mFollowingBtn.setVisibility(View.INVISIBLE);
				mFollowBtn.setVisibility(View.VISIBLE);
				mRequestedBtn.setVisibility(View.GONE);
				new RemoveFollowerTask(ProfileActivity.this).execute();

				Toast.makeText(getApplicationContext(),
						"Request has been cancelled !", Toast.LENGTH_SHORT)
						.show();
			}
		});

		// *****REQUEST IGNORE TEXT*****
		mIgnoreRequestText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignoring only hides the approval bar; no request is sent to the server.
				mRequestApprovalLayout.setVisibility(View.GONE);
			}
		});

		// *****APPROV REQUEST BUTTON CLICK*********
		mApproveRequestText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ApproveFollowerTask(ProfileActivity.this).execute();

			}
		});

		// Counts, follow button and picture taps stay disabled until ProfileListTask's post step
		// shows and enables them.
		mFollowBtn.setVisibility(View.GONE);
		mFollowingBtn.setVisibility(View.INVISIBLE);
		mFollowersLayout.setVisibility(View.GONE);
		mFollowingLayout.setVisibility(View.GONE);
		mProfilePic.setClickable(false);
		// ******DESIGN ADDEED FOR FOLLOWERS PAGE *******
		mFollowersLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the followers list with the names from mUserDetails; if the details are
				// not loaded, the exception is caught and logged, and nothing opens.
				try {
					Intent i = new Intent(ProfileActivity.this,
							FollowersActivity.class);

					i.putExtra("FROM", "PROFILE_FOLLOWERS");
					i.putExtra("USERID", mUserId);
					i.putExtra("USERFIRSTNAME", mUserDetails.get(0)
							.getUserFirstName());
					i.putExtra("USERNAME",
							mUserDetails.get(0).getUserFirstName() + " "
									+ mUserDetails.get(0).getUserLastName());

					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// ******DESIGN ADDEED FOR FOLLOWING PAGE******
		mFollowingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent(ProfileActivity.this,
							FollowersActivity.class);
					i.putExtra("FROM", "PROFILE_FOLLOWING");
					i.putExtra("USERID", mUserId);
					i.putExtra("USERFIRSTNAME", mUserDetails.get(0)
							.getUserFirstName());
					i.putExtra("USERNAME",
							mUserDetails.get(0).getUserFirstName() + " "
									+ mUserDetails.get(0).getUserLastName());

					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The update-profile prompt opens settings, the same screen as the edit button.
		mUpdateProfileBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(ProfileActivity.this,
						SettingsActivity.class);
				startActivity(i);

			}
		});

		// The expand layout, the arrow, the name and the location all toggle the same about-user
		// section.
		mExpandBtnLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnExpandMethod();
			}
		});

		mExpandViewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnExpandMethod();
			}

		});

		mUserName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnExpandMethod();
			}

		});

		mUserLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnExpandMethod();
			}

		});

		// *****LIST VIEW SCROLL TO BOTTOM******
		final AbsListView.OnScrollListener mOnScrollListeners = new AbsListView.OnScrollListener() {

			// Last seen first and last visible list positions, used to tell which row just
			// scrolled off the screen.
			private int mlastVisiblePosition;
			private int mLastFirstVisibleItem;
			// A next page is requested once the first visible row comes within 5 rows of the last
			// row that can appear at the top.
			final private int visibleThreshold = 5;
			// Starts true, so the first callback only records the current row count in
			// previousTotal before any paging can start.
			private boolean loading = true;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Index of the last row that can be first on screen; for example with 25 rows and
				// 6 visible it is 19, so paging starts once firstVisibleItem reaches 14.
				int i = (totalItemCount - visibleItemCount);

				if (view.getId() == mListViewProfile.getId()) {
					final int currentFirstVisibleItem = mListViewProfile
							.getFirstVisiblePosition();
					final int lastVisibleItem = mListViewProfile
							.getLastVisiblePosition();

					// Scrolling down past a row calls stopZorderWithPosition on the row that left
					// the top; one is subtracted to move from list position to adapter position,
					// since the header sits at position 0.
					if (currentFirstVisibleItem > mLastFirstVisibleItem) {
						try {
							ActivityListAdapter
									.stopZorderWithPosition(mLastFirstVisibleItem - 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					mLastFirstVisibleItem = currentFirstVisibleItem;

					// Only a decrease in the last visible position, meaning a row left at the
					// bottom, calls stopZorderWithPosition for that row.
					if (lastVisibleItem > mlastVisiblePosition) {

					} else if (lastVisibleItem < mlastVisiblePosition) {

						try {
							ActivityListAdapter
									.stopZorderWithPosition(mlastVisiblePosition - 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					mlastVisiblePosition = lastVisibleItem;
				}

				// A pending request ends once the list has more rows than previousTotal; a page
				// that adds no rows leaves loading true, so no further request is made.
				if (loading) {
					if (totalItemCount > previousTotal) {
						loading = false;
						previousTotal = totalItemCount;
					}
				}

				if (!loading
						&& ((i <= (firstVisibleItem + visibleThreshold)))) {
					// The adapter must hold at least 20 rows, and no load may be running with
					// paging enabled, before LoadNextPage starts; loading stays true until the row
					// count grows.
					if (!isDataLoading && isScrollingEnable
							&& mProfileActivityListAdapter.getCount() > 19) {
						new LoadNextPage(ProfileActivity.this).execute();
						loading = true;
					}
				}
			}

		};

		mListViewProfile.setOnScrollListener(mOnScrollListeners);

		setBottomNavigationSelection();

		// The receiver only reports to this screen when the bottom tab bar is visible; onResume
		// and onPause attach and detach it again.
		reciever = new BMNotificationReceiver();
		if (bottom_nav.getVisibility() == View.VISIBLE) {
			reciever.setListener(this);
		}

		// profileUISetting runs before the load, so the follow and edit buttons already match
		// ownership while the data arrives.
		profileUISetting();
		new ProfileListTask(ProfileActivity.this).execute();

	}

	/**
	 * Toggles the bio by checking its current visibility, collapsing it with a down arrow or
	 * expanding it with an up arrow; any exception from the lookup or the animation is caught and
	 * logged.
	 */
	protected void btnExpandMethod() {
		try {
			if (findViewById(R.id.aboutuser).getVisibility() == View.VISIBLE) {
				mExpandViewButton.setImageResource(R.drawable.arrow_down);
				ExpandCollapseAnimation.collapse(mAboutUser);
			} else {
				ExpandCollapseAnimation.expand(mAboutUser);
				mExpandViewButton.setImageResource(R.drawable.arrow_up);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Only the NOTIFICATION_CODE result (20) triggers this; other results are ignored.
			if (resultCode == NOTIFICATION_CODE) {

				finish();
				new ProfileListTask(ProfileActivity.this).execute();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ********BACK BUTTON CLICK TO FINISH THE ACTIVITY*********
	@Override
	public void onBackPressed() {

		// Back always closes this screen, including when it was opened as a tab.
		finish();
	}

	// *******PROFILE UI SETTINGS*******
	private void profileUISetting() {

		// On your own profile the follow button is hidden; on someone else's the edit button is
		// made INVISIBLE, so it still takes up its space.
		String mLoggedIn = DBSaveManager.getUserID();
		if (mLoggedIn.equals(mUserId)) {
			mFollowBtn.setVisibility(View.GONE);
		} else {
			mEditProfileButton.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Records a screen view with Segment analytics each time the profile comes to the
		// foreground.
		Analytics.screen("User Profile");

		// Zero transition resources turn off the activity switch animation.
		overridePendingTransition(0, 0);
		// *********NOTIVICATION COUNTER UPDATE AND OBSERVER SETUP*********
		if (bottom_nav.getVisibility() == View.VISIBLE) {
			reciever.setListener(this);

			// A counter of "0" hides the badge; any other value shows the dot and sets the
			// counter, and restarts the 8-second timer that fades it out.
			if (bMApplication.getNotificationCounter().equalsIgnoreCase("0")) {
				notificationDot.setVisibility(View.GONE);
				notificationLayout.setVisibility(View.GONE);
			} else {

				// The counter popup is shown again only if it was still visible when the user left
				// the last screen; otherwise only the dot shows.
				if (bMApplication.isNotifCounterVisible()) {
					notificationLayout.setVisibility(View.VISIBLE);
				}
				notificationDot.setVisibility(View.VISIBLE);
				notificationCounter.setText(bMApplication
						.getNotificationCounter());
				notifTimer.start();

			}
		}

		// After settings change, the header reloads with updateProfile set, so ProfileListTask
		// skips reloading the activity list.
		if (bMApplication.isUpdateSettingsStatus()) {
			try {
				mFollowersLayout.setVisibility(View.GONE);
				mFollowingLayout.setVisibility(View.GONE);
				new ProfileListTask(ProfileActivity.this).execute();
				updateProfile = true;
				bMApplication.setUpdateSettingsStatus(false);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// When another screen asks for a profile refresh, the list scrolls to the first activity
		// row and page 1 is fetched again.
		if (bMApplication.isRefreshProfile()) {

			mListViewProfile.smoothScrollToPosition(1);
			new ProfileActivityListTask(ProfileActivity.this).execute();
			bMApplication.setRefreshProfile(false);
		}

		// Only redraws the current rows from the data already loaded, without a network call.
		if (bMApplication.isRefreshProfileContent()) {
			if (mProfileActivityListAdapter != null) {
				mProfileActivityListAdapter.notifyDataSetChanged();
			}
			bMApplication.setRefreshContent(false);
		}

	}

	/**
	 * Applies a like or comment change made on another screen to the loaded rows, using row
	 * positions stored in BMApplication, then redraws the list.
	 */
	public void refreshPage(int userLiked, int userLikeCount) {

		// The 999999 pair marks a comment change: the target message's comment count goes up by
		// one, for example from 3 to 4, and no like values change.
		if (userLiked == 999999 && userLikeCount == 999999) {

			// A pager position of 999999 picks the notification-item path, where getmCommentCount
			// is the index of the item; any other value indexes the row's message pager.
			if (bMApplication.getActivityPagerRefreshPosiion() == 999999) {
				int commentCount = listActivity
						.get(bMApplication.getActivityRefreshPosiion())
						.getListNotificationStringItems()
						.get(bMApplication.getmCommentCount()).getMessage()
						.getCommentCount();

				Message message = listActivity
						.get(bMApplication.getActivityRefreshPosiion())
						.getListNotificationStringItems()
						.get(bMApplication.getmCommentCount()).getMessage();

				commentCount = commentCount + 1;
				message.setCommentCount(commentCount);

			} else {
				int commentCount = listActivity
						.get(bMApplication.getActivityRefreshPosiion())
						.getListMessage()
						.get(bMApplication
								.getActivityPagerRefreshPosiion())
						.getCommentCount();

				Message message = listActivity
						.get(bMApplication.getActivityRefreshPosiion())
						.getListMessage()
						.get(bMApplication
								.getActivityPagerRefreshPosiion());
				commentCount = commentCount + 1;
				message.setCommentCount(commentCount);

			}
		} else {

			// For a like change, both the new count and the user's liked state are written to the
			// same message the comment path would pick.
			if (bMApplication.getActivityPagerRefreshPosiion() == 999999) {

				listActivity.get(bMApplication.getActivityRefreshPosiion())
						.getListNotificationStringItems()
						.get(bMApplication.getmCommentCount()).getMessage()
						.setLikeCount(userLikeCount);

				listActivity.get(bMApplication.getActivityRefreshPosiion())
						.getListNotificationStringItems()
						.get(bMApplication.getmCommentCount()).getMessage()
						.setUserLiked(userLiked);

			} else {
				listActivity
						.get(bMApplication.getActivityRefreshPosiion())
						.getListMessage()
						.get(bMApplication.getActivityPagerRefreshPosiion())
						.setLikeCount(userLikeCount);

				listActivity
						.get(bMApplication.getActivityRefreshPosiion())
						.getListMessage()
						.get(bMApplication.getActivityPagerRefreshPosiion())
						.setUserLiked(userLiked);
			}

		}

		// Needs an adapter; refreshPage assumes ProfileActivityListTask has already built it.
		mProfileActivityListAdapter.notifyDataSetChanged();
	}

	// ********PREVENT KEYOARD AUTOMATIC OPEN********
	public void hideKeyboard() {
		// hide the keyboard
		try {
			// If nothing has focus, getCurrentFocus returns null; the resulting exception is
			// caught and logged, so this call never throws.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onPause() {
		super.onPause();
		hideKeyboard();

		overridePendingTransition(0, 0);
		// Detaching the listener stops badge pushes from reaching a paused screen; onResume
		// attaches it again when the tab bar is visible.
		reciever.setListener(null);

		// Static call on the adapter class, made on every pause whether or not a list was loaded.
		ActivityListAdapter.stopZorder();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Called from list rows; the row position and pager values are kept so the task can update the
	 * matching message once the server answers.
	 */
	public void likeTask(String messageId, int mPosition, ImageView mlikeImg,
			TextView mLikeCount, String pager, int pagerpostion) {

		new LikeDislikeTask(ProfileActivity.this,
				DBSaveManager.getUserID(), messageId, mlikeImg, mLikeCount,
				mPosition, pager, pagerpostion).execute();
	}

	/**
	 * Sends a like toggle for one message, then updates the tapped row's icon and count, logs a
	 * "Content Liked" event on likes, and writes the new state into listActivity.
	 */
	private class LikeDislikeTask extends BMBaseAsyncTask {

		boolean sucess = false;
		String messageId, userId;
		ImageView mlikeImg;
		TextView mLikeCount;
		int updatePosition;
		String pager;
		int pagerPostion;

		public LikeDislikeTask(Activity activity, String userId,
				String messageId, ImageView mlikeImg, TextView mLikeCount,
				int updatePosition, String pager, int pagerPostion) {
			super(activity);
			this.messageId = messageId;
			this.userId=userId;
			this.mLikeCount = mLikeCount;
			this.mlikeImg = mlikeImg;
			this.updatePosition = updatePosition;
			this.pager = pager;
			this.pagerPostion = pagerPostion;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {

			// The server result goes into the activity-level rateMessage, which runOnPostExecute
			// reads.
			rateMessage = APIProcessor.rateMessage(ProfileActivity.this,
					userId, messageId);

		}

		@Override
		public void runOnPostExecute() {

			// The count text comes from the server response, for example "12 Likes", not from a
			// local increment.
			mLikeCount.setText(rateMessage.getLikeCount() + " Likes");

			// A userLiked value of 1 means the message is now liked; any other value restores the
			// normal like button.
			if (rateMessage.getUserLiked() == 1) {
				mlikeImg.setImageResource(R.drawable.like_btn_touch);

				JSONObject likeJson = new JSONObject();
				String mComment = rateMessage.getMessageText();
				String mediaType = rateMessage.getMediaType();

				try {

					likeJson.put("username", DBSaveManager.getUserName());
					likeJson.put("location", "Profile Screen");
					// Event type: text without media is "Message"; video or photo gives
					// "Video"/"Photo", or "Message and Video"/"Message and Photo" with text; any
					// other media type adds no type.
					if (!mComment.equalsIgnoreCase("")
							&& (mediaType.equalsIgnoreCase(""))) {
						likeJson.put("type", "Message");
					} else if (mediaType.equalsIgnoreCase("video")) {
						if (mComment.equalsIgnoreCase("")) {
							likeJson.put("type", "Video");
						} else {
							likeJson.put("type", "Message and Video");
						}
					} else if (mediaType.equalsIgnoreCase("photo")) {
						if (mComment.equalsIgnoreCase("")) {
							likeJson.put("type", "Photo");
						} else {
							likeJson.put("type", "Message and Photo");
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				Analytics.track("Content Liked", new Props(likeJson));

			} else {
				mlikeImg.setImageResource(R.drawable.like_btn_selector);
			}

			// An empty pager string marks a notification-item row, indexed by getmCommentCount;
			// otherwise pagerPostion picks the message inside the row's pager.
			if (pager.equalsIgnoreCase("")) {
				listActivity.get(updatePosition).getListNotificationStringItems()
						.get(bMApplication.getmCommentCount()).getMessage()
						.setLikeCount(rateMessage.getLikeCount());
				listActivity.get(updatePosition).getListNotificationStringItems()
						.get(bMApplication.getmCommentCount()).getMessage()
						.setUserLiked(rateMessage.getUserLiked());
			} else {
				listActivity.get(updatePosition).getListMessage()
						.get(pagerPostion)
						.setLikeCount(rateMessage.getLikeCount());
				listActivity.get(updatePosition).getListMessage()
						.get(pagerPostion)
						.setUserLiked(rateMessage.getUserLiked());
			}

			// Redraws the list so recycled rows show the saved like state, not only the views
			// changed above.
			mProfileActivityListAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Approves the viewed user's follow request for the logged-in user; on success it shows a
	 * toast with their first name and hides the approval bar.
	 */
	private class ApproveFollowerTask extends BMBaseAsyncTask {
		boolean sucess = false;

		public ApproveFollowerTask(Activity activity) {
			super(activity);
			this.activity = activity;
			setDefaultProgressDialogStatus(false);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// The logged-in user approves, and mUserId is the requester.
			sucess = APIProcessor.approveFollower(ProfileActivity.this,
					DBSaveManager.getUserID(), mUserId);

		}

		@Override
		public void runOnPostExecute() {

			// On failure, nothing changes and the approval bar stays visible.
			if (sucess) {
				Toast.makeText(
						getApplicationContext(),
						muserList.get(0).getUserFirstName()
								+ " is now following you!", Toast.LENGTH_SHORT)
						.show();
				mRequestApprovalLayout.setVisibility(View.GONE);

			}
		}

	}

	/**
	 * Follows the viewed user and sets the buttons from the server's answer: a direct follow shows
	 * "following", a private account shows "requested".
	 */
	private class AddFollowerTask extends BMBaseAsyncTask {

		public AddFollowerTask(Activity activity) {
			super(activity);
			this.activity = activity;
			setDefaultProgressDialogStatus(false);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// progressFollow is shown before the call and hidden only when followers comes back
			// non-null.
			progressFollow.setVisibility(View.VISIBLE);

		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// The result replaces the shared followers field; a null result leaves the buttons and
			// the progress bar as they are.
			followers = APIProcessor.addFollower(ProfileActivity.this,
					DBSaveManager.getUserID(), mUserId);

		}

		@Override
		public void runOnPostExecute() {
			// Flags the activity feed for a refresh, so other screens pick up the new follow.
			if (followers != null) {
				progressFollow.setVisibility(View.GONE);
				bMApplication.setRefreshActivityAfterFollow(true);

				Analytics.track("User Followed");

				// getUserIsRequested of 0 means the follow took effect at once; any other value
				// means a request is pending approval.
				if (followers.getUserIsRequested() == 0) {
					mRequestedBtn.setVisibility(View.GONE);
					mFollowingBtn.setVisibility(View.VISIBLE);
					mFollowBtn.setVisibility(View.GONE);

					Toast.makeText(
							getApplicationContext(),
							"You are now following "
									+ muserList.get(0).getUserFirstName()

									+ " "
									+ muserList.get(0).getUserLastName() + "!",

							Toast.LENGTH_SHORT).show();
				} else {
					mRequestedBtn.setVisibility(View.VISIBLE);
					mFollowingBtn.setVisibility(View.INVISIBLE);
					mFollowBtn.setVisibility(View.GONE);

					Toast.makeText(getApplicationContext(),
							"Request has been sent successfully!",
							Toast.LENGTH_SHORT).show();

				}

			}

		}
	}

	/**
	 * Removes a follow or a pending request; the buttons were already switched by the click
	 * handlers, so this only clears progress and logs the event.
	 */
	private class RemoveFollowerTask extends BMBaseAsyncTask {

		public RemoveFollowerTask(Activity activity) {
			super(activity);
			this.activity = activity;
			setDefaultProgressDialogStatus(false);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressFollow.setVisibility(View.VISIBLE);

		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// The same server call serves both unfollow and cancel-request.
			followers = APIProcessor.removeFollower(ProfileActivity.this,
					DBSaveManager.getUserID(), mUserId);

		}

		@Override
		public void runOnPostExecute() {
			// A null result leaves progressFollow visible and sends no analytics event.
			if (followers != null) {

				Analytics.track("User Unfollowed");

				progressFollow.setVisibility(View.GONE);
				bMApplication.setRefreshActivityAfterFollow(true);

			}

		}
	}

	/**
	 * Loads page 1 of the user's activity, replaces the adapter, and turns paging on only when the
	 * first page has at least 20 rows.
	 */
	private class ProfileActivityListTask extends BMBaseAsyncTask {

		/**
		 * Set when the request throws, so the post step shows a toast instead of touching the
		 * list.
		 */
		private boolean loadFailed = false;

		public ProfileActivityListTask(Activity activity) {
			super(activity);
			setDefaultProgressDialogStatus(false);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The header spinner stays visible until runOnPostExecute hides it; the profile-tab
			// tap handler checks it to skip overlapping reloads.
			mListLoading.setVisibility(View.VISIBLE);
			try {
				// The footer is removed before a full reload and added again only if the new first
				// page is long enough.
				mListViewProfile.removeFooterView(lnr_anim);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {

			// These resets block scroll paging until the new first page decides whether paging is
			// allowed.
			isDataLoading = true;
			isScrollingEnable = false;
			mPageNumber = 1;

			// Resetting the row baseline lets the scroll listener's counting start over for the
			// new list.
			previousTotal = 0;
			try {

				listActivity = APIProcessor.listUserActivity(
						ProfileActivity.this, mUserId,
						DBSaveManager.getUserID(), mPageNumber);
			} catch (Exception e) {
				e.printStackTrace();
				// The exception is swallowed here, and loadFailed carries the failure to the post
				// step.
				loadFailed = true;
			}

		}

		@Override
		public void runOnPostExecute() {

			// The spinner hides whether the load succeeded or failed.
			mListLoading.setVisibility(View.GONE);

			if (loadFailed) {
				Toast.makeText(getApplicationContext(),
						"Unable to load activity", Toast.LENGTH_SHORT).show();
				return;
			}

			// This uses mUserDetails from ProfileListTask, which may not be loaded when this task
			// starts from onResume or the profile tab, so the text is set only when present.
			if (mUserDetails != null && !mUserDetails.isEmpty()) {
				mPrivateAccountText
						.setText(mUserDetails.get(0).getUserFirstName()
								+ "'s account is private.");
			}

			String loggedinUserId = DBSaveManager.getUserID();

			if (listActivity != null && listActivity.size() > 0) {

				// A new adapter is built on each reload, so the list scrolls back to its top.
				mProfileActivityListAdapter = new ActivityListAdapter(
						ProfileActivity.this, listActivity, videoImageLoader,
						"PROFILE");
				mListViewProfile.setAdapter(mProfileActivityListAdapter);

				// With fewer than 20 rows, isDataLoading stays true and the footer is not added,
				// so LoadNextPage is never started.
				if (mProfileActivityListAdapter.getCount() > 19) {
					mListViewProfile.addFooterView(lnr_anim);
					isDataLoading = false;
					isScrollingEnable = true;
				}

			}
			// Your own profile with no activity and no photos shows the update-profile prompt
			// instead of an empty page.
			if (mUserId.equalsIgnoreCase(loggedinUserId)) {
				if ((listActivity == null || listActivity.size() == 0)
						&& (listPhoto == null || listPhoto.size() == 0)) {
					mUpdateProfileLayout.setVisibility(View.VISIBLE);

				}

			}

		}

	}

	/**
	 * Loads the viewed user's details and follow data, fills the header, and then, unless this is
	 * a settings refresh, starts the activity list through profileActivityList.
	 */
	private class ProfileListTask extends BMBaseAsyncTask {

		// PROFILE LIST TASK

		public ProfileListTask(Activity activity) {
			super(activity);
			// Only the first task built shows the spinner in its constructor; i is set to 2 so
			// later reloads skip this step.
			if (i == 1) {
				mListLoading.setVisibility(View.VISIBLE);
				i = 2;
			}
			setDefaultProgressDialogStatus(false);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {

			mPageNumber = 1;

			try {

				// Two calls: UserSettings returns name, bio, location, cover and photos;
				// getUserList returns counts and follow state. Both are needed by the post step.
				mUserDetails = APIProcessor.UserSettings(ProfileActivity.this,
						mUserId);

				// The current location and page 1 with a size of 20 are passed along; only element
				// 0 of the result is used.
				muserList = APIProcessor.getUserList(ProfileActivity.this,
						mUserId, DBSaveManager.getUserID(), getLatitude(),
						getLongitude(), mPageNumber, 20);

				listPhoto = mUserDetails.get(0).getListphoto();

			} catch (Exception e) {
				// Errors are only logged; the post step then falls into its own catch when the
				// lists are missing.
				e.printStackTrace();
			}

		}

		@Override
		public void runOnPostExecute() {

			mListLoading.setVisibility(View.GONE);
			// Tells the rest of the app whether the profile on screen belongs to the logged-in
			// user.
			if (mUserId.equalsIgnoreCase(DBSaveManager.getUserID())) {
				bMApplication.setLoggedInUserProfile(true);
				bMApplication.setStatusProfile(true);
			} else {
				bMApplication.setLoggedInUserProfile(false);
				bMApplication.setStatusProfile(false);
			}

			mFollowersLayout.setVisibility(View.VISIBLE);
			mFollowingLayout.setVisibility(View.VISIBLE);

			mFollowingLayout.setClickable(true);
			mFollowersLayout.setClickable(true);
			mProfilePic.setClickable(true);

			try {
				mUpdateProfileLayout.setVisibility(View.GONE);

				// The whole header fill is inside one try, so missing data stops at the first
				// failure and the catch still starts the activity list.
				mPrivateAccountText.setText(mUserDetails.get(0)
						.getUserFirstName()
						+ "'s account is private.");

				mUserName.setText(mUserDetails.get(0).getUserFirstName() + " "
						+ mUserDetails.get(0).getUserLastName());

				String loggedinUserId = DBSaveManager.getUserID();
				if (mUserId.equalsIgnoreCase(loggedinUserId)) {
					mNameActionbar.setText("My Profile");
				} else {
					mNameActionbar.setText(mUserDetails.get(0)
							.getUserFirstName()
							+ " "
							+ mUserDetails.get(0).getUserLastName());

				}

				String userLocation = mUserDetails.get(0).getLocation();

				// An empty location hides the location line instead of showing a blank row.
				if (userLocation.equalsIgnoreCase("")) {
					mUserLocation.setVisibility(View.GONE);
				} else {
					mUserLocation.setVisibility(View.VISIBLE);
					mUserLocation.setText(userLocation);
				}
				mAboutUser.setText(mUserDetails.get(0).getAboutuser());

				coverPhotoUrl = mUserDetails.get(0).getUserCoverPhoto();
				// The profile picture URL comes from muserList, while the cover URL comes from
				// mUserDetails.
				profilrPhoto1Url = muserList.get(0).getUserImage();

				// Counts are joined to "" to turn the numbers into text before display.
				mFollowersCount.setText("" + muserList.get(0).getUserFollowerCount());

				mFollowingCount.setText("" + muserList.get(0).getUserFollowingCount());
				if (!profilrPhoto1Url.equalsIgnoreCase("")) {

					// Turns escaped slashes in the URL into plain ones, for example "img\/a.jpg"
					// becomes "img/a.jpg".
					profilrPhoto1Url = profilrPhoto1Url.replace("\\/", "/");

					// The listener shows the picture's progress bar when loading starts and hides
					// it on complete, fail or cancel.
					imageLoader.displayImage(profilrPhoto1Url, mProfilePic,
							displayProfileOptions,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(
										String imageUri, View view) {
									profileProgressBar
											.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingCancelled(
										String imageUri, View view) {
									profileProgressBar
											.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingComplete(
										String imageUri, View view,
										Bitmap loadedImage) {
									profileProgressBar
											.setVisibility(View.GONE);

								}

								@Override
								public void onLoadingFailed(
										String imageUri, View view,
										FailReason failReason) {
									profileProgressBar
											.setVisibility(View.GONE);
								}

							}, new ImageLoadingProgressListener() {

								@Override
								public void onProgressUpdate(
										String imageUri, View view,
										int current, int total) {
								}
							});

					// On your own profile the picture URL is stored locally, so other screens can
					// show it; an empty URL stores "".
					if (mUserId.equalsIgnoreCase(loggedinUserId)) {
						DBSaveManager.setUserImage(profilrPhoto1Url);
					}

				} else {
					mProfilePic.setImageResource(R.drawable.default_avatar);

					if (mUserId.equalsIgnoreCase(loggedinUserId)) {
						DBSaveManager.setUserImage("");
					}

				}

				// Follow state only applies to other users; a pending request then overrides it
				// and shows the requested button.
				if (!mUserId.equalsIgnoreCase(loggedinUserId)) {
					if (muserList.get(0).getUserIsFollower() == 1) {
						mFollowBtn.setVisibility(View.GONE);
						mFollowingBtn.setVisibility(View.VISIBLE);
					} else {
						mFollowBtn.setVisibility(View.VISIBLE);
						mFollowingBtn.setVisibility(View.INVISIBLE);
					}
				}
				if (muserList.get(0).getUserIsRequested() == 1) {
					mFollowBtn.setVisibility(View.GONE);
					mFollowingBtn.setVisibility(View.INVISIBLE);
					mRequestedBtn.setVisibility(View.VISIBLE);
				}

				// A value of 1 means the viewed user has asked to follow you, so the
				// approve/ignore bar is shown.
				if (muserList.get(0).getUserHasRequest() == 1) {
					mRequestApprovalLayout.setVisibility(View.VISIBLE);

				} else {
					mRequestApprovalLayout.setVisibility(View.GONE);
				}

				// The cover is loaded and faded in only once, until initialization clears the app
				// flag again, so settings reloads do not redraw it.
				if (!bMApplication.isChangeCoverPhotoStatus()) {
					if (!coverPhotoUrl.equalsIgnoreCase("")) {

						coverPhotoUrl = coverPhotoUrl.replace("\\/", "/");
						imageLoader.displayImage(coverPhotoUrl, mCoverPic);

						mCoverPic.startAnimation(fadeOutAnimation);
					}
					bMApplication.setChangeCoverPhotoStatus(true);
				}

				// A settings refresh skips the list reload; the flag is cleared afterwards either
				// way, so the next reload reloads the list again.
				if (!updateProfile) {
					profileActivityList();
				}
				updateProfile = false;

			} catch (Exception e) {
				e.printStackTrace();
				updateProfile = false;
				// On any header error the list is still attempted, since the privacy check in
				// profileActivityList has its own catch.
				profileActivityList();
			}

		}

	}

	/**
	 * Decides whether the activity list may load: only when the account is private in both
	 * responses and belongs to someone else is the private notice shown and the header taps turned
	 * off.
	 */
	private void profileActivityList() {
		try {
			// Privacy flags are compared as the string "1"; any other value counts as public.
			if (mUserDetails.get(0).getUserisPrivate().equalsIgnoreCase("1")) {
				if (!mUserId.equalsIgnoreCase(DBSaveManager.getUserID())) {
					if (muserList.get(0).getUserisPrivate()
							.equalsIgnoreCase("1")) {

						// private user
						mPrivateProfileLayout.setVisibility(View.VISIBLE);
						mFollowingLayout.setClickable(false);
						mFollowersLayout.setClickable(false);
						mProfilePic.setClickable(false);

					} else {
						// Private accounts still load their activity when muserList reports the
						// flag as not "1".
						new ProfileActivityListTask(ProfileActivity.this)
								.execute();
					}
				} else {
					new ProfileActivityListTask(ProfileActivity.this).execute();
				}
			} else {
				new ProfileActivityListTask(ProfileActivity.this).execute();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the page after mPageNumber and appends it to the loaded rows; an empty page, or a
	 * request that fails, ends paging and removes the footer.
	 */
	class LoadNextPage extends BMBaseAsyncTask {
		/**
		 * Rows of the requested page; it stays null when the request throws.
		 */
		List<UserActivityListItem> tempList;

		public LoadNextPage(Activity activity) {
			super(activity);
			setDefaultProgressDialogStatus(false);

			// The constructor runs on the scroll callback's thread, so the footer spinner starts
			// at once, before the request goes out.
			frameAnimation.start();
			lnr_anim.setVisibility(View.VISIBLE);
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {

			// Blocks further scroll requests while this page is in flight.
			isDataLoading = true;
			isScrollingEnable = false;
			try {
				// mPageNumber advances only after a non-empty page arrives, so a failed request is
				// tried again for the same page number.
				tempList = APIProcessor.listUserActivity(ProfileActivity.this,
						mUserId, DBSaveManager.getUserID(), mPageNumber + 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void runOnPostExecute() {

			// Appends only when the new page has rows and a first page exists; otherwise paging
			// stops for this list.
			if (tempList != null && !tempList.isEmpty() && listActivity != null
					&& !listActivity.isEmpty()) {
				mPageNumber = mPageNumber + 1;

				// The rows are added to listActivity, the list handed to the adapter, and
				// notifyDataSetChanged below shows them.
				listActivity.addAll(tempList);

				isDataLoading = false;
				isScrollingEnable = true;
			} else {
				// With no more pages, the footer is removed and paging is switched off until a
				// full reload.
				lnr_anim.setVisibility(View.GONE);
				mListViewProfile.removeFooterView(lnr_anim);
				isScrollingEnable = false;

			}

			// Redraws in both cases, which also removes the space of the removed footer.
			mProfileActivityListAdapter.notifyDataSetChanged();

			// The frame animation stops and the footer is hidden whatever the outcome.
			frameAnimation.stop();
			lnr_anim.setVisibility(View.GONE);

		}

	}

	// ******NOTIFICATION COUNTER OBSERVER******
	@Override
	public void onUIChanges(final String badgeCount) {

		// Called with a new badge count: fades the counter in, marks it visible in BMApplication
		// so onResume restores it, and restarts the 8-second hide timer.
		notificationLayout.startAnimation(fadeInAnim);
		notificationLayout.setVisibility(View.VISIBLE);
		notificationDot.setVisibility(View.VISIBLE);
		bMApplication.setNotifCounterVisible(true);
		notificationCounter.setText(badgeCount);
		notifTimer.start();

	}

	/**
	 * Counts down 8000 ms in 1000 ms ticks with no tick work; when it finishes, fadeOutAnim starts
	 * and the counter is marked hidden.
	 */
	private CountDownTimer notifTimer = new CountDownTimer(8000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// When the fade ends, onAnimationEnd hides notificationLayout, because fadeOutAnim
			// reports to this activity.
			notificationLayout.startAnimation(fadeOutAnim);
			bMApplication.setNotifCounterVisible(false);
		}

	};

	/**
	 * Marks the profile tab as selected by giving it the touched icon and the other tabs their
	 * normal icons.
	 */
	private void setBottomNavigationSelection() {

		activityImageview.setImageDrawable(getResources().getDrawable(R.drawable.bottom_home));
		notificationImageview.setImageDrawable(getResources().getDrawable(R.drawable.bottom_notifications));
		melvanixImageview.setImageDrawable(getResources().getDrawable(R.drawable.bottom_tapsules));
		profileImageview.setImageDrawable(getResources().getDrawable(R.drawable.bottom_profile_touch));

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// fadeInAnim also ends here, so only fadeOutAnim may hide the layout.
		if (animation == fadeOutAnim) {
			notificationLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
