package com.melvanix.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

/**
 * Opens a view by growing its height from 0 to its measured height, and closes it by shrinking
 * it to 0 and hiding it (GONE).
 */
public class ExpandCollapseAnimation {

	private static final long DURATION = 300;

	public static void expand(View v) {
		// Measures at the parent's exact width with unbounded height to get the open height. The
		// parent must already be laid out, or its width is 0.
		v.measure(MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		animateHeight(v, 0, v.getMeasuredHeight(), View.VISIBLE);
	}

	public static void collapse(View v) {
		animateHeight(v, v.getHeight(), 0, View.GONE);
	}

	private static void animateHeight(final View v, int from, int to, final int endVisibility) {
		// The height is set before the view is made visible, so an expanding view starts at 0
		// rather than showing at full size first.
		v.getLayoutParams().height = from;
		v.setVisibility(View.VISIBLE);
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
				v.requestLayout();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// Back to wrap_content so the view follows its content once open.
				v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				// collapse ends GONE and expand ends VISIBLE, each with wrap_content height.
				v.setVisibility(endVisibility);
				v.requestLayout();
			}
		});
		animator.start();
	}
}
