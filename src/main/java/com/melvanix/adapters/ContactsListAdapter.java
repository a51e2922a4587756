/*
 * Shows a list of contacts for sharing, each with a toggle to add or remove that person. The
 * constructor keeps only entries whose type is ENTRY_ITEM, dropping headers and footers, and
 * getView draws each kept entry as a PeopleListEntryItem. Tapping the toggle flips the entry's
 * added state, updates its image at once and tells the hosting activity, matched by its exact
 * class, to add or remove that contact number.
 */
package com.melvanix.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvanix.R;
import com.melvanix.activities.ConversationsActivity;
import com.melvanix.activities.ExploreActivityV2;
import com.melvanix.activities.FollowersActivity;
import com.melvanix.models.ListInterface;
import com.melvanix.models.PeopleListEntryItem;

import java.util.ArrayList;
import java.util.List;

/*
 * Listview Custom Adapter
 */
public class ContactsListAdapter extends BaseAdapter {

	public List<ListInterface> mListUserInfoBean;
	Activity activity;
	/**
	 * Holds the same entry objects as the caller's list, so toggling isUserAdded here also changes
	 * them there.
	 */
	public List<ListInterface> mFilterBean;

	/**
	 * The value of isSectionHeaderEntryOrFooter that marks an entry row.
	 */
	private final int ENTRY_ITEM = 1;

	/*
	 * Constructor
	 */
	public ContactsListAdapter(Activity activity,
			List<ListInterface> mListContactsBean) {
		this.activity = activity;

		// A new list is built, so later additions to the source list do not appear here.
		mFilterBean = new ArrayList<ListInterface>();

		for (int i = 0; i < mListContactsBean.size(); i++) {

			ListInterface currentUser = mListContactsBean.get(i);

			if (currentUser.isSectionHeaderEntryOrFooter() == ENTRY_ITEM) {
				mFilterBean.add(currentUser);
			}
		}

	}

	@Override
	public int getCount() {
		// Reports zero rows if the filtered list is null.
		return mFilterBean != null ? mFilterBean.size() : 0;

	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ListInterface currentUser = mFilterBean.get(position);
		final ViewHolder holder = new ViewHolder();
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = mInflater.inflate(R.layout.contacts_sharing_item, null);

		holder.contactName = (TextView) view
				.findViewById(R.id.contact_name);
		holder.contactNumber = (TextView) view
				.findViewById(R.id.contact_number);
		holder.contactSelectImage = (ImageView) view
				.findViewById(R.id.selectContact);

		// The cast assumes every entry row is a PeopleListEntryItem.
		PeopleListEntryItem entryItem = (PeopleListEntryItem) currentUser;
		holder.contactName.setText(entryItem.getUserName());
		holder.contactNumber.setText(entryItem.getUserContactNumber());
		// The toggle image shows the entry's current added state.
		holder.contactSelectImage.setBackgroundResource(entryItem
				.isUserAdded() ? R.drawable.selecteduser_touch
				: R.drawable.selecteduser);

		holder.contactSelectImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The position comes from the tag set on the toggle below.
				int mPosition = (Integer) v.getTag();
				ListInterface currentUserclick = mFilterBean.get(mPosition);

				PeopleListEntryItem entryItemclick = (PeopleListEntryItem) currentUserclick;

				if (!entryItemclick.isUserAdded()) {

					entryItemclick.setUserAdded(true);

					// The activity is matched by exact class, so a subclass or any other activity
					// gets no call, but the entry's state still flips.
					if (activity.getClass() == ConversationsActivity.class) {
						((ConversationsActivity) activity)
								.shareGroup(entryItemclick
										.getUserContactNumber());
					} else if (activity.getClass() == FollowersActivity.class) {
						((FollowersActivity) activity)
								.addContacts(entryItemclick
										.getUserContactNumber());
					} else if (activity.getClass() == ExploreActivityV2.class) {
						((ExploreActivityV2) activity)
								.addContacts(entryItemclick
										.getUserContactNumber());
					}

					// The image changes straight away instead of waiting for the list to redraw.
					holder.contactSelectImage
							.setBackgroundResource(R.drawable.selecteduser_touch);

				} else {

					entryItemclick.setUserAdded(false);

					if (activity.getClass() == ConversationsActivity.class) {
						((ConversationsActivity) activity)
								.removeFromGroupSharing(entryItemclick
										.getUserContactNumber());
					} else if (activity.getClass() == FollowersActivity.class) {

						((FollowersActivity) activity)
								.removeContactsSharing(entryItemclick
										.getUserContactNumber());
					} else if (activity.getClass() == ExploreActivityV2.class) {

						((ExploreActivityV2) activity)
								.removeContactsSharing(entryItemclick
										.getUserContactNumber());
					}

					holder.contactSelectImage
							.setBackgroundResource(R.drawable.selecteduser);
				}

			}

		});

		// Records the row position for the click listener to use.
		holder.contactSelectImage.setTag(position);
		view.setTag(holder);

		return view;
	}

	static class ViewHolder {
		TextView contactName, contactNumber;
		ImageView contactSelectImage;
	}
}
