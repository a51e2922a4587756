/*
 * Builds one list row per user who liked a post, from the list handed to the constructor. Each
 * getView call inflates a fresh row, fills in the name, loads the avatar asynchronously through
 * Universal Image Loader with a spinner, and shows one of three follow-state buttons. Clicks open
 * the user's profile or hand follow and unfollow work to the hosting PostLikersActivity, passing
 * it the row's views to update. The click handlers find their row by reading an Integer position
 * from the clicked view's tag, so those tags must be set before any click arrives.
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
import com.melvanix.activities.PostLikersActivity;
import com.melvanix.activities.ProfileActivity;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.models.User;
import com.melvanix.ui.RoundedImageView;

import java.util.List;

public class LikersListAdapter extends BaseAdapter {

	/**
	 * Read by index on every getView and every click, and getCount returns its size, so it must be
	 * non-null and indices must still match when a click fires.
	 */
	List<User> listPostLikers;
	private Activity activity;
	BMApplication bmApplication;

	DisplayImageOptions displayProfileOptions;
	private ImageLoader imageLoader;

	/**
	 * Gathers a row's views so the anonymous listeners below can reach them; a new holder is built
	 * for every row and is not kept on the view.
	 */
	private class ViewHolder {
		public TextView mName;
		public TextView mLocation;
		public RoundedImageView mPro_image;
		public ImageButton mFollowBtn;
		public ImageButton mFollowingBtn;
		public ImageButton mRequestedBtn;
		private ProgressBar progressBar;
		private ProgressBar progressFollow;

	}

	public LikersListAdapter(Activity a, List<User> listPostLikers) {
		this.activity = a;
		this.listPostLikers = listPostLikers;
		// The cast requires the activity's Application to be a BMApplication, or construction
		// fails with a ClassCastException.
		bmApplication = (BMApplication) activity.getApplication();
		imageLoader = ImageLoader.getInstance();
		// Avatars are cached in memory and on disk, the view is cleared before each load, and
		// default_avatar is shown while loading and for an empty URI.
		displayProfileOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(null)
				.showImageOnLoading(R.drawable.default_avatar).build();
	}

	@Override
	public int getCount() {
		return listPostLikers.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private LayoutInflater mInflater;

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Every call builds a new row from followers_list_item and ignores convertView, so all
		// view state below is set from scratch each time.
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View itemView;
		itemView = mInflater.inflate(R.layout.followers_list_item, null);
		final ViewHolder holder = new ViewHolder();
		holder.mName = (TextView) itemView.findViewById(R.id.name);
		holder.mLocation = (TextView) itemView.findViewById(R.id.location);

		holder.mPro_image = (RoundedImageView) itemView.findViewById(R.id.avatarPic);
		holder.mFollowBtn = (ImageButton) itemView.findViewById(R.id.follow_btn);
		holder.mFollowingBtn = (ImageButton) itemView.findViewById(R.id.following_btn);
		holder.mRequestedBtn = (ImageButton) itemView.findViewById(R.id.requestedBtn);
		holder.progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
		holder.progressFollow = (ProgressBar) itemView.findViewById(R.id.progress_follow);
		holder.mName.setText(listPostLikers.get(position).getUserFirstName() + " "
				+ listPostLikers.get(position).getUserLastName());
		// All three buttons and the location start hidden; the block further down makes at most
		// one button visible again.
		holder.mFollowBtn.setVisibility(View.GONE);
		holder.mFollowingBtn.setVisibility(View.GONE);
		holder.mRequestedBtn.setVisibility(View.GONE);
		holder.mLocation.setVisibility(View.GONE);

		// An empty image string skips the network load and shows the bundled default avatar
		// directly.
		if (listPostLikers.get(position).getUserImage().equalsIgnoreCase("")) {
			holder.mPro_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.mPro_image.setImageResource(R.drawable.default_avatar);
		} else {
			holder.mPro_image.setTag(listPostLikers.get(position).getUserImage());

			// Loads asynchronously; the listener toggles only this row's spinner, and the progress
			// callback does nothing.
			imageLoader.displayImage(listPostLikers.get(position).getUserImage(), holder.mPro_image,
					displayProfileOptions, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// The spinner is hidden when the load completes, fails or is cancelled.
							holder.progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							holder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							holder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							holder.progressBar.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {
						}
					});
			// Fills the view with the default avatar if displayImage returned without having set
			// any drawable on it.
			if (holder.mPro_image.getDrawable() == null)
				holder.mPro_image.setImageResource(R.drawable.default_avatar);
		}

		// No button is shown on the logged-in user's own row; otherwise following beats requested,
		// which beats follow. Example: isFollower 0 and isRequested 1 leaves only the Requested
		// button visible.
		String loggedInUserId = DBSaveManager.getUserID();
		if (!listPostLikers.get(position).getUserId().equalsIgnoreCase(loggedInUserId)) {
			if (listPostLikers.get(position).getUserIsFollower() == 1) {
				holder.mFollowBtn.setVisibility(View.GONE);
				holder.mFollowingBtn.setVisibility(View.VISIBLE);
				holder.mRequestedBtn.setVisibility(View.GONE);
			} else {
				if (listPostLikers.get(position).getUserIsRequested() == 1) {
					holder.mFollowBtn.setVisibility(View.GONE);
					holder.mFollowingBtn.setVisibility(View.GONE);
					holder.mRequestedBtn.setVisibility(View.VISIBLE);
				} else {
					holder.mFollowBtn.setVisibility(View.VISIBLE);
					holder.mFollowingBtn.setVisibility(View.GONE);
					holder.mRequestedBtn.setVisibility(View.GONE);
				}
			}
		} else {
			holder.mFollowBtn.setVisibility(View.GONE);
			holder.mFollowingBtn.setVisibility(View.GONE);
			holder.mRequestedBtn.setVisibility(View.GONE);
		}

		// The click handlers read the row position from the view tag set below
		holder.mPro_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Integer cast works only because the avatar's tag is replaced with the
				// position at the end of getView, after the image URL tag set earlier.
				int mPosition = (Integer) v.getTag();
				Intent profileIntent = new Intent(activity, ProfileActivity.class);
				profileIntent.putExtra("FROM", "FOLLOWERS");
				profileIntent.putExtra("conversationId", "");
				profileIntent.putExtra("USERID", listPostLikers.get(mPosition).getUserId());
				// Clears the application's profile-tab flag before opening the profile.
				bmApplication.setProfileTabClick(false);
				activity.startActivity(profileIntent);
			}
		});

		holder.mFollowBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast means this adapter works only inside PostLikersActivity, which receives
				// the row's spinner and all three buttons so it can update them when the task
				// finishes.
				int mPosition = (Integer) v.getTag();
				((PostLikersActivity) activity).addFollowerTask(listPostLikers.get(mPosition).getUserId(),
						listPostLikers.get(mPosition).getUserFirstName() + " "
								+ listPostLikers.get(mPosition).getUserLastName(), holder.progressFollow,
						holder.mFollowBtn, holder.mFollowingBtn, holder.mRequestedBtn, mPosition);
			}
		});
		holder.mFollowingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int mPosition = (Integer) v.getTag();
				String userName = listPostLikers.get(mPosition).getUserFirstName() + " "
						+ listPostLikers.get(mPosition).getUserLastName();
				((PostLikersActivity) activity).removeFollowerTask(listPostLikers.get(mPosition).getUserId(), userName,
						holder.progressFollow, mPosition);
				// The buttons switch to Follow and the toast shows at once, without waiting for
				// removeFollowerTask to finish.
				holder.mFollowBtn.setVisibility(View.VISIBLE);
				holder.mFollowingBtn.setVisibility(View.GONE);
				Toast.makeText(activity.getApplicationContext(), "You have stopped following " + userName + "!",
						Toast.LENGTH_SHORT).show();
			}
		});
		holder.mRequestedBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int mPosition = (Integer) v.getTag();
				String userName = listPostLikers.get(mPosition).getUserFirstName() + " "
						+ listPostLikers.get(mPosition).getUserLastName();
				((PostLikersActivity) activity).removeFollowerTask(listPostLikers.get(mPosition).getUserId(), userName,
						holder.progressFollow, mPosition);
				// Cancelling a request calls the same removeFollowerTask as unfollowing, then
				// shows Follow immediately.
				holder.mFollowBtn.setVisibility(View.VISIBLE);
				holder.mRequestedBtn.setVisibility(View.GONE);
				Toast.makeText(activity.getApplicationContext(), "Request has been cancelled !", Toast.LENGTH_SHORT)
						.show();
			}
		});

		// Tags every clickable view and the row with the position; because clicks can only arrive
		// after getView returns, the handlers always find these tags in place.
		holder.mPro_image.setTag(position);
		holder.mFollowBtn.setTag(position);
		holder.mFollowingBtn.setTag(position);
		holder.mRequestedBtn.setTag(position);
		itemView.setTag(position);
		return itemView;
	}

}
