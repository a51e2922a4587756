/*
 * Holds one person's display data for a sectioned people list and reports itself as an entry row.
 * The no-argument constructor fills every text field with an empty string and the photo with
 * Uri.EMPTY, so getters return non-null values until a setter stores null. After that, each getter
 * hands back exactly what its setter last received, with no checks or conversion.
 */
package com.melvanix.models;

import android.net.Uri;

public class PeopleListEntryItem implements ListInterface {

	private String userAvatarUrl;
	private String userName;
	private String userGender;
	private String userAge;
	private String userSubTitle;
	private String userId;
	private Uri contactPhotoUri;
	private String userContactNumber;
	/**
	 * The constructor does not set this field, so it keeps Java's default of 0 until setresId is
	 * called.
	 */
	private int resId;
	/**
	 * Starts false, and only setUserAdded changes it within this class.
	 */
	private boolean userAdded;
	private String sectionType;
	/**
	 * These three int flags start at 0 and accept any int. This class attaches no meaning to
	 * particular values.
	 */
	private int userIsRequested;
	private int userIsNearBy;
	private int userIsFollower;

	/**
	 * Privacy and the two counts are kept as text, not numbers, and nothing here parses or
	 * validates them.
	 */
	private String userisPrivate;
	private String userLocation;
	private String userFollowerCount;
	private String userFollowingCount;

	public PeopleListEntryItem() {
		this.userAvatarUrl = "";
		this.userName = "";
		this.userGender = "";
		this.userAge = "";
		this.userSubTitle = "";
		this.userId = "";
		// Uri.EMPTY instead of null lets callers use the result of getContactPhotoUri on a fresh
		// item without a null check.
		this.contactPhotoUri = Uri.EMPTY;
		this.userContactNumber = "";
		this.userAdded = false;
		this.sectionType = "";
		this.userIsRequested = 0;
		this.userIsNearBy = 0;
		this.userIsFollower = 0;
		this.userisPrivate = "";
		this.userLocation = "";
		this.userFollowerCount = "";
		this.userFollowingCount = "";

	}

	public String getUserAvatarUrl() {
		return userAvatarUrl;
	}

	public void setUserAvatarUrl(String userAvatarUrl) {
		this.userAvatarUrl = userAvatarUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserGender() {
		return userGender;
	}

	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	public String getUserAge() {
		return userAge;
	}

	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}

	public String getUserSubTitle() {
		return userSubTitle;
	}

	public void setUserSubTitle(String userSubTitle) {
		this.userSubTitle = userSubTitle;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String id) {
		this.userId = id;
	}

	public Uri getContactPhotoUri() {
		return contactPhotoUri;
	}

	public void setContactPhotoUri(Uri contactPhotoUri) {
		this.contactPhotoUri = contactPhotoUri;
	}

	public String getUserContactNumber() {
		return userContactNumber;
	}

	public void setUserContactNumber(String userContactNumber) {
		this.userContactNumber = userContactNumber;
	}

	public int getresId() {
		return resId;
	}

	public void setresId(int id) {
		this.resId = id;
	}

	public boolean isUserAdded() {
		return userAdded;
	}

	public void setUserAdded(boolean userAdded) {
		this.userAdded = userAdded;
	}
	/**
	 * Instance constant returned as this item's kind. The footer type returns 2 for the same
	 * purpose, so list code can tell rows apart by the number.
	 */
	private final int ENTRY = 1;

	@Override
	public int isSectionHeaderEntryOrFooter() {
		return ENTRY;
	}

	public String getSectionType() {
		return sectionType;
	}

	public void setSectionType(String sectionType) {
		this.sectionType = sectionType;
	}

	public String getUserisPrivate() {
		return userisPrivate;
	}

	public void setUserisPrivate(String userisPrivate) {
		this.userisPrivate = userisPrivate;
	}

	public String getUserLocation() {
		return userLocation;
	}

	public void setUserLocation(String userLocation) {
		this.userLocation = userLocation;
	}

	public String getUserFollowerCount() {
		return userFollowerCount;
	}

	public void setUserFollowerCount(String userFollowerCount) {
		this.userFollowerCount = userFollowerCount;
	}

	public String getUserFollowingCount() {
		return userFollowingCount;
	}

	public void setUserFollowingCount(String userFollowingCount) {
		this.userFollowingCount = userFollowingCount;
	}

	public int getUserIsRequested() {
		return userIsRequested;
	}

	public void setUserIsRequested(int userIsRequested) {
		this.userIsRequested = userIsRequested;
	}

	public int getUserIsNearBy() {
		return userIsNearBy;
	}

	public void setUserIsNearBy(int userIsNearBy) {
		this.userIsNearBy = userIsNearBy;
	}

	public int getUserIsFollower() {
		return userIsFollower;
	}

	public void setUserIsFollower(int userIsFollower) {
		this.userIsFollower = userIsFollower;
	}

}
