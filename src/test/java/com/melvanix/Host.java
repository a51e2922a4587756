package com.melvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvanix.activities.ActivityV2;
import com.melvanix.activities.ConversationsActivity;
import com.melvanix.activities.MyActivityV2;
import com.melvanix.backend.BackendServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.Groups;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays the host's part for tests and the start command: installs the package with a signing certificate (as a
 * device does), runs AsyncTasks in turn so each screen's result is there when a test reads it, keeps the backend replacement running, launches screens by the intents the app itself sends,
 * reads what a screen shows and does what a user's finger does.
 */
public final class Host {

	private Host() {
	}

	/** Starts the backend replacement (once: it keeps running and keeps its data), and gives the package its signature. */
	public static void start() throws Exception {
		// AsyncTask work runs at once on the calling thread, and its result is posted to the main
		// looper, so idle() finishes the whole task.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		BackendServer.start();
		startTls();
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.melvanix");
		// Robolectric installs the package without signatures; this gives it one, as a device
		// would.
		info.signatures = new Signature[] { new Signature("cafe") };
	}

	private static HttpsServer sTls;

	/**
	 * The https front of the stand-ins on this machine: the JVM's hosts file (stubs/hosts) sends the outside
	 * services' host names here, and the JVM trusts the certificate the build makes (target/stub-tls.p12).
	 */
	private static synchronized void startTls() throws Exception {
		// The server is made only once per JVM; a second call reuses it.
		if (sTls != null) {
			return;
		}
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		// The same PKCS12 file serves as the JVM's trust store and as this server's key store.
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		// Null trust managers and random source take the JVM defaults.
		tls.init(keyManagers.getKeyManagers(), null, null);
		sTls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		sTls.setHttpsConfigurator(new HttpsConfigurator(tls));
		// https requests reach the same handler as the backend, so both see the same data.
		sTls.createContext("/", BackendServer.handler());
		sTls.start();
	}

	private static int sUsers;

	/** Signs a new user up through the app's own client; the email is first name + a counter @example.com, password "secret123". */
	public static User signUp(String firstName) throws Exception {
		User user = APIProcessor.createUser(client(), firstName, "Test", firstName.toLowerCase() + (++sUsers)
				+ "@example.com", "secret123", "", "", new User());
		// The status comes back as the text "200", not as a number.
		if (!"200".equals(user.getStatus())) {
			throw new IllegalStateException("sign-up failed: " + user.getStatus());
		}
		return user;
	}

	/** A plain activity to call the app's client (APIProcessor) with, as another device would. */
	public static Activity client() {
		// A new activity on each call, not tied to any screen under test.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A new public tapsule with the title, as the client sends it. */
	public static Groups publicGroup(String title) {
		Groups group = new Groups();
		group.setGroupTitle(title);
		// "0" marks the tapsule as public.
		group.setIsPrivate("0");
		return group;
	}

	/** Stores the user's login as LoginActivity does, launches the app, and returns the screen it forwards to. */
	public static <T extends Activity> T startLoggedIn(User user) {
		// The login is stored before launch, so the launcher screen forwards to the feed instead
		// of the login screen.
		DBSaveManager.setUserLogInStatus(true);
		DBSaveManager.setUserID(user.getUserId());
		DBSaveManager.setUSER_EMAIL(user.getUserEmail());
		DBSaveManager.setUSER_FIRST_NAME(user.getUserFirstName());
		DBSaveManager.setUSER_LAST_NAME(user.getUserLastName());
		DBSaveManager.setUserName(user.getUserFirstName() + " " + user.getUserLastName());
		return next(launch());
	}

	/** Starts logged in as the user and taps a tab of the tab bar; returns the tab's screen. */
	public static <T extends Activity> T openTab(User me, int tab) {
		ActivityV2 feed = startLoggedIn(me);
		feed.findViewById(tab).performClick();
		return next(feed);
	}

	/** Logged in, the Tapsules tab, then the tapsule's row: returns the tapsule's screen. */
	public static ConversationsActivity openTapsule(User me, String title) {
		MyActivityV2 tapsules = openTab(me, R.id.melvanix_imageview);
		row(tapsules.findViewById(R.id.conversations_listview), title).findViewById(R.id.convo_row_layout).performClick();
		return next(tapsules);
	}

	/** Launches the manifest's launcher activity, as the host does. */
	public static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.melvanix");
		return open(intent);
	}

	/** Creates, starts and resumes the activity an intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent()
					.getClassName());
			// setup() takes the activity through create, start and resume.
			T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
			// Idling lets the tasks the screen started in onCreate and onResume finish before the
			// test reads it.
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the next screen the activity started; fails when it started none. */
	public static <T extends Activity> T next(Activity from) {
		// Reading the started intent takes it off the queue, so a second call returns the screen
		// started after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
		}
		return open(intent);
	}

	/** Runs what is posted to the main thread, background tasks included (they run in turn, see start()). */
	public static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Runs what is posted to the main thread in the next milliseconds. */
	public static void idle(long milliseconds) {
		ShadowLooper.idleMainLooper(milliseconds, TimeUnit.MILLISECONDS);
	}

	/** Waits for work the screens hand to other threads (the transcoder, uploads, image and video loading, the typing delay). */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// At most 200 tries of 50 ms, about 10 s; idling between tries lets results posted to the
		// main thread arrive.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		// The condition is checked once more so a timeout fails the test.
		assertTrue(done.getAsBoolean());
	}

	/** The activity's name and the texts a user sees on it. */
	public static String screen(Activity activity) {
		return activity.getClass().getSimpleName() + ":" + texts(activity.getWindow().getDecorView());
	}

	/** The texts (and descriptions of images) the view and the views in it show, each in brackets: " [a] [b]". */
	public static String texts(View view) {
		// A view that is not visible is skipped along with everything inside it.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		String out = "";
		// An empty TextView falls back to its content description.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out = " [" + ((TextView) view).getText() + "]";
		} else if (view.getContentDescription() != null) {
			out = " [" + view.getContentDescription() + "]";
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return out;
	}

	/** The text of a view on the screen. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types the text into a box on the screen. */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The list's row on screen that shows the text. */
	public static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// Only rows that are laid out and shown are searched, so call layout() first if the
			// list has not been drawn.
			if (child.isShown() && texts(child).contains(text)) {
				return child;
			}
		}
		throw new AssertionError("no row with " + text);
	}

	/** How many rows the list holds, its header and footer views left out. */
	public static int rowCount(ListView list) {
		// A list with headers or footers has them counted in its adapter; here they are taken off.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Lays the screen out at the display's size, so lists make and show their rows. */
	public static void layout(View view) {
		View root = view.getRootView();
		int width = root.getResources().getDisplayMetrics().widthPixels;
		int height = root.getResources().getDisplayMetrics().heightPixels;
		// EXACTLY makes the root fill the display, so lists make as many rows as the screen holds.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		// Work posted during layout, such as loading rows, runs here.
		idle();
	}

	/** A finger pulls the list down from its top and lets go: the list refreshes. */
	public static void pull(AbsListView list) {
		// The pull must start at the top of the list, or it scrolls instead of refreshing.
		list.setSelection(0);
		layout(list);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// 19 moves from y 30 to 390 in 20 px steps, with times rising, then a release at 400.
		for (int y = 30; y <= 400; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
		// The refresh is given 1000 ms of main-thread work, then layout shows the new rows.
		idle(1000);
		layout(list);
	}

	/** The device's gallery answers the screen's pick with the picture. */
	public static void answerPick(Activity screen, Uri picture) {
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The screen must have asked for a pick, or the result would answer some other request.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		idle();
	}

	/** The bytes stored under an uploaded media URL (the backend's S3). */
	public static byte[] download(String url) throws Exception {
		// Media URLs may arrive with JSON-escaped slashes, which are undone before connecting.
		HttpURLConnection connection = (HttpURLConnection) new URL(url.replace("\\/", "/")).openConnection();
		assertEquals(url, 200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
