package com.melvanix.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import com.melvanix.models.ListInterface;
import com.melvanix.models.PeopleListEntryItem;
import com.melvanix.models.PeopleListHeaderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone book and SMS helpers for inviting contacts.
 */
public class ContactsUtil {

	/**
	 * Reads the phone numbers of the phone book, sorted by name, as entry rows with the contact's
	 * name, number and photo, after an "Invite Contacts" header item: the people adapters draw their
	 * header at index 0 of this list (PeopleListAdapter, GalleryAddUserAdapter) and ContactsListAdapter
	 * drops it. A non-empty searchKey keeps only contacts whose display name contains it. Gives the
	 * header alone when the phone book cannot be read.
	 */
	public static List<ListInterface> getContacts(Activity activity,
			String searchKey) {
		List<ListInterface> contactList = new ArrayList<ListInterface>();
		PeopleListHeaderItem header = new PeopleListHeaderItem();
		header.setSectionTitle("Invite Contacts");
		// The header is added before the query, so index 0 is always the header, even with no
		// matches or no readable phone book.
		contactList.add(header);
		String[] projection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID };
		String selection = null;
		String[] selectionArgs = null;
		if (searchKey != null && !searchKey.equals("")) {
			selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
					+ " LIKE ?";
			// The search text is bound as an argument rather than built into the SQL. Any % or _
			// it contains still acts as a LIKE wildcard.
			selectionArgs = new String[] { "%" + searchKey + "%" };
		}
		Cursor cursor = activity.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
				selection, selectionArgs,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		if (cursor == null) {
			return contactList;
		}
		try {
			while (cursor.moveToNext()) {
				// One row per phone number, so a contact with two numbers appears twice.
				PeopleListEntryItem entryItem = new PeopleListEntryItem();
				// Column indexes follow the projection order: 0 contact id, 1 name, 2 number, 3
				// photo id.
				String name = cursor.getString(1);
				String number = cursor.getString(2);
				entryItem.setUserName(name == null ? "" : name);
				entryItem.setUserContactNumber(number == null ? "" : number);
				// Photo id 0 means no photo, and the photo Uri then stays unset.
				if (cursor.getLong(3) != 0) {
					Uri contactUri = ContentUris.withAppendedId(
							ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0));
					entryItem.setContactPhotoUri(Uri.withAppendedPath(contactUri,
							ContactsContract.Contacts.Photo.CONTENT_DIRECTORY));
				}
				contactList.add(entryItem);
			}
		} finally {
			cursor.close();
		}
		return contactList;
	}

	/**
	 * Sends the text to the number, split into several messages when it is too long for one.
	 */
	public static void sendSMS(Activity activity, String phoneNumber,
			String message) {
		SmsManager smsManager = SmsManager.getDefault();
		ArrayList<String> parts = smsManager.divideMessage(message);
		// divideMessage splits the text at the SMS length limit; a text that fits in one part goes
		// out as a plain text message.
		if (parts.size() > 1) {
			smsManager.sendMultipartTextMessage(phoneNumber, null, parts, null,
					null);
		} else {
			smsManager.sendTextMessage(phoneNumber, null, message, null, null);
		}
	}

	/**
	 * Keeps only the digits of a phone number, and a leading "+".
	 */
	public static String stripPhoneNumberString(String phoneNumber) {
		// " +1 (555) 123-4567" gives "+15551234567"; without a leading "+", only the digits are
		// kept.
		String digits = phoneNumber.replaceAll("[^0-9]", "");
		if (phoneNumber.trim().startsWith("+")) {
			return "+" + digits;
		}
		return digits;
	}
}
