/*
 * Wraps whatever adapter is set in an inner adapter that appends the footer list after the real
 * items. Adding or removing a footer tells that wrapper to refresh, and the wrapper also relays
 * the inner adapter's change and invalidation events to the grid. Positions below the inner count
 * pass straight to the inner adapter; later positions index into the footer list in the order the
 * footers were added.
 */
package com.melvanix.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Grid of the explore screen (columns from android:numColumns) with footer views, which follow
 * the adapter's items and cannot be clicked. Click and scroll positions are the adapter's item
 * positions.
 */
public class StaggeredGridView extends GridView {

	private final ArrayList<View> mFooters = new ArrayList<View>();

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFooterView(View v) {
		mFooters.add(v);
		footersChanged();
	}

	public boolean removeFooterView(View v) {
		boolean removed = mFooters.remove(v);
		if (removed) {
			footersChanged();
		}
		return removed;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every adapter set here gets wrapped, which is what lets footersChanged cast getAdapter()
		// to FooterAdapter.
		super.setAdapter(adapter == null ? null : new FooterAdapter(adapter));
	}

	private void footersChanged() {
		// With no adapter yet there is nothing to notify; footers added now are read by getCount
		// once an adapter is set.
		if (getAdapter() != null) {
			((FooterAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	private class FooterAdapter extends BaseAdapter {

		private final ListAdapter mAdapter;

		FooterAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			// Relays the inner adapter's notifications, so the grid redraws when the items change,
			// not only when footers do.
			adapter.registerDataSetObserver(new DataSetObserver() {

				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			// With 10 items and 2 footers the count is 12, and positions 10 and 11 are the
			// footers.
			return mAdapter.getCount() + mFooters.size();
		}

		@Override
		public Object getItem(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// False because footer positions are disabled, which makes the grid ask isEnabled for
			// each position.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position < mAdapter.getCount() && mAdapter.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Footers get IGNORE_ITEM_VIEW_TYPE so the grid does not recycle them as item rows.
			return position < mAdapter.getCount() ? mAdapter.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int count = mAdapter.getCount();
			if (position < count) {
				return mAdapter.getView(position, convertView, parent);
			}
			// Position minus the item count indexes the footer list: with 10 items, position 11 is
			// footer 1.
			View footer = mFooters.get(position - count);
			// ExploreCapsules gives one footer to both its grids, showing one grid at a time: the
			// grid on screen takes the footer over.
			if (footer.getParent() instanceof ViewGroup && footer.getParent() != parent) {
				((ViewGroup) footer.getParent()).removeViewInLayout(footer);
			}
			return footer;
		}
	}
}
