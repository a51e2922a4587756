/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service, served only as an aar): com.facebook.FacebookException.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
