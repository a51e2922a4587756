/*
 * Data for one comment on a post, with author and post details and optional mention and text-part
 * lists. Most accessors are plain. setCreated turns a seconds-since-epoch string into a short
 * relative label, so getCreated returns display text rather than the raw timestamp.
 */
package com.melvanix.models;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Comments {
	/**
	 * String fields start as empty strings, not null; the two lists start null until set.
	 */
	private String commentId  = "";
	private String commentText  = "";
	private String postId  = "";
	private String userImage  = "";
	private String userName  = "";
	private String userSubTitle  = "";
	private String created  = "";
	private String userId  = "";
	private String postText  = "";
	private String postMedia  = "";
	private String postMediaPreview  = "";
	
	private List<Followers> commentsMentionList;
	private List<NotificationStringItems> commentsStringsList;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public String getCommentText() {
		return commentText;
	}
	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}
	public String getPostId() {
		return postId;
	}
	public void setPostId(String postId) {
		this.postId = postId;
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
	public String getCreated() {
		return created;
	}
	
	
	/**
	 * Parses seconds, multiplies to milliseconds and counts whole hours since then by integer
	 * division. More than 24 hours gives days, also truncated: 50 hours is "2d ago". Past 30 days,
	 * the month abbreviation and day from SimpleDateFormat in the default locale and time zone are
	 * shown instead. Exactly 24 hours stays "24h ago". Zero hours falls to minutes: 30 minutes
	 * gives "30m ago", and under a minute gives "1m". A future time gives a zero or negative count
	 * here too. A non-numeric string, including the empty default, throws NumberFormatException.
	 */
	public void setCreated(String created) {
		
		long dv = Long.valueOf(created)*1000;// its need to be in milisecond
		Date currentDate = new Date(dv);
		String dateFormat= new SimpleDateFormat("MMM dd").format(currentDate);
		Date now = new Date();
		int countHur= Math.round((now.getTime()-currentDate.getTime())/(1000 * 60 * 60));
		if (countHur>24) {
			int daysCount= Math.round(countHur/24);
			if (daysCount>30) {
				this.created=dateFormat;
			} else {
				this.created=daysCount+"d ago";
			}
			
		} else if (countHur<=0) {
			int mintuesCount= Math.round((now.getTime()-currentDate.getTime())/(1000 * 60));
			
			if (mintuesCount<=0) {
				this.created=(mintuesCount+1)+"m";
				
			} else {
				this.created= mintuesCount+"m ago";
			}

		} 
		
		else {
			
			this.created=countHur+"h ago";
		}
		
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
	public String getUserSubTitle() {
		return userSubTitle;
	}
	public void setUserSubTitle(String userSubTitle) {
		this.userSubTitle = userSubTitle;
	}
	public List<Followers> getCommentsMentionList() {
		return commentsMentionList;
	}
	public void setCommentsMentionList(List<Followers> commentsMentionList) {
		this.commentsMentionList = commentsMentionList;
	}
	public List<NotificationStringItems> getCommentsStringsList() {
		return commentsStringsList;
	}
	public void setCommentsStringsList(List<NotificationStringItems> commentsStringsList) {
		this.commentsStringsList = commentsStringsList;
	}
	
	
	
}
