/*
 * Handles a push broadcast by reading the JSON in its "com.parse.Data" extra, adding its "badge"
 * value to the counter kept by BMApplication, and saving the sum back there. The new total is then
 * passed as text to whichever CustomNotificationListener was registered last.
 */
package com.melvanix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class BMNotificationReceiver extends BroadcastReceiver {

	int notifCount = 0;
	/**
	 * Static, so a listener set through any instance reaches every receiver the system creates;
	 * while it is null the count is still stored but no UI is told.
	 */
	static CustomNotificationListener listener;
	BMApplication bmApplication;
	
	public void setListener(CustomNotificationListener listener) {
		BMNotificationReceiver.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		bmApplication = (BMApplication) context.getApplicationContext();
		Bundle extras = intent.getExtras();
		String jsonObject = "";
		if (extras != null) {
			// A missing extra leaves "", and new JSONObject("") throws JSONException, which is
			// caught below, so nothing is stored.
			jsonObject = extras.getString("com.parse.Data", "");
		}
		
		try {
			JSONObject json = new JSONObject(jsonObject);
			// Throws JSONException when the payload has no "badge" key, so the stored counter
			// stays unchanged.
			String notifCountStr = json.getString("badge");
			// The badge is added to the stored counter: badge "3" with stored "2" stores "5". A
			// non-numeric value throws NumberFormatException, which is caught below.
			notifCount = Integer.parseInt(notifCountStr) + Integer.parseInt(bmApplication.getNotificationCounter());
			bmApplication.setNotificationCounter(notifCount +"");
			
			
			if(listener != null)
				listener.onUIChanges(notifCount + "");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

}
