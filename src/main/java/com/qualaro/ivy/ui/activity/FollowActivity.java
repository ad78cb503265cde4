/*
 * Shows a paged list of users in a swipe-to-refresh RecyclerView; subclasses change the title,
 * empty text, row adapter and page request through four protected hooks. initData reloads page 1
 * and replaces the list, while onLoadMoreRequested appends the next page. Both paths share the
 * page counter and the one list the adapter holds. Tapping a row opens that user's page by id.
 */
package com.qualaro.ivy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.model.FriendBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.adapter.FollowAdapter;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;
import com.qualaro.ivy.widget.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户主页-我的关注: the logged-in user's follows, paged through IvyServiceUtil.friendList; a row
 * opens that user's page. Reuses the collection screen's layout (toolbar, refresh, list).
 */
public class FollowActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Sent as the size of every page request; both first loads and load-more use it.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.toolbar_user_collect)
    Toolbar mToolbar;
    @BindView(R.id.swipeRefreshLayout_collection)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recyclerView_collect)
    RecyclerView mRecyclerView;

    /* 分页数 */
    private int page = 1;

    /**
     * Created by the createAdapter hook, so subclasses choose the row layout.
     */
    private BaseQuickAdapter<FriendBean, ?> mAdapter;
    /**
     * The adapter holds this same list, so it is only changed in place.
     */
    private List<FriendBean> mFriendList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        // initView must run first, because initData uses the adapter, the list and the refresh
        // view it sets up.
        initView();
        initData();
    }

    private void initView() {
        mToolbar.setTitle(getTitleText());
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(FollowActivity.this);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main_red));

        // The same list object is given to the adapter and is only changed in place afterwards, so
        // the adapter always shows mFriendList.
        mFriendList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = createAdapter(mFriendList);
        mRecyclerView.setAdapter(mAdapter);
        // Binds the adapter to the RecyclerView, which the empty view and load-more set up below
        // rely on.
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());

        View emptyView = getLayoutInflater().inflate(R.layout.view_load_empty_movie, null);
        ((TextView) emptyView.findViewById(R.id.textView_empty_data_textTips)).setText(getEmptyText());
        // The reload button on the empty view runs a full first-page load again.
        emptyView.findViewById(R.id.textView_empty_data_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        mAdapter.setEmptyView(emptyView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read from the adapter's data, which is the same list as mFriendList.
                FriendBean friendBean = (FriendBean) adapter.getData().get(position);
                Intent intent = new Intent(FollowActivity.this, UserInfoActivity.class);
                // Stored as a long, the type UserInfoActivity reads.
                intent.putExtra("uid", (long) friendBean.getId());
                ActivityUtils.startActivity(intent);
            }
        });
    }

    /**
     * Hooks that subclasses override to reuse this screen for another list; the defaults are the
     * follow list's.
     */
    protected String getTitleText() {
        return "我的关注";
    }

    protected String getEmptyText() {
        return "还没有关注的人噢~";
    }

    protected BaseQuickAdapter<FriendBean, ?> createAdapter(List<FriendBean> data) {
        return new FollowAdapter(data);
    }

    /**
     * Must eventually call the listener; ServiceHelper delivers the result on the main thread.
     */
    protected void loadPage(OnRequestListener<List<FriendBean>> onRequestListener, int page, int size) {
        IvyServiceUtil.friendList(onRequestListener, page, size);
    }

    /**
     * Loads page 1 again and replaces the list.
     */
    private void initData() {
        // Reset first, so a later load-more asks for page 2.
        page = 1;
        mSwipeRefreshLayout.setRefreshing(true);
        loadPage(new OnRequestListener<List<FriendBean>>() {
            @Override
            public void onResponse(List<FriendBean> data) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Turns load-more back on after onRefresh turned it off, whether the load worked
                // or not.
                mAdapter.setEnableLoadMore(true);
                // On failure the old list is kept; only a successful response replaces it.
                mFriendList.clear();
                mFriendList.addAll(data);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.setEnableLoadMore(true);
                UIUtils.showShort(errorMsg);
                KLog.e("friendList onFailure: " + errorMsg);
            }
        }, page, PAGE_SIZE);
    }

    @Override
    public void onRefresh() {
        // No load-more while page is reset.
        mAdapter.setEnableLoadMore(false);
        initData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The counter moves forward before the request; the failure path moves it back.
        page++;
        loadPage(new OnRequestListener<List<FriendBean>>() {
            @Override
            public void onResponse(List<FriendBean> data) {
                // An empty page ends load-more for this list until a refresh turns it on again.
                if (data.size() == 0) {
                    mAdapter.loadMoreEnd(false);
                } else {
                    // Rows are appended in place to the list the adapter holds.
                    mFriendList.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // The page is asked for again on retry.
                page--;
                UIUtils.showShort(errorMsg);
                KLog.e("friendList onFailure: " + errorMsg);
                // Shows the load-more failure state so the user can ask for the page again.
                mAdapter.loadMoreFail();
            }
        }, page, PAGE_SIZE);
    }
}
