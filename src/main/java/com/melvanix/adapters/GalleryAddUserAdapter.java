/*
 * Backs a list of selectable people: rows from the main entry list come first, then an "Invite
 * Contacts" header, then phone contact rows. getView inflates a new row on each call and shows a
 * person as already added when their id matches one in the user or search list. Tapping a row's
 * add button toggles the entry's added flag and asks the ConversationsActivity to add or remove a
 * gallery image through animateFlyingImage or removeSelectedUser. For main-list people it also
 * updates the application's contributor id list. The header's more button asks that activity to
 * load more data, so the activity must be a ConversationsActivity for these casts.
 */
package com.melvanix.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.melvanix.activities.ConversationsActivity;
import com.melvanix.activities.ProfileActivity;
import com.melvanix.models.ListInterface;
import com.melvanix.models.PeopleListEntryItem;
import com.melvanix.models.User;
import com.melvanix.ui.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class GalleryAddUserAdapter extends BaseAdapter {
	/**
	 * Entries shown first, at positions 0 to size-1; the constructor and setData replace this
	 * reference, so the initial empty list only lasts until construction ends.
	 */
	public List<ListInterface> mListUserInfoBean = new ArrayList<ListInterface>();
	Activity activity;
	/**
	 * userList matches show a person as added and also disable the add button; searchUserList
	 * matches show them as added but leave the button clickable. Both are matched by user id,
	 * ignoring case.
	 */
	ArrayList<User> userList, searchUserList;
	/**
	 * Animation drawable of the most recently built header, passed to
	 * ConversationsActivity.loadMoreData when the more button is tapped.
	 */
	AnimationDrawable frameAnimation;
	View seperatorView, peopleView;
	/**
	 * Holders of the last row built; getView creates new ones on every call instead of reading
	 * them back from a recycled view's tag.
	 */
	ViewAlbumHolder Holder;
	ViewHeaderHolder HeaderHolder;
	ViewFooterHolder FooterHolder;
	DisplayImageOptions displayProfileOptions;
	ImageLoader imageLoader;
	BMApplication bmApplication;
	User user;
	ListInterface currentUser;
	ListInterface currentContactUser;
	/**
	 * Contact entries that follow the main list; a contact's index is the position minus the main
	 * list's size.
	 */
	List<ListInterface> contactList;
	int count = 0;
	/**
	 * Reused buffer for View.getLocationOnScreen; index 1 holds the tapped button's y on screen,
	 * which is passed to the activity.
	 */
	int location[] = new int[2];
	/**
	 * Value of isSectionHeaderEntryOrFooter that marks a person row; items with any other value
	 * are never drawn as person rows.
	 */
	private final int ENTRY_ITEM = 1;

	/**
	 * Keeps the given list references themselves, so later changes to those lists show on the next
	 * redraw. The image options cache in memory and on disc, clear the view before loading, show
	 * default_avatar while loading or for an empty URI, and set no failure image.
	 */
	public GalleryAddUserAdapter(Activity activity,
			List<ListInterface> userListBean,
			List<ListInterface> contactList, ArrayList<User> userList,
			ArrayList<User> searchUserList) {
		this.activity = activity;
		this.mListUserInfoBean = userListBean;
		this.userList = userList;
		this.contactList = contactList;
		this.searchUserList = searchUserList;
		bmApplication = (BMApplication) activity.getApplication();
		imageLoader = ImageLoader.getInstance();
		displayProfileOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(null)
				.showImageOnLoading(R.drawable.default_avatar).build();
	}

	/**
	 * Swaps only the main list; contactList keeps its reference, and getCount recomputes from
	 * both.
	 */
	public void setData(List<ListInterface> mListUserInfoBean) {
		this.mListUserInfoBean = mListUserInfoBean;
		notifyDataSetChanged();
	}

	/**
	 * Always returns default_avatar, because the URL check has an empty body. The cast requires
	 * the item at pos to be a PeopleListEntryItem.
	 */
	public int getImageResource(int pos) {
		PeopleListEntryItem p = (PeopleListEntryItem) getItem(pos);

		if (!p.getUserAvatarUrl().equalsIgnoreCase("")) {
		}
		return R.drawable.default_avatar;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public int getCount() {
		// Main entries plus contacts: with 3 main entries and 4 contacts this gives 7, where
		// positions 0-2 are main rows, 3 is the header, and 4-6 are contacts 1-3.
		return (mListUserInfoBean != null) ? mListUserInfoBean.size()
				+ contactList.size() : 0;
	}

	@Override
	public ListInterface getItem(int position) {
		// Reads only the main list, so it serves only positions below that list's size.
		return mListUserInfoBean.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Picks the source list by position. The header position also loads contactList index 0,
		// but that entry is drawn as the header instead.
		if (position < mListUserInfoBean.size()) {
			currentUser = mListUserInfoBean.get(position);
		} else {
			currentContactUser = contactList.get(position - mListUserInfoBean
					.size());
		}
		// currentUser and currentContactUser are fields, not locals, so they keep the value from
		// an earlier call; header and contact rows are reached whether currentUser holds whatever
		// was set last or was never set.
		if (currentUser != null || position >= mListUserInfoBean.size()) {
			// Main-list person row. The row is inflated fresh every time, so any recycled
			// convertView is discarded.
			if (currentUser != null && currentUser.isSectionHeaderEntryOrFooter() == ENTRY_ITEM
					&& position < mListUserInfoBean.size()) {
				final PeopleListEntryItem entryItem = (PeopleListEntryItem) currentUser;
				convertView = View.inflate(activity,
						R.layout.gallery_people_row_convo, null);
				Holder = new ViewAlbumHolder();
				Holder.userAvatar = (RoundedImageView) convertView
						.findViewById(R.id.user_avatar);

				Holder.userName = (TextView) convertView
						.findViewById(R.id.user_name);
				Holder.icon_nearBy = (ImageView) convertView
						.findViewById(R.id.icon_nearby);
				Holder.userLocation = (TextView) convertView
						.findViewById(R.id.user_location);
				Holder.mAddPeople = convertView
						.findViewById(R.id.btn_add_user);
				Holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progress);
				// The labeled break leaves the loop at the first id match. A match shows the
				// selected background, disables the button and marks the entry added.
				con: if (userList != null)
					for (int i = 0; i < userList.size(); i++) {
						if (userList.get(i).getUserId()
								.equalsIgnoreCase(entryItem.getUserId())) {
							Holder.mAddPeople
									.setBackgroundResource(R.drawable.button_selectuser_touch);
							Holder.mAddPeople.setEnabled(false);
							entryItem.setUserAdded(true);

							break con;

						}
					}
				// A search-list match also marks the entry added but leaves the button enabled, so
				// it can still be toggled off.
				if (searchUserList != null)
					for (int i = 0; i < searchUserList.size(); i++) {
						if (searchUserList.get(i).getUserId()
								.equalsIgnoreCase(entryItem.getUserId())) {
							Holder.mAddPeople
									.setBackgroundResource(R.drawable.button_selectuser_touch);
							entryItem.setUserAdded(true);

							break;
						}
					}
				Holder.mAddPeople.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						// The row position comes from the tag set further down at bind time, and
						// the entry is looked up in the main list at click time.
						int position = (Integer) view.getTag();
						// Contributor ids are ints, so the user id must parse as an integer;
						// otherwise parseInt throws NumberFormatException.
						ArrayList<Integer> list = bmApplication
								.getContributorsIdArray();
						String userIdValue = ((PeopleListEntryItem) mListUserInfoBean.get(position))
								.getUserId();
						if (((PeopleListEntryItem) mListUserInfoBean.get(position)).isUserAdded()) {
							view.setBackgroundResource(R.drawable.button_selectuser);
							((PeopleListEntryItem) mListUserInfoBean.get(position)).setUserAdded(false);
							int previousValue = -1;
							// The loop does not stop at a match, so previousValue ends at the last
							// matching index: with ids [5, 9, 5] and user 5 it is 2. Each Integer
							// element is unboxed for the comparison.
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i) == Integer
										.parseInt(userIdValue)) {
									previousValue = i;

								}
							}
							if (previousValue >= 0) {
								// remove(int) removes by index, not by value.
								list.remove(previousValue);
							}
							removeSelectedUser(position ,
									 ((PeopleListEntryItem) mListUserInfoBean
											.get(position)).getUserId() ,"");
							bmApplication.setContributorsIdArray(list);
						} else {
							view.setBackgroundResource(R.drawable.button_selectuser_touch);
							list.add(Integer.parseInt(userIdValue));
							bmApplication.setContributorsIdArray(list);
							((PeopleListEntryItem) mListUserInfoBean.get(position)).setUserAdded(true);
							// Measures the tapped button so the gallery animation can start at its
							// height on screen.
							view.getLocationOnScreen(location);
							animateFlyingImage(
									position,
									location[1] ,
									 ((PeopleListEntryItem) mListUserInfoBean
											.get(position)).getUserId() ,"");
						}

					}
				});
				convertView.setTag(Holder);

				// Avatar source order: if both the URL and the photo URI are empty the default
				// icon is shown; otherwise a remote URL wins over a contact photo URI.
				if (entryItem.getUserAvatarUrl().equalsIgnoreCase("")
						&& entryItem.getContactPhotoUri()
								.equals(Uri.EMPTY)) {
					Holder.userAvatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
					Holder.userAvatar
							.setImageResource(R.drawable.default_avatar);

				} else if (!entryItem.getUserAvatarUrl()
						.equalsIgnoreCase("")) {
					// This tag is replaced by the row position further down, and the avatar click
					// listener reads that position.
					Holder.userAvatar.setTag(entryItem.getUserAvatarUrl());
					Holder.userAvatar
							.setImageResource(R.drawable.default_avatar);
					// The listeners do nothing; loading, caching and fallback images all come from
					// displayProfileOptions.
					imageLoader.displayImage(
							entryItem.getUserAvatarUrl(),
							Holder.userAvatar,
							displayProfileOptions,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {

								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							}, new ImageLoadingProgressListener() {
								@Override
								public void onProgressUpdate(String imageUri,
										View view, int current, int total) {
								}
							});

				} else if (!entryItem.getContactPhotoUri()
						.equals(Uri.EMPTY)) {
					Holder.userAvatar.setTag(entryItem.getContactPhotoUri());
					// Falls back to the default avatar when the URI yields no drawable.
					Holder.userAvatar.setImageURI(entryItem
							.getContactPhotoUri());
					if (Holder.userAvatar.getDrawable() == null) {
						Holder.userAvatar
								.setImageResource(R.drawable.default_avatar);
					}
				}

				// Opens the tapped main-list person's profile, reading the row position from the
				// tag set below.
				Holder.userAvatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						Intent in = new Intent(activity, ProfileActivity.class);
						in.putExtra("FROM", "CONVERSATIONS");
						in.putExtra("USERID",
								((PeopleListEntryItem) mListUserInfoBean.get(
										position)).getUserId());
						in.putExtra("conversationId", "");
						bmApplication.setProfileTabClick(false);
						activity.startActivity(in);
					}
				});
				Holder.userLocation
						.setText(entryItem.getUserLocation());
				Holder.userName.setText(entryItem.getUserName());
				// The tags are set after the listeners are attached, but they are in place before
				// any tap can reach them.
				Holder.mAddPeople.setTag(position);
				Holder.userAvatar.setTag(position);
				// The added flag sets the final background, overriding the ones set by the matches
				// above; the disabled state from a userList match remains.
				if (entryItem.isUserAdded()) {
					Holder.mAddPeople
							.setBackgroundResource(R.drawable.button_selectuser_touch);
				} else {
					Holder.mAddPeople
							.setBackgroundResource(R.drawable.button_selectuser);
				}
				if (entryItem.getUserIsNearBy() == 1) {
					Holder.icon_nearBy.setVisibility(View.VISIBLE);
				} else {
					Holder.icon_nearBy.setVisibility(View.GONE);
				}
			} else if (position == mListUserInfoBean.size()) {
				// The position equal to the main list's size is the contacts header, and it is
				// built whatever the contact entry at that position holds.
				convertView = View.inflate(activity, R.layout.people_list_header,
						null);
				HeaderHolder = new ViewHeaderHolder();
				HeaderHolder.sectionImageview = (ImageView) convertView
						.findViewById(R.id.seperator_bar_imageview);
				HeaderHolder.loadmore_img = (ImageView) convertView
						.findViewById(R.id.loading_img);
				HeaderHolder.sectionTitle = (TextView) convertView
						.findViewById(R.id.seperator_bar_textview);

				HeaderHolder.more_txt = (ImageButton) convertView
						.findViewById(R.id.more_textview);
				HeaderHolder.load_more_animationLayout = (LinearLayout) convertView
						.findViewById(R.id.activity_pager_indicator);
				HeaderHolder.load_more_animationLayout
						.setVisibility(View.VISIBLE);

				HeaderHolder.loadmore_img
						.setBackgroundResource(R.drawable.laod_more_animation);
				// Requires the background set just above to be an AnimationDrawable;
				// frameAnimation keeps the latest header's instance.
				frameAnimation = (AnimationDrawable) HeaderHolder.loadmore_img
						.getBackground();

				// The listener reads the HeaderHolder field when it is clicked, so it acts on the
				// views of the most recently built header.
				HeaderHolder.more_txt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						HeaderHolder.more_txt.setVisibility(View.GONE);
						HeaderHolder.loadmore_img.setVisibility(View.VISIBLE);
						((ConversationsActivity) activity).loadMoreData(
								frameAnimation,
								HeaderHolder.load_more_animationLayout);

					}
				});

				HeaderHolder.peopleSeperatorLayout = (LinearLayout) convertView
						.findViewById(R.id.people_seperator_bar);

				convertView.setTag(HeaderHolder);

				HeaderHolder.sectionImageview
						.setImageResource(R.drawable.headericon_contacts);

				HeaderHolder.sectionTitle
						.setText("Invite Contacts");
			} else if (currentContactUser != null && currentContactUser.isSectionHeaderEntryOrFooter()==ENTRY_ITEM) {
				// Contact row: unlike main rows, it has no near-by icon and no avatar click
				// listener, and it does not change the contributor id list.
				final PeopleListEntryItem entryItem = (PeopleListEntryItem) currentContactUser;
				convertView = View.inflate(activity,
						R.layout.gallery_people_row_convo, null);
				Holder = new ViewAlbumHolder();
				Holder.userAvatar = (RoundedImageView) convertView
						.findViewById(R.id.user_avatar);

				Holder.userName = (TextView) convertView
						.findViewById(R.id.user_name);
				Holder.userLocation = (TextView) convertView
						.findViewById(R.id.user_location);
				Holder.mAddPeople = convertView
						.findViewById(R.id.btn_add_user);

				Holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.progress);

				// A userList id match marks the contact added and disables its button.
				for (int i = 0; i < userList.size(); i++) {
					if (userList.get(i).getUserId()
							.equalsIgnoreCase(entryItem.getUserId())) {
						Holder.mAddPeople
								.setBackgroundResource(R.drawable.button_selectuser_touch);
						Holder.mAddPeople.setEnabled(false);
						entryItem.setUserAdded(true);

						break;

					}
				}
				Holder.mAddPeople.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						try {
							// The contact index is the tag position minus the main list's size at
							// click time. Any exception in the tap handling is printed, and the
							// tap has no further effect.
							int position = (Integer) view.getTag();

							if (!((PeopleListEntryItem) contactList
									.get(position
											- mListUserInfoBean.size()))
									.isUserAdded()) {

								view.setBackgroundResource(R.drawable.button_selectuser_touch);
								((PeopleListEntryItem) contactList.get(
										position
												- mListUserInfoBean.size()))
										.setUserAdded(true);
								view.getLocationOnScreen(location);
								// Contacts pass an empty user id and then their contact number, so
								// animateFlyingImage takes its contact branch and uses the contact
								// index.
								animateFlyingImage(
										position
												- mListUserInfoBean.size(),
										location[1] ,
										"",
										 ((PeopleListEntryItem) contactList.get(
												position
														- mListUserInfoBean
																.size()))
												.getUserContactNumber());
							} else {
								view.setBackgroundResource(R.drawable.button_selectuser);
								((PeopleListEntryItem) contactList.get(
										position
												- mListUserInfoBean.size()))
										.setUserAdded(false);
								// Removal uses the same argument order: an empty user id, then the
								// contact number.
								removeSelectedUser(
										position
												- mListUserInfoBean.size(),
										"",
										 ((PeopleListEntryItem) contactList.get(
												position
														- mListUserInfoBean
																.size()))
												.getUserContactNumber());
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				convertView.setTag(Holder);

				if (entryItem.getUserAvatarUrl().equalsIgnoreCase("")
						&& entryItem.getContactPhotoUri()
								.equals(Uri.EMPTY)) {
					Holder.userAvatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
					Holder.userAvatar
							.setImageResource(R.drawable.default_avatar);

				} else if (!entryItem.getUserAvatarUrl()
						.equalsIgnoreCase("")) {
					Holder.userAvatar.setTag(entryItem.getUserAvatarUrl());
					Holder.userAvatar
							.setImageResource(R.drawable.default_avatar);
					imageLoader.displayImage(
							entryItem.getUserAvatarUrl(),
							Holder.userAvatar,
							displayProfileOptions,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {

								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							}, new ImageLoadingProgressListener() {
								@Override
								public void onProgressUpdate(String imageUri,
										View view, int current, int total) {
								}
							});

				} else if (!entryItem.getContactPhotoUri()
						.equals(Uri.EMPTY)) {
					// Contact rows keep this URI as the avatar's tag, because no position tag
					// replaces it.
					Holder.userAvatar.setTag(entryItem.getContactPhotoUri());
					Holder.userAvatar.setImageURI(entryItem
							.getContactPhotoUri());
					if (Holder.userAvatar.getDrawable() == null) {
						Holder.userAvatar
								.setImageResource(R.drawable.default_avatar);
					}
				}

				Holder.userLocation
						.setText(entryItem.getUserLocation());
				Holder.userName.setText(entryItem.getUserName());
				Holder.mAddPeople.setTag(position);
				if (entryItem.isUserAdded()) {
					Holder.mAddPeople
							.setBackgroundResource(R.drawable.button_selectuser_touch);
				} else {
					Holder.mAddPeople
							.setBackgroundResource(R.drawable.button_selectuser);
				}

			
			}

		}
		// When no branch matched, for example for a non-entry item in the main list, the
		// convertView passed in is returned unchanged.
		return convertView;
	}

	/**
	 * Builds a User for the gallery and passes it with the y coordinate to addImageToGallery. A
	 * non-empty userId picks the main list at position; otherwise a non-empty contact id picks
	 * contactList at position, flags the user as a contact and uses the photo URI as the image. If
	 * both ids are empty, the User keeps its defaults. The result is also stored in the user
	 * field.
	 */
	public void animateFlyingImage(int position, int yCoordinates,
			String userId, String userContactId) {
		user = new User();
		if (!userId.equalsIgnoreCase("")) {
			user.setUserId(userId);
			user.setUserImage(((PeopleListEntryItem) mListUserInfoBean.get(position))
					.getUserAvatarUrl());
		} else if (!userContactId.equalsIgnoreCase("")) {
			user.setUserId(userContactId);
			if(!((PeopleListEntryItem) contactList.get(position)).getContactPhotoUri().equals(""))
			user.setUserImage(((PeopleListEntryItem) contactList.get(position))
					.getContactPhotoUri().toString());
			user.setContactStatus(true);

		}
		((ConversationsActivity) activity).addImageToGallery(user,
				yCoordinates);
	}

	/**
	 * Removal counterpart of animateFlyingImage: the list is chosen the same way, by which id is
	 * non-empty, but the contact image comes from the avatar URL rather than the photo URI. The
	 * User is passed to removeImageFromGallery.
	 */
	public void removeSelectedUser(int position, String userId,
			String userContactId) {
		user = new User();
		if (!userId.equalsIgnoreCase("")) {
			user.setUserId(userId);
			user.setUserImage(((PeopleListEntryItem) mListUserInfoBean.get(position))
					.getUserAvatarUrl());
		} else if (!userContactId.equalsIgnoreCase("")) {
			user.setUserId(userContactId);
			user.setContactStatus(true);
			user.setUserImage(((PeopleListEntryItem) contactList.get(position))
					.getUserAvatarUrl());

		}
		((ConversationsActivity) activity).removeImageFromGallery(user);
	}

	/**
	 * Child views of a person row, looked up once per inflation and stored as the row's tag.
	 */
	static class ViewAlbumHolder {
		ImageView userAvatar;
		TextView userName, userLocation;
		ImageView icon_nearBy;
		View mAddPeople;
		FrameLayout frame;
		LinearLayout peopleSeperatorLayout;
		ProgressBar progressBar;
	}

	static class ViewFooterHolder {
		LinearLayout moreRecords;
	}

	/**
	 * Child views of the contacts header row, including the more button and the load-more
	 * animation it reveals.
	 */
	static class ViewHeaderHolder {
		ImageView sectionImageview, loadmore_img;
		ImageButton more_txt;
		TextView sectionTitle;
		LinearLayout peopleSeperatorLayout, load_more_animationLayout;
	}
}
