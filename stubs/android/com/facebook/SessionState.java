/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service, served only as an aar): com.facebook.SessionState.
 */
package com.facebook;

public enum SessionState {
	/**
	 * The SDK's enum has more states, such as CREATED, OPENING and CLOSED_LOGIN_FAILED.
	 */
	OPENED, CLOSED
}
