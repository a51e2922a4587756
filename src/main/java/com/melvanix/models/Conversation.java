/*
 * Holds one conversation as a list row: its last message, its member list, location, counts and
 * flags, all through plain accessors. Text fields start as empty strings, so a reader sees ""
 * rather than null before a setter runs. The last-message object and the member list are the
 * exceptions and start null.
 */
package com.melvanix.models;

import java.util.List;

public class Conversation {
	private ConvoLastMessageItems convoLastMessageItems;
	/**
	 * The setter keeps the caller's list object itself, so later changes to that list show through
	 * the getter.
	 */
	private List<ConvoUserListItems> convoUserListItems;
	private String messageCount="";
	/**
	 * Starts as "0.0" rather than empty, the only text field with a non-empty default.
	 */
	private String distance="0.0";
	private String convId="";
	/**
	 * Plain selection flag; the getter follows the isX bean form, so the setter drops the prefix.
	 */
	private boolean isConversationSelected=false;
	/**
	 * Coordinates, counts and flags are all kept as text, unparsed and unchecked by the setters.
	 */
	private String conversationLattitude="";
	private String conversationLongitude="";
	private String conversationPrivate="";
	private String conversationMedia="";
	private String conversationActive="";
	/**
	 * Stored exactly as given; unlike Comments.setCreated, no relative label is built here.
	 */
	private String created="";
	private String conversationTitle="";
	private String interestId	="";	
	private String communityId="";	
	public ConvoLastMessageItems getConvoLastMessageItems() {
		return convoLastMessageItems;
	}
	public void setConvoLastMessageItems(ConvoLastMessageItems convoLastMessageItems) {
		this.convoLastMessageItems = convoLastMessageItems;
	}
	public List<ConvoUserListItems> getConvoUserListItems() {
		return convoUserListItems;
	}
	public void setConvoUserListItems(List<ConvoUserListItems> convoUserListItems) {
		this.convoUserListItems = convoUserListItems;
	}
	public String getMessageCount() {
		return messageCount;
	}
	public void setMessageCount(String messageCount) {
		this.messageCount = messageCount;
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
	public boolean isConversationSelected() {
		return isConversationSelected;
	}
	public void setConversationSelected(boolean isConversationSelected) {
		this.isConversationSelected = isConversationSelected;
	}
	public String getConversationLattitude() {
		return conversationLattitude;
	}
	public void setConversationLattitude(String conversationLattitude) {
		this.conversationLattitude = conversationLattitude;
	}
	public String getConversationLongitude() {
		return conversationLongitude;
	}
	public void setConversationLongitude(String conversationLongitude) {
		this.conversationLongitude = conversationLongitude;
	}
	public String getConversationPrivate() {
		return conversationPrivate;
	}
	public void setConversationPrivate(String conversationPrivate) {
		this.conversationPrivate = conversationPrivate;
	}
	public String getConversationMedia() {
		return conversationMedia;
	}
	public void setConversationMedia(String conversationMedia) {
		this.conversationMedia = conversationMedia;
	}
	public String getConversationActive() {
		return conversationActive;
	}
	public void setConversationActive(String conversationActive) {
		this.conversationActive = conversationActive;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public String getConversationTitle() {
		return conversationTitle;
	}
	public void setConversationTitle(String conversationTitle) {
		this.conversationTitle = conversationTitle;
	}
	public String getInterestId() {
		return interestId;
	}
	public void setInterestId(String interestId) {
		this.interestId = interestId;
	}
	public String getCommunityId() {
		return communityId;
	}
	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}
	
}
