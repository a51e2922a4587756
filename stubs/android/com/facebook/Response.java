/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service, served only as an aar): com.facebook.Response,
 * the answer of a stand-in Graph request.
 */
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

public class Response {
	private final JSONObject mGraph;
	private final FacebookRequestError mError;

	Response(JSONObject graph, FacebookRequestError error) {
		mGraph = graph;
		mError = error;
	}

	public GraphObject getGraphObject() {
		if (mGraph == null) {
			return null;
		}
		return new GraphObject() {
			@Override
			public JSONObject getInnerJSONObject() {
				return mGraph;
			}
		};
	}

	public FacebookRequestError getError() {
		return mError;
	}

	@Override
	public String toString() {
		return "{Response: graphObject: " + mGraph + ", error: "
				+ (mError == null ? "null" : mError.getErrorMessage()) + "}";
	}
}
