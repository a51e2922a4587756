/*
 * Holds one account's profile data: names, login credentials, social-network ids and tokens,
 * privacy and sharing settings, position, follow state, counters and a photo list. Each field has
 * a getter and setter that store or return the value unchanged, with no validation. Every String
 * field except userId starts as an empty string, so a fresh User returns "" from those getters.
 * userId and listphoto read as null until set, the int flags start at 0 and the contact flag
 * starts false.
 */
package com.melvanix.models;

import java.util.List;

public class User {

	/**
	 * The only String field without an initializer, so getUserId returns null on a new object.
	 * Callers comparing ids should expect that before setUserId runs.
	 */
	private String userId;
	private String userFirstName = "";
	private String userLastName = "";
	/**
	 * Stored by setUserPassword and returned by getUserPassword exactly as given. This class
	 * applies no transformation.
	 */
	private String userPassword = "";
	private String created = "";
	/**
	 * response and status are general text fields with the same accessor pattern as the rest. This
	 * class gives them no fixed set of values.
	 */
	private String response = "";
	private String status = "";
	private String userImage = "";
	private String userCoverPhoto = "";
	private String facebookId = "";
	private String twitterId = "";
	private String linkedInId = "";
	private String foursquareId = "";
	/**
	 * Token and secret strings start empty and are stored and returned exactly as given.
	 */
	private String facebookToken = "";
	private String twitterAccessToken = "";
	private String twitterAccessSecret = "";
	/**
	 * Email starts empty like the other text fields, and no format check is made when it is set.
	 */
	private String userEmail = "";
	private String location = "";
	private String aboutuser = "";
	private String userGender = "";
	private String userAge = "";
	/**
	 * Profile-photo, privacy and sharing options are all strings rather than booleans. Whatever
	 * text a caller sets is what later readers compare against.
	 */
	private String userPhotoIsProfile = "";
	/**
	 * The four userPrivacy_ fields, including userPrivacy_invites below, follow the same pattern:
	 * an empty-string default, stored and returned unchanged.
	 */
	private String userPrivacy_flagged = "";
	private String userPrivacy_notifications = "";
	private String userPrivacy_messages = "";
	private String userShareFacebook = "";
	private String userShareTwitter = "";
	private String userShareLinkedin = "";
	private String userConnectFacebook = "";
	private String userConnectTwitter = "";
	private String userConnectFoursquare = "";
	private String userConnectLinkedin = "";
	/**
	 * Coordinates are held as text, so no numeric range is enforced. A value like "91" or "abc" is
	 * accepted as-is.
	 */
	private String userLattitude = "";
	private String userLongitude="";
	/**
	 * Follow and request states are ints starting at 0. This class does not restrict them to 0 or
	 * 1.
	 */
	private int userIsFollower = 0;
	private int userIsRequested = 0;
	private int userHasRequest = 0;
	/**
	 * Separate from the userPrivacy_ settings, this is another string flag with its own accessor
	 * pair.
	 */
	private String userisPrivate = "";
	private String userPrivacy_invites = "";
	/**
	 * Distance and the two counts are strings, not numbers, so nothing here parses or totals them.
	 */
	private String userDistance = "";
	private String userFollowerCount = "";
	private String userFollowingCount = "";
	private String userSubTitle = "";
	/**
	 * Free text set through setUserLoginType. No list of allowed values is checked here.
	 */
	private String userLoginType = "";
	/**
	 * The last int flag, also starting at 0 and read through getUserPending.
	 */
	private int userPending = 0;

	/**
	 * Getters for the id, names, creation time and image come first, with their setters
	 * afterwards. Each getter returns the field as last stored.
	 */
	public String getUserId() {
		return userId;
	}

	public String getUserFirstName() {
		return userFirstName;
	}

	public String getUserLastName() {
		return userLastName;
	}

	public String getCreated() {
		return created;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserFirstName(String userFirstName) {
		this.userFirstName = userFirstName;
	}

	public void setUserLastName(String userLastName) {
		this.userLastName = userLastName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getFacebookToken() {
		return facebookToken;
	}

	public void setFacebookToken(String facebookToken) {
		this.facebookToken = facebookToken;
	}

	public String getTwitterId() {
		return twitterId;
	}

	public void setTwitterId(String twitterId) {
		this.twitterId = twitterId;
	}

	public String getTwitterAccessToken() {
		return twitterAccessToken;
	}

	public void setTwitterAccessToken(String twitterAccessToken) {
		this.twitterAccessToken = twitterAccessToken;
	}

	public String getTwitterAccessSecret() {
		return twitterAccessSecret;
	}

	public void setTwitterAccessSecret(String twitterAccessSecret) {
		this.twitterAccessSecret = twitterAccessSecret;
	}

	public String getLinkedInId() {
		return linkedInId;
	}

	public void setLinkedInId(String linkedInId) {
		this.linkedInId = linkedInId;
	}

	public String getFoursquareId() {
		return foursquareId;
	}

	public void setFoursquareId(String foursquareId) {
		this.foursquareId = foursquareId;
	}

	/**
	 * Declared mid-class without an initializer, so getListphoto returns null until setListphoto
	 * runs.
	 */
	private List<Photo> listphoto;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAboutuser() {
		return aboutuser;
	}

	public void setAboutuser(String aboutuser) {
		this.aboutuser = aboutuser;
	}

	/**
	 * One boolean behind two accessor pairs. getContactStatus/setContactStatus and
	 * isContact/setContact read and write this same field, so each pair sees changes made through
	 * the other.
	 */
	private boolean isContact = false;

	
	
	/**
	 * Returns the same value as isContact().
	 */
	public boolean getContactStatus() {
		return isContact;
	}

	public void setContactStatus(boolean isContact) {
		this.isContact = isContact;
	}

	public String getUserAge() {
		return userAge;
	}

	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}

	public String getUserGender() {
		return userGender;
	}

	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	public String getUserCoverPhoto() {
		return userCoverPhoto;
	}

	public void setUserCoverPhoto(String userCoverPhoto) {
		this.userCoverPhoto = userCoverPhoto;
	}

	public String getUserPrivacy_flagged() {
		return userPrivacy_flagged;
	}

	public void setUserPrivacy_flagged(String userPrivacy_flagged) {
		this.userPrivacy_flagged = userPrivacy_flagged;
	}

	public String getUserPrivacy_notifications() {
		return userPrivacy_notifications;
	}

	public void setUserPrivacy_notifications(String userPrivacy_notifications) {
		this.userPrivacy_notifications = userPrivacy_notifications;
	}

	public String getUserPrivacy_messages() {
		return userPrivacy_messages;
	}

	public void setUserPrivacy_messages(String userPrivacy_messages) {
		this.userPrivacy_messages = userPrivacy_messages;
	}

	/**
	 * Hands back the stored list reference itself, so adding or removing photos through it changes
	 * this User's list.
	 */
	public List<Photo> getListphoto() {
		return listphoto;
	}

	public void setListphoto(List<Photo> listphoto) {
		this.listphoto = listphoto;
	}

	public String getUserShareFacebook() {
		return userShareFacebook;
	}

	public void setUserShareFacebook(String userShareFacebook) {
		this.userShareFacebook = userShareFacebook;
	}

	public String getUserShareTwitter() {
		return userShareTwitter;
	}

	public void setUserShareTwitter(String userShareTwitter) {
		this.userShareTwitter = userShareTwitter;
	}

	public String getUserShareLinkedin() {
		return userShareLinkedin;
	}

	public void setUserShareLinkedin(String userShareLinkedin) {
		this.userShareLinkedin = userShareLinkedin;
	}

	public String getUserConnectFacebook() {
		return userConnectFacebook;
	}

	public void setUserConnectFacebook(String userConnectFacebook) {
		this.userConnectFacebook = userConnectFacebook;
	}

	public String getUserConnectTwitter() {
		return userConnectTwitter;
	}

	public void setUserConnectTwitter(String userConnectTwitter) {
		this.userConnectTwitter = userConnectTwitter;
	}

	public String getUserConnectFoursquare() {
		return userConnectFoursquare;
	}

	public void setUserConnectFoursquare(String userConnectFoursquare) {
		this.userConnectFoursquare = userConnectFoursquare;
	}

	public String getUserConnectLinkedin() {
		return userConnectLinkedin;
	}

	public void setUserConnectLinkedin(String userConnectLinkedin) {
		this.userConnectLinkedin = userConnectLinkedin;
	}

	public boolean isContact() {
		return isContact;
	}

	public void setContact(boolean isContact) {
		this.isContact = isContact;
	}

	/**
	 * The accessor names follow the field's spelling, userLattitude. Renaming them would break any
	 * caller that uses the current names.
	 */
	public String getUserLattitude() {
		return userLattitude;
	}

	public void setUserLattitude(String userLattitude) {
		this.userLattitude = userLattitude;
	}

	public String getUserLongitude() {
		return userLongitude;
	}

	public void setUserLongitude(String userLongitude) {
		this.userLongitude = userLongitude;
	}

	public String getUserPhotoIsProfile() {
		return userPhotoIsProfile;
	}

	public void setUserPhotoIsProfile(String userPhotoIsProfile) {
		this.userPhotoIsProfile = userPhotoIsProfile;
	}

	public String getUserisPrivate() {
		return userisPrivate;
	}

	public void setUserisPrivate(String userisPrivate) {
		this.userisPrivate = userisPrivate;
	}

	public String getUserDistance() {
		return userDistance;
	}

	public void setUserDistance(String userDistance) {
		this.userDistance = userDistance;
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

	public String getUserSubTitle() {
		return userSubTitle;
	}

	public void setUserSubTitle(String userSubTitle) {
		this.userSubTitle = userSubTitle;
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

	public int getUserHasRequest() {
		return userHasRequest;
	}

	public void setUserHasRequest(int userHasRequest) {
		this.userHasRequest = userHasRequest;
	}

	public String getUserLoginType() {
		return userLoginType;
	}

	public void setUserLoginType(String userLoginType) {
		this.userLoginType = userLoginType;
	}

	

	/**
	 * Returns whatever was last passed to setResponse, or "" on a new object.
	 */
	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserPrivacy_invites() {
		return userPrivacy_invites;
	}

	public void setUserPrivacy_invites(String userPrivacy_invites) {
		this.userPrivacy_invites = userPrivacy_invites;
	}
	
	public int getUserPending() {
		return userPending;
	}

	public void setUserPending(int userPending) {
		this.userPending = userPending;
	}

	
	
	
}
