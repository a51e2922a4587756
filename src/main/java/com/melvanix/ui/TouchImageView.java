/*
 * Keeps one Matrix mapping the drawable onto the view: a fit scale set when the image or the view
 * size changes, multiplied by pinch zoom and shifted by drags. After each change fixTranslation
 * re-centres or re-clamps the image and applies the matrix. Every touch goes to a scale detector,
 * then to a gesture detector, whose taps call static methods on the hosting activity.
 */
package com.melvanix.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.melvanix.activities.FullImageActivity;
import com.melvanix.activities.ProfileViewPhotosActivity;

/**
 * Full-screen image with pinch zoom (up to 3x) and panning while zoomed. A single tap toggles the
 * overlay buttons of the screen showing it; a long press on the full image screen opens its save
 * panel. Unzoomed, it lets a surrounding ViewPager page sideways.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 3f;

	private final Matrix mMatrix = new Matrix();
	private final float[] mValues = new float[9];
	/**
	 * Zoom relative to the fitted size, kept between 1 and MAX_ZOOM; the fit scale itself lives
	 * only in mMatrix.
	 */
	private float mZoom = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				// Keeps the parent, such as a ViewPager, from taking over the touch stream while
				// two fingers pinch.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the step so mZoom stays within 1 to 3: at zoom 2.5 a factor of 1.5
				// becomes 3/2.5 = 1.2, ending at 3; at zoom 2 a factor of 0.3 becomes 0.5, ending
				// at 1.
				float factor = Math.max(1f / mZoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / mZoom));
				mZoom *= factor;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector go on to report scrolls and taps.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mZoom > 1f && !mScaleDetector.isInProgress()) {
					mMatrix.postTranslate(-distanceX, -distanceY);
					fixTranslation();
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (getContext() instanceof FullImageActivity) {
					FullImageActivity.ShowCross();
				} else if (getContext() instanceof ProfileViewPhotosActivity) {
					ProfileViewPhotosActivity.showTouchButtons();
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (getContext() instanceof FullImageActivity) {
					FullImageActivity.ShowButton();
				}
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Shows the whole image centred, unzoomed. */
	private void fitImage() {
		Drawable d = getDrawable();
		if (getWidth() == 0 || d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// For a 1080x1920 view and a 2160x1080 image, min(0.5, 1.78) gives 0.5, so the image spans
		// the width.
		float fit = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		mMatrix.setScale(fit, fit);
		mZoom = 1f;
		fixTranslation();
	}

	/** Centres the image along an axis where it is smaller than the view, else keeps the view covered. */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		mMatrix.getValues(mValues);
		mMatrix.postTranslate(
				fix(mValues[Matrix.MTRANS_X], d.getIntrinsicWidth() * mValues[Matrix.MSCALE_X], getWidth()),
				fix(mValues[Matrix.MTRANS_Y], d.getIntrinsicHeight() * mValues[Matrix.MSCALE_Y], getHeight()));
		setImageMatrix(mMatrix);
	}

	private static float fix(float trans, float size, float viewSize) {
		if (size <= viewSize) {
			// Smaller than the view: the shift splits the gap evenly, e.g. width 720 in 1080 at
			// trans 0 moves by +180.
			return (viewSize - size) / 2 - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		// Larger: a gap at either edge is pulled shut; size 2000 in 1080 at trans -1000 ends at
		// 1000, so it shifts by 80.
		return trans + size < viewSize ? viewSize - size - trans : 0;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		Drawable d = getDrawable();
		if (d == null) {
			return false;
		}
		mMatrix.getValues(mValues);
		float x = mValues[Matrix.MTRANS_X];
		// True only while the image runs past that edge by more than one pixel; a fitted image is
		// centred and never does, so the pager may page.
		return direction < 0 ? x < -1 : x + d.getIntrinsicWidth() * mValues[Matrix.MSCALE_X] > getWidth() + 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Always consuming keeps later moves and the up event coming here, which both detectors
		// need.
		return true;
	}
}
