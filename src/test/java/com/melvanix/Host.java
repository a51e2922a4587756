package com.melvanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvanix.backend.BackendServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;

import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays the host's part for tests and the start command: installs the package with a signing certificate (as a
 * device does), runs AsyncTasks in turn so each screen's result is there when a test reads it, keeps the backend replacement running, launches screens by the intents the app itself sends,
 * and reads what a screen shows.
 */
public final class Host {

	private Host() {
	}

	/** Starts the backend replacement (once: it keeps running and keeps its data), and gives the package its signature. */
	public static void start() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		BackendServer.start();
		startTls();
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.melvanix");
		info.signatures = new Signature[] { new Signature("cafe") };
	}

	private static HttpsServer sTls;

	/**
	 * The https front of the stand-ins on this machine: the JVM's hosts file (stubs/hosts) sends the outside
	 * services' host names here, and the JVM trusts the certificate the build makes (target/stub-tls.p12).
	 */
	private static synchronized void startTls() throws Exception {
		if (sTls != null) {
			return;
		}
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		sTls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		sTls.setHttpsConfigurator(new HttpsConfigurator(tls));
		sTls.createContext("/", BackendServer.handler());
		sTls.start();
	}

	private static int sUsers;

	/** Signs a new user up through the app's own client; the email is first name + a counter @example.com, password "secret123". */
	public static User signUp(String firstName) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		User user = APIProcessor.createUser(activity, firstName, "Test", firstName.toLowerCase() + (++sUsers)
				+ "@example.com", "secret123", "", "", new User());
		if (!"200".equals(user.getStatus())) {
			throw new IllegalStateException("sign-up failed: " + user.getStatus());
		}
		return user;
	}

	/** Stores the user's login as LoginActivity does, launches the app, and returns the screen it forwards to. */
	public static <T extends Activity> T startLoggedIn(User user) {
		DBSaveManager.setUserLogInStatus(true);
		DBSaveManager.setUserID(user.getUserId());
		DBSaveManager.setUSER_EMAIL(user.getUserEmail());
		DBSaveManager.setUSER_FIRST_NAME(user.getUserFirstName());
		DBSaveManager.setUSER_LAST_NAME(user.getUserLastName());
		DBSaveManager.setUserName(user.getUserFirstName() + " " + user.getUserLastName());
		return next(launch());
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
			T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the next screen the activity started; fails when it started none. */
	public static <T extends Activity> T next(Activity from) {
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

	/** The activity's name and the texts a user sees on it. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(':');
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		} else if (view.getContentDescription() != null) {
			out.append(" [").append(view.getContentDescription()).append(']');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}
}
