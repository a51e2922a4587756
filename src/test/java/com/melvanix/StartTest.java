package com.melvanix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melvanix.activities.LoginActivity;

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
		// Printed before the checks, so the output shows the first screen even when an assertion
		// fails.
		System.out.println(Host.screen(first));
		assertTrue(first instanceof LoginActivity);
		// The screen text is the failure message, so a failure shows what appeared instead.
		assertTrue(Host.screen(first), Host.screen(first).contains("Facebook"));
	}
}
