/*
 * Holds one conversation or group row for a list: last message, members, user id and group details
 * such as title, link, image and post counts. Fields are set and read through plain accessors with
 * no checks.
 */
package com.melvanix.models;

import java.util.List;

public class ConversationOutputListItem {
	/**
	 * Fields without an initializer start null, so reading before a setter runs gives null, unlike
	 * the empty-string defaults in Conversation.
	 */
	private ConvoLastMessageItems convoLastMessageItems;
	private String distance;
	private String convId;
	private List<ConvoUserListItems> convoUserListItems;
	private String userId;
	private String convPrivate;
	/**
	 * One of only two int fields, both explicitly 0 by default; the other is pendingRequests.
	 */
	private int userIsFriend=0;
	private String groupTitle;
	private String groupSubTitle;
	/**
	 * Post counts are strings stored unparsed, while pendingRequests is an int.
	 */
	private String postCount;
	private String groupUrl;
	/**
	 * Owner, contributor and invited flags are strings rather than booleans; the setters keep the
	 * given text as is.
	 */
	private String isOwner;
	private String isContributor;
	private String groupImage;
	private String newPostCount;
	private String isInvited;
	private int pendingRequests=0;
	
	
	public ConvoLastMessageItems getConvoLastMessageItems() {
		return convoLastMessageItems;
	}
	public void setConvoLastMessageItems(ConvoLastMessageItems convoLastMessageItems) {
		this.convoLastMessageItems = convoLastMessageItems;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getConvId() {
		return convId;
	}
	public void setConvId(String convId) {
		this.convId = convId;
	}
	public List<ConvoUserListItems> getConvoUserListItems() {
		return convoUserListItems;
	}
	/**
	 * The list passed in is kept by reference, not copied.
	 */
	public void setConvoUserListItems(List<ConvoUserListItems> convoUserListItems) {
		this.convoUserListItems = convoUserListItems;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String toLowerCase() {
		
		return null;
	}
	public String getConvPrivate() {
		return convPrivate;
	}
	public void setConvPrivate(String convPrivate) {
		this.convPrivate = convPrivate;
	}
	public int getUserIsFriend() {
		return userIsFriend;
	}
	public void setUserIsFriend(int userIsFriend) {
		this.userIsFriend = userIsFriend;
	}
	public String getGroupTitle() {
		return groupTitle;
	}
	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}
	public String getGroupSubTitle() {
		return groupSubTitle;
	}
	public void setGroupSubTitle(String groupSubTitle) {
		this.groupSubTitle = groupSubTitle;
	}
	public String getPostCount() {
		return postCount;
	}
	public void setPostCount(String postCount) {
		this.postCount = postCount;
	}
	public String getGroupUrl() {
		return groupUrl;
	}
	public void setGroupUrl(String groupUrl) {
		this.groupUrl = groupUrl;
	}
	public String getIsOwner() {
		return isOwner;
	}
	public void setIsOwner(String isOwner) {
		this.isOwner = isOwner;
	}
	public String getIsContributor() {
		return isContributor;
	}
	public void setIsContributor(String isContributor) {
		this.isContributor = isContributor;
	}
	public String getGroupImage() {
		return groupImage;
	}
	public void setGroupImage(String groupImage) {
		this.groupImage = groupImage;
	}
	public String getNewPostCount() {
		return newPostCount;
	}
	public void setNewPostCount(String newPostCount) {
		this.newPostCount = newPostCount;
	}
	public String getIsInvited() {
		return isInvited;
	}
	public void setIsInvited(String isInvited) {
		this.isInvited = isInvited;
	}
	public int getPendingRequests() {
		return pendingRequests;
	}
	public void setPendingRequests(int pendingRequests) {
		this.pendingRequests = pendingRequests;
	}
	
	
	
}
