/*
 * Binds a list of notification rows to a list view: each row shows an avatar loaded through
 * Universal Image Loader, a sentence built from the notification's string items with clickable
 * parts, and a view button. getView joins the item texts, appends the creation time, then lays a
 * span over each item's text according to its type. The row, button and avatar tap handlers read
 * the row position back from the view tags set at the end of getView, then open a profile,
 * conversation or comments screen. The inner span classes use the adapter's activity and
 * application object to start those screens.
 */
package com.melvanix.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.melvanix.activities.CommentsActivity;
import com.melvanix.activities.ConversationsActivity;
import com.melvanix.activities.ProfileActivity;
import com.melvanix.models.NotificationStringItems;
import com.melvanix.models.NotificationsListItem;
import com.melvanix.ui.RoundedImageView;

import java.util.List;

/**
 * This adapter is used to bind the MyActivity tab's Notifications data with
 * its layouts
 * 
 */
public class MyActivityNotificationsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Held by reference as passed in, so getCount and every click handler see later changes to the
	 * caller's list.
	 */
	private List<NotificationsListItem> listNotifItems;
	private Activity activity;
	private ImageLoader imageLoader;
	DisplayImageOptions displayProfileOptions;
	String typeUser = "";
	String typeGroup = "";
	String actionIdUser = "";
	String actionIdGroup = "";
	String textUser = "";
	String textGroup = "";
	BMApplication bmApplication;

	public MyActivityNotificationsAdapter(Activity activity,
			List<NotificationsListItem> listAlerts) {

		this.listNotifItems = listAlerts;
		this.activity = activity;
		this.imageLoader = imageLoader;

		// Kept so tap handlers can call setProfileTabClick(false) before opening a profile.
		bmApplication = (BMApplication) activity.getApplication();
 
		imageLoader = ImageLoader.getInstance();

		// Images are cached in memory and on disc; the default avatar shows while loading and for
		// an empty URI, and no image is set on failure.
		displayProfileOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(null)
				.showImageOnLoading(R.drawable.default_avatar).build();

	}

	@Override
	public int getCount() {
		// One row per notification; an empty list yields no rows.
		return listNotifItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the NotificationsListItem, so callers of getItem get an
		// Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is not reused: every call inflates a fresh row and a fresh ViewHolder, and
		// the holder is never stored as the row's tag.
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = mInflater.inflate(
				R.layout.myactivity_notificationlist_item, null);
		final ViewHolder holder = new ViewHolder();

		holder.mComment = (TextView) itemView.findViewById(R.id.comment);
		holder.mPro_image = (RoundedImageView) itemView.findViewById(R.id.avatarPic);
		holder.mViewNotifBtn = (ImageButton) itemView
				.findViewById(R.id.viewNotify);
		holder.mNotifLayout = (LinearLayout) itemView
				.findViewById(R.id.myact_notif_layout);
		holder.progressBar = (ProgressBar) itemView
				.findViewById(R.id.progress);
	

		// An empty image URL skips the loader and shows the default avatar directly.
		if (listNotifItems.get(position).getUserImage()
				.equalsIgnoreCase("")) {
			holder.mPro_image
					.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.mPro_image.setImageResource(R.drawable.default_avatar);
		} else {
			// This URL tag is replaced by the position near the end of getView, which the avatar
			// click handler needs because it casts the tag to Integer.
			holder.mPro_image.setTag(listNotifItems.get(position)
					.getUserImage());
			// The listener closes over this row's holder, so the progress bar it toggles belongs
			// to the row being bound.
			this.imageLoader.displayImage(listNotifItems.get(position)
					.getUserImage(), holder.mPro_image, displayProfileOptions,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {

							// The progress bar is made visible when loading starts and hidden when
							// it completes, fails or is cancelled.
							holder.progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							// Hiding the bar here as well as on completion and cancellation keeps
							// it from spinning forever on a failed load.
							holder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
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

			// If the loader has not yet put anything in the view, the default avatar fills it
			// until loading finishes.
			if (holder.mPro_image.getDrawable() == null) {
				holder.mPro_image.setImageResource(R.drawable.default_avatar);
			}

		}
		
		StringBuilder buildString = new StringBuilder();
		// Carries a leading space so the time sits apart from the separator.
		String time = " " +listNotifItems.get(position).getCreated();
	
		// A null list leaves the comment text unset and attaches no row or button click handlers,
		// so such rows open nothing except via the avatar.
		List<NotificationStringItems> stringItems = listNotifItems.get(position).getListNotificationStringItems();	
		if(stringItems!=null)
		{
			// Each text is followed by one space, and after the last one the separator and time
			// are added. For texts "Ann", "liked", "your post" and created "2h" the result is "Ann
			// liked your post  -  2h".
			for (int i=0; i<stringItems.size(); i++)
			{
			    String text = stringItems.get(i).getText();
			    buildString.append(text + " ");
			    if(i== stringItems.size()-1)
			    {
			    	buildString.append(" - "+time);
			    }
			}
			
			SpannableString mCommentString = new SpannableString(buildString);
			
			// Span bounds come from indexOf on the built string, so they match the first
			// occurrence of each text; two items with the same text both get spans on that first
			// occurrence.
			for(int j=0 ; j<stringItems.size();j++)
			{
				String type =  stringItems.get(j).getType();
				final String actionId =  stringItems.get(j).getActionId();
				final String text =  stringItems.get(j).getText();
				// Type matching ignores case; "user" becomes a black bold link to the profile,
				// "string" and "post" are drawn black with no action, "group" becomes a
				// link-coloured bold link, and any other type gets no span.
				if(type.equalsIgnoreCase("user"))
				{
					if(j>0)
					{
						mCommentString.setSpan(new BlackCommentClickableSpan(type,actionId,""),
								buildString.indexOf(text), buildString.indexOf(text)+text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else
					{
						mCommentString.setSpan(new BlackCommentClickableSpan(type,actionId,""),
								buildString.indexOf(text), buildString.indexOf(text)+text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					}
				}
				else if(type.equalsIgnoreCase("string"))
				{
					mCommentString.setSpan(new StringClickableSpan(),
							buildString.indexOf(text), buildString.indexOf(text)+text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				else if(type.equalsIgnoreCase("post"))
				{
					mCommentString.setSpan(new StringClickableSpan(),
							buildString.indexOf(text), buildString.indexOf(text)+text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				else if(type.equalsIgnoreCase("group"))
				{
					// Only group items pass their text to the span; the span itself acts on type
					// and actionId alone.
					mCommentString.setSpan(new BlueCommentClickableSpan(type,actionId,text),
							buildString.indexOf(text), buildString.indexOf(text)+text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// Notification type 5, 6 or 7 opens the profile for actionId, 1 opens the
			// conversation, and 2, 3, 4 or 8 open the comments for the post; any other type does
			// nothing.
			holder.mViewNotifBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					// The position comes from the tag set on this button at the end of getView,
					// not from the captured position.
					int getPosition = (Integer) v.getTag();
					if (listNotifItems.get(getPosition).getNotificationType().equalsIgnoreCase("5") 
							|| listNotifItems.get(getPosition).getNotificationType().equalsIgnoreCase("6")
							|| listNotifItems.get(getPosition).getNotificationType().equalsIgnoreCase("7"))
					{
						Intent clickIntent = new Intent(activity,ProfileActivity.class);
						clickIntent.putExtra("FROM", "NOTIFICATIONS");
						clickIntent.putExtra("USERID", listNotifItems.get(getPosition).getActionId());
						// Cleared before the profile screen starts, in the same way as every other
						// path that opens a profile here.
						bmApplication.setProfileTabClick(false);
						activity.startActivity(clickIntent);
					}
					else if (listNotifItems.get(getPosition).getNotificationType().equalsIgnoreCase("1"))
					{
						Intent clickIntent = new Intent(activity,ConversationsActivity.class);
						clickIntent.putExtra("FROM", "NOTIFICATIONS");
						clickIntent.putExtra("conversationId", listNotifItems.get(getPosition).getActionId());
						activity.startActivity(clickIntent);
					}
					else if (listNotifItems.get(getPosition).getNotificationType().equalsIgnoreCase("2") 
							|| listNotifItems.get(getPosition).getNotificationType().equalsIgnoreCase("3")
							|| listNotifItems.get(getPosition).getNotificationType().equalsIgnoreCase("4")
							|| listNotifItems.get(getPosition).getNotificationType().equalsIgnoreCase("8"))
					{
						Intent clickIntent = new Intent(activity,CommentsActivity.class);
						clickIntent.putExtra("FROM", "NOTIFICATIONS");
						clickIntent.putExtra("postId", listNotifItems.get(getPosition).getActionId());
						activity.startActivity(clickIntent);
					}
				}
			});
			
			// Tapping anywhere on the row follows the same type-to-screen mapping as the view
			// button.
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
			
					// The row's tag holds its position, set just before getView returns.
					int getPosition = (Integer) v.getTag();
					if (listNotifItems.get(getPosition).getNotificationType().equalsIgnoreCase("5") 
							|| listNotifItems.get(getPosition).getNotificationType().equalsIgnoreCase("6")
							|| listNotifItems.get(getPosition).getNotificationType().equalsIgnoreCase("7"))
					{
						Intent clickIntent = new Intent(activity,ProfileActivity.class);
						clickIntent.putExtra("FROM", "NOTIFICATIONS");
						clickIntent.putExtra("USERID", listNotifItems.get(getPosition).getActionId());
						bmApplication.setProfileTabClick(false);
						activity.startActivity(clickIntent);
					}
					else if (listNotifItems.get(getPosition).getNotificationType().equalsIgnoreCase("1"))
					{
						Intent clickIntent = new Intent(activity,ConversationsActivity.class);
						clickIntent.putExtra("FROM", "NOTIFICATIONS");
						clickIntent.putExtra("conversationId", listNotifItems.get(getPosition).getActionId());
						activity.startActivity(clickIntent);
					}
					else if (listNotifItems.get(getPosition).getNotificationType().equalsIgnoreCase("2") 
							|| listNotifItems.get(getPosition).getNotificationType().equalsIgnoreCase("3")
							|| listNotifItems.get(getPosition).getNotificationType().equalsIgnoreCase("4")
							|| listNotifItems.get(getPosition).getNotificationType().equalsIgnoreCase("8"))
					{
						Intent clickIntent = new Intent(activity,CommentsActivity.class);
						clickIntent.putExtra("FROM", "NOTIFICATIONS");
						clickIntent.putExtra("postId", listNotifItems.get(getPosition).getActionId());
						activity.startActivity(clickIntent);
					}
				
				}
			});
			
			holder.mComment.setText(mCommentString);
		}

		typeUser = "";
		typeGroup = "";
		actionIdUser = "";
		actionIdGroup = "";
		textUser = "";
		textGroup = "";

		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans in the
		// comment text.
		holder.mComment.setMovementMethod(LinkMovementMethod.getInstance());
			
		// Taps on the avatar always open a profile, whatever the notification type.
		holder.mPro_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				int getPosition = (Integer) v.getTag();
				List<NotificationStringItems> avatarItems = listNotifItems.get(getPosition).getListNotificationStringItems();
				if (avatarItems == null || avatarItems.isEmpty())
				{
					return;
				}
				Intent profileIntent = new Intent(activity,ProfileActivity.class);
				profileIntent.putExtra("FROM", "NOTIFICATIONS");
				// The profile opened from the avatar uses the first string item's action id. A row
				// with no string items opens nothing.
				profileIntent.putExtra("USERID",avatarItems.get(0).getActionId());
				// An empty conversationId is sent alongside the user id.
				profileIntent.putExtra("conversationId", "");
				bmApplication.setProfileTabClick(false);
				activity.startActivity(profileIntent);
			}
		});

		// These three tags must be set for every row because all the click handlers cast
		// v.getTag() to Integer.
		itemView.setTag(position);
		holder.mPro_image.setTag(position);
		holder.mViewNotifBtn.setTag(position);

		return itemView;

	}

	/**
	 * Groups one row's child views so the image loader callbacks can reach that row's progress
	 * bar.
	 */
	private class ViewHolder {
		public TextView mComment;
		public RoundedImageView mPro_image;
		public ImageButton mViewNotifBtn;
		LinearLayout mNotifLayout;
		private ProgressBar progressBar;

	}

	
	/**
	 * Draws its text black and bold; in getView it is attached only to "user" items, so taps open
	 * the profile for actionId.
	 */
	class BlackCommentClickableSpan extends ClickableSpan {
		String type = "";
		String actionId= "";;
		String text = "";
		public BlackCommentClickableSpan(String type,  String actionId,
				String text ) {
			
			this.type = type;
			this.actionId= actionId;
			this.text = text;
		}

		@Override
		public void onClick(View textView) {	
			
			// A "group" type opens the conversation instead; any other type does nothing.
			if(type.equalsIgnoreCase("user"))
			{
				Intent clickIntent = new Intent(activity, ProfileActivity.class);
				clickIntent.putExtra("FROM", "NOTIFICATIONS");
				clickIntent.putExtra("USERID", actionId);
				bmApplication.setProfileTabClick(false);
				activity.startActivity(clickIntent);
			}
			
			else if(type.equalsIgnoreCase("group"))
			{
				Intent clickIntent = new Intent(activity,ConversationsActivity.class);
				clickIntent.putExtra("FROM", "NOTIFICATIONS");
				clickIntent.putExtra("conversationId", actionId);
				activity.startActivity(clickIntent);
			}
		}
		@Override
		public void updateDrawState(TextPaint ds) { // override updateDrawState
			// Bold, no underline, black; this overrides ClickableSpan's default link colour and
			// underline.
			ds.setColor(activity.getResources().getColor(
					R.color.black));
			ds.setUnderlineText(false);
			ds.setTypeface(Typeface.DEFAULT_BOLD);

		}

	}
	
	/**
	 * Same click behaviour as the black span, but drawn in the link colour; getView attaches it
	 * only to "group" items, which open the conversation for actionId.
	 */
	class BlueCommentClickableSpan extends ClickableSpan {
		String type = "";
		String actionId= "";;
		String text = "";
		public BlueCommentClickableSpan(String type,  String actionId,
				String text ) {
			
			this.type = type;
			this.actionId= actionId;
			this.text = text;
		}

		@Override
		public void onClick(View textView) {	
			
			if(type.equalsIgnoreCase("user"))
			{
				Intent clickIntent = new Intent(activity, ProfileActivity.class);
				clickIntent.putExtra("FROM", "NOTIFICATIONS");
				clickIntent.putExtra("USERID", actionId);
				bmApplication.setProfileTabClick(false);
				activity.startActivity(clickIntent);
			}
			
			else if(type.equalsIgnoreCase("group"))
			{
				Intent clickIntent = new Intent(activity,ConversationsActivity.class);
				clickIntent.putExtra("FROM", "NOTIFICATIONS");
				clickIntent.putExtra("conversationId", actionId);
				activity.startActivity(clickIntent);
			}
		}
		@Override
		public void updateDrawState(TextPaint ds) { // override updateDrawState
			// Link colour, bold, no underline, so group names stand out from user names.
			ds.setColor(activity.getResources().getColor(
					R.color.link_clr));
			ds.setUnderlineText(false);
			ds.setTypeface(Typeface.DEFAULT_BOLD);

		}

	}
	
	/**
	 * A span with an empty click action, used so "string" and "post" texts are drawn black without
	 * underline instead of in the default link style.
	 */
	class StringClickableSpan extends ClickableSpan {
		String type;
		String actionId;

		@Override
		public void onClick(View textView) {
		}

		@Override
		public void updateDrawState(TextPaint ds) {// override updateDrawState
			// Unlike the other two spans the typeface is left unchanged, so these parts stay in
			// normal weight.
			ds.setColor(activity.getResources().getColor(
					R.color.black));
								
			ds.setUnderlineText(false);
		}
	}

	
	class TimeClickableSpan extends ClickableSpan {
		String type;
		String actionId;

		@Override
		public void onClick(View textView) {
		}

		@Override
		public void updateDrawState(TextPaint ds) {// override updateDrawState
			ds.setColor(activity.getResources().getColor(
					R.color.greyTextClr));
			
			ds.setUnderlineText(false);
											
		}
	}
	
}
