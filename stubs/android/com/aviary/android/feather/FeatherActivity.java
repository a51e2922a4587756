// Stand-in for the Aviary SDK photo editor (com.aviary.android.feather.FeatherActivity): not served
// on Maven Central. No editor: it hands the picture it was given back unchanged.
package com.aviary.android.feather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Returns RESULT_OK with the picture Uri from the starting intent's data and "bitmap-changed" false.
 */
public class FeatherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes at once, where the real editor first lets the user edit.
		Intent result = new Intent();
		result.setData(getIntent().getData());
		result.putExtra("bitmap-changed", false);
		setResult(RESULT_OK, result);
		finish();
	}
}
