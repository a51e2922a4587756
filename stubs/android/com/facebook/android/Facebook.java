/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service, served only as an aar): the legacy
 * com.facebook.android.Facebook facade. request answers "me" from the stand-in profile
 * (Request.setStandInProfile) and records wall posts to "me/feed" (getWallPosts).
 */
package com.facebook.android;

import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Session;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class Facebook {
	private static final List<Bundle> sWallPosts = new ArrayList<Bundle>();

	private String mAccessToken;
	private Session mSession;

	/**
	 * appId is ignored here. The SDK's facade throws IllegalArgumentException when it is null.
	 */
	public Facebook(String appId) {
	}

	public static List<Bundle> getWallPosts() {
		return sWallPosts;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	/** The open session's token when one is set, otherwise the token set by hand. */
	public String getAccessToken() {
		if (mSession != null && mSession.isOpened()) {
			return mSession.getAccessToken();
		}
		return mAccessToken;
	}

	public void setSession(Session session) {
		mSession = session;
	}

	public boolean isSessionValid() {
		String token = getAccessToken();
		return token != null && token.length() > 0;
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	/**
	 * Answers the JSON text the Graph API would; "false" for anything the stand-in does not serve
	 * or when there is no token.
	 */
	public String request(String graphPath, Bundle params, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		if (!isSessionValid()) {
			return "false";
		}
		if (graphPath.equals("me") && httpMethod.equals("GET")) {
			return Request.getStandInProfile().toString();
		}
		if (graphPath.equals("me/feed") && httpMethod.equals("POST")) {
			sWallPosts.add(new Bundle(params));
			return "{\"id\":\"" + Request.getStandInProfile().optString("id") + "_"
					+ sWallPosts.size() + "\"}";
		}
		return "false";
	}
}
