/*
 * Drives the Facebook SDK for the app: login, wall posting, friend-request dialogs, and FQL
 * queries for friends and email. The constructor and the static methods share static state. Every
 * new instance overwrites activity and mFacebook, and requestPermissions,
 * requestPublishPermissions and showToast use whichever activity was stored last. Both
 * loginTofacebook and postToWall open the active session. Once it is OPENED they fetch /me, save
 * the token and Facebook id through DBSaveManager, build a User and start UserUpdateDetailsTask,
 * which sends the stored profile to the server through APIProcessor.updateUser. postToWall then
 * posts to me/feed and logs out.
 */
package com.melvanix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.android.Facebook;
import com.facebook.android.Util;
import com.facebook.internal.SessionTracker;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.segment.android.Analytics;
import com.segment.android.models.Props;
import com.melvanix.BMApplication;
import com.melvanix.BMBaseActivity;
import com.melvanix.BMBaseFragmentActivity;
import com.melvanix.R;
import com.melvanix.activities.ExploreActivityV2;
import com.melvanix.activities.FollowersActivity;
import com.melvanix.activities.LoginActivity;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BMFacebookUtil extends BMBaseActivity {
	/**
	 * Set by loginTofacebook from the activity's application; static, so shared by all callers.
	 */
	static BMApplication bmApplication;
	private static Activity activity;
	private static Facebook mFacebook;
	/**
	 * Static id from the most recent /me response of either flow; starts empty.
	 */
	static String facebookID = "";
	private final String redirectUrl = "www.app.example/buzz/";
	/**
	 * Each construction replaces the static activity and mFacebook for every caller, and loads the
	 * access token saved in DBSaveManager into the new Facebook object.
	 */
	public BMFacebookUtil(Activity activity) {

		this.activity = activity;
		mFacebook = new Facebook(this.activity.getResources().getString(
				R.string.facebook_app_id));
		mFacebook.setAccessToken(DBSaveManager.getFacebookAccessToken());
		// Logs the Base64 SHA digest of each signing certificate of the named package; a missing
		// package or algorithm is ignored and construction still completes.
		try {
			PackageInfo info = this.activity.getPackageManager()
					.getPackageInfo("com.melvanix",
							PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));

			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

	}

	/**
	 * Starts a fresh login for the given activity; mFrom selects what happens with the result.
	 * Only "LOGIN_ACTIVITY" saves the names locally and hands the User to LoginActivity. The
	 * mFacebook parameter shadows the static field, so the callbacks keep using the caller's
	 * object.
	 */
	public static void loginTofacebook(final Activity activity,
			final Facebook mFacebook, final String mFrom) {

		bmApplication = (BMApplication) activity.getApplication();

		// Add code to print out the key hash
		PackageInfo info = null;
		MessageDigest md = null;
		// Unlike the constructor, this looks up the activity's own package name.
		try {
			info = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		for (Signature signature : info.signatures) {
			try {
				md = MessageDigest.getInstance("SHA");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			md.update(signature.toByteArray());
			Log.d("KeyHash:",
					Base64.encodeToString(md.digest(), Base64.DEFAULT));
		}
		// Closes any open session first, so openActiveSession below does not reuse an old one.
		logout(activity);

		Session.openActiveSession(activity, true, new Session.StatusCallback() {

			// callback when session changes state
			@Override
			public void call(final Session session, SessionState state,
					Exception exception) {
				// Links the session to mFacebook before its access token is read and stored below.
				mFacebook.setSession(session);
				// Only the OPENED state triggers the /me request; every other state, including a
				// failure, passes silently.
				if (state == SessionState.OPENED) {

					// make request to the /me API
					Request.newMeRequest(session, new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser user, Response response) {

							try {
								facebookID = user.getId();


								Log.v(facebookID, "onCompleted----"
										+ response.toString());
								DBSaveManager.setFacebookAccessToken(mFacebook
										.getAccessToken());
								DBSaveManager.setUserFacebookID(facebookID);
								User facebookUser = new User();
								facebookUser.setUserFirstName(user
										.getFirstName());
								facebookUser.setUserLastName(user.getLastName());
								// Local first and last names are overwritten only for a login from
								// LoginActivity; other callers only set them on the User.
								if (mFrom.equalsIgnoreCase("LOGIN_ACTIVITY")) {
									DBSaveManager.setUSER_FIRST_NAME(user
											.getFirstName());
									DBSaveManager.setUSER_LAST_NAME(user
											.getLastName());
								}
								
								
								
								
								facebookUser.setFacebookId(user.getId());
								facebookUser.setFacebookToken(mFacebook
										.getAccessToken());

								Log.v("Facbook AccessToken", "AccessToken received");
								
								// Creating an instance here resets the static activity that
								// requestPermissions uses further down. The task then reads the
								// Facebook id and the names just saved in DBSaveManager.
								BMFacebookUtil bu = new BMFacebookUtil(activity);
								bu.new UserUpdateDetailsTask(activity, mFrom).execute();
								facebookUser
										.setUserImage(activity
												.getResources()
												.getString(
														R.string.facebook_image_link)
												+ user.getId()
												+ activity
														.getResources()
														.getString(
																R.string.facebook_square_sized_pic));


								// When /me has no email field, or reading it fails, read and
								// publish permissions are requested again and the User keeps no
								// email.
								if (user.getInnerJSONObject().has("email")) {
									try {
										facebookUser.setUserEmail(user
												.getInnerJSONObject()
												.getString("email"));
									} catch (JSONException e) {
										e.printStackTrace();
										requestPermissions(session);
									}
								} else {
									requestPermissions(session);
								}
								// The casts succeed only when the activity is a
								// BMBaseFragmentActivity; otherwise the exception is caught and
								// the User has no coordinates.
								try {
									facebookUser
											.setUserLattitude(((BMBaseFragmentActivity) activity)
													.getLatitude());
									facebookUser
											.setUserLongitude(((BMBaseFragmentActivity) activity)
													.getLongitude());
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Rebuilt from the stored Facebook id, giving the same link as the
								// one set above.
								String imageUrl = activity
										.getResources()
										.getString(
												R.string.facebook_image_link)
										+ facebookUser.getFacebookId()
										+ activity
												.getResources()
												.getString(
														R.string.facebook_square_sized_pic);
								facebookUser.setUserImage(imageUrl);
								
								if (mFrom
										.equalsIgnoreCase("LOGIN_ACTIVITY"))
									((LoginActivity) activity)
											.setFaceBookData(facebookUser);
							

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).executeAsync();
				}
			}
		});
	}


	/**
	 * On destroy, closes the active session and clears its token when that session is opened or
	 * closed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		Session session = Session.getActiveSession();

		if (session != null && (session.isOpened() || session.isClosed())) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
	}

	/**
	 * Asks for email and friend-list read permissions, then for publish permissions, both with
	 * request code 100 on the static activity. A null session does nothing.
	 */
	public static void requestPermissions(Session session)
	{
		List<String> premissions = new ArrayList<String>();
		premissions.add( "email");
		premissions.add( "read_friendlists");
		List<String> publishpremissions = new ArrayList<String>();
		publishpremissions.add("publish_stream");
		publishpremissions.add("manage_pages");

		if (session != null) {
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
					activity, premissions).setRequestCode(100);

			Session.NewPermissionsRequest publishPermissionsRequest = new Session.NewPermissionsRequest(
					activity, publishpremissions).setRequestCode(100);

			session.requestNewReadPermissions(newPermissionsRequest);
			session.requestNewPublishPermissions(publishPermissionsRequest);
		}
	}
	
	/**
	 * Asks only for the publish permissions, and only on an opened session.
	 */
	public static void requestPublishPermissions(Session session)
	{
		if(session.isOpened()){
		List<String> publishpremissions = new ArrayList<String>();
		publishpremissions.add("publish_stream");
		publishpremissions.add("manage_pages");
		if ( session != null ) {
		Session.NewPermissionsRequest publishPermissionsRequest = new Session.NewPermissionsRequest(
				activity, publishpremissions).setRequestCode(100);
		session.requestNewPublishPermissions(publishPermissionsRequest);
		}
		}
	}

	/**
	 * Opens the active session and, once it is OPENED, refreshes the user as loginTofacebook does.
	 * It then posts the caption and picture to the user's feed, with mFrom choosing the field and
	 * the analytics event. Exceptions inside the callback are printed, not passed to the caller.
	 */
	public static void postToWall(final Activity activity, final String caption,
			final String picture, final Facebook mFacebook, final String mFrom) throws Exception {
		Session.openActiveSession(activity, true, new Session.StatusCallback() {

			// callback when session changes state
			@Override
			public void call(final Session session, SessionState state,
					Exception exception) {
				mFacebook.setSession(session);
				if (state == SessionState.OPENED) {
					if(session.isOpened()){
					// make request to the /me API
					Request.newMeRequest(session, new Request.GraphUserCallback() {

						@Override
						public void onCompleted(GraphUser user,
								Response response) {

							try {
								facebookID = user.getId();


								Log.v(facebookID, "onCompleted----"
										+ response.toString());
								DBSaveManager.setFacebookAccessToken(mFacebook
										.getAccessToken());
								DBSaveManager.setUserFacebookID(facebookID);
								User facebookUser = new User();
								facebookUser.setUserFirstName(user
										.getFirstName());
								facebookUser.setUserLastName(user.getLastName());
								facebookUser.setFacebookId(user.getId());
								facebookUser.setFacebookToken(mFacebook
										.getAccessToken());
								// Passes an empty mFrom and saves no names, so the task sends
								// whatever names DBSaveManager already held.
								BMFacebookUtil bu = new BMFacebookUtil(activity);
								bu.new UserUpdateDetailsTask(activity, "").execute();
								facebookUser
										.setUserImage(activity
												.getResources()
												.getString(
														R.string.facebook_image_link)
												+ user.getId()
												+ activity
														.getResources()
														.getString(
																R.string.facebook_square_sized_pic));


								if (user.getInnerJSONObject().has("email")) {
									try {
										// Publish permissions are requested before the email is
										// read. If the email is missing or fails to read,
										// requestPermissions asks for read and publish permissions
										// together.
										requestPublishPermissions(session);
										facebookUser.setUserEmail(user
												.getInnerJSONObject()
												.getString("email"));
									} catch (JSONException e) {
										e.printStackTrace();
										requestPermissions(session);
									}
								} else {
									requestPermissions(session);
								}

								

								try {
									mFacebook.request("me");

								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}

								// Prepare the message
								JSONObject sharedPostJson = new JSONObject();

								// type is "Message and Media" only when caption and picture are
								// both non-empty. Caption "Hi" with picture "" gives "Message",
								// while "Hi" with a picture URL gives "Message and Media".
								try {
									sharedPostJson.put("channel", "Facebook");
									if (caption.equalsIgnoreCase("")) {
										sharedPostJson.put("type", "Message");
									} else {
										if (picture.equalsIgnoreCase("")) {
											sharedPostJson.put("type", "Message");
										} else {
											sharedPostJson.put("type",
													"Message and Media");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								Bundle params = new Bundle();

								// Check size of the caption + media
								if (caption.length() > 0 || picture.length() > 0) {
									if (mFrom
											.equalsIgnoreCase("shareMelvanix_convo")) {
										params.putString("link", caption + " "
												+ picture);
										// A JSONException here skips the post and drops to the
										// outer catch, which still leads to logout.
										sharedPostJson.put("location", "Melvanix");
										Analytics.track("Melvanix Shared",
												new Props(sharedPostJson));
									} else if (mFrom.equalsIgnoreCase("share_post")) {
										params.putString("message", caption + " "
												+ picture);
										sharedPostJson.put("location", "Melvanix");
										Analytics.track("Post Shared",
												new Props(sharedPostJson));

									} else if (mFrom
											.equalsIgnoreCase("DirectAPost")) {
										params.putString("message", caption + " "
												+ picture);
									}
								}

								try {
									String response1 = mFacebook.request(
											"me/feed", params, "POST");

									// The success toast is shown only for a response that is
									// non-null, non-empty and not the string "false".
									if (response1 != null && !response1.equals("")
											&& !response1.equals("false")) {

										Toast.makeText(activity.getBaseContext(),
												"Shared Successfully",
												Toast.LENGTH_SHORT).show();

									}
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							// Reached after the post whether it succeeded or threw, since the
							// outer catch only prints.
							logout(activity);
						}
					}).executeAsync();
					}
				}
			}
		});

	}

		
	/**
	 * Uses the static activity set by the latest constructor call.
	 */
	private void showToast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Pushes the Facebook id, user id and names held in DBSaveManager to the server; mFrom is
	 * stored but does not change what is sent.
	 */
	class UserUpdateDetailsTask extends BMBaseAsyncTask {
		boolean sucess = false;
		String mFrom = "";
		public UserUpdateDetailsTask(Activity activity, String mFrom) {
			super(activity);
			this.mFrom = mFrom;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			User mUser = new User();
			mUser.setFacebookId(DBSaveManager.getUserFacebookID());
			mUser.setUserId(DBSaveManager.getUserID());
			mUser.setUserFirstName(DBSaveManager.getUSER_FIRST_NAME());
			mUser.setUserLastName(DBSaveManager.getUSER_LAST_NAME());
			// sucess holds the API result and is only logged.
			sucess = APIProcessor.updateUser(activity, mUser);
			Log.v("Facbook sucess", "" + sucess);
		}

		@Override
		public void runOnPostExecute() {
			CommonUtils.showShortToast(activity, "Successfully Updated");
			mFrom.equalsIgnoreCase("ExploreConnect");
		}

	}

	// Log the user out of Facebook
	public static void logout(Context context) {
		// The tracker is built with a no-op callback and no session of its own. Only the session
		// it reports as open is closed and has its token cleared; with none, nothing happens.
		SessionTracker mSessionTracker = new SessionTracker(context,
				new Session.StatusCallback() {

					@Override
					public void call(Session session, SessionState state,
							Exception exception) {

					}
				}, null, false);
		Session session = mSessionTracker.getOpenSession();
		if (session != null && (session.isOpened() || session.isClosed())) {
			session.closeAndClearTokenInformation();
		}

	}

	public static JSONArray getFriendsList(String accessToken) throws Exception {
		// Queries by FQL the uid and name of each friend of the token's owner and returns the
		// "data" array. The token is placed in the query string and only the FQL text is
		// URL-encoded; network and JSON errors reach the caller.
		String GET_FRINDS_LIST = "SELECT uid, name FROM user WHERE uid IN "
				+ "(SELECT uid2 FROM friend WHERE uid1 = me())";
		Bundle parameters = new Bundle();

		String jsonString = Util.openUrl("https://graph.facebook.com/fql?&access_token="+accessToken+"&q="
				+ URLEncoder.encode(GET_FRINDS_LIST), "GET",
				parameters);
		JSONObject jsonObject = new JSONObject(jsonString);
		JSONArray jsonArray = jsonObject.getJSONArray("data");

		return jsonArray;
	}

	public static String getUserEmailID(String accessToken) throws Exception
	{
		// Returns null when the data array is empty, and getString throws when the row holds
		// neither field.
		String GET_FRINDS_LIST = "SELECT friend_request_count , first_name , contact_email , email FROM user WHERE uid=me()";
		String userTokenURL = "https://graph.facebook.com/fql?&access_token="+accessToken+"&q="+ URLEncoder.encode(GET_FRINDS_LIST);
		
		Bundle parameters = new Bundle();

		String jsonString = Util.openUrl(userTokenURL, "GET",
				parameters);
		
		JSONObject jsonObject = new JSONObject(jsonString);
		JSONArray friends = jsonObject.getJSONArray("data");
		String email = null;
		if (friends.length() > 0) {
			// only the first row is read
			JSONObject user = friends.getJSONObject(0);
			// An absent, null or empty contact_email falls back to the account email.
			if(!user.isNull("contact_email") && !user.getString("contact_email").equalsIgnoreCase(""))
			{
			email = user.getString("contact_email");

			}
			else
			email = user.getString("email");
		}			
		return email;
	}
	
	/**
	 * Send Request Dialog
	 */
	public void sendRequestDialog(final String mFrom) {

		// The session callback only swaps in a new mFacebook once the session is opened. The
		// dialog below is built at once with whatever Session.getActiveSession() returns at that
		// moment, without waiting for the callback.
		try {
			Bundle params = new Bundle();

			Session.openActiveSession(activity, true,
					new Session.StatusCallback() {

						// callback when session changes state
						@Override
						public void call(Session session, SessionState state,
								Exception exception) {
							if(session.isOpened()){
							mFacebook = new Facebook(activity.getResources()
									.getString(R.string.facebook_app_id));
							mFacebook.setSession(session);
							}

						}
					});

			params.putString("message",
					"Learn how to make your Android apps social");

			WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(
					activity, Session.getActiveSession(), params))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values,
								FacebookException error) {
							if (error == null) {
								final String requestId = values
										.getString("request");
								ArrayList<String> arrayList = new ArrayList<String>();
								// Treats every bundle entry but one as a recipient. For example, a
								// result holding request plus to[0] to to[2] has size 4, so three
								// ids are collected.
								for (int i = 0; i < values.size() - 1; i++) {
									arrayList
											.add(values.getString("to[" + i
													+ "]"));
								}
								// A null request id counts as a cancel. Otherwise mFrom picks
								// which activity receives the invite list, and the toast and the
								// analytics event follow for any mFrom.
								if (requestId != null) {
									if (mFrom.equalsIgnoreCase("FOLLOWERS"))
										((FollowersActivity) activity)
												.sendFacebookInvites(arrayList);
									else if (mFrom.equalsIgnoreCase("EXPLORE"))
										((ExploreActivityV2) activity)
												.sendFacebookInvites(arrayList);

									Toast.makeText(
											activity.getApplicationContext(),
											"Request sent", Toast.LENGTH_SHORT)
											.show();
									
									//Set track event for inviting user via Facebook
									JSONObject invitesJson = new JSONObject();
									try {
										invitesJson.put("location", "Invite Friends");
										invitesJson.put("channel", "Facebook");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Analytics.track("User Invited",new Props(invitesJson));
								} else {
									Toast.makeText(
											activity.getApplicationContext(),
											"Request cancelled",
											Toast.LENGTH_SHORT).show();
								}
							} else {

								// Any error from the dialog is reported with the same cancel
								// toast.
								Toast.makeText(activity.getApplicationContext(),
										"Request cancelled", Toast.LENGTH_SHORT)
										.show();
							}
						}

					}).build();
			requestsDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports a Graph request's result by toast: the error message if there is one, else a success
	 * text with the post id. The id stays null when the response has none.
	 */
	Request.Callback callback = new Request.Callback() {
		@Override
		public void onCompleted(Response response) {
			JSONObject graphResponse = response.getGraphObject()
					.getInnerJSONObject();
			String postId = null;
			try {
				postId = graphResponse.getString("id");
			} catch (JSONException e) {
				
			}
			FacebookRequestError error = response.getError();
			if (error != null) {
				showToast(error.getErrorMessage());
			} else {
				showToast("Shared Successfully" + postId);
			}
		}
	};
	
}
