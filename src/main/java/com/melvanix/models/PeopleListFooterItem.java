/*
 * Marks a footer row for the list, carrying a section tag that stays null until set, and reporting
 * kind 2.
 */
package com.melvanix.models;

public class PeopleListFooterItem implements ListInterface {

	private String sectionTag;
	private final int FOOTER = 2;

	public String getSectionTag() {
		return sectionTag;
	}

	public void setSectionTag(String sectionTag) {
		this.sectionTag = sectionTag;
	}

	@Override
	public int isSectionHeaderEntryOrFooter() {
		return FOOTER;
	}

}
