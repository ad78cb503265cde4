/*
 * Shows one user's activity feed as a paged list. initData fetches page 1 for the uid parsed from
 * the first argument and replaces the list, while the adapter's load-more callback fetches later
 * pages and appends them. Swipe-to-refresh, the empty view's reload button and certain EventBus
 * messages all lead back into initData, and taps on an entry's avatar, title or cover open the
 * user or movie screen. mDynamicList is created once in initViews and shared by reference with the
 * adapter, so every update changes it in place and then notifies the adapter. The page field is
 * shared by the first-page and load-more paths.
 */
package com.qualaro.ivy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseFragment;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.UserDynamicBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.activity.MovieDetailActivity;
import com.qualaro.ivy.ui.activity.UserInfoActivity;
import com.qualaro.ivy.ui.adapter.DynamicAdapter;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;
import com.qualaro.ivy.widget.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserActionFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * Bundle keys that newInstance uses to store the arguments and initVariables uses to read them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    Unbinder mUnBinder;

    @BindView(R.id.swipeRefreshLayout_userAction)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recyclerView_userDynamicFragment)
    RecyclerView mRecyclerView;

    /**
     * mParam1 must hold a decimal number, because initData parses it into uid.
     */
    private String mParam1;
    private String mParam2;

    /**
     * This is the same list instance the adapter was built with, so assigning a new list here
     * would leave the adapter showing the old one.
     */
    private List<UserDynamicBean> mDynamicList;
    private DynamicAdapter mDynamicAdapter;

    private long uid;
    /**
     * 1-based number of the page last requested; initData resets it to 1 and onLoadMoreRequested
     * advances it.
     */
    private int page = 1;

    public UserActionFragment() {
        // Required empty public constructor
    }


    /**
     * Both strings go into the argument bundle so they survive fragment recreation; the first is
     * later parsed as the user id.
     */
    public static UserActionFragment newInstance(String param1, String param2) {
        UserActionFragment fragment = new UserActionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        KLog.e("newInstance: -------------------");
        return fragment;
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_action, null, false);
        mUnBinder = ButterKnife.bind(this, view);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main_red));

        mDynamicList = new ArrayList<>();
        mDynamicAdapter = new DynamicAdapter(mDynamicList);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mDynamicAdapter);
        // Binding the adapter to the RecyclerView lets it manage the empty view and the load-more
        // footer, and setOnLoadMoreListener makes it call onLoadMoreRequested as the list reaches
        // its end.
        mDynamicAdapter.bindToRecyclerView(mRecyclerView);
        mDynamicAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mDynamicAdapter.setLoadMoreView(new CustomLoadMoreView());
        // The adapter shows this view while the list has no items, and its reload button runs
        // initData to fetch page 1 again.
        View emptyView = getLayoutInflater().inflate(R.layout.view_load_empty_movie, null);
        ((TextView) emptyView.findViewById(R.id.textView_empty_data_textTips)).setText("没有更多动态噢~");
        emptyView.findViewById(R.id.textView_empty_data_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        mDynamicAdapter.setEmptyView(emptyView);

        mDynamicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's data, which is mDynamicList, so this is the entry
                // whose child view was tapped.
                UserDynamicBean dynamicBean = (UserDynamicBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.imageView_dynamic_user_avatar: {
                        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                        intent.putExtra("uid", dynamicBean.getUid());
                        startActivity(intent);
                        break;
                    }
                    case R.id.textView_user_dynamic_title:
                    case R.id.imageView_dynamic_movieCover: {
                        Intent intent = new Intent(getActivity(), MovieDetailActivity.class);
                        // The media id is narrowed to int for the extra, so a value outside int
                        // range does not arrive intact.
                        intent.putExtra("movieId", (int) dynamicBean.getMedia_id());
                        startActivity(intent);
                        break;
                    }
                    default:
                        break;
                }
            }
        });


        return view;
    }

    @Override
    public void initVariables(Bundle bundle) {
        KLog.e("initVariables: ");
        // Fills mParam1, which initData needs before it can parse uid.
        mParam1 = bundle.getString(ARG_PARAM1);
        mParam2 = bundle.getString(ARG_PARAM2);
        KLog.e("initVariables: firstLoad=" + isFirstLoad());
    }

    @Override
    protected void initData() {
        // Parsed on every call, before the login check; a null or non-numeric mParam1 makes
        // parseLong throw NumberFormatException.
        uid = Long.parseLong(mParam1);
        // With no user logged in, no request is made and the current list stays as it is.
        if (!UserInfoManager.isLogin()) {
            return;
        }
        // Resets paging so that the next load-more asks for page 2.
        page = 1;
        IvyServiceUtil.getUserDynamicList(new OnRequestListener<List<UserDynamicBean>>() {
            @Override
            public void onResponse(List<UserDynamicBean> result) {
                // The result replaces the list rather than being appended, because this request is
                // always for page 1.
                mDynamicList.clear();
                mDynamicList.addAll(result);
                mDynamicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                UIUtils.showShort(msg);
                KLog.e("getUserDynamicList onFailure: " + msg);
                // Emptying the list on failure makes the adapter show the empty view with its
                // reload button.
                mDynamicList.clear();
                mDynamicAdapter.notifyDataSetChanged();
                mDynamicAdapter.setEnableLoadMore(true);
                mDynamicAdapter.loadMoreFail();
            }
        }, uid, page);

    }

    @Override
    public void onStart() {
        super.onStart();
        KLog.e("onStart: -----------------------");
        // onStart runs each time the fragment starts again, but unregistering happens only in
        // onDestroy, and EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        setForceLoad(true);
        KLog.e("onInvisible: --------");
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        KLog.e("onHiddenChanged: ---------------");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setForceLoad(true);
        KLog.e("onDestroyView: ---------");
    }

    @Override
    public void onPause() {
        super.onPause();
        KLog.e("onPause: -------------");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KLog.e("onDestroy: ---------------------------");
        // Pairs with the register call in onStart.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so initData and its adapter updates run where UI changes are
     * allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // A switch on a null String throws NullPointerException, so a null message is dropped
        // first.
        if (event.message == null) {
            return;
        }
        // These messages reload page 1, and any other message is ignored.
        switch (event.message) {
            case "exitUser":
            case "login":
            case "":
            case "upload":
                initData();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is paused so that no page is appended while the refresh is pending.
        mDynamicAdapter.setEnableLoadMore(false);
        // After 2000 ms the spinner stops, load-more is turned back on and page 1 is requested, so
        // the spinner stops when the request starts, not when it finishes.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                mDynamicAdapter.setEnableLoadMore(true);
                initData();
            }
        }, 2000);
    }

    @Override
    public void onLoadMoreRequested() {
        // page is incremented before the request is sent. After initData sets it to 1, the first
        // load-more requests page 2. A failure takes it back, so the footer's retry asks for the
        // same page again.
        page++;
        IvyServiceUtil.getUserDynamicList(new OnRequestListener<List<UserDynamicBean>>() {
            @Override
            public void onResponse(List<UserDynamicBean> result) {
                // loadMoreComplete clears the footer's loading state so that another load-more can
                // be triggered.
                mDynamicAdapter.setEnableLoadMore(true);
                mDynamicAdapter.loadMoreComplete();
                // The fetched page is appended; only an empty page ends loading more.
                mDynamicList.addAll(result);
                if (result.size() == 0) {
                    // loadMoreEnd(false) puts the footer into its end state and stops further
                    // load-more calls; false keeps that footer visible.
                    mDynamicAdapter.loadMoreEnd(false);
                }
                mDynamicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                page--;
                UIUtils.showShort(msg);
                KLog.e("getUserDynamicList onFailure: " + msg);
                // loadMoreFail switches the footer to its retry state, and tapping it calls
                // onLoadMoreRequested again.
                mDynamicAdapter.loadMoreFail();
            }
        }, uid, page);
    }
}
