package com.melvanix;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Base of the plain screens. It owns the device location that the API calls send: the last known
 * fix of any provider, as decimal degrees in text, or "" when there is none. Nothing runs at
 * construction, because BMFacebookUtil extends this class and is built with new.
 */
public class BMBaseActivity extends Activity {

	/**
	 * The fix is read anew on each call, so a latitude and a longitude fetched one after the other
	 * may come from two different fixes.
	 */
	public String getLatitude() {
		Location location = getLastLocation(this);
		return location == null ? "" : String.valueOf(location.getLatitude());
	}

	public String getLongitude() {
		Location location = getLastLocation(this);
		return location == null ? "" : String.valueOf(location.getLongitude());
	}

	/**
	 * The newest last known fix over all providers, or null when no provider has one or location
	 * access is refused.
	 */
	static Location getLastLocation(Context context) {
		Location best = null;
		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			// Every provider is asked, enabled or not; the fix with the largest getTime wins, and
			// on equal times the first one found stays.
			for (String provider : locationManager.getAllProviders()) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null
						&& (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			// A refused provider ends the search, but any fix found before it is still returned.
			e.printStackTrace();
		}
		return best;
	}
}
