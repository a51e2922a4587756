/*
 * Wraps the app's HTTP API as static calls. Each public method builds either a multipart form or a
 * JSON object and sends it through one of the two executeRequest overloads, which POST it with
 * client identification headers taken from string resources. The returned JSON envelope is then
 * turned into a boolean, a string or model objects. Each API method compares the envelope's
 * integer "status" with APIConstants.APIResponseCode.SUCCESS before it reads "result", and most
 * field reads go through jsonFieldStatus, jsonIntFieldStatus or jsonArrayFieldStatus so absent
 * keys become "", 0 or null instead of exceptions. Calls block on the network and throw on
 * transport or parse failures, so they belong off the main thread; userExploreCategories is the
 * one method that touches a View, and urlShortner talks to a separate shortening service through
 * GooGlResult.
 */
package com.melvanix.network;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import com.melvanix.R;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.Comments;
import com.melvanix.models.ContactsInfo;
import com.melvanix.models.ConversationOutputListItem;
import com.melvanix.models.ConvoUserListItems;
import com.melvanix.models.Followers;
import com.melvanix.models.Groups;
import com.melvanix.models.ListInterface;
import com.melvanix.models.Message;
import com.melvanix.models.NotificationStringItems;
import com.melvanix.models.NotificationsListItem;
import com.melvanix.models.PeopleListEntryItem;
import com.melvanix.models.PeopleListHeaderItem;
import com.melvanix.models.Photo;
import com.melvanix.models.Post;
import com.melvanix.models.PostComment;
import com.melvanix.models.User;
import com.melvanix.models.UserActivityListItem;
import com.melvanix.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state. Every request method is static, builds its own DefaultHttpClient per
 * call and returns a fresh result, so nothing is cached or carried between calls. Endpoint URLs
 * are always the baseUrl resource followed directly by an endpoint resource with no separator
 * added, so any slash has to be part of the resource strings themselves.
 */
public class APIProcessor {

	/**
	 * Sends a JSON request and returns the raw response body as one string; every JSON-based API
	 * method funnels through here. The HTTP status line is never inspected, so an error page comes
	 * back like any other body and only fails when the caller wraps it in a JSONObject. Transport
	 * errors such as an unreachable host or a connect timeout propagate as exceptions to the
	 * caller.
	 */
	public static String executeRequest(Activity activity, String url,
			JSONObject json) throws Exception {
		HttpClient client = new DefaultHttpClient();
		// 60000 ms is 60 seconds to establish the connection; it bounds only the connect phase,
		// not how long the server may take to send the body once connected.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 60000);
		HttpResponse httpResponse;
		HttpPost httpPost = new HttpPost(url);
		// The serialized JSON is sent twice, once as this header named "json" and again as the
		// request body below, so the payload size also sets the header size.
		httpPost.setHeader("json", json.toString());
		// Client identification values come from string resources. The multipart overload sends
		// the same four headers, so a new identification header has to be added to both overloads
		// to reach every endpoint.
		httpPost.setHeader("CLIENT_ID", activity.getString(R.string.clientId));
		httpPost.setHeader("CLIENT_KEY",
				activity.getString(R.string.clientKey));
		httpPost.setHeader("CLIENT_TYPE",
				activity.getString(R.string.clientType));
		httpPost.setHeader("CLIENT_VERSION",
				activity.getString(R.string.clientVersion));
		httpPost.setHeader("Content-Type", "application/json");
		// StringEntity(String) encodes with ISO-8859-1, one byte per char. Callers that
		// pre-convert text with new String(text.getBytes("UTF-8"), "ISO-8859-1") depend on this:
		// for "é" the UTF-8 bytes C3 A9 become the two chars "Ã©", which this entity writes back
		// out as bytes C3 A9, so the server receives the UTF-8 encoding of the original text.
		// Changing this entity's charset would encode those fields twice.
		StringEntity se = new StringEntity(json.toString());
		httpPost.setEntity(se);
		httpResponse = client.execute(httpPost);
		InputStream inputStream = httpResponse.getEntity().getContent();
		BufferedReader br = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuilder resultString = new StringBuilder();
		String lineGet;
		// The reader decodes with the platform default charset, which on Android is UTF-8.
		// readLine drops line terminators, so a multi-line body is joined without them; JSON needs
		// no line breaks between its tokens, and the callers only parse the result.
		while ((lineGet = br.readLine()) != null) {
			resultString.append(lineGet);
		}
		String response = resultString.toString();
		// Closes the response stream once the body is fully read; status checking and parsing
		// happen in the caller on the returned string.
		CommonUtils.closeStreamSilently(inputStream);
		return response;
	}

	/**
	 * Sends a multipart form POST and returns the raw response body; used by the form-based API
	 * methods. It mirrors the JSON overload except that no "json" header or explicit Content-Type
	 * is added and no connection timeout is set, so the client's default applies.
	 */
	public static String executeRequest(final Activity activity, String url,
			MultipartEntity multipartEntity) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		multipartEntity.writeTo(bytes);
		bytes.toString();
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("CLIENT_ID", activity.getString(R.string.clientId));
		httpPost.setHeader("CLIENT_KEY",
				activity.getString(R.string.clientKey));
		httpPost.setHeader("CLIENT_TYPE",
				activity.getString(R.string.clientType));
		httpPost.setHeader("CLIENT_VERSION",
				activity.getString(R.string.clientVersion));
		// MultipartEntity supplies its own multipart/form-data Content-Type including the part
		// boundary, which is why no Content-Type header is set by hand; a hand-set one without the
		// boundary would leave the server unable to split the parts.
		httpPost.setEntity(multipartEntity);

		HttpResponse response = httpClient.execute(httpPost);
		// The body is decoded explicitly as UTF-8 here, rather than relying on the platform
		// default as the JSON overload does.
		InputStreamReader inputStreamReader = new InputStreamReader(response
				.getEntity().getContent(), "UTF-8");
		BufferedReader reader = new BufferedReader(inputStreamReader);

		StringBuilder resultString = new StringBuilder();
		String lineGet;
		while ((lineGet = reader.readLine()) != null) {
			resultString.append(lineGet);
		}
		String response1 = resultString.toString();
		// Closing the reader also closes the wrapped response stream.
		CommonUtils.closeStreamSilently(inputStreamReader);
		return response1;
	}

	/**
	 * Posts only the device id, to the same loginUser endpoint resource that loginUser uses, and
	 * reports whether the envelope status equals SUCCESS. A body that is not JSON, or that lacks a
	 * numeric "status", throws instead of returning false.
	 */
	public static boolean genricServiceCall(Activity activity) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.loginUser)).toString();
		// BROWSER_COMPATIBLE mode writes only a Content-Disposition header per part, as HTML form
		// posts do, with no per-part Content-Type or transfer encoding; every multipart request in
		// this class is built in this same mode.
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		// getInt throws JSONException when "status" is missing or not numeric, so a malformed
		// reply surfaces as an exception from the method, not as false.
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Logs in with email and password plus optional social ids and location, and always returns a
	 * non-null User. On SUCCESS with a non-empty "result" object the User carries id, names, image
	 * and the envelope's status and message. On SUCCESS with an empty result it is a blank User
	 * with no status set. On any other status it holds only status and message, so callers tell
	 * the cases apart through getStatus rather than through null.
	 */
	public static User loginUser(Activity activity, String userEmail,
			String userPassword, String lattitude, String longitude,
			String facebookId, String twitterId, String foursquareId,
			String linkedinId) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.loginUser)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("userEmail", new StringBody(userEmail));
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("deviceType", new StringBody("android"));
		// Only the output of CommonUtils.getEncriptedData goes into the form; the plain password
		// argument itself is never added as a part.
		requestMultipartEntity.addPart("userPassword", new StringBody(
				CommonUtils.getEncriptedData(userPassword)));
		// Coordinates and all four social ids are added unconditionally, and StringBody rejects a
		// null text, so empty strings rather than null must be passed for services that are not
		// linked.
		requestMultipartEntity.addPart("userLatitude", new StringBody(lattitude));
		requestMultipartEntity.addPart("userLongitude", new StringBody(
				longitude));
		requestMultipartEntity.addPart("userFacebookId", new StringBody(
				facebookId));
		requestMultipartEntity.addPart("userTwitterId", new StringBody(
				twitterId));
		requestMultipartEntity.addPart("userFoursquareId", new StringBody(
				foursquareId));
		requestMultipartEntity.addPart("userLinkedInId", new StringBody(
				linkedinId));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		User user;
		int status = baseJsonObject.getInt("status");
		String statusMessage;
		// status is compared numerically here but stored on the User below as text through
		// jsonFieldStatus, so a numeric status of 3 in the reply ends up as the string "3".
		if (status == APIConstants.APIResponseCode.SUCCESS) {
			user = new User();
			JSONObject userJsonObject = baseJsonObject.getJSONObject("result");
			// An empty "result" object skips every setter, leaving a User with neither id nor
			// status for the caller to inspect.
			if (userJsonObject.length() > 0) {

				user.setUserId(jsonFieldStatus(userJsonObject, "userId"));

				user.setUserFirstName(jsonFieldStatus(userJsonObject,
						"userFirstName"));

				user.setUserLastName(jsonFieldStatus(userJsonObject,
						"userLastName"));
				statusMessage = jsonFieldStatus(userJsonObject, "userImage");
				if (statusMessage.contains("facebook")) {
					String currentUserImageLink = statusMessage
							.replace("http:", "https:")
							.replace("type=square",
									"width=" + 100 + "&height=" + 100)
							.replace("type=normal",
									"width=" + 100 + "&height=" + 100)
							.replace("type=small",
									"width=" + 100 + "&height=" + 100)
							.replace("type=large",
									"width=" + 100 + "&height=" + 100);
					user.setUserImage(currentUserImageLink);
				} else {
					user.setUserImage(statusMessage);

				}
				user.setStatus(jsonFieldStatus(baseJsonObject, "status"));
				user.setResponse(jsonFieldStatus(baseJsonObject, "message"));

			}
		} else {
			// Failure path: a fresh User carrying only the server's status and message, with no id
			// or names.
			user = new User();
			user.setStatus(jsonFieldStatus(baseJsonObject, "status"));
			user.setResponse(jsonFieldStatus(baseJsonObject, "message"));

		}

		return user;
	}

	/**
	 * Fetches one page of users near the given coordinates for utilityUserId. Returns null both
	 * for a non-SUCCESS status and for an empty "result" array, so null on its own does not mean
	 * the request failed; otherwise it returns one User per array element, in server order.
	 */
	public static List<User> getUserList(Activity activity, String userId,
			String utilityUserId, String latitude, String longitude,
			int pageNumber, int perpage) throws Exception {
		List<User> usersList;
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.listUser)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity.addPart("utilityUserId", new StringBody(
				utilityUserId));
		requestMultipartEntity.addPart("userLatitude", new StringBody(latitude));
		requestMultipartEntity.addPart("userLongitude", new StringBody(
				longitude));
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		// Page size and page number travel as decimal strings, e.g. perpage 20 and pageNumber 2
		// become the parts "20" and "2"; what page 0 or a page past the end returns is decided by
		// the server, not here.
		requestMultipartEntity.addPart("perpage", new StringBody(perpage + ""));
		requestMultipartEntity.addPart("page", new StringBody(pageNumber + ""));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			// getJSONArray throws when "result" is missing or not an array, so a SUCCESS reply
			// without a result array fails the call instead of returning null.
			JSONArray userJsonArray = baseJsonObject.getJSONArray("result");
			if (userJsonArray.length() > 0) {
				usersList = new ArrayList<User>();
				for (int i = 0; i < userJsonArray.length(); i++) {
					JSONObject userJsonObject = userJsonArray.getJSONObject(i);
					User user = new User();
					user.setUserId(jsonFieldStatus(userJsonObject, "userId"));
					user.setUserFirstName(jsonFieldStatus(userJsonObject,
							"userFirstName"));
					user.setUserLastName(jsonFieldStatus(userJsonObject,
							"userLastName"));

					String statusMessage = jsonFieldStatus(userJsonObject,
							"userImage");
					// Same https and type= rewrite as in loginUser, but sized 200x200 for this
					// list.
					if (statusMessage.contains("facebook")) {
						String currentUserImageLink = statusMessage
								.replace("http:", "https:")
								.replace("type=square",
										"width=" + 200 + "&height=" + 200)
								.replace("type=normal",
										"width=" + 200 + "&height=" + 200)
								.replace("type=small",
										"width=" + 200 + "&height=" + 200)
								.replace("type=large",
										"width=" + 200 + "&height=" + 200);
						user.setUserImage(currentUserImageLink);

					} else {
						user.setUserImage(statusMessage);

					}
					// Flag fields go through jsonIntFieldStatus, so a missing flag reads as 0;
					// "userIsPrivate" by contrast stays a string and reads as "" when absent.
					user.setUserIsFollower(jsonIntFieldStatus(userJsonObject,
							"userIsFollower"));
					user.setUserIsRequested(jsonIntFieldStatus(userJsonObject,
							"userIsRequested"));
					user.setUserHasRequest(jsonIntFieldStatus(userJsonObject,
							"userHasRequest"));
					user.setUserisPrivate(jsonFieldStatus(userJsonObject,
							"userIsPrivate"));
					user.setAboutuser(jsonFieldStatus(userJsonObject,
							"userAbout"));
					// The User's location is filled from the "userSubtitle" key, not from a
					// location key.
					user.setLocation(jsonFieldStatus(userJsonObject,
							"userSubtitle"));
					user.setUserCoverPhoto(jsonFieldStatus(userJsonObject,
							"userCoverPhoto"));
					user.setUserFollowerCount(jsonFieldStatus(userJsonObject,
							"userFollowersCount"));
					user.setUserFollowingCount(jsonFieldStatus(userJsonObject,
							"userFollowingCount"));
					usersList.add(user);
				}
			} else {
				usersList = null;
			}
		} else {
			usersList = null;
		}
		return usersList;
	}

	/**
	 * Lists one page of users who liked a post, including each liker's photos. The list starts
	 * empty but is replaced by null when the status is not SUCCESS or the result array is empty,
	 * so callers receive null rather than an empty list in both of those cases.
	 */
	public static List<User> postLikers(Activity activity, String postId,
			String utilityUserId, int page) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.postLikers)).toString();
		JSONObject json = new JSONObject();
		json.put("deviceId", CommonUtils.getDeviceID(activity));
		json.put("page", page);
		json.put("utilityUserId", utilityUserId);
		json.put("postId", postId);

		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, json));
		// Created up front so the loop can add to it; the two else branches below discard it for
		// null.
		List<User> listUser = new ArrayList<User>();

		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONArray userJsonArray = baseJsonObject.getJSONArray("result");
			if (userJsonArray.length() > 0) {
				for (int i = 0; i < userJsonArray.length(); i++) {
					JSONObject userJsonObject = userJsonArray.getJSONObject(i);
					User user = new User();
					user.setUserId(jsonFieldStatus(userJsonObject, "userId"));
					user.setUserFirstName(jsonFieldStatus(userJsonObject,
							"userFirstName"));
					user.setUserLastName(jsonFieldStatus(userJsonObject,
							"userLastName"));

					String statusMessage = jsonFieldStatus(userJsonObject,
							"userImage");
					if (statusMessage.contains("facebook")) {
						String currentUserImageLink = statusMessage
								.replace("http:", "https:")
								.replace("type=square",
										"width=" + 100 + "&height=" + 100)
								.replace("type=normal",
										"width=" + 100 + "&height=" + 100)
								.replace("type=small",
										"width=" + 100 + "&height=" + 100)
								.replace("type=large",
										"width=" + 100 + "&height=" + 100);
						user.setUserImage(currentUserImageLink);

					} else {
						user.setUserImage(statusMessage);

					}
					user.setUserEmail(jsonFieldStatus(userJsonObject,
							"userEmail"));
					user.setUserSubTitle(jsonFieldStatus(userJsonObject,
							"userSubtitle"));

					user.setUserCoverPhoto(jsonFieldStatus(userJsonObject,
							"userCoverPhoto"));
					user.setAboutuser(jsonFieldStatus(userJsonObject,
							"userAbout"));
					user.setUserIsFollower(jsonIntFieldStatus(userJsonObject,
							"userIsFollower"));
					user.setUserIsRequested(jsonIntFieldStatus(userJsonObject,
							"userIsRequested"));
					user.setUserisPrivate(jsonFieldStatus(userJsonObject,
							"userIsPrivate"));

					user.setUserFollowerCount(jsonFieldStatus(userJsonObject,
							"userFollowersCount"));

					user.setUserFollowingCount(jsonFieldStatus(userJsonObject,
							"userFollowingCount"));
					// Each liker's "userPhotos" array becomes that User's Photo list; an empty
					// array gives an empty list rather than leaving the list unset.
					JSONArray userPhotosJsonArray = jsonArrayFieldStatus(
							userJsonObject, "userPhotos");
					List<Photo> listPhoto = new ArrayList<Photo>();
					for (int j = 0; j < userPhotosJsonArray.length(); j++) {
						Photo userPhotos = new Photo();
						JSONObject photosJsonObject = userPhotosJsonArray
								.getJSONObject(j);

						userPhotos.setUserId(jsonFieldStatus(photosJsonObject,
								"userId"));
						userPhotos.setPhotoId(jsonFieldStatus(
								photosJsonObject, "photoId"));

						String userPhotolink = jsonFieldStatus(
								photosJsonObject, "photoMedia");
						if (userPhotolink.contains("facebook")) {
							String currentUserPhotoLink = userPhotolink
									.replace("http:", "https:")
									.replace("square", "large")
									.replace("normal", "large")
									.replace("small", "large");
							userPhotos.setPhotoMedia(currentUserPhotoLink);

						} else {
							userPhotos.setPhotoMedia(userPhotolink);

						}
						userPhotos.setPhotoIsProfile(jsonIntFieldStatus(
								photosJsonObject, "photoIsProfile"));
						listPhoto.add(userPhotos);

					}
					user.setListphoto(listPhoto);
					listUser.add(user);
				}
			} else {
				listUser = null;
			}
		} else {
			listUser = null;
		}
		return listUser;
	}

	/**
	 * Registers an account from form data, optionally linked to a social identity carried in
	 * twitterUser, which must be non-null with a non-null getTwitterId(). Returns null on SUCCESS
	 * with an empty "result" object, a populated User on SUCCESS otherwise, and a User holding
	 * only status and message on any other status.
	 */
	public static User createUser(Activity activity, String userFirstName,
			String userLastName, String userEmail, String userPassword,
			String lattitude, String longitude, User twitterUser)
			throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.createUser)).toString();
		JSONObject json = new JSONObject();
		json.put("deviceId", CommonUtils.getDeviceID(activity));
		json.put("deviceType", "android");
		// Names are re-decoded as ISO-8859-1 so that executeRequest, which writes one byte per
		// char, puts their UTF-8 bytes on the wire; email, password and coordinates are sent as
		// they are.
		json.put("userFirstName",
				new String(userFirstName.getBytes("UTF-8"), "ISO-8859-1"));
		json.put("userLastName",
				new String(userLastName.getBytes("UTF-8"), "ISO-8859-1"));
		json.put("userEmail", userEmail);
		json.put("userPassword", CommonUtils.getEncriptedData(userPassword));
		json.put("userLatitude", lattitude);
		json.put("userLongitude", longitude);

		// An empty twitter id means no linked account and leaves all four twitter keys out of the
		// request.
		if (!twitterUser.getTwitterId().equalsIgnoreCase("")) {
			json.put("userTwitterId", twitterUser.getTwitterId());
			json.put("userTwitterAccessToken",
					twitterUser.getTwitterAccessToken());
			json.put("userTwitterAccessSecret",
					twitterUser.getTwitterAccessSecret());
			// Removes "_normal" from the image URL, e.g. ".../photo_normal.jpg" becomes
			// ".../photo.jpg"; every occurrence is removed, not only a trailing one.
			json.put("userImage", twitterUser.getUserImage().replace("_normal",
					""));
		}
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, json));
		// user stays null when SUCCESS arrives with an empty result object, unlike loginUser,
		// which returns a blank User in that case.
		User user = null;
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONObject userJsonObject = baseJsonObject.getJSONObject("result");
			if (userJsonObject.length() > 0) {
				user = new User();
				user.setUserId(jsonFieldStatus(userJsonObject, "userId"));
				user.setUserEmail(jsonFieldStatus(userJsonObject, "userEmail"));
				user.setUserFirstName(jsonFieldStatus(userJsonObject,
						"userFirstName"));
				user.setUserLastName(jsonFieldStatus(userJsonObject,
						"userLastName"));

				String statusMessage = jsonFieldStatus(userJsonObject,
						"userImage");
				if (statusMessage.contains("facebook")) {
					String currentUserImageLink = statusMessage
							.replace("http:", "https:")
							.replace("type=square",
									"width=" + 100 + "&height=" + 100)
							.replace("type=normal",
									"width=" + 100 + "&height=" + 100)
							.replace("type=small",
									"width=" + 100 + "&height=" + 100)
							.replace("type=large",
									"width=" + 100 + "&height=" + 100);
					user.setUserImage(currentUserImageLink);

				} else {
					user.setUserImage(statusMessage);

				}
				user.setStatus(jsonFieldStatus(baseJsonObject, "status"));
				user.setResponse(jsonFieldStatus(baseJsonObject, "message"));
			}
		} else {
			user = new User();
			user.setStatus(jsonFieldStatus(baseJsonObject, "status"));
			user.setResponse(jsonFieldStatus(baseJsonObject, "message"));
		}
		return user;
	}

	/**
	 * Posts userEmail and the device id to the forwardUser endpoint and returns whether the
	 * envelope status was SUCCESS; nothing from "result" is read.
	 */
	public static boolean forgotPassword(Activity activity, String userEmail)
			throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.forwardUser)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userEmail", new StringBody(userEmail));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Posts email, phone number, user id and invite code together to the inviteGroup endpoint; all
	 * four must be non-null because StringBody rejects null text.
	 */
	public static boolean groupInvites(Activity activity, String userEmail,
			String phoneNumber, String userId, String inviteCode)
					throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.inviteGroup)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userEmail", new StringBody(userEmail));
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity.addPart("phone", new StringBody(phoneNumber));
		requestMultipartEntity
		.addPart("inviteCode", new StringBody(inviteCode));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sends the contact strings as a JSON array under "contactList" in list order; an empty list
	 * sends an empty array rather than leaving the key out.
	 */
	public static boolean userInvites(Activity activity, String userId,
			ArrayList<String> contactList) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.inviteUser)).toString();
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < contactList.size(); i++) {
			jsonArray.put(contactList.get(i));
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("deviceId", CommonUtils.getDeviceID(activity));
		jsonObject.put("userId", userId);
		jsonObject.put("contactList", jsonArray);
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, jsonObject));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Posts a phone number to the groupGetCode endpoint and returns true on SUCCESS; any code the
	 * server generates is not read from the reply.
	 */
	public static boolean groupGetCode(Activity activity, String phoneNumber)
			throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.groupGetCode)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("phone", new StringBody(phoneNumber));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sends the full editable profile from mUser as JSON to the updateUser endpoint and returns
	 * whether the status was SUCCESS. The four free-text fields are re-encoded for the
	 * byte-per-char body, and their getters must not return null because getBytes is called on
	 * each of them.
	 */
	public static boolean updateUser(Activity activity, User mUser)
			throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.updateUser)).toString();
		JSONObject json = new JSONObject();
		json.put("deviceId", CommonUtils.getDeviceID(activity));
		json.put("userFirstName", new String(mUser.getUserFirstName()
				.getBytes("UTF-8"), "ISO-8859-1"));
		json.put("userLastName",
				new String(mUser.getUserLastName().getBytes("UTF-8"),
						"ISO-8859-1"));
		json.put("userLocation",
				new String(mUser.getLocation().getBytes("UTF-8"), "ISO-8859-1"));
		json.put("userAbout",
				new String(mUser.getAboutuser().getBytes("UTF-8"), "ISO-8859-1"));
		// The remaining values go in as the getters return them; org.json drops a key whose value
		// is null, so an unset field is left out of the request rather than sent as null.
		json.put("userAge", mUser.getUserAge());
		json.put("userGender", mUser.getUserGender());
		json.put("userId", mUser.getUserId());
		json.put("userCoverPhoto", mUser.getUserCoverPhoto());
		json.put("userPrivacy_notifications", mUser
				.getUserPrivacy_notifications());
		json.put("userIsPrivate", mUser.getUserisPrivate());
		json.put("userFacebookId", mUser.getFacebookId());
		json.put("userTwitterId", mUser.getTwitterId());
		json.put("userLinkedInId", mUser.getLinkedInId());
		json.put("userFoursquareId", mUser.getFoursquareId());
		json.put("userShare_facebook", mUser.getUserShareFacebook());
		json.put("userShare_twitter", mUser.getUserShareTwitter());
		json.put("userShare_linkedin", mUser.getUserShareLinkedin());
		json.put("userPrivacy_invites", mUser.getUserPrivacy_invites());

		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, json));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sends only user id, the two social ids and the two share flags to the same updateUser
	 * endpoint, so the other profile fields are not part of this request at all.
	 */
	public static boolean updateUserSocailNetworking(Activity activity,
			User mUser) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.updateUser)).toString();
		JSONObject json = new JSONObject();
		json.put("deviceId", CommonUtils.getDeviceID(activity));
		json.put("userId", mUser.getUserId());
		json.put("userFacebookId", mUser.getFacebookId());
		json.put("userTwitterId", mUser.getTwitterId());
		json.put("userShare_facebook", mUser.getUserShareFacebook());
		json.put("userShare_twitter", mUser.getUserShareTwitter());

		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, json));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Third caller of the updateUser endpoint, this time as a form carrying only the user id and
	 * the password passed through CommonUtils.getEncriptedData.
	 */
	public static boolean updateUserPassword(Activity activity, String userId,
			String userPassword) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.updateUser)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity.addPart("userPassword", new StringBody(
				CommonUtils.getEncriptedData(userPassword)));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fourth caller of the updateUser endpoint, carrying just the user id and the cover photo
	 * value; both must be non-null for StringBody.
	 */
	public static boolean updateCoverPhoto(Activity activity, User mUser)
			throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.updateUser)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userId",
				new StringBody(mUser.getUserId()));
		requestMultipartEntity.addPart("userCoverPhoto", new StringBody(
				mUser.getUserCoverPhoto()));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Loads the settings profile for userId. The reply's "result" is an array, so a list comes
	 * back, one User per element, each with its photos. Null means either a non-SUCCESS status or
	 * an empty array.
	 */
	public static List<User> UserSettings(Activity activity, String userId)
			throws Exception {
		List<User> userSettingsList;
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.settingsUser)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONArray userJsonArray = baseJsonObject.getJSONArray("result");
			// The list is created before the emptiness check and then discarded for null when the
			// array turns out to be empty.
			userSettingsList = new ArrayList<User>();
			if (userJsonArray.length() > 0) {
				for (int i = 0; i < userJsonArray.length(); i++) {
					JSONObject userJsonObject = userJsonArray.getJSONObject(i);
					User user = new User();
					user.setUserId(jsonFieldStatus(userJsonObject, "userId"));
					user.setUserFirstName(jsonFieldStatus(userJsonObject,
							"userFirstName"));
					user.setUserLastName(jsonFieldStatus(userJsonObject,
							"userLastName"));
					user.setAboutuser(jsonFieldStatus(userJsonObject,
							"userAbout"));
					user.setLocation(jsonFieldStatus(userJsonObject,
							"userLocation"));
					user.setUserEmail(jsonFieldStatus(userJsonObject,
							"userEmail"));
					user.setUserCoverPhoto(jsonFieldStatus(userJsonObject,
							"userCoverPhoto"));
					// Social ids, privacy flags and share flags are all kept as strings exactly as
					// returned, with "" for any key the reply lacks.
					user.setFacebookId(jsonFieldStatus(userJsonObject,
							"userFacebookId"));
					user.setTwitterId(jsonFieldStatus(userJsonObject,
							"userTwitterId"));
					user.setFoursquareId(jsonFieldStatus(userJsonObject,
							"userFoursquareId"));
					user.setLinkedInId(jsonFieldStatus(userJsonObject,
							"userLinkedInId"));
					user.setUserPrivacy_flagged(jsonFieldStatus(userJsonObject,
							"userPrivacy_flagged"));
					user.setUserPrivacy_messages(jsonFieldStatus(userJsonObject,
							"userPrivacy_messages"));
					user.setUserPrivacy_notifications(jsonFieldStatus(
							userJsonObject, "userPrivacy_notifications"));
					user.setUserPrivacy_invites(jsonFieldStatus(userJsonObject,
							"userPrivacy_invites"));

					user.setUserisPrivate(jsonFieldStatus(userJsonObject,
							"userIsPrivate"));

					user.setUserShareFacebook(jsonFieldStatus(userJsonObject,
							"userShare_facebook"));
					user.setUserShareTwitter(jsonFieldStatus(userJsonObject,
							"userShare_twitter"));
					user.setUserShareLinkedin(jsonFieldStatus(userJsonObject,
							"userShare_linkedin"));

					// Read with getJSONArray rather than jsonArrayFieldStatus, so a user entry
					// without "userPhotos" makes the whole call throw JSONException.
					JSONArray userPhotoJsonArray = userJsonObject
							.getJSONArray("userPhotos");
					List<Photo> listPhoto = new ArrayList<Photo>();
					for (int j = 0; j < userPhotoJsonArray.length(); j++) {
						Photo photo = new Photo();
						JSONObject userPhotoJsonObject = userPhotoJsonArray
								.getJSONObject(j);
						photo.setPhotoId(jsonFieldStatus(userPhotoJsonObject,
								"photoId"));
						photo.setPhotoIsProfile(jsonIntFieldStatus(
								userPhotoJsonObject, "photoIsProfile"));

						String statusMessage = jsonFieldStatus(
								userPhotoJsonObject, "photoMedia");
						// Same https and type= rewrite as the profile images elsewhere, but sized
						// 600x600.
						if (statusMessage.contains("facebook")) {
							String currentUserImageLink = statusMessage
									.replace("http:", "https:")
									.replace(
											"type=square",
											"width=" + 600 + "&height="
													+ 600)
													.replace(
															"type=normal",
															"width=" + 600
															+ "&height="
															+ 600)
															.replace(
																	"type=small",
																	"width=" + 600
																	+ "&height="
																	+ 600)
																	.replace(
																			"type=large",
																			"width=" + 600
																			+ "&height="
																			+ 600);
							photo.setPhotoMedia(currentUserImageLink);
						} else {
							photo.setPhotoMedia(statusMessage);
						}
						photo.setUserId(jsonFieldStatus(userPhotoJsonObject,
								"userId"));
						listPhoto.add(photo);
					}
					user.setListphoto(listPhoto);
					userSettingsList.add(user);
				}
			} else {
				userSettingsList = null;
			}
		} else {
			userSettingsList = null;
		}
		return userSettingsList;
	}

	/**
	 * Returns the user's photos, or null unless the status is SUCCESS and the array holds at least
	 * one photo; the list keeps server order and photo URLs get the bare-word "large" rewrite.
	 */
	public static List<Photo> listUserPhoto(Activity activity, String userId)
			throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.listUserPhoto)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		List<Photo> photosList = null;
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONArray photoJsonArray = baseJsonObject.getJSONArray("result");
			// A SUCCESS reply with an empty array leaves photosList at its initial null.
			if (photoJsonArray.length() > 0) {
				photosList = new ArrayList<Photo>();
				for (int i = 0; i < photoJsonArray.length(); i++) {
					JSONObject photoJsonObject = photoJsonArray
							.getJSONObject(i);
					Photo photo = new Photo();
					photo.setCreated(jsonFieldStatus(photoJsonObject, "created"));
					photo.setPhotoId(jsonFieldStatus(photoJsonObject, "photoId"));
					photo.setPhotoIsProfile(jsonIntFieldStatus(photoJsonObject,
							"photoIsProfile"));
					String statusMessage = jsonFieldStatus(photoJsonObject,
							"photoMedia");
					if (statusMessage.contains("facebook")) {
						String currentUserImageLink = statusMessage
								.replace("http:", "https:")
								.replace("square", "large")
								.replace("normal", "large")
								.replace("small", "large");
						photo.setPhotoMedia(currentUserImageLink);
					} else {
						photo.setPhotoMedia(statusMessage);
					}
					photo.setUserId(jsonFieldStatus(photoJsonObject, "userId"));
					photosList.add(photo);
				}
			}
		}
		return photosList;
	}

	/**
	 * Posts the photo id and its photoIsProfile flag, passed through as a string, to the
	 * updateUserPhoto endpoint.
	 */
	public static boolean updateUserPhoto(Activity activity, String userId,
			String photoId, String photoIsProfile) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.updateUserPhoto)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity.addPart("photoId", new StringBody(photoId));
		requestMultipartEntity.addPart("photoIsProfile", new StringBody(
				photoIsProfile));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * photoMedia is sent as a text part, not file content, so the value must already be a
	 * reference the server can store; true only on SUCCESS.
	 */
	public static boolean createUserPhoto(Activity activity, String userId,
			String photoMedia, String photoIsProfile) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.createUserPhoto)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity
		.addPart("photoMedia", new StringBody(photoMedia));
		requestMultipartEntity.addPart("photoIsProfile", new StringBody(
				photoIsProfile));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Posts user id and photo id to the deleteUserPhoto endpoint; true only when the envelope
	 * status is SUCCESS.
	 */
	public static boolean deleteUserPhoto(Activity activity, String userId,
			String photoId) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.deleteUserPhoto)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity.addPart("photoId", new StringBody(photoId));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Loads one page of posts plus the surrounding group header and member list. On SUCCESS the
	 * returned Post is never null even with no posts: its message list is set only when "posts" is
	 * a non-empty array, while the group fields are always filled from the required "group"
	 * object. Any other status returns null.
	 */
	public static Post listPost(Activity activity, String loggedInUserId,
			String convoId, int page) throws Exception {
		Post post;
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.listPost)).toString();
		JSONObject json = new JSONObject();
		json.put("deviceId", CommonUtils.getDeviceID(activity));
		json.put("page", page);
		json.put("utilityUserId", loggedInUserId);
		// convoId must be non-null; the empty string is the way to request posts without a group
		// filter.
		if (!convoId.equals("")) {
			json.put("groupId", convoId);
		}
		post = new Post();
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, json));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONObject resultJsonObject = baseJsonObject
					.getJSONObject("result");
			JSONArray postJsonArray = null;
			// A missing or non-array "posts" is caught here and treated like an empty page,
			// whereas a missing "group" object below throws out of the method.
			try {
				postJsonArray = resultJsonObject.getJSONArray("posts");
			} catch (Exception e) {
				e.printStackTrace();
			}
			JSONObject groupJsonObject = resultJsonObject
					.getJSONObject("group");

			if (postJsonArray != null && postJsonArray.length() > 0) {
				List<Message> messagesList = new ArrayList<Message>();
				for (int i = 0; i < postJsonArray.length(); i++) {
					JSONObject messageJsonObject = postJsonArray
							.getJSONObject(i);
					Message message = new Message();
					message.setLikeCount(jsonIntFieldStatus(messageJsonObject,
							"likeCount"));
					message.setCommentCount(jsonIntFieldStatus(
							messageJsonObject, "commentCount"));
					// The raw "created" value is passed through CommonUtils.setMessageCreated
					// before being stored on the Message.
					String messageCreated = jsonFieldStatus(messageJsonObject,
							"created");
					message.setMessageCreated(CommonUtils
							.setMessageCreated(messageCreated));
					message.setMessageId(jsonFieldStatus(messageJsonObject,
							"postId"));
					message.setMessageMediaPreview(jsonFieldStatus(
							messageJsonObject, "postMediaPreview"));
					message.setMessageMedia(jsonFieldStatus(messageJsonObject,
							"postMedia"));
					message.setMessageText(jsonFieldStatus(messageJsonObject,
							"postText"));
					message.setPostURL(jsonFieldStatus(messageJsonObject,
							"postUrl"));
					message.setUserId(jsonFieldStatus(messageJsonObject,
							"userId"));

					String statusMessage = jsonFieldStatus(messageJsonObject,
							"userImage");
					if (statusMessage.contains("facebook")) {
						String currentUserImageLink = statusMessage
								.replace("http:", "https:")
								.replace("type=square",
										"width=" + 100 + "&height=" + 100)
								.replace("type=normal",
										"width=" + 100 + "&height=" + 100)
								.replace("type=small",
										"width=" + 100 + "&height=" + 100)
								.replace("type=large",
										"width=" + 100 + "&height=" + 100);
						message.setUserImage(currentUserImageLink);
					} else {
						message.setUserImage(statusMessage);
					}
					message.setUserLiked(jsonIntFieldStatus(messageJsonObject,
							"userLiked"));
					message.setUserName(jsonFieldStatus(messageJsonObject,
							"userName"));
					messagesList.add(message);
				}
				post.setListMessage(messagesList);
			}
			// Group flags such as isOwner and isPrivate stay strings; userCount and
			// pendingRequests are the only values here parsed as ints, postCount staying a string.
			post.setIsContributor(jsonFieldStatus(groupJsonObject,
					"isContributor"));
			post.setIsOwner(jsonFieldStatus(groupJsonObject, "isOwner"));
			post.setIsPrivate(jsonFieldStatus(groupJsonObject, "isPrivate"));
			post.setUserCount(jsonIntFieldStatus(groupJsonObject, "userCount"));
			post.setGroupId(jsonFieldStatus(groupJsonObject, "groupId"));
			post.setGroupUrl(jsonFieldStatus(groupJsonObject, "groupUrl"));
			post.setGroupTitle(jsonFieldStatus(groupJsonObject, "groupTitle"));
			post.setGroupSubTitle(jsonFieldStatus(groupJsonObject,
					"groupSubTitle"));
			post.setPostCount(jsonFieldStatus(groupJsonObject, "postCount"));
			post.setGroupUrl(jsonFieldStatus(groupJsonObject, "groupUrl"));
			post.setAllowRequests(jsonFieldStatus(groupJsonObject,
					"allowRequests"));
			post.setPendingRequests(jsonIntFieldStatus(groupJsonObject,
					"pendingRequests"));
			post.setIsInvited(jsonFieldStatus(groupJsonObject, "isInvited"));
			post.setIsRequested(jsonFieldStatus(groupJsonObject, "isRequested"));

			// getJSONArray throws when "userList" is absent, so a group reply must include it; an
			// empty array just leaves the Post's member list unset.
			JSONArray groupUserListArray = groupJsonObject
					.getJSONArray("userList");
			if (groupUserListArray != null && groupUserListArray.length() > 0) {
				List<ConvoUserListItems> listUserListItems = new ArrayList<ConvoUserListItems>();
				for (int j = 0; j < groupUserListArray.length(); j++) {
					ConvoUserListItems convoUserListItems = new ConvoUserListItems();
					JSONObject userListJSONObject = groupUserListArray
							.getJSONObject(j);

					convoUserListItems.setUserFirstName(jsonFieldStatus(
							userListJSONObject, "userFirstName"));
					convoUserListItems.setUserId(jsonFieldStatus(
							userListJSONObject, "userId"));

					String statusMessage = jsonFieldStatus(userListJSONObject,
							"userImage");
					// Member avatars use the smallest rewrite size in this class, 55x55.
					if (statusMessage.contains("facebook")) {
						String currentUserImageLink = statusMessage
								.replace("http:", "https:")
								.replace("type=square",
										"width=" + 55 + "&height=" + 55)
								.replace("type=normal",
										"width=" + 55 + "&height=" + 55)
								.replace("type=small",
										"width=" + 55 + "&height=" + 55)
								.replace("type=large",
										"width=" + 55 + "&height=" + 55);
						convoUserListItems.setUserImage(currentUserImageLink);
					} else {
						convoUserListItems.setUserImage(statusMessage);
					}

					convoUserListItems.setUserJoined(jsonFieldStatus(
							userListJSONObject, "userJoined"));
					convoUserListItems.setUserPending(jsonIntFieldStatus(
							userListJSONObject, "userPending"));
					convoUserListItems.setUserLastName(jsonFieldStatus(
							userListJSONObject, "userLastName"));
					listUserListItems.add(convoUserListItems);
				}
				post.setListUserListItems(listUserListItems);
			}

		} else {
			post = null;
		}
		return post;
	}

	/**
	 * Posts userId and userFriendId to the addFriend endpoint and returns whether the status was
	 * SUCCESS; removeFriend below is identical apart from the endpoint.
	 */
	public static boolean addFriend(Activity activity, String userFriendId,
			String userId) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.addFriend)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity.addPart("userFriendId", new StringBody(
				userFriendId));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Mirror of addFriend against the removeFriend endpoint.
	 */
	public static boolean removeFriend(Activity activity, String userFriendId,
			String userId) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.removeFriend)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity.addPart("userFriendId", new StringBody(
				userFriendId));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * JSON variant of post creation that only reports SUCCESS as a boolean. Coordinates are added
	 * only when non-empty, "groupId" only when conversationId is non-empty, and a single recipient
	 * id under "userList[]" only when messagePrivate is exactly "1". The message getters,
	 * conversationId and groupTitle must be non-null, since equals or getBytes is called on each.
	 */
	public static boolean createPost(Activity activity, Message message,
			String conversationId, String messagePrivate, String groupTitle,
			String userIdToSendPrivateMessage) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.createPost)).toString();
		JSONObject json = new JSONObject();
		if (!message.getLatitude().equals("")) {
			json.put("postLatitude", message.getLatitude());
		}
		if (!message.getLongitute().equals("")) {
			json.put("postLongitude", message.getLongitute());
		}
		json.put("groupTitle",
				new String(groupTitle.getBytes("UTF-8"), "ISO-8859-1"));
		json.put("postMedia", message.getMessageMedia());
		json.put("postMediaPreview", message.getMessageMediaPreview());
		json.put("postText",
				new String(message.getMessageText().getBytes("UTF-8"),
						"ISO-8859-1"));
		json.put("isPrivate", messagePrivate);

		// Both branches send userId; they differ only in whether "groupId" is attached.
		if (conversationId.equals("")) {
			json.put("userId", message.getUserId());
		} else {
			json.put("userId", message.getUserId());
			json.put("groupId", conversationId);
		}
		// The literal-first equals keeps a null messagePrivate from throwing here; any value other
		// than "1", including "0" or null, sends no recipient.
		if ("1".equals(messagePrivate)) {
			json.put("userList[]", userIdToSendPrivateMessage);

		}

		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, json));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Fetches a post together with its comments. On SUCCESS the PostComment always carries the
	 * post's fields from the required "post" object, and its comment list is set only when
	 * "comments" is present and non-empty, otherwise left unset rather than empty. Non-SUCCESS
	 * returns null.
	 */
	public static PostComment listPostComments(Activity activity,
			String postId, String utilityUserId) throws Exception {
		PostComment postComment;
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.listComments)).toString();
		JSONObject json = new JSONObject();
		json.put("deviceId", CommonUtils.getDeviceID(activity));
		json.put("postId", postId);
		json.put("utilityUserId", utilityUserId);
		postComment = new PostComment();
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, json));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONObject resultJsonObject = baseJsonObject
					.getJSONObject("result");

			// jsonArrayFieldStatus turns a missing "comments" key into null, which the check below
			// treats the same as an empty array.
			JSONArray commentJsonArray = jsonArrayFieldStatus(
					resultJsonObject, "comments");
			JSONObject postJsonObject = resultJsonObject.getJSONObject("post");

			if (commentJsonArray != null && commentJsonArray.length() > 0) {
				List<Comments> commentsList = new ArrayList<Comments>();
				for (int i = 0; i < commentJsonArray.length(); i++) {
					JSONObject followersJsonObject = commentJsonArray
							.getJSONObject(i);
					Comments comments = new Comments();
					comments.setUserId(jsonFieldStatus(followersJsonObject,
							"userId"));
					comments.setCommentId(jsonFieldStatus(followersJsonObject,
							"commentId"));
					comments.setCommentText(jsonFieldStatus(
							followersJsonObject, "commentText"));
					comments.setPostId(jsonFieldStatus(followersJsonObject,
							"postId"));
					String statusMessage = jsonFieldStatus(
							followersJsonObject, "userImage");
					if (statusMessage.contains("facebook")) {
						String currentUserImageLink = statusMessage
								.replace("http:", "https:")
								.replace("type=square",
										"width=" + 100 + "&height=" + 100)
								.replace("type=normal",
										"width=" + 100 + "&height=" + 100)
								.replace("type=small",
										"width=" + 100 + "&height=" + 100)
								.replace("type=large",
										"width=" + 100 + "&height=" + 100);
						comments.setUserImage(currentUserImageLink);
					} else {
						comments.setUserImage(statusMessage);
					}

					comments.setUserName(jsonFieldStatus(followersJsonObject,
							"userName"));
					comments.setCreated(jsonFieldStatus(followersJsonObject,
							"created"));

					// Mentions and text segments are optional per comment; each list is attached
					// only when its array exists and has elements, so a Comments object may have
					// neither list set.
					JSONArray commentsMentionsJsonArray = jsonArrayFieldStatus(
							followersJsonObject, "commentMentions");
					if (commentsMentionsJsonArray != null
							&& commentsMentionsJsonArray.length() > 0) {
						List<Followers> commentsMentionsList = new ArrayList<Followers>();
						for (int j = 0; j < commentsMentionsJsonArray.length(); j++) {
							JSONObject commentsMentionsJsonObject = commentsMentionsJsonArray
									.getJSONObject(j);
							Followers followers = new Followers();
							followers.setUserId(jsonFieldStatus(
									commentsMentionsJsonObject, "userId"));
							followers.setUserFirstName(jsonFieldStatus(
									commentsMentionsJsonObject, "userFirstName"));
							followers.setUserLastName(jsonFieldStatus(
									commentsMentionsJsonObject, "userLastName"));
							commentsMentionsList.add(followers);
						}
						comments.setCommentsMentionList(commentsMentionsList);
					}
					// Each "commentStrings" element becomes a NotificationStringItems with type,
					// actionId and text, the same shape used for notification and activity
					// segments.
					JSONArray commentsStringsJsonArray = jsonArrayFieldStatus(
							followersJsonObject, "commentStrings");
					if (commentsStringsJsonArray != null
							&& commentsStringsJsonArray.length() > 0) {
						List<NotificationStringItems> commentsStringsList = new ArrayList<NotificationStringItems>();
						for (int j = 0; j < commentsStringsJsonArray.length(); j++) {
							JSONObject commentsStringsJsonObject = commentsStringsJsonArray
									.getJSONObject(j);
							NotificationStringItems notificationsStringItems = new NotificationStringItems();
							notificationsStringItems.setType(jsonFieldStatus(
									commentsStringsJsonObject, "type"));
							notificationsStringItems.setActionId(jsonFieldStatus(
									commentsStringsJsonObject, "actionId"));
							notificationsStringItems.setText(jsonFieldStatus(
									commentsStringsJsonObject, "text"));
							commentsStringsList.add(notificationsStringItems);
						}
						comments.setCommentsStringsList(commentsStringsList);
					}
					commentsList.add(comments);
				}
				postComment.setListComments(commentsList);
			}

			// The post's "created" value is stored raw here, unlike listPost, which passes it
			// through CommonUtils.setMessageCreated.
			postComment.setPostId(jsonFieldStatus(postJsonObject, "postId"));
			postComment
			.setPostText(jsonFieldStatus(postJsonObject, "postText"));
			postComment
			.setPostMedia(jsonFieldStatus(postJsonObject, "postMedia"));
			postComment.setPostCreated(jsonFieldStatus(postJsonObject,
					"created"));
			postComment.setLikeCount(jsonIntFieldStatus(postJsonObject,
					"likeCount"));
			postComment.setUserLiked(jsonIntFieldStatus(postJsonObject,
					"userLiked"));
			postComment.setPostMediaPreview(jsonFieldStatus(postJsonObject,
					"postMediaPreview"));
			postComment.setUserId(jsonFieldStatus(postJsonObject, "userId"));

			String statusMessage = jsonFieldStatus(postJsonObject, "userImage");
			if (statusMessage.contains("facebook")) {
				String currentUserImageLink = statusMessage
						.replace("http:", "https:")
						.replace("type=square",
								"width=" + 100 + "&height=" + 100)
						.replace("type=normal",
								"width=" + 100 + "&height=" + 100)
						.replace("type=small",
								"width=" + 100 + "&height=" + 100)
						.replace("type=large",
								"width=" + 100 + "&height=" + 100);
				postComment.setUserImage(currentUserImageLink);
			} else {
				postComment.setUserImage(statusMessage);
			}
			postComment.setUserName(jsonFieldStatus(postJsonObject, "userName"));

		} else {
			postComment = null;
		}
		return postComment;
	}

	/**
	 * Posts userId and commentId to the deleteComments endpoint; true only on SUCCESS.
	 */
	public static boolean deleteComment(Activity activity, String userId,
			String commentId) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.deleteComments)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity.addPart("commentId", new StringBody(commentId));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sends a comment with the mentioned user ids as a JSON array of numbers under "userList"; an
	 * empty list still sends the key as []. commentText is re-encoded for the byte-per-char body
	 * and must be non-null.
	 */
	public static boolean createComment(Activity activity, String userId,
			String postId, String commentText,
			ArrayList<Integer> mentionedUserIds) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.createComments)).toString();
		JSONObject json = new JSONObject();
		json.put("deviceId", CommonUtils.getDeviceID(activity));
		json.put("userId", userId);
		json.put("postId", postId);
		json.put("commentText",
				new String(commentText.getBytes("UTF-8"), "ISO-8859-1"));

		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < mentionedUserIds.size(); i++) {
			jsonArray.put(mentionedUserIds.get(i));
		}
		json.put("userList", jsonArray);

		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, json));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Lists one page of followers of userId as seen by utilityUserId. Null means a non-SUCCESS
	 * status or an empty page, so an empty page past the end and a failed request look the same to
	 * the caller.
	 */
	public static List<Followers> listFollowers(Activity activity,
			String userId, String utilityUserId, int page) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.listfollowers)).toString();
		JSONObject json = new JSONObject();
		json.put("deviceId", CommonUtils.getDeviceID(activity));
		json.put("page", page);
		json.put("utilityUserId", utilityUserId);
		json.put("userId", userId);
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, json));
		List<Followers> followerlist;
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONArray followersJsonArray = baseJsonObject
					.getJSONArray("result");
			if (followersJsonArray.length() > 0) {
				followerlist = new ArrayList<Followers>();
				for (int i = 0; i < followersJsonArray.length(); i++) {
					JSONObject followersJsonObject = followersJsonArray
							.getJSONObject(i);
					Followers followers = new Followers();
					followers.setUserId(jsonFieldStatus(followersJsonObject,
							"userId"));
					String statusMessage = jsonFieldStatus(
							followersJsonObject, "userImage");
					if (statusMessage.contains("facebook")) {
						String currentUserImageLink = statusMessage
								.replace("http:", "https:")
								.replace("type=square",
										"width=" + 100 + "&height=" + 100)
								.replace("type=normal",
										"width=" + 100 + "&height=" + 100)
								.replace("type=small",
										"width=" + 100 + "&height=" + 100)
								.replace("type=large",
										"width=" + 100 + "&height=" + 100);
						followers.setUserImage(currentUserImageLink);
					} else {
						followers.setUserImage(statusMessage);
					}
					// Location here comes from "userLocation", whereas getUserList fills its
					// location from "userSubtitle".
					followers.setUserLocation(jsonFieldStatus(
							followersJsonObject, "userLocation"));
					followers.setUserIsFollower(jsonIntFieldStatus(
							followersJsonObject, "userIsFollower"));
					followers.setUserIsRequested(jsonIntFieldStatus(
							followersJsonObject, "userIsRequested"));
					followers.setUserFirstName(jsonFieldStatus(
							followersJsonObject, "userFirstName"));
					followers.setUserLastName(jsonFieldStatus(
							followersJsonObject, "userLastName"));
					followerlist.add(followers);
				}
			} else {
				followerlist = null;
			}
		} else {
			followerlist = null;
		}

		return followerlist;
	}

	/**
	 * Same request shape and parsing as listFollowers, sent to the listfollowing endpoint, with
	 * the same null-for-failure-or-empty rule.
	 */
	public static List<Followers> listFollowing(Activity activity,
			String userId, String utilityUserId, int page) throws Exception {
		List<Followers> followinglist;
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.listfollowing)).toString();
		JSONObject json = new JSONObject();
		json.put("deviceId", CommonUtils.getDeviceID(activity));
		json.put("page", page);
		json.put("utilityUserId", utilityUserId);
		json.put("userId", userId);
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, json));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONArray followingsJsonArray = baseJsonObject
					.getJSONArray("result");
			if (followingsJsonArray.length() > 0) {
				followinglist = new ArrayList<Followers>();
				for (int i = 0; i < followingsJsonArray.length(); i++) {
					JSONObject followingsJsonObject = followingsJsonArray
							.getJSONObject(i);
					Followers followers = new Followers();
					followers.setUserId(jsonFieldStatus(followingsJsonObject,
							"userId"));

					String statusMessage = jsonFieldStatus(
							followingsJsonObject, "userImage");
					if (statusMessage.contains("facebook")) {
						String currentUserImageLink = statusMessage
								.replace("http:", "https:")
								.replace("type=square",
										"width=" + 100 + "&height=" + 100)
								.replace("type=normal",
										"width=" + 100 + "&height=" + 100)
								.replace("type=small",
										"width=" + 100 + "&height=" + 100)
								.replace("type=large",
										"width=" + 100 + "&height=" + 100);
						followers.setUserImage(currentUserImageLink);
					} else {
						followers.setUserImage(statusMessage);
					}
					followers.setUserLocation(jsonFieldStatus(
							followingsJsonObject, "userLocation"));
					followers.setUserIsFollower(jsonIntFieldStatus(
							followingsJsonObject, "userIsFollower"));
					followers.setUserIsRequested(jsonIntFieldStatus(
							followingsJsonObject, "userIsRequested"));
					followers.setUserFirstName(jsonFieldStatus(
							followingsJsonObject, "userFirstName"));
					followers.setUserLastName(jsonFieldStatus(
							followingsJsonObject, "userLastName"));
					followinglist.add(followers);
				}
			} else {
				followinglist = null;
			}
		} else {
			followinglist = null;
		}
		return followinglist;
	}

	/**
	 * Runs a live user search and returns matches as Comments objects carrying id, name, subtitle
	 * and an 80x80 avatar; null for non-SUCCESS or no matches. peopleLiveSearchList sends the same
	 * request but builds PeopleListEntryItem instead.
	 */
	public static List<Comments> userLiveSearchList(Activity activity,
			String utilityUserId, String searchKey) throws Exception {
		List<Comments> userSearchList;
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.userLiveSearch)).toString();
		JSONObject json = new JSONObject();
		json.put("deviceId", CommonUtils.getDeviceID(activity));
		json.put("utilityUserId", utilityUserId);
		// searchKey must be non-null; it is re-encoded like the other free text so multibyte
		// characters reach the server as their UTF-8 bytes.
		json.put("search", new String(searchKey.getBytes("UTF-8"), "ISO-8859-1"));

		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, json));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONArray searchUserJsonArray = baseJsonObject
					.getJSONArray("result");
			if (searchUserJsonArray.length() > 0) {
				userSearchList = new ArrayList<Comments>();
				for (int i = 0; i < searchUserJsonArray.length(); i++) {
					JSONObject searchUserJsonObject = searchUserJsonArray
							.getJSONObject(i);
					Comments comments = new Comments();
					comments.setUserId(jsonFieldStatus(searchUserJsonObject,
							"userId"));
					comments.setUserName(jsonFieldStatus(searchUserJsonObject,
							"userName"));

					comments.setUserSubTitle(jsonFieldStatus(
							searchUserJsonObject, "userSubtitle"));

					String statusMessage = jsonFieldStatus(
							searchUserJsonObject, "userImage");
					if (statusMessage.contains("facebook")) {
						String currentUserImageLink = statusMessage
								.replace("http:", "https:")
								.replace("type=square",
										"width=" + 80 + "&height=" + 80)
								.replace("type=normal",
										"width=" + 80 + "&height=" + 80)
								.replace("type=small",
										"width=" + 80 + "&height=" + 80)
								.replace("type=large",
										"width=" + 80 + "&height=" + 80);
						comments.setUserImage(currentUserImageLink);
					} else {
						comments.setUserImage(statusMessage);
					}

					userSearchList.add(comments);
				}
			} else {
				userSearchList = null;
			}
		} else {
			userSearchList = null;
		}
		return userSearchList;
	}

	/**
	 * Same search request as userLiveSearchList; only the model differs, with the avatar stored
	 * through setUserAvatarUrl so the rows fit a ListInterface list.
	 */
	public static List<ListInterface> peopleLiveSearchList(Activity activity,
			String utilityUserId, String searchKey) throws Exception {
		List<ListInterface> userSearchList;
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.userLiveSearch)).toString();
		JSONObject json = new JSONObject();
		json.put("deviceId", CommonUtils.getDeviceID(activity));
		json.put("utilityUserId", utilityUserId);
		json.put("search", new String(searchKey.getBytes("UTF-8"), "ISO-8859-1"));

		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, json));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONArray searchUserJsonArray = baseJsonObject
					.getJSONArray("result");
			if (searchUserJsonArray.length() > 0) {
				userSearchList = new ArrayList<ListInterface>();
				for (int i = 0; i < searchUserJsonArray.length(); i++) {
					JSONObject searchUserJsonObject = searchUserJsonArray
							.getJSONObject(i);
					PeopleListEntryItem comments = new PeopleListEntryItem();
					comments.setUserId(jsonFieldStatus(searchUserJsonObject,
							"userId"));
					comments.setUserName(jsonFieldStatus(searchUserJsonObject,
							"userName"));

					comments.setUserSubTitle(jsonFieldStatus(
							searchUserJsonObject, "userSubtitle"));

					String statusMessage = jsonFieldStatus(
							searchUserJsonObject, "userImage");
					if (statusMessage.contains("facebook")) {
						String currentUserImageLink = statusMessage
								.replace("http:", "https:")
								.replace("type=square",
										"width=" + 80 + "&height=" + 80)
								.replace("type=normal",
										"width=" + 80 + "&height=" + 80)
								.replace("type=small",
										"width=" + 80 + "&height=" + 80)
								.replace("type=large",
										"width=" + 80 + "&height=" + 80);
						comments.setUserAvatarUrl(currentUserImageLink);
					} else {
						comments.setUserAvatarUrl(statusMessage);
					}

					userSearchList.add(comments);
				}
			} else {
				userSearchList = null;
			}
		} else {
			userSearchList = null;
		}
		return userSearchList;
	}

	/**
	 * Posts userId and userFollowerId to the addfollower endpoint and returns a Followers holding
	 * only userStatus and userIsRequested from the "result" object, or null on non-SUCCESS. A
	 * SUCCESS reply whose "result" is not an object throws.
	 */
	public static Followers addFollower(Activity activity, String userId,
			String userFollowerId) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.addfollower)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity.addPart("userFollowerId", new StringBody(
				userFollowerId));
		Followers followers;
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONObject resultJsonObject = baseJsonObject
					.getJSONObject("result");
			followers = new Followers();
			followers.setUserStatus(jsonFieldStatus(resultJsonObject,
					"userStatus"));
			followers.setUserIsRequested(jsonIntFieldStatus(resultJsonObject,
					"userIsRequested"));
		} else {
			followers = null;
		}
		return followers;
	}

	/**
	 * Posts the same pair of ids to the approvefollower endpoint and returns only whether the
	 * status was SUCCESS.
	 */
	public static boolean approveFollower(Activity activity, String userId,
			String userFollowerId) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.approvefollower)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity.addPart("userFollowerId", new StringBody(
				userFollowerId));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Posts the pair of ids to the removefollower endpoint and parses the reply exactly like
	 * addFollower: userStatus and userIsRequested on SUCCESS, null otherwise.
	 */
	public static Followers removeFollower(Activity activity, String userId,
			String userFollowerId) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.removefollower)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity.addPart("userFollowerId", new StringBody(
				userFollowerId));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		Followers followers;
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONObject resultJsonObject = baseJsonObject
					.getJSONObject("result");
			followers = new Followers();
			followers.setUserStatus(jsonFieldStatus(resultJsonObject,
					"userStatus"));
			followers.setUserIsRequested(jsonIntFieldStatus(resultJsonObject,
					"userIsRequested"));
		} else {
			followers = null;
		}
		return followers;
	}

	/**
	 * Multipart post creation aimed at one target chosen by a tag string. Returns a Message
	 * holding the parent "convId" and the "postId" on SUCCESS, else null. The tag must be non-null
	 * since equalsIgnoreCase is called on it.
	 */
	public static Message createPost(Activity activity, Message message,
			String id, String isCommunityConversationOrLocationTag)
					throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.createPost)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		// Every message field is added unconditionally, so user id, latitude, longitude, media,
		// preview and text must all be non-null strings, "" when unused; the text is sent as a
		// plain part without the ISO-8859-1 re-decode.
		requestMultipartEntity.addPart("userId",
				new StringBody(message.getUserId()));
		requestMultipartEntity.addPart("postLatitude",
				new StringBody(message.getLatitude()));
		requestMultipartEntity.addPart("postLongitude",
				new StringBody(message.getLongitute()));
		requestMultipartEntity.addPart("postMedia",
				new StringBody(message.getMessageMedia()));
		requestMultipartEntity.addPart("postMediaPreview",
				new StringBody(message.getMessageMediaPreview()));
		requestMultipartEntity.addPart("postText",
				new StringBody(message.getMessageText()));
		// Matching ignores case: "community", "conversation" and "location" attach id as
		// "communityId", "groupId" or "locationId"; any other tag sends the post with no target
		// part.
		if (isCommunityConversationOrLocationTag
				.equalsIgnoreCase("community")) {
			requestMultipartEntity.addPart("communityId", new StringBody(id));
		} else if (isCommunityConversationOrLocationTag
				.equalsIgnoreCase("conversation")) {
			requestMultipartEntity.addPart("groupId", new StringBody(id));
		} else if (isCommunityConversationOrLocationTag
				.equalsIgnoreCase("location")) {
			requestMultipartEntity.addPart("locationId", new StringBody(id));
		}
		Message returnedMessage;
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONObject messagesJsonObject = baseJsonObject
					.getJSONObject("result");
			returnedMessage = new Message();
			returnedMessage.setParentConversationId(jsonFieldStatus(
					messagesJsonObject, "convId"));
			returnedMessage.setMessageId(jsonFieldStatus(messagesJsonObject,
					"postId"));
		} else {
			returnedMessage = null;
		}
		return returnedMessage;

	}

	/**
	 * Multipart post addressed to a set of users, returning the same "convId" and "postId" Message
	 * as the tagged overload.
	 */
	public static Message createPost(Activity activity, Message message,
			List<String> userList) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.createPost)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userId",
				new StringBody(message.getUserId()));
		requestMultipartEntity.addPart("postLatitude",
				new StringBody(message.getLatitude()));
		requestMultipartEntity.addPart("postLongitude",
				new StringBody(message.getLongitute()));
		requestMultipartEntity.addPart("postMedia",
				new StringBody(message.getMessageMedia()));
		requestMultipartEntity.addPart("postMediaPreview",
				new StringBody(message.getMessageMediaPreview()));
		requestMultipartEntity.addPart("postText",
				new StringBody(message.getMessageText()));
		// One "userList[]" part per id, so three ids produce three same-named parts in list order;
		// an empty list sends none and userList must be non-null.
		for (String userId : userList) {
			requestMultipartEntity.addPart("userList[]", new StringBody(userId));
		}
		Message returnedMessage;
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONObject messagesJsonObject = baseJsonObject
					.getJSONObject("result");
			returnedMessage = new Message();
			returnedMessage.setParentConversationId(jsonFieldStatus(
					messagesJsonObject, "convId"));
			returnedMessage.setMessageId(jsonFieldStatus(messagesJsonObject,
					"postId"));
		} else {
			returnedMessage = null;
		}
		return returnedMessage;

	}

	/**
	 * Posts userId and the post id to the flagPost endpoint; messageId is sent under the key
	 * "postId".
	 */
	public static boolean flagMessage(Activity activity, String userId,
			String messageId) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.flagPost)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity.addPart("postId", new StringBody(messageId));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same form as flagMessage, sent to the deletePost endpoint.
	 */
	public static boolean deleteMessage(Activity activity, String userId,
			String messageId) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.deletePost)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity.addPart("postId", new StringBody(messageId));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Posts userId and postId to the ratePost endpoint and returns the post's id, like flag and
	 * count, text, media, preview and media type from the reply; non-SUCCESS returns null.
	 */
	public static Message rateMessage(Activity activity, String userId,
			String postId) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.ratePost)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity.addPart("postId", new StringBody(postId));
		Message rateMessage;
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			// The result is an array and only its first element is read; getJSONObject(0) throws
			// when the array is empty.
			JSONObject messagesJsonObject = baseJsonObject.getJSONArray(
					"result").getJSONObject(0);
			rateMessage = new Message();
			rateMessage.setMessageId(jsonFieldStatus(messagesJsonObject,
					"postId"));
			rateMessage.setUserLiked(jsonIntFieldStatus(messagesJsonObject,
					"userLiked"));
			rateMessage.setLikeCount(jsonIntFieldStatus(messagesJsonObject,
					"likeCount"));
			rateMessage.setMessageText(jsonFieldStatus(messagesJsonObject,
					"postText"));
			rateMessage.setMessageMedia(jsonFieldStatus(messagesJsonObject,
					"postMedia"));
			rateMessage
			.setMessageMediaPreview(jsonFieldStatus(messagesJsonObject,
					"postMediaPreview"));
			rateMessage.setMediaType(jsonFieldStatus(messagesJsonObject,
					"mediaType"));
		} else {
			rateMessage = null;
		}
		return rateMessage;
	}

	/**
	 * Lists one page of groups for userId, optionally filtered by searchKey, each with its member
	 * preview list. Null means a non-SUCCESS status or an empty page.
	 */
	public static List<ConversationOutputListItem> listGroup(Activity activity,
			String searchKey, String userId, int page, String utilityUserId)
					throws Exception {

		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.listGroup)).toString();
		JSONObject json = new JSONObject();
		json.put("deviceId", CommonUtils.getDeviceID(activity));
		// The page number goes out as a string, e.g. 3 becomes "3", unlike listPost and
		// listFollowers, which send it as a JSON number.
		json.put("page", (new StringBuilder(String.valueOf(page))).toString());
		// An empty searchKey leaves "search" out entirely; a non-empty one is re-encoded like
		// other free text. searchKey must be non-null.
		if (!searchKey.equalsIgnoreCase("")) {
			json.put("search", new String(searchKey.getBytes("UTF-8"), "ISO-8859-1"));
		}
		json.put("utilityUserId", utilityUserId);
		json.put("userId", userId);

		List<ConversationOutputListItem> list;
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, json));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONArray messagesJsonArray = baseJsonObject
					.getJSONArray("result");

			if (messagesJsonArray.length() > 0) {
				list = new ArrayList<ConversationOutputListItem>();
				for (int i = 0; i < messagesJsonArray.length(); i++) {
					JSONObject messageJsonObject = messagesJsonArray
							.getJSONObject(i);
					ConversationOutputListItem message = new ConversationOutputListItem();
					message.setConvId(jsonFieldStatus(messageJsonObject,
							"groupId"));
					message.setGroupTitle(jsonFieldStatus(messageJsonObject,
							"groupTitle"));
					message.setGroupSubTitle(jsonFieldStatus(messageJsonObject,
							"groupSubTitle"));
					message.setGroupImage(jsonFieldStatus(messageJsonObject,
							"groupImage"));
					message.setPostCount(jsonFieldStatus(messageJsonObject,
							"postCount"));
					message.setNewPostCount(jsonFieldStatus(messageJsonObject,
							"newPostCount"));
					message.setConvPrivate(jsonFieldStatus(messageJsonObject,
							"isPrivate"));
					message.setGroupUrl(jsonFieldStatus(messageJsonObject,
							"groupUrl"));
					message.setIsOwner(jsonFieldStatus(messageJsonObject,
							"isOwner"));
					message.setIsContributor(jsonFieldStatus(messageJsonObject,
							"isContributor"));
					message.setIsInvited(jsonFieldStatus(messageJsonObject,
							"isInvited"));
					message.setPendingRequests(jsonIntFieldStatus(
							messageJsonObject, "pendingRequests"));

					// "userList" is required on every group entry: getJSONArray throws if one
					// lacks it, failing the whole page.
					JSONArray userListJSONArray = messageJsonObject
							.getJSONArray("userList");
					List<ConvoUserListItems> listConvoUserListItems = new ArrayList<ConvoUserListItems>();
					for (int j = 0; j < userListJSONArray.length(); j++) {
						ConvoUserListItems convoUserListItems = new ConvoUserListItems();
						JSONObject userListJSONObject = userListJSONArray
								.getJSONObject(j);
						convoUserListItems.setUserFirstName(jsonFieldStatus(
								userListJSONObject, "userFirstName"));
						convoUserListItems.setUserId(jsonFieldStatus(
								userListJSONObject, "userId"));

						String statusMessage = jsonFieldStatus(
								userListJSONObject, "userImage");
						if (statusMessage.contains("facebook")) {
							String currentUserImageLink = statusMessage
									.replace("http:", "https:")
									.replace("type=square",
											"width=" + 100 + "&height=" + 100)
									.replace("type=normal",
											"width=" + 100 + "&height=" + 100)
									.replace("type=small",
											"width=" + 100 + "&height=" + 100)
									.replace("type=large",
											"width=" + 100 + "&height=" + 100);
							convoUserListItems
							.setUserImage(currentUserImageLink);
						} else {
							convoUserListItems.setUserImage(statusMessage);
						}
						convoUserListItems.setUserJoined(jsonFieldStatus(
								userListJSONObject, "userJoined"));

						convoUserListItems.setUserLastName(jsonFieldStatus(
								userListJSONObject, "userLastName"));
						listConvoUserListItems.add(convoUserListItems);
					}
					message.setConvoUserListItems(listConvoUserListItems);
					list.add(message);
				}
			} else {
				list = null;
			}
		} else {
			list = null;
		}
		return list;
	}

	/**
	 * Suggested groups: the same per-group parsing as listGroup, sent to the suggestedGroup
	 * endpoint without a userId, and read from an object rather than a top-level array.
	 */
	public static List<ConversationOutputListItem> listSuggested(
			Activity activity, String searchKey, int page, String utilityUserId)
					throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.suggestedGroup)).toString();
		JSONObject json = new JSONObject();
		json.put("deviceId", CommonUtils.getDeviceID(activity));
		json.put("page", (new StringBuilder(String.valueOf(page))).toString());
		if (!searchKey.equalsIgnoreCase("")) {
			json.put("search", new String(searchKey.getBytes("UTF-8"), "ISO-8859-1"));
		}
		json.put("utilityUserId", utilityUserId);
		List<ConversationOutputListItem> list;
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, json));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONObject resultJsonObject = baseJsonObject
					.getJSONObject("result");
			// The groups sit in "suggested" inside the "result" object; getJSONArray throws if
			// that key is missing.
			JSONArray messagesJsonArray = resultJsonObject
					.getJSONArray("suggested");
			if (messagesJsonArray.length() > 0) {
				list = new ArrayList<ConversationOutputListItem>();
				for (int i = 0; i < messagesJsonArray.length(); i++) {
					JSONObject messageJsonObject = messagesJsonArray
							.getJSONObject(i);
					ConversationOutputListItem message = new ConversationOutputListItem();
					message.setConvId(jsonFieldStatus(messageJsonObject,
							"groupId"));
					message.setGroupTitle(jsonFieldStatus(messageJsonObject,
							"groupTitle"));
					message.setGroupSubTitle(jsonFieldStatus(messageJsonObject,
							"groupSubTitle"));
					message.setGroupImage(jsonFieldStatus(messageJsonObject,
							"groupImage"));
					message.setPostCount(jsonFieldStatus(messageJsonObject,
							"postCount"));
					message.setNewPostCount(jsonFieldStatus(messageJsonObject,
							"newPostCount"));
					message.setConvPrivate(jsonFieldStatus(messageJsonObject,
							"isPrivate"));
					message.setGroupUrl(jsonFieldStatus(messageJsonObject,
							"groupUrl"));
					message.setIsOwner(jsonFieldStatus(messageJsonObject,
							"isOwner"));
					message.setIsContributor(jsonFieldStatus(messageJsonObject,
							"isContributor"));
					message.setIsInvited(jsonFieldStatus(messageJsonObject,
							"isInvited"));
					message.setPendingRequests(jsonIntFieldStatus(
							messageJsonObject, "pendingRequests"));

					JSONArray userListJSONArray = messageJsonObject
							.getJSONArray("userList");
					List<ConvoUserListItems> listConvoUserListItems = new ArrayList<ConvoUserListItems>();
					for (int j = 0; j < userListJSONArray.length(); j++) {
						ConvoUserListItems convoUserListItems = new ConvoUserListItems();
						JSONObject userListJSONObject = userListJSONArray
								.getJSONObject(j);
						convoUserListItems.setUserFirstName(jsonFieldStatus(
								userListJSONObject, "userFirstName"));
						convoUserListItems.setUserId(jsonFieldStatus(
								userListJSONObject, "userId"));

						String statusMessage = jsonFieldStatus(
								userListJSONObject, "userImage");
						if (statusMessage.contains("facebook")) {
							String currentUserImageLink = statusMessage
									.replace("http:", "https:")
									.replace("type=square",
											"width=" + 100 + "&height=" + 100)
									.replace("type=normal",
											"width=" + 100 + "&height=" + 100)
									.replace("type=small",
											"width=" + 100 + "&height=" + 100)
									.replace("type=large",
											"width=" + 100 + "&height=" + 100);
							convoUserListItems
							.setUserImage(currentUserImageLink);
						} else {
							convoUserListItems.setUserImage(statusMessage);
						}
						convoUserListItems.setUserJoined(jsonFieldStatus(
								userListJSONObject, "userJoined"));

						convoUserListItems.setUserLastName(jsonFieldStatus(
								userListJSONObject, "userLastName"));
						listConvoUserListItems.add(convoUserListItems);
					}
					message.setConvoUserListItems(listConvoUserListItems);
					list.add(message);
				}
			} else {
				list = null;
			}
		} else {
			list = null;
		}
		return list;
	}

	/**
	 * Lists one page of notifications for userId; each item carries ids, status, type, a rewritten
	 * image and its "strings" segments. Null for non-SUCCESS or an empty page.
	 */
	public static List<NotificationsListItem> listNotification(
			Activity activity, String userId, int page) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.listNotification))
				.toString();
		JSONObject json = new JSONObject();
		json.put("deviceId", CommonUtils.getDeviceID(activity));
		json.put("page", page);
		json.put("userId", userId);
		List<NotificationsListItem> list;
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, json));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONArray notificationJsonArray = baseJsonObject
					.getJSONArray("result");
			if (notificationJsonArray.length() > 0) {
				list = new ArrayList<NotificationsListItem>();
				for (int i = 0; i < notificationJsonArray.length(); i++) {
					JSONObject notificationJsonObject = notificationJsonArray
							.getJSONObject(i);
					NotificationsListItem notificationsListItem = new NotificationsListItem();
					notificationsListItem.setActionId(jsonFieldStatus(
							notificationJsonObject, "actionId"));
					notificationsListItem.setCreated(jsonFieldStatus(
							notificationJsonObject, "created"));
					notificationsListItem.setNotificationId(jsonFieldStatus(
							notificationJsonObject, "notificationId"));
					notificationsListItem.setActionId(jsonFieldStatus(
							notificationJsonObject, "actionId"));
					notificationsListItem.setNotificationStatus(jsonFieldStatus(
							notificationJsonObject, "notificationStatus"));
					notificationsListItem.setNotificationType(jsonFieldStatus(
							notificationJsonObject, "notificationType"));
					String statusMessage = jsonFieldStatus(
							notificationJsonObject, "userImage");
					if (statusMessage.contains("facebook")) {
						String currentUserImageLink = statusMessage
								.replace("http:", "https:")
								.replace("type=square",
										"width=" + 100 + "&height=" + 100)
								.replace("type=normal",
										"width=" + 100 + "&height=" + 100)
								.replace("type=small",
										"width=" + 100 + "&height=" + 100)
								.replace("type=large",
										"width=" + 100 + "&height=" + 100);
						notificationsListItem
						.setUserImage(currentUserImageLink);
					} else {
						notificationsListItem.setUserImage(statusMessage);
					}
					// Every notification must have a "strings" array, since getJSONArray throws
					// otherwise; the segments are stored in server order.
					JSONArray notificationStringsJsonArray = notificationJsonObject
							.getJSONArray("strings");
					List<NotificationStringItems> listNotificationStringItems = new ArrayList<NotificationStringItems>();
					for (int j = 0; j < notificationStringsJsonArray.length(); j++) {
						JSONObject notifStringObject = notificationStringsJsonArray
								.getJSONObject(j);
						NotificationStringItems notificationStringItems = new NotificationStringItems();
						notificationStringItems.setActionId(jsonFieldStatus(
								notifStringObject, "actionId"));

						notificationStringItems.setText(jsonFieldStatus(
								notifStringObject, "text"));
						notificationStringItems.setType(jsonFieldStatus(
								notifStringObject, "type"));
						listNotificationStringItems.add(notificationStringItems);
					}
					notificationsListItem
					.setListNotificationStringItems(listNotificationStringItems);
					list.add(notificationsListItem);
				}
			} else {
				list = null;
			}
		} else {
			list = null;
		}
		return list;
	}

	/**
	 * Builds an activity feed page: each entry gets user id, formatted creation time, image, its
	 * text segments and attached media posts. Null for non-SUCCESS or an empty page.
	 */
	public static List<UserActivityListItem> listUserActivity(
			Activity activity, String activityUserId, String userId, int page)
					throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.userActivity)).toString();
		JSONObject json = new JSONObject();
		json.put("deviceId", CommonUtils.getDeviceID(activity));
		json.put("page", page);
		json.put("userId", userId);
		// An empty activityUserId leaves that key out of the request; it must be non-null for
		// equalsIgnoreCase.
		if (!activityUserId.equalsIgnoreCase("")) {
			json.put("activityUserId", activityUserId);
		}

		List<UserActivityListItem> list;
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, json));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONArray notificationJsonArray = baseJsonObject
					.getJSONArray("result");
			if (notificationJsonArray.length() > 0) {
				list = new ArrayList<UserActivityListItem>();
				for (int i = 0; i < notificationJsonArray.length(); i++) {
					JSONObject notificationJsonObject = notificationJsonArray
							.getJSONObject(i);
					UserActivityListItem userActivityListItem = new UserActivityListItem();
					userActivityListItem.setUserId(jsonFieldStatus(
							notificationJsonObject, "userId"));
					String messageCreated = jsonFieldStatus(
							notificationJsonObject, "created");
					userActivityListItem.setCreated(CommonUtils
							.setMessageCreated(messageCreated));

					String statusMessage = jsonFieldStatus(
							notificationJsonObject, "userImage");
					if (statusMessage.contains("facebook")) {
						String currentUserImageLink = statusMessage
								.replace("http:", "https:")
								.replace("type=square",
										"width=" + 100 + "&height=" + 100)
								.replace("type=normal",
										"width=" + 100 + "&height=" + 100)
								.replace("type=small",
										"width=" + 100 + "&height=" + 100)
								.replace("type=large",
										"width=" + 100 + "&height=" + 100);
						userActivityListItem.setUserImage(currentUserImageLink);
					} else {
						userActivityListItem.setUserImage(statusMessage);
					}
					JSONArray notificationStringsJsonArray = notificationJsonObject
							.getJSONArray("strings");
					List<NotificationStringItems> listNotificationStringItems = new ArrayList<NotificationStringItems>();
					for (int j = 0; j < notificationStringsJsonArray.length(); j++) {
						JSONObject stringJsonObject = notificationStringsJsonArray
								.getJSONObject(j);
						NotificationStringItems notificationStringItems = new NotificationStringItems();
						notificationStringItems.setActionId(jsonFieldStatus(
								stringJsonObject, "actionId"));
						notificationStringItems.setText(jsonFieldStatus(
								stringJsonObject, "text"));
						notificationStringItems.setType(jsonFieldStatus(
								stringJsonObject, "type"));
						// Segments whose type equals "post", ignoring case, also carry a nested
						// "post" object: its raw value is kept through setPost and its id, counts
						// and flags are parsed into a Message. Other segment types leave both
						// unset, and a "post" segment without that object throws.
						String postType = jsonFieldStatus(stringJsonObject,
								"type");
						if (postType.equalsIgnoreCase("post")) {
							notificationStringItems
							.setPost(jsonFieldStatus(stringJsonObject,
									"post"));

							JSONObject postJsonObject = stringJsonObject
									.getJSONObject("post");
							Message postMessage = new Message();
							postMessage.setMessageId(jsonFieldStatus(
									postJsonObject, "postId"));
							postMessage.setLikeCount(jsonIntFieldStatus(
									postJsonObject, "likeCount"));
							postMessage.setUserLiked(jsonIntFieldStatus(
									postJsonObject, "userLiked"));
							postMessage.setCommentCount(jsonIntFieldStatus(
									postJsonObject, "commentCount"));
							postMessage.setUserIsFollower(jsonIntFieldStatus(
									postJsonObject, "userIsFollower"));
							notificationStringItems.setMessage(postMessage);
						}
						listNotificationStringItems.add(notificationStringItems);
					}
					userActivityListItem
					.setListNotificationStringItems(listNotificationStringItems);

					// Each entry must also carry a "media" array, and every media item a "post"
					// object; each becomes a Message with type, post fields and counts.
					JSONArray notificationMediasJsonArray = notificationJsonObject
							.getJSONArray("media");
					List<Message> listMessage = new ArrayList<Message>();
					for (int k = 0; k < notificationMediasJsonArray.length(); k++) {
						JSONObject mediaJsonObject = notificationMediasJsonArray
								.getJSONObject(k);

						Message mediaMessage = new Message();
						mediaMessage.setType(jsonFieldStatus(mediaJsonObject,
								"type"));
						JSONObject postJsonObject = mediaJsonObject
								.getJSONObject("post");
						mediaMessage.setMessageId(jsonFieldStatus(
								postJsonObject, "postId"));
						mediaMessage.setMessageText(jsonFieldStatus(
								postJsonObject, "postText"));
						mediaMessage.setMessageMedia(jsonFieldStatus(
								postJsonObject, "postMedia"));
						mediaMessage.setMediaType(jsonFieldStatus(
								postJsonObject, "mediaType"));
						mediaMessage.setMessageMediaPreview(jsonFieldStatus(
								postJsonObject, "postMediaPreview"));
						mediaMessage.setUserId(jsonFieldStatus(postJsonObject,
								"userId"));
						String statusMessagePost = jsonFieldStatus(
								postJsonObject, "userImage");
						// Media images get the bare-word "large" rewrite, not the width and height
						// form used for the entry's own image.
						if (statusMessagePost.contains("facebook")) {
							String currentUserImagePOstLink = statusMessagePost
									.replace("http:", "https:")
									.replace("square", "large")
									.replace("normal", "large")
									.replace("small", "large");
							mediaMessage.setUserImage(currentUserImagePOstLink);
						} else {
							mediaMessage.setUserImage(statusMessagePost);
						}
						mediaMessage.setLikeCount(jsonIntFieldStatus(
								postJsonObject, "likeCount"));
						mediaMessage.setUserLiked(jsonIntFieldStatus(
								postJsonObject, "userLiked"));
						mediaMessage.setCommentCount(jsonIntFieldStatus(
								postJsonObject, "commentCount"));
						listMessage.add(mediaMessage);
					}
					userActivityListItem.setListMessage(listMessage);
					list.add(userActivityListItem);

				}
			} else {
				list = null;
			}
		} else {
			list = null;
		}
		return list;
	}
	/*************************Create Conversation Service********************************************************/
	public static boolean createConversation(Activity activity)
			throws Exception {
		// Posts only the device id to the createGroup endpoint and reports SUCCESS; no group
		// fields are sent in this form. createGroup further down builds the full JSON request for
		// the same endpoint.
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.createGroup)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Like createConversation, sends only the device id, here to the updateGroup endpoint.
	 */
	public static boolean updateConversation(Activity activity)
			throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.updateGroup)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Posts userId and convoId, as "groupId", to the addContributor endpoint and returns the
	 * envelope's "response" text.
	 */
	public static String addUserConversation(Activity activity, String userId,
			String convoId) throws Exception {
		String message = "";
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.addContributor)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity.addPart("groupId", new StringBody(convoId));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			// The empty string comes back both on non-SUCCESS and when a SUCCESS reply has no
			// "response", so "" alone does not mean failure.
			message = jsonFieldStatus(baseJsonObject, "response");
		}
		return message;

	}

	/**
	 * Same contract as addUserConversation against the removeContributor endpoint.
	 */
	public static String leaveUserConversation(Activity activity,
			String userId, String convoId) throws Exception {
		String message = "";
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.removeContributor))
				.toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity.addPart("groupId", new StringBody(convoId));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			message = jsonFieldStatus(baseJsonObject, "response");
		}
		return message;
	}

	/**
	 * Same "response"-or-empty contract against the groupDelete endpoint.
	 */
	public static String deleteUserConversation(Activity activity,
			String userId, String convoId) throws Exception {
		String message = "";
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.groupDelete)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity.addPart("groupId", new StringBody(convoId));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			message = jsonFieldStatus(baseJsonObject, "response");
		}
		return message;

	}

	/**
	 * JSON counterpart of addUserConversation on the same addContributor endpoint: the ids in
	 * contributorIdArray go out as a numeric "userList" array alongside userId and groupId, and
	 * the return follows the same "response"-or-empty rule.
	 */
	public static String addContributorConversation(Activity activity,
			String userId, String groupId, ArrayList<Integer> contributorIdArray)
					throws Exception {
		String message = "";
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.addContributor)).toString();
		JSONObject json = new JSONObject();
		json.put("deviceId", CommonUtils.getDeviceID(activity));
		json.put("userId", userId);
		json.put("groupId", groupId);
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < contributorIdArray.size(); i++) {
			jsonArray.put(contributorIdArray.get(i));
		}
		json.put("userList", jsonArray);

		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, json));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			message = jsonFieldStatus(baseJsonObject, "response");
		}
		return message;

	}

	/**
	 * Form-based registration driven by a User. Social blocks are added only for non-empty ids,
	 * and password, last name and image only when non-empty; first name, device fields and
	 * coordinates are always sent. Every getter checked with equalsIgnoreCase must return
	 * non-null, and the always-sent values must be non-null for StringBody.
	 */
	public static User createUser(Activity activity, User user)
			throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.createUser)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("deviceId", new StringBody(CommonUtils
				.getDeviceID(activity)));
		requestMultipartEntity.addPart("deviceType", new StringBody("android"));
		if (!user.getFacebookId().equalsIgnoreCase("")) {
			requestMultipartEntity.addPart("userFacebookId", new StringBody(
					user.getFacebookId()));
			requestMultipartEntity.addPart("userFacebookToken", new StringBody(
					user.getFacebookToken()));
		}
		if (!user.getTwitterId().equalsIgnoreCase("")) {
			requestMultipartEntity.addPart("userTwitterId", new StringBody(
					user.getTwitterId()));
			requestMultipartEntity.addPart("userTwitterAccessToken",
					new StringBody(user.getTwitterAccessToken()));
			requestMultipartEntity.addPart("userTwitterAccessSecret",
					new StringBody(user.getTwitterAccessSecret()));
		}
		if (!user.getFoursquareId().equalsIgnoreCase("")) {
			requestMultipartEntity.addPart("userFoursquareId", new StringBody(
					user.getFoursquareId()));
		}
		if (!user.getLinkedInId().equalsIgnoreCase("")) {
			requestMultipartEntity.addPart("userLinkedInId", new StringBody(
					user.getLinkedInId()));
		}

		requestMultipartEntity.addPart("userFirstName", new StringBody(
				user.getUserFirstName()));
		// Email is sent only when it is present and no twitter id is set; with a twitter id the
		// email is left out even when filled in.
		if (!(user.getUserEmail().equalsIgnoreCase(""))
				&& user.getTwitterId().equalsIgnoreCase("")) {
			requestMultipartEntity.addPart("userEmail", new StringBody(
					user.getUserEmail()));
		}
		if (!(user.getUserPassword().equalsIgnoreCase(""))) {
			requestMultipartEntity.addPart("userPassword", new StringBody(
					CommonUtils.getEncriptedData(user.getUserPassword())));
		}
		if (!(user.getUserLastName().equalsIgnoreCase(""))) {
			requestMultipartEntity.addPart("userLastName", new StringBody(user
					.getUserLastName()));
		}
		// For a user with a twitter id, "_normal" is stripped from the image URL, as in the JSON
		// createUser; other image URLs go unchanged.
		if (!(user.getUserImage().equalsIgnoreCase(""))) {
			if (!user.getTwitterId().equalsIgnoreCase("")) {
				requestMultipartEntity.addPart("userImage", new StringBody(user
						.getUserImage().replace("_normal", "")));
			} else {
				requestMultipartEntity.addPart("userImage", new StringBody(user
						.getUserImage()));
			}

		}
		requestMultipartEntity.addPart("userLatitude", new StringBody(
				user.getUserLattitude()));
		requestMultipartEntity.addPart("userLongitude", new StringBody(
				user.getUserLongitude()));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		User loggedInuser = null;

		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONObject userJsonObject = baseJsonObject.getJSONObject("result");
			if (userJsonObject.length() > 0) {
				loggedInuser = new User();
				// Unlike most parsing here these reads use getString directly, so a SUCCESS reply
				// missing "userId", "userFirstName", "userLastName" or "type" throws JSONException
				// instead of defaulting to "".
				loggedInuser.setUserId(userJsonObject.getString("userId"));
				loggedInuser.setUserFirstName(userJsonObject
						.getString("userFirstName"));
				loggedInuser.setUserLastName(userJsonObject
						.getString("userLastName"));
				String statusMessage = jsonFieldStatus(userJsonObject,
						"userImage");
				if (statusMessage.contains("facebook")) {
					String currentUserImageLink = statusMessage
							.replace("http:", "https:")
							.replace("type=square",
									"width=" + 100 + "&height=" + 100)
							.replace("type=normal",
									"width=" + 100 + "&height=" + 100)
							.replace("type=small",
									"width=" + 100 + "&height=" + 100)
							.replace("type=large",
									"width=" + 100 + "&height=" + 100);
					loggedInuser.setUserImage(currentUserImageLink);
				} else {
					loggedInuser.setUserImage(statusMessage);
				}
				// The login type comes from the result's "type" key, while status and message come
				// from the envelope.
				loggedInuser.setUserLoginType(userJsonObject.getString("type"));
				loggedInuser.setStatus(baseJsonObject.getString("status"));
				loggedInuser.setResponse(baseJsonObject.getString("message"));
			}
		} else {
			// On non-SUCCESS a User with only status and message is returned; these direct
			// getString reads also throw if the envelope lacks "message".
			loggedInuser = new User();
			loggedInuser.setStatus(baseJsonObject.getString("status"));
			loggedInuser.setResponse(baseJsonObject.getString("message"));
		}
		return loggedInuser;
	}

	/**
	 * Fetches suggested people near the given coordinates as PeopleListEntryItem rows. Unlike the
	 * follower lists it never returns null: a failure, an empty "result" object or an empty
	 * "suggested" array all give an empty list. No device id is sent.
	 */
	public static List<ListInterface> getSuggestedUsers(Activity mActivity,
			String userId, String lattitude, String longitude, String pageNo)
					throws Exception {
		String url = new StringBuilder(mActivity.getString(R.string.baseUrl))
				.append(mActivity.getString(R.string.suggestedUsers)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("userLatitude", new StringBody(lattitude));
		requestMultipartEntity.addPart("userLongitude", new StringBody(longitude));
		requestMultipartEntity.addPart("utilityUserId", new StringBody(userId));
		requestMultipartEntity.addPart("page", new StringBody(pageNo));

		JSONObject baseJsonObject = new JSONObject(executeRequest(mActivity,
				url, requestMultipartEntity));

		List<ListInterface> usersList = new ArrayList<ListInterface>();
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONObject userJsonObject = baseJsonObject.getJSONObject("result");
			if (userJsonObject.length() > 0) {
				JSONArray suggestedJsonArray = userJsonObject
						.getJSONArray("suggested");
				if (suggestedJsonArray.length() > 0) {
					for (int i = 0; i < suggestedJsonArray.length(); i++) {

						JSONObject suggestedGroupJsonObject = suggestedJsonArray
								.getJSONObject(i);
						PeopleListEntryItem user = new PeopleListEntryItem();
						user.setUserId(jsonFieldStatus(suggestedGroupJsonObject,
								"userId"));
						// The display name is first and last joined by one space; a missing last
						// name leaves a trailing space, e.g. "Ann" and "" give "Ann ".
						String username = jsonFieldStatus(
								suggestedGroupJsonObject, "userFirstName")
								+ " "
								+ jsonFieldStatus(suggestedGroupJsonObject,
										"userLastName");
						user.setUserName(username);

						String statusMessage = jsonFieldStatus(
								suggestedGroupJsonObject, "userImage");
						if (statusMessage.contains("facebook")) {
							String currentUserImageLink = statusMessage
									.replace("http:", "https:")
									.replace(
											"type=square",
											"width=" + 85 + "&height=" + 85)
									.replace("type=normal",
											"width=" + 85 + "&height=" + 85)
									.replace("type=small",
											"width=" + 85 + "&height=" + 85)
									.replace("type=large",
											"width=" + 85 + "&height=" + 85);
							user.setUserAvatarUrl(currentUserImageLink);
						} else {
							user.setUserAvatarUrl(statusMessage);
						}
						user.setUserSubTitle(jsonFieldStatus(
								suggestedGroupJsonObject, "userSubtitle"));
						// The reply key is "userIsNearby" with a lower-case b; the key string must
						// match the server's spelling, whatever the setter is called.
						user.setUserIsNearBy(jsonIntFieldStatus(
								suggestedGroupJsonObject, "userIsNearby"));
						user.setUserFollowerCount(jsonFieldStatus(
								suggestedGroupJsonObject, "userFollowersCount"));
						user.setUserFollowingCount(jsonFieldStatus(
								suggestedGroupJsonObject, "userFollowingCount"));
						usersList.add(user);
					}

				}
			}
		}
		return usersList;
	}

	/**
	 * Called off the main thread, so changes to the view are posted to the main looper. The first
	 * GONE call is posted before any other change.
	 */
	public static List<ListInterface> userExploreCategories(
			Activity mActivity, String utilityUserId,
			final View exploreFB_connectLayout) throws Exception {
		// Builds a sectioned explore list: for each category that has results, a
		// PeopleListHeaderItem followed by its PeopleListEntryItem rows, e.g. category A with two
		// users and B with none give [header A, a1, a2]. Returns an empty list on failure, never
		// null.
		String url = new StringBuilder(mActivity.getString(R.string.baseUrl))
				.append(mActivity.getString(R.string.exploreCategories))
				.toString();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("utilityUserId", utilityUserId);

		JSONObject baseJsonObject = new JSONObject(executeRequest(mActivity,
				url, jsonObject));
		List<ListInterface> usersList = new ArrayList<ListInterface>();
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {

			// "result" must be an array; getJSONArray throws otherwise, before any visibility
			// change is queued.
			JSONArray resultJsonArray = baseJsonObject
					.getJSONArray("result");
			// This is posted to the main looper like the later changes.
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					exploreFB_connectLayout.setVisibility(View.GONE);
				}
			});
			if (resultJsonArray.length() > 0) {
				for (int i = 0; i < resultJsonArray.length(); i++) {

					JSONObject resultJsonObject = resultJsonArray
							.getJSONObject(i);
					// Every element must hold a "category" object; getJSONObject throws for one
					// that lacks it.
					JSONObject categoryJsonObject = resultJsonObject
							.getJSONObject("category");
					JSONArray resultsExploreJsonArray = jsonArrayFieldStatus(
							resultJsonObject, "results");

					PeopleListHeaderItem pHeaderItem = new PeopleListHeaderItem();
					pHeaderItem.setSectionTitle(jsonFieldStatus(
							categoryJsonObject, "title"));
					pHeaderItem.setId(jsonIntFieldStatus(categoryJsonObject,
							"id"));
					pHeaderItem
					.setShowNotice(jsonIntFieldStatus(
							categoryJsonObject, "showNotice"));
					// Only a category titled "Facebook Friends", in any case, touches the layout:
					// showNotice 1 queues VISIBLE and 0 queues GONE, while other values leave the
					// earlier GONE in force. Because the posts run in order on the main looper, a
					// later matching category overrides an earlier one.
					if (pHeaderItem.getSectionTitle().equalsIgnoreCase(
							"Facebook Friends")
							&& pHeaderItem.getShowNotice() == 1) {
						new Handler(Looper.getMainLooper())
						.post(new Runnable() {

							@Override
							public void run() {
								exploreFB_connectLayout
								.setVisibility(View.VISIBLE);
							}
						});

					}
					if (pHeaderItem.getSectionTitle().equalsIgnoreCase(
							"Facebook Friends")
							&& pHeaderItem.getShowNotice() == 0) {
						new Handler(Looper.getMainLooper())
						.post(new Runnable() {

							@Override
							public void run() {
								exploreFB_connectLayout.setVisibility(View.GONE);
							}
						});
					}
					// Headers are emitted only for categories with results, so an empty category
					// adds no row at all, not even its title; its header is still used for the
					// layout check above.
					if (resultsExploreJsonArray.length() > 0) {
						usersList.add(pHeaderItem);
						for (int j = 0; j <  resultsExploreJsonArray.length(); j++) {

							PeopleListEntryItem user = new PeopleListEntryItem();
							JSONObject resultExploreJsonObject = resultsExploreJsonArray
									.getJSONObject(j);
							user.setUserId(jsonFieldStatus(
									resultExploreJsonObject, "userId"));
							String username = jsonFieldStatus(
									resultExploreJsonObject, "userFirstName")
									+ " "
									+ jsonFieldStatus(
											resultExploreJsonObject,
											"userLastName");
							user.setUserName(username);

							String statusMessage = jsonFieldStatus(
									resultExploreJsonObject, "userImage");
							if (statusMessage.contains("facebook")) {
								String currentUserImageLink = statusMessage
										.replace("http:", "https:")
										.replace(
												"type=square",
												"width=" + 85 + "&height="
														+ 85)
														.replace(
																"type=normal",
																"width=" + 85
																+ "&height="
																+ 85)
																.replace(
																		"type=small",
																		"width=" + 85
																		+ "&height="
																		+ 85)
																		.replace(
																				"type=large",
																				"width=" + 85
																				+ "&height="
																				+ 85);
								user.setUserAvatarUrl(currentUserImageLink);
							} else {
								user.setUserAvatarUrl(statusMessage);
							}
							user.setUserSubTitle(jsonFieldStatus(
									resultExploreJsonObject, "userSubtitle"));
							user.setUserIsFollower(jsonIntFieldStatus(
									resultExploreJsonObject, "userIsFollower"));
							user.setUserIsRequested(jsonIntFieldStatus(
									resultExploreJsonObject, "userIsRequested"));
							user.setUserFollowerCount(jsonFieldStatus(
									resultExploreJsonObject,
									"userFollowersCount"));
							user.setUserFollowingCount(jsonFieldStatus(
									resultExploreJsonObject,
									"userFollowingCount"));
							usersList.add(user);
						}
					}
				}

			}
		}
		return usersList;
	}
	
	/**
	 * Fetches one page of users in an explore category as Followers. The list is returned only
	 * when the status is SUCCESS and the array is non-empty; every other case falls through to
	 * null.
	 */
	public static List<Followers> exploreUserList(
			Activity mActivity, String utilityUserId,String categoryId ,String pageNo) throws Exception {
		List<Followers> list;
		String url = new StringBuilder(mActivity.getString(R.string.baseUrl))
				.append(mActivity.getString(R.string.exploreUsersCategory))
				.toString();
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("utilityUserId", utilityUserId);
		jsonObject.put("page", pageNo);
		jsonObject.put("categoryId", categoryId);

		JSONObject baseJsonObject = new JSONObject(executeRequest(mActivity,
				url, jsonObject));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {

			JSONArray exploreJsonArray = baseJsonObject
					.getJSONArray("result");
			
			if (exploreJsonArray.length() > 0) {
				list = new ArrayList<Followers>();
				for (int i = 0; i < exploreJsonArray.length(); i++) {

					JSONObject suggestedGroupJsonObject = exploreJsonArray
							.getJSONObject(i);
					Followers user = new Followers();
					user.setUserId(jsonFieldStatus(suggestedGroupJsonObject,
							"userId"));
					user.setUserFirstName(jsonFieldStatus(
							suggestedGroupJsonObject, "userFirstName"));
					user.setUserLastName(jsonFieldStatus(
							suggestedGroupJsonObject, "userLastName"));
					
					String statusMessage = jsonFieldStatus(
							suggestedGroupJsonObject, "userImage");
					if (statusMessage.contains("facebook")) {
						String currentUserImageLink = statusMessage
								.replace("http:", "https:")
								.replace("type=square",
										"width=" + 100 + "&height=" + 100)
								.replace("type=normal",
										"width=" + 100 + "&height=" + 100)
								.replace("type=small",
										"width=" + 100 + "&height=" + 100)
								.replace("type=large",
										"width=" + 100 + "&height=" + 100);
						user.setUserImage(currentUserImageLink);
					} else {
						user.setUserImage(statusMessage);
					}

					user.setUserSubtitle(jsonFieldStatus(
							suggestedGroupJsonObject, "userSubtitle"));
					user.setUserIsFollower(jsonIntFieldStatus(
							suggestedGroupJsonObject, "userIsFollower"));
					// userIsRequested is parsed with Integer.parseInt of the string value, so a
					// missing key, read as "", or a non-integer value throws NumberFormatException
					// out of the method instead of becoming 0 as jsonIntFieldStatus would.
					user.setUserIsRequested(Integer.parseInt(jsonFieldStatus(
							suggestedGroupJsonObject, "userIsRequested")));
					list.add(user);
				}
				return list;
			}
		}
		return null;
	}

	/**
	 * User search on the listUser endpoint, the one getUserList also uses, with a "search" part
	 * added and rows built as PeopleListEntryItem. Always returns a list, empty on failure or no
	 * matches.
	 */
	public static List<ListInterface> searchUserList(Activity mActivity,
			String userId, String lattitude, String longitude, String searchKey,
			String pageNo) throws Exception {
		String url = new StringBuilder(mActivity.getString(R.string.baseUrl))
				.append(mActivity.getString(R.string.listUser)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("userLatitude", new StringBody(lattitude));
		requestMultipartEntity.addPart("userLongitude", new StringBody(longitude));
		requestMultipartEntity.addPart("utilityUserId", new StringBody(userId));
		// This part is built with an explicit UTF-8 charset, so non-ASCII search text is encoded
		// as UTF-8 in the form.
		requestMultipartEntity.addPart("search", new StringBody(searchKey, Charset.forName("UTF-8")));
		requestMultipartEntity.addPart("page", new StringBody(pageNo));

		JSONObject baseJsonObject = new JSONObject(executeRequest(mActivity,
				url, requestMultipartEntity));

		List<ListInterface> usersList = new ArrayList<ListInterface>();
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONArray userJsonArray = baseJsonObject.getJSONArray("result");
			if (userJsonArray.length() > 0) {
				for (int i = 0; i < userJsonArray.length(); i++) {
					JSONObject suggestedGroupJsonObject = userJsonArray
							.getJSONObject(i);
					PeopleListEntryItem user = new PeopleListEntryItem();
					user.setUserId(jsonFieldStatus(suggestedGroupJsonObject,
							"userId"));
					String username = jsonFieldStatus(
							suggestedGroupJsonObject, "userFirstName")
							+ " "
							+ jsonFieldStatus(suggestedGroupJsonObject,
									"userLastName");
					user.setUserName(username);
					String statusMessage = jsonFieldStatus(
							suggestedGroupJsonObject, "userImage");
					if (statusMessage.contains("facebook")) {
						String currentUserImageLink = statusMessage
								.replace("http:", "https:")
								.replace("type=square",
										"width=" + 85 + "&height=" + 85)
								.replace("type=normal",
										"width=" + 85 + "&height=" + 85)
								.replace("type=small",
										"width=" + 85 + "&height=" + 85)
								.replace("type=large",
										"width=" + 85 + "&height=" + 85);
						user.setUserAvatarUrl(currentUserImageLink);
					} else {
						user.setUserAvatarUrl(statusMessage);
					}

					user.setUserSubTitle(jsonFieldStatus(
							suggestedGroupJsonObject, "userSubtitle"));
					user.setUserIsFollower(jsonIntFieldStatus(
							suggestedGroupJsonObject, "userIsFollower"));
					// Same strict Integer.parseInt read as in exploreUserList: a missing
					// "userIsRequested" throws instead of yielding 0.
					user.setUserIsRequested(Integer.parseInt(jsonFieldStatus(
							suggestedGroupJsonObject, "userIsRequested")));
					user.setUserisPrivate(jsonFieldStatus(
							suggestedGroupJsonObject, "userIsPrivate"));
					user.setUserFollowerCount(jsonFieldStatus(
							suggestedGroupJsonObject, "userFollowersCount"));
					user.setUserFollowingCount(jsonFieldStatus(
							suggestedGroupJsonObject, "userFollowingCount"));
					usersList.add(user);

				}
			}
		}
		return usersList;
	}

	/**
	 * Suggested groups as Groups rows, read from "suggested" inside the "result" object and each
	 * tagged with section type "suggested". Always returns a list; failure or an empty result
	 * gives an empty one.
	 */
	public static List<ListInterface> getSuggestedGroupsList(
			Activity mActivity, String userId, String lattitude,
			String longitude, String pageNo, String search) throws Exception {
		String url = new StringBuilder(mActivity.getString(R.string.baseUrl))
				.append(mActivity.getString(R.string.suggestedGroup)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("userLatitude", new StringBody(
				lattitude));
		requestMultipartEntity.addPart("userLongitude",
				new StringBody(longitude));
		requestMultipartEntity.addPart("utilityUserId", new StringBody(userId));
		requestMultipartEntity.addPart("page", new StringBody(pageNo));
		// search must be non-null; an empty string is sent as an empty part rather than omitted,
		// unlike listSuggested, which leaves out an empty search.
		requestMultipartEntity.addPart("search", new StringBody(search, Charset.forName("UTF-8")));

		JSONObject baseJsonObject = new JSONObject(executeRequest(mActivity,
				url, requestMultipartEntity));

		List<ListInterface> usersList = new ArrayList<ListInterface>();
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONObject userJsonObject = baseJsonObject.getJSONObject("result");
			if (userJsonObject.length() > 0) {
				JSONArray suggestedJsonArray = userJsonObject
						.getJSONArray("suggested");
				if (suggestedJsonArray.length() > 0) {
					for (int i = 0; i < suggestedJsonArray.length(); i++) {

						JSONObject suggestedGroupJsonObject = suggestedJsonArray
								.getJSONObject(i);
						Groups group = new Groups();
						group.setGroupId(jsonFieldStatus(
								suggestedGroupJsonObject, "groupId"));
						group.setGroupTitle(jsonFieldStatus(
								suggestedGroupJsonObject, "groupTitle"));
						group.setGroupSubTitle(jsonFieldStatus(
								suggestedGroupJsonObject, "groupSubTitle"));
						group.setPostCount(jsonFieldStatus(
								suggestedGroupJsonObject, "postCount"));
						group.setUserCount(jsonFieldStatus(
								suggestedGroupJsonObject, "userCount"));
						group.setGroupUrl(jsonFieldStatus(
								suggestedGroupJsonObject, "groupUrl"));
						group.setGroupImage(jsonFieldStatus(
								suggestedGroupJsonObject, "groupImage"));
						group.setSectionType("suggested");
						usersList.add(group);
					}

				}
			}
		}
		return usersList;
	}
	
	/**
	 * Popular groups from the exploreGroup endpoint, each with a User preview of its members. They
	 * are tagged "suggested" just like getSuggestedGroupsList's rows, so the section type alone
	 * does not tell the two sources apart. Always returns a list.
	 */
	public static List<ListInterface> exploreGroupList(
			Activity mActivity, String userId, String lattitude,
			String longitude, String pageNo) throws Exception {
		String url = new StringBuilder(mActivity.getString(R.string.baseUrl))
				.append(mActivity.getString(R.string.exploreGroup)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("userLatitude", new StringBody(
				lattitude));
		requestMultipartEntity.addPart("userLongitude",
				new StringBody(longitude));
		requestMultipartEntity.addPart("utilityUserId", new StringBody(userId));
		requestMultipartEntity.addPart("page", new StringBody(pageNo));

		JSONObject baseJsonObject = new JSONObject(executeRequest(mActivity,
				url, requestMultipartEntity));

		List<ListInterface> usersList = new ArrayList<ListInterface>();
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONObject userJsonObject = baseJsonObject.getJSONObject("result");
			if (userJsonObject.length() > 0) {
				// The groups sit under "popular" inside "result"; getJSONArray throws if the key
				// is missing.
				JSONArray popularJsonArray = userJsonObject
						.getJSONArray("popular");
				if (popularJsonArray.length() > 0) {
					for (int i = 0; i < popularJsonArray.length(); i++) {

						JSONObject suggestedGroupJsonObject = popularJsonArray
								.getJSONObject(i);
						Groups group = new Groups();
						group.setGroupId(jsonFieldStatus(
								suggestedGroupJsonObject, "groupId"));
						group.setGroupTitle(jsonFieldStatus(
								suggestedGroupJsonObject, "groupTitle"));
						group.setGroupSubTitle(jsonFieldStatus(
								suggestedGroupJsonObject, "groupSubTitle"));
						group.setPostCount(jsonFieldStatus(
								suggestedGroupJsonObject, "postCount"));
						group.setUserCount(jsonFieldStatus(
								suggestedGroupJsonObject, "userCount"));
						group.setIsOwner(jsonFieldStatus(
								suggestedGroupJsonObject, "isOwner"));
						group.setIsContributor(jsonFieldStatus(
								suggestedGroupJsonObject, "isContributor"));
						group.setGroupImage(jsonFieldStatus(
								suggestedGroupJsonObject, "groupImage"));

						JSONArray mUserListArray = jsonArrayFieldStatus(
								suggestedGroupJsonObject, "userList");
						List<User> mUserList = new ArrayList<User>();
						for (int j = 0; j < mUserListArray.length(); j++) {

							User user = new User();
							JSONObject userListJsonObject = mUserListArray
									.getJSONObject(j);
							user.setUserId(jsonFieldStatus(
									userListJsonObject, "userId"));
							String statusMessage = jsonFieldStatus(
									userListJsonObject, "userImage");
							if (statusMessage.contains("facebook")) {
								String currentUserImageLink = statusMessage
										.replace("http:", "https:")
										.replace(
												"type=square",
												"width=" + 100 + "&height="
														+ 100)
														.replace(
																"type=normal",
																"width=" + 100
																+ "&height="
																+ 100)
																.replace(
																		"type=small",
																		"width=" + 100
																		+ "&height="
																		+ 100)
																		.replace(
																				"type=large",
																				"width=" + 100
																				+ "&height="
																				+ 100);
								user.setUserImage(currentUserImageLink);
							} else {
								user.setUserImage(statusMessage);
							}

							user.setUserFirstName(jsonFieldStatus(
									userListJsonObject, "userFirstName"));
							user.setUserLastName(jsonFieldStatus(
									userListJsonObject, "userLastName"));
							user.setLocation(jsonFieldStatus(
									userListJsonObject, "userLocation"));
							mUserList.add(user);
						}
						group.setUserList(mUserList);
						group.setSectionType("suggested");
						usersList.add(group);
					}

				}
			}
		}
		return usersList;
	}
	
	/**
	 * Group search on the listGroup endpoint, the one listGroup uses, but sent as a multipart form
	 * with a UTF-8 "search" part and parsed into Groups rows tagged "suggested". Always returns a
	 * list, empty on failure.
	 */
	public static List<ListInterface> searchGroupsList(Activity mActivity,
			String userId,String utilityUserId, String searchKey, String pageNo) throws Exception {
		String url = new StringBuilder(mActivity.getString(R.string.baseUrl))
				.append(mActivity.getString(R.string.listGroup)).toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("utilityUserId",
				new StringBody(utilityUserId));
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		requestMultipartEntity.addPart("search", new StringBody(searchKey, Charset.forName("UTF-8")));
		requestMultipartEntity.addPart("page", new StringBody(pageNo));

		JSONObject baseJsonObject = new JSONObject(executeRequest(mActivity,
				url, requestMultipartEntity));

		List<ListInterface> usersList = new ArrayList<ListInterface>();
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONArray groupJsonObject = baseJsonObject.getJSONArray("result");
			if (groupJsonObject.length() > 0) {
				for (int i = 0; i < groupJsonObject.length(); i++) {

					JSONObject suggestedGroupJsonObject = groupJsonObject
							.getJSONObject(i);
					Groups group = new Groups();
					group.setGroupId(jsonFieldStatus(
							suggestedGroupJsonObject, "groupId"));
					group.setGroupTitle(jsonFieldStatus(
							suggestedGroupJsonObject, "groupTitle"));
					group.setGroupSubTitle(jsonFieldStatus(
							suggestedGroupJsonObject, "groupSubTitle"));
					group.setPostCount(jsonFieldStatus(
							suggestedGroupJsonObject, "postCount"));
					group.setUserCount(jsonFieldStatus(
							suggestedGroupJsonObject, "userCount"));
					group.setIsOwner(jsonFieldStatus(
							suggestedGroupJsonObject, "isOwner"));
					group.setIsContributor(jsonFieldStatus(
							suggestedGroupJsonObject, "isContributor"));
					group.setGroupImage(jsonFieldStatus(
							suggestedGroupJsonObject, "groupImage"));
					JSONArray mUserListArray = jsonArrayFieldStatus(
							suggestedGroupJsonObject, "userList");
					List<User> mUserList = new ArrayList<User>();
					for (int j = 0; j < mUserListArray.length(); j++) {
						User user = new User();
						JSONObject userListJsonObject = mUserListArray
								.getJSONObject(j);
						user.setUserId(jsonFieldStatus(userListJsonObject,
								"userId"));
						String statusMessage = jsonFieldStatus(
								userListJsonObject, "userImage");
						if (statusMessage.contains("facebook")) {
							String currentUserImageLink = statusMessage
									.replace("http:", "https:")
									.replace("type=square",
											"width=" + 100 + "&height=" + 100)
									.replace("type=normal",
											"width=" + 100 + "&height=" + 100)
									.replace("type=small",
											"width=" + 100 + "&height=" + 100)
									.replace("type=large",
											"width=" + 100 + "&height=" + 100);
							user.setUserImage(currentUserImageLink);
						} else {
							user.setUserImage(statusMessage);
						}

						user.setUserFirstName(jsonFieldStatus(
								userListJsonObject, "userFirstName"));
						user.setUserLastName(jsonFieldStatus(
								userListJsonObject, "userLastName"));
						user.setLocation(jsonFieldStatus(userListJsonObject,
								"userLocation"));
						mUserList.add(user);
					}
					group.setUserList(mUserList);
					group.setSectionType("suggested");
					usersList.add(group);
				}

			}
		}
		return usersList;
	}

	/**
	 * JSON post creation that also carries the group's privacy flag and title plus optional
	 * recipient arrays: "userList" goes out only when userList is non-null and "contactList" only
	 * when contactsList is non-null. The message text and group title must be non-null for
	 * getBytes. Returns a Message with "groupId", "postId" and "postUrl" on SUCCESS, else null.
	 */
	public static Message createPost(Activity activity, Message message,
			Groups groups, List<String> userList,
			List<ContactsInfo> contactsList)
					throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.createPost)).toString();
		Message returnedMessage;
		JSONArray userListArray = new JSONArray();
		JSONArray contactListArray = new JSONArray();
		if (userList != null) {
			for (int i = 0; i < userList.size(); i++) {
				userListArray.put(userList.get(i));
			}
		}
		if (contactsList != null) {
			// Each contact contributes its number, or its email when the number is the empty
			// string. A contact whose getters throw, e.g. a null number making equalsIgnoreCase
			// fail, is printed and skipped, so the array can be shorter than contactsList.
			for (ContactsInfo contact : contactsList) {
				try {
					String contactNo = contact.getContactNumber();
					String contactEmailAddress = contact
							.getContactEmailAddress();
					if (!contactNo.equalsIgnoreCase("")) {
						contactListArray.put(contactNo);
					} else {
						contactListArray.put(contactEmailAddress);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("deviceId", CommonUtils.getDeviceID(activity));
		jsonObject.put("userId", message.getUserId());
		jsonObject.put("postLatitude", message.getLatitude());
		jsonObject.put("postLongitude", message.getLongitute());

		jsonObject.put("postMedia", message.getMessageMedia());
		jsonObject.put("postMediaPreview", message.getMessageMediaPreview());
		jsonObject.put("postText",
				new String(message.getMessageText().getBytes("UTF-8"),
						"ISO-8859-1"));
		jsonObject.put("isPrivate", groups.getIsPrivate());
		jsonObject.put("groupTitle",
				new String(groups.getGroupTitle().getBytes("UTF-8"),
						"ISO-8859-1"));
		if (userList != null) {
			jsonObject.put("userList", userListArray);
		}

		if (contactsList != null) {
			if (contactsList.size() > -1) {
				jsonObject.put("contactList", contactListArray);

			}
		}
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, jsonObject));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONObject messagesJsonObject = baseJsonObject
					.getJSONObject("result");
			returnedMessage = new Message();
			returnedMessage.setParentConversationId(jsonFieldStatus(
					messagesJsonObject, "groupId"));
			returnedMessage.setMessageId(jsonFieldStatus(messagesJsonObject,
					"postId"));
			returnedMessage.setPostURL(jsonFieldStatus(messagesJsonObject,
					"postUrl"));

		} else {
			returnedMessage = null;
		}
		return returnedMessage;

	}

	/**
	 * JSON post into an existing group identified by groups.getGroupId(); unlike the overload
	 * above it sends no recipient lists, title or privacy flag, and returns the same Message
	 * shape.
	 */
	public static Message createPost(Activity activity, Message message,
			Groups groups) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.createPost)).toString();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("deviceId", CommonUtils.getDeviceID(activity));
		jsonObject.put("userId", message.getUserId());
		jsonObject.put("postLatitude", message.getLatitude());
		jsonObject.put("postLongitude", message.getLongitute());
		jsonObject.put("postMedia", message.getMessageMedia());
		jsonObject.put("postMediaPreview", message.getMessageMediaPreview());
		// A null group id is dropped by org.json put, so the post then goes out with no "groupId"
		// key.
		jsonObject.put("groupId", groups.getGroupId());
		jsonObject.put("postText",
				new String(message.getMessageText().getBytes("UTF-8"),
						"ISO-8859-1"));

		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, jsonObject));
		Message returnedMessage;
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONObject messagesJsonObject = baseJsonObject
					.getJSONObject("result");
			returnedMessage = new Message();
			returnedMessage.setParentConversationId(jsonFieldStatus(
					messagesJsonObject, "groupId"));
			returnedMessage.setMessageId(jsonFieldStatus(messagesJsonObject,
					"postId"));
			returnedMessage.setPostURL(jsonFieldStatus(messagesJsonObject,
					"postUrl"));

		} else {
			returnedMessage = null;
		}
		return returnedMessage;

	}

	/**
	 * Returns the notification count as the server's string, or "" when the status is not SUCCESS
	 * or the key is missing. Only userId is sent, without a device id.
	 */
	public static String getNotificationBadgeCount(Activity activity,
			String userId) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.badgeCountNotification))
				.toString();
		MultipartEntity requestMultipartEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);
		requestMultipartEntity.addPart("userId", new StringBody(userId));
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, requestMultipartEntity));
		String notificationCounter;
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONObject messagesJsonObject = baseJsonObject
					.getJSONObject("result");
			notificationCounter = jsonFieldStatus(messagesJsonObject,
					"notificationCount");

		} else {
			notificationCounter = "";
		}
		return notificationCounter;

	}

	/**
	 * Posts the contacts to share groupId with; the reply is reduced to whether the status was
	 * SUCCESS.
	 */
	public static boolean shareGroup(Activity activity, String userId,
			String groupId, ArrayList<String> contactList) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.shareGroup)).toString();
		JSONObject json = new JSONObject();
		json.put("deviceId", CommonUtils.getDeviceID(activity));
		json.put("deviceType", "android");
		json.put("userId", userId);
		json.put("groupId", groupId);
		// new JSONArray(contactList) keeps list order, and an empty list sends [] rather than
		// leaving the key out.
		json.put("contactList", new JSONArray(contactList));

		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, json));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reports the given coordinates for userId to the userCheckIn endpoint, strings exactly as
	 * passed; true only on SUCCESS.
	 */
	public static boolean userCheckIn(Activity activity, String lattitude,
			String longitude, String userId) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.userCheckIn)).toString();
		JSONObject json = new JSONObject();
		json.put("deviceId", CommonUtils.getDeviceID(activity));
		json.put("deviceType", "android");
		json.put("userLatitude", lattitude);
		json.put("userLongitude", longitude);
		json.put("userId", userId);

		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, json));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Posts userId and groupId to the groupIgnoreInvite endpoint; true only on SUCCESS. The next
	 * two methods send the same three keys to groupAcceptInvite and groupAddRequest.
	 */
	public static boolean groupIgnoreInvite(Activity activity, String userId,
			String groupId) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.groupIgnoreInvite))
				.toString();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("deviceId", CommonUtils.getDeviceID(activity));
		jsonObject.put("userId", userId);
		jsonObject.put("groupId", groupId);

		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, jsonObject));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Same three keys, sent to the groupAcceptInvite endpoint.
	 */
	public static boolean groupAcceptInvite(Activity activity, String userId,
			String groupId) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.groupAcceptInvite))
				.toString();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("deviceId", CommonUtils.getDeviceID(activity));
		jsonObject.put("userId", userId);
		jsonObject.put("groupId", groupId);

		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, jsonObject));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Same three keys, sent to the groupAddRequest endpoint.
	 */
	public static boolean groupAddRequest(Activity activity, String userId,
			String groupId) throws Exception {

		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.groupAddRequest))
				.toString();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("deviceId", CommonUtils.getDeviceID(activity));
		jsonObject.put("userId", userId);
		jsonObject.put("groupId", groupId);

		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, jsonObject));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Lists one page of requests for groupId, with the caller's id sent as "utilityUserId" and the
	 * page as a string. Unlike most lists here, SUCCESS with an empty array returns an empty list;
	 * only non-SUCCESS returns null.
	 */
	public static List<Followers> groupRequests(Activity activity,
			String userId, String groupId, int page) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.groupRequests)).toString();

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("deviceId", CommonUtils.getDeviceID(activity));
		jsonObject.put("utilityUserId", userId);
		jsonObject.put("groupId", groupId);
		jsonObject.put("page", "" + page);

		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, jsonObject));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONArray messagesJSONArray = baseJsonObject
					.getJSONArray("result");
			List<Followers> list = new ArrayList<Followers>();
			for (int i = 0; i < messagesJSONArray.length(); i++) {
				Followers user = new Followers();
				JSONObject groupRequestObj = messagesJSONArray
						.getJSONObject(i);
				user.setUserId(jsonFieldStatus(groupRequestObj, "userId"));
				user.setUserFirstName(jsonFieldStatus(groupRequestObj,
						"userFirstName"));
				user.setUserLastName(jsonFieldStatus(groupRequestObj,
						"userLastName"));
				String statusMessage = jsonFieldStatus(groupRequestObj,
						"userImage");
				if (statusMessage.contains("facebook")) {
					String currentUserImageLink = statusMessage
							.replace("http:", "https:")
							.replace("type=square",
									"width=" + 100 + "&height=" + 100)
							.replace("type=normal",
									"width=" + 100 + "&height=" + 100)
							.replace("type=small",
									"width=" + 100 + "&height=" + 100)
							.replace("type=large",
									"width=" + 100 + "&height=" + 100);
					user.setUserImage(currentUserImageLink);
				} else {
					user.setUserImage(statusMessage);
				}
				// The request row's location is filled from "userSubtitle".
				user.setUserLocation(jsonFieldStatus(groupRequestObj,
						"userSubtitle"));

				list.add(user);
			}
			return list;
		} else {
			return null;
		}

	}

	/**
	 * Posts userId and groupId to the groupDenyRequest endpoint; true only on SUCCESS.
	 */
	public static boolean groupDenyRequest(Activity activity, String userId,
			String groupId) throws Exception {

		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.groupDenyRequest))
				.toString();

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("deviceId", CommonUtils.getDeviceID(activity));
		jsonObject.put("userId", userId);
		jsonObject.put("groupId", groupId);

		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, jsonObject));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Posts userId and groupId to the groupApproveRequest endpoint; true only on SUCCESS.
	 */
	public static boolean groupApproveRequest(Activity activity,
			String userId, String groupId) throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.groupApproveRequest))
				.toString();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("deviceId", CommonUtils.getDeviceID(activity));
		jsonObject.put("userId", userId);
		jsonObject.put("groupId", groupId);
		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, jsonObject));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Creates a group with privacy flag, allowRequests flag, title, coordinates and optional
	 * member and contact arrays, returning a Message whose parent conversation id is the reply's
	 * "groupId", or null on non-SUCCESS. The group title must be non-null for getBytes.
	 */
	public static Message createGroup(Activity activity, String latitude,
			String longitude, Groups groups, List<String> userList,
			List<ContactsInfo> contactsList, String allowRequests)
					throws Exception {
		String url = new StringBuilder(activity.getString(R.string.baseUrl))
				.append(activity.getString(R.string.createGroup)).toString();
		Message returnedMessage;
		JSONArray userListArray = new JSONArray();
		JSONArray contactListArray = new JSONArray();
		if (userList != null) {
			for (int i = 0; i < userList.size(); i++) {
				userListArray.put(userList.get(i));
			}
		}
		if (contactsList != null) {
			// Same number-else-email selection and skip-on-exception as the contact loop in
			// createPost.
			for (ContactsInfo contact : contactsList) {
				try {
					String contactNo = contact.getContactNumber();
					String contactEmailAddress = contact
							.getContactEmailAddress();
					if (!contactNo.equalsIgnoreCase("")) {
						contactListArray.put(contactNo);
					} else {
						contactListArray.put(contactEmailAddress);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("deviceId", CommonUtils.getDeviceID(activity));
		// "userId" is not a parameter here: it is read from DBSaveManager.getUserID(), so whatever
		// that returns at call time is what the server receives.
		jsonObject.put("userId", DBSaveManager.getUserID());
		jsonObject.put("postLatitude", latitude);
		jsonObject.put("postLongitude", longitude);
		jsonObject.put("isPrivate", groups.getIsPrivate());
		jsonObject.put("allowRequests", allowRequests);

		jsonObject.put("groupTitle",
				new String(groups.getGroupTitle().getBytes("UTF-8"),
						"ISO-8859-1"));
		if (userList != null) {
			jsonObject.put("userList", userListArray);
		}

		if (contactsList != null) {
			if (contactsList.size() > -1) {
				jsonObject.put("contactList", contactListArray);

			}
		}

		JSONObject baseJsonObject = new JSONObject(executeRequest(activity,
				url, jsonObject));
		if (baseJsonObject.getInt("status") == APIConstants.APIResponseCode.SUCCESS) {
			JSONObject messagesJsonObject = baseJsonObject
					.getJSONObject("result");
			returnedMessage = new Message();
			returnedMessage.setParentConversationId(jsonFieldStatus(
					messagesJsonObject, "groupId"));

		} else {
			returnedMessage = null;
		}
		return returnedMessage;

	}

	/**
	 * Reads key as a string, coercing a number to text (e.g. 42 becomes "42"); a missing key
	 * prints the stack trace and yields "". The callers fill models through this without per-field
	 * error handling, which also means "" cannot distinguish a missing key from an empty value.
	 */
	public static String jsonFieldStatus(JSONObject jsonObject, String key) {
		String string;
		try {
			string = jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
			string = "";
		}
		return string;
	}

	/**
	 * Returns the array at key, or null when it is missing or not an array; unlike the string and
	 * int readers the fallback is null, so callers have to null-check before calling length().
	 */
	public static JSONArray jsonArrayFieldStatus(JSONObject jsonObject,
			String key) {
		JSONArray jsonArray;
		try {
			jsonArray = jsonObject.getJSONArray(key);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonArray = null;
		}
		return jsonArray;
	}

	/**
	 * Like jsonFieldStatus but falls back to "0.0", so a missing numeric field still parses as a
	 * double.
	 */
	public static String jsonDoubleFieldStatus(JSONObject jsonObject, String key) {
		String string;
		try {
			string = jsonObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
			string = "0.0";
		}
		return string;
	}

	/**
	 * Reads key as an int; org.json also accepts a numeric string such as "7" and truncates a
	 * double such as 2.9 to 2. Missing or non-numeric values print the stack trace and return 0,
	 * so 0 also stands for absent.
	 */
	public static int jsonIntFieldStatus(JSONObject jsonObject, String key) {
		int i;
		try {
			i = jsonObject.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
			i = 0;
		}
		return i;
	}

	/**
	 * Shortens longUrl through the service at the google_shortner_url resource: it POSTs {"key",
	 * "longUrl"} as JSON and returns the "id" field of the reply as parsed into GooGlResult.
	 * Exceptions of any kind are printed and swallowed, never thrown to the caller, and no client
	 * identification headers are sent.
	 */
	public static String urlShortner(Activity activity, String longUrl) {
		String GOOGL_URL = activity.getResources().getString(
				R.string.google_shortner_url);
		Gson gson = new Gson();
		new String();
		try {
			HttpClient client = new DefaultHttpClient();
			// 10000 ms, a 10-second connect bound, shorter than the 60 seconds used for API calls.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
			HttpResponse response;
			JSONObject json = new JSONObject();
			HttpPost post = new HttpPost(GOOGL_URL);
			json.put("key", activity.getResources().getString(
					R.string.urlshortner_apikey));
			json.put("longUrl", longUrl);
			post.setHeader("Content-Type", "application/json");
			StringEntity se = new StringEntity(json.toString());
			post.setEntity(se);
			response = client.execute(post);
			InputStream in = response.getEntity().getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			StringBuilder resultString = new StringBuilder();
			String lineGet;
			while ((lineGet = br.readLine()) != null) {
				resultString.append(lineGet);
			}
			// Gson maps the reply's keys onto GooGlResult's fields by name; only id is read
			// afterwards.
			GooGlResult result = gson.fromJson(resultString.toString(),
					GooGlResult.class);
			longUrl = result.getId();
			return longUrl;
		} catch (Exception ex) {
			System.out.println("UrlShortener " + ex);
		}
		// On failure the original URL is returned unchanged
		return longUrl;
	}

	/**
	 * Gson target for the shortener reply: the private fields kind, id and longUrl must keep names
	 * matching the reply's JSON keys, since Gson binds by field name and nothing here renames
	 * them.
	 */
	class GooGlResult {
		public GooGlResult() {
		}

		private String kind;
		private String id;
		private String longUrl;

		public String getKind() {
			return kind;
		}

		public void setKind(String kind) {
			this.kind = kind;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getLongUrl() {
			return longUrl;
		}

		public void setLongUrl(String longUrl) {
			this.longUrl = longUrl;
		}

	}
}
