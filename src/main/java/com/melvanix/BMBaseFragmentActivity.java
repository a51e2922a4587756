package com.melvanix;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that host support fragments. Like BMBaseActivity it owns the location, and
 * like BMBaseFragment it keeps a Bundle that outlives re-creation: the intent extras on first
 * creation, the saved state afterwards, never null after onCreate.
 */
public class BMBaseFragmentActivity extends FragmentActivity {
	protected Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On re-creation the saved state replaces the extras; onSaveInstanceState copied the
		// bundle into it, so the values carry over.
		if (savedInstanceState == null) {
			bundle = getIntent().getExtras();
			if (bundle == null) {
				bundle = new Bundle();
			}
		} else {
			bundle = savedInstanceState;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (bundle != null) {
			// Put in before super, so any key the framework adds there wins on a clash.
			outState.putAll(bundle);
		}
		super.onSaveInstanceState(outState);
	}

	public String getLatitude() {
		Location location = BMBaseActivity.getLastLocation(this);
		return location == null ? "" : String.valueOf(location.getLatitude());
	}

	public String getLongitude() {
		Location location = BMBaseActivity.getLastLocation(this);
		return location == null ? "" : String.valueOf(location.getLongitude());
	}
}
