// Stand-in for Segment analytics-android 0.x (com.segment.android.models.Props): not served on Maven
// Central. Called members only.
package com.segment.android.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Properties of an analytics event: a JSON object built from another one, or from alternating keys
 * and values (a key left without a value is dropped).
 */
public class Props extends JSONObject {

	public Props(JSONObject json) {
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			putSafely(key, json.opt(key));
		}
	}

	public Props(Object... keysAndValues) {
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			putSafely(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
		}
	}

	private void putSafely(String key, Object value) {
		try {
			put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
