package com.melvanix.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.netcompss.ffmpeg4android_client.BaseWizard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvanix.BMApplication;
import com.melvanix.R;
import com.melvanix.camera.listener.CameraFragmentListener;
import com.melvanix.camera.view.CameraPreview;
import com.melvanix.controllers.DBSaveManager;
import com.melvanix.fragments.CameraFragment;
import com.melvanix.ui.CustomScrollView;
import com.melvanix.ui.EditTextWithBackButton;
import com.melvanix.ui.EditTextWithBackButton.IOnBackButtonListener;
import com.melvanix.ui.RoundedImageView;
import java.io.File;
import java.io.IOException;

public class BMCameraActivityV2 extends BaseWizard implements CameraFragmentListener, View.OnClickListener, MediaPlayer.OnPreparedListener, Animation.AnimationListener, BaseWizard.OnffmpegDoneListener {

    private VideoView videoviewer;
    private ProgressBar progressBar;
    long startTimer = 0;
    long stopTimer = 0;
    long totalTimer = 0;
    private ImageView mVideoDone, mFiltersButton, mBlinkImage, mDiscardButton, mGalleryButton, mCloseVid, mcircularTapimage, mCloseVidPlay;
    private ImageButton mCloseXBtn, mNextButtonInactive, mNextBtnActive, mShutterVideoBtn, mFlashVideoButton, mFlashButton, mConvoTitleImage, mCameraImageRotate, mCameraVideoRotate;
    private Button mShutterImageButton, mPlayButton, mToggleImageBtn, mTogglevideoBtn;
    private FrameLayout mCameraControls, mVideoFrame, mCameraFrame, mCreatePost;
    private LinearLayout anim1Layout, anim2Layout;
    private Bitmap mCreatePostBitmap;
    private EditTextWithBackButton mUserMessageText;
    private RelativeLayout mImageFreezFrame;
    private ImageView mImageFreezView;
    private Handler handler = new Handler();
    private Uri mCreatPostImageUri = null, mCreatePostVideoUri = null;
    static CameraFragment fragment;
    private View loading_view;
    private ImageView loading_img_done_Click, loading_img_Undone;
    AnimationDrawable frameAnimation;
    private ProgressBar horizontalProgressBar;
    Animation slideDownAnim, bottomDownAnim, slideUpAnim, bottomupAnim, animEnlarge, animShrink, animSlowBottomUp, fadeOutAnim, fadeInAnim;
    AnimationDrawable loading_animation_without_done, loading_animation_done;
    TextView mConvoTitleCamera;
    AudioManager audiomanage;
    int mCameraImageInt = 0, mCameraVideoInt = 0;
    int deviceheight, devicewidth, progress = 0, leftProgressStatus = 0;
    private boolean mLongPress, mTouchET, mUp, hideAnimation = false;
    private boolean restartFromCloseBtn;
    int DRAG = 1;
    int mode = 0;
    DisplayMetrics displaymetrics;
    String mFrom = "", mCloseBtnIntent = "";
    String mCameraTitleText = "";
    File f;
    String recordpath = "";
    String messageText = "";
    String frontCamStatus = "";
    CustomScrollView mScrollView;
    RoundedImageView mProfilePic;
    BaseWizard baseWizard;
    ImageLoader imageLoader;
    BMApplication bMApplication;
    DisplayImageOptions displayProfileOptions;
    CameraPreview cameraPreview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws when the
        // title bar is removed.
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
        loading_img_done_Click.setBackgroundResource(R.drawable.laod_more_animation);
        loading_img_Undone.setBackgroundResource(R.drawable.laod_more_animation);
        loading_animation_without_done = (AnimationDrawable) loading_img_done_Click.getBackground();
        loading_animation_done = (AnimationDrawable) loading_img_done_Click.getBackground();
        Intent conversationIntent = getIntent();

        if (conversationIntent.getExtras() != null) {
            mFrom = getIntent().getExtras().getString("FROM");

            try {
                // FROM_CLOSE is only present when the activity was restarted from the close
                // button. The try block keeps a failure here from stopping the rest of the extras
                // from being read.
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
                    // hideAnimation skips the entry animations further down, so a restored screen
                    // appears at once instead of sliding in again.
                    restartFromCloseBtn = true;
                    hideAnimation = true;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The ringer is forced to normal here and switched to silent when the shutter is pressed,
        // so the device's earlier ringer mode is not kept.
        audiomanage.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        mCreatePostVideoUri = null;
        mCreatPostImageUri = null;
        mCreatePostBitmap = null;
        mConvoTitleCamera.setText(mCameraTitleText);
        mUserMessageText.setSelection(mUserMessageText.getText().length());
        // All clips for a post are written under this folder on external storage. It is emptied on
        // every launch, so the "TapVid" count in the shutter handler sees only clips recorded in
        // this session.
        File file = new File(Environment.getExternalStorageDirectory(), "/melvanix/Videos");
        recordpath = file.toString() + "/";

        f = new File(recordpath);
        try {
            // Emptying the folder at this point means clips left from an earlier run never count
            // toward the current post.
            delete(f);
        } catch (IOException e) {

            e.printStackTrace();
        }

        Typeface font = Typeface.createFromAsset(getAssets(), "helvetica-normal.ttf");
        mUserMessageText.setTypeface(font, Typeface.BOLD);
        imageLoader = ImageLoader.getInstance();
        displayProfileOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(null).showImageOnLoading(R.drawable.default_avatar).build();
        displaymetrics = new DisplayMetrics();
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


        // On a fresh start the post panel slides up, and the inactive Next button grows in 2000 ms
        // later. The delay lets the 800 ms slide finish first.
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
            // On a restored screen, Next starts active only if a message was carried over. It is
            // never active with an empty message.
            if (messageText.equalsIgnoreCase("")) {
                mNextButtonInactive.setVisibility(View.VISIBLE);
                mNextBtnActive.setVisibility(View.GONE);
            } else {
                mNextButtonInactive.setVisibility(View.GONE);
                mNextBtnActive.setVisibility(View.VISIBLE);
            }
        }
        mUserMessageText.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                mUserMessageText.setCursorVisible(true);
                if (mTouchET == false) {
                    slideUp();
                    mTouchET = true;
                }


                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor placement. The slide-up runs only on the first touch, until mTouchET is
                // cleared.
                return false;
            }
        });

        mUserMessageText.addTextChangedListener(new TextWatcher() {


            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // The text must have more than one non-blank character. For example, "a " trims to
                // "a" with length 1 and does not enable Next, while "ab" does.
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

        mUserMessageText.setOnBackButtonListener(new IOnBackButtonListener() {

            public boolean OnEditTextBackButton() {
                mTouchET = false;
                hideKeyboard();
                // The 150 ms delay gives the keyboard time to close before the layout returns to
                // its original state.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        originalState();
                    }
                }, 150);

                // Returning true consumes the back press, so it closes the keyboard instead of
                // leaving the activity.
                return true;
            }
        });


        mCameraControls.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                mTouchET = false;
                hideKeyboard();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        originalState();
                    }
                }, 150);

                // Returning true consumes every touch on the controls area, so views beneath it do
                // not get these events.
                return true;
            }
        });


        mImageFreezFrame.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        originalState();
                    }
                }, 150);
                mDiscardButton.setVisibility(View.VISIBLE);

                // Returning false lets the freeze frame still receive the touch after the keyboard
                // is dismissed and the discard button is shown.
                return false;
            }
        });

        mCameraFrame.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Tap-to-focus is only available on the back camera
                if (!fragment.frontCam()) {


                    try {
                        // Masking strips the pointer index bits, so multi-touch events still match
                        // the plain action constants.
                        int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
                        switch (maskedAction) {
                            case MotionEvent.ACTION_DOWN:

                                mode = DRAG;
                                drawTap(event);
                                float x = event.getX(0);
                                float y = event.getY(0);
                                float pressureA = event.getTouchMajor();
                                float pressureB = event.getTouchMinor();
                                // The focus area is a rectangle centred on the touch, sized by the
                                // contact ellipse. For example, a touch at (100, 200) with major
                                // 40 and minor 20 gives (80, 190, 120, 210).
                                Rect focusRect = new Rect((int) (x - (pressureA / 2)), (int) (y - (pressureB / 2)), (int) ((pressureA / 2) + x), (int) ((pressureB / 2) + y));
                                fragment.touchFocus(focusRect);
                                // The focus area is set before autofocus is triggered, so the
                                // focus pass uses the tapped region.
                                fragment.autofocus();

                                break;

                            case MotionEvent.ACTION_UP:
                                mode = 0;
                                // The handler was created on the main thread, so the delayed hide
                                // of the tap ring runs on the UI thread even though it is posted
                                // from a worker thread.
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
                // Returning true keeps the camera frame receiving the whole gesture, including
                // MOVE and UP, which hide the tap ring.
                return true;
            }
        });


        mShutterVideoBtn.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Calling the view's own onTouchEvent keeps the button's normal pressed-state
                // handling. Its result is returned for actions that are not handled below.
                boolean e = v.onTouchEvent(event);
                mFlashButton.setVisibility(View.GONE);
                // The front camera shows no video flash button. Only the back camera offers it
                // while recording.
                if(!fragment.frontCam()){
                    mFlashVideoButton.setVisibility(View.VISIBLE);
                }else{
                    mFlashVideoButton.setVisibility(View.GONE);
                }



                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Silencing the ringer on press keeps system sounds off the recording.
                        audiomanage.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        mUp = false;
                        mBlinkImage.setBackgroundResource(R.drawable.camera_blink_animation);
                        frameAnimation = (AnimationDrawable) mBlinkImage.getBackground();
                        // The long-press timer decides whether this press becomes a recording. The
                        // blink animation starts here only if mLongPress is already set.
                        mLongPressTimer.start();
                        if (mLongPress) {
                            frameAnimation.start();
                        }
                        // Returning true on DOWN is required for this listener to receive the
                        // later UP or CANCEL for the same press.
                        return true;


                    case MotionEvent.ACTION_MOVE:
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    // CANCEL is handled like UP, so a press interrupted by the system still ends
                    // the recording and resets the blink image.
                    case MotionEvent.ACTION_UP:
                        mBlinkImage.setBackgroundResource(R.drawable.sequence00);
                        // Count the clips already recorded in the record folder
                        File f = new File(recordpath);
                        // The number of "TapVid" files tells the first clip (count 1) apart from
                        // later ones. A missing folder makes list() return null, which counts as
                        // 0.
                        int fileNumber = 0;
                        String[] fileNameList = f.list();
                        if (fileNameList != null) {
                            for (int i = 0; i < fileNameList.length; i++) {
                                if (fileNameList[i].contains("TapVid"))
                                    fileNumber++;
                            }
                        }
                        mUp = true;

                        frameAnimation.stop();
                        stopTimer = System.currentTimeMillis();
                        // totalTimer is the press length in milliseconds, measured from
                        // startTimer, which is set outside this listener.
                        totalTimer = stopTimer - startTimer;
                        if (mLongPress == true) {
                            mLongPress = false;
                            if (fragment.isRecrording()) {
                                if (fileNumber == 1) {
                                    // A press of 200 ms or less is rejected as too short. For the
                                    // first clip, shortVideoStartPoint resets the screen to its
                                    // starting state.
                                    if (totalTimer <= 200) {
                                        Toast.makeText(getApplicationContext(), "video is too short", Toast.LENGTH_SHORT).show();
                                        fragment.stopRecordingtwosec();
                                        shortVideoStartPoint();
                                    } else {
                                        fragment.stopRecording();
                                        mCreatePostVideoUri = fragment.getmCreatPostVideoUri();
                                        mCreatPostImageUri = fragment.getmCreatPostImageUri();
                                        timer.cancel();
                                        // A null video URI after stopping is treated like a clip
                                        // that is too short.
                                        if (mCreatePostVideoUri != null) {
                                            mCameraVideoInt = 1;
                                            mCameraImageInt = 0;
                                            // The progress bar drops by one for each accepted
                                            // clip. For example, a progress of 10 becomes 9.
                                            leftProgressStatus = horizontalProgressBar.getProgress() - 1;
                                            horizontalProgressBar.setProgress(leftProgressStatus);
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
                                    // For clips after the first, a short press keeps the earlier
                                    // clips and only restores the blink image and progress bar.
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


                // Any action not handled above returns the view's own touch result.
                return e;
            }
        });

    }

}
