/*
 * Shows a paged grid of groups near the user's location and swaps to a second grid for keyword
 * search results. onCreateView finds the views, wires the listeners and starts GetExploreGroupList
 * for page 1. Each grid's scroll listener starts LoadNextPage or LoadSearchNextPage, which append
 * to exploreList or searchList and advance pageNumber or searchPageNumber. Both grids share the
 * isDataLoading and isScrollingEnable flags, which gate every next-page request, while the
 * visibility of mLoading gates every new full load. Tapping a group opens ConversationsActivity,
 * and onRefresh later adds one to the post count of the group that was opened from the explore
 * grid.
 */
package com.melvanix.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.segment.android.Analytics;
import com.melvanix.BMApplication;
import com.melvanix.BMBaseFragment;
import com.melvanix.R;
import com.melvanix.activities.ConversationsActivity;
import com.melvanix.activities.ExploreActivityV2;
import com.melvanix.activities.ExploreActivityV2.ExploreTabRefreshListener;
import com.melvanix.adapters.ExploreTapsulesAdapter;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.lazydownload.ImageAnimationLoader;
import com.melvanix.models.Groups;
import com.melvanix.models.ListInterface;
import com.melvanix.network.APIProcessor;
import com.melvanix.ui.EditTextWithBackButton;
import com.melvanix.ui.EditTextWithBackButton.IOnBackButtonListener;
import com.melvanix.ui.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;

public class ExploreCapsules extends BMBaseFragment {
	public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
	/**
	 * Puts the message into a one-entry Bundle, which is both passed to the constructor and set as
	 * the fragment's arguments.
	 */
	public static final ExploreCapsules newInstance(String message) {
		Bundle bundle = new Bundle(1);
		bundle.putString(EXTRA_MESSAGE, message);

		ExploreCapsules fragmnt = new ExploreCapsules(bundle);
		fragmnt.setArguments(bundle);
		return fragmnt;
	}

	public ExploreCapsules() {
		// Delegates to the Bundle constructor with null, so the superclass receives no bundle.
		this(null);
	}

	public ExploreCapsules(Bundle bundle) {
		super(bundle);
	}

	private StaggeredGridView exploreCapsulesList;
	private StaggeredGridView searchCapsulesList;

	private ExploreTapsulesAdapter mExploreCapsulesAdapter;
	private ExploreTapsulesAdapter searchCapsulesAdapter;
	private RelativeLayout mLoading;
	private LinearLayout noMelvanixLayout;
	private LinearLayout searchLayout;
	private EditTextWithBackButton  searchTextview;
	private View view;
	private View people_header;
	/**
	 * Holds the text last submitted through the keyboard's search action or the search button; it
	 * starts empty.
	 */
	private String searchKey = "";
	Animation animSlideDown, animSlideUp,fadeOutAnimation;
	ImageAnimationLoader imageAnimationLoader;
	AnimationDrawable frameAnimation;
	ImageView loading_img;
	BMApplication bmApplication;

	private ImageButton mSearchButton;
	/**
	 * isDataLoading and isScrollingEnable are shared by both grids' scroll listeners, and a next
	 * page is requested only while the first is false and the second is true.
	 */
	private boolean isDataLoading = false;
	private boolean isScrollingEnable = false;
	/**
	 * previousTotal is the explore grid's item count at its last page arrival, and
	 * searchpreviousTotal is the same for the search grid; each fresh load resets its own to 0.
	 */
	private int previousTotal = 0;
	private int searchpreviousTotal = 0;
	List<ListInterface> exploreList;
	List<ListInterface> searchList;
	private LinearLayout lnr_anim;
	/**
	 * The last page merged into exploreList (or searchList for searchPageNumber); next-page
	 * requests ask for this value plus one.
	 */
	int pageNumber;
	int searchPageNumber;
	private View loading_view;
	private List<ListInterface> muserList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			// Without a containing frame the fragment isn't displayed,
			// so there is no view hierarchy to create.
			return null;
		}
		imageAnimationLoader=new ImageAnimationLoader(getActivity());
		bmApplication=(BMApplication)getActivity().getApplication();
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.explore_melvanix_layout, container,
				false);
		exploreCapsulesList = (StaggeredGridView) view
				.findViewById(R.id.existing_capsules_list);
		searchCapsulesList = (StaggeredGridView) view
				.findViewById(R.id.search_capsules_list);

		exploreCapsulesList.setVisibility(View.VISIBLE);

		loading_view=inflater.inflate(R.layout.loading_animation, exploreCapsulesList, false);
		loading_view=inflater.inflate(R.layout.loading_animation, searchCapsulesList, false);
		lnr_anim=(LinearLayout)loading_view.findViewById(R.id.activity_pager_indicator);
		// Keeps the soft keyboard hidden when the screen opens, until the user taps the search
		// field.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The load-more strip goes in as the footer of both grids; paging tasks toggle its
		// visibility and remove it from a grid once a page comes back empty.
		exploreCapsulesList.addFooterView(lnr_anim);
		searchCapsulesList.addFooterView(lnr_anim);
		loading_img=(ImageView)loading_view.findViewById(R.id.loading_img);
		loading_img.setBackgroundResource(R.drawable.laod_more_animation);
		// The frame animation is the background drawable of the footer image; paging constructors
		// start it and their post-execute steps stop it.
		frameAnimation = (AnimationDrawable) loading_img.getBackground();
		searchLayout  = (LinearLayout) view.findViewById(R.id.searchbar_layout);
		mLoading  = (RelativeLayout) view.findViewById(R.id.loading);
		noMelvanixLayout  = (LinearLayout) view.findViewById(R.id.no_melvanix_layout);
		noMelvanixLayout.setVisibility(View.GONE);
		mSearchButton = (ImageButton) view.findViewById(R.id.search_btn);
		searchLayout.setVisibility(View.VISIBLE);

		animSlideDown = AnimationUtils.loadAnimation(getActivity()
				.getApplicationContext(), R.anim.on_screen_hint_enter);
		animSlideUp = AnimationUtils.loadAnimation(getActivity()
				.getApplicationContext(), R.anim.on_screen_hint_exit);
		fadeOutAnimation = AnimationUtils.loadAnimation(getActivity()
				.getApplicationContext(), R.drawable.fade_out_animation);
		// This 2000 ms fade is handed to both adapters.
		fadeOutAnimation.setDuration(2000);
		exploreList = new ArrayList<ListInterface>();
		searchList = new ArrayList<ListInterface>();
		searchTextview = (EditTextWithBackButton) view.findViewById(R.id.search_edittext);
		// The cursor stays hidden until the field is touched; the touch listener returns false, so
		// the EditText still handles the touch as usual.
		searchTextview.setCursorVisible(false);
		searchTextview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				searchTextview.setCursorVisible(true);
				return false;
			}
		});
		searchTextview.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textview, int actionId, KeyEvent event) {
				// Only the keyboard's search action acts here, but the method returns true for
				// every action, so each one counts as handled.
				if (actionId == EditorInfo.IME_ACTION_SEARCH )
				{
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchTextview.getWindowToken(), 0);
					searchKey = searchTextview.getText().toString();
			
					// Empty text switches back to the explore grid and sends no request.
					if (searchTextview.getText().toString().equals(""))
					{
						searchCapsulesList.setVisibility(View.GONE);
						exploreCapsulesList.setVisibility(View.VISIBLE);

					}
					else
					{
						// A new search starts only when no full-screen load is running, so a
						// search cannot race an explore load over the paging flags.
						if(mLoading.getVisibility()==View.GONE){
							// Search paging restarts from page 1 before the first-page task runs.
							searchPageNumber=1;
							new SearchGroupList(getActivity(), searchKey).execute();
						}
					}
				
				}
				return true;  
			}
		});
		//search button click listener
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

					// Does the same work as the keyboard search action, then hides the keyboard
					// whether or not a search was started.
					searchKey = searchTextview.getText().toString();
					if (searchTextview.getText().toString().equals(""))
					{
						searchCapsulesList.setVisibility(View.GONE);
						exploreCapsulesList.setVisibility(View.VISIBLE);

					}
					else
					{
						if(mLoading.getVisibility()==View.GONE){
							searchPageNumber=1;
							new SearchGroupList(getActivity(), searchKey).execute();
						}
					}
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchTextview.getWindowToken(), 0);

			}
		});

		searchTextview.setOnBackButtonListener(new IOnBackButtonListener() {
			@Override
			public boolean OnEditTextBackButton() {
				searchTextview.setCursorVisible(false);
				// Hides the cursor again, and returns to the explore grid only when the field is
				// empty and the explore grid is hidden.
				if(searchTextview.getText().toString().equalsIgnoreCase("")&&exploreCapsulesList.getVisibility()==View.GONE){
					searchCapsulesList.setVisibility(View.GONE);
					exploreCapsulesList.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});

		exploreCapsulesList.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int visibleThreshold = 5;
			// The minimum amount of items to have below your current
			// scroll position
			// before loading more.
			private boolean loading = true;

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The loading flag starts true and clears only when the grid's item count grows
				// past previousTotal, for example from 0 to 20 after the first page, which then
				// becomes the new previousTotal.
				if (loading) {
					if (totalItemCount > previousTotal) {
						loading = false;
						previousTotal = totalItemCount;
					}
				}
				// Asks for more when five or fewer items remain below the visible ones; with 40
				// items and 10 visible, that happens once firstVisibleItem reaches 25.
				if (!loading
						&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
						&& !isDataLoading
						&& isScrollingEnable) {
					// Load the next page in the background.
					new LoadNextPage(getActivity()).execute();
					// Re-arms the listener so this scroll position requests nothing more until the
					// item count grows again.
					loading = true;
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});


		searchCapsulesList.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int visibleThreshold = 5;
			// The minimum amount of items to have below your current
			// scroll position
			// before loading more.
			private boolean loading = true;



			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Works like the explore listener but tracks searchpreviousTotal, which
				// SearchGroupList resets for each new query.
				if (loading) {
					if (totalItemCount > searchpreviousTotal) {
						loading = false;
						searchpreviousTotal = totalItemCount;
					}
				}
				// As with the explore list, this check waits on the listener's loading flag as
				// well as isDataLoading and isScrollingEnable to hold back repeat requests.
				if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && !isDataLoading && isScrollingEnable) {
					// Load the next page of search results in the background.
					new LoadSearchNextPage(getActivity(),searchTextview.getText().toString()).execute();
					loading = true;
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		exploreCapsulesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					// The clicked position indexes exploreList directly, and any exception from
					// the lookup or the cast is caught and printed.
					ListInterface currentUser = exploreList
							.get(position);
					// Only entries that report type 1 are opened, and they are cast to Groups.
					if (currentUser != null
							&& currentUser.isSectionHeaderEntryOrFooter() == 1) {
						Groups entryItem = (Groups) currentUser;
						Intent iii = new Intent(getActivity(), ConversationsActivity.class);
						iii.putExtra("FROM", "EXPLORE");
						iii.putExtra("USERID", DBSaveManager.getUserID());
						iii.putExtra("conversationId",entryItem.getGroupId());
						// Stores this fragment and the clicked position in the application object,
						// so onRefresh can find the same group later.
						bmApplication.setExploreBackRefreshContext(ExploreCapsules.this);
						bmApplication.setExploreBackRefreshPosition(position);

						startActivity(iii);

					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		searchCapsulesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListInterface currentUser = searchList.get(position);
				if (currentUser != null&& currentUser.isSectionHeaderEntryOrFooter() == 1) {
					Groups entryItem = (Groups) currentUser;
					Intent iii = new Intent(getActivity(),ConversationsActivity.class);
					iii.putExtra("FROM", "EXPLORE");
					iii.putExtra("USERID", DBSaveManager.getUserID());
					iii.putExtra("conversationId",entryItem.getGroupId());
					// A search click stores a null refresh context and no position, so returning
					// from it leaves the explore counts unchanged.
					bmApplication.setExploreBackRefreshContext(null);

					startActivity(iii);

				}
			}
		});

		((ExploreActivityV2)getActivity()).setExploreCommunitiesTabRefreshListener(new ExploreTabRefreshListener()
		{

			@Override
			public void onRefresh() {
				// The tab refresh acts only when no full-screen load is running; it clears the
				// search text, hides the keyboard and reloads explore page 1.
				if(mLoading.getVisibility()==View.GONE){
					Log.e("chbszjhcn ", "dysghzufd");
					searchTextview.setText("");
					searchTextview.setCursorVisible(true);
					try{
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
						// getCurrentFocus() can return null when nothing has focus, so the call
						// sits inside the try block.
						imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
					}catch(Exception e){
						e.printStackTrace();
					}

					new GetExploreGroupList(getActivity()).execute();

				}
			}
		});

		// Starts the first explore load as soon as the view exists.
		new GetExploreGroupList(getActivity()).execute();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen view to Segment analytics each time the fragment resumes.
		Analytics.screen("Explore Melvanix");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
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
	 * The constructor runs on the caller's thread and shows mLoading at once, so the mLoading
	 * checks in search and refresh see the load before the task even starts.
	 */
	public class GetExploreGroupList extends BMBaseAsyncTask {
		public GetExploreGroupList(Activity activity) {
			super(activity);
			mLoading.setVisibility(View.VISIBLE);
			setDefaultProgressDialogStatus(false);
		}

		@Override
		public void runOnPreExecute() {
			super.runOnPreExecute();
			try{
				lnr_anim.setVisibility(View.GONE);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// pageNumber counts the explore list's pages; each fresh load resets it to
			// 1, and later pages ask for pageNumber + 1.
			pageNumber=1;
			// Paging is blocked before the request, and only the post-execute step can unblock it.
			isDataLoading=true;
			isScrollingEnable=false;
			previousTotal=0;
			// Replaces exploreList with the page 1 result; the item click and onRefresh index into
			// this new list.
			exploreList = APIProcessor
					.exploreGroupList(activity,
							DBSaveManager.getUserID(),
							((ExploreActivityV2)getActivity()).getLatitude(),
							((ExploreActivityV2)getActivity()).getLongitude(),
							String.valueOf(pageNumber));
		}

		@Override
		public void runOnPostExecute() {
			mLoading.setVisibility(View.GONE);
			// A null or empty result changes nothing except hiding mLoading, so the grid keeps
			// whatever it showed before.
			if(exploreList!=null && exploreList.size()>0){
				exploreCapsulesList.setVisibility(View.VISIBLE);
				searchCapsulesList.setVisibility(View.GONE);
				mExploreCapsulesAdapter = new ExploreTapsulesAdapter(
						ExploreCapsules.this, exploreList,
						"EXPLORE",fadeOutAnimation,imageAnimationLoader);
				exploreCapsulesList.setAdapter(mExploreCapsulesAdapter);
				// Twenty or more items count as a full first page, so the footer shows and paging
				// starts; with 19 or fewer, the flags keep their blocked state and page 2 is never
				// requested.
				if (mExploreCapsulesAdapter.getCount() > 19) {
					lnr_anim.setVisibility(View.VISIBLE);
					isDataLoading=false;
					isScrollingEnable=true;
				}
				mExploreCapsulesAdapter.notifyDataSetChanged();
			}
		
		}

	}

	class LoadNextPage extends BMBaseAsyncTask {
		public LoadNextPage(Activity activity) {
			super(activity);
			this.setDefaultProgressDialogStatus(false);
			lnr_anim.setVisibility(View.VISIBLE);
			frameAnimation.start();
		}

		List<ListInterface> tempList;

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			isDataLoading = true;
			isScrollingEnable=false;
			tempList= APIProcessor
					.exploreGroupList(
							activity,
							DBSaveManager
							.getUserID(),
							((ExploreActivityV2)activity).getLatitude(),
							((ExploreActivityV2)activity).getLongitude(),
							String.valueOf(pageNumber+1));
		}

		@Override
		public void runOnPostExecute() {
			frameAnimation.stop();
			lnr_anim.setVisibility(View.GONE);
			// A null or empty page removes the footer and leaves isScrollingEnable false, which
			// stops further explore paging until a fresh load.
			if (tempList!=null && !tempList.isEmpty()&&exploreList!=null&&tempList.size()!=0) {
				pageNumber++;
				for(int i=0;i<tempList.size();i++){
					exploreList.add(tempList.get(i));
				}
				isDataLoading = false;
				isScrollingEnable=true;
			} else {
				exploreCapsulesList.removeFooterView(lnr_anim);
				isScrollingEnable=false;
			}
			// New items are appended to exploreList, the list given to the adapter in
			// GetExploreGroupList, before the adapter is notified.
			mExploreCapsulesAdapter.notifyDataSetChanged();
		}
	}

	class LoadSearchNextPage extends BMBaseAsyncTask {
		List<ListInterface> tempList;
		String searchKey;
		public LoadSearchNextPage(Activity activity, String searchKey) {
			super(activity);
			this.setDefaultProgressDialogStatus(false);
			lnr_anim.setVisibility(View.VISIBLE);
			this.searchKey = searchKey;
			frameAnimation.start();
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			isDataLoading = true;
			isScrollingEnable=false;

			// The query sent is the key captured when the task was built, with searchPageNumber +
			// 1 as the page.
			tempList = APIProcessor.searchGroupsList(activity, "",
					DBSaveManager.getUserID(), searchKey,
					String.valueOf(searchPageNumber + 1));
		}

		@Override
		public void runOnPostExecute() {
			frameAnimation.stop();
			lnr_anim.setVisibility(View.GONE);

			// The page number advances and paging reopens before the items are appended; an empty
			// page removes the search grid's footer and stops search paging.
			if (tempList!=null && !tempList.isEmpty()&&searchList!=null) {
				searchPageNumber++;
				isDataLoading = false;
				isScrollingEnable=true;

				for(int i=0;i<tempList.size();i++){
					searchList.add(tempList.get(i));
				}
			} else {
				searchCapsulesList.removeFooterView(lnr_anim);
				isScrollingEnable=false;
			} 
			searchCapsulesAdapter.notifyDataSetChanged();
		}
	}

	public class SearchGroupList extends BMBaseAsyncTask {
		String searchKey = "";
		public SearchGroupList(Activity activity, String searchKey) {
			super(activity);
			this.searchKey = searchKey;
			mLoading.setVisibility(View.VISIBLE);
			setDefaultProgressDialogStatus(false);
			try{
				lnr_anim.setVisibility(View.GONE);
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// Resets search paging and sets searchpreviousTotal to 0, so the search scroll
			// listener re-arms when the new results arrive.
			searchPageNumber=1;
			isDataLoading=true;
			isScrollingEnable=false;
			searchpreviousTotal=0;
			// Replaces searchList with page 1 for this key; the search item click indexes into
			// this list.
			searchList = APIProcessor.searchGroupsList(activity, "",
					DBSaveManager.getUserID(), searchKey,
					String.valueOf(searchPageNumber));
		}

		@Override
		public void runOnPostExecute() {
			mLoading.setVisibility(View.GONE);
			// Switches to the search grid whatever the result; an empty or null result clears the
			// adapter and shows a toast.
			searchCapsulesList.setVisibility(View.VISIBLE);
			exploreCapsulesList.setVisibility(View.GONE);
			if (searchList != null && searchList.size() > 0) {
				searchCapsulesAdapter = new ExploreTapsulesAdapter(
						ExploreCapsules.this, searchList, "SEARCH",fadeOutAnimation,imageAnimationLoader);
				searchCapsulesList.setAdapter(searchCapsulesAdapter);
				// Uses the same 20-item rule as the explore load to decide whether search paging
				// begins.
				if (searchCapsulesAdapter.getCount() > 19) {
					lnr_anim.setVisibility(View.VISIBLE);
					isDataLoading=false;
					isScrollingEnable=true;
				}
				searchCapsulesAdapter.notifyDataSetChanged();
			} else {
				searchCapsulesList.setAdapter(null);
				Toast.makeText(activity, "No data found !", Toast.LENGTH_SHORT).show();
			}

		}	

	}

	/**
	 * Adds one to the post count text of the group stored as the last explore click, for example
	 * "7" becomes "8"; non-numeric text makes Integer.parseInt throw NumberFormatException, and
	 * the position indexes exploreList as it stands now.
	 */
	public void onRefresh() {
		String postCount = ((Groups)exploreList.get(bmApplication.getExploreBackRefreshPosition())).getPostCount();
		int pCount = Integer.parseInt(postCount) + 1 ;

		((Groups)exploreList.get(bmApplication.getExploreBackRefreshPosition())).setPostCount( ""+pCount);
		mExploreCapsulesAdapter.notifyDataSetChanged();
	}
}
