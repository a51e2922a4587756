// Stand-in for the Parse Android SDK 1.x (com.parse.ParseUser): the version the app calls is not
// served on Maven Central. Called members only.
package com.parse;

/**
 * Records that anonymous automatic users were enabled; there is no Parse server here.
 */
public class ParseUser {

	private static boolean automaticUserEnabled;

	public static void enableAutomaticUser() {
		automaticUserEnabled = true;
	}
}
