/*
 * Lists comments in a ListView, each row showing the user's name, an optional subtitle and an
 * avatar. getView inflates a new row on every call, loads the avatar through Universal Image
 * Loader with a progress bar, and stores the position as the row's tag. Clicking a row reads that
 * tag back and passes the commenter's name and id to CommentsActivity.atButtonUI, so the hosting
 * activity must be a CommentsActivity.
 */
package com.melvanix.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.melvanix.activities.CommentsActivity;
import com.melvanix.models.Comments;
import com.melvanix.ui.RoundedImageView;

import java.util.List;

/*
 * Custom Adapter to show list of comments
 */
public class CommentsListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * The caller's list is held as given, so later changes to it show up here after the list view
	 * refreshes.
	 */
	List<Comments> listComments;
	private ImageLoader imageLoader;
	BMApplication bmApplication;
	
	DisplayImageOptions displayProfileOptions;;

	/*
	 * Constructor
	 */
	public CommentsListAdapter(Activity activity, List<Comments> mComments) {
		this.activity = activity;
		this.listComments = mComments;
		// The cast requires the application object to be a BMApplication.
		bmApplication = (BMApplication) activity.getApplication();
		
		imageLoader = ImageLoader.getInstance();

		// Avatars are cached in memory and on disc, the view is reset before each load, and the
		// default avatar shows for an empty URI and while loading.
		displayProfileOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(null) 
				.showImageOnLoading(R.drawable.default_avatar)
				.build();
	}

	@Override
	public int getCount() {
		return listComments.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View itemView = mInflater.inflate(
				R.layout.liveusers_listitem, null);

		final ViewHolder holder;

		holder = new ViewHolder();	

		holder.mName = (TextView) itemView.findViewById(R.id.name);
		holder.mLocation = (TextView) itemView.findViewById(R.id.comment);
		holder.mPro_image = (RoundedImageView) itemView
				.findViewById(R.id.avatarPic);
		holder.progressbar = (ProgressBar) itemView
				.findViewById(R.id.progressImage);

		holder.mName.setText(listComments.get(position).getUserName());
		holder.mLocation.setText(listComments.get(position).getUserSubTitle());
		
		
		// An empty subtitle hides its text view so the row shows only the name.
		if(listComments.get(position).getUserSubTitle().equalsIgnoreCase(""))
		{
			holder.mLocation.setVisibility(View.GONE);
		}
		else
		{
			holder.mLocation.setVisibility(View.VISIBLE);
		}
		
		/*
		 * Check for user profile image if not display default
		 */
		if (listComments.get(position).getUserImage().equalsIgnoreCase("")) {

			holder.mPro_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.mPro_image.setImageResource(R.drawable.default_avatar);

		} else {

			// Tags the avatar view with the URL it is loading.
			holder.mPro_image.setTag(listComments.get(position).getUserImage()); 

			// The listener shows the progress bar when loading starts and hides it on completion,
			// failure or cancellation.
			imageLoader.displayImage(listComments.get(position).getUserImage(),
					holder.mPro_image, displayProfileOptions, new ImageLoadingListener() {

						public void onLoadingStarted(String imageUri, View view) {
							holder.progressbar.setVisibility(View.VISIBLE);
						}

						public void onLoadingCancelled(String imageUri, View view) {
							holder.progressbar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view,
								Bitmap loadedImage) {

							holder.progressbar.setVisibility(View.GONE);

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							holder.progressbar.setVisibility(View.GONE);
						}

					}, new ImageLoadingProgressListener() {

						

						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {
							
						}
					});

			// If nothing is drawn yet right after the load is started, the default avatar is put
			// in its place.
			if (holder.mPro_image.getDrawable() == null) {

				holder.mPro_image.setImageResource(R.drawable.default_avatar);
			}

		}

		/*
		 * Method to implement @ button for comments.
		 */
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position comes from the tag set on the row below; the listener only runs
				// after getView has returned, so the tag is already there.
				int mPosition = (Integer) v.getTag();

				String mentionedUserName = listComments.get(mPosition).getUserName();

				String mentionedUserId = listComments.get(mPosition).getUserId();

				((CommentsActivity) activity).atButtonUI(mentionedUserName, mentionedUserId, "");
			}
		});

		/*
		 * Set tag to itemview
		 */
		itemView.setTag(position);

		return itemView;
	}

	private class ViewHolder {

		ProgressBar progressbar;
		public TextView mName, mLocation;
		public RoundedImageView mPro_image;
	}

}
