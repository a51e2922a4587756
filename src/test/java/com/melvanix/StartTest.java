package com.melvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melvanix.activities.ActivityV2;
import com.melvanix.activities.LoginActivity;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the host launches the manifest's launcher activity with the backend replacement running. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	/** The README's start command: prints the screen the app shows first. */
	@Test
	public void launcherShowsTheLoginScreen() {
		Activity first = Host.launch();
		System.out.println(Host.screen(first));
		assertTrue(first instanceof LoginActivity);
		assertTrue(Host.screen(first), Host.screen(first).contains("Facebook"));
	}

	@Test
	public void storedLoginForwardsToTheFeed() throws Exception {
		User user = Host.signUp("Stay");
		DBSaveManager.setUserLogInStatus(true);
		DBSaveManager.setUserID(user.getUserId());

		Activity second = Host.launch();
		assertTrue(second.isFinishing());
		ActivityV2 feed = Host.next(second);
		assertEquals(ActivityV2.class, feed.getClass());
		// the feed came back from the backend replacement, empty for a new user
		assertTrue(Host.screen(feed), Host.screen(feed).contains("No activity yet"));
	}
}
