package com.melvanix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The app's pull-to-refresh list: the refresh header also shows a small spinner while updating.
 */
public class BMPullToRefreshListView extends RefreshableListView {

	private ProgressBar mProgress;

	public BMPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(View.GONE);
		mHeader.addView(mProgress, 0);
	}

	@Override
	protected void setState(int state) {
		super.setState(state);
		mProgress.setVisibility(state == STATE_UPDATING ? View.VISIBLE : View.GONE);
	}
}
