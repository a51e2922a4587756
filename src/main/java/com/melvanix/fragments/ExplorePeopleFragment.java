/*
 * Shows a people-discovery list and a people-search list in one screen, and only one of them is
 * visible at a time. onCreateView wires the search box, pull-to-refresh on both lists, a
 * Facebook-connect header and an infinite-scroll listener, then starts ExplorePeopleListTask to
 * fill the explore list. The nested BMBaseAsyncTask subclasses share the fragment's fields.
 * Handlers start a list load only while the mLoading overlay is GONE, and pageNumber,
 * isDataLoading, isScrollingEnable and searchpreviousTotal coordinate paging of search results.
 * Follow and unfollow go through addFollower/removeFollower, whose tasks update the row's buttons
 * and the backing item in whichever list is visible at completion.
 */
package com.melvanix.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.segment.android.Analytics;
import com.melvanix.BMApplication;
import com.melvanix.BMBaseFragment;
import com.melvanix.BMPullToRefreshListView;
import com.melvanix.R;
import com.melvanix.RefreshableListView;
import com.melvanix.activities.ExploreActivityV2;
import com.melvanix.adapters.ExplorePeopleAdapter;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.Followers;
import com.melvanix.models.ListInterface;
import com.melvanix.models.PeopleListEntryItem;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;
import com.melvanix.ui.EditTextWithBackButton;
import com.melvanix.utils.BMFacebookUtil;
import com.melvanix.utils.CommonUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class ExplorePeopleFragment extends BMBaseFragment {

    /**
     * One adapter per list. The search adapter is rebuilt on every fresh search, and
     * LoadSearchNextPage only notifies it after appending a page.
     */
    private ExplorePeopleAdapter      mExplorePeopleListAdapter, searchPeopleListAdapter;
    /**
     * ExplorePeopleListTask replaces mExplorePeapleList as a whole. SearchPeopleList replaces
     * searchList, and LoadSearchNextPage appends later pages to it in place.
     */
    private List<ListInterface> mExplorePeapleList, searchList;
    /**
     * Text captured when a search is submitted from the keyboard action or the search button.
     */
    private String searchKey = "";
    /**
     * Header row above the explore list. It is passed into the explore API call, and its
     * visibility after the load decides whether the header stays attached.
     */
    private View explore_people_fb_header;
    BMApplication bmApplication;
    AnimationDrawable frameAnimation;
    /**
     * Overwritten by the add and remove follower tasks with the server's reply, then read in their
     * post-execute step.
     */
    Followers followers;
    private View loading_view;
    private View view;
    /**
     * Full-screen loading overlay, visible while an explore or search load runs. Every refresh and
     * search trigger checks that it is GONE before starting another load.
     */
    private RelativeLayout mLoading;
    /**
     * Footer row with the load-more animation. It is attached only when a load returns more than
     * 19 rows.
     */
    private LinearLayout lnr_anim;
    ImageView loading_img;
    static public final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private BMPullToRefreshListView explorePeopleList, searchListView;
    private ImageButton explore_fb_connect_btn, searchButton;
    private EditTextWithBackButton searchTextview;
    /**
     * Paging gate. The search scroll listener requests a next page only while this is false and
     * isScrollingEnable is true. Each load sets them to true/false when it starts, and sets them
     * back only when a page of 20 or more rows arrives.
     */
    private boolean isDataLoading = false;
    private boolean isScrollingEnable = false;
    /**
     * Item count last recorded by the search scroll listener. SearchPeopleList resets it to 0 so
     * the first page of a new search counts as growth.
     */
    private int searchpreviousTotal = 0;
    /**
     * Last search page loaded. A fresh load sets it to 1, and it rises only when a next page comes
     * back non-empty.
     */
    int pageNumber;
    private Facebook mFacebook;
    private String facebookID = "";


    public ExplorePeopleFragment() {
        this(null);
    }

    public ExplorePeopleFragment(Bundle bundle) {
        super(bundle);
    }


    /**
     * Stores the message under EXTRA_MESSAGE, both through the base constructor and as the
     * fragment's arguments.
     */
    public static final ExplorePeopleFragment newInstance(String message) {
        Bundle bundle = new Bundle(1);
        bundle.putString(EXTRA_MESSAGE, message);
        ExplorePeopleFragment fragmnt = new ExplorePeopleFragment(bundle);
        fragmnt.setArguments(bundle);
        return fragmnt;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is built, so no listeners are attached and no initial load
        // starts.
        if (container == null) {
            return null;
        }

        followers = new Followers();

        bmApplication = (BMApplication) getActivity().getApplication();
        view = inflater.inflate(R.layout.explore_people_tab_fragment, container, false);
        explorePeopleList = (BMPullToRefreshListView) view.findViewById(R.id.peopleList);
        searchListView = (BMPullToRefreshListView) view.findViewById(R.id.searchPeopleList);

        // Inflated with the list as parent for layout params but not attached. addHeaderView
        // attaches it below.
        explore_people_fb_header = inflater.inflate(R.layout.explore_fb_connect_layout, explorePeopleList, false);
        mFacebook = new Facebook(getResources().getString(R.string.facebook_app_id));

        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo("com.melvanix", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        // Keeps the soft keyboard hidden when the screen opens. It appears only after the user
        // taps the search box.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Attached before the first load so it shows at once. ExplorePeopleListTask removes it and
        // re-adds it after setting the adapter.
        explorePeopleList.addHeaderView(explore_people_fb_header);

        // for Explore, People Tab
        loading_view = inflater.inflate(R.layout.loading_animation, explorePeopleList, false);

        // for Search ,People Tab list
        loading_view = inflater.inflate(R.layout.loading_animation, searchListView, false);

        // lnr_anim comes from the loading_view assigned last, and this single view serves as the
        // load-more footer for both lists.
        lnr_anim = (LinearLayout) loading_view.findViewById(R.id.activity_pager_indicator);
        lnr_anim.setVisibility(View.VISIBLE);

        loading_img = (ImageView) loading_view.findViewById(R.id.loading_img);
        // The animated background is kept in frameAnimation, which LoadSearchNextPage starts and
        // stops around each next-page request.
        loading_img.setBackgroundResource(R.drawable.laod_more_animation);

        frameAnimation = (AnimationDrawable) loading_img.getBackground();

        searchTextview = (EditTextWithBackButton) view.findViewById(R.id.search_edittext);
        // The cursor stays hidden until the box is touched. The touch listener returns false so
        // normal focus and keyboard handling still run.
        searchTextview.setCursorVisible(false);

        searchButton = (ImageButton) view.findViewById(R.id.search_btn);

        explore_fb_connect_btn = (ImageButton) explore_people_fb_header.findViewById(R.id.explore_fb_connect_btn);

        mLoading = (RelativeLayout) view.findViewById(R.id.loading);

        searchTextview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                searchTextview.setCursorVisible(true);
                return false;
            }
        });
        // On the keyboard's search action, hides the keyboard and records the text. Non-empty text
        // starts a search when no load is running. Empty text switches back to the explore list.
        // Returning true consumes every editor action, not just search.
        searchTextview.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchTextview.getWindowToken(), 0);
                    searchTextview.setCursorVisible(false);
                    searchKey = searchTextview.getText().toString();
                    if (!searchTextview.getText().toString().equals("")) {
                        searchTextview.setCursorVisible(false);

                        if (mLoading.getVisibility() == View.GONE) {
                            new SearchPeopleList(getActivity(), searchKey).execute();
                        }
                    } else {
                        searchListView.setVisibility(View.GONE);
                        explorePeopleList.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        });

        // Same decision as the keyboard search action: non-empty text searches when idle, empty
        // text restores the explore list. The keyboard is hidden afterwards in either case.
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchKey = searchTextview.getText().toString();
                if (!searchTextview.getText().toString().equals("")) {
                    searchTextview.setCursorVisible(false);

                    if (mLoading.getVisibility() == View.GONE) {
                        new SearchPeopleList(getActivity(), searchKey).execute();
                    }
                } else {
                    searchListView.setVisibility(View.GONE);
                    explorePeopleList.setVisibility(View.VISIBLE);
                }

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchTextview.getWindowToken(), 0);
            }
        });

        // Back pressed inside the search box hides the cursor. If the box is empty, it also
        // returns the screen to the explore list.
        searchTextview.setOnBackButtonListener(new EditTextWithBackButton.IOnBackButtonListener() {

            @Override
            public boolean OnEditTextBackButton() {
                searchTextview.setCursorVisible(false);
                if (searchTextview.getText().toString().equalsIgnoreCase("")) {
                    searchListView.setVisibility(View.GONE);
                    explorePeopleList.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        // Pulling the explore list reloads it from page 1, but only while no other load is showing
        // the overlay.
        explorePeopleList.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {

            @Override
            public void updateUI() {
                if (mLoading.getVisibility() == View.GONE) {
                    pageNumber = 1;
                    new ExplorePeopleListTask(getActivity()).execute();
                }
            }

            @Override
            public void updateBackground() {
            }

            @Override
            public void onUpdateStart() {
            }

        });

        // Pulling the search list reruns the search with the box's current text rather than the
        // stored searchKey.
        searchListView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {

            @Override
            public void updateUI() {
                if (mLoading.getVisibility() == View.GONE) {
                    pageNumber = 1;
                    new SearchPeopleList(getActivity(), searchTextview.getText().toString()).execute();
                }
            }

            @Override
            public void updateBackground() {

            }

            @Override
            public void onUpdateStart() {
            }

        });

        // With no stored Facebook id, starts a Facebook login tagged "ExploreConnect". Otherwise
        // it sends the stored details through UserUpdateDetailsTask, which reloads the explore
        // list when done.
        explore_fb_connect_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (DBSaveManager.getUserFacebookID().equalsIgnoreCase("")) {
                    BMFacebookUtil.loginTofacebook(getActivity(), mFacebook, "ExploreConnect");
                }else{
                    new UserUpdateDetailsTask(getActivity()).execute();
                }
            }
        });

        // Infinite scroll for search results. It requests the next page when the user nears the
        // end and the shared flags allow it.
        searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int visibleThreshold = 5;
            // True while waiting for a requested page to enlarge the list. It starts true so the
            // first callback can record the initial total.
            private boolean mloading = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (mloading) {
                    // Growth in the item count means the pending page has arrived. For example,
                    // with the last total at 0 and a total of 21 (20 rows plus footer), mloading
                    // clears and 21 is remembered.
                    if (totalItemCount > searchpreviousTotal) {
                        mloading = false;
                        searchpreviousTotal = totalItemCount;
                    }
                }
                // Triggers within 5 rows of the end. Example: total 21, 8 visible, first visible 9
                // gives 21-8=13 <= 9+5=14, so it loads. The searchList size check needs at least
                // 20 rows, matching the more-than-19 full-page test used when results arrive.
                if (!mloading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
                        && !isDataLoading && isScrollingEnable && searchList.size() > 19) {

                    new LoadSearchNextPage(getActivity(), searchTextview.getText().toString()).execute();
                    // Set again so scrolling cannot start a second request until the item count
                    // grows past searchpreviousTotal.
                    mloading = true;
                }
            }
        });

        // Both lists exist before the first task runs. The lists' tasks later replace these
        // references.
        mExplorePeapleList = new ArrayList<ListInterface>();
        searchList = new ArrayList<ListInterface>();

        ((ExploreActivityV2) getActivity())
                .setExplorePeopleTabRefreshListener(new ExploreActivityV2.ExploreTabRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Activity-driven refresh: when idle, it clears the search text, hides the
                        // keyboard and reloads the explore list.
                        if (mLoading.getVisibility() == View.GONE) {
                            searchTextview.setText("");

                            try {
                                InputMethodManager imm = (InputMethodManager) getActivity()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                // getCurrentFocus() can be null when nothing has focus. The try
                                // block catches the resulting exception so the reload below still
                                // starts.
                                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            new ExplorePeopleListTask(getActivity()).execute();
                        }
                    }

                });

        // Initial load of the explore list on every view creation.
        new ExplorePeopleListTask(getActivity()).execute();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a Segment screen view each time the fragment resumes.
        Analytics.screen("Explore People");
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
     * Loads the explore list in one request and shows it in place of search results. Paging is
     * enabled only when more than 19 rows return.
     */
    public class ExplorePeopleListTask extends BMBaseAsyncTask {
        Activity activity;

        public ExplorePeopleListTask(Activity activity) {
            super(activity);
            this.activity = activity;
            // The default progress dialog is off. The mLoading overlay is shown instead, which
            // also serves as the busy guard for other triggers.
            setDefaultProgressDialogStatus(false);
        }

        @Override
        public void runOnPreExecute() {
            super.runOnPreExecute();
            mLoading.setVisibility(View.VISIBLE);
            try {
                // The header and footer are detached before reloading so they can be added again
                // in order after the new adapter. The try block keeps a failure here from stopping
                // the load.
                explorePeopleList.removeHeaderView(explore_people_fb_header);
                explorePeopleList.removeFooterView(lnr_anim);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void runDoInBackground() throws RuntimeException, Exception {
            // Resets the shared paging state at the start of work. These fields are written on the
            // background thread and read by main-thread listeners.
            pageNumber = 1;
            isDataLoading = true;
            isScrollingEnable = false;
            // The header view goes with the request, and the header's visibility afterwards
            // decides in runOnPostExecute whether it is kept.
            mExplorePeapleList = APIProcessor.userExploreCategories(activity, DBSaveManager.getUserID(),explore_people_fb_header);

        }

        @Override
        public void runOnPostExecute() {
            try {
                mLoading.setVisibility(View.GONE);
                // A null or empty result only hides the overlay. The previous adapter and the
                // visible list stay as they were.
                if (mExplorePeapleList != null && mExplorePeapleList.size() > 0) {
                    explorePeopleList.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.GONE);
                    mExplorePeopleListAdapter = new ExplorePeopleAdapter(ExplorePeopleFragment.this, mExplorePeapleList);
                    explorePeopleList.setAdapter(mExplorePeopleListAdapter);
                    // Re-added after setAdapter, then dropped again if it is GONE, so a hidden
                    // header leaves no blank row.
                    explorePeopleList.addHeaderView(explore_people_fb_header);
                    if (explore_people_fb_header.getVisibility() == View.GONE) {
                        explorePeopleList.removeHeaderView(explore_people_fb_header);
                    }
                    // More than 19 rows counts as a full page. Only then are the footer and the
                    // shared paging flags enabled, and the search scroll listener reads those
                    // flags too.
                    if (mExplorePeopleListAdapter.getCount() > 19) {

                        explorePeopleList.addFooterView(lnr_anim);
                        isDataLoading = false;
                        isScrollingEnable = true;

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Runs a fresh search for page 1 and shows the results list in place of the explore list. It
     * also resets the paging state the scroll listener depends on.
     */
    public class SearchPeopleList extends BMBaseAsyncTask {
        /**
         * Holds the key passed in at construction, hiding the fragment's searchKey field inside
         * this task.
         */
        String searchKey = "";
        Activity activity;

        public SearchPeopleList(Activity activity, String searchKey) {
            super(activity);
            this.activity = activity;
            this.searchKey = searchKey;
            setDefaultProgressDialogStatus(false);
        }

        @Override
        public void runOnPreExecute() {
            mLoading.setVisibility(View.VISIBLE);
            super.runOnPreExecute();
            try {
                // Detaches any load-more footer from an earlier search before the new results are
                // bound.
                searchListView.removeFooterView(lnr_anim);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void runDoInBackground() throws RuntimeException, Exception {
            pageNumber = 1;
            isDataLoading = true;
            isScrollingEnable = false;
            // Zeroed so the scroll listener treats the first page of the new search as growth.
            searchpreviousTotal = 0;
            // Requires the host activity to be ExploreActivityV2, which supplies the location sent
            // with the query.
            searchList = APIProcessor.searchUserList(activity, DBSaveManager.getUserID(),
                    ((ExploreActivityV2) activity).getLatitude(),
                    ((ExploreActivityV2) activity).getLongitude(), searchKey, String.valueOf(pageNumber));
        }

        @Override
        public void runOnPostExecute() {
            try {
                mLoading.setVisibility(View.GONE);
                // The search list becomes visible even when nothing matched, so the explore list
                // is hidden either way.
                searchListView.setVisibility(View.VISIBLE);
                explorePeopleList.setVisibility(View.GONE);

                if ((searchList != null) && (searchList.size() > 0)) {
                    searchPeopleListAdapter = new ExplorePeopleAdapter(ExplorePeopleFragment.this, searchList);
                    searchListView.setAdapter(searchPeopleListAdapter);

                    // Fewer than 20 rows leaves the flags at loading and no scrolling (set in
                    // runDoInBackground), so no next page is ever requested for this search.
                    if (searchPeopleListAdapter.getCount() > 19) {
                        searchListView.addFooterView(lnr_anim);
                        isDataLoading = false;
                        isScrollingEnable = true;
                    }

                    searchPeopleListAdapter.notifyDataSetChanged();
                } else {
                    // For no result or an empty one, shows a toast and clears the list's adapter.
                    Toast.makeText(activity, "No matches found !", Toast.LENGTH_SHORT).show();
                    searchListView.setAdapter(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fetches the next page of the current search and appends it to searchList.
     */
    class LoadSearchNextPage extends BMBaseAsyncTask {
        List<ListInterface>  tempList;
        String searchKey;
        public LoadSearchNextPage(Activity activity,String searchKey) {
            super(activity);
            setDefaultProgressDialogStatus(false);
            // The constructor runs on the caller's thread, the main thread via the scroll
            // listener, so the footer is shown and the animation started before execute.
            lnr_anim.setVisibility(View.VISIBLE);
            this.searchKey=searchKey;
            frameAnimation.start();
        }

        @Override
        public void runDoInBackground() throws RuntimeException, Exception {
            isDataLoading = true;
            isScrollingEnable = false;
            // Asks for pageNumber + 1 without changing pageNumber yet. Example: after the first
            // search pageNumber is 1, so page "2" is requested.
            tempList = APIProcessor.searchUserList(activity, DBSaveManager.getUserID(),
                    ((ExploreActivityV2) activity).getLatitude(),
                    ((ExploreActivityV2) activity).getLongitude(), searchKey,
                    String.valueOf(pageNumber + 1));
        }

        @Override
        public void runOnPostExecute() {
            frameAnimation.stop();
            lnr_anim.setVisibility(View.GONE);

            // pageNumber advances only on a non-empty page, so after page 2 arrives the next
            // request is page "3".
            if (tempList != null && !tempList.isEmpty() && searchList != null) {
                pageNumber++;
                for (int i = 0; i < tempList.size(); i++) {
                    searchList.add(tempList.get(i));
                }
                isDataLoading = false;
                isScrollingEnable = true;
            } else {
                // An empty or failed page ends paging: the footer is removed and scrolling stays
                // disabled until a new search resets it.
                searchListView.removeFooterView(lnr_anim);
                isScrollingEnable = false;
            }
            // Notified in both branches so appended rows or the footer removal show at once.
            searchPeopleListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a follow request bound to one row's views. mposition must index whichever list,
     * explore or search, is visible when the reply arrives.
     */
    public void addFollower(String userId, String userName, View loading, View followBtn, View followingBtn, View requestedBtn,
                            int mposition) {
        new AddFollowerTask(getActivity(), userId, userName, loading, followBtn, followingBtn, requestedBtn, mposition).execute();
    }

    public void removeFollower(String userId, String userName, View loading, View followBtn, View followingBtn, View requestedBtn,
                               int mposition) {
        new RemoveFollowerTask(getActivity(), userId, userName, loading, followBtn, followingBtn, requestedBtn, mposition).execute();
    }


    /**
     * Sends a follow request and switches the row to Requested or Following based on the reply. It
     * also mirrors the result into the visible list's item so later rebinding keeps it.
     */
    private class AddFollowerTask extends BMBaseAsyncTask {
        Activity activity;
        String userFollowerId;
        String userFollowerName;
        /**
         * These are the row's own spinner and buttons. This mLoading hides the fragment's overlay
         * field of the same name.
         */
        View mLoading, mFollowBtn, mFollowingBtn, mRequestedBtn;
        int userIsRequested;
        int position;


        public AddFollowerTask(Activity activity, String userId, String userFollowerName, View loading, View mFollowBtn,
                               View mFollowingBtn, View mRequestedBtn, int position) {
            super(activity);
            this.activity = activity;
            this.userFollowerId = userId;
            this.userFollowerName = userFollowerName;
            this.mLoading = loading;
            this.mFollowBtn = mFollowBtn;
            this.mFollowingBtn = mFollowingBtn;
            this.mRequestedBtn = mRequestedBtn;
            this.position = position;
            setDefaultProgressDialogStatus(false);
        }

        @Override
        public void runOnPreExecute() {
            mLoading.setVisibility(View.VISIBLE);
            super.runOnPreExecute();
        }

        @Override
        public void runDoInBackground() throws RuntimeException, Exception {
            // Stores the reply in the fragment-wide followers field, which runOnPostExecute reads.
            followers = APIProcessor.addFollower(activity, DBSaveManager.getUserID(), userFollowerId);
        }

        @Override
        public void runOnPostExecute() {
            try {
                // A null reply leaves the row spinner visible and the buttons unchanged.
                if (followers != null) {
                    mLoading.setVisibility(View.GONE);
                    // Flags the application that the follow state changed.
                    bmApplication.setRefreshActivityAfterFollow(true);
                    // A requested value of 1 means the follow is pending approval, so only the
                    // Requested button shows. Any other value shows the Following button.
                    if (followers.getUserIsRequested() == 1) {

                        mFollowBtn.setVisibility(View.GONE);
                        mFollowingBtn.setVisibility(View.GONE);
                        mRequestedBtn.setVisibility(View.VISIBLE);
                        CommonUtils.showShortToast(activity, "Request has been sent !");
                    } else {

                        mFollowBtn.setVisibility(View.GONE);
                        mFollowingBtn.setVisibility(View.VISIBLE);
                        mRequestedBtn.setVisibility(View.GONE);
                        CommonUtils.showShortToast(activity, "You are now following " + userFollowerName + " !");
                    }

                    // Copies the result into the visible list's item: a pending request stores
                    // follower 0, otherwise follower 1. The adapter is then refreshed.
                    if (explorePeopleList.getVisibility() == View.VISIBLE) {

                        ((PeopleListEntryItem) mExplorePeapleList.get(position)).setUserIsRequested(followers
                                .getUserIsRequested());
                        if (((PeopleListEntryItem) mExplorePeapleList.get(position)).getUserIsRequested() == 1) {
                            ((PeopleListEntryItem) mExplorePeapleList.get(position)).setUserIsFollower(0);
                        } else {
                            ((PeopleListEntryItem) mExplorePeapleList.get(position)).setUserIsFollower(1);
                        }
                        mExplorePeopleListAdapter.notifyDataSetChanged();
                    } else if (searchListView.getVisibility() == View.VISIBLE) {

                        ((PeopleListEntryItem) searchList.get(position)).setUserIsRequested(followers.getUserIsRequested());

                        if (((PeopleListEntryItem) searchList.get(position)).getUserIsRequested() == 1) {
                            ((PeopleListEntryItem) searchList.get(position)).setUserIsFollower(0);
                        } else {
                            ((PeopleListEntryItem) searchList.get(position)).setUserIsFollower(1);
                        }
                        searchPeopleListAdapter.notifyDataSetChanged();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Sends an unfollow request. On a non-null reply the row returns to the Follow button, and the
     * visible list's item is set to not following.
     */
    private class RemoveFollowerTask extends BMBaseAsyncTask {
        Activity activity;
        String userFollowerId;
        String userFollowerName;
        View mLoading, mFollowBtn, mFollowingBtn, mRequestedBtn;
        boolean status;
        int position;


        public RemoveFollowerTask(Activity activity, String userId, String userFollowerName, View loading, View mFollowBtn,
                                  View mFollowingBtn, View mRequestedBtn, int position) {
            super(activity);
            this.activity = activity;
            this.userFollowerId = userId;
            this.userFollowerName = userFollowerName;
            this.mLoading = loading;
            this.mFollowBtn = mFollowBtn;
            this.mFollowingBtn = mFollowingBtn;
            this.mRequestedBtn = mRequestedBtn;
            this.position = position;
            setDefaultProgressDialogStatus(false);
        }

        @Override
        public void runOnPreExecute() {
            mLoading.setVisibility(View.VISIBLE);
            super.runOnPreExecute();
        }

        @Override
        public void runDoInBackground() throws RuntimeException, Exception {
            // Writes the shared followers field, the same field AddFollowerTask uses.
            followers = APIProcessor.removeFollower(activity, DBSaveManager.getUserID(), userFollowerId);
        }

        @Override
        public void runOnPostExecute() {
            try {
                if (followers != null) {
                    mLoading.setVisibility(View.GONE);
                    bmApplication.setRefreshActivityAfterFollow(true);
                    // The Follow button is shown whatever requested value the reply carries, while
                    // that value is still saved to the item below.
                    mFollowBtn.setVisibility(View.VISIBLE);
                    mFollowingBtn.setVisibility(View.GONE);
                    mRequestedBtn.setVisibility(View.GONE);


                    // Stores the reply's requested flag and follower 0 in the item at position of
                    // whichever list is visible.
                    if (explorePeopleList.getVisibility() == View.VISIBLE) {

                        ((PeopleListEntryItem) mExplorePeapleList.get(position)).setUserIsRequested(followers
                                .getUserIsRequested());
                        ((PeopleListEntryItem) mExplorePeapleList.get(position)).setUserIsFollower(0);
                        mExplorePeopleListAdapter.notifyDataSetChanged();
                    } else if (searchListView.getVisibility() == View.VISIBLE) {

                        ((PeopleListEntryItem) searchList.get(position)).setUserIsRequested(followers.getUserIsRequested());
                        ((PeopleListEntryItem) searchList.get(position)).setUserIsFollower(0);
                        searchPeopleListAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Sends the stored Facebook id, token, user id and names to the server. It runs when the
     * connect header is tapped and a Facebook id is already stored.
     */
    private class UserUpdateDetailsTask extends BMBaseAsyncTask {
        boolean sucess = false;

        public UserUpdateDetailsTask(Activity activity) {
            super(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void runDoInBackground() throws RuntimeException, Exception {

            // Every field is read from DBSaveManager, so the request reflects what was saved at
            // the last Facebook login.
            User mUser = new User();
            mUser.setFacebookId(DBSaveManager.getUserFacebookID());
            mUser.setFacebookToken(DBSaveManager.getFacebookAccessToken());
            mUser.setUserId(DBSaveManager.getUserID());
            mUser.setUserFirstName(DBSaveManager.getUSER_FIRST_NAME());
            mUser.setUserLastName(DBSaveManager.getUSER_LAST_NAME());
            sucess = APIProcessor.updateUser(getActivity(), mUser);

        }

        @Override
        public void runOnPostExecute() {
            // The reload that follows fetches the explore list and header again, so the header's
            // visibility can change after connecting.
            CommonUtils.showShortToast(getActivity(), "Successfully Updated");
            new ExplorePeopleListTask(getActivity()).execute();

        }
    }


}
