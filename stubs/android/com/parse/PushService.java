// Stand-in for the Parse Android SDK 1.x (com.parse.PushService): no version served on Maven
// Central has subscribe/unsubscribe/getSubscriptions. Called members only.
package com.parse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the push channels the app subscribes to, each with the activity a push on it opens, in the
 * app's shared preferences "com.parse.push" (channel name to activity class name). Delivering a
 * push is the host's part.
 */
public class PushService {

	private static final String PREFS_NAME = "com.parse.push";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void subscribe(Context context, String channel,
			Class<? extends Activity> defaultActivity) {
		prefs(context).edit().putString(channel, defaultActivity.getName()).commit();
	}

	public static void unsubscribe(Context context, String channel) {
		prefs(context).edit().remove(channel).commit();
	}

	/**
	 * A copy of the subscribed channels, so the caller may unsubscribe while iterating it.
	 */
	public static Set<String> getSubscriptions(Context context) {
		return new HashSet<String>(prefs(context).getAll().keySet());
	}
}
