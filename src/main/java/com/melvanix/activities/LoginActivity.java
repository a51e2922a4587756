/*
 * Drives the sign-in screen: a three-page pager offers social connect through Facebook or Twitter,
 * email login and email sign-up, and each path ends by storing the user through DBSaveManager and
 * starting the next activity. onCreate resets push subscriptions and application flags, jumps
 * straight to ActivityV2 when a login is already stored, then wires the pager and three tab
 * buttons whose animated backgrounds follow the selected page. The adapter inflates each page and
 * binds its views into activity fields, so those fields point at the latest inflated copy. Network
 * calls run in BMBaseAsyncTask subclasses whose results are handled in runOnPostExecute. When a
 * social sign-up finds an existing account, a password dialog opens, and isFacebook or isTwitter
 * then decides which id the follow-up LoginTask sends.
 */
package com.melvanix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.android.Facebook;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseUser;
import com.parse.PushService;
import com.segment.android.Analytics;
import com.segment.android.models.Props;
import com.melvanix.BMApplication;
import com.melvanix.BMBaseActivity;
import com.melvanix.R;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.User;
import com.melvanix.network.APIConstants;
import com.melvanix.network.APIProcessor;
import com.melvanix.ui.EditTextWithBackButton;
import com.melvanix.ui.EditTextWithBackButton.IOnBackButtonListener;
import com.melvanix.utils.BMFacebookUtil;
import com.melvanix.utils.CommonUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own animation listener so that a tab background is set GONE only after its
 * drop animation ends.
 */
public class LoginActivity extends BMBaseActivity implements AnimationListener {

	private ImageButton mConnectButton;
	private ImageButton mLoginButton;
	private ImageButton mSignupButton;
	private ViewPager myPager;
	LinearLayout mConnectLayout;
	LinearLayout mloginLayout;
	LinearLayout mForgotPswrdLayout;
	LinearLayout mLoginUpLayout;

	private ImageView mSigninWithFacebookButton;

	private ImageView mSignInWithTwitterButton;

	/**
	 * These mark which social provider the password dialog belongs to. loginSocialTask sends the
	 * Facebook id when isFacebook is set, the Twitter id when isTwitter is set, and nothing when
	 * neither is. LoginTask also reads them to choose between a toast and the inline error on
	 * failure.
	 */
	boolean isFacebook = false, isTwitter = false, isFourSquare = false,
			isLinkedIn = false;

	private TextView mUserAgreementTxt;

	private EditTextWithBackButton mSignUpFirstNameEditText;

	private EditTextWithBackButton mSignUpLastNameEditText;

	private EditTextWithBackButton mSignUpEmailEditText;

	private EditTextWithBackButton mSignUpPasswordEditText;

	private ImageView mCreateMyAccountBtn;
	private Facebook facebook;
	BMApplication bmApplication;
	private String facebookID = "";
	/**
	 * Twitter profile shared between tasks: SignUpUsingTwitter's constructor stores its user here,
	 * LoginSignUpTask passes it to createUser (creating an empty User when it is null), and
	 * showAlertDialog copies its names into the sign-up form.
	 */
	private User twitterUser;

	private TextView mUserConnectAgreementTxt;

	EditText mSocialLoginPasswordEt;

	/**
	 * Records which background the latest hide call animated: 1 connect, 2 login, 3 sign-up, and 0
	 * before any hide. onAnimationEnd reads it to decide which view to set GONE.
	 */
	int hideStatus = 0;
	private TextView mSocialConnecttext;
	private TextView mSocialCancelText;

	private EditTextWithBackButton mLoginEmailEditText;

	private EditTextWithBackButton mLoginPasswordEditText;

	private ImageView mStartBuzzingButton;
	private TextView mforgotPswdTxt;

	private TextView mCancelTxt;

	private ImageView mConnectBtnBg;

	private ImageView mLoginBtnBg;

	private ImageView mSignupBtnBg;

	private EditTextWithBackButton mEmailForgotPasswordET;

	LinearLayout mResetPswrdLayout;

	LinearLayout mNoAccountFoundLayout;

	LinearLayout mInvalidEmailPswrdLayout;

	private TextView mLoginErrorText;

	LinearLayout mInvalidSignUpLayout;
	private TextView mSignupErrorText;

	Animation animBottomUp;

	Animation animBottomDown;

	Animation fadeInAnim;

	/**
	 * Starts at 0, is set to 1 in onCreate, and becomes 2 once page 0 has been built with the
	 * delayed fade-in, so only the first build of the connect page animates.
	 */
	int mConnectStatus = 0;
	/**
	 * Request code that ties the Twitter sign-in result back to onActivityResult.
	 */
	int TWITTER_REQUEST_CODE = 101;

	Animation animSlowBottomUp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_activity);
		Analytics.screen("Login");

		// Parse is initialized here, before the ACL and push calls below use it; the ids come from
		// string resources.
		Parse.initialize(this, getString(R.string.parse_app_id),
				getString(R.string.parse_client_id));
		ParseUser.enableAutomaticUser();
		ParseACL defaultACL = new ParseACL();
		// If you would like all objects to be private by default, remove this
		// line.
		defaultACL.setPublicReadAccess(true);
		ParseACL.setDefaultACL(defaultACL, true);
		// The five status flags on the application object are reset every time this screen is
		// created.
		bmApplication = (BMApplication) getApplication();
		bmApplication.setStatusActivity(false);
		bmApplication.setStatusProfile(false);
		bmApplication.setStatusTapsules(false);
		bmApplication.setStatusnotification(false);
		bmApplication.setStatusExplore(false);

		// Only animBottomDown gets the activity as its listener, because onAnimationEnd has to run
		// after a tab background drops; the other animations need no callback.
		animBottomDown = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_down);
		animBottomDown.setAnimationListener(this);

		animBottomUp = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.bottom_up);

		animSlowBottomUp = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.login_slowbottom_up);

		fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.drawable.fade_out_animation);

		// Both tab animations are forced to 350 ms whatever their resources declare, which is
		// longer than the 200 ms delay the show methods use before setting the other backgrounds
		// GONE.
		animBottomDown.setDuration(350);
		animBottomUp.setDuration(350);

		// Every push channel this device is subscribed to is dropped, so the screen starts with no
		// subscriptions; a stored or successful login subscribes to the user channel again.
		Set<String> setOfAllSubscriptions = PushService
				.getSubscriptions(getApplicationContext());
		Iterator<String> iterator = setOfAllSubscriptions.iterator();

		while (iterator.hasNext()) {
			String channel = iterator.next();
			PushService.unsubscribe(getApplicationContext(), channel);
		}
		// mHandler runs the delayed fade-in of the connect page, and mConnectStatus 1 tells the
		// adapter that this is the first build of that page.
		mHandler = new Handler();
		mConnectStatus = 1;

		// A stored login skips this screen: ActivityV2 is started and the device resubscribes to
		// the channel named "user" plus the stored user id, the same name LoginTask uses. finish()
		// does not end onCreate, so the setup below still runs on this instance before it is
		// destroyed.
		if (DBSaveManager.isUserLogin()) {
			Intent cameraIntent = new Intent(this, ActivityV2.class);
			startActivity(cameraIntent);
			PushService.subscribe(getApplicationContext(), "user"
					+ DBSaveManager.getUserID(), BMPushHandlerActivity.class);

			finish();
			DBSaveManager.setFIRST_VISIT_BMCAMERA(true);
		}

		// Facebook client handed to BMFacebookUtil when the Facebook button is tapped.
		facebook = new Facebook(getResources().getString(
				R.string.facebook_app_id));

		// Logs a base64 SHA digest of each signing certificate of the package com.melvanix under
		// the tag KeyHash:. If the package or the algorithm is not found, the exception is ignored
		// and only the log is skipped.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.melvanix", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

		// The adapter's instantiateItem binds most of the page view fields and listeners used
		// later in this class.
		MyPagerAdapter adapter = new MyPagerAdapter();
		myPager = (ViewPager) findViewById(R.id.panelpager);

		mConnectButton = (ImageButton) findViewById(R.id.connectBtn);
		mLoginButton = (ImageButton) findViewById(R.id.loginBTn);
		mSignupButton = (ImageButton) findViewById(R.id.signupBtn);

		mLoginUpLayout = (LinearLayout) findViewById(R.id.login_up_layout);
		mConnectBtnBg = (ImageView) findViewById(R.id.connect_btn_bg);
		mLoginBtnBg = (ImageView) findViewById(R.id.login_btn_bg);
		mSignupBtnBg = (ImageView) findViewById(R.id.signup_btn_bg);
		myPager.setAdapter(adapter);

		// Swiping keeps the tab backgrounds in step with the page: the selected page's background
		// rises and the other two drop. A position outside 0 to 2 falls back to the connect
		// layout, though getCount never yields one.
		OnPageChangeListener onPgeChngListener = new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int paramInt1, float paramFloat,
					int paramInt2) {

			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					showConnectBtnBg();
					hideLoginBtnBg();
					hideSignupBtnBg();
					break;
				case 1:
					showLoginBtnBg();
					hideConnectBtnBg();
					hideSignupBtnBg();
					break;
				case 2:
					showSignUpBtnBg();
					hideLoginBtnBg();
					hideConnectBtnBg();
					break;
				default:
					showConnectBtnBg();
					hideLoginBtnBg();
					hideSignupBtnBg();
					break;

				}

			}

		};
		myPager.setOnPageChangeListener(onPgeChngListener);

		myPager.setCurrentItem(0);

		// The lower panel and the connect background start the slow rise together; the connect
		// background is only made visible after the 750 ms pause below.
		mLoginUpLayout.startAnimation(animSlowBottomUp);
		mLoginUpLayout.setVisibility(View.VISIBLE);
		mConnectBtnBg.startAnimation(animSlowBottomUp);
		try {
			Thread.sleep(750);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mConnectBtnBg.setVisibility(View.VISIBLE);
		// Each tab button hides the keyboard, swaps the backgrounds directly and moves the pager.
		// A real page change then makes onPageSelected repeat the same show and hide calls, and
		// the visibility checks inside them keep a second show from restarting the rise.
		mConnectButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideKeyboard();
				showConnectBtnBg();
				hideLoginBtnBg();
				hideSignupBtnBg();
				((ViewPager) findViewById(R.id.panelpager)).setCurrentItem(0);

			}
		});

		mLoginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideKeyboard();
				showLoginBtnBg();
				hideConnectBtnBg();
				hideSignupBtnBg();
				((ViewPager) findViewById(R.id.panelpager)).setCurrentItem(1);

			}
		});

		mSignupButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideKeyboard();
				showSignUpBtnBg();
				hideLoginBtnBg();
				hideConnectBtnBg();
				((ViewPager) findViewById(R.id.panelpager)).setCurrentItem(2);

			}
		});
	}

	/**
	 * Pager adapter with three fixed pages: 0 connect, 1 email login, 2 sign-up. Each call to
	 * instantiateItem inflates a fresh layout and rebinds the activity's fields and listeners for
	 * that page, so after the pager destroys and rebuilds a page those fields point at the new
	 * views.
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object instantiateItem(View collection, int position) {

			LayoutInflater inflater = (LayoutInflater) collection.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// resId stays 0 for a position outside 0 to 2; getCount keeps the pager from asking
			// for one.
			int resId = 0;
			switch (position) {
			case 0:
				resId = R.layout.login_connect_layout;
				break;
			case 1:
				resId = R.layout.login_login_layout;
				break;
			case 2:
				resId = R.layout.login_signup_layout;
				break;
			}
			View view = inflater.inflate(resId, null);
			((ViewPager) collection).addView(view, 0);

			if (position == 0) {

				// The social password dialog is created anew each time page 0 is built, so
				// openDialog shows the copy from the latest build; before page 0 is first built
				// passwordDialog is null.
				passwordDialog = new Dialog(LoginActivity.this,
						R.style.FullHeightDialog);
				passwordDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				passwordDialog.setContentView(R.layout.enter_password_login);
				// Get views
				mConnectLayout = (LinearLayout) view
						.findViewById(R.id.connect_layout);
				mSigninWithFacebookButton = (ImageView) view
						.findViewById(R.id.signin_with_facebook_btn);
				mSignInWithTwitterButton = (ImageView) view
						.findViewById(R.id.signin_with_twitter_btn);

				mUserConnectAgreementTxt = (TextView) view
						.findViewById(R.id.agree_txt);

				mSocialLoginPasswordEt = (EditText) passwordDialog
						.findViewById(R.id.socialpassword_et);
				mSocialConnecttext = (TextView) passwordDialog
						.findViewById(R.id.connect_text);
				mSocialCancelText = (TextView) passwordDialog
						.findViewById(R.id.cancel_text);
				mSocialLoginPasswordEt.setTypeface(Typeface.DEFAULT);
				mSocialLoginPasswordEt
						.setTransformationMethod(new PasswordTransformationMethod());
				// Only the first build of the connect page fades it in, after 500 ms; later builds
				// show it at once.
				if (mConnectStatus == 1) {
					mRunnable = new Runnable() {
						public void run() {
							mConnectLayout.startAnimation(fadeInAnim);
							mConnectLayout.setVisibility(View.VISIBLE);
						}
					};
					mHandler.postDelayed(mRunnable, 500);
					mConnectStatus = 2;
				} else {
					mConnectLayout.setVisibility(View.VISIBLE);
				}
				// Opens the terms page in BuzzMobWebActivity, passing the address in the URL
				// extra.
				mUserConnectAgreementTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String url = "http://www.sample-app.example/terms";
						Intent webViewIntent = new Intent(LoginActivity.this, BuzzMobWebActivity.class);
						webViewIntent.putExtra("URL",url);
						startActivity(webViewIntent);

					}
				});

				// Hands the Facebook client and the tag LOGIN_ACTIVITY to BMFacebookUtil to start
				// the Facebook login.
				mSigninWithFacebookButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						BMFacebookUtil.loginTofacebook(LoginActivity.this,
								facebook, "LOGIN_ACTIVITY");
					}
				});

				mSignInWithTwitterButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						signInUsingTwitter();

					}
				});

				// An empty password only shows a toast and keeps the dialog open. Otherwise
				// loginSocialTask sends the password with the stored email and the provider id
				// chosen by isFacebook or isTwitter, and the dialog closes. A password made only
				// of spaces counts as entered.
				mSocialConnecttext.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (mSocialLoginPasswordEt.getText().toString()
								.equalsIgnoreCase("")) {
							Toast.makeText(getApplicationContext(),
									"Enter Password", Toast.LENGTH_SHORT)
									.show();
						} else {
							loginSocialTask(mSocialLoginPasswordEt.getText()
									.toString());
							passwordDialog.dismiss();
						}
					}

				});

				mSocialCancelText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						passwordDialog.dismiss();

					}
				});

			} else if (position == 1) {

				// The login form and the forgot-password form share this page and are swapped by
				// visibility.
				mloginLayout = (LinearLayout) view
						.findViewById(R.id.login_layout);
				mForgotPswrdLayout = (LinearLayout) view
						.findViewById(R.id.forgot_pswrdLayout);
				mforgotPswdTxt = (TextView) view
						.findViewById(R.id.forgotpswd_Txt);
				mLoginEmailEditText = (EditTextWithBackButton) view
						.findViewById(R.id.email_edittxt);
				mLoginPasswordEditText = (EditTextWithBackButton) view
						.findViewById(R.id.paswrd_editTxt);
				mStartBuzzingButton = (ImageButton) view
						.findViewById(R.id.startbuzz_Btn);
				mInvalidEmailPswrdLayout = (LinearLayout) view
						.findViewById(R.id.invalid_email_pswrd_layout);
				mLoginErrorText = (TextView) view.findViewById(R.id.errorText);

				mCancelTxt = (TextView) view.findViewById(R.id.cancel_Txt);
				mEmailForgotPasswordET = (EditTextWithBackButton) view
						.findViewById(R.id.email_forgotPswrdET);
				mResetPswrdLayout = (LinearLayout) view
						.findViewById(R.id.reset_pswrd_layout);
				mNoAccountFoundLayout = (LinearLayout) view
						.findViewById(R.id.noAccountFound_layout);

				// Cursors stay hidden until a field is touched or reached with the keyboard's next
				// action, and they are hidden again on back, done or submit.
				mLoginEmailEditText.setCursorVisible(false);
				mLoginPasswordEditText.setCursorVisible(false);
				mEmailForgotPasswordET.setCursorVisible(false);

				mLoginPasswordEditText.setTypeface(Typeface.DEFAULT);
				mLoginPasswordEditText
						.setTransformationMethod(new PasswordTransformationMethod());
				// Returning false lets the field handle the touch normally after the cursor is
				// shown.
				mLoginEmailEditText.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mLoginEmailEditText.setCursorVisible(true);
						return false;
					}
				});
				mLoginEmailEditText
						.setOnBackButtonListener(new IOnBackButtonListener() {

							@Override
							public boolean OnEditTextBackButton() {
								mLoginEmailEditText.setCursorVisible(false);
								return false;
							}
						});
				// Returning false keeps the default editor action, so focus still moves on to the
				// password field.
				mLoginEmailEditText
						.setOnEditorActionListener(new OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								if (actionId == EditorInfo.IME_ACTION_NEXT) {
									mLoginPasswordEditText
											.setCursorVisible(true);
								}
								return false;
							}
						});
				mLoginPasswordEditText.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mLoginPasswordEditText.setCursorVisible(true);
						return false;
					}
				});
				mLoginPasswordEditText
						.setOnBackButtonListener(new IOnBackButtonListener() {

							@Override
							public boolean OnEditTextBackButton() {
								mLoginPasswordEditText.setCursorVisible(false);
								return false;
							}
						});
				mLoginPasswordEditText
						.setOnEditorActionListener(new OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								if (actionId == EditorInfo.IME_ACTION_DONE) {
									mLoginPasswordEditText
											.setCursorVisible(false);
								}
								return false;
							}
						});

				// Clears the old inline error, then sends an email login with empty social ids
				// once the local check passes. The social flags are cleared first so that
				// LoginTask reports a failure inline rather than as a toast.
				mStartBuzzingButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						hideKeyboard();
						mInvalidEmailPswrdLayout.setVisibility(View.GONE);
						mLoginEmailEditText.setCursorVisible(false);
						mLoginPasswordEditText.setCursorVisible(false);
						if (isValid() == true) {

							isFacebook = false;
							isTwitter = false;
							new LoginTask(LoginActivity.this,
									mLoginEmailEditText.getText().toString(),
									mLoginPasswordEditText.getText().toString(),
									"", "", "", "").execute();
						}
					}
				});

				mforgotPswdTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						hideKeyboard();
						mloginLayout.setVisibility(View.GONE);
						mForgotPswrdLayout.setVisibility(View.VISIBLE);

					}
				});

				// Returns to the login form and clears the forgot-password email and the
				// no-account message, so reopening the form starts empty. INVISIBLE keeps the
				// message's space in the layout.
				mCancelTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						hideKeyboard();
						mEmailForgotPasswordET.setCursorVisible(false);
						mEmailForgotPasswordET.setText("");
						mloginLayout.setVisibility(View.VISIBLE);
						mForgotPswrdLayout.setVisibility(View.GONE);
						mNoAccountFoundLayout.setVisibility(View.INVISIBLE);

					}
				});
				mEmailForgotPasswordET.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mEmailForgotPasswordET.setCursorVisible(true);
						return false;
					}
				});
				mEmailForgotPasswordET
						.setOnBackButtonListener(new IOnBackButtonListener() {

							@Override
							public boolean OnEditTextBackButton() {
								mEmailForgotPasswordET.setCursorVisible(false);
								return false;
							}
						});
				mEmailForgotPasswordET
						.setOnEditorActionListener(new OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								if (actionId == EditorInfo.IME_ACTION_DONE) {
									mEmailForgotPasswordET
											.setCursorVisible(false);
								}
								return false;
							}
						});
				// Only a non-empty email starts LoginForgotPasswordTask, which reads the field
				// again itself. Unlike sign-up, this step has no format check.
				mResetPswrdLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						hideKeyboard();
						mEmailForgotPasswordET.setCursorVisible(false);
						mNoAccountFoundLayout.setVisibility(View.INVISIBLE);
						if (!mEmailForgotPasswordET.getText().toString()
								.equalsIgnoreCase("")) {

							new LoginForgotPasswordTask(LoginActivity.this)
									.execute();
						} else {
							Toast.makeText(getApplicationContext(),
									"Please enter a valid email address !",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

			} else if (position == 2) {
				// The sign-up page has four fields, the terms link and an inline error area used
				// for an invalid email or a server message.
				mSignUpFirstNameEditText = (EditTextWithBackButton) view
						.findViewById(R.id.fname_editTxt);
				mSignUpLastNameEditText = (EditTextWithBackButton) view
						.findViewById(R.id.lname_editTxt);
				mSignUpEmailEditText = (EditTextWithBackButton) view
						.findViewById(R.id.signup_email_editTxt);
				mSignUpPasswordEditText = (EditTextWithBackButton) view
						.findViewById(R.id.signup_pswrd_editTxt);
				mCreateMyAccountBtn = (ImageButton) view
						.findViewById(R.id.createMyAccount_btn);

				mUserAgreementTxt = (TextView) view
						.findViewById(R.id.agree_txt);
				
				mInvalidSignUpLayout=(LinearLayout) view.findViewById(R.id.error_signup_layout);
				mSignupErrorText=(TextView) view.findViewById(R.id.errorSignupText);

				mSignUpFirstNameEditText.setCursorVisible(false);
				mSignUpLastNameEditText.setCursorVisible(false);
				mSignUpEmailEditText.setCursorVisible(false);
				mSignUpPasswordEditText.setCursorVisible(false);

				mSignUpPasswordEditText.setTypeface(Typeface.DEFAULT);
				mSignUpPasswordEditText
						.setTransformationMethod(new PasswordTransformationMethod());

				mUserAgreementTxt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String url = "http://www.sample-app.example/terms";
						Intent webViewIntent = new Intent(LoginActivity.this,
								BuzzMobWebActivity.class);
						webViewIntent.putExtra("URL", url);
						startActivity(webViewIntent);

					}
				});

				mSignUpFirstNameEditText.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mSignUpFirstNameEditText.setCursorVisible(true);
						return false;
					}
				});
				mSignUpFirstNameEditText
						.setOnBackButtonListener(new IOnBackButtonListener() {

							@Override
							public boolean OnEditTextBackButton() {
								mSignUpFirstNameEditText.setCursorVisible(false);
								return false;
							}
						});
				mSignUpLastNameEditText.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mSignUpLastNameEditText.setCursorVisible(true);
						return false;
					}
				});
				mSignUpLastNameEditText
						.setOnBackButtonListener(new IOnBackButtonListener() {

							@Override
							public boolean OnEditTextBackButton() {
								mSignUpLastNameEditText.setCursorVisible(false);
								return false;
							}
						});
				mSignUpEmailEditText.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mSignUpEmailEditText.setCursorVisible(true);
						return false;
					}
				});
				mSignUpEmailEditText
						.setOnBackButtonListener(new IOnBackButtonListener() {

							@Override
							public boolean OnEditTextBackButton() {
								mSignUpEmailEditText.setCursorVisible(false);
								return false;
							}
						});
				mSignUpPasswordEditText.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mSignUpPasswordEditText.setCursorVisible(true);
						return false;
					}
				});
				mSignUpPasswordEditText
						.setOnBackButtonListener(new IOnBackButtonListener() {

							@Override
							public boolean OnEditTextBackButton() {
								mSignUpPasswordEditText.setCursorVisible(false);
								return false;
							}
						});
				// The next action on each field shows the cursor in the following field, in the
				// order first name, last name, email, password; done on the password field hides
				// it.
				mSignUpFirstNameEditText
						.setOnEditorActionListener(new OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								if (actionId == EditorInfo.IME_ACTION_NEXT) {
									mSignUpLastNameEditText
											.setCursorVisible(true);
								}
								return false;
							}
						});
				mSignUpLastNameEditText
						.setOnEditorActionListener(new OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								if (actionId == EditorInfo.IME_ACTION_NEXT) {
									mSignUpEmailEditText.setCursorVisible(true);
								}
								return false;
							}
						});
				mSignUpEmailEditText
						.setOnEditorActionListener(new OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								if (actionId == EditorInfo.IME_ACTION_NEXT) {
									mSignUpPasswordEditText
											.setCursorVisible(true);
								}
								return false;
							}
						});

				mSignUpPasswordEditText
						.setOnEditorActionListener(new OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								if (actionId == EditorInfo.IME_ACTION_DONE) {
									mSignUpPasswordEditText
											.setCursorVisible(false);
								}
								return false;
							}
						});

				// Hides every cursor and the previous error before validating. LoginSignUpTask
				// reads the four fields itself when it runs.
				mCreateMyAccountBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mSignUpEmailEditText.setCursorVisible(false);
						mSignUpFirstNameEditText.setCursorVisible(false);
						mSignUpLastNameEditText.setCursorVisible(false);
						mSignUpPasswordEditText.setCursorVisible(false);
						mInvalidSignUpLayout.setVisibility(View.GONE);
						
						if (isValidSignUp() == true) {
							new LoginSignUpTask(LoginActivity.this).execute();
						}

					}
				});

			}
			return view;
		}

		/**
		 * Detaches the page view. The activity fields bound to it keep pointing at the removed
		 * views until the page is built again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		/**
		 * Logs in an existing account after a social sign-up reported that it already exists. It
		 * sends the stored email with the typed password and only the id of the flagged provider;
		 * with neither flag set no request is made.
		 */
		public void loginSocialTask(String password) {
			if (isFacebook) {
				new LoginTask(LoginActivity.this, DBSaveManager.getUSER_EMAIL(),
						password, DBSaveManager.getUserFacebookID(), "", "", "")
						.execute();
			} else if (isTwitter) {
				new LoginTask(LoginActivity.this, DBSaveManager.getUSER_EMAIL(),
						password, "", DBSaveManager.getTwitterId(), "", "")
						.execute();
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == ((View) arg1);
		}

		/**
		 * Nothing is saved for the adapter, so the pager restores no adapter state.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * Drops a visible background and records which one in hideStatus. The view stays VISIBLE until
	 * onAnimationEnd or a show method's delayed runnable sets it GONE, and a background that is
	 * already GONE is left alone.
	 */
	protected void hideConnectBtnBg() {
		if (mConnectBtnBg.getVisibility() == View.VISIBLE) {
			mConnectBtnBg.startAnimation(animBottomDown);
			hideStatus = 1;
		}
	}

	protected void hideSignupBtnBg() {
		if (mSignupBtnBg.getVisibility() == View.VISIBLE) {
			mSignupBtnBg.startAnimation(animBottomDown);
			hideStatus = 3;
		}
	}

	protected void hideLoginBtnBg() {
		if (mLoginBtnBg.getVisibility() == View.VISIBLE) {
			mLoginBtnBg.startAnimation(animBottomDown);
			hideStatus = 2;
		}
	}

	/**
	 * Only a GONE background rises. Example switching from connect to sign-up: sign-up rises,
	 * connect starts dropping with hideStatus 1, and 200 ms later both connect and login are GONE,
	 * before the 350 ms drop ends.
	 */
	protected void showSignUpBtnBg() {
		if (mSignupBtnBg.getVisibility() == View.GONE) {
			
			mSignupBtnBg.startAnimation(animBottomUp);
			mSignupBtnBg.setVisibility(View.VISIBLE);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mLoginBtnBg.setVisibility(View.GONE);
					mConnectBtnBg.setVisibility(View.GONE);
				}
			}, 200);

		}
	}

	/**
	 * Same pattern for the login background; connect and sign-up are set GONE after 200 ms.
	 */
	protected void showLoginBtnBg() {
		if (mLoginBtnBg.getVisibility() == View.GONE) {
			mLoginBtnBg.startAnimation(animBottomUp);
			mLoginBtnBg.setVisibility(View.VISIBLE);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mConnectBtnBg.setVisibility(View.GONE);
					mSignupBtnBg.setVisibility(View.GONE);
				}
			}, 200);
		}
	}

	/**
	 * Same pattern for the connect background; login and sign-up are set GONE after 200 ms.
	 */
	protected void showConnectBtnBg() {
		if (mConnectBtnBg.getVisibility() == View.GONE) {
			mConnectBtnBg.startAnimation(animBottomUp);
			mConnectBtnBg.setVisibility(View.VISIBLE);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mLoginBtnBg.setVisibility(View.GONE);
					mSignupBtnBg.setVisibility(View.GONE);
				}
			}, 200);
		}
	}

	/**
	 * When nothing has focus getCurrentFocus returns null; the resulting exception is caught and
	 * printed, so the call then only logs a stack trace.
	 */
	protected void hideKeyboard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The whole string has to match CommonUtils.EMAIL_ADDRESS_PATTERN, not just part of it.
	 */
	protected boolean checkEmail(String email) {
		return CommonUtils.EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}

	/**
	 * matches("") is true only for an empty string, so text of spaces passes. With both fields
	 * empty one combined toast is shown; otherwise the first empty field is named. Returns true
	 * only when both are non-empty, and the email format is not checked on login.
	 */
	private boolean isValid() {
		String sPassword = mLoginPasswordEditText.getText().toString();
		String sEmail = mLoginEmailEditText.getText().toString();

		if (sEmail.matches("") & sPassword.matches("")) {
			CommonUtils.showShortToast(this, "Enter Email and Password");
		} else if (sEmail.matches("")) {
			CommonUtils.showShortToast(this, "Email address cannot be empty");
		} else if (sPassword.matches("")) {
			CommonUtils.showShortToast(this, "Password cannot be empty");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Checks first name, last name, email, password, password length and email format in that
	 * order and stops at the first failure. A 7-character password such as abc1234 fails the
	 * length rule even if the email is also malformed, because the format is checked last. Only
	 * the format failure uses the inline error area; the others are toasts.
	 */
	private boolean isValidSignUp() {

		String sFirstname = mSignUpFirstNameEditText.getText().toString();
		String sLastname = mSignUpLastNameEditText.getText().toString();
		String sSignUpPassword = mSignUpPasswordEditText.getText().toString();
		String sSignupEmail = mSignUpEmailEditText.getText().toString();

		if (sFirstname.matches("")) {
			CommonUtils.showShortToast(this, "Enter First Name");
		} else if (sLastname.matches("")) {
			CommonUtils.showShortToast(this, "Enter Last Name");
		} else if (sSignupEmail.matches("")) {
			CommonUtils.showShortToast(this, "Email address cannot be empty");
		} else if (sSignUpPassword.matches("")) {
			CommonUtils.showShortToast(this, "Password cannot be empty");
		} else if (sSignUpPassword.length() < 8) {
			Toast.makeText(getApplicationContext(),
					"Your password must be atleast 8 characters long !",
					Toast.LENGTH_SHORT).show();
		} else if (!checkEmail(sSignupEmail)) {
			mInvalidSignUpLayout.setVisibility(View.VISIBLE);
			mSignupErrorText.setText("Invalid Email address");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * passwordDialog is assigned when page 0 is built; mHandler and mRunnable carry the delayed
	 * fade-in of that page.
	 */
	Dialog passwordDialog;
	Handler mHandler;
	Runnable mRunnable;

	/**
	 * Needs page 0 to have been built, because that is where passwordDialog is created.
	 */
	public void openDialog() {
		passwordDialog.show();
	}

	// logs in or signs up the user returned by Facebook sign-in

	public void setFaceBookData(User loggedinUser) {

		// The picture address is the prefix resource, the Facebook id and the suffix resource,
		// joined without separators.
		String pic_url = getResources()
				.getString(R.string.facebook_image_link)
				+ loggedinUser.getFacebookId()
				+ getResources().getString(R.string.facebook_square_sized_pic);
		loggedinUser.setUserImage(pic_url);
		// When the application has already recorded a Facebook login, this goes straight to
		// ActivityV2 with the user's email and the stored user id. Otherwise SignupUsingFB asks
		// the server to create or log in the account.
		if (bmApplication.isUserFBLoginStatus()) {

			Analytics.track("Login through Facebook");

			Intent intent = new Intent(LoginActivity.this, ActivityV2.class);
			intent.putExtra("EMAIL", loggedinUser.getUserEmail());
			intent.putExtra("USERID", DBSaveManager.getUserID());
			startActivity(intent);
			finish();

		} else {
			new SignupUsingFB(LoginActivity.this, loggedinUser).execute();
		}
	}

	// opens the Twitter sign-in screen
	public void signInUsingTwitter() {
		// The result comes back to onActivityResult under TWITTER_REQUEST_CODE.
		Intent prepareTokenIntent = new Intent(getApplicationContext(),
				TwitterLoginActivity.class);
		startActivityForResult(prepareTokenIntent, TWITTER_REQUEST_CODE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A Twitter result is used only when TWITTER_REQUEST_CODE comes back with RESULT_OK. The
		// user is read from TwitterLoginActivity's static getter and given the current location,
		// and its email, first name and image are stored before either branch runs.
		if (requestCode == TWITTER_REQUEST_CODE && resultCode == RESULT_OK) {
			User loggedinUser = TwitterLoginActivity.getTwitterUser();
			loggedinUser.setUserLattitude(getLatitude());
			loggedinUser.setUserLongitude(getLongitude());
			DBSaveManager.setUSER_EMAIL(loggedinUser.getUserEmail());
			DBSaveManager.setUSER_FIRST_NAME(loggedinUser.getUserFirstName());
			DBSaveManager.setUserImage(loggedinUser.getUserImage());
			// A recorded Twitter login skips the server call and opens ActivityV2; otherwise
			// SignUpUsingTwitter creates or logs in the account.
			if (bmApplication.isUserTwitterLoginStatus()) {

				Analytics.track("Login through Twitter");

				DBSaveManager.setUserLogInStatus(true);

				Intent intent = new Intent(LoginActivity.this, ActivityV2.class);
				intent.putExtra("EMAIL", loggedinUser.getUserEmail());
				intent.putExtra("USERID", DBSaveManager.getUserID());
				startActivity(intent);
				finish();

			} else {
				new SignUpUsingTwitter(LoginActivity.this, loggedinUser)
						.execute();
			}

		}

		// Every result, the Twitter one included, is also passed to the active Facebook session
		// when there is one, so its login flow can complete.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back sends the user to the home screen instead of finishing; super is not called, so the
		// activity stays in its task.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		// Closes the keyboard whenever the screen leaves the foreground.
		super.onPause();
		hideKeyboard();
	}

	/**
	 * Creates an account from the sign-up form. On success the user is stored and
	 * PhoneNumberActivity opens with the email and id; a server refusal shows its response inline,
	 * and a null result shows a toast.
	 */
	private class LoginSignUpTask extends BMBaseAsyncTask {

		User loggedInUser;
		User user;

		public LoginSignUpTask(Activity activity) {
			super(activity);

		}

		public LoginSignUpTask(Activity activity, User userBean) {
			super(activity);
			user = userBean;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// createUser also takes twitterUser. An empty User is created when no Twitter sign-in
			// has set one, and a user left by SignUpUsingTwitter is passed as it is.
			if (twitterUser == null) {
				twitterUser = new User();
			}

			// Reads the four form fields from inside the task and sends them with the current
			// location.
			loggedInUser = APIProcessor.createUser(LoginActivity.this,
					mSignUpFirstNameEditText.getText().toString(),
					mSignUpLastNameEditText.getText().toString(),
					mSignUpEmailEditText.getText().toString(),
					mSignUpPasswordEditText.getText().toString(),
					getLatitude(), getLongitude(), twitterUser);
			DBSaveManager.setUSER_EMAIL(loggedInUser.getUserEmail());
		}

		@Override
		public void runOnPostExecute() {
			if (loggedInUser != null) {

				// The status arrives as a string and is parsed to compare with the API response
				// codes.
				int status = Integer.parseInt(loggedInUser.getStatus());
				String response = loggedInUser.getResponse();
				if (status == APIConstants.APIResponseCode.SUCCESS) {
					CommonUtils.showShortToast(LoginActivity.this,
							"SignUp Sucessfull");
					JSONObject jsonObject = new JSONObject();

					try {
						jsonObject.put("type", "Email");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The account-created event carries type Email; the Twitter and Facebook tasks
					// send their own type.
					Analytics.track("Account created", new Props(jsonObject));

					// The full name is stored as first and last name joined by one space,
					// alongside each part.
					DBSaveManager.setUserLogInStatus(true);
					DBSaveManager.setUserID(loggedInUser.getUserId());
					DBSaveManager.setUSER_EMAIL(loggedInUser.getUserEmail());
					DBSaveManager.setUserName(loggedInUser.getUserFirstName()
							+ " " + loggedInUser.getUserLastName());
					DBSaveManager.setUSER_FIRST_NAME(loggedInUser
							.getUserFirstName());
					DBSaveManager.setUSER_LAST_NAME(loggedInUser
							.getUserLastName());

					DBSaveManager.setUserImage(loggedInUser.getUserImage());

					Intent intent = new Intent(LoginActivity.this,
							PhoneNumberActivity.class);
					intent.putExtra("EMAIL", DBSaveManager.getUSER_EMAIL());
					intent.putExtra("USERID", DBSaveManager.getUserID());
					startActivity(intent);
					finish();
				} else {
					mSignupErrorText.setText(response);
					mInvalidSignUpLayout.setVisibility(View.VISIBLE);
				}

			} else {
				CommonUtils.showShortToast(LoginActivity.this, "SignUp Failed");
			}
		}
	}

	/**
	 * Logs in by email and password, optionally with one social id. Success stores the user,
	 * resubscribes to the user push channel and opens ActivityV2. A server refusal is shown as a
	 * toast for social logins and in the inline error for email logins. A null user, including one
	 * left after a thrown request, gives the generic toast.
	 */
	private class LoginTask extends BMBaseAsyncTask {

		User user;
		String email;
		String password;

		String facebookId;

		String twitterId;

		String foursquareId;

		String linkedinId;

		/**
		 * An empty string means no id for that provider; the email login passes four of them.
		 */
		public LoginTask(Activity activity, String email, String password,
				String facebookId, String twitterId, String foursquareId,
				String linkedinId) {
			super(activity);
			this.email = email;
			this.password = password;

			this.facebookId = facebookId;
			this.twitterId = twitterId;
			this.foursquareId = foursquareId;
			this.linkedinId = linkedinId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {

			try {
				// Location comes from the base activity's getLatitude and getLongitude at call
				// time.
				user = APIProcessor.loginUser(LoginActivity.this, email,
						password, getLatitude(), getLongitude(), facebookId,
						twitterId, foursquareId, linkedinId);

			} catch (Exception e) {
				// a failed request leaves user null
			}

		}

		@Override
		public void runOnPostExecute() {

			if (user != null) {
				int status = Integer.parseInt(user.getStatus());
				String response = user.getResponse();
				if (status == APIConstants.APIResponseCode.SUCCESS) {
					CommonUtils.showShortToast(LoginActivity.this,
							"Login Successful");

					// The social flags are cleared after a successful login and before an email
					// login, so an email login is not treated as a social one. The matching application login status
					// is also recorded, which lets setFaceBookData and onActivityResult skip
					// sign-up next time.
					if (isFacebook) {

						bmApplication.setUserFBLoginStatus(true);
						isFacebook = false;
					}
					if (isTwitter) {

						bmApplication.setUserTwitterLoginStatus(true);
						isTwitter = false;
					}

					DBSaveManager.setUserLogInStatus(true);
					DBSaveManager.setUserID(user.getUserId());
					DBSaveManager.setUserName(user.getUserFirstName() + " "
							+ user.getUserLastName());
					DBSaveManager.setUSER_FIRST_NAME(user.getUserFirstName());
					DBSaveManager.setUSER_LAST_NAME(user.getUserLastName());
					DBSaveManager.setUserImage(user.getUserImage());

					Analytics.track("Login through Email");

					Intent intent = new Intent(LoginActivity.this,
							ActivityV2.class);
					startActivity(intent);
					DBSaveManager.setFIRST_VISIT_BMCAMERA(true);

					// Subscribes to "user" plus the new user id, the same channel onCreate
					// resubscribes to on later launches after dropping all subscriptions at
					// startup.
					PushService.subscribe(getApplicationContext(), "user"
							+ DBSaveManager.getUserID(),
							BMPushHandlerActivity.class);
					finish();

				} else if (isFacebook || isTwitter) {
					CommonUtils.showShortToast(LoginActivity.this, response);

				} else {
					mLoginErrorText.setText(response);
					mInvalidEmailPswrdLayout.setVisibility(View.VISIBLE);
				}
			} else {
				CommonUtils
						.showShortToast(LoginActivity.this,
								"Sorry, Something went wrong. Please try again.");
			}
		}
	}

	/*
	 * This async task is responsible for creating user account using twitter.
	 */
	private class SignUpUsingTwitter extends BMBaseAsyncTask {

		User loggedInUser;

		/**
		 * The constructor stores the Twitter user in the activity's twitterUser field, where
		 * showAlertDialog and LoginSignUpTask later read it.
		 */
		public SignUpUsingTwitter(Activity activity, User twitter) {
			super(activity, "Signing in ..");

			twitterUser = twitter;

		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {

			loggedInUser = APIProcessor.createUser(activity, twitterUser);

		}

		@Override
		public void runOnPostExecute() {
			// The Twitter email is stored before the result is checked, so loginSocialTask can
			// send it if the account already exists.
			DBSaveManager.setUSER_EMAIL(twitterUser.getUserEmail());
			if (loggedInUser != null) {

				int status = Integer.parseInt(loggedInUser.getStatus());

				// On success the login type from the server picks the next screen: signup leads to
				// PhoneNumberActivity with an account-created event, and login leads to
				// ActivityV2. Any other type leaves this screen open.
				if (status == APIConstants.APIResponseCode.SUCCESS) {
					DBSaveManager.setUserLogInStatus(true);
					bmApplication.setUserTwitterLoginStatus(true);
					DBSaveManager.setUserName(loggedInUser.getUserFirstName()
							+ " " + loggedInUser.getUserLastName());
					DBSaveManager.setUSER_FIRST_NAME(loggedInUser
							.getUserFirstName());
					DBSaveManager.setUSER_LAST_NAME(loggedInUser
							.getUserLastName());
					DBSaveManager.setUserID(loggedInUser.getUserId());
					DBSaveManager.setTwitterId(twitterUser.getTwitterId());
					DBSaveManager.setUserImage(loggedInUser.getUserImage());
					DBSaveManager.setFIRST_VISIT_BMCAMERA(true);

					if (loggedInUser.getUserLoginType().equalsIgnoreCase(
							"signup")) {

						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("type", "Twitter");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Analytics.track("Account created", new Props(
								jsonObject));
						Intent intent = new Intent(LoginActivity.this,
								PhoneNumberActivity.class);
						intent.putExtra("EMAIL", twitterUser.getUserEmail());
						intent.putExtra("USERID", loggedInUser.getUserId());
						startActivity(intent);
						finish();
					} else if (loggedInUser.getUserLoginType().equalsIgnoreCase(
							"login")) {

						Analytics.track("Login through Twitter");
						Intent intent = new Intent(LoginActivity.this,
								ActivityV2.class);
						startActivity(intent);
						finish();
					}
				} else if (status == APIConstants.APIResponseCode.ACCOUNT_ALREADY_EXIST) {
					openDialog();
					isTwitter = true;
					isFacebook = false;

				} else if (status == 107) {
					showAlertDialog();

				}
			}
		}
	}

	/*
	 * This async task is responsible for creating user account using facebook.
	 */
	private class SignupUsingFB extends BMBaseAsyncTask {

		User loggedInUser;
		User facebookUser;

		/**
		 * Keeps the Facebook user passed from setFaceBookData for the create call.
		 */
		public SignupUsingFB(Activity activity, User loggedinUser) {
			super(activity, "Signing in ..");
			facebookUser = loggedinUser;
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			loggedInUser = APIProcessor.createUser(LoginActivity.this,
					facebookUser);
		}

		@Override
		public void runOnPostExecute() {
			// The Facebook email is stored before the result is checked, for loginSocialTask to
			// use if the account already exists; it is stored again on success.
			DBSaveManager.setUSER_EMAIL(facebookUser.getUserEmail());
			if (loggedInUser != null) {

				int status = Integer.parseInt(loggedInUser.getStatus());
				String response = loggedInUser.getResponse();
				if (status == APIConstants.APIResponseCode.SUCCESS) {

					bmApplication.setUserFBLoginStatus(true);

					DBSaveManager.setUserLogInStatus(true);
					DBSaveManager.setUserName(loggedInUser.getUserFirstName()
							+ " " + loggedInUser.getUserLastName());
					DBSaveManager.setUSER_FIRST_NAME(loggedInUser
							.getUserFirstName());
					DBSaveManager.setUSER_LAST_NAME(loggedInUser
							.getUserLastName());
					DBSaveManager.setUserID(loggedInUser.getUserId());
					DBSaveManager.setUserImage(loggedInUser.getUserImage());
					DBSaveManager.setFIRST_VISIT_BMCAMERA(true);
					DBSaveManager.setUSER_EMAIL(facebookUser.getUserEmail());

					// The server's login type picks the next screen as in SignUpUsingTwitter; here
					// both branches pass the email and user id extras.
					if (loggedInUser.getUserLoginType().equalsIgnoreCase(
							"signup")) {

						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("type", "Facebook");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Analytics.track("Account created", new Props(
								jsonObject));
						Intent intent = new Intent(LoginActivity.this,
								PhoneNumberActivity.class);
						intent.putExtra("EMAIL", facebookUser.getUserEmail());
						intent.putExtra("USERID", loggedInUser.getUserId());
						startActivity(intent);
						finish();
					} else if (loggedInUser.getUserLoginType().equalsIgnoreCase(
							"login")) {

						Analytics.track("Login through Facebook");
						Intent intent = new Intent(LoginActivity.this,
								ActivityV2.class);
						intent.putExtra("EMAIL", facebookUser.getUserEmail());
						intent.putExtra("USERID", loggedInUser.getUserId());
						startActivity(intent);
						finish();
					}
				} else if (status == APIConstants.APIResponseCode.ACCOUNT_ALREADY_EXIST) {
					openDialog();
					isFacebook = true;
					isTwitter = false;

				} else {
					Toast.makeText(getApplicationContext(), response,
							Toast.LENGTH_SHORT).show();
				}
			}
		};

	}

	// offers to sign up when no account is connected to the Twitter account
	public void showAlertDialog() {

		// The dialog is not cancelable, so only OK or Cancel dismisses it. OK moves to the sign-up
		// page and fills in the first and last name from twitterUser, leaving email and password
		// to the user; Cancel only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage("No user account was connected with this Twitter account.Would you like to signup with this twitter account ?");

		builder.setCancelable(false);
		builder.setIcon(R.drawable.icon);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				hideKeyboard();
				showSignUpBtnBg();
				hideLoginBtnBg();
				hideConnectBtnBg();
				((ViewPager) findViewById(R.id.panelpager)).setCurrentItem(2);
				mSignUpFirstNameEditText.setText(twitterUser.getUserFirstName());
				mSignUpLastNameEditText.setText(twitterUser.getUserLastName());

			}
		});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {

					}
				});

		AlertDialog alert = builder.create();
		alert.show();

	}

	private class LoginForgotPasswordTask extends BMBaseAsyncTask {

		/**
		 * Result of the forgot-password call, read on the main thread once the background call
		 * finishes.
		 */
		boolean sucess = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		public LoginForgotPasswordTask(Activity activity) {
			super(activity);
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {

			// The email field is read when the task runs, not when it was created.
			sucess = APIProcessor.forgotPassword(activity,
					mEmailForgotPasswordET.getText().toString());

		}

		@Override
		public void runOnPostExecute() {

			// A false result shows the no-account message, whatever the cause.
			if (sucess) {

				Analytics.track("Forgot Password Request");
				CommonUtils.showShortToast(LoginActivity.this,
						"Password has been sent to your email id");
			} else {
				mNoAccountFoundLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only the drop animation is acted on, and hideStatus picks which background becomes GONE.
	 * animBottomDown is one shared object and hideStatus holds one value, so only the view named
	 * by the last hide call is set GONE here; the show methods' delayed runnables settle the
	 * others.
	 */
	@Override
	public void onAnimationEnd(Animation paramAnimation) {
		if (paramAnimation == animBottomDown && hideStatus == 1) {
			mConnectBtnBg.setVisibility(View.GONE);
		} else if (paramAnimation == animBottomDown && hideStatus == 2) {
			mLoginBtnBg.setVisibility(View.GONE);
		} else if (paramAnimation == animBottomDown && hideStatus == 3) {
			mSignupBtnBg.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Start and repeat events need no handling.
	 */
	@Override
	public void onAnimationRepeat(Animation paramAnimation) {

	}

	@Override
	public void onAnimationStart(Animation paramAnimation) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
