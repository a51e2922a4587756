package com.melvanix.models;

/**
 * One fragment of an activity, notification or comment sentence. type is "user",
 * "group", "post" or "string"; only "post" fragments carry the raw post JSON and a
 * Message, which stays null otherwise.
 */
public class NotificationStringItems {
	/**
	 * Every string defaults to "" so a fragment that never sets a field reads as empty text, not
	 * null.
	 */
	private String type = "";
	private String text = "";
	private String actionId = "";
	private String post = "";
	/**
	 * Stays null unless the fragment's type is "post".
	 */
	private Message message;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}
}
