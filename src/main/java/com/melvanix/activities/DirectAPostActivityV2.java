/*
 * Lets a user post captured camera media into an existing group, or create a new group with a
 * name, a privacy setting and chosen people. onCreate reads the FROM extra, builds a two-page
 * ViewPager and wires every listener. Page 0 lists existing groups and page 1 is the people
 * picker. The GO button sends the camera path to sendPost and the MY_TAPSULES path to
 * createnewGroup. sendPost fills a Message, starts S3 upload tasks that write media keys into that
 * same Message, then runs PostMessage, which calls the API, shares, tracks analytics and opens
 * ConversationsActivity. The static fields createEditText, postActionLayout and peopleFragment are
 * shared with the static helpers, so they refer to whichever instance assigned them last.
 */
package com.melvanix.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.facebook.Session;
import com.facebook.android.Facebook;
import com.segment.android.Analytics;
import com.segment.android.models.Props;
import com.melvanix.BMApplication;
import com.melvanix.BMBaseFragmentActivity;
import com.melvanix.R;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.fragments.ExistingCapsules;
import com.melvanix.fragments.PeopleFragment;
import com.melvanix.models.ContactsInfo;
import com.melvanix.models.Groups;
import com.melvanix.models.Message;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;
import com.melvanix.ui.EditTextWithBackButton;
import com.melvanix.ui.EditTextWithBackButton.IOnBackButtonListener;
import com.melvanix.utils.BMFacebookUtil;
import com.melvanix.utils.BMTwitterUtil;
import com.melvanix.utils.BitmapUtils;
import com.melvanix.utils.CommonUtils;
import com.melvanix.utils.ContactsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First Tab : Find the Melvanix
 * An Activity for searching the Melvanix
 * For posting,
 * Contributing To Group and
 * Creating a new Melvanix
 * 
 */
public class DirectAPostActivityV2 extends BMBaseFragmentActivity 
{
	/**
	 * GO and go_inactive are swapped as a pair: exactly one of them is made visible at a time, and
	 * the active one means a group is selected or a name is being entered.
	 */
	ImageButton GO,createNewMelvanixBtn, cancelBtn, backBtn, go_inactive;	
	/**
	 * Its tag, "regular" or "touched", tracks the request-to-join toggle alongside checkMark's
	 * visibility.
	 */
	RelativeLayout toggleRequsetBtnLayout;
	/**
	 * The tag "public" or "private" is read by sendPost and createnewGroup to set the group's
	 * privacy flag.
	 */
	ImageButton btnPrivate;
	private ImageView iconCancel,checkMark;
	private Facebook mFacebook;
	private TextView titleText,fb_shareText,tweet_text;
	private ExistingCapsules existingCapsule;
	/**
	 * Static, and assigned by changeLayout and by CustomPageAdapter.getItem; the static helpers
	 * and the text watcher call into it.
	 */
	private static PeopleFragment peopleFragment;
	private LinearLayout editTextLayout;
	private LinearLayout sendPostLayout, fbShareLayout, tweetLayout;
	private static LinearLayout postActionLayout;
	private LinearLayout requestToJoinLayout;
	/**
	 * Static, so getTitleEditTextString and visibleListLayout can read the group name without an
	 * instance.
	 */
	private static EditTextWithBackButton createEditText;
	/**
	 * A single transaction begun in onCreate; every changeLayout call queues its detach and attach
	 * steps on this same object.
	 */
	private FragmentTransaction ft;
	private ViewPager fragmentView;
	private BMApplication bMApplication;
	private List<Fragment> fragments;
	private ImageView shareFacebook,shareTwitter;
	/**
	 *  Variables holding the Uris for Image/Video on New Direct Post Activity
	 */
	private final int TWITTER_REQUEST_CODE = 101;
	/**
	 * Copied from the application when GO is pressed; the upload task constructors and
	 * getPictureBucket read them afterwards.
	 */
	private Uri mImageUri = null, mVideoUri = null;
	AmazonS3Client s3Client;
	/**
	 * Null until setSelectedUserList runs; it holds a snapshot of the people picked in the people
	 * fragment.
	 */
	ArrayList<User> selectedUserList = null;
	/**
	 * These lists are built by setSelectedUserAndContactList and stay null if no user was ever
	 * selected; they are passed to the API tasks as they are.
	 */
	List<String> userListToSendPost = null;
	List<ContactsInfo> contactListToSendPost = null;
	/**
	 * selectedGroupId of "" means no group is chosen, and that drives whether GO is active.
	 * messageText stays "" unless the intent carries mMessageText.
	 */
	private String messageText = "", selectedGroupId ="", selectedGroupUrl="";
	/**
	 * Recreated by each sendPost; upload task constructors write media keys into it before
	 * PostMessage uses the same reference.
	 */
	private Message message;
	private Groups group;
	/**
	 * Holds the FROM extra, "MY_TAPSULES" or "BMCAMERA"; it stays "" when the intent has no
	 * extras, and then neither branch in the click handler runs.
	 */
	private String mFrom = "";
	/**
	 * Set to true only in sendPost's create-new branch; it picks the PostMessage constructor and
	 * the API call variant.
	 */
	private boolean isCreatingNew = false;
	/**
	 * True only until the first onResume, so that first resume leaves the keyboard state that
	 * createNewLayout may have forced.
	 */
	private boolean firstVisit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before content is added, so this must
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.post_activity);
		
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		// The client is built from credentials in string resources and set to the US_WEST_1
		// region, which matches the s3-us-west-1 URL prefix that PostMessage uses for media links.
		this.s3Client = new AmazonS3Client(new BasicAWSCredentials(getResources().getString(R.string.amazon_apikey),getResources().getString(R.string.amazon_apisecret)));
		s3Client.setRegion(Region.getRegion(Regions.US_WEST_1));
		
		bMApplication = (BMApplication)getApplication();
		Intent myActivityIntent = getIntent();
		
		Intent cameraIntent = getIntent();
		
		// messageText keeps its "" default when the extra is missing.
		if(cameraIntent.getExtras() != null)
		{
			if(cameraIntent.getExtras().getString("mMessageText") != null) 
			{
				messageText = cameraIntent.getExtras().getString("mMessageText");
			}
		}
		
		// This Facebook object carries the stored access token; it is used later for login and for
		// postToWall.
		this.mFacebook = new Facebook(getResources().getString(R.string.facebook_app_id));
		this.mFacebook.setAccessToken(DBSaveManager.getFacebookAccessToken());
		
		this.ft = getSupportFragmentManager().beginTransaction();
		// The list must exist before changeLayout and the adapter run; both rely on index 0 being
		// ExistingCapsules and index 1 being PeopleFragment.
		this.fragments = getFragments(); 
		this.firstVisit = true;
		editTextLayout = (LinearLayout) findViewById(R.id.editTextLayout);
		titleText = (TextView) findViewById(R.id.screen_top_textview);
		fb_shareText = (TextView) findViewById(R.id.share_fb_text);
		tweet_text = (TextView) findViewById(R.id.tweet_text);
		sendPostLayout = (LinearLayout) findViewById(R.id.send_post_layout);
		postActionLayout = (LinearLayout) findViewById(R.id.post_action_layout);
	    
		fbShareLayout = (LinearLayout) findViewById(R.id.share_fb_layout);
		tweetLayout = (LinearLayout) findViewById(R.id.tweet_layout);
        requestToJoinLayout = (LinearLayout) findViewById(R.id.request_to_join_layout);

	    toggleRequsetBtnLayout = (RelativeLayout) findViewById(R.id.toggleRequestLayout);
	    GO = (ImageButton) findViewById(R.id.btn_GO);
	    go_inactive = (ImageButton) findViewById(R.id.btn_GO_inactive);
	    createNewMelvanixBtn = (ImageButton) findViewById(R.id.createNewBtn);
	    cancelBtn = (ImageButton) findViewById(R.id.cancelBtn);
	    
	    backBtn = (ImageButton) findViewById(R.id.backBtn_directAPost);
	    fragmentView = (ViewPager)findViewById(R.id.fragment_container);
	    createEditText = (EditTextWithBackButton)findViewById(R.id.create_edittext);
	    createEditText.setCursorVisible(false);
	    btnPrivate = (ImageButton) findViewById(R.id.btn_private);
	    iconCancel = (ImageView) findViewById(R.id.ic_cross);
	    checkMark = (ImageView) findViewById(R.id.checkmark);
	        
	    // The adapter gets the same list instance, so the pager and changeLayout work on the same
	    // fragment objects.
	    fragmentView.setAdapter(new CustomPageAdapter(getSupportFragmentManager(), fragments));
	    
	    /* Check if this Activity has been called from Camera or from MyTapsules */
	    if(myActivityIntent.getExtras() != null)
	    {
	    	this.mFrom = getIntent().getExtras().getString("FROM");
	    	
	    	// MY_TAPSULES opens straight on the create page. BMCAMERA opens on the existing-groups
	    	// page with the soft keyboard kept hidden.
	    	if(mFrom.equals("MY_TAPSULES"))
	    	{
	    		changeLayout(1);
	    		fragmentView.setCurrentItem(1);
	    		createNewLayout();
	    	}
	    	else if(mFrom.equals("BMCAMERA"))
	    	{
	    		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    		changeLayout(0);
	    		fragmentView.setCurrentItem(0);
	    	}
	    }
	    
	    /**
	     * Send the post when coming from the camera,
	     * or create a new Melvanix when coming from MyTapsules
	     */
	    
	    GO.setOnClickListener(new OnClickListener() 
	    {
			@Override
			public void onClick(View v)  
			{
				// Camera path. On page 1 an empty name stops everything before the camera activity
				// saves anything.
				if(mFrom.equals("BMCAMERA"))
				{
					if(fragmentView.getCurrentItem() == 1 && createEditText.getText().toString().equalsIgnoreCase(""))
					{
						CommonUtils.showShortToast(DirectAPostActivityV2.this, "Please give name to this Melvanix..!");
						return;
					}
					((BMCameraActivityV2)bMApplication.getbMCameraContext()).directapostSavetoDatabase() ;
	
					// The URIs move from the application into this activity and are then cleared
					// there, so the application no longer holds them.
					mImageUri = bMApplication.getmImageUri();
					mVideoUri = bMApplication.getmVideoUri();
					bMApplication.setmImageUri(null);
					bMApplication.setmVideoUri(null);
					
					// On page 0 the post goes out only when a group is selected; otherwise
					// pressing GO posts nothing. On page 1 both branches call sendPost, so posting
					// does not depend on anyone being selected.
					if(fragmentView.getCurrentItem() == 0)
					{
						if(!selectedGroupId.equalsIgnoreCase(""))	
						{	
				    		sendPost();
						}
						
					}
					else
					{
						// If there are any selected users.
						if((selectedUserList != null) && (selectedUserList.size() > 0))
						{
							sendPost();				
						}
						else
						{
							sendPost();
						}
					}
				}
				else if(mFrom.equals("MY_TAPSULES"))
				{
					// The MY_TAPSULES path creates a group with no media and no message.
					createnewGroup();
				}
			}
	    }) ;
	    
	    createEditText.setOnTouchListener(new OnTouchListener() 
	    {
			@Override
			public boolean onTouch(View view, MotionEvent event) 
			{
				// Returning false lets the EditText still handle the touch itself, so it gets
				// focus and places the caret.
				createEditText.setCursorVisible(true);
				return false;
			}
		});
	    
	    createEditText.setOnEditorActionListener(new OnEditorActionListener() 
	    {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				// Only the Done action hides the keyboard and, for a non-empty name, reveals the
				// people list. Every editor action is consumed by returning true.
				if(actionId==EditorInfo.IME_ACTION_DONE)
				{
					createEditText.setCursorVisible(false);
					hideKeyboard();
					if(!createEditText.getText().toString().equalsIgnoreCase(""))
					{
						peopleFragment.visibleListPeopleData();
						postActionLayout.setVisibility(View.VISIBLE);
					}
				}
				return true;
			}
		});
	    
	    createEditText.setOnBackButtonListener(new IOnBackButtonListener() 
	    {
			@Override
			public boolean OnEditTextBackButton() 
			{
				// Returning true consumes the back key, so while typing it only hides the keyboard
				// and does not close the activity.
				createEditText.setCursorVisible(false);
				hideKeyboard();
				return true;
			}
		});
	    
	    /**
	     * Create Edit Text Listener
	     */
	    
	    createEditText.addTextChangedListener(new TextWatcher()
	    {
	    	
	    	public void  onTextChanged(CharSequence s, int start, int before, int count) 
	    	{
	    		/**
	    		 * If the Create Edit Text field is not empty, show the people list
	    		 * and the active GO button, otherwise hide them
	    		 */
	    		
	    		if(!createEditText.getText().toString().equals(""))
	    		{
	    			postActionLayout.setVisibility(View.VISIBLE);
	    			peopleFragment.visibleListPeopleData();
	    			iconCancel.setVisibility(View.VISIBLE);
	    	    	go_inactive.setVisibility(View.GONE);
	    			GO.setVisibility(View.VISIBLE);
	    		}
	    		else
	    		{
	    			peopleFragment.hideListPeopleData();
	    			postActionLayout.setVisibility(View.GONE);
	    			iconCancel.setVisibility(View.GONE);
	    	    	go_inactive.setVisibility(View.VISIBLE);
	    			GO.setVisibility(View.GONE);
	    		}
	    	}
	    	
	    	public void afterTextChanged(Editable s) 
	    	{
	    		
	    	}
	    	
	    	public void beforeTextChanged(CharSequence s, int start, int count,int after)
	    	{
	    		
	    	}	    	
	    });
	    
	    /**
	     * Click on the Cross button, Clear the Create EditText layout
	     */
	    iconCancel.setOnClickListener(new View.OnClickListener() 
	    {	
			@Override
			public void onClick(View arg0) 
			{
				createEditText.setCursorVisible(false);
				// setText("") fires the text watcher, which hides the people list and deactivates
				// GO.
				createEditText.setText("");
				titleText.setText("Contribute To...");
				hideKeyboard();
			}
		});
	    
	    /**
	     * Toggle the melvanix between public and private
	     */
	    btnPrivate.setOnClickListener(new OnClickListener() 
	    {
			@Override
			public void onClick(View view) 
			{
				// Switching to private also turns request-to-join off and locks it: the check mark
				// is hidden, the tag is set to "regular", the layout is made unclickable and
				// dimmed. Switching back to public re-enables it and checks it again.
				if(view.getTag().equals("public"))
				{
					btnPrivate.setImageResource(R.drawable.private_btn);
					view.setTag("private");
					checkMark.setVisibility(View.GONE);
					toggleRequsetBtnLayout.setTag("regular");
					toggleRequsetBtnLayout.setClickable(false);
					requestToJoinLayout.setAlpha(0.5f);
				}
				else
				{
					btnPrivate.setImageResource(R.drawable.public_btn);
					view.setTag("public");
					checkMark.setVisibility(View.VISIBLE);
					toggleRequsetBtnLayout.setTag("touched");
					requestToJoinLayout.setAlpha(100);
					toggleRequsetBtnLayout.setClickable(true);
				}
			}
		});
	    
	    backBtn.setOnClickListener(new View.OnClickListener() 
	    {	
			@Override
			public void onClick(View v) 
			{
				// Finishes without posting; nothing has been uploaded at this point.
				finish();
			}
	    });
	    
	    createNewMelvanixBtn.setOnClickListener(new View.OnClickListener() 
	    {	
			@Override
			public void onClick(View v) 
			{
				createNewLayout();
			}
	    });
	    
	    cancelBtn.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				// The order matters here. setText("") triggers the watcher, which hides
				// postActionLayout and GO. The later lines then show postActionLayout again and
				// set GO from selectedGroupId, so the final state follows the existing group
				// selection.
				createEditText.setCursorVisible(false);
				createEditText.setText("");
				titleText.setText("Contribute To...");
				createNewMelvanixBtn.setVisibility(View.VISIBLE);
				cancelBtn.setVisibility(View.GONE);
				editTextLayout.setVisibility(View.VISIBLE);
				peopleFragment.invisibleListPeopleData();
				postActionLayout.setVisibility(View.VISIBLE);
				changeLayout(0);
				hideKeyboard();
				fragmentView.setCurrentItem(0);
				
				if(selectedGroupId.equalsIgnoreCase(""))	
				{
					go_inactive.setVisibility(View.VISIBLE);
					GO.setVisibility(View.GONE);
				}
				else
				{
					go_inactive.setVisibility(View.GONE);
					GO.setVisibility(View.VISIBLE);
				}
			}
	    });
	    
	    fragmentView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
	    {
			
			@Override
			public void onPageSelected(int position) 
			{
				// Page 1 shows the create UI and hides the send and share layout. Page 0 clears
				// the name, which fires the watcher, and then setSelectedGroup re-applies the GO
				// state for the current selection, overriding the watcher's deactivation.
				if(position == 1)
				{
					
					createEditText.setCursorVisible(true);
					titleText.setText("Create New");
					editTextLayout.setVisibility(View.VISIBLE);
					createNewMelvanixBtn.setVisibility(View.GONE);
					// Same cancel-button rule as createNewLayout: the cancel button is hidden on
					// the MY_TAPSULES path.
					if(mFrom.equalsIgnoreCase("MY_TAPSULES"))
					{
						cancelBtn.setVisibility(View.GONE);
					}
					else
					{
						cancelBtn.setVisibility(View.VISIBLE);
					}
					postActionLayout.setVisibility(View.GONE);
					//People Fragment
					requestToJoinLayout.setVisibility(View.VISIBLE);
					sendPostLayout.setVisibility(View.GONE);
				}
				else
				{
					createEditText.setCursorVisible(false);
					createEditText.setText("");
					titleText.setText("Contribute To...");
					editTextLayout.setVisibility(View.GONE);
					setSelectedGroup(selectedGroupId);
					createNewMelvanixBtn.setVisibility(View.VISIBLE);
					cancelBtn.setVisibility(View.GONE);
					// This comes after setText(""), so it undoes the watcher hiding
					// postActionLayout.
					postActionLayout.setVisibility(View.VISIBLE);

					requestToJoinLayout.setVisibility(View.GONE);
					sendPostLayout.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			} 
		});
	    
	    
	    // This runs after every listener is attached, so the layout changes from createNewLayout
	    // now happen with the text watcher and page listener in place.
	    if(mFrom.equals("MY_TAPSULES"))
	    {
	    	createNewLayout();
	    }
	    else if(mFrom.equals("BMCAMERA"))
	    {
	    	fragmentView.setCurrentItem(0);
	    }
	    
	    shareFacebook = (ImageView) findViewById(R.id.btn_sharefacebook);
		
		// Stored auto-share preferences pre-select the share buttons through the tag "touched",
		// which PostMessage checks after a successful post.
		if(DBSaveManager.getFacebookAutoShare())
		{
			shareFacebook.setImageResource(R.drawable.facebook_button_touch);
			shareFacebook.setTag("touched");
		}
		
		shareTwitter = (ImageView) findViewById(R.id.btn_sharetwitter);
		
		if(DBSaveManager.getTwitterAutoShare())
		{
			shareTwitter.setImageResource(R.drawable.direct_tweet_touch);
			shareTwitter.setTag("touched");
		}
		
		fbShareLayout.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View view) 
			{
				// A tag-driven toggle. Turning Facebook sharing on also starts a login when no
				// Facebook user ID is stored.
				if(shareFacebook.getTag().equals("regular"))
				{
					shareFacebook.setImageResource(R.drawable.direct_fb_touch);
					fb_shareText.setTextColor(Color.parseColor("#0cc2fe"));
					shareFacebook.setTag("touched");
					
					//On opening facebook for first time or after removing access token
					if(DBSaveManager.getUserFacebookID().equalsIgnoreCase(""))
					{
						BMFacebookUtil.loginTofacebook(DirectAPostActivityV2.this, mFacebook, "DIRECT_POST");
					}
				}
				else
				{
					shareFacebook.setImageResource(R.drawable.direct_fb);
					fb_shareText.setTextColor(Color.parseColor("#888888"));
					shareFacebook.setTag("regular");
				}
			}
		});
		
		tweetLayout.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View view) 
			{
				// Turning Twitter sharing on starts twitterLogin every time. If the result comes
				// back with TWITTER_REQUEST_CODE and is not OK, onActivityResult resets the button
				// to "regular".
				if(shareTwitter.getTag().equals("regular"))
				{
					shareTwitter.setImageResource(R.drawable.direct_tweet_touch);
					tweet_text.setTextColor(Color.parseColor("#0cc2fe"));
					shareTwitter.setTag("touched");
					twitterLogin();
				}
				else
				{
					shareTwitter.setImageResource(R.drawable.direct_tweet);
					tweet_text.setTextColor(Color.parseColor("#888888"));
					shareTwitter.setTag("regular");
				}
			}
		});
		
		toggleRequsetBtnLayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Only checkMark's visibility matters later: createnewGroup turns it into
				// allowRequests "1" or "0".
				if(toggleRequsetBtnLayout.getTag().equals("regular"))
				{
					checkMark.setVisibility(View.VISIBLE);
					toggleRequsetBtnLayout.setTag("touched");
				}
				else
				{
					checkMark.setVisibility(View.GONE);
					toggleRequsetBtnLayout.setTag("regular");
				}
			}
		});
	
	}
	
	public static void visibleListLayout()
	{
		// Static, so it acts on the fields set by the latest instance. The people list is revealed
		// only once a name has been typed.
		if(!createEditText.getText().toString().equalsIgnoreCase(""))
		{
			peopleFragment.visibleListPeopleData();
			postActionLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public static String getTitleEditTextString()
	{
		// Returns the current name text, which is "" when nothing has been typed.
		return createEditText.getText().toString();
	}
	
	/**
	 * Opens up the Create Melvanix layout, called when create new
	 * melvanix button is clicked
	 */
	protected void createNewLayout()
	{
		// Switches the UI into create mode and forces the keyboard up for the name field.
		createNewMelvanixBtn.setVisibility(View.GONE);
		editTextLayout.setVisibility(View.VISIBLE);
		
		titleText.setText("Create New");
		
		if(mFrom.equalsIgnoreCase("MY_TAPSULES"))
		{
			cancelBtn.setVisibility(View.GONE);
		}
		else
		{
			cancelBtn.setVisibility(View.VISIBLE);
		}
		// Detaches both fragments and attaches PeopleFragment in the shared transaction.
		changeLayout(1);
		
		try
		{
			// Any exception from the fragment is logged and ignored, so the rest of the layout
			// switch still runs.
			peopleFragment.invisibleListPeopleData();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		postActionLayout.setVisibility(View.GONE);
		sendPostLayout.setVisibility(View.GONE);
		requestToJoinLayout.setVisibility(View.VISIBLE);
		fragmentView.setCurrentItem(1);

		createEditText.requestFocus();
		// Both the window mode and toggleSoftInput with SHOW_FORCED are used so the keyboard
		// appears even though focus was only just requested.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		
		// Posting to the handler delays showing the cursor until the next message-loop pass, after
		// the focus and keyboard changes have been processed.
		Handler handler = new Handler();
		handler.post(new Runnable()
		{
		    public void run() 
		    {
		    	createEditText.setCursorVisible(true);
		    }
		});
		
		// Starting a new melvanix drops any people chosen earlier.
		if((selectedUserList != null) && (selectedUserList.size() > 0))
		{
			// The guard keeps clearUserSelection from being called while selectedUserList is still
			// null.
			clearUserSelection();
		}
		
		// GO becomes active even with an empty name. The GO handler and createnewGroup both reject
		// an empty name later.
		go_inactive.setVisibility(View.GONE);
		GO.setVisibility(View.VISIBLE);
	}
	
	private List<Fragment> getFragments()
	{ 
	    // The order is a contract: index 0 is the existing-groups page and index 1 is the people
	    // page. changeLayout, the adapter and every page check depend on it.
	    List<Fragment> fList = new ArrayList<Fragment>();
	    fList.add(ExistingCapsules.newInstance("Capsules"));
	    
	    fList.add(PeopleFragment.newInstance("People"));
	    return fList;
	}
	
	/**
	 * if index = 0, ExistingCapsule Fragment is selected,
	 * if index = 1, People Fragment is selected
	 */
	
	private void changeLayout(int index)
	{
		// Both fragments are read from the list and detached, then only the requested one is
		// attached in ft. An index other than 0 or 1 leaves both detached.
		existingCapsule = (ExistingCapsules) fragments.get(0);
		peopleFragment = (PeopleFragment) fragments.get(1);
		
		if(existingCapsule!=null) ft.detach(existingCapsule);
	    if(peopleFragment!=null) ft.detach(peopleFragment);
	    
	    if(index == 0)
	    {
	    	if(existingCapsule==null) 
	    	{
	    		ft.add(R.id.fragment_container, fragments.get(0), "Capsules");
	    	}
		    else
		    {
		    	ft.attach(existingCapsule);
		    }
	    }    
		else if(index==1)
		{
			if(peopleFragment==null)
			{
				ft.add(R.id.fragment_container, fragments.get(1), "People");
			}
			else
			{
				ft.attach(peopleFragment);
			}
		}
		
		ft.disallowAddToBackStack();
	}
	
	/**
	 * Set the ArrayList of Users which are selected in people fragment
	 * 
	 * @param selectedUsers <ArrayList> User
	 */
	public void setSelectedUserList(List<User> selectedUsers)
	{
		// Replaces any earlier selection with a new list holding the given users. Passing null
		// makes addAll throw a NullPointerException.
		selectedUserList = new ArrayList<User>();
		selectedUserList.addAll(selectedUsers);
	}
	
	public void setSelectedUserAndContactList()
	{
		// Splits the selection in two. Users flagged by getContactStatus become ContactsInfo
		// entries with the stripped getUserId as the number and getUserDistance as the email;
		// every other user is added by ID. For example, one contact A and one user B give one
		// ContactsInfo and the list [B's ID]. With no selection, both lists keep their earlier
		// values and stay null if they were never built.
		if((selectedUserList != null) && (selectedUserList.size() > 0))
		{
			userListToSendPost = new ArrayList<String>();
			contactListToSendPost = new ArrayList<ContactsInfo>();
			ContactsInfo contact;
			Iterator<User> listIterator = selectedUserList.iterator();  
			User nextUser; 
			while(listIterator.hasNext()) 
			{
				nextUser = listIterator.next();
				if(nextUser.getContactStatus())
				{
					contact = new ContactsInfo();
					contact.setContactNumber(ContactsUtil.stripPhoneNumberString(nextUser.getUserId()));
					contact.setContactEmailAddress(nextUser.getUserDistance());
					contactListToSendPost.add(contact);
				}
				else
				{
					userListToSendPost.add(nextUser.getUserId());
				}
				
				
			} 
		}
	}
	
	public String getSelectedGroup()
	{
		return this.selectedGroupId;
	}
	
	public void setSelectedGroup(String id)
	{
		// Setting the ID also updates GO: "" shows the inactive button. A null ID would throw on
		// equalsIgnoreCase.
		this.selectedGroupId = id;
		
		if(selectedGroupId.equalsIgnoreCase(""))	
		{
			GO.setVisibility(View.GONE);
			go_inactive.setVisibility(View.VISIBLE);
		}
		else
		{
			GO.setVisibility(View.VISIBLE);
			go_inactive.setVisibility(View.GONE);
		}
	}
	/**
     * Return the name of the bucket for the current image
     * Return value will be tpsvideo / tpsimage
     * @return bucket name
     */
    public String getPictureBucket()
    {
    	// The bucket is chosen only by whether a video URI is present. For example, a video post
    	// gives "tpsvideo" and a photo post gives "tpsimage", matching the buckets the upload
    	// tasks write to.
    	String bucket = "" ;
    	if(mVideoUri != null)
    	{
    		bucket = "tpsvideo".toLowerCase(Locale.US);
    	}
    	else
    	{
    		bucket = "tpsimage".toLowerCase(Locale.US);
    	}
    	return bucket;
    }
	
    public void twitterLogin()
    {
    	// A new helper is created on each call; it is used both on the button toggle and after a
    	// successful Twitter result.
    	new BMTwitterUtil(this).getTwitterSettings();
    }
    
    /**
	 * Send a post, with or without media from Overlay
	 * A unique media name is being sent to Amazon
	 */
	public void sendPost()
	{
		// A fresh Message and Groups are made for each post. Each upload task constructor runs at
		// once and sets a media key on message before PostMessage is created below, so the post
		// carries the keys while the uploads continue in the background. After this, the camera
		// activity is finished on every path, including the empty-name case on page 1.
		this.group = new Groups();
		this.message = new Message();
		
		message.setMessageText(messageText);
		message.setLatitude(getLatitude());
		message.setLongitute(getLongitude());
		message.setUserId(DBSaveManager.getUserID());
		
		if(mVideoUri != null)
		{
				// For a video, mImageUri is the source of the thumbnail, stored as the message
				// preview, and the video itself becomes the message media.
				new S3ThumbUploadTask(this, mImageUri).execute();
				new S3VideoUploadTask(this, mVideoUri).execute();
			
		}
		else if(mImageUri != null)
		{
				new S3ImageUploadTask(this, mImageUri).execute();
		}
		
		// Page 0 posts into the selected existing group. Page 1 creates a new melvanix with the
		// post as its first content.
		if(fragmentView.getCurrentItem()==0)
		{
			// Page 0 posts into the group selected in the existing-groups fragment, using the
			// three-argument PostMessage, which does not create a group.
			group.setGroupId(getSelectedGroup());
			
	    	new PostMessage(this,message, group).execute();
			
			
		}
		else if(fragmentView.getCurrentItem()==1)
		{
			// With an empty name the user only sees a toast, and no PostMessage starts.
			if(createEditText.getText().toString().equalsIgnoreCase(""))
			{
				CommonUtils.showShortToast(this, "Please give name to this Melvanix..!");
			}
			else
			{
				group.setGroupTitle(createEditText.getText().toString());
				
				JSONObject createdJsonObject = new JSONObject();
			
				// Privacy is taken from btnPrivate's tag: "public" maps to "0" and anything else
				// to "1". The same choice is recorded as the analytics type.
				if(btnPrivate.getTag().toString().equalsIgnoreCase("public"))
				{
					group.setIsPrivate("0");	
					try 
					{
						createdJsonObject.put("type", "Public");
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
				else
				{
					group.setIsPrivate("1");
					try 
					{
						createdJsonObject.put("type", "Private");
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
				
				this.isCreatingNew = true;
				// Flags the application so the MY_TAPSULES list is refreshed after this new
				// content.
				bMApplication.setRefreshMyTapsulesAfterCreateContent(true);
				
				Analytics.track("Direct Post Create New melvanix");
				Analytics.track("Melvanix Created", new Props(createdJsonObject));
				
				// Builds userListToSendPost and contactListToSendPost from the current selection
				// before they are passed to PostMessage.
				setSelectedUserAndContactList();
				JSONObject jsonObject = new JSONObject();
				try
				{
					jsonObject.put("location", "Create Screen");
				}
				catch(JSONException e)
				{
					e.printStackTrace();
					
				}
				Analytics.track("Added Contributor", new Props(jsonObject));
				new PostMessage(this,message, group, userListToSendPost, contactListToSendPost,isCreatingNew).execute();
			}
		}
		
		((BMCameraActivityV2)bMApplication.getbMCameraContext()).finishCameraActicity();
	}

	
	/**
	 * Creates a new Melvanix from the title, privacy and selected people
	 */
	public void  createnewGroup()
	{
		// Unlike sendPost, this sends no message and uploads no media; it only creates the group
		// through CreateNewGroup.
		this.group = new Groups();
		if(createEditText.getText().toString().equalsIgnoreCase(""))
		{
			CommonUtils.showShortToast(this, "Please give name to this Melvanix..!");
		}
		else
		{
			group.setGroupTitle(createEditText.getText().toString());

			JSONObject createdJsonObject = new JSONObject();
			
			if(btnPrivate.getTag().toString().equalsIgnoreCase("public"))
			{
				group.setIsPrivate("0");	
				try 
				{
					createdJsonObject.put("type", "Public");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				group.setIsPrivate("1");
				try 
				{
					createdJsonObject.put("type", "Private");
				} 
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			Analytics.track("Direct Post Create New melvanix");
			Analytics.track("Melvanix Created", new Props(createdJsonObject));
			
			String allowRequests;
			
			// allowRequests comes from checkMark's visibility, which the privacy and request
			// toggles keep in step: "1" when it is shown, otherwise "0".
			if(checkMark.getVisibility() == View.VISIBLE)
			{
				allowRequests = "1";
			}
			else
			{
				allowRequests = "0";
			}
			
			// Must run before the task is built, because the task captures the list references at
			// construction.
			setSelectedUserAndContactList();
			new CreateNewGroup(this, group, userListToSendPost, contactListToSendPost, allowRequests).execute();
		}
	}
	
	
	/** Handles the Twitter login result and forwards the result to the Facebook session
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A Twitter result of RESULT_OK calls twitterLogin again to continue the Twitter flow. Any
		// other result undoes the "touched" state so no tweet is attempted.
		if(requestCode == TWITTER_REQUEST_CODE)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				CommonUtils.showShortToast(this, "You are now connected to Twitter...!");
				twitterLogin();
			}
			else
			{
				CommonUtils.showShortToast(this, "Request cancelled !");
				shareTwitter.setImageResource(R.drawable.direct_tweet);
				tweet_text.setTextColor(Color.parseColor("#888888"));
				shareTwitter.setTag("regular");
			}
		}	
		
		// Every result, not only Twitter's, is forwarded to the active Facebook session so its
		// login flow can complete.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
		
    @Override
    protected void onResume()
    {
        super.onResume();
        
        Analytics.screen("DirectPost");
         
        // The keyboard is hidden on every resume. Only later resumes also force the window mode to
        // hidden; the first resume keeps the mode onCreate set, such as the visible mode from
        // createNewLayout.
        hideKeyboard();
        
        if(this.firstVisit)
        {
        	firstVisit = false;
        }
        else
        {
        	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
    
    @Override
    public void onBackPressed()
    {
    	// Back always closes the activity. It does not step back from the create page to page 0.
    	this.finish();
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
	
	
	public void clearUserSelection()
	{
		// Requires selectedUserList to be non-null; createNewLayout checks this before calling.
		this.selectedUserList.clear();
		peopleFragment.removeAllFromGallery();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		hideKeyboard();
	}
	
	public void hideKeyboard()
	{
		try
		{
			// getCurrentFocus() returns null when no view has focus, and the resulting exception
			// is caught and logged, so calling this at any time is tolerated.
			createEditText.setCursorVisible(false);	
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);	
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	/************************************ AWS upload **************************************/
	
	private class S3TaskResult
	    {
	    	/**
	    	 * A non-null errorMessage tells runOnPostExecute that the upload failed; it stays null
	    	 * on success.
	    	 */
	    	String errorMessage = null;
	    	String uri = null;
	    	
			public String getErrorMessage() {
				return errorMessage;
			}
			public void setErrorMessage(String errorMessage) {
				this.errorMessage = errorMessage;
			}	    	
	    }
	 
	    private class S3ImageUploadTask extends BMBaseAsyncTask{

	    	Uri uris;
	    	String mediaUrl;
	    	S3TaskResult result;
	    	Activity activity;
	    	
	    	public S3ImageUploadTask(Activity activity, Uri uris)
	    	{
	    		super(activity);
	    		this.activity = activity;
	            
	    		this.uris = uris;
	    		// The S3 key is the current time in milliseconds plus ".jpg", for example 1000 ms
	    		// gives "1000.jpg". It is stored on message immediately, before the background
	    		// upload runs.
	    		if(mImageUri != null)
	    		{
	    			mediaUrl = System.currentTimeMillis() + ".jpg";
	                message.setMessageMedia(mediaUrl);
	    		}
	        }

			@Override
			public void runOnPreExecute() 
			{
				super.runOnPreExecute();
			}
			
			@Override
			public void runDoInBackground() throws RuntimeException, Exception
			{
				// Resolves the file path from the MediaStore DATA column, then resizes the image
				// with BitmapUtils using the bitmap held by the application.
				Uri selectedImage = uris;
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String filePath = cursor.getString(columnIndex);
				cursor.close();
				File file = BitmapUtils.ResizeImage(filePath, bMApplication.getmCreatePostBitmap());
				
				result = new S3TaskResult();
	        	
	        	try
	        	{
	        		// Only exceptions inside this try are recorded. If the bucket does not exist,
	        		// nothing is uploaded and no error is reported.
	        		if(s3Client.doesBucketExist("tpsimage"))
	        		{
		        		// upload image to the bucket 
		        		PutObjectRequest por = new PutObjectRequest("tpsimage",mediaUrl,file);
		        		s3Client.putObject(por);
	        		}
	        	}
	        	catch(Exception exception)
	        	{
	        		result.setErrorMessage(exception.getMessage());
	        	}
			}
			
			@Override
			public void runOnPostExecute() 
			{
				// Errors are reported only as a generic toast; the post itself still goes ahead,
				// since PostMessage was started independently.
				if(result.getErrorMessage()!= null)
				{
					CommonUtils.showLongToast(activity, "Error occured while uploading...");
				}
			}
	    }
	    
	    private class S3ThumbUploadTask extends BMBaseAsyncTask{

	    	Uri uris;
	    	String mediaUrl;
	    	S3TaskResult result;
	    	Activity activity;
	    	
	    	public S3ThumbUploadTask(Activity activity, Uri uris)
	    	{
	    		super(activity);
	    		this.activity = activity;
	    		
	    		this.uris = uris;
	    		if(mImageUri != null)
	    		{
	    			// Uses the same millisecond key scheme but sets the message preview rather
	    			// than the media. The thumbnail goes into the image bucket.
	    			mediaUrl = System.currentTimeMillis() + ".jpg";
	                
	                message.setMessageMediaPreview(mediaUrl);
	    		}
	        }

			@Override
			public void runOnPreExecute() 
			{
				super.runOnPreExecute();
			}
			
			@Override
			public void runDoInBackground() throws RuntimeException, Exception
			{
				Uri selectedImage = uris;
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String filePath = cursor.getString(columnIndex);
				cursor.close();
				File file = BitmapUtils.ResizeImage(filePath, bMApplication.getmCreatePostBitmap());
				
				
				result = new S3TaskResult();
	        	
	        	try
	        	{
	        		if(s3Client.doesBucketExist("tpsimage"))
	        		{
		        		// upload thumbnail to the bucket 
		        		PutObjectRequest por = new PutObjectRequest("tpsimage",mediaUrl,file);
		        		ObjectMetadata attMetaData = new ObjectMetadata();
		                attMetaData.setContentLength(file.length());
		                // TransferManager.upload returns once the transfer has started, so only
		                // failures raised while starting it reach the catch below.
		                TransferManager transferManager = new TransferManager(s3Client);
		                transferManager.upload(por);
	        		}
	        		
	        	}
	        	catch(Exception exception)
	        	{
	        		result.setErrorMessage(exception.getMessage());
	        	}
			}
			
			@Override
			public void runOnPostExecute() 
			{
				if(result.getErrorMessage()!= null)
				{
					CommonUtils.showLongToast(activity, "Error occured while uploading...");
				}
			}
	    }
	    
	    private class S3VideoUploadTask extends BMBaseAsyncTask{

	    	Uri uris;
	    	String mediaUrl;
	    	S3TaskResult result;
	    	Activity activity;
	    	
	    	public S3VideoUploadTask(Activity activity, Uri uris)
	    	{
	    		super(activity);
	    		this.activity = activity;
	    		
	    		this.uris = uris;
	    		if(mVideoUri != null)
	    		{
	    			// The video key is milliseconds plus ".mp4", set as the message media. On the
	    			// video path no image task runs, so this key stands alone.
	    			mediaUrl = System.currentTimeMillis() + ".mp4";
	                message.setMessageMedia(mediaUrl);
	    		}
	        }

			@Override
			public void runOnPreExecute() 
			{
				super.runOnPreExecute();
			}
			
			@Override
			public void runDoInBackground() throws RuntimeException, Exception
			{
				Uri selectedVideo = uris;
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedVideo, filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String filePath = cursor.getString(columnIndex);
				cursor.close();
				// Unlike images, the video file is uploaded as it is, without resizing.
				File file = new File(filePath);
				
				result = new S3TaskResult();
	        	
	        	try
	        	{
	        		// The bucket name matches what getPictureBucket returns for a video post, so
	        		// the URL built in PostMessage points here.
	        		if(s3Client.doesBucketExist("tpsvideo"))
	        		{
		        		// upload video to the bucket 
		        		PutObjectRequest por = new PutObjectRequest("tpsvideo",mediaUrl,file);
		        		s3Client.putObject(por);
	        		}
	        		
	        	}
	        	catch(Exception exception)
	        	{
	        		result.setErrorMessage(exception.getMessage());
	        	}
			}
			
			@Override
			public void runOnPostExecute() 
			{
				if(result.getErrorMessage()!= null)
				{
					CommonUtils.showLongToast(activity, "Error occured while video uploading...");
				}
			}
	    }

	    
	    /************************************ Custom Async Tasks **************************************/
		public class PostMessage extends BMBaseAsyncTask 
		{
	    	Activity activity;
	    	Message message;
	    	Message returnedMessage;
	    	Groups group;
	    	String groupId, resultConversationId;
	    	/**
	    	 * The three-argument constructor leaves these lists empty and isCreatingNew false; the
	    	 * six-argument one replaces them with the lists it is given, which may be null.
	    	 */
	    	List<String> userList = new ArrayList<String>();
	    	List<ContactsInfo> contactList = new ArrayList<ContactsInfo>();
	    	boolean status, isCreatingNew = false;
	    	String tag = "";
	    	
	    	public PostMessage(Activity activity, Message message, Groups group) 
	    	{
	    		super(activity);
	    		this.activity = activity;
	    		this.message = message;
	    		this.group = group;
	    	}
	    	
	    	public PostMessage(Activity activity, Message message, Groups group, List<String> userList, List<ContactsInfo> contactList, boolean isCreatingNew) 
	    	{
	    		super(activity);
	    		this.activity = activity;
	    		this.message = message;
	    		this.group = group;
	    		this.userList = userList;
	    		this.isCreatingNew = isCreatingNew;
	    		this.contactList = contactList;
	    	}

	    	
			@Override
			public void runDoInBackground() throws RuntimeException, Exception 
			{
				// isCreatingNew chooses the API variant: a new group with recipients, or a post
				// into an existing group.
				if(this.isCreatingNew)
				{
					returnedMessage = APIProcessor.createPost(activity, this.message, this.group, this.userList, this.contactList);
				}
				else
				{
					returnedMessage = APIProcessor.createPost(activity, this.message, this.group);		
				}
				
			}
	    	
	    	@Override
			public void runOnPostExecute() 
			{
				// A null result from the API ends the task silently: there is no toast, no
				// navigation and no analytics.
				if(returnedMessage != null)
				{
					String amazonUrl = "https://s3-us-west-1.amazonaws.com/";
					message.setMessageId(returnedMessage.getMessageId());
					message.setParentConversationId(returnedMessage.getParentConversationId());
					
					if(!message.getMessageMedia().equalsIgnoreCase(""))
					{
						// Turns the stored key into a full URL: prefix, then bucket, then "/",
						// then key. For example, key "1000.jpg" on a photo post becomes the prefix
						// followed by "tpsimage/1000.jpg".
						message.setMessageMedia(amazonUrl + getPictureBucket() + "/" + message.getMessageMedia());
					}

					JSONObject sharedPostJson  = new JSONObject();
			    	try
			    	{
			    		sharedPostJson.put("location", "Direct Post");
			    		// The analytics type comes from the returned media type and text. An empty
			    		// media type gives "Message". "photo" gives "Photo", or "Photo and
			    		// Message" when there is text. Any other media type gives "Video" or
			    		// "Video and Message".
			    		if(!returnedMessage.getMediaType().equalsIgnoreCase(""))
			    		{
			    			if(returnedMessage.getMediaType().equalsIgnoreCase("photo"))
			    			{
			    				if(returnedMessage.getMessageText().equalsIgnoreCase(""))
			    				{
			    					sharedPostJson.put("type", "Photo");
			    				}
			    				else
			    				{
			    					sharedPostJson.put("type", "Photo and Message");
			    				}
			    			}
			    			else
			    			{
			    				if(returnedMessage.getMessageText().equalsIgnoreCase(""))
			    				{
			    					sharedPostJson.put("type", "Video");
			    				}
			    				else
			    				{
			    					sharedPostJson.put("type", "Video and Message");
			    				}
			    			}
			    		}
			    		else
			    		{
			    			sharedPostJson.put("type", "Message");
			    		}
			    	}
			    	catch (JSONException e)
			    	{
						e.printStackTrace();
					}
			    	
			    	// Sharing to Facebook and Twitter happens only when posting into an existing
			    	// melvanix. Errors from either share are swallowed so the post flow still
			    	// completes.
			    	if(!isCreatingNew)
			    	{
				    	/************** Facebook auto share ******************/
			    		if(shareFacebook.getTag().equals("touched"))
						{
			    			try
			    			{
			    				sharedPostJson.put("channel", "Facebook");
								BMFacebookUtil.postToWall(DirectAPostActivityV2.this, message.getMessageText(), returnedMessage.getPostURL(), mFacebook,"DirectAPost");
								
			    			}
			    			catch(Exception e)
			    			{
			    				
			    			}
						}
	
				    	/************** Twitter auto share *******************/
			    		if(shareTwitter.getTag().equals("touched"))
						{
			    			try 
				    		{
			    				sharedPostJson.put("channel", "Twitter");
								new BMTwitterUtil(DirectAPostActivityV2.this).postToTwitter(message);
								
								
							} 
			    			catch (Exception e1)
							{
								
							}
						}
			    	}
					// On success the activity opens the conversation named by the returned parent
					// conversation ID, then finishes itself. Tracking runs after the call to
					// finish.
					CommonUtils.showLongToast(activity, "Message Posted!");
					Intent conversationIntent  = new Intent(DirectAPostActivityV2.this, ConversationsActivity.class);
					conversationIntent.putExtra("FROM", "DIRECTAPOSTACTIVITY");
					conversationIntent.putExtra("conversationId", returnedMessage.getParentConversationId());
					activity.startActivity(conversationIntent);
					DirectAPostActivityV2.this.finish();
					Analytics.track("Post Shared", new Props(sharedPostJson));
					
					// "Content Posted" is tracked only for posts into an existing group; new-group
					// posts send only "Post Shared".
					if(!isCreatingNew)
					{
						Analytics.track("Content Posted", new Props(sharedPostJson));	
					}	
				}
			}
		}
	    
		/** Sends an SMS invitation to each of the given contacts */
		public class SendMessageViaSMS extends BMBaseAsyncTask 
		{
	    	Activity activity;
	    	Message message;
	    	List<String> contactList = new ArrayList<String>();
	    	boolean status = false;
	    	
	    	public SendMessageViaSMS(Activity activity, Message message, List<String> contactList) 
	    	{
	    		super(activity);
	    		this.activity = activity;
	    		this.message = message;
	    		this.contactList = contactList;
	    	}

			@Override
			public void runDoInBackground() throws RuntimeException, Exception 
			{
				// Sends one SMS per entry, with the same fixed invitation text each time.
				for (int i = 0; i < this.contactList.size(); i++)
				{
					ContactsUtil.sendSMS(DirectAPostActivityV2.this, contactList.get(i), "Hey checkout this amazing app! www.app.example");
				}
			}
	    	
	    	@Override
			public void runOnPostExecute() 
			{
			}
		}
	    
	    public class CreateNewGroup extends BMBaseAsyncTask 
		{
	    	Activity activity;
	    	Groups group;
	    	Message returnedMessage;
	    	String groupId, resultConversationId;
	    	List<String> userList = new ArrayList<String>();
	    	List<ContactsInfo> contactList = new ArrayList<ContactsInfo>();
	    	String tag = "";
	    	String allowRequests;
	    	
	    	public CreateNewGroup(Activity activity, Groups group, List<String> userList, List<ContactsInfo> contactList, String allowRequests) 
	    	{
	    		super(activity);
	    		this.activity = activity;
	    		this.group = group;
	    		this.userList = userList;
	    		this.allowRequests = allowRequests;
	    		this.contactList = contactList;
	    	}
	    	
			@Override
			public void runDoInBackground() throws RuntimeException, Exception 
			{
				// The group is created with the activity's current latitude and longitude, the
				// recipients and the request-to-join flag.
				returnedMessage = APIProcessor.createGroup(activity, getLatitude(), getLongitude(), this.group, userList, this.contactList, this.allowRequests);
			}
			
			@Override
			public void runOnPostExecute() 
			{
				// On success it opens the new conversation, flags the MY_TAPSULES list for refresh
				// and finishes. A null result does nothing.
				if(returnedMessage != null)
				{
					Intent conversationIntent  = new Intent(DirectAPostActivityV2.this, ConversationsActivity.class);
					conversationIntent.putExtra("FROM", "DIRECTAPOSTACTIVITY");
					conversationIntent.putExtra("conversationId",  returnedMessage.getParentConversationId());
					activity.startActivity(conversationIntent);
					
					bMApplication.setRefreshMyTapsulesAfterCreateContent(true);
					DirectAPostActivityV2.this.finish();
					Analytics.track("New Melvanix created");	
				}
			}
		}
	    
	class CustomPageAdapter extends FragmentPagerAdapter 
	{
		 private List<Fragment> fragments;
		 public CustomPageAdapter(FragmentManager fm, List<Fragment> fragments) 
		 {
		     super(fm);
		     this.fragments = fragments;
		 }
		 @Override
		 public Fragment getItem(int position) 
		 { 
			 // Besides returning the page's fragment, getItem also stores it back into the
			 // activity's existingCapsule and static peopleFragment fields, so those fields point
			 // at the pager's instances.
			 switch(position)
			 {
			 	case 0 : existingCapsule= (ExistingCapsules)fragments.get(0);
			 		break;
			 	case 1 : peopleFragment= (PeopleFragment)fragments.get(1);
			 		break;	
			 }
			 
			 return (position == 0)?existingCapsule:peopleFragment;
		 }
		 
		 @Override
		 public int getCount() 
		 {
		     // The count follows the list size, which getFragments makes 2.
		     return this.fragments.size();
		 }
		 
		 @Override
		 public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		 }
	    
	  }
	  
	public String getSelectedGroupUrl() {
		return selectedGroupUrl;
	}
	  
	public void setSelectedGroupUrl(String selectedGroupUrl) {
		this.selectedGroupUrl = selectedGroupUrl;
	}
}
