// Stand-in for the Parse Android SDK 1.x (com.parse.ParseACL): the version the app calls is not
// served on Maven Central. Called members only.
package com.parse;

/**
 * An access list holding its public-read flag, and the default list new objects would get.
 */
public class ParseACL {

	private static ParseACL defaultACL;
	private static boolean defaultAccessForCurrentUser;

	private boolean publicReadAccess;

	public void setPublicReadAccess(boolean allowed) {
		publicReadAccess = allowed;
	}

	public static void setDefaultACL(ParseACL acl, boolean withAccessForCurrentUser) {
		defaultACL = acl;
		defaultAccessForCurrentUser = withAccessForCurrentUser;
	}
}
