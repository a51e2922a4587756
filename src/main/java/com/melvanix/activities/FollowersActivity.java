/*
 * Shows one of three people lists (a user's followers, the users they follow, or an explore
 * category), picked by the "FROM" intent extra, plus an invite panel for contacts, Facebook and
 * Twitter. Each list mode has a task that loads page 1 into its own list and adapter, all shown in
 * the single mFollowersList. A scroll listener then runs LoadNextPage, which appends the next page
 * to whichever list the mode selects. The tasks coordinate through shared fields: mPageNumber,
 * previousTotal, isDataLoading and isScrollingEnable drive paging. The followers field holds the
 * latest follow or unfollow result. Contacts load into the invite panel, and the chosen ones
 * collect in shareContactList until SendInviteTask posts them.
 */
package com.melvanix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.Facebook;
import com.facebook.model.GraphUser;
import com.segment.android.Analytics;
import com.segment.android.models.Props;
import com.melvanix.BMApplication;
import com.melvanix.BMBaseActivity;
import com.melvanix.BMPullToRefreshListView;
import com.melvanix.R;
import com.melvanix.adapters.ContactsListAdapter;
import com.melvanix.adapters.FollowersListAdapter;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.Followers;
import com.melvanix.models.ListInterface;
import com.melvanix.models.Message;
import com.melvanix.network.APIProcessor;
import com.melvanix.utils.BMFacebookUtil;
import com.melvanix.utils.BMTwitterUtil;
import com.melvanix.utils.CommonUtils;
import com.melvanix.utils.ContactsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for animations so that, when the invite panel's slide-down animation ends, the
 * empty-list views come back.
 */
public class FollowersActivity extends BMBaseActivity implements
		Animation.AnimationListener {

	// variables
	String mUserId = "", mFrom = "", mUserFirstName = "", mUserName = "",
			loggedinUserId = "", categoryId = "", facebookID = "";
	BMApplication bMApplication;
	/**
	 * Request code compared in onActivityResult to tell a cancelled Twitter request apart from
	 * Facebook login results.
	 */
	int TWITTER_REQUEST_CODE = 101;
	private FollowersListAdapter mFollowersListAdapter, mFollowingListAdapter,
			mExplorePopularListAdapter;
	private ContactsListAdapter mContactListAdapter;
	Followers followers;
	View loading_view, mDivider;
	ImageView loading_img;
	LinearLayout lnr_anim;
	Animation animBottomUp, animBottomDown;
	AlertDialog dialog;
	AlertDialog.Builder builder;
	/**
	 * previousTotal is the item count the scroll listener last saw and mPageNumber the last page
	 * merged into the list; each first-page task resets them to 0 and 1.
	 */
	int i = 0, previousTotal = 0, mPageNumber;
	/**
	 * isDataLoading and isScrollingEnable gate LoadNextPage: paging starts only when the first
	 * flag is false and the second true. followersListStatus picks the followers endpoint (true)
	 * or the following endpoint (false) for later pages.
	 */
	private boolean isDataLoading = false, isScrollingEnable = false,
			followersListStatus = false;
	private Facebook mFacebook;
	AnimationDrawable frameAnimation;
	String title = "";

	// elements

	TextView mTabText, mNoFollowersText, mAskToFollowText;
	ListView mFollowersList;
	LinearLayout mNoFollowersLayout, mAskToFollowLayout, inviteFriendsLayout,
			contactLayout, facebookLayout, twitterLayout;
	RelativeLayout mLoading, mLoadingInvite;
	ImageButton mBackbtn, mFollowBtn, mFollowingBtn, mRequestedBtn,
			mSendInviteContactsBtn, mSendInviteFacebookBtn, mSendInviteTwitterBtn, mClosebtn;
	ImageView mContactImageview, mFacebookImageview, mTwitterImageview,
			mInviteFriendsBtn, mExplorePeopleBtn;
	/**
	 * One list per mode; only the one that matches mFrom is filled, and LoadNextPage appends to
	 * that same instance so the adapter that wraps it sees the new rows.
	 */
	List<Followers> listFollowers, listFollowing, mExplorePeapleList;
	List<ListInterface> contactList;
	ProgressBar mloadingProgress;
	BMPullToRefreshListView mContactListView;
	/**
	 * Contact strings ticked in the invite panel; SendInviteTask sends this list, and
	 * hideInviteFriendsLayout replaces it with an empty one.
	 */
	ArrayList<String> shareContactList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.followers_activity);

		// keep the soft keyboard hidden
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The loading footer is inflated once; its pager-indicator child (lnr_anim) is the view
		// added to and removed from the list as paging turns on and off.
		loading_view = inflator.inflate(R.layout.loading_animation,
				mFollowersList, false);

		// Thread policy is set to permit everything, so disk or network work on the main thread is
		// not flagged by StrictMode.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		bMApplication = (BMApplication) this.getApplication();
		animBottomUp = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_up);
		animBottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_down);
		animBottomDown.setAnimationListener(this);

		listFollowers = new ArrayList<Followers>();
		// Default result object; addFollowerTask and removeFollowerTask read its requested flag,
		// so it must be non-null before any task has replaced it.
		followers = new Followers();

		mTabText = (TextView) findViewById(R.id.name_followers);
		mNoFollowersText = (TextView) findViewById(R.id.no_followers_text);
		mAskToFollowText = (TextView) findViewById(R.id.follow_text);
		mFollowersList = (ListView) findViewById(R.id.listView_followers);
		mContactListView = (BMPullToRefreshListView) findViewById(R.id.contacts_listView);
		mNoFollowersLayout = (LinearLayout) findViewById(R.id.no_followers_layout);
		mAskToFollowLayout = (LinearLayout) findViewById(R.id.askToFollowLayout);
		inviteFriendsLayout = (LinearLayout) findViewById(R.id.inviteFrndsLayout);
		contactLayout = (LinearLayout) findViewById(R.id.contacts_layout);
		facebookLayout = (LinearLayout) findViewById(R.id.facebook_layout);
		twitterLayout = (LinearLayout) findViewById(R.id.twitter_layout);
		mLoading = (RelativeLayout) findViewById(R.id.loading);
		mLoadingInvite = (RelativeLayout) findViewById(R.id.loading);
		mBackbtn = (ImageButton) findViewById(R.id.backBtn_followers);
		mFollowBtn = (ImageButton) findViewById(R.id.followBtn);
		mFollowingBtn = (ImageButton) findViewById(R.id.followingBtn);
		mRequestedBtn = (ImageButton) findViewById(R.id.requestedBtn);
		mClosebtn = (ImageButton) findViewById(R.id.close_sharing_btn);
		mSendInviteContactsBtn = (ImageButton) findViewById(R.id.send_btn_contact_sharing);
		mSendInviteFacebookBtn = (ImageButton) findViewById(R.id.send_btn_facebook_sharing);
		mSendInviteTwitterBtn = (ImageButton) findViewById(R.id.send_btn_twitter_sharing);
		mInviteFriendsBtn = (ImageView) findViewById(R.id.invite_friendsBtn);
		mExplorePeopleBtn = (ImageView) findViewById(R.id.explore_peopleBtn);
		mContactImageview = (ImageView) findViewById(R.id.invite_contacts);
		mFacebookImageview = (ImageView) findViewById(R.id.invite_facebook);
		mTwitterImageview = (ImageView) findViewById(R.id.invite_twitter);
		mloadingProgress = (ProgressBar) findViewById(R.id.progress_follow_following);
		mDivider = findViewById(R.id.divider);
		contactList = new ArrayList<ListInterface>();
		// Stored id of the signed-in user; comparing it with mUserId decides between "My ..."
		// wording and wording that names the profile owner.
		loggedinUserId = DBSaveManager.getUserID();
		shareContactList = new ArrayList<String>();

		lnr_anim = (LinearLayout) loading_view
				.findViewById(R.id.activity_pager_indicator);
		loading_img = (ImageView) loading_view.findViewById(R.id.loading_img);
		loading_img.setBackgroundResource(R.drawable.laod_more_animation);
		// The frame animation comes from the footer image's background drawable; LoadNextPage
		// starts it on creation and stops it when the page arrives.
		frameAnimation = (AnimationDrawable) loading_img.getBackground();

		Intent followersIntent = getIntent();
		// Only the three known FROM values start a load; with no extras nothing is fetched and the
		// labels keep their layout text.
		if (followersIntent.getExtras() != null) {
			mFrom = getIntent().getExtras().getString("FROM");

			if (mFrom.equals("PROFILE_FOLLOWERS")) {
				Analytics.initialize(FollowersActivity.this);
				Analytics.screen("Followers");

				mUserId = getIntent().getExtras().getString("USERID");
				mUserFirstName = getIntent().getExtras().getString("USERFIRSTNAME");
				mUserName = getIntent().getExtras().getString("USERNAME");
				// The task runs asynchronously, so the title and empty-state text below are set
				// before any data arrives.
				new FollowersListTask(FollowersActivity.this).execute();

				if (mUserId.equalsIgnoreCase(loggedinUserId)) {
					mTabText.setText("My Followers");
					mNoFollowersText.setText("You don't have any followers yet.");
				} else {
					mTabText.setText(mUserFirstName + "'s Followers");
					mNoFollowersText.setText(Html.fromHtml("<b>" + mUserName
							+ "</b>" + " doesn't have" + " <br> "
							+ "any followers yet..."));
					mAskToFollowText.setText("Would you like to follow "
							+ mUserFirstName + "?");
				}
				// Tells LoadNextPage to keep calling the followers endpoint for later pages.
				followersListStatus = true;
			} else if (mFrom.equals("PROFILE_FOLLOWING")) {
				Analytics.initialize(FollowersActivity.this);
				Analytics.screen("Following");

				mUserId = getIntent().getExtras().getString("USERID");
				mUserFirstName = getIntent().getExtras().getString("USERFIRSTNAME");
				mUserName = getIntent().getExtras().getString("USERNAME");
				new FollowingsListTask(FollowersActivity.this).execute();

				if (mUserId.equalsIgnoreCase(loggedinUserId)) {
					mTabText.setText("I am following");
					mNoFollowersText.setText("You are not following anyone yet.");
				} else {
					mTabText.setText(mUserFirstName + " is following");
					mNoFollowersText.setText(Html.fromHtml("<b>" + mUserName
							+ "</b>" + " is not" + " <br> "
							+ "following anyone yet..."));
				}
				// False here makes LoadNextPage call the following endpoint.
				followersListStatus = false;
			} else if(mFrom.equalsIgnoreCase("Explore_People_More")){
				mUserId = DBSaveManager.getUserID();
				categoryId = getIntent().getExtras().getString("CategoryId");
				title = getIntent().getExtras().getString("Title");
				mTabText.setText(title);
				mExplorePeapleList = new ArrayList<Followers>(); 
				// The explore list is created before the task starts so LoadNextPage's emptiness
				// check has a list to inspect.
				new ExplorePeopleListTask(FollowersActivity.this,mFrom).execute();
			}
		}

		// Swaps the empty-state block for the invite panel. The slide-up starts first, then the
		// calling thread sleeps 500 ms before the panel and its buttons change visibility.
		mInviteFriendsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mNoFollowersLayout.setVisibility(View.GONE);
				inviteFriendsLayout.startAnimation(animBottomUp);

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				inviteFriendsLayout.setVisibility(View.VISIBLE);
				mDivider.setVisibility(View.GONE);
				mInviteFriendsBtn.setVisibility(View.GONE);
				mExplorePeopleBtn.setVisibility(View.GONE);
			}
		});

		mClosebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideInviteFriendsLayout();
			}
		});
		
		// Opens the explore screen tagged with "FOLLOWERS" as its source.
		mExplorePeopleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					Intent i = new Intent(FollowersActivity.this,ExploreActivityV2.class);
					i.putExtra("FROM","FOLLOWERS");
					startActivity(i);
			}
		});

		mBackbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FollowersActivity.this.finish();
			}
		});

		// Header follow button acts on the profile owner (mUserId). The two application flags are
		// raised before the request, whatever its outcome.
		mFollowBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bMApplication.setUpdateSettingsStatus(true);
				bMApplication.setRefreshActivityAfterFollow(true);
				new AddFollowerTask(FollowersActivity.this, mUserId,
						mUserFirstName, mloadingProgress, mFollowBtn,
						mFollowingBtn, mRequestedBtn).execute();
			}
		});

		// Header unfollow button; the progress bar passed in is shown at once by the task's
		// constructor.
		mFollowingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bMApplication.setUpdateSettingsStatus(true);
				bMApplication.setRefreshActivityAfterFollow(true);
				new RemoveFollowerTask(FollowersActivity.this, mUserId,
						mUserFirstName, mloadingProgress).execute();
			}
		});

		// Scrollistener for followers page
		mFollowersList.setOnScrollListener(new AbsListView.OnScrollListener() {

			// A page loads once the last visible row is within 5 rows of the end of the list.
			private int visibleThreshold = 5;
			private boolean loading = true;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// A count above the last one seen means the previous page (or the first load) has
				// landed, so another request may be made. Example: previousTotal 0 and 21 items
				// gives previousTotal 21 and loading false.
				if (loading && (totalItemCount > previousTotal)) {
					loading = false;
					previousTotal = totalItemCount;
				}

				// Example: 25 items, 8 visible, first visible 12 gives 25-8=17 and 12+5=17, so a
				// page loads if the task flags also allow it. Setting loading true blocks repeats
				// until the count grows again.
				if (!loading
						&& ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold))
						&& !isDataLoading && isScrollingEnable) {
					new LoadNextPage(FollowersActivity.this,mFrom).execute();
					loading = true;
				}
			}
		});

		// Sends SMS-channel invites to the ticked contacts and records a "User Invited" analytics
		// event first; an empty selection only shows a toast.
		mSendInviteContactsBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if((shareContactList != null) && (shareContactList.size() > 0) ){
					// create json
					JSONObject invitesJson = new JSONObject();

					try {
						invitesJson.put("location", "Invite Friends");
						invitesJson.put("channel", "SMS");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// send tracking of invite for choose location
					Analytics.track("User Invited", new Props(invitesJson));
					
					new SendInviteTask(FollowersActivity.this, shareContactList)
							.execute();	
				}else{
					Toast.makeText(
							getApplicationContext(),
							"Select At least one contact",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		mFacebookImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendFacebookInvite();
			}
		});

		mTwitterImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendTwitterInvite();
			}
		});

		// Contacts load at startup with an empty search key, so the invite panel is filled before
		// it is first opened.
		new GetContactsList(FollowersActivity.this, "").execute();
	}
	
	// send facebook invite
	public void sendFacebookInvite() {
		
		// An empty stored Facebook id means the account was never linked, so login runs first and
		// sends the request dialog itself when it succeeds.
		if(DBSaveManager.getUserFacebookID().equalsIgnoreCase("")) {
			// first login to facebook
			facebookLogin();
		} else {
			// send the facebook invite
			BMFacebookUtil mFacebookUtil = new BMFacebookUtil(FollowersActivity.this);
			mFacebookUtil.sendRequestDialog("FOLLOWERS");
		}
	}
	
	// send twitter invite
	public void sendTwitterInvite() {
		
		Message mTwitterMsg = new Message();
		// Message text handed to the Twitter helper, which receives the whole message object.
		mTwitterMsg.setMessageText("Check out Memora App for your smartphone. Download it today from http://www.memora.example/");
		
		BMTwitterUtil mTwitterUtil = new BMTwitterUtil(FollowersActivity.this);
		// The analytics event below is recorded right after the helper call, whatever that call
		// leads to.
		mTwitterUtil.getTwitterSettings(mTwitterMsg);
		
		// create json
		JSONObject invitesJson = new JSONObject();

		try {
			invitesJson.put("location", "Invite Friends");
			invitesJson.put("channel", "Twitter");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// send tracking of invite for choose location
		Analytics.track("User Invited", new Props(invitesJson));
	}
	
	/**
	 * Appends without a duplicate check, so the same contact added twice is sent twice.
	 */
	public void addContacts(String contactStr){
		shareContactList.add(contactStr);
	}

	/**
	 * Removes only the first equal entry; a string that is absent leaves the list unchanged.
	 */
	public void removeContactsSharing(String contactStr){
		shareContactList.remove(contactStr);
	}
	
	/**
	 * Starts from the SDK's active session if there is one and goes straight to the request dialog
	 * when that session is still valid. Otherwise it opens a session with the login UI allowed,
	 * fetches the user's profile and stores the token and id before showing the dialog.
	 */
	public void facebookLogin() {
		
		mFacebook = new Facebook(
				getResources().getString(R.string.facebook_app_id));

		if (Session.getActiveSession() != null)
			mFacebook.setSession(Session.getActiveSession());

		if (mFacebook.isSessionValid()) {
			
			BMFacebookUtil mFacebookUtil = new BMFacebookUtil(FollowersActivity.this);
			mFacebookUtil.sendRequestDialog("FOLLOWERS");
			return;
		}

		// The status callback can run on more than one session state; only an opened session goes
		// on to the profile request.
		Session.openActiveSession(FollowersActivity.this, true,
				new Session.StatusCallback() {

					@Override
					public void call(Session session, SessionState state,
							Exception exception) {
						
						mFacebook.setSession(session);
						if (session.isOpened()) {
							
							// The profile id is what sendFacebookInvite checks, so storing it here
							// lets later invites skip login.
							Request.executeMeRequestAsync(session,
									new Request.GraphUserCallback() {
										
										@Override
										public void onCompleted(GraphUser user,
												Response response) {
											if (user != null) {
												
												// get the facebook id from graph api
												facebookID = user.getId();
												
												DBSaveManager.setFacebookAccessToken(
														mFacebook.getAccessToken());
												DBSaveManager.setUserFacebookID(facebookID);
												CommonUtils.showLongToast(FollowersActivity.this, "You are now connected to Facebook...!");
												
												// send the facebook invite
												BMFacebookUtil mFacebookUtil = new BMFacebookUtil(FollowersActivity.this);
												mFacebookUtil.sendRequestDialog("FOLLOWERS");
											}
										}
									});
						}
					}
				});
	}
	
	/**
	 * Asks the Twitter helper for its settings with no message attached.
	 */
	public void twitterLogin() {
		BMTwitterUtil mTwitterUtil = new BMTwitterUtil(FollowersActivity.this);
		mTwitterUtil.getTwitterSettings();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// A non-OK result for the Twitter request code only shows a toast; the result still falls
		// through to the Facebook session below.
		if(requestCode == TWITTER_REQUEST_CODE) {
			if(resultCode != RESULT_OK)
				CommonUtils.showShortToast(FollowersActivity.this, "Request cancelled !");
		}
		
		// Forwarding every result to the active session lets a Facebook login started in
		// facebookLogin finish and run its status callback.
		if (Session.getActiveSession() != null)
			Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Row-level follow entry point that takes the list position of the tapped user. It starts
	 * AddFollowerTask for that row's buttons and then updates the row's flags in the list for the
	 * current mode.
	 */
	public void addFollowerTask(String userId, String userName,
			ProgressBar progressFollow, ImageButton followBtn,
			ImageButton followingBtn, ImageButton requestBtn, int position) {
		bMApplication.setUpdateSettingsStatus(true);
		bMApplication.setRefreshActivityAfterFollow(true);

		new AddFollowerTask(FollowersActivity.this, userId, userName,
				progressFollow, followBtn, followingBtn, requestBtn).execute();

		if (mFrom.equals("PROFILE_FOLLOWERS")) {
			// The requested flag is copied from the shared followers field as it stands now; the
			// task started above replaces that field only when its request finishes.
			listFollowers.get(position).setUserIsRequested(
					followers.getUserIsRequested());
			// A requested value of 1 marks the row as requested rather than followed, so the
			// follower flag is 0; any other value marks it followed.
			if (listFollowers.get(position).getUserIsRequested() == 1) {
				listFollowers.get(position).setUserIsFollower(0);
			} else {
				listFollowers.get(position).setUserIsFollower(1);
			}
			mFollowersListAdapter.notifyDataSetChanged();
		} else if (mFrom.equals("PROFILE_FOLLOWING")) {
			listFollowing.get(position).setUserIsRequested(
					followers.getUserIsRequested());

			if (listFollowing.get(position).getUserIsRequested() == 1) {
				listFollowing.get(position).setUserIsFollower(0);
			} else {
				listFollowing.get(position).setUserIsFollower(1);
			}
			mFollowingListAdapter.notifyDataSetChanged();
		}
	}

	// function for remove follower
	public void removeFollowerTask(String userId, String userName,
			ProgressBar progressFollow, int position) {
		// Same as addFollowerTask but for unfollowing: the row's follower flag is always set to 0,
		// and the requested flag is again copied from the current followers field.
		bMApplication.setUpdateSettingsStatus(true);
		bMApplication.setRefreshActivityAfterFollow(true);

		new RemoveFollowerTask(FollowersActivity.this, userId, userName,
				progressFollow).execute();

		if (mFrom.equals("PROFILE_FOLLOWERS")) {
			listFollowers.get(position).setUserIsRequested(
					followers.getUserIsRequested());
			listFollowers.get(position).setUserIsFollower(0);
			mFollowersListAdapter.notifyDataSetChanged();
		} else if (mFrom.equals("PROFILE_FOLLOWING")) {
			listFollowing.get(position).setUserIsRequested(
					followers.getUserIsRequested());
			listFollowing.get(position).setUserIsFollower(0);
			mFollowingListAdapter.notifyDataSetChanged();
		}
	}

	// class for add follower
	private class AddFollowerTask extends BMBaseAsyncTask {

		/**
		 * Sends one follow request and switches the given follow, following and requested buttons
		 * to match the server's answer.
		 */
		String userId = "";
		String userName = "";
		ProgressBar pb;
		Activity activity;
		ImageButton followBtn, followingBtn, requestedBtn;

		public AddFollowerTask(Activity activity, String userId,
				String userName, ProgressBar pb, ImageButton followBtn,
				ImageButton followingBtn, ImageButton requestedBtn) {
			super(activity);
			this.activity = activity;
			this.userId = userId;
			this.userName = userName;
			this.pb = pb;
			this.followBtn = followBtn;
			this.followingBtn = followingBtn;
			this.requestedBtn = requestedBtn;
			setDefaultProgressDialogStatus(false);
			// The progress bar is shown as soon as the task is built, before execute is called; a
			// null result leaves it visible.
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// The result overwrites the activity-wide followers field that addFollowerTask and
			// removeFollowerTask read.
			followers = APIProcessor.addFollower(FollowersActivity.this,
					DBSaveManager.getUserID(), userId);
		}

		@Override
		public void runOnPostExecute() {
			if (followers != null) {
				pb.setVisibility(View.GONE);
				Analytics.track("User Followed");

				// Requested equal to 1 shows the requested button and a "Request has been sent"
				// toast; any other value shows the following button.
				if (followers.getUserIsRequested() == 1) {
					followBtn.setVisibility(View.GONE);
					requestedBtn.setVisibility(View.VISIBLE);
					followingBtn.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(),
							"Request has been sent !", Toast.LENGTH_SHORT)
							.show();
				} else {
					followBtn.setVisibility(View.GONE);
					requestedBtn.setVisibility(View.GONE);
					followingBtn.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(),
							"You are now following " + userName + "!",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// class for remove follower
	private class RemoveFollowerTask extends BMBaseAsyncTask {

		boolean sucess = false;
		String userId = "";
		String userName = "";
		Activity activity;
		ProgressBar pb;

		/**
		 * Sends one unfollow request. Whatever buttons the caller has, a success toggles the
		 * activity's own header follow and following buttons.
		 */
		public RemoveFollowerTask(Activity activity, String userId,
				String userName, ProgressBar pb) {
			super(activity);
			this.activity = activity;
			this.userId = userId;
			this.userName = userName;
			this.pb = pb;
			setDefaultProgressDialogStatus(false);
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			followers = APIProcessor.removeFollower(FollowersActivity.this,
					DBSaveManager.getUserID(), userId);
		}

		@Override
		public void runOnPostExecute() {
			if (followers != null) {
				pb.setVisibility(View.GONE);

				// Only a user status of "0" counts as a completed unfollow; any other status
				// leaves the buttons as they are.
				if (followers.getUserStatus().equalsIgnoreCase("0")) {
					mFollowBtn.setVisibility(View.VISIBLE);
					mFollowingBtn.setVisibility(View.GONE);
					Analytics.track("User Unfollowed");
				}
			}
		}
	}

	// class for list followers
	private class FollowersListTask extends BMBaseAsyncTask {

		boolean sucess = false;

		/**
		 * Loads page 1 of mUserId's followers, replacing the list and adapter, and decides whether
		 * paging is possible.
		 */
		public FollowersListTask(Activity activity) {
			super(activity);
			setDefaultProgressDialogStatus(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoading.setVisibility(View.VISIBLE);

			try {
				// Removing the footer first keeps a reload from stacking a second footer; any
				// error from the removal is caught and printed.
				mFollowersList.removeFooterView(lnr_anim);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {

			// Paging is blocked and its counters reset before the fetch, so a scroll event cannot
			// request page 2 while page 1 loads.
			isDataLoading = true;
			isScrollingEnable = false;
			mPageNumber = 1;
			previousTotal = 0;

			try {
				// A failed call only prints the error, and the null check afterwards then shows
				// the empty state.
				listFollowers = APIProcessor.listFollowers(
						activity, mUserId, DBSaveManager.getUserID(),
						mPageNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void runOnPostExecute() {
			mLoading.setVisibility(View.GONE);

			if (listFollowers != null) {
				try {
					mFollowersList.setVisibility(View.VISIBLE);
					mNoFollowersLayout.setVisibility(View.GONE);

					mFollowersListAdapter = new FollowersListAdapter(
							FollowersActivity.this, listFollowers, mFrom);
					mFollowersList.setAdapter(mFollowersListAdapter);

					// Paging is turned on only when the first page has more than 18 rows. Example:
					// 20 rows add the footer and enable scrolling; 15 rows leave isScrollingEnable
					// false, so the scroll listener never loads more.
					if (mFollowersListAdapter.getCount() > 18) {
						mFollowersList.addFooterView(lnr_anim);
						isDataLoading = false;
						isScrollingEnable = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mNoFollowersLayout.setVisibility(View.VISIBLE);
				mFollowersList.setVisibility(View.GONE);

				// On your own profile the empty state offers invites; on someone else's it shows
				// the ask-to-follow block instead.
				if (mUserId.equalsIgnoreCase(loggedinUserId)) {
					// make invite frineds layout visible
					mDivider.setVisibility(View.VISIBLE);
					mInviteFriendsBtn.setVisibility(View.VISIBLE);
					mAskToFollowLayout.setVisibility(View.GONE);
				} else {
					// make invite frineds layout gone
					mDivider.setVisibility(View.GONE);
					mInviteFriendsBtn.setVisibility(View.GONE);
					mAskToFollowLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	// class for list followings
	private class FollowingsListTask extends BMBaseAsyncTask {

		boolean sucess = false;

		public FollowingsListTask(Activity activity) {
			super(activity);
			setDefaultProgressDialogStatus(false);
			// Unlike the followers task, paging is blocked here in the constructor, before execute
			// is called.
			isDataLoading = true;
			isScrollingEnable = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoading.setVisibility(View.VISIBLE);

			try {
				mFollowersList.removeFooterView(lnr_anim);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {

			mPageNumber = 1;
			previousTotal = 0;

			try {
				listFollowing = APIProcessor.listFollowing(
						activity, mUserId, DBSaveManager.getUserID(),
						mPageNumber);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void runOnPostExecute() {
			mLoading.setVisibility(View.GONE);
			// Recorded so onAnimationEnd restores the explore button after the invite panel
			// closes.
			i = 1;

			if (listFollowing != null) {
				try {
					mFollowersList.setVisibility(View.VISIBLE);
					mNoFollowersLayout.setVisibility(View.GONE);

					mFollowingListAdapter = new FollowersListAdapter(
							FollowersActivity.this, listFollowing, mFrom);
					mFollowersList.setAdapter(mFollowingListAdapter);

					// Same over-18 rule as the followers list for adding the footer and enabling
					// paging.
					if (mFollowingListAdapter.getCount() > 18) {
						mFollowersList.addFooterView(lnr_anim);
						isDataLoading = false;
						isScrollingEnable = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				mNoFollowersLayout.setVisibility(View.VISIBLE);
				mFollowersList.setVisibility(View.GONE);

				// Own profile shows both invite and explore buttons; another user's profile hides
				// both.
				if (mUserId.equalsIgnoreCase(loggedinUserId)) {
					// make invite frineds layout visible
					mDivider.setVisibility(View.VISIBLE);
					mInviteFriendsBtn.setVisibility(View.VISIBLE);
					mExplorePeopleBtn.setVisibility(View.VISIBLE);
				} else {
					// make invite frineds layout gone
					mDivider.setVisibility(View.GONE);
					mInviteFriendsBtn.setVisibility(View.GONE);
					mExplorePeopleBtn.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Loads page 1 of the explore list for categoryId. Its own mFrom field, given at construction,
	 * is passed to the adapter.
	 */
	public class ExplorePeopleListTask extends BMBaseAsyncTask {
		String mFrom;
		Activity activity;
		
		public ExplorePeopleListTask(Activity activity, String mFrom) {
			super(activity);
			this.activity = activity;
			this.mFrom = mFrom;
			setDefaultProgressDialogStatus(false);
		}

		@Override
		public void runOnPreExecute() {
			super.runOnPreExecute();
			mLoading.setVisibility(View.VISIBLE);
			try {
				mFollowersList.removeFooterView(lnr_anim);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			mPageNumber = 1;
			isDataLoading = true;
			isScrollingEnable = false;
			previousTotal = 0;

			// The page number is sent as a string, for example "1".
			mExplorePeapleList = APIProcessor.exploreUserList(activity,
					DBSaveManager.getUserID(), categoryId, mPageNumber
							+ "");
		}

		@Override
		public void runOnPostExecute() {
			try {
				mLoading.setVisibility(View.GONE);
				// A null or empty result leaves the adapter unset and shows nothing in its place.
				if ((mExplorePeapleList != null) && (mExplorePeapleList.size() > 0)) {
					mExplorePopularListAdapter = new FollowersListAdapter(
							activity, mExplorePeapleList,mFrom);
					mFollowersList.setAdapter(mExplorePopularListAdapter);
					
					// Explore requires more than 19 rows, one more than the profile lists, before
					// the footer and paging appear.
					if(mExplorePopularListAdapter.getCount() > 19) {
						mFollowersList.addFooterView(lnr_anim);
						isDataLoading = false;
						isScrollingEnable = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// class for sending invites
	public class SendInviteTask extends BMBaseAsyncTask {

		boolean sucess = false;
		ArrayList<String> contactList;

		/**
		 * Sends the given contact strings as invites for the signed-in user; also used for
		 * Facebook invites through sendFacebookInvites.
		 */
		public SendInviteTask(Activity activity, ArrayList<String> contactList) {
			super(activity);
			this.contactList = contactList;
			setDefaultProgressDialogStatus(false);
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			sucess = APIProcessor.userInvites(FollowersActivity.this,
					DBSaveManager.getUserID(), contactList);
		}

		@Override
		public void runOnPostExecute() {
			if (sucess) {
				Toast.makeText(getApplicationContext(),
						"Invites has been sent successfully",
						Toast.LENGTH_SHORT).show();
			}
			// The invite panel is closed whether or not the send succeeded; only success shows a
			// toast.
			hideInviteFriendsLayout();
		}
	}

	// class for load more pages for list followers
	class LoadNextPage extends BMBaseAsyncTask {

		List<Followers> tempList;
		String mFrom;

		/**
		 * Fetches page mPageNumber+1 for the current mode and appends it to that mode's list. The
		 * footer and its animation are started as the task is built.
		 */
		public LoadNextPage(Activity activity, String mFrom) {
			super(activity);
			setDefaultProgressDialogStatus(false);
			frameAnimation.start();
			
			this.mFrom = mFrom;
			lnr_anim.setVisibility(View.VISIBLE);
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// Both flags are cleared together so the scroll listener cannot start a second page
			// load while this one runs.
			isDataLoading = true;
			isScrollingEnable = false;
			// Both profile modes use followersListStatus to choose the endpoint; any other mode
			// uses the explore category.
			if(mFrom.equalsIgnoreCase("PROFILE_FOLLOWERS") || mFrom.equalsIgnoreCase("PROFILE_FOLLOWING")){
				if (followersListStatus) {
					try {
						tempList = APIProcessor.listFollowers(activity,
								mUserId, DBSaveManager.getUserID(),
								mPageNumber + 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						tempList = APIProcessor.listFollowing(activity,
								mUserId, DBSaveManager.getUserID(),
								mPageNumber + 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				try{
					tempList = APIProcessor.exploreUserList(activity, DBSaveManager.getUserID(),categoryId,(mPageNumber+1)+"");
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void runOnPostExecute() {
			frameAnimation.stop();
			lnr_anim.setVisibility(View.GONE);
			
			if(mFrom.equalsIgnoreCase("PROFILE_FOLLOWERS") || mFrom.equalsIgnoreCase("PROFILE_FOLLOWING")) {
				if (followersListStatus) {
					// A page is merged only if it has rows and the first page did too; only then
					// does mPageNumber move forward. Example: page 2 with 20 rows sets mPageNumber
					// to 2, and the next scroll asks for page 3.
					if ((tempList != null) && (!tempList.isEmpty())
							&& (listFollowers != null)
							&& (!listFollowers.isEmpty())) {
						mPageNumber = mPageNumber + 1;

						for (int i = 0; i < tempList.size(); i++) {
							listFollowers.add(tempList.get(i));
						}
						mFollowersListAdapter.notifyDataSetChanged();
						isDataLoading = false;
						isScrollingEnable = true;
					} else {
						// A null or empty page is the end of the list: the footer is removed and
						// paging stays off for this list until a first-page task runs again.
						mFollowersList.removeFooterView(lnr_anim);
						isScrollingEnable = false;
					}
				} else {
					if ((tempList != null) && (!tempList.isEmpty())
							&& (listFollowing != null)
							&& (!listFollowing.isEmpty())) {
						mPageNumber = mPageNumber + 1;

						for (int i = 0; i < tempList.size(); i++) {
							listFollowing.add(tempList.get(i));
						}
						mFollowingListAdapter.notifyDataSetChanged();
						isDataLoading = false;
						isScrollingEnable = true;
					} else {
						mFollowersList.removeFooterView(lnr_anim);
						isScrollingEnable = false;
					}
				}
			}else {
				// Same merge or stop rule for the explore list and its adapter.
				if ((tempList != null) && (!tempList.isEmpty())
						&& (mExplorePeapleList != null)
						&& (!mExplorePeapleList.isEmpty())) {
					mPageNumber = mPageNumber + 1;

					for (int i = 0; i < tempList.size(); i++) {
						mExplorePeapleList.add(tempList.get(i));
					}
					mExplorePopularListAdapter.notifyDataSetChanged();
					isDataLoading = false;
					isScrollingEnable = true;
				}else {
					mFollowersList.removeFooterView(lnr_anim);
					isScrollingEnable = false;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the slide-down ends the invite panel's life; it then restores the empty-state block
		// and the invite button.
		if (animation == animBottomDown) {
			inviteFriendsLayout.setVisibility(View.GONE);
			mNoFollowersLayout.setVisibility(View.VISIBLE);
			mDivider.setVisibility(View.VISIBLE);
			mInviteFriendsBtn.setVisibility(View.VISIBLE);
			// The explore button returns only when the following list has loaded at least once,
			// which sets the field to 1.
			if (i == 1) {
				mExplorePeopleBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	// function to hide invite friends layout
	public void hideInviteFriendsLayout() {

		// Does nothing when the panel is already hidden, so repeated close calls do not replay the
		// animation.
		if (inviteFriendsLayout.getVisibility() == View.VISIBLE) {

			inviteFriendsLayout.startAnimation(animBottomDown);

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					try {
						// After 500 ms the selection is cleared and contacts reload with an empty
						// search, so a reopened panel starts with nothing ticked.
						shareContactList = new ArrayList<String>();
						new GetContactsList(FollowersActivity.this, "").execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 500);
		}
	}
	
	/**
	 * Reads device contacts that match searchKey and binds them to the invite panel's list.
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
			contactList = ContactsUtil.getContacts(FollowersActivity.this, searchKey);
		}

		@Override
		public void runOnPostExecute() {
			mLoadingInvite.setVisibility(View.GONE);
			// A null or empty result keeps the old adapter, so the panel shows whatever contacts
			// it had before.
			if ((contactList != null) && (contactList.size() > 0)) {
				mContactListAdapter = new ContactsListAdapter(
						FollowersActivity.this, contactList);
				mContactListView.setAdapter(mContactListAdapter);
				mContactListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	// function to send facebook invites
	public void sendFacebookInvites(ArrayList<String> contactList) {
		
		// Facebook invites go through the same invite task as contact invites, and that task
		// closes the invite panel when it finishes.
		new SendInviteTask(FollowersActivity.this, contactList).execute();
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
	 * Lifecycle overrides here only call through to the base activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();

	}
}
