/*
 * Holds the data describing one group: identity, title text, counts, membership flags, and the
 * Message and ConvoUserListItems lists attached to it. It is a plain holder with no constructor,
 * so each field keeps Java's default until its setter runs. Getters return stored values
 * unchanged.
 */
package com.melvanix.models;

import java.util.List;

public class Post {

	private String groupId;
	private String groupUrl;
	private String groupTitle;
	/**
	 * The membership and privacy flags in this class are stored as strings, not booleans, so
	 * callers compare their text. Any flag never set reads as null.
	 */
	private String isPrivate;
	private String groupSubTitle;
	private String postCount;
	/**
	 * The only field given an explicit starting value, and that value equals the int default of 0
	 * anyway.
	 */
	private int userCount=0;
	/**
	 * Both lists stay null until set. The getters return the same list object that was stored, so
	 * changes made through a getter's result show up in this Post.
	 */
	private List<Message> listMessage;
	private List<ConvoUserListItems> listUserListItems;
	private String isContributor,isOwner,isInvited,isRequested,allowRequests;
	/**
	 * Unlike the string flags, these two counters are ints and start at 0.
	 */
	private int pendingRequests;
	private int created;

	
	
	public List<Message> getListMessage() {
		return listMessage;
	}
	public void setListMessage(List<Message> listMessage) {
		this.listMessage = listMessage;
	}
	public List<ConvoUserListItems> getListUserListItems() {
		return listUserListItems;
	}
	public void setListUserListItems(List<ConvoUserListItems> listUserListItems) {
		this.listUserListItems = listUserListItems;
	}
	
	public String getIsContributor() {
		return isContributor;
	}
	public void setIsContributor(String isContributor) {
		this.isContributor = isContributor;
	}
	public String getIsOwner() {
		return isOwner;
	}
	public void setIsOwner(String isOwner) {
		this.isOwner = isOwner;
	}

	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupUrl() {
		return groupUrl;
	}
	public void setGroupUrl(String groupUrl) {
		this.groupUrl = groupUrl;
	}
	public String getIsPrivate() {
		return isPrivate;
	}
	public void setIsPrivate(String isPrivate) {
		this.isPrivate = isPrivate;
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

	public int getUserCount() {
		return userCount;
	}
	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
	public int getCreated() {
		return created;
	}
	public void setCreated(int created) {
		this.created = created;
	}
	public String getIsInvited() {
		return isInvited;
	}
	public void setIsInvited(String isInvited) {
		this.isInvited = isInvited;
	}
	public String getIsRequested() {
		return isRequested;
	}
	public void setIsRequested(String isRequested) {
		this.isRequested = isRequested;
	}
	public String getAllowRequests() {
		return allowRequests;
	}
	public void setAllowRequests(String allowRequests) {
		this.allowRequests = allowRequests;
	}
	public int getPendingRequests() {
		return pendingRequests;
	}
	public void setPendingRequests(int pendingRequests) {
		this.pendingRequests = pendingRequests;
	}

	
	
}
