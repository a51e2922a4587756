/*
 * Shows one post with its comment thread and lets the user like it, comment on it and mention
 * other users. onCreate reads the post id from an intent extra chosen by the FROM value.
 * CommentsListTask then fetches the post through APIProcessor, fills the header (author, text,
 * likes, time, photo or video) and builds one row per comment. While the user types, a debounced
 * watcher starts UsersLiveSearchTask for a trailing "@word", and atButtonUI turns a chosen user
 * into a colored mention recorded in mentionedUserlistArray. Sending runs getTaggedUserIdList to
 * collect the mention ids, then SendCommentTask posts the comment, refetches the thread and clears
 * the box and the mention state.
 */
package com.melvanix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.segment.android.Analytics;
import com.segment.android.models.Props;
import com.melvanix.BMApplication;
import com.melvanix.BMBaseActivity;
import com.melvanix.R;
import com.melvanix.adapters.CommentsListAdapter;
import com.melvanix.common.BMBaseAsyncTask;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.lazydownload.VideoLoader;
import com.melvanix.models.Comments;
import com.melvanix.models.Followers;
import com.melvanix.models.Message;
import com.melvanix.models.NotificationStringItems;
import com.melvanix.models.PostComment;
import com.melvanix.network.APIProcessor;
import com.melvanix.ui.EditTextWithBackButton;
import com.melvanix.ui.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post fields are plain strings that CommentsListTask fills from the server and that the click
 * handlers and the like task read later, so each handler sees whatever the last fetch stored.
 */
public class CommentsActivity extends BMBaseActivity {

	DisplayImageOptions displayOptions, displayProfileOptions;
	private ImageLoader imageLoader;
	private VideoLoader videoImageLoader;
	LinearLayout mCommentPostLayout;
	private EditTextWithBackButton mCommentEt;
	public RoundedImageView mPro_imageActivity;
	public ImageView mLike_image, mPostImage;
	ImageButton mBackbtn, mSendCommentBtn;

	public TextView mLikeCount, mName, mPostComment, mCommentCreatedTime;
	ScrollView scrollViewComments;

	RelativeLayout mLoading;
	PostComment postComment;

	Message rateMessage;

	Comments comments;
	private CommentsListAdapter mCommentsListAdapter;

	/**
	 * listComments is replaced by every fetch (initial load and after each send); listUsersLive
	 * holds only the latest mention search result.
	 */
	List<Comments> listComments, listUsersLive;
	List<Followers> listCommentsMentions;
	List<NotificationStringItems> listCommentsStrings;

	RelativeLayout media_layout;
	ProgressBar progressBarProImage, progressBarVideo, progressbarImage;

	ImageButton mVideoplay_Btn, mVideoPauseBtn;
	public VideoView videoview;

	BMApplication bmApplication;

	ListView mLiveUserList;

	/**
	 * Each post field starts as "" so the equals("") checks in the handlers and tasks work before
	 * the first fetch completes.
	 */
	private String mPostId = "";
	private String muserName = "";
	private String mUserImage = "";
	private String mUserId = "";
	private String mComment = "";
	private String mMessageMedia = "";
	private String mMessageMediaPreview = "";
	private String mPostLikeCount = "";

	private String mTime = "";
	private String mUserLiked = "";

	private String name = "";
	/**
	 * Name of the screen that opened this one, taken from the FROM extra; it selects which extra
	 * holds the post id and what onBackPressed flags for refresh.
	 */
	private String mFrom = "";

	/**
	 * Set on the first touch of the comment box so the cursor is moved to the end only once.
	 */
	boolean mTouchET = false;
	int i;

	/**
	 * Display name to user id for each mention inserted by atButtonUI; picking the same name twice
	 * keeps one entry, and the map is replaced with an empty one after every send.
	 */
	HashMap<String, String> mentionedUserlistArray;

	/**
	 * Parallel to array: slot n holds the id found for the n-th "@" piece, and slot 0 always stays
	 * null because the text before the first "@" is never checked.
	 */
	public String[] userid;

	String mcommentText = "";

	public String[] array;

	/**
	 * Integer ids sent with createComment; getTaggedUserIdList appends to it and SendCommentTask
	 * replaces it with an empty list once the send finishes.
	 */
	ArrayList<Integer> mentionedUserIdsArray = new ArrayList<Integer>();

	/**
	 * Holds the empty, non-cancelable dialog that stopBackgroundTouch shows during a send and
	 * SendCommentTask dismisses.
	 */
	AlertDialog.Builder builder;
	AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comments_activity);

		// The keyboard starts hidden; only the CONVERSATIONS_CHATIMAGE branch below switches it to
		// visible.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The screen width in pixels is read here so the media area below can be made square.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		mentionedUserlistArray = new HashMap<String, String>();
		listUsersLive = new ArrayList<Comments>();
		int devicewidth = displaymetrics.widthPixels;

		bmApplication = (BMApplication) getApplication();

		imageLoader = ImageLoader.getInstance();
		// Post media options: no placeholder for loading, empty URI or failure, cached in memory
		// and on disc, and the view is cleared before each load so an old image never shows.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
				.showImageForEmptyUri(null).showImageOnFail(null)
				.showImageOnLoading(null).build();
		// Avatar options: default_avatar is shown while loading and for an empty URI, but nothing
		// is shown on failure.
		displayProfileOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(null)
				.showImageOnLoading(R.drawable.default_avatar).build();
		videoImageLoader = new VideoLoader(this);

		listComments = new ArrayList<Comments>();
		listCommentsMentions = new ArrayList<Followers>();
		listCommentsStrings = new ArrayList<NotificationStringItems>();

		mLiveUserList = (ListView) findViewById(R.id.listView_serachLiveUser);
		mCommentEt = (EditTextWithBackButton) findViewById(R.id.CommentEt);
		mLoading = (RelativeLayout) findViewById(R.id.loading);
		media_layout = (RelativeLayout) findViewById(R.id.media_layout_comments);
		scrollViewComments = (ScrollView) findViewById(R.id.scroll_view_Comments);
		videoview = (VideoView) findViewById(R.id.surface_view);
		mCommentPostLayout = (LinearLayout) findViewById(R.id.commentPostLayout);

		mName = (TextView) findViewById(R.id.name);
		mPostComment = (TextView) findViewById(R.id.post_comment);
		mCommentCreatedTime = (TextView) findViewById(R.id.post_time);
		mLikeCount = (TextView) findViewById(R.id.lykPostTxt);
		mPro_imageActivity = (RoundedImageView) findViewById(R.id.avatarPic_commentsActivity);
		mLike_image = (ImageView) findViewById(R.id.likePostSmiley);
		mPostImage = (ImageView) findViewById(R.id.postPhoto);
		mVideoplay_Btn = (ImageButton) findViewById(R.id.videoplay_button);
		mVideoPauseBtn = (ImageButton) findViewById(R.id.videoPause_button);
		mBackbtn = (ImageButton) findViewById(R.id.backCommentBtn);
		mSendCommentBtn = (ImageButton) findViewById(R.id.sendCommentBtn);
		
		progressbarImage = (ProgressBar) findViewById(R.id.progressImage);
		progressBarVideo = (ProgressBar) findViewById(R.id.progressVideo);
		progressBarProImage = (ProgressBar) findViewById(R.id.progressBar);
		
		// Width and height are both the screen width, so on a 1080 px wide display the media area
		// is 1080 by 1080; it stays GONE until CommentsListTask finds media on the post.
		LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
				devicewidth, devicewidth);
		media_layout.setLayoutParams(vp);
		media_layout.setVisibility(View.GONE);

		Typeface font = Typeface.createFromAsset(getAssets(),
				"helvetica-normal.ttf");
		mCommentEt.setTypeface(font);

		Intent commentsIntent = getIntent();

		// mFrom stays "" unless the FROM extra is set. Unknown FROM values leave mPostId as "".
		if (commentsIntent.getExtras() != null) {
			// getString returns null when FROM is absent, and the null check turns that into "" so
			// the equals calls below cannot throw.
			mFrom = getIntent().getExtras().getString("FROM");
			if (mFrom == null) mFrom = "";

			// Opening from a chat image brings the keyboard up at once and readies the box for
			// typing instead of waiting for a touch.
			if (mFrom.equals("CONVERSATIONS_CHATIMAGE")) {
				mPostId = getIntent().getExtras().getString("postId");
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
						.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
				mCommentEt.setCursorVisible(true);
				scrollViewComments.fullScroll(ScrollView.FOCUS_DOWN);
				mCommentEt.setMinLines(1);
				mCommentEt.setMaxLines(8);
			} else if (mFrom.equals("CONVERSATIONS_CHATCOUNT")) {
				mPostId = getIntent().getExtras().getString("postId");
			} else if (mFrom.equals("NOTIFICATIONS")) {
				mPostId = getIntent().getExtras().getString("postId");
			} else if (mFrom.equals("ACTIVITY_CHATCOUNT")) {
				mPostId = getIntent().getExtras().getString("postId");
			} else if (mFrom.equals("PROFILE_CHATCOUNT")) {
				mPostId = getIntent().getExtras().getString("postId");
			} else if (mFrom.equals("BMPUSH")) {
				// Push openings carry the post id under UTILITYID rather than postId.
				mPostId = getIntent().getExtras().getString("UTILITYID");
			}
		}

		// The fetch is started once per onCreate, after mPostId has been chosen; with an unknown
		// FROM it is sent with an empty id.
		CommentsListTask commentsListTask = new CommentsListTask(this);
		commentsListTask.execute();

		// Debounce: every edit cancels the pending timer and schedules a new one 500 ms later, so
		// the mention check runs only after typing pauses for 500 ms.
		mCommentEt.addTextChangedListener(new TextWatcher() {
			private Timer timer = new Timer();
			private final long DELAY = 500; // milliseconds

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				// A cancelled java.util.Timer cannot schedule new tasks, so a fresh Timer is made
				// after each cancel.
				timer.cancel();
				timer = new Timer();

				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// The TimerTask runs on the timer's own thread, so the view work is posted
						// to the UI thread.
						CommentsActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								try {

									if (!mCommentEt.getText().toString()
											.equalsIgnoreCase("")) {
										// Example: "hi @jo" splits into {"hi", "@jo"}; the last
										// token starts with "@", so a search for "jo" runs. "hi
										// @jo " gives the same array because split drops trailing
										// empty strings, so the search still runs.
										String[] array = s.toString().split(
												" ");
										if (array.length > 0) {
											if (array[array.length - 1]
													.startsWith("@")) {
												// replace strips every "@" in the token, not just
												// the first, so "@a@b" searches for "ab"; a lone "@"
												// searches for "".
												String searchUser = array[array.length - 1]
														.replace("@", "");
												UsersLiveSearchTask usersLiveSearchTask = new UsersLiveSearchTask(
														CommentsActivity.this,
														searchUser);
												usersLiveSearchTask.execute();
											} else {
												// Any last word without "@" hides the suggestion
												// list and brings the comment thread back.
												scrollViewComments
														.setVisibility(View.VISIBLE);
												mLiveUserList
														.setVisibility(View.GONE);
											}
										}
									} else {
										scrollViewComments
												.setVisibility(View.VISIBLE);
										mLiveUserList.setVisibility(View.GONE);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				}, DELAY);
			}
		});

		// The cursor stays hidden until the box is touched or a mention is inserted.
		mCommentEt.setCursorVisible(false);

		// Play swaps the preview image for the VideoView and starts it; the completion and touch
		// listeners are set again on each play, and both restore the preview image and play
		// button.
		mVideoplay_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mVideoplay_Btn.setVisibility(View.GONE);
				mVideoPauseBtn.setVisibility(View.VISIBLE);

				videoview.requestFocus();
				videoview.setVisibility(View.VISIBLE);
				mPostImage.setVisibility(View.GONE);
				videoview.start();
				videoview
						.setOnCompletionListener(new OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								videoview.stopPlayback();
								videoview.setVisibility(View.GONE);
								mPostImage.setVisibility(View.VISIBLE);
								mVideoplay_Btn.setVisibility(View.VISIBLE);
								mVideoPauseBtn.setVisibility(View.GONE);
							}
						});

				videoview
						.setOnTouchListener(new View.OnTouchListener() {

							// A touch on the video stops it rather than pausing, so the next play
							// starts from the beginning; returning false leaves the event to the
							// view.
							@Override
							public boolean onTouch(View arg0, MotionEvent arg1) {
								videoview.stopPlayback();
								videoview.setVisibility(View.GONE);
								mPostImage.setVisibility(View.VISIBLE);
								mVideoplay_Btn.setVisibility(View.VISIBLE);
								mVideoPauseBtn.setVisibility(View.GONE);
								return false;
							}
						});
			}
		});

		// A full-screen image opens only when there is no preview URL, which in CommentsListTask
		// means a photo post rather than a video post.
		mPostImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMessageMediaPreview.equals("")) {
					Intent i = new Intent(CommentsActivity.this,
							FullImageActivity.class);
					i.putExtra("IMAGE_URL", mMessageMedia);
					startActivity(i);
				}
			}
		});

		// Pause keeps the playback position, so the next play resumes it through start().
		mVideoPauseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				videoview.pause();
				mVideoplay_Btn.setVisibility(View.VISIBLE);
				mVideoPauseBtn.setVisibility(View.GONE);
			}
		});

		// Opens the post author's profile using mUserId from the last fetch.
		mPro_imageActivity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent profileIntent = new Intent(CommentsActivity.this,
						ProfileActivity.class);
				profileIntent.putExtra("FROM", "COMMENTS");
				profileIntent.putExtra("conversationId", "");
				profileIntent.putExtra("USERID", mUserId);
				bmApplication.setProfileTabClick(false);
				startActivity(profileIntent);
			}
		});

		mLike_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LikeDislikeTask likeDislikeTask = new LikeDislikeTask(
						CommentsActivity.this);
				likeDislikeTask.execute();
			}
		});

		mLikeCount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The likers screen opens unless the label reads "0 Likes" (case ignored), the
				// text written by CommentsListTask and LikeDislikeTask for a zero count.
				if (!mLikeCount.getText().toString()
						.equalsIgnoreCase("0 Likes")) {
					Intent likesIntent = new Intent(CommentsActivity.this,
							PostLikersActivity.class);
					likesIntent.putExtra("FROM", "COMMENTS_PostLikers");
					likesIntent.putExtra("postId", mPostId);
					startActivity(likesIntent);
				}
			}
		});

		mBackbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Touching the box stops any playing video, clears the hint and shows the cursor;
		// returning false lets the box still handle the touch normally.
		mCommentEt.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				stopPlayback();
				mCommentEt.setHint("");
				mCommentEt.setCursorVisible(true);
				if (mTouchET == false) {
					// i starts at 0 and grows by 2 per pass, so the loop body runs exactly once
					// and places the cursor after the existing text.
					int textLength = mCommentEt.getText().length();
					i = 0;
					while (i <= 1) {
						mCommentEt.setSelection(textLength);
						i++;
						i++;
					}
					mTouchET = true;
				}

				// Lets the box grow from one line up to eight as the comment lengthens.
				mCommentEt.setMinLines(1);
				mCommentEt.setMaxLines(8);
				scrollToBottom();

				return false;

			}
		});

		mSendCommentBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCommentEt.setCursorVisible(false);
				try {
					InputMethodManager inputManager = (InputMethodManager) CommentsActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					inputManager.hideSoftInputFromWindow(CommentsActivity.this
							.getCurrentFocus().getWindowToken(), 0);

					// Only an exactly empty box is refused; a box holding just spaces is sent.
					if (mCommentEt.getText().toString().equals("")) {
						Toast.makeText(getBaseContext(),
								"Please enter your comment", Toast.LENGTH_SHORT)
								.show();
						mCommentEt.setHint(R.string.addComment);
					} else {
						// Mention ids must be gathered into mentionedUserIdsArray before the task
						// starts, because its background step reads that list.
						getTaggedUserIdList();

						SendCommentTask sendCommentTask = new SendCommentTask(
								CommentsActivity.this);
						sendCommentTask.execute();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mPostComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The whole post text, not just the link inside it, is passed as the URL whenever
				// it contains any of the four markers.
				String url = mComment;
				if (url.contains("http://") || url.contains("https://")
						|| url.contains("www") || url.contains(".com")) {
					Intent webViewIntent = new Intent(CommentsActivity.this,
							BuzzMobWebActivity.class);
					webViewIntent.putExtra("URL", url);
					startActivity(webViewIntent);
				}
			}
		});

	}

	/**
	 * Failures, such as there being no focused view to take a window token from, are caught and
	 * printed.
	 */
	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaving the screen hides the keyboard and stops the video so playback does not continue
	 * behind another activity.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		hideKeyboard();
		stopPlayback();
	}

	/**
	 * Acts only while the video is playing; a paused video keeps its state and views.
	 */
	private void stopPlayback() {
		try {
			if (videoview.isPlaying()) {
				videoview.stopPlayback();
				videoview.setVisibility(View.GONE);
				mPostImage.setVisibility(View.VISIBLE);
				mVideoplay_Btn.setVisibility(View.VISIBLE);
				mVideoPauseBtn.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * super.onBackPressed finishes the activity; for the two listed sources the application is
	 * also flagged so that screen reloads its content.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (mFrom.equals("ACTIVITY_CHATCOUNT")) {
			finish();
			bmApplication.setRefreshActivityContent(true);
		} else if (mFrom.equals("PROFILE_CHATCOUNT")) {
			finish();
			bmApplication.setRefreshProfileContent(true);
		}

	}

	/**
	 * The scroll runs 250 ms later on the UI thread, giving rows just added and layout changes
	 * time to settle so fullScroll reaches the real bottom.
	 */
	public void scrollToBottom() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			public void run() {

				scrollViewComments.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 250L);
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	/**
	 * Shows an empty dialog that cannot be cancelled, which blocks touches and back presses until
	 * SendCommentTask dismisses it.
	 */
	public void stopBackgroundTouch() {

		builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		dialog = builder.create();

		dialog.show();

	}

	private class CommentsListTask extends BMBaseAsyncTask {
		boolean sucess = false;

		public CommentsListTask(Activity activity) {
			super(activity);
			setDefaultProgressDialogStatus(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading overlay covers the screen until runOnPostExecute hides it.
			mLoading.setVisibility(View.VISIBLE);
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// Fetches the post and its comments for the current user, then copies every post field
			// into the activity's strings; mPostId is replaced by the id the server returns.
			postComment = APIProcessor.listPostComments(CommentsActivity.this,
					mPostId, DBSaveManager.getUserID());

			listComments = postComment.getListComments();
			mMessageMedia = postComment.getPostMedia();
			mMessageMediaPreview = postComment.getPostMediaPreview();
			mPostId = postComment.getPostId();
			mComment = postComment.getPostText();
			muserName = postComment.getUserName();
			mUserImage = postComment.getUserImage();
			mUserId = postComment.getUserId();
			// Numeric values become strings by concatenation, for example a like count of 3
			// becomes "3" and is later shown as "3 Likes".
			mPostLikeCount = "" + postComment.getLikeCount();
			mUserLiked = "" + postComment.getUserLiked();
			mTime = "" + postComment.getPostCreated();

		}

		@Override
		public void runOnPostExecute() {
			mLoading.setVisibility(View.GONE);
			mCommentPostLayout.setVisibility(View.VISIBLE);

			// A null comment list leaves the rows as they are instead of rebuilding them.
			if (listComments != null) {
				getListComments();
			}

			mName.setText(muserName);

			// The URL is stored as the view's tag before loading the avatar.
			mPro_imageActivity.setTag(mUserImage);
			imageLoader.displayImage(mUserImage, mPro_imageActivity,
					displayProfileOptions,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBarProImage.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							progressBarProImage.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							progressBarProImage.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
							progressBarProImage.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener()

					{
						@Override
						public void onProgressUpdate(String imageUri, View view, int current,
								int total) {
						}
					});

			// The post text is rendered as HTML, then hidden entirely when the raw text is empty.
			setTextViewHTML(mPostComment, mComment);

			if (mComment.equalsIgnoreCase("")) {
				mPostComment.setVisibility(View.GONE);
			} else {
				mPostComment.setVisibility(View.VISIBLE);
			}

			mLikeCount.setText(mPostLikeCount + " Likes");
			mCommentCreatedTime.setText(mTime);

			// "1" marks that the current user has liked the post and selects the highlighted icon.
			if (mUserLiked.equalsIgnoreCase("1")) {
				mLike_image.setImageResource(R.drawable.like_btn_touch);
			} else {
				mLike_image.setImageResource(R.drawable.like_btn);
			}

			// Both a preview and a media URL mean a video post: the preview image is shown with a
			// play button while VideoLoader loads the video itself.
			if (!mMessageMediaPreview.equals("")
					&& !mMessageMedia.equals("")) {

				// Each "\/" pair is turned into "/", so "a\/b" becomes "a/b" before the URL is
				// loaded.
				String mMediaPreviewNewUrl = mMessageMediaPreview.replace("\\/",
						"/");
				String videourl = mMessageMedia.replace("\\/", "/");
				mPostImage.setVisibility(View.VISIBLE);
				media_layout.setVisibility(View.VISIBLE);

				imageLoader.displayImage(mMediaPreviewNewUrl, mPostImage,
						displayOptions, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								progressbarImage.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								progressbarImage.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {
							}
						}, new ImageLoadingProgressListener()

						{
							@Override
							public void onProgressUpdate(String imageUri, View view,
									int current, int total) {
							}
						});
				videoImageLoader.DisplayImage(videourl, videoview,
						mVideoplay_Btn, progressBarVideo);

				mVideoplay_Btn.setVisibility(View.VISIBLE);

			} else if (!mMessageMedia.equals("")) {

				String mMediaPreviewNewUrl = mMessageMedia.replace("\\/", "/");
				mPostImage.setVisibility(View.VISIBLE);
				media_layout.setVisibility(View.VISIBLE);

				imageLoader.displayImage(mMediaPreviewNewUrl, mPostImage,
						displayOptions, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								progressBarVideo.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								progressBarVideo.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {
							}
						}, new ImageLoadingProgressListener()

						{
							@Override
							public void onProgressUpdate(String imageUri, View view,
									int current, int total) {
							}
						});
				mVideoplay_Btn.setVisibility(View.GONE);

			}

			scrollToBottom();

		}

	}

	/**
	 * Rebuilds every comment row from scratch: all children of the list container are removed,
	 * then one comments_listitem is inflated per comment and its convo_item_layout is added.
	 */
	private void getListComments() {

		LinearLayout lnr = (LinearLayout) findViewById(R.id.lnr_listView_comments);

		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		lnr.removeAllViews();

		for (int i = 0; i < listComments.size(); i++) {
			View convertView = mInflater
					.inflate(R.layout.comments_listitem, null);
			LinearLayout lnr_coomments = (LinearLayout) convertView
					.findViewById(R.id.convo_item_layout);

			View view = convertView.findViewById(R.id.comments_divider);

			// The last row hides its divider so no line trails the final comment.
			if (i == (listComments.size() - 1))
				view.setVisibility(View.GONE);
			final int mPosition = i;

			TextView mName = (TextView) convertView.findViewById(R.id.name);
			TextView mComment = (TextView) convertView
					.findViewById(R.id.comment);
			RoundedImageView mPro_image = (RoundedImageView) convertView
					.findViewById(R.id.avatarPic);
			final ProgressBar progressbar = (ProgressBar) convertView.findViewById(R.id.progressImage);
			TextView mTime = (TextView) convertView.findViewById(R.id.time);
			LinearLayout mTimeReplyLayout = (LinearLayout) convertView
					.findViewById(R.id.time_reply_layout);
			mTimeReplyLayout.setVisibility(View.VISIBLE);

			ImageButton replyCommentBtn = (ImageButton) convertView
					.findViewById(R.id.reply_btn);

			mName.setText(listComments.get(i).getUserName());

			// The reply button is hidden on the current user's own comments.
			if (listComments.get(i).getUserId()
					.equalsIgnoreCase(DBSaveManager.getUserID())) {
				replyCommentBtn.setVisibility(View.GONE);
			} else {
				replyCommentBtn.setVisibility(View.VISIBLE);
			}

			// The comment text is built by joining each item's text with a trailing space, so
			// items "Ann" and "hi" give "Ann hi ".
			StringBuilder buildString = new StringBuilder();
			List<NotificationStringItems> commentstringItems = listComments
					.get(i).getCommentsStringsList();

			if (commentstringItems != null) {
				for (int k = 0; k < commentstringItems.size(); k++) {
					String text = commentstringItems.get(k).getText();
					buildString.append(text + " ");
				}

				SpannableString mCommentString = new SpannableString(
						buildString);

				// Each item is styled by type: "user" items get a bold black span that opens that
				// user's profile, "string" items get a black span with no action, and other types
				// stay plain.
				for (int j = 0; j < commentstringItems.size(); j++) {
					String type = commentstringItems.get(j).getType();
					String actionId = commentstringItems.get(j).getActionId();
					String text = commentstringItems.get(j).getText();
					if (type.equalsIgnoreCase("user"))
						try {
							if (j > 0) {

								// The span range comes from indexOf on the whole built string, so
								// it covers the first place the item's text appears; if "Ann"
								// appears twice, the earlier copy is styled both times.
								mCommentString
										.setSpan(
												new BlackCommentClickableSpan(
														type, actionId, ""),
												buildString.indexOf(text),
												buildString.indexOf(text)
														+ text.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {

								mCommentString
										.setSpan(
												new BlackCommentClickableSpan(
														type, actionId, ""),
												buildString.indexOf(text),
												buildString.indexOf(text)
														+ text.length(),
												Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					else if (type.equalsIgnoreCase("string"))
						try {
							mCommentString
									.setSpan(
											new StringClickableSpan(),
											buildString.indexOf(text),
											buildString.indexOf(text)
													+ text.length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} catch (Exception e) {
							e.printStackTrace();
						}
				}

				// Text is set only when the item list exists; without it the row keeps its layout
				// text.
				mComment.setText(mCommentString);
			}
			// LinkMovementMethod is what lets a tap on a ClickableSpan in this TextView call its
			// onClick.
			mComment.setMovementMethod(LinkMovementMethod.getInstance());

			mTime.setText(listComments.get(i).getCreated());
			// An empty image URL shows the default avatar directly without calling the loader.
			if (listComments.get(i).getUserImage().equalsIgnoreCase("")) {
				mPro_image.setScaleType(ScaleType.FIT_CENTER);
				mPro_image.setImageResource(R.drawable.default_avatar);

			} else {

				mPro_image.setTag(listComments.get(i).getUserImage());
				imageLoader.displayImage(listComments.get(i).getUserImage(),
						mPro_image, displayProfileOptions,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								progressbar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap arg2) {
								progressbar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String arg0,
									View arg1, FailReason arg2) {
							}
						}, new ImageLoadingProgressListener()

						{
							@Override
							public void onProgressUpdate(String imageUri, View view,
									int current, int total) {
							}
						});

				// Checked right after displayImage returns; if the view still has no drawable
				// then, the default avatar is set.
				if (mPro_image.getDrawable() == null) {
					mPro_image.setImageResource(R.drawable.default_avatar);
				}
			}

			// mPosition fixes which comment the row belongs to; the listener reads listComments
			// when clicked, so it uses the list current at that moment.
			mPro_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent profileIntent = new Intent(CommentsActivity.this,
							ProfileActivity.class);
					profileIntent.putExtra("FROM", "COMMENTS");
					profileIntent.putExtra("conversationId", "");
					profileIntent.putExtra("USERID",
							listComments.get(mPosition).getUserId());
					bmApplication.setProfileTabClick(false);
					startActivity(profileIntent);
				}
			});

			// Reply puts an "@name " mention of the commenter into a cleared comment box.
			replyCommentBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String userId = listComments.get(mPosition).getUserId();
					String userName = listComments.get(mPosition).getUserName();
					atButtonUI(userName, userId, "REPLY");
				}
			});

			lnr.addView(lnr_coomments);

		}
	}

	/**
	 * A bold, black, non-underlined span that opens ProfileActivity for actionId; only actionId is
	 * read when clicked.
	 */
	class BlackCommentClickableSpan extends ClickableSpan {

		String type = "", actionId = "", text = "";

		public BlackCommentClickableSpan(String mType,
				String mActionId, String mText) {
			type = mType;
			actionId = mActionId;
			text = mText;

		}

		@Override
		public void onClick(View textView) {

			Intent clickIntent = new Intent(CommentsActivity.this,
					ProfileActivity.class);
			clickIntent.putExtra("FROM", "ACTIVITY");
			clickIntent.putExtra("USERID", actionId);
			bmApplication.setProfileTabClick(false);
			startActivity(clickIntent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.black));
			ds.setUnderlineText(false);
			ds.setTypeface(Typeface.DEFAULT_BOLD);
		}
	}

	/**
	 * Draws the text black without underline; a click on it does nothing.
	 */
	class StringClickableSpan extends ClickableSpan {

		String type, actionId;

		public StringClickableSpan() {

		}

		@Override
		public void onClick(View arg0) {
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.black));
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Swaps a URLSpan for a ClickableSpan with the same start, end and flags whose onClick is
	 * empty, so a tapped link does not start its own URL handling.
	 */
	protected void makeLinkClickable(SpannableStringBuilder strBuilder,
			final URLSpan span) {
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan() {
			public void onClick(View view) {
			}
		};
		strBuilder.setSpan(clickable, start, end, flags);
		strBuilder.removeSpan(span);
	}

	/**
	 * Parses the HTML, then passes every URLSpan it produced through makeLinkClickable before
	 * showing the result with link-aware touch handling.
	 */
	protected void setTextViewHTML(TextView text, String html) {
		CharSequence sequence = Html.fromHtml(html);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(),
				URLSpan.class);
		for (URLSpan span : urls) {
			makeLinkClickable(strBuilder, span);
		}
		text.setText(strBuilder);
		text.setMovementMethod(LinkMovementMethod.getInstance());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records a screen view with the analytics library each time the screen resumes.
		Analytics.screen("Post/Comments");
	}

	private class SendCommentTask extends BMBaseAsyncTask {
		boolean sucess = false;

		public SendCommentTask(Activity activity) {
			super(activity);
			setDefaultProgressDialogStatus(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoading.setVisibility(View.VISIBLE);
			// The overlay and the blocking dialog keep the user from editing or sending again
			// while the request runs.
			stopBackgroundTouch();
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			comments = new Comments();

			comments.setCommentText(mCommentEt.getText().toString());
			comments.setUserId(DBSaveManager.getUserID());

			// createComment gets the box text and the mention ids gathered by getTaggedUserIdList;
			// the thread is then fetched again whether or not the post succeeded.
			sucess = APIProcessor.createComment(CommentsActivity.this,
					DBSaveManager.getUserID(), mPostId, mCommentEt.getText()
							.toString(), mentionedUserIdsArray);

			postComment = APIProcessor.listPostComments(activity, mPostId,
					DBSaveManager.getUserID());
			listComments = postComment.getListComments();

		}

		@Override
		public void runOnPostExecute() {
			mLoading.setVisibility(View.GONE);
			// The dialog created in onPreExecute is dismissed before anything else so the screen
			// can take touches again.
			dialog.dismiss();

			scrollToBottom();

			// Only a successful post is tracked, toasted and pushed to the screen stored as the
			// application's back-refresh context, which receives 999999 for both arguments.
			if (sucess) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("type", "Message");
					jsonObject.put("location", "Post Page");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Analytics.track("Commented Content",
						new Props(jsonObject));

				Toast.makeText(getApplicationContext(), "Comment Posted !",
						Toast.LENGTH_SHORT).show();

				if (bmApplication.getBackRefreshContext() instanceof ActivityV2) {
					((ActivityV2) bmApplication.getBackRefreshContext())
							.refreshPage(999999, 999999);
				} else if (bmApplication.getBackRefreshContext() instanceof ConversationsActivity) {
					((ConversationsActivity) bmApplication
							.getBackRefreshContext()).refreshPage(999999,
							999999);
				} else if (bmApplication.getBackRefreshContext() instanceof ProfileActivity) {
					((ProfileActivity) bmApplication.getBackRefreshContext())
							.refreshPage(999999, 999999);
				}
			}

			// Rows are rebuilt from the refetched list, and the box and mention state are cleared,
			// whether or not the post succeeded.
			if (listComments != null) {
				getListComments();
			}

			mCommentEt.setText("");
			mCommentEt.setHint(R.string.addComment);

			mentionedUserlistArray = new HashMap<String, String>();
			mentionedUserIdsArray = new ArrayList<Integer>();

		}

	}

	public void atButtonUI(String mentionedUserName, String mentionedUserId,
			String mFrom) {
		if (mFrom.equalsIgnoreCase("REPLY")) {

			mCommentEt.setText("");

		}
		// The color span covers the whole mention, including its trailing space.
		SpannableString spannableString = new SpannableString("@"
				+ mentionedUserName + " ");
		spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0, 162, 192)),
				0, spannableString.length(), 0);
		mCommentEt.requestFocus();

		String commentText = mCommentEt.getText().toString();
		// The last space-separated token is taken to be the partial "@name" being typed. Only the
		// last copy of that token is cut, with anything after it. After setText("") for a reply,
		// split returns {""}, so the text stays empty and only the new mention remains.
		String[] array = commentText.split(" ");

		// Example: "hi @jo" for user Joan gives last token "@jo", lastIndexOf 3, prefix "hi ", and
		// after the append the box reads "hi @Joan ".
		String appendUserName = commentText.substring(0,
				commentText.lastIndexOf(array[array.length - 1]));

		mCommentEt.setText(appendUserName);
		mCommentEt.append(spannableString);

		// A second mention of the same name overwrites its id in the map.
		mentionedUserlistArray.put(mentionedUserName, mentionedUserId);

		// The cursor goes to the end so typing continues after the mention.
		mCommentEt.setSelection(mCommentEt.length());
		mCommentEt.setCursorVisible(true);

	}

	/**
	 * Splits the text on "@" and skips piece 0, the text before the first "@". For each later
	 * piece the first word is tested against every recorded name with contains, and a match stores
	 * that name's id in the matching userid slot.
	 */
	public void getTaggedUserIdList() {

		mcommentText = mCommentEt.getText().toString();
		array = mcommentText.split("@");
		userid = new String[array.length];

		for (int i = 1; i < array.length; i++) {
			String[] chunk = array[i].trim().split(" ");

			for (int j = 0; j < chunk.length; j++) {

				for (String userName : mentionedUserlistArray.keySet()) {

					// Example: "hi @Joan ok" with Joan mapped to "42" gives pieces {"hi ", "Joan
					// ok"}, chunk {"Joan", "ok"}, so userid[1] is "42".
					if (chunk[0].contains(userName)) {
						userid[i] = mentionedUserlistArray.get(userName);
					}

				}

				// Rewrites chunk in place and prints it; exceptions from the index shifts are
				// caught and printed.
				for (int x = 0; x < chunk.length; x++) {
					System.out.println("Chunk Length= " + chunk.length);

					try {

						if (x == 0) {
							chunk[x] = chunk[0] + " " + chunk[1];
							System.out.println("Chunk 0 = " + chunk[x]);
						} else {
							chunk[x] = chunk[x + 1];
							System.out.println("Chunkhhh " + x + "="
									+ chunk[x]);
						}

						System.out.println("Updated chunk");
						for (int p = 0; p < chunk.length; p++) {
							System.out.println(chunk[p]);
						}
					} catch (Exception e) {
						System.out.println("Length 1");
					}

				}

			}

		}

		// Every non-null slot is parsed and appended to mentionedUserIdsArray; an id that is not a
		// number throws NumberFormatException, which the send button's catch absorbs, so no
		// comment is sent.
		for (int z = 0; z < userid.length; z++) {
			if (userid[z] != null) {

				mentionedUserIdsArray.add(Integer.parseInt(userid[z]));
			}
		}

	}

	/**
	 * Sends a like request for the post and shows the liked state and count the server returns; a
	 * null result leaves the screen unchanged.
	 */
	private class LikeDislikeTask extends BMBaseAsyncTask {
		boolean sucess = false;

		public LikeDislikeTask(Activity activity) {
			super(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			rateMessage = APIProcessor.rateMessage(CommentsActivity.this,
					DBSaveManager.getUserID(), mPostId);

		}

		@Override
		public void runOnPostExecute() {

			// The result is pushed first to whichever known screen is stored as the back-refresh
			// context, then shown here.
			if (rateMessage != null) {
				if (bmApplication.getBackRefreshContext() instanceof ActivityV2) {
					((ActivityV2) bmApplication.getBackRefreshContext())
							.refreshPage(rateMessage.getUserLiked(),
									rateMessage.getLikeCount());
				} else if (bmApplication.getBackRefreshContext() instanceof ConversationsActivity) {
					((ConversationsActivity) bmApplication
							.getBackRefreshContext()).refreshPage(
							rateMessage.getUserLiked(),
							rateMessage.getLikeCount());
				}

				else if (bmApplication.getBackRefreshContext() instanceof ProfileActivity) {
					((ProfileActivity) bmApplication.getBackRefreshContext())
							.refreshPage(rateMessage.getUserLiked(),
									rateMessage.getLikeCount());
				}
				mLikeCount.setText(rateMessage.getLikeCount() + " Likes");
				if (rateMessage.getUserLiked() == 1) {
					mLike_image.setImageResource(R.drawable.like_btn_touch);

					JSONObject likeJson = new JSONObject();
					try {
						likeJson.put("location", "Post Page");
						likeJson.put("username", DBSaveManager.getUserName());

						// The analytics type follows the media rule used for display: text only
						// gives "Message", preview plus media gives "Video" or "Message and
						// Video", media only gives "Photo" or "Message and Photo"; a post with no
						// text and no media gets no type.
						if (!mComment.equalsIgnoreCase("")
								&& mMessageMediaPreview.equals("")
								&& mMessageMedia.equals("")) {
							likeJson.put("type", "Message");
						} else if (!mMessageMediaPreview.equals("")
								&& !mMessageMedia.equals("")) {

							if (mComment.equalsIgnoreCase("")) {
								likeJson.put("type", "Video");
							}
							else
								likeJson.put("type", "Message and Video");

						} else if (!mMessageMedia.equals("")) {
							if (mComment.equalsIgnoreCase("")) {
								likeJson.put("type", "Photo");
							}
							else
								likeJson.put("type", "Message and Photo");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Analytics.track("Content Liked",
							new Props(likeJson));

				} else {
					mLike_image.setImageResource(R.drawable.like_btn);
				}
			}

		}

	}

	/**
	 * Searches users matching the text after "@" for each debounced edit and shows the results in
	 * the suggestion list in place of the comment thread.
	 */
	private class UsersLiveSearchTask extends BMBaseAsyncTask {

		String searchKey;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		public UsersLiveSearchTask(Activity activity, String searchKey) {
			super(activity);
			this.searchKey = searchKey;
			setDefaultProgressDialogStatus(false);
		}

		@Override
		public void runDoInBackground() throws RuntimeException, Exception {
			// The result replaces listUsersLive; runOnPostExecute treats a null result as no
			// suggestions.
			listUsersLive = APIProcessor.userLiveSearchList(
					CommentsActivity.this, DBSaveManager.getUserID(), searchKey);
		}

		@Override
		public void runOnPostExecute() {
			// The box is checked again because its text may have changed or been cleared while the
			// request ran.
			if (!mCommentEt.getText().toString().equalsIgnoreCase("")) {

				// A lone "@" gives an empty key: the search runs, but its result is never shown.
				if (!searchKey.equalsIgnoreCase("")) {
					if (listUsersLive != null) {

						if (mLiveUserList.getVisibility() == View.GONE) {
							mLiveUserList.setVisibility(View.VISIBLE);
							scrollViewComments.setVisibility(View.GONE);
						}

						// A new adapter is built on every result instead of updating the old one.
						mCommentsListAdapter = new CommentsListAdapter(
								CommentsActivity.this, listUsersLive);

						mLiveUserList.setAdapter(mCommentsListAdapter);

					} else {
						// Without results the comment thread is restored only when it is hidden,
						// leaving the views unchanged otherwise.
						if (scrollViewComments.getVisibility() == View.GONE) {
							scrollViewComments.setVisibility(View.VISIBLE);
							mLiveUserList.setVisibility(View.GONE);
						}
					}
				} else {
					if (scrollViewComments.getVisibility() == View.GONE) {
						scrollViewComments.setVisibility(View.VISIBLE);
						mLiveUserList.setVisibility(View.GONE);
					}
				}
			} else {
				if (scrollViewComments.getVisibility() == View.GONE) {
					scrollViewComments.setVisibility(View.VISIBLE);
					mLiveUserList.setVisibility(View.GONE);
				}
			}
		}
	}

}
