package com.melvanix;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List with pull-to-refresh: pulling down at the top opens a header (list position 0) whose height
 * follows the finger; releasing it past the threshold runs the OnUpdateTask.
 */
public class RefreshableListView extends ListView {

	protected static final int STATE_IDLE = 0;
	protected static final int STATE_PULL = 1;
	protected static final int STATE_RELEASE = 2;
	protected static final int STATE_UPDATING = 3;

	protected LinearLayout mHeader;
	protected TextView mHeaderText;
	private int mState = STATE_IDLE;
	private int mThreshold;
	private float mLastY;
	private OnUpdateTask mOnUpdateTask;

	public static interface OnUpdateTask {
		/** Called on the UI thread when a pull is released past the threshold. */
		void onUpdateStart();
		/** Called on a worker thread. */
		void updateBackground();
		/** Called on the UI thread after the header has closed. */
		void updateUI();
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp, so at density 2.0 the threshold is 120 px; while updating, the header is held
		// open at this height.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderText = new TextView(context);
		mHeaderText.setText("Pull to refresh");
		mHeader.addView(mHeaderText);
		// Added as not selectable. As a header it takes list position 0, so item positions in list
		// callbacks are one past the adapter's.
		addHeaderView(mHeader, null, false);
	}

	public void setOnUpdateTask(OnUpdateTask task) {
		mOnUpdateTask = task;
	}

	protected void setState(int state) {
		mState = state;
		mHeaderText.setText(state == STATE_UPDATING ? "Loading\u2026" : state == STATE_RELEASE ? "Release to refresh" : "Pull to refresh");
	}

	private void setHeaderHeight(int height) {
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Events seen here before the list takes the gesture keep the pull distance exact.
		mLastY = ev.getY();
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// dy runs from the last event seen here or in onInterceptTouchEvent, so it is per event,
		// not from the down point.
		float dy = ev.getY() - mLastY;
		mLastY = ev.getY();
		// While updating, gestures go to the list and the header keeps its height.
		if (mState == STATE_UPDATING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int height = mHeader.getLayoutParams().height;
			// A pull starts only on a downward move while the first row sits fully at the top;
			// otherwise the list scrolls as usual.
			if (height == 0) {
				if (dy <= 0 || getFirstVisiblePosition() != 0 || getChildCount() == 0 || getChildAt(0).getTop() < getListPaddingTop()) {
					break;
				}
				// The pull takes over the gesture: the list drops its press and scroll state.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			// The header grows at half the finger's travel, so a 100 px drag adds 50 px, and it
			// never goes below 0.
			height = Math.max(0, height + (int) (dy / 2));
			setHeaderHeight(height);
			setState(height == 0 ? STATE_IDLE : height < mThreshold ? STATE_PULL : STATE_RELEASE);
			// Consumed, so the list does not scroll while the header is open.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel past the threshold starts the update just as a release does.
			if (mState == STATE_RELEASE) {
				startUpdate();
				return true;
			}
			// Short of the threshold the header snaps shut and no update runs.
			if (mState == STATE_PULL) {
				setHeaderHeight(0);
				setState(STATE_IDLE);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Order matters: the header is held open before onUpdateStart, and onPostExecute closes it and
	 * returns to idle before updateUI. A null task still shows the loading header for one pass.
	 */
	private void startUpdate() {
		setState(STATE_UPDATING);
		setHeaderHeight(mThreshold);
		final OnUpdateTask task = mOnUpdateTask;
		if (task != null) {
			task.onUpdateStart();
		}
		// THREAD_POOL_EXECUTOR runs this alongside other AsyncTasks instead of queueing it behind
		// them on the serial executor.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				if (task != null) {
					task.updateBackground();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				setHeaderHeight(0);
				setState(STATE_IDLE);
				if (task != null) {
					task.updateUI();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
