/*
 * Opens from a push notification, parses its "com.parse.Data" JSON into a BMNotificationItem and
 * routes by its "type". Type 1 opens ConversationsActivity, types 2, 3, 4 and 8 open
 * CommentsActivity, and types 5 to 7 open ProfileActivity. Paused camera activities are stopped
 * before any of these screens opens. The handler finishes itself on every path, so it never stays
 * on screen.
 */
package com.melvanix.activities;

import android.content.Intent;
import android.os.Bundle;

import com.melvanix.BMBaseActivity;
import com.melvanix.models.BMNotificationItem;

import org.json.JSONException;
import org.json.JSONObject;

public class BMPushHandlerActivity extends BMBaseActivity {

	private static final String TAG = BMPushHandlerActivity.class.getName();

	private JSONObject notificationJsonObject;
	private BMNotificationItem notificationBean;
	
	private int NOTIFICATION_CODE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		String jsonObject = "";
		if (extras != null) {
			jsonObject = extras.getString("com.parse.Data", "");
		}
		try {
			// Empty or malformed data throws here, and the catch below closes the activity without
			// opening any screen.
			notificationJsonObject = new JSONObject(jsonObject);

			notificationBean = new BMNotificationItem();
			notificationBean.setNotificationAlert(jsonFieldStatus(
					notificationJsonObject, "alert"));
			notificationBean.setNotificationAction(jsonFieldStatus(
					notificationJsonObject, "action"));
			notificationBean.setNotificationBadge(jsonFieldStatus(
					notificationJsonObject, "badge"));
			// The int helper turns a missing or non-numeric type into 0, which matches no branch
			// in launchActivity, so nothing is opened.
			notificationBean.setNotificationType(jsonIntFieldStatus(
					notificationJsonObject, "type"));
			notificationBean.setUtilityId(jsonFieldStatus(
					notificationJsonObject, "utilityId"));
			notificationBean.setConvPrivate(jsonFieldStatus(
					notificationJsonObject, "convPrivate"));

			launchActivity();

		} catch (JSONException e) {
			e.printStackTrace();
			finish();
		}
	}

	private void launchActivity() {

		if (notificationBean.getNotificationType() == 1) {
			stopAllCameras();

			Intent chatIntent = new Intent(getApplicationContext(),
					ConversationsActivity.class);
			chatIntent.putExtra("FROM", "BMPUSH");
			chatIntent.putExtra("UTILITYID", notificationBean.getUtilityId());
			chatIntent.putExtra("CONVOPRIVATE", notificationBean.getConvPrivate());
			// If the target activity is already in the task, the activities above it are cleared
			// and the existing one is reused rather than a second copy being stacked.
			chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivityForResult(chatIntent, NOTIFICATION_CODE);
		} else if (notificationBean.getNotificationType() == 2
				|| notificationBean.getNotificationType() == 3
				|| notificationBean.getNotificationType() == 4
				|| notificationBean.getNotificationType() == 8) {
			stopAllCameras();

			Intent commentsIntent = new Intent(getApplicationContext(),
					CommentsActivity.class);
			commentsIntent.putExtra("FROM",  "BMPUSH");
			commentsIntent.putExtra("UTILITYID", notificationBean.getUtilityId());
			commentsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			startActivityForResult(commentsIntent, NOTIFICATION_CODE);
		} else if (notificationBean.getNotificationType() == 5
				|| notificationBean.getNotificationType() == 6
				|| notificationBean.getNotificationType() == 7) {
			stopAllCameras();

			Intent profileIntent = new Intent(getApplicationContext(),
					ProfileActivity.class);
			profileIntent.putExtra("FROM", "BMPUSH");
			profileIntent.putExtra("UTILITYID", notificationBean.getUtilityId());
			profileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(profileIntent, NOTIFICATION_CODE);
		}

		// Runs for every type, including unmatched ones, after any startActivityForResult call, so
		// only the launched screen remains.
		finish();
	}

	/**
	 * Each camera is stopped only when its activity is paused, as it is behind this handler.
	 */
	private void stopAllCameras() {

		if (BMCameraActivityV2.isPaused) {
			BMCameraActivityV2.stopCamera();
		}

		if (SettingsActivity.isPaused) {
			SettingsActivity.stopCamera();
		}
	}

	/**
	 * Returns the value as a string, or "" when the key is absent; getString also converts
	 * non-string values, so a numeric badge 3 becomes "3".
	 */
	public static String jsonFieldStatus(JSONObject data, String key) {
		String val = "";

		try {
			val = data.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
			val = "";
		}

		return val;
	}

	/**
	 * Returns 0 when the key is absent or cannot be read as an int, e.g. "abc", while a numeric
	 * string such as "5" yields 5.
	 */
	public static int jsonIntFieldStatus(JSONObject data, String key) {
		int val = 0;

		try {
			val = data.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return val;
	}

}
