/*
 * Runs a Twitter OAuth sign-in inside a WebView and turns the result into a stored login. onCreate
 * builds a twitter4j client from consumer credentials in resources and starts getTwitterLogin,
 * which fetches a request token and loads its authentication URL. MyWebClient watches each page
 * start: with a stored Twitter id it restores the saved token, with an oauth_verifier it exchanges
 * it for an access token, and on "denied=" it cancels. getTwitterUserDetails then fills a User,
 * stores the tokens through DBSaveManager, reports the user through APIProcessor and closes the
 * activity. The client and user are static so other classes can read them after this activity
 * finishes.
 */
package com.melvanix.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.melvanix.BMBaseActivity;
import com.melvanix.R;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;
import com.melvanix.utils.CommonUtils;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterLoginActivity extends BMBaseActivity {
	final String TAG = getClass().getName();
	private WebView webView;
	/**
	 * Holds the authentication URL once a request token is obtained; it starts empty so
	 * runOnPostExecute can test it without a null check.
	 */
	private String twitter_url = "";
	/**
	 * Kept between the two getTwitterLogin runs because the verifier exchange needs this same
	 * request token.
	 */
	private RequestToken requestToken;
	/**
	 * Shared by every instance and replaced on each onCreate; getTwitterFactory returns whichever
	 * client was built last.
	 */
	private static Twitter twitter;
	/**
	 * Null until getTwitterUserDetails has run once; a new User replaces it on each run.
	 */
	private static User twitterUser;

	/**
	 * These two flags choose which branch getTwitterLogin runs in the background and after it.
	 */
	private boolean isRequestToken = false;
	private boolean isRetrieveToken = false;
	private Uri uri = null;
	/**
	 * Filled either by the verifier exchange or from the JSON saved by an earlier login.
	 */
	private AccessToken accessToken = null;
	private final int TWITTER_REQUEST_CODE = 101;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buzzmob_web_activity);
		
		findViewById(R.id.headerview).setVisibility(View.GONE);		

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebClient());

		try {

			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(getResources().getString(
					R.string.twitter_consumer_key));
			builder.setOAuthConsumerSecret(getResources().getString(
					R.string.twitter_consumer_secret));

			Configuration configuration = builder.build();

			TwitterFactory factory = new TwitterFactory(configuration);

			twitter = factory.getInstance();

			// Set before execute because runDoInBackground reads it to choose the request-token
			// branch.
			isRequestToken = true;
			new getTwitterLogin(TwitterLoginActivity.this).execute();

		} catch (Exception e) {
			CommonUtils.hideDialog();
			finish();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		CommonUtils.hideDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Only the successful end of getTwitterUserDetails calls this; other exits leave
	 * RESULT_CANCELED.
	 */
	private void finishActvity() {
		setResult(RESULT_OK);
		super.finish();
	}

	public static User getTwitterUser() {
		return twitterUser;
	}

	public static Twitter getTwitterFactory() {
		return twitter;
	}


	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/*
	 * Web client that picks up the OAuth callback or a denied login
	 */
	final class MyWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Keeping each navigation inside this WebView makes the callback URL reach
			// onPageStarted below.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onTooManyRedirects(WebView view, Message cancelMsg,
				Message continueMsg) {
			super.onTooManyRedirects(view, cancelMsg, continueMsg);
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
			
			uri = Uri.parse(url);

			String oauth_verifier = uri.getQueryParameter("oauth_verifier");
			
			// A stored Twitter id counts as an earlier login, so the token saved as JSON is reused
			// and the web flow is skipped; this check runs on every page start.
			if (DBSaveManager.getTwitterId() != null && !DBSaveManager.getTwitterId().equalsIgnoreCase("")) {
				
				Gson gson = new Gson();
				String json  = DBSaveManager.getTwitterAccessToken();
				accessToken = gson.fromJson(json, AccessToken.class);
				new getTwitterUserDetails(TwitterLoginActivity.this).execute();
			}
			else {
				// A verifier in the URL means the user approved; the flags flip so the new task
				// takes the exchange branch.
				if (oauth_verifier != null) {
					isRequestToken = false;
					isRetrieveToken = true;
					new getTwitterLogin(TwitterLoginActivity.this,
							oauth_verifier).execute();
	
				} else if (url.indexOf("denied=") > -1) {
					webView.setVisibility(View.GONE);
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			// Hides the dialog after every page load, whichever branch ran at the start.
			CommonUtils.hideDialog();
		}
	}

	/*
	 * AsyncTask to get twitter login details
	 */
	public class getTwitterLogin extends BMBaseAsyncTask {

		/**
		 * Stays null with the one-argument constructor, so the exchange branch then does nothing.
		 */
		private String oauth_verifier;

		public getTwitterLogin(Activity activity) {
			super(activity);
		}

		public getTwitterLogin(Activity activity, String verifier) {
			super(activity);
			this.oauth_verifier = verifier;

		}
		@Override
		public void runOnPreExecute() {
			super.runOnPreExecute();
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			if (isRequestToken) {

				requestToken = twitter.getOAuthRequestToken(getResources()
						.getString(R.string.oauth_callback_url));
				twitter_url = requestToken.getAuthenticationURL();

			} else if (isRetrieveToken) {

				// An access token already held is kept and no second exchange is made.
				if (accessToken == null) {
					if (oauth_verifier != null) {
						accessToken = twitter.getOAuthAccessToken(requestToken,
								oauth_verifier);
					}
				}
			}

		}

		@Override
		public void runOnPostExecute() {

			// The login page is loaded only when the request-token step produced a URL.
			if (isRequestToken && !twitter_url.equalsIgnoreCase("")) {
				webView.loadUrl(twitter_url);
			}
			if (isRetrieveToken) {
				// Cleared so a later run of this task does not save the token and chain the
				// details task again.
				isRetrieveToken = false;
				
				Gson gson = new Gson();
				String jsonAccessToken = gson.toJson(accessToken);
				//save access token as json
				DBSaveManager.setTwitterAccessToken(jsonAccessToken);
				
				// Chains the details lookup, which finishes the activity when it is done.
				new getTwitterUserDetails(activity).execute();

			}
		}

	}

	/*
	 * AsyncTask to get twitter user details
	 */
	public class getTwitterUserDetails extends BMBaseAsyncTask {

		private boolean failed = false;

		public getTwitterUserDetails(Activity activity) {
			super(activity);
		}

		@Override
		protected void onPreExecute() {
			// Clears the flag before the base pre-execute step runs.
			isRetrieveToken = false;
			
			super.onPreExecute();
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			twitterUser = new User();
			// Any exception here, including one from a null accessToken, only sets failed, and the
			// activity then closes as cancelled.
			try {
				twitterUser.setTwitterId(String.valueOf(accessToken.getUserId()));
				DBSaveManager.setTwitterId(String.valueOf(accessToken.getUserId()));
				
				// The shared client needs the access token before showUser can be called.
				twitter.setOAuthAccessToken(accessToken);

				twitter4j.User user = twitter.showUser(accessToken.getUserId());

				String url = user.getProfileImageURL().toString();
				Uri imageUri = Uri.parse(url);

				// For "Ann Marie Lee", fullName[0] is "Ann" and lastname is " Marie Lee" with its
				// leading space; a one-word name gives an empty lastname.
				String[] fullName = user.getName().split(" ");
				// Only the leading first word is cut off; the rest of the name is kept as is.
				String lastname = user.getName().substring(fullName[0].length());

				
				twitterUser.setUserFirstName(fullName[0]);
				twitterUser.setUserLastName(lastname);
				twitterUser.setUserImage(imageUri.toString());
				// The screen name is stored in the email field.
				twitterUser.setUserEmail(user.getScreenName());
				
				twitterUser.setTwitterAccessToken(accessToken.getToken());
				twitterUser.setTwitterAccessSecret(accessToken.getTokenSecret());

				DBSaveManager.setTWITTER_TOKEN(accessToken.getToken());
				DBSaveManager.setTWITTER_ACCESS_SECRET(accessToken.getTokenSecret());
				
				// A separate User carrying only the Twitter id and screen name is what gets sent
				// to updateUser.
				User mUser = new User();
				mUser.setTwitterId(twitterUser.getTwitterId());
				mUser.setUserEmail(user.getScreenName()); 
				APIProcessor.updateUser(activity, mUser);

			} catch (Exception e) {
				failed = true;
			}

		}

		@Override
		public void runOnPostExecute() {
			// Runs after the background step whatever happened there; the activity closes with
			// RESULT_OK on success and RESULT_CANCELED otherwise.
			if (failed) {
				setResult(RESULT_CANCELED);
				finish();
			} else {
				finishActvity();
			}
		}

	}

}
