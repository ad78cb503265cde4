/*
 * Shows one comment above its paged list of replies. From this screen the user can post a reply,
 * delete a reply, pull to refresh and open a user's profile. onCreate sets the layout, initView
 * fills the header from the comment passed in the intent and sets up the adapter, and initData
 * loads page 1 into mCommentReplyList. A reply or delete that succeeds changes replyCount, reloads
 * page 1 and posts a MessageEvent. The page field is shared by initData, which restarts at page 1,
 * and onLoadMoreRequested, which appends the following pages.
 */
package com.qualaro.ivy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mylhyl.circledialog.CircleDialog;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.model.CommentContentBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.adapter.CommentsAdapter;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;
import com.qualaro.ivy.widget.ClearEditText;
import com.qualaro.ivy.widget.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The class is its own listener for both the refresh layout and the adapter, so onRefresh runs on
 * a pull-down and onLoadMoreRequested runs when the list is scrolled to its end.
 */
public class CommentReplyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.toolbar_comment_reply)
    Toolbar toolbarCommentReply;
    @BindView(R.id.imageView_movie_comments_reply_avatar)
    RoundedImageView imageViewMovieCommentsReplyAvatar;
    @BindView(R.id.textView_movie_comments_reply_userName)
    TextView textViewMovieCommentsReplyUserName;
    @BindView(R.id.textView_movie_comments_reply_content)
    TextView textViewMovieCommentsReplyContent;
    @BindView(R.id.textView_movie_comments_reply_time)
    TextView textViewMovieCommentsReplyTime;
    @BindView(R.id.textView_movie_comments_reply_delete)
    TextView textViewMovieCommentsReplyDelete;
    @BindView(R.id.imageView_movie_detail_collect)
    ImageView imageViewMovieDetailCollect;
    @BindView(R.id.imageView_movie_detail_forward)
    ImageView imageViewMovieDetailForward;
    @BindView(R.id.layout_commentReply_hideKeyBoard)
    LinearLayout layoutCommentReplyHideKeyBoard;
    @BindView(R.id.recyclerView_commentReply)
    RecyclerView mRecyclerViewReply;
    @BindView(R.id.textView_movie_commentReply_title)
    TextView textViewMovieCommentReplyTitle;
    @BindView(R.id.clearEditText_showKeyboard_comment)
    ClearEditText clearEditTextShowKeyboardComment;
    @BindView(R.id.textView_commentReply_send)
    TextView textViewCommentReplySend;
    @BindView(R.id.layout_commentReply_showKeyBoard)
    LinearLayout layoutCommentReplyShowKeyBoard;

    //评论实体
    private CommentContentBean mCommentBean;
    //评论回复列表
    private List<CommentContentBean> mCommentReplyList;
    //评论回复 的数据适配器
    private CommentsAdapter mCommentsAdapter;
    @BindView(R.id.swipeRefreshLayout_commentReply)
    SwipeRefreshLayout mSwipeRefreshLayout;
    // 当前请求的页数
    private int page;
    // 评论的回复数
    private int replyCount;

    /**
     * Order matters: the layout must be set before initView uses the views. initView must run
     * before initData, because initData uses mCommentBean, mCommentReplyList and mCommentsAdapter,
     * which initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_rely);
        initView();
        initData();
    }

    private void initView() {
        toolbarCommentReply.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main_red));

        // The activity must be started with a serialized CommentContentBean under the
        // "commentBean" extra. It is dereferenced straight away below and again in every request.
        mCommentBean = (CommentContentBean) getIntent().getSerializableExtra("commentBean");

        // Only the input bar layout is shown, so the reply field and send button are visible as
        // soon as the screen opens.
        layoutCommentReplyHideKeyBoard.setVisibility(View.GONE);
        layoutCommentReplyShowKeyBoard.setVisibility(View.VISIBLE);

        // Loads the author's avatar at 35dp by 35dp, center-cropped. The default avatar is shown
        // while it loads and if the load fails.
        Glide.with(this)
                .load(mCommentBean.getAvatar())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_user_avatar)
                        .error(R.mipmap.ic_user_avatar)
                        .override(SizeUtils.dp2px(35.0F), SizeUtils.dp2px(35.0F))
                        .centerCrop())
                .into(imageViewMovieCommentsReplyAvatar);

        textViewMovieCommentsReplyUserName.setText(mCommentBean.getUsername());
        textViewMovieCommentsReplyContent.setText(mCommentBean.getContent());
        textViewMovieCommentsReplyTime.setText(mCommentBean.getCreated_at());
        // The title shows the server's reply count, counted on by the replies and deletes made
        // here.
        replyCount = mCommentBean.getReplay_count();
        textViewMovieCommentReplyTitle.setText(replyCount + "条回复");

        mCommentReplyList = new ArrayList<>();
        // The adapter is built around this same list object, so later loads refill it in place
        // instead of assigning a new list.
        mCommentsAdapter = new CommentsAdapter(mCommentReplyList, 1);
        mRecyclerViewReply.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewReply.setAdapter(mCommentsAdapter);
        // This comes after setAdapter and before setEmptyView, because the layout-id form of
        // setEmptyView inflates the empty view against the bound RecyclerView.
        mCommentsAdapter.bindToRecyclerView(mRecyclerViewReply);
        //设置上拉加载的监听
        mCommentsAdapter.setOnLoadMoreListener(this, mRecyclerViewReply);
        //设置自定义加载更多的底部View
        mCommentsAdapter.setLoadMoreView(new CustomLoadMoreView());
        //设置空页面
        mCommentsAdapter.setEmptyView(R.layout.view_load_empty);
        //设置点击的监听
        mCommentsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data, which is mCommentReplyList, so the item is
                // the reply whose avatar or delete button was tapped.
                final CommentContentBean commentContentBean = (CommentContentBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.imageView_movie_comments_avatar:
                        //启动 个人信息界面
                        startUserInfoActivity(commentContentBean.getUid());
                        break;
                    case R.id.textView_movie_comments_delete:
                        // Asks for confirmation first. deleteComment runs only from the positive
                        // button, and the negative button and cancel do nothing.
                        new CircleDialog.Builder()
                                .setTitle("提示")
                                .setText("确认删除此评论?")
                                .setPositive("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteComment(commentContentBean.getId());
                                    }
                                })
                                .setNegative("取消", null)
                                .setOnCancelListener(null)
                                .show(getSupportFragmentManager());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Always reloads from page 1, so it doubles as the refresh after a reply, a delete or a swipe.
     */
    private void initData() {
        page = 1;
        IvyServiceUtil.getMediaReplyList(new OnRequestListener<List<CommentContentBean>>() {
            @Override
            public void onResponse(List<CommentContentBean> result) {
                // Cleared and refilled rather than appended, so a reload after a delete drops the
                // removed reply instead of keeping stale rows.
                mCommentReplyList.clear();
                mCommentReplyList.addAll(result);
                // The title is rebuilt from replyCount and not from result.size(), which covers
                // only the first page. For example, 12 replies followed by a successful reply
                // shows 13.
                textViewMovieCommentReplyTitle.setText(replyCount + "条回复");
                // Page 1 replaced the list, so the next pages load again as it scrolls.
                mCommentsAdapter.setEnableLoadMore(true);
                mCommentsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                // On failure the list and title stay as they were, and the user only sees the
                // message.
                UIUtils.showShort(message);
                KLog.e("getMediaReplyList onFailure: " + message);
            }
        }, mCommentBean.getId(), page);
    }

    @OnClick({R.id.textView_commentReply_send, R.id.imageView_movie_comments_reply_avatar})
    public void onClickView(View view) {
        // With no comment there is no id to reply to or uid to open, so the click is ignored.
        if (mCommentBean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.textView_commentReply_send:
                // Trimmed first, so text made only of spaces counts as empty in replyComment.
                String content = clearEditTextShowKeyboardComment.getText().toString().trim();
                replyComment(mCommentBean.getId(), content);
                break;
            case R.id.imageView_movie_comments_reply_avatar:
                startUserInfoActivity(mCommentBean.getUid());
                break;
            default:
                break;
        }
    }

    //回复评论
    private void replyComment(int commentId, String content) {
        // Empty content gives a hint and sends no request, and the send button stays enabled.
        if (TextUtils.isEmpty(content)) {
            UIUtils.showShort("请输入评论内容");
            return;
        }
        // The send button stays disabled while the request is in flight, so repeated taps can't
        // post the same reply twice. Both callbacks enable it again.
        textViewCommentReplySend.setEnabled(false);
        IvyServiceUtil.replyComment(new OnRequestListener<CommentContentBean>() {
            @Override
            public void onResponse(CommentContentBean result) {
                UIUtils.showShort("回复成功");
                clearEditTextShowKeyboardComment.setText("");
                textViewCommentReplySend.setEnabled(true);
                // Incremented before initData so the reload writes the new count into the title,
                // for example 5 to 6.
                replyCount++;
                initData();
                // Other screens that subscribe to MessageEvent on the default bus learn that the
                // reply set changed. The event carries no data.
                EventBus.getDefault().post(new MessageEvent());
            }

            @Override
            public void onFailure(String message) {
                UIUtils.showShort(message);
                textViewCommentReplySend.setEnabled(true);
                KLog.e("replyComment onFailure: " + message);
            }
        }, commentId, content);
    }

    //删除评论
    private void deleteComment(int commentId) {
        IvyServiceUtil.mediaDelComment(new OnRequestListener<List<String>>() {
            @Override
            public void onResponse(List<String> result) {
                UIUtils.showShort("删除成功");
                // Decremented before initData, which then shows the new count and a list without
                // the removed reply, for example 6 to 5.
                replyCount--;
                initData();
                EventBus.getDefault().post(new MessageEvent());
            }

            @Override
            public void onFailure(String message) {
                UIUtils.showShort(message);
                KLog.e("mediaDelComment onFailure: " + message);
            }
        }, commentId);
    }

    //启动 个人信息界面
    private void startUserInfoActivity(long uid) {
        Intent intent = new Intent(CommentReplyActivity.this, UserInfoActivity.class);
        // The uid is passed as a long extra under the "uid" key.
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Load more is turned off during the refresh, so a scroll to the bottom can't request a
        // later page while page 1 is about to reload.
        mCommentsAdapter.setEnableLoadMore(false);
        // After 2000 ms the spinner is hidden, load more is turned back on and page 1 is reloaded.
        // The spinner doesn't wait for the reload to finish.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                mCommentsAdapter.setEnableLoadMore(true);
                initData();
            }
        }, 2000);
    }

    @Override
    public void onLoadMoreRequested() {
        // page is advanced before the request, so this request asks for the next page, and moved
        // back when it fails, so a retry asks for the same page. initData resets it to 1.
        page++;
        //上拉加载更多
        IvyServiceUtil.getMediaReplyList(new OnRequestListener<List<CommentContentBean>>() {
            @Override
            public void onResponse(List<CommentContentBean> result) {
                // Appended after the rows already loaded, unlike initData, which replaces them.
                mCommentReplyList.addAll(result);
                mCommentsAdapter.notifyDataSetChanged();
                mCommentsAdapter.setEnableLoadMore(true);
                mCommentsAdapter.loadMoreComplete();
                // An empty page means no more replies, so loading is marked as ended and no
                // further page is requested until initData turns load more back on.
                if (result.size() == 0) mCommentsAdapter.loadMoreEnd(false);
            }

            @Override
            public void onFailure(String message) {
                UIUtils.showShort(message);
                KLog.e("getMediaReplyList onFailure: " + message);
                page--;
                // Shows the adapter's retry state, and a retry asks for the page restored just
                // above.
                mCommentsAdapter.loadMoreFail();
            }
        }, mCommentBean.getId(), page);
    }
}
