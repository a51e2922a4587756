package com.melvanix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Linear layout drawn inside a rounded rectangle: its background (where the group image is set)
 * and its children are clipped to rounded corners.
 */
public class RoundClippingLinearLayout extends LinearLayout {

	private final Path mClip = new Path();
	private final float mRadius;

	public RoundClippingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8dp corner radius in pixels; density 2 gives 16.
		mRadius = 8 * getResources().getDisplayMetrics().density;
		// draw() must run even without a background, so the children are clipped too.
		setWillNotDraw(false);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mClip.reset();
		// Rebuilt on every size change so the corners stay on the edges.
		mClip.addRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, Path.Direction.CW);
	}

	@Override
	public void draw(Canvas canvas) {
		// Clipping in draw() rather than onDraw() also covers the background and the children.
		// Restoring to save undoes only this clip.
		int save = canvas.save();
		canvas.clipPath(mClip);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}
}
