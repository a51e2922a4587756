/*
 * Holds one conversation member's id, names, image, joined value and pending value as plain fields
 * behind getters and setters, with no logic or checks. A setter stores whatever it is given, so
 * passing null replaces the empty-string default and the matching getter then returns null.
 */
package com.melvanix.models;

/**
 * One member of a conversation (group); strings default to empty, userPending to 0.
 */
public class ConvoUserListItems {
	private String userId = "";
	private String userFirstName = "";
	private String userLastName = "";
	private String userImage = "";
	private String userJoined = "";
	/**
	 * Kept as an int rather than a boolean, so callers compare it against numbers.
	 */
	private int userPending = 0;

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

	public void setUserJoined(String userJoined) {
		this.userJoined = userJoined;
	}

	public int getUserPending() {
		return userPending;
	}

	public void setUserPending(int userPending) {
		this.userPending = userPending;
	}
}
