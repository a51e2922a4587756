/*
 * Checks whether the running process or its caller holds one or several Android permissions.
 */
package com.segment.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidUtils {
	
	public static boolean permissionGranted(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * Stops at the first denied permission; an empty array returns true.
	 */
	public static boolean permissionGranted(Context context, String[] permissions) {
		for (String permission : permissions) {
			if(!permissionGranted(context, permission)) {
				return false;
			}
		}
		return true;
	}

}
