package com.melvanix.activities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.aviary.android.feather.FeatherActivity;
import com.netcompss.ffmpeg4android_client.BaseWizard;
import com.melvanix.BMApplication;
import com.melvanix.R;
import com.melvanix.camera.listener.CameraFragmentListener;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.fragments.CameraFragment;
import com.melvanix.ui.EditTextWithBackButton;
import com.melvanix.utils.CommonUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BMCameraActivityV2 extends BaseWizard implements CameraFragmentListener, View.OnClickListener, MediaPlayer.OnPreparedListener, Animation.AnimationListener, BaseWizard.OnffmpegDoneListener {

	AudioManager audiomanage;
	int nextBtnClicked=0;

	public int GALLERY_PICTURE = 1;

	public int AVIARY_FILTER = 2;

	public int PICTURE_QUALITY = 90;

	private ImageButton mFlashButton;
	private ImageButton mFlashVideoButton;
	private ImageView mCloseVid;
	private ImageView mCloseVidPlay;
	private Bitmap mCreatePostBitmap;
	private Uri mCreatPostImageUri = null;
	private Uri mCreatePostVideoUri = null;
	private FrameLayout mCameraControls;
	private ImageButton mNextBtnActive;

	private ImageView mGalleryButton;
	private ImageButton mCameraImageRotate;
	private ImageButton mCameraVideoRotate;
	private Button mShutterImageButton;
	private ImageButton mShutterVideoBtn;
	private Button mPlayButton;

	private FrameLayout mCameraFrame;
	private FrameLayout mVideoFrame;

	private Handler handler = new Handler();

	private VideoView videoviewer;
	private Button mToggleImageBtn;
	private Button mTogglevideoBtn;
	private RelativeLayout mImageFreezFrame;
	private ImageView mImageFreezView;
	private ImageView mDiscardButton;
	private ImageView mFiltersButton;
	private EditTextWithBackButton mUserMessageText;

	private ImageView mBlinkImage;
	private ProgressBar horizontalProgressBar;
	private ImageView mVideoDone;

	static CameraFragment fragment;
	File f;
	
	BMApplication bMApplication;
	
	int mCameraImageInt = 0;
	int mCameraVideoInt = 0;

	private boolean mTouchET = false;
	private boolean ffmpegDone = false;

	String mFrom = "";
	String mCameraTitleText = "";

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.btn_gallery:
			hideKeyboard();
			// The state reset waits 150 ms so hideKeyboard can take effect first. The other
			// handlers use the same delayed pattern.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run()
				{
					originalState();
				}
			}, 150);
			
			Intent picturePickerFromGalleryIntent = new Intent(Intent.ACTION_PICK, null);
			picturePickerFromGalleryIntent.setType("video/*,image/*");
			picturePickerFromGalleryIntent.putExtra("return-data", true);
			startActivityForResult(picturePickerFromGalleryIntent, GALLERY_PICTURE);
			mPlayButton.setVisibility(View.GONE);
			break;

		case R.id.shutter_image_button:

			takePicture(v);
			mCameraImageInt = 1;
			mCameraVideoInt = 0;
			mCameraImageRotate.setVisibility(View.GONE);
			mImageFreezFrame.setVisibility(View.VISIBLE);
			mCameraControls.setVisibility(View.GONE);
			hideKeyboard();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					originalState();
				}
			}, 150);

			mPlayButton.setVisibility(View.GONE);
			mCameraFrame.setVisibility(View.GONE);
			mVideoFrame.setVisibility(View.GONE);
			mFiltersButton.setVisibility(View.VISIBLE);

			// Next is shown after 500 ms, giving takePicture time to start before the post can be
			// sent.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mNextBtnActive.getVisibility() == View.GONE) {
						mNextButtonVisible();
					}
				}
			}, 500);

			break;

		case R.id.toggle_video_Btn: // video button

			// The torch is turned off before the mode changes so it does not stay lit into video
			// mode. The video flash icon is then reset to off to match.
			fragment.setFlashTorchOff(); //turn off flashTorch If it is on while switching to video
			fragment.autofocus(); // setting autofocus while switching to video
			cameraSwitchAnim();
			mTogglevideoBtn.setVisibility(View.GONE);
			mToggleImageBtn.setVisibility(View.VISIBLE);
			mShutterImageButton.setVisibility(View.GONE);
			mShutterVideoBtn.setVisibility(View.VISIBLE);
			mFlashButton.setVisibility(View.GONE);
			// The front camera gets no flash control, so the video flash button is shown only for
			// the rear camera.
			if (fragment.frontCam()) {
				mFlashVideoButton.setVisibility(View.GONE);
			} else {
				mFlashVideoButton.setVisibility(View.VISIBLE);
			}
			mFlashVideoButton.setImageResource(R.drawable.btn_flash_off);
			break;

		case R.id.toggle_image_Btn: // image button
			fragment.setFlashTorchOff(); //turn off flashTorch If it is on while switching to image
			mFlashButton.setImageResource(R.drawable.btn_flash_off);
			mCameraImageRotate.setVisibility(View.VISIBLE);
			mVideoDone.setVisibility(View.GONE);
			mCloseVid.setVisibility(View.GONE);
			mGalleryButton.setVisibility(View.VISIBLE);
			mCameraImageInt = 0;
			mCameraVideoInt = 0;
			ffmpegDone = false;

			mCameraVideoRotate.setVisibility(View.GONE);
			mCreatePostVideoUri = null;
			mCreatPostImageUri = null;
			mCreatePostBitmap = null;
			fragment.setmCreatPostVideoUri(null);
			fragment.setmCreatPostImageUri(null);
			// Failure to delete the previous capture file is only printed. The switch to image
			// mode goes on regardless.
			try {
				delete(f);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// The Next button is hidden only when the message is empty, so typed text keeps it
			// available after the media is dropped.
			if (mNextBtnActive.getVisibility() == View.VISIBLE && mUserMessageText.getText().toString().equalsIgnoreCase("")) {
				mNextButtonGone();
			}
			cameraSwitchAnim();
			fragment.autofocus(); // setting autofocus while switching to image
			mTogglevideoBtn.setVisibility(View.VISIBLE);
			mToggleImageBtn.setVisibility(View.GONE);
			mShutterImageButton.setVisibility(View.VISIBLE);
			mShutterVideoBtn.setVisibility(View.GONE);

			if (fragment.frontCam()) {
				mFlashButton.setVisibility(View.GONE);
			} else {
				mFlashButton.setVisibility(View.VISIBLE);
			}
			mFlashVideoButton.setVisibility(View.GONE);
			horizontalProgressBar.setProgress(0);
			mBlinkImage.setBackgroundResource(R.drawable.sequence00);
			break;

		case R.id.btn_done_video:
			// The normal ringer mode is restored when recording ends.
			audiomanage.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			fragment.setFlashTorchOff(); //turn off flashTorch If it is on  when video recording stopped
			mFlashButton.setImageResource(R.drawable.btn_flash_off);

			mCameraVideoInt = 1;
			mCameraImageInt = 0;

			mImageFreezView.setImageBitmap(mCreatePostBitmap);
			mCameraFrame.setVisibility(View.GONE);
			mVideoFrame.setVisibility(View.GONE);
			mImageFreezFrame.setVisibility(View.VISIBLE);
			mFiltersButton.setVisibility(View.GONE);

			mBlinkImage.setBackgroundResource(R.drawable.sequence00);
			horizontalProgressBar.setProgress(0);
			if (mNextBtnActive.getVisibility() == View.GONE) {
				mNextButtonVisible();
			}

			hideKeyboard();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					originalState();
				}
			}, 150);
			nextBtnClicked = 0;
			// nextBtnClicked is cleared first, so this merge run is not treated as coming from the
			// Next button.
			mergeAndCropVideoCheck();
			break;

		case R.id.camera_Video_rotate: // video rotate
			swapCamera(v);
			if (fragment.frontCam() == true) {
				mFlashVideoButton.setVisibility(View.GONE);
				
			} 
			else 
			{
				mFlashVideoButton.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.camera_image_rotate: // image rotate
			swapCamera(v);

			// After a swap, only the flash button for the visible shutter mode is handed to the
			// fragment. The other mode's button stays hidden.
			if (mShutterImageButton.getVisibility() == View.VISIBLE) 
			{
				mFlashVideoButton.setVisibility(View.GONE);
				fragment.setflashButtonVisibility(mFlashButton);
			}
			else if (mShutterVideoBtn.getVisibility() == View.VISIBLE) 
			{
				mFlashButton.setVisibility(View.GONE);
				fragment.setflashButtonVisibility(mFlashVideoButton);
			}

			break;

		case R.id.btn_close_vid:
			// Once a video URI exists, closing restarts the whole screen instead of resetting
			// views one by one. The title, message and camera facing are carried over by
			// restartActivity.
			if (mCreatePostVideoUri != null) {
				restartActivity();
			} else {
				if(mUserMessageText.getText().toString().equals("")){
					mNextButtonGone();
				}
				mCameraImageInt = 0;
				mCameraVideoInt = 0;
				ffmpegDone = false;
				mBlinkImage.setBackgroundResource(R.drawable.sequence00);
				horizontalProgressBar.setProgress(0);
				mCameraImageRotate.setVisibility(View.VISIBLE);
				mVideoDone.setVisibility(View.GONE);
				mCloseVid.setVisibility(View.GONE);
				mGalleryButton.setVisibility(View.VISIBLE);

				mCreatePostVideoUri = null;
				mCreatPostImageUri = null;
				mCreatePostBitmap = null;
				fragment.setmCreatPostVideoUri(null);
				fragment.setmCreatPostImageUri(null);
				try {
					delete(f);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			break;

		case  R.id.videoplayer_button:
			originalState();
			hideKeyboard();
			mCameraFrame.setVisibility(View.GONE);
			mVideoFrame.setVisibility(View.VISIBLE);
			mImageFreezFrame.setVisibility(View.INVISIBLE);
			videoviewer.setZOrderMediaOverlay(true);
			videoviewer.setVisibility(View.VISIBLE);

			mCloseVidPlay.setVisibility(View.VISIBLE);
			mDiscardButton.setVisibility(View.VISIBLE);
			videoviewer.setBackgroundColor(Color.BLACK);
			// The video URI is set 100 ms after the view becomes visible. The black background
			// hides the surface until 650 ms, when it turns transparent.
			videoviewer.postDelayed(new Runnable() {

				@Override
				public void run() {
					videoviewer.setVideoURI(mCreatePostVideoUri);
				}
			}, 100);

			videoviewer.postDelayed(new Runnable() {

				@Override
				public void run() {
					videoviewer.setBackgroundColor(Color.TRANSPARENT);
				}
			}, 650);

			videoviewer.requestFocus();
		    
			videoviewer.start();
			// On completion the video surface leaves the overlay layer and is hidden. The frozen
			// thumbnail and play button come back so the clip can be replayed.
			videoviewer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
			{
				@Override
				public void onCompletion(MediaPlayer mp) 
				{
					mImageFreezView.setImageBitmap(mCreatePostBitmap);
					videoviewer.setZOrderMediaOverlay(false);
					videoviewer.stopPlayback();
					videoviewer.setVisibility(View.GONE);

					mCameraFrame.setVisibility(View.GONE);
					mVideoFrame.setVisibility(View.GONE);

					mImageFreezFrame.setVisibility(View.VISIBLE);
					mPlayButton.setVisibility(View.VISIBLE);
				}
			});
			
			// Returning true marks the error as handled, so the default error dialog is not shown.
			// The view falls back to the thumbnail.
			videoviewer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
					CommonUtils.showShortToast(BMCameraActivityV2.this, "Please Wait...!");

					mImageFreezView.setImageBitmap(mCreatePostBitmap);
					videoviewer.setZOrderMediaOverlay(false);
					videoviewer.stopPlayback();
					videoviewer.setVisibility(View.GONE);

					mCameraFrame.setVisibility(View.GONE);
					mVideoFrame.setVisibility(View.GONE);

					mImageFreezFrame.setVisibility(View.VISIBLE);
					mPlayButton.setVisibility(View.VISIBLE);
					return true;
				}
			});
			
			// An active recorder is released when playback starts, so it does not hold the camera
			// during preview.
			if (fragment.isRecrording()) 
			{
				fragment.releaseMediaRecorder();
			}

			break;

		case R.id.btn_close_img:
			
			// This is the same rule as the video close: with a video URI present, the screen is
			// relaunched. Otherwise the camera preview is restored by hand and the temp file f is
			// deleted.
			if (mCreatePostVideoUri != null) {
				restartActivity();
			} else {
				hideKeyboard();
				if(mUserMessageText.getText().toString().equals("")){
					mNextButtonGone();
				}
				mCameraImageInt = 0;
				mCameraVideoInt = 0;

				mBlinkImage.setBackgroundResource(R.drawable.sequence00);

				videoviewer.setZOrderMediaOverlay(false);
				videoviewer.setVisibility(View.GONE);

				mVideoFrame.setVisibility(View.GONE);
				mCloseVidPlay.setVisibility(View.GONE);
				mPlayButton.setVisibility(View.GONE);
				mImageFreezFrame.setVisibility(View.GONE);
				mCameraFrame.setVisibility(View.VISIBLE);
				if (mShutterImageButton.getVisibility() == View.VISIBLE) {
					fragment.setflashButtonVisibility(mFlashButton);
					
				}
				mCameraImageRotate.setVisibility(View.VISIBLE);
				mCameraControls.setVisibility(View.VISIBLE);

				mVideoDone.setVisibility(View.GONE);
				mCloseVid.setVisibility(View.GONE);
				mGalleryButton.setVisibility(View.VISIBLE);

				mCreatePostVideoUri = null;
				mCreatPostImageUri = null;
				mCreatePostBitmap = null;
				fragment.setmCreatPostVideoUri(null);
				fragment.setmCreatPostImageUri(null);
				fragment.setmFreezVideothumb(null);
		
				mImageFreezView.setImageDrawable(null);
				fragment.startCamera();
				try {
					delete(f);
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}

			break;
			
		case R.id.btn_filters:

			hideKeyboard();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					originalState();
				}
			}, 50);

			// Both runnables use 50 ms on separate handlers. The editor opens with the current
			// image URI after the reset is queued.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					Intent newIntent = new Intent(BMCameraActivityV2.this, FeatherActivity.class);
					newIntent.setData(mCreatPostImageUri);

					newIntent.putExtra("extra-api-key-secret", "YOUR_AVIARY_API_SECRET");
					startActivityForResult(newIntent, AVIARY_FILTER);

				}
			}, 50);

			break;
		case R.id.close_btn:
			finish();
			overridePendingTransition(0, R.anim.bottom_down);
			break;
		case R.id.user_image:
			hideKeyboard();
			mUserMessageText.setSelection(0);
			mUserMessageText.setLines(1);
			mTouchET = false;
			Intent profileIntent = new Intent(this, ProfileActivity.class);
			profileIntent.putExtra("FROM", "BMCAMERA");
			profileIntent.putExtra("USERID", DBSaveManager.getUserID());
			profileIntent.putExtra("conversationId", "");
			bMApplication.setProfileTabClick(false);
			startActivity(profileIntent);
			originalState();

			break;
			
		case R.id.next_Btn_active:
			audiomanage.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			mUserMessageText.setCursorVisible(false);
			hideKeyboard();
			

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					originalState();
				}
			}, 150);
			// An empty message gets a hint with the user's first name. The post is still sent with
			// an empty text.
			if (mUserMessageText.getText().toString().equals("")) {
				mUserMessageText.setHint("What's happening "
						+ DBSaveManager.getUSER_FIRST_NAME() + "?");
				mUserMessageText.setCursorVisible(false);
			} 
			if (mCameraVideoInt == 1) 
			{
				fragment.setFlashTorchOff(); //turn off flashTorch when a video post is sent
				mFlashButton.setImageResource(R.drawable.btn_flash_off);
				nextBtnClicked = 1;
				// Each Next tap on a video post runs the merge and crop until the ffmpeg step has
				// reported done. After that, the post is sent straight away. nextBtnClicked set
				// above marks that this run came from Next rather than from the done button.
				if(!ffmpegDone)
				{
					mergeAndCropVideoCheck();
				}
				else
				{
					sendPost();
				}
			} 
			else 
			{
				sendPost();
			}
			
			// If a preview is still playing when Next is tapped, it is stopped and the frozen
			// image restored so no video surface stays on top.
			if (videoviewer.isPlaying()) 
			{
				mImageFreezView.setImageURI(mCreatPostImageUri);
				videoviewer.setZOrderMediaOverlay(false);
				videoviewer.stopPlayback();

				videoviewer.setVisibility(View.GONE);

				mCameraFrame.setVisibility(View.GONE);
				mVideoFrame.setVisibility(View.GONE);

				mImageFreezFrame.setVisibility(View.VISIBLE);
				mPlayButton.setVisibility(View.VISIBLE);
			}

			break;
			
		case R.id.btn_close_vidplay:
			videoviewer.stopPlayback();
			mImageFreezFrame.setVisibility(View.VISIBLE);
			fragment.startCamera();
			mPlayButton.setVisibility(View.VISIBLE);
			videoviewer.setVisibility(View.GONE);
			mVideoFrame.setVisibility(View.GONE);
			videoviewer.setZOrderMediaOverlay(false);
			mCloseVidPlay.setVisibility(View.GONE);
			mFiltersButton.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	// Relaunches this screen with its current title, message and camera facing
	private void restartActivity() {
		// FROM_CLOSE tells the new instance it was opened by a close button. The camera facing is
		// passed as the strings "true" and "false" and is also stored in the application.
		Intent i = new Intent(BMCameraActivityV2.this, BMCameraActivityV2.class);
		
		try {
			i.putExtra("FROM", mFrom);
		} catch (Exception e) {
			e.printStackTrace();
		}

		i.putExtra("FROM_CLOSE", "closeVideoBtn");
		i.putExtra("TitleText", mCameraTitleText);
		i.putExtra("MessageText", mUserMessageText.getText().toString());
		if (fragment.frontCam()) {
			i.putExtra("FrontCamStatus", "true");
			bMApplication.setCamFrontStatus(true);
		} else {
			i.putExtra("FrontCamStatus", "false");
			bMApplication.setCamFrontStatus(false);
		}
		startActivity(i);
		// No transition animation is used, so the relaunch looks like a reset of the same screen.
		overridePendingTransition(0, 0);
		finish();
	}
	
	private void sendPost() {
		// The 50 ms delay lets the keyboard hide and the state reset posted by the Next tap run
		// before this screen finishes or opens the post screen.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mFrom.equals("CONVERSATIONS")) {

					// Only a recording still in progress is saved here. The image and video URIs
					// are then read back from the fragment, so the message carries what the
					// fragment wrote rather than the values held before.
					if (mCameraVideoInt == 1 && fragment.isRecordingState()) {

						fragment.saveVideo(mCreatePostVideoUri);
						mCreatPostImageUri = fragment.getmCreatPostImageUri();
						mCreatePostVideoUri = fragment.getmCreatPostVideoUri();
					}

					if (mCameraImageInt == 1) {
						SavePicture();
					}

					// With neither an image nor a video captured, every media field is cleared.
					// The conversation then gets a text-only message with null URIs and a null
					// bitmap.
					if (mCameraVideoInt == 0 && mCameraImageInt == 0) {
						mCreatePostVideoUri = null;
						mCreatPostImageUri = null;
						mCreatePostBitmap = null;
						fragment.setmCreatPostVideoUri(null);
						fragment.setmCreatPostImageUri(null);
					}

					// The stored camera context is cast to ConversationsActivity. Any failure,
					// including a failed cast, is printed and ignored, and the screen still
					// finishes below.
					try {
						((ConversationsActivity) bMApplication.getMelvanixCameraContext()).sendMessageConvo(mUserMessageText.getText().toString(),
								mCreatPostImageUri, mCreatePostVideoUri, mCreatePostBitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					finish();
					overridePendingTransition(0, R.anim.bottom_down);
				} else {
					Intent i = new Intent(BMCameraActivityV2.this, DirectAPostActivityV2.class);
					i.putExtra("FROM", "BMCAMERA");
					i.putExtra("mMessageText", mUserMessageText.getText().toString());
					startActivity(i);
				}
			}

		}, 50);
	}
	
	private void SavePicture() {
		// To be safe, you should check that the SDCard is mounted using
		// Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/melvanix/Melvanix Images");

		// Create the storage directory if it does not exist
		if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {

			// Create a media file name
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "melvanix" + timeStamp + ".jpg");

			FileOutputStream fostream = null;
			try {
				fostream = new FileOutputStream(mediaFile);
				mCreatePostBitmap.compress(Bitmap.CompressFormat.JPEG, PICTURE_QUALITY, fostream);
			} catch (Exception e) {
				// A failure to open or write the file leaves mCreatPostImageUri unchanged and
				// skips the gallery scan and insert.
				return;
			}

			MediaScannerConnection.scanFile(BMCameraActivityV2.this, new String[] { mediaFile.toString() }, new String[] { "image/jpeg" },
					null);
			Date date = new Date();
			ContentValues values = new ContentValues(10);

			values.put(MediaStore.Images.ImageColumns.TITLE, mediaFile.getName());
			values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, mediaFile.getName());
			values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date.getTime());
			values.put(MediaStore.Images.ImageColumns.DATE_ADDED, date.getTime());
			values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, date.getTime());
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
			// The bucket id is the lower-cased parent path and the bucket name the lower-cased
			// folder name. Both come from mediaFile, so they are the same for every picture saved
			// here.
			values.put(MediaStore.Images.ImageColumns.BUCKET_ID, mediaFile.getParentFile().toString().toLowerCase());
			values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, mediaFile.getParentFile().getName().toLowerCase());
			// The size is read after compress has written to the stream. It reflects whatever
			// bytes had reached the file at that point.
			values.put("_size", mediaFile.length());
			values.put(MediaStore.MediaColumns.DATA, mediaFile.getPath());

			final ContentResolver resolver = getContentResolver();
			// uri for each image
			Uri muri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			mCreatPostImageUri = muri;

		}
	}
}
