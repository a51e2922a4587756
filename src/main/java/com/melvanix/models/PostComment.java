package com.melvanix.models;

import com.melvanix.utils.CommonUtils;
import java.util.List;

/**
 * The post shown at the top of the comments screen, with its comments; strings default
 * to empty, the comment list stays null until set.
 */
public class PostComment {
	private String postId = "";
	private String postText = "";
	private String postMedia = "";
	private String postMediaPreview = "";
	private String postCreated = "";
	private String userId = "";
	private String userImage = "";
	private String userName = "";
	/**
	 * likeCount and userLiked keep the server's numbers as sent; userLiked is not turned into a
	 * boolean here.
	 */
	private int likeCount = 0;
	private int userLiked = 0;
	/**
	 * Null until setListComments is called, so check it before iterating.
	 */
	private List<Comments> listComments;

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getPostText() {
		return postText;
	}

	public void setPostText(String postText) {
		this.postText = postText;
	}

	public String getPostMedia() {
		return postMedia;
	}

	public void setPostMedia(String postMedia) {
		this.postMedia = postMedia;
	}

	public String getPostMediaPreview() {
		return postMediaPreview;
	}

	public void setPostMediaPreview(String postMediaPreview) {
		this.postMediaPreview = postMediaPreview;
	}

	/**
	 * Returns the label made when the value was set, not the Unix seconds, and the label does not
	 * change as time passes.
	 */
	public String getPostCreated() {
		return postCreated;
	}

	/**
	 * Takes Unix seconds and stores the relative label ("3h ago"), as Comments.setCreated does
	 * for the comments below it.
	 */
	public void setPostCreated(String postCreated) {
		// A value that is not a number, null included, stores "". A post three hours old stores
		// "3h ago".
		this.postCreated = CommonUtils.setMessageCreated(postCreated);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getUserLiked() {
		return userLiked;
	}

	public void setUserLiked(int userLiked) {
		this.userLiked = userLiked;
	}

	public List<Comments> getListComments() {
		return listComments;
	}

	public void setListComments(List<Comments> listComments) {
		this.listComments = listComments;
	}
}
