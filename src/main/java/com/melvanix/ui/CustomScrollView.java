/*
 * Touch scrolling is gated by a single flag, which both touch hooks read on every event.
 */
package com.melvanix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view whose touch scrolling can be switched off; scrollTo and fullScroll still work.
 */
public class CustomScrollView extends ScrollView {

	private boolean mScrollingEnabled = true;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollingEnabled(boolean enabled) {
		mScrollingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With the flag off it returns false without calling super, so the view neither consumes
		// the gesture nor scrolls.
		return mScrollingEnabled && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here never steals touches, so children still get their taps.
		return mScrollingEnabled && super.onInterceptTouchEvent(ev);
	}
}
