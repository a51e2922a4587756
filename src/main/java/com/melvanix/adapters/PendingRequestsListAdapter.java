/*
 * Binds a list of pending follow requests to list rows, each showing a name, an optional location
 * and an avatar, with approve and deny buttons. Every row position is stored in the tags of its
 * avatar and buttons, so click handlers look the request up again in the shared list. Approve and
 * deny are handed to the hosting PendingRequestsActivity along with the row's request progress
 * bar. That bar also acts as a busy flag: taps are ignored while it is visible. Tapping the avatar
 * opens ProfileActivity for that user.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.melvanix.BMApplication;
import com.melvanix.R;
import com.melvanix.activities.PendingRequestsActivity;
import com.melvanix.activities.ProfileActivity;
import com.melvanix.models.Followers;
import com.melvanix.ui.RoundedImageView;

import java.util.List;

public class PendingRequestsListAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private LayoutInflater mInflater;
	/**
	 * Held by reference as passed in, so rows read whatever the caller's list holds when getView
	 * or a click runs.
	 */
	List<Followers> listPendingRequests;
	private Activity activity;
	/**
	 * Images are cached in memory and on disc, and the view is reset before each load. The default
	 * avatar shows while loading or for an empty URI; a failed load sets no image.
	 */
	DisplayImageOptions displayProfileOptions;
	BMApplication bmApplication;

	public PendingRequestsListAdapter(Activity context,
			List<Followers> listPendingRequests) {
		this.activity = context;
		this.listPendingRequests = listPendingRequests;
		// Requires the activity's application object to be a BMApplication, or this cast throws.
		this.bmApplication = ((BMApplication) activity.getApplication());
		imageLoader = ImageLoader.getInstance();

		displayProfileOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(null)
				.showImageOnLoading(R.drawable.default_avatar).build();
	}

	@Override
	public int getCount() {
		return listPendingRequests.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Followers entry; getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used. A fresh holder is built
		// with it, so each row's listeners capture that row's own views.
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi = mInflater.inflate(R.layout.pending_requests_list_item, null);

		final ViewHolder holder = new ViewHolder();

		holder.mName = (TextView) vi.findViewById(R.id.name_requested);
		holder.mLocation = (TextView) vi.findViewById(R.id.location_requested);
		holder.mPro_image = (RoundedImageView) vi
				.findViewById(R.id.avatarPic_requestes);
		holder.mDenyRequestBtn = (ImageButton) vi
				.findViewById(R.id.deny_requestBtn);
		holder.mApproveRequestBtn = (ImageButton) vi
				.findViewById(R.id.approve_requestBtn);
		holder.progressBar = (ProgressBar) vi.findViewById(R.id.progress);
		holder.progressRequest = (ProgressBar) vi
				.findViewById(R.id.progress_requests);

		// First and last name are joined with one space.
		holder.mName.setText(listPendingRequests.get(position)
				.getUserFirstName()
				+ " "
				+ listPendingRequests.get(position).getUserLastName());

		// An empty location hides the field. A null location makes equalsIgnoreCase throw; the
		// exception is caught and printed, so visibility stays as the layout sets it.
		try {
			holder.mLocation.setText(listPendingRequests.get(position)
					.getUserLocation());

			if (listPendingRequests.get(position).getUserLocation()
					.equalsIgnoreCase("")) {
				holder.mLocation.setVisibility(View.GONE);
			} else {
				holder.mLocation.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty image string skips loading and shows the default avatar, fitted to center.
		if (listPendingRequests.get(position).getUserImage()
				.equalsIgnoreCase("")) {
			holder.mPro_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.mPro_image.setImageResource(R.drawable.default_avatar);
		} else {

			holder.mPro_image.setTag(listPendingRequests.get(position)
					.getUserImage());
			// The listener shows the avatar spinner when loading starts and hides it on failure,
			// completion or cancel. The progress listener does nothing.
			imageLoader.displayImage(listPendingRequests.get(position)
					.getUserImage(), holder.mPro_image, displayProfileOptions,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							holder.progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							holder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							holder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							holder.progressBar.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener() {

						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
						}

					});

			// If the loader has not yet put any drawable on the view, the default avatar fills it
			// meanwhile.
			if (holder.mPro_image.getDrawable() == null) {
				holder.mPro_image.setImageResource(R.drawable.default_avatar);
			}
		}

		holder.mPro_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag holds the row position, set once all listeners are registered. It must
				// stay an Integer or this cast fails.
				int mPosition = (Integer) v.getTag();
				Intent profileIntent = new Intent(activity,
						ProfileActivity.class);
				profileIntent.putExtra("FROM", "PENDING_REQUESTS");
				profileIntent.putExtra("conversationId", "");
				profileIntent.putExtra("USERID",
						listPendingRequests.get(mPosition).getUserId());
				// Clears the application's profile-tab-click flag before starting the profile
				// screen.
				bmApplication.setProfileTabClick(false);
				activity.startActivity(profileIntent);
			}
		});

		holder.mDenyRequestBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int mPosition = (Integer) v.getTag();
				// While the request progress bar is visible, a request is taken to be running and
				// the tap is ignored. The activity receives the bar so it can show and hide it.
				if (holder.progressRequest.getVisibility() == View.GONE) {
					((PendingRequestsActivity) activity).denyRequestTask(
							listPendingRequests.get(mPosition).getUserId(),
							holder.progressRequest, mPosition);
				}
			}
		});

		holder.mApproveRequestBtn
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int mPosition = (Integer) v.getTag();
						if (holder.progressRequest.getVisibility() == View.GONE) {
							((PendingRequestsActivity) activity)
									.approveRequestTask(listPendingRequests
											.get(mPosition).getUserId(),
											holder.progressRequest, mPosition);
						}
					}
				});

		// set data into tags
		holder.mPro_image.setTag(position);
		holder.mApproveRequestBtn.setTag(position);
		holder.mDenyRequestBtn.setTag(position);
		// The root view is tagged with the same position as the avatar and buttons.
		vi.setTag(position);

		return vi;
	}

	/**
	 * Groups one row's views so the click handlers and image listener can reach them. It is built
	 * per call and never attached to the row.
	 */
	private class ViewHolder {
		public TextView mName;
		public TextView mLocation;
		public ImageButton mApproveRequestBtn;
		public ImageButton mDenyRequestBtn;
		private ProgressBar progressBar;
		public RoundedImageView mPro_image;
		private ProgressBar progressRequest;
	}
}
