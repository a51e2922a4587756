/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service, served only as an aar):
 * com.facebook.internal.SessionTracker. It follows the given session, or the active one when
 * given null.
 */
package com.facebook.internal;

import android.content.Context;

import com.facebook.Session;

public class SessionTracker {
	private final Session mSession;

	public SessionTracker(Context context, Session.StatusCallback callback, Session session,
			boolean startTracking) {
		// callback and startTracking are ignored. The SDK's tracker reports session state changes
		// to the callback.
		mSession = session;
	}

	public Session getOpenSession() {
		Session session = mSession != null ? mSession : Session.getActiveSession();
		return session != null && session.isOpened() ? session : null;
	}
}
