package com.melvanix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

/** The device's phone book: a contacts provider holding the contacts given, found by name as a search asks. */
public class PhoneBook extends ContentProvider {

	/**
	 * Pairs: each even index holds a name and the next index its number; while empty, query
	 * returns no rows.
	 */
	private String[] mNamesAndNumbers = {};

	/** Installs the phone book with the contacts given as name, number, name, number... */
	public static void install(String... namesAndNumbers) {
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY).mNamesAndNumbers = namesAndNumbers;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Rows add values by column name, so only the columns the caller projected get filled.
		MatrixCursor rows = new MatrixCursor(projection);
		for (int i = 0; i < mNamesAndNumbers.length; i += 2) {
			String name = mNamesAndNumbers[i];
			// With null args every contact matches; otherwise "%" is stripped and a
			// case-insensitive substring test is used, e.g. "%ann%" matches "Joanna".
			if (args == null || name.toLowerCase().contains(args[0].replace("%", "").toLowerCase())) {
				// Contact ids come from the pair index and start at 1: the pair at i=4 gets id 3.
				rows.newRow().add(Phone.CONTACT_ID, i / 2 + 1).add(Phone.DISPLAY_NAME, name)
						.add(Phone.NUMBER, mNamesAndNumbers[i + 1]).add(Phone.PHOTO_ID, 0);
			}
		}
		return rows;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
