/*
 * Holds one group's descriptive strings, counts, role flags and member list as plain fields, plus
 * a selection flag that list screens can toggle. Counts and flags such as postCount, isOwner and
 * isPrivate are stored as strings and never parsed, so callers compare text. The class meets
 * ListInterface with a fixed row kind and has no other logic.
 */
package com.melvanix.models;

import java.util.List;

/**
 * A group ("melvanix") row of the explore, search and existing-group lists; always an
 * entry row. Strings default to empty and the member list stays null until set.
 */
public class Groups implements ListInterface {
	private String groupId = "";
	private String groupTitle = "";
	private String groupSubTitle = "";
	private String groupUrl = "";
	private String groupImage = "";
	private String postCount = "";
	private String userCount = "";
	private String isOwner = "";
	private String isContributor = "";
	private String isPrivate = "";
	private String sectionType = "";
	/**
	 * Unlike the strings, this starts null, so a caller must null-check getUserList before
	 * iterating; setUserList stores the caller's list reference itself.
	 */
	private List<User> userList;
	/**
	 * Selection is tracked per object and starts false; setGroupSelected is the only way it
	 * changes.
	 */
	private boolean groupSelected = false;

	/**
	 * A per-instance constant: isSectionHeaderEntryOrFooter returns it for every Groups object,
	 * whatever the other fields hold.
	 */
	private final int ENTRY = 1;

	@Override
	public int isSectionHeaderEntryOrFooter() {
		return ENTRY;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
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

	public String getGroupUrl() {
		return groupUrl;
	}

	public void setGroupUrl(String groupUrl) {
		this.groupUrl = groupUrl;
	}

	public String getGroupImage() {
		return groupImage;
	}

	public void setGroupImage(String groupImage) {
		this.groupImage = groupImage;
	}

	public String getPostCount() {
		return postCount;
	}

	public void setPostCount(String postCount) {
		this.postCount = postCount;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}

	public void setIsOwner(String isOwner) {
		this.isOwner = isOwner;
	}

	public void setIsContributor(String isContributor) {
		this.isContributor = isContributor;
	}

	public String getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(String isPrivate) {
		this.isPrivate = isPrivate;
	}

	public void setSectionType(String sectionType) {
		this.sectionType = sectionType;
	}

	public List<User> getUserList() {
		return userList;
	}

	public void setUserList(List<User> userList) {
		this.userList = userList;
	}

	public boolean isGroupSelected() {
		return groupSelected;
	}

	public void setGroupSelected(boolean groupSelected) {
		this.groupSelected = groupSelected;
	}
}
