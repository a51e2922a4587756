package com.melvanix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

import java.io.Closeable;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens and the network layer: toasts, device id, password
 * digest, connectivity, time labels and unit conversion.
 */
public class CommonUtils {

	public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@"
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\."
					+ "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");

	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * The web sign-in screens call this when a page is done; no dialog of this class is open then.
	 */
	public static void hideDialog() {
	}

	/**
	 * Closes the stream, ignoring null and any IOException.
	 */
	public static void closeStreamSilently(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The id sent as "deviceId" with every API call: the device's Settings.Secure.ANDROID_ID, or ""
	 * when the device has none.
	 */
	public static String getDeviceID(Context context) {
		String deviceId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Never returns null, so callers can send it as it is.
		return deviceId == null ? "" : deviceId;
	}

	/**
	 * One-way form of a password sent on login, signup and password change: the lower-case hex MD5
	 * digest of its UTF-8 bytes.
	 */
	public static String getEncriptedData(String data) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// Masking maps each byte to 0..255, so negative bytes print as two hex digits; -1
			// gives "ff".
			byte[] hash = digest.digest(data.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean isInternetAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network, or one that is still connecting, counts as offline.
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Turns Unix seconds into a relative label, as Comments.setCreated does: "Nm ago" within the
	 * hour, "Nh ago" within a day, "Nd ago" within 30 days, then the date ("MMM dd"). A value that
	 * is not a number gives "".
	 */
	public static String setMessageCreated(String created) {
		long dv;
		try {
			dv = Long.valueOf(created) * 1000;// its need to be in milisecond
		} catch (NumberFormatException e) {
			// Long.valueOf throws NumberFormatException for null as well, so null also ends here.
			return "";
		}
		Date currentDate = new Date(dv);
		// The date uses the device's default locale and time zone.
		String dateFormat = new SimpleDateFormat("MMM dd").format(currentDate);
		Date now = new Date();
		// Whole hours, rounded down by the integer division; 90 minutes gives 1, so "1h ago".
		int countHur = Math.round((now.getTime() - currentDate.getTime())
				/ (1000 * 60 * 60));
		// 25 to 47 hours gives "1d ago", while exactly 24 hours stays "24h ago".
		if (countHur > 24) {
			int daysCount = Math.round(countHur / 24);
			// Past 30 whole days the label falls back to month and day.
			if (daysCount > 30) {
				return dateFormat;
			} else {
				return daysCount + "d ago";
			}
		} else if (countHur <= 0) {
			// Less than one hour old; 5 minutes gives "5m ago".
			int mintuesCount = Math.round((now.getTime() - currentDate
					.getTime()) / (1000 * 60));
			if (mintuesCount <= 0) {
				return (mintuesCount + 1) + "m";
			} else {
				return mintuesCount + "m ago";
			}
		} else {
			return countHur + "h ago";
		}
	}

	/**
	 * Converts density-independent pixels to pixels for this screen.
	 */
	public static int convertPixel(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel. 10dp at density 1.5 gives 15, and 3dp at 1.5
		// gives 5 (4.5 rounds up).
		return (int) (dp * density + 0.5f);
	}
}
