package com.melvanix.models;

import java.util.List;

/**
 * One row of the activity feed: who did it, when (already a relative label), the
 * sentence fragments and the posts shown in the row's media pager; lists stay null until set.
 */
public class UserActivityListItem {
	private String userId = "";
	private String userImage = "";
	/**
	 * Stored exactly as given; unlike PostComment, this setter does no conversion, so callers pass
	 * the finished label.
	 */
	private String created = "";
	/**
	 * Both lists stay null until set, so check them before reading.
	 */
	private List<NotificationStringItems> listNotificationStringItems;
	/**
	 * The posts shown in the row's media pager, one page for each Message.
	 */
	private List<Message> listMessage;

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

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public List<NotificationStringItems> getListNotificationStringItems() {
		return listNotificationStringItems;
	}

	public void setListNotificationStringItems(List<NotificationStringItems> listNotificationStringItems) {
		this.listNotificationStringItems = listNotificationStringItems;
	}

	public List<Message> getListMessage() {
		return listMessage;
	}

	public void setListMessage(List<Message> listMessage) {
		this.listMessage = listMessage;
	}
}
