/*
 * Shows one video's detail screen. It reads movieId from the launching Intent, sizes and
 * configures the player and comment list, and then initData fetches the media detail and the first
 * comment page as two separate requests. Paging state lives in page and in mCommentList, the same
 * list the adapter displays: initData resets to page 1 and replaces the list, while
 * onLoadMoreRequested appends later pages. Commenting, deleting, collecting, following, sharing
 * and reporting first pass unLogin. On success, comment, delete, collect and follow actions post
 * to EventBus, and posts of MessageEvent also reach this activity, which reloads through initData.
 */
package com.qualaro.ivy.ui.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mylhyl.circledialog.CircleDialog;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.CommentContentBean;
import com.qualaro.ivy.model.MovieDetailBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.adapter.CommentsAdapter;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.IvyUtils;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;
import com.qualaro.ivy.widget.CustomLoadMoreView;
import com.qualaro.ivy.widget.IvyNestedScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the adapter's load-more listener, so the adapter calls onLoadMoreRequested when the list
 * footer is reached while load-more is enabled.
 */
public class MovieDetailActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.toolBar_movieDetail)
    Toolbar mToolbarDetail;
    @BindView(R.id.IvyNestedScrollView)
    IvyNestedScrollView mIvyScroll;
    @BindView(R.id.id_textview_suspension)
    TextView mSuspensionTextview;
    @BindView(R.id.imageView_movie_comments_user_avatar)
    ImageView mImageViewMovieDetailAvatar;
    @BindView(R.id.imageView_movie_detail_forward)
    ImageView mImageViewMovieDetailForward;
    @BindView(R.id.imageView_movie_detail_collect)
    ImageView mImageViewMovieDetailCollect;
    @BindView(R.id.ivyVideoPlayer_movie_detail)
    StandardGSYVideoPlayer mCurrentPlayer;
    @BindView(R.id.textView_movie_comments_nickName)
    TextView mTextViewMovieDetailNickName;
    @BindView(R.id.textView_movie_comments_follow)
    TextView mTextViewMovieDetailFollow;
    @BindView(R.id.textView_movie_comments_ivyId)
    TextView mTextViewMovieDetailIvyId;
    @BindView(R.id.textView_movie_detail_location)
    TextView mTextViewMovieDetailLocation;
    @BindView(R.id.textView_movie_detail_report)
    TextView mTextViewMovieDetailReport;
    @BindView(R.id.textView_movie_detail_title)
    TextView mTextViewMovieDetailTitle;
    @BindView(R.id.newText)
    TextView newText;
    @BindView(R.id.recyclerView_movie_detail_comment)
    RecyclerView mRecyclerViewComment;
    @BindView(R.id.clearEditText_movie_detail_comment)
    TextView mClearEditTextMovieDetailComment;
    @BindView(R.id.layout_commentReply_showKeyBoard)
    LinearLayout layoutCommentReplyShowKeyBoard;
    @BindView(R.id.layout_commentReply_hideKeyBoard)
    LinearLayout layoutCommentReplyHideKeyBoard;
    @BindView(R.id.textView_commentReply_send)
    TextView textViewCommentReplySend;
    /**
     * The adapter holds this same list instance, so code that changes it must call
     * notifyDataSetChanged afterwards.
     */
    private List<CommentContentBean> mCommentList;
    private CommentsAdapter mCommentsAdapter;
    /**
     * Null until the first successful detail request; onViewClicked refuses every action while it
     * is still null.
     */
    private MovieDetailBean mMovieDetail;
    /**
     * Falls back to 0 when the Intent carries no "movieId" extra, and is then sent as-is in every
     * request.
     */
    private int movieId;
    /**
     * Number of the last comment page requested; initData sets it back to 1 and
     * onLoadMoreRequested moves it forward.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);

        // movieId must be set before initData, because both requests and the comment key listener
        // read it.
        movieId = getIntent().getIntExtra("movieId", 0);
        // initView must run first, since initData uses mCommentsAdapter, which is created there.
        initView();
        initData();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initView() {
        // The height comes from integer arithmetic. For example, a width of 1080 px at 480 dpi
        // gives 9720 / 7680 = 1, which the check below turns into 200 before the dp-to-pixel
        // conversion.
        int height = ScreenUtils.getScreenWidth() * 9 / (16 * ScreenUtils.getScreenDensityDpi());
        ViewGroup.LayoutParams layoutParams = mCurrentPlayer.getLayoutParams();
        height = height <= 50 ? 200 : height;//高度判断
        KLog.e("-----------height=" + height + ",width=" + ScreenUtils.getScreenWidth());
        layoutParams.height = ConvertUtils.dp2px(height);
        KLog.e("+++++++++++" + "layoutParams.height=" + layoutParams.height);
        mCurrentPlayer.setLayoutParams(layoutParams);
        // Sends a comment when Enter is pressed in the comment field. Returning false when the
        // user is logged out or the text is blank lets the key event continue to other handlers,
        // and returning true consumes it.
        mClearEditTextMovieDetailComment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter is handled, so a single press doesn't send the
                // comment twice.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (unLogin()) return false;
                    String content = mClearEditTextMovieDetailComment.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) return false;
                    IvyServiceUtil.commentMedia(new OnRequestListener<CommentContentBean>() {
                        @Override
                        public void onResponse(CommentContentBean result) {
                            UIUtils.showShort("评论成功");
                            mClearEditTextMovieDetailComment.setText("");
                            if (mMovieDetail != null) {
                                // Updates the locally held total right away, even though initData
                                // below reloads the detail from the server.
                                mMovieDetail.setComments_total(mMovieDetail.getComments_total() + 1);
                            }

                            // Switches back from the keyboard-open reply layout to the collapsed
                            // one.
                            layoutCommentReplyHideKeyBoard.setVisibility(View.VISIBLE);
                            layoutCommentReplyShowKeyBoard.setVisibility(View.GONE);
                            initData();
                            // This activity also subscribes to MessageEvent, so while it is
                            // registered, this post triggers onMessageEvent and another initData,
                            // in addition to other subscribers.
                            EventBus.getDefault().post(new MessageEvent());
                        }

                        @Override
                        public void onFailure(String msg) {
                            UIUtils.showShort(msg);
                            KLog.e("commentMedia onFailure: " + msg);
                        }

                    }, movieId, content);
                    return true;
                }
                return false;
            }
        });

        // The toolbar's navigation icon behaves like the system back key.
        mToolbarDetail.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //隐藏返回按钮
        mCurrentPlayer.getBackButton().setVisibility(View.GONE);
        // With the back and fullscreen buttons hidden, the player stays embedded in this screen.
        mCurrentPlayer.getFullscreenButton().setVisibility(View.GONE); //隐藏全屏按钮

        //设置封面占位图
        mCurrentPlayer.setThumbImageView(View.inflate(this, R.layout.view_cover, null));

        //初始化Recyclerview
        mCommentList = new ArrayList<>();
        // Both the adapter and this activity hold mCommentList; the second argument is passed to
        // CommentsAdapter unchanged.
        mCommentsAdapter = new CommentsAdapter(mCommentList, 0);
        mRecyclerViewComment.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewComment.setAdapter(mCommentsAdapter);
        //绑定适配器
        mCommentsAdapter.bindToRecyclerView(mRecyclerViewComment);
        //设置加载更多监听
        mCommentsAdapter.setOnLoadMoreListener(this, mRecyclerViewComment);
        //自定义加载布局
        mCommentsAdapter.setLoadMoreView(new CustomLoadMoreView());
        //空数据 默认
        mCommentsAdapter.setEmptyView(R.layout.view_load_empty);
        //头像/删除/回复 监听事件
        mCommentsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data, which is mCommentList.
                CommentContentBean bean = (CommentContentBean) adapter.getData().get(position);
                switch (view.getId()) {

                    case R.id.imageView_movie_comments_avatar://评论头像
                        if (unLogin()) return;
                        // A uid of 0 means the comment has no usable author, so a toast is shown
                        // instead of opening a profile.
                        if (bean.getUid() == 0) {
                            UIUtils.showShort("用户信息获取失败");
                            return;
                        }
                        startUserInfoActivity(bean.getUid());
                        break;
                    case R.id.textView_movie_comments_delete://删除
                        if (unLogin()) return;
                        // Copied into a final local so the dialog's click listener can capture it;
                        // the comment is deleted only after the user confirms.
                        final int commentId = bean.getId();

                        new CircleDialog.Builder()
                                .setTitle("提示")
                                .setText("确认删除此评论?")
                                .setPositive("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        deleteComment(commentId);
                                    }
                                })
                                .setNegative("取消", null)
                                .setOnCancelListener(null)
                                .show(getSupportFragmentManager());

                        break;
                    case R.id.textView_movie_comments_reply://评论回复
                        if (unLogin()) return;
                        // Passes the whole comment bean as an extra, and CommentReplyActivity
                        // handles the reply.
                        Intent intent = new Intent(MovieDetailActivity.this, CommentReplyActivity.class);
                        intent.putExtra("commentBean", bean);
                        startActivity(intent);
                        break;
                }
            }
        });
        // Runs on every scroll change. The floating label is shown exactly when newText has
        // scrolled out of its unclipped position, as judged by isVisibleLocal.
        mIvyScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isVisibleLocal(newText)) {//newText在屏幕则悬浮View隐藏
                    mSuspensionTextview.setVisibility(View.GONE);

                } else {//newText不在屏幕则悬浮View显示
                    mSuspensionTextview.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    private void initData() {
        // Restarts paging so the next load-more asks for page 2.
        page = 1;
        // Load-more stays off while the detail request is in flight, and both of its callbacks
        // turn it back on.
        mCommentsAdapter.setEnableLoadMore(false);
        IvyServiceUtil.getMediaDetail(new OnRequestListener<MovieDetailBean>() {
            @Override
            public void onResponse(MovieDetailBean result) {

                mCommentsAdapter.setEnableLoadMore(true);

                mMovieDetail = result;
                // star drives the follow button. -1 hides it, 0 shows the follow label and 1 shows
                // the unfollow label. The tag stores the same value so friend() can choose between
                // add and delete later.
                switch (result.getStar()) {
                    case -1:
                        mTextViewMovieDetailFollow.setVisibility(View.GONE);
                        mTextViewMovieDetailFollow.setTag("-1");
                        break;
                    case 0:
                        mTextViewMovieDetailFollow.setText(getResources().getString(R.string.user_unfollow_state));
                        mTextViewMovieDetailFollow.setTag("0");
                        break;
                    case 1:
                        mTextViewMovieDetailFollow.setText("取消关注");
                        mTextViewMovieDetailFollow.setTag("1");
                        break;
                    default:
                        break;
                }
                mTextViewMovieDetailTitle.setText(result.getTitle());
                // Loads the media URL into the player with the cache flag on and an empty title.
                mCurrentPlayer.setUp(mMovieDetail.getMedia(), true, "");

                // The thumb view set in initView is resized to fill the player, and the cover
                // image is loaded into it.
                ImageView thumbImageView = (ImageView) mCurrentPlayer.getThumbImageView();
                thumbImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (thumbImageView != null) {
                    thumbImageView.setVisibility(View.VISIBLE);
                    Glide.with(MovieDetailActivity.this)
                            .load(mMovieDetail.getCover())
                            .into(thumbImageView);
                }

                mTextViewMovieDetailLocation.setText(result.getAddress());
                // The uploader's avatar is cropped to 40 dp square, and the default avatar shows
                // while loading or on error.
                Glide.with(MovieDetailActivity.this)
                        .load(result.getAvatar())
                        .apply(new RequestOptions().placeholder(R.mipmap.ic_user_avatar)
                                .error(R.mipmap.ic_user_avatar).override(SizeUtils.dp2px(40), SizeUtils.dp2px(40)).centerCrop())
                        .into(mImageViewMovieDetailAvatar);
                mTextViewMovieDetailNickName.setText(result.getUsername());
                // The uid is turned into a String and put into the user_ivyId format resource.
                mTextViewMovieDetailIvyId.setText(String.format(getResources().getString(R.string.user_ivyId), result.getUid() + ""));
                // A value of 1 means this user has collected the media. Any other value shows the
                // uncollected icon, and the collect click handler reads the same flag.
                if (result.getIs_media_star() == 1) {
                    mImageViewMovieDetailCollect.setImageDrawable(getResources().getDrawable(R.mipmap.ic_moviedetail_collect));
                } else {
                    mImageViewMovieDetailCollect.setImageDrawable(getResources().getDrawable(R.mipmap.ic_moviedetail_uncollect));
                }

            }

            @Override
            public void onFailure(String msg) {
                mCommentsAdapter.setEnableLoadMore(true);
                UIUtils.showShort(msg);
                KLog.e("getMediaDetail onFailure: " + msg);
            }
        }, movieId);
        // Fetches the first comment page at the same time as the detail request above, so either
        // callback may run first.
        IvyServiceUtil.getMediaCommentList(new OnRequestListener<List<CommentContentBean>>() {
            @Override
            public void onResponse(List<CommentContentBean> result) {
                // The list is replaced, not appended, because initData always loads page 1.
                mCommentList.clear();
                mCommentList.addAll(result);
                mCommentsAdapter.setEmptyView(R.layout.view_load_empty);
                //刷新数据
                mCommentsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                UIUtils.showShort(msg);
                KLog.e("getMediaCommentList onFailure: " + msg);
            }
        }, movieId, page);
    }

    @OnClick({R.id.imageView_movie_detail_forward, R.id.imageView_movie_detail_collect, R.id.textView_movie_comments_follow,
            R.id.textView_movie_detail_report, R.id.imageView_movie_comments_user_avatar, R.id.textView_commentReply_send})
    public void onViewClicked(View view) {
        // Every click first requires the detail to be loaded and the user to be logged in, even
        // for sharing or reporting.
        if (mMovieDetail == null) {
            UIUtils.showShort("网络请求失败");
            return;
        }
        if (unLogin()) return;
        switch (view.getId()) {
            case R.id.imageView_movie_detail_forward:
                IvyUtils.shareMovie(this, mMovieDetail.getTitle(), mMovieDetail.getMedia(), movieId, null);
                break;
            case R.id.imageView_movie_detail_collect:
                // Collect state flips only in the success callbacks, where the icon, the local
                // flag and an EventBus post of the updated bean change together.
                if (mMovieDetail.getIs_media_star() == 0) {
                    IvyServiceUtil.collectMedia(new OnRequestListener<List<String>>() {
                        @Override
                        public void onResponse(List<String> result) {
                            mImageViewMovieDetailCollect.setImageResource(R.mipmap.ic_moviedetail_collect);
                            mMovieDetail.setIs_media_star(1);
                            EventBus.getDefault().post(mMovieDetail);
                        }

                        @Override
                        public void onFailure(String msg) {
                            UIUtils.showShort(msg);
                            KLog.e("collectMedia onFailure: " + msg);
                        }
                    }, movieId);

                } else {
                    IvyServiceUtil.delCollectMedia(new OnRequestListener<List<String>>() {
                        @Override
                        public void onResponse(List<String> result) {
                            mImageViewMovieDetailCollect.setImageResource(R.mipmap.ic_moviedetail_uncollect);
                            mMovieDetail.setIs_media_star(0);
                            EventBus.getDefault().post(mMovieDetail);
                        }

                        @Override
                        public void onFailure(String msg) {
                            UIUtils.showShort(msg);
                            KLog.e("delCollectMedia onFailure: " + msg);
                        }
                    }, movieId);

                }
                break;
            case R.id.textView_movie_comments_follow:
                friend(mMovieDetail);
                break;
            case R.id.textView_movie_detail_report:
                Intent intent = new Intent(this, IllegalMediaActivity.class);
                intent.putExtra("movieId", movieId);
                startActivity(intent);
                break;
            case R.id.imageView_movie_comments_user_avatar://评论头像
                startUserInfoActivity(mMovieDetail.getUid());
                break;
            // Send clicks are bound here but do nothing; comments are sent from the Enter key
            // listener in initView.
            case R.id.textView_commentReply_send:
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the user is not logged in, and in that case also shows a dialog offering
     * to open LoginActivity. Callers return immediately on true.
     */
    private boolean unLogin() {
        if (UserInfoManager.isLogin()) {
            return false;
        } else {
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
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    })
                    .show(getSupportFragmentManager());
            return true;
        }
    }

    /**
     * The uid extra is passed as a long, so UserInfoActivity must read it with the long getter.
     */
    private void startUserInfoActivity(long id) {
        Intent intent = new Intent(this, UserInfoActivity.class);
        intent.putExtra("uid", id);
        startActivity(intent);
    }

    /**
     * Chooses unfollow or follow from the button's tag, which initData and these callbacks keep in
     * step with the server. A missing tag or "0" leads to addFriend.
     */
    private void friend(final MovieDetailBean movieDetail) {
        String tag = (String) mTextViewMovieDetailFollow.getTag();
        if (!TextUtils.isEmpty(tag) && tag.equals("1")) {//取消关注
            IvyServiceUtil.delFriend(new OnRequestListener<List<String>>() {
                @Override
                public void onResponse(List<String> result) {
                    mTextViewMovieDetailFollow.setTag("0");
                    mTextViewMovieDetailFollow.setText(getResources().getString(R.string.user_unfollow_state));
                    UIUtils.showShort("取消关注");

                    EventBus.getDefault().post(new MessageEvent());
                }

                @Override
                public void onFailure(String msg) {
                    UIUtils.showShort(msg);
                    KLog.e("delFriend onFailure: " + msg);
                }
            }, movieDetail.getUid() + "");
        } else {//+关注
            IvyServiceUtil.addFriend(new OnRequestListener<List<String>>() {
                @Override
                public void onResponse(List<String> result) {
                    mTextViewMovieDetailFollow.setTag("1");
                    mTextViewMovieDetailFollow.setText("取消关注");
                    UIUtils.showShort("关注成功");

                    EventBus.getDefault().post(new MessageEvent());
                }

                @Override
                public void onFailure(String msg) {
                    UIUtils.showShort(msg);
                    KLog.e("addFriend onFailure: " + msg);
                }
            }, movieDetail.getUid() + "");
        }
    }

    /**
     * 删除评论
     */
    private void deleteComment(int id) {

        // After a successful delete, the comments are reloaded from page 1 and a MessageEvent is
        // posted, which also reaches this activity's onMessageEvent.
        IvyServiceUtil.mediaDelComment(new OnRequestListener<List<String>>() {
            @Override
            public void onResponse(List<String> result) {
                UIUtils.showShort("删除成功");
                initData();

                EventBus.getDefault().post(new MessageEvent());
            }

            @Override
            public void onFailure(String msg) {
                UIUtils.showShort(msg);
                KLog.e("mediaDelComment onFailure: " + msg);
            }
        }, id);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the shared video player before unregistering.
        GSYVideoManager.releaseAllVideos();
        // Pairs with the registration in onStart. The activity stays registered through onStop and
        // until it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request and moved back when the request fails, so a
        // retry from the failed footer asks for the same page.
        page++;
        IvyServiceUtil.getMediaCommentList(new OnRequestListener<List<CommentContentBean>>() {
            @Override
            public void onResponse(List<CommentContentBean> result) {

                mCommentsAdapter.setEnableLoadMore(true);
                // Clears the footer's loading state, and an empty page then marks the end of the
                // list with the footer still shown.
                mCommentsAdapter.loadMoreComplete(); //数据加载完毕
                if (result.size() == 0) mCommentsAdapter.loadMoreEnd(false);

                // Later pages are appended after the rows already loaded.
                mCommentList.addAll(result);
                mCommentsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                UIUtils.showShort(msg);
                KLog.e("getMediaCommentList onFailure: " + msg);
                page--;
                mCommentsAdapter.loadMoreFail();
            }
        }, movieId, page);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again every time the activity returns to the foreground, and registering
        // the same subscriber twice throws, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    //刷新评论
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        KLog.e("EventBus_TAG_", "刷新评论数据======================");
        initData();
    }

    /**
     * Treats the view as visible when the top of its visible rectangle in its own coordinates is
     * 0, meaning its top edge is not clipped. Once it scrolls partly above the visible area, top
     * becomes positive and this returns false.
     */
    private boolean isVisibleLocal(View view) {//判断是否可见
        Rect localRect = new Rect();
        // The boolean returned by getLocalVisibleRect is ignored; only the rectangle it fills is
        // checked.
        view.getLocalVisibleRect(localRect);
        if (localRect.top == 0) {
            return true;
        } else {
            return false;
        }
    }
}
