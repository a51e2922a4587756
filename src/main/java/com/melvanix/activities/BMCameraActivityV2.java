/*
 * Runs a post-composer camera screen: a CameraFragment preview takes a still photo or records
 * video in press-and-hold clips, which are saved as TapVid files in the Videos folder of external
 * storage. The user may instead pick gallery media, crop it or edit it in FeatherActivity, and
 * types a message in the composer panel below. Post state lives in shared fields: the image and
 * video URIs, the preview bitmap, and the mCameraImageInt/mCameraVideoInt flags that say which
 * kind of media the post holds. Recorded clips go through an ffmpeg chain driven by the done
 * callbacks: front clips are rotated one at a time, then clips are merged, the merge is rotated
 * and the result is cropped square. At the end cropAndMergeDone either just unlocks the screen or
 * calls sendPost, which hands the post to the conversation screen or opens DirectAPostActivityV2.
 * The static fragment reference is assigned in onResume, so code that touches it assumes onResume
 * has already run.
 */
package com.melvanix.activities;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import com.aviary.android.feather.FeatherActivity;
import com.netcompss.ffmpeg4android_client.BaseWizard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.segment.android.Analytics;
import com.melvanix.BMApplication;
import com.melvanix.R;
import com.melvanix.camera.listener.CameraFragmentListener;
import com.melvanix.camera.view.CameraPreview;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.cropimage.CropImage;
import com.melvanix.fragments.CameraFragment;
import com.melvanix.ui.CustomScrollView;
import com.melvanix.ui.EditTextWithBackButton;
import com.melvanix.ui.EditTextWithBackButton.IOnBackButtonListener;
import com.melvanix.ui.RoundedImageView;
import com.melvanix.utils.CommonUtils;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Extends BaseWizard, so the ffmpeg helpers used below are inherited: setCommand,
 * setCommandComplex, setWorkingFolder, the license copy and the run...Transcoing calls. It
 * implements OnffmpegDoneListener to receive the four done callbacks that move the transcoding
 * chain forward. The remaining interfaces supply the click, media-player, animation and
 * camera-listener callbacks.
 */
public class BMCameraActivityV2 extends BaseWizard implements CameraFragmentListener,
        View.OnClickListener, MediaPlayer.OnPreparedListener, Animation.AnimationListener , BaseWizard.OnffmpegDoneListener {

    /*************Class member variables starts************************/
    private FrameLayout mCameraFrame, mCreatePost, mCameraControls,
            mVideoFrame;
    /**
     * Message field of the composer. Its text decides whether the active Next button shows (see
     * the TextWatcher in onCreate), and it travels with the post and with restartActivity.
     */
    private EditTextWithBackButton mUserMessageText;
    private ImageButton mFlashButton, mShutterVideoBtn, mNextButtonInactive,
            mFlashVideoButton, mCameraImageRotate, mCameraVideoRotate,
            mNextBtnActive, mCloseXBtn, mConvoTitleImage;
    private Button mTogglevideoBtn, mToggleImageBtn, mPlayButton,
            mShutterImageButton;
    private ImageView mDiscardButton, mFiltersButton,
            mCloseVidPlay, mGalleryButton, mImageFreezView, mBlinkImage,
            mVideoDone, mCloseVid;
    private ImageView mcircularTapimage;
    private RelativeLayout mImageFreezFrame;
    private VideoView videoviewer;
    /**
     * Preview bitmap of the current post. It holds the captured photo, a video thumbnail from the
     * fragment, a gallery thumbnail or the edited image, is shown in the frozen frame, and is
     * handed on with the URIs when posting.
     */
    private Bitmap mCreatePostBitmap;
    /**
     * Blinking recording indicator, taken from mBlinkImage's background on each shutter press.
     * Setting that background back to sequence00 elsewhere swaps the indicator for its still
     * image.
     */
    AnimationDrawable frameAnimation;
    Animation fadeInAnim, fadeOutAnim, animEnlarge, animShrink,
            slideUpAnim, slideDownAnim, bottomupAnim, bottomDownAnim,flash,animSlowBottomUp;
    CameraPreview cameraPreview;
    AnimationDrawable loading_animation_done;
    AnimationDrawable loading_animation_without_done;
    private View loading_view;
    /**
     * The two loading images double as the busy flag. onBackPressed only finishes while both are
     * GONE, and showLoading and hideLoading toggle them around transcoding.
     */
    private ImageView loading_img_done_Click, loading_img_Undone;
    private LinearLayout anim1Layout, anim2Layout;
    private ProgressBar progressBar,horizontalProgressBar;

    CustomScrollView mScrollView;
    RoundedImageView mProfilePic;
    /**
     * Static so that the static stopCamera can reach it. It is assigned from the fragment manager
     * in onResume and read by the touch and click handlers, so those handlers rely on onResume
     * having run first.
     */
    static CameraFragment fragment;
    TextView mConvoTitleCamera;

    /**
     * Timestamps for the current recording clip. startTimer is stamped when recording is triggered
     * and stopTimer on release or at the cap. totalTimer is their difference in milliseconds and
     * is compared against 200 to reject clips that are too short.
     */
    long startTimer = 0, stopTimer = 0, totalTimer = 0, getstopTime = 0;
    int deviceheight;
    public static int mVideoViewWidth;
    public static int mVideoViewHeight;
    int devicewidth;
    /**
     * Set to 1 by the Next button and to 0 by the video Done button. cropAndMergeDone reads it to
     * decide whether the end of transcoding should also send the post.
     */
    int nextBtnClicked = 0;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: 1 for the
     * gallery picker, 2 for the photo editor, 3 for the crop screen and 10 for the profile-refresh
     * path.
     */
    public int GALLERY_PICTURE = 1, AVIARY_FILTER = 2,
            REQUEST_CODE_CROP_IMAGE = 3, BACK_REFRESH = 10;
    /**
     * JPEG quality on the 0 to 100 scale of Bitmap.compress, used by savePicasaImage and
     * SavePicture.
     */
    public int PICTURE_QUALITY = 90;
    /**
     * The post's media. The image URI is a MediaStore row, a crop result or editor output. The
     * video URI is a fragment recording, a gallery pick or one of the ffmpeg outputs. Both null
     * means a text-only post.
     */
    private Uri mCreatPostImageUri = null, mCreatePostVideoUri = null;
    /**
     * True while progressRunnable's loop is alive. The long-press timer checks it so that a second
     * progress thread is not started while one is still counting.
     */
    private boolean running;
    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper. The progress thread uses it to post bar updates back to the UI.
     */
    private Handler handler = new Handler();
    /**
     * mCameraImageInt and mCameraVideoInt are 0/1 flags, and every branch that sets them leaves at
     * most one at 1. progress is the shared bar value written by the progress thread, and
     * leftProgressStatus is where the next clip resumes the bar. lineCount holds the message line
     * count from an earlier layout pass, and cameraControlsHeight is filled in by init.
     */
    int mCameraImageInt = 0, mCameraVideoInt = 0, progress = 0, leftProgressStatus = 0, mode = 0, lineCount = 0, DRAG = 1, cameraControlsHeight = 0, heightDiff = 0;
    /**
     * mUp is true once the shutter finger lifts; the progress thread and the long-press timer both
     * read it to stop or skip. ffmpegDone marks that the video URI already points at a finished
     * file, so Next can send without transcoding. mergeVideo selects the crop input in
     * getCroppedVideoUri, and allFrontFiles selects the rotation direction in getRotatedVideoUri.
     */
    private boolean mUp = false,
            mergeVideo = false,
            ffmpegDone = false, hideAnimation = false, restartFromCloseBtn = false,
            allFrontFiles = false;
    /**
     * mFrom comes from the FROM extra. When it equals CONVERSATIONS, sendPost returns the post to
     * the conversation screen instead of opening DirectAPostActivityV2.
     */
    String mFrom = "", mCloseBtnIntent = "", mCameraTitleText = "";
    /**
     * recordpath is the clip folder path ending in a slash. messageText and frontCamStatus hold
     * the values carried over by restartActivity, and path is the last gallery image path handed
     * to the crop screen.
     */
    String path = "", recordpath = "", messageText = "", frontCamStatus = "";
    /**
     * Front clip converted in the previous pass of rotatedFrontVideosUri. The next pass deletes it
     * before listing the folder again.
     */
    File unwantedFrontFile = new File("");

    /*************Class member variables ends************************/

    /************* Variables used for Video Longpressing **********/
    private int cMaxRecordDurationInMs = 11000;
    /**
     * The long-press timer runs for 10 ms, so a press counts as a hold only if the finger is still
     * down when that short timer finishes. The 11 s value above is the length of the cap timer for
     * one clip.
     */
    private int mLongPressDurationInMs = 10;
    /**
     * mLongPress records that the timer actually started a recording for this press, which the
     * release handler requires before it stops anything. mTouchET records that slideUp has already
     * run for the current editing session.
     */
    private boolean mLongPress = false, mTouchET = false;

    /**
     * Public and static so that other code can tell whether this screen is in the background.
     * onResume clears it and onPause sets it.
     */
    public static boolean isPaused;

    /**
     * True while slideUp has raised the composer and until originalState resets it. While it is
     * set, the first-clip start skips showing the discard and close buttons.
     */
    private boolean up;

    Camera.CameraInfo cameraInfo;
    AudioManager audiomanage;
    /**
     * Ringer mode saved in onResume and restored in onPause.
     */
    int mSavedRingerMode;

    /**
     * Separate BaseWizard instance that receives this activity as its ffmpeg listener in onCreate.
     */
    BaseWizard baseWizard;
    DisplayMetrics displaymetrics;

    /**
     * Clip folder passed to delete. delete clears TapVid and Output files from it at start-up and
     * whenever the user discards a recording.
     */
    File recordDir;

    ImageLoader imageLoader;
    DisplayImageOptions displayProfileOptions;
    BMApplication bMApplication;

    /**
     * Background progress loop: one step every 110 ms up to 100, so a bar started from 0 fills in
     * about 100 × 110 = 11,000 ms, the same length as the cap timer. It stops early when mUp turns
     * true on release, leaving progress at the value reached.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            running = true;

            // A resumed clip enters this loop with progress already at leftProgressStatus, so only
            // the remaining steps are left. Example: resuming at 39 leaves 61 steps, about 6.7 s.
            while (progress < 100 && !mUp) {
               progress++;

                // Bar updates are posted to the main-thread handler because this loop runs on its
                // own thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        horizontalProgressBar.setProgress(progress);
                    }
                });
                try {
                    Thread.sleep(110);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }
            // Cleared at the end so that the next held press may start a fresh thread.
            running = false;
        }
    };



    /**
     * Cap timer: it ticks every 200 ms and ends the clip as soon as the bar reads 100, or when its
     * own 11 s run out. It restarts for every clip while the bar carries over, so the bar is what
     * limits the total. With a bar resumed at 60, the tick sees 100 after about 40 × 110 = 4,400
     * ms of progress steps.
     */
    private CountDownTimer timer = new CountDownTimer( cMaxRecordDurationInMs , 200 ) {

        @Override
        public void onTick(long millisUntilFinished) {

             if (horizontalProgressBar.getProgress() == 100) {
                 maximunVideoLevelReached();
            }
        }

        @Override
        public void onFinish() {
            // Running out the full 11 s stops the clip whatever the bar shows.
            // maximunVideoLevelReached does nothing if recording has already stopped.
            maximunVideoLevelReached();
        }
    };

    /**
     * Fires once, 10 ms after ACTION_DOWN on the video shutter, and turns a held press into a
     * recording. A press released before then finds mUp true here and records nothing.
     */
    private CountDownTimer mLongPressTimer = new CountDownTimer( mLongPressDurationInMs , 10 ) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Skips when a recording is already running or the finger has already lifted.
            if (!fragment.isRecrording() && !mUp) {

                // The count of existing clip files decides the path. With none, the first-clip
                // path also switches the controls to video mode; otherwise the follow-on path
                // resumes the bar.
                File f =new File(recordpath);
                int fileNumber=0;

                // Count the video segments already recorded
                String[] fileNames = f.list();
                if(fileNames!=null){
                    for (int i = 0; i < fileNames.length; i++) {

                        if (fileNames[i].contains("TapVid")) {

                            fileNumber++;
                        }
                    }

                }


                // No clip files yet: this press starts the first clip, so the image controls
                // (rotate, gallery, photo flash) give way to the video ones. The video flash shows
                // only for the back camera.
                if(fileNumber==0){
                    mLongPress = true;
                    mCameraImageRotate.setVisibility(View.GONE);
                    mGalleryButton.setVisibility(View.GONE);
                    mCameraVideoRotate.setVisibility(View.VISIBLE);
                    mVideoDone.setVisibility(View.VISIBLE);
                    mFlashButton.setVisibility(View.GONE);
                    if(fragment.frontCam()){
                        mFlashVideoButton.setVisibility(View.GONE);
                    }else{
                        mFlashVideoButton.setVisibility(View.VISIBLE);
                    }
                    // While the composer is raised, the discard and close buttons stay hidden.
                    if(up){

                    }else{
                        mDiscardButton.setVisibility(View.VISIBLE);
                        mCloseVid.setVisibility(View.VISIBLE);
                    }

                    // Calling trigger for start the recording
                    fragment.startRecording();
                    startTimer = System.currentTimeMillis();
                    frameAnimation.start();
                    // The bar is reset to 0 and a new progress thread started only if no thread is
                    // still alive from an earlier press.
                    if (!running) {
                        progress = 0;
                        final Thread s = new Thread(progressRunnable);
                        // The progress thread and cap timer start 700 ms after recording is
                        // triggered; startTimer was stamped when startRecording was called.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                s.start();
                                timer.start();
                            }
                        }, 700);


                        frameAnimation.start();
                    }
                }else{
                    // Later clip: recording resumes with the bar restored to leftProgressStatus,
                    // the value saved when the previous clip ended. The shared 100-step budget
                    // therefore continues rather than restarting.
                    mLongPress = true;

                    // Calling trigger for start the recording
                    fragment.startRecording();
                    startTimer = System.currentTimeMillis();
                    frameAnimation.start();
                    // The bar jumps back to the saved value before the thread resumes counting
                    // from it.
                    horizontalProgressBar.setProgress(leftProgressStatus);
                    if (!running) {
                        progress = leftProgressStatus;
                        final Thread s = new Thread(progressRunnable);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                timer.start();
                                s.start();
                            }
                        }, 700);


                        frameAnimation.start();
                    }
                }

            }

        }
    };


    /**
     * Wires up views and listeners, reads the launch extras, clears leftover clips from the Videos
     * folder and loads the animations. The camera fragment is not looked up here; that happens in
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_post_camera_activity);
        cameraPreview = new CameraPreview(this);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        bMApplication = (BMApplication) this.getApplication();
        bMApplication.setbMCameraContext(this);
        baseWizard = new BaseWizard();
        baseWizard.setFfmpegListener(this);
        mScrollView = (CustomScrollView) findViewById(R.id.scroll_layout);
        mToggleImageBtn = (Button) findViewById(R.id.toggle_image_Btn);
        mTogglevideoBtn = (Button) findViewById(R.id.toggle_video_Btn);
        mShutterImageButton = (Button) findViewById(R.id.shutter_image_button);
        mPlayButton = (Button) findViewById(R.id.videoplayer_button);
        mCameraFrame = (FrameLayout) findViewById(R.id.camera_frameLayout);
        mVideoFrame = (FrameLayout) findViewById(R.id.videoView_frameLayout);
        mCameraControls = (FrameLayout) findViewById(R.id.camcontrols);
        mCreatePost = (FrameLayout) findViewById(R.id.createpost);
        anim1Layout = (LinearLayout) findViewById(R.id.anim1layout);
        anim2Layout = (LinearLayout) findViewById(R.id.anim2layout);
        mImageFreezFrame = (RelativeLayout) findViewById(R.id.imageFreeze_frameLayout);
        mProfilePic = (RoundedImageView) findViewById(R.id.user_image);
        mUserMessageText = (EditTextWithBackButton) findViewById(R.id.usermessage_txt);
        videoviewer = (VideoView) findViewById(R.id.videoviewer);
        mImageFreezView = (ImageView) findViewById(R.id.frame_image_view);
        mBlinkImage = (ImageView) findViewById(R.id.blink_image);
        mCloseVidPlay = (ImageView) findViewById(R.id.btn_close_vidplay);
        mcircularTapimage = (ImageView) findViewById(R.id.img_circular_tap);
        mCloseVid = (ImageView) findViewById(R.id.btn_close_vid);
        mVideoDone = (ImageView) findViewById(R.id.btn_done_video);
        mDiscardButton = (ImageView) findViewById(R.id.btn_close_img);
        mGalleryButton = (ImageView) findViewById(R.id.btn_gallery);
        mFiltersButton = (ImageView) findViewById(R.id.btn_filters);
        mShutterVideoBtn = (ImageButton) findViewById(R.id.shutter_video_button);
        mNextButtonInactive = (ImageButton) findViewById(R.id.next_Btn_inactive);
        mNextBtnActive = (ImageButton) findViewById(R.id.next_Btn_active);
        mCameraImageRotate = (ImageButton) findViewById(R.id.camera_image_rotate);
        mCameraVideoRotate = (ImageButton) findViewById(R.id.camera_Video_rotate);
        mFlashButton = (ImageButton) findViewById(R.id.flash_mode_button);
        mFlashVideoButton = (ImageButton) findViewById(R.id.flash_mode_video_button);
        mCloseXBtn = (ImageButton) findViewById(R.id.close_btn);
        mConvoTitleImage = (ImageButton) findViewById(R.id.navImage_convocamera);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        horizontalProgressBar = (ProgressBar) findViewById(R.id.progressbar_horizontal);
        mConvoTitleCamera = (TextView) findViewById(R.id.convo_title_camera);

        mFiltersButton.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        mCloseVid.setOnClickListener(this);
        mGalleryButton.setOnClickListener(this);
        mCameraImageRotate.setOnClickListener(this);
        mCameraVideoRotate.setOnClickListener(this);
        mToggleImageBtn.setOnClickListener(this);
        mTogglevideoBtn.setOnClickListener(this);
        mShutterImageButton.setOnClickListener(this);
        mNextButtonInactive.setOnClickListener(this);
        mCloseXBtn.setOnClickListener(this);
        mNextBtnActive.setOnClickListener(this);
        mVideoDone.setOnClickListener(this);
        mDiscardButton.setOnClickListener(this);
        mProfilePic.setOnClickListener(this);
        mCloseVidPlay.setOnClickListener(this);
        restartFromCloseBtn = false;
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        loading_view = inflater.inflate(R.layout.loading_animation, null, false);
        loading_img_done_Click = (ImageView) findViewById(R.id.Camera_loading_done);
        loading_img_Undone = (ImageView) findViewById(R.id.Camera_loading_undone);
        // The AnimationDrawables read just below are the backgrounds set here; showLoading and
        // hideLoading start and stop them.
        loading_img_done_Click.setBackgroundResource(R.drawable.laod_more_animation);
        loading_img_Undone.setBackgroundResource(R.drawable.laod_more_animation);
        loading_animation_without_done = (AnimationDrawable) loading_img_done_Click.getBackground();
        loading_animation_done = (AnimationDrawable) loading_img_done_Click.getBackground();
        Intent conversationIntent = getIntent();

        // Extras are optional; with none, mFrom stays empty and the screen opens in its default
        // state.
        if (conversationIntent.getExtras() != null) {
            mFrom = getIntent().getExtras().getString("FROM");

            // getString returns null when FROM_CLOSE is absent. The equals call below then throws
            // inside its own try, so a normal launch skips the restore block.
            try {
                mCloseBtnIntent = getIntent().getExtras().getString("FROM_CLOSE");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mFrom.equals("CONVERSATIONS")) {
                mConvoTitleImage.setVisibility(View.VISIBLE);
                mCameraTitleText = getIntent().getExtras().getString("TitleText");
            }
            try {
                // Restarted from the close button: restore the previous post state
                if (mCloseBtnIntent.equals("closeVideoBtn")) {

                    mCameraTitleText = getIntent().getExtras().getString("TitleText");
                    messageText = getIntent().getExtras().getString("MessageText");
                    frontCamStatus = getIntent().getExtras().getString("FrontCamStatus");
                    // These extras are written by restartActivity. restartFromCloseBtn makes the
                    // first originalState call restore the video controls and message, and
                    // hideAnimation skips the composer's slide-in.
                    restartFromCloseBtn = true;
                    hideAnimation = true;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The post always starts empty: a relaunch carries over only text, title and camera
        // facing, never media.
        mCreatePostVideoUri = null;
        mCreatPostImageUri = null;
        mCreatePostBitmap = null;
        mConvoTitleCamera.setText(mCameraTitleText);
        mUserMessageText.setSelection(mUserMessageText.getText().length());
        // recordpath is the external Videos folder with a trailing slash, the form that every
        // ffmpeg command below appends file names to.
        File file = new File(Environment.getExternalStorageDirectory(), "/melvanix/Videos");
        recordpath = file.toString() + "/";

        recordDir = new File(recordpath);
        try {
            // Clears TapVid and Output files left from an earlier session so that clip counting
            // starts from zero.
            delete(recordDir);
        } catch (IOException e) {

            e.printStackTrace();
        }

        Typeface font = Typeface.createFromAsset(getAssets(), "helvetica-normal.ttf");
        mUserMessageText.setTypeface(font, Typeface.BOLD);
        imageLoader = ImageLoader.getInstance();
        // Profile-picture options: cached in memory and on disk, with the default avatar shown
        // while loading and for an empty URI.
        displayProfileOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(null).showImageOnLoading(R.drawable.default_avatar).build();
        displaymetrics = new DisplayMetrics();
        // Only the width is used for layout: originalState sizes the camera, frozen-image and
        // video frames as devicewidth × devicewidth squares, and slideUp uses it for the composer
        // margin.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        deviceheight = displaymetrics.heightPixels;
        devicewidth = displaymetrics.widthPixels;
        animSlowBottomUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.login_slowbottom_up);
        animSlowBottomUp.setDuration(800);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        bottomDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
        bottomupAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
        animEnlarge = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.enlarge);
        animShrink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shrink);
        fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.fade_out_animation);
        fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.drawable.fade_in_animation);
        slideDownAnim.setDuration(500);
        slideUpAnim.setDuration(500);
        bottomDownAnim.setDuration(500);
        bottomupAnim.setDuration(500);
        fadeInAnim.setDuration(500);
        fadeOutAnim.setDuration(500);
        fadeOutAnim.setAnimationListener(this);
        mUserMessageText.setCursorVisible(false);
        mUserMessageText.setHint("What's happening " + DBSaveManager.getUSER_FIRST_NAME() + "?");


        // A normal launch slides the composer in and reveals the inactive Next button 2 s later. A
        // relaunch shows the composer at once and picks the Next state from the carried-over
        // message.
        if (hideAnimation == false) {
            if (mCreatePost.getVisibility() == View.GONE) {
                mCreatePost.startAnimation(animSlowBottomUp);
                mCreatePost.setVisibility(View.VISIBLE);
            }
            handler.postDelayed(new Runnable() {
                public void run() {
                    mNextButtonInactive.startAnimation(animEnlarge);
                    mNextButtonInactive.setVisibility(View.VISIBLE);
                }
            }, 2000);
        } else {
            mCreatePost.setVisibility(View.VISIBLE);
            if (messageText.equalsIgnoreCase("")) {
                mNextButtonInactive.setVisibility(View.VISIBLE);
                mNextBtnActive.setVisibility(View.GONE);
            } else {
                mNextButtonInactive.setVisibility(View.GONE);
                mNextBtnActive.setVisibility(View.VISIBLE);
            }
        }
        // The first touch on the message field raises the composer. mTouchET stops further touches
        // from re-running slideUp until originalState clears it, and returning false lets the
        // field handle the touch too.
        mUserMessageText.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                mUserMessageText.setCursorVisible(true);
                if (mTouchET == false) {
                    slideUp();
                    mTouchET = true;
                }


                return false;
            }
        });

        mUserMessageText.addTextChangedListener(new TextWatcher() {


            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // The Next button turns active once the trimmed message is longer than one
                // character: "hi" activates it, while "a" or " a " does not. Short text
                // deactivates it only when no media URI is set, so a photo or clip keeps Next
                // active with an empty message.
                if (!mUserMessageText.getText().toString().equals("") && mUserMessageText.getText().toString().trim().length() > 1) {

                    if (mNextBtnActive.getVisibility() == View.GONE) {
                        mNextButtonVisible();
                    }

                } else if (((mUserMessageText.getText().toString().equals("") || mUserMessageText.getText().toString().trim().length() <= 1) && mCreatePostVideoUri == null && mCreatPostImageUri == null)) {
                    mNextButtonGone();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // The keyboard back key and touches on the camera controls both lower the composer: the
        // keyboard is hidden first and originalState runs 150 ms later.
        mUserMessageText.setOnBackButtonListener(new IOnBackButtonListener() {

            public boolean OnEditTextBackButton() {
                mTouchET = false;
                hideKeyboard();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        originalState();
                    }
                }, 150);

                return true;
            }
        });


        // Returning true consumes every touch on the controls area.
        mCameraControls.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                mTouchET = false;
                hideKeyboard();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        originalState();
                    }
                }, 150);

                return true;
            }
        });


        // Touching the frozen frame also lowers the composer and shows the discard button;
        // returning false lets the frame's own handling run.
        mImageFreezFrame.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        originalState();
                    }
                }, 150);
                mDiscardButton.setVisibility(View.VISIBLE);

                return false;
            }
        });

        mCameraFrame.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Tap-to-focus is only available on the back camera
                if (!fragment.frontCam()) {


                    try {
                        // ACTION_MASK removes the pointer-index bits, so the switch compares plain
                        // action codes.
                        int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
                        switch (maskedAction) {
                            case MotionEvent.ACTION_DOWN:

                                mode = DRAG;
                                drawTap(event);
                                // The focus rectangle is centred on the first pointer and sized by
                                // the touch ellipse. Example: x = 300, y = 400, touch major 40 and
                                // minor 30 give Rect(280, 385, 320, 415).
                                float x = event.getX(0);
                                float y = event.getY(0);
                                float pressureA = event.getTouchMajor();
                                float pressureB = event.getTouchMinor();
                                Rect focusRect = new Rect((int) (x - (pressureA / 2)), (int) (y - (pressureB / 2)), (int) ((pressureA / 2) + x), (int) ((pressureB / 2) + y));
                                fragment.touchFocus(focusRect);
                                fragment.autofocus();

                                break;

                            case MotionEvent.ACTION_UP:
                                // On release or move, the tap circle drawn by drawTap is hidden 1
                                // s later. The Runnable is posted to the main-thread handler, so
                                // the view change itself happens on the UI thread.
                                mode = 0;
                                new Thread(new Runnable() {

                                    public void run() {
                                        handler.postDelayed(new Runnable() {

                                            public void run() {
                                                mcircularTapimage.setVisibility(View.GONE);

                                            }
                                        }, 1000);


                                    }
                                }).start();

                                break;

                            case MotionEvent.ACTION_MOVE:
                                mode = 0;

                                new Thread(new Runnable() {

                                    public void run() {
                                        handler.postDelayed(new Runnable() {

                                            public void run() {
                                                mcircularTapimage.setVisibility(View.GONE);

                                            }
                                        }, 1000);
                                    }
                                }).start();
                                break;

                            default:
                                break;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Always consumes the touch, including on the front camera, where nothing else
                // happens.
                return true;
            }
        });


        // Video shutter: holding it records a clip and releasing it ends the clip. v.onTouchEvent
        // runs first so the button keeps its pressed state, and its result is returned for actions
        // not handled below.
        mShutterVideoBtn.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                boolean e = v.onTouchEvent(event);
                // Every touch on this button switches the flash control to the video one, which
                // shows only for the back camera.
                mFlashButton.setVisibility(View.GONE);
                if(!fragment.frontCam()){
                    mFlashVideoButton.setVisibility(View.VISIBLE);
                }else{
                    mFlashVideoButton.setVisibility(View.GONE);
                }



                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // The ringer is silenced on press. It returns to normal through the Done
                        // or Next buttons, or to the saved mode in onPause.
                        audiomanage.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        mUp = false;
                        mBlinkImage.setBackgroundResource(R.drawable.camera_blink_animation);
                        frameAnimation = (AnimationDrawable) mBlinkImage.getBackground();
                        // Recording does not start here but when mLongPressTimer finishes, after
                        // it checks mUp again.
                        mLongPressTimer.start();
                        if (mLongPress) {
                            frameAnimation.start();
                        }
                        return true;


                    case MotionEvent.ACTION_MOVE:
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mBlinkImage.setBackgroundResource(R.drawable.sequence00);
                        // Count the clips already recorded in the record folder
                        File f = new File(recordpath);
                        int fileNumber = 0;
                        String[] fileNameList = f.list();
                        if (fileNameList != null) {
                            for (int i = 0; i < fileNameList.length; i++) {
                                if (fileNameList[i].contains("TapVid"))
                                    fileNumber++;
                            }
                        }
                        // Setting mUp ends the progress thread's loop and keeps a pending
                        // long-press timer from starting a recording.
                        mUp = true;

                        frameAnimation.stop();
                        stopTimer = System.currentTimeMillis();
                        // totalTimer is the recording length in milliseconds, measured from
                        // startTimer, which is stamped when recording starts.
                        totalTimer = stopTimer - startTimer;
                        // Only a press for which the timer started recording is stopped;
                        // mLongPress is cleared so that the next press starts fresh.
                        if (mLongPress == true) {
                            mLongPress = false;
                            if (fragment.isRecrording()) {
                                // With exactly one clip file, a failed or too-short clip resets
                                // the whole screen through shortVideoStartPoint. With any other
                                // count the earlier clips stay, and only the bar is rolled back to
                                // leftProgressStatus.
                                if (fileNumber == 1) {
                                    // 200 ms is the shortest clip kept. Example: startTimer 1,000
                                    // and release at 1,150 give totalTimer 150, so the clip is
                                    // discarded through stopRecordingtwosec.
                                    if (totalTimer <= 200) {
                                        Toast.makeText(getApplicationContext(), "video is too short", Toast.LENGTH_SHORT).show();
                                        fragment.stopRecordingtwosec();
                                        shortVideoStartPoint();
                                    } else {
                                        fragment.stopRecording();
                                        mCreatePostVideoUri = fragment.getmCreatPostVideoUri();
                                        mCreatPostImageUri = fragment.getmCreatPostImageUri();
                                        timer.cancel();
                                        if (mCreatePostVideoUri != null) {
                                            mCameraVideoInt = 1;
                                            mCameraImageInt = 0;
                                            // The bar is stored one step back from where it
                                            // stopped, and the next clip resumes from that value.
                                            // Example: a clip released at 40 makes the next clip
                                            // start at 39.
                                            leftProgressStatus = horizontalProgressBar.getProgress() - 1;
                                            horizontalProgressBar.setProgress(leftProgressStatus);
                                            // The thumbnail from the fragment becomes the preview
                                            // bitmap shown after Done.
                                            mCreatePostBitmap = fragment.getmFreezVideothumb();
                                            frameAnimation.stop();
                                            if (mNextBtnActive.getVisibility() == View.GONE) {
                                                mNextButtonVisible();
                                            }

                                        } else {
                                            Toast.makeText(getApplicationContext(), "video is too short", Toast.LENGTH_SHORT).show();
                                            shortVideoStartPoint();
                                        }

                                    }
                                } else {
                                    if (totalTimer <= 200) {
                                        Toast.makeText(getApplicationContext(), "video is too short", Toast.LENGTH_SHORT).show();
                                        fragment.stopRecordingtwosec();
                                        mBlinkImage.setBackgroundResource(R.drawable.sequence00);
                                        horizontalProgressBar.setProgress(leftProgressStatus);
                                    } else {
                                        fragment.stopRecording();
                                        mCreatePostVideoUri = fragment.getmCreatPostVideoUri();
                                        mCreatPostImageUri = fragment.getmCreatPostImageUri();
                                        timer.cancel();
                                        if (mCreatePostVideoUri != null) {
                                            mCameraVideoInt = 1;
                                            mCameraImageInt = 0;
                                            leftProgressStatus = horizontalProgressBar.getProgress() - 1;
                                            horizontalProgressBar.setProgress(leftProgressStatus);
                                            mCreatePostBitmap = fragment.getmFreezVideothumb();
                                            frameAnimation.stop();
                                            if (mNextBtnActive.getVisibility() == View.GONE) {
                                                mNextButtonVisible();
                                            }

                                        } else {
                                            mBlinkImage.setBackgroundResource(R.drawable.sequence00);
                                            horizontalProgressBar.setProgress(leftProgressStatus);
                                        }
                                    }
                                }
                            }
                        }
                        return true;
                }


                return e;
            }
        });

    }


	/**
	 * Returns the controls to photo mode and forgets the post media after a first clip that was
	 * too short or produced no URI. Files in the clip folder are not touched here.
	 */
	protected void shortVideoStartPoint() {
		mBlinkImage.setBackgroundResource(R.drawable.sequence00);
		horizontalProgressBar.setProgress(0);
		mCameraImageRotate.setVisibility(View.VISIBLE);
		mVideoDone.setVisibility(View.GONE);
		mCloseVid.setVisibility(View.GONE);
		mGalleryButton.setVisibility(View.VISIBLE);
		mCameraVideoRotate.setVisibility(View.GONE);
		mCreatePostVideoUri = null;
		mCreatPostImageUri = null;
		mCreatePostBitmap = null;
	}

	/**
	 * Called from the one-shot global layout listener in originalState, because the controls have
	 * no height before layout. slideUp subtracts this height when raising the composer, so the
	 * value is 0 until this runs.
	 */
	protected void init() {
		cameraControlsHeight = mCameraControls.getHeight();
	}

	/**
	 * Swaps the active Next button for the inactive one, with enlarge and shrink animations, only
	 * when the active one is showing. It first sleeps 500 ms on the calling thread, which is the
	 * UI thread for every caller in this file.
	 */
	protected void mNextButtonGone() {
		if(mNextBtnActive.getVisibility() == View.VISIBLE){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mNextButtonInactive.startAnimation(animEnlarge);
			mNextButtonInactive.setVisibility(View.VISIBLE);
			mNextBtnActive.startAnimation(animShrink);
			mNextBtnActive.setVisibility(View.GONE);
		}
	}

	/**
	 * The reverse swap, done only when the inactive button is showing. Callers also check that the
	 * active one is GONE, so repeated calls do nothing.
	 */
	protected void mNextButtonVisible() {
		if(mNextButtonInactive.getVisibility() == View.VISIBLE){
			mNextBtnActive.startAnimation(animEnlarge);
			mNextBtnActive.setVisibility(View.VISIBLE);
			mNextButtonInactive.startAnimation(animShrink);
			mNextButtonInactive.setVisibility(View.GONE);
		}

	}

	/**
	 * Any camera error closes the screen.
	 */
	@Override
	public void onCameraError() {
		finish();
	}

	/**
	 * The picture arrives later through onPictureTaken.
	 */
	public void takePicture(View v) {
		fragment.takePicture();
	}

	public void swapCamera(View v) {
		fragment.swapCamera();
	}

	public void swapFlash(View v) {
		fragment.swapFlash();
	}
	
	public void swapVideoFlash(View v){
		fragment.swapVideoFlash();
	}

	/**
	 * Shows the captured frame, keeps it as the post bitmap and saves it through SavePicture,
	 * which sets mCreatPostImageUri to the new MediaStore row.
	 */
	@Override
	public void onPictureTaken(Bitmap bitmap) {
		mImageFreezView.setImageBitmap(bitmap);
		mCreatePostBitmap = bitmap;
		SavePicture();
	}

	/**
	 * Stops the current clip when the bar or the cap timer runs out. It does nothing if recording
	 * has already stopped, so the tick and finish paths cannot both stop the clip.
	 */
	private void maximunVideoLevelReached() {
		if(fragment.isRecrording()){
			stopTimer = System.currentTimeMillis();
			totalTimer = stopTimer - startTimer;
			mCameraVideoInt = 1;
			mCameraImageInt = 0;
			timer.cancel();
			frameAnimation.stop();

			// Under 200 ms the clip is discarded and the bar returns to where this clip began.
			if(totalTimer <= 200){
				fragment.stopRecordingtwosec();
				mBlinkImage.setBackgroundResource(R.drawable.sequence00);
				horizontalProgressBar.setProgress(leftProgressStatus);
			}
			else{
				fragment.stopRecording();
				mCreatePostVideoUri = fragment.getmCreatPostVideoUri();
				mCreatPostImageUri = fragment.getmCreatPostImageUri();
				mCreatePostBitmap = fragment.getmFreezVideothumb();
				if(mCreatePostVideoUri == null){
					mBlinkImage.setBackgroundResource(R.drawable.sequence00);
					horizontalProgressBar.setProgress(leftProgressStatus);
				}
				else{			
					// Setting progress to 100 ends the progress thread's loop at its next check.
					progress = 100;
					Toast.makeText(getApplicationContext(), "Maximum video length reached !",
							Toast.LENGTH_SHORT).show();
					if(mNextBtnActive.getVisibility() == View.GONE)
						mNextButtonVisible();
				}
			}
		}

	}

	
	/**
	 * Handles four request codes. Any exception in a branch, such as a null data intent, ends that
	 * branch and is printed by the catch at the bottom.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		try {
			if (requestCode == GALLERY_PICTURE){
				Uri selectedVideoLocation = data.getData();
				// A picked URI whose string contains "video" is treated as a video; anything else
				// takes the image path through the crop screen.
				if(selectedVideoLocation.toString().contains("video")){
					//Gallery Video start
					mCameraVideoInt = 1;
					mCameraImageInt = 0;
					// Gallery videos skip ffmpeg: ffmpegDone makes the Next button send them as
					// they are.
					ffmpegDone = true;

					mCreatePostVideoUri = selectedVideoLocation;
					// The thumbnail is built from the file path looked up in MediaStore. Scaling
					// it to its own width and height keeps its size.
					mCreatePostBitmap = ThumbnailUtils.createVideoThumbnail(getRealPathFromURI(selectedVideoLocation),MediaStore.Video.Thumbnails.MINI_KIND);

					int originalImageHeight = mCreatePostBitmap.getHeight();
					int originalImageWidth = mCreatePostBitmap.getWidth();

					mCreatePostBitmap = Bitmap.createScaledBitmap(mCreatePostBitmap, originalImageWidth, originalImageHeight, false);

					// The thumbnail is inserted into MediaStore so that the post carries an image
					// URI alongside the video URI.
					mCreatPostImageUri = getImageUri(this,mCreatePostBitmap);

					mFiltersButton.setVisibility(View.GONE);
					mImageFreezFrame.setVisibility(View.VISIBLE);
					mImageFreezFrame.setBackgroundResource(R.color.black);
					mCameraFrame.setVisibility(View.GONE);
					mVideoFrame.setVisibility(View.GONE);
					mPlayButton.setVisibility(View.VISIBLE);

					mImageFreezView.setImageURI(mCreatPostImageUri);
					if(mNextBtnActive.getVisibility() == View.GONE)
						mNextButtonVisible();

					//Video End
				}
				else{
					if (resultCode == RESULT_OK && data != null) {
						Uri selectedImage = data.getData();
						Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
						// Images from that provider are decoded and saved locally through
						// savePicasaImage. Other images take their file path from the DATA column,
						// and when that column is empty the bitmap is saved locally the same way.
						if(selectedImage.toString().contains("com.google.android.gallery3d.provider")){//it works for picasa
							Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
							path = savePicasaImage(bitmap);
						}
						else if (cursor != null) {
							cursor.moveToFirst();
							int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
							path = cursor.getString(idx);
							if(path == null || path.equalsIgnoreCase("")){
								Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
								path = savePicasaImage(bitmap);
							}

						}

						// The crop screen returns under REQUEST_CODE_CROP_IMAGE.
						runCropImage(path);

					}
				}
			}
			else if(requestCode == REQUEST_CODE_CROP_IMAGE){
				// No data from the crop screen reopens the gallery picker.
				if(data == null){
					Intent myIntent = new Intent(Intent.ACTION_PICK, null);
					myIntent.setType("video/*,image/*");
					myIntent.putExtra("return-data", true);
					startActivityForResult(myIntent, GALLERY_PICTURE);
				}
				else{
					// The crop result supplies both a file path, decoded for the preview, and a
					// URI for posting.
					String path = data.getStringExtra("image-path"); 

					mCreatPostImageUri = (Uri) data.getParcelableExtra("image-uri");

					if (path != null){

						mCameraImageInt = 1;
						mCameraVideoInt = 0;
						mCreatePostBitmap = BitmapFactory.decodeFile(path);

						int originalImageHeight = mCreatePostBitmap.getHeight();
						int originalImageWidth = mCreatePostBitmap.getWidth();

						mCreatePostBitmap = Bitmap.createScaledBitmap(mCreatePostBitmap, originalImageWidth, originalImageHeight, false);
						mFiltersButton.setVisibility(View.VISIBLE);
						mImageFreezFrame.setVisibility(View.VISIBLE);
						mCameraFrame.setVisibility(View.GONE);
						mVideoFrame.setVisibility(View.GONE);

						mImageFreezView.setImageURI(Uri.parse(new File(path).toString()));

						if(mNextBtnActive.getVisibility() == View.GONE)
							mNextButtonVisible();
					}
				}
			}
			else if(requestCode == BACK_REFRESH){
				// Reloads the profile picture from the stored URL, or shows the default avatar
				// when the URL is empty, and clears the message.
				if (resultCode == RESULT_OK) {
					mProfilePic.setTag(DBSaveManager.getUserImage());
					try{
						if(!DBSaveManager.getUserImage().equalsIgnoreCase("")){
							imageLoader.displayImage(DBSaveManager.getUserImage(), mProfilePic, displayProfileOptions, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									progressBar.setVisibility(View.VISIBLE);
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
									progressBar.setVisibility(View.GONE);
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
								}
							}, new ImageLoadingProgressListener() {
								@Override
								public void onProgressUpdate(String imageUri, View view, int current,int total) {
								}
							});
						}
						else{
							mProfilePic.setImageResource(R.drawable.default_avatar);
						}
					}
					catch(Exception e){
						e.printStackTrace();
					}


					mUserMessageText.setText("");    

				}
			}
			else if(requestCode == AVIARY_FILTER){
				// The editor's output URI replaces the image URI.
				if(resultCode == RESULT_OK && data != null)
				{
					Bundle extra = data.getExtras();
					mCreatPostImageUri = data.getData();

					if (null != extra) {
						extra.getBoolean("bitmap-changed");
					}
					// The edited image is scaled back to the size of the bitmap it replaces.
					// Example: a 640 × 640 preview and a 1024 × 1024 edited file give a 640 × 640
					// bitmap. This needs mCreatePostBitmap to be set before the editor opens.
					int originalImageHeight = mCreatePostBitmap.getHeight();
					int originalImageWidth = mCreatePostBitmap.getWidth();

					mCreatePostBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(mCreatPostImageUri));
					mCreatePostBitmap = Bitmap.createScaledBitmap(mCreatePostBitmap, originalImageWidth, originalImageHeight, false);

					mImageFreezFrame.setVisibility(View.VISIBLE);
					mCameraFrame.setVisibility(View.GONE);
					mVideoFrame.setVisibility(View.GONE);
					mPlayButton.setVisibility(View.GONE);

					mImageFreezView.setImageBitmap(mCreatePostBitmap);

					if(mNextBtnActive.getVisibility() == View.GONE)
						mNextButtonVisible();

				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}




	/**
	 * Inserts the bitmap into MediaStore with the title "Title" and returns the string it reports
	 * as a Uri, or null if anything throws.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		Uri OutputUri = null;
		try{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
			OutputUri = Uri.parse(path);
		}catch(Exception e){
			e.printStackTrace();
		}
		return OutputUri;
	}

	/**
	 * Writes the bitmap as JPEG at PICTURE_QUALITY into the Images folder, with a file name built
	 * from a timestamp to the second, and returns the absolute path. The path is returned even if
	 * writing threw; an empty string comes back only when the folder cannot be created. Two saves
	 * in the same second share a name, so the later one overwrites the earlier.
	 */
	public String savePicasaImage(Bitmap mBitmap) {
		String filePath = "";
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory()+ "/melvanix/Images");
		if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "melvanix" + timeStamp + ".jpg"); 
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(mediaFile);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, PICTURE_QUALITY, fos);

			} catch (IOException ignore) {

			}
			filePath = mediaFile.getAbsolutePath();
		}
		return filePath;

	}


	/**
	 * Reads the DATA column from the first row that MediaStore returns for the URI.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}


	/**
	 * Dispatches the screen's buttons by view id. Several branches hide the keyboard and call
	 * originalState after a short delay, so the layout is reset after the keyboard starts closing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		// The picker accepts both images and videos. The result comes back under GALLERY_PICTURE
		// and is routed by its URI.
		case R.id.btn_gallery:
			hideKeyboard();
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run()
				{
					originalState();
				}
			}, 150);
			
			Intent picturePickerFromGalleryIntent = new Intent(Intent.ACTION_PICK, null);
			picturePickerFromGalleryIntent.setType("video/*,image/*");
			picturePickerFromGalleryIntent.putExtra("return-data", true);
			startActivityForResult(picturePickerFromGalleryIntent, GALLERY_PICTURE);
			mPlayButton.setVisibility(View.GONE);
			break;

		// Photo capture: the frame is frozen and the controls are hidden at once, while the bitmap
		// itself arrives later in onPictureTaken. Next is activated 500 ms later.
		case R.id.shutter_image_button:

			takePicture(v);
			mCameraImageInt = 1;
			mCameraVideoInt = 0;
			mCameraImageRotate.setVisibility(View.GONE);
			mImageFreezFrame.setVisibility(View.VISIBLE);
			mCameraControls.setVisibility(View.GONE);
			hideKeyboard();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					originalState();
				}
			}, 150);

			mPlayButton.setVisibility(View.GONE);
			mCameraFrame.setVisibility(View.GONE);
			mVideoFrame.setVisibility(View.GONE);
			mFiltersButton.setVisibility(View.VISIBLE);

			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mNextBtnActive.getVisibility() == View.GONE) {
						mNextButtonVisible();
					}
				}
			}, 500);

			break;

		// Switch to video mode. The video flash shows only for the back camera and starts with its
		// off image.
		case R.id.toggle_video_Btn: // video button

			fragment.setFlashTorchOff(); //turn off flashTorch If it is on while switching to video
			fragment.autofocus(); // setting autofocus while switching to video
			cameraSwitchAnim();
			mTogglevideoBtn.setVisibility(View.GONE);
			mToggleImageBtn.setVisibility(View.VISIBLE);
			mShutterImageButton.setVisibility(View.GONE);
			mShutterVideoBtn.setVisibility(View.VISIBLE);
			mFlashButton.setVisibility(View.GONE);
			if (fragment.frontCam()) {
				mFlashVideoButton.setVisibility(View.GONE);
			} else {
				mFlashVideoButton.setVisibility(View.VISIBLE);
			}
			mFlashVideoButton.setImageResource(R.drawable.btn_flash_off);
			break;

		// Switching to photo mode discards any recorded or picked media: the flags are reset, the
		// URIs are cleared here and in the fragment, and the clip files are deleted. Next is
		// deactivated only when the message is also empty.
		case R.id.toggle_image_Btn: // image button
			fragment.setFlashTorchOff(); //turn off flashTorch If it is on while switching to image
			mFlashButton.setImageResource(R.drawable.btn_flash_off);
			mCameraImageRotate.setVisibility(View.VISIBLE);
			mVideoDone.setVisibility(View.GONE);
			mCloseVid.setVisibility(View.GONE);
			mGalleryButton.setVisibility(View.VISIBLE);
			mCameraImageInt = 0;
			mCameraVideoInt = 0;
			ffmpegDone = false;

			mCameraVideoRotate.setVisibility(View.GONE);
			mCreatePostVideoUri = null;
			mCreatPostImageUri = null;
			mCreatePostBitmap = null;
			fragment.setmCreatPostVideoUri(null);
			fragment.setmCreatPostImageUri(null);
			try {
				delete(recordDir);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (mNextBtnActive.getVisibility() == View.VISIBLE && mUserMessageText.getText().toString().equalsIgnoreCase("")) {
				mNextButtonGone();
			}
			cameraSwitchAnim();
			fragment.autofocus(); // setting autofocus while switching to image
			mTogglevideoBtn.setVisibility(View.VISIBLE);
			mToggleImageBtn.setVisibility(View.GONE);
			mShutterImageButton.setVisibility(View.VISIBLE);
			mShutterVideoBtn.setVisibility(View.GONE);

			if (fragment.frontCam()) {
				mFlashButton.setVisibility(View.GONE);
			} else {
				mFlashButton.setVisibility(View.VISIBLE);
			}
			mFlashVideoButton.setVisibility(View.GONE);
			// The bar and the blink indicator return to their idle state.
			horizontalProgressBar.setProgress(0);
			mBlinkImage.setBackgroundResource(R.drawable.sequence00);
			break;

		// Done after recording: the thumbnail is frozen on screen and the clips go through ffmpeg.
		// nextBtnClicked = 0 tells cropAndMergeDone to stop after unlocking the screen, without
		// posting.
		case R.id.btn_done_video:
			audiomanage.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			fragment.setFlashTorchOff(); //turn off flashTorch If it is on  when video recording stopped
			mFlashButton.setImageResource(R.drawable.btn_flash_off);

			mCameraVideoInt = 1;
			mCameraImageInt = 0;

			mImageFreezView.setImageBitmap(mCreatePostBitmap);
			mCameraFrame.setVisibility(View.GONE);
			mVideoFrame.setVisibility(View.GONE);
			mImageFreezFrame.setVisibility(View.VISIBLE);
			mFiltersButton.setVisibility(View.GONE);

			mBlinkImage.setBackgroundResource(R.drawable.sequence00);
			horizontalProgressBar.setProgress(0);
			if (mNextBtnActive.getVisibility() == View.GONE) {
				mNextButtonVisible();
			}

			hideKeyboard();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					originalState();
				}
			}, 150);
			nextBtnClicked = 0;
			// mergeAndCropVideoCheck starts transcoding only when clip files exist.
			mergeAndCropVideoCheck();
			break;

		// The front camera has no video flash.
		case R.id.camera_Video_rotate: // video rotate
			swapCamera(v);
			if (fragment.frontCam() == true) {
				mFlashVideoButton.setVisibility(View.GONE);
				
			} 
			else 
			{
				mFlashVideoButton.setVisibility(View.VISIBLE);
			}
			break;

		// After a swap, the fragment decides the visibility of whichever flash control belongs to
		// the current mode.
		case R.id.camera_image_rotate: // image rotate
			swapCamera(v);

			if (mShutterImageButton.getVisibility() == View.VISIBLE) 
			{
				mFlashVideoButton.setVisibility(View.GONE);
				fragment.setflashButtonVisibility(mFlashButton);
			}
			else if (mShutterVideoBtn.getVisibility() == View.VISIBLE) 
			{
				mFlashButton.setVisibility(View.GONE);
				fragment.setflashButtonVisibility(mFlashVideoButton);
			}

			break;

		// With a video URI, the screen is relaunched through restartActivity, keeping text, title
		// and camera facing. Otherwise the clip state is reset in place and any clip files are
		// deleted.
		case R.id.btn_close_vid:
			if (mCreatePostVideoUri != null) {
				restartActivity();
			} else {
				if(mUserMessageText.getText().toString().equals("")){
					mNextButtonGone();
				}
				mCameraImageInt = 0;
				mCameraVideoInt = 0;
				ffmpegDone = false;
				mBlinkImage.setBackgroundResource(R.drawable.sequence00);
				horizontalProgressBar.setProgress(0);
				mCameraImageRotate.setVisibility(View.VISIBLE);
				mVideoDone.setVisibility(View.GONE);
				mCloseVid.setVisibility(View.GONE);
				mGalleryButton.setVisibility(View.VISIBLE);

				mCreatePostVideoUri = null;
				mCreatPostImageUri = null;
				mCreatePostBitmap = null;
				fragment.setmCreatPostVideoUri(null);
				fragment.setmCreatPostImageUri(null);
				try {
					delete(recordDir);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			break;

		// Plays the post video over the frame. The URI is set 100 ms later and the black
		// background is cleared at 650 ms. Completion or an error brings back the frozen thumbnail
		// and the play button, and a recording still in progress is released.
		case  R.id.videoplayer_button:
			originalState();
			hideKeyboard();
			mCameraFrame.setVisibility(View.GONE);
			mVideoFrame.setVisibility(View.VISIBLE);
			mImageFreezFrame.setVisibility(View.INVISIBLE);
			videoviewer.setZOrderMediaOverlay(true);
			videoviewer.setVisibility(View.VISIBLE);

			mCloseVidPlay.setVisibility(View.VISIBLE);
			mDiscardButton.setVisibility(View.VISIBLE);
			videoviewer.setBackgroundColor(Color.BLACK);
			videoviewer.postDelayed(new Runnable() {

				@Override
				public void run() {
					videoviewer.setVideoURI(mCreatePostVideoUri);
				}
			}, 100);

			videoviewer.postDelayed(new Runnable() {

				@Override
				public void run() {
					videoviewer.setBackgroundColor(Color.TRANSPARENT);
				}
			}, 650);

			videoviewer.requestFocus();
		    
			videoviewer.start();
			videoviewer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
			{
				@Override
				public void onCompletion(MediaPlayer mp) 
				{
					mImageFreezView.setImageBitmap(mCreatePostBitmap);
					videoviewer.setZOrderMediaOverlay(false);
					videoviewer.stopPlayback();
					videoviewer.setVisibility(View.GONE);

					mCameraFrame.setVisibility(View.GONE);
					mVideoFrame.setVisibility(View.GONE);

					mImageFreezFrame.setVisibility(View.VISIBLE);
					mPlayButton.setVisibility(View.VISIBLE);
				}
			});
			
			videoviewer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
					CommonUtils.showShortToast(BMCameraActivityV2.this, "Please Wait...!");

					mImageFreezView.setImageBitmap(mCreatePostBitmap);
					videoviewer.setZOrderMediaOverlay(false);
					videoviewer.stopPlayback();
					videoviewer.setVisibility(View.GONE);

					mCameraFrame.setVisibility(View.GONE);
					mVideoFrame.setVisibility(View.GONE);

					mImageFreezFrame.setVisibility(View.VISIBLE);
					mPlayButton.setVisibility(View.VISIBLE);
					return true;
				}
			});
			
			if (fragment.isRecrording()) 
			{
				fragment.releaseMediaRecorder();
			}

			break;

		case R.id.btn_close_img:
			
			// This is the same rule as the video close: with a video URI present, the screen is
			// relaunched. Otherwise the camera preview is restored by hand and the clip folder recordDir is
			// deleted.
			if (mCreatePostVideoUri != null) {
				restartActivity();
			} else {
				hideKeyboard();
				if(mUserMessageText.getText().toString().equals("")){
					mNextButtonGone();
				}
				mCameraImageInt = 0;
				mCameraVideoInt = 0;

				mBlinkImage.setBackgroundResource(R.drawable.sequence00);

				videoviewer.setZOrderMediaOverlay(false);
				videoviewer.setVisibility(View.GONE);

				mVideoFrame.setVisibility(View.GONE);
				mCloseVidPlay.setVisibility(View.GONE);
				mPlayButton.setVisibility(View.GONE);
				mImageFreezFrame.setVisibility(View.GONE);
				mCameraFrame.setVisibility(View.VISIBLE);
				if (mShutterImageButton.getVisibility() == View.VISIBLE) {
					fragment.setflashButtonVisibility(mFlashButton);
					
				}
				mCameraImageRotate.setVisibility(View.VISIBLE);
				mCameraControls.setVisibility(View.VISIBLE);

				mVideoDone.setVisibility(View.GONE);
				mCloseVid.setVisibility(View.GONE);
				mGalleryButton.setVisibility(View.VISIBLE);

				mCreatePostVideoUri = null;
				mCreatPostImageUri = null;
				mCreatePostBitmap = null;
				fragment.setmCreatPostVideoUri(null);
				fragment.setmCreatPostImageUri(null);
				fragment.setmFreezVideothumb(null);
		
				mImageFreezView.setImageDrawable(null);
				// startCamera restarts the preview behind the camera frame, which is now visible.
				fragment.startCamera();
				try {
					delete(recordDir);
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}

			break;
			
		// Opens the photo editor on the current image URI after 50 ms; the edited result returns
		// under AVIARY_FILTER.
		case R.id.btn_filters:

			hideKeyboard();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					originalState();
				}
			}, 50);

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					Intent newIntent = new Intent(BMCameraActivityV2.this, FeatherActivity.class);
					newIntent.setData(mCreatPostImageUri);

					newIntent.putExtra("extra-api-key-secret", "YOUR_AVIARY_API_SECRET");
					startActivityForResult(newIntent, AVIARY_FILTER);

				}
			}, 50);

			break;
		// Closes with the slide-down exit animation.
		case R.id.close_btn:
			finish();
			overridePendingTransition(0, R.anim.bottom_down);
			break;
		// Opens the profile screen for the current user. Coming back to this screen runs onResume,
		// which reloads the profile picture.
		case R.id.user_image:
			hideKeyboard();
			mUserMessageText.setSelection(0);
			mUserMessageText.setLines(1);
			mTouchET = false;
			Intent profileIntent = new Intent(this, ProfileActivity.class);
			profileIntent.putExtra("FROM", "BMCAMERA");
			profileIntent.putExtra("USERID", DBSaveManager.getUserID());
			profileIntent.putExtra("conversationId", "");
			bMApplication.setProfileTabClick(false);
			startActivity(profileIntent);
			originalState();

			break;
			
		// Next: restores the ringer and sends the post. A video not yet transcoded runs the ffmpeg
		// chain with nextBtnClicked = 1, and cropAndMergeDone sends it. A transcoded or gallery
		// video, a photo, or text alone goes straight to sendPost.
		case R.id.next_Btn_active:
			audiomanage.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			mUserMessageText.setCursorVisible(false);
			hideKeyboard();
			

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					originalState();
				}
			}, 150);
			if (mUserMessageText.getText().toString().equals("")) {
				mUserMessageText.setHint("What's happening "
						+ DBSaveManager.getUSER_FIRST_NAME() + "?");
				mUserMessageText.setCursorVisible(false);
			} 
			if (mCameraVideoInt == 1) 
			{
				fragment.setFlashTorchOff(); //turn off flashTorch when a video post is sent
				mFlashButton.setImageResource(R.drawable.btn_flash_off);
				nextBtnClicked = 1;
				if(!ffmpegDone)
				{
					mergeAndCropVideoCheck();
				}
				else
				{
					sendPost();
				}
			} 
			else 
			{
				sendPost();
			}
			
			// Playback is stopped so the frame shows the image again while the post is sent.
			if (videoviewer.isPlaying()) 
			{
				mImageFreezView.setImageURI(mCreatPostImageUri);
				videoviewer.setZOrderMediaOverlay(false);
				videoviewer.stopPlayback();

				videoviewer.setVisibility(View.GONE);

				mCameraFrame.setVisibility(View.GONE);
				mVideoFrame.setVisibility(View.GONE);

				mImageFreezFrame.setVisibility(View.VISIBLE);
				mPlayButton.setVisibility(View.VISIBLE);
			}

			break;
			
		// Closes the player, restarts the camera preview and shows the frozen frame with its play
		// button again.
		case R.id.btn_close_vidplay:
			videoviewer.stopPlayback();
			mImageFreezFrame.setVisibility(View.VISIBLE);
			fragment.startCamera();
			mPlayButton.setVisibility(View.VISIBLE);
			videoviewer.setVisibility(View.GONE);
			mVideoFrame.setVisibility(View.GONE);
			videoviewer.setZOrderMediaOverlay(false);
			mCloseVidPlay.setVisibility(View.GONE);
			mFiltersButton.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	// Relaunches this screen with its current title, message and camera facing
	private void restartActivity() {
		// The extras written here are the ones onCreate reads when FROM_CLOSE is closeVideoBtn.
		// finish runs after startActivity, and the zero transition keeps the swap from animating.
		Intent i = new Intent(BMCameraActivityV2.this, BMCameraActivityV2.class);
		
		try {
			i.putExtra("FROM", mFrom);
		} catch (Exception e) {
			e.printStackTrace();
		}

		i.putExtra("FROM_CLOSE", "closeVideoBtn");
		i.putExtra("TitleText", mCameraTitleText);
		i.putExtra("MessageText", mUserMessageText.getText().toString());
		if (fragment.frontCam()) {
			i.putExtra("FrontCamStatus", "true");
			bMApplication.setCamFrontStatus(true);
		} else {
			i.putExtra("FrontCamStatus", "false");
			bMApplication.setCamFrontStatus(false);
		}
		startActivity(i);
		overridePendingTransition(0, 0);
		finish();
	}
	
	/**
	 * Runs 50 ms later on the main thread. For CONVERSATIONS, the post goes to the conversation
	 * screen held by BMApplication and this screen finishes. Otherwise DirectAPostActivityV2 is
	 * opened with the message and this screen stays on the stack.
	 */
	private void sendPost() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mFrom.equals("CONVERSATIONS")) {

					// A video still in the fragment's recording state is saved first, and the URIs
					// the fragment reports are taken.
					if (mCameraVideoInt == 1 && fragment.isRecordingState()) {

						fragment.saveVideo(mCreatePostVideoUri);
						mCreatPostImageUri = fragment.getmCreatPostImageUri();
						mCreatePostVideoUri = fragment.getmCreatPostVideoUri();
					}

					if (mCameraImageInt == 1) {
						SavePicture();
					}

					// Text-only post: the media fields are cleared so that no earlier image or
					// video is sent.
					if (mCameraVideoInt == 0 && mCameraImageInt == 0) {
						mCreatePostVideoUri = null;
						mCreatPostImageUri = null;
						mCreatePostBitmap = null;
						fragment.setmCreatPostVideoUri(null);
						fragment.setmCreatPostImageUri(null);
					}

					// The stored context is cast to ConversationsActivity. If that or the send
					// throws, the exception is printed and the screen still finishes.
					try {
						((ConversationsActivity) bMApplication.getMelvanixCameraContext()).sendMessageConvo(mUserMessageText.getText().toString(),
								mCreatPostImageUri, mCreatePostVideoUri, mCreatePostBitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					finish();
					overridePendingTransition(0, R.anim.bottom_down);
				} else {
					Intent i = new Intent(BMCameraActivityV2.this, DirectAPostActivityV2.class);
					i.putExtra("FROM", "BMCAMERA");
					i.putExtra("mMessageText", mUserMessageText.getText().toString());
					startActivity(i);
				}
			}

		}, 50);
	}
	
	/**
	 * Saves mCreatePostBitmap as a JPEG in the Melvanix Images folder, asks the media scanner to
	 * index it, and inserts a MediaStore row whose URI becomes mCreatPostImageUri. Any exception
	 * while writing, including one from a null bitmap, returns early and leaves the URI as it was.
	 */
	private void SavePicture() {
		// To be safe, you should check that the SDCard is mounted using
		// Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/melvanix/Melvanix Images");

		// Create the storage directory if it does not exist
		if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {

			// Create a media file name
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "melvanix" + timeStamp + ".jpg");

			FileOutputStream fostream = null;
			try {
				fostream = new FileOutputStream(mediaFile);
				mCreatePostBitmap.compress(Bitmap.CompressFormat.JPEG, PICTURE_QUALITY, fostream);
			} catch (Exception e) {
				return;
			}

			MediaScannerConnection.scanFile(BMCameraActivityV2.this, new String[] { mediaFile.toString() }, new String[] { "image/jpeg" },
					null);
			Date date = new Date();
			ContentValues values = new ContentValues(10);

			values.put(MediaStore.Images.ImageColumns.TITLE, mediaFile.getName());
			values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, mediaFile.getName());
			values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date.getTime());
			values.put(MediaStore.Images.ImageColumns.DATE_ADDED, date.getTime());
			values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, date.getTime());
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
			// The bucket values are the lowercased parent folder path and folder name.
			values.put(MediaStore.Images.ImageColumns.BUCKET_ID, mediaFile.getParentFile().toString().toLowerCase());
			values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, mediaFile.getParentFile().getName().toLowerCase());
			values.put("_size", mediaFile.length());

			final ContentResolver resolver = getContentResolver();
			// uri for each image
			Uri muri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			mCreatPostImageUri = muri;

		}
	}

	/**
	 * Copies the post's media into BMApplication for another screen. A video in recording state is
	 * saved first, and a photo is written through SavePicture. Values are stored only when a media
	 * flag is set and there is a URI or text; null URIs are not written, so earlier application
	 * values stay.
	 */
	public void directapostSavetoDatabase() {
		// check the state of the VIDEO
		if(mCameraVideoInt ==1){
			if (fragment.isRecordingState() == true){
				fragment.saveVideo(mCreatePostVideoUri);
				mCreatPostImageUri = fragment.getmCreatPostImageUri();  // retrive the image uri from recording state.
				mCreatePostVideoUri = fragment.getmCreatPostVideoUri();  // retrive the video uri from recording state.
			}
		}else {
			mCreatePostVideoUri = null;
		}

		if(mCameraImageInt ==1){
			SavePicture();
		}

		// check if either of the camera is selected
		if (mCameraImageInt == 1 || mCameraVideoInt == 1) {
			if(mCreatePostVideoUri != null || mCreatPostImageUri != null || !mUserMessageText.getText().toString().equals("")){
				// save values in the Application variables
				bMApplication.setmCreatePostBitmap(mCreatePostBitmap);
				if(mCreatePostVideoUri != null){
					bMApplication.setmVideoUri(mCreatePostVideoUri);
				}if(mCreatPostImageUri != null){
					bMApplication.setmImageUri(mCreatPostImageUri);
				}
			}
		}
	}

	/**
	 * Starts or pauses videoviewer.
	 */
	public void playMedia(boolean isplay) {
		// Play or pause track
		if (isplay) {
			videoviewer.start();
		} else {
			videoviewer.pause();
		}
	}

	/**
	 * Once the player is prepared, playback starts and its completion listener is removed. A seek
	 * that lands while the player is paused keeps it paused.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			public void onSeekComplete(MediaPlayer mp) {
				if (!mp.isPlaying()) {
					playMedia(false);
				}
			}
		});

		mp.setOnCompletionListener(null);
		mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
			}

		});
		videoviewer.getDuration();
		playMedia(true);
	}

	/**
	 * Pauses and rewinds to 0 only when the position is not already 0.
	 */
	public void stopMedia() {
		// If track is at its start, do nothing
		if (videoviewer.getCurrentPosition() != 0) {
			videoviewer.pause();
			videoviewer.seekTo(0);
		}
	}

	/**
	 * Back is ignored while either loading image shows, so the screen cannot be left during
	 * transcoding.
	 */
	@Override
	public void onBackPressed() {
		if (loading_img_done_Click.getVisibility() == View.GONE
				&& loading_img_Undone.getVisibility() == View.GONE) {
			finish();
		}
	}

	/**
	 * Opens the crop screen for a file path, with a 1:1 aspect and scaling turned on.
	 */
	private void runCropImage(String filePath) {
		// Create an explicit intent for the crop activity
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", filePath);
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * Static stop used by onPause. It asks the fragment whether the camera is open before stopping
	 * it.
	 */
	public static void stopCamera() {
		if (fragment.checkCam()) {
			fragment.stopCamera();
		}
	}

	/**
	 * Looks up the fragment, restarts the preview, makes sure the Videos folder exists and runs
	 * licenceCopy. It then lowers the composer 150 ms later and reloads the profile picture.
	 */
	@Override
	public void onResume() {
		super.onResume();

		try {
			Analytics.screen("CreatePost");
		} catch (Exception e) {
			e.printStackTrace();
		}


		isPaused = false;
		// The ringer is forced to normal while the screen is in front and switched to silent when
		// the shutter is pressed. The device's own ringer mode is saved first and put back in
		// onPause.
		mSavedRingerMode = audiomanage.getRingerMode();
		audiomanage.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// The static fragment field is set here on each resume, before any handler that uses it
		// can run.
		fragment = (CameraFragment) getSupportFragmentManager().findFragmentById(R.id.camera_fragment);
		fragment.startCamera();
		// video folder created
		File mydir = new File(Environment.getExternalStorageDirectory(), "/melvanix/Videos");
		if (!mydir.exists()) {
			mydir.mkdirs();
		}

		// licenceCopy also sets BaseWizard's working folder to the Videos folder that every ffmpeg
		// command uses.
		licenceCopy();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				hideKeyboard();
				originalState();
			}
		}, 150);

		try {
			mProfilePic.setImageBitmap(null);
			mProfilePic.setImageResource(R.drawable.default_avatar);
			mProfilePic.setTag(DBSaveManager.getUserImage());
			// An empty stored URL shows the default avatar. Otherwise the image loader fetches it
			// and shows the progress bar while it loads.
			if( !DBSaveManager.getUserImage().equalsIgnoreCase("") && !DBSaveManager.getUserImage().equals(null)){
				imageLoader.displayImage(DBSaveManager.getUserImage(), mProfilePic, displayProfileOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					}
				},new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
					}
				});
			}else{
				mProfilePic.setImageResource(R.drawable.default_avatar);
			}

		}catch (Exception e1) {
			e1.printStackTrace();
		}


	}

	/**
	 * Stops any playback and returns to the frozen frame, then releases the camera.
	 */
	@Override
	public void onPause() {
		Analytics.activityPause(this);
		super.onPause();
		// The saved ringer mode is put back whenever the screen leaves the foreground.
		audiomanage.setRingerMode(mSavedRingerMode);
		// stop video options
		if (videoviewer.isPlaying()) {
			videoviewer.setZOrderMediaOverlay(false);
			videoviewer.stopPlayback();
			videoviewer.setVisibility(View.GONE);
			mVideoFrame.setVisibility(View.GONE);
			mImageFreezFrame.setVisibility(View.VISIBLE);
			mPlayButton.setVisibility(View.VISIBLE);
		}

		stopCamera();
		// Set true on pause and false on resume; the push handler reads it.
		isPaused = true;
	}

	/**
	 * Puts the screen back in its resting layout: composer lowered, scrolling on, message on one
	 * line and frames sized as devicewidth squares. It also applies the relaunch restore once.
	 */
	public void originalState() {
		int margin_frameCreateP;
		up = false;
		// enable scrolling in scrollview
		mTouchET = false;
		mScrollView.setScrollingEnabled(true);
		mBlinkImage.setBackgroundResource(R.drawable.sequence00);

		mUserMessageText.setLines(1);
		mUserMessageText.setSelection(0);
		mUserMessageText.setCursorVisible(false);

		margin_frameCreateP = CommonUtils.convertPixel(this, 75);
		int margin_videoPlayer = CommonUtils.convertPixel(this, 125);

		// Example: on a 1080-pixel-wide screen, the camera, frozen-image and video frames are all
		// 1080 × 1080.
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(devicewidth, devicewidth);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(devicewidth, devicewidth);
		FrameLayout.LayoutParams videoparams = new FrameLayout.LayoutParams(devicewidth, devicewidth + margin_videoPlayer);
		mCameraFrame.setLayoutParams(fp);
		mImageFreezFrame.setLayoutParams(fp);
		mVideoFrame.setLayoutParams(fp);
		findViewById(R.id.upper_camera_layout).setLayoutParams(rp);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFiltersButton.getLayoutParams();
		// The filters button sits near the bottom of the square: its top margin is devicewidth
		// minus convertPixel(75).
		params.setMargins(0, devicewidth - margin_frameCreateP, 0, 0);
		mFiltersButton.setLayoutParams(params);

		FrameLayout.LayoutParams createparams = (FrameLayout.LayoutParams) mCreatePost.getLayoutParams();
		// margin_frameCreateP * 0 makes the bottom margin 0, undoing the margin that slideUp sets.
		createparams.setMargins(0, 0, 0, margin_frameCreateP * 0);
		mCreatePost.setLayoutParams(createparams);
		if (mUserMessageText.getText().toString().equals("")) {
			mUserMessageText.setHint("What's happening " + DBSaveManager.getUSER_FIRST_NAME() + "?");
			mUserMessageText.setCursorVisible(false);
		}
		Handler handler = new Handler();
		// Scrolling back to the top is delayed 150 ms so that it follows the pending layout
		// changes.
		handler.postDelayed(new Runnable() {
			public void run() {

				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// SCROLL UP ________________
				mScrollView.smoothScrollTo(0, 0);
				mScrollView.fullScroll(View.FOCUS_UP);
			}
		}, 150);
		final ViewTreeObserver observer = mCameraControls.getViewTreeObserver();

		// One-shot layout listener: init reads the controls' height once they are laid out, and
		// the listener then removes itself.
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				init();
				mCameraControls.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		// Relaunch restore: the screen returns in video mode with the carried-over message. The
		// flag is cleared so that later calls leave the controls alone.
		if (restartFromCloseBtn) {

			mShutterImageButton.setVisibility(View.GONE);
			mShutterVideoBtn.setVisibility(View.VISIBLE);
			mToggleImageBtn.setVisibility(View.VISIBLE);
			mTogglevideoBtn.setVisibility(View.GONE);
			mFlashButton.setVisibility(View.GONE);

			mUserMessageText.setText(messageText);

			if (mShutterVideoBtn.getVisibility() == View.VISIBLE) {
				fragment.setflashButtonVisibility(mFlashVideoButton);
			}
			if(!messageText.equalsIgnoreCase("")){
				mNextBtnActive.setVisibility(View.VISIBLE);
				mNextButtonInactive.setVisibility(View.GONE);
			}
			if (frontCamStatus.equalsIgnoreCase("true")) {
				mFlashVideoButton.setVisibility(View.GONE);
			}else{
				mFlashVideoButton.setVisibility(View.VISIBLE);
			}
			restartFromCloseBtn = false;
		}
	}

	/**
	 * Raises the composer above the keyboard. The bottom margin is devicewidth minus the controls'
	 * height minus an offset that grows with the message's line count, and the scroll view is then
	 * pinned at the bottom.
	 */
	protected void slideUp() {
		up = true;
		// Clearing and re-appending the text puts the cursor at the end.
		String text = mUserMessageText.getText().toString();
		mUserMessageText.setHint("");
		mUserMessageText.setCursorVisible(true);
		mUserMessageText.setText("");
		mUserMessageText.append(text);

		mUserMessageText.post(new Runnable() {
			@Override
			public void run() {
				// This runs after the method returns, so the branches below use the line count
				// stored by an earlier call. On the first raise it is 0, which takes the two-line
				// branch.
				lineCount = mUserMessageText.getLineCount(); // Get the line count of the edittext view.
			}
		});
		int textLength = mUserMessageText.getText().length();
		mUserMessageText.setSelection(textLength);
		mUserMessageText.setMaxLines(6);
		int margin_frameCreateP;

		margin_frameCreateP = CommonUtils.convertPixel(this, 110);
		int margin_frameCreateP_2_lines = CommonUtils.convertPixel(this, 150);
		int margin_frameCreateP_3_lines = CommonUtils.convertPixel(this, 200);
		int margin_frameCreateP_4_lines = CommonUtils.convertPixel(this, 225);
		FrameLayout.LayoutParams createparams = (FrameLayout.LayoutParams) mCreatePost.getLayoutParams();
		// Example: devicewidth 1080, controls 300 high and convertPixel(this, 110) returning 330
		// give a bottom margin of 1080 − 300 − 330 = 450. One model name in Build.MODEL gets the
		// next larger offsets, and in the first two bands 30 more pixels are taken off.
		if (lineCount <= 2) {
			if (Build.MODEL.equalsIgnoreCase("Nexus 4")) {
				createparams.setMargins(0, 0, 0, devicewidth - cameraControlsHeight - margin_frameCreateP_2_lines - 30);
			} else {
				createparams.setMargins(0, 0, 0, devicewidth - cameraControlsHeight - margin_frameCreateP);
			}
		} else if (lineCount > 2 && lineCount < 5) {
			if (Build.MODEL.equalsIgnoreCase("Nexus 4")) {
				createparams.setMargins(0, 0, 0, devicewidth - cameraControlsHeight - margin_frameCreateP_3_lines - 30);
			} else {
				createparams.setMargins(0, 0, 0, devicewidth - cameraControlsHeight - margin_frameCreateP_2_lines);
			}
		} else if (lineCount >= 5) {
			if (Build.MODEL.equalsIgnoreCase("Nexus 4")) {
				createparams.setMargins(0, 0, 0, devicewidth - cameraControlsHeight - margin_frameCreateP_4_lines);
			} else {
				createparams.setMargins(0, 0, 0, devicewidth - cameraControlsHeight - margin_frameCreateP_3_lines);
			}
		}
		//create post edit text
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mUserMessageText, InputMethodManager.SHOW_IMPLICIT);

		mCreatePost.setLayoutParams(createparams);
		// SCROLL DOWN ________________
		mScrollView.postDelayed(new Runnable() {
			public void run() {

				// After 500 ms the scroll view is moved to the bottom and locked, and the message
				// field takes focus.
				mScrollView.scrollTo(0, mUserMessageText.getLayoutParams().height);
				mScrollView.fullScroll(View.FOCUS_DOWN);
				mScrollView.setScrollingEnabled(false); // disable scrolling in
														// this scrollview.
				mUserMessageText.requestFocus();
			}
		}, 500);

		//for stopping the video here
		if (videoviewer.isPlaying()) {
			videoviewer.setZOrderMediaOverlay(false);
			videoviewer.stopPlayback();
			videoviewer.setVisibility(View.GONE);
			mVideoFrame.setVisibility(View.GONE);
			mImageFreezFrame.setVisibility(View.VISIBLE);
			mPlayButton.setVisibility(View.VISIBLE);
		}
	}



	/**
	 * With no focused view, getCurrentFocus returns null; the exception is caught, so the call
	 * then does nothing.
	 */
	public void hideKeyboard() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	/**
	 * Plays the mode-switch shutter: the two overlay layouts slide in, then slide out and hide 500
	 * ms later.
	 */
	public void cameraSwitchAnim() {
		anim1Layout.startAnimation(slideDownAnim);
		anim1Layout.setVisibility(View.VISIBLE);
		anim2Layout.startAnimation(bottomupAnim);
		anim2Layout.setVisibility(View.VISIBLE);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				anim1Layout.startAnimation(slideUpAnim);
				anim1Layout.setVisibility(View.GONE);
				anim2Layout.startAnimation(bottomDownAnim);
				anim2Layout.setVisibility(View.GONE);

			}
		}, 500);
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}



	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/* Exit functions */
	public void finishCameraActicity() {
		finish();
	}

	// draw tap
	private void drawTap(MotionEvent event) {
		// Draws the focus ring into a transparent bitmap the size of the camera frame and shows it
		// in the overlay image. The centre is shifted right and down, cx = x + 10 + 8% of x, so x
		// = 500 gives 550. The stroke ends up ARGB(251, 20, 20, 20) because setARGB runs after
		// setColor.
		int height = mCameraFrame.getHeight();
		int width = mCameraFrame.getWidth();

		Bitmap mark = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas ca = new Canvas(mark);
		Paint pa = new Paint();
		pa.setStyle(Paint.Style.STROKE);
		pa.setAntiAlias(true);
		pa.setColor(Color.WHITE);
		pa.setStrokeWidth(3);
		pa.setARGB(251, 20, 20, 20);
		float cx = event.getX() + 10 + event.getX() * 8 / 100;
		float cy = event.getY() + 10 + event.getY() * 8 / 100;
		int radiusCircle = CommonUtils.convertPixel(this, 10 * 3);
		ca.drawCircle(cx, cy, radiusCircle, pa);
		mcircularTapimage.setImageBitmap(mark);
		mcircularTapimage.setVisibility(View.VISIBLE);

	}

	/* Transcoding part */
	void deleteFile(File f) throws IOException {
		// The result of delete is not checked, so a file that does not exist passes without
		// notice.
		f.delete();



	}



	/**
	 * Processes one front-camera clip per call. It starts an ffmpeg job that turns the clip 180
	 * degrees (transpose=2 twice) and writes it under the same name without "Front".
	 * frontRotateDone calls back here, the previous source is deleted and the folder is listed
	 * again. When a pass finds no front clip, the loop ends normally and the merge starts.
	 */
	private void rotatedFrontVideosUri() {
		/* Delete old unwanted Front file */
		try {
			deleteFile(unwantedFrontFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		String[] fileNameList = new File(recordpath).list();

		if (fileNameList != null) {

			int i = 0;
			for (i = 0; i < fileNameList.length; i++) {
				// Example: with TapVid1.mp4, TapVidFront2.mp4 and TapVid3.mp4, the first pass
				// writes TapVid2.mp4 and remembers the front file. The second pass deletes it,
				// finds no front clip and merges three clips.
				if (fileNameList[i].contains("TapVidFront") && !fileNameList[i].equalsIgnoreCase("" + unwantedFrontFile)) {

					String newFileName = fileNameList[i].replaceAll("Front", "");

					String command = "ffmpeg -y -i " + recordpath + fileNameList[i]
							+ " -strict experimental -vf transpose=2,transpose=2 -ab 64k -ac 2 -ar 22050 -b 2097k -vcodec mpeg4 "
							+ recordpath + newFileName;

					setCommand(command);
					runRotatedFrontVideoTranscoing();
					unwantedFrontFile = new File(recordpath + "/" + fileNameList[i]);

					// Only one job is started per call; the next one waits for frontRotateDone.
					break;
				}
			}

			// all front videos handled
			if (i == fileNameList.length) {
				// i reaches the length only when no break happened, that is, when no front clip
				// was left.
				getMergedVideoUri();
			}
		} else {
			// A folder that cannot be listed ends the chain and unlocks the screen.
			hideLoading();
		}


	}

	/**
	 * Last ffmpeg step: crops a 480 × 480 region, scales it to 640 × 640 with a 1:1 aspect, and
	 * writes "Melvanix" plus the current time in milliseconds as the file name. A single clip is
	 * cropped straight from TapVid1.mp4; merged clips are cropped from OutputRotated.mp4.
	 */
	public void getCroppedVideoUri() {
		long currentTimeVideo = System.currentTimeMillis();

		// transcoding
		File record = CameraFragment.getVideoDetails();
		String recordpath = new File(Environment.getExternalStorageDirectory(), "/melvanix/Videos").toString() + "/";
		String recordFinalpath = record.getName();
		String command = "";
			if (!mergeVideo) {
				// ffmpeg's crop=w:h:x:y takes the region's top-left corner. The back camera uses
				// 0:0 and the front camera 480:480.
				if(!fragment.frontCam()){ // back cam 
					command = "ffmpeg -y -i " + recordpath
							+ "TapVid1.mp4 -strict experimental -vf crop=480:480:0:0 -s 640x640 -aspect 1:1 -ab 64k -ac 2 -ar 22050 -b 2097k -vcodec mpeg4 "
							+ recordpath + "Melvanix" + currentTimeVideo + ".mp4";
				}else{ // front cam
					command = "ffmpeg -y -i " + recordpath
							+ "TapVid1.mp4 -strict experimental -vf crop=480:480:480:480 -s 640x640 -aspect 1:1 -ab 64k -ac 2 -ar 22050 -b 2097k -vcodec mpeg4 "
							+ recordpath + "Melvanix" + currentTimeVideo + ".mp4";
				}
			} else {
				command = "ffmpeg -y -i " + recordpath
						+ "OutputRotated.mp4 -strict experimental -vf crop=480:480:0:0 -s 640x640 -aspect 1:1 -ab 64k -ac 2 -ar 22050 -b 2097k -vcodec mpeg4 "
						+ recordpath + "Melvanix" + currentTimeVideo + ".mp4";
			}

		setCommand(command);

		runCroppedTranscoing();
		// The post URI points at the output name chosen above; sending waits for cropAndMergeDone.
		mCreatePostVideoUri = Uri.parse(recordpath + "Melvanix" + currentTimeVideo + ".mp4");

	}

	/**
	 * Rotates the merged Outputnew.mp4 into OutputRotated.mp4. transpose=1, a quarter turn
	 * clockwise, is used when any back clip is present. transpose=2, a quarter turn
	 * counterclockwise, is used when every clip was front-facing.
	 */
	public void getRotatedVideoUri() {

		String recordpath = new File(Environment.getExternalStorageDirectory(), "/melvanix/Videos").toString() + "/";
		String command = "";
			if (!allFrontFiles) {
				command = "ffmpeg -y -i " + recordpath
						+ "Outputnew.mp4 -strict experimental -vf transpose=1 -ab 64k -ac 2 -ar 22050 -b 2097k -vcodec mpeg4 "
						+ recordpath + "OutputRotated.mp4";
			} else {
				command = "ffmpeg -y -i " + recordpath
						+ "Outputnew.mp4 -strict experimental -vf transpose=2 -ab 64k -ac 2 -ar 22050 -b 2097k -vcodec mpeg4 "
						+ recordpath + "OutputRotated.mp4";
			}

		setCommand(command);
		runRotatedTranscoing();
		mCreatePostVideoUri = Uri.parse(recordpath + "OutputRotated.mp4");
	}


    // Builds an ffmpeg command that concatenates the recorded TapVid clips and starts the merge.
    public void getMergedVideoUri() {
        // Clips are counted by name and the input list always starts at TapVid1.mp4, so the clips
        // must be numbered from 1 without gaps. Each input is scaled to 640 × 480 with a 4:3
        // sample aspect, and concat joins the n video and n audio streams in order into
        // Outputnew.mp4.
        File record = CameraFragment.getVideoDetails();
        String recordpath = new File(Environment.getExternalStorageDirectory(), "/melvanix/Videos").toString() + "/";
        record.getName();

        File f = new File(recordpath);
        String fileNameList[] = null;
        int countNames = 0;
        String newcommand[] = null;
        fileNameList = f.list();
        // Reached only with two or more clips, through rotatedFrontVideosUri.
        for (int i = 0; i < fileNameList.length; i++) {
            if (fileNameList[i].contains("TapVid")) {
                countNames++;
            }
        }

        int fileNumber = countNames;    //number of recorded files.

        // The branches differ only in the clip count: counts from two through 24 name exactly that
        // many inputs.
        if (fileNumber == 2) {
            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [v1][0:a][v2][1:a] concat=n=2:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};

        } else if (fileNumber == 3) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [v1][0:a][v2][1:a][v3][2:a] concat=n=3:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 4) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a] concat=n=4:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 5) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a] concat=n=5:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 6) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a] concat=n=6:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 7) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-i", recordpath + "TapVid7.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [6:v]scale=w=640:h=480,setsar=4:3[v7]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a][v7][6:a] concat=n=7:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 8) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-i", recordpath + "TapVid7.mp4",
                "-i", recordpath + "TapVid8.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [6:v]scale=w=640:h=480,setsar=4:3[v7]; [7:v]scale=w=640:h=480,setsar=4:3[v8]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a][v7][6:a][v8][7:a] concat=n=8:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 9) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-i", recordpath + "TapVid7.mp4",
                "-i", recordpath + "TapVid8.mp4",
                "-i", recordpath + "TapVid9.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [6:v]scale=w=640:h=480,setsar=4:3[v7]; [7:v]scale=w=640:h=480,setsar=4:3[v8]; [8:v]scale=w=640:h=480,setsar=4:3[v9]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a][v7][6:a][v8][7:a][v9][8:a] concat=n=9:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 10) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-i", recordpath + "TapVid7.mp4",
                "-i", recordpath + "TapVid8.mp4",
                "-i", recordpath + "TapVid9.mp4",
                "-i", recordpath + "TapVid10.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [6:v]scale=w=640:h=480,setsar=4:3[v7]; [7:v]scale=w=640:h=480,setsar=4:3[v8]; [8:v]scale=w=640:h=480,setsar=4:3[v9]; [9:v]scale=w=640:h=480,setsar=4:3[v10]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a][v7][6:a][v8][7:a][v9][8:a][v10][9:a] concat=n=10:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 11) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-i", recordpath + "TapVid7.mp4",
                "-i", recordpath + "TapVid8.mp4",
                "-i", recordpath + "TapVid9.mp4",
                "-i", recordpath + "TapVid10.mp4",
                "-i", recordpath + "TapVid11.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [6:v]scale=w=640:h=480,setsar=4:3[v7]; [7:v]scale=w=640:h=480,setsar=4:3[v8]; [8:v]scale=w=640:h=480,setsar=4:3[v9]; [9:v]scale=w=640:h=480,setsar=4:3[v10]; [10:v]scale=w=640:h=480,setsar=4:3[v11]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a][v7][6:a][v8][7:a][v9][8:a][v10][9:a][v11][10:a] concat=n=11:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 12) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-i", recordpath + "TapVid7.mp4",
                "-i", recordpath + "TapVid8.mp4",
                "-i", recordpath + "TapVid9.mp4",
                "-i", recordpath + "TapVid10.mp4",
                "-i", recordpath + "TapVid11.mp4",
                "-i", recordpath + "TapVid12.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [6:v]scale=w=640:h=480,setsar=4:3[v7]; [7:v]scale=w=640:h=480,setsar=4:3[v8]; [8:v]scale=w=640:h=480,setsar=4:3[v9]; [9:v]scale=w=640:h=480,setsar=4:3[v10]; [10:v]scale=w=640:h=480,setsar=4:3[v11]; [11:v]scale=w=640:h=480,setsar=4:3[v12]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a][v7][6:a][v8][7:a][v9][8:a][v10][9:a][v11][10:a][v12][11:a] concat=n=12:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 13) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-i", recordpath + "TapVid7.mp4",
                "-i", recordpath + "TapVid8.mp4",
                "-i", recordpath + "TapVid9.mp4",
                "-i", recordpath + "TapVid10.mp4",
                "-i", recordpath + "TapVid11.mp4",
                "-i", recordpath + "TapVid12.mp4",
                "-i", recordpath + "TapVid13.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [6:v]scale=w=640:h=480,setsar=4:3[v7]; [7:v]scale=w=640:h=480,setsar=4:3[v8]; [8:v]scale=w=640:h=480,setsar=4:3[v9]; [9:v]scale=w=640:h=480,setsar=4:3[v10]; [10:v]scale=w=640:h=480,setsar=4:3[v11]; [11:v]scale=w=640:h=480,setsar=4:3[v12]; [12:v]scale=w=640:h=480,setsar=4:3[v13]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a][v7][6:a][v8][7:a][v9][8:a][v10][9:a][v11][10:a][v12][11:a][v13][12:a] concat=n=13:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 14) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-i", recordpath + "TapVid7.mp4",
                "-i", recordpath + "TapVid8.mp4",
                "-i", recordpath + "TapVid9.mp4",
                "-i", recordpath + "TapVid10.mp4",
                "-i", recordpath + "TapVid11.mp4",
                "-i", recordpath + "TapVid12.mp4",
                "-i", recordpath + "TapVid13.mp4",
                "-i", recordpath + "TapVid14.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [6:v]scale=w=640:h=480,setsar=4:3[v7]; [7:v]scale=w=640:h=480,setsar=4:3[v8]; [8:v]scale=w=640:h=480,setsar=4:3[v9]; [9:v]scale=w=640:h=480,setsar=4:3[v10]; [10:v]scale=w=640:h=480,setsar=4:3[v11]; [11:v]scale=w=640:h=480,setsar=4:3[v12]; [12:v]scale=w=640:h=480,setsar=4:3[v13]; [13:v]scale=w=640:h=480,setsar=4:3[v14]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a][v7][6:a][v8][7:a][v9][8:a][v10][9:a][v11][10:a][v12][11:a][v13][12:a][v14][13:a] concat=n=14:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 15) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-i", recordpath + "TapVid7.mp4",
                "-i", recordpath + "TapVid8.mp4",
                "-i", recordpath + "TapVid9.mp4",
                "-i", recordpath + "TapVid10.mp4",
                "-i", recordpath + "TapVid11.mp4",
                "-i", recordpath + "TapVid12.mp4",
                "-i", recordpath + "TapVid13.mp4",
                "-i", recordpath + "TapVid14.mp4",
                "-i", recordpath + "TapVid15.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [6:v]scale=w=640:h=480,setsar=4:3[v7]; [7:v]scale=w=640:h=480,setsar=4:3[v8]; [8:v]scale=w=640:h=480,setsar=4:3[v9]; [9:v]scale=w=640:h=480,setsar=4:3[v10]; [10:v]scale=w=640:h=480,setsar=4:3[v11]; [11:v]scale=w=640:h=480,setsar=4:3[v12]; [12:v]scale=w=640:h=480,setsar=4:3[v13]; [13:v]scale=w=640:h=480,setsar=4:3[v14]; [14:v]scale=w=640:h=480,setsar=4:3[v15]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a][v7][6:a][v8][7:a][v9][8:a][v10][9:a][v11][10:a][v12][11:a][v13][12:a][v14][13:a][v15][14:a] concat=n=15:v=1:a=1 [v] [a]",

                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 16) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-i", recordpath + "TapVid7.mp4",
                "-i", recordpath + "TapVid8.mp4",
                "-i", recordpath + "TapVid9.mp4",
                "-i", recordpath + "TapVid10.mp4",
                "-i", recordpath + "TapVid11.mp4",
                "-i", recordpath + "TapVid12.mp4",
                "-i", recordpath + "TapVid13.mp4",
                "-i", recordpath + "TapVid14.mp4",
                "-i", recordpath + "TapVid15.mp4",
                "-i", recordpath + "TapVid16.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [6:v]scale=w=640:h=480,setsar=4:3[v7]; [7:v]scale=w=640:h=480,setsar=4:3[v8]; [8:v]scale=w=640:h=480,setsar=4:3[v9]; [9:v]scale=w=640:h=480,setsar=4:3[v10]; [10:v]scale=w=640:h=480,setsar=4:3[v11]; [11:v]scale=w=640:h=480,setsar=4:3[v12]; [12:v]scale=w=640:h=480,setsar=4:3[v13]; [13:v]scale=w=640:h=480,setsar=4:3[v14]; [14:v]scale=w=640:h=480,setsar=4:3[v15]; [15:v]scale=w=640:h=480,setsar=4:3[v16]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a][v7][6:a][v8][7:a][v9][8:a][v10][9:a][v11][10:a][v12][11:a][v13][12:a][v14][13:a][v15][14:a][v16][15:a] concat=n=16:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 17) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-i", recordpath + "TapVid7.mp4",
                "-i", recordpath + "TapVid8.mp4",
                "-i", recordpath + "TapVid9.mp4",
                "-i", recordpath + "TapVid10.mp4",
                "-i", recordpath + "TapVid11.mp4",
                "-i", recordpath + "TapVid12.mp4",
                "-i", recordpath + "TapVid13.mp4",
                "-i", recordpath + "TapVid14.mp4",
                "-i", recordpath + "TapVid15.mp4",
                "-i", recordpath + "TapVid16.mp4",
                "-i", recordpath + "TapVid17.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [6:v]scale=w=640:h=480,setsar=4:3[v7]; [7:v]scale=w=640:h=480,setsar=4:3[v8]; [8:v]scale=w=640:h=480,setsar=4:3[v9]; [9:v]scale=w=640:h=480,setsar=4:3[v10]; [10:v]scale=w=640:h=480,setsar=4:3[v11]; [11:v]scale=w=640:h=480,setsar=4:3[v12]; [12:v]scale=w=640:h=480,setsar=4:3[v13]; [13:v]scale=w=640:h=480,setsar=4:3[v14]; [14:v]scale=w=640:h=480,setsar=4:3[v15]; [15:v]scale=w=640:h=480,setsar=4:3[v16]; [16:v]scale=w=640:h=480,setsar=4:3[v17]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a][v7][6:a][v8][7:a][v9][8:a][v10][9:a][v11][10:a][v12][11:a][v13][12:a][v14][13:a][v15][14:a][v16][15:a][v17][16:a] concat=n=17:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 18) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-i", recordpath + "TapVid7.mp4",
                "-i", recordpath + "TapVid8.mp4",
                "-i", recordpath + "TapVid9.mp4",
                "-i", recordpath + "TapVid10.mp4",
                "-i", recordpath + "TapVid11.mp4",
                "-i", recordpath + "TapVid12.mp4",
                "-i", recordpath + "TapVid13.mp4",
                "-i", recordpath + "TapVid14.mp4",
                "-i", recordpath + "TapVid15.mp4",
                "-i", recordpath + "TapVid16.mp4",
                "-i", recordpath + "TapVid17.mp4",
                "-i", recordpath + "TapVid18.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [6:v]scale=w=640:h=480,setsar=4:3[v7]; [7:v]scale=w=640:h=480,setsar=4:3[v8]; [8:v]scale=w=640:h=480,setsar=4:3[v9]; [9:v]scale=w=640:h=480,setsar=4:3[v10]; [10:v]scale=w=640:h=480,setsar=4:3[v11]; [11:v]scale=w=640:h=480,setsar=4:3[v12]; [12:v]scale=w=640:h=480,setsar=4:3[v13]; [13:v]scale=w=640:h=480,setsar=4:3[v14]; [14:v]scale=w=640:h=480,setsar=4:3[v15]; [15:v]scale=w=640:h=480,setsar=4:3[v16]; [16:v]scale=w=640:h=480,setsar=4:3[v17]; [17:v]scale=w=640:h=480,setsar=4:3[v18]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a][v7][6:a][v8][7:a][v9][8:a][v10][9:a][v11][10:a][v12][11:a][v13][12:a][v14][13:a][v15][14:a][v16][15:a][v17][16:a][v18][17:a] concat=n=18:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 19) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-i", recordpath + "TapVid7.mp4",
                "-i", recordpath + "TapVid8.mp4",
                "-i", recordpath + "TapVid9.mp4",
                "-i", recordpath + "TapVid10.mp4",
                "-i", recordpath + "TapVid11.mp4",
                "-i", recordpath + "TapVid12.mp4",
                "-i", recordpath + "TapVid13.mp4",
                "-i", recordpath + "TapVid14.mp4",
                "-i", recordpath + "TapVid15.mp4",
                "-i", recordpath + "TapVid16.mp4",
                "-i", recordpath + "TapVid17.mp4",
                "-i", recordpath + "TapVid18.mp4",
                "-i", recordpath + "TapVid19.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [6:v]scale=w=640:h=480,setsar=4:3[v7]; [7:v]scale=w=640:h=480,setsar=4:3[v8]; [8:v]scale=w=640:h=480,setsar=4:3[v9]; [9:v]scale=w=640:h=480,setsar=4:3[v10]; [10:v]scale=w=640:h=480,setsar=4:3[v11]; [11:v]scale=w=640:h=480,setsar=4:3[v12]; [12:v]scale=w=640:h=480,setsar=4:3[v13]; [13:v]scale=w=640:h=480,setsar=4:3[v14]; [14:v]scale=w=640:h=480,setsar=4:3[v15]; [15:v]scale=w=640:h=480,setsar=4:3[v16]; [16:v]scale=w=640:h=480,setsar=4:3[v17]; [17:v]scale=w=640:h=480,setsar=4:3[v18]; [18:v]scale=w=640:h=480,setsar=4:3[v19]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a][v7][6:a][v8][7:a][v9][8:a][v10][9:a][v11][10:a][v12][11:a][v13][12:a][v14][13:a][v15][14:a][v16][15:a][v17][16:a][v18][17:a][v19][18:a] concat=n=19:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 20) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-i", recordpath + "TapVid7.mp4",
                "-i", recordpath + "TapVid8.mp4",
                "-i", recordpath + "TapVid9.mp4",
                "-i", recordpath + "TapVid10.mp4",
                "-i", recordpath + "TapVid11.mp4",
                "-i", recordpath + "TapVid12.mp4",
                "-i", recordpath + "TapVid13.mp4",
                "-i", recordpath + "TapVid14.mp4",
                "-i", recordpath + "TapVid15.mp4",
                "-i", recordpath + "TapVid16.mp4",
                "-i", recordpath + "TapVid17.mp4",
                "-i", recordpath + "TapVid18.mp4",
                "-i", recordpath + "TapVid19.mp4",
                "-i", recordpath + "TapVid20.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [6:v]scale=w=640:h=480,setsar=4:3[v7]; [7:v]scale=w=640:h=480,setsar=4:3[v8]; [8:v]scale=w=640:h=480,setsar=4:3[v9]; [9:v]scale=w=640:h=480,setsar=4:3[v10]; [10:v]scale=w=640:h=480,setsar=4:3[v11]; [11:v]scale=w=640:h=480,setsar=4:3[v12]; [12:v]scale=w=640:h=480,setsar=4:3[v13]; [13:v]scale=w=640:h=480,setsar=4:3[v14]; [14:v]scale=w=640:h=480,setsar=4:3[v15]; [15:v]scale=w=640:h=480,setsar=4:3[v16]; [16:v]scale=w=640:h=480,setsar=4:3[v17]; [17:v]scale=w=640:h=480,setsar=4:3[v18]; [18:v]scale=w=640:h=480,setsar=4:3[v19]; [19:v]scale=w=640:h=480,setsar=4:3[v20]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a][v7][6:a][v8][7:a][v9][8:a][v10][9:a][v11][10:a][v12][11:a][v13][12:a][v14][13:a][v15][14:a][v16][15:a][v17][16:a][v18][17:a][v19][18:a][v20][19:a] concat=n=20:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 21) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-i", recordpath + "TapVid7.mp4",
                "-i", recordpath + "TapVid8.mp4",
                "-i", recordpath + "TapVid9.mp4",
                "-i", recordpath + "TapVid10.mp4",
                "-i", recordpath + "TapVid11.mp4",
                "-i", recordpath + "TapVid12.mp4",
                "-i", recordpath + "TapVid13.mp4",
                "-i", recordpath + "TapVid14.mp4",
                "-i", recordpath + "TapVid15.mp4",
                "-i", recordpath + "TapVid16.mp4",
                "-i", recordpath + "TapVid17.mp4",
                "-i", recordpath + "TapVid18.mp4",
                "-i", recordpath + "TapVid19.mp4",
                "-i", recordpath + "TapVid20.mp4",
                "-i", recordpath + "TapVid21.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [6:v]scale=w=640:h=480,setsar=4:3[v7]; [7:v]scale=w=640:h=480,setsar=4:3[v8]; [8:v]scale=w=640:h=480,setsar=4:3[v9]; [9:v]scale=w=640:h=480,setsar=4:3[v10]; [10:v]scale=w=640:h=480,setsar=4:3[v11]; [11:v]scale=w=640:h=480,setsar=4:3[v12]; [12:v]scale=w=640:h=480,setsar=4:3[v13]; [13:v]scale=w=640:h=480,setsar=4:3[v14]; [14:v]scale=w=640:h=480,setsar=4:3[v15]; [15:v]scale=w=640:h=480,setsar=4:3[v16]; [16:v]scale=w=640:h=480,setsar=4:3[v17]; [17:v]scale=w=640:h=480,setsar=4:3[v18]; [18:v]scale=w=640:h=480,setsar=4:3[v19]; [19:v]scale=w=640:h=480,setsar=4:3[v20]; [20:v]scale=w=640:h=480,setsar=4:3[v21]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a][v7][6:a][v8][7:a][v9][8:a][v10][9:a][v11][10:a][v12][11:a][v13][12:a][v14][13:a][v15][14:a][v16][15:a][v17][16:a][v18][17:a][v19][18:a][v20][19:a][v21][20:a] concat=n=21:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 22) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-i", recordpath + "TapVid7.mp4",
                "-i", recordpath + "TapVid8.mp4",
                "-i", recordpath + "TapVid9.mp4",
                "-i", recordpath + "TapVid10.mp4",
                "-i", recordpath + "TapVid11.mp4",
                "-i", recordpath + "TapVid12.mp4",
                "-i", recordpath + "TapVid13.mp4",
                "-i", recordpath + "TapVid14.mp4",
                "-i", recordpath + "TapVid15.mp4",
                "-i", recordpath + "TapVid16.mp4",
                "-i", recordpath + "TapVid17.mp4",
                "-i", recordpath + "TapVid18.mp4",
                "-i", recordpath + "TapVid19.mp4",
                "-i", recordpath + "TapVid20.mp4",
                "-i", recordpath + "TapVid21.mp4",
                "-i", recordpath + "TapVid22.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [6:v]scale=w=640:h=480,setsar=4:3[v7]; [7:v]scale=w=640:h=480,setsar=4:3[v8]; [8:v]scale=w=640:h=480,setsar=4:3[v9]; [9:v]scale=w=640:h=480,setsar=4:3[v10]; [10:v]scale=w=640:h=480,setsar=4:3[v11]; [11:v]scale=w=640:h=480,setsar=4:3[v12]; [12:v]scale=w=640:h=480,setsar=4:3[v13]; [13:v]scale=w=640:h=480,setsar=4:3[v14]; [14:v]scale=w=640:h=480,setsar=4:3[v15]; [15:v]scale=w=640:h=480,setsar=4:3[v16]; [16:v]scale=w=640:h=480,setsar=4:3[v17]; [17:v]scale=w=640:h=480,setsar=4:3[v18]; [18:v]scale=w=640:h=480,setsar=4:3[v19]; [19:v]scale=w=640:h=480,setsar=4:3[v20]; [20:v]scale=w=640:h=480,setsar=4:3[v21]; [21:v]scale=w=640:h=480,setsar=4:3[v22]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a][v7][6:a][v8][7:a][v9][8:a][v10][9:a][v11][10:a][v12][11:a][v13][12:a][v14][13:a][v15][14:a][v16][15:a][v17][16:a][v18][17:a][v19][18:a][v20][19:a][v21][20:a][v22][21:a] concat=n=22:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 23) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-i", recordpath + "TapVid7.mp4",
                "-i", recordpath + "TapVid8.mp4",
                "-i", recordpath + "TapVid9.mp4",
                "-i", recordpath + "TapVid10.mp4",
                "-i", recordpath + "TapVid11.mp4",
                "-i", recordpath + "TapVid12.mp4",
                "-i", recordpath + "TapVid13.mp4",
                "-i", recordpath + "TapVid14.mp4",
                "-i", recordpath + "TapVid15.mp4",
                "-i", recordpath + "TapVid16.mp4",
                "-i", recordpath + "TapVid17.mp4",
                "-i", recordpath + "TapVid18.mp4",
                "-i", recordpath + "TapVid19.mp4",
                "-i", recordpath + "TapVid20.mp4",
                "-i", recordpath + "TapVid21.mp4",
                "-i", recordpath + "TapVid22.mp4",
                "-i", recordpath + "TapVid23.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [6:v]scale=w=640:h=480,setsar=4:3[v7]; [7:v]scale=w=640:h=480,setsar=4:3[v8]; [8:v]scale=w=640:h=480,setsar=4:3[v9]; [9:v]scale=w=640:h=480,setsar=4:3[v10]; [10:v]scale=w=640:h=480,setsar=4:3[v11]; [11:v]scale=w=640:h=480,setsar=4:3[v12]; [12:v]scale=w=640:h=480,setsar=4:3[v13]; [13:v]scale=w=640:h=480,setsar=4:3[v14]; [14:v]scale=w=640:h=480,setsar=4:3[v15]; [15:v]scale=w=640:h=480,setsar=4:3[v16]; [16:v]scale=w=640:h=480,setsar=4:3[v17]; [17:v]scale=w=640:h=480,setsar=4:3[v18]; [18:v]scale=w=640:h=480,setsar=4:3[v19]; [19:v]scale=w=640:h=480,setsar=4:3[v20]; [20:v]scale=w=640:h=480,setsar=4:3[v21]; [21:v]scale=w=640:h=480,setsar=4:3[v22]; [22:v]scale=w=640:h=480,setsar=4:3[v23]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a][v7][6:a][v8][7:a][v9][8:a][v10][9:a][v11][10:a][v12][11:a][v13][12:a][v14][13:a][v15][14:a][v16][15:a][v17][16:a][v18][17:a][v19][18:a][v20][19:a][v21][20:a][v22][21:a][v23][22:a] concat=n=23:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber == 24) {

            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-i", recordpath + "TapVid7.mp4",
                "-i", recordpath + "TapVid8.mp4",
                "-i", recordpath + "TapVid9.mp4",
                "-i", recordpath + "TapVid10.mp4",
                "-i", recordpath + "TapVid11.mp4",
                "-i", recordpath + "TapVid12.mp4",
                "-i", recordpath + "TapVid13.mp4",
                "-i", recordpath + "TapVid14.mp4",
                "-i", recordpath + "TapVid15.mp4",
                "-i", recordpath + "TapVid16.mp4",
                "-i", recordpath + "TapVid17.mp4",
                "-i", recordpath + "TapVid18.mp4",
                "-i", recordpath + "TapVid19.mp4",
                "-i", recordpath + "TapVid20.mp4",
                "-i", recordpath + "TapVid21.mp4",
                "-i", recordpath + "TapVid22.mp4",
                "-i", recordpath + "TapVid23.mp4",
                "-i", recordpath + "TapVid24.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [6:v]scale=w=640:h=480,setsar=4:3[v7]; [7:v]scale=w=640:h=480,setsar=4:3[v8]; [8:v]scale=w=640:h=480,setsar=4:3[v9]; [9:v]scale=w=640:h=480,setsar=4:3[v10]; [10:v]scale=w=640:h=480,setsar=4:3[v11]; [11:v]scale=w=640:h=480,setsar=4:3[v12]; [12:v]scale=w=640:h=480,setsar=4:3[v13]; [13:v]scale=w=640:h=480,setsar=4:3[v14]; [14:v]scale=w=640:h=480,setsar=4:3[v15]; [15:v]scale=w=640:h=480,setsar=4:3[v16]; [16:v]scale=w=640:h=480,setsar=4:3[v17]; [17:v]scale=w=640:h=480,setsar=4:3[v18]; [18:v]scale=w=640:h=480,setsar=4:3[v19]; [19:v]scale=w=640:h=480,setsar=4:3[v20]; [20:v]scale=w=640:h=480,setsar=4:3[v21]; [21:v]scale=w=640:h=480,setsar=4:3[v22]; [22:v]scale=w=640:h=480,setsar=4:3[v23]; [23:v]scale=w=640:h=480,setsar=4:3[v24]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a][v7][6:a][v8][7:a][v9][8:a][v10][9:a][v11][10:a][v12][11:a][v13][12:a][v14][13:a][v15][14:a][v16][15:a][v17][16:a][v18][17:a][v19][18:a][v20][19:a][v21][20:a][v22][21:a][v23][22:a][v24][23:a] concat=n=24:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        } else if (fileNumber >= 25) {

            // Twenty-five or more clips use only TapVid1 to TapVid25.
            newcommand = new String[]{"ffmpeg",
                "-y",
                "-i", recordpath + "TapVid1.mp4",
                "-i", recordpath + "TapVid2.mp4",
                "-i", recordpath + "TapVid3.mp4",
                "-i", recordpath + "TapVid4.mp4",
                "-i", recordpath + "TapVid5.mp4",
                "-i", recordpath + "TapVid6.mp4",
                "-i", recordpath + "TapVid7.mp4",
                "-i", recordpath + "TapVid8.mp4",
                "-i", recordpath + "TapVid9.mp4",
                "-i", recordpath + "TapVid10.mp4",
                "-i", recordpath + "TapVid11.mp4",
                "-i", recordpath + "TapVid12.mp4",
                "-i", recordpath + "TapVid13.mp4",
                "-i", recordpath + "TapVid14.mp4",
                "-i", recordpath + "TapVid15.mp4",
                "-i", recordpath + "TapVid16.mp4",
                "-i", recordpath + "TapVid17.mp4",
                "-i", recordpath + "TapVid18.mp4",
                "-i", recordpath + "TapVid19.mp4",
                "-i", recordpath + "TapVid20.mp4",
                "-i", recordpath + "TapVid21.mp4",
                "-i", recordpath + "TapVid22.mp4",
                "-i", recordpath + "TapVid23.mp4",
                "-i", recordpath + "TapVid24.mp4",
                "-i", recordpath + "TapVid25.mp4",
                "-strict", "experimental",
                "-filter_complex",
                "[0:v]scale=w=640:h=480,setsar=4:3[v1]; [1:v]scale=w=640:h=480,setsar=4:3[v2]; [2:v]scale=w=640:h=480,setsar=4:3[v3]; [3:v]scale=w=640:h=480,setsar=4:3[v4]; [4:v]scale=w=640:h=480,setsar=4:3[v5]; [5:v]scale=w=640:h=480,setsar=4:3[v6]; [6:v]scale=w=640:h=480,setsar=4:3[v7]; [7:v]scale=w=640:h=480,setsar=4:3[v8]; [8:v]scale=w=640:h=480,setsar=4:3[v9]; [9:v]scale=w=640:h=480,setsar=4:3[v10]; [10:v]scale=w=640:h=480,setsar=4:3[v11]; [11:v]scale=w=640:h=480,setsar=4:3[v12]; [12:v]scale=w=640:h=480,setsar=4:3[v13]; [13:v]scale=w=640:h=480,setsar=4:3[v14]; [14:v]scale=w=640:h=480,setsar=4:3[v15]; [15:v]scale=w=640:h=480,setsar=4:3[v16]; [16:v]scale=w=640:h=480,setsar=4:3[v17]; [17:v]scale=w=640:h=480,setsar=4:3[v18]; [18:v]scale=w=640:h=480,setsar=4:3[v19]; [19:v]scale=w=640:h=480,setsar=4:3[v20]; [20:v]scale=w=640:h=480,setsar=4:3[v21]; [21:v]scale=w=640:h=480,setsar=4:3[v22]; [22:v]scale=w=640:h=480,setsar=4:3[v23]; [23:v]scale=w=640:h=480,setsar=4:3[v24]; [24:v]scale=w=640:h=480,setsar=4:3[v25]; [v1][0:a][v2][1:a][v3][2:a][v4][3:a][v5][4:a][v6][5:a][v7][6:a][v8][7:a][v9][8:a][v10][9:a][v11][10:a][v12][11:a][v13][12:a][v14][13:a][v15][14:a][v16][15:a][v17][16:a][v18][17:a][v19][18:a][v20][19:a][v21][20:a][v22][21:a][v23][22:a][v24][23:a][v25][24:a] concat=n=25:v=1:a=1 [v] [a]",
                "-map", "[v]",
                "-map", "[a]",
                "-b", "2097k",
                "-vcodec", "mpeg4",
                "-ab", "64k",
                "-ac", "2",
                "-ar", "22050", recordpath + "Outputnew.mp4",};
        }

        // The string command is set to null and the argument-array form is passed instead.
        setCommand(null);
        setCommandComplex(newcommand);
        runMergedTranscoing();
        // The merge output becomes the post URI until rotation and cropping replace it.
        mCreatePostVideoUri = Uri.parse(recordpath + "Outputnew.mp4");
    }

		/**
		 * Entry point of the ffmpeg chain: counts the clips, copies the license files and picks
		 * one route. One clip goes straight to cropping; two or more go through front rotation,
		 * merge and rotation first. With no clips, nothing starts and the screen stays unlocked.
		 */
		private void mergeAndCropVideoCheck()
		{
			String recordpath  = new File(Environment.getExternalStorageDirectory(), "/melvanix/Videos").toString() + "/";
			File f = new File(recordpath);
			int fileNumber=0;

			//Checking number of TapVid files
			
			String[] fileNameList = f.list();
			if(fileNameList != null)
			{
			for (int i = 0; i < fileNameList.length; i++) {
				if(fileNameList[i].contains("TapVid"))
					fileNumber++;
			}
			}
			final int numberOfFiles = fileNumber;

			
			//Copy License file to SdCard
			copyLicenseAndDemoFilesFromAssetsToSDIfNeeded();
			
			//remove Front from front rotated videos
			
			int ii = 0;
			int frontFilesNumber=0;

			
			if(fileNameList != null)
			{
			for (int i = 0; i < fileNameList.length; i++) {
				if(fileNameList[i].contains("TapVidFront"))
					frontFilesNumber++;
			}
			}
			
			// When every clip is front-facing, the clips are renamed in place without "Front", so
			// rotatedFrontVideosUri finds none to turn and the merged result is rotated
			// counterclockwise instead. Example: TapVidFront1.mp4 and TapVidFront2.mp4 become
			// TapVid1.mp4 and TapVid2.mp4. A single front clip is renamed the same way before
			// cropping.
			if(numberOfFiles == frontFilesNumber)
			{
				allFrontFiles = true;
			if(fileNameList != null)
			{
			for (ii = 0; ii < fileNameList.length; ii++) {
				if(fileNameList[ii].contains("TapVidFront"))
				{
					File existingf = new File ( recordpath + "/" + fileNameList[ii]);
				String newName = fileNameList[ii].replaceAll("Front", "");
				File newFileName = new File (recordpath + "/" + newName );
				existingf.renameTo(newFileName);
				}
			}
			}
			}
			else
				allFrontFiles = false;
			//Launch Cropping task
			if(numberOfFiles > 0)
				{
					// stopBackgroundTouch shows the loading overlay and disables the controls
					// before the first job starts.
					if(numberOfFiles == 1)
					{
						mergeVideo = false;
						stopBackgroundTouch();
						getCroppedVideoUri();
						
					}
					else
					{
						mergeVideo = true;
						stopBackgroundTouch();
						rotatedFrontVideosUri();	
						
					}
					}
			
	}
		
		/**
		 * Points BaseWizard's working folder at the Videos folder and copies the license files
		 * there; it runs on every resume.
		 */
		public void licenceCopy() {

			String recordpath = new File(
					Environment.getExternalStorageDirectory(),
					"/melvanix/Videos").toString()
					+ "/";
			setWorkingFolder(recordpath);

			copyLicenseAndDemoFilesFromAssetsToSDIfNeeded();
		}
		

	/**
	 * Deletes only the files whose names start with TapVid or Output directly inside the folder;
	 * the folder itself and other files remain, and a non-directory is left alone. That covers the
	 * clips, the front clips, Outputnew.mp4 and OutputRotated.mp4, but not the Melvanix crop
	 * outputs.
	 */
	void delete(File f) throws IOException {
		if (f.isDirectory()) {
			String[] children = f.list();
			if(children != null)
			{
		    for (int i = 0; i < children.length; i++) {
		    	
		    	if(children[i].startsWith("TapVid"))
		    		(new File(f, children[i])).delete();
		    	
		    	if(children[i].startsWith("Output"))
		    		(new File(f, children[i])).delete();
		    		
		    }
			}

		}
	}
	
		/**
		 * End of the chain. The video is marked ready so that a later Next sends it directly.
		 * After Next (nextBtnClicked = 1) the screen shows the frozen thumbnail and sends the
		 * post; after Done it only unlocks and offers discard and play.
		 */
		@Override
		public void cropAndMergeDone() {
			ffmpegDone = true;
			
			
			
			if(nextBtnClicked == 1)
			{
				
				hideLoading();
				mFlashButton.setImageResource(R.drawable.btn_flash_off);
				mImageFreezView.setImageBitmap(mCreatePostBitmap);
                mDiscardButton.setVisibility(View.VISIBLE);
                mPlayButton.setVisibility(View.VISIBLE);
                mCameraFrame.setVisibility(View.GONE);
                mVideoFrame.setVisibility(View.GONE);
                mImageFreezFrame.setVisibility(View.VISIBLE);
                mFiltersButton.setVisibility(View.GONE);
                mBlinkImage.setBackgroundResource(R.drawable.sequence00);
                horizontalProgressBar.setProgress(0);
                sendPost();
			}
			else{
				
			hideLoading();
			mDiscardButton.setVisibility(View.VISIBLE);
	        mPlayButton.setVisibility(View.VISIBLE);
			}
			
		}


		
		/**
		 * Merge finished: Outputnew.mp4 is rotated next.
		 */
		@Override
		public void mergeDone() {
			getRotatedVideoUri();
		}
		
		
		/**
		 * Rotation finished: OutputRotated.mp4 is cropped next, since mergeVideo is true on this
		 * path.
		 */
		@Override
		public void rotateDone() {
			getCroppedVideoUri();
		}
		
		
		/**
		 * One front clip finished: the next one is looked for.
		 */
		@Override
		public void frontRotateDone() {
			rotatedFrontVideosUri();
		}
	
	
	/**
	 * Locks the screen for transcoding and hides the discard button; cropAndMergeDone shows the
	 * button again.
	 */
	public void stopBackgroundTouch()
	{
		showLoading();
		mDiscardButton.setVisibility(View.GONE);
	}
	
	/**
	 * Starts the loading animations, shows both loading images and disables ten controls.
	 * hideLoading re-enables the same ten, so the two calls must be paired. While the loading
	 * images are visible, onBackPressed also ignores back.
	 */
	public void showLoading()
	{
		loading_animation_done.start();
		loading_animation_without_done.start();
		loading_img_done_Click.setVisibility(View.VISIBLE);
		loading_img_Undone.setVisibility(View.VISIBLE);
		mProfilePic.setEnabled(false);
		mNextBtnActive.setEnabled(false);
		mCloseVid.setEnabled(false);
		mVideoDone.setEnabled(false);
		mCloseVidPlay.setEnabled(false);
		mDiscardButton.setEnabled(false);
		mImageFreezFrame.setEnabled(false);
		mToggleImageBtn.setEnabled(false);
		mShutterVideoBtn.setEnabled(false);
		mCloseXBtn.setEnabled(false);

	}
	
	/**
	 * Undoes showLoading. It is called at the end of the chain and when the clip folder cannot be
	 * listed.
	 */
	public void hideLoading()
	{
		loading_animation_done.stop();
		loading_animation_without_done.stop();
		loading_img_done_Click.setVisibility(View.GONE);
		loading_img_Undone.setVisibility(View.GONE);
		mProfilePic.setEnabled(true);
		mNextBtnActive.setEnabled(true);
		mCloseVid.setEnabled(true);
		mCloseVidPlay.setEnabled(true);
		mDiscardButton.setEnabled(true);
		mImageFreezFrame.setEnabled(true);
		mVideoDone.setEnabled(true);
		mToggleImageBtn.setEnabled(true);
		mShutterVideoBtn.setEnabled(true);
		mCloseXBtn.setEnabled(true);

	}
}
