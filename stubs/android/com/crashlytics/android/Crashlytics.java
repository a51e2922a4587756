// Stand-in for Crashlytics 1.x (com.crashlytics.android.Crashlytics): not served on Maven Central.
// Called members only.
package com.crashlytics.android;

import android.content.Context;

/**
 * Crash reporting start; no reports are collected or sent here.
 */
public class Crashlytics {

	/**
	 * Empty here. The real call starts crash reporting for the app.
	 */
	public static void start(Context context) {
	}
}
