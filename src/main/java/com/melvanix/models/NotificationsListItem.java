/*
 * Holds one notification row: ids, type, status, image, a created label and a list of text parts.
 * setCreated builds the same relative label as Comments.setCreated, so getCreated returns display
 * text.
 */
package com.melvanix.models;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationsListItem {
	private String notificationId  = "";
	private String notificationType  = "";
	private String notificationStatus  = "";
	private String actionId  = "";
	private String userImage  = "";
	private String created  = "";
	/**
	 * Null until set; the setter keeps the list passed in rather than a copy.
	 */
	private List<NotificationStringItems> listNotificationStringItems;
	
	
	
	/**
	 * Follows the same rules as Comments.setCreated: seconds become milliseconds, then whole hours
	 * decide the form. Examples: 3 hours 40 minutes ago gives "3h ago", 100 hours gives "4d ago",
	 * 45 minutes gives "45m ago", and beyond 30 days the month abbreviation and day are shown. An
	 * unparsable string throws NumberFormatException and leaves created unchanged.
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
	public String getNotificationId() {
		return notificationId;
	}
	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}
	public String getNotificationType() {
		return notificationType;
	}
	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}
	public String getNotificationStatus() {
		return notificationStatus;
	}
	public void setNotificationStatus(String notificationStatus) {
		this.notificationStatus = notificationStatus;
	}
	public String getActionId() {
		return actionId;
	}
	public void setActionId(String actionId) {
		this.actionId = actionId;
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
	public List<NotificationStringItems> getListNotificationStringItems() {
		return listNotificationStringItems;
	}
	public void setListNotificationStringItems(List<NotificationStringItems> listNotificationStringItems) {
		this.listNotificationStringItems = listNotificationStringItems;
	}

	
	
	
}
