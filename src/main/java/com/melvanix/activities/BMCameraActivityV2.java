package com.melvanix.activities;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import com.netcompss.ffmpeg4android_client.BaseWizard;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melvanix.BMApplication;
import com.melvanix.camera.listener.CameraFragmentListener;
import com.melvanix.camera.view.CameraPreview;
import com.melvanix.fragments.CameraFragment;
import com.melvanix.ui.CustomScrollView;
import com.melvanix.ui.EditTextWithBackButton;
import com.melvanix.ui.RoundedImageView;
import java.io.File;

public class BMCameraActivityV2 extends BaseWizard implements CameraFragmentListener,
        View.OnClickListener, MediaPlayer.OnPreparedListener, Animation.AnimationListener , BaseWizard.OnffmpegDoneListener {

    /*************Class member variables starts************************/
    private FrameLayout mCameraFrame, mCreatePost, mCameraControls,
            mVideoFrame;
    private EditTextWithBackButton mUserMessageText;
    private ImageButton mFlashButton, mShutterVideoBtn, mNextButtonInactive,
            mFlashVideoButton, mCameraImageRotate, mCameraVideoRotate,
            mNextBtnActive, mCloseXBtn, mConvoTitleImage;
    private Button mTogglevideoBtn, mToggleImageBtn, mPlayButton,
            mShutterImageButton;
    private ImageView mDiscardButton, mFiltersButton,
            mCloseVidPlay, mGalleryButton, mImageFreezView, mBlinkImage,
            mVideoDone, mCloseVid;
    private RelativeLayout mImageFreezFrame;
    private VideoView videoviewer;
    private Bitmap mCreatePostBitmap;
    AnimationDrawable frameAnimation;
    Animation fadeInAnim, fadeOutAnim, animEnlarge, animShrink,
            slideUpAnim, slideDownAnim, bottomupAnim, bottomDownAnim,flash,animSlowBottomUp;
    CameraPreview cameraPreview;
    AnimationDrawable loading_animation_done;
    AnimationDrawable loading_animation_without_done;
    private View loading_view;
    private ImageView loading_img_done_Click, loading_img_Undone;
    private LinearLayout anim1Layout, anim2Layout;
    private ProgressBar progressBar,horizontalProgressBar;

    CustomScrollView mScrollView;
    RoundedImageView mProfilePic;
    /**
     * Static, so it is shared by all instances of this activity and must be set before the
     * long-press timer fires, since onFinish dereferences it.
     */
    static CameraFragment fragment;
    TextView mConvoTitleCamera;

    long startTimer = 0, stopTimer = 0, totalTimer = 0, getstopTime = 0;
    int deviceheight;
    public static int mVideoViewWidth;
    public static int mVideoViewHeight;
    int devicewidth;
    int nextBtnClicked = 0;
    public int GALLERY_PICTURE = 1, AVIARY_FILTER = 2,
            REQUEST_CODE_CROP_IMAGE = 3, BACK_REFRESH = 10;
    public int PICTURE_QUALITY = 90;
    private Uri mCreatPostImageUri = null, mCreatePostVideoUri = null;
    private boolean running;
    private Handler handler = new Handler();
    /**
     * The progress field is written by the worker thread and read on the main thread without
     * synchronization.
     */
    int mCameraImageInt = 0, mCameraVideoInt = 0, progress = 0, leftProgressStatus = 0, mode = 0, lineCount = 0, DRAG = 1, cameraControlsHeight = 0, heightDiff = 0;
    private boolean mUp = false,
            mergeVideo = false,
            ffmpegDone = false, hideAnimation = false, restartFromCloseBtn = false,
            allFrontFiles = false;
    String mFrom = "", mCloseBtnIntent = "", mCameraTitleText = "";
    String path = "", recordpath = "", messageText = "", frontCamStatus = "";
    File unwantedFrontFile = new File("");

    /*************Class member variables ends************************/

    /************* Variables used for Video Longpressing **********/
    private int cMaxRecordDurationInMs = 11000;
    /**
     * The long-press threshold in milliseconds, used as the length of mLongPressTimer.
     */
    private int mLongPressDurationInMs = 10;
    private boolean mLongPress = false, mTouchET = false;

    public static boolean isInFront;

    private boolean up;

    Camera.CameraInfo cameraInfo;
    AudioManager audiomanage;

    BaseWizard baseWizard;
    DisplayMetrics displaymetrics;

    File f;

    ImageLoader imageLoader;
    DisplayImageOptions displayProfileOptions;
    BMApplication bMApplication;

    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The running flag keeps a second progress thread from being started while one is
            // still counting.
            running = true;

            // Runs on a worker thread and stops at 100 or once mUp is set. Each step sleeps 110
            // ms, so a full bar from 0 takes about 11 seconds, roughly matching
            // cMaxRecordDurationInMs of 11000.
            while (progress < 100 && !mUp) {
               progress++;

                // The ProgressBar is updated through the main-thread handler because this loop
                // runs off the UI thread. The posted runnable reads the shared progress field when
                // it runs, not the value at post time.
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
            running = false;
        }
    };



    /**
     * Ticks every 200 ms for up to 11000 ms. Either a full bar or the timer finishing ends the
     * recording through maximunVideoLevelReached, whichever happens first.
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
            maximunVideoLevelReached();
        }
    };

    /**
     * This 10 ms timer turns a press into a long press. Recording starts only if the press has not
     * been released (mUp) and no recording is already running.
     */
    private CountDownTimer mLongPressTimer = new CountDownTimer( mLongPressDurationInMs , 10 ) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (!fragment.isRecrording() && !mUp) {

                File f =new File(recordpath);
                int fileNumber=0;

                // Count the video segments already recorded
                String[] fileNames = f.list();
                // File.list returns null when recordpath is not a readable directory. In that case
                // the count stays 0 and the take is treated as the first one.
                if(fileNames!=null){
                    for (int i = 0; i < fileNames.length; i++) {

                        if (fileNames[i].contains("TapVid")) {

                            fileNumber++;
                        }
                    }

                }


                // With no segments yet, this is the first take, so the controls switch from photo
                // mode to video mode. Later takes leave the controls as they are and resume from
                // the saved progress.
                if(fileNumber==0){
                    mLongPress = true;
                    mCameraImageRotate.setVisibility(View.GONE);
                    mGalleryButton.setVisibility(View.GONE);
                    mCameraVideoRotate.setVisibility(View.VISIBLE);
                    mVideoDone.setVisibility(View.VISIBLE);
                    mFlashButton.setVisibility(View.GONE);
                    // The video flash button is hidden for the front camera.
                    if(fragment.frontCam()){
                        mFlashVideoButton.setVisibility(View.GONE);
                    }else{
                        mFlashVideoButton.setVisibility(View.VISIBLE);
                    }
                    if(up || up){

                    }else{
                        mDiscardButton.setVisibility(View.VISIBLE);
                        mCloseVid.setVisibility(View.VISIBLE);
                    }

                    // Calling trigger for start the recording
                    fragment.startRecording();
                    frameAnimation.start();
                    if (!running) {
                        progress = 0;
                        final Thread s = new Thread(progressRunnable);
                        // The progress thread and cap timer start 700 ms after recording is
                        // triggered. startTimer is stamped at that moment, not when startRecording
                        // was called.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startTimer = System.currentTimeMillis();
                                s.start();
                                timer.start();
                            }
                        }, 700);


                        frameAnimation.start();
                    }
                }else{
                    mLongPress = true;

                    // Calling trigger for start the recording
                    fragment.startRecording();
                    frameAnimation.start();
                    // Later segments continue the bar from leftProgressStatus, so all segments
                    // together share the one 100-step limit.
                    horizontalProgressBar.setProgress(leftProgressStatus);
                    if (!running) {
                        progress = leftProgressStatus;
                        final Thread s = new Thread(progressRunnable);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startTimer = System.currentTimeMillis();
                                // The timer is a fresh full 11000 ms countdown even when resuming.
                                // A partly filled bar is capped by the progress reaching 100 in
                                // onTick rather than by onFinish.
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

}
