package com.melvanix.utils;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Abstract loader of thumbnail images into an {@link ImageView}.
 * 
 */
public abstract class ThumbImageLoader {
	/**
	 * Width and height in pixels that thumbnails are sized for; 100 until set.
	 */
	int requiredSize = 100;

	/**
	 * Gets the required size of the image in pixel (requiredSize, requiredSize)
	 * @return the required size in pixel
	 */
	public int getRequiredSize() {
		return requiredSize;
	}

	/**
	 * This sets the required size of the image in pixel (requiredSize, requiredSize). 
	 * The default value is 100 px.
	 * @param requiredSize
	 */
	public void setRequiredSize(int requiredSize) {
		this.requiredSize = requiredSize;
	}
	
	/**
	 * Abstract implementation of image loader
	 * 
	 * @param imagePath
	 *            path of the image
	 * @param activity
	 *            instance of {@link Activity}
	 * @param imageView
	 *            instance of {@link ImageView}
	 */
	public abstract void loadThumbImage(String imagePath,
			Activity activity, ImageView imageView);
	
	/**
	 * Abstract implementation of recycling of bitmaps
	 */
	public abstract void recycleBitmaps();
}
