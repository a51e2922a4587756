/*
 * Shows a group's pending follower requests in a paged list and lets the user approve or deny each
 * one. PendingRequestsListTask loads page 1 into listPendingRequests and builds the adapter. The
 * scroll listener then starts LoadNextPage near the end of the list to append later pages.
 * isDataLoading and isScrollingEnable keep at most one page fetch running and stop paging once a
 * page comes back empty. approveRequestTask and denyRequestTask take a row position, block touches
 * with an empty dialog while the server call runs, and on success drop that row and lower the
 * application's pending count.
 */
package com.melvanix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.segment.android.Analytics;
import com.melvanix.BMApplication;
import com.melvanix.BMBaseActivity;
import com.melvanix.R;
import com.melvanix.adapters.PendingRequestsListAdapter;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.Followers;
import com.melvanix.network.APIProcessor;

import java.util.ArrayList;
import java.util.List;

public class PendingRequestsActivity extends BMBaseActivity{

	ListView mPendingRequestsList;
	TextView mTabText;
	ImageButton mBackbtn;
	RelativeLayout mLoading;
	String loggedinUserId = "";
	/**
	 * mPageNumber is the last page appended to the list; previousTotal is the row count the scroll
	 * listener last saw when a load finished.
	 */
	int mPageNumber,i=0,previousTotal=0;
	String categoryId="";
	String mGroupId="",mMelvanixName="";
	List<Followers> listPendingRequests;
	Followers followers;
	BMApplication bMApplication;
	/**
	 * isDataLoading is true while a page request is in flight; isScrollingEnable is true only
	 * while more pages may exist; the listener fetches only when both allow it.
	 */
	private boolean isDataLoading = false,isScrollingEnable = false;
	private View loading_view;
	LinearLayout lnr_anim;
	private PendingRequestsListAdapter mpendingListAdapter;
	ImageView loading_img;
	AnimationDrawable frameAnimation;
	AlertDialog.Builder builder;
	AlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pending_requests_activity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		LayoutInflater inflater = (LayoutInflater) 
				getSystemService(LAYOUT_INFLATER_SERVICE);
		// The loading footer is inflated once and reused; lnr_anim inside it is the view that is
		// added to and removed from the list as a footer.
		loading_view = inflater.inflate(R.layout.loading_animation, mPendingRequestsList, false);

		bMApplication = (BMApplication) getApplication();
		listPendingRequests = new ArrayList<Followers>();
		followers = new Followers();

		mTabText = (TextView)findViewById(R.id.name_requested_Melvanix);
		mBackbtn = (ImageButton)findViewById(R.id.backBtn_requests);
		mPendingRequestsList = (ListView)findViewById(R.id.listView_pending_requests);
		mLoading = (RelativeLayout)findViewById(R.id.loading);

		loggedinUserId = DBSaveManager.getUserID();

		lnr_anim= (LinearLayout)loading_view.findViewById(R.id.activity_pager_indicator);
		loading_img = (ImageView)loading_view.findViewById(R.id.loading_img);
		loading_img.setBackgroundResource(R.drawable.laod_more_animation);
		frameAnimation = (AnimationDrawable) loading_img.getBackground();

		Intent mIntent=getIntent();
		// The title is set and the first page requested only when extras are present; otherwise
		// the list never gets an adapter.
		if(mIntent.getExtras()!=null){
			Analytics.screen("PENDING REQUESTS");
			mGroupId=getIntent().getExtras().getString("GROUP_ID");
			mMelvanixName=getIntent().getExtras().getString("MELVANIX_NAME");
			new PendingRequestsListTask(this).execute();
			mTabText.setText(mMelvanixName);
		}

		mBackbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPendingRequestsList.setOnScrollListener(new AbsListView.OnScrollListener(){

			// visibleThreshold is how many rows before the end a new page is fetched; loading
			// blocks further fetches until totalItemCount grows past previousTotal.
			private int visibleThreshold = 5;
			private boolean loading = true;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A new touch gesture lets a page fetch that failed be requested again.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && !isDataLoading && isScrollingEnable) {
					loading = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// Once the row count exceeds the count seen at the last load, the appended page
				// has arrived and loading clears.
				if (loading) {
					if (totalItemCount > previousTotal) {
						loading = false;
						previousTotal = totalItemCount;
					}
				}

				// Example: with 20 rows, 8 visible and first visible row 7, 20 - 8 = 12 <= 7 + 5,
				// so the next page is fetched.
				if (!loading && (totalItemCount - visibleItemCount) <= ( firstVisibleItem + visibleThreshold) && !isDataLoading && isScrollingEnable) {

					// near the end of the list: load the next page
					new LoadNextPage(PendingRequestsActivity.this).execute();
					loading = true;
				}
			}
		});
	}

	//approve follower request 
	public void approveRequestTask(String userId,ProgressBar progressRequest,int position){
		// position must be the row's index in listPendingRequests, because the task removes that
		// index on success; the blocking dialog keeps a second row from being handled meanwhile.
		new ApproveRequestsTask(this,userId,progressRequest,position).execute();
	}

	//deny follower request 
	public void denyRequestTask(String userId,ProgressBar progressRequest,int position){
		new DenyRequestTask(this,userId,progressRequest,position).execute();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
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
	}

	//stop background touch
	public void stopBackgroundTouch()
	{
		// The dialog has no content and cannot be cancelled, so it covers the screen and takes
		// touches until a task dismisses it in runOnPostExecute; the dialog field holds only the
		// latest one.
		builder = new AlertDialog.Builder(this);
	    builder.setCancelable(false);
	    dialog = builder.create();
	    dialog.show();	
	}

	// Task to approve follower request
	private class ApproveRequestsTask extends BMBaseAsyncTask{

		boolean sucess = false;
		String userId="";
		Activity activity;
		ProgressBar pb;
		int rowPosition;

		public ApproveRequestsTask(Activity ownerActivity,String userId,ProgressBar pb,int position) {
			super(ownerActivity);
			activity=ownerActivity;
			this.userId=userId;
			this.pb=pb;
			this.rowPosition=position;
			setDefaultProgressDialogStatus(false);
			pb.setVisibility(View.VISIBLE);
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			stopBackgroundTouch();
		}


		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			sucess=APIProcessor.groupApproveRequest(PendingRequestsActivity.this, userId, mGroupId);
		}

		@Override
		public void runOnPostExecute() {
			// The blocking dialog is dismissed whether or not the call succeeded; on failure the
			// row and its visible progress bar stay as they are.
			dialog.dismiss();
			if(sucess){
				bMApplication.setRefreshMelvanixStatus(true);
				final int pendingRequests = bMApplication.getPendingRequestCount();
				// The shared count drops by one for each approved request, with no floor at zero.
				bMApplication.setPendingRequestCount(pendingRequests-1);
				pb.setVisibility(View.GONE);
				listPendingRequests.remove(rowPosition);
				mpendingListAdapter.notifyDataSetChanged();
				Analytics.track("Request Approved");
				bMApplication.setAcceptOrDenyMelvanixRequest(true);
			}
		}
	}

	// Task to deny follower request
	private class DenyRequestTask extends BMBaseAsyncTask{ 

		boolean sucess = false;
		String userId="";
		Activity activity;
		ProgressBar pb;
		int rowPosition;

		public DenyRequestTask(Activity ownerActivity,String userId,ProgressBar pb,int position) {
			super(ownerActivity);
			activity=ownerActivity;
			this.userId=userId;
			this.pb=pb;
			this.rowPosition=position;
			setDefaultProgressDialogStatus(false);
			pb.setVisibility(View.VISIBLE);
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			stopBackgroundTouch();
		}


		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			sucess=APIProcessor.groupDenyRequest(PendingRequestsActivity.this, userId, mGroupId);
		}

		@Override
		public void runOnPostExecute() {
			dialog.dismiss();
			// Only the server call and the tracked event differ from approval; the row removal and
			// count decrement are the same.
			if(sucess){
				bMApplication.setRefreshMelvanixStatus(true);
				final int pendingRequests = bMApplication.getPendingRequestCount();
				bMApplication.setPendingRequestCount(pendingRequests-1);
				pb.setVisibility(View.GONE);
				listPendingRequests.remove(rowPosition);
				mpendingListAdapter.notifyDataSetChanged();
				Analytics.track("Request Denied");
				bMApplication.setAcceptOrDenyMelvanixRequest(true);
			}
		}

	}

	// AsynTask for next pagination
	class LoadNextPage extends BMBaseAsyncTask {

		List<Followers> tempList;
		boolean failed = false;
		public LoadNextPage(Activity ownerActivity) {
			super(ownerActivity);
			setDefaultProgressDialogStatus(false);
			// The footer animation starts in the constructor, on the calling UI thread, before the
			// request runs.
			frameAnimation.start();
			lnr_anim.setVisibility(View.VISIBLE);
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// Both flags are cleared as soon as the request starts, so the scroll listener cannot
			// queue a second fetch.
			isDataLoading = true;
			isScrollingEnable = false;
			try {
				// Requests the page after the last one appended; mPageNumber advances only after a
				// non-empty result has been added.
				tempList = APIProcessor.groupRequests(activity,DBSaveManager.getUserID(),
						mGroupId,mPageNumber+1);

			} catch (Exception e) {
				failed = true;
				e.printStackTrace();
			}
		}

		@Override
		public void runOnPostExecute() {
			frameAnimation.stop();
			lnr_anim.setVisibility(View.GONE);
			// On failure paging stays enabled, so a new touch scroll resets the listener's loading
			// flag and asks for the same page again.
			if (failed) {
				Toast.makeText(PendingRequestsActivity.this, "Could not load more requests", Toast.LENGTH_SHORT).show();
				isDataLoading = false;
				isScrollingEnable = true;
			} else if (tempList != null && !tempList.isEmpty() && listPendingRequests!=null && !listPendingRequests.isEmpty()){
				mPageNumber++;
				for (int i = 0; i < tempList.size(); i++) {
					listPendingRequests.add(tempList.get(i));
				}
				mpendingListAdapter.notifyDataSetChanged();
				isDataLoading = false;
				isScrollingEnable = true;
			} else {
				mPendingRequestsList.removeFooterView(lnr_anim);
				isScrollingEnable = false;
			}
		}
	}

	//Task to fetch list of pending requests
	private class PendingRequestsListTask extends BMBaseAsyncTask{

		boolean sucess = false;

		public PendingRequestsListTask(Activity ownerActivity) {
			super(ownerActivity);
			setDefaultProgressDialogStatus(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoading.setVisibility(View.VISIBLE);
			try{
				// The footer may not be attached yet, so the removal is guarded; this lets a
				// reload start without a stale footer.
				mPendingRequestsList.removeFooterView(lnr_anim);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			isDataLoading = true;
			isScrollingEnable = false;
			// A full reload restarts at page 1 and resets previousTotal, so the listener's growth
			// check starts over.
			mPageNumber=1;
			previousTotal=0;
			try {
				// The returned list replaces listPendingRequests; if the call throws, the earlier
				// list (empty on first load) is kept and shown.
				listPendingRequests = APIProcessor.groupRequests(PendingRequestsActivity.this,
						DBSaveManager.getUserID(),mGroupId,mPageNumber);
				sucess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void runOnPostExecute() {
			mLoading.setVisibility(View.GONE);
			if (!sucess) {
				Toast.makeText(PendingRequestsActivity.this, "Could not load requests", Toast.LENGTH_SHORT).show();
			}
			if (listPendingRequests!=null){
				try {
				mpendingListAdapter=new PendingRequestsListAdapter(PendingRequestsActivity.this,listPendingRequests);
				mPendingRequestsList.setAdapter(mpendingListAdapter);

				// Paging is enabled only when more than 18 rows came back; with 18 or fewer, no
				// footer is added and isScrollingEnable stays false, so LoadNextPage never runs.
				if(mpendingListAdapter.getCount()>18){
				mPendingRequestsList.addFooterView(lnr_anim);
				isDataLoading = false;
				isScrollingEnable= true;
				}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
