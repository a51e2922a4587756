package com.melvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvanix.controllers.DBSaveManager;
import com.melvanix.utils.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host starts BMApplication from the manifest; the layer below the screens rests on what its onCreate sets up. */
@RunWith(RobolectricTestRunner.class)
public class BMApplicationTest {

	@Test
	public void onCreateSetsUpImageLoaderAndStoredSession() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof BMApplication);
		assertTrue(ImageLoader.getInstance().isInited());
		// initializeSharedPreferences wrote the defaults of a fresh install: nobody is logged in.
		assertFalse(DBSaveManager.isUserLogin());
		assertEquals("", DBSaveManager.getUserID());
	}

	@Test
	public void messageCreatedLabelsByAge() {
		// setMessageCreated takes the creation time in whole seconds, as a string.
		long now = System.currentTimeMillis() / 1000;
		// Each age sits a little past its unit, so the seconds the run takes can't move it below:
		// 2 h 1 min is 7260 s and reads "2h ago".
		assertEquals("2h ago", CommonUtils.setMessageCreated("" + (now - 2 * 3600 - 60)));
		assertEquals("3d ago", CommonUtils.setMessageCreated("" + (now - 3 * 86400 - 60)));
		// 305 s reads "5m ago"; the label is cut down to whole minutes.
		assertEquals("5m ago", CommonUtils.setMessageCreated("" + (now - 5 * 60 - 5)));
	}
}
