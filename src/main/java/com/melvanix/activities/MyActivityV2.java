/*
 * Shows the signed-in user's conversation list, with pull-to-refresh, keyword search in a second
 * list, endless paging, delete and leave actions, bottom-tab navigation and a fading notification
 * badge. MyActivitiesConversationsTask loads page one into a static list and builds its adapter.
 * LoadNextPage appends later pages as the user nears the end. The search tasks fill a separate
 * static list and swap which ListView is visible. Both lists share the paging counters and flags,
 * and a visible mLoading overlay blocks a second full load. The broadcast receiver is registered
 * in onResume and unregistered in onPause, so those two calls must stay paired.
 */
package com.melvanix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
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
import com.melvanix.adapters.MyActivityConvoListAdapter;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.ConversationOutputListItem;
import com.melvanix.network.APIProcessor;
import com.melvanix.ui.EditTextWithBackButton;
import com.melvanix.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the notification listener, so badge updates arrive through onUIChanges, and as the
 * animation listener, so the badge can be hidden once its fade-out ends.
 */
public class MyActivityV2 extends BMBaseActivity implements
		CustomNotificationListener, Animation.AnimationListener {
	/**
	 * Static so the static refresh helpers at the end of the class can read the list position that
	 * other screens store in the application object.
	 */
	static BMApplication bMApplication;
	Animation fadeInAnim;
	/**
	 * Request code that onActivityResult compares against.
	 */
	public int BACK_REFRESH = 10;
	/**
	 * onResume sets this to 1 just before refreshlayout, so that reload skips the full-screen
	 * loading overlay; the task's onPreExecute resets it to 0.
	 */
	public int backRefreshLoadingVisible = 0;
	/**
	 * Set to 1 in onCreate. The first onResume moves it to 2 and skips the refresh-after-create
	 * check, because onCreate has already started a load.
	 */
	public int myMelvanixVisit = 0;
	static Activity activity;
	/**
	 * Static so the static helpers can edit rows in place. Each full reload replaces this
	 * reference and each search replaces the search list; trash positions index into whichever
	 * list is visible.
	 */
	static List<ConversationOutputListItem> listConversationOutputListItem;
	static List<ConversationOutputListItem> listConversationSearchListItem;
	private static MyActivityConvoListAdapter mConvoAdapter;
	private static MyActivityConvoListAdapter mSearchConvoAdapter;
	private LinearLayout conversationLayout;
	private LinearLayout noMelvanixLayout;
	private TextView notificationCounter;
	private RelativeLayout notificationLayout;
	private TextView title;
	private RelativeLayout mLoading;
	private RefreshableListView mListViewConvo;
	private EditTextWithBackButton mConvoEditText;
	private View loading_view, myTapsulesHeaderView;
	Animation animSlideDown;
	private LinearLayout mSearchBarLayout;
	private LinearLayout lnr_anim;
	AnimationDrawable frameAnimation;
	public int trashPosition = 0;
	/**
	 * Last page loaded. Full reloads and searches reset it to 1, and a page task asks for
	 * mPageNumber + 1 but increments only when that page returns rows.
	 */
	public int mPageNumber;
	/**
	 * Item count seen when the last page arrived. Both scroll listeners share it, and every full
	 * reload or search resets it to 0.
	 */
	public int previousTotal = 0;
	/**
	 * These two flags gate paging. Each background load clears both, and they are set again only
	 * when a first page has more than 19 rows or a later page returns rows.
	 */
	private boolean isDataLoading = false;
	private boolean isScrollingEnable = false;
	String mFrom;
	ImageButton mSearchButton;
	ImageView activityImageview, createImageview, notificationImageview,
			melvanixImageview, profileTabmageview, loading_img;
	ImageView notificationDot;
	Handler handler;
	AlertDialog dialog;
	Animation fadeOutAnim;
	AlertDialog.Builder builder;
	public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
	private BMNotificationReceiver receiver;
	BroadcastReceiver mBroadcastReceiver;
	ImageButton start_newMelvanixBtn;
	/**
	 * Holds the utilityId of the last push that triggered autoRefresh.
	 */
	String mConvoId = "";
	String mUserId = "";
	private RefreshableListView mSearchListViewConvo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView; the platform rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myactivity_v2);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Fade animations for the notification counter.
		fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.drawable.fade_out_animation);
		fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.drawable.fade_in_animation);
		fadeInAnim.setDuration(500);
		fadeOutAnim.setDuration(500);
		// Only the fade-out animation reports to this listener, so onAnimationEnd can hide the
		// badge layout when it finishes.
		fadeOutAnim.setAnimationListener(this);

		title = (TextView) findViewById(R.id.my_activity_title_txt);
		title.setText("My Tapsules");

		myMelvanixVisit = 1;

		// Kept static so the search task can show its "No data found" toast from this activity.
		activity = this;
		myTapsulesHeaderView = inflater.inflate(
				R.layout.mytapsules_list_header, mListViewConvo, false);
		mListViewConvo = (RefreshableListView) findViewById(R.id.conversations_listview);
		// The header is added before any adapter is set by the load task; older platform versions
		// throw if a header is added after setAdapter.
		mListViewConvo.addHeaderView(myTapsulesHeaderView);

		activityImageview = (ImageView) findViewById(R.id.activity_imageview);
		createImageview = (ImageView) findViewById(R.id.create_imageview);
		notificationImageview = (ImageView) findViewById(R.id.notifications_imageview);
		melvanixImageview = (ImageView) findViewById(R.id.melvanix_imageview);
		profileTabmageview = (ImageView) findViewById(R.id.profile_imageview);
		notificationDot = (ImageView) findViewById(R.id.notification_dot_imageview);
		mLoading = (RelativeLayout) findViewById(R.id.loading);
		notificationLayout = (RelativeLayout) findViewById(R.id.notification_layout);
		mSearchBarLayout = (LinearLayout) findViewById(R.id.myactivity_searchbar_layout);
		conversationLayout = (LinearLayout) findViewById(R.id.conversations_layout);
		noMelvanixLayout = (LinearLayout) findViewById(R.id.no_melvanix_layout);
		mSearchButton = (ImageButton) findViewById(R.id.search_convo_btn);
		notificationCounter = (TextView) findViewById(R.id.notification_counter_textview);
		// The start button sits inside the list header, so it is looked up through the header view
		// rather than the activity.
		start_newMelvanixBtn = (ImageButton) myTapsulesHeaderView
				.findViewById(R.id.start_newMelvanixBtn);
		mSearchListViewConvo = (RefreshableListView) findViewById(R.id.search_conversations_listview);
		mConvoEditText = (EditTextWithBackButton) findViewById(R.id.editText_convo);

		animSlideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);

		handler = new Handler();

		bMApplication = (BMApplication) getApplication();
		// Tells the application that this tab is open; other tabs read these status flags to
		// decide whether to reorder an existing screen to the front.
		bMApplication.setStatusTapsules(true);

		Intent myActivityIntent = getIntent();
		// mFrom stays null when the launching intent carries no extras.
		if (myActivityIntent.getExtras() != null) {
			mFrom = getIntent().getExtras().getString("FROM");
		}

		Typeface font = Typeface.createFromAsset(this.getAssets(),
				"helvetica-normal.ttf");
		mConvoEditText.setTypeface(font);

		loading_view = inflater.inflate(R.layout.loading_animation,
				mListViewConvo, false);
		loading_view = inflater.inflate(R.layout.loading_animation,
				mSearchListViewConvo, false);

		// lnr_anim is the paging spinner that tasks add to and remove from a list's footer.
		// loading_img supplies the frame animation that the page tasks start and stop.
		lnr_anim = (LinearLayout) loading_view
				.findViewById(R.id.activity_pager_indicator);
		loading_img = (ImageView) loading_view.findViewById(R.id.loading_img);
		loading_img.setBackgroundResource(R.drawable.laod_more_animation);
		frameAnimation = (AnimationDrawable) loading_img.getBackground();

		mListViewConvo
				.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {

					@Override
					public void onUpdateStart() {

					}

					@Override
					public void updateUI() {
						// A visible mLoading means a full load or search is already running, so a
						// pull does not start a second one.
						if (mLoading.getVisibility() == View.GONE) {
							new MyActivitiesConversationsTask(MyActivityV2.this)
									.execute();
						}
						// The first pull also slides in the hidden search bar.
						if (mSearchBarLayout.getVisibility() == View.GONE) {
							mSearchBarLayout.startAnimation(animSlideDown);
							mSearchBarLayout.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void updateBackground() {

					}
				});

		mSearchListViewConvo
				.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {

					@Override
					public void onUpdateStart() {

					}

					@Override
					public void updateUI() {
						if (mLoading.getVisibility() == View.GONE) {
							// A pull on the search list re-runs the query that is currently in the
							// text box.
							new TapsulesSearchConversationsTask(
									MyActivityV2.this, mConvoEditText.getText()
											.toString(), false).execute();
						}
						if (mSearchBarLayout.getVisibility() == View.GONE) {
							mSearchBarLayout.startAnimation(animSlideDown);
							mSearchBarLayout.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void updateBackground() {

					}
				});

		// Endless scrolling for the main list: it loads the next page when the last visible row
		// comes within visibleThreshold rows of the end.
		mListViewConvo.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int visibleThreshold = 5;
			private boolean loading = true;

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// loading stays true until totalItemCount grows past previousTotal, which marks
				// the previous page as arrived and records the new total.
				if (loading) {
					if (totalItemCount > previousTotal) {
						loading = false;
						previousTotal = totalItemCount;
					}
				}
				// Example: with 25 items in total, 8 visible and the first visible at 13, 25 - 8 =
				// 17 <= 13 + 5 = 18, so the next page loads. The header and footer count toward
				// totalItemCount.
				if (!loading
						&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
						&& !isDataLoading && isScrollingEnable) {
					new LoadNextPage(MyActivityV2.this).execute();
					loading = true;
				}
			}
		});

		// Same trigger as the main list, but it pages the search results. It shares previousTotal
		// and the two flags with the main list listener.
		mSearchListViewConvo.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int visibleThreshold = 5;
			private boolean loading = true;

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (loading) {
					if (totalItemCount > previousTotal) {
						loading = false;
						previousTotal = totalItemCount;
					}
				}
				if (!loading
						&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
						&& !isDataLoading && isScrollingEnable) {
					// The query is read when the threshold is hit, so text edited since the search
					// is what the next page asks for.
					new LoadSearchNextPage(MyActivityV2.this, mConvoEditText
							.getText().toString()).execute();
					loading = true;
				}
			}
		});

		mSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty box restores the main list and reloads it, while any text runs a fresh
				// search from page one.
				if (mConvoEditText.getText().toString().equals("")) {
					if (mLoading.getVisibility() == View.GONE) {
						new MyActivitiesConversationsTask(MyActivityV2.this)
								.execute();
					}
					mListViewConvo.setVisibility(View.VISIBLE);
					mSearchListViewConvo.setVisibility(View.GONE);
				} else {
					mConvoEditText.setCursorVisible(false);
					if (mLoading.getVisibility() == View.GONE) {
						new TapsulesSearchConversationsTask(MyActivityV2.this,
								mConvoEditText.getText().toString(), false)
								.execute();
					}
				}
				hideKeyboard();
			}
		});

		start_newMelvanixBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyActivityV2.this,
						DirectAPostActivityV2.class);
				intent.putExtra("FROM", "MY_TAPSULES");
				startActivity(intent);
			}
		});

		// Returns false so the edit text still receives the touch and opens the keyboard.
		mConvoEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				mConvoEditText.setCursorVisible(true);
				return false;
			}
		});

		mConvoEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mConvoEditText.setCursorVisible(true);
			}
		});

		mConvoEditText
				.setOnBackButtonListener(new EditTextWithBackButton.IOnBackButtonListener() {
					@Override
					public boolean OnEditTextBackButton() {
						// When back is pressed in the box, the cursor is hidden, and with an empty
						// box the main list returns and reloads.
						mConvoEditText.setCursorVisible(false);
						if (mConvoEditText.getText().toString()
								.equalsIgnoreCase("")) {
							if (mLoading.getVisibility() == View.GONE) {
								new MyActivitiesConversationsTask(
										MyActivityV2.this).execute();
							}
							mListViewConvo.setVisibility(View.VISIBLE);
							mSearchListViewConvo.setVisibility(View.GONE);
						}
						return false;
					}
				});

		mConvoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Only the keyboard's search action is handled. It behaves like the search button:
				// text runs a search, and an empty box goes back to the main list.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard();
					if (!mConvoEditText.getText().toString().equals("")) {
						mConvoEditText.setCursorVisible(false);
						if (mLoading.getVisibility() == View.GONE) {
							new TapsulesSearchConversationsTask(
									MyActivityV2.this, mConvoEditText.getText()
											.toString(), false).execute();
						}
					} else {
						if (mLoading.getVisibility() == View.GONE) {
							new MyActivitiesConversationsTask(MyActivityV2.this)
									.execute();
						}
						mListViewConvo.setVisibility(View.VISIBLE);
						mSearchListViewConvo.setVisibility(View.GONE);
					}
				}
				// Returning false leaves the standard editor action handling in place.
				return false;
			}
		});

		// The push payload is JSON under the "com.parse.Data" extra. Only types 1 and 3 reload the
		// list; a payload that fails to parse as JSON is logged and ignored.
		mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String data = "";
				Bundle extras = intent.getExtras();
				if (extras != null) {
					data = extras.getString("com.parse.Data");
				}
				JSONObject json;
				try {
					json = new JSONObject(data);
					int notiType = json.getInt("type");
					String utilityID = json.getString("utilityId");
					if (notiType == 1 || notiType == 3) {
						autoRefresh(intent, utilityID);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		// Both lists start empty, so deletes and the static helpers see non-null lists before the
		// first load returns.
		listConversationOutputListItem = new ArrayList<ConversationOutputListItem>();
		listConversationSearchListItem = new ArrayList<ConversationOutputListItem>();
		// This first load is why the first onResume skips its refresh.
		new MyActivitiesConversationsTask(this).execute();

		profileTabmageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyActivityV2.this,
						ProfileActivity.class);
				intent.putExtra("FROM", "MYACTIVITY");
				intent.putExtra("USERID", DBSaveManager.getUserID());
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("conversationId", "");
				bMApplication.setProfileTabClick(true);
				if (bMApplication.isStatusProfile()) {
					// setFlags replaces the intent's flags, so in this branch the no-animation
					// flag added above is not kept.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				startActivity(intent);
			}
		});
		melvanixImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the current tab scrolls to the top and reloads.
				my_tapsules_refresh();
			}
		});
		notificationImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notificationDot.setVisibility(View.GONE);
				notificationLayout.setVisibility(View.GONE);
				Intent i = new Intent(MyActivityV2.this,
						MyActivityNotification.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				if (bMApplication.isStatusnotification()) {
					i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				startActivity(i);
			}
		});
		activityImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The application flag decides whether home goes back to the explore screen, which
				// is brought to the front, or to the activity feed. The flag is cleared after it
				// is used once.
				if (bMApplication.isExploreFromActivityStatus()) {

					Intent intent = new Intent(MyActivityV2.this,
							ExploreActivityV2.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					bMApplication.setExploreFromActivityStatus(false);
				} else {
					Intent intent = new Intent(MyActivityV2.this,
							ActivityV2.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					if (bMApplication.isStatusActivity()) {
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					}
					startActivity(intent);
				}
			}
		});
		createImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(MyActivityV2.this,
						BMCameraActivityV2.class);
				startActivity(i);
				// Replaces the default transition with a slide-up entry and no exit animation.
				overridePendingTransition(R.anim.bottom_up_camera, 0);
			}
		});

		notificationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening notifications from the counter clears the dot and passes the user id
				// along with the caller tag.
				notificationDot.setVisibility(View.GONE);
				Intent intent = new Intent(MyActivityV2.this,
						MyActivityNotification.class);
				intent.putExtra("FROM", "NOTIF_COUNTER");
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("USERID", DBSaveManager.getUserID());
				startActivity(intent);
			}
		});

		setBottomNavigationSelection();
	}

	/**
	 * Highlights the tapsules tab and wires the notification receiver to this activity; onPause
	 * and onResume then clear and restore that listener.
	 */
	private void setBottomNavigationSelection() {
		activityImageview.setImageDrawable(getResources().getDrawable(
				R.drawable.bottom_home));
		melvanixImageview.setImageDrawable(getResources().getDrawable(
				R.drawable.bottom_tapsules_touch));
		notificationImageview.setImageDrawable(getResources().getDrawable(
				R.drawable.bottom_notifications));
		profileTabmageview.setImageDrawable(getResources().getDrawable(
				R.drawable.bottom_profile));

		receiver = new BMNotificationReceiver();
		receiver.setListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BACK_REFRESH) {
		}
	}

	/**
	 * Reloads only when no full load or search is already showing the overlay; the intent argument
	 * is not read.
	 */
	public void autoRefresh(Intent intent, String utilityID) {
		mConvoId = utilityID;
		if (mLoading.getVisibility() == View.GONE) {
			new MyActivitiesConversationsTask(MyActivityV2.this).execute();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard();
		overridePendingTransition(0, 0);
		// Badge callbacks stop while paused. The unregister call matches the register call at the
		// end of onResume.
		receiver.setListener(null);
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();

			Analytics.screen("MyTapsules");
			overridePendingTransition(0, 0);

			// A counter of "0" hides both badge views. Otherwise the dot shows, the counter text
			// updates and the 8-second hide timer restarts.
			if (bMApplication.getNotificationCounter().equalsIgnoreCase("0")) {
				notificationDot.setVisibility(View.GONE);
				notificationLayout.setVisibility(View.GONE);
			} else {
				// The full counter layout reappears only while the application says it is still in
				// its visible window; onUIChanges sets that flag and the timer clears it.
				if (bMApplication.isNotifCounterVisible()) {
					notificationLayout.setVisibility(View.VISIBLE);
				}
				notificationDot.setVisibility(View.VISIBLE);
				notificationCounter
						.setText(bMApplication.getNotificationCounter());
				notifTimer.start();
			}

			if (myMelvanixVisit == 1) {
				myMelvanixVisit = 2;
			} else if (bMApplication.isRefreshMyTapsulesAfterCreateContent()) {
				my_tapsules_refresh();
				bMApplication.setRefreshMyTapsulesAfterCreateContent(false);
			}

			// Reloads without the overlay, because backRefreshLoadingVisible makes the task's
			// onPreExecute skip it.
			if (bMApplication.isRefreshMelvanixStatus()) {
				backRefreshLoadingVisible = 1;
				refreshlayout();
				bMApplication.setRefreshMelvanixStatus(false);
			}
			receiver.setListener(this);
			// Not exported, so only broadcasts from this app with this action reach the receiver.
			// Any exception in this method is caught and logged.
			registerReceiver(mBroadcastReceiver, new IntentFilter("com.melvanix.UPDATE_STATUS"), RECEIVER_NOT_EXPORTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideKeyboard() {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) this
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// getCurrentFocus can return null when nothing has focus; the resulting exception is
			// caught and logged.
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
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
		notificationCounter.setText(badgeCount);
		notifTimer.start();
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == fadeOutAnim) {
			notificationLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	public void my_tapsules_refresh() {

		// Position 1 is the first row after the header. The overlay check happens now, and the
		// reload runs 500 ms later.
		mListViewConvo.smoothScrollToPosition(1);
		if (mLoading.getVisibility() == View.GONE) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					new MyActivitiesConversationsTask(MyActivityV2.this)
							.execute();
				}
			}, 500);
		}
	}

	public void deleteConversation(int trashPosition) {
		try {
			// The visible ListView decides which list the row position refers to. A position out
			// of range is caught and logged.
			if (mListViewConvo.getVisibility() == View.VISIBLE) {
				new DeleteConversationTask(MyActivityV2.this,
						listConversationOutputListItem.get(trashPosition)
								.getConvId(), trashPosition).execute();
			} else {
				new DeleteConversationTask(MyActivityV2.this,
						listConversationSearchListItem.get(trashPosition)
								.getConvId(), trashPosition).execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void leaveConversation(int trashPosition) {
		try {
			if (mListViewConvo.getVisibility() == View.VISIBLE) {
				new LeaveConversationTask(MyActivityV2.this,
						listConversationOutputListItem.get(trashPosition)
								.getConvId(), trashPosition).execute();
			} else {
				new LeaveConversationTask(MyActivityV2.this,
						listConversationSearchListItem.get(trashPosition)
								.getConvId(), trashPosition).execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes a conversation on the server and, on success, removes its row from the list that is
	 * visible when the result arrives.
	 */
	private class DeleteConversationTask extends BMBaseAsyncTask {

		String conversationId, msg;
		int trashPosition;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		public DeleteConversationTask(Activity activity, String conversationId,
									  int trashPosition) {
			super(activity);
			this.conversationId = conversationId;
			this.trashPosition = trashPosition;
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			try {
				String userID = DBSaveManager.getUserID();
				// Errors are logged and leave msg null, so nothing changes in the UI.
				msg = APIProcessor.deleteUserConversation(activity, userID,
						conversationId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void runOnPostExecute() {

			// Putting the constant first keeps a null msg from throwing; any reply other than "OK"
			// in any case is ignored.
			if ("OK".equalsIgnoreCase(msg)) {
				JSONObject deleteJson = new JSONObject();
				try {
					deleteJson.put("location", "My Tapsules");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Analytics.track("Melvanix Deleted", new Props(deleteJson));

				CommonUtils
						.showShortToast(activity,
								"You have deleted melvanix successfully.");
				// The row is removed by the position captured when the task started, so the list
				// must not have been reloaded in between.
				if (mListViewConvo.getVisibility() == View.VISIBLE) {
					listConversationOutputListItem.remove(trashPosition);
					mConvoAdapter.notifyDataSetChanged();
				} else {
					listConversationSearchListItem.remove(trashPosition);
					mSearchConvoAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Same flow as the delete task, but it leaves the conversation and tracks a "left" event.
	 */
	private class LeaveConversationTask extends BMBaseAsyncTask {

		String conversationId, msg;
		int trashPosition;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		public LeaveConversationTask(Activity activity, String conversationId,
									 int trashPosition) {
			super(activity);
			this.conversationId = conversationId;
			this.trashPosition = trashPosition;
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			try {
				String userID = DBSaveManager.getUserID();
				msg = APIProcessor.leaveUserConversation(activity, userID,
						conversationId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void runOnPostExecute() {

			if ("OK".equalsIgnoreCase(msg)) {
				JSONObject leaveJson = new JSONObject();
				try {
					leaveJson.put("location", "My Tapsules");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Analytics.track("Melvanix Left", new Props(leaveJson));

				CommonUtils.showShortToast(activity,
						"You have left melvanix successfully.");
				if (mListViewConvo.getVisibility() == View.VISIBLE) {
					listConversationOutputListItem.remove(trashPosition);
					mConvoAdapter.notifyDataSetChanged();
				} else {
					listConversationSearchListItem.remove(trashPosition);
					mSearchConvoAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Runs for 8 seconds with unused 1-second ticks. When it finishes, the counter fades out and
	 * onAnimationEnd hides the layout.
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

	/**
	 * The constructor runs on the UI thread, so the footer spinner starts before the request goes
	 * out.
	 */
	class LoadNextPage extends BMBaseAsyncTask {

		List<ConversationOutputListItem> tempList;

		public LoadNextPage(Activity context) {
			super(context);
			setDefaultProgressDialogStatus(false);

			frameAnimation.start();
			lnr_anim.setVisibility(View.VISIBLE);
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {

			isDataLoading = true;
			isScrollingEnable = false;
			// Asks for the page after the last one loaded; after the first load mPageNumber is 1,
			// so this requests page 2.
			tempList = APIProcessor.listGroup(MyActivityV2.this, "",
					DBSaveManager.getUserID(), mPageNumber + 1,
					DBSaveManager.getUserID());
		}

		@Override
		public void runOnPostExecute() {

			// Rows are appended only when the page has items and the list it extends is non-empty.
			// Otherwise the footer is removed and both flags stay false, so paging stops until the
			// next full reload.
			if (tempList != null && !tempList.isEmpty()
					&& listConversationOutputListItem != null
					&& !listConversationOutputListItem.isEmpty()) {
				mPageNumber++;

				for (int i = 0; i < tempList.size(); i++) {
					listConversationOutputListItem.add(tempList.get(i));
				}

				isDataLoading = false;
				isScrollingEnable = true;
			} else {

				mListViewConvo.removeFooterView(lnr_anim);
			}
			// The adapter holds this same list, so notifying it shows the appended rows.
			mConvoAdapter.notifyDataSetChanged();
			frameAnimation.stop();
			lnr_anim.setVisibility(View.GONE);

		}
	}

	/**
	 * Pages the search results with the query captured when scrolling triggered it.
	 */
	class LoadSearchNextPage extends BMBaseAsyncTask {

		List<ConversationOutputListItem> tempList;
		String searchKey;

		public LoadSearchNextPage(Activity context, String searchKey) {
			super(context);
			this.searchKey = searchKey;
			setDefaultProgressDialogStatus(false);

			frameAnimation.start();
			lnr_anim.setVisibility(View.VISIBLE);
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {

			isDataLoading = true;
			isScrollingEnable = false;
			// Later search pages come from listGroup with the key, while the first search page
			// comes from listSuggested.
			tempList = APIProcessor.listGroup(MyActivityV2.this, searchKey,
					DBSaveManager.getUserID(), mPageNumber + 1,
					DBSaveManager.getUserID());
		}

		@Override
		public void runOnPostExecute() {

			if (tempList != null && !tempList.isEmpty()
					&& listConversationSearchListItem != null
					&& !listConversationSearchListItem.isEmpty()) {
				mPageNumber++;

				for (int i = 0; i < tempList.size(); i++) {
					listConversationSearchListItem.add(tempList.get(i));
				}

				isDataLoading = false;
				isScrollingEnable = true;
			} else {

				mSearchListViewConvo.removeFooterView(lnr_anim);
			}
			mSearchConvoAdapter.notifyDataSetChanged();
			frameAnimation.stop();
			lnr_anim.setVisibility(View.GONE);

		}
	}

	/**
	 * Full reload of page one. It replaces the static list, rebuilds the adapter and decides
	 * between the list and the empty-state layout.
	 */
	private class MyActivitiesConversationsTask extends BMBaseAsyncTask {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (backRefreshLoadingVisible == 1) {
				backRefreshLoadingVisible = 0;
			} else {
				mLoading.setVisibility(View.VISIBLE);
			}

			try {
				// The paging footer is dropped before reloading; it is added back in
				// runOnPostExecute when the new first page is long enough.
				mListViewConvo.removeFooterView(lnr_anim);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public MyActivitiesConversationsTask(Activity activity) {
			super(activity);
			setDefaultProgressDialogStatus(false);
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {

			isDataLoading = true;
			isScrollingEnable = false;
			// Resets paging so the scroll listener measures growth from this reload.
			mPageNumber = 1;
			previousTotal = 0;
			// Assigns a new list reference, so adapters built earlier keep pointing at the old
			// list.
			listConversationOutputListItem = APIProcessor.listGroup(
					MyActivityV2.this, "", DBSaveManager.getUserID(),
					mPageNumber, DBSaveManager.getUserID());
		}

		@Override
		public void runOnPostExecute() {
			mLoading.setVisibility(View.GONE);
			if (listConversationOutputListItem != null
					&& listConversationOutputListItem.size() > 0) {

				mConvoAdapter = new MyActivityConvoListAdapter(
						MyActivityV2.this, listConversationOutputListItem,
						"MYACTIVITY");
				start_newMelvanixBtn.setVisibility(View.VISIBLE);
				conversationLayout.setVisibility(RelativeLayout.VISIBLE);
				noMelvanixLayout.setVisibility(RelativeLayout.GONE);
				mListViewConvo.setAdapter(mConvoAdapter);
				mConvoEditText.setCursorVisible(false);

				// More than 19 rows, for example a full first page of 20, adds the spinner footer
				// and enables paging. With 19 or fewer, both flags stay false and no further pages
				// load.
				if (mConvoAdapter.getCount() > 19) {
					mListViewConvo.addFooterView(lnr_anim);
					isDataLoading = false;
					isScrollingEnable = true;
				}
			} else {
				// An empty result with an empty search box shows the empty-state layout and hides
				// the start button. With text in the box, an adapter is still set on the main
				// list.
				if (mConvoEditText.getText().toString().equalsIgnoreCase("")) {
					conversationLayout.setVisibility(RelativeLayout.GONE);
					noMelvanixLayout.setVisibility(RelativeLayout.VISIBLE);
					start_newMelvanixBtn.setVisibility(View.GONE);
				} else {
					mConvoAdapter = new MyActivityConvoListAdapter(
							MyActivityV2.this, listConversationOutputListItem,
							"MYACTIVITY");
					mListViewConvo.setAdapter(mConvoAdapter);
					if (mConvoAdapter.getCount() > 19) {
						mListViewConvo.addFooterView(lnr_anim);
						isDataLoading = false;
						isScrollingEnable = true;
					}
				}
			}
		}
	}

	/**
	 * Runs page one of a search and switches the screen to the search list whatever the result.
	 */
	private class TapsulesSearchConversationsTask extends BMBaseAsyncTask {
		String searchKey;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoading.setVisibility(View.VISIBLE);

			try {
				mSearchListViewConvo.removeFooterView(lnr_anim);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public TapsulesSearchConversationsTask(Activity activity,
											   String searchKey, boolean progressBarStatus) {
			super(activity);
			this.searchKey = searchKey;
			setDefaultProgressDialogStatus(false);
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {

			isDataLoading = true;
			isScrollingEnable = false;
			mPageNumber = 1;
			previousTotal = 0;
			// The first search page comes from listSuggested, and the same result is also handed
			// to DBSaveManager.
			listConversationSearchListItem = APIProcessor.listSuggested(
					MyActivityV2.this, searchKey, mPageNumber,
					DBSaveManager.getUserID());
			DBSaveManager
					.setListConversationOutputListItem(listConversationSearchListItem);
		}

		@Override
		public void runOnPostExecute() {
			mLoading.setVisibility(View.GONE);
			mListViewConvo.setVisibility(View.GONE);
			mSearchListViewConvo.setVisibility(View.VISIBLE);

			if (listConversationSearchListItem != null
					&& listConversationSearchListItem.size() > 0) {

				mSearchConvoAdapter = new MyActivityConvoListAdapter(MyActivityV2.this,
						listConversationSearchListItem,
						"MYACTIVITY");
				mSearchListViewConvo
						.setAdapter(mSearchConvoAdapter);
				mConvoEditText.setCursorVisible(false);

				if (mSearchConvoAdapter.getCount() > 19) {
					mSearchListViewConvo.addFooterView(lnr_anim);
					isDataLoading = false;
					isScrollingEnable = true;
				}
			} else {
				// No results: a toast appears, and clearing the adapter leaves the search list
				// blank.
				Toast.makeText(activity, "No data found", Toast.LENGTH_SHORT)
						.show();
				mSearchListViewConvo
						.setAdapter(null);
			}
		}
	}

	/**
	 * Static, so other screens can call it. It adds one to the stored post count of the row at the
	 * saved position, for example "4" becomes "5", and clears its new-post count. A bad index or
	 * non-numeric count is caught and logged.
	 */
	public static void refreshPage() {
		try {
			int postions = bMApplication.getMelvanixCountBackRefreshPosition();
			String postCount = listConversationOutputListItem.get(postions)
					.getPostCount();
			int mPostCount = Integer.parseInt(postCount) + 1;
			listConversationOutputListItem.get(postions).setPostCount(
					"" + mPostCount);
			listConversationOutputListItem.get(postions).setNewPostCount("0");
			mConvoAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears only the new-post count of the row at the saved position.
	 */
	public static void refreshRedCircleCount() {
		try {
			int postions = bMApplication.getMelvanixCountBackRefreshPosition();
			listConversationOutputListItem.get(postions).setNewPostCount("0");
			mConvoAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a full reload without hiding the overlay itself; onResume sets
	 * backRefreshLoadingVisible first so the overlay stays hidden.
	 */
	public void refreshlayout() {
		new MyActivitiesConversationsTask(MyActivityV2.this).execute();
	}

	/**
	 * Removes rows whose conversation id matches, ignoring case, then notifies the main adapter. A
	 * null list is skipped, and any exception is caught and logged.
	 */
	public static void refreshAfterRemoveContributor(String ConvoID) {
		try {
			if (listConversationOutputListItem != null) {
				for (int i = 0; i < listConversationOutputListItem.size(); i++) {
					if (listConversationOutputListItem.get(i).getConvId()
							.equalsIgnoreCase(ConvoID)) {
						listConversationOutputListItem.remove(i);

					}
				}
				mConvoAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
