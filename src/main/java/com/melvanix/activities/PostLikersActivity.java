/*
 * Shows the users who liked a post in a paged list and lets the viewer follow or unfollow them.
 * onCreate reads the post id from the intent, wires the back button and an infinite-scroll
 * listener, then starts PostLikersTask to fetch page 1. The scroll listener starts LoadNextPage,
 * which appends later pages to listUserLikers. The two flags isDataLoading and isScrollingEnable,
 * along with previousTotal and mPageNumber, are shared by these tasks and the listener. Follow and
 * unfollow requests come in through the public addFollowerTask and removeFollowerTask methods,
 * whose tasks write the server's follow state back into the list entry at the given position.
 */
package com.melvanix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.segment.android.Analytics;
import com.melvanix.BMApplication;
import com.melvanix.BMBaseActivity;
import com.melvanix.R;
import com.melvanix.adapters.LikersListAdapter;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.Followers;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;

import java.util.ArrayList;
import java.util.List;

public class PostLikersActivity extends BMBaseActivity {
	ListView mLikersList;
	ImageButton mBackbtn;
	/**
	 * mpostId stays an empty string when the FROM extra matches none of the three known values.
	 */
	String mUserId = "", mFrom = "", mUserFirstName = "", mUserName = "",
			mpostId = "";
	RelativeLayout mLoading;
	List<User> listUserLikers;
	BMApplication bmApplication;
	private View loading_view;
	private LikersListAdapter mLikersListAdapter;
	String loggedinUserId = "";
	/**
	 * Last page fetched: set to 1 by PostLikersTask and raised only when a later page returns
	 * items.
	 */
	private int mPageNumber;
	/**
	 * Item count, footer included, at which the scroll listener last saw the list grow; reset to 0
	 * on each full reload.
	 */
	private int previousTotal = 0;
	private boolean isDataLoading = false;
	/**
	 * Paging needs isDataLoading false and isScrollingEnable true, so a fetch in flight or a list
	 * with no more pages blocks new requests.
	 */
	private boolean isScrollingEnable = false;
	AnimationDrawable frameAnimation;
	Followers followers;
	AlertDialog.Builder builder;
	AlertDialog dialog;
	LinearLayout lnr_anim;
	ImageView loading_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.likers_activity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated layout holds lnr_anim, the loading footer that is added to and removed from
		// the list.
		loading_view = inflater.inflate(R.layout.loading_animation, mLikersList, false);

		bmApplication = (BMApplication) getApplication();
		listUserLikers = new ArrayList<User>();
		followers = new Followers();

		mBackbtn = (ImageButton) findViewById(R.id.backBtn_likers);
		mLikersList = (ListView) findViewById(R.id.listView_likers);
		mLoading = (RelativeLayout) findViewById(R.id.loading);
		lnr_anim = (LinearLayout) loading_view
				.findViewById(R.id.activity_pager_indicator);
		loading_img = ( ImageView ) loading_view.findViewById( R.id.loading_img );
		loading_img.setBackgroundResource( R.drawable.laod_more_animation );
		// The cast relies on the background resource being a frame animation.
		frameAnimation = (AnimationDrawable) loading_img.getBackground();
		loggedinUserId = DBSaveManager.getUserID();

		// Intent Data
		Intent likersIntent = getIntent();
		// All three recognised FROM values read the same postId extra.
		if (likersIntent.getExtras() != null) {
			mFrom = getIntent().getExtras().getString("FROM");
			if (mFrom.equals("CONVERSATIONS_PostLikers")) {
				mpostId = getIntent().getExtras().getString("postId");
			} else if (mFrom.equals("ACTIVITY_PostLikers")) {
				mpostId = getIntent().getExtras().getString("postId");
			} else if (mFrom.equals("COMMENTS_PostLikers")) {
				mpostId = getIntent().getExtras().getString("postId");
			}
		}
		mUserId = DBSaveManager.getUserID();

		// Back Btn
		mBackbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mLikersList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// loading starts true, so the first growth of the list only records previousTotal
			// rather than fetching.
			private int visibleThreshold = 5;
			private boolean loading = true;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: a first page of 20 rows plus the footer gives 21 > 0, so loading
				// becomes false and previousTotal becomes 21.
				if (loading && totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
				}

				// With 21 items and 8 visible, this fires once firstVisibleItem reaches 8, because
				// 21 - 8 <= 8 + 5. loading then stays true until the total grows past
				// previousTotal.
				if (!loading
						&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
						&& !isDataLoading && isScrollingEnable) {
					new LoadNextPage( PostLikersActivity.this).execute();
					loading = true;
				}

			}
		});

		new PostLikersTask(PostLikersActivity.this).execute();
	}

	class LoadNextPage extends BMBaseAsyncTask {
		List<User> tempList;

		/**
		 * Runs on the UI thread before execute, so the footer animation shows as soon as the task
		 * is created.
		 */
		public LoadNextPage(Activity context) {
			super(context);
			setDefaultProgressDialogStatus(false);
			frameAnimation.start();
			lnr_anim.setVisibility(View.VISIBLE);
		}

		
		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// Set before the request so repeated scroll callbacks cannot start a second page load.
			isDataLoading = true;
			isScrollingEnable = false;
			try {
				// On an exception tempList stays null, and post-execute treats that the same as an
				// empty page.
				tempList = APIProcessor.postLikers(
						PostLikersActivity.this , mpostId, mUserId,
						mPageNumber + 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void runOnPostExecute() {
			frameAnimation.stop();
			lnr_anim.setVisibility(View.GONE);
			
			// A null or empty page removes the footer and turns paging off, so the list is treated
			// as complete.
			if (tempList != null && !tempList.isEmpty() && listUserLikers != null
					&& !listUserLikers.isEmpty()) {
				mPageNumber = mPageNumber + 1;
				for (int i = 0; i < tempList.size(); i++) {
					listUserLikers.add(tempList.get(i));
				}
				isDataLoading = false;
				isScrollingEnable = true;
			} else {
				mLikersList.removeFooterView(lnr_anim);
				isScrollingEnable = false;
			}
			// mLikersListAdapter exists here because paging is only enabled after PostLikersTask
			// has built it.
			mLikersListAdapter.notifyDataSetChanged();
		}
	}

	private class PostLikersTask extends BMBaseAsyncTask {
		Activity activity;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoading.setVisibility(View.VISIBLE);
			try {
				// Wrapped in try because the footer may not be attached yet on the first load.
				mLikersList.removeFooterView(lnr_anim);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public PostLikersTask(Activity context) {
			super(context);
			activity = context;
			setDefaultProgressDialogStatus(false);
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			isDataLoading = true;
			isScrollingEnable = false;
			// Resets the paging state so a reload starts again from page 1.
			mPageNumber = 1;
			previousTotal = 0;
			// Replaces the list outright; a null result skips adapter setup in post-execute.
			listUserLikers = APIProcessor.postLikers(
					PostLikersActivity.this , mpostId, mUserId,
					mPageNumber);
		}

		@Override
		public void runOnPostExecute() {
			mLoading.setVisibility(View.GONE);
			if (listUserLikers != null) {
				mLikersListAdapter = new LikersListAdapter(
						PostLikersActivity.this , listUserLikers);
				mLikersList.setAdapter(mLikersListAdapter);
				// The footer and paging are enabled only when the first page has at least 20 rows;
				// a shorter first page is taken as the whole list.
				if (mLikersListAdapter.getCount() > 19) {
					mLikersList.addFooterView(lnr_anim);
					isDataLoading = false;
					isScrollingEnable = true;
				}
			}
		}
	}

	private class RemoveFollowerTask extends BMBaseAsyncTask {
		Activity activity;
		boolean sucess = false;
		ProgressBar pb;
		int position;
		String userId = "";
		String userName = "";

		public RemoveFollowerTask(Activity context, String userId,
				String userName, ProgressBar pb, int position) {
			super(context);
			activity = context;
			this.userId = userId;
			this.userName = userName;
			this.pb = pb;
			this.position = position;
			setDefaultProgressDialogStatus(false);
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// The result goes into the followers field, which AddFollowerTask also writes.
			followers = APIProcessor.removeFollower(
					PostLikersActivity.this, DBSaveManager.getUserID(),
					userId);
		}

		@Override
		public void runOnPostExecute() {
			// A null result leaves the progress bar showing and the row unchanged.
			if (followers != null) {
				bmApplication.setRefreshActivityAfterFollow(true);
				pb.setVisibility(View.GONE);
				Analytics.track("User Unfollowed");
				// Changing button
				listUserLikers.get(position).setUserIsRequested(
						followers.getUserIsRequested());
				listUserLikers.get(position).setUserIsFollower(0);
				mLikersListAdapter.notifyDataSetChanged();
			}
		}
	}

	private class AddFollowerTask extends BMBaseAsyncTask {
		Activity activity;
		ProgressBar pb;
		ImageButton followBtn;
		ImageButton followingBtn;
		ImageButton requestedBtn;
		int position;
		String userId = "";
		String userName = "";

		public AddFollowerTask(Activity context, String userId,
				String userName, ProgressBar pb, ImageButton followBtn,
				ImageButton followingBtn, ImageButton requestedBtn, int position) {
			super(context);
			activity = context;
			this.userId = userId;
			this.userName = userName;
			this.pb = pb;
			this.followBtn = followBtn;
			this.followingBtn = followingBtn;
			this.requestedBtn = requestedBtn;
			setDefaultProgressDialogStatus(false);
			this.position = position;
			pb.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			followers = APIProcessor.addFollower(
					PostLikersActivity.this, DBSaveManager.getUserID(),
					userId);
		}

		@Override
		public void runOnPostExecute() {
			if (followers != null) {
				pb.setVisibility(View.GONE);
				bmApplication.setRefreshActivityAfterFollow(true);
				Analytics.track("User Followed");
				// A requested value of 1 means the follow is pending approval: the requested
				// button is shown and the entry is not marked as a follower. Any other value shows
				// the following button and marks the entry as a follower.
				if (followers.getUserIsRequested() == 1) {
					followBtn.setVisibility(View.GONE);
					followingBtn.setVisibility(View.GONE);
					requestedBtn.setVisibility(View.VISIBLE);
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
				// Changing button
				listUserLikers.get(position).setUserIsRequested(
						followers.getUserIsRequested());
				if (followers.getUserIsRequested() == 1)
					listUserLikers.get(position).setUserIsFollower(0);
				else
					listUserLikers.get(position).setUserIsFollower(1);
				mLikersListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Each call starts a new task, and its constructor shows the progress bar at once.
	 */
	public void addFollowerTask(String userId, String userName,
			ProgressBar progressFollow, ImageButton followBtn,
			ImageButton followingBtn, ImageButton requestedBtn, int mposition) {
		new AddFollowerTask(PostLikersActivity.this, userId, userName,
				progressFollow, followBtn, followingBtn, requestedBtn,
				mposition).execute();
	}

	/**
	 * Unlike the follow path, this passes no buttons; the row changes only through the adapter
	 * refresh.
	 */
	public void removeFollowerTask(String userId, String userName,
			ProgressBar progressFollow, int mposition) {
		new RemoveFollowerTask(PostLikersActivity.this, userId, userName,
				progressFollow, mposition).execute();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen view on every resume, not only the first time the screen opens.
		Analytics.screen("Likers");
	}
}
