/*
 * Lets the user pick people from a list of suggested users or from server search results,
 * collecting the picks into a horizontal gallery that the host activity receives through
 * setSelectedUserList. Loading runs in BMBaseAsyncTask subclasses: PeopleListask fetches the first
 * page of suggestions, LoadNextPage appends later pages to that same list, and SearchPeopleList
 * fills a second list view that is swapped in for the first. The userImage list is shared by the
 * gallery adapter, each PeopleListAdapter built here and the host activity, while pageNumber is
 * shared by all fetch tasks. onCreateView must run before the public methods, since it creates the
 * views and lists they use, and the host activity must be a DirectAPostActivityV2 because the code
 * casts to it.
 */
package com.melvanix.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.melvanix.BMBaseFragment;
import com.melvanix.BMPullToRefreshListView;
import com.melvanix.R;
import com.melvanix.RefreshableListView;
import com.melvanix.activities.DirectAPostActivityV2;
import com.melvanix.adapters.PeopleListAdapter;
import com.melvanix.adapters.UserListGallaryAdapter;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.ListInterface;
import com.melvanix.models.PeopleListEntryItem;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;
import com.melvanix.ui.EditTextWithBackButton;
import com.melvanix.utils.ContactsUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PeopleFragment extends BMBaseFragment {

	private View view;	
	private BMPullToRefreshListView peopleList;
	private BMPullToRefreshListView search_peopleList;
	private View people_header;
	
	/**
	 * The adapter built most recently, for either suggestions or search results; later notify and
	 * setData calls go to whichever list it currently backs.
	 */
	private PeopleListAdapter mPeopleListAdapter;
	/**
	 * Keeps the suggestions adapter even after mPeopleListAdapter is replaced by a search adapter,
	 * so LoadNextPage can still refresh the suggestions list.
	 */
	private PeopleListAdapter mSuggestedListAdapter;
	/**
	 * Iterated by removeAllFromGallery, which casts each entry to PeopleListEntryItem, so any
	 * other entry type would throw there.
	 */
	private List<ListInterface> muserList;
	private List<ListInterface> contactList;
	public UserListGallaryAdapter mUserGallaryAdapter;
	private ImageView userFloatingImage;
	private Gallery mUserImageGallery;
	private ImageButton mSearchButton ;
	private EditTextWithBackButton searchTextview ;
	private RelativeLayout galleryLayout;
	/**
	 * Written by SearchPeopleList in the background; the search-bar handlers only switch to the
	 * search list when this holds at least one result.
	 */
	private List<ListInterface> searchList;
	/**
	 * The list object handed to the suggestions adapter; LoadNextPage appends to it in place so
	 * that adapter sees the new rows without a rebuild.
	 */
	List<ListInterface> peopleList_suggested;
	
	
	/** With People Layout **/
	TextView justMeText;
	public LinearLayout with_people_layout;
	public LinearLayout createNewLayout_people;
	/**
	 * Besides showing progress, its visibility gates searching: a new search starts only while it
	 * is GONE, and SearchPeopleList sets it VISIBLE until it finishes.
	 */
	public LinearLayout mLoading;
	ImageView loading_img;
	TextView loading_text;
	public LinearLayout people_list_layout;
	/**Search Button Layout **/
	public LinearLayout searchLayout;
	
	/** Animation **/
	 Animation fadeOutAnimation;
	 Animation fadeInAnimation;
	 Animation animSlideUp;
	 Animation animSlideDown;
	 AnimationDrawable frameAnimation;
	
	/**
	 * Page counter shared by all fetch tasks: PeopleListask and a new search reset it to 1, and
	 * LoadNextPage raises it after each non-empty page.
	 */
	int pageNumber;
	
	private ImageLoader mImageLoader;
	
	DisplayMetrics displaymetrics ;
	
	private String searchKey = ""; 
	
	private String checkTextValue = "";
	public LinearLayout lnr_anim;
	
	  ViewGroup.MarginLayoutParams mlp;
	public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
	
	DisplayImageOptions displayProfileOptions;
	
	/**
	 * The message bundle goes both to the base-class constructor and to setArguments, so it is
	 * available either way.
	 */
	public static final PeopleFragment newInstance(String message)
	   {
	   	 
			Bundle bundle = new Bundle(1);
			bundle.putString(EXTRA_MESSAGE, message);
			PeopleFragment f = new PeopleFragment(bundle);
			f.setArguments(bundle);
			return f;
	   }
	
	/**
	 * Delegates with a null bundle.
	 */
	public PeopleFragment() {
		this(null);
	}

	public PeopleFragment(Bundle bundle) {
		super(bundle);
	}
	/**
	 * Set to 1 in onCreateView and to 2 by the first PeopleListask, so only that first load shows
	 * the loading text.
	 */
	int firstVisit=0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Returning null without a container means none of the fields below are set, so the public
		// methods would fail afterwards.
		if (container == null) {
            // No container to attach to, so no view is created.
            return null;
        }else{
        	view = inflater.inflate(R.layout.people_tab_fragment, container, false);
    		peopleList = (BMPullToRefreshListView) view.findViewById(R.id.peopleList);
    		search_peopleList = (BMPullToRefreshListView) view.findViewById(R.id.search_peopleList);
    		
    		// A view can have only one parent, so each list needs its own inflated header.
    		people_header = inflater.inflate(R.layout.people_list_header, peopleList, false);
    		peopleList.addHeaderView(people_header);
    		
    		// This second inflate gives the search list its own header View instance; people_header
    		// then refers to the search list's header.
    		people_header = inflater.inflate(R.layout.people_list_header, search_peopleList, false);
    		
    		search_peopleList.addHeaderView(people_header);
    		mImageLoader = ImageLoader.getInstance();	
    		 // Avatars are cached in memory and on disc, cleared before each load, and show the
    		 // default avatar both while loading and when the URI is empty.
    		 displayProfileOptions = new DisplayImageOptions.Builder()
			 .cacheInMemory(true)
			 .cacheOnDisc(true)
			 .resetViewBeforeLoading(true)
			 .showImageForEmptyUri(R.drawable.default_avatar)
			 .showImageOnFail(null)
			 .showImageOnLoading(R.drawable.default_avatar)
			 .build();
    		 
    		 firstVisit = 1;
    		/** Load Animation **/
    		fadeOutAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.drawable.fade_out_animation);
  		    fadeInAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.drawable.fade_in_animation);
  		   
  		    // These 500 ms durations override whatever the loaded animation resources declare.
  		    fadeOutAnimation.setDuration(500);
  		    fadeInAnimation.setDuration(500);
  		    
  		    people_list_layout = (LinearLayout)view.findViewById(R.id.people_list_layout); 
    		
    		galleryLayout  = (RelativeLayout) view.findViewById(R.id.gallery_layout);
    		displaymetrics = new DisplayMetrics();
    		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    		mUserImageGallery = (Gallery)view.findViewById(R.id.user_gallery);
    		mlp =(ViewGroup.MarginLayoutParams) mUserImageGallery.getLayoutParams();
    		userFloatingImage = (ImageView)view.findViewById(R.id.user_floating_avatar);
    		// Pulls the gallery left by half the screen width plus 50 px; on a 1080 px wide screen
    		// the left margin becomes -(540 + 50) = -590.
    		mlp.setMargins(-((displaymetrics.widthPixels/2)+50), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
    		searchLayout = (LinearLayout) view.findViewById(R.id.searchbar_layout);
    		mSearchButton = (ImageButton) view.findViewById(R.id.search_btn);
    		justMeText = (TextView) view.findViewById(R.id.create_new_just_txt);
    		with_people_layout = (LinearLayout) view.findViewById(R.id.with_people_layout);
    		createNewLayout_people = (LinearLayout) view.findViewById(R.id.create_new_layout);
    		mLoading = (LinearLayout) view.findViewById(R.id.loading);
    		loading_text = (TextView) view.findViewById(R.id.loading_text);
    		
    		animSlideDown = AnimationUtils.loadAnimation(getActivity(),  R.anim.slide_down);
    		animSlideUp = AnimationUtils.loadAnimation(getActivity(),  R.anim.slide_up);
    		animSlideDown.setDuration(1000);
    		animSlideUp.setDuration(1000);
    		
    		animSlideUp.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});

    		
    		 searchTextview = (EditTextWithBackButton) view.findViewById(R.id.search_edittext);
    		 // The click handlers below act only when the host activity's title text is non-empty.
    		 checkTextValue = DirectAPostActivityV2.getTitleEditTextString();
     		 
     		
    		// Starts INVISIBLE because visibleListPeopleData only reveals the list when it finds
    		// this layout INVISIBLE.
    		createNewLayout_people.setVisibility(View.INVISIBLE);
    		
    		searchTextview.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    			
    			@Override
    			public boolean onEditorAction(TextView textview, int actionId,
    					KeyEvent event) {
    				 // An empty query restores the suggestions list and reloads it; a non-empty
    				 // one starts a search from page 1 unless one is still running.
    				 if (actionId == EditorInfo.IME_ACTION_SEARCH) {

    					hideKeyboard();
     					searchKey = searchTextview.getText().toString();
     					if(searchKey.equalsIgnoreCase("")){
     						peopleList.setVisibility(View.VISIBLE);
     						search_peopleList.setVisibility(View.GONE);
     						new PeopleListask(getActivity()).execute();
     					}else{
     			    		   if(mLoading.getVisibility() == View.GONE){
     			        		   pageNumber=1;
     			        		   new SearchPeopleList(getActivity(), searchKey).execute();
     			        	   }
     			        	
     					}
    		        }
    				// Returns true for every action ID, so the editor never performs its own
    				// default action.
    				return true;
    			}
    		});
    		
    		// Toggles between the people row and the search bar; opening the search bar brings
    		// back the search results list when an earlier search found people.
    		with_people_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					checkTextValue = DirectAPostActivityV2.getTitleEditTextString();
					if (!checkTextValue.equalsIgnoreCase("")) {
						searchKey = searchTextview.getText().toString();
						DirectAPostActivityV2.visibleListLayout();
						if(with_people_layout.getVisibility() == View.VISIBLE){
							with_people_layout.startAnimation(fadeInAnimation);
							with_people_layout.setVisibility(View.GONE);
							searchLayout.startAnimation(fadeOutAnimation);
							searchLayout.setVisibility(View.VISIBLE);
							if(searchList!=null && searchList.size()>0){
								peopleList.setVisibility(View.GONE);
								search_peopleList.setVisibility(View.VISIBLE);
							}

							// Focus and the soft keyboard are requested 250 ms later on the main
							// thread, after the search bar has been made visible.
							Handler handler = new Handler();
					        handler.postDelayed(new Runnable() {
					            public void run() {
					            	searchTextview.requestFocus();
									searchTextview.setCursorVisible(true);
									InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
											Context.INPUT_METHOD_SERVICE);
									// After requestFocus the current focus is the search field, so
									// the keyboard opens for it.
									imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
					            }
					        }, 250);						
						} else {
							searchLayout.startAnimation(fadeInAnimation);
							searchLayout.setVisibility(View.GONE);
							with_people_layout.startAnimation(fadeOutAnimation);
							with_people_layout.setVisibility(View.VISIBLE);

							peopleList.setVisibility(View.VISIBLE);
							search_peopleList.setVisibility(View.GONE);
							hideKeyboard();
						}
					}
				}
			});
    		
    		// Same toggle as the people row's click handler, so a change to one usually belongs in
    		// both.
    		mSearchButton.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				checkTextValue = DirectAPostActivityV2.getTitleEditTextString();
    				if (!checkTextValue.equalsIgnoreCase("")) {
						searchKey = searchTextview.getText().toString();
						DirectAPostActivityV2.visibleListLayout();
						if(with_people_layout.getVisibility() == View.VISIBLE){
							with_people_layout.startAnimation(fadeInAnimation);
							with_people_layout.setVisibility(View.GONE);
							searchLayout.startAnimation(fadeOutAnimation);
							searchLayout.setVisibility(View.VISIBLE);
							
							if(searchList!=null && searchList.size()>0){
								
								peopleList.setVisibility(View.GONE);
								search_peopleList.setVisibility(View.VISIBLE);
							}
							Handler handler = new Handler();
					        handler.postDelayed(new Runnable() {
					            public void run() {
					            	searchTextview.requestFocus();
									searchTextview.setCursorVisible(true);
									InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
											Context.INPUT_METHOD_SERVICE);
									imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
					            }
					        }, 250);			
							
						} else {
							searchLayout.startAnimation(fadeInAnimation);
							searchLayout.setVisibility(View.GONE);
							with_people_layout.startAnimation(fadeOutAnimation);
							with_people_layout.setVisibility(View.VISIBLE);
							peopleList.setVisibility(View.VISIBLE);
							search_peopleList.setVisibility(View.GONE);
						hideKeyboard();
						}
					}
    				
    				
    			}
    		});
    		
    		// Handler when back icon is clicked
    		searchTextview.setOnBackButtonListener(new EditTextWithBackButton.IOnBackButtonListener() {

				@Override
				public boolean OnEditTextBackButton() {
					DirectAPostActivityV2.visibleListLayout();
					
					// Leaving search with an empty query restores and reloads the suggestions; a
					// non-empty query leaves the current list shown.
					if(searchTextview.getText().toString().equalsIgnoreCase("")){
						peopleList.setVisibility(View.VISIBLE);
						search_peopleList.setVisibility(View.GONE);
						new PeopleListask(getActivity()).execute();
					}
					return false;
				}
    		});
    		// Returning false lets the list still receive the touch for scrolling and clicks after
    		// the keyboard is hidden.
    		peopleList.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard();
					return false;
				}
			});
    			
    		peopleList.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {

				@Override
				public void updateUI() {

				}

				@Override
				public void updateBackground() {

				}

				@Override
				public void onUpdateStart() {
					
				}
    		});
    		
    		
    		
     		// These lists must exist before the first PeopleListask completes, because its adapter
     		// is given userImage.
     		userImage = new ArrayList<User>();
    		mUserGallaryAdapter = new UserListGallaryAdapter(
    				getActivity(), userImage);
    		mUserImageGallery.setAdapter(mUserGallaryAdapter);
    		mUserImageGallery.setClickable(true);
    		muserList = new ArrayList<ListInterface>();
    		searchList = new ArrayList<ListInterface>();
    		new PeopleListask(getActivity()).execute();
			
    		return view;
        }
	}

	/**
	 * Loads the first page of suggested users and installs a fresh adapter on the main list.
	 */
	public class PeopleListask extends BMBaseAsyncTask {

		public PeopleListask(Activity activity) {
			super(activity);

			// Turns off the base task's default progress dialog; this fragment shows its own
			// loading text instead.
			setDefaultProgressDialogStatus(false);
			if(firstVisit==1){
				loading_text.setVisibility(View.VISIBLE);
				firstVisit = 2;

			}
			}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// Resetting to page 1 means a later LoadNextPage asks for page 2 again rather than
			// continuing past earlier loaded pages.
			pageNumber = 1;
			peopleList_suggested = APIProcessor.getSuggestedUsers(activity,
					DBSaveManager.getUserID(),
					((DirectAPostActivityV2) activity).getLatitude(),
					((DirectAPostActivityV2) activity).getLongitude(), String.valueOf(pageNumber));
		}

		@Override
		public void runOnPostExecute() {
			
			// Contacts are read unfiltered on the main thread here, after the network call, and
			// passed to the adapter with the suggestions.
			contactList = ContactsUtil.getContacts(getActivity(), "");
			
			// With no suggestions the previous adapter and the loading text stay as they are.
			if (peopleList_suggested != null && peopleList_suggested.size()>0) {
					
				
				
					mPeopleListAdapter = new PeopleListAdapter(
							getActivity(), PeopleFragment.this,
							peopleList_suggested, contactList,
							userImage);
					loading_text.setVisibility(View.GONE);
					peopleList.setAdapter(mPeopleListAdapter);
					mSuggestedListAdapter = mPeopleListAdapter;
			
			}
			
		}

	}
	
	/**
	 * Flies a floating avatar from the tapped row's y coordinate to the gallery, then adds the
	 * user at the front of the shared selection list and refreshes the gallery and host activity.
	 * Any exception is caught and ignored, so a failure partway leaves the views in whatever state
	 * was reached.
	 */
	public void addImageToGallery(final User user,int yCoordinates) {
		try{
		userFloatingImage.setVisibility(View.VISIBLE);
		userFloatingImage
				.setImageResource(R.drawable.default_avatar);
		
		// An empty image URL keeps the default avatar already set above.
		if(!user.getUserImage().equalsIgnoreCase(""))
			mImageLoader.displayImage(user.getUserImage(),
					userFloatingImage, displayProfileOptions,
					new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							 ProgressBar progressBar = new ProgressBar(getActivity());
							 progressBar.setVisibility(View.VISIBLE);
							
						}
						
						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							
							ProgressBar progressBar = new ProgressBar(getActivity());
							 progressBar.setVisibility(View.GONE);
							
						}
					}, new ImageLoadingProgressListener() {
						
						@Override
						public void onProgressUpdate(String imageUri, View view, int current,
								int total) {
							
						}
					});
		// Moves from x 0 to 10 and from y yCoordinates to -5, so the avatar rises from the row to
		// the top; with fillAfter false it snaps back when done and is hidden by the end listener.
		TranslateAnimation anim = new TranslateAnimation(0, 10, yCoordinates, -5);
		anim.setDuration(500);
		anim.setFillAfter(false);

		// Picking someone while searching closes the search bar and reloads the suggestions.
		if(searchLayout.getVisibility() == View.VISIBLE)
		{
			searchLayout.startAnimation(fadeInAnimation);
			searchLayout.setVisibility(View.GONE);
			with_people_layout.startAnimation(fadeOutAnimation);
			with_people_layout.setVisibility(View.VISIBLE);
			new PeopleListask(
					getActivity()).execute();			
		}
		
		galleryLayout.setVisibility(View.VISIBLE);
		justMeText.setVisibility(View.GONE);
		peopleList.setVisibility(View.VISIBLE);
		search_peopleList.setVisibility(View.GONE);
		
		userFloatingImage.startAnimation(anim);
		// Attaching the listener after startAnimation still works because the animation only
		// begins on the next frame draw.
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// The user enters the shared list when the flight starts, but the gallery is only
				// told of the change when it ends.
				userImage.add(0,user);
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mUserGallaryAdapter.notifyDataSetChanged();
				userFloatingImage.setVisibility(View.GONE);
				((DirectAPostActivityV2) getActivity())
				.setSelectedUserList(userImage);
			}
		});
		
	}
	catch (Exception e) {
	}
	}
	
	/**
	 * Removes every selected entry whose user ID matches ignoring case; the iterator's remove
	 * avoids a ConcurrentModificationException while looping.
	 */
	public void removeImageFromGallery(final User user) {
		
		
		for (Iterator<User> userIterator = userImage.iterator(); userIterator.hasNext();) {
			User itUser = userIterator.next();
			if (itUser.getUserId().equalsIgnoreCase(user.getUserId())) {
				userIterator.remove();
			}
		}
		
		// With nobody left selected, the gallery is hidden and the just-me text shown again.
		if (userImage.size() == 0)
		{
			galleryLayout.setVisibility(View.GONE);
			justMeText.startAnimation(fadeOutAnimation);
			justMeText.setVisibility(View.VISIBLE);
		}
		
		mUserGallaryAdapter.notifyDataSetChanged();
		((DirectAPostActivityV2) getActivity())
		.setSelectedUserList(userImage);
		
	}
	
	/**
	 * Clears the whole selection, resets each row's added flag, and reloads suggestions.
	 */
	public void removeAllFromGallery() {
		
        // A size is never below zero, so this check always passes and every entry in muserList has
        // its flag reset.
        if (userImage.size()>-1) {
            for(ListInterface item : muserList){
            	PeopleListEntryItem pItem = (PeopleListEntryItem)item;
            	pItem.setUserAdded(false);
            }
           
        }
        userImage.clear();
		if (userImage.size() == 0){
			galleryLayout.setVisibility(View.GONE);
			justMeText.startAnimation(fadeOutAnimation);
			justMeText.setVisibility(View.VISIBLE);
		}
		mUserGallaryAdapter.notifyDataSetChanged();
	
		new PeopleListask(getActivity()).execute();
		
		// This refresh runs before the reload finishes; the reload later replaces the adapter if
		// it returns suggestions.
		mPeopleListAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onResume() {
		super.onResume();		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	// clear user gallery
	public void clearUserGallery() {
		if(userImage != null)
		{
			userImage.clear();
			mUserGallaryAdapter.notifyDataSetChanged();
		}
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
	 * Searches users by key and shows the results in the second list view.
	 */
	public class SearchPeopleList extends BMBaseAsyncTask {

		/**
		 * Shadows the fragment's searchKey, so the query is fixed when the task is built even if
		 * the field changes later.
		 */
		String searchKey = "";
		public SearchPeopleList(Activity activity, String key) {
			super(activity);
			setDefaultProgressDialogStatus(false);
			// Making this visible blocks further searches from the search field until
			// runOnPostExecute hides it.
			mLoading.setVisibility(View.VISIBLE);
			searchKey = key;
			
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
	
			// Uses the shared pageNumber, which the search field resets to 1 just before starting
			// this task.
			searchList = APIProcessor.searchUserList(activity,DBSaveManager.getUserID(),
					((DirectAPostActivityV2) getActivity()).getLatitude(), ((DirectAPostActivityV2) getActivity())
							.getLongitude(),searchKey,String.valueOf(pageNumber));
		}

		@Override
		public void runOnPostExecute() {
			
			mLoading.setVisibility(View.GONE);
			// The search list is shown even when nothing was found, in which case it keeps any
			// earlier search adapter.
			peopleList.setVisibility(View.GONE);
			search_peopleList.setVisibility(View.VISIBLE);
			// Unlike the suggestions load, contacts here are filtered by the search key.
			contactList = ContactsUtil.getContacts(getActivity(), searchKey);
			if (searchList != null && searchList.size() > 0) {
			
				mPeopleListAdapter = new PeopleListAdapter(
						getActivity(), PeopleFragment.this,
						searchList, contactList,
						userImage);
				search_peopleList.setAdapter(mPeopleListAdapter);
			}else{
				Toast.makeText(activity, "No users found!", Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	public void hideKeyboard() {
		((DirectAPostActivityV2) getActivity()).hideKeyboard();
	}
	
	/**
	 * Loads every contact in the background, appends them to the given list and makes that list
	 * the current adapter's data; mPeopleListAdapter must already exist.
	 */
	public class GetContactsList extends BMBaseAsyncTask {

		String searchKey = "";
		List<ListInterface> list;
		public GetContactsList(Activity activity, List<ListInterface> list, String key) {
			super(activity);
			searchKey = key;
			this.list = list;
			setDefaultProgressDialogStatus(false);

			
		}
		@Override
		public void runOnPreExecute() {
			// Set again just before the base pre-execute runs, so the base class sees the dialog
			// turned off.
			setDefaultProgressDialogStatus(false);
			super.runOnPreExecute();
			
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			contactList = ContactsUtil.getContacts(getActivity(), "");
		}

		@Override
		public void runOnPostExecute() {
		
			
			// A null contact result leaves the adapter's data untouched; an empty one still sets
			// the list as its data.
			if(contactList !=null ){
				if(contactList.size()>0)
				list.addAll(contactList);
			mPeopleListAdapter.setData(list);
			
			}
			
		}

	}
	
	// load more data
		public void loadMoreData(AnimationDrawable frameAnimation, LinearLayout load_more_animationLayout) {
				 // The caller's frame animation and load-more row are handed to the task, which
				 // starts the animation at once.
				 new LoadNextPage(getActivity(),frameAnimation, load_more_animationLayout).execute();
		}
		
		/**
		 * Fetches the page after pageNumber and appends it to the suggestions: from pageNumber 1
		 * it asks for page 2, and on success pageNumber becomes 2 so the next call asks for page
		 * 3.
		 */
		class LoadNextPage extends BMBaseAsyncTask {
	        List<ListInterface> tempList;
	        AnimationDrawable frameAnimation;
	        LinearLayout loadMoreLayout;
	        
	        public LoadNextPage(Activity activity, AnimationDrawable frameAnimation,LinearLayout loadMoreLayout) {
	                super(activity);
	                setDefaultProgressDialogStatus(false);
	                this.frameAnimation = frameAnimation;
	                this.loadMoreLayout = loadMoreLayout;
	                frameAnimation.start();
	        }

	        @Override
	        public void runDoInBackground() throws RuntimeException, Exception {
	        	
	                tempList = APIProcessor.getSuggestedUsers(activity, DBSaveManager.getUserID(),
	                                ((DirectAPostActivityV2) activity).getLatitude(),
	                                ((DirectAPostActivityV2) activity).getLongitude(), String.valueOf(pageNumber+1));
	        }

	        @Override
	        public void runOnPostExecute() {
	                
	                frameAnimation.stop();
	                // An empty or failed page, or suggestions never loaded, hides the load-more
	                // row and leaves pageNumber unchanged.
	                if (tempList != null &&!tempList.isEmpty() && peopleList_suggested != null) {
	                        pageNumber++;
	                        for (int i = 0; i < tempList.size(); i++) {
	                                peopleList_suggested.add(tempList.get(i));
	                        }
	                        if (mSuggestedListAdapter != null) mSuggestedListAdapter.notifyDataSetChanged();
	                }else{
	                        loadMoreLayout.setVisibility(View.GONE);

	                }

	        }
	}
	
		/**
		 * Reveals the list and the create-new layout with an animation, but only when the
		 * create-new layout is still INVISIBLE.
		 */
		public void visibleListPeopleData(){
			
			try{
				if(createNewLayout_people.getVisibility() == View.INVISIBLE){
					
					people_list_layout.startAnimation(fadeOutAnimation);
					people_list_layout.setVisibility(View.VISIBLE);
					
					createNewLayout_people.startAnimation(fadeOutAnimation);
					createNewLayout_people.setVisibility(View.VISIBLE);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		/**
		 * Reverse of visibleListPeopleData, acting only when the create-new layout is VISIBLE.
		 */
		public void hideListPeopleData(){
			
			try{
				if(createNewLayout_people.getVisibility() == View.VISIBLE){
					people_list_layout.startAnimation(fadeInAnimation);
					createNewLayout_people.startAnimation(fadeInAnimation);
					createNewLayout_people.setVisibility(View.INVISIBLE);
					people_list_layout.setVisibility(View.INVISIBLE);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Hides both layouts at once, without animation or a state check.
		 */
		public void invisibleListPeopleData(){
			
			try{
				createNewLayout_people.setVisibility(View.INVISIBLE);
				people_list_layout.setVisibility(View.INVISIBLE);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * The selected users, created in onCreateView; the same list instance goes to the gallery
		 * adapter, to each PeopleListAdapter built here and to the host activity.
		 */
		public ArrayList<User> userImage;
}
