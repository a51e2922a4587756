/*
 * Plain data row holding a section title, an id and a notice flag; ContactsUtil.getContacts builds
 * one titled "Invite Contacts" and puts it first in its contact list.
 */
package com.melvanix.models;

/**
 * Section header of a people list (one explore category); always a header row.
 */
public class PeopleListHeaderItem implements ListInterface {
	private String sectionTitle = "";
	private int id = 0;
	private int showNotice = 0;

	/**
	 * 0 is the header value that isSectionHeaderEntryOrFooter reports, and no instance can change
	 * it.
	 */
	private final int HEADER = 0;

	@Override
	public int isSectionHeaderEntryOrFooter() {
		return HEADER;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getShowNotice() {
		return showNotice;
	}

	public void setShowNotice(int showNotice) {
		this.showNotice = showNotice;
	}
}
