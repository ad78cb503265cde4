/*
 * Lets the user describe a recorded video before it is uploaded. It loops the video in an inline
 * player, loads selectable category tags from the server, fills in a location, and collects a
 * title and a share range. Pressing the confirm button checks that at least one tag is selected
 * and a title is given, then builds a MovieUploadRequest. Depending on the shared SuspensionUtil
 * state and filter result, it posts that request over EventBus or hands it to SuspensionUtil2,
 * then finishes all activities. Location comes either from a one-shot AMap fix or from a
 * LocationInfo event. Permission prompts use numeric request codes that onRequestPermissionsResult
 * routes back to the step that asked.
 */
package com.qualaro.ivy.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.werb.permissionschecker.PermissionChecker;
import com.qualaro.ivy.R;
import com.qualaro.ivy.app.IvyConstants;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.model.LocationInfo;
import com.qualaro.ivy.model.TagsCategory;
import com.qualaro.ivy.model.request.MovieUploadRequest;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.adapter.MovieTagsAdapter;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.ActivityContainer;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.MediaUtils;
import com.qualaro.ivy.utils.SuspensionUtil;
import com.qualaro.ivy.utils.SuspensionUtil2;
import com.qualaro.ivy.utils.UIUtils;
import com.qualaro.ivy.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MovieEditActivity extends BaseActivity {


    @BindView(R.id.toolbar_movieEdit)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView_movieEdit_type)
    RecyclerView mRecyclerViewType;
    @BindView(R.id.clearEditText_movieEdit_title)
    ClearEditText mClearEditTextMovieEditTitle;
    @BindView(R.id.textView_movieEdit_location)
    TextView mTextViewLocation;
    @BindView(R.id.checkbox_movie_edit_location)
    CheckBox mCheckBoxLocation;
    @BindView(R.id.radioButton_movieEdit_private)
    RadioButton mRadioButtonMovieEditPrivate;
    @BindView(R.id.radioButton_movieEdit_public)
    RadioButton mRadioButtonMovieEditPublic;
    @BindView(R.id.radioGroup_movieEdit_shareRange)
    RadioGroup mRadioGroupMovieEditShareRange;
    @BindView(R.id.button_share_sure)
    Button mButtonShareSure;
    @BindView(R.id.ivyVideoPlayer_movie_edit)
    StandardGSYVideoPlayer mIvyVideoPlayer;

    /**
     * Checked at startup with request code 15661 and again when the location text is tapped with
     * code 15660; lacking any one of these three triggers a permission request.
     */
    private static final String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE

    };

    /**
     * Backs the tag adapter and is also read by the confirm button. Selection state lives on these
     * TagsCategory objects, so reloading the list contents drops earlier selections.
     */
    private List<TagsCategory> mTagsCategoryList;
    private MovieTagsAdapter mMovieTagsAdapter;
    /**
     * Read from the "Key_VideoPath" intent extra and null when that extra is absent; it feeds the
     * player, the Glide cover frame and the upload event.
     */
    private String mVideoPath;


    @Override
    protected void onStart()
    {

        super.onStart();
        // onStart runs on every return to the foreground, so this check keeps EventBus from
        // registering the same subscriber twice, which EventBus rejects with an exception; the
        // matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_edit);
        // Read before initView because initView passes the path straight to the player and to
        // Glide.
        mVideoPath = getIntent().getStringExtra("Key_VideoPath");

        KLog.e("onCreate " + mVideoPath);

        initView();
        initData();
    }


    /**
     * Built by the confirm button and read later by sendMessage, which may run from a permission
     * result or an EventBus event after the click; it stays null until a click passes validation.
     */
    private MovieUploadRequest uploadContentRequest;


    private void initData() {

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewType.setLayoutManager(manager);
        mTagsCategoryList = new ArrayList<>();

        mMovieTagsAdapter = new MovieTagsAdapter(mTagsCategoryList);
        mRecyclerViewType.setAdapter(mMovieTagsAdapter);

        // Retry view that the adapter shows while the tag list is empty; tapping it starts another
        // load.
        View view = View.inflate(this, R.layout.view_load_retry, null);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getMovieTags();
            }
        });
        // Starts the first asynchronous load; the adapter has no items until onResponse fills the
        // list.
        getMovieTags();
        mMovieTagsAdapter.setEmptyView(view);

        mMovieTagsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                // Toggles selection directly on the shared TagsCategory and redraws only that row;
                // nothing else tracks which tags are chosen.
                TagsCategory tagsCategory = (TagsCategory) adapter.getData().get(position);
                tagsCategory.setSelected(!tagsCategory.isSelected());
                adapter.notifyItemChanged(position);
            }
        });

    }

    /**
     * Refills the existing list object rather than replacing it, because the adapter holds that
     * same reference. On failure the list is left as it was and the message is shown.
     */
    private void getMovieTags() {
        IvyServiceUtil.getTagsName(new OnRequestListener<List<TagsCategory>>()
		 {
            @Override
            public void onResponse(List<TagsCategory> tagsCategories) {
                mTagsCategoryList.clear();
                mTagsCategoryList.addAll(tagsCategories);
                mMovieTagsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                UIUtils.showShort(message);
                KLog.e("onFailure: " + message);
            }
        });
    }

    private void initView() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
				 {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mIvyVideoPlayer.setUp(mVideoPath, true, "");
        MediaUtils.getImageForVideo(mVideoPath, 1L, null);

        // Hides the back and fullscreen controls so the preview stays inline on this screen.
        mIvyVideoPlayer.getBackButton().setVisibility(View.GONE);
        mIvyVideoPlayer.getFullscreenButton().setVisibility(View.GONE);
        mIvyVideoPlayer.setThumbImageView(View.inflate(this, R.layout.view_cover, null));
        mIvyVideoPlayer.setNeedShowWifiTip(false);
        mIvyVideoPlayer.setThumbPlay(true);
        // Playback starts as soon as setup is done, without waiting for a tap.
        mIvyVideoPlayer.startPlayLogic();
        // Only onAutoComplete has a body; restarting playback at the end makes the preview loop.
        // Every other callback is an empty implementation that the interface requires.
        mIvyVideoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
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
                mIvyVideoPlayer.startPlayLogic();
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

            @Override
            public void onPlayError(String url, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }
        });
        // The cast requires the root of view_cover, set as the thumbnail above, to be an
        // ImageView; otherwise a ClassCastException is thrown here.
        ImageView imageView = (ImageView) mIvyVideoPlayer.getThumbImageView();


        // Stretches the cover over the whole player area.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        int state = mIvyVideoPlayer.getCurrentState();
        // The cover is shown only in player state -1, normal or error.
        if (imageView != null && (state == -1 || state == GSYVideoView.CURRENT_STATE_NORMAL || state == GSYVideoView.CURRENT_STATE_ERROR)) {
            imageView.setVisibility(View.VISIBLE);
            // Glide decodes the frame at 2 microseconds into the video, which is in effect the
            // first frame, and uses it as the cover image.
            Glide.with(this).load(mVideoPath).apply(new RequestOptions().frame(2L)).into(imageView);
        }
        // Created here because onViewClicked and onRequestPermissionsResult reuse it, so both
        // depend on initView having already run.
        mPermissionChecker = new PermissionChecker(this);
        // If permissions are missing, initLocation is deferred to onRequestPermissionsResult under
        // code 15661; otherwise the location fix starts immediately.
        if (mPermissionChecker.isLackPermissions(PERMISSIONS_LOCATION))
            mPermissionChecker.requestPermissions(15661);
        else
            initLocation();
    }

    private PermissionChecker mPermissionChecker;
    public AMapLocationClientOption mLocationOption;
    /**
     * Kept as a field so onDestroy can release the client; it stays null if initLocation never
     * ran.
     */
    public AMapLocationClient mLocationClient;
    public AMapLocationListener mLocationListener;

    /**
     * 初始化并启动高德定位
     */
    private void initLocation() {
        // Uses the application context so the location client does not hold a reference to this
        // activity.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationListener = new AMapLocationListener()
        {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null)
                {
                    if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS)
                    {
                        //定位成功回调信息，设置相关消息
                        amapLocation.getLocationType();// 获取当前定位结果来源，如网络定位结果
                        double latitude = amapLocation.getLatitude();//获取纬度
                        double longitude = amapLocation.getLongitude();//获取经度
                        amapLocation.getAccuracy();//获取精度信息
                        String address = amapLocation.getAddress();
                        LocationInfo locationInfo = new LocationInfo();
                        locationInfo.setAddress(address);
                        locationInfo.setLatitude(latitude);
                        locationInfo.setLongTitude(longitude);
                        // Only the text view and the checkbox carry the result; the confirm button
                        // later reads this text while the box is ticked.
                        mTextViewLocation.setText(address);
                        mCheckBoxLocation.setChecked(true);
                    } else
                    {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息
                        KLog.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                    // Stops after the first non-null callback, whether it succeeded or failed, so
                    // each initLocation call yields at most one update.
                    mLocationClient.stopLocation();
                }
            }

        };

        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // Default option values are applied before startLocation, so the client starts with them.
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        KLog.e("onDestroy>>>>");
        // The client exists only if initLocation ran, which happens only once permissions were
        // granted.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        // Releases the looping preview player along with any other player the manager holds.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pause and resume are forwarded to the player so the video does not keep playing while
        // the screen is in the background.
        mIvyVideoPlayer.getCurrentPlayer().onVideoResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIvyVideoPlayer.getCurrentPlayer().onVideoPause();
    }

    @OnClick({R.id.textView_movieEdit_location, R.id.button_share_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textView_movieEdit_location:
                // Picking a place on the map needs the same location permissions; code 15660 opens
                // MapActivity once they are granted.
                if (mPermissionChecker.isLackPermissions(PERMISSIONS_LOCATION))
                    mPermissionChecker.requestPermissions(15660);
                else {
                    ActivityUtils.startActivity(MapActivity.class);
                }
                break;
            case R.id.button_share_sure:
                StringBuilder stringBuilder = new StringBuilder();
                // Collects the ids of selected tags, each followed by a comma; for example,
                // selected ids 3 and 7 produce "3,7,".
                for (TagsCategory tagsCategory : mTagsCategoryList) {
                    if (tagsCategory.isSelected()) {
                        stringBuilder.append(tagsCategory.getId() + ",");
                    }
                }
                KLog.e(stringBuilder.toString() + "<<<");
                // An empty builder means no tag was selected. Returning here also keeps the
                // substring below from running on an empty string, where length - 1 would be -1.
                if (stringBuilder.length() == 0) {
                    UIUtils.showShort("请选择影片类别");
                    return;
                }
                // The check uses the trimmed title but the unmodified text is sent, so "   " is
                // rejected while " My clip " is sent with its spaces.
                if (TextUtils.isEmpty(mClearEditTextMovieEditTitle.getText().toString().trim())) {
                    UIUtils.showShort("请为你的影片取名");
                    return;
                }
                // The place is sent only while the location box is ticked.
                String location = mCheckBoxLocation.isChecked() ? mTextViewLocation.getText().toString() : "";
                uploadContentRequest = new MovieUploadRequest();
                // Drops the trailing comma, so "3,7," becomes "3,7".
                uploadContentRequest.setTags(stringBuilder.substring(0, stringBuilder.length() - 1));
                uploadContentRequest.setTitle(mClearEditTextMovieEditTitle.getText().toString());
                uploadContentRequest.setLocation(location);
                uploadContentRequest.setOwner(0);

                // The friend button has no bound field but still belongs to this group. The public
                // button, or no selection at all (id -1), falls through to 0.
                switch (mRadioGroupMovieEditShareRange.getCheckedRadioButtonId()) {
                    case R.id.radioButton_movieEdit_private:
                        uploadContentRequest.setPrivates(1);
                        break;
                    case R.id.radioButton_movieEdit_friend:
                        uploadContentRequest.setPrivates(2);
                        break;
                    default:
                        uploadContentRequest.setPrivates(0);
                        break;
                }
                KLog.e("onViewClicked: privates="+uploadContentRequest.getPrivates());
                // A new upload starts only when SuspensionUtil.upTaskState is -1. Any other value
                // shows the busy toast and leaves the user on this screen.
                if (SuspensionUtil.upTaskState == -1)
                {
                    // A result of 0 posts the upload at once, and 1 only shows a permission toast.
                    // A result of 3 passes the request and path to SuspensionUtil2 before closing
                    // all activities. Any other result does nothing and leaves the user on this
                    // screen.
                    switch (SuspensionUtil.SuspensionFilter(this, 0))
                    {
                        case 0:
                            sendMessage();
                            break;
                        case 1:
                            ToastUtils.showShort("当前无权限，请授权");
                            break;
                        case 3:
                            SuspensionUtil2.getInstance(this).setUploadContentRequest(uploadContentRequest, mVideoPath);
                            ActivityContainer.getInstance().finishAllActivity(false);
                            break;
                    }
                } else
                {
                    ToastUtils.showShort("当前正在上传任务，请稍后");
                }
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 15660:
                if (mPermissionChecker.hasAllPermissionsGranted(grantResults))
                    ActivityUtils.startActivity(MapActivity.class);
                else
                    mPermissionChecker.showDialog();
                break;
            case 15661:
                if (mPermissionChecker.hasAllPermissionsGranted(grantResults)) {
                    initLocation();
                } else {
                    mPermissionChecker.showDialog();
                }
                break;
            case 15662:
                if (mPermissionChecker.hasAllPermissionsGranted(grantResults)) {
                    sendMessage();
                } else {
                    mPermissionChecker.showDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread so it can update views. The checkbox follows whether the
     * address is empty, and an empty address also clears the location text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(LocationInfo locationInfo) {

        KLog.e("EventBus_TAG_", "onUserEvent======================");
        mTextViewLocation.setText(locationInfo.getAddress());
        if (TextUtils.isEmpty(locationInfo.getAddress())) {
            mCheckBoxLocation.setChecked(false);
        }
        else
            mCheckBoxLocation.setChecked(true);
    }

    /**
     * Reacts only to "upload_progress_start". Other messages are ignored, including the
     * "upload_progress" that sendMessage posts itself, so sending does not re-enter here. If
     * storage permission is missing, sending is deferred to code 15662.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoad(MessageEvent messageEvent)
    {
        if ("upload_progress_start".equals(messageEvent.message))
        {
            if (mPermissionChecker.isLackPermissions(IvyConstants.PERMISSIONS_SD))
                mPermissionChecker.requestPermissions(15662);
            else
                sendMessage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.e("onActivityResult<><><>");
        KLog.e("requestCode<><><>" + requestCode);
        // 悬浮窗权限申请的返回结果
        if (requestCode == 15664) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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
    }

    /**
     * Packs the last validated request and the video path into an "upload_progress" event for
     * whichever subscriber performs the upload, then closes all activities.
     */
    private void sendMessage()
    {
        KLog.e("sendMessage>>>>>>>");
        MessageEvent messageEvent = new MessageEvent("upload_progress");
        messageEvent.setUpLoadData(uploadContentRequest);
        messageEvent.setVideoPath(mVideoPath);
        EventBus.getDefault().post(messageEvent);
        ActivityContainer.getInstance().finishAllActivity(false);
    }
}
