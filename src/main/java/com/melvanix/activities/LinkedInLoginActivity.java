/*
 * Signs a user in to LinkedIn with OAuth 1.0a inside a WebView, reads their profile and email, and
 * finishes with an OK or cancelled result. onCreate builds a Scribe service and starts
 * LinkedInAuthTask, which gets a request token and loads the authorization page. MyWebClient
 * watches redirects for the callback's verifier, then GetLinkedInAccessToken trades it for an
 * access token and GetLinkedInProfile parses two XML responses into a User. requestToken, verifier
 * and accessToken are shared fields set in that order, and the access token is saved as JSON so
 * later page loads and PostStatusOnLinkedIn can reuse it.
 */
package com.melvanix.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.melvanix.BMBaseActivity;
import com.melvanix.R;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.Message;
import com.melvanix.models.User;
import com.melvanix.utils.CommonUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.simple.JSONValue;
import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.LinkedInApi;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LinkedInLoginActivity extends BMBaseActivity {
	
	
	private static final String TAG = LinkedInLoginActivity.class.getName();
	private WebView webView;
	private OAuthService service;
	private Token requestToken = null;
	private Token accessToken = null;
	private Verifier verifier;
	/**
	 * Static, so the parsed user outlives this activity instance and getLinkedInUser can return it
	 * after finish; it is replaced only when parsing succeeds.
	 */
	private static User linkedInUser = null;
	private String linkedinEmailUrl;
	private String linkedinProfileUrl;
	private boolean isLoginFlow = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buzzmob_web_activity);
		
		findViewById(R.id.headerview).setVisibility(View.GONE);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);

		// Key, secret and callback come from string resources; PostStatusOnLinkedIn builds an
		// equal service from another activity's resources instead of using this one.
		service = new ServiceBuilder().provider(LinkedInApi.class)
				.apiKey(getResources().getString(R.string.linkedin_apikey))
				.apiSecret(getResources().getString(R.string.linkedin_apisecret))
				.callback(getResources().getString(R.string.linkedin_callback)).build();
		
		linkedinEmailUrl = getResources().getString(R.string.linkedin_email_url);
		linkedinProfileUrl = getResources().getString(R.string.linkedin_profile_url);
		// Starts the chain; the WebView client is installed only after this task has an
		// authorization URL.
		new LinkedInAuthTask(this).execute();
	}
	
	/*
	 * LinkedIn Authentication Task
	 */
	class LinkedInAuthTask extends BMBaseAsyncTask {

		String authURL = "https://api.linkedin.com/";

		public LinkedInAuthTask(Activity activity) {
			super(activity);
		}

		/**
		 * The request token comes first because the authorization URL is built from it, and it is
		 * kept on the activity so GetLinkedInAccessToken can exchange it later. An OAuthException
		 * sets authURL to null, which post-execute treats as a cancel.
		 */
		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			try {
				LinkedInLoginActivity.this.requestToken = service.getRequestToken();
				authURL = service.getAuthorizationUrl(requestToken);
			} catch (OAuthException e) {
				e.printStackTrace();
				authURL = null;
			}
		}

		@Override
		public void runOnPostExecute() {
			if (authURL == null) {
				finishActvity();
				return;
			}
			// Installing the client before loadUrl lets onPageStarted see every page of the login,
			// including the callback redirect.
			webView.setWebViewClient(new MyWebClient());
			webView.loadUrl(authURL);
		}
	}
	
	final class MyWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			return false;
		}

		@Override
		public void onTooManyRedirects(WebView view, android.os.Message cancelMsg, android.os.Message continueMsg) {
			super.onTooManyRedirects(view, cancelMsg, continueMsg);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			// A stored LinkedIn id means an earlier sign-in saved an access token, so the login is
			// bypassed by rebuilding that token from its Gson JSON and fetching the profile
			// directly; this check runs on each page start while the id is set.
			if(DBSaveManager.getUserLinkedinId() != null && !(DBSaveManager.getUserLinkedinId().equalsIgnoreCase(""))) {
				Gson gson = new Gson();
				String jsonAccessToken = DBSaveManager.getLinkedInAccessToken();
				accessToken = gson.fromJson(jsonAccessToken,  Token.class);
				new GetLinkedInProfile(accessToken).execute();
			} else {
				
				// Callback redirect carries the OAuth verifier
				if(url.startsWith("http://sharebox.example")) {
					isLoginFlow = false;
					webView.setVisibility(View.GONE);
					// The verifier comes from the callback URL's query, so a URL ending in
					// oauth_verifier=y gives y; without it there is nothing to exchange, and the
					// activity finishes cancelled.
					Uri uri = Uri.parse(url);
					String oauthVerifier = uri.getQueryParameter("oauth_verifier");
					
					if (oauthVerifier != null) {
						LinkedInLoginActivity.this.verifier = new Verifier(oauthVerifier);
					} else {
						finishActvity();
					}
					
				} else {
					isLoginFlow = true;
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			// The exchange waits until a page has finished loading after the verifier was set;
			// verifier is set only in onPageStarted's callback branch, so earlier pages pass
			// through.
			if (LinkedInLoginActivity.this.verifier != null) {
				CommonUtils.hideDialog();
				new GetLinkedInAccessToken(LinkedInLoginActivity.this).execute();
			}
		}
	}
	
	/*
	 * Get LinkedIn Access Token 
	 */
	class GetLinkedInAccessToken extends BMBaseAsyncTask {

		public GetLinkedInAccessToken(Activity activity) {
			super(activity);
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			
			// Exchanges only when no token is held yet, so a second run of this task reuses the
			// token already obtained rather than asking again with the same request token.
			if(accessToken == null) {
				accessToken = service.getAccessToken(requestToken,
						verifier);
			}
		}

		@Override
		public void runOnPostExecute() {
			
			if(accessToken != null) {
				// Get profile
				new GetLinkedInProfile(accessToken).execute();
			}
		}
	}
	
	/**
	 * Parses the profile into a fresh User first, then adds the email to the same object; both
	 * bodies must be XML, and a parse error propagates to GetLinkedInProfile.
	 */
	private User getLinkedInUserBean(Response profileResponse, Response emailResponse) throws XmlPullParserException, IOException {
		User userBean  = new User();
		userBean = parseUserProfile(profileResponse.getBody(), userBean);
		return parseUserEmail(emailResponse.getBody(), userBean);
	}

	/**
	 * Finishes with RESULT_OK and no data Intent; the signed-in user is read through the static
	 * field instead.
	 */
	private void finishActvity(User createUserBean) {
		
		webView.setVisibility(View.GONE);
		setResult(Activity.RESULT_OK);
		super.finish();
	}
	
	/**
	 * Cancel path, used for a failed request token, a callback without a verifier and a missing
	 * parsed user.
	 */
	private void finishActvity() {
		
		webView.setVisibility(View.GONE);
		setResult(Activity.RESULT_CANCELED);
		super.finish();
	}
	
	/**
	 * Walks pull-parser events, turning a flag on at each known start tag and off at its end tag,
	 * and takes TEXT only while inside person and one of those flags. first-name text starts
	 * userName and last-name appends to it, so the full name is stored only when last-name follows
	 * first-name: Ada then Lovelace gives "Ada Lovelace". Text of id and picture-url goes straight
	 * into the bean.
	 */
	private User parseUserProfile(String profileXMLResponse, User userBean) throws XmlPullParserException, IOException {
		
		/*
		 * To parse XML Response
		 */
		boolean isPerson = false, isFirstname = false, isLastname = false,
				isID = false, isPictueUrl = false;
		String userName = "";
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xmlPullParser = factory.newPullParser();
		xmlPullParser.setInput(new StringReader(profileXMLResponse));
		int event = xmlPullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {

			// Document start needs no handling; END_DOCUMENT never reaches here because the loop
			// exits on it.
			if(event == XmlPullParser.START_DOCUMENT || event == XmlPullParser.END_DOCUMENT) {
				//Intentionally Blank
			} else {
				if (event == XmlPullParser.START_TAG) {
					if ("person".equalsIgnoreCase(xmlPullParser.getName())) {
						isPerson = true;
					} else if ("first-name".equalsIgnoreCase(xmlPullParser.getName())) {
						isFirstname = true;
					} else if ("last-name".equalsIgnoreCase(xmlPullParser.getName())) {
						isLastname = true;
					} else if ("id".equalsIgnoreCase(xmlPullParser.getName())) {
						isID = true;
					} else if ("picture-url".equalsIgnoreCase(xmlPullParser.getName())) {
						isPictueUrl = true;
					}

				} else if (event == XmlPullParser.END_TAG) {

					if ("person".equalsIgnoreCase(xmlPullParser.getName())) {
						isPerson = false;
					} else if ("first-name".equalsIgnoreCase(xmlPullParser.getName())) {
						isFirstname = false;
					} else if ("last-name".equalsIgnoreCase(xmlPullParser.getName())) {
						isLastname = false;
					} else if ("id".equalsIgnoreCase(xmlPullParser.getName())) {
						isID = false;
					} else if ("picture-url".equalsIgnoreCase(xmlPullParser.getName())) {
						isPictueUrl = false;
					}

				} else if (event == XmlPullParser.TEXT) {
					if (isPerson == true) {
						if (isFirstname == true) {
							userName = xmlPullParser.getText();
						} else if (isLastname == true) {
							userName += (" " + xmlPullParser.getText());
							// The full name goes into the first-name field; nothing here sets a
							// separate last name.
							userBean.setUserFirstName(userName);
						} else if (isID == true) {
							userBean.setLinkedInId(xmlPullParser.getText());
						} else if (isPictueUrl == true) {
							userBean.setUserImage(xmlPullParser.getText());
						}
					}
				}
			}
			event = xmlPullParser.next();
		}
		return userBean;
	}
	
	/**
	 * Same flag scheme for email-address: if the element appears more than once the last text
	 * wins, and with none the bean's email is left as it was.
	 */
	private User parseUserEmail(String emailXMLResponse, User userBean) throws XmlPullParserException, IOException {
		
		/*
		 * To parse XML Response
		 */
		boolean isEmail = false;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xmlPullParser = factory.newPullParser();
		xmlPullParser.setInput(new StringReader(emailXMLResponse));
		int event = xmlPullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {

			if(event == XmlPullParser.START_DOCUMENT || event == XmlPullParser.END_DOCUMENT) {
				//Intentionally Blank
			} else {
				if (event == XmlPullParser.START_TAG) {

					if ("email-address".equalsIgnoreCase(xmlPullParser.getName())) {
						isEmail = true;
					}

				} else if (event == XmlPullParser.END_TAG) {

					if ("email-address".equalsIgnoreCase(xmlPullParser.getName())) {
						isEmail = false;
					}
				} else if (event == XmlPullParser.TEXT) {
					if (isEmail == true) {
						userBean.setUserEmail(xmlPullParser.getText());
					}
				}
			}

			event = xmlPullParser.next();
		}
		return userBean;
	}
	
	/*
     * Get LinkedIn Profile
     */
     class GetLinkedInProfile extends BMBaseAsyncTask {

          /**
           * Taken as a parameter so both the fresh-login path and the stored-token path in
           * onPageStarted can start this task.
           */
          Token accessToken;

          public GetLinkedInProfile(Token accessToken) {
               super(LinkedInLoginActivity.this);
               this.accessToken = accessToken;
          }
          
          /**
           * Saves the token as Gson JSON before the network calls, so the stored-token branch of
           * onPageStarted and PostStatusOnLinkedIn can rebuild it even if the fetch then fails.
           */
          @Override
          protected void onPreExecute() {
        	  super.onPreExecute();
        	  
        	  Gson gson = new Gson();
        	  String jsonAccessToken = gson.toJson(accessToken);
        	  DBSaveManager.setLinkedInAccessToken(jsonAccessToken);
          }

          @Override
          public void runDoInBackground() throws RuntimeException, Exception {
               
               // Two signed GETs run one after the other with the same token; their bodies are
               // read only in getLinkedInUserBean.
               OAuthRequest request = new OAuthRequest(Verb.GET, linkedinProfileUrl);
               service.signRequest(accessToken, request);
               Response profileResponse = request.send();
               
               request = new OAuthRequest(Verb.GET, linkedinEmailUrl);
               service.signRequest(accessToken, request);
               Response emailResponse = request.send();
               
               try {
            	   // Parse errors are only logged, so linkedInUser keeps whatever value it held
            	   // before and post-execute decides on that.
            	   linkedInUser = getLinkedInUserBean(profileResponse, emailResponse);
            	   
               } catch (XmlPullParserException e) {
                    e.printStackTrace();
               } catch (IOException e) {
            	   e.printStackTrace();
               }
          }

          @Override
          public void runOnPostExecute() {
        	  
        	  if (linkedInUser != null) {
				  // Storing the id is what sends later page starts into the saved-token branch of
				  // onPageStarted.
				  DBSaveManager.setUserLinkedinId(linkedInUser.getLinkedInId());
        		  finishActvity(linkedInUser);
        	  } else {
        		  CommonUtils.showShortToast(LinkedInLoginActivity.this, "Unsuccessful");
        		  finishActvity();
        	  }
          }
     }
     
     /**
      * Public entry for sharing a Message; the task takes its token and service from storage and
      * the given activity's resources, not from this instance's login state.
      */
     public void postOnLinkedIn(Activity activity, Message message) {
    	 new PostStatusOnLinkedIn(activity, message).execute();
     }
     
     class PostStatusOnLinkedIn extends BMBaseAsyncTask {
    	 boolean success;
    	 Message message;
    	 Activity activity;
    	 
    	 public PostStatusOnLinkedIn(Activity activity, Message message) {
    		 super(activity);
    		 this.activity = activity;
    		 this.message = message;
    		 success = false;
    	 }

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			try {
				Gson gson = new Gson();
	           // Rebuilds the token saved by GetLinkedInProfile and a new service from the
	           // caller's resources, so the post depends on neither this instance's onCreate nor
	           // its login having run; both shared fields are overwritten.
	           accessToken = gson.fromJson(DBSaveManager.getLinkedInAccessToken(),  Token.class);
			       
			       service = new ServiceBuilder().provider(LinkedInApi.class)
							.apiKey(activity.getResources().getString(R.string.linkedin_apikey))
							.apiSecret(activity.getResources().getString(R.string.linkedin_apisecret))
							.callback(activity.getResources().getString(R.string.linkedin_callback)).build();
			       
		            //building the Json
		            OAuthRequest orequest = new OAuthRequest(org.scribe.model.Verb.POST, "https://api.linkedin.com/v1/people/~/shares");
		            
		            // The body holds the comment, a content object with title, link and the
		            // message media as image, and visibility set to anyone, serialized with
		            // json-simple; the two headers mark the payload as JSON.
		            Map<String, Object> jsonMap = new HashMap<String, Object>();
		            jsonMap.put("comment", message.getMessageText());
		            
		            JSONObject contentObject = new JSONObject();
		            contentObject.put("title", "Shared via sharebox");  
		            contentObject.put("submitted-url","http://www.sharebox.example");
		            contentObject.put("submitted-image-url",message.getMessageMedia());
		            jsonMap.put("content",contentObject);
		            
		            JSONObject visibilityObject = new JSONObject();
		            visibilityObject.put("code", "anyone");
		            jsonMap.put("visibility", visibilityObject);
		            
		            orequest.addHeader("Content-Type", "application/json");
		            orequest.addHeader("x-li-format", "json");
		            orequest.addPayload(JSONValue.toJSONString(jsonMap));
		            
		            //sign the request
		            service.signRequest(accessToken, orequest);
		            
		            //Send the request
		            try {
		            	// Only a successful HTTP status sets success; any exception while building
		            	// or sending the request leaves it false, and post-execute then shows
		            	// nothing.
		            	Response oresponse = orequest.send();
		                
		            	if(oresponse.isSuccessful()){
		            		success = true;
		            	} else {
		            		success = false;
		            	}
					} catch (Exception e) {
						success = false;
					}
			} catch (Exception e) {
				success = false;
			}
		}

		@Override
		public void runOnPostExecute() {
			if(success){
				CommonUtils.showLongToast(activity, "Message posted on linkedin profile");
			}

		}
     }
     
     public User getLinkedInUser() {
    	 return linkedInUser;
     }
     
     @Override
     public void onStart() {
     	super.onStart();
     }
     
     @Override
     public void onStop() {
     	super.onStop();
     }
}
