/*
 * Shows a paged, pull-to-refresh feed of short videos for one feed type, and lets the user play,
 * collect, like, comment on and share its entries. initViews builds the list, the adapter, the
 * empty view and the skeleton placeholder. initData loads page 1 into the shared mMovieList,
 * replacing what was there, and onLoadMoreRequested appends later pages to the same list that the
 * adapter renders. Play taps and the adapter's full-screen and rotation callbacks open the player
 * through startMoviePlayActivity, which is gated by mIsNeedJump (cleared in onPause, set in
 * onResume). EventBus messages are received between onStart and onDestroy and trigger reloads,
 * scroll-to-top refreshes and share reporting, while the accelerometer listener is registered two
 * seconds after each resume and removed on pause.
 */
package com.qualaro.ivy.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.mylhyl.circledialog.CircleDialog;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.qualaro.ivy.Listener.ShareMovieListener;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseFragment;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.MovieBean;
import com.qualaro.ivy.model.MovieDetailBean;
import com.qualaro.ivy.model.MusicBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.activity.LoginActivity;
import com.qualaro.ivy.ui.activity.MovieDetailActivity;
import com.qualaro.ivy.ui.activity.MoviePlayActivity;
import com.qualaro.ivy.ui.adapter.MovieAdapter;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.ui.event.MovieListEvent;
import com.qualaro.ivy.ui.event.RefreshEvent;
import com.qualaro.ivy.ui.event.UserActionEvent;
import com.qualaro.ivy.utils.IvyUtils;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.ScrollCalculatorHelper;
import com.qualaro.ivy.utils.UIUtils;
import com.qualaro.ivy.widget.CustomLoadMoreView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own refresh, load-more and sensor listener, so the swipe layout, the adapter footer
 * and the SensorManager all call back into this one instance.
 */
public class MovieListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, SensorEventListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.recyclerView_hotFragment_movieList)
    RecyclerView mMovieListRecyclerView;
    @BindView(R.id.swipeRefreshLayout_hotFragment)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private Unbinder mUnbinder;
    /**
     * Feed type read from the arguments; initData and onLoadMoreRequested read it again from
     * getArguments rather than using this field.
     */
    private String mType;
    private LinearLayoutManager mLinearLayoutManager;
    private MovieAdapter mMovieAdapter;
    private View emptyView;        //空布局
    //列表数据源
    private List<MovieBean> mMovieList;
    /**
     * Last page requested: initData resets it to 1 and onLoadMoreRequested increments it, undoing
     * the increment when the request fails.
     */
    private int page;
    private ScrollCalculatorHelper mScrollCalculatorHelper;
    private String mTitle;
    /**
     * Gates startMoviePlayActivity: false after onPause or an "onInvisible" MovieListEvent, true
     * after onResume or an "onVisible" one, so play requests arriving while it is false are
     * dropped.
     */
    private boolean mIsNeedJump = true;
    /**
     * Placeholder rows shown over the list from initMovieList until initData finishes a load,
     * fails, or finds no login for a login-only feed.
     */
    private SkeletonScreen skeletonScreen;
    private SensorManager mSensorManager;
    //加速度传感器
    private Sensor mSensor;
    /**
     * Set when a tilt has triggered mScreenRotation. While it is true, further tilts are ignored
     * and scroll positions are not passed to the scroll helper; the delayed sensor registration in
     * onResume clears it.
     */
    private boolean mFull = false;
    /**
     * Id of the last entry whose share button was tapped; onUserActionEvent reports this id when a
     * "shareAction" event arrives.
     */
    private int shareMediaId;

    public MovieListFragment() {
    }


    /**
     * @param type the feed: "follow", "recommend" or "friend".
     * @return A new instance of fragment MovieListFragment.
     */
    public static MovieListFragment newInstance(String type, String title) {
        // Type and title go into the arguments so they survive fragment recreation; initVariables
        // reads them back under the same keys.
        MovieListFragment fragment = new MovieListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, type);
        args.putString(ARG_PARAM2, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initVariables(Bundle args) {
        mType = args.getString(ARG_PARAM1);
        mTitle = args.getString(ARG_PARAM2);
    }

    /**
     * 初始化View
     */
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main_red));

        // The scroll helper's play band runs from the top to half the screen height plus 180dp;
        // for example, a 1920px screen at density 3 gives 960 + 540 = 1500px.
        int playTop = 0;
        int playBottom = CommonUtil.getScreenHeight(getActivity()) / 2 + CommonUtil.dip2px(getActivity(), 180);
        KLog.e("initViews: playTop=" + playTop + " playBottom=" + playBottom);
        mScrollCalculatorHelper = new ScrollCalculatorHelper(R.id.video_player, playTop, playBottom);
        //初始化列表
        initMovieList();
        return view;
    }

    private void initMovieList() {
        //初始化
        mMovieList = new ArrayList<>();

        //线性列表
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mMovieListRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The adapter holds this same list instance, so the later clear and addAll calls on
        // mMovieList, followed by notifyDataSetChanged, are what change the screen.
        mMovieAdapter = new MovieAdapter(mMovieList, this);
        mMovieListRecyclerView.setAdapter(mMovieAdapter);
        // Binding to the RecyclerView lets the adapter manage its load-more footer and empty view;
        // reaching the footer calls onLoadMoreRequested on this fragment.
        mMovieAdapter.bindToRecyclerView(mMovieListRecyclerView);
        mMovieAdapter.setOnLoadMoreListener(this, mMovieListRecyclerView);
        mMovieAdapter.setLoadMoreView(new CustomLoadMoreView());

        //加载为空时的布局
        emptyView = getLayoutInflater().inflate(R.layout.view_load_empty_movie, null);
        emptyView.findViewById(R.id.textView_empty_data_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        //事件
        mMovieAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // The entry comes from the adapter's data at the tapped position, which is
                // mMovieList itself.
                final MovieBean movieEntity = (MovieBean) adapter.getData().get(position);
                Intent intent;
                switch (view.getId()) {
                    case R.id.video_player://播放
                        startMoviePlayActivity(position, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case R.id.textView_movie_collect://收藏
                        // Collecting, commenting and liking need a login; isLogin shows a login
                        // prompt and the tap is dropped. Playing and sharing are not gated.
                        if (!isLogin()) {
                            return;
                        } else {
                            collectMedia(adapter, position, movieEntity);
                        }
                        break;
                    case R.id.textView_movie_comments://评论
                        if (!isLogin()) {
                            return;
                        } else {
                            intent = new Intent(getActivity(), MovieDetailActivity.class);
                            intent.putExtra("movieId", movieEntity.getId());
                            startActivity(intent);
                        }
                        break;
                    case R.id.textView_movie_forward://转发
                        // Remembered so that a later "shareAction" event can report which entry
                        // was shared; a successful share through IvyUtils reloads page 1.
                        shareMediaId = movieEntity.getId();
                        IvyUtils.shareMovie(getActivity(), movieEntity.getTitle(), movieEntity.getMedia(), movieEntity.getId(), new ShareMovieListener() {
                            @Override
                            public void success() {
                                initData();
                            }
                        });
                        break;
                    case R.id.textView_movie_like://喜欢
                        if (!isLogin()) {
                            return;
                        } else {
                            likeMedia(adapter, position, movieEntity);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // The adapter's full-screen request opens the player in landscape, the same way a tap on
        // the video player does.
        mMovieAdapter.mListener = new MovieAdapter.EnterFullScreenListener() {
            @Override
            public void onSure(int position) {
                startMoviePlayActivity(position, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        };

        // Feeds the scroll helper with the scroll state and the visible range; for example, items
        // 3 to 5 on screen pass first 3, last 5 and a count of 2.
        mMovieListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItem, lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mScrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                // Skipped while mFull is set, so the helper receives no positions until the
                // delayed registration in onResume clears the flag.
                if (!mFull) {
                    mScrollCalculatorHelper.onScroll(recyclerView, firstVisibleItem, lastVisibleItem, lastVisibleItem - firstVisibleItem);
                }
            }
        });
        // Placeholder rows from adapter_movie_skeletonscreen stand in for the adapter until
        // initData calls hide().
        skeletonScreen = Skeleton.bind(mMovieListRecyclerView)
                .adapter(mMovieAdapter)
                .shimmer(false)
                .frozen(false)
                .load(R.layout.adapter_movie_skeletonscreen)
                .show();
    }

    @Override
    protected void initData() {
        // The feed type is read from the arguments each time rather than from mType.
        String type = getArguments().getString(ARG_PARAM1);
        // The follow and friend feeds need a login. Without one, the list is emptied, load-more is
        // ended and the empty view is shown, and no request is sent.
        if (("follow".equals(type) || "friend".equals(type)) && !UserInfoManager.isLogin()) {
            skeletonScreen.hide();
            mMovieAdapter.loadMoreComplete();
            mMovieAdapter.loadMoreEnd();
            mMovieAdapter.setEmptyView(emptyView);
            mMovieList.clear();
            mMovieAdapter.notifyDataSetChanged();
        } else {
            // A reload always restarts at page 1, so the next load-more asks for page 2.
            page = 1;
            IvyServiceUtil.getMovieList(new OnRequestListener<List<MovieBean>>() {
                @Override
                public void onResponse(List<MovieBean> data) {
                    // The skeleton is hidden before the lifecycle check; when isPrepared() is
                    // false, the result is dropped without touching the list.
                    skeletonScreen.hide();
                    if (!isPrepared()) {
                        KLog.e("onResponse: 页面已销毁");
                        return;
                    }
                    // The old items are cleared before the new page is added, so a reload replaces
                    // the list rather than appending to it. An empty page leaves the list empty
                    // and shows emptyView.
                    mMovieList.clear();
                    //调用List的addAll方法，将获取的List追加到mMovieList中
                    if (data.size() == 0) {
                        mMovieAdapter.setEmptyView(emptyView);
                        mMovieAdapter.notifyDataSetChanged();
                    } else {
                        mMovieList.addAll(data);
                        mMovieAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                    UIUtils.showShort(errMsg);
                    KLog.e("onFailure: " + errMsg);
                    //加载失败
                    mMovieAdapter.loadMoreFail();
                    mMovieAdapter.setEmptyView(emptyView);
                    mMovieAdapter.notifyDataSetChanged();
                    skeletonScreen.hide();
                }
            }, type, page);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment, onInvisible and onPause all pause the player when the fragment
        // leaves the screen.
        GSYVideoManager.onPause();
        KLog.e("onHiddenChanged: ==========" + hidden + "===" + mType);

    }


    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        KLog.e("onVisible: ===========" + mType);
    }


    @Override
    protected void onInvisible() {
        super.onInvisible();
        GSYVideoManager.onPause();
        KLog.e("onInvisible:MovieListFragment ===========" + isFragmentVisible());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        KLog.e("setUserVisibleHint: isVisibleToUser=" + isVisibleToUser);
    }


    private void initInvisible() {

    }

    /**
     * 收藏/取消收藏微视
     */
    private void collectMedia(final BaseQuickAdapter adapter, final int position, final MovieBean movieEntity) {
        // An is_star of 0 means not collected, so the tap collects; any other value uncollects.
        // The flag and count change locally only after the server answers (for example, 12 stars
        // become 13 on collect or 11 on uncollect), and only that row is redrawn.
        if (movieEntity.getIs_star() == 0) {//当前未收藏
            IvyServiceUtil.collectMedia(new OnRequestListener<List<String>>() {
                @Override
                public void onResponse(List<String> data) {
                    movieEntity.setIs_star(1);
                    movieEntity.setStar(movieEntity.getStar() + 1);
                    adapter.notifyItemChanged(position);
                }

                @Override
                public void onFailure(String errMsg) {
                    UIUtils.showShort(errMsg);
                    KLog.e("collectMedia onFailure: " + errMsg);
                }
            }, movieEntity.getId());
        } else {//取消收藏
            IvyServiceUtil.delCollectMedia(new OnRequestListener<List<String>>() {
                @Override
                public void onResponse(List<String> data) {
                    movieEntity.setIs_star(0);
                    movieEntity.setStar(movieEntity.getStar() - 1);
                    adapter.notifyItemChanged(position);
                }

                @Override
                public void onFailure(String errMsg) {
                    UIUtils.showShort(errMsg);
                    KLog.e("delCollectMedia onFailure: " + errMsg);
                }
            }, movieEntity.getId());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onStart() {
        super.onStart();
        //注册订阅者。若订阅了事件，存在Subscribe注解的方法会自动接收到事件的参数
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        KLog.e("onPause: ===========");
        GSYVideoManager.onPause();
        // Blocks player launches while paused and unregisters the sensor; the delayed runnable in
        // onResume checks isResumed so it does not register again afterwards.
        mIsNeedJump = false;
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        KLog.e("onStop: =============");


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KLog.e("onActivityCreated: -------------------");

    }

    @Override
    public void onResume() {
        super.onResume();
        boolean fragmentVisible = isFragmentVisible();
        KLog.e("onResume: ===========mParam1=" + mType + ",mParam2=" + mTitle + ",fragmentVisible=" + fragmentVisible);
        mIsNeedJump = true;

        //延时两秒开启传感器
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Paused, stopped or detached within the two seconds: onPause has unregistered, so
                // nothing is registered until the next onResume.
                if (!isResumed()) {
                    return;
                }
                // The SensorManager and the accelerometer are looked up once and kept. On a device
                // without an accelerometer, mSensor stays null and nothing is registered.
                if (null == mSensorManager) {
                    mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
                }
                if (mSensorManager != null && mSensor == null) {
                    mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                }
                if (mSensor != null) {
                    // 注册传感器监听
                    mSensorManager.registerListener(MovieListFragment.this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
                    // Each registration resets mFull, so a new tilt can trigger full screen again
                    // after the user returns to this screen.
                    mFull = false;
                }
            }
        }, 2000);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.e("onDestroyView: ===========");
        // Releases all videos once the views they play in are destroyed.
        GSYVideoManager.releaseAllVideos();
        initInvisible();
    }

    /**
     * 喜欢微视
     */
    private void likeMedia(final BaseQuickAdapter adapter, final int position, final MovieBean movieEntity) {
        // Only the not-liked case (is_like 0) sends a request. On success the flag becomes 1 and
        // the count rises by one, for example from 7 to 8, and only that row is redrawn.
        if (movieEntity.getIs_like() == 0) {//当前未喜欢
            IvyServiceUtil.likeMedia(new OnRequestListener<List<String>>() {
                @Override
                public void onResponse(List<String> data) {
                    movieEntity.setIs_like(1);
                    movieEntity.setLike(movieEntity.getLike() + 1);
                    adapter.notifyItemChanged(position);
                }

                @Override
                public void onFailure(String errMsg) {
                    UIUtils.showShort(errMsg);
                    KLog.e("likeMedia onFailure: " + errMsg);
                }
            }, movieEntity.getId());
        }
    }

    /**
     * 跳转到微视播放页
     *
     * @param position
     */
    private void startMoviePlayActivity(int position, int orientation) {
        if (!mIsNeedJump) {
            return;
        }
        //启动播放activity
        long currentPosition = mMovieAdapter.getVideoCurrentProgress(position);
        Intent intent = new Intent();
        intent.setClass(getActivity(), MoviePlayActivity.class);
        Bundle bundle = new Bundle();//设置bundle以传送数据
        // mMovieList is an ArrayList, so the cast to Serializable holds; every MovieBean in it
        // must also be serializable for the bundle to be written.
        bundle.putSerializable("MovieList", (Serializable) mMovieList);//传送数据
        intent.putExtras(bundle);
        intent.putExtra("currentPosition", currentPosition);
        intent.putExtra("position", position);
        // Every caller shown passes SCREEN_ORIENTATION_LANDSCAPE here.
        intent.putExtra("orientation", orientation);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        KLog.e("============");
        super.onDestroy();
        //解绑Fragment
        mUnbinder.unbind();
        GSYVideoManager.releaseAllVideos();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 用户是否已经登录
     *
     * @return
     */
    public boolean isLogin() {
        // Returns true when logged in. Otherwise it shows a confirm dialog, whose positive button
        // opens LoginActivity, and returns false at once without waiting for the user's choice.
        if (!UserInfoManager.isLogin()) {
            new CircleDialog.Builder()
                    .setTitle("您尚未登录")
                    .setText("是否前往登录")
                    .setPositive("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    })
                    .setNegative("取消", null)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    })
                    .show(getFragmentManager());
            return false;
        }
        return true;
    }

    /**
     * 控制加载菊花的显示和隐藏
     */
    @Override
    public void onRefresh() {
        //刷新当前数据，关闭菊花
        mMovieAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        // Load-more stays disabled for one second. Then the spinner is stopped, load-more is
        // re-enabled and page 1 is reloaded, so the spinner does not wait for the request.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                mMovieAdapter.setEnableLoadMore(true); //数据加载完毕，恢复可以上拉加载的状态
                initData();//重新获取网络数据
            }
        }, 1000);
    }


    /**
     * @param data 收到后更新列表数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieAdapterUpdateEvent(MovieDetailBean data) {
        // Any MovieDetailBean posted on the bus reloads page 1, whatever it contains.
        KLog.e("EventBus_TAG_", "onMovieAdapterUpdateEvent: -------------需要更新列表数据");
        initData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Only "upload" reloads at once; every other message calls setForceLoad(true) on the base
        // fragment.
        if ("upload".equals(messageEvent.message)) {
            KLog.e("EventBus_TAG_", "onMessageEvent：刷新列表数据======================");
            initData();
        } else {
            setForceLoad(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMovieListEvent(MovieListEvent event) {
        // Null or empty messages are ignored. "onInvisible" and "onVisible" switch player launches
        // off and on, "playError" reloads page 1, and other messages do nothing.
        if (TextUtils.isEmpty(event.getMessage())) {
            return;
        }
        switch (event.getMessage()) {
            case "onInvisible":
                mIsNeedJump = false;
                break;
            case "onVisible":
                mIsNeedJump = true;
                break;
            case "playError":
                initData();
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        if (TextUtils.isEmpty(event.getMessage())) {
            return;
        }
        if (event.getMessage().equals("movieList")) {
            // A "movieList" refresh scrolls to the top, shows the spinner by hand and then runs
            // the same delayed reload as a pull.
            mMovieListRecyclerView.smoothScrollToPosition(0);
            mSwipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }

    }


    /**
     * 微信分享更新UI
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserActionEvent(UserActionEvent event) {
        if (TextUtils.isEmpty(event.getMessage())) {
            return;
        }
        KLog.e("EventBus_TAG_", "微信分享======event.getMessage()=" + event.getMessage());
        if (event.getMessage().equals("shareAction")) {
            // Reports the last shared entry (shareMediaId, set by a share tap) and reloads page 1
            // on success; a failure is only logged.
            IvyServiceUtil.setUserAction(new OnRequestListener<List<MusicBean>>() {
                @Override
                public void onResponse(List<MusicBean> data) {
                    initData();
                    KLog.e("-----------记录行为 成功----------------");
                }

                @Override
                public void onFailure(String errMsg) {
                    KLog.e("-----------记录行为 失败----------------");

                }
            }, shareMediaId, 1, 0);

        }


    }

    /**
     * 上拉加载更多数据
     */
    @Override
    public void onLoadMoreRequested() {
        String type = getArguments().getString(ARG_PARAM1);
        // The page number rises before the request is sent and falls back when it fails, so a
        // retry from the failed footer asks for the same page.
        page++;
        KLog.e("----------------page=" + page);
        IvyServiceUtil.getMovieList(new OnRequestListener<List<MovieBean>>() {
            @Override
            public void onResponse(List<MovieBean> data) {
                // The new items are appended and the footer is completed. An empty page ends
                // load-more, and false keeps the end footer visible instead of removing it.
                mMovieList.addAll(data);
                mMovieAdapter.loadMoreComplete();
                if (data.size() == 0) {
                    mMovieAdapter.loadMoreEnd(false);
                }
                mMovieAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(String errMsg) {
                UIUtils.showShort(errMsg);
                KLog.e("getMovieList onFailure: " + errMsg);
                page--;
                mMovieAdapter.loadMoreFail();
            }
        }, type, page);
    }

    /**
     * 传感器监听事件
     *
     * @param event
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Accelerometer readings along the device axes: x and y lie in the screen plane and z
        // points out of it.
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Proceeds only when the in-plane part of gravity is at least half the out-of-plane part
        // (4(x²+y²) ≥ z²), that is, when the device is tilted more than about 27° from lying flat.
        if ((x * x + y * y) * 4 >= z * z) {
            //精确判断旋转角度
            float angle = (float) Math.atan2(-y, x) * 57.29578f;
            angle = 90 - Math.round(angle);
            if (angle >= 360) {
                angle -= 360;
            }
            if (angle < 0) {
                angle += 360;
            }
            // The adapter's rotation callback is reassigned on every tilted reading; it opens the
            // player in landscape for the position it is given.
            mMovieAdapter.mRotationListener = new MovieAdapter.RotationListener() {
                @Override
                public void onSure(int position) {
                    startMoviePlayActivity(position, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            };
            //判断屏幕旋转角度，并且判断只进入全屏一次
            if ((angle >= 80 && angle < 100 || angle >= 260 && angle < 280) && !mFull) {
                if (mScreenRotation != null) {
                    mFull = true;
                    mScreenRotation.onSure();
                }
            }
        }
    }

    /**
     * Set from outside this class; onSensorChanged calls it when the device turns to landscape.
     */
    public ScreenRotation mScreenRotation;

    public interface ScreenRotation {
        void onSure();
    }

}
