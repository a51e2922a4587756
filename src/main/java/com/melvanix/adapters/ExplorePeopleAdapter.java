/*
 * Feeds the explore-people list with two kinds of rows: person entries (items whose
 * isSectionHeaderEntryOrFooter() returns 1) and section headers. A person row shows an avatar, a
 * name, a subtitle and one of three follow-state buttons. A header row shows a title and a "more"
 * control. getView inflates and binds a new row from the item at each position, and setData swaps
 * the backing list and asks the list to redraw. Taps on a person open ProfileActivity, while the
 * follow-state buttons pass the user and the row's loading and button views to the hosting
 * ExplorePeopleFragment's addFollower or removeFollower.
 */
package com.melvanix.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.melvanix.fragments.ExplorePeopleFragment;
import com.melvanix.models.Followers;
import com.melvanix.models.ListInterface;
import com.melvanix.models.PeopleListEntryItem;
import com.melvanix.models.PeopleListHeaderItem;
import com.melvanix.ui.RoundedImageView;
import com.melvanix.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is explore people tab listview adapter.
 */
public class ExplorePeopleAdapter extends BaseAdapter
{
	/**
	 * Backing list of mixed entry and header items; the follow buttons carry indexes into this
	 * list in their tags.
	 */
	public List<ListInterface> mListUserInfoBean;
	Followers followers;
	/**
	 * Holder and HeaderHolder point only at the most recently bound row's views, because every
	 * getView call overwrites them.
	 */
	ViewAlbumHolder Holder;
	ViewHeaderHolder HeaderHolder;
	BMApplication bmApplication;
	int count = 0;
	private boolean[] mUserAdded;
	Fragment fragment;
	/**
	 * Value of isSectionHeaderEntryOrFooter() that marks a person row; getView binds any other
	 * value as a section header.
	 */
	private final int ENTRY_ITEM = 1;
	View seperatorView;
	View peopleView;
	int[] location = new int[2];
	/**
	 * Shared options for remote avatars: cached in memory and on disc, the view cleared before
	 * each load, the default avatar shown for an empty URI and while loading, and no image set on
	 * failure.
	 */
	DisplayImageOptions displayProfileOptions;
	ImageLoader mImageLoader;

	/**
	 * 
	 * 
	 * @param context
	 *            Context from which it's called
	 * @param fragment
	 *            Fragment on which you are going to display people list
	 */
	public ExplorePeopleAdapter(Context context, Fragment fragment)
	{
		this.fragment = fragment;
		mImageLoader = ImageLoader.getInstance();

		displayProfileOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.default_avatar) // resource or drawable
				.showImageOnFail(null) // resource or drawable
				.showImageOnLoading(R.drawable.default_avatar).build();

		mListUserInfoBean = new ArrayList<ListInterface>();
		// The fragment must already be attached, because getActivity() is dereferenced here, and
		// the cast fails unless the application class is BMApplication.
		bmApplication = (BMApplication) this.fragment.getActivity().getApplication();
	}

	/**
	 * 
	 * @param fragment
	 *            Fragment on which you are going to display people list
	 * @param mListUserInfoBean
	 *            List of people user details to display on screen
	 */
	public ExplorePeopleAdapter(Fragment fragment, List<ListInterface> mListUserInfoBean)
	{
		this.fragment = fragment;
		this.mListUserInfoBean = mListUserInfoBean;
		bmApplication = (BMApplication) this.fragment.getActivity().getApplication();
		mImageLoader = ImageLoader.getInstance();

		displayProfileOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.default_avatar) // resource or drawable
				.showImageOnFail(null) // resource or drawable
				.showImageOnLoading(R.drawable.default_avatar).build();

	}

	/**
	 * Replaces the backing list by reference and triggers a redraw; passing null makes getCount
	 * report 0.
	 */
	public void setData(List<ListInterface> listUserInfoBean)
	{

		this.mListUserInfoBean = listUserInfoBean;

		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty instead of throwing.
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
		final ListInterface currentUser = mListUserInfoBean.get(position);

		if (currentUser != null)
		{
			if (currentUser.isSectionHeaderEntryOrFooter() == ENTRY_ITEM)
			{
				final PeopleListEntryItem entryItem = (PeopleListEntryItem) currentUser;
				// A new row is inflated on every call and the passed convertView is never reused,
				// so each bind also builds a new holder and new listeners.
				convertView = View.inflate(fragment.getActivity(), R.layout.explore_people_list_row, null);
				Holder = new ViewAlbumHolder();
				Holder.userAvatar = (RoundedImageView) convertView.findViewById(R.id.user_avatar);

				Holder.progressBarExplore = (ProgressBar) convertView.findViewById(R.id.progressBar_explore);

				Holder.userName = (TextView) convertView.findViewById(R.id.user_name);
				Holder.userDetails = (TextView) convertView.findViewById(R.id.user_details);
				Holder.mFollowBtn = (ImageButton) convertView.findViewById(R.id.imagebtn_follow);
				Holder.mFollowingBtn = (ImageButton) convertView.findViewById(R.id.imagebtn_following);
				Holder.mRequestedBtn = (ImageButton) convertView.findViewById(R.id.imagebtn_requested);
				Holder.mUserDescriptionLayout = (LinearLayout) convertView.findViewById(R.id.user_description_layout);

				// The font is loaded from assets again for every person row that is bound.
				Typeface font = Typeface.createFromAsset(fragment.getActivity().getAssets(), "helvetica-normal.ttf");

				Holder.userName.setTypeface(font);
				Holder.userDetails.setTypeface(font);

				String loggedInUserId = DBSaveManager.getUserID();

				// Button state: the logged-in user's own row shows none of the three buttons.
				// Otherwise getUserIsFollower() == 1 shows Following; failing that,
				// getUserIsRequested() == 0 shows Follow, and any other requested value shows
				// Requested. For example, follower 0 with requested 2 leaves only Requested
				// visible. The id comparison ignores case.
				if (!((PeopleListEntryItem) mListUserInfoBean.get(position)).getUserId().equalsIgnoreCase(loggedInUserId))
				{
					if (((PeopleListEntryItem) mListUserInfoBean.get(position)).getUserIsFollower() == 1)
					{
						Holder.mFollowBtn.setVisibility(View.GONE);
						Holder.mFollowingBtn.setVisibility(View.VISIBLE);
						Holder.mRequestedBtn.setVisibility(View.GONE);
					}
					else
					{
						if (((PeopleListEntryItem) mListUserInfoBean.get(position)).getUserIsRequested() == 0)
						{
							Holder.mFollowBtn.setVisibility(View.VISIBLE);
							Holder.mFollowingBtn.setVisibility(View.GONE);
							Holder.mRequestedBtn.setVisibility(View.GONE);
						}
						else
						{
							Holder.mFollowBtn.setVisibility(View.GONE);
							Holder.mFollowingBtn.setVisibility(View.GONE);
							Holder.mRequestedBtn.setVisibility(View.VISIBLE);
						}
					}
				}
				else
				{
					Holder.mFollowBtn.setVisibility(View.GONE);
					Holder.mFollowingBtn.setVisibility(View.GONE);
					Holder.mRequestedBtn.setVisibility(View.GONE);
				}

				// The avatar and the description block both open the same profile screen for this
				// entry's user id, and each clears the application's profile-tab flag before
				// starting it.
				Holder.userAvatar.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent profileIntent = new Intent(fragment.getActivity(), ProfileActivity.class);
						profileIntent.putExtra("FROM", "EXPLORE");
						profileIntent.putExtra("USERID", entryItem.getUserId());
						bmApplication.setProfileTabClick(false);
						fragment.getActivity().startActivity(profileIntent);
					}
				});

				Holder.mUserDescriptionLayout.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						Intent profileIntent = new Intent(fragment.getActivity(), ProfileActivity.class);

						profileIntent.putExtra("FROM", "EXPLORE");
						profileIntent.putExtra("USERID", entryItem.getUserId());
						bmApplication.setProfileTabClick(false);
						fragment.getActivity().startActivity(profileIntent);
					}
				});

				Holder.mFollowBtn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The position comes from the button's tag, set at the end of getView, and
						// the item is read from the list at click time. The sibling views are
						// found through the button's parent, so the fragment gets this row's
						// loading indicator and buttons.
						int position = (Integer) v.getTag();

						((ExplorePeopleFragment) fragment).addFollower(((PeopleListEntryItem) mListUserInfoBean.get(position)).getUserId(),
								((PeopleListEntryItem) mListUserInfoBean.get(position)).getUserName(),
								((View) v.getParent()).findViewById(R.id.loading), ((View) v.getParent()).findViewById(R.id.imagebtn_follow),
								((View) v.getParent()).findViewById(R.id.imagebtn_following),
								((View) v.getParent()).findViewById(R.id.imagebtn_requested), position);
					}
				});

				Holder.mFollowingBtn.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						int position = (Integer) v.getTag();
						String followerNameStr = ((PeopleListEntryItem) mListUserInfoBean.get(position)).getUserName();
						((ExplorePeopleFragment) fragment).removeFollower(((PeopleListEntryItem) mListUserInfoBean.get(position)).getUserId(),
								followerNameStr, ((View) v.getParent()).findViewById(R.id.loading),
								((View) v.getParent()).findViewById(R.id.imagebtn_follow),
								((View) v.getParent()).findViewById(R.id.imagebtn_following),
								((View) v.getParent()).findViewById(R.id.imagebtn_requested), position);
						// The toast appears as soon as removeFollower has been called, without
						// waiting for any result from it.
						CommonUtils.showShortToast(fragment.getActivity(), "You have stop following " + followerNameStr + " !");

					}
				});

				Holder.mRequestedBtn.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						int position = (Integer) v.getTag();
						String requestedToNameStr = ((PeopleListEntryItem) mListUserInfoBean.get(position)).getUserName();
						((ExplorePeopleFragment) fragment).removeFollower(((PeopleListEntryItem) mListUserInfoBean.get(position)).getUserId(),
								requestedToNameStr, ((View) v.getParent()).findViewById(R.id.loading),
								((View) v.getParent()).findViewById(R.id.imagebtn_follow),
								((View) v.getParent()).findViewById(R.id.imagebtn_requested),
								((View) v.getParent()).findViewById(R.id.imagebtn_following), position);
						// Cancelling a request also goes through removeFollower, and its toast
						// likewise shows straight away.
						CommonUtils.showShortToast(fragment.getActivity(), "Request has been cancelled !");
					}
				});

				// Avatar source order: if the URL is empty and the contact URI equals Uri.EMPTY,
				// the default avatar is shown; a non-empty URL takes priority over a contact
				// photo; the contact photo is used only when the URL is empty.
				convertView.setTag(Holder);
				if (entryItem.getUserAvatarUrl().equalsIgnoreCase("") && entryItem.getContactPhotoUri().equals(Uri.EMPTY))
				{
					Holder.userAvatar.setScaleType(ScaleType.FIT_CENTER);
					Holder.userAvatar.setImageResource(R.drawable.default_avatar);

				}
				else if (!entryItem.getUserAvatarUrl().equalsIgnoreCase(""))
				{
					// The tag records which URL this avatar view was asked to show.
					Holder.userAvatar.setTag(entryItem.getUserAvatarUrl());
					// All loading and progress callbacks are empty, so the display options alone
					// decide what the avatar shows while loading and on failure.
					mImageLoader.displayImage(entryItem.getUserAvatarUrl(), Holder.userAvatar, displayProfileOptions, new ImageLoadingListener()
					{
						@Override
						public void onLoadingStarted(String imageUri, View view)
						{
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason)
						{

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{

						}

						@Override
						public void onLoadingCancelled(String imageUri, View view)
						{

						}
					}, new ImageLoadingProgressListener()
					{
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total)
						{
						}
					});

				}
				else if (!entryItem.getContactPhotoUri().equals(Uri.EMPTY))
				{
					Holder.userAvatar.setTag(entryItem.getContactPhotoUri());
					Holder.userAvatar.setImageURI(entryItem.getContactPhotoUri());
					// If setImageURI leaves the view with no drawable, the default avatar fills
					// the gap.
					if (Holder.userAvatar.getDrawable() == null)
						Holder.userAvatar.setImageResource(R.drawable.default_avatar);
				}

				StringBuilder userDetails = new StringBuilder();
				if (!entryItem.getUserGender().equalsIgnoreCase(""))
				{
					userDetails.append(entryItem.getUserGender() + " ");
				}
				if (!entryItem.getUserAge().equalsIgnoreCase(""))
				{
					userDetails.append(entryItem.getUserAge());
				}

				Holder.userDetails.setText(entryItem.getUserSubTitle());
				Holder.userName.setText(entryItem.getUserName());
				Holder.userName.setTag(entryItem.getUserId().toString());
				// The three buttons store this row's position, which their click listeners read
				// back with an Integer cast.
				Holder.mFollowBtn.setTag(position);
				Holder.mFollowingBtn.setTag(position);
				Holder.mRequestedBtn.setTag(position);

			}
			else
			{
				// Any item not marked as an entry is cast to PeopleListHeaderItem, so an item of
				// another type here throws ClassCastException.
				final PeopleListHeaderItem entryItem = (PeopleListHeaderItem) currentUser;

				convertView = View.inflate(fragment.getActivity(), R.layout.explore_list_header, null);
				HeaderHolder = new ViewHeaderHolder();

				HeaderHolder.sectionTitle = (TextView) convertView.findViewById(R.id.seperator_bar_textview);
				HeaderHolder.more_btn_Layout = (LinearLayout) convertView.findViewById(R.id.more_btn_header_layout);

				HeaderHolder.sectionTitle.setText(entryItem.getSectionTitle());
				// Captured for the click handler. For example, a header with id 7 sends CategoryId
				// "7" as a string, along with its title, to FollowersActivity.
				final int categoryId = entryItem.getId();

				HeaderHolder.more_btn_Layout.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent moreIntent = new Intent(fragment.getActivity(), FollowersActivity.class);
						moreIntent.putExtra("FROM", "Explore_People_More");
						moreIntent.putExtra("CategoryId", "" + categoryId);
						moreIntent.putExtra("Title", entryItem.getSectionTitle());
						fragment.getActivity().startActivity(moreIntent);
					}
				});

				convertView.setTag(HeaderHolder);
			}

		}

		// When the item at the position is null, nothing is bound and the incoming convertView is
		// returned as it came, which may be null.
		return convertView;

	}
	
	/**
	 * Views of one person row, stored as that row's tag.
	 */
	static class ViewAlbumHolder
	{

		ImageView userAvatar;
		TextView userName;
		TextView userDetails;
		ImageButton mFollowBtn, mFollowingBtn, mRequestedBtn;
		LinearLayout peopleSeperatorLayout;
		LinearLayout mUserDescriptionLayout;
		ProgressBar progressBarExplore;
	}
	
	/**
	 * Views of one section-header row, stored as that row's tag.
	 */
	static class ViewHeaderHolder
	{
		TextView sectionTitle;
		LinearLayout more_btn_Layout;
		
	}
	
	public int getImageResource(int pos)
	{
		// Works only for entry positions, because a header item fails the cast with
		// ClassCastException.
		return ((PeopleListEntryItem) getItem(pos)).getresId();
	}

}
