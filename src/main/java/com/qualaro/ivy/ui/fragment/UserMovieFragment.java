/*
 * Shows one user's published movies in a two-column grid, with pull-to-refresh, paged loading and
 * per-item deletion. The user id comes in as the first string argument and is parsed on every
 * initData call. initData reloads page 1 and replaces the list, while onLoadMoreRequested adds the
 * next page to the same list the adapter was built on. Tapping an item opens the detail screen
 * with the movie id. The delete view inside an item asks for confirmation before calling the
 * server, and page 1 is reloaded after a successful delete. Hiding the fragment or destroying its
 * view sets the base class's force-load flag.
 */
package com.qualaro.ivy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mylhyl.circledialog.CircleDialog;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseFragment;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.MovieBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.activity.MovieDetailActivity;
import com.qualaro.ivy.ui.adapter.UserMovieAdapter;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;
import com.qualaro.ivy.widget.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.List;

public class UserMovieFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Bundle keys that newInstance uses to write the arguments and initVariables uses to read them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Parsed from mParam1 in initData and reused by onLoadMoreRequested, so load-more depends on
     * initData having run first.
     */
    private long uid;
    private String mParam1;
    private String mParam2;

    @BindView(R.id.swipeRefreshLayout_userMovie)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recyclerView_userMovieFragment)
    RecyclerView mRecyclerView;
    Unbinder mUnBinder;
    private UserMovieAdapter mUserMovieAdapter;
    /**
     * The same list instance is handed to the adapter, so the callbacks change it in place and
     * then notify the adapter instead of passing it a new list.
     */
    private List<MovieBean> mMovieList;
    private GridLayoutManager mGridLayoutManager;
    /**
     * The last page requested. initData resets it to 1, and onLoadMoreRequested advances it, then
     * takes it back if the request fails.
     */
    private int page = 1;

    public UserMovieFragment() {
        // Required empty public constructor
    }

    /**
     * param1 must be the user id written as a decimal number, because initData parses it with
     * Long.parseLong.
     */
    public static UserMovieFragment newInstance(String param1, String param2) {
        UserMovieFragment fragment = new UserMovieFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        KLog.e("newInstance: ");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout parameters, and the view is
        // returned from this method instead.
        View view = inflater.inflate(R.layout.fragment_user_movie, container, false);
        KLog.e("initViews: ");
        // Fills the @BindView fields, which are null before this call. mUnBinder keeps the handle
        // that releases them.
        mUnBinder = ButterKnife.bind(this, view);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main_red));
        mMovieList = new ArrayList<>();
        mUserMovieAdapter = new UserMovieAdapter(mMovieList);
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mUserMovieAdapter);
        mUserMovieAdapter.bindToRecyclerView(mRecyclerView);
        mUserMovieAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mUserMovieAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Inflated without a parent because the adapter places it. Its reload link calls initData,
        // which means another page 1 request.
        View emptyView = getLayoutInflater().inflate(R.layout.view_load_empty_movie, null);
        TextView tvTips = emptyView.findViewById(R.id.textView_empty_data_textTips);
        tvTips.setText("没有发布影片噢~");
        TextView tvReload = emptyView.findViewById(R.id.textView_empty_data_reload);
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        mUserMovieAdapter.setEmptyView(emptyView);
        mUserMovieAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // The item is read from the adapter at the clicked position, and only its id goes
                // to the detail activity, under the key movieId.
                final MovieBean item = (MovieBean) adapter.getItem(position);
                ActivityUtils.startActivity(new Intent(getActivity(), MovieDetailActivity.class)
                        .putExtra("movieId", item.getId()));
            }
        });

        mUserMovieAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final List<MovieBean> list = adapter.getData();
                final MovieBean movieBean = list.get(position);
                int viewId = view.getId();
                // Only the delete view inside an item is handled here. Clicks on any other child
                // view are ignored.
                if (viewId == R.id.textView_user_adapter_userMovie_delete) {
                    new CircleDialog.Builder()
                            .setTitle("提示")
                            .setText("确认删除此影片?")
                            .setPositive("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Deletion runs only from the positive button. The negative
                                    // button and cancelling both pass null and do nothing.
                                    deleteMovie(movieBean.getId());
                                }
                            })
                            .setNegative("取消", null)
                            .setOnCancelListener(null)
                            .show(getFragmentManager());
                }
            }
        });
        return view;
    }

    /**
     * On success it shows a toast and reloads page 1, so the deleted movie disappears from the
     * list. On failure it shows the server's message and leaves the list as it was.
     */
    private void deleteMovie(int movieId) {
        IvyServiceUtil.deleteMedia(new OnRequestListener<List<String>>() {
            @Override
            public void onResponse(List<String> list) {
                UIUtils.showShort("视频删除成功");
                initData();
            }

            @Override
            public void onFailure(String msg) {
                UIUtils.showShort(msg);
                KLog.e("deleteMedia onFailure: " + msg);
            }
        }, movieId);
    }


    /**
     * state is the Bundle the base class passes in, and it should carry the keys newInstance
     * wrote. getString returns null for a missing key, which would make the parse in initData
     * throw later.
     */
    @Override
    public void initVariables(Bundle state) {
        KLog.e("initVariables: ");
        mParam1 = state.getString(ARG_PARAM1);
        mParam2 = state.getString(ARG_PARAM2);
        KLog.e("initVariables: firstLoad=" + isFirstLoad());
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected void initData() {
        // Throws NumberFormatException if mParam1 is null or not a number. The page is reset
        // before the login check, so it is 1 even when no request is sent.
        uid = Long.parseLong(mParam1);
        page = 1;
        if (!UserInfoManager.isLogin()) {
            return;
        }
        IvyServiceUtil.getUserMediaList(new OnRequestListener<List<MovieBean>>() {
            @Override
            public void onResponse(List<MovieBean> list) {
                // The response may arrive after the view is gone, and isPrepared guards the list
                // and adapter updates in that case.
                if (!isPrepared()) {
                    KLog.e("onResponse: 页面已销毁");
                    return;
                }
                // Replacing the whole list drops any pages that load-more had added, which matches
                // page having been reset to 1.
                mMovieList.clear();
                mMovieList.addAll(list);
                mUserMovieAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                UIUtils.showShort(msg);
                KLog.e("getUserMediaList onFailure: " + msg);
            }
        }, uid, page);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        setForceLoad(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setForceLoad(true);
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off during the refresh delay so the two cannot overlap. After 2000
        // ms the spinner stops, load-more is switched back on, and page 1 is requested.
        mUserMovieAdapter.setEnableLoadMore(false);
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                mUserMovieAdapter.setEnableLoadMore(true);
                initData();
            }
        }, 2000);
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before the request and taken back in onFailure, so the footer's retry asks for
        // the same page again.
        page++;
        IvyServiceUtil.getUserMediaList(new OnRequestListener<List<MovieBean>>() {
            @Override
            public void onResponse(List<MovieBean> list) {
                // Added after the rows already shown. For example, if page 1 had 10 items and page
                // 2 returns 10, the grid shows 20.
                mMovieList.addAll(list);
                mUserMovieAdapter.setEnableLoadMore(true);
                mUserMovieAdapter.loadMoreComplete();
                // Only an empty page ends loading more
                if (list.size() == 0) {
                    // loadMoreEnd(false) keeps the end footer visible instead of hiding it.
                    mUserMovieAdapter.loadMoreEnd(false);
                }
                mUserMovieAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                page--;
                UIUtils.showShort(msg);
                KLog.e("getUserMediaList onFailure: " + msg);
                mUserMovieAdapter.loadMoreFail();
            }
        }, uid, page);
    }
}
