/*
 * Shows the signed-in user's notifications as a paged list under a bottom tab bar, plus a banner
 * that fades in with a badge count when a notification arrives. onCreate wires the views and tabs,
 * then starts MyActivitiesNotificationsTask, which loads page 1 and builds the adapter. Scrolling
 * near the end runs LoadNextPage, which appends page mPageNumber + 1. The two tasks share the
 * isDataLoading and isScrollingEnable flags and previousTotal to decide when another page may
 * load, while the visible mLoading spinner blocks overlapping full reloads. The receiver listener
 * is attached in onResume and cleared in onPause, and onUIChanges plus notifTimer drive the
 * banner's show-then-fade cycle.
 */
package com.melvanix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.segment.android.Analytics;
import com.melvanix.BMApplication;
import com.melvanix.BMBaseActivity;
import com.melvanix.BMNotificationReceiver;
import com.melvanix.CustomNotificationListener;
import com.melvanix.R;
import com.melvanix.RefreshableListView;
import com.melvanix.adapters.MyActivityNotificationsAdapter;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.NotificationsListItem;
import com.melvanix.network.APIProcessor;

import java.util.ArrayList;
import java.util.List;

public class MyActivityNotification extends BMBaseActivity implements
		CustomNotificationListener, AnimationListener {
	private RefreshableListView mListViewNotif;

	ImageView createImageview, notificationImageview, melvanixImageview,
			profileTabmageview, activityImageview;

	LinearLayout mNoNotificationLayout;
	BMApplication bMApplication;

	TextView notificationCounter;

	private BMNotificationReceiver receiver;
	ImageView notificationDot;
	private RelativeLayout notificationLayout;

	TextView title;
	TextView chatTextview;
	TextView notificationTextview;
	Animation fadeInAnim, fadeOutAnim;

	Handler handler;
	MyActivityNotificationsAdapter mNotificationAdapter;

	private RelativeLayout mLoading;
	ImageView loading_img;
	LinearLayout lnr_anim;
	private View loading_view;

	/**
	 * Number of the last page already shown; a full reload resets it to 1 and each successful
	 * append adds one.
	 */
	public int mPageNumber;
	boolean mLoadingStatus = true;
	/**
	 * Both flags must allow it (isDataLoading false, isScrollingEnable true) before the scroll
	 * listener starts LoadNextPage; each task clears them on start and only sets them back after a
	 * usable page.
	 */
	boolean isDataLoading = false;
	boolean isScrollingEnable = false;
	AnimationDrawable frameAnimation;
	List<NotificationsListItem> notificationsListItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notifications_v2);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.drawable.fade_out_animation);
		fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.drawable.fade_in_animation);

		fadeInAnim.setDuration(500);
		fadeOutAnim.setDuration(500);
		// Only fadeOutAnim reports to this activity, so onAnimationEnd sees the fade-out alone.
		fadeOutAnim.setAnimationListener(this);

		title = (TextView) findViewById(R.id.my_activity_title_txt);
		title.setText("Notifications");

		activityImageview = (ImageView) findViewById(R.id.activity_imageview);
		createImageview = (ImageView) findViewById(R.id.create_imageview);
		notificationImageview = (ImageView) findViewById(R.id.notifications_imageview);
		melvanixImageview = (ImageView) findViewById(R.id.melvanix_imageview);
		profileTabmageview = (ImageView) findViewById(R.id.profile_imageview);
		notificationDot = (ImageView) findViewById(R.id.notification_dot_imageview);
		notificationCounter = (TextView) findViewById(R.id.notification_counter_textview);
		notificationLayout = (RelativeLayout) findViewById(R.id.notification_layout);

		handler = new Handler();
		bMApplication = ((BMApplication) getApplication());
		bMApplication.setStatusnotification(true);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		loading_view = inflater.inflate(R.layout.loading_animation,
				mListViewNotif, false);

		mListViewNotif = (RefreshableListView) findViewById(R.id.notifications_listview);
		mLoading = (RelativeLayout) findViewById(R.id.loading);
		mNoNotificationLayout = (LinearLayout) findViewById(R.id.no_notif_layout);

		notificationsListItems = new ArrayList<NotificationsListItem>();

		lnr_anim = (LinearLayout) loading_view
				.findViewById(R.id.activity_pager_indicator);
		loading_img = (ImageView) loading_view.findViewById(R.id.loading_img);
		loading_img.setBackgroundResource(R.drawable.laod_more_animation);
		frameAnimation = (AnimationDrawable) loading_img.getBackground();

		Intent myActivityIntent = getIntent();
		// Only "NOTIF_COUNTER" always reloads and zeroes the app-wide counter; "NOTIFICATION"
		// reloads only while the banner is showing, and the other values do nothing here.
		if (myActivityIntent.getExtras() != null) {
			mFrom = getIntent().getExtras().getString("FROM");
			if (mFrom.equals("BMCAMERA")) {

			} else if (mFrom.equals("NOTIF_COUNTER")) {
				refreshNotifications();
				bMApplication.setNotificationCounter("0");
			} else if (mFrom.equals("ACTIVITY")) {

			} else if (mFrom.equals("NOTIFICATION")) {

				if (notificationLayout.getVisibility() == View.VISIBLE) {
					refreshNotifications();
				}

			}
		}

		profileTabmageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent profileIntent = new Intent(
						MyActivityNotification.this, ProfileActivity.class);
				profileIntent.putExtra("FROM", "MYACTIVITY");
				profileIntent.putExtra("USERID", DBSaveManager.getUserID());
				profileIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				profileIntent.putExtra("conversationId", "");
				bMApplication.setProfileTabClick(true);
				// setFlags overwrites the flags set above, so in this branch NO_ANIMATION is not
				// kept.
				if (bMApplication.isStatusProfile()) {
					profileIntent
							.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				startActivity(profileIntent);
			}
		});
		melvanixImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MyActivityNotification.this,
						MyActivityV2.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				if (bMApplication.isStatusTapsules()) {
					i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				startActivity(i);
			}
		});
		notificationImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshNotifications();

			}
		});
		activityImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The explore flag is one-shot: once ExploreActivityV2 is brought forward it is
				// cleared, so the next tap opens ActivityV2.
				if (bMApplication.isExploreFromActivityStatus()) {
					Intent intent = new Intent(MyActivityNotification.this,
							ExploreActivityV2.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					bMApplication.setExploreFromActivityStatus(false);
				} else {
					Intent intent = new Intent(MyActivityNotification.this,
							ActivityV2.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					if (bMApplication.isStatusActivity()) {
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					}
					startActivity(intent);
				}
			}
		});
		createImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MyActivityNotification.this,
						BMCameraActivityV2.class);
				startActivity(i);
				overridePendingTransition(R.anim.bottom_up_camera, 0);
			}
		});
		notificationLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshNotifications();

			}
		});

		setBottomNavigationSelection();

		// Pull-to-refresh reloads page 1, but only when no full load is running, because the task
		// shows mLoading for its whole run.
		mListViewNotif.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {

			@Override
			public void updateUI() {
				mLoadingStatus = false;
				if (mLoading.getVisibility() == View.GONE)
					new MyActivitiesNotificationsTask(
							MyActivityNotification.this).execute();

			}

			@Override
			public void updateBackground() {
			}

			@Override
			public void onUpdateStart() {
			}
		});

		// Infinite scroll: when the list's last rows come within visibleThreshold of the screen,
		// it requests the next page. Example: 20 rows, 8 visible, first visible 7 gives 20 - 8 =
		// 12 <= 5 + 7 = 12, so a load starts.
		mListViewNotif.setOnScrollListener(new OnScrollListener() {

			// The minimum amount of items to have below your current scroll
			// position
			// before loading more.
			private int visibleThreshold = 5;
			// True if we are still waiting for the last set of data to load.
			private boolean loading = true;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The list has to grow past previousTotal before loading can trigger again; since
				// a full reload resets previousTotal to 0, the next scroll over a filled list
				// re-arms it.
				if (loading && totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
				}
				if (!loading
						&& (totalItemCount - visibleItemCount) <= (visibleThreshold + firstVisibleItem)) {
					// The shared flags stop a second page request while one is running, and also
					// stop requests for good after a short first page or an empty next page.
					if (!isDataLoading && isScrollingEnable) {
						new LoadNextPage(MyActivityNotification.this)
								.execute();
						// wait for the list to grow before loading the
						// next page again
						loading = true;
					}
				}
			}
		});
		new MyActivitiesNotificationsTask(MyActivityNotification.this)
				.execute();
	}

	/**
	 * Marks the notifications tab as selected and creates the receiver that calls back into
	 * onUIChanges.
	 */
	private void setBottomNavigationSelection() {

		activityImageview.setImageDrawable(getResources().getDrawable(
				R.drawable.bottom_home));
		melvanixImageview.setImageDrawable(getResources().getDrawable(
				R.drawable.bottom_tapsules));
		notificationImageview.setImageDrawable(getResources().getDrawable(
				R.drawable.bottom_notifications_touch));
		profileTabmageview.setImageDrawable(getResources().getDrawable(
				R.drawable.bottom_profile));
		receiver = new BMNotificationReceiver();
		receiver.setListener(this);

	}

	String parentActivity = "";
	public int BACK_REFRESH = 10;
	/**
	 * Row count last seen by the scroll listener; MyActivitiesNotificationsTask sets it back to 0.
	 */
	public int previousTotal = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BACK_REFRESH) {
		}
	}

	AlertDialog.Builder builder;
	AlertDialog dialog;

	@Override
	public void onBackPressed() {
		// Closes this screen directly instead of calling the superclass.
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard();
		overridePendingTransition(0, 0);
		// Detaching the listener stops receiver callbacks from reaching this screen while it is
		// paused; onResume attaches it again.
		receiver.setListener(null);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.screen("NotificationsList");
		overridePendingTransition(0, 0);
		receiver.setListener(this);

		// Any pending count means new items exist, so page 1 is reloaded; the counter is then set
		// to "0" so the next resume won't reload for the same count.
		if (bMApplication.getNotificationCounter().equalsIgnoreCase("0")) {

		} else {
			refreshNotifications();

		}
		bMApplication.setNotificationCounter("0");
		if (bMApplication.getNotificationCounter().equalsIgnoreCase("0")) {

			notificationDot.setVisibility(View.GONE);
			notificationLayout.setVisibility(View.GONE);

		} else {
			if (bMApplication.isNotifCounterVisible()) {
				notificationLayout.setVisibility(View.VISIBLE);
				notificationDot.setVisibility(View.VISIBLE);
			}

			notificationCounter.setText(bMApplication.getNotificationCounter());
			notifTimer.start();
		}
	}

	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			// getCurrentFocus() returns null when no view has focus; the resulting exception is
			// caught and printed, so nothing is hidden then.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called through CustomNotificationListener with the badge text: it fades the banner in,
	 * records it as visible app-wide, reloads the list and starts the timer that hides it again.
	 */
	@Override
	public void onUIChanges(String badgeCount) {
		notificationLayout.startAnimation(fadeInAnim);
		notificationLayout.setVisibility(View.VISIBLE);
		notificationDot.setVisibility(View.VISIBLE);
		bMApplication.setNotifCounterVisible(true);
		notificationCounter.setText(badgeCount);
		refreshNotifications();
		notifTimer.start();

	}

	/**
	 * Runs for 4 s and ignores its ticks; on finish it fades the banner out, hides the dot and
	 * resets the app-wide visibility flag and counter. onAnimationEnd then sets the banner to
	 * GONE.
	 */
	private CountDownTimer notifTimer = new CountDownTimer(4000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			notificationLayout.startAnimation(fadeOutAnim);
			notificationDot.setVisibility(View.GONE);
			bMApplication.setNotifCounterVisible(false);
			bMApplication.setNotificationCounter("0");

		}
	};
	String mFrom;

	/**
	 * Schedules a reload through notification_refresh and, 1 s later, starts notifTimer, which
	 * hides the banner once it finishes.
	 */
	public void refreshNotifications() {
		notification_refresh();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				notifTimer.start();

			}
		}, 1000);
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A view animation does not change visibility, so without setting GONE here the banner
		// would show again once the fade-out ends.
		if (animation == fadeOutAnim) {
			notificationLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Appends the next page to notificationsListItems in place, so the current adapter only needs
	 * notifyDataSetChanged. Its constructor starts the footer animation before any background
	 * work.
	 */
	public class LoadNextPage extends BMBaseAsyncTask {

		List<NotificationsListItem> tempList;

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
				// Example: with mPageNumber 1 this asks for page 2. If the call throws, tempList
				// stays null and runOnPostExecute takes the else branch.
				tempList = APIProcessor.listNotification(
						MyActivityNotification.this,
						DBSaveManager.getUserID(), mPageNumber + 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void runOnPostExecute() {

			// An empty or failed page removes the footer and leaves both flags blocking, so paging
			// stops until a full reload. Example: page 2 returns 10 items, so mPageNumber becomes
			// 2 and they are appended.
			if (tempList != null && !tempList.isEmpty()
					&& notificationsListItems != null
					&& !notificationsListItems.isEmpty()) {
				mPageNumber++;
				for (int index = 0; index < tempList.size(); index++) {
					notificationsListItems.add(tempList.get(index));
				}
				isDataLoading = false;
				isScrollingEnable = true;
			} else {
				mListViewNotif.removeFooterView(lnr_anim);
			}
			mNotificationAdapter.notifyDataSetChanged();
			frameAnimation.stop();
			lnr_anim.setVisibility(View.GONE);
		}
	}

	public void notification_refresh() {
		// The reload is delayed 500 ms and only scheduled when no full load is showing. The check
		// happens now, not when the Runnable runs.
		mListViewNotif.smoothScrollToPosition(1);
		if (mLoading.getVisibility() == View.GONE) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new MyActivitiesNotificationsTask(MyActivityNotification.this)
							.execute();
				}
			}, 500);
		}
	}

	/**
	 * Full reload of page 1: it resets the paging state and replaces the adapter. While running,
	 * its visible spinner blocks pull-to-refresh and notification_refresh from starting another.
	 */
	private class MyActivitiesNotificationsTask extends BMBaseAsyncTask {

		public MyActivitiesNotificationsTask(Activity activity) {
			super(activity);
			setDefaultProgressDialogStatus(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoading.setVisibility(View.VISIBLE);
			try {
				// The footer is removed before reloading because runOnPostExecute adds it back
				// only when the new list is long enough; the try keeps a failure here from
				// stopping the load.
				mListViewNotif.removeFooterView(lnr_anim);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			isDataLoading = true;
			isScrollingEnable = false;
			// Resetting the page and previousTotal lets the scroll listener start counting from a
			// fresh first page.
			mPageNumber = 1;
			previousTotal = 0;
			try {
				// If this throws, the field keeps its earlier list, so runOnPostExecute rebuilds
				// the adapter from the old items.
				notificationsListItems = APIProcessor.listNotification(
						MyActivityNotification.this, DBSaveManager.getUserID(), mPageNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void runOnPostExecute() {
			mLoading.setVisibility(View.GONE);
			if (notificationsListItems != null) {
				mListViewNotif.setVisibility(View.VISIBLE);
				mNotificationAdapter = new MyActivityNotificationsAdapter(
						MyActivityNotification.this, notificationsListItems);
				mListViewNotif.setAdapter(mNotificationAdapter);
				// Paging turns on only with at least 20 rows; example: 12 rows adds no footer and
				// leaves isDataLoading true, so scrolling never asks for page 2.
				if (mNotificationAdapter.getCount() > 19) {
					mListViewNotif.addFooterView(lnr_anim);
					isDataLoading = false;
					isScrollingEnable = true;
				}
				mNoNotificationLayout.setVisibility(View.GONE);
			} else {
				// Only a null list shows the empty layout; an empty non-null list still shows the
				// list view with no rows.
				mNoNotificationLayout.setVisibility(View.VISIBLE);
				mListViewNotif.setVisibility(View.GONE);
			}
		}

	}

}
