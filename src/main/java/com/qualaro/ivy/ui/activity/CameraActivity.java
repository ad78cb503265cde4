/*
 * Records camera video in timed takes, then lets the user crop it, add music or a voice track, and
 * pass the result to editing screens. A press on the start button queues recordRunnable on a
 * single-thread executor. It ticks once a second and drives the progress bar. At 10 ticks or more
 * it saves the take through recordComplete; under 10 the take is left unused. EventBus messages
 * steer the rest: "cameraRelease" crops portrait takes to the draggable 16:9 window or plays
 * landscape ones, and the music events set pathlocalMusic and start playback. Voice recordings and
 * music feed a chain of FFmpeg jobs that replace pathVideo with their output, while boolean flags
 * shared by the UI thread, the record thread and the FFmpeg callbacks decide each next step.
 */
package com.qualaro.ivy.ui.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.mylhyl.circledialog.CircleDialog;
import com.sydalin.video.ffmpeg.FFmpegCommands;
import com.sydalin.video.ffmpeg.FFmpegRun;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.ActivityContainer;
import com.qualaro.ivy.utils.DownMusicFile;
import com.qualaro.ivy.utils.FileUtils;
import com.qualaro.ivy.utils.IvyUtils;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.MD5Util;
import com.qualaro.ivy.utils.SaveDownMusicFile;
import com.qualaro.ivy.utils.SingleMediaPlayer;
import com.qualaro.ivy.widget.ChoiceMusic;
import com.qualaro.ivy.widget.FocusImageView;
import com.qualaro.ivy.widget.MyVideoView;
import com.qualaro.ivy.widget.NoDoubleClickUtils;
import com.qualaro.ivy.widget.SoundRecording;
import com.qualaro.ivy.widget.VideoProgressBar;
import com.qualaro.ivy.widget.camera.CameraView;
import com.qualaro.ivy.widget.camera.camera.SensorControler;
import com.qualaro.ivy.widget.camera.gpufilter.SlideGpuFilterGroup;
import com.qualaro.ivy.widget.camera.gpufilter.helper.MagicFilterType;
import com.qualaro.ivy.widget.camera.utils.Constants;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives sensor-triggered focus requests through onFocus and filter changes through
 * onFilterChange; both listeners are registered in onCreate.
 */
public class CameraActivity extends BaseActivity implements SensorControler.CameraFocusListener, SlideGpuFilterGroup.OnFilterChangeListener {
    /**
     * 选择本地视频的请求码
     */
    private static final int REQUEST_CODE_CHOOSE_VIDEO = 15656;

    @BindView(R.id.layout)
    RelativeLayout layout;
    @BindView(R.id.camera_view)
    CameraView cameraView;
    @BindView(R.id.imageView_recording_back)
    ImageView imageViewRecordingBack;
    @BindView(R.id.imageView_recording_cameraChange)
    ImageView imageViewRecordingCameraChange;
    @BindView(R.id.textView_recoding_release)
    ImageView textViewRecodingRelease;
    @BindView(R.id.imageView_recording_sound)
    ImageView imageViewRecordingSound;
    @BindView(R.id.imageView_recording_music)
    ImageView imageViewRecordingMusic;
    @BindView(R.id.lLayout_edit)
    LinearLayout lLayoutEdit;
    @BindView(R.id.view_video)
    MyVideoView viewVideo;
    @BindView(R.id.textView_local)
    TextView textViewLocal;
    @BindView(R.id.textView_recording_recordingStart)
    TextView textViewRecordingRecordingStart;
    @BindView(R.id.main_progress_bar_record)
    VideoProgressBar mainProgressBarRecord;
    @BindView(R.id.textView_recording_recordingStart_temporary)
    TextView textViewRecordingRecordingStartTemporary;
    @BindView(R.id.camera_parent_view)
    FrameLayout cameraParentview;
    @BindView(R.id.focusImageView)
    FocusImageView focusImageView;
    @BindView(R.id.rLayout_recording_footer)
    RelativeLayout rLayoutRecordingFooter;
    @BindView(R.id.rLayout_recording_head)
    LinearLayout rLayoutRecordingHead;
    /**
     * Sized in onCreate to the full screen width and width*9/16 high, and dragged only vertically
     * by its touch listener; compressClipVideo reads its width, height, x and y as the crop
     * rectangle.
     */
    @BindView(R.id.id_screenshots)
    LinearLayout screenshots;//裁剪区域
    /**
     * Hidden by the orientation listener while the phone is held at 90 or 270 degrees, but only
     * between takes.
     */
    @BindView(R.id.id_screenshots_all)
    LinearLayout screenshotsAll;
    /**
     * screenshotsTop and screenshotsBottom are laid out again by center() to fill the space above
     * and below the crop window.
     */
    @BindView(R.id.id_screenshots_top)
    LinearLayout screenshotsTop;
    @BindView(R.id.id_screenshots_bottom)
    LinearLayout screenshotsBottom;
    @BindView(R.id.camera_layout)
    RelativeLayout cameraLayout;


    /**
     * "-1" means no video yet; recordComplete, the local-video picker and the FFmpeg callbacks
     * that produce a new video replace it, and the edit, release and playback paths read it.
     */
    private String pathVideo = "-1";
    /**
     * Last path segment of pathlocalMusic, kept for display, e.g. "x/y/song.mp3" gives "song.mp3";
     * network tracks take the event's file name instead.
     */
    private String pathlocalMusicName = "-1";
    /**
     * "-1" means no extra audio. It is set from the music events, the download callback or a voice
     * recording, and set back to "-1" once composeMusicAndVideo has mixed the audio into the
     * video.
     */
    private String pathlocalMusic = "-1";
    private ChoiceMusic localMusic;
    private DialogFragment dialogFragment;

    private SensorControler mSensorControler;
    /**
     * Shared by onFocus and onTouchEvent; it only reports the focus result to focusImageView.
     */
    Camera.AutoFocusCallback callback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            KLog.e("hero", "----onAutoFocus====" + success);
            if (success) {
                focusImageView.onFocusSuccess();
            } else {
                focusImageView.onFocusFailed();
            }
        }
    };

    /**
     * -1 until the first tick; the record thread writes the elapsed seconds here on each tick, and
     * the temporary stop button refuses to stop while the value is below 10.
     */
    private long countTime = -1;
    /**
     * pausing marks a pause from the start button, autoPausing one made by onPause; either flag
     * ends the timer loop in recordRunnable at its next check, before the next sleep.
     */
    private boolean pausing = false;
    private boolean autoPausing = false;
    private boolean isClickLocalVideo;//本地视频是否播放

    /**
     * True from startSoundPlayer until stopMusic; stopMusic stops the shared player only while
     * this is set.
     */
    private boolean isLoopMedia;//背景音乐播放

    /**
     * The activity itself, used as the context for ProgressDialog.show.
     */
    private Context mContext = this;
    /**
     * Shown before the crop job or the voice-mix chain starts, and dismissed and nulled by the
     * last callback of that job.
     */
    private ProgressDialog progressDialog;//背景音乐合成

    /**
     * Set when a take starts or a local video is picked; from then on onTouchEvent returns at
     * once, so tap focus and pinch zoom stop. Nothing in this class clears it.
     */
    private boolean isClickTotch;//单机录制事件

    /**
     * Tells the callback of composeVideoAndRecords that the extraction was started for a voice
     * recording, so it goes on to the mixing steps instead of playing the output.
     */
    private boolean isRecord = false;//是否录制
    private SoundRecording soundRecording;//录音UI组合
    /**
     * Set when an extraction for the current audio has finished; isExtract() will not start
     * another for music while it is set, and opening the music panel or starting a take clears it.
     */
    private boolean isExtract = false;//是否提取音乐
    /**
     * Set after composeMusicAndVideo produces the mixed video; while it is set, isExtract() runs
     * one more extraction and startSoundPlayer leaves video playback to that extraction's
     * callback, which clears it.
     */
    private boolean isExtract2 = false;//是否提取音乐  合成后的新视频
    private BaseActivity.SoundRecordingClickBack soundRecordingClickBack;//录音UI  点返回后执行
    /**
     * True while the timer loop of recordRunnable runs. It makes the start button pause and
     * resume, blocks dragging the crop window and freezes the orientation-driven crop overlay.
     */
    private boolean isFlag = false;//录制tag
    private RelativeLayout includSoundRecording;//录音
    private LinearLayout includ;//选择音乐
    /**
     * True while the music panel is open; several buttons close it first, and the back button then
     * closes the panel instead of the screen.
     */
    private boolean isIncludShow;//是否显示音乐选择组合
    /**
     * True while the voice recorder panel is shown; the back button then closes the recorder and
     * runs soundRecordingClickBack.
     */
    private boolean isIncludSoundRecording;//是否显示录音UI
    /**
     * Marks an extraction started for newly chosen music, so its callback makes the output the
     * current video and plays it.
     */
    private boolean isMusic;//是否背景音乐
    // 移动的坐标
    private int lastX, lastY;
    //进来是否第一次进来
    private boolean hasRecorded;

    /**
     * Finger spacing at the previous pinch event; the starting 1f only matters until
     * ACTION_POINTER_DOWN stores a real distance.
     */
    private float oldDist = 1f;


    /**
     * One worker thread, so takes run one after another and off the UI thread, where the loop's
     * Thread.sleep would block the screen.
     */
    private ExecutorService executorService;//多线程池
    private FileUtils mFileUtils;
    /**
     * Directory for every file this screen writes: takes, FFmpeg outputs and processed audio.
     */
    private String mTargetPath;
    /**
     * Created when an extraction starts; composeMusicAndVideo reads its first entry, so the mix
     * must follow an extraction that finished with isRecord set.
     */
    private List<String> mMediaPath;//提取视频路径
    /**
     * Duration of the current video as reported by the video view, refreshed when playback
     * prepares; passed to the voice recorder and to the final mix.
     */
    private long VideoDuration;//视频时长

    /**
     * Fixed when a take starts, from mAngle being 90 or 270. It chooses between cropping the take
     * after release and rotating it before MovieEditActivity opens.
     */
    private boolean isHorizontal = false;//是否横屏
    private AlbumOrientationEventListener mAlbumOrientationEventListener;
    /**
     * Latest orientation, snapped to 0, 90, 180 or 270 by AlbumOrientationEventListener; mAngle
     * copies it when a take starts and is sent to the editor and the rotation job.
     */
    private int mOrientation;//手机朝向角度
    private int mAngle;//手机角度


    /**
     * 录制VideoView
     */
    Runnable recordRunnable = new Runnable() {
        @Override
        public void run() {
            // isFlag is set first so that clicks during the take pause or resume it instead of
            // starting another. Both pause flags are cleared so that flags left by the previous
            // take do not end this one at once.
            isFlag = true;
            pausing = false;
            autoPausing = false;
            // Each take gets its own file in mTargetPath, named by the current epoch milliseconds.
            final long time = System.currentTimeMillis();
            String savePath = mTargetPath + "/" + time + ".mp4";
            try {
                cameraView.setSavePath(savePath);
                cameraView.startRecord();
                // One tick is one second. The condition allows getMaxProgress()+1 ticks: with a
                // maximum of 3, ticks 1, 2, 3 and 4 run before 4 <= 3 fails.
                long timeCount = 0;
                //循环相当于计时器的作用
                while (timeCount <= mainProgressBarRecord.getMaxProgress() && isFlag) {
                    if (pausing || autoPausing) {
                        KLog.e("while", "里面");
                        break;
                    }
                    Thread.sleep(1000);
                    timeCount++;
                    countTime = timeCount;
                    // The worker thread cannot touch the bar, so setMainProgressBarRecord posts
                    // the value to the UI thread.
                    setMainProgressBarRecord((int) timeCount);
                    KLog.e("while", isFlag + "1111");
                    KLog.e("countTime", countTime + ">>>>1111");

                    // From the tenth tick on, the temporary stop button gives way to the real
                    // start button, which now pauses; the swap is posted again on every later
                    // tick.
                    if (timeCount >= 10) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                KLog.e("countTime", countTime + ">>>>22222");
                                textViewRecordingRecordingStartTemporary.setVisibility(View.GONE);
                                textViewRecordingRecordingStart.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                }
                KLog.e("while", isFlag + "2222");
                // Cleared after the loop, so the next start press begins a new take.
                isFlag = false;
                if (timeCount >= 10) {
                    KLog.e("timeCount>>>>>", timeCount + "");
                    // Ten ticks or more make a kept take, which is stopped normally.
                    cameraView.stopRecord();
                } else {
                    // A short take is stopped without the release event, so it is neither cropped
                    // nor offered.
                    cameraView.mMediaUtils.stopRecordSave();
                }

                // Below 10 ticks recordComplete is not called, so pathVideo keeps its previous
                // value and this file is never handed on; the start button is offered again.
                if (timeCount < 10) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pausing = true;
                            autoPausing = true;
                            textViewRecordingRecordingStartTemporary.setVisibility(View.GONE);
                            textViewRecordingRecordingStart.setVisibility(View.VISIBLE);
                            textViewRecordingRecordingStart.setText(getResources().getString(R.string.movieRecording_recording_start));
                            imageViewRecordingBack.setVisibility(View.VISIBLE);
                            Toast.makeText(CameraActivity.this, "录像时间太短", Toast.LENGTH_SHORT).show();

                        }
                    });
                    return;
                } else {
                    // Only kept takes reach recordComplete, which sets pathVideo on the UI thread.
                    recordComplete(savePath);
                }

            } catch (Exception e) {
                // An exception from the recorder or an interrupted sleep is only printed, and the
                // run ends without any UI change.
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FileUtils and mTargetPath are set before anything else, since every output path is built
        // from mTargetPath.
        mFileUtils = new FileUtils(this);
        mTargetPath = mFileUtils.getStorageDirectory();
        setContentView(R.layout.activity_camera);
        ActivityContainer.getInstance().addActivity(this);
        includ = findViewById(R.id.includ_parent);
        includSoundRecording = findViewById(R.id.includ_recording);
        // A single-thread executor keeps recordRunnable from running twice at once.
        executorService = Executors.newSingleThreadExecutor();//多线程池

        mSensorControler = SensorControler.getInstance();
        mSensorControler.setCameraFocusListener(this);
        cameraView.setOnFilterChangeListener(this);
        cameraView.changeBeautyLevel(5);
        // The bar starts full and cancellable; the first tick replaces the full value with 1.
        mainProgressBarRecord.setProgress(mainProgressBarRecord.getMaxProgress());
        mainProgressBarRecord.setCancel(true);//进来就允许暂停
        //获取屏幕亮度
        int screenBrightness = getScreenBrightness();
        // The system brightness is read only for this log line.
        KLog.e("屏幕高密度:" + screenBrightness);
        // setWindowBrightness maps 255 to 1.0, the highest window brightness.
        setWindowBrightness(255);//调节屏幕亮度

        // The listener keeps mOrientation current. Without a usable sensor it stays off and
        // mOrientation stays 0, so takes count as portrait.
        mAlbumOrientationEventListener = new AlbumOrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL);
        if (mAlbumOrientationEventListener.canDetectOrientation()) {
            mAlbumOrientationEventListener.enable();
        } else {
            KLog.d("Can't Detect Orientation");
        }

        // The crop window's size: a screen 1080 pixels wide gives 1080*9/16 = 607 pixels of height
        // after integer division.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) screenshots.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        screenshots.setLayoutParams(params);

        // Only vertical drags move the window, because dx is computed but center() receives 0.
        // Returning true keeps move events coming; returning false during a take leaves the window
        // where it is.
        screenshots.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KLog.e("onTouch: 拖动");
                if (isFlag) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://捏住
                        lastY = (int) event.getRawY();
                        lastX = (int) event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int start_x = (int) event.getRawX();
                        int start_y = (int) event.getRawY();
                        int dx = start_x - lastX;
                        int dy = start_y - lastY;
                        center(v, 0, dy);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

    }


    /**
     * Moves v by dy, clamps it inside the screen, and lays out the top and bottom strips around
     * it. A top above the screen resets to 0 with height width*9/16. A bottom past the screen,
     * less the navigation bar when present, pins the window to the bottom: on 1080x1920 with a
     * 96-pixel bar the bottom becomes 1824 and the top 1824-607 = 1217.
     */
    private void center(View v, int dx, int dy) {
        int left = v.getLeft() + dx;
        int top = v.getTop() + dy;
        int right = v.getRight() + dx;
        int bottom = v.getBottom() + dy;
        KLog.e("onTouch: 拖动" + "top =" + top + "bottom = " + bottom);
        if (top < 0) {
            top = 0;
            bottom = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        }

        if (checkDeviceHasNavigationBar(this)) {
            final int navigationBarHeight = getNavigationBarHeight();
            if (bottom > getResources().getDisplayMetrics().heightPixels - navigationBarHeight) {
                top = getResources().getDisplayMetrics().heightPixels - getResources().getDisplayMetrics().widthPixels * 9 / 16 - navigationBarHeight;
                bottom = getResources().getDisplayMetrics().heightPixels - navigationBarHeight;
            }
        } else {
            if (bottom > getResources().getDisplayMetrics().heightPixels) {
                top = getResources().getDisplayMetrics().heightPixels - getResources().getDisplayMetrics().widthPixels * 9 / 16;
                bottom = getResources().getDisplayMetrics().heightPixels;
            }
        }
        v.layout(left, top, right, bottom);
        // The strips run from 0 to top and from bottom to the screen height, so together with v
        // they cover the full height.
        screenshotsTop.layout(left, 0, right, top);
        screenshotsBottom.layout(left, bottom, right, getResources().getDisplayMetrics().heightPixels);
    }


    /**
     * 触屏监听--手指滑动距离
     *
     * @param event
     * @return
     */
    private static float getFingerSpacing(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1; it needs two pointers, and onTouchEvent
        // calls it only when more than one is down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 放大缩小
     *
     * @param isZoomIn
     * @param mCamera
     */
    private void handleZoom(boolean isZoomIn, Camera mCamera) {
        // Each call moves one zoom step, kept within 0..getMaxZoom(); on cameras without zoom
        // support nothing changes. The whole parameter set is written back so the new zoom takes
        // effect.
        Camera.Parameters params = mCamera.getParameters();
        if (params.isZoomSupported()) {
            int maxZoom = params.getMaxZoom();
            int zoom = params.getZoom();
            if (isZoomIn && zoom < maxZoom) {
                zoom++;
            } else if (!isZoomIn && zoom > 0) {
                zoom--;
            }
            params.setZoom(zoom);
            mCamera.setParameters(params);
        }
    }

    /**
     * Empty: pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera preview resumes first. A take paused by onPause is then resumed, while a
        // pause made by the user stays in place.
        cameraView.onResume();
        if (isFlag) {
            if (autoPausing) {
                cameraView.resume(true);
                autoPausing = false;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the screen, so registration is guarded against
        // registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running take that the user has not paused is paused and marked autoPausing before the
        // camera itself pauses; the flag also ends the timer loop at its next check.
        if (isFlag && !pausing) {
            cameraView.pause(true);
            autoPausing = true;
        }
        cameraView.onPause();
        // The shared player is stopped unconditionally, then any video that is playing.
        SingleMediaPlayer.getInstance().stop();

        if (viewVideo.isPlaying()) {
            viewVideo.stopPlayback();
        }
        if (isLoopMedia || pathlocalMusic != "-1") {
            stopVideoPlaye();
            stopMusic();
        }
    }

    /**
     * One handler for every listed button, dispatched on the clicked view's id.
     */
    @OnClick({2131296517, 2131296832, 2131296521, 2131296520, 2131296518, 2131296869, 2131296684, 2131296559,
            2131296615, 2131296873, 2131296444, 2131296874})
    public void onViewClicked(View view) {
        switch (view.getId()) {
//录制
            case R.id.textView_recording_recordingStart:
                // Rapid repeat presses are dropped.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    break;
                }
                // From here on tap focus and pinch zoom are off, and music chosen later needs a
                // fresh extraction.
                isClickTotch = true;
                isExtract = false;
                if (isIncludShow) {
                    closeInclud();
                }
                textViewRecordingRecordingStart.setVisibility(View.GONE);
                // The temporary button stays in place until the tenth tick, so a stop before then
                // only shows the "too short" toast.
                textViewRecordingRecordingStartTemporary.setVisibility(View.VISIBLE);
                KLog.e("mOrientation:", "mOrientation = " + mOrientation);

                // The orientation at the moment of the press is kept for the whole take.
                mAngle = mOrientation;

                // With no running take this press starts one; during a take it toggles between
                // pause and resume.
                if (!isFlag) {
                    if (mAngle == 90 || mAngle == 270) {//横屏
                        isHorizontal = true;
                    } else {
                        isHorizontal = false;
                    }

                    // hasRecorded is false only for the first recording; every later one reopens the
                    // back camera, because releasing or opening the sound recorder closes it.
                    if (hasRecorded) {
                        cameraView.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                    }
                    hasRecorded = true;
                    // The take runs on the executor; startView then starts any audio and hides the
                    // controls.
                    executorService.execute(recordRunnable);
                    startView();
                    stopVideoPlaye();
                    isHideLocalVideo();
                    KLog.e("mCapture11:", isFlag + ">" + pausing + ">>" + autoPausing);
                } else {
                    if (!pausing) {
                        // Setting pausing also ends the timer loop in recordRunnable at its next
                        // check.
                        cameraView.pause(false);
                        pausing = true;
                        KLog.e("mCapture22:", isFlag + ">" + pausing + ">>" + autoPausing);
                    } else {
                        // Resuming starts the music again and hides the controls.
                        cameraView.resume(false);
                        pausing = false;
                        //恢复录制
                        startView();
                        stopVideoPlaye();
                        KLog.e("mCapture33:", isFlag + ">" + pausing + ">>" + autoPausing);
                    }
                }
                break;
//选择本地视频
            case R.id.textView_local:
                if (isIncludShow) {
                    closeInclud();
                }
                stopVideoPlaye();
                // Opens the Matisse picker for a single video; the choice arrives in
                // onActivityResult under REQUEST_CODE_CHOOSE_VIDEO.
                Matisse.from(this)
                        .choose(MimeType.ofVideo())
                        .countable(true)
                        .maxSelectable(1)
                        .theme(R.style.Matisse_Dracula)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new PicassoEngine())
                        .forResult(REQUEST_CODE_CHOOSE_VIDEO);
                break;
//返回
            case R.id.imageView_recording_back:
                // Back closes the music panel first, then the voice recorder, and finishes the
                // activity only when neither is open.
                if (isIncludShow) {
                    musicFinish();
                    SingleMediaPlayer.getInstance().stop();
                } else if (isIncludSoundRecording) {
                    hideSoundRecording();
                    closeInclud();
                    SingleMediaPlayer.getInstance().stop();
                    // The music name stays visible only while audio is set.
                    if (pathlocalMusic == "-1") {

                        textViewLocal.setVisibility(View.GONE);
                    } else {
                        textViewLocal.setVisibility(View.VISIBLE);
                    }
                    soundRecordingClickBack.clickBack();
                } else {
                    finish();
                }
                break;
            case R.id.imageView_recording_cameraChange:
                if (isIncludShow) {
                    closeInclud();
                }
                cameraView.switchCamera();
                break;
//选择音乐
            case R.id.imageView_recording_music:
                // Clearing isExtract makes the next chosen music run a fresh extraction through
                // isExtract(); the tint on the camera view marks the open panel.
                isExtract = false;
                isIncludShow = true;
                cameraView.setBackgroundColor(getResources().getColor(R.color.recording_photo_bg));
                includ.setVisibility(View.VISIBLE);
                stopMusic();
                initChoiceMusic();
                break;
//录音
            case R.id.imageView_recording_sound:
                if (isIncludSoundRecording) {
                    closeInclud();
                }
                // showSoundRecording closes the camera before initSoundRecording builds the
                // recorder panel.
                stopMusic();
                showSoundRecording();
                initSoundRecording();

                break;
            case R.id.lLayout_edit:
                if (isIncludShow) {
                    closeInclud();
                }
                stopMusic();

                ActivityContainer.getInstance().addActivity(this);
                // VideoEditActivity receives the current video, whether music is set and its name,
                // the kept angle and orientation; Key_AudioPath is sent even when it is "-1".
                Intent intent = new Intent(this, VideoEditActivity.class);
                intent.putExtra("Key_VideoPath", pathVideo);
                if (pathlocalMusic.equals("-1")) {
                    intent.putExtra("Key_isContaiMusic", false);
                } else {
                    intent.putExtra("Key_isContaiMusic", true);
                    intent.putExtra("Key_MusicName", pathlocalMusicName);
                }
                intent.putExtra("Key_RotationAngle", mAngle);
                intent.putExtra("Key_Landscape", isHorizontal);
                intent.putExtra("Key_AudioPath", pathlocalMusic);
                startActivity(intent);
                break;
            case R.id.textView_recoding_release:
                if (isIncludShow) {
                    closeInclud();
                }
                stopMusic();
                // Landscape takes are rotated by mAngle first, and MovieEditActivity opens from
                // the rotation callback; portrait takes go straight there.
                if (isHorizontal){
                    ratationAngle(pathVideo);
                }else {
                    Intent intentRelease = new Intent(this, MovieEditActivity.class);
                    intentRelease.putExtra("Key_VideoPath", pathVideo);
                    startActivity(intentRelease);
                }


                break;
//录制 点击屏幕停止   记时10s
            case R.id.textView_recording_recordingStart_temporary:

                // countTime counts whole seconds, so a stop before the tenth tick is refused. From
                // ten on, performClick runs the start case with isFlag true and pausing false.
                // That pauses and so ends the take: at 12 ticks the loop exits and stopRecord
                // runs.
                if (countTime < 10) {
                    Toast.makeText(CameraActivity.this, "录像时间太短", Toast.LENGTH_SHORT).show();
                } else {
                    textViewRecordingRecordingStartTemporary.setVisibility(View.GONE);
                    textViewRecordingRecordingStart.setVisibility(View.VISIBLE);
                    textViewRecordingRecordingStart.performClick();//实现同样功能
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onFocus() {
        // Sensor-triggered focus aims at the screen centre; the front camera is skipped, as in
        // onTouchEvent.
        if (cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            //前置摄像头不处理聚焦
            return;
        }
        //手动聚焦
        final Point point = new Point(Constants.screenWidth / 2, Constants.screenHeight / 2);
        cameraView.onFocus(point, callback);
    }

    @Override
    public void onFilterChange(final MagicFilterType type) {
        // The change is posted to the UI thread so the toast is made there, whatever thread
        // reports it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type == MagicFilterType.NONE) {
                    Toast.makeText(CameraActivity.this, "当前没有设置滤镜--" + String.valueOf(type), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CameraActivity.this, "当前滤镜切换为--" + String.valueOf(type), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        KLog.e("onTouchEvent: " + isFlag);
        // After a take starts or a video is picked, touches are not handled at all.
        if (isClickTotch) {
            return false;
        }
        // Events reach cameraView before the front-camera check, so its own touch handling works
        // for both cameras.
        cameraView.onTouch(event);
        if (cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            //前置摄像头不处理聚焦
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            //手动聚焦
            final float x = event.getRawX();
            final float y = event.getRawY();
            // 屏幕x和y需要转换一下
            float newX = (y * Constants.screenWidth) / Constants.screenHeight;
            float newY = ((Constants.screenWidth - x) * Constants.screenHeight) / Constants.screenWidth;

            final Point point = new Point((int) newX, (int) newY);
            cameraView.onFocus(point, callback);
            // The focus ring is drawn at the raw tap point, not at the converted one.
            focusImageView.startFocus(new Point((int) x, (int) y));
        }

        //支持触屏放大缩小
        if (event.getPointerCount() != 1) {
            //多点触控
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // With ACTION_MASK the pointer index is stripped from the action; each move with
                // several fingers compares the spacing with the previous one and zooms one step in
                // or out.
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = getFingerSpacing(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float newDist = getFingerSpacing(event);
                    if (newDist > oldDist) {
                        handleZoom(true, cameraView.mMediaUtils.mCamera);
                    } else if (newDist < oldDist) {
                        handleZoom(false, cameraView.mMediaUtils.mCamera);
                    }
                    oldDist = newDist;
                    break;
            }
        }

        // Returning true keeps the rest of the gesture coming to this method.
        return true;
    }

    /**
     * 停止播放
     */
    private void stopVideoPlaye() {
        viewVideo.stopPlayback();
    }

    /**
     * 播放视频
     *
     * @param path
     */
    private void starVideoPlaye(String path) {

        // Plays a picked file without changing the video view's layout.
        Uri uri = Uri.fromFile(new File(path));
        viewVideo.setVideoURI(uri);
        viewVideo.requestFocus();
        // Read before the player is prepared; the prepared listener reads it again.
        VideoDuration = viewVideo.getDuration();
        viewVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(false);
                VideoDuration = viewVideo.getDuration();
            }
        });
        viewVideo.start();
        // Restarting in the completion listener loops the video even though setLooping(false) was
        // set.
        viewVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                KLog.e("onCompletion");
                mp.start();
            }
        });
    }

    /**
     * 播放视频
     *
     */
    private void starVideoPlaye() {
        // Nothing plays while pathVideo is "-1".
        if (pathVideo.equals("-1")){
            KLog.e("startVideoPlaye", "pathVideo:等于 = " + pathVideo);
            return;
        }
        Uri uri = Uri.fromFile(new File(pathVideo));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewVideo.getLayoutParams();
        // A portrait video gets a strip 400 pixels from the top whose height is divided before it
        // is multiplied: 1080/16 = 67, and 67*9 = 603. A landscape video fills the screen height
        // from the top.
        lp.width = ScreenUtils.getScreenWidth();
        if (!isHorizontal) {
            lp.topMargin = 400;
            lp.height = ScreenUtils.getScreenWidth() / 16 * 9;
        } else {
            lp.topMargin = 0;
            lp.height = ScreenUtils.getScreenHeight();
        }
        viewVideo.setLayoutParams(lp);

        viewVideo.setVideoURI(uri);
        viewVideo.requestFocus();
        viewVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(false);
                VideoDuration = viewVideo.getDuration();
            }
        });


        viewVideo.start();
        viewVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                KLog.e("onCompletion");
                mp.start();
            }
        });
    }

    /**
     * Switches to the recording look: music on, controls hidden, and the start button labelled as
     * stop.
     */
    private void startView() {
        startMusic();
        setViewVisible(false);
        textViewRecordingRecordingStart.setText(getResources().getString(R.string.movieRecording_recording_stop));
    }

    /**
     * Used after the release event: music off, the bar cancellable again, controls shown, and the
     * start button labelled as restart.
     */
    private void stopView() {
        stopMusic();
        mainProgressBarRecord.setCancel(true);
        setViewVisible(true);
        textViewRecordingRecordingStart.setText(getResources().getString(R.string.movieRecording_recording_restart));
    }

    /**
     * true shows the review state, with playback and edit controls over a hidden camera layout;
     * false shows the camera layout and hides them. The camera switch button is hidden in both
     * states.
     */
    private void setViewVisible(boolean isShow) {

        if (isShow) {
            KLog.e("setViewVisible", "setViewVisible");
            rLayoutRecordingFooter.setBackgroundColor(getResources().getColor(R.color.recording_photo_bg));
            imageViewRecordingBack.setVisibility(View.VISIBLE);
            imageViewRecordingCameraChange.setVisibility(View.GONE);
            textViewRecodingRelease.setVisibility(View.VISIBLE);
            imageViewRecordingSound.setVisibility(View.VISIBLE);
            imageViewRecordingMusic.setVisibility(View.VISIBLE);
            lLayoutEdit.setVisibility(View.VISIBLE);
            viewVideo.setVisibility(View.VISIBLE);
            cameraLayout.setVisibility(View.GONE);
        } else {
            rLayoutRecordingFooter.setBackground(null);
            imageViewRecordingBack.setVisibility(View.GONE);
            imageViewRecordingCameraChange.setVisibility(View.GONE);
            textViewRecodingRelease.setVisibility(View.GONE);
            imageViewRecordingSound.setVisibility(View.GONE);
            imageViewRecordingMusic.setVisibility(View.GONE);
            lLayoutEdit.setVisibility(View.GONE);
            viewVideo.setVisibility(View.GONE);
            // During a take the music name stays visible when audio is set.
            if (pathlocalMusic == "-1") {
                textViewLocal.setVisibility(View.GONE);
            }
            cameraLayout.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Review state for a picked video, keeping only back, edit and playback. onActivityResult
     * follows it with setViewVisible(true), which brings back the release, voice and music buttons
     * while the music name stays hidden.
     */
    private void setViewVisible() {
        KLog.e("setViewVisible", "setViewVisible");
        rLayoutRecordingFooter.setBackgroundColor(getResources().getColor(R.color.recording_photo_bg));
        imageViewRecordingCameraChange.setVisibility(View.GONE);
        textViewRecodingRelease.setVisibility(View.GONE);
        imageViewRecordingSound.setVisibility(View.GONE);
        imageViewRecordingMusic.setVisibility(View.GONE);
        textViewLocal.setVisibility(View.GONE);
        imageViewRecordingBack.setVisibility(View.VISIBLE);
        lLayoutEdit.setVisibility(View.VISIBLE);
        viewVideo.setVisibility(View.VISIBLE);
        cameraLayout.setVisibility(View.GONE);
    }


    /**
     * 选择视频后  返回数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick from the video picker is handled. The first selected uri becomes
        // a file path that replaces pathVideo, and touch focus is turned off as after a take.
        if (requestCode == REQUEST_CODE_CHOOSE_VIDEO && resultCode == RESULT_OK) {
            isClickTotch = true;
            setViewVisible();
            List<Uri> mSelected = Matisse.obtainResult(data);
            KLog.e("onActivityResult", "onActivityResult: mSelected:" + mSelected);
            pathVideo = IvyUtils.getFilePathFromContentUri(mSelected.get(0), getContentResolver());
            KLog.e("onActivityResult", "onActivityResult: path:" + pathVideo);
            setViewVisible(true);
            starVideoPlaye(pathVideo);
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before the views are dropped; viewVideo is nulled only when it is
        // playing.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mAlbumOrientationEventListener.disable();
        mSensorControler.setCameraFocusListener(null);
        if (cameraView != null) {
            cameraView.onDestroy();
            cameraView = null;
        }
        if (viewVideo != null && viewVideo.isPlaying()) {
            viewVideo.stopPlayback();
            viewVideo = null;
        }
    }

    /**
     * 录制时进度条动画
     *
     * @param count
     */
    private void setMainProgressBarRecord(final int count) {
        // Called from the record thread, so the bar update is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainProgressBarRecord.setProgress(count);
            }
        });
    }

    /**
     * 录制完成后重置进度条并保存视频路径
     *
     * @param path
     */
    private void recordComplete(final String path) {
        // Posting keeps the write to pathVideo on the UI thread instead of the record thread; the
        // bar is reset to 0.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainProgressBarRecord.setProgress(0);
                pathVideo = path;
                KLog.e("文件保存路径", path);
            }
        });
    }



    /**
     * 接收录制结束及音乐选择的事件
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MessageEvent messageEvent) {
        //进行相关操作，界面更新等
        if (TextUtils.isEmpty(messageEvent.message)) {
            // TextUtils.isEmpty also covers a null message, which is dropped.
            return;
        }
        // "cameraRelease" ends a take. The camera closes, a portrait take is cropped to the 16:9
        // window behind a progress dialog, a landscape take plays as recorded, and the controls
        // return.
        if (messageEvent.message.equals("cameraRelease")) {
            KLog.e("文件保存路径onUserEvent", pathVideo);

            cameraView.close();

            if (!isHorizontal){
                progressDialog = ProgressDialog.show(mContext, "剪辑中...", "请稍等...", true);
                compressClipVideo(pathVideo);
            }else {
                starVideoPlaye();
            }
            stopView();
        } else if (messageEvent.message.equals("localMusicCall")) {

            // isExtract() runs before pathlocalMusic takes the new path, so its choice depends on
            // the audio set earlier and on the extraction flags.
            isExtract();
            pathlocalMusic = messageEvent.getNickName();
            KLog.e("pathlocalMusic", pathlocalMusic);
            // With no "/" in the path, lastIndexOf gives -1 and the whole path becomes the name.
            pathlocalMusicName = pathlocalMusic.substring(pathlocalMusic.lastIndexOf("/") + 1, pathlocalMusic.length());
            changeMusic();
            startSoundPlayer();
        } else if (messageEvent.message.equals("networkMusicCall")) {

            // The dialog stays up until the cached file is used or the download callback dismisses
            // it.
            pathlocalMusicName = messageEvent.getFileName();
            //进度对话框
            dialogFragment = new CircleDialog.Builder()
                    .setProgressText("正在添加...")
                    .setProgressStyle(1)
                    .setWidth(0.3f)
                    .setCanceledOnTouchOutside(false)
                    .show(getSupportFragmentManager());

            //查看目录下是否存在文件
            String filePath = new SaveDownMusicFile(this).readMusicFile(MD5Util.mmd5(messageEvent.getMusicId()));
            // The cache lookup is keyed by MD5Util.mmd5 of the music id. An empty result, or a
            // file that no longer exists, leads to a download that passes getNickName() as the
            // url.
            if (filePath.equals("")) {
                KLog.e(messageEvent.getNickName());
                initDownMusic(messageEvent.getNickName(), pathlocalMusicName, messageEvent.getMusicId());
            } else if (!new File(filePath).exists()) {
                initDownMusic(messageEvent.getNickName(), pathlocalMusicName, messageEvent.getMusicId());
            } else {
                //判断是否要合成视频
                isExtract();
                // As for local music, isExtract() has already run before the new path is stored.
                pathlocalMusic = filePath;
                changeMusic();
                startSoundPlayer();
                dialogFragment.dismiss();
            }

        }

    }

    /**
     * 选择声音类型
     */
    private void initChoiceMusic() {
        // The music panel is built once and reused; the voice button is hidden while it is open.
        if (localMusic == null) {
            localMusic = new ChoiceMusic(this, includ, 0);
        }
        imageViewRecordingSound.setVisibility(View.GONE);
    }

    /**
     * 录音
     */
    private void initSoundRecording() {
        // The recorder is built again after each hideSoundRecording, which nulls it, so each new
        // panel gets the VideoDuration current at that moment.
        if (soundRecording == null) {
            //录音功能
            soundRecording = new SoundRecording(this, includSoundRecording, new SoundRecording.SoundRecordingCallBack() {
                @Override
                public void soundRecordingCallBack(final String path) {
                    // An empty path acts as a back press.
                    if (path == "") {
                        imageViewRecordingBack.performClick();
                    } else {
                        KLog.e(path);
                        pathlocalMusic = path;
                        pathlocalMusicName = path.substring(pathlocalMusic.lastIndexOf("/") + 1, pathlocalMusic.length());
                        progressDialog = ProgressDialog.show(mContext, "合成中...", "请稍等...", true);
                        // isRecord makes the extraction callback go on to composeVideoMusic and
                        // composeMusicAndVideo; that FFmpeg chain runs while the recorded audio
                        // starts playing below.
                        isRecord = true;
                        composeVideoAndRecords(pathVideo);
                        hideSoundRecording();
                        changeMusic();
                        startSoundPlayer();
                    }
                }

                @Override
                public void mediaPlayerVideo() {
                    KLog.e("mediaPlayerVideo");
                    starVideoPlaye();
                }

                @Override
                public void stopVideo() {
                    KLog.e("stopVideo");
                    stopVideoPlaye();
                }
            }, VideoDuration);
            // Back-press hook used by the back button while the recorder is shown.
            soundRecordingClickBack = soundRecording.callBallClickListener();
        }
    }


    /**
     * 下载音乐
     */
    private void initDownMusic(String url, String fileName, String musicId) {
        // The callback receives the saved path, dismisses the dialog shown by onUserEvent, and
        // plays the track together with the video.
        DownMusicFile downMusicFile = new DownMusicFile(this, url, new DownMusicFile.PathCallBack() {
            @Override
            public void pathCallBack(String path) {
                KLog.e("pathCallBack", path);
                isExtract();
                dialogFragment.dismiss();
                pathlocalMusic = path;
                changeMusic();
                startSoundPlayer();
            }
        }, fileName, musicId);
    }

    /**
     * 改变音乐提示
     */
    private void changeMusic() {
        // Shows the current audio name near the top; setSelected(true) is what lets a marquee
        // TextView scroll. The voice button appears only once a video exists, and both panels
        // close.
        textViewLocal.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        textViewLocal.setTop(dip2px(this, 30));
        textViewLocal.setText(pathlocalMusicName);
        textViewLocal.setSelected(true);
        textViewLocal.setVisibility(View.VISIBLE);
        if (pathVideo == "-1") {
            imageViewRecordingSound.setVisibility(View.GONE);
        } else {
            imageViewRecordingSound.setVisibility(View.VISIBLE);
        }

        closeInclud();
    }

    /**
     * 关闭UI组合
     */
    private void closeInclud() {
        isIncludShow = false;
        cameraView.setBackground(null);
        includ.setVisibility(View.GONE);
        includSoundRecording.setVisibility(View.GONE);
    }

    /**
     * 关闭UI组合
     */
    private void musicFinish() {
        // Unlike closeInclud, leaves the recorder panel as it is and updates the voice button.
        isIncludShow = false;
        cameraView.setBackground(null);
        includ.setVisibility(View.GONE);
        if (pathVideo == "-1") {
            imageViewRecordingSound.setVisibility(View.GONE);
        } else {
            imageViewRecordingSound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 停止播放该音乐
     */
    private void stopMusic() {
        // Playback started by startView without startSoundPlayer leaves isLoopMedia false and is
        // not stopped here; onPause and the back button stop the shared player directly.
        if (isLoopMedia) {
            KLog.e("isLoopMedia::" + isLoopMedia);
            isLoopMedia = false;
            SingleMediaPlayer.getInstance().stop();

        }
    }

    /**
     * 播放该音乐
     */
    private void startMusic() {
        // Restarting in the completion listener loops the track; the error listener only logs.
        if (pathlocalMusic != "-1") {
            SingleMediaPlayer.getInstance().play(pathlocalMusic, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    KLog.e("onCompletion");
                    mp.start();
                }
            }, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    KLog.e();
                    return false;
                }
            });
        }

    }

    /**
     * dip转为px
     *
     * @param context
     * @param dipValue
     * @return
     */
    private int dip2px(Context context, float dipValue) {
        // Adding 0.5 rounds to the nearest pixel before truncation: 30 dp at density 2.75 is 82.5
        // + 0.5, which gives 83.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }

    /**
     * 显示录音控件
     */
    private void showSoundRecording() {
        // The camera is closed while the recorder is shown, and the next take reopens the back
        // camera; the footer is made INVISIBLE so it keeps its space.
        cameraView.close();
        isIncludSoundRecording = true;
        imageViewRecordingMusic.setVisibility(View.GONE);
        textViewRecodingRelease.setVisibility(View.GONE);
        imageViewRecordingSound.setVisibility(View.GONE);
        textViewLocal.setVisibility(View.GONE);
        cameraView.setBackgroundColor(getResources().getColor(R.color.recording_photo_bg));
        rLayoutRecordingFooter.setVisibility(View.INVISIBLE);
        includSoundRecording.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏录音控件
     */
    private void hideSoundRecording() {
        isIncludSoundRecording = false;
        // Nulling makes initSoundRecording build a fresh recorder next time.
        soundRecording = null;//置空
        rLayoutRecordingFooter.setVisibility(View.VISIBLE);
        imageViewRecordingMusic.setVisibility(View.VISIBLE);
        textViewRecodingRelease.setVisibility(View.VISIBLE);
        imageViewRecordingSound.setVisibility(View.VISIBLE);
        textViewLocal.setVisibility(View.VISIBLE);
    }

    /**
     * 视频音频合成---1
     *
     * @param videoPath 视频录制路径
     */
    private void composeVideoAndRecords(final String videoPath) {
        // First FFmpeg step: runs extractVideo from videoPath into a new recordVideo-output file.
        // The callback picks what follows from the flags in this order: isRecord continues to
        // composeVideoMusic, while isMusic or isExtract2 make the output the current video and
        // play it.
        final String outVideo = mTargetPath + "/" + String.format("recordVideo-output-%s.mp4", System.currentTimeMillis() + "");
        FFmpegRun.execute(FFmpegCommands.extractVideo(videoPath, outVideo), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                // A new list for each extraction, filled only on the isRecord path.
                mMediaPath = new ArrayList<>();
                KLog.e("onStart: ----------提取视频 start------------");
            }

            @Override
            public void onEnd(int resultCode) {
                KLog.e("onStart: ----------提取视频 end------------");
                if (isRecord) {
                    isRecord = false;
                    isExtract = true;
                    isMusic = false;
                    mMediaPath.add(outVideo);
                    composeVideoMusic();
                } else if (isMusic) {
                    isExtract = true;
                    isMusic = false;
                    pathVideo = outVideo;
                    starVideoPlaye();
                } else if (isExtract2) {
                    isExtract2 = false;
                    pathVideo = outVideo;
                    starVideoPlaye();
                }
            }
        });


    }

    /**
     * 处理背景音乐---2
     */
    private void composeVideoMusic() {
        // Second step: writes a processed copy of pathlocalMusic as a backgroundMusic .aac file,
        // then hands it to the final mix.
        final String musicOutUrl = mTargetPath + "/" + String.format("backgroundMusic-%s.aac", System.currentTimeMillis() + "");
        FFmpegRun.execute(FFmpegCommands.changeAudioOrMusicVol(pathlocalMusic, 1000, musicOutUrl), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                KLog.e("onStart: ----------处理背景音乐 start------------");
            }

            @Override
            public void onEnd(int resultCode) {
                KLog.e("onStart: ----------处理背景音乐 end------------");
                composeMusicAndVideo(musicOutUrl);
            }
        });
    }

    /**
     * 合成最终视频
     *
     * @param musicUrl
     */
    private void composeMusicAndVideo(final String musicUrl) {
        final String videoAudioPath = mTargetPath + "/" + String.format("synthesisVideo-%s.mp4", System.currentTimeMillis() + "");
        // Final step: mixes mMediaPath's first entry with the processed audio, passing
        // VideoDuration. The callback drops the dialog and makes the mix current. It clears
        // pathlocalMusic, since the audio is now in the video, and sets isExtract2 so the next
        // music choice extracts first.
        FFmpegRun.execute(FFmpegCommands.composeVideoAndMusic(mMediaPath.get(0), musicUrl, videoAudioPath, VideoDuration), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                KLog.e("onStart: ----------视频和背景音乐合成 start------------");
            }

            @Override
            public void onEnd(int resultCode) {
                KLog.e("onStart: ----------视频和背景音乐合成 end------------");

                progressDialog.dismiss();
                progressDialog.cancel();
                progressDialog = null;
                pathVideo = videoAudioPath;
                pathlocalMusic = "-1";
                isExtract2 = true;
                hideSoundRecording();
                changeMusic();
            }
        });
    }


    /**
     * 标记已点击本地视频
     */
    private void isHideLocalVideo() {
        isClickLocalVideo = true;
    }


    /**
     * 同步播放音频和视频
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void startSoundPlayer() {
        //开启背景音乐播放和视频播放
        isLoopMedia = true;
        // isLoopMedia is set before playback so that stopMusic can stop it later. The video is
        // left alone while isExtract2 is set, since that extraction's callback starts the new
        // video.
        startMusic();//背景音乐播放
        if (!isExtract2) {
            starVideoPlaye();//视频播放
        }
    }


    /**
     * 调整屏幕亮度
     *
     * @param brightness
     */
    private void setWindowBrightness(int brightness) {
        // Changes only this window's brightness. 0..255 maps to 0..1, so 255 gives 1.0, and the
        // system setting is left as it is.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Parameter lp.screenBrightness,参数范围从0到1
        lp.screenBrightness = brightness / 255.0f;
        window.setAttributes(lp);
    }

    /**
     * 获取屏幕亮度
     *
     * @return
     */
    private int getScreenBrightness() {
        // 125 is returned when the setting is absent.
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    /**
     * Starts an extraction when one is due and reports whether it did; the callers here ignore the
     * result. The isExtract2 case is checked before the music case.
     */
    private boolean isExtract() {
        if (isExtract2) {//点用录音合成音频后，再合成一遍视频音频，将两个文件合一，相当于完全移除了原有音频
            KLog.e("isExtract2");
            composeVideoAndRecords(pathVideo);
            return true;
        } else if (pathlocalMusic != "-1" && !isExtract) {
            KLog.e("isExtract");
            isMusic = true;
            composeVideoAndRecords(pathVideo);
            return true;
        }
        return false;
    }

    //视频旋转的角度

    private void ratationAngle(String srcPath) {
        // Rotates srcPath by mAngle into a new ratationAngle-output file, then opens
        // MovieEditActivity with that file.
        final String outVideo = mTargetPath + "/" + String.format("ratationAngle-output-%s.mp4", System.currentTimeMillis() + "");
        FFmpegRun.execute(FFmpegCommands.videoRotationAngle(srcPath, mAngle, outVideo), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                KLog.e("onStart: ----------旋转 start------------");
            }

            @Override
            public void onEnd(int resultCode) {
                KLog.e("onStart: ----------旋转 end------------");
                pathVideo = outVideo;
                Intent intentRelease = new Intent(CameraActivity.this, MovieEditActivity.class);
                intentRelease.putExtra("Key_VideoPath", pathVideo);
                startActivity(intentRelease);
            }
        });
    }

    private void compressClipVideo(String srcPath) {
        // Crops srcPath to the crop window's current size and position in view pixels, such as
        // 1080 by 607 at y 300. The callback makes the crop current, drops the dialog shown by
        // onUserEvent, and plays it.
        final String outVideo = mTargetPath + "/" + String.format("compressClipVideo-output-%s.mp4", System.currentTimeMillis() + "");
        KLog.e("onStart: ----------截取视频矩形区start------------");

        FFmpegRun.execute(FFmpegCommands.compressClipVideo(srcPath, screenshots.getWidth(), screenshots.getHeight(), (int) screenshots.getX(), (int) screenshots.getY(), outVideo), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                KLog.e("onStart: ----------截取视频矩形区start------------");

            }

            @Override
            public void onEnd(int resultCode) {
                KLog.e("onStart: ----------截取视频矩形区 end------------");
                pathVideo = outVideo;
                progressDialog.dismiss();
                progressDialog.cancel();
                progressDialog = null;
                starVideoPlaye();

            }
        });
    }


    /**
     * Keeps mOrientation current for the take start and for the crop overlay.
     */
    private class AlbumOrientationEventListener extends OrientationEventListener {

        public AlbumOrientationEventListener(Context context) {
            super(context);
        }

        public AlbumOrientationEventListener(Context context, int rate) {
            super(context, rate);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN, reported when the device lies flat, is ignored.
            if (orientation == ORIENTATION_UNKNOWN) return;
            // Rounds to the nearest quarter turn: 30 gives 75/90*90 = 0, 50 gives 95/90*90 = 90,
            // and 350 gives 360, which % 360 turns into 0.
            orientation = (orientation + 45) / 90 * 90;
            orientation = orientation % 360;
            if (orientation != mOrientation) {
                mOrientation = orientation;
                // The overlay changes only between takes.
                if (!isFlag) {
                    if (mOrientation == 90 || mOrientation == 270) {//横屏
                        screenshotsAll.setVisibility(View.GONE);
                    } else {
                        screenshotsAll.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Starts from the framework's config_showNavigationBar resource, then lets the
     * qemu.hw.mainkeys system property, read by reflection, override it: a value of "1" sets false
     * and "0" sets true. Any reflection failure keeps the resource value.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * Reads the framework's navigation_bar_height dimen in pixels. Where the platform has no such
     * resource the id is 0 and getDimensionPixelSize throws Resources.NotFoundException; center()
     * calls this only when checkDeviceHasNavigationBar is true.
     */
    private int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        KLog.v("dbw", "Navi height:" + height);
        return height;
    }
}
