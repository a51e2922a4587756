package com.melvanix.activities;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import com.netcompss.ffmpeg4android_client.BaseWizard;
import com.melvanix.R;
import com.melvanix.camera.listener.CameraFragmentListener;
import com.melvanix.ui.RoundedImageView;
import java.io.File;
import java.io.IOException;

public class BMCameraActivityV2 extends BaseWizard implements
		CameraFragmentListener, View.OnClickListener,
		MediaPlayer.OnPreparedListener, Animation.AnimationListener,
		BaseWizard.OnffmpegDoneListener {

	private FrameLayout mCameraFrame;
	private ImageButton mShutterVideoBtn;
	private ImageButton mNextBtnActive;
	private Button mToggleImageBtn;
	
	private FrameLayout mVideoFrame;
	private ImageView mVideoDone;
	private ImageView mCloseVidPlay;
	private ImageView mCloseVid;

	private RelativeLayout mImageFreezFrame;
	private ImageView mImageFreezView;
	private Bitmap mCreatePostBitmap;
	private ImageView mBlinkImage;
	
	private ImageView mFiltersButton;
	private ImageView mDiscardButton;
	private Button mPlayButton;
	private ImageButton mFlashButton;
	private ProgressBar horizontalProgressBar;
	private ImageButton mCloseXBtn;


	int nextBtnClicked = 0;
	private boolean mergeVideo = false;
	private boolean ffmpegDone = false;
	private boolean allFrontFiles = false;
	
	
	RoundedImageView mProfilePic;

	private ImageView loading_img_done_Click;
	private ImageView loading_img_Undone;
	AnimationDrawable loading_animation_done;
	AnimationDrawable loading_animation_without_done;

	
		private void mergeAndCropVideoCheck()
		{
			// The trailing "/" matters: later paths are built by plain string concatenation with a
			// file name, giving ".../Videos//name", which File normalizes.
			String recordpath  = new File(Environment.getExternalStorageDirectory(), "/melvanix/Videos").toString() + "/";
			File f = new File(recordpath);
			int fileNumber=0;

			//Checking number of TapVid files
			
			String[] fileNameList = f.list();
			if(fileNameList != null)
			{
			for (int i = 0; i < fileNameList.length; i++) {
				if(fileNameList[i].contains("TapVid"))
					fileNumber++;
			}
			}
			// Counts every name containing "TapVid", so "TapVidFront" files are included here too;
			// that is what lets the equality check below detect a front-only set.
			final int numberOfFiles = fileNumber;

			
			//Copy License file to SdCard
			copyLicenseAndDemoFilesFromAssetsToSDIfNeeded();
			
			//remove Front from front rotated videos
			
			int ii = 0;
			int frontFilesNumber=0;

			
			if(fileNameList != null)
			{
			for (int i = 0; i < fileNameList.length; i++) {
				if(fileNameList[i].contains("TapVidFront"))
					frontFilesNumber++;
			}
			}
			
			// When every clip is a front clip (or the folder holds none), the "Front" marker is
			// stripped from each name and allFrontFiles is set. With zero files both counts are 0,
			// so allFrontFiles becomes true even though nothing is cropped.
			if(numberOfFiles == frontFilesNumber)
			{
				allFrontFiles = true;
			if(fileNameList != null)
			{
			for (ii = 0; ii < fileNameList.length; ii++) {
				if(fileNameList[ii].contains("TapVidFront"))
				{
					File existingf = new File ( recordpath + "/" + fileNameList[ii]);
				// replaceAll removes every "Front" in the name, e.g. "TapVidFront3.mp4" becomes
				// "TapVid3.mp4". The result of renameTo is ignored, so a failed rename leaves the
				// old name in place.
				String newName = fileNameList[ii].replaceAll("Front", "");
				File newFileName = new File (recordpath + "/" + newName );
				existingf.renameTo(newFileName);
				}
			}
			}
			}
			else
				allFrontFiles = false;
			//Launch Cropping task
			if(numberOfFiles > 0)
				{
					// A single clip goes straight to cropping. Several clips take the
					// front-rotation path, which chains through frontRotateDone, mergeDone and
					// rotateDone before cropping.
					if(numberOfFiles == 1)
					{
						mergeVideo = false;
						stopBackgroundTouch();
						getCroppedVideoUri();
						
					}
					else
					{
						mergeVideo = true;
						stopBackgroundTouch();
						rotatedFrontVideosUri();	
						
					}
					}
			
	}
		
		public void licenceCopy() {

			String recordpath = new File(
					Environment.getExternalStorageDirectory(),
					"/melvanix/Videos").toString()
					+ "/";
			setWorkingFolder(recordpath);

			copyLicenseAndDemoFilesFromAssetsToSDIfNeeded();
		}
		

	/**
	 * Only removes direct children whose names start with "TapVid" or "Output". A path that is not
	 * a directory, or a list() failure (null), does nothing. Delete results are not checked.
	 */
	void delete(File f) throws IOException {
		if (f.isDirectory()) {
			String[] children = f.list();
			if(children != null)
			{
		    for (int i = 0; i < children.length; i++) {
		    	
		    	if(children[i].startsWith("TapVid"))
		    		(new File(f, children[i])).delete();
		    	
		    	if(children[i].startsWith("Output"))
		    		(new File(f, children[i])).delete();
		    		
		    }
			}

		}
	}
	
		/**
		 * This runs at the end of the ffmpeg chain. ffmpegDone is set before the UI branch, so it
		 * is set either way. nextBtnClicked == 1 means Next was pressed while processing ran; in
		 * that case the preview is reset and the post is sent right away.
		 */
		@Override
		public void cropAndMergeDone() {
			ffmpegDone = true;
			
			
			
			if(nextBtnClicked == 1)
			{
				
				hideLoading();
				mFlashButton.setImageResource(R.drawable.btn_flash_off);
				mImageFreezView.setImageBitmap(mCreatePostBitmap);
                mDiscardButton.setVisibility(View.VISIBLE);
                mPlayButton.setVisibility(View.VISIBLE);
                mCameraFrame.setVisibility(View.GONE);
                mVideoFrame.setVisibility(View.GONE);
                mImageFreezFrame.setVisibility(View.VISIBLE);
                mFiltersButton.setVisibility(View.GONE);
                mBlinkImage.setBackgroundResource(R.drawable.sequence00);
                horizontalProgressBar.setProgress(0);
                sendPost();
			}
			else{
				
			hideLoading();
			mDiscardButton.setVisibility(View.VISIBLE);
	        mPlayButton.setVisibility(View.VISIBLE);
			}
			
		}


		
		@Override
		public void mergeDone() {
			getRotatedVideoUri();
		}
		
		
		@Override
		public void rotateDone() {
			getCroppedVideoUri();
		}
		
		
		@Override
		public void frontRotateDone() {
			rotatedFrontVideosUri();
		}
	
	
	/**
	 * Disables the capture controls through showLoading so the user cannot change the clips while
	 * ffmpeg is working on them.
	 */
	public void stopBackgroundTouch()
	{
		showLoading();
		mDiscardButton.setVisibility(View.GONE);
	}
	
	public void showLoading()
	{
		loading_animation_done.start();
		loading_animation_without_done.start();
		loading_img_done_Click.setVisibility(View.VISIBLE);
		loading_img_Undone.setVisibility(View.VISIBLE);
		mProfilePic.setEnabled(false);
		mNextBtnActive.setEnabled(false);
		mCloseVid.setEnabled(false);
		mVideoDone.setEnabled(false);
		mCloseVidPlay.setEnabled(false);
		mDiscardButton.setEnabled(false);
		mImageFreezFrame.setEnabled(false);
		mToggleImageBtn.setEnabled(false);
		mShutterVideoBtn.setEnabled(false);
		mCloseXBtn.setEnabled(false);

	}
	
	/**
	 * This must re-enable exactly the views that showLoading disabled. Any view added to one
	 * method needs to be added to the other, or it stays locked.
	 */
	public void hideLoading()
	{
		loading_animation_done.stop();
		loading_animation_without_done.stop();
		loading_img_done_Click.setVisibility(View.GONE);
		loading_img_Undone.setVisibility(View.GONE);
		mProfilePic.setEnabled(true);
		mNextBtnActive.setEnabled(true);
		mCloseVid.setEnabled(true);
		mCloseVidPlay.setEnabled(true);
		mDiscardButton.setEnabled(true);
		mImageFreezFrame.setEnabled(true);
		mVideoDone.setEnabled(true);
		mToggleImageBtn.setEnabled(true);
		mShutterVideoBtn.setEnabled(true);
		mCloseXBtn.setEnabled(true);

	}
}
