/*
 * Plain holder for one notification's fields, filled and read through paired getters and setters
 * with no checks or conversion.
 */
package com.melvanix.models;

public class BMNotificationItem {
	private String notificationAlert;
	private String notificationAction;
	/**
	 * The only int field, so it reads as 0 before being set; every other field stays null until
	 * set.
	 */
	private int notificationType;
	private String notificationBadge;
	private String utilityId;
	/**
	 * Held as a String rather than a boolean; the setter stores whatever text it is given.
	 */
	private String convPrivate;
	private String convoTitle;
	
	public String getNotificationAlert() {
		return notificationAlert;
	}
	public void setNotificationAlert(String notificationAlert) {
		this.notificationAlert = notificationAlert;
	}
	public String getNotificationAction() {
		return notificationAction;
	}
	public void setNotificationAction(String notificationAction) {
		this.notificationAction = notificationAction;
	}
	public int getNotificationType() {
		return notificationType;
	}
	public void setNotificationType(int notificationType) {
		this.notificationType = notificationType;
	}
	public String getNotificationBadge() {
		return notificationBadge;
	}
	public void setNotificationBadge(String notificationBadge) {
		this.notificationBadge = notificationBadge;
	}
	public String getUtilityId() {
		return utilityId;
	}
	public void setUtilityId(String utilityId) {
		this.utilityId = utilityId;
	}
	public String getConvPrivate() {
		return convPrivate;
	}
	public void setConvPrivate(String convPrivate) {
		this.convPrivate = convPrivate;
	}
	public String getConvoTitle() {
		return convoTitle;
	}
	public void setConvoTitle(String convoTitle) {
		this.convoTitle = convoTitle;
	}
	
	
}
