/*
 * Runs the Explore screen: a two-page ViewPager (people at position 0, communities at 1) with
 * matching tab labels, a bottom navigation bar that opens the other main screens, a notification
 * banner that fades out after a countdown, and an invite-friends panel that slides up over the
 * pager. onCreate binds every view, wires the click handlers, builds the pager and starts a
 * background load of device contacts. The invite panel shares two lists: contactList, which
 * GetContactsList fills for display, and shareContactList, which collects the chosen contacts
 * until SendInviteTask posts them. Invites can also go through a Facebook request dialog, after a
 * login if needed, or through a Twitter message. Login results for both come back through
 * onActivityResult.
 */
package com.melvanix.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.android.Facebook;
import com.facebook.model.GraphUser;
import com.segment.android.Analytics;
import com.segment.android.models.Props;
import com.melvanix.BMApplication;
import com.melvanix.BMBaseFragmentActivity;
import com.melvanix.BMNotificationReceiver;
import com.melvanix.BMPullToRefreshListView;
import com.melvanix.CustomNotificationListener;
import com.melvanix.R;
import com.melvanix.adapters.ContactsListAdapter;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.fragments.ExploreCapsules;
import com.melvanix.fragments.ExplorePeopleFragment;
import com.melvanix.models.ListInterface;
import com.melvanix.models.Message;
import com.melvanix.network.APIProcessor;
import com.melvanix.utils.BMFacebookUtil;
import com.melvanix.utils.BMTwitterUtil;
import com.melvanix.utils.CommonUtils;
import com.melvanix.utils.ContactsUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for page changes to move the tab highlight, for animation ends to finish showing or
 * hiding views, and for notification badge updates from BMNotificationReceiver.
 */
public class ExploreActivityV2 extends BMBaseFragmentActivity implements OnPageChangeListener, AnimationListener, CustomNotificationListener {

	/**
	 * Set from the Graph user id once the Facebook login callback completes, and then saved
	 * through DBSaveManager.
	 */
	private String facebookID = "";
	BMApplication bMApplication;
	private BMNotificationReceiver reciever;
	/**
	 * Replaced as a whole by GetContactsList in the background, then read in its post-execute step
	 * to build the adapter.
	 */
	List<ListInterface> contactList;
	/**
	 * Contacts ticked for an SMS invite, as plain strings. add permits duplicates, and remove
	 * drops only the first equal entry. hideInviteFriendsLayout swaps in a new empty list, so an
	 * invite never carries earlier picks.
	 */
	ArrayList<String> shareContactList;
	/**
	 * Compared against the request code in onActivityResult to tell a returning Twitter connect
	 * flow apart from the Facebook session result.
	 */
	private final int TWITTER_REQUEST_CODE = 101;
	private Facebook mFacebook;

	TextView exploreTitle, communitiesTextview, peopleTextview,
			notificationCounter;
	RelativeLayout parentLayout, notificationLayout, mLoadingInvite;
	ImageView activityImageview, createImageview, notificationImageview,
			melvanixImageview, profileImageview, notificationDot,
			mContactImageview, mFacebookImageview, mTwitterImageview;
	LinearLayout mFragmentHolder, mTabBarLayout, inviteFriendsLayout;
	BMPullToRefreshListView mContactListView;
	private ContactsListAdapter mContactListAdapter;

	ImageButton mClosebtn, mInviteBtn, mSendInviteContactsBtn,
			mSendInviteFacebookBtn, mSendInviteTwitterBtn;
	FragmentTransaction ft;
	ExplorePeopleFragment peopleFragment;
	ExploreCapsules communitiesFragment;
	CustomPageAdapter pageAdapter;
	ViewPager mPager;
	String mFrom;

	/**
	 * Only fadeOutAnim and animBottomDown get this activity as listener, so onAnimationEnd acts on
	 * the end of just those two.
	 */
	Animation animBottomUp, animBottomDown, fadeInAnim, fadeOutAnim;

	/**
	 * Each fragment registers one of these through its setter. The tab label click handlers call
	 * onRefresh with no null check, so both must be set before either label can be tapped.
	 */
	public interface ExploreTabRefreshListener {
		public void onRefresh();
	}

	ExploreTabRefreshListener explorePeopleTabRefreshListener,
			exploreCommunitiesTabRefreshListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this line has
		// to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.explore_people_communities_v2);

		Intent intent = getIntent();

		if (intent != null) {
			String from = intent.getStringExtra("FROM");

			if ("EXPLORE".equalsIgnoreCase(from)) {

			}
		}
		// The Facebook client is built from the app id resource. facebookLogin builds a new one
		// before each login attempt.
		mFacebook = new Facebook(getResources().getString(
				R.string.facebook_app_id));
		try {
			PackageInfo info = getPackageManager().getPackageInfo("com.melvanix",
					PackageManager.GET_SIGNATURES);

			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
			}

		} catch (NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}

		animBottomUp = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_up);
		animBottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_down);
		fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.drawable.fade_out_animation);
		fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.drawable.fade_in_animation);

		// Both fades are forced to 500 ms, whatever duration the animation resources declare.
		fadeInAnim.setDuration(500);
		fadeOutAnim.setDuration(500);

		fadeOutAnim.setAnimationListener(this);
		animBottomDown.setAnimationListener(this);

		bMApplication = (BMApplication) getApplication();
		// Application-wide status flags like this one are how screens learn that another screen is
		// already open. The navigation handlers below check them to decide on reordering.
		bMApplication.setStatusExplore(true);

		exploreTitle = (TextView) findViewById(R.id.explore_title);
		peopleTextview = (TextView) findViewById(R.id.people_textview);
		communitiesTextview = (TextView) findViewById(R.id.communities_textview);
		notificationCounter = (TextView) findViewById(R.id.notification_counter_textview);
		mFragmentHolder = (LinearLayout) findViewById(R.id.fragment_holder);
		mTabBarLayout = (LinearLayout) findViewById(R.id.tab_bar);

		inviteFriendsLayout = (LinearLayout) findViewById(R.id.inviteFrndsLayout);
		notificationLayout = (RelativeLayout) findViewById(R.id.notification_layout);
		mLoadingInvite = (RelativeLayout) findViewById(R.id.loading);
		activityImageview = (ImageView) findViewById(R.id.activity_imageview);
		createImageview = (ImageView) findViewById(R.id.create_imageview);
		notificationImageview = (ImageView) findViewById(R.id.notifications_imageview);
		melvanixImageview = (ImageView) findViewById(R.id.melvanix_imageview);
		profileImageview = (ImageView) findViewById(R.id.profile_imageview);
		notificationDot = (ImageView) findViewById(R.id.notification_dot_imageview);
		mContactImageview = (ImageView) findViewById(R.id.invite_contacts);
		mFacebookImageview = (ImageView) findViewById(R.id.invite_facebook);
		mTwitterImageview = (ImageView) findViewById(R.id.invite_twitter);
		mContactListView = (BMPullToRefreshListView) findViewById(R.id.contacts_listView);

		mClosebtn = (ImageButton) findViewById(R.id.close_sharing_btn);

		mInviteBtn = (ImageButton) findViewById(R.id.invite_friends_btn);

		mSendInviteContactsBtn = (ImageButton) findViewById(R.id.send_btn_contact_sharing);
		mSendInviteFacebookBtn = (ImageButton) findViewById(R.id.send_btn_facebook_sharing);
		mSendInviteTwitterBtn = (ImageButton) findViewById(R.id.send_btn_twitter_sharing);

		contactList = new ArrayList<ListInterface>();

		// One asset font serves the title and both tab labels in bold, and the counter in its
		// plain style.
		Typeface boldTitlefont = Typeface.createFromAsset(getAssets(),
				"helvetica-normal.ttf");
		exploreTitle.setTypeface(boldTitlefont, Typeface.BOLD);
		peopleTextview.setTypeface(boldTitlefont, Typeface.BOLD);
		communitiesTextview.setTypeface(boldTitlefont, Typeface.BOLD);
		notificationCounter.setTypeface(boldTitlefont);
		shareContactList = new ArrayList<String>();

		mInviteBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				inviteButtonClickUi();
			}
		});

		// Jumps the pager to the people page, shows the invite button, which applies only there,
		// and asks the registered people fragment to reload.
		peopleTextview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ft.add(R.id.viewpager, new ExplorePeopleFragment(bundle),
						"People");
				mPager.setCurrentItem(0);
				mInviteBtn.setVisibility(View.VISIBLE);
				explorePeopleTabRefreshListener.onRefresh();
			}
		});

		// Same for communities at page 1, where the invite button is hidden.
		communitiesTextview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ft.add(R.id.viewpager, new ExploreCapsules(bundle),
						"Communities");
				mPager.setCurrentItem(1);
				mInviteBtn.setVisibility(View.GONE);
				exploreCommunitiesTabRefreshListener.onRefresh();
			}
		});

		createImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ExploreActivityV2.this,
						BMCameraActivityV2.class);
				startActivity(i);
				overridePendingTransition(R.anim.bottom_up_camera, 0);
			}
		});

		// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the target to the top of
		// the task instead of stacking a new one. It is set only when the application flag says
		// that screen is open.
		melvanixImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(ExploreActivityV2.this, MyActivityV2.class);
				if (bMApplication.isStatusTapsules()) {
					i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				startActivity(i);
			}
		});

		// Clears the dot and the banner before leaving, so neither is still showing on return
		// unless onResume brings them back.
		notificationImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				notificationDot.setVisibility(View.GONE);
				notificationLayout.setVisibility(View.GONE);
				Intent i = new Intent(ExploreActivityV2.this,
						MyActivityNotification.class);
				if (bMApplication.isStatusnotification()) {
					i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				startActivity(i);
			}
		});

		// A banner tap opens notifications with FROM=NOTIF_COUNTER and the user id, and never sets
		// the reorder flag.
		notificationLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				notificationDot.setVisibility(View.GONE);
				Intent intent = new Intent(ExploreActivityV2.this,
						MyActivityNotification.class);
				intent.putExtra("FROM", "NOTIF_COUNTER");
				intent.putExtra("USERID", DBSaveManager.getUserID());
				startActivity(intent);
			}
		});

		// Marks the profile as opened from its tab before starting it. FROM=EXPLORE and an empty
		// conversationId go along with the user id.
		profileImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent profileIntent = new Intent(ExploreActivityV2.this,
						ProfileActivity.class);
				profileIntent.putExtra("FROM", "EXPLORE");
				profileIntent.putExtra("USERID", DBSaveManager.getUserID());
				profileIntent.putExtra("conversationId", "");
				bMApplication.setProfileTabClick(true);
				if (bMApplication.isStatusProfile()) {
					profileIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				startActivity(profileIntent);
			}
		});

		// Clears the explore-from-activity flag that onResume sets to true, so the home screen
		// does not treat this visit as still active.
		activityImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bMApplication.setExploreFromActivityStatus(false);
				Intent activityIntent = new Intent(ExploreActivityV2.this,
						ActivityV2.class);
				if (bMApplication.isStatusActivity()) {
					activityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				}
				startActivity(activityIntent);
			}
		});

		mClosebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideInviteFriendsLayout();
			}
		});

		mSendInviteContactsBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no contact ticked, nothing is sent and a toast asks for a choice. Otherwise
				// the task posts the list and hides the panel once it finishes.
				if (shareContactList != null && shareContactList.size() > 0) {

					SendInviteTask sendInviteTask = new SendInviteTask(
							ExploreActivityV2.this, shareContactList);
					sendInviteTask.execute();

					// The analytics event is tracked even if building the JSON fails, since the
					// exception is only printed.
					JSONObject invitesJson = new JSONObject();
					try {
						invitesJson.put("location", "Invite Friends");
						invitesJson.put("channel", "SMS");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Analytics.track("User Invited", new Props(invitesJson));

				} else {
					Toast.makeText(getApplicationContext(),
							"Select At least one contact", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		mFacebookImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendFacebookInvite();

			}
		});

		mTwitterImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendTwitterInvite();
			}
		});

		// Runs before the adapter is built, so fragments already held by the manager under the
		// People and Communities tags are looked up first.
		createFragments();

		// The list order fixes the page indices that setSelection and the tab handlers rely on: 0
		// for people, 1 for communities.
		List<Fragment> fragments = getFragments();
		pageAdapter = new CustomPageAdapter(getSupportFragmentManager(),
				fragments);
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(pageAdapter);
		mPager.setOnPageChangeListener(this);

		// Must run before onResume, because it creates the receiver that onResume and onPause call
		// setListener on.
		setBottomNavigationSelection();
		// The first load uses an empty search key.
		new GetContactsList(ExploreActivityV2.this, "").execute();
	}

	/**
	 * An empty stored Facebook id means no account is linked yet, so login runs first and then
	 * opens the request dialog. Otherwise the dialog, tagged EXPLORE, opens right away.
	 */
	protected void sendFacebookInvite() {
		if (DBSaveManager.getUserFacebookID().equalsIgnoreCase("")) {
			facebookLogin();
		} else {
			BMFacebookUtil facebookUtil = new BMFacebookUtil(
					ExploreActivityV2.this);
			facebookUtil.sendRequestDialog("EXPLORE");
		}
	}

	/**
	 * Reuses an active session when one exists. With a valid session it goes straight to the
	 * request dialog. Otherwise it opens a session, and only once that session is opened does it
	 * fetch the user, store the token and id, and show the dialog.
	 */
	private void facebookLogin() {

		mFacebook = new Facebook(getResources().getString(
				R.string.facebook_app_id));
		try {

			PackageInfo info = getPackageManager().getPackageInfo("com.melvanix",
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {

				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
			}
		} catch (NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		}

		// Attaching the active session lets isSessionValid reflect a login made earlier in the
		// app.
		if (Session.getActiveSession() != null) {

			mFacebook.setSession(Session.getActiveSession());
		}
		if (mFacebook.isSessionValid()) {

			BMFacebookUtil facebookUtil = new BMFacebookUtil(
					ExploreActivityV2.this);
			facebookUtil.sendRequestDialog("EXPLORE");
		} else {

			// Passing true allows the login UI to appear. Its result arrives in onActivityResult,
			// which forwards it to the active session, and that in turn drives this callback.
			Session.openActiveSession(ExploreActivityV2.this, true,
					new StatusCallback() {

						@Override
						public void call(Session session, SessionState state,
								Exception exception) {

							mFacebook.setSession(session);

							// The callback can fire for several state changes. Only the opened
							// state goes on to fetch the user.
							if (session.isOpened()) {
								Request.executeMeRequestAsync(session,
										new Request.GraphUserCallback() {

											@Override
											public void onCompleted(
													GraphUser user,
													Response response) {

												facebookID = user.getId();
												DBSaveManager
														.setFacebookAccessToken(mFacebook
																.getAccessToken());
												DBSaveManager
														.setUserFacebookID(facebookID);
												CommonUtils
														.showShortToast(
																ExploreActivityV2.this,
																"You are now connected to Facebook...!");

												BMFacebookUtil facebookUtil = new BMFacebookUtil(
														ExploreActivityV2.this);
												facebookUtil
														.sendRequestDialog("EXPLORE");
											}
										});
							}
						}
					});
		}
	}

	/**
	 * Tracks the invite first, then hands a fixed promotional message to BMTwitterUtil.
	 * onActivityResult calls this again when the Twitter connect flow returns with code 101 and
	 * RESULT_OK.
	 */
	protected void sendTwitterInvite() {

		JSONObject invitesJson = new JSONObject();
		try {
			invitesJson.put("location", "Invite Friends");
			invitesJson.put("channel", "Twitter");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Analytics.track("User Invited", new Props(invitesJson));

		Message message = new Message();
		message.setMessageText("Check out Melvanix App for your smartphone. Download it today from http://www.app-download.example/");
		BMTwitterUtil mTwitterUtil = new BMTwitterUtil(ExploreActivityV2.this);
		mTwitterUtil.getTwitterSettings(message);
	}

	/**
	 * Shows the home icon in its touched state and the others plain, then creates the receiver and
	 * registers this activity for badge updates.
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
		reciever.setListener(ExploreActivityV2.this);
	}

	/**
	 * Sends the given ids through the same invite task as the SMS path and tracks the Facebook
	 * channel. When the task ends, the invite panel is hidden as well.
	 */
	public void sendFacebookInvites(ArrayList<String> contactList) {

		SendInviteTask sendInviteTask = new SendInviteTask(
				ExploreActivityV2.this, contactList);
		sendInviteTask.execute();

		JSONObject invitesJson = new JSONObject();
		try {
			invitesJson.put("location", "Invite Friends");
			invitesJson.put("channel", "Facebook");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Analytics.track("User Invited", new Props(invitesJson));
	}

	private List<Fragment> getFragments() {
		List<Fragment> fList = new ArrayList<Fragment>();

		fList.add(ExplorePeopleFragment.newInstance("People"));
		fList.add(ExploreCapsules.newInstance("Communities"));
		return fList;
	}

	/**
	 * Builds into ft a transaction that detaches and reattaches fragments found by tag, or adds
	 * new ones under the pager container when none exist. Nothing is added to the back stack.
	 */
	private void createFragments() {
		peopleFragment = (ExplorePeopleFragment) getSupportFragmentManager()
				.findFragmentByTag("People");
		communitiesFragment = (ExploreCapsules) getSupportFragmentManager()
				.findFragmentByTag("Communities");

		ft = getSupportFragmentManager().beginTransaction();

		if (peopleFragment != null) {

			ft.detach(peopleFragment);
		}
		if (communitiesFragment != null) {
			ft.detach(communitiesFragment);
		}

		if (peopleFragment == null) {

			ft.add(R.id.viewpager, new ExplorePeopleFragment(bundle), "People");
		} else {

			ft.attach(peopleFragment);
		}

		if (communitiesFragment == null) {

			ft.add(R.id.viewpager, new ExploreCapsules(bundle), "Communities");
		} else {
			ft.attach(communitiesFragment);
		}

		ft.disallowAddToBackStack();

	}

	/**
	 * Clears the explore-from-activity flag on leaving, matching the true set in onResume.
	 */
	@Override
	public void onBackPressed() {
		finish();
		bMApplication.setExploreFromActivityStatus(false);
	}

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Swipes reach here, so the tab highlight and the invite button follow the pager as well as
	 * the label taps.
	 */
	@Override
	public void onPageSelected(int position) {
		setSelection(position);
	}

	/**
	 * Below API 16 the older setBackgroundDrawable is used, because setBackground does not exist
	 * there. Index 0 highlights people and shows the invite button. Any other value, such as 1,
	 * highlights communities and hides it.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setSelection(int selected) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

			if (selected == 0) {
				peopleTextview
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.round_edge_rectangle));
				communitiesTextview
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.round_edge_back_top_bar));
				mInviteBtn.setVisibility(View.VISIBLE);
			} else {

				peopleTextview
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.round_edge_back_top_bar));
				communitiesTextview
						.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.round_edge_rectangle));
				mInviteBtn.setVisibility(View.GONE);
			}
		} else {
			if (selected == 0) {
				peopleTextview.setBackground(getResources().getDrawable(
						R.drawable.round_edge_rectangle));
				communitiesTextview.setBackground(getResources().getDrawable(
						R.drawable.round_edge_back_top_bar));
				mInviteBtn.setVisibility(View.VISIBLE);
			} else {

				peopleTextview.setBackground(getResources().getDrawable(
						R.drawable.round_edge_back_top_bar));
				communitiesTextview.setBackground(getResources().getDrawable(
						R.drawable.round_edge_rectangle));
				mInviteBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Serves a fixed list of fragments by position. FragmentPagerAdapter asks getItem only when
	 * its FragmentManager holds no fragment for that page yet.
	 */
	class CustomPageAdapter extends FragmentPagerAdapter {

		private List<Fragment> fragments;

		public CustomPageAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * The fade-out end hides the banner. The slide-down end reverses inviteButtonClickUi, hiding
	 * the panel and restoring the tab bar, the invite button and the fragment holder.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == fadeOutAnim) {
			notificationLayout.setVisibility(View.GONE);
		}
		if (animation == animBottomDown) {

			inviteFriendsLayout.setVisibility(View.GONE);
			mTabBarLayout.setVisibility(View.VISIBLE);
			mInviteBtn.setVisibility(View.VISIBLE);
			mFragmentHolder.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Counts down 8000 ms with ticks every 1000 ms that are ignored. At the end the banner fades
	 * out and the application flag is cleared, so onResume will not show the banner again.
	 */
	private CountDownTimer notifTimer = new CountDownTimer(8000, 1000) {

		public void onTick(long millisUntilFinished) {

		}

		public void onFinish() {
			notificationLayout.startAnimation(fadeOutAnim);
			bMApplication.setNotifCounterVisible(false);
		}
	};

	/**
	 * The receiver's listener is dropped while paused and restored in onResume, so badge updates
	 * touch the views only while the screen is in front.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, 0);
		reciever.setListener(null);
	}

	/**
	 * Shows the banner with the new count, sets the dot and the application flag, and starts the
	 * 8-second timer that fades the banner out.
	 */
	@Override
	public void onUIChanges(String badgeCount) {

		notificationLayout.startAnimation(fadeInAnim);
		notificationLayout.setVisibility(View.VISIBLE);
		notificationDot.setVisibility(View.VISIBLE);
		bMApplication.setNotifCounterVisible(true);
		notificationCounter.setText(badgeCount);
		notifTimer.start();
	}

	/**
	 * A stored counter of "0" hides the dot and the banner. For a count such as "3", the dot shows
	 * and the text becomes "3". The banner shows only if the flag is still true, meaning the timer
	 * had not yet finished.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(0, 0);
		Analytics.screen("ExplorePeopleCommunities");
		reciever.setListener(ExploreActivityV2.this);
		bMApplication.setExploreFromActivityStatus(true);

		if (bMApplication.getNotificationCounter().equalsIgnoreCase("0")) {
			notificationDot.setVisibility(View.GONE);
			notificationLayout.setVisibility(View.GONE);
		} else {
			if (bMApplication.isNotifCounterVisible()) {
				notificationLayout.setVisibility(View.VISIBLE);
			}
			notificationDot.setVisibility(View.VISIBLE);
			notificationCounter.setText(bMApplication.getNotificationCounter());
			notifTimer.start();
		}
	}

	/**
	 * Hides the pager, the tabs and the invite button, starts the slide-up, then blocks for 500 ms
	 * before making the panel visible.
	 */
	public void inviteButtonClickUi() {

		mFragmentHolder.setVisibility(View.GONE);
		mTabBarLayout.setVisibility(View.GONE);
		mInviteBtn.setVisibility(View.GONE);

		inviteFriendsLayout.startAnimation(animBottomUp);

		try {
			Thread.sleep(500); // 1000 milliseconds is one second.
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		inviteFriendsLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the loading view, reads the device contacts that match searchKey in the background,
	 * and hides the loading view afterwards. The adapter is replaced only for a non-empty result,
	 * so a null or empty result leaves the previous list on screen.
	 */
	public class GetContactsList extends BMBaseAsyncTask {

		String searchKey = "";

		public GetContactsList(Activity activity, String searchKey) {
			super(activity);
			this.searchKey = searchKey;
			setDefaultProgressDialogStatus(false);
		}

		@Override
		public void runOnPreExecute() {
			mLoadingInvite.setVisibility(View.VISIBLE);
			super.runOnPreExecute();
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			contactList = ContactsUtil.getContacts(ExploreActivityV2.this,
					searchKey);

		}

		@Override
		public void runOnPostExecute() {

			mLoadingInvite.setVisibility(View.GONE);

			if (contactList != null && contactList.size() > 0) {

				mContactListAdapter = new ContactsListAdapter(
						ExploreActivityV2.this, contactList);
				mContactListView.setAdapter(mContactListAdapter);
				mContactListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Adds or removes one entry in shareContactList, which holds the contacts picked for the next
	 * SMS invite.
	 */
	public void addContacts(String selectedContact) {
		shareContactList.add(selectedContact);
	}

	public void removeContactsSharing(String selectedContact) {
		shareContactList.remove(selectedContact);
	}

	/**
	 * Acts only while the panel is visible. The slide-down's end is handled in onAnimationEnd. 500
	 * ms later the picks are discarded and the contacts reload with an empty key.
	 */
	public void hideInviteFriendsLayout() {
		if (inviteFriendsLayout.getVisibility() == View.VISIBLE) {

			inviteFriendsLayout.startAnimation(animBottomDown);

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						shareContactList = new ArrayList<String>();
						new GetContactsList(ExploreActivityV2.this, "")
								.execute();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 500);
		}
	}

	public void setExploreCommunitiesTabRefreshListener(
			ExploreTabRefreshListener exploreTabRefreshListener) {
		exploreCommunitiesTabRefreshListener = exploreTabRefreshListener;

	}

	public void setExplorePeopleTabRefreshListener(
			ExploreTabRefreshListener exploreTabRefreshListener) {
		explorePeopleTabRefreshListener = exploreTabRefreshListener;

	}

	/**
	 * Handles the Twitter result by its code, then passes every result to the active Facebook
	 * session so a pending login can finish. Any exception is printed and swallowed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			if (requestCode == TWITTER_REQUEST_CODE) {
				if (resultCode == Activity.RESULT_OK) {
					CommonUtils.showShortToast(ExploreActivityV2.this,
							"You are now connected to Twitter...!");
					sendTwitterInvite();
				} else {
					CommonUtils.showShortToast(ExploreActivityV2.this,
							"Request cancelled !");
				}
			}

			if (Session.getActiveSession() != null) {

				Session.getActiveSession().onActivityResult(
						ExploreActivityV2.this, requestCode, resultCode, data);
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Posts the user id and the chosen list through APIProcessor.userInvites in the background. A
	 * success toast shows only when the call returned true, but the panel is hidden either way.
	 */
	public class SendInviteTask extends BMBaseAsyncTask {

		boolean sucess = false;
		ArrayList<String> contactList;

		public SendInviteTask(Activity activity, ArrayList<String> contactList) {
			super(activity);
			this.contactList = contactList;
			setDefaultProgressDialogStatus(false);
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			sucess = APIProcessor.userInvites(ExploreActivityV2.this,
					DBSaveManager.getUserID(), contactList);
		}

		@Override
		public void runOnPostExecute() {
			if (sucess) {
				Toast.makeText(getApplicationContext(),
						"Invites has been sent successfully", Toast.LENGTH_SHORT)
						.show();
			}

			hideInviteFriendsLayout();
		}
	}
}
