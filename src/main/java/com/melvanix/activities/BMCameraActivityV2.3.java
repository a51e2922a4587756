package com.melvanix.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.netcompss.ffmpeg4android_client.BaseWizard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.melvanix.R;
import com.melvanix.camera.listener.CameraFragmentListener;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.fragments.CameraFragment;
import com.melvanix.ui.EditTextWithBackButton;
import com.melvanix.ui.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BMCameraActivityV2 extends BaseWizard implements CameraFragmentListener, View.OnClickListener, MediaPlayer.OnPreparedListener, Animation.AnimationListener, BaseWizard.OnffmpegDoneListener{
	private ImageButton mCameraImageRotate;
	private ImageButton mCameraVideoRotate;
	private ImageButton mNextButtonInactive;
	private ImageButton mNextBtnActive;
	private Bitmap mCreatePostBitmap;
	private Uri mCreatPostImageUri = null;
	private Uri mCreatePostVideoUri = null;
	RoundedImageView mProfilePic;
	private RelativeLayout mImageFreezFrame;
	private ImageView mFiltersButton;
	private ImageView mVideoDone;
	private ImageView mGalleryButton;
	private ImageView mImageFreezView;
	private FrameLayout mCameraFrame;
	private FrameLayout mVideoFrame;
	private ImageView mCloseVid;
	private Button mPlayButton;
	private EditTextWithBackButton mUserMessageText;
	private FrameLayout mCameraControls;

	
	long startTimer = 0;
	long stopTimer = 0;
	long totalTimer = 0;
	
	public int GALLERY_PICTURE = 1;
	public int AVIARY_FILTER = 2;
	public int REQUEST_CODE_CROP_IMAGE = 3;
	public int BACK_REFRESH = 10;
	public int PICTURE_QUALITY = 90;
	
	DisplayImageOptions displayProfileOptions;
	ImageLoader imageLoader;
	int mCameraImageInt = 0;
	int mCameraVideoInt = 0;
	private ImageView mBlinkImage;
	private ProgressBar horizontalProgressBar;
	int progress = 0;
	int leftProgressStatus = 0;
	private ProgressBar progressBar;
	static CameraFragment fragment;
	Animation animShrink;
	Animation animEnlarge;
	int cameraControlsHeight = 0;
	private boolean ffmpegDone = false;
	String path = "";
	

	AnimationDrawable frameAnimation;
	/**
	 * This returns the screen to the initial capture state and drops any captured bitmap and both
	 * URIs, so Next has nothing to post.
	 */
	protected void shortVideoStartPoint() {
		mBlinkImage.setBackgroundResource(R.drawable.sequence00);
		horizontalProgressBar.setProgress(0);
		mCameraImageRotate.setVisibility(View.VISIBLE);
		mVideoDone.setVisibility(View.GONE);
		mCloseVid.setVisibility(View.GONE);
		mGalleryButton.setVisibility(View.VISIBLE);
		mCameraVideoRotate.setVisibility(View.GONE);
		mCreatePostVideoUri = null;
		mCreatPostImageUri = null;
		mCreatePostBitmap = null;
	}

	protected void init() {
		// The height is 0 if this runs before the controls have been laid out.
		cameraControlsHeight = mCameraControls.getHeight();
	}

	protected void mNextButtonGone() {
		// This only acts when the active button is showing. It blocks the calling thread for 500
		// ms before swapping in the inactive button.
		if(mNextBtnActive.getVisibility() == View.VISIBLE){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mNextButtonInactive.startAnimation(animEnlarge);
			mNextButtonInactive.setVisibility(View.VISIBLE);
			mNextBtnActive.startAnimation(animShrink);
			mNextBtnActive.setVisibility(View.GONE);
		}
	}

	protected void mNextButtonVisible() {
		// This is the mirror of mNextButtonGone, without the delay. It does nothing unless the
		// inactive button is currently visible.
		if(mNextButtonInactive.getVisibility() == View.VISIBLE){
			mNextBtnActive.startAnimation(animEnlarge);
			mNextBtnActive.setVisibility(View.VISIBLE);
			mNextButtonInactive.startAnimation(animShrink);
			mNextButtonInactive.setVisibility(View.GONE);
		}

	}

	@Override
	public void onCameraError() {
		finish();
	}

	public void takePicture(View v) {
		fragment.takePicture();
	}

	public void swapCamera(View v) {
		fragment.swapCamera();
	}

	public void swapFlash(View v) {
		fragment.swapFlash();
	}
	
	public void swapVideoFlash(View v){
		fragment.swapVideoFlash();
	}

	@Override
	public void onPictureTaken(Bitmap bitmap) {
		mImageFreezView.setImageBitmap(bitmap);
		mCreatePostBitmap = bitmap;
		SavePicture();
	}

	private void maximunVideoLevelReached() {
		if(fragment.isRecrording()){
			stopTimer = System.currentTimeMillis();
			// Elapsed recording time in milliseconds, measured from startTimer.
			totalTimer = stopTimer - startTimer;
			// These two flags mark which kind of media is current: video is 1 and 0, image is 0
			// and 1. Every branch that sets a new post sets both.
			mCameraVideoInt = 1;
			mCameraImageInt = 0;
			timer.cancel();
			frameAnimation.stop();

			// A recording of 200 ms or less counts as too short. It is stopped through the
			// separate short-recording path, and the blink image and progress bar are reset
			// instead of keeping a clip.
			if(totalTimer <= 200){
				fragment.stopRecordingtwosec();
				mBlinkImage.setBackgroundResource(R.drawable.sequence00);
				horizontalProgressBar.setProgress(leftProgressStatus);
			}
			else{
				fragment.stopRecording();
				mCreatePostVideoUri = fragment.getmCreatPostVideoUri();
				mCreatPostImageUri = fragment.getmCreatPostImageUri();
				mCreatePostBitmap = fragment.getmFreezVideothumb();
				// A null video URI after stopping means no clip was produced, so the UI goes back
				// to the recording-ready state and Next stays as it was.
				if(mCreatePostVideoUri == null){
					mBlinkImage.setBackgroundResource(R.drawable.sequence00);
					horizontalProgressBar.setProgress(leftProgressStatus);
				}
				else{			
					// Progress is forced to 100 so the bar reads full once the maximum length has
					// been hit.
					progress = 100;
					Toast.makeText(getApplicationContext(), "Maximum video length reached !",
							Toast.LENGTH_SHORT).show();
					if(mNextBtnActive.getVisibility() == View.GONE)
						mNextButtonVisible();
				}
			}
		}

	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		try {
			if (requestCode == GALLERY_PICTURE){
				Uri selectedVideoLocation = data.getData();
				// Gallery results are split into video or image only by whether the URI text
				// contains "video". Any other URI takes the image and crop path.
				if(selectedVideoLocation.toString().contains("video")){
					//Gallery Video start
					mCameraVideoInt = 1;
					mCameraImageInt = 0;
					// Gallery videos are marked as already processed, unlike clips recorded here.
					ffmpegDone = true;

					mCreatePostVideoUri = selectedVideoLocation;
					mCreatePostBitmap = ThumbnailUtils.createVideoThumbnail(getRealPathFromURI(selectedVideoLocation),MediaStore.Video.Thumbnails.MINI_KIND);

					int originalImageHeight = mCreatePostBitmap.getHeight();
					int originalImageWidth = mCreatePostBitmap.getWidth();

					// Scaling to the bitmap's own width and height keeps the size unchanged. For
					// example, 512x384 stays 512x384.
					mCreatePostBitmap = Bitmap.createScaledBitmap(mCreatePostBitmap, originalImageWidth, originalImageHeight, false);

					mCreatPostImageUri = getImageUri(this,mCreatePostBitmap);

					mFiltersButton.setVisibility(View.GONE);
					mImageFreezFrame.setVisibility(View.VISIBLE);
					mImageFreezFrame.setBackgroundResource(R.color.black);
					mCameraFrame.setVisibility(View.GONE);
					mVideoFrame.setVisibility(View.GONE);
					mPlayButton.setVisibility(View.VISIBLE);

					mImageFreezView.setImageURI(mCreatPostImageUri);
					if(mNextBtnActive.getVisibility() == View.GONE)
						mNextButtonVisible();

					//Video End
				}
				else{
					if (resultCode == RESULT_OK && data != null) {
						Uri selectedImage = data.getData();
						Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
						// Images from this provider have no local file path, so the bitmap is
						// written to a local JPEG first and that file is cropped.
						if(selectedImage.toString().contains("com.google.android.gallery3d.provider")){//it works for picasa
							Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
							path = savePicasaImage(bitmap);
						}
						else if (cursor != null) {
							cursor.moveToFirst();
							int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
							path = cursor.getString(idx);
							// Some providers return a row with an empty or null DATA column. In
							// that case the bitmap is fetched and saved locally, the same as the
							// provider case.
							if(path == null || path.equalsIgnoreCase("")){
								Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
								path = savePicasaImage(bitmap);
							}

						}

						runCropImage(path);

					}
				}
			}
			else if(requestCode == REQUEST_CODE_CROP_IMAGE){
				// When the crop returns no data, the picker is reopened for either video or image,
				// so cancelling a crop goes back to choosing.
				if(data == null){
					Intent myIntent = new Intent(Intent.ACTION_PICK, null);
					myIntent.setType("video/*,image/*");
					myIntent.putExtra("return-data", true);
					startActivityForResult(myIntent, GALLERY_PICTURE);
				}
				else{
					String path = data.getStringExtra("image-path"); 

					mCreatPostImageUri = (Uri) data.getParcelableExtra("image-uri");

					// Without an "image-path" extra, nothing changes apart from the image URI
					// taken above.
					if (path != null){

						mCameraImageInt = 1;
						mCameraVideoInt = 0;
						mCreatePostBitmap = BitmapFactory.decodeFile(path);

						int originalImageHeight = mCreatePostBitmap.getHeight();
						int originalImageWidth = mCreatePostBitmap.getWidth();

						mCreatePostBitmap = Bitmap.createScaledBitmap(mCreatePostBitmap, originalImageWidth, originalImageHeight, false);
						mFiltersButton.setVisibility(View.VISIBLE);
						mImageFreezFrame.setVisibility(View.VISIBLE);
						mCameraFrame.setVisibility(View.GONE);
						mVideoFrame.setVisibility(View.GONE);

						mImageFreezView.setImageURI(Uri.parse(new File(path).toString()));

						if(mNextBtnActive.getVisibility() == View.GONE)
							mNextButtonVisible();
					}
				}
			}
			else if(requestCode == BACK_REFRESH){
				if (resultCode == RESULT_OK) {
					mProfilePic.setTag(DBSaveManager.getUserImage());
					try{
						// An empty stored user image means there is no profile photo, so the
						// default avatar is shown.
						if(!DBSaveManager.getUserImage().equalsIgnoreCase("")){
							imageLoader.displayImage(DBSaveManager.getUserImage(), mProfilePic, displayProfileOptions, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									progressBar.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
									progressBar.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
								}
							}, new ImageLoadingProgressListener() {
								@Override
								public void onProgressUpdate(String imageUri, View view, int current,int total) {
								}
							});
						}
						else{
							mProfilePic.setImageResource(R.drawable.default_avatar);
						}
					}
					catch(Exception e){
						e.printStackTrace();
					}


					// After returning from the profile refresh, the pending message text is
					// cleared.
					mUserMessageText.setText("");    

				}
			}
			else if(requestCode == AVIARY_FILTER){
				if(resultCode == RESULT_OK && data != null)
				{
					Bundle extra = data.getExtras();
					mCreatPostImageUri = data.getData();

					if (null != extra) {
						extra.getBoolean("bitmap-changed");
					}
					// The dimensions are read before the bitmap is replaced, so the filtered image
					// is rescaled to the pre-filter size. A 1080x1080 photo comes back at
					// 1080x1080.
					int originalImageHeight = mCreatePostBitmap.getHeight();
					int originalImageWidth = mCreatePostBitmap.getWidth();

					mCreatePostBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mCreatPostImageUri));
					mCreatePostBitmap = Bitmap.createScaledBitmap(mCreatePostBitmap, originalImageWidth, originalImageHeight, false);

					mImageFreezFrame.setVisibility(View.VISIBLE);
					mCameraFrame.setVisibility(View.GONE);
					mVideoFrame.setVisibility(View.GONE);
					mPlayButton.setVisibility(View.GONE);

					mImageFreezView.setImageBitmap(mCreatePostBitmap);

					if(mNextBtnActive.getVisibility() == View.GONE)
						mNextButtonVisible();

				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}




	/**
	 * This inserts the bitmap into the device image store and returns its URI. It returns null if
	 * the insert or parse fails.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		Uri OutputUri = null;
		try{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
			OutputUri = Uri.parse(path);
		}catch(Exception e){
			e.printStackTrace();
		}
		return OutputUri;
	}

	public String savePicasaImage(Bitmap mBitmap) {
		String filePath = "";
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory()+ "/melvanix/Images");
		// The directory must exist or be created. Otherwise an empty path is returned and no file
		// is written.
		if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			// The file name carries a timestamp with one-second resolution.
			File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "melvanix" + timeStamp + ".jpg"); 
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(mediaFile);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, PICTURE_QUALITY, fos);

			} catch (IOException ignore) {

			}
			// The absolute path is returned even if compress threw an IOException.
			filePath = mediaFile.getAbsolutePath();
		}
		return filePath;

	}


	/**
	 * This reads the DATA column of the first row returned for the URI. getColumnIndexOrThrow
	 * throws if that column is not present.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

}
