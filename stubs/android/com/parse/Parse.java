// Stand-in for the Parse Android SDK 1.x (com.parse.Parse): the version the app calls is not served
// on Maven Central. Called members only.
package com.parse;

import android.content.Context;

/**
 * Keeps the application id and client key the app starts Parse with; there is no Parse server here.
 */
public class Parse {

	private static String applicationId;
	private static String clientKey;

	public static void initialize(Context context, String applicationId, String clientKey) {
		Parse.applicationId = applicationId;
		Parse.clientKey = clientKey;
	}
}
