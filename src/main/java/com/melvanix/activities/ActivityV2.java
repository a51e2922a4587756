/*
 * Runs the home feed screen: it loads the first page of user activity items into a pull-to-refresh
 * list, appends later pages as the user nears the end, and handles likes, the notification badge
 * and the bottom tab bar. ActivityListTask replaces the static listActivity and builds a new
 * adapter. LoadNextPage appends into that same list. LikeDislikeTask and refreshPage change items
 * in place and then call notifyDataSetChanged. The flags isDataLoading and isScrollingEnable,
 * together with previousTotal and mPageNumber, gate paging. A next page can be requested only
 * after a full load has returned more than 19 items.
 */
package com.melvanix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.segment.android.Analytics;
import com.segment.android.models.Props;
import com.melvanix.BMApplication;
import com.melvanix.BMBaseActivity;
import com.melvanix.BMNotificationReceiver;
import com.melvanix.CustomNotificationListener;
import com.melvanix.R;
import com.melvanix.RefreshableListView;
import com.melvanix.adapters.ActivityListAdapter;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.lazydownload.VideoLoader;
import com.melvanix.models.Message;
import com.melvanix.models.UserActivityListItem;
import com.melvanix.network.APIProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityV2 extends BMBaseActivity implements
        CustomNotificationListener, Animation.AnimationListener {

	RefreshableListView mActivityListView;
	/**
	 * Static, so it is shared by every instance of this screen. ActivityListTask replaces it and
	 * LoadNextPage appends to it. LikeDislikeTask and refreshPage index into it by list position.
	 */
	static List<UserActivityListItem> listActivity;
	/**
	 * Static and rebuilt on each successful full load. It stays null until the first load returns
	 * a non-empty list.
	 */
	private static ActivityListAdapter mActivityListAdapter;
	public int BACK_REFRESH = 10;
	/**
	 * Together with isScrollingEnable, this flag gates next-page requests in onScroll. Both are
	 * cleared when a load starts in the background and restored only after a load that keeps
	 * paging alive.
	 */
	private boolean isDataLoading = false;
	private boolean isScrollingEnable = false;
	private boolean mLoadingStatus = true;
	Animation fadeInAnim, fadeOutAnim;
	VideoLoader videoImageLoader;
	private View loading_view;
	ImageView activityImageview, createImageview, notificationImageview,
	melvanixImageview, profileImageview, mExploreImage, loading_img;
	LinearLayout mNoActivityLayout, lnr_anim;
	AnimationDrawable frameAnimation;
	String loggedinUserId = "";
	BMApplication bMApplication;
	ImageView activityEmptyImage, notificationDot;
	AlertDialog.Builder builder;
	AlertDialog dialog;
	private TextView notificationCounter;
	Message rateMessage;
	/**
	 * Row count recorded when the last next-page request settled. A full reload resets it to 0 so
	 * the scroll listener re-arms on the new list.
	 */
	private int previousTotal = 0;
	RelativeLayout notificationLayout;
	RelativeLayout mLoading;
	private int imageWidth = 0;
	private int imageHeight = 0;
	/**
	 * Last page merged into listActivity. A full load sets it to 1. LoadNextPage asks for
	 * mPageNumber + 1 and increments it only when that page comes back non-empty.
	 */
	private int mPageNumber = 0;
	/**
	 * Created in setBottomNavigationSelection. onPause and onResume detach and reattach this
	 * screen as its listener.
	 */
	private BMNotificationReceiver reciever;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching. Its pager indicator becomes lnr_anim, which is used as the
		// list footer while more pages may exist.
		loading_view = inflater.inflate(R.layout.loading_animation,
				mActivityListView, false);

		// fadeInAnim is loaded from the fade_out_animation resource and fadeOutAnim from
		// fade_in_animation. Each is forced to 500 ms.
		fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.fade_out_animation);
		fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.fade_in_animation);
		fadeInAnim.setDuration(500);
		fadeOutAnim.setDuration(500);
		// Only fadeOutAnim reports to this listener, so onAnimationEnd hides the counter layout
		// after that animation alone.
		fadeOutAnim.setAnimationListener(this);

		bMApplication = ((BMApplication) ActivityV2.this.getApplication());
		// Marks this screen as live in application state and resets the stored gallery positions
		// to an empty map.
		bMApplication.setStatusActivity(true);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		bMApplication.setActivityGalleryPosition(hashMap);

		videoImageLoader = new VideoLoader(ActivityV2.this);
		activityImageview = (ImageView) findViewById(R.id.activity_imageview);
		createImageview = (ImageView) findViewById(R.id.create_imageview);
		notificationImageview = (ImageView) findViewById(R.id.notifications_imageview);
		melvanixImageview = (ImageView) findViewById(R.id.melvanix_imageview);
		profileImageview = (ImageView) findViewById(R.id.profile_imageview);
		mExploreImage = (ImageView) findViewById(R.id.explore_imageview);
		activityEmptyImage = (ImageView) findViewById(R.id.empty_image_activity);
		notificationDot = (ImageView) findViewById(R.id.notification_dot_imageview);

		loading_img = (ImageView) loading_view.findViewById(R.id.loading_img);
		// The animated drawable must be the background so the cast of getBackground to
		// AnimationDrawable below succeeds. LoadNextPage later starts and stops it.
		loading_img.setBackgroundResource(R.drawable.laod_more_animation);
		mLoading = (RelativeLayout) findViewById(R.id.loading);

		notificationLayout = (RelativeLayout) findViewById(R.id.notification_layout);
		notificationCounter = (TextView) findViewById(R.id.notification_counter_textview);

		frameAnimation = (AnimationDrawable) loading_img.getBackground();
		mActivityListView = (RefreshableListView) findViewById(R.id.activity_listview);
		mNoActivityLayout = (LinearLayout) findViewById(R.id.no_activity_layout);
		lnr_anim = (LinearLayout) loading_view.findViewById(R.id.activity_pager_indicator);
		listActivity = new ArrayList<UserActivityListItem>();

		mActivityListView.setOnUpdateTask(new  RefreshableListView.OnUpdateTask() {

			@Override
			public void updateUI() {
				// mLoading is visible only between a full load's onPreExecute and its
				// runOnPostExecute, so a pull during a reload is ignored. Setting mPageNumber to 1
				// first keeps onPreExecute from jumping the list to the top.
				if ( mLoading.getVisibility() == View.GONE) {
					mPageNumber = 1;
					new ActivityListTask( ActivityV2.this).execute();
				}
			}

			@Override
			public void updateBackground() {

			}

			@Override
			public void onUpdateStart() {

			}

		});


		mActivityListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// The first and last visible positions from the previous callback, used to detect
			// which edge rows just left the screen.
			private int mLastFirstVisibleItem;
			private int mlastVisiblePosition;
			// Starts true so nothing is requested until rows first arrive. It is set back to true
			// after each next-page request.
			private boolean loading = true;
			private int visibleThreshold = 5;


			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				if (view.getId() == mActivityListView.getId()) {
					final int currentFirstVisibleItem = mActivityListView.getFirstVisiblePosition();
					final int lastVisibleItem = mActivityListView.getLastVisiblePosition();
					// Scrolling down moves the first visible position forward. For example, a move
					// from 3 to 4 calls stopZorderWithPosition(2), which is the old first position
					// minus one. Any failure is logged and scrolling continues.
					if (currentFirstVisibleItem > this.mLastFirstVisibleItem) {
						
						try {
							ActivityListAdapter.stopZorderWithPosition(mLastFirstVisibleItem - 1);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// scrolling to bottom.
					}
					this.mLastFirstVisibleItem = currentFirstVisibleItem;

					// Scrolling up pulls the last visible position back. For example, a move from
					// 12 to 11 calls stopZorderWithPosition(11), which is the old last position
					// minus one.
					if (lastVisibleItem < this.mlastVisiblePosition) {
						
						try {
							ActivityListAdapter.stopZorderWithPosition(mlastVisiblePosition - 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					this.mlastVisiblePosition = lastVisibleItem;
				}

				if (loading) {
					// The latch reopens only when the row count grows past the recorded total. For
					// example, total 22 against previousTotal 0 clears loading and records 22.
					if (totalItemCount > previousTotal) {
						loading = false;
						previousTotal = totalItemCount;
					}
				}
				// Requests the next page once the unseen rows fall within the threshold of the
				// first visible row. With total 22 and 6 visible, 16 <= first + 5 holds from first
				// = 11 on. The paging flags must also allow it and the adapter must hold more than
				// 19 items.
				if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && !isDataLoading && isScrollingEnable) {
					if (mActivityListAdapter.getCount() > 19) {
						new LoadNextPage(ActivityV2.this).execute();
						loading = true;
					}
				}
			} //end of onScroll

		});

		// Opens the camera screen with a bottom-up entry transition.
		createImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActivityV2.this,
						BMCameraActivityV2.class);
				startActivity(i);
				ActivityV2.this.overridePendingTransition(R.anim.bottom_up_camera, 0);
			}
		});

		melvanixImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActivityV2.this,
						MyActivityV2.class);
				i.putExtra("FROM", "ACTIVITY");
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.putExtra("USERID", DBSaveManager.getUserID());
				// setFlags replaces every flag set so far, including NO_ANIMATION, so an existing
				// instance is reordered to the front instead.
				if (bMApplication.isStatusTapsules()) {
					i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				startActivity(i);
			}
		});

		notificationImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the badge before opening notifications. The same flag replacement as
				// above applies when that screen is already live.
				notificationDot.setVisibility(View.GONE);
				notificationLayout.setVisibility(View.GONE);
				Intent i = new Intent(ActivityV2.this,
						MyActivityNotification.class);
				i.putExtra("FROM", "ACTIVITY");
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.putExtra("USERID", DBSaveManager.getUserID());
				if (bMApplication.isStatusnotification()) {
					i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				startActivity(i);
			}
		});

		profileImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent profileIntent = new Intent(ActivityV2.this,
						ProfileActivity.class);
				profileIntent.putExtra("FROM", "ACTIVITY");
				profileIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				profileIntent.putExtra("USERID", DBSaveManager.getUserID());
				profileIntent.putExtra("conversationId", "");
				// Records that the profile tab was used before the profile screen opens.
				bMApplication.setProfileTabClick(true);
				if (bMApplication.isStatusProfile()) {
					profileIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				startActivity(profileIntent);
			}
		});

		activityImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Scrolls toward the top and then, if no full load is running, reloads after 500
				// ms. mPageNumber is not reset here, so once later pages have been merged the
				// reload also jumps the selection to row 0.
				mActivityListView.smoothScrollToPosition(1);

				if ( mLoading.getVisibility() == View.GONE) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							new ActivityListTask( ActivityV2.this).execute();
						}
					}, 500);
				}
			}

		});

		notificationLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the badge counter opens notifications with its own FROM value and no
				// intent flags.
				notificationDot.setVisibility(View.GONE);
				Intent intent = new Intent(ActivityV2.this,
						MyActivityNotification.class);
				intent.putExtra("FROM", "NOTIF_COUNTER");
				intent.putExtra("USERID", DBSaveManager.getUserID());
				startActivity(intent);
			}
		});

		mExploreImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActivityV2.this,
						ExploreActivityV2.class);
				i.putExtra("FROM", "ACTIVITY");
				startActivity(i);
			}
		});

		// Must run before the first load, because it creates the receiver that onPause and
		// onResume use.
		setBottomNavigationSelection();
		new ActivityListTask( ActivityV2.this).execute();
	}

	/**
	 * Highlights the home icon and resets the other three tab icons. It then creates the
	 * notification receiver and registers this screen with it.
	 */
	private void setBottomNavigationSelection() {
		activityImageview.setImageDrawable(getResources().getDrawable(
				R.drawable.bottom_home_touch));
		notificationImageview.setImageDrawable(getResources().getDrawable(
				R.drawable.bottom_notifications));
		melvanixImageview.setImageDrawable(getResources().getDrawable(
				R.drawable.bottom_tapsules));
		profileImageview.setImageDrawable(getResources().getDrawable(
				R.drawable.bottom_profile));
		reciever = new BMNotificationReceiver();
		reciever.setListener(ActivityV2.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		if (requestCode == BACK_REFRESH) {

		}
	}

	/*
	 * For LIKE DISLIKE of the CONTENT
	 */
	public void likeTask(final String messageId, int mPosition, ImageView mlikeImg, TextView mLikeCount, final String pager, int pagerpostion) {
		// When pager is empty, the liked message is the notification entry at
		// bMApplication.getmCommentCount() within row mPosition. Otherwise it is entry
		// pagerpostion in that row's message list.
		new LikeDislikeTask(ActivityV2.this, DBSaveManager.getUserID(), messageId, mlikeImg, mLikeCount, mPosition, pager, pagerpostion).execute();
	}

	/**
	 * Posts the like or unlike to the server in the background. The reply goes into the activity
	 * field rateMessage, which the post step reads to update the tapped views and the cached
	 * model.
	 */
	private class LikeDislikeTask extends BMBaseAsyncTask {

		String messageId, userId;
		boolean sucess = false;
		TextView mLikeCount;
		ImageView mlikeImg;
		int updatePosition;
		String pager;
		int pagerPostion;

		public LikeDislikeTask(Activity activity, String userId,
				String messageId, ImageView mlikeImg, TextView mLikeCount,
				int updatePosition, String pager, int pagerPostion) {
			super(activity);
			this.messageId = messageId;
			this.userId = userId;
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
			rateMessage = APIProcessor.rateMessage(ActivityV2.this, userId, messageId);
		}

		@Override
		public void runOnPostExecute() {

			// Shows the server count, for example "5 Likes".
			mLikeCount.setText(rateMessage.getLikeCount() + " "
					+ "Likes");
			// A userLiked value of 1 means the post is now liked. Only that case sends a "Content
			// Liked" analytics event.
			if (rateMessage.getUserLiked() == 1) {
				mlikeImg.setImageResource(R.drawable.like_btn_touch);
				// Analytics liked when tracked
				JSONObject likeJson = new JSONObject();
				String mComment = rateMessage.getMessageText();
				String mediaType = rateMessage.getMediaType();
				try {
					likeJson.put("username", DBSaveManager.getUserName());
					likeJson.put("location", "Home Screen");
					// Text with no media counts as Message. A video or photo adds "Message and"
					// when text exists. Other media types, or no text and no media, leave out the
					// type key.
					if (!mComment.equalsIgnoreCase("")
							&& mediaType.equalsIgnoreCase("")) {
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

			// Writes the server state back into the same entry likeTask chose, so rebinding the
			// rows keeps the new like state.
			if (pager.equalsIgnoreCase("")) {
				listActivity.get(updatePosition).getListNotificationStringItems().get(bMApplication.getmCommentCount()).getMessage().setLikeCount(rateMessage.getLikeCount());
				listActivity.get(updatePosition).getListNotificationStringItems().get(bMApplication.getmCommentCount()).getMessage().setUserLiked(rateMessage.getUserLiked());
			} else {
				listActivity.get(updatePosition).getListMessage().get(pagerPostion).setLikeCount(rateMessage.getLikeCount());
				listActivity.get(updatePosition).getListMessage().get(pagerPostion).setUserLiked(rateMessage.getUserLiked());
			}

			mActivityListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Any failure is caught and logged, such as when getCurrentFocus returns null because no view
	 * has focus.
	 */
	public void hideKeyboard() {
		// Hide your keyboard here!!!!!!!
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// Detaches the listener so badge updates are not applied while paused. It also stops every
		// z-order through the adapter.
		Analytics.activityPause(this);
		super.onPause();
		hideKeyboard();
		overridePendingTransition(0, 0);

		reciever.setListener(null);
		ActivityListAdapter.stopZorder();
	}


	@Override
	protected void onResume() {
		try {
			super.onResume();
			Analytics.activityResume(this);
			overridePendingTransition(0, 0);
			// Analytics screen when tracked
			String userName = DBSaveManager.getUserName();
			JSONObject object = new JSONObject();
			try {
				object.put("Username", userName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Analytics.screen("Activity", new Props(userName));

			// The counter is held as a string, and "0" hides both the dot and the counter. For any
			// other value the dot and the text are shown and the 8 s hide timer starts. The layout
			// itself appears only if application state says it was still visible.
			if (bMApplication.getNotificationCounter()
					.equalsIgnoreCase("0")) {
				notificationDot.setVisibility(View.GONE);
				notificationLayout.setVisibility(View.GONE);
			} else {
				if(bMApplication.isNotifCounterVisible()){
					notificationLayout.setVisibility(View.VISIBLE);
				}
				notificationDot.setVisibility(View.VISIBLE);
				notificationCounter.setText(bMApplication.getNotificationCounter());
				notifTimer.start();
			}

			// A pending request to refresh after a follow triggers one full reload and then clears
			// the flag.
			if (bMApplication.isRefreshActivityAfterFollow()) {
				new ActivityListTask(this).execute();
				bMApplication.setRefreshActivityAfterFollow(false);
			}

			if (listActivity == null) {
				mNoActivityLayout.setVisibility(View.VISIBLE);
			}

			reciever.setListener(ActivityV2.this);

			// Both refresh flags only rebind the existing adapter. The whole method body is
			// wrapped, so any exception is logged rather than thrown.
			if (bMApplication.isRefreshContent()) {
				mActivityListAdapter.notifyDataSetChanged();
				bMApplication.setRefreshContent(false);
			}
			
			if (bMApplication.isRefreshActivityContent()) {
				mActivityListAdapter.notifyDataSetChanged();
				bMApplication.setRefreshContent(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUIChanges(String badgeCount) {
		notificationLayout.startAnimation(fadeInAnim);
		notificationLayout.setVisibility(View.VISIBLE);
		notificationDot.setVisibility(View.VISIBLE);
		bMApplication.setNotifCounterVisible(true);
		notificationCounter
		.setText(badgeCount);
		notifTimer.start();
	}

	/**
	 * Runs for 8 s with unused 1 s ticks. When it finishes, it starts the fade-out and records the
	 * counter as hidden. onAnimationEnd then sets it to GONE.
	 */
	private CountDownTimer notifTimer = new CountDownTimer(8000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			notificationLayout.startAnimation(fadeOutAnim);
			bMApplication.setNotifCounterVisible(false);
		}
	};

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(animation==fadeOutAnim){
		notificationLayout.setVisibility(View.GONE);
	}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	// To refresh the activity page after view on full screen in listview
		public void refreshPage(int userLiked, int userLikeCount) {
			if (userLiked == 999999 && userLikeCount == 999999) {
				if (bMApplication.getActivityPagerRefreshPosiion() == 999999) {
					int commentCount = listActivity
							.get(bMApplication.getActivityRefreshPosiion())
							.getListNotificationStringItems()
							.get(bMApplication.getmCommentCount()).getMessage()
							.getCommentCount();
					commentCount = commentCount + 1;
					listActivity.get(bMApplication.getActivityRefreshPosiion())
							.getListNotificationStringItems()
							.get(bMApplication.getmCommentCount()).getMessage()
							.setCommentCount(commentCount);
				} else {
					int commentCount = listActivity
							.get(bMApplication.getActivityRefreshPosiion())
							.getListMessage()
							.get(bMApplication.getActivityPagerRefreshPosiion())
							.getCommentCount();
					commentCount = commentCount + 1;
					listActivity.get(bMApplication.getActivityRefreshPosiion()).getListMessage()
							.get(bMApplication.getActivityPagerRefreshPosiion() ).setCommentCount(commentCount);
				}

			} else {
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
					listActivity.get(bMApplication.getActivityRefreshPosiion()).getListMessage()
							.get(bMApplication.getActivityPagerRefreshPosiion()).setLikeCount(userLikeCount);
					listActivity.get(bMApplication.getActivityRefreshPosiion()).getListMessage()
							.get(bMApplication.getActivityPagerRefreshPosiion()).setUserLiked(userLiked);
				}
			}

			mActivityListAdapter.notifyDataSetChanged();
		}

	/**
	 * Reloads the feed from page 1 and replaces both the list and the adapter. The constructor
	 * runs on the caller's thread and disables the list until the post step re-enables it.
	 */
	private class ActivityListTask extends BMBaseAsyncTask {

		public ActivityListTask(Activity activity) {
			super(activity);
			mActivityListView.setEnabled(false);
			setDefaultProgressDialogStatus(false);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A posted jump to row 0 happens only when mPageNumber is not 1, which is after later
			// pages were merged. Pull-to-refresh sets it to 1 first to avoid the jump.
			if (mPageNumber != 1) {
				Handler handler = new Handler();
				handler.post(new Runnable() {

					@Override
					public void run() {
						mActivityListView.setSelection(0);
					}
				});
			}
			mLoading.setVisibility(View.VISIBLE);
			try {
				// Drops the paging footer so it is only added back if the new first page is full.
				// A failure to remove it is logged.
				mActivityListView.removeFooterView(lnr_anim);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// Disables paging for the whole reload and resets the page and the scroll baseline. If
			// the fetch throws, listActivity keeps its previous contents.
			isDataLoading = true;
			isScrollingEnable = false;
			mPageNumber = 1;
			previousTotal = 0;
			try {
				listActivity = APIProcessor.listUserActivity(ActivityV2.this, "",
						DBSaveManager.getUserID(), mPageNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void runOnPostExecute() {
			mLoading.setVisibility(View.GONE);
			mActivityListView.setEnabled(true);

			if (listActivity != null && listActivity.size() > 0) {
				mNoActivityLayout.setVisibility(View.GONE);
				mActivityListView.setVisibility(View.VISIBLE);
				mActivityListAdapter = new ActivityListAdapter(
						ActivityV2.this, listActivity, videoImageLoader, "ACTIVITY");
				mActivityListView.setAdapter(mActivityListAdapter);

				// Only a first page of more than 19 items gets the footer and re-enables paging.
				// With fewer items, isDataLoading stays true and onScroll never requests more.
				if (mActivityListAdapter.getCount() > 19) {
					mActivityListView.addFooterView(lnr_anim);
					isDataLoading = false;
					isScrollingEnable = true;
				}

				mActivityListAdapter.notifyDataSetChanged();
			} else {
				// A null or empty result shows the empty layout in place of the list.
				mNoActivityLayout.setVisibility(View.VISIBLE);
				mActivityListView.setVisibility(View.GONE);
				isScrollingEnable = false;
			}
		}
	}

	/**
	 * Fetches the page after mPageNumber and appends it to listActivity. The constructor runs from
	 * onScroll on the UI thread, where it starts the footer animation.
	 */
	class LoadNextPage extends BMBaseAsyncTask {

		List<UserActivityListItem> tempList;

		public LoadNextPage(Activity activity) {
			super(activity);
			setDefaultProgressDialogStatus(false);
			frameAnimation.start();
			lnr_anim.setVisibility(View.VISIBLE);
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			isDataLoading = true;
			isScrollingEnable = false;
			try {
				tempList = APIProcessor.listUserActivity(ActivityV2.this, "",
						DBSaveManager.getUserID(), mPageNumber + 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void runOnPostExecute() {

			// Merges only when both lists are non-empty. An empty or failed page removes the
			// footer and turns paging off until the next full reload, because isDataLoading stays
			// true.
			if (tempList != null && !tempList.isEmpty()
					&& listActivity != null && !listActivity.isEmpty()) {
				mPageNumber = mPageNumber + 1;
				listActivity.addAll(tempList);
				isDataLoading = false;
				isScrollingEnable = true;
			} else {
				mActivityListView.removeFooterView(lnr_anim);
				isScrollingEnable = false;
			}
			// Rebinds and stops the footer animation on both paths.
			mActivityListAdapter.notifyDataSetChanged();
			frameAnimation.stop();
			lnr_anim.setVisibility(View.GONE);

		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop below, just as activityResume in onResume is paired with
		// activityPause in onPause.
		Analytics.activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Analytics.activityStop(this);

	}

	@Override
	public void onBackPressed() {
		// Sends the whole task to the background instead of finishing, so this screen stays alive.
		moveTaskToBack(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Each focus change adds a one-shot pre-draw listener that removes itself on first use.
		activityEmptyImage.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {

						activityEmptyImage.getViewTreeObserver()
								.removeOnPreDrawListener(this);

						Drawable b = getResources().getDrawable(
								R.drawable.activity_empty_screen);
						// Sizes the empty-state image to the full screen width and keeps its
						// aspect ratio. For example, a 400x300 drawable gives a ratio of 0.75, so
						// a 1080 px wide screen gets a height of 810.
						imageWidth = b.getIntrinsicWidth();
						imageHeight = b.getIntrinsicHeight();

						float ratio = (float) imageHeight
								/ (float) imageWidth;

						DisplayMetrics displaymetrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(
								displaymetrics);
						int devicewidth = displaymetrics.widthPixels;

						float deviceHeight = (float) devicewidth * ratio;
						deviceHeight = Math.round(deviceHeight);

						LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
								devicewidth, (int) deviceHeight);
						// Set widgets Layout params
						activityEmptyImage.setLayoutParams(vp);
						return true;
					}
				});
	}

	/**
	 * Sends the given contact list to shareGroup for the current user, with an empty string as the
	 * second argument. A toast appears only when the call returns true. A false result shows
	 * nothing.
	 */
	public class ShareGroupTask extends BMBaseAsyncTask {

		ArrayList<String> contactList;
		boolean sucess = false;

		public ShareGroupTask(Activity activity, ArrayList<String> contactList) {
			super(activity);
			this.contactList = contactList;
			setDefaultProgressDialogStatus(false);
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {

			sucess = APIProcessor.shareGroup(ActivityV2.this, DBSaveManager
					.getUserID(), "", contactList);

		}

		@Override
		public void runOnPostExecute() {
			if (sucess) {
				Toast.makeText(getApplicationContext(),
						"Shared successfully", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
