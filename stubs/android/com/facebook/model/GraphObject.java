/*
 * Stand-in for the Facebook SDK 3.x (a sign-in service, served only as an aar): com.facebook.model.GraphObject.
 */
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {
	JSONObject getInnerJSONObject();
}
