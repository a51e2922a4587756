package com.melvanix;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh list, as the screens' layouts name it.
 */
public class BMPullToRefreshListView extends RefreshableListView {

	/**
	 * Only this inflation constructor exists, so building one in code needs an AttributeSet.
	 */
	public BMPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
