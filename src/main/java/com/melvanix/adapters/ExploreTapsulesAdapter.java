/*
 * Feeds the explore-tapsules grid. Each entry item, one whose isSectionHeaderEntryOrFooter()
 * returns 1, is a Groups bound into a newly inflated cell with a coloured title and subtitle, the
 * first member's profile picture and the group image. The profile picture loads through the shared
 * ImageLoader with a progress bar shown during the load. The group image loads through the
 * injected ImageAnimationLoader with the given fade-out animation. Items that are not entries, and
 * null items, are not bound.
 */
package com.melvanix.adapters;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.melvanix.BMApplication;
import com.melvanix.R;
import com.melvanix.lazydownload.ImageAnimationLoader;
import com.melvanix.models.Groups;
import com.melvanix.models.ListInterface;
import com.melvanix.models.User;
import com.melvanix.ui.RoundClippingLinearLayout;
import com.melvanix.ui.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is explore tapsules tab listview adapter.
 */
public class ExploreTapsulesAdapter extends BaseAdapter 
{
	/**
	 * The constructor replaces this with the list it receives, which may be null; getCount treats
	 * null as empty.
	 */
	public List<ListInterface> mListUserInfoBean = new ArrayList<ListInterface>();
	ViewAlbumHolder Holder;
	BMApplication bMApplication;
	int count = 0;
	Fragment fragment;
	/**
	 * Only items that return this value from isSectionHeaderEntryOrFooter() get a bound cell.
	 */
	private final int ENTRY_ITEM = 1;
	View seperatorView, peopleView;
	User user;
	int[] location = new int[2];
	String tag;
	ImageAnimationLoader imageAnimationLoader;
	ImageLoader imageLoader;
	Animation fadeOutAnimation;

	/**
	 * Profile-picture options: memory and disc cache, the view reset before loading, the default
	 * avatar for an empty URI and while loading, and nothing set on failure.
	 */
	DisplayImageOptions displayProfileOptions;


	/**
	 * 
	 * 
	 * @param fragment
	 *            Fragment on which Explore Tapsules has to display
	 * @param userInfoBean
	 *            List of Tapsules details to display on screen
	 * @param tag
	 *            Tag of the fragment
	 * @param fadeOutAnimation
	 *            fadeOutAnimation object for melvanix group image loading
	 * @param imageAnimationLoader
	 *            ImageAnimationLoader instance for display the group image
	 */
	public ExploreTapsulesAdapter(Fragment fragment, List<ListInterface> userInfoBean, String tag, Animation fadeOutAnimation,
			ImageAnimationLoader imageAnimationLoader)
	{
		this.fragment = fragment;
		this.mListUserInfoBean = userInfoBean;
		this.tag = tag;
		this.fadeOutAnimation = fadeOutAnimation;

		imageLoader = ImageLoader.getInstance();
		this.imageAnimationLoader = imageAnimationLoader;
		displayProfileOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.default_avatar) // resource or drawable
				.showImageOnFail(null) // resource or drawable
				.showImageOnLoading(R.drawable.default_avatar).build();
	}


	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public int getCount()
	{
		return mListUserInfoBean != null ? mListUserInfoBean.size() : 0;
	}

	@Override
	public ListInterface getItem(int position)
	{
		return mListUserInfoBean.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ListInterface currentUser = mListUserInfoBean.get(position);

		// Looked up on every bind, so the fragment must still be attached to its activity whenever
		// a cell is drawn.
		bMApplication = ((BMApplication) fragment.getActivity().getApplication());

		if (currentUser != null)
		{
			if (currentUser.isSectionHeaderEntryOrFooter() == ENTRY_ITEM)
			{

				Holder = new ViewAlbumHolder();
				// The image callbacks run later, so they keep this row's holder
				final ViewAlbumHolder rowHolder = Holder;

				final Groups entryItem = (Groups) currentUser;

				// Inflated anew on each call; for entry items the incoming convertView is
				// discarded.
				convertView = View.inflate(fragment.getActivity(), R.layout.explore_grid_list_item, null);

				Holder.groupImage = (RoundClippingLinearLayout) convertView.findViewById(R.id.explore_tapsules_group_image);
				Holder.mprofileImage = (RoundedImageView) convertView.findViewById(R.id.explore_tapsules_profile_image);
				Holder.groupName = (TextView) convertView.findViewById(R.id.explore_tapsulename);
				Holder.mProgressBarProfile = (ProgressBar) convertView.findViewById(R.id.explore_tapsules_progressBarProfileImage);
				
				// Only the title is wrapped in the coloured font tag. For example, title "Trip"
				// with subtitle "photos" renders as a coloured "Trip" followed by a plain "
				// photos".
				String tapName="<font color='#0dc2fe'>"+entryItem.getGroupTitle()+"</font>";
				Holder.groupName.setText(Html.fromHtml(tapName+" "+entryItem.getGroupSubTitle()));

				// The tag records the group image URL this cell was asked to show.
				Holder.groupImage.setTag(entryItem.getGroupImage());
				
				// If the group's user list is empty or missing, get(0) throws. The trace is
				// printed and the profile picture stays unloaded, but the rest of the cell is
				// still bound.
				try{
					Holder.mprofileImage.setTag(entryItem.getUserList().get(0).getUserImage());
					imageLoader.displayImage(entryItem.getUserList().get(0).getUserImage(), Holder.mprofileImage , displayProfileOptions, new ImageLoadingListener(){
						@Override
						public void onLoadingStarted(String imageUri, View view) 
						{
							// The bar stays visible for the duration of the load; the failed,
							// complete and cancelled callbacks each hide it again.
							rowHolder.mProgressBarProfile.setVisibility(View.VISIBLE);
						}

						
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							rowHolder.mProgressBarProfile.setVisibility(View.GONE);
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							rowHolder.mProgressBarProfile.setVisibility(View.GONE);
							
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							rowHolder.mProgressBarProfile.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener() {
						
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {
							
						}
					});
				}
				catch(Exception e){
					e.printStackTrace();
				}
				
				
				

				// This call sits outside the try block, so the group image still loads when the
				// profile picture could not.
				imageAnimationLoader.DisplayImageWithAnimation(entryItem.getGroupImage(), Holder.groupImage, fadeOutAnimation);

			}

		}

		// Non-entry items and null items return the convertView passed in, or an empty view when none is given.
		return convertView != null ? convertView : new View(parent.getContext());

	}

	/** View holder fields */
	static class ViewAlbumHolder
	{
		/**
		 * Views of one grid cell; every bind creates a new holder.
		 */
		RoundedImageView mprofileImage;
		TextView groupName;
		RoundClippingLinearLayout groupImage;
		ProgressBar mProgressBarProfile;
		
	}

}
