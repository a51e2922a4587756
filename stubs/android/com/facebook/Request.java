/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service, served only as an aar): com.facebook.Request.
 * Only the /me request the app makes. It answers from a stand-in profile that a test or run sets
 * with setStandInProfile; the callback runs on the main thread, as the SDK's does.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {
	private static JSONObject sProfile = defaultProfile();

	private final Session mSession;
	private final GraphUserCallback mCallback;

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	private Request(Session session, GraphUserCallback callback) {
		mSession = session;
		mCallback = callback;
	}

	/** The profile /me answers with (Graph field names: id, first_name, last_name, email...). */
	public static void setStandInProfile(JSONObject profile) {
		sProfile = profile;
	}

	public static JSONObject getStandInProfile() {
		return sProfile;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
		newMeRequest(session, callback).executeAsync();
	}

	/**
	 * Without an open session the answer carries an error and no user.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mSession == null || !mSession.isOpened()) {
					mCallback.onCompleted(null, new Response(null,
							new FacebookRequestError("An active access token must be used")));
					return;
				}
				final JSONObject me;
				try {
					me = new JSONObject(sProfile.toString());
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				mCallback.onCompleted(new GraphUser() {
					@Override
					public String getId() {
						return me.optString("id");
					}

					@Override
					public String getFirstName() {
						return me.optString("first_name");
					}

					@Override
					public String getLastName() {
						return me.optString("last_name");
					}

					@Override
					public JSONObject getInnerJSONObject() {
						return me;
					}
				}, new Response(me, null));
			}
		});
	}

	private static JSONObject defaultProfile() {
		JSONObject profile = new JSONObject();
		try {
			profile.put("id", "100000000000001");
			profile.put("first_name", "Facebook");
			profile.put("last_name", "User");
			profile.put("email", "facebook.user@example.com");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return profile;
	}
}
