/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service, served only as an aar): com.facebook.Session.
 * Only the members the app calls. A session opens at once, with no login screen, holding a
 * stand-in access token.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public class Session {
	private static Session sActiveSession;
	private static int sTokenCount = 0;

	private SessionState mState;
	private String mAccessToken;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		public NewPermissionsRequest(Activity activity, List<String> permissions) {
		}

		public NewPermissionsRequest setRequestCode(int requestCode) {
			return this;
		}
	}

	/**
	 * Opens a new session and makes it the active one; the callback hears OPENED before this
	 * returns.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		Session session = new Session();
		sTokenCount++;
		session.mAccessToken = "stand-in-facebook-token-" + sTokenCount;
		// The SDK passes through OPENING and a login before OPENED, but here the state is set
		// straight to OPENED.
		session.mState = SessionState.OPENED;
		sActiveSession = session;
		if (callback != null) {
			callback.call(session, session.mState, null);
		}
		return session;
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	/**
	 * No login screen is ever started, so no result belongs to the session.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean isOpened() {
		return mState == SessionState.OPENED;
	}

	public boolean isClosed() {
		return mState == SessionState.CLOSED;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void closeAndClearTokenInformation() {
		mState = SessionState.CLOSED;
		mAccessToken = null;
	}

	/** Every permission counts as granted already. */
	public void requestNewReadPermissions(NewPermissionsRequest request) {
	}

	/** Every permission counts as granted already. */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
	}
}
