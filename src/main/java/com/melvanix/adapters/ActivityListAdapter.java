/*
 * Builds the rows of an activity feed: each row shows an avatar, a sentence assembled from
 * notification string items with tappable names, an optional quoted post with like and comment
 * counts, and a square ViewPager of photo or video pages with dot indicators. getView binds one
 * row and creates a PagerCustomAdapter for that row's media; each pager page wires its own play,
 * pause, like and comment controls. The application object holds shared state: a map from "pos"
 * plus row index to the row's last shown page, plus refresh positions read elsewhere. Static
 * fields remember the last started video and its buttons, so stopZorder can stop it from any
 * caller. Click handlers find their row through the integer tags set at the end of getView.
 */
package com.melvanix.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.melvanix.BMApplication;
import com.melvanix.R;
import com.melvanix.UninterceptableViewPager;
import com.melvanix.activities.ActivityV2;
import com.melvanix.activities.CommentsActivity;
import com.melvanix.activities.ConversationsActivity;
import com.melvanix.activities.PostLikersActivity;
import com.melvanix.activities.ProfileActivity;
import com.melvanix.lazydownload.VideoLoader;
import com.melvanix.models.Message;
import com.melvanix.models.NotificationStringItems;
import com.melvanix.models.UserActivityListItem;
import com.melvanix.ui.RoundedImageView;
import com.melvanix.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter over listActivity; one inflated row per item, with a nested pager adapter per row for
 * its media messages.
 */
public class ActivityListAdapter extends BaseAdapter
{
	/**
	 * Static so the static stopZorder can restore the play and pause buttons of whichever video
	 * was started last, across all adapter instances.
	 */
	static ImageButton mImaginaryVideoplay_Btn;
	static ImageButton mImaginaryVideopause_Btn;
	/**
	 * Serves as context and launcher for every Intent here, and is cast to ActivityV2 or
	 * ProfileActivity when a like is sent.
	 */
	private Activity activity;
	private LayoutInflater mInflater;
	/**
	 * Backing list; getCount returns its size and each click handler indexes it with the row tag
	 * it reads at click time.
	 */
	List<UserActivityListItem> listActivity;

	int SWIPE_MIN_DISTANCE = 120;
	int SWIPE_MAX_OFF_PATH = 250;
	int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Shared ImageLoader singleton, used for avatars and for the media images of the pager pages.
	 */
	private ImageLoader imageLoader;
	/**
	 * Options for media images: cached in memory and on disc, with no placeholder for loading,
	 * failure or an empty URI.
	 */
	DisplayImageOptions displayOptions;
	/**
	 * Options for avatars: the default avatar is shown while loading and for an empty URI.
	 */
	DisplayImageOptions displayProfileOptions;
	/**
	 * Supplied by the caller; used only to bind a video URL to a page's VideoView, play button and
	 * progress bar.
	 */
	private VideoLoader videoImageLoader;
	/**
	 * Still image that startVideoPlaying hides and stopZorder shows again.
	 */
	static ImageView mImaginaryPostImage;
	/**
	 * Row and page of the video whose play button was tapped last; instantiateItem compares them
	 * to stop that video when its page is rebuilt.
	 */
	int listviewRow, pagerRow;
	/**
	 * Static copy of listviewRow, compared by stopZorderWithPosition.
	 */
	static int imaginarylistViewRow;
	/**
	 * Last started VideoView; stays null until the first play tap, and stopZorder's catch block
	 * absorbs the exception raised before then.
	 */
	static VideoView imaginaryVideoView;
	int arrLength = 0;
	BMApplication bmApplication;
	/**
	 * typePost is reused as scratch by getView and by the like, likers and comment click handlers.
	 */
	String typeUser = "", typeString = "", typeGroup = "", typePost = "";
	String userId = "";
	String type = "";
	String actionId = "";
	String text = "";
	String actionIdUser = "", actionIdString = "", actionIdGroup = "", actionIdPost = "";
	String textUser = "", textString = "", textGroup = "";
	/**
	 * mMessageMedia and mMessageMediaPreview are overwritten by each instantiateItem call and read
	 * only within that call; mFrom is forwarded as the "FROM" extra of profile and conversation
	 * intents.
	 */
	String mMessageMedia = "", mMessageMediaPreview = "", mFrom = "";

	/**
	 * The activity's application must be a BMApplication, or the cast below throws
	 * ClassCastException.
	 */
	public ActivityListAdapter(Activity activity, List<UserActivityListItem> listActivity,VideoLoader videoImageLoader,String mFrom)
	{
		this.activity = activity;
		this.listActivity = listActivity;
		this.videoImageLoader = videoImageLoader;
		this.mFrom=mFrom;
		bmApplication = (BMApplication) activity.getApplication();

		imageLoader = ImageLoader.getInstance();

		// Avatar options: a default avatar stands in while loading and for an empty URI.
		displayProfileOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(null).showImageOnLoading(R.drawable.default_avatar)
				.build();

		// Media options: nothing is drawn until the image arrives.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(null)
				.showImageOnFail(null).showImageOnLoading(null)
				.build();
	}

	/**
	 * One row per UserActivityListItem.
	 */
	@Override
	public int getCount()
	{
		return listActivity.size();
	}

	/**
	 * Returns the index itself rather than the list item; callers that need the data must index
	 * listActivity.
	 */
	@Override
	public Object getItem(int position)
	{
		return position;
	}

	/**
	 * Ids are the row positions, so they shift whenever the list changes.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * convertView is not reused: a fresh row is inflated on every call, and the ViewHolder is
	 * captured by the listeners instead of stored as a tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.activity_list_item, null);
		final List<Message> mediaItems = listActivity.get(position).getListMessage();
		// Lives only as long as the listeners that capture it.
		final ViewHolder holder = new ViewHolder();

		holder.mHorizontalScrollLayout = (LinearLayout) view.findViewById(R.id.horizontal_scrollLayout);
		holder.mComment = (TextView) view.findViewById(R.id.comment);
		holder.mCommentExplain = (TextView) view.findViewById(R.id.comment_post);

		holder.mPro_image = (RoundedImageView) view.findViewById(R.id.avatarPic);
		holder.mLike_image = (ImageView) view.findViewById(R.id.likeSmiley);
		holder.mLikeCount = (TextView) view.findViewById(R.id.lykTxt);
		holder.mChatCount = (TextView) view.findViewById(R.id.chatCountTxt);
		
		holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
		holder.pagelayout = (LinearLayout) view.findViewById(R.id.activity_pager_indicator);
		holder.horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.dots_scroll);
		holder.pager = (UninterceptableViewPager) view.findViewById(R.id.activity_pager);

		// Gives each row's pager an id equal to its row position.
		holder.pager.setId(position);
		PagerCustomAdapter adapter = new PagerCustomAdapter(
				mediaItems, position);

		holder.pager.setAdapter(adapter);

		// Restore the page last shown for this row
		HashMap<String, String> mHashMapAct = bmApplication
				.getActivityGalleryPosition();

		// When the map has no entry for this row, get returns null and Integer.parseInt(null)
		// throws NumberFormatException, so the pager falls back to page 0.
		try
		{
			holder.pager
			.setCurrentItem(Integer.parseInt(mHashMapAct
					.get("pos" + position)));
		}
		catch (NumberFormatException e)
		{
			holder.pager.setCurrentItem(0);
		}

		// The pager is made square at the screen width; on a 1080-pixel-wide screen it becomes
		// 1080 by 1080.
		int devicewidth;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
		.getMetrics(displaymetrics);
		devicewidth = displaymetrics.widthPixels;

		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
				devicewidth, devicewidth);
		holder.pager.setLayoutParams(vp);

		// On each page change, records the new page for this row in the application map and as the
		// pager refresh position, then redraws the dot indicators.
		holder.pager.setOnPageChangeListener(new OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int pageIndex)
			{
				HashMap<String, String> mHashMap = bmApplication
						.getActivityGalleryPosition();
				// Stored as text, for example row 3 on page 2 gives "pos3" mapped to "2".
				mHashMap.put("pos" + position, holder.pager
						.getCurrentItem() + "");
				bmApplication.setActivityGalleryPosition(mHashMap);
				bmApplication.setActivityPagerRefreshPosiion(holder.pager
						.getCurrentItem());
				if (mediaItems
						.size() > 1)
				{
					holder.pagelayout.setVisibility(View.VISIBLE);
					holder.pagelayout.removeAllViews();
					// One dot per media item; dot k is dark when k equals the stored page and
					// light otherwise.
					for (int k = 0; k < mediaItems
							.size(); k++)
					{
						RelativeLayout layout = new RelativeLayout(
								activity);
						ImageView image = new ImageView(activity);

						// Falls back to 0 when the stored value is missing or not a number.
						int pk = 0;
						try
						{
							pk = Integer.parseInt(mHashMap.get("pos"
									+ position));
						}
						catch (NumberFormatException e)
						{
						}

						if (k == pk)
						{
							image.setBackgroundResource(R.drawable.darkgrey_loading_indicator);
							image.setId(k);
						}
						else
						{
							image.setBackgroundResource(R.drawable.lightgrey_loading_indicator);
							image.setId(k);
						}

						layout.addView(image);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						params.setMargins(10, 0, 10, 0);
						image.setLayoutParams(params);

						holder.pagelayout.addView(layout);
						// Once the selected page index reaches 11 (the twelfth page), the dot
						// strip is scrolled fully right.
						if (pk >= 11)
						{
							holder.horizontalScrollView
							.fullScroll(View.FOCUS_RIGHT);
						}
					}
				}
				else
				{
					holder.pagelayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});

		// Builds the initial dots the same way the listener does; with more than one media item,
		// the current page is also written back to the map, so the row always gets an entry.
		if (mediaItems.size() > 1)
		{
			holder.pagelayout.setVisibility(View.VISIBLE);
			holder.pagelayout.removeAllViews();
			for (int k = 0; k < mediaItems.size(); k++)
			{
				RelativeLayout layout = new RelativeLayout(activity);
				ImageView image = new ImageView(activity);

				int pk = 0;
				try
				{
					// The write happens on every loop pass, so pk always matches the pager's
					// current item.
					HashMap<String, String> mHashMap = bmApplication
							.getActivityGalleryPosition();
					mHashMap.put("pos" + position, holder.pager
							.getCurrentItem() + "");
					bmApplication.setActivityGalleryPosition(mHashMap);
					pk = Integer.parseInt(mHashMap.get("pos" + position));
				}
				catch (NumberFormatException e)
				{
				}

				if (k == pk)
				{
					image.setBackgroundResource(R.drawable.darkgrey_loading_indicator);
					image.setId(k);
				}
				else
				{
					image.setBackgroundResource(R.drawable.lightgrey_loading_indicator);
					image.setId(k);
				}

				layout.addView(image);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 0, 10, 0);
				image.setLayoutParams(params);

				holder.pagelayout.addView(layout);
			}
		}
		else
		{
			holder.pagelayout.setVisibility(View.GONE);
		}

		// Overwritten on each bind; holds the user id of the row bound last.
		userId = listActivity.get(position).getUserId();

		// getUserImage must not return null; an empty string selects the bundled default avatar.
		if (listActivity.get(position).getUserImage().equalsIgnoreCase(""))
		{
			holder.mPro_image.setScaleType(ScaleType.FIT_CENTER);
			holder.mPro_image.setImageResource(R.drawable.default_avatar);
		}
		else
		{
			// This URL tag is replaced by the row position at the end of getView, which is what
			// the avatar click handler casts to Integer.
			holder.mPro_image
					.setTag(listActivity.get(position).getUserImage());
			// The listener shows the row progress bar while the avatar loads and hides it on
			// completion, cancellation or failure.
			imageLoader.displayImage(
					listActivity.get(position).getUserImage(),
					holder.mPro_image, displayProfileOptions,
					new ImageLoadingListener()
			{

						@Override
						public  void onLoadingStarted(String imageUri,
								View view)
						{
							holder.progressBar
									.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view)
						{
							holder.progressBar
									.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage)
						{
							holder.progressBar
									.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason)
						{
							holder.progressBar
									.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener() {

						@Override
						public void onProgressUpdate(String imageUri, View view,
								int current, int total) {

						}
					}
					);
			// If no drawable has been set by the time displayImage returns, the default avatar is
			// shown.
			if (holder.mPro_image.getDrawable() == null)
			{
				holder.mPro_image.setImageResource(R.drawable.default_avatar);
			}
		}
	
		// The media strip is shown only when the row has media.
		if (mediaItems != null && mediaItems.size() > 0) {
			holder.mHorizontalScrollLayout.setVisibility(View.VISIBLE);
			holder.mChatCount.setVisibility(View.GONE);
			holder.mLike_image.setVisibility(View.GONE);
			holder.mLikeCount.setVisibility(View.GONE);
		}
		else
		{
			holder.mHorizontalScrollLayout.setVisibility(View.GONE);
			holder.mChatCount.setVisibility(View.VISIBLE);
			holder.mLike_image.setVisibility(View.VISIBLE);
			holder.mLikeCount.setVisibility(View.VISIBLE);
		}
		// After that, the three count controls are hidden regardless; the post loop below shows
		// them again only for a post item that carries a Message.
		holder.mLikeCount.setVisibility(View.GONE);
		holder.mChatCount.setVisibility(View.GONE);
		holder.mLike_image.setVisibility(View.GONE);
		
		// The sentence is every non-post item's text plus a space, then " - " and the time.
		StringBuilder buildString = new StringBuilder();
		// With items "Ann", "liked" and "photo", the finished sentence reads "Ann liked photo  -
		// " followed by the created value.
		String time=" "+listActivity.get(position).getCreated();

		List<NotificationStringItems> stringItems = listActivity.get(
				position).getListNotificationStringItems();

		// With no string items, no sentence is set and the avatar, counts and row get no click
		// listeners.
		if (stringItems != null)
		{
			typePost="";
			for (int i = 0; i < stringItems.size(); i++)
			{
				// Post items are left out of the sentence and shown in quotes in mCommentExplain
				// instead.
				typePost = stringItems.get(i).getType();
				String text = stringItems.get(i).getText();
				if (!typePost.equalsIgnoreCase("post"))
				{
					buildString.append(text + " ");
				}
				else 
				{
					if (!text.equalsIgnoreCase("")) 
					{
						holder.mCommentExplain.setText("\"" + text + "\"");
						holder.mCommentExplain.setVisibility(View.VISIBLE);
						
						Message messagePost=stringItems.get(i).getMessage();
						if(messagePost!=null)
						{
							holder.mLikeCount.setVisibility(View.VISIBLE);
							holder.mChatCount.setVisibility(View.VISIBLE);
							holder.mLike_image.setVisibility(View.VISIBLE);

							holder.mLikeCount.setText(messagePost.getLikeCount()+" Likes");
							holder.mChatCount.setText(messagePost.getCommentCount()+" Comments");
							// Passes i, the post item's index within stringItems, to the
							// application.
							bmApplication.setmCommentCount(i);
							// A userLiked of 0 shows the unliked drawable; any other value shows
							// the liked one.
							if(messagePost.getUserLiked()==0)
							{
								holder.mLike_image.setImageResource(R.drawable.like_btn_selector);
							}
							else
							{
								holder.mLike_image.setImageResource(R.drawable.like_btn_touch);
							}
						}
					} else {
						holder.mCommentExplain.setVisibility(View.GONE);
					}

				}
				// The dash and time are added after the last item even when that item is a post.
				if (i == stringItems.size() - 1)
					buildString.append(" - "+time);
				

			}
			// Opens the profile whose id is the first string item's actionId, so the row must have
			// at least one item.
			holder.mPro_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int mPosition = (Integer) v.getTag();
					Intent clickIntent = new Intent(activity,
							ProfileActivity.class);
					clickIntent.putExtra("FROM",mFrom);
					clickIntent
							.putExtra(
									"USERID",
									listActivity
											.get(mPosition)
											.getListNotificationStringItems()
											.get(0).getActionId());
					bmApplication.setProfileTabClick(false);
					activity.startActivity(clickIntent);
				}
			});
			// For each post item with a Message, opens its likers unless the label reads exactly
			// "0 Likes".
			holder.mLikeCount.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					int mPosition = (Integer) v.getTag();
					List<NotificationStringItems> messageItems=listActivity.get(mPosition).getListNotificationStringItems();
					for(int i=0;i<messageItems.size();i++)
					{
						typePost=messageItems.get(i).getType();
						if(typePost.equalsIgnoreCase("post"))
						{
							Message post=messageItems.get(i).getMessage();	
							if(post!=null)
							{
								likersIntent(
										!(holder.mLikeCount
												.getText()
												.toString()
												.equalsIgnoreCase(
														"0 Likes")),post.getMessageId());
							}
						}
					}
				}
			});
			// Records this row for refresh, sets the pager refresh position to 999999, raises the
			// refresh flag, then opens comments for each post item that has a Message.
			holder.mChatCount.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int mPosition = (Integer) v.getTag();
					bmApplication.setActivityRefreshPosiion(mPosition);
					bmApplication.setActivityPagerRefreshPosiion(999999);
					bmApplication.setRefreshContent(true);
					List<NotificationStringItems> messageItems=listActivity.get(mPosition).getListNotificationStringItems();
					for(int i=0;i<messageItems.size();i++)
					{
						typePost=messageItems.get(i).getType();
						if(typePost.equalsIgnoreCase("post"))
						{
							Message post=messageItems.get(i).getMessage();	
							if(post!=null)
							{
								commentsIntent(post.getMessageId());
							}
						}
					}
				}
			});

			// Sends likeTask to the host activity with an empty mode string and 999999 as the
			// page; hosts of any other type ignore the tap.
			holder.mLike_image.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					int mPosition = (Integer) v.getTag();
					List<NotificationStringItems> messageItems=listActivity.get(mPosition).getListNotificationStringItems();
					for(int i=0;i<messageItems.size();i++)
					{
						typePost=messageItems.get(i).getType();
						if(typePost.equalsIgnoreCase("post"))
						{
							Message post=messageItems.get(i).getMessage();			
							if(activity instanceof ActivityV2)
							{
								((ActivityV2) activity).likeTask(
										post.getMessageId(),
										mPosition, holder.mLike_image,
										holder.mLikeCount,"", 999999);

							}
							else if(activity instanceof ProfileActivity)
							{
								((ProfileActivity) activity).likeTask(
										post.getMessageId(),
										mPosition, holder.mLike_image,
										holder.mLikeCount,"", 999999);

							}

						}
					}
				}
			});

			// Each span is placed at the first occurrence of its item's text in the sentence; if
			// the text is not found, indexOf gives -1, setSpan throws, and the catch leaves that
			// item unstyled.
			SpannableString mCommentString = new SpannableString(buildString);
			for(int j=0;j<stringItems.size();j++)
			{
				String type = stringItems.get(j).getType();
				String actionId = stringItems.get(j).getActionId();
				String text =  stringItems.get(j).getText();
				// User names become bold black spans that open the matching profile.
				if (type.equalsIgnoreCase("user"))
				{
					try
					{
						if(j>0)
						mCommentString.setSpan(new BlackCommentClickableSpan(type,
								actionId, ""), buildString.indexOf(text),buildString.indexOf(text)+text.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						else
							mCommentString.setSpan(new BlackCommentClickableSpan(type,
									actionId, ""), buildString.indexOf(text),buildString.indexOf(text)+text.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if (type.equalsIgnoreCase("string"))
				{
					try
					{
						mCommentString.setSpan(new StringClickableSpan(),
								buildString.indexOf(text), buildString.indexOf(text)+text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if (type.equalsIgnoreCase("group"))
				{
					try
					{
						mCommentString.setSpan(new BlueCommentClickableSpan(text,
								actionId, text),buildString.indexOf(text),buildString.indexOf(text)+text.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else if (type.equalsIgnoreCase("post"))
				{

				}
			}

			// A tap on the row uses the third notification item (index 2) to choose between a
			// profile and a conversation. Rows with fewer than three items ignore the tap.
			view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

					// The row index comes from the tag set at the end of getView.
					int getPosition = (Integer) v.getTag();
					List<NotificationStringItems> rowItems = listActivity.get(getPosition).getListNotificationStringItems();
					if (rowItems == null || rowItems.size() < 3)
						return;
					String type= listActivity
							.get(getPosition)
							.getListNotificationStringItems()
							.get(2).getType();
					// The third item's type picks the target: "user" opens a profile, "group"
					// opens a conversation titled with its text, and any other type does nothing.
					if(type.equalsIgnoreCase("user"))
					{
					Intent clickIntent = new Intent(activity,
							ProfileActivity.class);
					clickIntent.putExtra("FROM",mFrom);
					clickIntent
							.putExtra(
									"USERID",
									listActivity
											.get(getPosition)
											.getListNotificationStringItems()
											.get(2).getActionId());
					bmApplication.setProfileTabClick(false);

					activity.startActivity(clickIntent);
					}
					else if(type.equalsIgnoreCase("group"))
					{
					Intent clickIntent = new Intent(activity,
							ConversationsActivity.class);
					clickIntent.putExtra("FROM",mFrom);
					clickIntent
							.putExtra(
									"GROUPID",
									listActivity
											.get(getPosition)
											.getListNotificationStringItems()
											.get(2).getActionId());
					
					clickIntent
					.putExtra(
							"TITLE",
							listActivity
							.get(getPosition)
							.getListNotificationStringItems()
							.get(2).getText());

					activity.startActivity(clickIntent);
					}
				}
			});
			// Set only when string items exist; otherwise the TextView keeps its inflated text.
			holder.mComment.setText(mCommentString);
		}

		// Without LinkMovementMethod, the ClickableSpans in the sentence would not receive taps.
		holder.mComment.setMovementMethod(LinkMovementMethod.getInstance());

		// Tags are set last; handlers read them at click time, so binding the listeners earlier is
		// harmless.
		view.setTag(position);
		holder.mPro_image.setTag(position);
		holder.mLike_image.setTag(position);
		holder.mLikeCount.setTag(position);
		holder.mChatCount.setTag(position);

		return view;
	}

	/**
	 * Opens the likers screen for postId only when b is true; the callers pass false when the
	 * label reads "0 Likes".
	 */
	private void likersIntent(boolean b,String postId) 
	{
		if (b)
		{
			Intent likesIntent = new Intent(activity, PostLikersActivity.class);
			likesIntent.putExtra("FROM", "ACTIVITY_PostLikers");
			likesIntent.putExtra("postId",
					postId);
			activity.startActivity(likesIntent);
		}
	}

	/**
	 * Registers the activity for back refresh; the "FROM" extra depends on the host type, and
	 * other hosts send none.
	 */
	private void commentsIntent(String postId) {
		bmApplication.setBackRefreshContext(activity);
		Intent commentIntent = new Intent(activity, CommentsActivity.class);
		if(activity instanceof ActivityV2)
			commentIntent.putExtra("FROM", "ACTIVITY_CHATCOUNT");
		else if (activity instanceof ProfileActivity) 
			commentIntent.putExtra("FROM", "PROFILE_CHATCOUNT");
		commentIntent.putExtra("postId",
				postId);
		activity.startActivity(commentIntent);
	}



	/**
	 * Flips each overlay between VISIBLE and INVISIBLE; a GONE view counts as not INVISIBLE and
	 * becomes INVISIBLE. The caption toggles only while the quote button is visible.
	 */
	private void showPhotoItems(TextView mLikeCount,
			TextView mCommentCount, ImageView mLikeImage,
			LinearLayout mMsgCaptionLayout, ImageView mQuoteBtn)
	{
		if (mLikeCount.getVisibility() == View.INVISIBLE)
		{
			mLikeCount.setVisibility(View.VISIBLE);
		}
		else
		{
			mLikeCount.setVisibility(View.INVISIBLE);
		}

		if (mLikeImage.getVisibility() == View.INVISIBLE)
		{
			mLikeImage.setVisibility(View.VISIBLE);
		}
		else
		{
			mLikeImage.setVisibility(View.INVISIBLE);
		}

		if (mCommentCount.getVisibility() == View.INVISIBLE)
		{
			mCommentCount.setVisibility(View.VISIBLE);
		}
		else
		{
			mCommentCount.setVisibility(View.INVISIBLE);
		}

		if(mQuoteBtn.getVisibility() == View.VISIBLE)
		{
			if (mMsgCaptionLayout.getVisibility() == View.INVISIBLE)
			{
				mMsgCaptionLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				mMsgCaptionLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Stores the four views in the static fields so stopZorder can reset them later, swaps the
	 * still image for the video, and starts playback.
	 */
	private void startVideoPlaying(final VideoView videoView,
			final ImageView postImage, final ImageButton playBtn,
			final ImageButton pauseBtn)
	{
		imaginaryVideoView = videoView;
		mImaginaryPostImage = postImage;
		mImaginaryVideoplay_Btn = playBtn;
		mImaginaryVideopause_Btn = pauseBtn;

		playBtn.setVisibility(View.GONE);
		pauseBtn.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.VISIBLE);
		postImage.setVisibility(View.GONE);
		videoView.requestFocus();
		videoView.start();

		videoView
		.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			// On completion, stops playback and restores the still image and play button.
			@Override
			public void onCompletion(MediaPlayer arg0)
			{
				videoView.stopPlayback();
				videoView.setVisibility(View.GONE);
				postImage.setVisibility(View.VISIBLE);
				playBtn.setVisibility(View.VISIBLE);
				pauseBtn.setVisibility(View.GONE);
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			// Returning true marks the error as handled, so VideoView shows no default error
			// dialog; the views are restored as on completion.
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				CommonUtils.showShortToast(activity, "Please Wait...!");
				videoView.stopPlayback();
				videoView.setVisibility(View.GONE);
				postImage.setVisibility(View.VISIBLE);
				playBtn.setVisibility(View.VISIBLE);
				pauseBtn.setVisibility(View.GONE);
				return true;
			}
		});
	}

	/**
	 * One page per Message of a single row; rowPosition links the page back to that row for
	 * refresh and like calls.
	 */
	public class PagerCustomAdapter extends PagerAdapter
	{
		List<Message> listMessage;

		int rowPosition;

		public PagerCustomAdapter(List<Message> listMessage, int rowPosition)
		{
			this.listMessage = listMessage;
			this.rowPosition = rowPosition;
		}

		@Override
		public int getCount()
		{
			// Page count is the row's media message count.
			return listMessage.size();
		}

		/**
		 * Inflates a page, makes it square at the screen width, binds the caption and counts, then
		 * picks photo or video mode from whether a preview URL exists. The view is added at index
		 * 0 and also returned as the page key.
		 */
		@Override
		public Object instantiateItem(View container, final int position)
		{

			final int mPosition = position;

			int devicewidth;
			DisplayMetrics displaymetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
			.getMetrics(displaymetrics);
			devicewidth = displaymetrics.widthPixels;

			LayoutInflater inflater = (LayoutInflater) container.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.activity_photo_srollview,
					null);

			final ProgressBar mProgressbarImage = (ProgressBar) view
					.findViewById(R.id.progressBarimage);
			final ProgressBar mProgressbarVideo = (ProgressBar) view
					.findViewById(R.id.progressBarvideo);

			final RelativeLayout mPhotoLayout = (RelativeLayout) view
					.findViewById(R.id.gallery_activity_layout1);
			final ImageView mPhotoPost = (ImageView) view
					.findViewById(R.id.image1_activity);
			final LinearLayout mMsgCaptionLayout = (LinearLayout) view
					.findViewById(R.id.messageCaptionLayout1);
			final TextView mMsgCaptionText = (TextView) view
					.findViewById(R.id.messageCaptionText1);
			final ImageView mquoteBtn = (ImageView) view
					.findViewById(R.id.quoteBtn1);

			final ImageButton mPlayVideo = (ImageButton) view
					.findViewById(R.id.playBtn1);
			final ImageButton mPauseVideo = (ImageButton) view
					.findViewById(R.id.pauseBtn1);
			final VideoView videoview = (VideoView) view
					.findViewById(R.id.surface_view1);

			final ImageView mlikeImagePhoto1 = (ImageView) view
					.findViewById(R.id.likeBtn_gallery1);
			final TextView mlikeCountPhoto1 = (TextView) view
					.findViewById(R.id.likeCount_gallery1);
			final TextView mChatCountPhoto1 = (TextView) view
					.findViewById(R.id.CommentCount_gallery1);

			// The shadow keeps the count labels readable over the image.
			mlikeCountPhoto1.setShadowLayer(15, 0, 0, Color.BLACK);
			mChatCountPhoto1.setShadowLayer(15, 0, 0, Color.BLACK);

			mPhotoLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					devicewidth, devicewidth);
			mPhotoLayout.setLayoutParams(ll);

			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					devicewidth, devicewidth);
			mPhotoPost.setLayoutParams(rl);

			mPhotoLayout.setVisibility(View.VISIBLE);
			mMsgCaptionText.setText(listMessage.get(position)
					.getMessageText());
			mChatCountPhoto1.setText(listMessage.get(position)
					.getCommentCount()+" Comments");
			mlikeCountPhoto1.setText(listMessage.get(position)
					.getLikeCount()+" Likes");
			// A userLiked of 0 shows the unliked icon, mirroring the row's like icon.
			if (listMessage.get(position).getUserLiked() == 0)
			{
				mlikeImagePhoto1
				.setImageResource(R.drawable.like_btn_selector);
			}
			else
			{
				mlikeImagePhoto1.setImageResource(R.drawable.like_btn_touch);
			}
			final String quoteText = listMessage.get(position)
					.getMessageText();
			// Both fields are set just before use; getMessageMediaPreview and getMessageMedia must
			// not return null, or equals below throws.
			mMessageMediaPreview  = listMessage.get(position).getMessageMediaPreview();
			mMessageMedia = listMessage.get(position).getMessageMedia();

			// Photo post: media without a preview image
			if (!mMessageMedia.equals("") && mMessageMediaPreview.equals("") )
			{
				String mMediaPreviewUrl = mMessageMedia;
				// The Java literal "\\/" is a backslash followed by a slash, so an escaped
				// "a\/b.jpg" becomes "a/b.jpg".
				final String mMediaPreviewNewUrl = mMediaPreviewUrl.replace("\\/", "/");
				imageLoader.displayImage(
						mMediaPreviewNewUrl, mPhotoPost,
						displayOptions, new ImageLoadingListener()
				{

					@Override
					public void onLoadingStarted(String imageUri,
							View view)
					{

						// The quote button stays hidden while loading and reappears on completion
						// only when the caption is non-empty.
						mProgressbarImage
						.setVisibility(View.VISIBLE);
						mquoteBtn.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onLoadingCancelled(String imageUri,
							View view)
					{

					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage)
					{
						mProgressbarImage
						.setVisibility(View.GONE);

						if (!quoteText.equalsIgnoreCase(""))
						{
							mquoteBtn
							.setVisibility(View.VISIBLE);

						}
					}

					@Override
					public void onLoadingFailed(String imageUri,
							View view, FailReason failReason)
					{

					}

				} ,new ImageLoadingProgressListener() {

					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {

					}
				}
										);

				// Photo pages have no play button.
				mPlayVideo.setVisibility(View.INVISIBLE);
			}

			// Video post: media with a preview image
			if (!mMessageMedia.equals("") && !mMessageMediaPreview.equals(""))
			{
				String mMediaVideoPreviewUrl = mMessageMediaPreview;
				final String mMediaVideoPreviewNewUrl = mMediaVideoPreviewUrl.replace("\\/", "/");
				// The video URL is unescaped the same way as the preview URL.
				String videourl =mMessageMedia.replace("\\/", "/");
				imageLoader.displayImage(
						mMediaVideoPreviewNewUrl, mPhotoPost,
						displayOptions, new ImageLoadingListener()
				{

					@Override
					public void onLoadingStarted(String imageUri,
							View view)

					{

						mProgressbarImage
						.setVisibility(View.VISIBLE);

						mquoteBtn.setVisibility(View.INVISIBLE);

					}

					@Override
					public void onLoadingCancelled(String imageUri,
							View view)
					{

					}

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage)
					{
						mProgressbarImage
						.setVisibility(View.GONE);
						if (!quoteText.equalsIgnoreCase(""))
						{
							mquoteBtn
							.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onLoadingFailed(String imageUri,
							View view, FailReason failReason)
					{

					}

				} ,new ImageLoadingProgressListener() {

					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {

					}
				}
										);

				// The video loader binds the URL to this page's VideoView, play button and
				// progress bar.
				videoImageLoader.DisplayImage(videourl, videoview,
						mPlayVideo, mProgressbarVideo);

				mPhotoPost.setVisibility(View.VISIBLE);
			}

			// Tapping the quote button or the photo area toggles the overlay through
			// showPhotoItems.
			mquoteBtn.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					showPhotoItems(mlikeCountPhoto1, mChatCountPhoto1,
							mlikeImagePhoto1, mMsgCaptionLayout, mquoteBtn);
				}
			});

			mPhotoLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showPhotoItems(mlikeCountPhoto1, mChatCountPhoto1,
							mlikeImagePhoto1, mMsgCaptionLayout, mquoteBtn);
				}
			});

			// Opens likers for this page's message unless the label reads "0 Likes".
			mlikeCountPhoto1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					likersIntent(
							!(mlikeCountPhoto1.getText()
									.toString()
									.equalsIgnoreCase(
											"0 Likes")),listMessage.get(mPosition).getMessageId());
				}
			});

			// Opens comments, then records this row and page so the refresh can return to them.
			mChatCountPhoto1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					commentsIntent(listMessage.get(mPosition).getMessageId());
					bmApplication.setActivityRefreshPosiion(rowPosition);
					bmApplication
					.setActivityPagerRefreshPosiion(mPosition);

				}
			});

			// When the page being rebuilt holds the last played video and its play button is
			// visible, that video is stopped if it is still playing.
			if (listviewRow == rowPosition && pagerRow == position)
			{
				if (mPlayVideo.getVisibility() == View.VISIBLE)
				{
					try
					{
						if (imaginaryVideoView.isPlaying())
						{
							imaginaryVideoView.stopPlayback();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			// Records this row and page, stops any video already playing, then starts this one.
			mPlayVideo.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					listviewRow = rowPosition;
					imaginarylistViewRow=listviewRow;
					pagerRow = position;
					stopZorder();
					startVideoPlaying(videoview, mPhotoPost, mPlayVideo,
							mPauseVideo);
				}
			});

			// Pause only swaps the buttons; the static fields still point at this video, so
			// stopZorder can stop it later.
			mPauseVideo.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					videoview.pause();
					mPlayVideo.setVisibility(View.VISIBLE);
					mPauseVideo.setVisibility(View.GONE);
				}
			});

			// Sends likeTask with the "pager" mode and this page's index, then stores the page as
			// the refresh position through the setter for that host type.
			mlikeImagePhoto1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if(activity instanceof ActivityV2)
					{
						((ActivityV2) activity).likeTask(listMessage
								.get(mPosition).getMessageId(),
								rowPosition, mlikeImagePhoto1, mlikeCountPhoto1,"pager",
								mPosition);
						bmApplication
						.setActivityPagerRefreshPosiion(mPosition);
					}
					else if(activity instanceof ProfileActivity)
					{
						((ProfileActivity) activity).likeTask(listMessage
								.get(mPosition).getMessageId(),
								rowPosition, mlikeImagePhoto1, mlikeCountPhoto1,"pager",
								mPosition);
						bmApplication
						.setProfileActivityPagerRefreshPosiion(mPosition);
					}

				}
			});

			((ViewPager) container).addView(view, 0);

			// The page view itself serves as the key object matched by isViewFromObject.
			return view;
		}

		/**
		 * Removes the page view that instantiateItem added.
		 */
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == ((View) object);
		}

		/**
		 * The adapter keeps no saved state; page positions live in the application map.
		 */
		@Override
		public Parcelable saveState()
		{
			return null;
		}
	}

	/**
	 * Acts only while the last started video is playing: stops it, hides it and restores its image
	 * and buttons. Exceptions, including the one raised before any video has started, are printed
	 * and ignored.
	 */
	public static void stopZorder()
	{
		try
		{
			if (imaginaryVideoView.isPlaying())
			{
				imaginaryVideoView.stopPlayback();
				imaginaryVideoView.setVisibility(View.GONE);
				mImaginaryPostImage.setVisibility(View.VISIBLE);
				mImaginaryVideoplay_Btn.setVisibility(View.VISIBLE);
				mImaginaryVideopause_Btn.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stops the video only when it was started from the given list row.
	 */
	public static void stopZorderWithPosition(int listVideoPosition)
	{
		if (imaginarylistViewRow == listVideoPosition)
		{
			stopZorder();
		}
	}

	/**
	 * Renders its text black and unclicked; taps do nothing.
	 */
	class StringClickableSpan extends ClickableSpan 
	{
		String type, actionId;
		public StringClickableSpan() 
		{

		}
		@Override
		public void updateDrawState(TextPaint ds) 
		{
			ds.setColor(activity.getResources().getColor(R.color.black));
			ds.setUnderlineText(false);
		}
		@Override
		public void onClick(View arg0)
		{

		}
	}

	/**
	 * Renders text in the grey text colour without underline; taps do nothing.
	 */
	class TimeClickableSpan extends ClickableSpan
	{
		String type, actionId;
		public TimeClickableSpan() 
		{

		}
		@Override
		public void updateDrawState(TextPaint ds) 
		{
			ds.setColor(activity.getResources().getColor(R.color.greyTextClr));
			ds.setUnderlineText(false);
		}
		@Override
		public void onClick(View arg0)
		{

		}
	}

	/**
	 * Bold black span that opens the profile for actionId.
	 */
	class BlackCommentClickableSpan extends ClickableSpan
	{
		String type = "";
		String actionId = "";
		String text="";

		public BlackCommentClickableSpan(String type, String actionId,String text)
		{
			this.type = type;
			this.actionId = actionId;
			this.text=text;
		}

		@Override
		public void onClick(View textView)
		{
			Intent clickIntent = new Intent(activity, ProfileActivity.class);
			clickIntent.putExtra("FROM",mFrom);
			clickIntent.putExtra("USERID", actionId);
			bmApplication.setProfileTabClick(false);

			activity.startActivity(clickIntent);
		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			ds.setColor(activity.getResources().getColor(R.color.black));
			ds.setUnderlineText(false);
			ds.setTypeface(Typeface.DEFAULT_BOLD);
		}
	}

	/**
	 * Bold blue span that opens the conversation for actionId, with text as its title.
	 */
	class BlueCommentClickableSpan extends ClickableSpan
	{
		String type = "";
		String actionId = "";
		String text="";

		public BlueCommentClickableSpan(String type, String actionId,String text)
		{
			this.type = type;
			this.actionId = actionId;
			this.text=text;
		}

		@Override
		public void onClick(View textView)
		{
			Intent clickIntent = new Intent(activity, ConversationsActivity.class);
			clickIntent.putExtra("FROM",mFrom);
			clickIntent.putExtra("GROUPID", actionId);
			clickIntent.putExtra("TITLE", text);

			activity.startActivity(clickIntent);
		}

		@Override
		public void updateDrawState(TextPaint ds)
		{
			ds.setColor(activity.getResources().getColor(R.color.blue_text));
			ds.setUnderlineText(false);
			ds.setTypeface(Typeface.DEFAULT_BOLD);
		}
	}

	/**
	 * Holds the row's views for one getView call; it is never stored as a tag, and the listeners
	 * keep it alive.
	 */
	private class ViewHolder
	{
		private TextView mComment, mCommentExplain;
		private RoundedImageView mPro_image;
		private ImageView mLike_image;
		private TextView mLikeCount;
		private TextView mChatCount;
		private UninterceptableViewPager pager;
		private ProgressBar progressBar;
		private LinearLayout pagelayout;
		private HorizontalScrollView horizontalScrollView;
		private LinearLayout mHorizontalScrollLayout;
	}

}
