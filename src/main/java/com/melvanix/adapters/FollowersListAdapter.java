/*
 * Binds a list of user records to list rows in an activity screen, showing each user's name, an
 * optional location or subtitle line, an avatar loaded through Universal Image Loader, and one
 * follow-state button. getView builds a new row and a new holder on every call, then wires click
 * listeners that read the row position back from view tags. Avatar taps open a profile screen.
 * Follow, unfollow and cancel-request taps are handed to the hosting FollowersActivity. The list
 * is shared with the caller and read at display and click time, not copied.
 */
package com.melvanix.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.melvanix.BMApplication;
import com.melvanix.R;
import com.melvanix.activities.FollowersActivity;
import com.melvanix.activities.ProfileActivity;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.Followers;
import com.melvanix.ui.RoundedImageView;

import java.util.List;

public class FollowersListAdapter extends BaseAdapter {
	/**
	 * Screen key that decides what the second text line shows; compared case-insensitively in
	 * getView.
	 */
	String mFrom;
	private LayoutInflater mInflater;
	private Activity activity;
	DisplayImageOptions displayProfileOptions;
	private ImageLoader imageLoader;
	/**
	 * Indexed directly by row position, both when binding and later inside click handlers.
	 */
	List<Followers> listFollowers;
	BMApplication bmApplication;

	public FollowersListAdapter(Activity activity, List<Followers> listFollowers, String mFrom) {
		this.activity = activity;
		this.listFollowers = listFollowers;
		this.mFrom = mFrom;
		bmApplication = (BMApplication) activity.getApplication();
		imageLoader = ImageLoader.getInstance();
		// Caches avatars in memory and on disc, shows the default avatar while loading or when the
		// URI is empty, and sets no failure image.
		displayProfileOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(null).showImageOnLoading(R.drawable.default_avatar).build();
	}

	public int getCount() {
		return this.listFollowers.size();
	}

	/**
	 * Returns the boxed position, not the Followers record, so callers must index listFollowers
	 * themselves.
	 */
	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Ignores convertView, so each call inflates a fresh row and a fresh holder that the listeners
	 * below capture.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		mInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.followers_list_item, null);
		final ViewHolder holder = new ViewHolder();
		holder.mName = (TextView) view.findViewById(R.id.name);
		holder.mLocation = (TextView) view.findViewById(R.id.location);
		holder.mPro_image = (RoundedImageView) view.findViewById(R.id.avatarPic);
		holder.mFollowBtn = (ImageButton) view.findViewById(R.id.follow_btn);
		holder.mFollowingBtn = (ImageButton) view.findViewById(R.id.following_btn);
		holder.mRequestedBtn = (ImageButton) view.findViewById(R.id.requestedBtn);
		holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
		holder.progressFollow = (ProgressBar) view.findViewById(R.id.progress_follow);
		// Joins first and last name with one space, e.g. "Ana" and "Li" give "Ana Li"; a null
		// first name becomes the text "null" through String.valueOf.
		holder.mName.setText(new StringBuilder(String.valueOf(this.listFollowers.get(position).getUserFirstName())).append(" ").append(this.listFollowers.get(position).getUserLastName()).toString());
		// The profile lists show the user's location; the explore list shows the subtitle; any
		// other key leaves the text as the layout defines it.
		if (this.mFrom.equalsIgnoreCase("PROFILE_FOLLOWERS") || this.mFrom.equalsIgnoreCase("PROFILE_FOLLOWING")) {
			try {
				holder.mLocation.setText(this.listFollowers.get(position).getUserLocation());
				// An empty location hides the line. A null value throws here, is only logged, and
				// leaves visibility as the layout set it.
				if (this.listFollowers.get(position).getUserLocation().equalsIgnoreCase("")) {
					holder.mLocation.setVisibility(View.GONE);
				} else {
					holder.mLocation.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (this.mFrom.equalsIgnoreCase("Explore_People_More")) {
				try {
					holder.mLocation.setText(this.listFollowers.get(position).getUserSubtitle());
					if (this.listFollowers.get(position).getUserSubtitle().equalsIgnoreCase("")) {
						holder.mLocation.setVisibility(View.GONE);
					} else {
						holder.mLocation.setVisibility(View.VISIBLE);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		// Starts with all three follow-state buttons hidden, so only the branch below can reveal
		// one.
		holder.mFollowBtn.setVisibility(View.GONE);
		holder.mFollowingBtn.setVisibility(View.GONE);
		holder.mRequestedBtn.setVisibility(View.GONE);
		// An empty image string skips the network load and shows the bundled avatar directly.
		if (this.listFollowers.get(position).getUserImage().equalsIgnoreCase("")) {
			holder.mPro_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.mPro_image.setImageResource(R.drawable.default_avatar);
		} else {
			// This URL tag is temporary: it is replaced by the Integer position further down,
			// which the avatar click handler casts, so that later assignment must stay after this
			// one.
			holder.mPro_image.setTag(this.listFollowers.get(position).getUserImage());
			// The loading listener only toggles the small spinner: shown on start, hidden on
			// complete, fail or cancel.
			this.imageLoader.displayImage(this.listFollowers.get(position).getUserImage(), holder.mPro_image, this.displayProfileOptions,new ImageLoadingListener() {
				public void onLoadingCancelled(String imageUri, View view) {
					holder.progressBar.setVisibility(View.GONE);
				}
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					holder.progressBar.setVisibility(View.GONE);
				}
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					holder.progressBar.setVisibility(View.GONE);
				}
				public void onLoadingStarted(String imageUri, View view) {
					holder.progressBar.setVisibility(View.VISIBLE);
				}
			},new ImageLoadingProgressListener() {
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
				}
			});
			// Covers the case where the load leaves the view empty, such as a failure, since the
			// failure image is null.
			if (holder.mPro_image.getDrawable() == null) {
				holder.mPro_image.setImageResource(R.drawable.default_avatar);
			}
		}
		String loggedInUserId = DBSaveManager.getUserID();
		// The logged-in user's own row shows no follow button.
		if (!this.listFollowers.get(position).getUserId().equalsIgnoreCase(loggedInUserId)) {
			// Following takes priority over a pending request: a user with both flags set to 1
			// shows only the following button.
			if (this.listFollowers.get(position).getUserIsFollower() == 1) {
				holder.mFollowBtn.setVisibility(View.GONE);
				holder.mFollowingBtn.setVisibility(View.VISIBLE);
				holder.mRequestedBtn.setVisibility(View.GONE);
			} else if (this.listFollowers.get(position).getUserIsRequested() == 1) {
				holder.mFollowBtn.setVisibility(View.GONE);
				holder.mFollowingBtn.setVisibility(View.GONE);
				holder.mRequestedBtn.setVisibility(View.VISIBLE);
			} else {
				holder.mFollowBtn.setVisibility(View.VISIBLE);
				holder.mFollowingBtn.setVisibility(View.GONE);
				holder.mRequestedBtn.setVisibility(View.GONE);
			}
		} else {
			holder.mFollowBtn.setVisibility(View.GONE);
			holder.mFollowingBtn.setVisibility(View.GONE);
			holder.mRequestedBtn.setVisibility(View.GONE);
		}
		holder.mPro_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The tag holds the position set at the end of getView, not the image URL.
				int mPosition = (Integer) v.getTag();
				Intent profileIntent = new Intent(FollowersListAdapter.this.activity, ProfileActivity.class);
				profileIntent.putExtra("FROM", "FOLLOWERS");
				profileIntent.putExtra("conversationId", "");
				profileIntent.putExtra("USERID", FollowersListAdapter.this.listFollowers.get(mPosition).getUserId());
				// Clears the profile-tab flag on the application before opening the profile with a
				// FOLLOWERS origin and an empty conversation id.
				FollowersListAdapter.this.bmApplication.setProfileTabClick(false);
				FollowersListAdapter.this.activity.startActivity(profileIntent);
			}
		});
		holder.mFollowBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Requires the host activity to be a FollowersActivity; the buttons and spinner
				// are passed so the activity can update this row itself.
				int mPosition = (Integer) v.getTag();
				((FollowersActivity) FollowersListAdapter.this.activity).addFollowerTask(FollowersListAdapter.this.listFollowers.get(mPosition).getUserId(), new StringBuilder(String.valueOf(FollowersListAdapter.this.listFollowers.get(mPosition).getUserFirstName())).append(" ").append(FollowersListAdapter.this.listFollowers.get(mPosition).getUserLastName()).toString(), holder.progressFollow, holder.mFollowBtn, holder.mFollowingBtn, holder.mRequestedBtn, mPosition);
			}
		});
		holder.mFollowingBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int mPosition = (Integer) v.getTag();
				String userName = new StringBuilder(String.valueOf(FollowersListAdapter.this.listFollowers.get(mPosition).getUserFirstName())).append(" ").append(FollowersListAdapter.this.listFollowers.get(mPosition).getUserLastName()).toString();
				((FollowersActivity) FollowersListAdapter.this.activity).removeFollowerTask(FollowersListAdapter.this.listFollowers.get(mPosition).getUserId(), userName, holder.progressFollow, mPosition);
				// Switches the buttons and shows a short toast (duration 0) at once, without
				// waiting for removeFollowerTask to finish.
				holder.mFollowBtn.setVisibility(View.VISIBLE);
				holder.mFollowingBtn.setVisibility(View.GONE);
				Toast.makeText(FollowersListAdapter.this.activity.getApplicationContext(), "You have stopped following " + userName + "!", 0).show();
			}
		});
		// Cancelling a request goes through the same removeFollowerTask call as unfollowing, then
		// shows the follow button again.
		holder.mRequestedBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int mPosition = (Integer) v.getTag();
				String userName = new StringBuilder(String.valueOf(FollowersListAdapter.this.listFollowers.get(mPosition).getUserFirstName())).append(" ").append(FollowersListAdapter.this.listFollowers.get(mPosition).getUserLastName()).toString();
				((FollowersActivity) FollowersListAdapter.this.activity).removeFollowerTask(FollowersListAdapter.this.listFollowers.get(mPosition).getUserId(), userName, holder.progressFollow, mPosition);
				holder.mFollowBtn.setVisibility(View.VISIBLE);
				holder.mRequestedBtn.setVisibility(View.GONE);
				Toast.makeText(FollowersListAdapter.this.activity.getApplicationContext(), "Request has been cancelled !", 0).show();
			}
		});
		// The click handlers read the row position back from these tags
		holder.mPro_image.setTag(Integer.valueOf(position));
		holder.mFollowBtn.setTag(Integer.valueOf(position));
		holder.mFollowingBtn.setTag(Integer.valueOf(position));
		holder.mRequestedBtn.setTag(Integer.valueOf(position));
		// The row's own tag also carries the position rather than the holder.
		view.setTag(Integer.valueOf(position));
		return view;
	}

	/**
	 * Holds one row's widgets; each instance lives only as long as its row and the listeners that
	 * capture it.
	 */
	private class ViewHolder {
		public ImageButton mFollowBtn;
		public ImageButton mFollowingBtn;
		public TextView mLocation;
		public TextView mName;
		public RoundedImageView mPro_image;
		public ImageButton mRequestedBtn;
		private ProgressBar progressBar;
		private ProgressBar progressFollow;
	}
}
