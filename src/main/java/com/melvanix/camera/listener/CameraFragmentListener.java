/*
 * Callback interface that receives a captured Bitmap or a camera error.
 */
package com.melvanix.camera.listener;

import android.graphics.Bitmap;

public interface CameraFragmentListener {
	public void onPictureTaken(Bitmap bitmap);
	public void onCameraError();
}
