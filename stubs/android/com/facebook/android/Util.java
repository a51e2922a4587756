/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service, served only as an aar):
 * com.facebook.android.Util. openUrl answers the FQL queries of the app (friends list, e-mail)
 * from the stand-in profile: no friends, and the profile's e-mail.
 */
package com.facebook.android;

import android.os.Bundle;

import com.facebook.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Util {
	private Util() {
	}

	/**
	 * No HTTP call. The SDK's openUrl fetches the URL.
	 */
	public static String openUrl(String url, String method, Bundle params) {
		JSONArray data = new JSONArray();
		if (url.contains("email")) {
			JSONObject me = Request.getStandInProfile();
			JSONObject row = new JSONObject();
			try {
				row.put("first_name", me.optString("first_name"));
				row.put("contact_email", me.optString("email"));
				row.put("email", me.optString("email"));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			data.put(row);
		}
		return "{\"data\":" + data + "}";
	}
}
