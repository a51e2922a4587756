/*
 * Connects the app to Twitter: it builds a twitter4j client from the consumer key and secret in
 * resources, then either launches the login activity for a result or, when stored credentials
 * exist, loads the user's profile in a background task. When that task finishes, it sends the
 * stored user details to the server and, if a message was supplied, composes and posts a status on
 * a plain thread. The client and the loaded profile are static fields, so every instance and the
 * static getters share them. A post reports its outcome as code 0 or 1 to a Handler, which shows a
 * toast.
 */
package com.melvanix.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.melvanix.R;
import com.melvanix.activities.TwitterLoginActivity;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class BMTwitterUtil {

	private Activity activity;
	private Handler mHandler;

	public BMTwitterUtil(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Request code passed when the login activity is started, so the caller can match the returned
	 * result.
	 */
	private final int TWITTER_REQUEST_CODE = 101;
	AccessToken accessToken;
	/**
	 * Static, so each call to either getTwitterSettings replaces the client that every instance
	 * and getTwitterFactory see.
	 */
	private static Twitter twitter;
	private static User twitterUser;
	final String TAG = getClass().getName();

	public void getTwitterSettings() {

		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(activity.getResources().getString(
				R.string.twitter_consumer_key));
		builder.setOAuthConsumerSecret(activity.getResources().getString(
				R.string.twitter_consumer_secret));

		Configuration configuration = builder.build();

		TwitterFactory factory = new TwitterFactory(configuration);
		twitter = factory.getInstance();

		// A non-empty stored token JSON means a previous login; details are fetched with a null
		// message, so nothing is posted afterwards.
		if (!DBSaveManager.getTwitterAccessToken().equalsIgnoreCase("")) {

			// Twitter Logged in then first get the details of it

			new getTwitterUserDetails(activity, null).execute();
		} else {
			signInWithTwitter();
		}
	}

	public void getTwitterSettings(final com.melvanix.models.Message message) {

		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(activity.getResources().getString(
				R.string.twitter_consumer_key));
		builder.setOAuthConsumerSecret(activity.getResources().getString(
				R.string.twitter_consumer_secret));

		Configuration configuration = builder.build();

		TwitterFactory factory = new TwitterFactory(configuration);
		twitter = factory.getInstance();

		// Twitter Logged in then first get the details of it

		if (!DBSaveManager.getTwitterId().equalsIgnoreCase("")) {
			new getTwitterUserDetails(activity, message).execute();
		} else
			signInWithTwitter();
	}

	public void signInWithTwitter() {

		Intent prepareTokenIntent = new Intent(activity,
				TwitterLoginActivity.class);
		activity.startActivityForResult(prepareTokenIntent,
				TWITTER_REQUEST_CODE);
	}

	public class getTwitterUserDetails extends BMBaseAsyncTask {

		com.melvanix.models.Message message;

		public getTwitterUserDetails(Activity activity, com.melvanix.models.Message message) {
			super(activity);
			this.message = message;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work; it rebuilds the outer accessToken
			// from the JSON stored by DBSaveManager.
			accessToken = new Gson().fromJson(
					DBSaveManager.getTwitterAccessToken(), AccessToken.class);
			super.onPreExecute();
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// A fresh User replaces the shared profile before the fetch, so if any call below
			// throws, it keeps only the fields set before the failure.
			twitterUser = new User();
			try {

				twitterUser.setTwitterId(String.valueOf(accessToken.getUserId()));

				// The token must be set on the client before showUser, because that lookup is an
				// authenticated call.
				twitter.setOAuthAccessToken(accessToken);

				twitter4j.User twitterUserldr = twitter.showUser(accessToken
						.getUserId());
				String img_URL = twitterUserldr.getProfileImageURL().toString();
				Uri img_URI = Uri.parse(img_URL);

				twitterUser.setUserFirstName(twitterUserldr.getScreenName());
				twitterUser.setUserImage(img_URI.toString());
				twitterUser.setTwitterAccessToken(accessToken.getToken());
				twitterUser.setTwitterAccessSecret(accessToken.getTokenSecret());

			} catch (IllegalStateException e) {
				e.printStackTrace();

			} catch (TwitterException e) {
				e.printStackTrace();
			}

			catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void runOnPostExecute() {
			// Both the server update and the post start whatever the outcome of the fetch.
			new UserUpdateDetailsTask(activity).execute();

			if (message != null) {
				postToTwitter(message);

			}
		}
	}

	/**
	 * Sends the locally stored Twitter id, user id and names to the server through
	 * APIProcessor.updateUser in the background.
	 */
	private class UserUpdateDetailsTask extends BMBaseAsyncTask {

		boolean sucess = false;

		public UserUpdateDetailsTask(Activity activity) {
			super(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {

			User mUser = new User();
			mUser.setTwitterId(DBSaveManager.getTwitterId());
			mUser.setUserId(DBSaveManager.getUserID());
			mUser.setUserFirstName(DBSaveManager.getUSER_FIRST_NAME());
			mUser.setUserLastName(DBSaveManager.getUSER_LAST_NAME());

			sucess = APIProcessor.updateUser(activity, mUser);

		}

		@Override
		public void runOnPostExecute() {

		}
	}

	public static User getTwitterUser() {
		return twitterUser;

	}

	public static Twitter getTwitterFactory() {

		return twitter;

	}

	/**
	 * Network calls run on a new thread, and the result reaches the UI only through mHandler.
	 */
	public void postToTwitter(final com.melvanix.models.Message message) {

		new Thread() {
			int what;

			@Override
			public void run() {
				try {
					String mText = "";

					if (twitterUser != null) {

						if (!twitterUser.getUserFirstName().equals("")) {
						}

						if (!message.getMessageMedia().equalsIgnoreCase("")) {
							try {
								if (!message.getMessageText().equalsIgnoreCase(
										"")) {
									mText = message.getMessageText() + " ";

									// A 150-character text plus its trailing space is 151
									// characters, so it becomes its first 110 characters plus "...
									// ", 114 in all, before the link is added.
									if (mText.length() > 110) {
										mText = mText.substring(0, 110)
												+ "... ";
									}

								}

								String shortUrl = APIProcessor.urlShortner(
										activity, message.getMessageMedia());

								// When the shortener returns null, the raw media URL is appended
								// instead.
								mText = mText
										.concat(shortUrl == null ? message
												.getMessageMedia() : shortUrl);

								mText = mText.concat(" via #melvanix");

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						else {
							try {
								// Without media, the tag is added only when there is text; empty
								// text leaves mText as "".
								if (!message.getMessageText().equalsIgnoreCase(
										"")) {
									mText = message.getMessageText() + " ";

									if (mText.length() > 110) {
										mText = mText.substring(0, 110)
												+ "... ";
									}

									mText = mText.concat(" via #melvanix");

								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}

					// Any exception from updateStatus, or from composing the text outside the
					// inner catches, sets code 1.
					twitter.updateStatus(mText);
					what = 0;
				} catch (Exception e) {
					e.printStackTrace();
					what = 1;
				}
				mHandler.sendMessage(mHandler.obtainMessage(what));
			}

		}.start();
	}

	{
		// The instance initializer runs during construction, so the Handler is bound to the
		// constructing thread's Looper and the toast is shown on that thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				String s = msg.what == 0 ? "Shared Successfully."
						: "Sharing failed. Please try again after sometime.";

				CommonUtils.showShortToast(activity, s);

			}
		};
	}

}
