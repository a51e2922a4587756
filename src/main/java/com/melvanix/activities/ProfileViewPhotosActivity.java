/*
 * Shows a user's photos full-screen in a swipeable pager of at most five pages, and lets the owner
 * make a photo the profile photo or delete it. onCreate reads where the screen was opened from and
 * whose photos to show. ViewPagerTask then loads the list, from the API for a profile or from the
 * application's cached settings list otherwise, moves the profile photo to the front and builds
 * MyPagerAdapter. The photoId field is shared state: page selection and the loading task set it,
 * and MugshotTask and UserDeletePhotoTask send it and then clear it. Close and back finish the
 * activity, setting an application flag unless it was opened from a profile.
 */
package com.melvanix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.melvanix.BMApplication;
import com.melvanix.BMBaseActivity;
import com.melvanix.R;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.Photo;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;
import com.melvanix.ui.TouchImageView;
import com.melvanix.utils.CommonUtils;

import java.util.List;

public class ProfileViewPhotosActivity extends BMBaseActivity{
	/**
	 * Page count returned by MyPagerAdapter.getCount, set in ViewPagerTask.runOnPostExecute before
	 * the adapter is created.
	 */
	private static int NUM_VIEWS = 1;
	private List<Photo> listPhoto;
	/**
	 * Whose photos are shown; static so the static showTouchButtons can compare it with the stored
	 * user id. If the intent has no extras it keeps whatever value it last held.
	 */
	static String mUserId = "";
	/**
	 * Id of the photo on the current page, sent by the make-profile and delete tasks; while it is
	 * empty those tasks send nothing.
	 */
	String photoId = "";
	String profilrPhoto1Url = "";
	ProgressBar progressBar;
	/**
	 * Opening source from the FROM extra: "PROFILE" loads photos over the network, and
	 * "SETTINGS_PHOTO1" to "SETTINGS_PHOTO5" choose the starting page.
	 */
	String mFrom="";
	AlertDialog.Builder builder;
	AlertDialog dialog;
	RelativeLayout mViewPagerLayout;

	BMApplication bmApplication;
	List<User> mUserDetails;
	/**
	 * The three buttons are static so showTouchButtons can toggle them; they are assigned in
	 * onCreate, so that method must only run after it.
	 */
	static ImageButton mMugshotBtn;
	static ImageButton mDeleteBtn;
	static ImageButton mClosePhotoBtn;

	boolean mugShotStatus = false;

	//image loader and adapters
	private ViewPager viewPager;
	MyPagerAdapter adapter;

	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.profile_viewphotos);
		
		bmApplication = (BMApplication) this.getApplication();

		//get userId from the profile and settings fragment
		Intent viewPagerIntent = getIntent();
		if(viewPagerIntent.getExtras()!=null)
		{
			mFrom = getIntent().getExtras().getString("FROM");
			if(mFrom.equals("PROFILE")){
				mUserId = getIntent().getExtras().getString("USERID");
			}
			else{
				mUserId = DBSaveManager.getUserID();
			}
		}


		mMugshotBtn = (ImageButton)findViewById(R.id.mugShotBtn);
		mDeleteBtn  = (ImageButton) findViewById(R.id.DeletePhotoBtn);
		mClosePhotoBtn = (ImageButton) findViewById(R.id.closePhoto_btn);
		mViewPagerLayout = (RelativeLayout) findViewById(R.id.viewPagerLayout);

		// Only the logged-in user viewing their own photos gets the make-profile and delete
		// buttons.
		if(mUserId.equals(DBSaveManager.getUserID())){
			mMugshotBtn.setVisibility(View.VISIBLE);
			mDeleteBtn.setVisibility(View.VISIBLE);
		}
		else{
			mMugshotBtn.setVisibility(View.GONE);
			mDeleteBtn.setVisibility(View.GONE);
		}


		viewPager = (ViewPager) findViewById(R.id.viewPagerProfile);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		
		imageLoader = ImageLoader.getInstance();
		// Pages cache images in memory and on disc, clear the view before each load and show no
		// placeholder while loading, on failure or for an empty uri.
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.showImageForEmptyUri(null)
		.showImageOnFail(null)
		.showImageOnLoading(null)
		.build();

		//Call Asynctasks for Viewpager
		new ViewPagerTask(ProfileViewPhotosActivity.this).execute();

		mMugshotBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Page 0 already holding the profile photo means there is nothing to change, so
				// the click does nothing.
				if(viewPager.getCurrentItem()==0 && listPhoto.get(0).isPhotoIsProfile()){
				}
				else{
					new MugshotTask(ProfileViewPhotosActivity.this).execute();
				}
			}
		});

		mDeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ProfileViewPhotosActivity.this)
				.setMessage("Are you sure you want to delete this photo?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Deleting the profile photo on page 0 clears the stored user image
						// once the server confirms the delete.
						if(listPhoto.get(0).isPhotoIsProfile()){
							new UserDeletePhotoTask(ProfileViewPhotosActivity.this).execute();
						}
						else{
							new UserDeletePhotoTask(ProfileViewPhotosActivity.this).execute();
						}
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
			}
		});

		mClosePhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				 // The close flag is skipped when the screen was opened from a profile.
				 if(!(mFrom.equals("PROFILE")))
				   {
					 bmApplication.setCloseViewPagerStatus(true);
				   }
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				  // Tracks the visible photo so the action buttons act on it.
				  photoId = listPhoto.get(position).getPhotoId();
				// Page 0 with the profile photo shows the make-default image and every other page
				// shows the mugshot image; page 0 without a profile photo keeps the current image.
				if(position==0 && listPhoto.get(0).isPhotoIsProfile()){
					mMugshotBtn.setImageResource(R.drawable.btn_makedefault_touch);
				}
				if(!(position==0)){
					mMugshotBtn.setImageResource(R.drawable.mugshot_btn);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		   if(!(mFrom.equals("PROFILE")))
		   {
			 bmApplication.setCloseViewPagerStatus(true);
		   }
	}

	/**
	 * Fills listPhoto off the UI thread in runDoInBackground; runOnPostExecute and the adapter
	 * then read it on the UI thread.
	 */
	private class ViewPagerTask extends BMBaseAsyncTask{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		public ViewPagerTask(Activity context) {
			super(context);
			setDefaultProgressDialogStatus(false);
		}
		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			if(mFrom.equals("PROFILE")){

				// Only the first returned user's photos are used.
				mUserDetails = APIProcessor.UserSettings(ProfileViewPhotosActivity.this, mUserId);
				listPhoto = mUserDetails.get(0).getListphoto();
			}
			else{
				// Opened from settings, the list the application already holds is reused instead
				// of calling the server.
				listPhoto = bmApplication.getListPhotoSettings();
		}
		}
		@Override
		public void runOnPostExecute() {

			//Move the profile photo to the front and keep its url
			for(int i=0;i<listPhoto.size();i++){
				if(listPhoto.get(i).isPhotoIsProfile()){
					profilrPhoto1Url = listPhoto.get(i).getPhotoMedia();
					try
					{
						// Media urls may carry escaped slashes as \/, which are turned back into
						// plain slashes.
						profilrPhoto1Url = profilrPhoto1Url.replace("\\/", "/");
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					// Swapping with index 0 puts the profile photo first, e.g. [A, B, P] with P as
					// profile becomes [P, B, A] at i = 2.
					Photo photoObj = listPhoto.get(0);
					listPhoto.set(0, listPhoto.get(i));
					listPhoto.set(i, photoObj);
					// Only the logged-in user's own profile photo is saved as the stored user
					// image.
					if(mUserId.equalsIgnoreCase(DBSaveManager.getUserID()))
					{
						DBSaveManager.setUserImage(profilrPhoto1Url);
					}
				}
			}

			// The pager count is capped at five. For example, 7 photos give NUM_VIEWS 5 and 3
			// photos give 3. An empty list gives 0, since NUM_VIEWS is static and outlives this
			// activity.
			if(listPhoto.isEmpty()){
				NUM_VIEWS = 0;
			}
			else if(listPhoto.size()==1){
				NUM_VIEWS = 1;
			}
			else if (listPhoto.size()==2){
				NUM_VIEWS = 2;
			}
			else if(listPhoto.size()==3){
				NUM_VIEWS = 3;
			}
			else if(listPhoto.size()==4){
				NUM_VIEWS = 4;
			}
			else if(listPhoto.size()>=5){
				NUM_VIEWS = 5;
			}
			// Created after NUM_VIEWS is set so getCount reports the new page count.
			adapter = new MyPagerAdapter();
			viewPager.setAdapter(adapter);

			// The starting page follows the tapped settings slot, e.g. SETTINGS_PHOTO3 opens page
			// 2 and takes that photo's id, so the action buttons work before any swipe.
			if(mFrom.equals("PROFILE") || mFrom.equals("SETTINGS_PHOTO1")){
				viewPager.setCurrentItem(0);
				if(!listPhoto.isEmpty()){
					photoId  = listPhoto.get(0).getPhotoId();
				}
			}

			else if(mFrom.equals("SETTINGS_PHOTO2")){
				viewPager.setCurrentItem(1);
				photoId  = listPhoto.get(1).getPhotoId();
			}
			else if(mFrom.equals("SETTINGS_PHOTO3")){
				viewPager.setCurrentItem(2);
				photoId  = listPhoto.get(2).getPhotoId();
			}
			else if(mFrom.equals("SETTINGS_PHOTO4")){
				viewPager.setCurrentItem(3);
				photoId  = listPhoto.get(3).getPhotoId();
			}
			else if(mFrom.equals("SETTINGS_PHOTO5")){
				viewPager.setCurrentItem(4);
				photoId  = listPhoto.get(4).getPhotoId();
			}
		}
	}

	/**
	 * Builds one zoomable image page per position, up to NUM_VIEWS pages, reading the url from
	 * listPhoto at the same index.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private Activity context;
		@Override
		public int getCount() {
			return NUM_VIEWS;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view ==(View)object;
		}
		@Override
		public Object instantiateItem(View container, int position) {
			TouchImageView view = null;
			try {
				view = new TouchImageView(ProfileViewPhotosActivity.this);
				String replacedUrl = listPhoto.get(position).getPhotoMedia();
				replacedUrl = replacedUrl.replace("\\/", "/");
				// The progress bar appears when a load starts and is hidden when it completes.
				imageLoader.displayImage(replacedUrl, view, displayOptions, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				},new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {

					}
				});
				((ViewPager)container).addView(view,0);

				// Reapplies the make-default image when page 0 holds the profile photo, since
				// pages are built after the adapter is set.
				if(viewPager.getCurrentItem()==0 && listPhoto.get(0).isPhotoIsProfile()){
					mMugshotBtn.setImageResource(R.drawable.btn_makedefault_touch);
				}
			} catch (Exception e) {
				// Errors are only logged; the method then returns whatever view was built, or null
				// if construction failed.
				e.printStackTrace();
			}
			return view;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View) object);
		}
		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state for it to restore.
			return null;
		}
	}

	/**
	 * Makes the current page's photo the profile photo on the server, then closes the activity
	 * whether or not that succeeded.
	 */
	private class MugshotTask extends BMBaseAsyncTask{
		boolean sucess = false;
		public MugshotTask(Activity context) {
			super(context);
			setDefaultProgressDialogStatus(false);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			if(!(photoId.equals(""))){
				// photoId is cleared after sending, so a later run with no new page selection
				// sends nothing.
				sucess = APIProcessor.updateUserPhoto(ProfileViewPhotosActivity.this, DBSaveManager.getUserID(), photoId,"1");
				photoId = "";
			}
		}
		@Override
		public void runOnPostExecute() {
			if(sucess){
				// Sets both application status flags after a successful change, as the delete task
				// does.
				bmApplication.setUpdateSettingsStatus(true);
			    bmApplication.setRefreshSettingsStatus(true);

				CommonUtils.showShortToast(ProfileViewPhotosActivity.this, "Successfully Updated");
				mMugshotBtn.setImageResource(R.drawable.btn_makedefault_touch);

				mugShotStatus = true;
			}
			finish();
		}
	}

	/**
	 * Toggles the overlay buttons: the close button always flips between shown and gone, and the
	 * make-profile and delete buttons flip too only when the shown photos belong to the logged-in
	 * user.
	 */
	public static void showTouchButtons(){
		if(mUserId.equals(DBSaveManager.getUserID()))
		{
			if(mMugshotBtn.getVisibility() == View.VISIBLE)
			{
				mMugshotBtn.setVisibility(View.GONE);
			}
			else
			{
				mMugshotBtn.setVisibility(View.VISIBLE);
			}

			if(mDeleteBtn.getVisibility() == View.VISIBLE)
			{
				mDeleteBtn.setVisibility(View.GONE);
			}
			else
			{
				mDeleteBtn.setVisibility(View.VISIBLE);
			}
		}
		if(mClosePhotoBtn.getVisibility() == View.VISIBLE)
		{
			mClosePhotoBtn.setVisibility(View.GONE);
		}
		else
		{
			mClosePhotoBtn.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Deletes the current page's photo on the server. The constructor shows an empty,
	 * non-cancelable dialog through stopBackgroundTouch, and runOnPostExecute dismisses it; the
	 * activity closes only after a successful delete.
	 */
	private class UserDeletePhotoTask extends BMBaseAsyncTask{
		boolean sucess = false;
		Activity activity;
		public UserDeletePhotoTask(Activity context) {
			super(context);
			activity = context;
			stopBackgroundTouch();
			setDefaultProgressDialogStatus(false);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			if(!(photoId.equals(""))){
				sucess = APIProcessor.deleteUserPhoto(ProfileViewPhotosActivity.this, DBSaveManager.getUserID(), photoId);
				photoId = "";
			}
		}
		@Override
		public void runOnPostExecute() {
			dialog.dismiss();
			if(sucess){

		    	  bmApplication.setUpdateSettingsStatus(true);
		    	  bmApplication.setRefreshSettingsStatus(true);
			         
				CommonUtils.showShortToast(ProfileViewPhotosActivity.this, "Image Deleted");
				// Clears the stored user image only when page 0 is showing and holds the profile
				// photo.
				if(viewPager.getCurrentItem()==0 && listPhoto.get(0).isPhotoIsProfile()){
					DBSaveManager.setUserImage("");
				}
				finish();
			}
		}
	}
	
	/**
	 * Stores the dialog in the dialog field, which UserDeletePhotoTask.runOnPostExecute dismisses;
	 * setCancelable(false) keeps the back key from closing it.
	 */
	public void stopBackgroundTouch(){
		builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		dialog = builder.create();
		dialog.show();
	}
}
