// Stand-in for Segment analytics-android 0.x (com.segment.android.Analytics): not served on Maven
// Central. Called members only.
package com.segment.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.segment.android.models.Props;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records the screens and events the app reports, in memory and in the log; nothing is sent.
 */
public final class Analytics {

	private static final String TAG = "Analytics";
	private static final List<String> events = Collections
			.synchronizedList(new ArrayList<String>());

	private static void record(String entry) {
		events.add(entry);
		Log.d(TAG, entry);
	}

	public static void initialize(Context context) {
	}

	public static void onCreate(Context context) {
	}

	public static void activityStart(Activity activity) {
	}

	public static void activityStop(Activity activity) {
	}

	public static void activityPause(Activity activity) {
	}

	public static void activityResume(Activity activity) {
	}

	public static void screen(String screen) {
		record("screen " + screen);
	}

	public static void screen(String screen, Props properties) {
		record("screen " + screen + " " + properties);
	}

	public static void track(String event) {
		record("track " + event);
	}

	public static void track(String event, Props properties) {
		record("track " + event + " " + properties);
	}
}
