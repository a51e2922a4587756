/*
 * Row-type codes an implementer returns from isSectionHeaderEntryOrFooter: 0 header, 1 entry, 2
 * footer.
 */
package com.melvanix.models;

public interface ListInterface {
	public static final int LIST_HEADER = 0;
	public static final int LIST_ENRTY = 1;
	public static final int LIST_FOOTER = 2;
	int isSectionHeaderEntryOrFooter();
}
