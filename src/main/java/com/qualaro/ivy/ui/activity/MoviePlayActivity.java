/*
 * Plays a list of movies passed in the Intent one at a time in a full-screen GSY player. It turns
 * gestures, accelerometer readings and buttons into navigation, likes, collects, comments, shares
 * and downloads. The list and the index position are the shared state: swipes, auto-completion and
 * shakes move the index and call playVideo, which restarts playback and has initData repaint the
 * like and collect icons from the current MovieBean. Server calls go through IvyServiceUtil, and
 * their success callbacks update that bean before repainting. EventBus is registered in onStart
 * and dropped in onDestroy; it brings share and download events in and sends download requests and
 * a back notice out.
 */
package com.qualaro.ivy.ui.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mylhyl.circledialog.CircleDialog;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.werb.permissionschecker.PermissionChecker;
import com.qualaro.ivy.Listener.ShareMovieListener;
import com.qualaro.ivy.R;
import com.qualaro.ivy.app.IvyConstants;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.CommentContentBean;
import com.qualaro.ivy.model.MovieBean;
import com.qualaro.ivy.model.MusicBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.ui.event.MessageEventMediaCollect;
import com.qualaro.ivy.ui.event.UserActionEvent;
import com.qualaro.ivy.utils.IvyUtils;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.SuspensionUtil;
import com.qualaro.ivy.utils.SuspensionUtil2;
import com.qualaro.ivy.utils.UIUtils;
import com.qualaro.ivy.widget.ClearEditText;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own sensor listener, so onSensorChanged receives events from both the accelerometer
 * and the gravity sensor registered in onStart.
 */
public class MoviePlayActivity extends BaseActivity implements SensorEventListener {

    @BindView(R.id.video_player_moviePlay)
    StandardGSYVideoPlayer videoPlayer;
    @BindView(R.id.textView_movie_title)
    TextView mTextViewTitle;
    @BindView(R.id.imageView_movie_download)
    ImageView mImageViewDownload;
    @BindView(R.id.imageView_movie_forward)
    ImageView mImageViewForward;
    @BindView(R.id.imageView_movie_like)
    ImageView mImageViewLike;
    @BindView(R.id.imageView_movie_comments)
    ImageView mImageViewComments;
    @BindView(R.id.imageView_movie_collect)
    ImageView mImageViewCollect;
    @BindView(R.id.touch_layout)
    RelativeLayout touchLayout;
    @BindView(R.id.right_layout)
    LinearLayout rightLayout;
    @BindView(R.id.title_layout)
    LinearLayout titleLayout;
    @BindView(R.id.clearEditText_movie_play_comment)
    ClearEditText mClearEditTextComment;
    @BindView(R.id.textView_movie_play_comment_cancel)
    TextView mTextViewCommentCancel;
    @BindView(R.id.textView_movie_play_comment_sure)
    TextView mTextViewCommentSure;
    @BindView(R.id.linearLayout_movie_play_comment)
    LinearLayout mLinearLayoutComment;
    @BindView(R.id.imageView_user_heartLike)
    ImageView mImageViewHeartLike;
    /**
     * Built in init and fed only those touches on touchLayout that fall outside the pass-through
     * zones; its callbacks drive the heart, the likes and swipe navigation.
     */
    private GestureDetector detector;
    /**
     * True only between the start and end of the heart animation; onDoubleTap checks it, so a
     * double tap during the animation neither restarts it nor sends another like.
     */
    private boolean isHeartPlaying;
    /**
     * Read once from the Intent. Every action works on the entry at position, and the like and
     * collect callbacks change that bean in place so initData can repaint from it.
     */
    private List<MovieBean> movieList;
    /**
     * Index into movieList. nextVideo and previousVideo wrap it at both ends, and a shake sets it
     * at random.
     */
    private int position;
    private SensorManager mSensorManager;
    private Sensor mGravitySensor, mAccelerometerSensor;
    /**
     * Set on a detected shake and cleared 2000 ms later, so one shake motion, which spans many
     * sensor events, picks only one random movie.
     */
    private boolean isShake;
    /**
     * Starts true and is cleared the first time the tilt check calls onBackPressed; after that,
     * sensor events neither call it again nor change the requested orientation.
     */
    private boolean isNeedFinish = true;
    /**
     * Start offset for the first playVideo, taken from the Intent extra currentPosition; playVideo
     * sets it back to 0 once it has been passed on.
     */
    private long currentProgress;
    /**
     * Id of the movie last forwarded. It is stored when sharing starts, so the later share event
     * reports that movie even if the user has swiped on since.
     */
    private int shareMediaId;
    /**
     * Created in onStart. onDownLoad asks it whether permissions are missing, and
     * onRequestPermissionsResult reads the answer from it.
     */
    private PermissionChecker mPermissionChecker;

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible again, so this check keeps EventBus
        // from registering the same subscriber twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The sensors are looked up and registered on every start; onPause removes this listener
        // from all of them.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (mSensorManager != null) {
            //获取重力传感器
            mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            //获取加速度传感器
            mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Either sensor may be absent on a device and is then skipped; without the
            // accelerometer neither the shake nor the tilt handling runs.
            if (mAccelerometerSensor != null) {
                mSensorManager.registerListener(this, mAccelerometerSensor, SensorManager.SENSOR_DELAY_UI);
            }
            if (mGravitySensor != null) {
                mSensorManager.registerListener(this, mGravitySensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
        mPermissionChecker = new PermissionChecker(this);


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏状态栏
        // Order matters: getData fills movieList, position and currentProgress, which initData
        // inside init reads, and playVideo needs the views of the layout that init sets.
        getData();
        init();
        playVideo(position);
    }

    private void init() {
        // Everything below uses views from this layout, so this call must stay first.
        setContentView(R.layout.activity_movie_play);
        // One Animation instance is reused for every double tap; its listener switches the heart's
        // alpha on and off.
        final Animation heartAnimation = AnimationUtils.loadAnimation(MoviePlayActivity.this, R.anim.anim_zoom_in);
        heartAnimation.setInterpolator(new LinearInterpolator());
        // The alpha and the flag are set by the animation itself, so isHeartPlaying is true
        // exactly while the heart is showing.
        heartAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mImageViewHeartLike.setAlpha(1f);
                isHeartPlaying = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mImageViewHeartLike.setAlpha(0f);
                isHeartPlaying = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Single taps are consumed with no action; only double taps and flings do
                // something.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The heart shows on every double tap made outside a running animation, but a like
                // request goes out only for a movie not yet liked.
                if (!isHeartPlaying) {
                    mImageViewHeartLike.startAnimation(heartAnimation);
                    if (movieList.get(position).getIs_like() == 0) {
                        likeMedia();
                    }
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The larger of the horizontal and vertical travel picks the axis, then a travel
                // over 120 pixels in one direction picks the action. Example: a drag from
                // (600,900) to (580,500) moves 400 up and 20 across, so it is vertical, and
                // 900-500 > 120 calls nextVideo.
                float oldX = e1.getX(), oldY = e1.getY();
                float newX = e2.getX(), newY = e2.getY();
                float distanceX = 120;
                float distanceY = 120;
                if (Math.abs(oldY - newY) < Math.abs(oldX - newX)) {
                    // Finger moved left: open the detail page of the current movie.
                    if (oldX - newX > distanceX && Math.abs(velocityX) > 0) {
                        startMovieDetailActivity();
                        return true;
                    }
                    // Finger moved right: open the profile of the uid the current movie carries.
                    if (newX - oldX > distanceX && Math.abs(velocityX) > 0) {
                        startUserInfoActivity();
                        return true;
                    }
                } else {
                    // Swipe up plays the next movie; swipe down plays the previous one, both
                    // wrapping around the list.
                    if (oldY - newY > distanceY && Math.abs(velocityY) > 0) {
                        nextVideo();
                        return true;
                    }
                    if (newY - oldY > distanceY && Math.abs(velocityY) > 0) {
                        previousVideo();
                        return true;
                    }
                }
                // Flings of 120 pixels or less, or with zero velocity on the chosen axis, are left
                // unhandled.
                return false;
            }
        });

        touchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches in four zones return false, so they are not consumed here and can reach
                // the player controls beneath; all others go to the gesture detector. With a
                // 1000×2000 layout, the zones are x 450–550 with y 950–1050 in the centre, x below
                // 200, x above 800, and y above 1600 with x between 200 and 800.
                float x = event.getX();
                float y = event.getY();
                int maxHeight = touchLayout.getHeight();
                int maxWidth = touchLayout.getWidth();
                if (x > (maxWidth / 2 - 50) && x < (maxWidth / 2 + 50) && y > (maxHeight / 2 - 50) && y < (maxHeight / 2 + 50)) {
                    KLog.e("onTouch: 暂停播放区域");
                    return false;
                }
                if (x > 0 && x < maxWidth / 5) {
                    KLog.e("onTouch: 左边1/5区域");
                    return false;
                }
                if (x > 4 * maxWidth / 5 && x < maxWidth) {
                    KLog.e("onTouch: 右边1/5区域");
                    return false;
                }
                if (y > 4 * maxHeight / 5 && y < maxHeight && x > maxWidth / 5 && x < 4 * maxWidth / 5) {
                    KLog.e("onTouch: 底部1/5区域");
                    return false;
                }

                // The detector needs the whole stream from down to up to recognise double taps and
                // flings; returning true keeps the later events of the gesture coming to this
                // listener.
                detector.onTouchEvent(event);
                return true;
            }
        });

        // The full-screen and back buttons of the player are hidden; leaving goes through
        // back_play, the title, the back key or the tilt check.
        GSYBaseVideoPlayer gsyVideoPlayer = videoPlayer.getCurrentPlayer();
        OrientationUtils orientationUtils = new OrientationUtils(this, gsyVideoPlayer);

        //设置全屏按键功能
        gsyVideoPlayer.getFullscreenButton().setVisibility(View.GONE);
        //设置返回按键功能
        gsyVideoPlayer.getBackButton().setVisibility(View.GONE);
        // Of all the player callbacks only onAutoComplete acts: a finished movie moves on to the
        // next one, wrapping to the first after the last.
        gsyVideoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {
            }

            @Override
            public void onPrepared(String url, Object... objects) {
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
            }

            @Override
            public void onClickStop(String url, Object... objects) {
            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {
            }

            @Override
            public void onClickResume(String url, Object... objects) {
            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {
            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {
            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                nextVideo();
            }

            @Override
            public void onClickBlank(String url, Object... objects) {
            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {
            }

            @Override
            public void onPlayError(String url, Object... objects) {
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {
            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {
            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {
            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {
            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {
            }
        });
        mImageViewHeartLike.setVisibility(View.INVISIBLE);
        // Paints the icons for the starting movie; playVideo paints them again once playback
        // starts.
        initData();
    }

    /**
     * Repaints the collect and like icons from the flags of the current movie, with 1 meaning set
     * and any other value unset. Every server callback that changes those flags calls it
     * afterwards. It returns early when the Intent carried no list.
     */
    private void initData() {
        if (movieList == null) {
            return;
        }
        MovieBean movieBean = movieList.get(position);
        if (movieBean.getIs_star() == 1) {
            mImageViewCollect.setImageResource(R.mipmap.ic_full_collect);
        } else {
            mImageViewCollect.setImageResource(R.mipmap.ic_full_uncollect);
        }
        if (1 == movieBean.getIs_like()) {
            mImageViewLike.setImageResource(R.mipmap.ic_full_like);
        } else {
            mImageViewLike.setImageResource(R.mipmap.ic_full_unlike);
        }
    }

    //开始播放视频
    private void playVideo(int position) {
        // The same media string serves as the play tag and as the URL handed to setUp.
        mTextViewTitle.setText(movieList.get(position).getTitle());
        videoPlayer.setPlayTag(movieList.get(position).getMedia());
        // Only the first video starts at the offset passed in as "currentPosition"; later ones at 0.
        videoPlayer.setSeekOnStart(currentProgress);//跳转到指定位置开始播放
        currentProgress = 0;
        videoPlayer.setUp(movieList.get(position).getMedia(), false, "");//加载网络视频
        // startPlayLogic starts loading and playback; initData then matches the icons to the new
        // movie.
        videoPlayer.startPlayLogic();
        initData();
    }

    //下一个视频
    private void nextVideo() {
        // Example with three movies: position 2 becomes 3, past the last index 2, so it wraps to
        // 0.
        position++;
        if (position > movieList.size() - 1) {
            position = 0;
        }
        playVideo(position);
    }

    //上一个视频
    private void previousVideo() {
        // Example with three movies: position 0 becomes -1 and wraps to 2.
        position--;
        if (position < 0) {
            position = movieList.size() - 1;
        }
        playVideo(position);
    }

    //获取视频数据,影片唯一标识ID、影片名字等
    private void getData() {
        // Reads the extras MovieList, position (default 0), currentPosition (default 0) and
        // orientation (default landscape). If MovieList is missing, movieList stays null.
        Intent intent = getIntent();
        movieList = (List<MovieBean>) intent.getSerializableExtra("MovieList");
        position = intent.getIntExtra("position", 0);
        currentProgress = intent.getLongExtra("currentPosition", 0);
        int screenOrientation = intent.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Applied here in onCreate, before init sets the layout.
        setRequestedOrientation(screenOrientation);
        KLog.e("currentProgress=" + currentProgress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KLog.e("onDestroy: ===========");
        //取消EventBus事件注册
        EventBus.getDefault().unregister(this);
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KLog.e("onResume: ===========");
        // Resumes the player that onPause paused, including after returning from the detail,
        // profile or login screens.
        videoPlayer.getCurrentPlayer().onVideoResume();
    }

    @Override
    protected void onPause() {
        //取消加速度传感器注册
        if (mSensorManager != null) {
            // Sensors stop before anything else, so no shake or tilt is handled while the activity
            // is paused.
            mSensorManager.unregisterListener(this);
        }
        super.onPause();
        KLog.e("onPause: ===========");
        videoPlayer.getCurrentPlayer().onVideoPause();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only logs; it is reached only by touches that no view consumed.
        KLog.e("onTouchEvent x=" + event.getX() + ":y=" + event.getY());
        return super.onTouchEvent(event);
    }

    //进入我的界面
    private void startUserInfoActivity() {
        // A guest gets a dialog whose positive button opens LoginActivity, and nothing else
        // happens. A logged-in user opens UserInfoActivity for the uid of the current movie.
        if (!UserInfoManager.isLogin()) {
            new CircleDialog.Builder()
                    .setTitle("您尚未登录")
                    .setText("是否前往登录")
                    .setPositive("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityUtils.startActivity(LoginActivity.class);
                        }
                    })
                    .setNegative("取消", null)
                    .setOnCancelListener(null)
                    .show(getSupportFragmentManager());
            return;
        }
        Intent intent = new Intent(this, UserInfoActivity.class);
        intent.putExtra("uid", movieList.get(position).getUid());
        startActivity(intent);
    }

    //进入影片详情界面
    private void startMovieDetailActivity() {
        // Opens MovieDetailActivity with the current movie's id; no login is needed here.
        Intent intent = new Intent(this, MovieDetailActivity.class);
        intent.putExtra("movieId", movieList.get(position).getId());
        startActivity(intent);

    }


    @OnClick({R.id.textView_movie_title, R.id.imageView_movie_download, R.id.imageView_movie_forward,
            R.id.imageView_movie_like, R.id.imageView_movie_comments, R.id.imageView_movie_collect,
            R.id.textView_movie_play_comment_cancel, R.id.textView_movie_play_comment_sure, R.id.back_play})
    public void onViewClicked(View view) {
        // Every click acts on the movie at position.
        switch (view.getId()) {
            // The back_play view and the title both act like the back key, so an open comment
            // panel closes first.
            case R.id.back_play:
            case R.id.textView_movie_title:
                onBackPressed();
                break;
            case R.id.imageView_movie_download:
                // A download needs a login and then runs only while SuspensionUtil.downTaskState
                // is -1; otherwise a toast says a download task is already running.
                if (!isLogin()) {
                    return;
                }
                //悬浮窗下载
                if (SuspensionUtil.downTaskState == -1){
                    //查询悬浮框权限
                    switch (SuspensionUtil.SuspensionFilter(this,1)) {

                        case 0:
                            sendMessage();
                            break;
                        case 1:
                            ToastUtils.showShort("当前无权限，请授权");
                            break;
                        case 3:
                            KLog.e("下载>>>>>"+movieList.get(position).toString());

                            SuspensionUtil2.getInstance(MoviePlayActivity.this).initDownLoad(movieList.get(position));
                            break;
                    }
                }else {
                    ToastUtils.showShort("当前正在下载任务，请稍后");
                }
                break;
            case R.id.imageView_movie_forward:
                // Saved before sharing, so that onUserActionEvent reports this movie's id.
                shareMediaId = movieList.get(position).getId();
                //转发视频
                IvyUtils.shareMovie(MoviePlayActivity.this, movieList.get(position).getTitle(), movieList.get(position).getMedia(), movieList.get(position).getId(), new ShareMovieListener() {
                    @Override
                    public void success() {
                    }
                });
                break;
            case R.id.imageView_movie_like:
                likeMedia();
                break;
            case R.id.imageView_movie_collect:
                collectMedia();
                break;
            case R.id.textView_movie_play_comment_cancel:
                // Cancel undoes showCommentView: it hides the panel and the keyboard and resumes
                // playback. The typed text is kept; only a successful send clears it.
                mLinearLayoutComment.setVisibility(View.GONE);
                KeyboardUtils.hideSoftInput(mClearEditTextComment);
                videoPlayer.getCurrentPlayer().onVideoResume();
                break;
            case R.id.textView_movie_play_comment_sure:
                // The text is trimmed; blank input does nothing and leaves the panel open.
                String content = mClearEditTextComment.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                addComments(content, movieList.get(position).getId());
                break;
            case R.id.imageView_movie_comments:
                showCommentView();
                break;
            default:
                break;
        }
    }

    //显示评论界面
    private void showCommentView() {
        // After the login check, this pauses the video while the user types. The panel is closed
        // by cancel, by a successful send or by the back key, which only hides it.
        if (!UserInfoManager.isLogin()) {
            new CircleDialog.Builder()
                    .setTitle("您尚未登录")
                    .setText("是否前往登录")
                    .setPositive("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityUtils.startActivity(LoginActivity.class);
                        }
                    })
                    .setNegative("取消", null)
                    .show(getSupportFragmentManager());
            return;
        }
        videoPlayer.getCurrentPlayer().onVideoPause();
        mLinearLayoutComment.setVisibility(View.VISIBLE);
        KeyboardUtils.showSoftInput(mClearEditTextComment);

    }

    //发送评论
    private void addComments(String comment, int mediaId) {
        // On success it clears the field, closes the panel and the keyboard and resumes playback.
        // On failure it shows the server message and leaves the text in place for another try.
        if (!UserInfoManager.isLogin()) {
            new CircleDialog.Builder()
                    .setTitle("您尚未登录")
                    .setText("是否前往登录")
                    .setPositive("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityUtils.startActivity(LoginActivity.class);
                        }
                    })
                    .setNegative("取消", null)
                    .show(getSupportFragmentManager());
            return;
        }

        IvyServiceUtil.commentMedia(new OnRequestListener<CommentContentBean>() {
            @Override
            public void onResponse(CommentContentBean response) {
                UIUtils.showShort("评论成功");
                mClearEditTextComment.setText("");
                mLinearLayoutComment.setVisibility(View.GONE);
                KeyboardUtils.hideSoftInput(mClearEditTextComment);
                videoPlayer.getCurrentPlayer().onVideoResume();
            }

            @Override
            public void onFailure(String message) {
                UIUtils.showShort(message);
                KLog.e(message);
            }
        }, mediaId, comment);
    }

    //收藏视频
    private void collectMedia() {
        // Toggles the collect state on the server: is_star 0 sends collectMedia, and any other
        // value sends delCollectMedia. The local bean changes only on success, so a failed request
        // leaves the icon and count as they were.
        if (!UserInfoManager.isLogin()) {
            new CircleDialog.Builder()
                    .setTitle("您尚未登录")
                    .setText("是否前往登录")
                    .setPositive("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityUtils.startActivity(LoginActivity.class);
                        }
                    })
                    .setNegative("取消", null)
                    .show(getSupportFragmentManager());
            return;
        }
        if (movieList.get(position).getIs_star() == 0) {
            IvyServiceUtil.collectMedia(new OnRequestListener<List<String>>() {
                @Override
                public void onResponse(List<String> response) {
                    // On success the star count goes up or down by one (12 becomes 13 or 11), a
                    // MessageEventMediaCollect is posted on EventBus, and initData repaints the
                    // collect icon.
                    movieList.get(position).setIs_star(1);
                    int star = movieList.get(position).getStar() + 1;
                    movieList.get(position).setStar(star);
                    EventBus.getDefault().post(new MessageEventMediaCollect());
                    initData();
                }

                @Override
                public void onFailure(String message) {
                    UIUtils.showShort(message);
                    KLog.e("collectMedia onFailure: " + message);
                }
            }, movieList.get(position).getId());
        } else {
            IvyServiceUtil.delCollectMedia(new OnRequestListener<List<String>>() {
                @Override
                public void onResponse(List<String> response) {
                    movieList.get(position).setIs_star(0);
                    int star = movieList.get(position).getStar() - 1;
                    movieList.get(position).setStar(star);
                    EventBus.getDefault().post(new MessageEventMediaCollect());
                    initData();
                }

                @Override
                public void onFailure(String message) {
                    UIUtils.showShort(message);
                    KLog.e("delCollectMedia onFailure: " + message);
                }
            }, movieList.get(position).getId());
        }


    }

    //喜欢视频
    private void likeMedia() {
        // One-way: for a movie already liked (is_like not 0) nothing is sent, so this path offers
        // no unlike. The double-tap heart calls it too.
        if (!UserInfoManager.isLogin()) {
            new CircleDialog.Builder()
                    .setTitle("您尚未登录")
                    .setText("是否前往登录")
                    .setPositive("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityUtils.startActivity(LoginActivity.class);
                        }
                    })
                    .setNegative("取消", null)
                    .show(getSupportFragmentManager());
            return;
        }
        if (movieList.get(position).getIs_like() == 0) {
            IvyServiceUtil.likeMedia(new OnRequestListener<List<String>>() {
                @Override
                public void onResponse(List<String> response) {
                    // On success the bean is marked liked, its like count grows by one and the
                    // icon is repainted; failures only show and log the message.
                    movieList.get(position).setIs_like(1);
                    int like = movieList.get(position).getLike() + 1;
                    movieList.get(position).setLike(like);
                    initData();
                }

                @Override
                public void onFailure(String message) {
                    UIUtils.showShort(message);
                    KLog.e("likeMedia onFailure: " + message);
                }
            }, movieList.get(position).getId());
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {

        // Accelerometer events go through two independent checks, shake then tilt. Gravity events
        // are read but change nothing.
        int sensorType = event.sensor.getType();
        //判断摇一摇
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
            float[] values = event.values;
            float x = values[0];
            float y = values[1];
            float z = values[2];
            // Any axis beyond 15 m/s² counts as a shake. At rest the axes share the pull of
            // gravity, about 9.8, so holding the phone still stays below the threshold.
            if ((Math.abs(x) > 15 || Math.abs(y) > 15 || Math.abs(z) > 15) && !isShake) {
                isShake = true;
                // Math.random() is below 1, so the cast gives an index from 0 to size-1. With 5
                // movies, 0.999·5 gives 4. It becomes the current position, which the buttons act on.
                position = (int) (Math.random() * movieList.size());
                playVideo(position);
                // Posted on the title view's handler, so the reset runs on the main thread 2000 ms
                // later.
                mTextViewTitle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isShake = false;
                    }
                }, 2000);
            }

            // Runs only when the pull within the screen plane is at least half the z pull, that is
            // when the screen is tilted enough for x and y to give a direction. Example: x=3, y=0,
            // z=9 gives 36 < 81, so the event is ignored.
            if ((x * x + y * y) * 4 >= z * z) {
                // atan2 gives the direction of gravity in the screen plane in radians; multiplying
                // by 57.2957795 turns it into degrees, and 90 minus that is folded into 0–359.
                // Examples: x=0, y=9.8 gives -90°, so 180; x=9.8, y=0 gives 0°, so 90; x=-9.8, y=0
                // gives 180°, so -90+360 = 270; x=0, y=-9.8 gives 90°, so 0.
                float angle = (float) Math.atan2(-y, x);
                int orientation = 90 - Math.round(angle * 57.2957795f);
                if (orientation >= 360) {
                    orientation = orientation - 360;
                }
                if (orientation < 0) {
                    orientation = orientation + 360;
                }
                // Near 0 or 180 the back path runs; near 90 or 270 the requested orientation
                // becomes landscape or reverse landscape. Each band is 20 degrees wide, so angles
                // between the bands leave the state unchanged.
                if (isNeedFinish) {
                    if (orientation < 10 || orientation > 350) {
                        // The flag is cleared before onBackPressed, so this branch fires only
                        // once. If the comment panel is open, that call only hides the panel, but
                        // the flag stays cleared.
                        isNeedFinish = false;
                        onBackPressed();
                        KLog.e("orientation=" + orientation);
                    }
                    if (orientation > 170 && orientation < 190) {
                        isNeedFinish = false;
                        onBackPressed();
                        KLog.e("orientation=" + orientation);
                    }
                    if (orientation > 260 && orientation < 280) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                    if (orientation > 80 && orientation < 100) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        } else if (sensorType == Sensor.TYPE_GRAVITY) {
            //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
            float[] values = event.values;
            float x = values[0];
            float y = values[1];
            float z = values[2];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        KLog.e("===========");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KLog.e("============");
    }

    @Override
    public void onBackPressed() {
        //如果评论布局显示，那么按返回键，首先隐藏评论布局
        if (mLinearLayoutComment.getVisibility() == View.VISIBLE) {
            mLinearLayoutComment.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
        EventBus.getDefault().post(new MessageEvent());
    }

    //监听分享成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserActionEvent(UserActionEvent event) {
        // Handled on the main thread, and only for the message shareAction. It records the share
        // of shareMediaId through setUserAction and repaints the icons on success; failures are
        // only logged.
        if (TextUtils.isEmpty(event.getMessage())) {
            return;
        }
        KLog.e("EventBus_TAG_", "微信分享" + "======event.getMessage()=" + event.getMessage());
        if (event.getMessage().equals("shareAction")) {
            IvyServiceUtil.setUserAction(new OnRequestListener<List<MusicBean>>() {
                @Override
                public void onResponse(List<MusicBean> response) {
                    initData();
                    KLog.e("-----------记录行为 成功----------------");
                }

                @Override
                public void onFailure(String message) {
                    KLog.e("-----------记录行为 失败----------------");
                }
            }, shareMediaId, 1, 0);
        }
    }


    //监听下载状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownLoad(MessageEvent event) {
        // On the message upload_progress_start, the permissions in IvyConstants.PERMISSIONS_SD are
        // requested with code 15662 when any is missing. When all are present, the download event
        // goes out at once.
        if (event.message == "upload_progress_start") {
            if (mPermissionChecker.isLackPermissions(IvyConstants.PERMISSIONS_SD)) {
                mPermissionChecker.requestPermissions(15662);
            } else {
                sendMessage();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 15662 ties this answer to the request made in onDownLoad. If all permissions are
        // granted, the download event is posted.
        if (requestCode == 15662) {
            if (mPermissionChecker.hasAllPermissionsGranted(grantResults)) {
                sendMessage();
            } else {
                // A denial shows the dialog that leads to the app's settings, rather than asking
                // again: a "don't ask again" denial would answer at once, again and again.
                mPermissionChecker.showDialog();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        KLog.e("onActivityResult<><><>");
        KLog.e("requestCode<><><>" + requestCode);
        //判断悬浮框权限是否授权
        if (requestCode == 15664) {
            if (!Settings.canDrawOverlays(this)) {
                KLog.e("授权失败<><><>");
                ToastUtils.showShort("授权失败");
            } else {
                KLog.e("授权成功<><><>");
                ToastUtils.showShort("授权成功");
                startService(new Intent(this, SuspensionUtil.class));
            }
        }
    }

    //发送下载事件
    private void sendMessage() {
        // Posts a download_progress MessageEvent carrying the current MovieBean; the download
        // itself is left to subscribers of that event. It is called from the download button when
        // SuspensionFilter returns 0 and from both permission paths.
        KLog.e("下载>>>>>>>" + movieList.get(position).toString());

        MessageEvent message = new MessageEvent("download_progress");
        message.setDownLoadData(movieList.get(position));
        EventBus.getDefault().post(message);
    }

    //判断是否登陆
    public boolean isLogin() {
        // Returns true for a logged-in user; otherwise it shows the login dialog and returns
        // false, so the caller can stop at once. Cancelling the dialog does nothing.
        if (!UserInfoManager.isLogin()) {
            new CircleDialog.Builder()
                    .setTitle("您尚未登录")
                    .setText("是否前往登录")
                    .setPositive("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(MoviePlayActivity.this, LoginActivity.class));
                        }
                    })
                    .setNegative("取消", null)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    })
                    .show(getSupportFragmentManager());
            return false;
        }
        return true;
    }
}
