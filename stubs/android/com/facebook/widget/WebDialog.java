/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service, served only as an aar):
 * com.facebook.widget.WebDialog, the app-request dialog. show() records the request (getSentRequests)
 * and answers at once as if the user had sent it to the stand-in recipients (setStandInRecipients).
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebDialog {
	private static final List<Bundle> sSentRequests = new ArrayList<Bundle>();
	private static List<String> sRecipients = Arrays.asList("100000000000002");

	private final Session mSession;
	private final Bundle mParams;
	private final OnCompleteListener mListener;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class RequestsDialogBuilder {
		private final Session mSession;
		private final Bundle mParams;
		private OnCompleteListener mListener;

		public RequestsDialogBuilder(Context context, Session session, Bundle params) {
			mSession = session;
			mParams = params;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			mListener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(mSession, mParams, mListener);
		}
	}

	private WebDialog(Session session, Bundle params, OnCompleteListener listener) {
		mSession = session;
		mParams = params;
		mListener = listener;
	}

	public static void setStandInRecipients(String... facebookIds) {
		sRecipients = Arrays.asList(facebookIds);
	}

	public static List<Bundle> getSentRequests() {
		return sSentRequests;
	}

	/**
	 * Without an open session the dialog fails; otherwise the request is recorded and answered
	 * with "request" and "to[0]", "to[1]"...
	 */
	public void show() {
		// No dialog is shown. The SDK's dialog loads a web page and calls the listener only when
		// the user closes it.
		if (mSession == null || !mSession.isOpened()) {
			if (mListener != null) {
				mListener.onComplete(new Bundle(), new FacebookException("Session not open"));
			}
			return;
		}
		Bundle values = new Bundle();
		sSentRequests.add(new Bundle(mParams));
		values.putString("request", String.valueOf(sSentRequests.size()));
		for (int i = 0; i < sRecipients.size(); i++) {
			values.putString("to[" + i + "]", sRecipients.get(i));
		}
		if (mListener != null) {
			mListener.onComplete(values, null);
		}
	}
}
