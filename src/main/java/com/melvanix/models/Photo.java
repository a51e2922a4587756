package com.melvanix.models;

/**
 * One photo of a user's profile gallery; created is kept as the server sent it.
 */
public class Photo {
	/**
	 * Strings default to "" so unset fields never read as null.
	 */
	private String photoId = "";
	private String photoMedia = "";
	private String userId = "";
	private String created = "";
	/**
	 * Kept as the server's int; only 1 reads as the profile photo, so 0 or any other value gives
	 * false.
	 */
	private int photoIsProfile = 0;

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getPhotoMedia() {
		return photoMedia;
	}

	public void setPhotoMedia(String photoMedia) {
		this.photoMedia = photoMedia;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	/**
	 * The server sends photoIsProfile as 0/1; 1 marks the profile picture.
	 */
	public boolean isPhotoIsProfile() {
		return photoIsProfile == 1;
	}

	public void setPhotoIsProfile(int photoIsProfile) {
		this.photoIsProfile = photoIsProfile;
	}
}
