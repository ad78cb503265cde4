/*
 * Lets the user trim a video with one range or two, optionally choose a music segment, and then
 * runs a chain of FFmpeg steps whose result opens in MovieEditActivity. onCreate reads the intent,
 * then runs initData, initView, initEvent, initEditVideo and initPlay in that order, each relying
 * on fields the earlier ones set, such as duration and mMaxWidth. The range sliders write
 * millisecond pairs into cutPostion_single or cutPostion_more, and the music clip view writes
 * Audiolocation and AudioDuration; publishing reads all of these. Each FFmpeg step starts the next
 * one from its onEnd callback: cut the segments, merge them, then with music trim the track, split
 * the tracks, set the volume and mux, ending in reRreshUI. Music chosen later arrives through
 * EventBus and plays on a MediaPlayer that setContainsMusic rebuilds.
 */
package com.qualaro.ivy.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ScreenUtils;
import com.sydalin.video.ffmpeg.FFmpegCommands;
import com.sydalin.video.ffmpeg.FFmpegRun;
import com.werb.permissionschecker.PermissionChecker;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.model.VideoEditInfo;
import com.qualaro.ivy.thread.ExtractFrameWorkThread;
import com.qualaro.ivy.ui.adapter.VideoEditAdapter;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.DownMusicFile;
import com.qualaro.ivy.utils.ExtractVideoInfoUtil;
import com.qualaro.ivy.utils.FileUtil;
import com.qualaro.ivy.utils.FileUtils;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.MD5Util;
import com.qualaro.ivy.utils.PictureUtils;
import com.qualaro.ivy.utils.SaveDownMusicFile;
import com.qualaro.ivy.utils.SingleMediaPlayer;
import com.qualaro.ivy.utils.TimeFormatUtils;
import com.qualaro.ivy.utils.UIUtils;
import com.qualaro.ivy.utils.Utils;
import com.qualaro.ivy.widget.ChoiceMusic;
import com.qualaro.ivy.widget.DragScaleView;
import com.qualaro.ivy.widget.EditSpacingItemDecoration;
import com.qualaro.ivy.widget.MusicCutLikeDouYin.CustomLinearLayoutManager;
import com.qualaro.ivy.widget.MusicCutLikeDouYin.CutMusicRecycleViewAdapter;
import com.qualaro.ivy.widget.MyVideoView;
import com.qualaro.ivy.widget.clipView.CustomClipVideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频剪辑编辑页面
 */
public class VideoEditActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CustomClipVideoView.ClipListener {

    private static final String TAG = VideoEditActivity.class.getSimpleName();

    /**
     * Computed once when the class loads, from the external storage root; getRecordFileFolder
     * creates the folder on demand.
     */
    private static final String fileFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jwzt_recorder";

    /**
     * The thumbnail width given to both adapters and to the frame extractor is (screen width -
     * 70dp) divided by this count.
     */
    private static final int MAX_COUNT_RANGE = 10;                    //seekBar的区域内一共有多少张图片

    /**
     * Pixel span of the video slider, set in initData; videoOffset and averagePxMs convert this
     * span to milliseconds.
     */
    private int mMaxWidth;

    /**
     * Music strip width: screen width minus 30dp. playRing also divides by it to get mPixel.
     */
    private int mMaxMusicWidth;

    /**
     * Above this length initEditVideo adds thumbnails in proportion to the duration, and
     * rightProgress is capped at this value.
     */
    private static final long MAX_CUT_DURATION = 180000L;            //视频最多剪切多长时间  3 * 60 * 1000  3分钟
    private static final long MIN_CUT_DURATION = 3000L;              //最小剪切时间 3s

    /**
     * Set to 0 in initEditVideo and nowhere else in this class, so every seekTo(leftProgress)
     * sends the video back to its start.
     */
    private long leftProgress;                                        //左边缩略图的起始位置

    private long rightProgress;                                       //右边缩略图的结束位置

    private int lastScrollX;                                          //滚动过程中：记录上次 滚动的位置

    private int mScaledTouchSlop;                                     //手指滑动的一个阈值（当手指滑动大于这个阈值，我们才认为是有效的滑动）

    private float averageMsPx;                                        //每像素所代表的毫秒

    private float averagePxMs;                                        //每毫秒所代表的像素

    /**
     * Starts as the full video length. trimVideo replaces it with the summed length of the cut
     * segments, which the cycle check, TrimAudio and mererAudio then compare against.
     */
    private long VideoDuration;                                       //视频总时长
    /**
     * Length in ms of the chosen music segment, written by the clip view callbacks. TrimAudio caps
     * it at VideoDuration, and mererAudio multiplies it by the repeat count.
     */
    private long AudioDuration;                                       //音频时长
    private long AudioLength;                                         //音频所占宽度

    private long duration;                                            //视频时长

    private String mAudioPath;                                        //配乐的地址

    /**
     * playRing overwrites this with the track length, so showMusicView ends up asking
     * initMusicData for a single entry.
     */
    public long onePice = 60000;                                      //配乐分段的时长（毫秒）

    /**
     * Set in playRing by dividing a long by an int, so the fraction is lost before the float
     * store: 200500 ms over 1000 px gives 200.
     */
    public static float mPixel;                                       //每像素对应的毫秒数

    /**
     * Output path of the most recent TrimAudio run. extractAudio reads it when publishing, and
     * mererAudio concatenates it when looping.
     */
    private String mAudioCutFile;

    /**
     * Set by onScrolled. onScrollStateChanged pauses the video only when the last scroll step
     * passed the touch slop.
     */
    private boolean isOverScaledTouchSlop;                             //是否拖动了Recyclerview

    /**
     * Milliseconds at the left edge of the strip: averageMsPx times the scroll offset in px, or 0
     * when the strip is back at its start.
     */
    private long scrollPos = 0;

    private float videoOffset = 0;

    /**
     * Chooses the list that saveRingtone trims. A split into two ranges sets it true; any
     * single-range drag sets it false again.
     */
    private boolean isMoreClip = false;

    /**
     * Holds exactly one {startMs, endMs} pair, created by initEditVideo. The TYPE_SINGLE listeners
     * replace index 0, so they depend on that pair already existing.
     */
    private List<long[]> cutPostion_single = new ArrayList<>();

    /**
     * Empty until OnRangeDragScaleClipMoreChange adds two pairs. The TYPE_FIRST and TYPE_SECOND
     * listeners replace index 0 or 1, so that split must come first.
     */
    private List<long[]> cutPostion_more = new ArrayList<>();

    private AssetManager assetManager;

    /**
     * ------视频view---------
     */
    private RelativeLayout layout_bottom;

    /**
     * Shown in place of layout_bottom when music is attached; initView and setContainsMusic always
     * toggle the two panels together.
     */
    private RelativeLayout layout_bottomMusic;

    /**
     * Drives the music player's volume through onProgressChanged; composeVideoMusic also reads its
     * progress.
     */
    private AppCompatSeekBar mMusicSeekBar;

    //是否处于手动拖动状态
    private boolean isSeeking;

    /**
     * Music segment picker. This activity is its ClipListener, so its three stop callbacks record
     * Audiolocation and AudioDuration.
     */
    private CustomClipVideoView mCustomClipVideoView;

    private RecyclerView mRecyclerView;

    private RecyclerView mRecyclerMusicView;

    /**
     * MainHandler feeds every extracted frame to both adapters, so the music strip shows the same
     * thumbnails as the video strip.
     */
    private VideoEditAdapter videoEditAdapter;
    private VideoEditAdapter videoEditMusicAdapter;

    /**
     * Range slider over the video strip; initView gives it the video length in ms.
     */
    private DragScaleView dragScaleView;

    private DragScaleView dragScaleMusicView;

    private MyVideoView mVideoView;

    // 可拖拽剪切的音视频编辑获取帧图
    private ExtractFrameWorkThread mExtractFrameWorkThread;

    /**
     * Holds the activity only weakly, so queued frame messages do not keep a finished activity
     * alive. onDestroy also clears its queue.
     */
    private final MainHandler mUIHandler = new MainHandler(this);

    /**
     * Must run before initView and initEditVideo, which read the duration, mMaxWidth and
     * mMaxMusicWidth set here. A missing file finishes the activity, and onCreate stops there.
     */
    private void initData() {
        //视频文件是否存在
        if (!new File(mVedioPath).exists()) {
            Toast.makeText(this, "视频文件不存在", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        mExtractVideoInfoUtil = new ExtractVideoInfoUtil(mVedioPath);
        //获取视频的总时长
        duration = Long.valueOf(mExtractVideoInfoUtil.getVideoLength());
        mMaxWidth = Utils.getScreenWidth(this) - Utils.dip2px(this, 70);          //注：左右各空出35dp的边距

        mMaxMusicWidth = Utils.getScreenWidth(this) - Utils.dip2px(this, 30);

        // Starts at the full width of the music strip; setContainsMusic resets it the same way for
        // each new track.
        AudioLength = mMaxMusicWidth;

        mScaledTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
    }

    private LinearLayout choolMusic;

    private ImageView musicIcon;
    private ImageView fabuIcon;
    private ImageView backIcon;
    private TextView textViewLocal;

    /**
     * Looks up the views, gives both strips a horizontal thumbnail list, and uses isContainsMusic
     * to choose which bottom panel shows.
     */
    private void initView() {
        choolMusic = findViewById(R.id.includ_parent);

        musicIcon = findViewById(R.id.imageView_music);
        fabuIcon = findViewById(R.id.imageView_fabu);
        backIcon = findViewById(R.id.imageView_back);

        textViewLocal = findViewById(R.id.textView_local);

        mVideoView = findViewById(R.id.uVideoView);
        mRecyclerView = findViewById(R.id.id_rv_id);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Example: a 1080 px screen with 70dp equal to 210 px leaves 870 px, so each of the 10
        // thumbnails is 87 px wide.
        videoEditAdapter = new VideoEditAdapter(this, (Utils.getScreenWidth(this) - Utils.dip2px(this, 70)) / MAX_COUNT_RANGE);
        mRecyclerView.setAdapter(videoEditAdapter);

        layout_bottom = findViewById(R.id.layout_bottom);

        dragScaleView = findViewById(R.id.id_drag_scale_view);
        dragScaleView.setVideoLength(duration);

        mMusicSeekBar = findViewById(R.id.video_seek_bar);


        mCustomClipVideoView = findViewById(R.id.video_edit_ccvv);

        dragScaleMusicView = findViewById(R.id.id_drag_scale_view_music);

        mRecyclerMusicView = findViewById(R.id.id_rv_id_music);
        mTextViewAdd = findViewById(R.id.textView_add);
        mTextViewCycle = findViewById(R.id.textView_cycle);

        mRecyclerMusicView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        videoEditMusicAdapter = new VideoEditAdapter(this, (Utils.getScreenWidth(this) - Utils.dip2px(this, 70)) / MAX_COUNT_RANGE);
        mRecyclerMusicView.setAdapter(videoEditMusicAdapter);

        layout_bottomMusic = findViewById(R.id.layout_bottom_music);

        dragScaleMusicView.setVideoLength(duration);

        if (isContainsMusic) {
            layout_bottom.setVisibility(View.GONE);
            layout_bottomMusic.setVisibility(View.VISIBLE);

            // Plays the track and sets totalLength, which the clip view needs on the next lines.
            showMusicView();

            // As in setContainsMusic: the clip view gets the track length, and AudioDuration its
            // default segment.
            mCustomClipVideoView.setTotalTime(totalLength);
            AudioDuration = mCustomClipVideoView.getDurationTime();
        } else {
            layout_bottom.setVisibility(View.VISIBLE);
            layout_bottomMusic.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the clicks, scrolling, volume and both range sliders. Both slider listeners write the
     * same cut lists, so the strip that is visible decides the cuts.
     */
    private void initEvent() {

        mCustomClipVideoView.setClipStopListener(this);

        musicIcon.setOnClickListener(this);
        fabuIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        mMusicSeekBar.setOnSeekBarChangeListener(this);

        mTextViewAdd.setOnClickListener(this);
        mTextViewCycle.setOnClickListener(this);

        mRecyclerMusicView.addOnScrollListener(mOnScrollListener);
        dragScaleView.setOnRangeDragScaleChangeListener(new DragScaleView.OnRangeDragScaleChangeListener() {
            @Override
            public void OnRangeDragScaleChange(DragScaleView dragScaleLayout, int left, int right, int type) {
                KLog.d(TAG, "---------wxy---------" + "left = " + left + " right = " + right + "  type = " + type);
                // 获取左滑块滑动距离 换算 单位是 ms
                if (type == DragScaleView.TYPE_SINGLE) {

                    // A single-range drag sends publishing back to cutPostion_single, even after
                    // an earlier split.
                    isMoreClip = false;

                    // Slider pixels are converted to ms as {start, end}, as trimVideo reads them. For
                    // example, left 100, right 400 and offset 65 give {6500, 26000}.
                    cutPostion_single.set(0,new long[]{(long)(left * videoOffset),(long) (right * videoOffset)});

                } else if (type == DragScaleView.TYPE_FIRST) {

                    // Replaces the first of the two ranges. It relies on the two pairs that
                    // OnRangeDragScaleClipMoreChange added.
                    cutPostion_more.set(0,new long[]{(long)(left * videoOffset),(long) (right * videoOffset)});

                } else if (type == DragScaleView.TYPE_SECOND) {

                    cutPostion_more.set(1,new long[]{(long)(left * videoOffset),(long) (right * videoOffset)});

                }
            }

            @Override
            public void OnRangeDragScaleClipMoreChange(DragScaleView dragScaleLayout, int start, int end, int maxNum, int number) {
                cutPostion_more.clear();

                isMoreClip = true;

                // Both pairs start as the same range. Later TYPE_FIRST and TYPE_SECOND drags
                // overwrite them one at a time.
                cutPostion_more.add(new long[]{(long)(start * videoOffset),(long) (end * videoOffset)});
                cutPostion_more.add(new long[]{(long)(start * videoOffset),(long) (end * videoOffset)});
            }
        });

        dragScaleMusicView.setOnRangeDragScaleChangeListener(new DragScaleView.OnRangeDragScaleChangeListener() {
            @Override
            public void OnRangeDragScaleChange(DragScaleView dragScaleLayout, int left, int right, int type) {
                KLog.d(TAG, "---------wxy---------" + "left = " + left + " right = " + right + "  type = " + type);
                // 获取左滑块滑动距离 换算 单位是 ms
                if (type == DragScaleView.TYPE_SINGLE) {

                    isMoreClip = false;

                    cutPostion_single.set(0,new long[]{(long)(left * videoOffset),(long) (right * videoOffset)});

                } else if (type == DragScaleView.TYPE_FIRST) {

                    cutPostion_more.set(0,new long[]{(long)(left * videoOffset),(long) (right * videoOffset)});

                } else if (type == DragScaleView.TYPE_SECOND) {

                    cutPostion_more.set(1,new long[]{(long)(left * videoOffset),(long) (right * videoOffset)});

                }
            }

            @Override
            public void OnRangeDragScaleClipMoreChange(DragScaleView dragScaleLayout, int start, int end, int maxNum, int number) {

                // On the music strip, a split also closes the music chooser panel if it is open.
                if (isIncludShow) {
                    closeInclud();
                }

                cutPostion_more.clear();

                isMoreClip = true;

                cutPostion_more.add(new long[]{(long)(start * videoOffset),(long) (end * videoOffset)});
                cutPostion_more.add(new long[]{(long)(start * videoOffset),(long) (end * videoOffset)});
            }
        });
    }

    private ProgressDialog progressDialog;

    private String mererAudioPath;

    /**
     * The intent extra in onCreate overwrites this initial true and defaults to false.
     * setContainsMusic turns it on when music is chosen later.
     */
    boolean isContainsMusic = true;

    /**
     * 当前音乐播放到哪个位置
     */
    private long Audiolocation = 0;

    /**
     * 进行音视频处理时候存放路径结果集合
     */
    private List<String> mMediaPath;

    /**
     * 合成多段视频的时候保留节点
     */
    private List<String> mMergerList = new ArrayList<>();

    private TextView mTextViewAdd;
    private TextView mTextViewCycle;

    /**
     * 是否循环应用配乐
     */
    private boolean isRepeat = false;

    /**
     * Storage directory from FileUtils. Every FFmpeg output and the concat list file are written
     * under it.
     */
    private String mTargetPath;

    /**
     * 是否显示了选择音乐界面
     */
    private boolean isIncludShow = false;

    /**
     * Static count of cut jobs that have started. A cut callback that finds it equal to the
     * segment count resets it to 0 and starts the merge.
     */
    private static int startExecute;

    private int mRotationAngal;

    private boolean isHorizontal = false;

    private FileUtils mFileUtils;

    private PermissionChecker mPermissionChecker;


    /**
     * Both permissions must be granted before saveRingtone runs, either at the publish click or in
     * onRequestPermissionsResult.
     */
    private final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Called when a drag of the music window stops. It seeks the music to the window start,
     * resumes playback if paused, and records the window for TrimAudio. When player is null,
     * nothing is recorded.
     */
    @Override
    public void onScrollStopListener(int startTime, int clipDuration) {
        //注意播放器的seekTo方法传入的参数是毫秒数
        if (player != null){
            // SEEK_CLOSEST exists from API 26 and seeks to the exact time; older devices use the
            // single-argument seekTo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                player.seekTo(startTime, MediaPlayer.SEEK_CLOSEST );
                if(!player.isPlaying()){
                    player.start();
                }
            }else{
                player.seekTo(startTime);
                if(!player.isPlaying()){
                    player.start();
                }
            }

            // Stops the chooser's preview player, so that only the attached track is heard.
            SingleMediaPlayer.getInstance().stop();

            AudioDuration = clipDuration;
            Audiolocation = startTime;
        }
    }

    /**
     * Does the same as onScrollStopListener, for a drag of the left edge, which changes both the
     * start and the length.
     */
    @Override
    public void onLeftStopListener(int startTime, int clipDuration) {

        if (player != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                player.seekTo(startTime, MediaPlayer.SEEK_CLOSEST );
                if(!player.isPlaying()){
                    player.start();
                }
            }else{
                player.seekTo(startTime);
                if(!player.isPlaying()){
                    player.start();
                }
            }

            SingleMediaPlayer.getInstance().stop();

            AudioDuration = clipDuration;
            Audiolocation = startTime;
        }
    }

    /**
     * Does the same again for the right edge; the start is unchanged and clipDuration carries the
     * new length.
     */
    @Override
    public void onRightStopListener(int startTime, int clipDuration) {

        if (player != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                player.seekTo(startTime, MediaPlayer.SEEK_CLOSEST );
                if(!player.isPlaying()){
                    player.start();
                }
            }else{
                player.seekTo(startTime);
                if(!player.isPlaying()){
                    player.start();
                }
            }

            SingleMediaPlayer.getInstance().stop();

            AudioDuration = clipDuration;
            Audiolocation = startTime;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);

        // reRreshUI uses this same key when it passes its result to MovieEditActivity.
        mVedioPath = getIntent().getStringExtra("Key_VideoPath");

        isContainsMusic = getIntent().getBooleanExtra("Key_isContaiMusic", false);

        // These extras are read only when music is attached; otherwise mAudioPath stays null until
        // a track arrives through onUserEvent.
        if (isContainsMusic){
            mAudioPath = getIntent().getStringExtra("Key_AudioPath");

            mMusicName = getIntent().getStringExtra("Key_MusicName");
        }

        mPermissionChecker = new PermissionChecker(this);

        mFileUtils = new FileUtils(this);
        mTargetPath = mFileUtils.getStorageDirectory();

        initData();
        // A missing video file finishes the screen in initData; nothing else is set up then.
        if (isFinishing()) {
            return;
        }

        initView();

        initEvent();

        initEditVideo();

        initPlay();
    }

    private ExtractVideoInfoUtil mExtractVideoInfoUtil;


    /**
     * 根据视频地址、开始时间、视频时长长度、拖动条宽度，初始化视频剪辑框内容
     */
    private void initEditVideo() {
        // Sizes the thumbnail strip, derives the ms/px factors, starts frame extraction and sets
        // up the initial single cut. The local duration shadows the field.
        int rangeWidth;
        int thumbnailsCount;
        long duration = this.duration;

        if (duration <= MAX_CUT_DURATION) {
            //视频时长不超过最大剪切时长，使用默认的缩略图数量
            rangeWidth = mMaxWidth;
            thumbnailsCount = MAX_COUNT_RANGE;
        } else {
            //超过最大剪切时长，按比例增加缩略图数量
            thumbnailsCount = (int) (duration * 1.0f / MAX_CUT_DURATION * MAX_COUNT_RANGE);

            // Example: a 360000 ms video gives 360000 / 180000 * 10 = 20 thumbnails; with
            // mMaxWidth 870 the strip is 87 * 20 = 1740 px.
            rangeWidth = mMaxWidth / MAX_COUNT_RANGE * thumbnailsCount;
        }


        if (isContainsMusic) {
            // Only the strip that will be shown gets the spacing decoration, sized for the same
            // thumbnail count.
            mRecyclerMusicView.addItemDecoration(new EditSpacingItemDecoration(Utils.dip2px(this, 0), thumbnailsCount));
        } else {
            mRecyclerView.addItemDecoration(new EditSpacingItemDecoration(Utils.dip2px(this, 0), thumbnailsCount));
        }

        KLog.d(TAG, "-------thumbnailsCount--->>>>" + thumbnailsCount);

        // Milliseconds per strip pixel: 360000 ms over a 1740 px strip gives about 206.9.
        // onScrolled multiplies the scroll offset by it.
        averageMsPx = duration * 1.0f / rangeWidth * 1.0f;


        // videoOffset is in milliseconds per slider pixel, fraction kept: 65999 ms over 1000 px
        // gives 65.999. mMaxWidth must be non-zero.
        videoOffset = (float) duration / mMaxWidth;

        KLog.d(TAG, "-------rangeWidth--->>>>" + rangeWidth);
        KLog.d(TAG, "-------localMedia.getDuration()--->>>>" + duration);
        KLog.d(TAG, "-------averageMsPx--->>>>" + averageMsPx);

        OutPutFileDirPath = PictureUtils.getSaveEditThumbnailDir(this);
        int extractW = (Utils.getScreenWidth(this) - Utils.dip2px(this, 70)) / MAX_COUNT_RANGE;
        int extractPixelMin = Utils.dip2px(this, 55);

        // Extracts thumbnailsCount frames from 0 to duration, each extractW wide, into
        // OutPutFileDirPath, and posts each frame to mUIHandler. onDestroy stops the extraction.
        mExtractFrameWorkThread = new ExtractFrameWorkThread(extractW, extractPixelMin, mUIHandler, mVedioPath, OutPutFileDirPath, 0, duration, thumbnailsCount);
        mExtractFrameWorkThread.start();

        //初始化默认参数
        VideoDuration = duration;
        leftProgress = 0;

        // rightProgress is the smaller of the duration and three minutes.
        rightProgress = (duration > MAX_CUT_DURATION ? MAX_CUT_DURATION : duration);

        // Pixels per millisecond over that window. For a zero-length video this float division
        // gives Infinity instead of throwing.
        averagePxMs = (mMaxWidth * 1.0f / (rightProgress - leftProgress));


        KLog.d(TAG, "------averagePxMs----:>>>>>" + averagePxMs);

        cutPostion_single.clear();
        // The initial single cut spans the whole slider: start 0, end mMaxWidth * videoOffset
        // ms.
        cutPostion_single.add(new long[]{(long)(0 * videoOffset),(long) ((mMaxWidth - 0) * videoOffset)});


    }

    /**
     * Created with the activity on the main thread, so it handles messages there. Each message
     * adds a saved frame to both adapters.
     */
    private static class MainHandler extends Handler {

        private final WeakReference<VideoEditActivity> mActivity;

        MainHandler(VideoEditActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, late frame messages are dropped.
            VideoEditActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            if (msg.what == ExtractFrameWorkThread.MSG_SAVE_SUCCESS) {
                //提取到的帧图加入到适配器中
                if (activity.videoEditAdapter != null) {
                    activity.videoEditAdapter.addItemVideoInfo((VideoEditInfo) msg.obj);
                }
                if (activity.videoEditMusicAdapter != null){
                    activity.videoEditMusicAdapter.addItemVideoInfo((VideoEditInfo) msg.obj);
                }
            }
        }
    }

    /**
     * Shared by both strips. A scroll that passes the slop pauses the video, and the idle state
     * clears isSeeking.
     */
    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            KLog.d(TAG, "-------newState:>>>>>" + newState);
            if(newState == RecyclerView.SCROLL_STATE_IDLE){
                isSeeking = false;

            }else{

                isSeeking = true;

                // Pauses only when the last onScrolled step counted as a real drag.
                if (isOverScaledTouchSlop && mVideoView != null && mVideoView.isPlaying()) {
                    videoPause();
                }
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            super.onScrolled(recyclerView, dx, dy);

            isSeeking = false;

            int scrollX = getScrollXDistance();
            //这一次的滚动位置与上一次的滚动位置之差小于 mScaledTouchSlop 时，认为用户没有拖动
            if (Math.abs(lastScrollX - scrollX) < mScaledTouchSlop) {
                isOverScaledTouchSlop = false;
                return;
            }

            isOverScaledTouchSlop = true;

            KLog.d(TAG, "-------scrollX:>>>>>" + scrollX);

            if (scrollX == -Utils.dip2px(VideoEditActivity.this, 0)) {//初始状态,重置
                scrollPos = 0;
            } else {

                if (mVideoView != null && mVideoView.isPlaying()) {
                    videoPause();
                }

                isSeeking = true;
                // Example: a 300 px scroll at 206.9 ms/px puts scrollPos at about 62070 ms.
                scrollPos = (long) (averageMsPx * (Utils.dip2px(VideoEditActivity.this, 0) + scrollX));
                KLog.d(TAG, "-------scrollPos:>>>>>" + scrollPos);
                KLog.d(TAG, "-------leftProgress:>>>>>" + leftProgress);

                // Seeks to leftProgress; the seek-complete listener from initPlay then starts
                // playback again.
                mVideoView.seekTo((int) leftProgress);
            }

            // Stored only after a step passes the slop, so small moves add up until their total is
            // larger than the slop.
            lastScrollX = scrollX;
        }
    };


    /**
     * 水平滑动了多少px
     *
     * @return int px
     */
    private int getScrollXDistance() {

        // Reads whichever strip is visible, using the same isContainsMusic choice as
        // initEditVideo.
        LinearLayoutManager layoutManager;

        if (isContainsMusic) {
            layoutManager = (LinearLayoutManager) mRecyclerMusicView.getLayoutManager();
        } else {
            layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        }

        // Needs at least one item laid out: an empty list gives position -1 and no view.
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        int itemWidth = firstVisibleChildView.getWidth();
        // Assumes every item is as wide as the first visible one. Example: position 2, width 87
        // and left -30 give 2 * 87 + 30 = 204 px.
        return (position) * itemWidth - firstVisibleChildView.getLeft();
    }

    private void initPlay() {
        mVideoView.setVideoPath(mVedioPath);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth();
        // Centres a 16:9 box. On a 1080x1920 screen the height is 1080 / 16 * 9 = 603 and the top
        // margin is (1920 - 607) / 2 = 656; the two expressions round differently.
        layoutParams.topMargin = (ScreenUtils.getScreenHeight() - ScreenUtils.getScreenWidth() * 9 / 16) / 2;
        layoutParams.height = ScreenUtils.getScreenWidth() / 16 * 9;

        mVideoView.setLayoutParams(layoutParams);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Attached on each prepare. It restarts playback after every seek, including those
                // from onScrolled and onResume.
                mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        KLog.d(TAG, "------ok----real---start-----");
                        KLog.d(TAG, "------isSeeking-----" + isSeeking);
                        videoStart();
                    }
                });
            }

        });
        // 重复播放
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                KLog.d(TAG, "------监听播放完成的事件-----");
                // Calling start again after completion replays the clip from the beginning, so the
                // preview loops.
                videoStart();
            }
        });

        videoStart();
    }

    /**
     * 视频开始播放
     */
    private void videoStart() {
        KLog.d(TAG, "----videoStart----->>>>>>>");
        mVideoView.start();
    }

    /**
     * 暂停播放
     */
    private void videoPause() {
        // Clears isSeeking even when nothing is playing.
        isSeeking = false;
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        KLog.d(TAG, "----videoPause----->>>>>>>");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            // Goes back to leftProgress, so the preview starts over on every resume.
            mVideoView.seekTo((int) leftProgress);
            videoStart();
            // 重新播放
        }

        // The music resumes together with the video; onPause paused both.
        if (player != null) {
            player.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.isPlaying()) {
            videoPause();
        }

        // Also stops any preview the music chooser left playing.
        SingleMediaPlayer.getInstance().stop();

        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration done in onStart.
        EventBus.getDefault().unregister(this);
        if (player != null) {
            player.stop();
            player = null;
        }
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }

        if (mExtractVideoInfoUtil != null) {
            mExtractVideoInfoUtil.release();
        }

        // The views are null when onCreate stopped at a missing video file.
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
            mRecyclerMusicView.removeOnScrollListener(mOnScrollListener);
        }
        if (mExtractFrameWorkThread != null) {
            mExtractFrameWorkThread.stopExtract();
        }
        // Drops frame messages that are still queued, so none reach the adapters after this point.
        mUIHandler.removeCallbacksAndMessages(null);
        // Deletes the thumbnail folder. The path is empty when initEditVideo never ran, and then
        // nothing is deleted.
        if (!TextUtils.isEmpty(OutPutFileDirPath)) {
            PictureUtils.deleteFile(new File(OutPutFileDirPath));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example: progress 40 gives volume 0.4 on both channels. player must be non-null here, so
        // a track has to be attached first.
        float volume = progress / 100f;
        //音量大小从0到1
        player.setVolume(volume, volume);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {

        // While the chooser is open, any click other than the music icon closes it before the
        // click is handled.
        if (isIncludShow) {
            if (v.getId() != R.id.imageView_music){
                closeInclud();
            }

        }

        switch (v.getId()) {
            case R.id.imageView_back:
                finish();

                break;
            case R.id.imageView_fabu:
                // The same request code is matched in onRequestPermissionsResult, which publishes
                // only when every permission is granted.
                if (mPermissionChecker.isLackPermissions(PERMISSIONS_STORAGE)) {
                    mPermissionChecker.requestPermissions(15660);
                } else {
                    saveRingtone();
                }

                break;
            case R.id.imageView_music:
                isIncludShow = true;
                choolMusic.setVisibility(View.VISIBLE);

                initViewPager();
                break;
           case R.id.textView_add:
               // Works like the music icon: shows the chooser panel and builds it on first use.
               isIncludShow = true;
               choolMusic.setVisibility(View.VISIBLE);

               initViewPager();

               break;
            case R.id.textView_cycle:

                // Looping needs a segment no longer than the video; mererAudio works out how many
                // copies are needed.
                if (AudioDuration > VideoDuration){
                    UIUtils.showShort("音频时长大于视频时长，不能循环应用");
                    return;
                }

                // With isRepeat set, TrimAudio's callback concatenates the cut segment instead of
                // extracting tracks, and it does not read the path argument on that branch.
                isRepeat = true;

                TrimAudio("");

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 15660: {
                if (mPermissionChecker.hasAllPermissionsGranted(grantResults)) {
                    saveRingtone();
                } else {
                    mPermissionChecker.showDialog();
                }
            }
        }
    }

    /**
     * 保存裁剪的视频片段
     */
    private void saveRingtone() {
        // getRecordFileFolder also creates the recorder folder if it is missing.
        String tempOutputPath = getRecordFileFolder() + "/trim";

        // After a split this trims the two-range list; otherwise it trims the single range.
        if (isMoreClip) {
            trimVideo(tempOutputPath, cutPostion_more);
        } else {
            trimVideo(tempOutputPath, cutPostion_single);
        }
    }


    private void trimVideo(String tempOutputPath, final List<long[]> newSeeks) {
        // Starts one FFmpeg cut per {start, end} pair. mMergerList records each output file in cut
        // order, and the merge starts from a cut callback.
        progressDialog = ProgressDialog.show(this, "裁剪中...", "请稍等...", true);

        // VideoDuration becomes the length of the cut result: the sum of the segments below.
        VideoDuration = 0;
        mMergerList.clear();
        for (int i = 0; i < newSeeks.size(); i++) {
            // The timestamp plus the index keep the file names distinct within one run.
            String cutOutPath = mTargetPath + "/" + String.format("0cut_output-output-%s-%d.mp4", System.currentTimeMillis() + "", i);

            mMergerList.add(cutOutPath);

            // Start and length are cast to int before formatting; the length is end minus start.
            String beginTime = TimeFormatUtils.formatLongToTimeStr((int) newSeeks.get(i)[0]);

            String wantTime = TimeFormatUtils.formatLongToTimeStr((int) (newSeeks.get(i)[1] - newSeeks.get(i)[0]));

            VideoDuration += newSeeks.get(i)[1] - newSeeks.get(i)[0];

            FFmpegRun.execute(FFmpegCommands.cutIntoVideo(mVedioPath, beginTime, wantTime, cutOutPath), new FFmpegRun.FFmpegRunListener() {
                @Override
                public void onStart() {
                    KLog.e("onStart: ----------裁剪视频 start-------------");

                    startExecute++;
                }

                @Override
                public void onEnd(int code) {
                    KLog.e("onStart: ----------裁剪视频 end------------");
                    // The merge starts only from the onEnd that finds startExecute equal to the
                    // number of segments; the reset prepares the count for the next publish.
                    if (startExecute == newSeeks.size()) {
                        startExecute = 0;
                        mererVideo();
                    }
                }
            });
        }
    }

    /**
     * 提取视频的方法
     */
    private void extractVideo(String videoCutPath) {
        // Writes the video-only stream of the merged file to a fixed name. onStart replaces
        // mMediaPath with a new list, so this file becomes index 0.
        final String outVideo = mTargetPath + "/extractVideo.mp4";
        FFmpegRun.execute(FFmpegCommands.extractVideo(videoCutPath, outVideo), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                mMediaPath = new ArrayList<>();
                KLog.e("onStart: ----------提取视频 start------------");
            }

            @Override
            public void onEnd(int code) {
                KLog.e("onStart: ----------提取视频 end------------");
                // Index 0 is the silent video. extractAudio then appends the stream taken from the
                // trimmed music as index 1.
                mMediaPath.add(outVideo);
                //1
                extractAudio(mAudioCutFile);
            }
        });
    }

    /**
     * 提取音频的方法
     */
    private void extractAudio(String audioCutPath) {
        // Reads mAudioCutFile, the trimmed music rather than the video, and writes the result to a
        // fixed aac name.
        final String outVideo = mTargetPath + "/extractAudio.aac";
        FFmpegRun.execute(FFmpegCommands.extractAudio(audioCutPath, outVideo), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                KLog.e("onStart: ----------提取音频 start------------");
            }

            @Override
            public void onEnd(int code) {
                KLog.e("onStart: ----------提取音频 end------------");
                mMediaPath.add(outVideo);

                //2
                composeVideoAudio();
            }
        });
    }

    /**
     * 调整视频原声的音量
     */
    private void composeVideoAudio() {

        // Index 1 is the audio extracted from the trimmed music.
        String VideoAudioPath = mMediaPath.get(1);

        final String audioOutUrl = mTargetPath + "/composeVideoAudio.aac";

        FFmpegRun.execute(FFmpegCommands.changeAudioOrMusicVol(VideoAudioPath, 500, audioOutUrl), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                KLog.e("onStart: ----------处理视频原声 start------------");
            }

            @Override
            public void onEnd(int code) {
                KLog.e("onStart: ----------处理视频原声 end------------");

                // extractVideo and extractAudio add exactly two entries, so on the publishing path
                // the size is 2 and the result goes straight to composeMusicAndVideo.
                if (mMediaPath.size() == 3) {
                    composeVideoMusic(audioOutUrl);
                } else {
                    composeMusicAndVideo(audioOutUrl);
                }


            }
        });
    }

    /**
     * 按进度条调整背景音乐的音量
     */
    private void composeVideoMusic(String audioUrl) {
        // The volume seek bar's progress, times 10, becomes the volume argument.
        int progress = mMusicSeekBar.getProgress();
        String musOrVideo = "";
        // A null audioUrl picks index 1, otherwise index 2; index 2 needs three entries in
        // mMediaPath.
        if (audioUrl == null) {
            musOrVideo = mMediaPath.get(1);
        } else {
            musOrVideo = mMediaPath.get(2);
        }

        final String musicOutUrl = mTargetPath + "/composeVideoMusic.aac";
        FFmpegRun.execute(FFmpegCommands.changeAudioOrMusicVol(musOrVideo, progress * 10, musicOutUrl), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                KLog.e("onStart: ----------处理背景音乐 start------------");
            }

            @Override
            public void onEnd(int code) {
                KLog.e("onStart: ----------处理背景音乐 end------------");
                //3
                composeAudioAndMusic(audioUrl, musicOutUrl);
            }
        });
    }

    /**
     * 将背景音乐和原声合并成一个声轨
     */
    public void composeAudioAndMusic(String audioUrl, String musicUrl) {
        // With no original audio, the volume-adjusted music alone goes to the mux; otherwise the
        // two tracks are mixed into one first.
        if (audioUrl == null) {
            //4
            composeMusicAndVideo(musicUrl);
        } else {
            final String musicAudioPath = mTargetPath + "/composeAudioAndMusic.aac";
            FFmpegRun.execute(FFmpegCommands.composeAudio(audioUrl, musicUrl, musicAudioPath), new FFmpegRun.FFmpegRunListener() {
                @Override
                public void onStart() {
                    KLog.e("onStart: ----------合成原声和背景音乐 start------------");
                }

                @Override
                public void onEnd(int code) {
                    KLog.e("onStart: ----------合成原声和背景音乐 end------------");
                    //4
                    composeMusicAndVideo(musicAudioPath);
                }
            });
        }



    }

    /**
     * 将视频轨道和音频轨道合到一起
     */
    private void composeMusicAndVideo(String audioUrl) {
        final String videoAudioPath = mTargetPath + "/composeMusicAndVideo.mp4";
        // Muxes the silent video at index 0 with audioUrl, passing VideoDuration, which is the
        // summed cut length.
        FFmpegRun.execute(FFmpegCommands.composeVideoAndMusic(mMediaPath.get(0), audioUrl, videoAudioPath, VideoDuration), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                KLog.e("onStart: ----------视频和背景音乐合成 start------------");
            }

            @Override
            public void onEnd(int code) {
                KLog.e("onStart: ----------视频和背景音乐合成 end------------");
                //5
               reRreshUI(videoAudioPath);
            }
        });
    }

    /**
     * 合并分段处理的视频
     */
    private void mererVideo() {
        // Writes one "file '<path>'" line per cut segment, in cut order, which is the list format
        // of FFmpeg's concat demuxer, and then merges from that list.
        String mererPath = mTargetPath + "/ffmpeg_videos";

        final File file = new File(mererPath);
        if (!file.exists()){
            file.mkdirs();
        }

        final File inputfile = new File(mererPath, "input.txt");

        try {

            // createNewFile leaves an existing file in place and FileOutputStream truncates it, so
            // an old list is overwritten.
            inputfile.createNewFile();
            FileOutputStream out=new FileOutputStream(inputfile);
            Iterator<String> iterator = mMergerList.iterator();
            while (iterator.hasNext()) {
                String video = iterator.next();

                out.write(("file '" + video + "'").getBytes());
                out.write("\n".getBytes());
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        final String mererVideoPath = mTargetPath + "/"+String.format("mererVideo-output-%s.mp4",System.currentTimeMillis()+"");

        FFmpegRun.execute(FFmpegCommands.composeVideo(inputfile.getAbsolutePath(), mererVideoPath), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                KLog.e("onStart: ----------合并裁剪过后的视频 start------------");
            }

            @Override
            public void onEnd(int code) {
                // The list is deleted when merging ends, whatever the exit code.
                inputfile.delete();

                // With music attached, the merged video goes on through TrimAudio; otherwise it is
                // the final result.
                if (isContainsMusic){
                    KLog.e("onStart: ----------合并裁剪过后的视频 包含音乐 ------------");

                    TrimAudio(mererVideoPath);

                }else {
                    KLog.e("onStart: ----------合并裁剪过后的视频 直接发布 ------------");

                    reRreshUI(mererVideoPath);
                }
            }
        });
    }

    // 剪切音频
    private void TrimAudio(String videoAudioPath) {
        // Cuts AudioDuration ms of mAudioPath, starting at Audiolocation, into a new timestamped
        // file.
        mAudioCutFile = mTargetPath + "/" + String.format("TrimAudio-output-%s.mp3", System.currentTimeMillis() + "");


        // The music cut never runs past the video. Example: a 30000 ms video and a 45000 ms
        // segment give a 30000 ms cut.
        if (VideoDuration < AudioDuration){

            AudioDuration = VideoDuration;
        }

        // Audiolocation is the start and AudioDuration the length, both in ms.
        FFmpegRun.execute(FFmpegCommands.cutIntoMusic(mAudioPath, Audiolocation, AudioDuration, mAudioCutFile), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                KLog.e("onStart: ----------裁剪音频 start ------------");


            }

            @Override
            public void onEnd(int code) {
                KLog.e("onStart: ----------裁剪音频 end ------------");

                // 剪切完毕开始提取视频、音频
                //1

                if (isRepeat){
                    KLog.e("onStart: ----------重新添加 ------------");

                    mererAudio(mAudioCutFile);

                    // isRepeat is a one-shot flag from the cycle button. Clearing it here means
                    // the next run, from publishing, extracts instead.
                    isRepeat = false;
                }else {

                    KLog.e("onStart: ----------提取视频 ------------");

                    // videoAudioPath is the merged video that mererVideo passes in.
                    extractVideo(videoAudioPath);
                }

            }
        });
    }

    /**
     * 合并音频
     * @param audioPath
     */
    private void mererAudio(String audioPath) {

        // i is the number of copies needed to cover the video, VideoDuration / AudioDuration
        // rounded up. Example: 25000 / 10000 gives i = 2 and j = 5000, so i becomes 3 and
        // AudioDuration 30000. AudioDuration must be non-zero, because long division by zero
        // throws ArithmeticException.
        int i = (int) (VideoDuration / AudioDuration);
        int j = (int) (VideoDuration % AudioDuration);

        if (i == 0 && j >0){
            i = 1;
        }else if (i > 0 && j == 0){
            // 刚好整除，循环次数不变
        }else if (i > 0 && j > 0){
            i++;
        }else {
            i = 0;
        }
        AudioDuration *= i;

        // Builds an FFmpeg concat: protocol input that names the same file i times, in the form
        // concat:a|a|a.
        String paths = "concat:";
        for (int a = 0; a < i; a++) {

            paths += audioPath;
            paths += "|"; //创建命令
        }

        // When i is zero the loop adds nothing, and this drops the colon instead.
        paths = paths.substring(0, (paths.length() - 1));     //移除concat:<filename>的最后一个“|”字符

        final String mererAudioPath = mTargetPath + "/"+String.format("mererAudio-output-%s.mp4",System.currentTimeMillis()+"");

        FFmpegRun.execute(FFmpegCommands.composeMoreAudio(paths, mererAudioPath), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                KLog.e("onStart: ----------合成音频 start------------");
            }

            @Override
            public void onEnd(int code) {
                KLog.e("onStart: ----------合成音频 end------------");

                UIUtils.showShort("循环应用成功");

                // Later TrimAudio calls cut from the start of the concatenated file, which begins
                // with the chosen segment, rather than from the original track.
                mAudioPath = mererAudioPath;
                Audiolocation = 0;

            }
        });
    }

    /**
     * 给视频添加水印
     */
    private void addMark(String videoAudioPath) {
        KLog.d(TAG, "----添加水印----->>>>>>>");

        final String targetPath = mTargetPath + "/"+String.format("addWaterMark-output-%s.mp4",System.currentTimeMillis()+"");

        // The asset is copied only when the file is absent, so later runs reuse the copy.
        String watermarkPath = mTargetPath + "/ic_launcher.png";
        File file = new File(watermarkPath);
        if (!file.exists()){
            FileUtil.copyFilesFromAssets(this, "ic_ivy_watermark.png", watermarkPath);//复制assets中的水印图片
        }

        FFmpegRun.execute(FFmpegCommands.addWaterMark(videoAudioPath, watermarkPath, targetPath), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                KLog.e("onStart: ----------添加水印 start------------");
            }

            @Override
            public void onEnd(int code) {
                KLog.e("onStart: ----------添加水印 end------------");

               reRreshUI(targetPath);
            }
        });
    }

    /**
     * 视频转码
     */
    private void transformVideo(String videoAudioPath) {
        KLog.d(TAG, "----转码----->>>>>>>");

        // Re-encodes through FFmpegCommands.transformVideo into a timestamped file and passes that
        // file to reRreshUI.
        final String targetPath = mTargetPath + "/"+String.format("transformVideo-output-%s.mp4",System.currentTimeMillis()+"");

        String watermarkPath = mTargetPath + "/ic_ivy_watermark.png";
        File file = new File(watermarkPath);
        if (!file.exists()){
            FileUtil.copyFilesFromAssets(this, "ic_ivy_watermark.png", watermarkPath);//复制assets中的水印图片
        }

        FFmpegRun.execute(FFmpegCommands.transformVideo(videoAudioPath, targetPath), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                KLog.e("onStart: ----------转码 start------------");
            }

            @Override
            public void onEnd(int code) {
                KLog.e("onStart: ----------转码 end------------");

                reRreshUI(targetPath);
            }
        });
    }

    /**
     * 给视频添加文字水印
     */
    private void addWaterShow2SMark(String videoAudioPath) {
        KLog.d(TAG, "----添加文字水印----->>>>>>>");

        final String targetPath = mTargetPath + "/"+String.format("addWaterShow2SMark-output-%s.mp4",System.currentTimeMillis()+"");


        // Runs FFmpegCommands.addWaterShow2SMark, then passes the result to reRreshUI like the
        // other final steps.
        FFmpegRun.execute(FFmpegCommands.addWaterShow2SMark(videoAudioPath, targetPath), new FFmpegRun.FFmpegRunListener() {
            @Override
            public void onStart() {
                KLog.e("onStart: ----------添加水印前几秒显示 start------------");
            }

            @Override
            public void onEnd(int code) {
                KLog.e("onStart: ----------添加水印前几秒显示 end------------");


                reRreshUI(targetPath);
            }
        });
    }

    private String mVedioPath;                                        //视频的地址

    /**
     * 所有的音视频处理完成后，在UI界面展示
     * @param videoAudioPath
     */
    private void reRreshUI(String videoAudioPath) {
        // progressDialog must be non-null here; trimVideo shows it at the start of publishing.
        progressDialog.dismiss();   //关闭ProgressDialog
        progressDialog.cancel();
        progressDialog = null;

        // A null path only closes the dialog; any other path opens in MovieEditActivity under the
        // same key this screen reads its own input from.
        if (videoAudioPath != null) {
            Intent intent = new Intent(this,MovieEditActivity.class);
            intent.putExtra("Key_VideoPath",videoAudioPath);
            startActivity(intent);
        }
    }


    private String getRecordFileFolder() {
        File fileFolderFile = new File(fileFolder);
        // mkdir creates only the last folder, so the storage root must already exist.
        if (!fileFolderFile.exists()) {
            fileFolderFile.mkdir();
        }
        return fileFolder;
    }

    private String OutPutFileDirPath;

    //--------------------------------------------分割线----配乐------------------------------------------------

    private DialogFragment dialogFragment;

    /**
     * Set by playRing from the player; the clip view takes it as the full track length.
     */
    long totalLength;                               //配乐总时长
    private String mMusicName;

    /**
     * Plays the attached music on a loop. It stays null until music is attached, and
     * setContainsMusic and onDestroy set it back to null.
     */
    private MediaPlayer player = null;

    List mDatas;                                //配乐分段数据

    CustomLinearLayoutManager linearLayoutManager;       //自定义的线性布局管理器

    CutMusicRecycleViewAdapter mAdapter;

    /**
     * Order matters: playRing sets totalLength and onePice, and the initMusicData size on the next
     * line depends on them.
     */
    public void showMusicView() {

        textViewLocal.setText(mMusicName);

        playRing();

        // The division is long division done before ceil. After playRing, onePice equals
        // totalLength, so the size is 1; an onePice of 0 would throw ArithmeticException.
        initMusicData((int) Math.ceil((totalLength / onePice)));                             //配乐相关数据

        linearLayoutManager = new CustomLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);          //水平展示
    }

    private MediaPlayer playRing() {

        try {

            if (player == null) {
                player = new MediaPlayer();
            }

            // setDataSource is only valid on a MediaPlayer in the Idle state. setContainsMusic
            // sets player to null beforehand.
            player.setDataSource(mAudioPath);
            // prepare blocks the main thread until the file is ready. An IOException from either
            // call skips the rest, so totalLength and onePice keep their old values.
            player.prepare();
            player.setLooping(true);
            totalLength = player.getDuration();

            onePice = totalLength;

            mPixel = onePice / mMaxMusicWidth;

            player.start();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return player;
    }

    /**
     * Rebuilds mDatas on each call with size zero placeholders.
     */
    protected void initMusicData(int size) {// 初始化数据量
        mDatas = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            mDatas.add(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard stops a second registration when onStart runs again after returning from
        // another screen; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Hides the chooser panel, clears isIncludShow and stops any preview.
     */
    private void closeInclud() {
        isIncludShow = false;

        choolMusic.setVisibility(View.GONE);

        SingleMediaPlayer.getInstance().stop();      //关闭试听
    }

    private void setContainsMusic() {

        // Attaching music switches this screen to the music panel for the rest of the activity's
        // life.
        isContainsMusic = true;
        if (isContainsMusic) {
            layout_bottom.setVisibility(View.GONE);
            layout_bottomMusic.setVisibility(View.VISIBLE);
            videoEditMusicAdapter.notifyDataSetChanged();      //"添加配乐"缩略图上显示的视频帧图像

            // The player, in whatever state the last track left it (playing, paused, or a failed
            // source), is released and dropped so that playRing builds a new one for the new track.
            if (player != null) {
                player.release();
                player = null;
            }


            showMusicView();
            // A new track starts its window at 0, and its width at the full strip.
            Audiolocation = 0;
            AudioLength = mMaxMusicWidth;
            mCustomClipVideoView.setTotalTime(totalLength);
            AudioDuration = mCustomClipVideoView.getDurationTime();
        }
    }

    /**
     * 所有关于配乐的操作都在这里
     *
     * @param message
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MessageEvent message) {

        // Handles three events: a local track path, a network track that may need downloading, and
        // a request to pause the attached music.
        if (TextUtils.isEmpty(message.message)) {
            return;
        }

        if (message.message.equals("localMusicEditorCall")) {     //添加本地音乐

            mAudioPath = message.getNickName();

            KLog.e("pathlocalMusic", mAudioPath);
            // The display name is the text after the last '/'; a path with no '/' keeps all of its
            // text.
            mMusicName = mAudioPath.substring(mAudioPath.lastIndexOf("/") + 1, mAudioPath.length());

            if (isIncludShow) {
                closeInclud();
            }

            setContainsMusic();

            SingleMediaPlayer.getInstance().stop();
        } else if (message.message.equals("networkMusicEditorCall")) {    //添加网络音乐



            SingleMediaPlayer.getInstance().stop();


            // The dialog is dismissed either below, when a cached download exists, or in
            // initDownMusic's callback.
            progressDialog = ProgressDialog.show(this, "正在添加...", "请稍等...", true);

                String fileName = message.getFileName();

                //先读取已下载的音乐文件路径
                String filePath = new SaveDownMusicFile(this).readMusicFile(MD5Util.mmd5(message.getMusicId()));

                // Downloads are stored under the MD5 of the music id. An empty stored path, or a
                // path whose file is gone, both start a fresh download.
                if (filePath.equals("")) {

                    initDownMusic(message.getNickName(), fileName, message.getMusicId());
                } else if (!new File(filePath).exists()) {

                    initDownMusic(message.getNickName(), fileName, message.getMusicId());
                } else {

                    mMusicName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                    mAudioPath = filePath;
                    setContainsMusic();


                    closeInclud();


                    progressDialog.dismiss();   //关闭ProgressDialog
                    progressDialog.cancel();
                    progressDialog = null;
                }
            } else if (message.message.equals("musicselect")) {

            // Only pauses the attached music; onResume or the clip callbacks start it again.
            if (player != null){

                player.pause();
            }
        }
    }

    private void initViewPager() {

        // Builds the chooser inside choolMusic once and reuses it; later opens only change
        // visibility.
        if (choiceMusic == null) {
            choiceMusic = new ChoiceMusic(this, choolMusic, 1);
        }
    }

    private ChoiceMusic choiceMusic;

    private void initDownMusic(final String musicUrl, final String fileName, String musicId) {

        new DownMusicFile(this, musicUrl, new DownMusicFile.PathCallBack() {
            @Override
            public void pathCallBack(String path) {

                KLog.e("pathCallBack", path);
                // The dialog and panel close before the path is checked, so a download that
                // reports an empty path just returns.
                progressDialog.dismiss();   //关闭ProgressDialog
                progressDialog.cancel();
                progressDialog = null;

                closeInclud();

                if (path.equals("")) {
                    return;
                }


                if (path != null) {

                    if (isIncludShow) {
                        closeInclud();
                    }

                    mMusicName = path.substring(path.lastIndexOf("/") + 1, path.length());
                    mAudioPath = path;

                    setContainsMusic();
                }

            }
        }, fileName, musicId);
    }

    /**
     * Keeps a MediaPlayer inside a time window. Each run reads the position and, once it passes
     * startTime + duration, posts a seek back to startTime; for example, with start 10000 and
     * duration 15000 it seeks back at any position past 25000.
     */
    private class MediaVideoTimer implements Runnable {

        private MediaPlayer mediaPlayer;

        private Handler mHandler;

        private int startTime;

        private int currentPosition = 0; // 当前视频所在位置

        private int duration;

        public MediaVideoTimer(MediaPlayer mediaPlayer, int startTime, int duration) {
            this.startTime = startTime;
            this.duration = duration;
            this.mediaPlayer = mediaPlayer;
            initHandler();
        }

        private static final int LOOP_START = 0x0000; // 从指定的startTime开始播放

        private static final int LOOP_STOP = 0x0001; // 线程消耗，释放资源

        private void initHandler() {
            // Looper.prepare throws if the thread already has a looper, and Looper.loop blocks
            // until that looper quits. The constructor therefore returns only after the loop ends
            // and must run on a thread of its own.
            Looper.prepare();
            mHandler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case LOOP_START: {
                            if (mediaPlayer != null) {
                                mediaPlayer.seekTo(startTime); // 从指定位置开始播放
                            }

                            break;
                        }
                        case LOOP_STOP: {
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                            }
                            // Stopping also removes any pending posts of this Runnable from the
                            // handler.
                            removeCallbacks(MediaVideoTimer.this);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            };

            Looper.loop();
        }

        @Override
        public void run() {
            start();
        }

        private void start() {

            currentPosition = mediaPlayer.getCurrentPosition();

            // A position exactly at startTime + duration does not trigger the seek; it must be
            // past it.
            if (currentPosition > startTime + duration) {

                replay();
            }
        }

        private void replay() {
            mHandler.sendEmptyMessage(LOOP_START);
        }

        /**
         * 动态改变播放的起始位置和播放时长
         *
         * @param startTime
         * @param duration
         */
        public void reset(int startTime, int duration) {
            // Changes the window and seeks to the new start at once, without waiting for the next
            // position check.
            this.startTime = startTime;
            this.duration = duration;
            mHandler.sendEmptyMessage(LOOP_START);
        }

        /**
         * 立即清空当前线程所有消息和停止该运行模块
         */
        public void destroy() {
            // The stop and release run on the handler's looper thread, not on the caller's.
            mHandler.sendEmptyMessage(LOOP_STOP);
        }

    }
}
