/*
 * Holds one message or post with its author, media, location, reaction counts and the viewer's
 * relation to the author, through plain accessors. String fields start empty and ints start at
 * zero, so nothing reads as null until a setter stores null.
 */
package com.melvanix.models;

public class Message {
	/**
	 * Public and accessed directly, with no getter or setter.
	 */
	public int what;
	/**
	 * Kept as an int rather than a boolean, so it reads 0 until set.
	 */
	private int userIsFollower;
	private int userIsFriend;
	private int commentCount;
	private String messageId = "";

	private String messageText = "";

	private String messageMedia = "";

	private String userId = "";

	private String userName = "";

	private String postURL = "";

	private String messageMediaPreview = "";

	private String userImage = "";

	/**
	 * Kept as the raw text given, unlike Comments.setCreated, which turns a timestamp into a
	 * label.
	 */
	private String messageCreated = "";

	/**
	 * The explicit 0 matches the int default. userLiked and userDisliked below are separate ints,
	 * set independently of this count.
	 */
	private int likeCount = 0;

	private int userLiked;

	private int userDisliked;

	/**
	 * The rate is kept as text, not as a number.
	 */
	private String messageRate = "";

	private String type = "";

	private String mediaType = "";

	/**
	 * Coordinates are strings, stored without parsing or range checks.
	 */
	private String latitude = "";

	private String longitute = "";

	private String parentConversationId = "";

	public String getMessageId() {
		return messageId;
	}

	public String getMessageText() {
		return messageText;
	}

	public String getMessageMedia() {
		return messageMedia;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserImage() {
		return userImage;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getParentConversationId() {
		return parentConversationId;
	}

	public void setParentConversationId(String parentConversationId) {
		this.parentConversationId = parentConversationId;
	}
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	public void setMessageMedia(String messageMedia) {
		this.messageMedia = messageMedia;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setUserLiked(int userLiked) {
		this.userLiked = userLiked;
	}

	public void setUserDisliked(int userDisliked) {
		this.userDisliked = userDisliked;
	}


	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitute() {
		return longitute;
	}

	public void setLongitute(String longitute) {
		this.longitute = longitute;
	}

	public String getMessageRate() {
		return messageRate;
	}

	public void setMessageRate(String messageRate) {
		this.messageRate = messageRate;
	}

	public String getMessageMediaPreview() {
		return messageMediaPreview;
	}

	public void setMessageMediaPreview(String messageMediaPreview) {
		this.messageMediaPreview = messageMediaPreview;
	}

	public int getUserLiked() {
		return userLiked;
	}

	public int getUserDisliked() {
		return userDisliked;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public int getUserIsFollower() {
		return userIsFollower;
	}

	public void setUserIsFollower(int userIsFollower) {
		this.userIsFollower = userIsFollower;
	}

	public String getMessageCreated() {
		return messageCreated;
	}

	public void setMessageCreated(String messageCreated) {
		this.messageCreated = messageCreated;
	}

	public String getPostURL() {
		return postURL;
	}

	public void setPostURL(String postURL) {
		this.postURL = postURL;
	}
	
}
