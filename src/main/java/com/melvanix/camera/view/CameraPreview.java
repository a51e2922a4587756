package com.melvanix.camera.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface that shows the live picture of the camera it is given. It keeps the preview's aspect
 * ratio at the full width, so in a square frame the top square of the picture is seen.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Opened and released by the caller, never here.
	 */
	private Camera mCamera;
	private boolean mSurfaceReady = false;
	// Preview size as seen upright (portrait), so height is the longer side.
	private int mPreviewWidth = 3, mPreviewHeight = 4;

	public CameraPreview(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	/**
	 * Shows the given camera's preview once the surface exists; null detaches the camera.
	 */
	public void setCamera(Camera camera) {
		mCamera = camera;
		if (camera == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		if (size != null) {
			// Sorted so the width is the shorter side whatever the camera reports, e.g. 1280x720
			// gives 720 by 1280.
			mPreviewWidth = Math.min(size.width, size.height);
			mPreviewHeight = Math.max(size.width, size.height);
			requestLayout();
		}
		// If the surface does not exist yet, surfaceCreated starts the preview.
		if (mSurfaceReady) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(getHolder());
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height follows the width and ignores the height spec, e.g. width 1080 at 720 by 1280
		// gives 1920.
		setMeasuredDimension(width, width * mPreviewHeight / mPreviewWidth);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The preview is not stopped here. A camera set after this waits for the next
		// surfaceCreated.
		mSurfaceReady = false;
	}
}
