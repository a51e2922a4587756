/*
 * Keeps the signed-in user's profile, social-network ids and tokens, auto-share switches and
 * first-run flags in the app's default SharedPreferences. It also holds a profile bitmap and a
 * conversation list in memory only. initializeSharedPreferences must run once before any static
 * accessor, because it fills the shared app_preferences and editor fields that every getter and
 * setter dereferences. Each getter reads straight from the preferences, and each setter puts one
 * value and commits it at once, so callers never need to flush. clearSession resets the account
 * and social entries through those same setters and leaves names, image and first-run flags in
 * place.
 */
package com.melvanix.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.melvanix.models.ConversationOutputListItem;

import java.util.List;

public class DBSaveManager {

    /**
     * Lives only in process memory and is never written to the preferences, so it is null again
     * after the process restarts.
     */
    private static Bitmap USER_IMAGE_BITMAP = null;
    /**
     * Has the same in-memory lifetime as USER_IMAGE_BITMAP, and the setter stores the caller's
     * list reference as given.
     */
    private static List<ConversationOutputListItem> listConversationOutputListItem;
    /**
     * Both fields start null and are assigned only by initializeSharedPreferences; every setter
     * reuses this one editor instance.
     */
    private static SharedPreferences app_preferences;
    private static SharedPreferences.Editor editor;
    /**
     * Each getter and setter pair uses one of these key strings, so changing a key's text strands
     * any value already stored under the old text.
     */
    private static final String USER_LOGIN_STATUS = "USER_LOGIN_STATUS";
    private static final String USER_ID = "USER_ID";
    private static final String USER_EMAIL = "USER_EMAIL";
    private static final String USER_NAME = "USER_NAME";
    private static final String USER_FIRST_NAME = "USER_FIRST_NAME";
    private static final String USER_LAST_NAME = "USER_LAST_NAME";
    private static final String USER_PASSWORD = "USER_PASSWORD";
    private static final String FACEBOOK_ACCESS_TOKEN = "FACEBOOK_ACCESS_TOKEN";
    private static String USER_TWITTER_ID = "TWITTER_ID";
    private static final String TWITTER_ACCESS_TOKEN = "TWITTER_ACCESS_TOKEN";
    private static final String TWITTER_ACCESS_SECRET = "TWITTER_ACCESS_SECRET";
    private static final String TWITTER_TOKEN = "TWITTER_TOKEN";
    private static String USER_FACEBOOK_ID = "USER_FACEBOOK_ID";
    private static String USER_LINKEDIN_ID = "USER_LINKEDIN_ID";
    private static String USER_FOURSQUARE_ID = "USER_FOURSQUARE_ID";
    private static final String USER_IMAGE = "USER_IMAGE";
    private static final String FOURSQUARE_ACCESS_TOKEN = "FOURSQUARE_ACCESS_TOKEN";
    private static final String LINKED_ACCESS_TOKEN = "LINKED_ACCESS_TOKEN";
    private static final String FACEBOOK_AUTO_SHARE = "FACEBOOK_AUTO_SHARE";
    private static final String TWITTER_AUTO_SHARE = "TWITTER_AUTO_SHARE";
    private static final String LINKEDIN_AUTO_SHARE = "LINKEDIN_AUTO_SHARE";
    private static final boolean INTRO_PAGE_STATUS = false;
    private static final boolean FIRST_VISIT_BMCAMERA = false;
    /**
     * Loads the default preferences for the given context, then reads each listed key and writes
     * it straight back through its setter, and each setter commits. The round trip turns a missing
     * string key into an empty string. On a fresh install USER_EMAIL is absent, getString returns
     * "", setUSER_EMAIL stores "", and later getUSER_EMAIL returns "" rather than its null
     * default. The Facebook access token and the three auto-share flags are not read or rewritten
     * here.
     */
    public void initializeSharedPreferences(Context activity) {
        app_preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The editor must be assigned before the setter calls below, because they all write
        // through it.
        editor = app_preferences.edit();
        setUserLogInStatus(app_preferences.getBoolean(USER_LOGIN_STATUS, false));
        setUserID(app_preferences.getString(USER_ID, ""));
        setUSER_EMAIL(app_preferences.getString(USER_EMAIL, ""));
        setUserName(app_preferences.getString(USER_NAME, ""));
        setUSER_FIRST_NAME(app_preferences.getString(USER_FIRST_NAME, ""));
        setUSER_LAST_NAME(app_preferences.getString(USER_LAST_NAME, ""));
        setUserPassword(app_preferences.getString(USER_PASSWORD, ""));
        setUserFacebookID(app_preferences.getString(USER_FACEBOOK_ID, ""));
        setUserImage(app_preferences.getString(USER_IMAGE, ""));
        // These two flags use literal key strings, which must match the literals in the intro-page
        // and camera getters and setters further down.
        setINTRO_PAGE_STATUS(app_preferences.getBoolean("INTRO_PAGE_STATUS", false));
        setFIRST_VISIT_BMCAMERA(app_preferences.getBoolean("FIRST_VISIT_BMCAMERA", false));
        setFoursquareAccessToken(app_preferences.getString(FOURSQUARE_ACCESS_TOKEN, ""));
        setUserFoursquareId(app_preferences.getString(USER_FOURSQUARE_ID, ""));
        setLinkedInAccessToken(app_preferences.getString(LINKED_ACCESS_TOKEN, ""));
        setUserLinkedinId(app_preferences.getString(USER_LINKEDIN_ID, ""));

        setTwitterAccessToken(app_preferences.getString(TWITTER_ACCESS_TOKEN, ""));
        setTWITTER_ACCESS_SECRET(app_preferences.getString(TWITTER_ACCESS_SECRET, ""));
        setTWITTER_TOKEN(app_preferences.getString(TWITTER_TOKEN, ""));
        setTwitterId(app_preferences.getString(USER_TWITTER_ID, ""));

    }

    /**
     * Puts made directly through this editor are saved only when commit or apply is called; the
     * setters in this class do that after each put.
     */
    public static SharedPreferences.Editor getSharedPreferencesEditor() {
        return editor;
    }

    public static SharedPreferences getSharedPreferences() {
        return app_preferences;
    }

    /**
     * Like every setter here, this commits synchronously, so the value is on disk before the call
     * returns, and the boolean result of commit is discarded. The call throws NullPointerException
     * if initializeSharedPreferences has not run yet.
     */
    public static void setUserLogInStatus(Boolean loginStatus) {
        editor.putBoolean(USER_LOGIN_STATUS, loginStatus);
        editor.commit();
    }

    /**
     * Returns false when the key has never been stored.
     */
    public static boolean isUserLogin() {
        return app_preferences.getBoolean(USER_LOGIN_STATUS, false);
    }

    public static String getUserID() {
        return app_preferences.getString(USER_ID, "");
    }

    public static void setUserID(String userID) {
        editor.putString(USER_ID, userID);
        editor.commit();
    }

    public static String getFoursquareAccessToken() {
        return app_preferences.getString(FOURSQUARE_ACCESS_TOKEN, "");
    }

    public static void setFoursquareAccessToken(String foursquareAccessToken) {
        editor.putString(FOURSQUARE_ACCESS_TOKEN, foursquareAccessToken);
        editor.commit();
    }

    public static String getLinkedInAccessToken() {
        return app_preferences.getString(LINKED_ACCESS_TOKEN, "");
    }

    public static void setLinkedInAccessToken(String linkedInAccessToken) {
        editor.putString(LINKED_ACCESS_TOKEN, linkedInAccessToken);
        editor.commit();
    }

    public static String getTwitterId() {
        return app_preferences.getString(USER_TWITTER_ID, "");
    }

    public static void setTwitterId(String twitterId) {
        editor.putString(USER_TWITTER_ID, twitterId);
        editor.commit();
    }

    public static String getTwitterAccessToken() {
        return app_preferences.getString(TWITTER_ACCESS_TOKEN, "");
    }

    public static void setTwitterAccessToken(String accessToken) {
        editor.putString(TWITTER_ACCESS_TOKEN, accessToken);
        editor.commit();
    }

    public static String getUserName() {
        return app_preferences.getString(USER_NAME, "");
    }

    public static void setUserName(String userName) {
        editor.putString(USER_NAME, userName);
        editor.commit();
    }

    public static String getUSER_FIRST_NAME() {
        return app_preferences.getString(USER_FIRST_NAME, "");
    }

    public static void setUSER_FIRST_NAME(String uSER_FIRST_NAME) {
        editor.putString(USER_FIRST_NAME, uSER_FIRST_NAME);
        editor.commit();
    }


    /**
     * The default here is null rather than "", so null appears only if the key was never written;
     * after initializeSharedPreferences the key holds at least "".
     */
    public static String getUserPassword() {
        return app_preferences.getString(USER_PASSWORD, null);
    }

    public static void setUserPassword(String userPassword) {
        editor.putString(USER_PASSWORD, userPassword);
        editor.commit();
    }

    /**
     * This getter also falls back to null, with the same behaviour as getUserPassword before and
     * after initialization.
     */
    public static String getUserFacebookID() {
        return app_preferences.getString(USER_FACEBOOK_ID, null);
    }

    public static void setUserFacebookID(String userFacebookID) {
        editor.putString(USER_FACEBOOK_ID, userFacebookID);
        editor.commit();
    }

    public static String getUserLinkedinId() {
        return app_preferences.getString(USER_LINKEDIN_ID, "");
    }

    public static void setUserLinkedinId(String userLinkedinId) {
        editor.putString(USER_LINKEDIN_ID, userLinkedinId);
        editor.commit();
    }

    public static String getUserFoursquareId() {
        return app_preferences.getString(USER_FOURSQUARE_ID, "");
    }

    public static void setUserFoursquareId(String userFoursquareId) {
        editor.putString(USER_FOURSQUARE_ID, userFoursquareId);
        editor.commit();
    }


    /**
     * This getter falls back to null as well; the stored value is a string and is kept apart from
     * the in-memory bitmap.
     */
    public static String getUserImage() {
        return app_preferences.getString(USER_IMAGE, null);
    }

    public static void setUserImage(String userImage) {
        editor.putString(USER_IMAGE, userImage);
        editor.commit();
    }
    /**
     * initializeSharedPreferences never loads this key, so it can still be absent, and then the
     * getter returns "".
     */
    public static String getFacebookAccessToken() {
        return app_preferences.getString(FACEBOOK_ACCESS_TOKEN, "");
    }

    public static void setFacebookAccessToken(String token) {
        editor.putString(FACEBOOK_ACCESS_TOKEN, token);
        editor.commit();
    }
    /**
     * Returns null until setUSER_IMAGE_BITMAP is called in the current process.
     */
    public static Bitmap getUSER_IMAGE_BITMAP() {
        return USER_IMAGE_BITMAP;
    }

    public static void setUSER_IMAGE_BITMAP(Bitmap uSER_IMAGE_BITMAP) {
        USER_IMAGE_BITMAP = uSER_IMAGE_BITMAP;
    }

    public static List<ConversationOutputListItem> getListConversationOutputListItem() {
        return listConversationOutputListItem;
    }

    public static void setListConversationOutputListItem(List<ConversationOutputListItem> listConversationOutputListItem) {
        DBSaveManager.listConversationOutputListItem = listConversationOutputListItem;
    }

    /**
     * Runs 17 setters, and each one commits on its own, so a failure partway through leaves the
     * earlier entries already cleared. User name, first and last name, USER_IMAGE, the intro and
     * camera flags, and the in-memory bitmap and list are left as they are. Cleared strings are
     * overwritten with "" rather than removed, so the null-default getters such as getUSER_EMAIL
     * return "" afterwards.
     */
    public static void clearSession() {
        setUserLogInStatus(false);
        setUserID("");
        setUSER_EMAIL("");
        setUserPassword("");
        setUserFacebookID("");
        setFacebookAccessToken("");
        setFacebookAutoShare(false);
        setTwitterId("");
        setTwitterAccessToken("");
        setTWITTER_ACCESS_SECRET("");
        setTWITTER_TOKEN("");
        setTwitterAutoShare(false);
        setUserLinkedinId("");
        setLinkedInAccessToken("");
        setLinkedinAutoShare(false);
        setUserFoursquareId("");
        setFoursquareAccessToken("");
    }

    /**
     * Reads the literal key that setINTRO_PAGE_STATUS writes, and returns false when it has never
     * been set.
     */
    public static boolean isINTRO_PAGE_STATUS() {
        return app_preferences.getBoolean("INTRO_PAGE_STATUS", false);
    }

    public static void setINTRO_PAGE_STATUS(boolean iNTRO_PAGE_STATUS) {
        editor.putBoolean("INTRO_PAGE_STATUS", iNTRO_PAGE_STATUS);
        editor.commit();
    }

    /**
     * Reads the literal key that setFIRST_VISIT_BMCAMERA writes, and returns false when it has
     * never been set.
     */
    public static boolean isFIRST_VISIT_BMCAMERA() {
        return app_preferences.getBoolean("FIRST_VISIT_BMCAMERA", false);
    }

    public static void setFIRST_VISIT_BMCAMERA(boolean fIRST_VISIT_BMCAMERA) {
        editor.putBoolean("FIRST_VISIT_BMCAMERA", fIRST_VISIT_BMCAMERA);
        editor.commit();
    }

    /**
     * Returns false when the key was never stored and also after clearSession, which writes false
     * here.
     */
    public static boolean getFacebookAutoShare() {
        return app_preferences.getBoolean(FACEBOOK_AUTO_SHARE, false);
    }

    public static void setFacebookAutoShare(boolean FB_AUTO_SHARE) {
        editor.putBoolean(FACEBOOK_AUTO_SHARE, FB_AUTO_SHARE);
        editor.commit();
    }

    /**
     * clearSession resets this flag to false together with the Twitter id and tokens.
     */
    public static boolean getTwitterAutoShare() {
        return app_preferences.getBoolean(TWITTER_AUTO_SHARE, false);
    }

    public static void setTwitterAutoShare(boolean TW_AUTO_SHARE) {
        editor.putBoolean(TWITTER_AUTO_SHARE, TW_AUTO_SHARE);
        editor.commit();
    }

    /**
     * clearSession resets this flag to false together with the LinkedIn id and token.
     */
    public static boolean getLinkedinAutoShare() {
        return app_preferences.getBoolean(LINKEDIN_AUTO_SHARE, false);
    }

    public static void setLinkedinAutoShare(boolean LIN_AUTO_SHARE) {
        editor.putBoolean(LINKEDIN_AUTO_SHARE, LIN_AUTO_SHARE);
        editor.commit();
    }

    /**
     * The default is null, but after initializeSharedPreferences or clearSession the key holds "",
     * so null shows up only before either has run.
     */
    public static String getUSER_EMAIL() {
        return app_preferences.getString(USER_EMAIL, null);
    }

    public static void setUSER_EMAIL(String uSER_EMAIL) {
        editor.putString(USER_EMAIL, uSER_EMAIL);
        editor.commit();
    }

    /**
     * clearSession clears this value together with TWITTER_TOKEN and the Twitter access token.
     */
    public static String getTWITTER_ACCESS_SECRET() {
        return app_preferences.getString(TWITTER_ACCESS_SECRET, "");
    }

    public static void setTWITTER_ACCESS_SECRET(String tWITTER_ACCESS_SECRET) {
        editor.putString(TWITTER_ACCESS_SECRET, tWITTER_ACCESS_SECRET);
        editor.commit();
    }

    public static String getTWITTER_TOKEN() {
        return app_preferences.getString(TWITTER_TOKEN, "");
    }

    public static void setTWITTER_TOKEN(String tWITTER_TOKEN) {
        editor.putString(TWITTER_TOKEN, tWITTER_TOKEN);
        editor.commit();
    }

    /**
     * clearSession does not reset this value, so the last name is kept after a logout.
     */
    public static String getUSER_LAST_NAME() {
        return app_preferences.getString(USER_LAST_NAME, "");
    }

    public static void setUSER_LAST_NAME(String uSER_LAST_NAME) {
        editor.putString(USER_LAST_NAME, uSER_LAST_NAME);
        editor.commit();
    }
}
