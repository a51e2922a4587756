package com.melvanix.models;

/**
 * A phone contact a post is sent to: the number when known, otherwise the e-mail address.
 */
public class ContactsInfo {
	/**
	 * Both start empty, never null, until a setter stores something else.
	 */
	private String contactNumber = "";
	private String contactEmailAddress = "";

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public String getContactEmailAddress() {
		return contactEmailAddress;
	}

	public void setContactEmailAddress(String contactEmailAddress) {
		this.contactEmailAddress = contactEmailAddress;
	}
}
