/*
 * Runs the signed-in user's settings screen. It loads the user from the server into mUser, fills
 * the form and five photo slots from it, and sends edits back through small tasks. Each task does
 * its network work in runDoInBackground and applies the outcome to the views in runOnPostExecute.
 * mUser stays null until the first load succeeds, and every action checks it first. mListPhoto is
 * the same list object as mUser's photo list, and it is also handed to the application for the
 * photo viewer, so a reorder there shows here when the viewer closes. onResume reads the
 * application's refresh and close flags to choose between reloading and redrawing.
 */
package com.melvanix.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.parse.PushService;
import com.segment.android.Analytics;
import com.melvanix.BMApplication;
import com.melvanix.BMBaseActivity;
import com.melvanix.R;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.Photo;
import com.melvanix.models.User;
import com.melvanix.network.APIProcessor;
import com.melvanix.utils.BMFacebookUtil;
import com.melvanix.utils.BitmapUtils;
import com.melvanix.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The signed-in user's own settings: profile fields, photos and cover photo, password, privacy,
 * auto-share and log out. Picked gallery photos are uploaded to S3 like post media, and their key
 * is then sent to the server.
 */
public class SettingsActivity extends BMBaseActivity {

	/**
	 * Set true on pause and false on resume, as BMCameraActivityV2.isPaused is, for the push
	 * handler.
	 */
	public static boolean isPaused = false;

	/**
	 * Request codes for the gallery picker; onActivityResult uses them to tell whether the picked
	 * image becomes a new photo or the cover.
	 */
	private static final int PICK_PHOTO = 1;
	private static final int PICK_COVER = 2;

	private BMApplication bmApplication;
	private User mUser;
	/**
	 * Starts empty so showPhotos and the add-photo check work before the first load; setPhotos
	 * replaces it with the user's own list.
	 */
	private List<Photo> mListPhoto = new ArrayList<Photo>();

	private ImageView mCoverPhoto;
	private ImageView[] mPhotoViews;
	private Button mAddPhotoBtn;
	private EditText mFirstName, mLastName, mLocation, mAbout, mNewPassword, mConfirmPassword;
	private CheckBox mPrivateCheck, mShareFacebookCheck, mShareTwitterCheck, mShareLinkedinCheck;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private AmazonS3Client s3Client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_activity);

		bmApplication = (BMApplication) getApplication();
		imageLoader = ImageLoader.getInstance();
		// resetViewBeforeLoading clears a slot while a new image loads, so a slot reused after a
		// reorder does not briefly show the old photo.
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.build();
		// The client is built once, from the API key and secret string resources, and
		// PhotoUploadTask reuses it for every upload.
		s3Client = new AmazonS3Client(new BasicAWSCredentials(getResources().getString(R.string.amazon_apikey), getResources().getString(R.string.amazon_apisecret)));
		s3Client.setRegion(Region.getRegion(Regions.US_WEST_1));

		mCoverPhoto = (ImageView) findViewById(R.id.settings_coverPhoto);
		mPhotoViews = new ImageView[] {
				(ImageView) findViewById(R.id.settings_photo1),
				(ImageView) findViewById(R.id.settings_photo2),
				(ImageView) findViewById(R.id.settings_photo3),
				(ImageView) findViewById(R.id.settings_photo4),
				(ImageView) findViewById(R.id.settings_photo5) };
		mAddPhotoBtn = (Button) findViewById(R.id.settings_addPhotoBtn);
		mFirstName = (EditText) findViewById(R.id.settings_firstName);
		mLastName = (EditText) findViewById(R.id.settings_lastName);
		mLocation = (EditText) findViewById(R.id.settings_location);
		mAbout = (EditText) findViewById(R.id.settings_about);
		mNewPassword = (EditText) findViewById(R.id.settings_newPassword);
		mConfirmPassword = (EditText) findViewById(R.id.settings_confirmPassword);
		mPrivateCheck = (CheckBox) findViewById(R.id.settings_privateCheck);
		mShareFacebookCheck = (CheckBox) findViewById(R.id.settings_shareFacebookCheck);
		mShareTwitterCheck = (CheckBox) findViewById(R.id.settings_shareTwitterCheck);
		mShareLinkedinCheck = (CheckBox) findViewById(R.id.settings_shareLinkedinCheck);

		findViewById(R.id.settings_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Slot n opens the photo viewer on page n; the viewer reads the list from the application.
		for (int i = 0; i < mPhotoViews.length; i++) {
			final int position = i;
			mPhotoViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The viewer reads the list from the application rather than from the intent,
					// so the live list is passed and any reorder it makes is seen here.
					bmApplication.setListPhotoSettings(mListPhoto);
					Intent intent = new Intent(SettingsActivity.this, ProfileViewPhotosActivity.class);
					// The tag is one-based: the first slot (i = 0) sends "SETTINGS_PHOTO1".
					intent.putExtra("FROM", "SETTINGS_PHOTO" + (position + 1));
					startActivity(intent);
				}
			});
		}

		mAddPhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickImage(PICK_PHOTO);
			}
		});

		findViewById(R.id.settings_changeCoverBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickImage(PICK_COVER);
			}
		});

		findViewById(R.id.settings_saveBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving is ignored until the first load has filled mUser, because the task sends
				// mUser as a whole.
				if (mUser == null) {
					return;
				}
				// The name is trimmed first, so "   " is rejected as well as "". The other fields
				// may be left empty.
				if (mFirstName.getText().toString().trim().equals("")) {
					CommonUtils.showShortToast(SettingsActivity.this, "Enter First Name");
					return;
				}
				// mUser changes only here, on save. A switch tap that later sends the full profile
				// therefore carries the last saved fields, not unsaved typing.
				mUser.setUserFirstName(mFirstName.getText().toString().trim());
				mUser.setUserLastName(mLastName.getText().toString().trim());
				mUser.setLocation(mLocation.getText().toString().trim());
				mUser.setAboutuser(mAbout.getText().toString().trim());
				new UpdateUserTask(SettingsActivity.this, false).execute();
			}
		});

		findViewById(R.id.settings_changePasswordBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password is not trimmed, so spaces count toward the eight characters. The
				// checks run in order: empty, then length, then match. For example, "abc" gets the
				// length message even if the confirm field differs.
				String password = mNewPassword.getText().toString();
				if (mUser == null) {
					return;
				}
				if (password.equals("")) {
					CommonUtils.showShortToast(SettingsActivity.this, "Password cannot be empty");
				} else if (password.length() < 8) {
					CommonUtils.showShortToast(SettingsActivity.this, "Your password must be atleast 8 characters long !");
				} else if (!password.equals(mConfirmPassword.getText().toString())) {
					CommonUtils.showShortToast(SettingsActivity.this, "Passwords do not match");
				} else {
					new PasswordTask(SettingsActivity.this, password).execute();
				}
			}
		});

		// Each switch is saved as soon as it is tapped. The server's update for the social share
		// flags carries Facebook and Twitter only, so LinkedIn goes through the full update.
		View.OnClickListener switchListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUser == null) {
					return;
				}
				boolean checked = ((CheckBox) v).isChecked();
				// "1" and "0" are the same values showUser compares against when it sets the
				// boxes.
				String flag = checked ? "1" : "0";
				if (v == mPrivateCheck) {
					mUser.setUserisPrivate(flag);
					new UpdateUserTask(SettingsActivity.this, false).execute();
				} else if (v == mShareFacebookCheck) {
					mUser.setUserShareFacebook(flag);
					// The local auto-share flag is stored at the tap, before the request, whatever
					// the request's outcome.
					DBSaveManager.setFacebookAutoShare(checked);
					new UpdateUserTask(SettingsActivity.this, true).execute();
				} else if (v == mShareTwitterCheck) {
					mUser.setUserShareTwitter(flag);
					DBSaveManager.setTwitterAutoShare(checked);
					new UpdateUserTask(SettingsActivity.this, true).execute();
				} else {
					mUser.setUserShareLinkedin(flag);
					DBSaveManager.setLinkedinAutoShare(checked);
					new UpdateUserTask(SettingsActivity.this, false).execute();
				}
			}
		};
		mPrivateCheck.setOnClickListener(switchListener);
		mShareFacebookCheck.setOnClickListener(switchListener);
		mShareTwitterCheck.setOnClickListener(switchListener);
		mShareLinkedinCheck.setOnClickListener(switchListener);

		findViewById(R.id.settings_logoutBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.screen("Settings");
		isPaused = false;
		// The photo viewer flags a mugshot change or a delete for a reload, and a plain close for
		// a redraw, since it reorders the shared list.
		if (mUser == null || bmApplication.isRefreshSettingsStatus()) {
			bmApplication.setRefreshSettingsStatus(false);
			bmApplication.setCloseViewPagerStatus(false);
			new SettingsTask(SettingsActivity.this).execute();
		} else if (bmApplication.isCloseViewPagerStatus()) {
			bmApplication.setCloseViewPagerStatus(false);
			// Only a redraw is needed here, because the list object is shared and already holds
			// the viewer's new order.
			showPhotos();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
	}

	/**
	 * Photos are picked from the gallery, so this screen holds no camera and there is nothing to
	 * release.
	 */
	public static void stopCamera() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result with no Uri, is ignored. A picked image for either request
		// code is uploaded.
		if (resultCode == RESULT_OK && data != null && data.getData() != null
				&& (requestCode == PICK_PHOTO || requestCode == PICK_COVER)) {
			new PhotoUploadTask(SettingsActivity.this, data.getData(), requestCode == PICK_COVER).execute();
		}
	}

	private void pickImage(int requestCode) {
		// The upload task reads mUser's id and photo list, so picking is blocked until the user
		// has loaded.
		if (mUser == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Logs out of Facebook, drops this user's push channel, the stored session and the social login
	 * flags, then opens the login screen as the only screen.
	 */
	private void logout() {
		BMFacebookUtil.logout(this);
		// The push channel name needs the user id, so unsubscribing must come before clearSession.
		PushService.unsubscribe(getApplicationContext(), "user" + DBSaveManager.getUserID());
		DBSaveManager.clearSession();
		bmApplication.setUserFBLoginStatus(false);
		bmApplication.setUserTwitterLoginStatus(false);
		Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
		// NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen cannot
		// return to a signed-in screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * Fills the form from mUser. The server's share flags also become the stored auto-share
	 * flags that preset the post screen.
	 */
	private void showUser() {
		mFirstName.setText(mUser.getUserFirstName());
		mLastName.setText(mUser.getUserLastName());
		mLocation.setText(mUser.getLocation());
		mAbout.setText(mUser.getAboutuser());
		// Each box is checked only for exactly "1"; any other value leaves it unchecked.
		mPrivateCheck.setChecked(mUser.getUserisPrivate().equals("1"));
		mShareFacebookCheck.setChecked(mUser.getUserShareFacebook().equals("1"));
		mShareTwitterCheck.setChecked(mUser.getUserShareTwitter().equals("1"));
		mShareLinkedinCheck.setChecked(mUser.getUserShareLinkedin().equals("1"));
		DBSaveManager.setFacebookAutoShare(mShareFacebookCheck.isChecked());
		DBSaveManager.setTwitterAutoShare(mShareTwitterCheck.isChecked());
		DBSaveManager.setLinkedinAutoShare(mShareLinkedinCheck.isChecked());
		if (!mUser.getUserCoverPhoto().equals("")) {
			imageLoader.displayImage(mUser.getUserCoverPhoto().replace("\\/", "/"), mCoverPhoto, displayOptions);
		}
		setPhotos(mUser.getListphoto());
	}

	/**
	 * The profile photo goes first, as the photo viewer orders it, so slot n is viewer page n.
	 */
	private void setPhotos(List<Photo> listPhoto) {
		// A null list becomes an empty one, so showPhotos hides every slot and shows the add
		// button.
		mListPhoto = listPhoto == null ? new ArrayList<Photo>() : listPhoto;
		for (int i = 0; i < mListPhoto.size(); i++) {
			if (mListPhoto.get(i).isPhotoIsProfile()) {
				// The profile photo is swapped into slot 0; when it already sits at index 0, the
				// swap does nothing.
				Collections.swap(mListPhoto, 0, i);
			}
		}
		// mUser is pointed at the same list, so a later full update sends it in this order.
		mUser.setListphoto(mListPhoto);
		showPhotos();
	}

	/**
	 * The viewer pages through five photos at most, so five slots are shown and adding stops there.
	 */
	private void showPhotos() {
		for (int i = 0; i < mPhotoViews.length; i++) {
			if (i < mListPhoto.size()) {
				mPhotoViews[i].setVisibility(View.VISIBLE);
				imageLoader.displayImage(mListPhoto.get(i).getPhotoMedia().replace("\\/", "/"), mPhotoViews[i], displayOptions);
			} else {
				mPhotoViews[i].setImageDrawable(null);
				mPhotoViews[i].setVisibility(View.INVISIBLE);
			}
		}
		// With five photos the button goes GONE, so pickImage cannot be reached for a sixth.
		mAddPhotoBtn.setVisibility(mListPhoto.size() < mPhotoViews.length ? View.VISIBLE : View.GONE);
	}

	private class SettingsTask extends BMBaseAsyncTask {
		User loadedUser;

		public SettingsTask(Activity context) {
			super(context);
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			List<User> settings = APIProcessor.UserSettings(SettingsActivity.this, DBSaveManager.getUserID());
			if (settings != null) {
				// Only the first entry is used. A null result leaves loadedUser null, and the
				// failure toast follows.
				loadedUser = settings.get(0);
			}
		}

		@Override
		public void runOnPostExecute() {
			if (loadedUser == null) {
				CommonUtils.showShortToast(SettingsActivity.this, "Could not load your settings");
				return;
			}
			// mUser is replaced only on success, so a failed reload keeps the previous data on
			// screen.
			mUser = loadedUser;
			showUser();
		}
	}

	/**
	 * Sends mUser: the whole profile, or with socialOnly the social ids and share flags only.
	 */
	private class UpdateUserTask extends BMBaseAsyncTask {
		boolean sucess = false;
		boolean socialOnly;

		public UpdateUserTask(Activity context, boolean socialOnly) {
			super(context);
			this.socialOnly = socialOnly;
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			if (socialOnly) {
				// Facebook and Twitter taps use this narrower call; every other change goes
				// through updateUser.
				sucess = APIProcessor.updateUserSocailNetworking(SettingsActivity.this, mUser);
			} else {
				sucess = APIProcessor.updateUser(SettingsActivity.this, mUser);
			}
		}

		@Override
		public void runOnPostExecute() {
			if (sucess) {
				// The stored names are refreshed after any successful update, including a switch
				// tap. For first "A" and last "B", the stored user name becomes "A B".
				bmApplication.setUpdateSettingsStatus(true);
				DBSaveManager.setUSER_FIRST_NAME(mUser.getUserFirstName());
				DBSaveManager.setUSER_LAST_NAME(mUser.getUserLastName());
				DBSaveManager.setUserName(mUser.getUserFirstName() + " " + mUser.getUserLastName());
				CommonUtils.showShortToast(SettingsActivity.this, "Successfully Updated");
			} else {
				CommonUtils.showShortToast(SettingsActivity.this, "Could not update, please try again");
			}
		}
	}

	private class PasswordTask extends BMBaseAsyncTask {
		boolean sucess = false;
		String password;

		public PasswordTask(Activity context, String password) {
			super(context);
			this.password = password;
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// The new password is sent on its own, with the user id; mUser is not changed.
			sucess = APIProcessor.updateUserPassword(SettingsActivity.this, mUser.getUserId(), password);
		}

		@Override
		public void runOnPostExecute() {
			if (sucess) {
				// The fields are cleared only on success, so a failed attempt keeps them for a
				// retry.
				mNewPassword.setText("");
				mConfirmPassword.setText("");
				CommonUtils.showShortToast(SettingsActivity.this, "Password changed");
			} else {
				CommonUtils.showShortToast(SettingsActivity.this, "Could not change the password, please try again");
			}
		}
	}

	/**
	 * Uploads the picked image to the tpsimage bucket under a millisecond key, then sends the key
	 * as the cover photo or as a new photo. The first photo becomes the profile photo.
	 */
	private class PhotoUploadTask extends BMBaseAsyncTask {
		Uri uri;
		boolean cover;
		String mediaUrl;
		boolean sucess = false;
		List<Photo> listPhoto;

		public PhotoUploadTask(Activity context, Uri uri, boolean cover) {
			super(context);
			this.uri = uri;
			this.cover = cover;
			// The key is fixed when the task is created, so a task started at 1234 ms uploads as
			// "1234.jpg" and reports that same key to the server.
			mediaUrl = System.currentTimeMillis() + ".jpg";
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			try {
				String filePath = BitmapUtils.getMediaPath(SettingsActivity.this, uri);
				// The resized file, not the picked original, is what gets uploaded.
				File file = BitmapUtils.ResizeImage(filePath, null);
				// When the bucket check fails, nothing is uploaded and sucess stays false, so the
				// error toast shows.
				if (s3Client.doesBucketExist("tpsimage")) {
					s3Client.putObject(new PutObjectRequest("tpsimage", mediaUrl, file));
					if (cover) {
						// mUser takes the new key before the server call, and keeps it even if
						// that call fails.
						mUser.setUserCoverPhoto(mediaUrl);
						sucess = APIProcessor.updateCoverPhoto(SettingsActivity.this, mUser);
					} else {
						sucess = APIProcessor.createUserPhoto(SettingsActivity.this, mUser.getUserId(), mediaUrl,
								mListPhoto.isEmpty() ? "1" : "0");
						if (sucess) {
							// The list is fetched again after a successful create, so the new
							// photo's media address and profile flag come from the server.
							listPhoto = APIProcessor.listUserPhoto(SettingsActivity.this, mUser.getUserId());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure along the way, in path lookup, resize, upload or request, ends as a
				// single error toast.
				sucess = false;
			}
		}

		@Override
		public void runOnPostExecute() {
			if (!sucess) {
				CommonUtils.showLongToast(SettingsActivity.this, "Error occured while uploading...");
				return;
			}
			bmApplication.setUpdateSettingsStatus(true);
			if (cover) {
				// Lets the profile screen load the new cover on its next reload.
				bmApplication.setChangeCoverPhotoStatus(false);
				// The cover is shown from the local picked Uri, so it appears without downloading
				// the uploaded copy.
				imageLoader.displayImage(uri.toString(), mCoverPhoto, displayOptions);
			} else if (listPhoto != null) {
				setPhotos(listPhoto);
				// setPhotos has already moved the profile photo to slot 0, so when slot 0 holds
				// it, the stored user image follows that photo.
				if (mListPhoto.get(0).isPhotoIsProfile()) {
					DBSaveManager.setUserImage(mListPhoto.get(0).getPhotoMedia().replace("\\/", "/"));
				}
			}
			// The same success toast follows both cover and photo uploads, even when the photo
			// list could not be fetched again.
			CommonUtils.showShortToast(SettingsActivity.this, "Successfully Updated");
		}
	}
}
