package com.melvanix.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;
import com.netcompss.ffmpeg4android_client.BaseWizard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.segment.android.Analytics;
import com.melvanix.BMApplication;
import com.melvanix.R;
import com.melvanix.camera.listener.CameraFragmentListener;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.cropimage.CropImage;
import com.melvanix.fragments.CameraFragment;
import com.melvanix.ui.CustomScrollView;
import com.melvanix.ui.EditTextWithBackButton;
import com.melvanix.ui.RoundedImageView;
import com.melvanix.utils.CommonUtils;
import java.io.File;
import java.io.IOException;

public class BMCameraActivityV2 extends BaseWizard implements CameraFragmentListener, View.OnClickListener, MediaPlayer.OnPreparedListener, Animation.AnimationListener, BaseWizard.OnffmpegDoneListener {
	public int REQUEST_CODE_CROP_IMAGE = 3;
	private Button mToggleImageBtn, mShutterImageButton, mTogglevideoBtn, mPlayButton;
	static CameraFragment fragment;
	private EditTextWithBackButton mUserMessageText;
	private ImageView mFiltersButton, mcircularTapimage;
	private FrameLayout mCreatePost, mVideoFrame, mCameraFrame, mCameraControls;
	private RelativeLayout mImageFreezFrame;
	private Bitmap mCreatePostBitmap;
	private ImageButton mFlashButton, mFlashVideoButton, mShutterVideoBtn, mNextButtonInactive, mNextBtnActive;
	private ProgressBar progressBar;
	private VideoView videoviewer;
	BMApplication bMApplication;
	private Uri mCreatPostImageUri = null;
	private Uri mCreatePostVideoUri = null;
	int mCameraImageInt = 0;
	int mCameraVideoInt = 0;
	int lineCount = 0;
	int cameraControlsHeight = 0;
	private ImageView loading_img_done_Click, loading_img_Undone, mBlinkImage;
	int devicewidth;
	private boolean mTouchET = false, mergeVideo = false;
	private boolean restartFromCloseBtn = false;
	Animation slideDownAnim, slideUpAnim, bottomupAnim, bottomDownAnim;
	private LinearLayout anim1Layout, anim2Layout;
	private boolean allFrontFiles = false;
	String recordpath="";
	String messageText="";
	String frontCamStatus="";
	// customscrollview
	CustomScrollView mScrollView;

	public static boolean isInFront = false;
	RoundedImageView mProfilePic ;
	ImageLoader imageLoader;
	DisplayImageOptions displayProfileOptions;
	AudioManager audiomanage;
	File unwantedFrontFile = new File("");

	public void directapostSavetoDatabase() {
		// check the state of the VIDEO
		if(mCameraVideoInt ==1){
			// Only a recording still in progress is saved here; its image and video URIs are then
			// read back from the fragment.
			if (fragment.isRecordingState() == true){
				fragment.saveVideo(mCreatePostVideoUri);
				mCreatPostImageUri = fragment.getmCreatPostImageUri();  // retrive the image uri from recording state.
				mCreatePostVideoUri = fragment.getmCreatPostVideoUri();  // retrive the video uri from recording state.
			}
		}else {
			// Without video mode any earlier video URI is cleared so it is not stored with the
			// post.
			mCreatePostVideoUri = null;
		}

		if(mCameraImageInt ==1){
			SavePicture();
		}

		// check if either of the camera is selected
		if (mCameraImageInt == 1 || mCameraVideoInt == 1) {
			// Values are stored only when there is media or non-empty message text; the bitmap is
			// stored even if null, the URIs only when set.
			if(mCreatePostVideoUri != null || mCreatPostImageUri != null || !mUserMessageText.getText().toString().equals("")){
				// save values in the Application variables
				bMApplication.setmCreatePostBitmap(mCreatePostBitmap);
				if(mCreatePostVideoUri != null){
					bMApplication.setmVideoUri(mCreatePostVideoUri);
				}if(mCreatPostImageUri != null){
					bMApplication.setmImageUri(mCreatPostImageUri);
				}
			}
		}
	}

	public void playMedia(boolean isplay) {
		// Play or pause track
		if (isplay) {
			videoviewer.start();
		} else {
			videoviewer.pause();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			public void onSeekComplete(MediaPlayer mp) {
				if (!mp.isPlaying()) {
					playMedia(false);
				}
			}
		});

		// Clearing the completion listener leaves playback stopped at the end rather than running
		// a handler.
		mp.setOnCompletionListener(null);
		mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
			}

		});
		videoviewer.getDuration();
		playMedia(true);
	}

	public void stopMedia() {
		// If track is at its start, do nothing
		if (videoviewer.getCurrentPosition() != 0) {
			videoviewer.pause();
			videoviewer.seekTo(0);
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while either loading indicator is shown, so the screen cannot close
		// during processing.
		if (loading_img_done_Click.getVisibility() == View.GONE
				&& loading_img_Undone.getVisibility() == View.GONE) {
			finish();
		}
	}

	private void runCropImage(String filePath) {
		// Create an explicit intent for the crop activity
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", filePath);
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * Reads the static fragment set in onResume; calling before the first onResume dereferences
	 * null.
	 */
	public static void stopCamera() {
		if (fragment.checkCam()) {
			fragment.stopCamera();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			Analytics.screen("CreatePost");
		} catch (Exception e) {
			e.printStackTrace();
		}


		isInFront = false;
		// The fragment is looked up again on each resume because the static field may hold an
		// instance from an earlier one.
		fragment = (CameraFragment) getSupportFragmentManager().findFragmentById(R.id.camera_fragment);
		fragment.startCamera();
		// video folder created
		File mydir = new File(Environment.getExternalStorageDirectory(), "/melvanix/Videos");
		if (!mydir.exists()) {
			mydir.mkdirs();
		}

		licenceCopy();

		// The 150 ms delay lets the layout and window settle before the keyboard is hidden and the
		// layout reset.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				hideKeyboard();
				originalState();
			}
		}, 150);

		try {
			mProfilePic.setImageBitmap(null);
			mProfilePic.setImageResource(R.drawable.default_avatar);
			mProfilePic.setTag(DBSaveManager.getUserImage());
			// An empty image path falls back to the default avatar; the progress bar is hidden
			// only on successful load, not on failure or cancel.
			if( !DBSaveManager.getUserImage().equalsIgnoreCase("") && !DBSaveManager.getUserImage().equals(null)){
				imageLoader.displayImage(DBSaveManager.getUserImage(), mProfilePic, displayProfileOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					}
				},new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
					}
				});
			}else{
				mProfilePic.setImageResource(R.drawable.default_avatar);
			}

		}catch (Exception e1) {
			e1.printStackTrace();
		}


	}

	@Override
	public void onPause() {
		Analytics.activityPause(this);
		super.onPause();
		// The ringer is set back to normal whenever the screen leaves the foreground.
		audiomanage.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// stop video options
		if (videoviewer.isPlaying()) {
			videoviewer.setZOrderMediaOverlay(false);
			videoviewer.stopPlayback();
			videoviewer.setVisibility(View.GONE);
			mVideoFrame.setVisibility(View.GONE);
			mImageFreezFrame.setVisibility(View.VISIBLE);
			mPlayButton.setVisibility(View.VISIBLE);
		}

		// The camera is released on pause and restarted in onResume.
		stopCamera();
		// Set true on pause and false on resume, so the name reads opposite to the foreground
		// state.
		isInFront = true;
	}

	public void originalState() {
		int margin_frameCreateP;
		up = false;
		// enable scrolling in scrollview
		mTouchET = false;
		mScrollView.setScrollingEnabled(true);
		mBlinkImage.setBackgroundResource(R.drawable.sequence00);

		mUserMessageText.setLines(1);
		mUserMessageText.setSelection(0);
		mUserMessageText.setCursorVisible(false);

		margin_frameCreateP = CommonUtils.convertPixel(this, 75);
		int margin_videoPlayer = CommonUtils.convertPixel(this, 125);

		// The camera, frozen image and video frames are all forced square to the device width.
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(devicewidth, devicewidth);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(devicewidth, devicewidth);
		FrameLayout.LayoutParams videoparams = new FrameLayout.LayoutParams(devicewidth, devicewidth + margin_videoPlayer);
		mCameraFrame.setLayoutParams(fp);
		mImageFreezFrame.setLayoutParams(fp);
		mVideoFrame.setLayoutParams(fp);
		findViewById(R.id.upper_camera_layout).setLayoutParams(rp);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFiltersButton.getLayoutParams();
		// Places the filters button 75 dp above the bottom of the square frame.
		params.setMargins(0, devicewidth - margin_frameCreateP, 0, 0);
		mFiltersButton.setLayoutParams(params);

		FrameLayout.LayoutParams createparams = (FrameLayout.LayoutParams) mCreatePost.getLayoutParams();
		// Multiplying by 0 sets the bottom margin to zero, so the post box sits at rest.
		createparams.setMargins(0, 0, 0, margin_frameCreateP * 0);
		mCreatePost.setLayoutParams(createparams);
		if (mUserMessageText.getText().toString().equals("")) {
			mUserMessageText.setHint("What's happening " + DBSaveManager.getUSER_FIRST_NAME() + "?");
			mUserMessageText.setCursorVisible(false);
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {

				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// SCROLL UP ________________
				mScrollView.smoothScrollTo(0, 0);
				mScrollView.fullScroll(View.FOCUS_UP);
			}
		}, 150);
		final ViewTreeObserver observer = mCameraControls.getViewTreeObserver();

		// init() needs the laid-out size of the camera controls; the listener removes itself so it
		// runs once per call.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				init();
				mCameraControls.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		// After a close, the screen comes back in video mode with the saved message; flash shows
		// only when the front camera was not in use.
		if (restartFromCloseBtn) {

			mShutterImageButton.setVisibility(View.GONE);
			mShutterVideoBtn.setVisibility(View.VISIBLE);
			mToggleImageBtn.setVisibility(View.VISIBLE);
			mTogglevideoBtn.setVisibility(View.GONE);
			mFlashButton.setVisibility(View.GONE);

			mUserMessageText.setText(messageText);

			if (mShutterVideoBtn.getVisibility() == View.VISIBLE) {
				fragment.setflashButtonVisibility(mFlashVideoButton);
			}
			if(!messageText.equalsIgnoreCase("")){
				mNextBtnActive.setVisibility(View.VISIBLE);
				mNextButtonInactive.setVisibility(View.GONE);
			}
			if (frontCamStatus.equalsIgnoreCase("true")) {
				mFlashVideoButton.setVisibility(View.GONE);
			}else{
				mFlashVideoButton.setVisibility(View.VISIBLE);
			}
			restartFromCloseBtn = false;
		}
	}

	private boolean up = false;

	protected void slideUp() {
		up = true;
		// Clearing and appending the text puts the cursor at its end.
		String text = mUserMessageText.getText().toString();
		mUserMessageText.setHint("");
		mUserMessageText.setCursorVisible(true);
		mUserMessageText.setText("");
		mUserMessageText.append(text);

		// The line count is read after the next layout, so the margins below use the count from
		// the previous call.
		mUserMessageText.post(new Runnable() {
			@Override
			public void run() {
				lineCount = mUserMessageText.getLineCount(); // Get the line count of the edittext view.
			}
		});
		int textLength = mUserMessageText.getText().length();
		mUserMessageText.setSelection(textLength);
		mUserMessageText.setMaxLines(6);
		int margin_frameCreateP;

		margin_frameCreateP = CommonUtils.convertPixel(this, 110);
		int margin_frameCreateP_2_lines = CommonUtils.convertPixel(this, 150);
		int margin_frameCreateP_3_lines = CommonUtils.convertPixel(this, 200);
		int margin_frameCreateP_4_lines = CommonUtils.convertPixel(this, 225);
		FrameLayout.LayoutParams createparams = (FrameLayout.LayoutParams) mCreatePost.getLayoutParams();
		// Margins grow with the line count in three bands: up to 2, 3 to 4, and 5 or more; a
		// "Nexus 4" model uses the next larger band and 30 px less for the first two.
		if (lineCount <= 2) {
			if (Build.MODEL.equalsIgnoreCase("Nexus 4")) {
				createparams.setMargins(0, 0, 0, devicewidth - cameraControlsHeight - margin_frameCreateP_2_lines - 30);
			} else {
				createparams.setMargins(0, 0, 0, devicewidth - cameraControlsHeight - margin_frameCreateP);
			}
		} else if (lineCount > 2 && lineCount < 5) {
			if (Build.MODEL.equalsIgnoreCase("Nexus 4")) {
				createparams.setMargins(0, 0, 0, devicewidth - cameraControlsHeight - margin_frameCreateP_3_lines - 30);
			} else {
				createparams.setMargins(0, 0, 0, devicewidth - cameraControlsHeight - margin_frameCreateP_2_lines);
			}
		} else if (lineCount >= 5) {
			if (Build.MODEL.equalsIgnoreCase("Nexus 4")) {
				createparams.setMargins(0, 0, 0, devicewidth - cameraControlsHeight - margin_frameCreateP_4_lines);
			} else {
				createparams.setMargins(0, 0, 0, devicewidth - cameraControlsHeight - margin_frameCreateP_3_lines);
			}
		}
		//create post edit text
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mUserMessageText, InputMethodManager.SHOW_IMPLICIT);

		mCreatePost.setLayoutParams(createparams);
		// SCROLL DOWN ________________
		mScrollView.postDelayed(new Runnable() {
			public void run() {

				mScrollView.scrollTo(0, mUserMessageText.getLayoutParams().height);
				mScrollView.fullScroll(View.FOCUS_DOWN);
				mScrollView.setScrollingEnabled(false); // disable scrolling in
														// this scrollview.
				mUserMessageText.requestFocus();
			}
		}, 500);

		//for stopping the video here
		if (videoviewer.isPlaying()) {
			videoviewer.setZOrderMediaOverlay(false);
			videoviewer.stopPlayback();
			videoviewer.setVisibility(View.GONE);
			mVideoFrame.setVisibility(View.GONE);
			mImageFreezFrame.setVisibility(View.VISIBLE);
			mPlayButton.setVisibility(View.VISIBLE);
		}
	}



	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus() may be null; the exception is caught and the keyboard stays as it
			// is.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	public void cameraSwitchAnim() {
		anim1Layout.startAnimation(slideDownAnim);
		anim1Layout.setVisibility(View.VISIBLE);
		anim2Layout.startAnimation(bottomupAnim);
		anim2Layout.setVisibility(View.VISIBLE);

		Handler handler = new Handler();
		// After 500 ms the switch overlays slide back out and hide.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				anim1Layout.startAnimation(slideUpAnim);
				anim1Layout.setVisibility(View.GONE);
				anim2Layout.startAnimation(bottomDownAnim);
				anim2Layout.setVisibility(View.GONE);

			}
		}, 500);
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}



	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/* Exit functions */
	public void finishCameraActicity() {
		finish();
	}

	// draw tap
	private void drawTap(MotionEvent event) {
		int height = mCameraFrame.getHeight();
		int width = mCameraFrame.getWidth();

		// Each tap allocates a full-frame ARGB bitmap the size of the camera frame; the frame must
		// already be laid out with non-zero size.
		Bitmap mark = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas ca = new Canvas(mark);
		Paint pa = new Paint();
		pa.setStyle(Paint.Style.STROKE);
		pa.setAntiAlias(true);
		pa.setColor(Color.WHITE);
		pa.setStrokeWidth(3);
		// setARGB replaces the white colour set above with near-black, nearly opaque.
		pa.setARGB(251, 20, 20, 20);
		// The tap point is shifted 10 px plus 8% of its coordinate, so a tap at x=100 draws at
		// x=118.
		float cx = event.getX() + 10 + event.getX() * 8 / 100;
		float cy = event.getY() + 10 + event.getY() * 8 / 100;
		// The radius is 30 converted by CommonUtils.convertPixel.
		int radiusCircle = CommonUtils.convertPixel(this, 10 * 3);
		ca.drawCircle(cx, cy, radiusCircle, pa);
		mcircularTapimage.setImageBitmap(mark);
		mcircularTapimage.setVisibility(View.VISIBLE);

	}

	/* Transcoding part */
	void deleteFile(File f) throws IOException {
		f.delete();



	}



	/**
	 * Rotates one recorded front-camera clip per call, then merges once none remain.
	 */
	private void rotatedFrontVideosUri() {
		/* Delete old unwanted Front file */
		try {
			deleteFile(unwantedFrontFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Reads the recordpath field, not the local paths built in the transcoding methods; list()
		// gives null when the directory is missing or unreadable.
		String[] fileNameList = new File(recordpath).list();

		if (fileNameList != null) {

			int i = 0;
			for (i = 0; i < fileNameList.length; i++) {
				// Only one front file is transcoded per call; the loop breaks after starting it,
				// so each finished transcode is expected to call this method again.
				if (fileNameList[i].contains("TapVidFront") && !fileNameList[i].equalsIgnoreCase("" + unwantedFrontFile)) {

					String newFileName = fileNameList[i].replaceAll("Front", "");

					// The source name keeps "Front" and the output drops it, so the rotated copy
					// no longer matches the "TapVidFront" filter; transpose=2 applied twice turns
					// the frame 180 degrees.
					String command = "ffmpeg -y -i " + recordpath + fileNameList[i]
							+ " -strict experimental -vf transpose=2,transpose=2 -ab 64k -ac 2 -ar 22050 -b 2097k -vcodec mpeg4 "
							+ recordpath + newFileName;

					setCommand(command);
					runRotatedFrontVideoTranscoing();
					// Remembered so the next pass skips this source and deletes it first; it is
					// joined with "/" while the command path already ends in one.
					unwantedFrontFile = new File(recordpath + "/" + fileNameList[i]);

					break;
				}
			}

			// all front videos handled
			if (i == fileNameList.length) {
				getMergedVideoUri();
			}
		} else {
			hideLoading();
		}


	}

	public void getCroppedVideoUri() {
		// One timestamp per call gives each cropped output a distinct file name.
		long currentTimeVideo = System.currentTimeMillis();

		// transcoding
		File record = CameraFragment.getVideoDetails();
		String recordpath = new File(Environment.getExternalStorageDirectory(), "/melvanix/Videos").toString() + "/";
		String recordFinalpath = record.getName();
		String command = "";
			if (!mergeVideo) {
				if(!fragment.frontCam()){ // back cam 
					// Back camera keeps the 480x480 square at the top-left corner, then scales it
					// to 640x640.
					command = "ffmpeg -y -i " + recordpath
							+ "TapVid1.mp4 -strict experimental -vf crop=480:480:0:0 -s 640x640 -aspect 1:1 -ab 64k -ac 2 -ar 22050 -b 2097k -vcodec mpeg4 "
							+ recordpath + "Melvanix" + currentTimeVideo + ".mp4";
				}else{ // front cam
					// Front camera takes the 480x480 square starting at offset 480,480 rather than
					// the corner.
					command = "ffmpeg -y -i " + recordpath
							+ "TapVid1.mp4 -strict experimental -vf crop=480:480:480:480 -s 640x640 -aspect 1:1 -ab 64k -ac 2 -ar 22050 -b 2097k -vcodec mpeg4 "
							+ recordpath + "Melvanix" + currentTimeVideo + ".mp4";
				}
			} else {
				// A merged recording is cropped from the rotated file, so getRotatedVideoUri must
				// have produced OutputRotated.mp4 first.
				command = "ffmpeg -y -i " + recordpath
						+ "OutputRotated.mp4 -strict experimental -vf crop=480:480:0:0 -s 640x640 -aspect 1:1 -ab 64k -ac 2 -ar 22050 -b 2097k -vcodec mpeg4 "
						+ recordpath + "Melvanix" + currentTimeVideo + ".mp4";
			}

		setCommand(command);

		runCroppedTranscoing();
		// The name reuses the same millisecond timestamp as the output in the command, so the URI
		// points to the file the transcode writes.
		mCreatePostVideoUri = Uri.parse(recordpath + "Melvanix" + currentTimeVideo + ".mp4");

	}

	public void getRotatedVideoUri() {

		String recordpath = new File(Environment.getExternalStorageDirectory(), "/melvanix/Videos").toString() + "/";
		String command = "";
			if (!allFrontFiles) {
				// transpose=1 turns the merged clip 90 degrees one way; when every clip came from
				// the front camera, transpose=2 turns it the other way.
				command = "ffmpeg -y -i " + recordpath
						+ "Outputnew.mp4 -strict experimental -vf transpose=1 -ab 64k -ac 2 -ar 22050 -b 2097k -vcodec mpeg4 "
						+ recordpath + "OutputRotated.mp4";
			} else {
				command = "ffmpeg -y -i " + recordpath
						+ "Outputnew.mp4 -strict experimental -vf transpose=2 -ab 64k -ac 2 -ar 22050 -b 2097k -vcodec mpeg4 "
						+ recordpath + "OutputRotated.mp4";
			}

		setCommand(command);
		runRotatedTranscoing();
		// The URI is set right after starting the transcode, so it names the output path whether
		// or not the transcode has finished.
		mCreatePostVideoUri = Uri.parse(recordpath + "OutputRotated.mp4");
	}

}
