/*
 * Shows one remote image full screen in a zoomable view and lets the user save it to the gallery.
 * The URL comes from the "IMAGE_URL" extra, and once loading completes the bitmap is stored on
 * BMApplication. The save action reads the bitmap back from there, writes a JPEG under external
 * storage, asks the media scanner to index it and adds a MediaStore row. The save panel, back
 * button and slide-up animation are held in static fields, so the static ShowButton and ShowCross
 * can toggle them without an instance. Closing with the back button or the back key sets the
 * application's full-image status to true.
 */
package com.melvanix.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.melvanix.BMApplication;
import com.melvanix.R;
import com.melvanix.ui.CustomTextViewBold;
import com.melvanix.ui.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FullImageActivity extends Activity{

	ImageLoader imageLoader;
	
	TouchImageView mFullViewImage;
	ProgressBar progressBar;
	
	Bitmap fullImageBitmap;
	DisplayImageOptions displayOptions;
	BMApplication bmApplication;
	
	/**
	 * Static fields hold the views of the most recently created instance and stay null until
	 * onCreate has run.
	 */
	static ImageButton mBackBtn;
	static LinearLayout mSaveImageLayout;
	CustomTextViewBold mSaveImageText;
	CustomTextViewBold mCancelText;
	Animation animBottomDown;
	static Animation animBottomUp;
	/**
	 * JPEG quality on the 0 to 100 scale passed to Bitmap.compress.
	 */
	private static final int PICTURE_QUALITY = 90;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.full_image);
		bmApplication = (BMApplication) getApplication();
		
		Intent intent = getIntent();
		imageLoader = ImageLoader.getInstance();
		
		// Caches in memory and on disk and clears the view before each load; no placeholder image
		// is shown for an empty URI, a failure or loading.
		displayOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .resetViewBeforeLoading(true)
        .showImageForEmptyUri(null)
        .showImageOnFail(null)
        .showImageOnLoading(null).build();
		
		Bundle bundleExtra = intent.getExtras();
		// Expects the launching intent to carry extras; without them getExtras() returns null and
		// this call throws.
		String imageUrlString = bundleExtra.getString("IMAGE_URL");
		
		// setting the image to the touch image view
		mFullViewImage = (TouchImageView) findViewById(R.id.full_image);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		mBackBtn = (ImageButton) findViewById(R.id.back_button);
		
		imageLoader.displayImage(
				imageUrlString,
				mFullViewImage,
				displayOptions,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri,
							View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
						// Kept on the application, because the save click reads the bitmap back
						// from there rather than from this activity.
						bmApplication.setFullImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri,
							View view) {

					}
				}, new ImageLoadingProgressListener() {

					@Override
					public void onProgressUpdate(String imageUri,
							View view, int current, int total) {

					}
				});
		
		mSaveImageLayout = (LinearLayout) findViewById(R.id.saveImage_layout);
		mSaveImageText = (CustomTextViewBold) findViewById(R.id.saveimage_text);
		mCancelText = (CustomTextViewBold) findViewById(R.id.canceltext);
		animBottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
		animBottomUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
		
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// finish() does not end this method, so the status is still set after it.
				bmApplication.setFullImageStatus(true);
			}
		});
		
		mSaveImageText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read at click time, so the bitmap from the most recently completed load is
				// saved.
				fullImageBitmap = bmApplication.getFullImageBitmap();
				SavePicture();
			}
		});
		
		mCancelText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismisses the save panel with the slide-down animation without saving anything.
				mSaveImageLayout.startAnimation(animBottomDown);
				mSaveImageLayout.setVisibility(View.GONE);
			}
		});
		
	}// end of on Create
	
	
	@Override
	public void onBackPressed() {
		finish();
		bmApplication.setFullImageStatus(true);
	}
	
	
	/**
	 * Creates the folder, writes the JPEG, scans it, records it in MediaStore, shows a toast and
	 * hides the panel. If writing fails, the method returns early with no message and the panel
	 * stays open.
	 */
	private void SavePicture() {
	    // Images go to "melvanix/Melvanix Images" under the external storage root; if the folder
	    // cannot be created, saving stops with no message.
	    File mediaStorageDir = new File(
	            Environment
	                    .getExternalStorageDirectory()
	                    + "/melvanix" 
	                    + "/Melvanix Images");

	    if (!mediaStorageDir.exists()) {
	        if (!mediaStorageDir.mkdirs()) {
	            return;
	        }
	    }
	    // Create a media file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
	            .format(new Date());
	    File mediaFile = new File(mediaStorageDir.getPath() + File.separator
	            + "melvanix" + timeStamp + ".jpg");
	    FileOutputStream fOut;
		try {
			// Any exception while opening, compressing or closing, including a null bitmap when no
			// load has finished, ends the save silently.
			fOut = new FileOutputStream(mediaFile);
			fullImageBitmap.compress(Bitmap.CompressFormat.JPEG, PICTURE_QUALITY, fOut);
			fOut.close();
		} catch (Exception e) {
			return;
		}

	    // Tell the media scanner about the new file so that it is
	    // stored in the MediaStore
	    MediaScannerConnection.scanFile(this,
	            new String[] { mediaFile.toString() }, new String[] { "image/jpeg" },
	            null);
	    
	    Date currentDateTaken = new Date();
        // Initial capacity 10 covers the nine columns set below.
        final ContentValues values = new ContentValues(10);
        values.put(MediaStore.Images.ImageColumns.TITLE, mediaFile.getName());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, mediaFile.getName());
        // All three date columns share one timestamp in milliseconds.
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, currentDateTaken.getTime());
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, currentDateTaken.getTime());
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, currentDateTaken.getTime());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // The bucket ID is the lowercased parent path and the bucket name is the lowercased folder
        // name, e.g. "melvanix images".
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, mediaFile.getParentFile().toString().toLowerCase());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, mediaFile.getParentFile().getName().toLowerCase());
        // Read after the stream is closed, so this is the length of the written JPEG.
        values.put(MediaStore.Images.ImageColumns.SIZE, mediaFile.length());
        ContentResolver cr = getContentResolver();
        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	    
	    Toast.makeText(getApplicationContext(), "Image saved to Gallery", Toast.LENGTH_SHORT).show();
	    
	    mSaveImageLayout.startAnimation(animBottomDown);
		mSaveImageLayout.setVisibility(View.GONE);
	}


	/**
	 * Slides the save panel up only when it is GONE, so calling it while the panel shows does
	 * nothing; it throws if onCreate has not yet set the static fields.
	 */
	public static void ShowButton() {
		
		if(mSaveImageLayout.getVisibility() == View.GONE){	
			mSaveImageLayout.startAnimation(animBottomUp);
			mSaveImageLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Each call flips the back button between VISIBLE and GONE; an INVISIBLE button is treated as
	 * visible and becomes GONE.
	 */
	public static void ShowCross() {
		if(mBackBtn.getVisibility() == View.GONE){
			mBackBtn.setVisibility(View.VISIBLE);
		}else{
			mBackBtn.setVisibility(View.GONE);
		}
		
	}

}
