package com.melvanix;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pager inside a list row: once a drag turns horizontal it keeps the surrounding list from taking
 * the gesture, so a sideways swipe pages instead of scrolling the list.
 */
public class UninterceptableViewPager extends ViewPager {

	private final int mTouchSlop;
	private float mDownX, mDownY;

	public UninterceptableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The down point is kept for the whole gesture, and each move is compared with it, not
		// with the move before.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() != null) {
			float dx = Math.abs(ev.getX() - mDownX);
			// The drag counts as horizontal once its sideways travel passes the touch slop and
			// exceeds its vertical travel. The parent stays blocked until the gesture ends.
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
