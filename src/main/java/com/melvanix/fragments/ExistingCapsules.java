/*
 * Shows a list of suggested groups fetched page by page from APIProcessor, and a second list of
 * search results for text typed into a search bar, switching visibility between the two lists.
 * Loading runs through four BMBaseAsyncTask subclasses. GetSuggestedGroupsList and SearchGroupList
 * fetch page 1 and build a new adapter. LoadNextPage and LoadSearchNextPage fetch the next page
 * and append it to the same backing list when a list is scrolled near its end. The tasks and the
 * scroll listeners share pageNumber, previousTotal, isDataLoading and isScrollingEnable, which
 * decide when another page may be requested. The host activity must be a DirectAPostActivityV2,
 * because every fetch casts to it to read latitude and longitude.
 */
package com.melvanix.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.melvanix.BMBaseFragment;
import com.melvanix.BMPullToRefreshListView;
import com.melvanix.R;
import com.melvanix.RefreshableListView;
import com.melvanix.activities.DirectAPostActivityV2;
import com.melvanix.adapters.ExistingCapsulesAdapter;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.ListInterface;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;
import com.melvanix.ui.EditTextWithBackButton;

import java.util.ArrayList;
import java.util.List;

public class ExistingCapsules extends BMBaseFragment
{
    public ArrayList<User> userImage;
    /**
     * Text of the last submitted search; an empty value makes the search actions reload the
     * suggested list instead of searching.
     */
    private String searchKey = "";
    /**
     * Backing list for search results: SearchGroupList replaces it with page 1 and
     * LoadSearchNextPage appends later pages to it.
     */
    private List<ListInterface> searchlist;
    private ImageButton mSearchButton;
    private LinearLayout searchLayout, noMelvanixLayout;
    private EditTextWithBackButton searchTextview;
    private BMPullToRefreshListView existingCapsulesList;
    private BMPullToRefreshListView searchCapsulesList;
    private View view, loading_more_view, people_header;
    private ExistingCapsulesAdapter mExistingCapsulesListAdapter;
    private ExistingCapsulesAdapter mSearchListAdapter;
    /**
     * Backing list for suggested groups: GetSuggestedGroupsList replaces it with page 1 and
     * LoadNextPage appends later pages to it.
     */
    List<ListInterface> userGroupsList;
    /**
     * Paging footer taken from loading_more_view; the same instance is removed from both lists
     * before each first-page load and added back only when a first page has more than 19 items.
     */
    private LinearLayout lnr_loadLayout;
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    Animation animSlideUp;
    Animation animSlideDown;
    int loadPhase = 1;
    /**
     * Number of the last page merged into the visible list. First-page tasks reset it to 1, and
     * next-page tasks request pageNumber + 1 and increment it only when that page comes back
     * non-empty.
     */
    int pageNumber;
    private boolean isDataLoading = false;
    private boolean isScrollingEnable = false;
    /**
     * Item count at which a scroll listener last saw the list grow. Both listeners share it, and
     * both first-page tasks reset it to 0 so counting restarts for a fresh list.
     */
    private int previousTotal = 0;
    RelativeLayout mLoading;
    ImageView loading_img;
    AnimationDrawable frameAnimation;
    TextView loadingText;

    /**
     * The same bundle is passed to the constructor and to setArguments, so the message is
     * available through both paths.
     */
    public static final ExistingCapsules newInstance(String message)
    {
	ExistingCapsules fragmnt = null;
	Bundle bundle = null;

	bundle = new Bundle(1);
	bundle.putString(EXTRA_MESSAGE, message);
	fragmnt = new ExistingCapsules(bundle);
	fragmnt.setArguments(bundle);
	return fragmnt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
	// A null container means there is no parent view to attach to, so no view is built and none of
	// the listeners or the initial load are set up.
	if (container == null)
	{
	    return null;
	}
	view = inflater.inflate(R.layout.post__from_existing_layout, container, false);
	existingCapsulesList = (BMPullToRefreshListView) view.findViewById(R.id.existing_capsules_list);
	searchCapsulesList = (BMPullToRefreshListView) view.findViewById(R.id.search_capsules_list);
	// The footer view is inflated twice and only the second copy is kept, so the footer used
	// below is one instance shared by both lists. Each list gets its own header instance.
	loading_more_view = inflater.inflate(R.layout.loading_animation, existingCapsulesList, false);
	loading_more_view = inflater.inflate(R.layout.loading_animation, searchCapsulesList, false);
	people_header = inflater.inflate(R.layout.directpost_list_header, existingCapsulesList, false);
	existingCapsulesList.addHeaderView(people_header);
	people_header = inflater.inflate(R.layout.directpost_list_header, searchCapsulesList, false);
	lnr_loadLayout = (LinearLayout) loading_more_view.findViewById(R.id.activity_pager_indicator);
	loading_img = (ImageView) loading_more_view.findViewById(R.id.loading_img);
	loading_img.setBackgroundResource(R.drawable.laod_more_animation);
	frameAnimation = (AnimationDrawable) loading_img.getBackground();
	// Unlike the footer widgets, this text is looked up in the fragment layout; it is the
	// slide-down message used only on the first load.
	loadingText = (TextView) view.findViewById(R.id.loading_text);
	searchCapsulesList.addHeaderView(people_header);
	mLoading = (RelativeLayout) view.findViewById(R.id.loading);
	searchLayout = (LinearLayout) view.findViewById(R.id.searchbar_layout);
	mSearchButton = (ImageButton) view.findViewById(R.id.search_btn);
	noMelvanixLayout = (LinearLayout) view.findViewById(R.id.no_melvanix_layout);

	// The durations set here replace whatever the animation resources define: 1000 ms to slide
	// down and 500 ms to slide up.
	animSlideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
	animSlideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
	animSlideDown.setDuration(1000);
	animSlideUp.setDuration(500);
	searchTextview = (EditTextWithBackButton) view.findViewById(R.id.search_edittext);
	// Returning false leaves the touch to the EditText's own handling; the listener only makes the
	// cursor visible again.
	searchTextview.setOnTouchListener(new View.OnTouchListener()
	{

	    @Override
	    public boolean onTouch(View v, MotionEvent event)
	    {
		searchTextview.setCursorVisible(true);
		return false;
	    }
	});

	searchTextview.setOnEditorActionListener(new TextView.OnEditorActionListener()
	{
	    @Override
	    public boolean onEditorAction(TextView textview, int actionId, KeyEvent event)
	    {
		// Any editor action other than search is also consumed by the return true below. An empty
		// query reloads the suggested list only while the mLoading overlay is hidden.
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
		    hideKeyboard();
		    searchKey = searchTextview.getText().toString();
		    if (searchKey.equalsIgnoreCase(""))
		    {
			if (mLoading.getVisibility() == View.GONE)
			{
			    new GetSuggestedGroupsList(getActivity()).execute();
			    existingCapsulesList.setVisibility(View.VISIBLE);
			    searchCapsulesList.setVisibility(View.GONE);
			}
		    } else
		    {
			new SearchGroupList(getActivity(), searchKey).execute();
		    }
		    // Also reset here, although each first-page task resets pageNumber again in the
		    // background.
		    pageNumber = 1;
		}
		return true;
	    }
	});
	searchTextview.setOnBackButtonListener(new EditTextWithBackButton.IOnBackButtonListener()
	{

	    @Override
	    public boolean OnEditTextBackButton()
	    {
		hideKeyboard();
		if (searchTextview.getText().toString().equalsIgnoreCase(""))
		{
		    if (mLoading.getVisibility() == View.GONE)
		    {
			new GetSuggestedGroupsList(getActivity()).execute();
			existingCapsulesList.setVisibility(View.VISIBLE);
			searchCapsulesList.setVisibility(View.GONE);
		    }
		}
		return false;
	    }
	});

	// Same empty-versus-search branching as the keyboard search action, but the keyboard is hidden
	// only after the task has been started.
	mSearchButton.setOnClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		searchKey = searchTextview.getText().toString();
		if (searchKey.equalsIgnoreCase(""))
		{
		    if (mLoading.getVisibility() == View.GONE)
		    {
			new GetSuggestedGroupsList(getActivity()).execute();
			existingCapsulesList.setVisibility(View.VISIBLE);
			searchCapsulesList.setVisibility(View.GONE);
		    }
		}
		else
		{
		    searchTextview.setCursorVisible(false);
		    new SearchGroupList(getActivity(), searchKey).execute();
		}
		hideKeyboard();
	    }
	});

	// Endless scrolling: loading starts true and turns false once totalItemCount grows past
	// previousTotal. After that a next page is requested when the end is within visibleThreshold
	// rows. Example: total 21, visible 8, first 9 gives 21 - 8 = 13 <= 14, so LoadNextPage starts.
	existingCapsulesList.setOnScrollListener(new AbsListView.OnScrollListener()
	{
	    private int visibleThreshold = 5;
	    private boolean loading = true;

	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState)
	    {

	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	    {
		if (loading)
		{
		    if (totalItemCount > previousTotal)
		    {
			loading = false;
			previousTotal = totalItemCount;
		    }
		}
		if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold))
		{
		    // Near the end of the list: fetch the next page
		    if (!isDataLoading && isScrollingEnable )
		    {
			new LoadNextPage(getActivity(), frameAnimation).execute();
			loading = true;
		    }
		}
	    }
	});

	// Same paging logic as the suggested list, with its own loading flag but the shared
	// previousTotal. The query is read from the edit text at scroll time, not from the searchKey
	// field.
	searchCapsulesList.setOnScrollListener(new AbsListView.OnScrollListener()
	{
	    private int visibleThreshold = 5;
	    private boolean loading = true;

	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState)
	    {

	    }

	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	    {
		if (loading)
		{
		    if (totalItemCount > previousTotal)
		    {
			loading = false;
			previousTotal = totalItemCount;
		    }
		}
		if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold))
		{
		    // Near the end of the list: fetch the next page of search results
		    if (!isDataLoading && isScrollingEnable )
		    {
			new LoadSearchNextPage(getActivity(), searchTextview.getText().toString(), frameAnimation).execute();
			loading = true;
		    }
		}
	    }
	});
	// Returning false lets the list keep scrolling normally; the touch is only used to dismiss the
	// keyboard.
	existingCapsulesList.setOnTouchListener(new View.OnTouchListener()
	{

	    @Override
	    public boolean onTouch(View v, MotionEvent event)
	    {
		hideKeyboard();
		return false;
	    }
	});
	// When a pull-to-refresh update finishes, the search bar is slid back into view if it is gone;
	// the other two callbacks do nothing.
	existingCapsulesList.setOnUpdateTask(new RefreshableListView.OnUpdateTask()
	{

	    @Override
	    public void updateUI()
	    {
		if (searchLayout.getVisibility() == View.GONE)
		{
		    searchLayout.startAnimation(animSlideDown);
		    searchLayout.setVisibility(View.VISIBLE);
		}
	    }

	    @Override
	    public void updateBackground()
	    {

	    }

	    @Override
	    public void onUpdateStart()
	    {
	    }

	});

	searchCapsulesList.setOnUpdateTask(new RefreshableListView.OnUpdateTask()
	{

	    @Override
	    public void updateUI()
	    {
		if (searchLayout.getVisibility() == View.GONE)
		{
		    searchLayout.startAnimation(animSlideDown);
		    searchLayout.setVisibility(View.VISIBLE);
		}
	    }

	    @Override
	    public void updateBackground()
	    {

	    }

	    @Override
	    public void onUpdateStart()
	    {
	    }

	});

	// Starts the first load every time the view is created; loadPhase decides whether it uses the
	// slide-down text or the overlay.
	new GetSuggestedGroupsList(getActivity()).execute();
	return view;
    }

    public ExistingCapsules()
    {
	this(null);
    }

    public ExistingCapsules(Bundle extras)
    {
	super(extras);
    }

    @Override
    public void onResume()
    {
	super.onResume();
    }

    @Override
    public void onPause()
    {
	hideKeyboard();
	super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
	super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart()
    {
	super.onStart();
    }

    @Override
    public void onStop()
    {
	super.onStop();
    }

    /**
     * Constructor work runs on the caller's thread, so the loading indicator and footer removal
     * happen before the background fetch starts.
     */
    public class GetSuggestedGroupsList extends BMBaseAsyncTask
    {
	public GetSuggestedGroupsList(Activity activity)
	{
	    super(activity);
	    setDefaultProgressDialogStatus(false);
	    if ((loadPhase == 1))
	    {
		loadingText.startAnimation(animSlideDown);
		loadingText.setVisibility(View.VISIBLE);
	    }
	    else
	    {
		mLoading.setVisibility(View.VISIBLE);
	    }
	    // The footer may not be attached to either list at this point, so removal is wrapped and
	    // any exception is only printed.
	    try
	    {
		existingCapsulesList.removeFooterView(lnr_loadLayout);
		searchCapsulesList.removeFooterView(lnr_loadLayout);
	    }
	    catch (Exception e)
	    {
		e.printStackTrace();
	    }
	    

	}

	@Override
	public void runDoInBackground() throws RuntimeException, Exception
	{
	    // Paging is switched off for the whole fetch; runOnPostExecute switches it back on only
	    // for a first page of more than 19 items.
	    isDataLoading = true;
	    isScrollingEnable = false;
	    previousTotal = 0;
	    pageNumber = 1;
	    userGroupsList = APIProcessor.getSuggestedGroupsList(activity, DBSaveManager.getUserID(), ((DirectAPostActivityV2) getActivity()).getLatitude(),
		    ((DirectAPostActivityV2) getActivity()).getLongitude(), String.valueOf(pageNumber), "");
	}

	@Override
	public void runOnPostExecute()
	{

	    // The adapter is built here but attached later, after the slide-up ends on the first load
	    // and immediately on later loads.
	    if ((userGroupsList != null) && (userGroupsList.size() > 0))
	    {
		mExistingCapsulesListAdapter = new ExistingCapsulesAdapter(ExistingCapsules.this, userGroupsList);
		existingCapsulesList.setVisibility(View.VISIBLE);
		noMelvanixLayout.setVisibility(View.GONE);

	    }
	    // loadPhase is 1 only until the delayed slide-up first runs and sets it to 2, so the slide-down
	    // loading text appears on the first load only. Later reloads show the mLoading overlay
	    // instead.
	    if ((loadPhase == 1))
	    {// First load: show the list once the loading text has slid away
		animSlideUp.setAnimationListener(new Animation.AnimationListener()
		{

		    @Override
		    public void onAnimationStart(Animation animation)
		    {

		    }

		    @Override
		    public void onAnimationRepeat(Animation animation)
		    {

		    }

		    @Override
		    public void onAnimationEnd(Animation animation)
		    {
			loadingText.setVisibility(View.GONE);
			if ((userGroupsList != null) && (userGroupsList.size() > 0))
			{
			    existingCapsulesList.setAdapter(mExistingCapsulesListAdapter);
			    // More than 19 items adds the footer and enables paging. With 19 or fewer, both
			    // flags keep the values set in runDoInBackground, so scrolling never requests page
			    // 2.
			    if (mExistingCapsulesListAdapter.getCount() > 19)
			    {
				existingCapsulesList.addFooterView(lnr_loadLayout);
				isDataLoading = false;
				isScrollingEnable = true;
			    }
			    mExistingCapsulesListAdapter.notifyDataSetChanged();
			}
			else
			{
			    existingCapsulesList.setVisibility(View.GONE);
			    noMelvanixLayout.setVisibility(View.VISIBLE);
			}

		    }
		});
		// Starts the slide-up 1000 ms later, matching the 1000 ms slide-down started in the
		// constructor, so the message finishes arriving before it leaves.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
		    public void run()
		    {
			loadingText.startAnimation(animSlideUp);
			loadPhase = 2;
		    }
		}, 1000);

	    }
	    else
	    {
		if ((userGroupsList != null) && (userGroupsList.size() > 0))
		{
		    existingCapsulesList.setAdapter(mExistingCapsulesListAdapter);
		    if (mExistingCapsulesListAdapter.getCount() > 19)
		    {
			existingCapsulesList.addFooterView(lnr_loadLayout);
			isDataLoading = false;
			isScrollingEnable = true;
		    }
		    mExistingCapsulesListAdapter.notifyDataSetChanged();
		}
		else
		{
		    existingCapsulesList.setVisibility(View.GONE);
		    noMelvanixLayout.setVisibility(View.VISIBLE);
		}
	    }
	    // Hidden on both branches; on the first load it was never shown, because the constructor
	    // used loadingText instead.
	    mLoading.setVisibility(View.GONE);

	}
    }

    // Class for Loading Next Page of Group;
    class LoadNextPage extends BMBaseAsyncTask
    {
	List<ListInterface> tempList;
	/**
	 * The footer's frame animation, started in the constructor and stopped when the page result
	 * arrives.
	 */
	AnimationDrawable frameAnimation;

	public LoadNextPage(Activity activity, AnimationDrawable frameAnimation)
	{
	    super(activity);
	    setDefaultProgressDialogStatus(false);
	    this.frameAnimation = frameAnimation;
	    frameAnimation.start();
	    lnr_loadLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void runDoInBackground() throws RuntimeException, Exception
	{
	    isDataLoading = true;
	    isScrollingEnable = false;
	    // Requests page pageNumber + 1 without changing pageNumber. Example: with pageNumber 1 the
	    // API is asked for "2", and pageNumber becomes 2 only if that page is non-empty.
	    tempList = APIProcessor.getSuggestedGroupsList(activity, DBSaveManager.getUserID(), ((DirectAPostActivityV2) activity).getLatitude(),
		    ((DirectAPostActivityV2) activity).getLongitude(), String.valueOf(pageNumber + 1), "");

	}

	@Override
	public void runOnPostExecute()
	{
	    frameAnimation.stop();
	    lnr_loadLayout.setVisibility(View.GONE);
	    // A null userGroupsList also counts as failure here, so items are never appended without a
	    // base list.
	    if ((tempList != null) && (!tempList.isEmpty()) && (userGroupsList != null))
	    {
		pageNumber++;
		for (int i = 0; i < tempList.size(); i++)
		{
		    userGroupsList.add(tempList.get(i));
		}
		isDataLoading = false;
		isScrollingEnable = true;
	    }
	    else
	    {
		// An empty or failed page ends paging for this list: the footer is removed and
		// isScrollingEnable stays false until a first-page task succeeds again.
		existingCapsulesList.removeFooterView(lnr_loadLayout);
		isScrollingEnable = false;
	    }
	    mExistingCapsulesListAdapter.notifyDataSetChanged();
	}

    }

    // Class for Loading Next Page of Search Group;
    class LoadSearchNextPage extends BMBaseAsyncTask
    {
	List<ListInterface> tempList;
	/**
	 * Holds the query captured when scrolling triggered the task, so later edits to the search box
	 * do not change this request.
	 */
	String searchKey = "";
	AnimationDrawable frameAnimation;

	public LoadSearchNextPage(Activity activity, String searchKey, AnimationDrawable frameAnimation)
	{
	    super(activity);
	    setDefaultProgressDialogStatus(false);
	    this.frameAnimation = frameAnimation;
	    this.searchKey = searchKey;
	    frameAnimation.start();
	    lnr_loadLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void runDoInBackground() throws RuntimeException, Exception
	{
	    isDataLoading = true;
	    isScrollingEnable = false;

	    // Uses the same endpoint as the suggested list; passing the search key as the last
	    // argument turns it into a search request.
	    tempList = APIProcessor.getSuggestedGroupsList(activity, DBSaveManager.getUserID(), ((DirectAPostActivityV2) activity).getLatitude(),
		    ((DirectAPostActivityV2) activity).getLongitude(), String.valueOf(pageNumber + 1), searchKey);

	}

	@Override
	public void runOnPostExecute()
	{
	    frameAnimation.stop();
	    lnr_loadLayout.setVisibility(View.GONE);
	    // Mirrors LoadNextPage but appends to searchlist and, on an empty result, removes the
	    // footer from the search list only.
	    if ((tempList != null) && (!tempList.isEmpty()) && (searchlist != null))
	    {
		pageNumber++;
		for (int i = 0; i < tempList.size(); i++)
		{
		    searchlist.add(tempList.get(i));
		}
		isDataLoading = false;
		isScrollingEnable = true;
	    }
	    else
	    {
		searchCapsulesList.removeFooterView(lnr_loadLayout);
		isScrollingEnable = false;
	    }
	    mSearchListAdapter.notifyDataSetChanged();
	}

    }

    // Class for Search-Group
    public class SearchGroupList extends BMBaseAsyncTask
    {
	/**
	 * Shadows the fragment's searchKey field; the query is fixed when the task is built.
	 */
	String searchKey = "";

	public SearchGroupList(Activity activity, String searchKey)
	{
	    super(activity);
	    this.searchKey = searchKey;
	    setDefaultProgressDialogStatus(false);
	    mLoading.setVisibility(View.VISIBLE);
	    try
	    {
		searchCapsulesList.removeFooterView(lnr_loadLayout);
		existingCapsulesList.removeFooterView(lnr_loadLayout);
	    }
	    catch (Exception e)
	    {
		e.printStackTrace();
	    }
	}

	@Override
	public void runDoInBackground() throws RuntimeException, Exception
	{
	    isDataLoading = true;
	    isScrollingEnable = false;
	    // Resets paging state before the fetch, so the search scroll listener restarts counting
	    // from an empty list.
	    pageNumber = 1;
	    previousTotal = 0;
	    searchlist = APIProcessor.getSuggestedGroupsList(activity, DBSaveManager.getUserID(), ((DirectAPostActivityV2) activity).getLatitude(),
		    ((DirectAPostActivityV2) activity).getLongitude(), String.valueOf(pageNumber), searchKey);
	}

	@Override
	public void runOnPostExecute()
	{

	    // The search list is shown and the suggested list hidden whether or not any results came
	    // back.
	    mLoading.setVisibility(View.GONE);
	    noMelvanixLayout.setVisibility(View.GONE);
	    existingCapsulesList.setVisibility(View.GONE);
	    searchCapsulesList.setVisibility(View.VISIBLE);
	    if ((searchlist != null) && (searchlist.size() > 0))
	    {
		mSearchListAdapter = new ExistingCapsulesAdapter(ExistingCapsules.this, searchlist);
		searchCapsulesList.setAdapter(mSearchListAdapter);
		searchTextview.setCursorVisible(false);
		// Same more-than-19 rule as the suggested list decides whether search results can page.
		if (mSearchListAdapter.getCount() > 19)
		{
		    searchCapsulesList.addFooterView(lnr_loadLayout);
		    isDataLoading = false;
		    isScrollingEnable = true;
		}
	    }
	    else
	    {
		Toast.makeText(activity, "No data found", Toast.LENGTH_SHORT).show();
		// set Empty Adapter
		searchCapsulesList.setAdapter(null);
		searchCapsulesList.removeFooterView(lnr_loadLayout);
	    }

	}
    }

    /**
     * Any exception is caught and printed, including the null result of getActivity() when the
     * fragment is not attached, so callers such as onPause and touch handlers never fail here.
     */
    public void hideKeyboard()
    {
	try
	{
	    searchTextview.setCursorVisible(false);
	    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(searchTextview.getWindowToken(), 0);
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
    }
}
