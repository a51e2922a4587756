/*
 * Sets up process-wide libraries when the app starts, then acts as a shared in-memory store that
 * screens write to and read from to pass data between each other. onCreate configures the
 * Universal Image Loader singleton, initializes Parse with automatic anonymous users and a default
 * public-read ACL, prepares shared preferences through DBSaveManager, and finally starts
 * Crashlytics. Apart from notificationIsPending and the private initialiseApplication, the methods
 * are plain getters and setters over fields. These fields hold Uris and bitmaps for posts and
 * conversations, refresh and tab flags, list positions, login flags, and references to live
 * Activity and Fragment instances. Nothing is persisted, copied or locked, so a value lives only
 * as long as the process and callers share the very objects they store. A reader must run after
 * the matching setter, or it sees the field's initial value.
 */
package com.melvanix;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseUser;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.Photo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Android only creates this class if it is declared as the application class in the manifest.
 * Without that, onCreate never runs, and casting getApplication() to this type fails.
 */
public class BMApplication extends Application {

	/**
	 * Stays null until setListPhotoSettings is called; the getter then returns the caller's own
	 * list object.
	 */
	private List<Photo> listPhotoSettings;
	/**
	 * The position fields are plain ints that start at 0, so a reader cannot tell an unset
	 * position from position 0.
	 */
	private int activityRefreshPosiion;
	private int activityPagerRefreshPosiion;
	private int melvanixCountBackRefreshPosition;
	private int profileActivityPagerRefreshPosiion;
	private int exploreBackRefreshPosition;
	/**
	 * The four Uri fields start null and change only through their setters. The Convo pair is
	 * separate from the post pair, so setting one pair leaves the other untouched.
	 */
	private Uri mImageUri;
	private Uri mVideoUri;
	private Uri mConvoImageUri;
	private   Uri mConvoVideoUri;
	/**
	 * Holds the Bitmap object itself rather than a copy, so it stays referenced until replaced or
	 * set to null.
	 */
	private Bitmap mCreatePostBitmap;
	private  int mCommentCount=0;
	private  boolean mConvoIskeep=false;
	private String userId;
	private boolean camFrontStatus = false;
	private boolean mTwitterdisconnectionStatus = false;
	private Bitmap fullImageBitmap;
	private boolean fullImageStatus=false;
	private boolean refreshMelvanixStatus = false;
	private boolean closeViewPagerStatus = false;
	private boolean changeCoverPhotoStatus=false;
	private boolean updateSettingsStatus=false;
	/**
	 * Stored as text, not a number; notificationIsPending treats any value other than "0" as
	 * pending.
	 */
	private String notificationCounter="0"; //notification counter number
	/**
	 * Starts as an empty list rather than null, but setContributorsIdArray may replace it with any
	 * list, including null.
	 */
	private ArrayList<Integer> contributorsIdArray=new ArrayList<Integer>();
	private boolean notifCounterVisible=false;
	private int sharePostPositionStatus;
	private boolean refreshContent=false;

	private boolean userFBLoginStatus=false;
	private boolean userTwitterLoginStatus=false;
	private boolean userLinkedinLoginStatus=false;
	private boolean userFourSquareLoginStatus=false;

	/**
	 * These Activity and Fragment fields hold direct references to screen instances. Each stays
	 * set until a caller passes null or another instance to its setter.
	 */
	private Activity backRefreshContext=null;
	private Activity melvanixCountBackRefreshContext=null;
	private Activity MelvanixCameraContext=null;
	private Fragment exploreBackRefreshContext=null;
	/**
	 * Five tab status flags, all false at start, each changed only through its own setter.
	 */
	private boolean StatusActivity=false;
	private boolean StatusTapsules=false;
	private boolean Statusnotification=false;
	private boolean StatusProfile=false;
	private boolean StatusExplore=false;
	private boolean profileTabClick=false;
	private boolean refreshActivityAfterFollow=false;
	private boolean refreshProfile = false;
	private boolean refreshMyTapsulesAfterCreateContent=false;
	private boolean refreshSettingsStatus=false;
	private boolean exploreFromActivityStatus=false;
	private boolean refreshActivityContent=false;
	private boolean refreshProfileContent=false;
	private boolean acceptOrDenyMelvanixRequest = false;
	private int pendingRequestCount = 0;
	private Fragment myActivityBackRefreshContext=null;
	private FragmentActivity bMCameraContext=null;
	/**
	 * Maps String to String and starts empty. The getter returns this same map, so any change a
	 * caller makes to it is seen by every other reader.
	 */
	private HashMap<String,String> activityGalleryPosition=new HashMap<String, String>();
	private boolean loggedInUserProfile=false;
	
	public Bitmap getmCreatePostBitmap() {
		return mCreatePostBitmap;
	}
	public void setmCreatePostBitmap(Bitmap mCreatePostBitmap) {
		this.mCreatePostBitmap = mCreatePostBitmap;
	}
	public Uri getmImageUri() {
		return mImageUri;
	}
	public void setmImageUri(Uri mImageUri) {
		this.mImageUri = mImageUri;
	}
	public Uri getmVideoUri() {
		return mVideoUri;
	}
	public void setmVideoUri(Uri mVideoUri) {
		this.mVideoUri = mVideoUri;
	}
	//CONVO
	public Uri getmConvoImageUri() {
		return mConvoImageUri;
	}
	public void setmConvoImageUri(Uri mConvoImageUri) {
		this.mConvoImageUri = mConvoImageUri;
	}
	public Uri getmConvoVideoUri() {
		return mConvoVideoUri;
	}
	public void setmConvoVideoUri(Uri mConvoVideoUri) {
		this.mConvoVideoUri = mConvoVideoUri;
	}
	public boolean ismConvoIskeep() {
		return mConvoIskeep;
	}
	public void setmConvoIskeep(boolean mConvoIskeep) {
		this.mConvoIskeep = mConvoIskeep;
	}


	/**
	 * Application.onCreate runs before any Activity is created, so every library set up here is
	 * ready before a screen can use it.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Add default display options
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(0))
				.build();

		// The disc cache limit is 100 * 1024 * 1024 = 104,857,600 bytes, which is 100 MB.
		// WeakMemoryCache holds bitmaps through weak references, so the garbage collector may drop
		// them, and they are then reloaded from disc or network.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
				.discCacheSize(100 * 1024 * 1024).build();
		// ImageLoader is a process-wide singleton, and init must happen before any image is
		// displayed through it, which is why it runs at startup.
		ImageLoader.getInstance().init(config);
		
		// Initialize Parse SDK
		Parse.initialize(this,getString(R.string.parse_app_id),
				getString(R.string.parse_client_id));
		
		// Enable automatic anonymous users
		ParseUser.enableAutomaticUser();

		// Allow public read access for any new object created for this
		// application
		ParseACL defaultACL = new ParseACL();
		// Every object created afterwards gets public read access by default.
		defaultACL.setPublicReadAccess(true);
		// The true argument also grants the current user read and write access on each new object.
		ParseACL.setDefaultACL(defaultACL, true);
		
		// Runs only after Parse has been initialized.
		initialiseApplication();

		Crashlytics.start(this); // Crashlytics initilization
	}
	
	/**
	 * This method will initialize the application specific attributes
	 * 
	 */
	private void initialiseApplication() {
		
		// A new DBSaveManager is created just for this call and is not stored anywhere in this
		// class.
		new DBSaveManager().initializeSharedPreferences(getApplicationContext());				
	}
	
	public boolean isFullImageStatus() {
		return fullImageStatus;
	}
	public void setFullImageStatus(boolean fullImageStatus) {
		this.fullImageStatus = fullImageStatus;
	}
	public boolean isCloseViewPagerStatus() {
		return closeViewPagerStatus;
	}
	public void setCloseViewPagerStatus(boolean closeViewPagerStatus) {
		this.closeViewPagerStatus = closeViewPagerStatus;
	}
	/**
	 * Returns the stored list reference, or null if none was set.
	 */
	public List<Photo> getListPhotoSettings() {
		return listPhotoSettings;
	}
	public void setListPhotoSettings(List<Photo> listPhotoSettings) {
		this.listPhotoSettings = listPhotoSettings;
	}
	public String getNotificationCounter() {
		return notificationCounter;
	}
	public void setNotificationCounter(String notificationCounter) {
		this.notificationCounter = notificationCounter;
	}
	/**
	 * Compares against "0" ignoring case: "0" gives false and "3" gives true. A counter set to
	 * null makes this throw NullPointerException, because equalsIgnoreCase is called on it.
	 */
	public boolean notificationIsPending() {
		return !getNotificationCounter().equalsIgnoreCase("0");
	}
	public ArrayList<Integer> getContributorsIdArray() {
		return contributorsIdArray;
	}
	/**
	 * Replaces the reference outright; the caller's list becomes the shared list.
	 */
	public void setContributorsIdArray(ArrayList<Integer> contributorsIdArray) {
		this.contributorsIdArray = contributorsIdArray;
	}
	public boolean isRefreshMelvanixStatus() {
		return refreshMelvanixStatus;
	}
	public void setRefreshMelvanixStatus(boolean refreshMelvanixStatus) {
		this.refreshMelvanixStatus = refreshMelvanixStatus;
	}
	public boolean isNotifCounterVisible() {
		return notifCounterVisible;
	}
	public void setNotifCounterVisible(boolean notifCounterVisible) {
		this.notifCounterVisible = notifCounterVisible;
	}
	public boolean isChangeCoverPhotoStatus() {
		return changeCoverPhotoStatus;
	}
	public void setChangeCoverPhotoStatus(boolean changeCoverPhotoStatus) {
		this.changeCoverPhotoStatus = changeCoverPhotoStatus;
	}
	public boolean isUpdateSettingsStatus() {
		return updateSettingsStatus;
	}
	public void setUpdateSettingsStatus(boolean updateSettingsStatus) {
		this.updateSettingsStatus = updateSettingsStatus;
	}
	public boolean isRefreshContent() {
		return refreshContent;
	}
	public void setRefreshContent(boolean refreshContent) {
		this.refreshContent = refreshContent;
	}
	public boolean isUserFBLoginStatus() {
		return userFBLoginStatus;
	}
	public void setUserFBLoginStatus(boolean userFBLoginStatus) {
		this.userFBLoginStatus = userFBLoginStatus;
	}
	public boolean isUserTwitterLoginStatus() {
		return userTwitterLoginStatus;
	}
	public void setUserTwitterLoginStatus(boolean userTwitterLoginStatus) {
		this.userTwitterLoginStatus = userTwitterLoginStatus;
	}
	public boolean isUserLinkedinLoginStatus() {
		return userLinkedinLoginStatus;
	}
	public void setUserLinkedinLoginStatus(boolean userLinkedinLoginStatus) {
		this.userLinkedinLoginStatus = userLinkedinLoginStatus;
	}
	public boolean isUserFourSquareLoginStatus() {
		return userFourSquareLoginStatus;
	}
	public void setUserFourSquareLoginStatus(boolean userFourSquareLoginStatus) {
		this.userFourSquareLoginStatus = userFourSquareLoginStatus;
	}
	public int getSharePostPositionStatus() {
		return sharePostPositionStatus;
	}
	public void setSharePostPositionStatus(int sharePostPositionStatus) {
		this.sharePostPositionStatus = sharePostPositionStatus;
	}
	/**
	 * Returns null until some screen stores itself through the setter.
	 */
	public Activity getBackRefreshContext() {
		return backRefreshContext;
	}
	public void setBackRefreshContext(Activity backRefreshContext) {
		this.backRefreshContext = backRefreshContext;
	}
	public int getActivityRefreshPosiion() {
		return activityRefreshPosiion;
	}
	public void setActivityRefreshPosiion(int activityRefreshPosiion) {
		this.activityRefreshPosiion = activityRefreshPosiion;
	}
	public int getActivityPagerRefreshPosiion() {
		return activityPagerRefreshPosiion;
	}
	public void setActivityPagerRefreshPosiion(int activityPagerRefreshPosiion) {
		this.activityPagerRefreshPosiion = activityPagerRefreshPosiion;
	}
	/**
	 * Starts at 0 and changes only through the setter; nothing in this class increments it.
	 */
	public int getmCommentCount() {
		return mCommentCount;
	}
	public void setmCommentCount(int mCommentCount) {
		this.mCommentCount = mCommentCount;
	}
	public int getExploreBackRefreshPosition() {
		return exploreBackRefreshPosition;
	}
	public void setExploreBackRefreshPosition(int exploreBackRefreshPosition) {
		this.exploreBackRefreshPosition = exploreBackRefreshPosition;
	}
	public Fragment getExploreBackRefreshContext() {
		return exploreBackRefreshContext;
	}
	public void setExploreBackRefreshContext(Fragment exploreBackRefreshContext) {
		this.exploreBackRefreshContext = exploreBackRefreshContext;
	}
	public int getMelvanixCountBackRefreshPosition() {
		return melvanixCountBackRefreshPosition;
	}
	public void setMelvanixCountBackRefreshPosition(
			int melvanixCountBackRefreshPosition) {
		this.melvanixCountBackRefreshPosition = melvanixCountBackRefreshPosition;
	}
	public Activity getMelvanixCountBackRefreshContext() {
		return melvanixCountBackRefreshContext;
	}
	public void setMelvanixCountBackRefreshContext(
			Activity melvanixCountBackRefreshContext) {
		this.melvanixCountBackRefreshContext = melvanixCountBackRefreshContext;
	}
	/**
	 * @return the myActivityBackRefreshContext
	 */
	public Fragment getMyActivityBackRefreshContext() {
		return myActivityBackRefreshContext;
	}
	/**
	 * @param myActivityBackRefreshContext the myActivityBackRefreshContext to set
	 */
	public void setMyActivityBackRefreshContext(
			Fragment myActivityBackRefreshContext) {
		this.myActivityBackRefreshContext = myActivityBackRefreshContext;
	}
	public Activity getMelvanixCameraContext() {
		return MelvanixCameraContext;
	}
	public void setMelvanixCameraContext(Activity melvanixCameraContext) {
		// The field name starts with an upper-case M, so it differs from the parameter and needs
		// no this qualifier.
		MelvanixCameraContext = melvanixCameraContext;
	}
	public boolean isProfileTabClick() {
		return profileTabClick;
	}
	public void setProfileTabClick(boolean profileTabClick) {
		this.profileTabClick = profileTabClick;
	}
	public FragmentActivity getbMCameraContext() {
		return bMCameraContext;
	}
	public void setbMCameraContext(FragmentActivity bMCameraContext) {
		this.bMCameraContext = bMCameraContext;
	}
	public boolean isRefreshActivityAfterFollow() {
		return refreshActivityAfterFollow;
	}
	public void setRefreshActivityAfterFollow(boolean refreshActivityAfterFollow) {
		this.refreshActivityAfterFollow = refreshActivityAfterFollow;
	}
	public boolean isRefreshSettingsStatus() {
		return refreshSettingsStatus;
	}
	public void setRefreshSettingsStatus(boolean refreshSettingsStatus) {
		this.refreshSettingsStatus = refreshSettingsStatus;
	}
	/**
	 * Returns the value stored by setUserId, or null if that was never called.
	 */
	public String getUserId_2() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public HashMap<String, String> getActivityGalleryPosition() {
		return activityGalleryPosition;
	}
	public void setActivityGalleryPosition(
			HashMap<String, String> activityGalleryPosition) {
		this.activityGalleryPosition = activityGalleryPosition;
	}
	public boolean isExploreFromActivityStatus() {
		return exploreFromActivityStatus;
	}
	public void setExploreFromActivityStatus(boolean exploreFromActivityStatus) {
		this.exploreFromActivityStatus = exploreFromActivityStatus;
	}
	public boolean isStatusActivity() {
		return StatusActivity;
	}
	public void setStatusActivity(boolean statusActivity) {
		StatusActivity = statusActivity;
	}
	public boolean isStatusTapsules() {
		return StatusTapsules;
	}
	public void setStatusTapsules(boolean statusTapsules) {
		StatusTapsules = statusTapsules;
	}
	public boolean isStatusnotification() {
		return Statusnotification;
	}
	public void setStatusnotification(boolean statusnotification) {
		Statusnotification = statusnotification;
	}
	public boolean isStatusProfile() {
		return StatusProfile;
	}
	public void setStatusProfile(boolean statusProfile) {
		StatusProfile = statusProfile;
	}
	public boolean isStatusExplore() {
		return StatusExplore;
	}
	public void setStatusExplore(boolean statusExplore) {
		StatusExplore = statusExplore;
	}
	public boolean isRefreshMyTapsulesAfterCreateContent() {
		return refreshMyTapsulesAfterCreateContent;
	}
	public void setRefreshMyTapsulesAfterCreateContent(
			boolean refreshMyTapsulesAfterCreateContent) {
		this.refreshMyTapsulesAfterCreateContent = refreshMyTapsulesAfterCreateContent;
	}
	public boolean isLoggedInUserProfile() {
		return loggedInUserProfile;
	}
	public void setLoggedInUserProfile(boolean loggedInUserProfile) {
		this.loggedInUserProfile = loggedInUserProfile;
	}
	public int getProfileActivityPagerRefreshPosiion() {
		return profileActivityPagerRefreshPosiion;
	}
	public void setProfileActivityPagerRefreshPosiion(
			int profileActivityPagerRefreshPosiion) {
		this.profileActivityPagerRefreshPosiion = profileActivityPagerRefreshPosiion;
	}
	/**
	 * @return the acceptOrDenyMelvanixRequest
	 */
	public boolean isAcceptOrDenyMelvanixRequest() {
		return acceptOrDenyMelvanixRequest;
	}
	/**
	 * @param acceptOrDenyMelvanixRequest the acceptOrDenyMelvanixRequest to set
	 */
	public void setAcceptOrDenyMelvanixRequest(boolean acceptOrDenyMelvanixRequest) {
		this.acceptOrDenyMelvanixRequest = acceptOrDenyMelvanixRequest;
	}
	public int getPendingRequestCount() {
		return pendingRequestCount;
	}
	public void setPendingRequestCount(int pendingRequestCount) {
		this.pendingRequestCount = pendingRequestCount;
	}
	/**
	 * Independent of fullImageStatus: setting the bitmap does not change that flag, so callers set
	 * each one themselves.
	 */
	public Bitmap getFullImageBitmap() {
		return fullImageBitmap;
	}
	public void setFullImageBitmap(Bitmap fullImageBitmap) {
		this.fullImageBitmap = fullImageBitmap;
	}
	public boolean isRefreshProfile() {
		return refreshProfile;
	}
	public void setRefreshProfile(boolean refreshProfile) {
		this.refreshProfile = refreshProfile;
	}
	public boolean isRefreshActivityContent() {
		return refreshActivityContent;
	}
	public void setRefreshActivityContent(boolean refreshActivityContent) {
		this.refreshActivityContent = refreshActivityContent;
	}
	public boolean isRefreshProfileContent() {
		return refreshProfileContent;
	}
	public void setRefreshProfileContent(boolean refreshProfileContent) {
		this.refreshProfileContent = refreshProfileContent;
	}
	/**
	 * False at start; only the setter changes it.
	 */
	public boolean isCamFrontStatus() {
		return camFrontStatus;
	}
	public void setCamFrontStatus(boolean camFrontStatus) {
		this.camFrontStatus = camFrontStatus;
	}
	public boolean ismTwitterdisconnectionStatus() {
		return mTwitterdisconnectionStatus;
	}
	public void setmTwitterdisconnectionStatus(boolean mTwitterdisconnectionStatus) {
		this.mTwitterdisconnectionStatus = mTwitterdisconnectionStatus;
	}
}
