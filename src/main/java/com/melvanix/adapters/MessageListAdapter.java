/*
 * Binds each message of a post's conversation to a row built from conversation_item. Each row
 * shows the sender, time, HTML text with in-app links, like and comment counts, and an optional
 * square image or video. The constructor takes the message list from the Post, and getView reads
 * it by position and tags every clickable view with that position. Click listeners read those tags
 * to pick the message and send likes, deletes and share requests to the host
 * ConversationsActivity. Sharing takes two steps: the share button stores the row position on the
 * application object, and the static sharePostTo* methods read it back. Static fields hold the
 * host activity, the list, the Facebook client and the views of the row whose video last started,
 * so those static methods act on whatever the latest adapter and getView call set.
 */
package com.melvanix.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.android.Facebook;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.segment.android.Analytics;
import com.segment.android.models.Props;
import com.melvanix.BMApplication;
import com.melvanix.R;
import com.melvanix.activities.BuzzMobWebActivity;
import com.melvanix.activities.CommentsActivity;
import com.melvanix.activities.ConversationsActivity;
import com.melvanix.activities.FullImageActivity;
import com.melvanix.activities.LinkedInLoginActivity;
import com.melvanix.activities.PostLikersActivity;
import com.melvanix.activities.ProfileActivity;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.lazydownload.VideoLoader;
import com.melvanix.models.Message;
import com.melvanix.models.Post;
import com.melvanix.ui.RoundedImageView;
import com.melvanix.utils.BMFacebookUtil;
import com.melvanix.utils.BMTwitterUtil;
import com.melvanix.utils.CommonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Static so the static share methods can find the message chosen for sharing; each new adapter
	 * replaces it with its own post's list.
	 */
	private static List<Message> ConversationListData;

	private static final int LINKEDIN_REQUEST_CODE = 111;
	private LayoutInflater mInflater;
	/**
	 * Host activity, shared statically with the share methods and used by every click listener to
	 * start screens; set by the constructor.
	 */
	static Activity activity;
	/**
	 * Set on each getView call, not in the constructor, so the static share methods that read the
	 * stored share position need at least one row bound first.
	 */
	static BMApplication bmApplication;
	boolean mbutton = true;	
	/**
	 * When 1, getView hides the share button on every row; any other value shows it.
	 */
	int melvanixIsPrivate = 0;
	private static String facebookID = "";
	private static Post mPost;
	private static Message message;
	/**
	 * Rebuilt with the saved access token on each getView call; sharePostToFacebook posts through
	 * whichever instance was built last.
	 */
	private static Facebook mFacebook;
	/**
	 * Row whose play button was last tapped; it stays 0 until a play tap sets it.
	 */
	int playVideoRowPosition;

	/**
	 * These four fields point at the views of the row whose video was last started, so the static
	 * stopZorder can reset that row; they stay null until the first play tap.
	 */
	static VideoView imaginaryVideoView;
	static ImageView mImaginaryPostImage;
	static ImageButton mImaginaryVideoplay_Btn;
	static ImageButton mImaginaryVideoPause_Btn;
	/**
	 * Same row index as playVideoRowPosition, held statically so stopZorderWithPosition can
	 * compare without an adapter instance.
	 */
	static int imaginarylistViewRow;

	private VideoLoader videoImageLoader;
	private ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	DisplayImageOptions displayProfileOptions;

	public MessageListAdapter(Activity activity, Post mPost, VideoLoader videoImageLoader, int melvanixIsPrivate) {
		MessageListAdapter.mPost = mPost;
		ConversationListData = mPost.getListMessage();
		MessageListAdapter.activity = activity;
		this.videoImageLoader = videoImageLoader;
		this.melvanixIsPrivate = melvanixIsPrivate;

		imageLoader = ImageLoader.getInstance();
		// Media images show nothing while loading, on an empty URL or on failure, while profile
		// pictures below fall back to the default avatar when loading or when the URL is empty.
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.showImageForEmptyUri(null)
		.showImageOnFail(null)
		.showImageOnLoading(null)
		.build();

		displayProfileOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.showImageForEmptyUri(R.drawable.default_avatar)
		.showImageOnFail(null)
		.showImageOnLoading(R.drawable.default_avatar)
		.build();
	}

	@Override
	public int getCount() {
		// Any exception while reading the list, such as the list not being set, is printed and
		// reported as zero rows.
		int size = 0;
		try {
			size = ConversationListData.size();
		}catch(Exception e){
			e.printStackTrace();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Message; row data is read straight from
		// ConversationListData by position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Also stored in the static message field, which the trash visibility, counts and like
		// icon below read.
		message = ConversationListData.get(position);
		mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		bmApplication = (BMApplication) activity.getApplication();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int devicewidth = displaymetrics.widthPixels;
		// A new Facebook client carrying the saved access token is made on every row bind and kept
		// for sharePostToFacebook.
		mFacebook = new Facebook(activity.getResources().getString(R.string.facebook_app_id));
		mFacebook.setAccessToken(DBSaveManager.getFacebookAccessToken());

		// Inflated fresh on each call without using convertView, so each row gets its own views
		// and its own ViewHolder.
		View v = mInflater.inflate(R.layout.conversation_item, null);
		final ViewHolder holder = new ViewHolder();

		holder.mName = (TextView) v.findViewById(R.id.name);
		holder.mCommentCreatedTime = (TextView) v.findViewById(R.id.time);
		holder.mComment = (TextView) v.findViewById(R.id.comment);
		holder.mPro_image = (RoundedImageView) v.findViewById(R.id.avatarPic);
		holder.mLike_image = (ImageView) v.findViewById(R.id.likeSmiley);
		holder.mLikeCount = (TextView) v.findViewById(R.id.lykTxt);
		holder.mChatImage = (ImageView) v.findViewById(R.id.chatImage);
		holder.mChatCount = (TextView) v.findViewById(R.id.chatCountTxt);

		holder.mScrollTextLayoyt = (LinearLayout) v.findViewById(R.id.scroll_linear_text_layout);
		holder.mMediaLayout = (RelativeLayout) v.findViewById(R.id.media_layout);    	

		holder.mConvoRowLayout = (LinearLayout) v.findViewById(R.id.convo_row_layout);
		holder.mRowSwipe = (LinearLayout) v.findViewById(R.id.row_swipe);
		holder.mTrashButton = (Button) v.findViewById(R.id.trashbutton);
		holder.mShareButton = (Button) v.findViewById(R.id.sharebutton);

		holder.mVideoplay_Btn = (ImageButton) v.findViewById(R.id.videoplay_button);
		holder.mvideoPauseBtn = (ImageButton) v.findViewById(R.id.videopause_button);            

		holder.progressbarImage = (ProgressBar) v.findViewById(R.id.progressImage);
		holder.progressBarVideo = (ProgressBar) v.findViewById(R.id.progressVideo);
		holder.progressBarProImage = (ProgressBar) v.findViewById(R.id.progressBar);

		holder.videoview = (VideoView) v.findViewById(R.id.surface_view);
		holder.mPostImage = (ImageView) v.findViewById(R.id.postPhoto);


		// The media area is square at full screen width, for example 1080 by 1080 pixels on a
		// 1080-pixel-wide display; it starts hidden and only the media branches below show it.
		LinearLayout.LayoutParams mediaParams = new LinearLayout.LayoutParams(devicewidth, devicewidth);
		holder.mMediaLayout.setLayoutParams(mediaParams);

		holder.mMediaLayout.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				devicewidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		holder.mScrollTextLayoyt.setLayoutParams(lp);

		if (melvanixIsPrivate == 1) {
			holder.mShareButton.setVisibility(View.GONE);
		} else {
			holder.mShareButton.setVisibility(View.VISIBLE);
		}

		String strMessageMediaPreview = ConversationListData.get(position).getMessageMediaPreview();
		String strMessageMedia = ConversationListData.get(position).getMessageMedia();
		// A preview and a media URL together mark a video: the preview is drawn in mPostImage and
		// VideoLoader gets the video URL, play button and video spinner. A media URL alone marks a
		// still image, and the play button is hidden. With no media URL the media area stays
		// hidden.
		if(!strMessageMediaPreview.equals("") && !strMessageMedia.equals("")){  
			String mMediaPreviewUrl = strMessageMediaPreview, mMediaPreviewNewUrl = null;
			mMediaPreviewNewUrl = mMediaPreviewUrl.replace("\\/", "/");
			String videourl = strMessageMedia.replace("\\/", "/");
			// The image spinner appears when the preview starts loading and is hidden when it
			// completes.
			imageLoader.displayImage(mMediaPreviewNewUrl, holder.mPostImage, displayOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					holder.progressbarImage.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					holder.progressbarImage.setVisibility(View.GONE);
				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {}
			});

			videoImageLoader.DisplayImage(videourl, holder.videoview, holder.mVideoplay_Btn, holder.progressBarVideo);
			holder.mMediaLayout.setVisibility(View.VISIBLE);
			holder.mPostImage.setVisibility(View.VISIBLE);
		} else if(!strMessageMedia.equals("")){
			String mMediaPreviewUrl = strMessageMedia, mMediaPreviewNewUrl = null;
			mMediaPreviewNewUrl = mMediaPreviewUrl.replace("\\/", "/");
			// For a still image, the video progress bar serves as the loading spinner for the
			// picture.
			imageLoader.displayImage(mMediaPreviewNewUrl, holder.mPostImage, displayOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					holder.progressBarVideo.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					holder.progressBarVideo.setVisibility(View.GONE);
				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {}
			});

			holder.mMediaLayout.setVisibility(View.VISIBLE);
			holder.mPostImage.setVisibility(View.VISIBLE);
			holder.mVideoplay_Btn.setVisibility(View.GONE);
		}

		// The trash button shows only when the sender's ID matches the logged-in user's ID,
		// compared ignoring case.
		if(message.getUserId().equalsIgnoreCase(DBSaveManager.getUserID())){
			holder.mTrashButton.setVisibility(View.VISIBLE);
		}else{
			holder.mTrashButton.setVisibility(View.GONE);
		}

		holder.mCommentCreatedTime.setText(ConversationListData.get(position).getMessageCreated());
		holder.mName.setText(ConversationListData.get(position).getUserName());

		// Rendered as HTML with links sent to the in-app browser; an empty text hides the comment
		// view just below.
		setTextViewHTML(holder.mComment, ConversationListData.get(position).getMessageText());

		if(ConversationListData.get(position).getMessageText().equalsIgnoreCase("")){
			holder.mComment.setVisibility(View.GONE);
		}else{
			holder.mComment.setVisibility(View.VISIBLE);
		}
		// The exact label matters: the likers click handler compares this text to "0 Likes", which
		// is what a likeCount of 0 produces here.
		holder.mLikeCount.setText(message.getLikeCount() + " Likes");
		holder.mChatCount.setText(message.getCommentCount() + " Comments");
		// A value of 1 means the current user liked the message and shows the touched icon; any
		// other value shows the plain icon.
		if (message.getUserLiked() == 1) {
			holder.mLike_image.setImageResource(R.drawable.like_btn_touch);

		} else {
			holder.mLike_image.setImageResource(R.drawable.like_btn);

		}
		if (ConversationListData.get(position).getUserImage().equalsIgnoreCase("")) {
			holder.mPro_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.mPro_image.setImageResource(R.drawable.default_avatar);
		} else {
			// This URL tag is replaced by setTag(position) at the end of getView, which the
			// profile click handler needs for its Integer cast.
			holder.mPro_image.setTag(ConversationListData.get(position).getUserImage());
			imageLoader.displayImage(ConversationListData.get(position).getUserImage(),holder.mPro_image, displayProfileOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					holder.progressBarProImage.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					holder.progressBarProImage.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					holder.progressBarProImage.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					holder.progressBarProImage.setVisibility(View.GONE);
				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {}
			});
			// If the view has no drawable right after the asynchronous load starts, the default
			// avatar is set so the row is not blank while the loader works.
			if (holder.mPro_image.getDrawable() == null) {
				holder.mPro_image.setImageResource(R.drawable.default_avatar);
			}
		}
		holder.mPro_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the row position set at the end of getView, read when the click
				// happens.
				int mPosition = (Integer) v.getTag();
				Intent profileIntent = new Intent(activity, ProfileActivity.class);
				profileIntent.putExtra("FROM", "CONVERSATIONS");
				profileIntent.putExtra("conversationId","");		
				profileIntent.putExtra("USERID",ConversationListData.get(mPosition).getUserId());		
				bmApplication.setProfileTabClick(false);
				activity.startActivity(profileIntent);
			}
		});		



		// When the row whose play button was last tapped is rebuilt with its play button showing,
		// any video still playing is stopped through the static references, which point at views
		// this new row replaces.
		if(playVideoRowPosition == position && holder.mVideoplay_Btn.getVisibility()==View.VISIBLE){
			try {
				stopZorder();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		holder.mVideoplay_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {     

				// stopZorder runs before the static view fields are repointed below, so it stops
				// and resets the previously playing row; a paused video is not playing, so it is
				// left alone and start() resumes it.
				playVideoRowPosition = (Integer) v.getTag();               
				imaginarylistViewRow = playVideoRowPosition;                
				stopZorder();

				// Remember the views of the row now playing so stopZorder can reset them
				imaginaryVideoView = holder.videoview;
				mImaginaryPostImage = holder.mPostImage;
				mImaginaryVideoplay_Btn = holder.mVideoplay_Btn;
				mImaginaryVideoPause_Btn = holder.mvideoPauseBtn;

				holder.mVideoplay_Btn.setVisibility(View.GONE);
				holder.mvideoPauseBtn.setVisibility(View.VISIBLE);

				holder.videoview.setVisibility(View.VISIBLE);
				holder.mPostImage.setVisibility(View.GONE);
				holder.videoview.requestFocus();
				holder.videoview.start();

				// On completion the row returns to its preview state: video hidden, image and play
				// button shown, pause button hidden.
				holder.videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						holder.videoview.stopPlayback();
						holder.videoview.setVisibility(View.GONE);
						holder.mPostImage.setVisibility(View.VISIBLE);
						holder.mVideoplay_Btn.setVisibility(View.VISIBLE);
						holder.mvideoPauseBtn.setVisibility(View.GONE);
					}
				});

				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener; the row is reset the same way here.
				holder.videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					public boolean onError(MediaPlayer mp, int what, int extra) {
						CommonUtils.showShortToast(activity, "Please Wait...!");
						holder.videoview.stopPlayback();
						holder.videoview.setVisibility(View.GONE);
						holder.mPostImage.setVisibility(View.VISIBLE);
						holder.mVideoplay_Btn.setVisibility(View.VISIBLE);
						holder.mvideoPauseBtn.setVisibility(View.GONE);
						return true;
					}
				});
			}
		});

		holder.mvideoPauseBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {     
				// Pausing keeps the video view visible on its current frame, and a later tap on
				// play resumes from there through start().
				holder.videoview.pause();
				holder.mVideoplay_Btn.setVisibility(View.VISIBLE);
				holder.mvideoPauseBtn.setVisibility(View.GONE);
			}
		});

		holder.mPostImage.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				int mPosition = (Integer) v.getTag();
				// Full-screen viewing is only for still images; a row with a preview URL is a
				// video, and a tap on its image does nothing here.
				if(ConversationListData.get(mPosition).getMessageMediaPreview().equals("")){
					Intent i = new Intent(activity, FullImageActivity.class);
					i.putExtra("IMAGE_URL", ConversationListData.get(mPosition).getMessageMedia());
					activity.startActivity(i);				
				}
			}
		});	


		// The like, trash and share handlers cast activity to ConversationsActivity, so this
		// adapter must be hosted by one; likeTask also receives this row's like icon and count
		// views.
		holder.mLike_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int mPosition = (Integer) v.getTag();
				((ConversationsActivity) activity).likeTask(ConversationListData.get(mPosition).getMessageId(), mPosition, holder.mLike_image, holder.mLikeCount);
			}
		});

		holder.mChatImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int mPosition = (Integer) v.getTag();
				// The chat icon and the count label both record the row and host on the
				// application object and open the same comments screen; only the FROM extra
				// differs.
				bmApplication.setActivityRefreshPosiion(mPosition);
				bmApplication.setActivityPagerRefreshPosiion(999999);
				bmApplication.setBackRefreshContext(activity);
				Intent commentIntent = new Intent(activity, CommentsActivity.class);
				commentIntent.putExtra("FROM", "CONVERSATIONS_CHATIMAGE");
				commentIntent.putExtra("postId", ConversationListData.get(mPosition).getMessageId());
				activity.startActivity(commentIntent);			     
			}
		});

		holder.mChatCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int mPosition = (Integer) v.getTag();
				bmApplication.setActivityRefreshPosiion(mPosition);
				bmApplication.setActivityPagerRefreshPosiion(999999);
				bmApplication.setBackRefreshContext(activity);
				Intent commentIntent = new Intent(activity, CommentsActivity.class);
				commentIntent.putExtra("FROM", "CONVERSATIONS_CHATCOUNT");
				commentIntent.putExtra("postId", ConversationListData.get(mPosition).getMessageId());
				activity.startActivity(commentIntent);			     
			}
		});

		holder.mLikeCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int mPosition = (Integer) v.getTag();
				if (!holder.mLikeCount.getText().toString().equalsIgnoreCase("0 Likes")) {
					Intent likesIntent = new Intent(activity, PostLikersActivity.class);
					likesIntent.putExtra("FROM", "CONVERSATIONS_PostLikers");
					likesIntent.putExtra("postId", ConversationListData.get(mPosition).getMessageId());
					activity.startActivity(likesIntent);			     
				}
			}
		});		

		holder.mTrashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Final so the dialog's OK handler can still use the position after this click
				// returns; because the dialog is not cancelable, only OK or Cancel closes it.
				final int mPosition = (Integer) v.getTag();
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage("Are you sure you want to delete this post?");
				builder.setCancelable(false);
				builder.setIcon(R.drawable.icon);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((ConversationsActivity) activity).trash(mPosition);
					}
				});
				builder.setNegativeButton("Cancel",	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		holder.mShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int mPosition = (Integer) v.getTag();
				// Stored on the application object so the static sharePostTo* methods can read it
				// back and pick this row's message.
				bmApplication.setSharePostPositionStatus(mPosition);
				((ConversationsActivity) activity).openShareDialog();
			}
		});

		// Long press toggles the row's trash/share buttons
		v.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (holder.mRowSwipe.getVisibility() == View.GONE)
					holder.mRowSwipe.setVisibility(View.VISIBLE);
				else
					holder.mRowSwipe.setVisibility(View.GONE);

				// Returning false leaves the long click unconsumed, so other long-click handling
				// on the list can still run.
				return false;
			}
		});             

		// Every view whose listener reads v.getTag() is tagged here; this runs last, so it also
		// replaces the URL tag put on the profile image earlier.
		holder.mPostImage.setTag(position);
		holder.mPro_image.setTag(position);
		holder.mTrashButton.setTag(position);
		holder.mShareButton.setTag(position);
		holder.mVideoplay_Btn.setTag(position);
		holder.mvideoPauseBtn.setTag(position);
		holder.mChatCount.setTag(position);
		holder.mChatImage.setTag(position);
		holder.mLike_image.setTag(position);
		holder.mLikeCount.setTag(position);		
		holder.mComment.setTag(position);

		return v;
	}

	/**
	 * A fresh holder is built for each row, and the listeners in getView capture it as final, so
	 * each listener acts on the views of the row it was attached to.
	 */
	private class ViewHolder {
		public TextView mName;
		public TextView mCommentCreatedTime;
		public TextView mComment;
		public RoundedImageView mPro_image;
		public ImageView mLike_image;
		public TextView mLikeCount;
		public ImageView mChatImage;
		public TextView mChatCount;

		public ImageView mPostImage;        
		LinearLayout mConvoRowLayout,mScrollTextLayoyt;
		public VideoView videoview ;
		LinearLayout mRowSwipe;		
		public Button mTrashButton,mShareButton;
		public ImageButton mVideoplay_Btn;
		public ImageButton mvideoPauseBtn;
		RelativeLayout mMediaLayout;
		ProgressBar progressbarImage,progressBarVideo,progressBarProImage;
	}    

	// Replaces a URLSpan with a span that opens the link in the in-app web activity
	protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        // The span's range and flags are copied before it is removed, so the replacement covers
        // the same text with the same span behavior.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                if(span.getURL().contains("http://") || span.getURL().contains("https://") || span.getURL().contains("www") || span.getURL().contains(".com")){
					Intent webViewIntent = new Intent(activity, BuzzMobWebActivity.class);
					webViewIntent.putExtra("URL", span.getURL());
					activity.startActivity(webViewIntent);
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // Removing the original URLSpan leaves only the ClickableSpan, so a tap no longer triggers
        // the URLSpan's own handling of the link.
        strBuilder.removeSpan(span);
    }

    protected void setTextViewHTML(TextView text, String html)
    {
        // Html.fromHtml turns anchor tags into URLSpans, which are collected over the whole text
        // and each swapped for the in-app ClickableSpan.
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);   
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
       text.setText(strBuilder);
       // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the links
       // would not respond.
       text.setMovementMethod(LinkMovementMethod.getInstance());
    }

	public static void linkedInLogin() {
		// The login screen starts only when no LinkedIn ID is stored, and its result reaches the
		// host activity's onActivityResult under code 111.
		if (DBSaveManager.getUserLinkedinId() == null || DBSaveManager.getUserLinkedinId().equalsIgnoreCase("")) {
			Intent linkedInIntent = new Intent(activity, LinkedInLoginActivity.class);
			activity.startActivityForResult(linkedInIntent, LINKEDIN_REQUEST_CODE);
		}
	}

	public static void sharePostToFacebook() {
		// The position was stored by the share button's handler; any exception from the Facebook
		// post is printed and not rethrown.
		Message message = ConversationListData.get(bmApplication.getSharePostPositionStatus());
		try {
			BMFacebookUtil.postToWall(activity, message.getMessageText(), message.getPostURL(), mFacebook, "share_post");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sharePostToTwitter() {
		Message message = ConversationListData.get(bmApplication.getSharePostPositionStatus());
		JSONObject sharedPostJson = new JSONObject();
		try {
			// The analytics type is Message and Media when there is both media and text, and
			// Message for text alone; media without text, or an empty message, sends no type.
			sharedPostJson.put("channel", "Twitter");
			sharedPostJson.put("location", "Melvanix");
			if(!message.getMessageMedia().equalsIgnoreCase("")){
				if(!message.getMessageText().equalsIgnoreCase(""))
					sharedPostJson.put("type", "Message and Media");
			}else if(!message.getMessageText().equalsIgnoreCase("")){
				sharedPostJson.put("type", "Message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The event is tracked even if building the JSON failed, and the Twitter flow starts after
		// it.
		Analytics.track("Melvanix Shared", new Props(sharedPostJson));
		new BMTwitterUtil(activity).getTwitterSettings(message);
	}

	public static void sharePostToLinkedin() {
		Message message = ConversationListData.get(bmApplication.getSharePostPositionStatus());

		// With a stored LinkedIn ID the message is posted at once and any exception is dropped
		// silently; otherwise only the login screen is started, and nothing is posted by this
		// call.
		if (!DBSaveManager.getUserLinkedinId().equalsIgnoreCase("")) {
			try {
				new LinkedInLoginActivity().postOnLinkedIn(activity, message);
			} catch (Exception e) {
			}
		} else {
			linkedInLogin();
		}
	}

	// Stops the video currently playing, if any, and restores its row to the preview state
	public static void stopZorder() {
		try{
			// Before any play tap the static views are null, so the exception that follows is
			// caught and printed; only a video that is actually playing is reset, and a paused one
			// is left as it is.
			if (imaginaryVideoView.isPlaying() == true) 
			{  
				imaginaryVideoView.stopPlayback() ;            
				imaginaryVideoView.setVisibility(View.GONE);
				mImaginaryPostImage.setVisibility(View.VISIBLE);
				mImaginaryVideoplay_Btn.setVisibility(View.VISIBLE);
				mImaginaryVideoPause_Btn.setVisibility(View.GONE);
			}          
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stopZorderWithPosition(int listVideoPosition) {       
		// Stops playback only for the row whose play button was last tapped: passing 3 stops the
		// video only if row 3 started it.
		if (imaginarylistViewRow==listVideoPosition) {
			stopZorder();
		}

	}
}
