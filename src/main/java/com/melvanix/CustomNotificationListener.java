/*
 * Callback through which the push receiver hands the updated badge total, as text, to the UI.
 */
package com.melvanix;

public interface CustomNotificationListener {
	
	public void onUIChanges(String notCount);
}
