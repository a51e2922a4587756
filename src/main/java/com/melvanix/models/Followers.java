/*
 * Carries one user row for the list screens as plain fields with getters and setters, without any
 * checks or logic of its own. Every setter stores its argument as given, so null replaces the
 * empty-string default and the matching getter then returns that null. Nothing here keeps
 * userIsFollower and userIsRequested consistent with each other or with userStatus.
 */
package com.melvanix.models;

/**
 * A user row in follower, following, liker and request lists, with the follow state seen
 * by the logged-in user; strings default to empty, ints to 0.
 */
public class Followers {
	private String userId = "";
	private String userFirstName = "";
	private String userLastName = "";
	private String userImage = "";
	private String userLocation = "";
	private String userSubtitle = "";
	/**
	 * A free string kept apart from the two int states below; neither is derived from the other
	 * here.
	 */
	private String userStatus = "";
	/**
	 * Follow and request states are ints, not booleans; only the default 0 is given here, and
	 * callers decide what other values mean.
	 */
	private int userIsFollower = 0;
	private int userIsRequested = 0;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserFirstName() {
		return userFirstName;
	}

	public void setUserFirstName(String userFirstName) {
		this.userFirstName = userFirstName;
	}

	public String getUserLastName() {
		return userLastName;
	}

	public void setUserLastName(String userLastName) {
		this.userLastName = userLastName;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getUserLocation() {
		return userLocation;
	}

	public void setUserLocation(String userLocation) {
		this.userLocation = userLocation;
	}

	public String getUserSubtitle() {
		return userSubtitle;
	}

	public void setUserSubtitle(String userSubtitle) {
		this.userSubtitle = userSubtitle;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public int getUserIsFollower() {
		return userIsFollower;
	}

	public void setUserIsFollower(int userIsFollower) {
		this.userIsFollower = userIsFollower;
	}

	public int getUserIsRequested() {
		return userIsRequested;
	}

	public void setUserIsRequested(int userIsRequested) {
		this.userIsRequested = userIsRequested;
	}
}
