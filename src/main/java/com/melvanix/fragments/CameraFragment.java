package com.melvanix.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.melvanix.BMApplication;
import com.melvanix.R;
import com.melvanix.camera.listener.CameraFragmentListener;
import com.melvanix.camera.view.CameraPreview;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera of the create-post screen: live preview, square photos, and video clips recorded to
 * /melvanix/Videos as TapVid1.mp4, TapVid2.mp4, ... (TapVidFrontN.mp4 from the front camera), with
 * photo flash, video torch, tap focus and front/back switching. Results go back through
 * CameraFragmentListener, which the activity implements.
 */
public class CameraFragment extends Fragment {

	/**
	 * Order matters: mFlashMode indexes this array and showFlashState colours by the same index.
	 * Index 0 must stay off, because stopCamera and setFlashTorchOff reset to 0.
	 */
	private static final String[] FLASH_MODES = { Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON,
			Camera.Parameters.FLASH_MODE_AUTO };

	// The clip being recorded, or the last one; read by the activity for the ffmpeg steps.
	private static File sVideoFile;

	private CameraFragmentListener mListener;
	private CameraPreview mPreview;
	private Camera mCamera;
	/**
	 * Stays 0 when no camera faces the wanted way, so the first camera is used.
	 */
	private int mCameraId = 0;
	private Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
	private MediaRecorder mMediaRecorder;
	private Uri mCreatPostVideoUri, mCreatPostImageUri;
	private Bitmap mFreezVideothumb;
	// A kept clip not yet saved to the media store
	private boolean mRecordingState = false;
	private int mFlashMode = 0;
	private boolean mTorchOn = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity must implement CameraFragmentListener, or attaching throws
		// ClassCastException.
		mListener = (CameraFragmentListener) activity;
		// A restarted camera screen comes back with the facing it had.
		chooseCamera(((BMApplication) activity.getApplication()).isCamFrontStatus());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mPreview = new CameraPreview(getActivity());
		return mPreview;
	}

	// Picks the first camera facing the wanted way; keeps the current one if there is none.
	private void chooseCamera(boolean front) {
		int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				mCameraId = i;
				mCameraInfo = info;
				return;
			}
		}
	}

	public void startCamera() {
		if (mCamera == null) {
			try {
				// Camera.open throws when it cannot connect; mCamera then stays null and the
				// listener is told.
				mCamera = Camera.open(mCameraId);
			} catch (Exception e) {
				e.printStackTrace();
				mListener.onCameraError();
				return;
			}
			// The front preview is mirrored, so its turn is counted the other way.
			mCamera.setDisplayOrientation(frontCam() ? (360 - mCameraInfo.orientation) % 360 : mCameraInfo.orientation);
		}
		// Also reached with a camera already open, which is then only handed to the preview again.
		mPreview.setCamera(mCamera);
	}

	public void stopCamera() {
		// The recorder goes first, because releasing it relocks the camera, which must still be
		// open then.
		releaseMediaRecorder();
		if (mCamera != null) {
			mCamera.stopPreview();
			mPreview.setCamera(null);
			mCamera.release();
			mCamera = null;
		}
		// A reopened camera starts with its default flash, so both buttons are reset to off.
		mFlashMode = 0;
		mTorchOn = false;
		showFlashState(R.id.flash_mode_button, 0);
		showFlashState(R.id.flash_mode_video_button, 0);
	}

	public boolean checkCam() {
		return mCamera != null;
	}

	public boolean frontCam() {
		return mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	public void swapCamera() {
		// The recorder holds the unlocked camera, so swapping is refused while recording.
		if (isRecrording()) {
			return;
		}
		// If no camera faces the other way, chooseCamera keeps the old one and it is reopened.
		boolean front = !frontCam();
		stopCamera();
		chooseCamera(front);
		startCamera();
	}

	/**
	 * Takes a photo and hands the listener the top square of it, upright (and mirrored like the
	 * preview for the front camera).
	 */
	public void takePicture() {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					// A failed decode gives null, and then nothing reaches the listener.
					Bitmap picture = squarePicture(data);
					if (picture != null && mListener != null) {
						mListener.onPictureTaken(picture);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Bitmap squarePicture(byte[] data) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = 1;
			// Halves until the long side fits 2048: a 4160x3120 shot gets sample size 4 and
			// decodes at 1040x780.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			Matrix matrix = new Matrix();
			// Rotating by the sensor orientation makes the shot upright; a front shot is then
			// mirrored across its upright width.
			matrix.postRotate(mCameraInfo.orientation);
			if (frontCam()) {
				matrix.postScale(-1, 1);
			}
			Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			int side = Math.min(upright.getWidth(), upright.getHeight());
			// The square starts at the top-left, so a portrait shot keeps its top part: 780x1040
			// gives 780x780.
			return Bitmap.createBitmap(upright, 0, 0, side, side);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Photo flash: off, on, auto, in turn, skipping modes the camera lacks. */
	public void swapFlash() {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		List<String> supported = parameters.getSupportedFlashModes();
		if (supported == null) {
			return;
		}
		// Tries each mode at most once. From on, with only off and on supported, auto is skipped
		// and off is chosen.
		for (int i = 0; i < FLASH_MODES.length; i++) {
			mFlashMode = (mFlashMode + 1) % FLASH_MODES.length;
			if (supported.contains(FLASH_MODES[mFlashMode])) {
				break;
			}
		}
		parameters.setFlashMode(FLASH_MODES[mFlashMode]);
		setParameters(parameters);
		showFlashState(R.id.flash_mode_button, mFlashMode);
	}

	/** Video light: torch on or off. */
	public void swapVideoFlash() {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		List<String> supported = parameters.getSupportedFlashModes();
		// Without torch support the press is ignored and mTorchOn keeps its value.
		if (supported == null || !supported.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			return;
		}
		mTorchOn = !mTorchOn;
		parameters.setFlashMode(mTorchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		setParameters(parameters);
		showFlashState(R.id.flash_mode_video_button, mTorchOn ? 1 : 0);
	}

	/** Turns the torch and the photo flash off. */
	public void setFlashTorchOff() {
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			List<String> supported = parameters.getSupportedFlashModes();
			if (supported != null && supported.contains(Camera.Parameters.FLASH_MODE_OFF)) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				setParameters(parameters);
			}
		}
		// Reset even with no camera, so the buttons show off.
		mFlashMode = 0;
		mTorchOn = false;
		showFlashState(R.id.flash_mode_button, 0);
		showFlashState(R.id.flash_mode_video_button, 0);
	}

	/** Shows the flash button only when the current camera has a flash. */
	public void setflashButtonVisibility(ImageButton flashButton) {
		List<String> supported = mCamera == null ? null : mCamera.getParameters().getSupportedFlashModes();
		// More than one mode is needed because a camera without flash may list just off. The front
		// camera always hides the button.
		boolean hasFlash = !frontCam() && supported != null && supported.size() > 1;
		flashButton.setVisibility(hasFlash ? View.VISIBLE : View.GONE);
	}

	// Off shows the plain icon, on yellow, auto light blue.
	private void showFlashState(int buttonId, int mode) {
		// Can run after the fragment is detached, when there is no activity to find the button in.
		if (getActivity() == null) {
			return;
		}
		ImageButton button = (ImageButton) getActivity().findViewById(buttonId);
		if (button == null) {
			return;
		}
		if (mode == 0) {
			button.clearColorFilter();
		} else {
			// The colour follows the FLASH_MODES index: 1 is on, 2 is auto. The video button
			// passes 1 for torch on.
			button.setColorFilter(mode == 1 ? Color.YELLOW : Color.rgb(120, 200, 255), PorterDuff.Mode.SRC_ATOP);
		}
	}

	private void setParameters(Camera.Parameters parameters) {
		try {
			// A rejected set is only logged; mFlashMode and mTorchOn have already moved on.
			mCamera.setParameters(parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the focus area to a rectangle given in preview view coordinates.
	 */
	public void touchFocus(Rect viewRect) {
		if (mCamera == null || mPreview.getWidth() == 0 || mPreview.getHeight() == 0) {
			return;
		}
		// Camera areas run from -1000 to 1000 over the sensor, which is turned against the view.
		Matrix toView = new Matrix();
		// Builds camera-to-view: mirror first, then turn as setDisplayOrientation does, then
		// spread -1000..1000 over the view around its centre. Inverting it brings the tapped rect
		// back into camera units.
		toView.setScale(frontCam() ? -1 : 1, 1);
		toView.postRotate(frontCam() ? (360 - mCameraInfo.orientation) % 360 : mCameraInfo.orientation);
		// For a 1080-pixel-wide view, one camera unit is 0.54 pixels; the view centre maps to
		// camera (0, 0).
		toView.postScale(mPreview.getWidth() / 2000f, mPreview.getHeight() / 2000f);
		toView.postTranslate(mPreview.getWidth() / 2f, mPreview.getHeight() / 2f);
		Matrix toCamera = new Matrix();
		toView.invert(toCamera);
		RectF area = new RectF(viewRect);
		toCamera.mapRect(area);
		// Clamped to the legal range. A rect wholly outside the view, or of zero size, comes out
		// empty and is ignored.
		Rect focusRect = new Rect(Math.max(-1000, Math.round(area.left)), Math.max(-1000, Math.round(area.top)),
				Math.min(1000, Math.round(area.right)), Math.min(1000, Math.round(area.bottom)));
		if (focusRect.isEmpty()) {
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		// Devices without focus areas still switch to auto focus.
		if (parameters.getMaxNumFocusAreas() > 0) {
			List<Camera.Area> areas = new ArrayList<Camera.Area>();
			areas.add(new Camera.Area(focusRect, 1000));
			parameters.setFocusAreas(areas);
		}
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		setParameters(parameters);
	}

	public void autofocus() {
		if (mCamera == null) {
			return;
		}
		try {
			// The focus result is not used; a failed start is only logged.
			mCamera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the next clip, numbered after the clips already in the folder.
	 */
	public void startRecording() {
		// A second start while recording is ignored.
		if (mCamera == null || mMediaRecorder != null) {
			return;
		}
		File folder = new File(Environment.getExternalStorageDirectory(), "/melvanix/Videos");
		folder.mkdirs();
		int clips = 0;
		String[] names = folder.list();
		if (names != null) {
			for (String name : names) {
				// Front and back clips share one count: with TapVid1.mp4 and TapVidFront2.mp4
				// present, the next back clip is TapVid3.mp4.
				if (name.contains("TapVid")) {
					clips++;
				}
			}
		}
		sVideoFile = new File(folder, (frontCam() ? "TapVidFront" : "TapVid") + (clips + 1) + ".mp4");
		mMediaRecorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: unlock before setCamera, sources before the profile
			// or format, and output and preview surface before prepare.
			mCamera.unlock();
			mMediaRecorder.setCamera(mCamera);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			if (CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_HIGH)) {
				mMediaRecorder.setProfile(CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_HIGH));
			} else {
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				mMediaRecorder.setVideoSize(640, 480);
			}
			// Stored as rotation metadata; the frames themselves are not turned.
			mMediaRecorder.setOrientationHint(mCameraInfo.orientation);
			mMediaRecorder.setOutputFile(sVideoFile.getPath());
			mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// After a failed start isRecrording is false, but sVideoFile still names the clip that
			// was not made.
			releaseMediaRecorder();
		}
	}

	public boolean isRecrording() {
		return mMediaRecorder != null;
	}

	/**
	 * Ends the clip and keeps it. The first kept clip of a post also gives the thumbnail and its
	 * image Uri. A clip the recorder could not finish is deleted and the Uris stay as they were.
	 */
	public void stopRecording() {
		if (mMediaRecorder == null) {
			return;
		}
		boolean kept = true;
		try {
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			// stop() throws when no data was recorded
			kept = false;
		}
		// Released before the file is touched, so the recorder has closed it and the camera is
		// locked again.
		releaseMediaRecorder();
		if (!kept) {
			// sVideoFile still names the deleted file.
			sVideoFile.delete();
			return;
		}
		// Only the first kept clip of a post makes the thumbnail and adds it to the image store.
		if (mCreatPostImageUri == null) {
			mFreezVideothumb = ThumbnailUtils.createVideoThumbnail(sVideoFile.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
			if (mFreezVideothumb != null) {
				String image = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), mFreezVideothumb,
						sVideoFile.getName(), null);
				mCreatPostImageUri = image == null ? null : Uri.parse(image);
			}
		}
		// A file Uri until saveVideo replaces it with the media store's Uri.
		mCreatPostVideoUri = Uri.fromFile(sVideoFile);
		mRecordingState = true;
	}

	/** Ends a clip that was too short and throws it away. */
	public void stopRecordingtwosec() {
		if (mMediaRecorder == null) {
			return;
		}
		try {
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		releaseMediaRecorder();
		// The clip is deleted whether stop() worked or not; the Uris and mRecordingState stay as
		// they were.
		sVideoFile.delete();
	}

	public void releaseMediaRecorder() {
		if (mMediaRecorder == null) {
			return;
		}
		// reset and release free the recorder, then lock gives the camera back for preview and
		// photos. With no camera open, the lock failure is only logged.
		mMediaRecorder.reset();
		mMediaRecorder.release();
		mMediaRecorder = null;
		try {
			mCamera.lock();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isRecordingState() {
		return mRecordingState;
	}

	/**
	 * Puts the finished video file into the media store; its Uri becomes the post's video Uri.
	 */
	public void saveVideo(Uri video) {
		if (video == null) {
			return;
		}
		// Only file paths and Uris without a scheme are copied; a content Uri is kept as given.
		if (video.getScheme() == null || "file".equals(video.getScheme())) {
			File file = new File(video.getPath());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
			values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
			ContentResolver resolver = getActivity().getContentResolver();
			// The store writes its own copy: a file path may not be registered directly.
			try {
				Uri stored = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
				InputStream in = new FileInputStream(file);
				OutputStream out = resolver.openOutputStream(stored);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
				// Only a full copy switches to the store Uri; on any failure the file Uri is kept.
				// mRecordingState is cleared either way.
				video = stored;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mCreatPostVideoUri = video;
		mRecordingState = false;
	}

	/** The clip being recorded or the last one; the video folder before any clip. */
	public static File getVideoDetails() {
		// Before any clip this is the folder, not a video file.
		return sVideoFile != null ? sVideoFile : new File(Environment.getExternalStorageDirectory(), "/melvanix/Videos");
	}

	public Uri getmCreatPostVideoUri() {
		return mCreatPostVideoUri;
	}

	public void setmCreatPostVideoUri(Uri uri) {
		mCreatPostVideoUri = uri;
	}

	public Uri getmCreatPostImageUri() {
		return mCreatPostImageUri;
	}

	public void setmCreatPostImageUri(Uri uri) {
		mCreatPostImageUri = uri;
	}

	public Bitmap getmFreezVideothumb() {
		return mFreezVideothumb;
	}

	public void setmFreezVideothumb(Bitmap bitmap) {
		mFreezVideothumb = bitmap;
	}
}
