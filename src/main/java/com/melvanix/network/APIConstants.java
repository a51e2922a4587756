/*
 * Holds the fixed strings and numbers that name request parameters, response fields and result
 * codes for a remote API, plus a request timeout, a page size and a device-type value. Nothing
 * here runs. Every member is a compile-time constant, grouped into nested classes by use: request
 * keys, response keys, response codes, and one nested class with no members. Java inlines
 * compile-time constants into the code that reads them, so changing a value takes effect only once
 * that code is recompiled. Several differently named constants hold the same string, and any of
 * those names produces the same key.
 */
package com.melvanix.network;

/**
 * @class APIConstants
 * 
 *        Constants for API and its Requests and its Response
 * 
 */
public final class APIConstants {

	/* API REQUEST TIME OUT */
	public static final int TIME_OUT = 60000;

	/* CONSTANTS */
	public static final String DATA_PER_PAGE = "20";

	/**
	 * PROPERTY_JSON is lower-case text. The DATA_PER_PAGE value above is also held as a String
	 * ("20") rather than an int, so any arithmetic on the page size must parse it first.
	 */
	public static final String PROPERTY_JSON = "json";

	/**
	 * This is a value, not a key. APIRequestKey declares its own DEVICE_TYPE holding the key
	 * "deviceType". Inside that nested class the simple name resolves to the nested field, so code
	 * there must write APIConstants.DEVICE_TYPE to reach "android".
	 */
	public static final String DEVICE_TYPE = "android";

	/* API REQUEST KEY */
	public static final class APIRequestKey {
		/**
		 * These four keys are upper case with underscores, unlike the camelCase keys that follow.
		 * String and JSON key comparison is case-sensitive, so their exact case must be kept when
		 * editing.
		 */
		public static final String CLIENT_ID = "CLIENT_ID";
		public static final String CLIENT_TYPE = "CLIENT_TYPE";
		public static final String CLIENT_KEY = "CLIENT_KEY";
		public static final String CLIENT_VERSION = "CLIENT_VERSION";

		public static final String DEVICE_TYPE = "deviceType";
		/**
		 * DEVICE_TOKEN's value is "deviceId". The string, not the constant's name, is what appears
		 * in a request.
		 */
		public static final String DEVICE_TOKEN = "deviceId";

		public static final String METHOD_IDENTIFIER = "methodIdentifier";
		public static final String PAGE = "page";
		public static final String PER_PAGE = "perpage";

		/**
		 * The same "nearby" string is held in APIResponseKey by NEARBY_COMMUNITY and
		 * USER_GROUPS_NEARBY.
		 */
		public static final String NEARBY = "nearby";
		public static final String CATEGORY_ID = "categoryId";
		public static final String LOCATION_ID = "locationId";
		public static final String USER_UTILITY_ID = "userUtilityId";

		/**
		 * LATITUDE and LONGITUDE hold the same strings as USER_LATITUDE and USER_LONGITUDE further
		 * down. Either pair yields identical keys.
		 */
		public static final String LATITUDE = "userLatitude";
		public static final String LONGITUDE = "userLongitude";

		public static final String USER_ID = "userId";
		public static final String USER_PASSWORD = "userPassword";
		public static final String USER_EMAIL = "userEmail";
		public static final String USER_FACEBOOK_ID = "userFacebookId";
		public static final String USER_FACEBOOK_TOKEN = "userFacebookToken";
		public static final String USER_LINKEDIN_ID = "userLinkedInId";
		public static final String USER_TWITTER_ID = "userTwitterId";
		public static final String USER_FOURSQUARE_ID = "userFoursquareId";
		public static final String USER_FRIEND_ID = "userFriendId";
		public static final String UTILITY_USER_ID = "utilityUserId";
		public static final String USER_FIRST_NAME = "userFirstName";
		public static final String USER_LAST_NAME = "userLastName";
		public static final String USER_ABOUT = "userAbout";
		public static final String USER_LOCATION = "userLocation";
		public static final String USER_AGE = "userAge";
		public static final String USER_GENDER = "userGender";
		public static final String USER_JOINED = "userJoined";
		public static final String USER_PRIVACY_INVITES = "userPrivacy_invites";
		public static final String USER_COVER_PHOTO = "userCoverPhoto";
		/**
		 * On the request side the Twitter secret and token keys include "Access"
		 * ("userTwitterAccessSecret", "userTwitterAccessToken"). APIResponseKey uses
		 * "userTwitterSecret" and "userTwitterToken" instead, so the request and response
		 * constants are not interchangeable.
		 */
		public static final String USER_TWITTER_SECRET = "userTwitterAccessSecret";
		public static final String USER_TWITTER_TOKEN = "userTwitterAccessToken";
		public static final String USER_FOLLOWING_COUNT = "userFollowingCount";
		/**
		 * USER_FOLLOWER_COUNT holds the plural "userFollowersCount", the same string as
		 * APIResponseKey.USER_FOLLOWERS_COUNT despite the singular name.
		 */
		public static final String USER_FOLLOWER_COUNT = "userFollowersCount";
		public static final String USER_FOLLOWER_ID = "userFollowerId";

		public static final String POST_ID = "postId";
		public static final String POST_TEXT = "postText";
		public static final String POST_MEDIA = "postMedia";
		public static final String POST_MEDIA_PREVIEW = "postMediaPreview";
		public static final String POST_LATITUDE = "postLatitude";
		public static final String POST_LONGITUDE = "postLongitude";

		public static final String COMMENT_ID = "commentId";
		public static final String COMMENT_TEXT = "commentText";

		public static final String ACTIVITY_USER_ID = "activityUserId";

		public static final String PHOTO_ID = "photoId";
		public static final String PHOTO_MEDIA = "photoMedia";
		public static final String PHOTO_IS_PROFILE = "photoIsProfile";

		public static final String RATE_RATING = "rateRating";

		public static final String TAG_TERM = "tagTerm";

		public static final String SEARCH_KEY = "search";

		/**
		 * USER_List and USER_LIST further down both hold "userList". Either name sends the same
		 * key.
		 */
		public static final String USER_List = "userList";

		public static final String GROUP_TITLE = "groupTitle";
		public static final String GROUP_SUBTITLE = "groupSubTitle";
		/**
		 * GROUP_SHARE_CONTACTLIST and CONTACT_LIST below both hold "contactList".
		 */
		public static final String GROUP_SHARE_CONTACTLIST = "contactList";
		public static final String COMMUNITY_ID = "communityId";
		public static final String GROUP_ID = "groupId";

		public static final String CONTACT_LIST = "contactList";
		public static final String INVITE_CODE = "inviteCode";
		public static final String PHONE = "phone";

		/**
		 * GROUP_PRIVATE sends "isPrivate", the same string as APIResponseKey.IS_PRIVATE. User
		 * privacy instead uses "userIsPrivate".
		 */
		public static final String GROUP_PRIVATE = "isPrivate";
		public static final String GROUP_POST_COUNT = "postCount";
		public static final String GROUP_USER_COUNT = "userCount";

		public static final String IS_APPROVED = "isApproved";

		public static final String USER_LIST = "userList";
		public static final String USER_LATITUDE = "userLatitude";
		public static final String USER_LONGITUDE = "userLongitude";
		public static final String ALLOW_FOLLOWERS = "allowFollowers";
		public static final String ALLOW_REQUESTS = "allowRequests";
	}

	/* API REQUEST ACTION */
	public static final class APIRequestAction {

	}

	/* API RESPONSE CODE */
	public static final class APIResponseCode {
		/**
		 * SUCCESS and the 4xx values share their numbers with standard HTTP statuses (200 OK, 400
		 * Bad Request, 401 Unauthorized, 403 Forbidden, 406 Not Acceptable, 429 Too Many
		 * Requests). The 100–105 values fall in HTTP's informational range but carry application
		 * outcome names here. Compare results against these constants rather than against HTTP
		 * meanings.
		 */
		public static final int SUCCESS = 200;

		public static final int UNABLE_TO_PROCESS = 100;

		public static final int UNABLE_TO_FIND_ACCOUNT = 101;

		public static final int INVALID_CREDIANTIALS = 102;

		public static final int ACCOUNT_ALREADY_EXIST = 103;

		/**
		 * There are two distinct missing-parameter codes, 104 and 105. A check meant to catch
		 * either case must test both values.
		 */
		public static final int MISSING_PARAMETER_104 = 104;

		public static final int MISSING_PARAMETER_105 = 105;

		public static final int BAD_REQUEST = 400;

		public static final int UNAUTHORISED = 401;

		public static final int FORBIDDEN = 403;

		public static final int NOT_ACCEPTABLE = 406;

		public static final int DATA_NOT_SAVED = 424;

		public static final int RATE_LIMIT_REACHED = 429;
	}

	/* API RESPONSE KEY */
	public static final class APIResponseKey {
		/* API GENERIC */
		public static final String STATUS = "status";
		/**
		 * RESULTS and RESULT differ only by the trailing "s". Choosing the wrong one reads a
		 * different field.
		 */
		public static final String RESPONSE = "response";
		public static final String RESULTS = "results";
		public static final String RESULT = "result";
		public static final String PAGE_COUNT = "pageCount";
		public static final String USER_COUNT = "userCount";
		/**
		 * "type" is also the value of USER_LOGIN_TYPE and NOTIFICATION_STRING_TYPE. Which field it
		 * names depends on the JSON object being read.
		 */
		public static final String TYPE = "type";
		public static final String ID = "id";

		public static final String POST_COUNT = "postCount";

		public static final String USER_LIST = "userList";
		public static final String POST = "post";
		public static final String POSTS = "posts";

		/**
		 * "active" is shared with CONVERSATION_ACTIVE.
		 */
		public static final String USER_ACTIVE = "active";

		/* API RESPONSE & REQUEST */
		public static final String USER_ID = "userId";
		/**
		 * USER_NAME ("userName") and USER_FULL_NAME ("userFullName") are separate keys from the
		 * first and last name keys.
		 */
		public static final String USER_NAME = "userName";
		public static final String USER_FIRST_NAME = "userFirstName";
		public static final String USER_LAST_NAME = "userLastName";
		public static final String USER_PASSWORD = "userPassword";
		public static final String USER_ABOUT = "userAbout";
		public static final String USER_EMAIL = "userEmail";
		public static final String USER_FACEBOOK_ID = "userFacebookId";
		public static final String USER_FACEBOOK_TOKEN = "userFacebookToken";
		public static final String USER_LINKEDIN_ID = "userLinkedInId";
		public static final String USER_TWITTER_ID = "userTwitterId";
		public static final String USER_FOURSQUARE_ID = "userFoursquareId";
		public static final String USER_FOLLOWING_COUNT = "userFollowingCount";
		/**
		 * The name here is plural, like its value, while the request-side constant holding the
		 * same string is singular.
		 */
		public static final String USER_FOLLOWERS_COUNT = "userFollowersCount";
		/**
		 * USER_LOGIN_TYPE has no "user" prefix in its value. It reads the same "type" key as TYPE.
		 */
		public static final String USER_LOGIN_TYPE = "type";

		public static final String USER_IMAGE = "userImage";
		public static final String USER_AGE = "userAge";
		public static final String USER_GENDER = "userGender";
		public static final String USER_LOCATION = "userLocation";
		public static final String USER_FULL_NAME = "userFullName";
		public static final String USER_JOINED = "userJoined";
		public static final String USER_COVER_PHOTO = "userCoverPhoto";
		public static final String USER_TWITTER_TOKEN = "userTwitterToken";
		public static final String USER_TWITTER_SECRET = "userTwitterSecret";
		public static final String USER_RANK = "userRank";

		/**
		 * The privacy keys join their parts with an underscore. The request side declares only
		 * "userPrivacy_invites".
		 */
		public static final String USER_PRIVACY_MESSAGES = "userPrivacy_messages";
		public static final String USER_PRIVACY_NOTIFICATIONS = "userPrivacy_notifications";
		public static final String USER_PRIVACY_FLAGGED = "userPrivacy_flagged";

		/**
		 * USER_LAST_MESSAGE reads "lastMessage", without the "user" prefix its neighbours carry.
		 */
		public static final String USER_LAST_MESSAGE = "lastMessage";
		public static final String USER_LAST_LOGIN = "userLastLogin";

		/**
		 * USER_IS_PRIVATE and USERIS_PRIVATE below both hold "userIsPrivate".
		 */
		public static final String USER_IS_PRIVATE = "userIsPrivate";
		public static final String USER_IS_FRIEND = "userIsFriend";
		public static final String USER_IS_FOLLOWER = "userIsFollower";
		public static final String USER_IS_REQUESTED = "userIsRequested";

		public static final String USER_IS_NEARBY = "userIsNearby";

		public static final String LOCATION_ID = "locationId";
		public static final String INTEREST_ID = "interestId";
		public static final String UTILITY_ID = "utilityId";
		public static final String UTILITY_USER_ID = "utilityUserId";
		public static final String LOCATION_DISTANCE = "locationDistance";
		public static final String LOCATION_TITLE = "locationTitle";
		public static final String LOCATION_ADDRESS = "locationAddress";
		public static final String GROUP_TITLE = "groupTitle";

		public static final String POST_ID = "postId";
		public static final String POST_TEXT = "postText";
		public static final String POST_MEDIA = "postMedia";
		public static final String MEDIA_TYPE = "mediaType";
		public static final String POST_MEDIA_PREVIEW = "postMediaPreview";
		public static final String NEW_POST_COUNT = "newPostCount";

		public static final String COMMENT_COUNT = "commentCount";
		public static final String LIKE_COUNT = "likeCount";
		public static final String DISLIKE_COUNT = "dislikeCount";

		public static final String POST_URL = "postUrl";
		public static final String LINK_TITLE = "linkTitle";
		public static final String LINK_URL = "linkUrl";

		public static final String USER_PHOTO = "userPhoto";

		public static final String MESSAGE = "message";

		public static final String COMMENTS = "comments";
		public static final String COMMENT_ID = "commentId";
		public static final String COMMENT_TEXT = "commentText";
		/**
		 * COMMENTS_STRING holds the plural "commentStrings", and COMMENTS_MENTIONS holds
		 * "commentMentions".
		 */
		public static final String COMMENTS_STRING = "commentStrings";
		public static final String COMMENTS_MENTIONS = "commentMentions";

		public static final String USER_HAS_REQUEST = "userHasRequest";

		public static final String MEDIA = "media";

		public static final String USER_STATUS = "userStatus";

		public static final String PHOTO_MEDIA = "photoMedia";
		public static final String PHOTO_IS_PROFILE = "photoIsProfile";
		public static final String PHOTO_ID = "photoId";
		public static final String USER_PHOTOS = "userPhotos";

		public static final String USER_DISTANCE = "userDistance";
		public static final String USER_POPULAR = "popular";

		public static final String TITLE = "title";
		public static final String CATEGORY = "category";
		public static final String ALLOW_REQUESTS = "allowRequests";

		/* COMMUNITY */
		public static final String COMMUNITY_ID = "communityId";
		public static final String COMMUNITY_TITLE = "communityTitle";
		public static final String CREATED = "created";
		public static final String COMMUNITY_IS_PRIVATE = "communityIsPrivate";
		public static final String COMMUNITY_MEDIA = "communityMedia";
		/**
		 * IS_OWNER, IS_CONTRIBUTOR and IS_COMMUNITY_PARTNER each name a separate field. The
		 * partner key's value is "communityIsPartner", not "isPartner".
		 */
		public static final String IS_OWNER = "isOwner";
		public static final String IS_CONTRIBUTOR = "isContributor";
		public static final String COMMUNITY_LOCATION = "communityLocation";
		public static final String IS_COMMUNITY_PARTNER = "communityIsPartner";
		public static final String IS_PRIVATE = "isPrivate";
		/**
		 * JOINED_COMMUNITY reads "joined", which is distinct from USER_JOINED ("userJoined").
		 */
		public static final String JOINED_COMMUNITY = "joined";
		public static final String MANAGER_ID = "managerUserId";

		public static final String IS_USER_APPROVED = "userIsApproved";

		public static final String USERIS_PRIVATE = "userIsPrivate";

		public static final String PARTNERS_COMMUNITY = "partners";
		/**
		 * NEARBY_COMMUNITY and USER_GROUPS_NEARBY both hold "nearby".
		 */
		public static final String NEARBY_COMMUNITY = "nearby";
		public static final String PENDING_REQUESTS = "pendingRequests";
		public static final String IS_REQUESTED = "isRequested";

		/* NOTIFICATION */
		public static final String NOTIFICATION_COUNT = "notificationCount";

		/**
		 * IS_INVITED and IS_REQUESTED use the "is" prefix with no subject. USER_LIKED and
		 * USER_DISLIKED put "user" first.
		 */
		public static final String IS_INVITED = "isInvited";
		public static final String USER_DISLIKED = "userDisliked";
		public static final String USER_LIKED = "userLiked";

		public static final String USER_NAMES = "userNames";
		public static final String SHOW_NOTICE = "showNotice";

		/* GROUPS */
		public static final String GROUPS_SUGGESTED = "suggested";
		/**
		 * GROUP_ID and GROUP_SUBTITLE repeat the strings of their request-key namesakes
		 * ("groupId", "groupSubTitle").
		 */
		public static final String GROUP_ID = "groupId";
		public static final String GROUP_SUBTITLE = "groupSubTitle";
		public static final String GROUP_IMAGE = "groupImage";
		public static final String GROUP_URL = "groupUrl";

		/**
		 * GROUP ("group") is the singular key. GROUPS_SUGGESTED, USER_GROUPS_FRIENDS and
		 * USER_GROUPS_NEARBY hold plain words with no "group" prefix.
		 */
		public static final String GROUP = "group";

		public static final String USER_GROUPS_FRIENDS = "friends";
		public static final String USER_GROUPS_NEARBY = "nearby";

		public static final String DISTANCE = "distance";

		public static final String USER_PENDING = "userPending";

		/**
		 * The conversation keys use the short prefix "conv". CONVERSATION_LIST spells out
		 * "conversationList" in full.
		 */
		public static final String CONVERSATION_ID = "convId";
		public static final String CONVERSATION_TITLE = "convTitle";
		public static final String CONVERSATION_MEDIA = "convMedia";
		public static final String CONVERSATION_ACTIVE = "active";

		public static final String CONVERSATION_LONGITUDE = "convLongitude";
		/**
		 * CONVERSATION_LATTITUDE is used by that name, while its value is "convLatitude".
		 */
		public static final String CONVERSATION_LATTITUDE = "convLatitude";
		public static final String CONVERSATION_PRIVATE = "convPrivate";
		public static final String CONVERSATION_LIST = "conversationList";
		// Notification

		public static final String NOTIFICATION_ID = "notificationId";
		public static final String NOTIFICATION_TYPE = "notificationType";
		public static final String NOTIFICATION_STATUS = "notificationStatus";
		/**
		 * NOTIFICATION_STRING reads "strings". The three NOTIFICATION_STRING_ keys below share
		 * their values with TYPE and POST, and with "text".
		 */
		public static final String NOTIFICATION_STRING = "strings";

		public static final String NOTIFICATION_STRING_TYPE = "type";
		public static final String NOTIFICATION_STRING_POST = "post";
		public static final String NOTIFICATION_STRING_TEXT = "text";

		public static final String NOTIFICATION_ACTION_ID = "actionId";

		// Event Details

		public static final String EVENT_ID = "eventId";
		/**
		 * EVENT_DATE reads "eventDate". Nothing here fixes that value's format.
		 */
		public static final String EVENT_TITLE = "eventTitle";
		public static final String EVENT_DATE = "eventDate";
		public static final String EVENT_COMMUNITY = "eventCommunity";

		public static final String PARTNER_EVENTS = "partnerEvents";
		public static final String PARTNER_LINKS = "partnerLinks";

		// Auto Share Keys

		public static final String FACEBOOK_AUTO_SHARE = "userShare_facebook";
		/**
		 * TWITTER_AUTO_SHARE and USER_SHARE_TWITTER hold the same string, and so do the Facebook
		 * and LinkedIn pairs. Either name of a pair yields the same key.
		 */
		public static final String TWITTER_AUTO_SHARE = "userShare_twitter";
		public static final String LINKEDIN_AUTO_SHARE = "userShare_linkedin";
		/**
		 * USER_SUB_TITLE reads "userSubtitle" with a lower-case "t", while GROUP_SUBTITLE reads
		 * "groupSubTitle". Key lookups are case-sensitive, so the two spellings are not
		 * interchangeable.
		 */
		public static final String USER_SUB_TITLE = "userSubtitle";
		public static final String USER_SHARE_TWITTER = "userShare_twitter";
		public static final String USER_SHARE_FACEBOOK = "userShare_facebook";
		public static final String USER_SHARE_LINKEDIN = "userShare_linkedin";
	}

}
