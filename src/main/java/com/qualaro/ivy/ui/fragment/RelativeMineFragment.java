/*
 * Lists the user's relatives from the server, grouped under headers by the first letter of each
 * name's pinyin, and opens a user's profile on tap. refreshData shows a loading dialog and fetches
 * the list. On reply it rebuilds mFriendBeanList and the section rows the adapter reads, through
 * generateSectionData. An EventBus subscription, held from onStart to onDestroy, triggers a
 * refresh on each RelativeFriendEvent. While the fragment's state is saved, the event sets
 * refreshOnResume instead, and onResume then runs the refresh. Server replies that arrive once
 * getActivity() is null are dropped.
 */
package com.qualaro.ivy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.promeg.pinyinhelper.Pinyin;
import com.mylhyl.circledialog.CircleDialog;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseFragment;
import com.qualaro.ivy.model.FriendBean;
import com.qualaro.ivy.model.RelativeSectionEntity;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.activity.UserInfoActivity;
import com.qualaro.ivy.ui.adapter.RelativeMineAdapter;
import com.qualaro.ivy.ui.event.RelativeFriendEvent;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Title: RelativeMineFragment
 * @Package com.qualaro.ivy.ui.fragment
 * @Description: 拉取亲友列表
 */
public class RelativeMineFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "RelativeMineFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Unbinder mUnbinder;
    @BindView(R.id.swipeRefreshLayout_fragment_relativeMine)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recyclerView_fragment_relativeMine)
    RecyclerView mRecyclerView;

    /**
     * Holds the last reply, sorted in place by generateSectionData.
     */
    private List<FriendBean> mFriendBeanList;
    /**
     * Rows the adapter shows, with headers and friends mixed; the adapter holds this instance, so
     * it is refilled in place.
     */
    private List<RelativeSectionEntity> mRelativeSectionEntityList;
    private RelativeMineAdapter mRelativeMineAdapter;

    private int page = 1;
    /**
     * Set by an event that comes while the screen is stopped; the refresh then runs in onResume.
     */
    private boolean refreshOnResume;

    public RelativeMineFragment() {
    }

    public static RelativeMineFragment newInstance(String param1, String param2) {
        RelativeMineFragment fragment = new RelativeMineFragment();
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
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_relative_mine, null, false);
        mUnbinder = ButterKnife.bind(this, currentView);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main_red));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Pull to refresh is switched off; refreshData is reached from initData, the empty view's
        // reload button and EventBus events.
        mSwipeRefreshLayout.setEnabled(false);
        mFriendBeanList = new ArrayList<>();
        mRelativeSectionEntityList = new ArrayList<>();
        mRelativeMineAdapter = new RelativeMineAdapter(mRelativeSectionEntityList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mRelativeMineAdapter);
        mRelativeMineAdapter.bindToRecyclerView(mRecyclerView);
        //用于没有数据时的显示
        final View emptyView = getLayoutInflater().inflate(R.layout.view_load_empty_movie, null);
        ((TextView) emptyView.findViewById(R.id.textView_empty_data_textTips)).setText("没有更多亲友噢~");
        emptyView.findViewById(R.id.textView_empty_data_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        mRelativeMineAdapter.setEmptyView(emptyView);
        mRelativeMineAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RelativeSectionEntity sectionEntity = (RelativeSectionEntity) adapter.getData().get(position);
                // Header rows carry no friend, so tapping one does nothing.
                if (sectionEntity.isHeader) {
                    return;
                }
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                // Passes the tapped friend's uid to UserInfoActivity under the key "uid".
                intent.putExtra("uid", sectionEntity.t.getUid());
                ActivityUtils.startActivity(intent);
            }
        });


        return currentView;
    }


    @Override
    public void onStart() {
        super.onStart();
        KLog.e("onStart: ===============");
        // onStart runs on every return to the foreground while registration lasts until onDestroy,
        // and EventBus rejects a second register of the same subscriber, so the fragment registers
        // only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        KLog.e("onResume: ===============");
        // The flag is cleared before the refresh, so several events received while stopped lead to
        // a single refresh.
        if (refreshOnResume) {
            refreshOnResume = false;
            refreshData();
        }
    }

    @Override
    protected void initData() {
        refreshData();
    }

    @NonNull
    private List<RelativeSectionEntity> generateSectionData(List<FriendBean> friendBeanList) {
        List<RelativeSectionEntity> sectionData = new ArrayList<>();
        // Sorts the passed list in place; lists of zero or one entries are left unsorted because
        // they need no sorting.
        if (friendBeanList.size() > 1) {
            Collections.sort(friendBeanList, new Comparator<FriendBean>() {
                @Override
                public int compare(FriendBean friendBean, FriendBean other) {
                    return Pinyin.toPinyin(friendBean.getName(), "").compareTo(Pinyin.toPinyin(other.getName(), ""));
                }
            });
        }
        // Starts empty, which no computed letter equals, so the first friend always opens a
        // section.
        String sectionName = "";
        for (FriendBean friendBean : friendBeanList) {
            // Names whose pinyin is empty go under #. For example, names "", Amy, Anna and Bob
            // give the rows #, "", A, Amy, Anna, B, Bob, because the empty name sorts first.
            String firstLetter = "#";
            String namePinyin = Pinyin.toPinyin(friendBean.getName(), "");
            if (!TextUtils.isEmpty(namePinyin)) {
                firstLetter = namePinyin.substring(0, 1);
            }
            // A header is added only when the letter differs from the previous friend's, which
            // relies on the sort above keeping equal first letters together.
            if (!firstLetter.equals(sectionName)) {
                sectionData.add(new RelativeSectionEntity(true, firstLetter));
                sectionName = firstLetter;
            }
            sectionData.add(new RelativeSectionEntity(friendBean));
        }
        return sectionData;
    }

    /**
     * These lifecycle overrides only log; the real work is done in onStart, onResume and
     * onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        KLog.e("onPause: ===============");
    }

    @Override
    public void onStop() {
        super.onStop();
        KLog.e("onStop: ===============");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KLog.e("onDestroyView: ===============");
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUnbinder.unbind();
        // Registration lasts from onStart to onDestroy, so events that come while the fragment
        // is stopped still trigger a refresh, run when it resumes.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Each refresh opens its own dialog, and both callbacks dismiss it (also when the screen
        // is stopped). A reply that comes after onDestroy has unbound the views is dropped.
        final DialogFragment dialogFragment = new CircleDialog.Builder()
                .setProgressText("加载中...")
                .setProgressStyle(1)
                .setWidth(0.3f)
                .setCanceledOnTouchOutside(false)
                .show(getFragmentManager());
        page = 1;
        IvyServiceUtil.relativeMineList(new OnRequestListener<List<FriendBean>>() {
            @Override
            public void onResponse(List<FriendBean> friendBeanList) {
                if (getActivity() == null) {
                    return;
                }
                dialogFragment.dismissAllowingStateLoss();
                mSwipeRefreshLayout.setRefreshing(false);
                // Re-enables load-more and marks it complete, so the adapter's footer stops its
                // loading state.
                mRelativeMineAdapter.setEnableLoadMore(true);
                mRelativeMineAdapter.loadMoreComplete();
                // Both lists are cleared and refilled rather than replaced, because the adapter
                // holds the section list instance; each reply fully replaces the earlier data.
                mFriendBeanList.clear();
                mRelativeSectionEntityList.clear();
                mFriendBeanList.addAll(friendBeanList);
                // generateSectionData also sorts mFriendBeanList in place before building the
                // rows.
                mRelativeSectionEntityList.addAll(generateSectionData(mFriendBeanList));
                mRelativeMineAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(String errorMsg) {
                if (getActivity() == null) {
                    return;
                }
                dialogFragment.dismissAllowingStateLoss();
                mSwipeRefreshLayout.setRefreshing(false);
                mRelativeMineAdapter.setEnableLoadMore(true);
                // On failure the current rows stay on screen and load-more is marked as failed.
                mRelativeMineAdapter.loadMoreFail();
                UIUtils.showShort(errorMsg);
                KLog.e("relativeMineList onFailure: " + errorMsg);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RelativeFriendEvent event) {
        KLog.e("EventBus_TAG_" + TAG, "onMessageEvent：刷新亲友列表数据======================");
        // A stopped screen can't show the loading dialog, so it refreshes when it resumes.
        if (isStateSaved()) {
            // onResume reads this flag; showing the dialog now would fail because the fragment
            // manager has already saved its state.
            refreshOnResume = true;
        } else {
            refreshData();
        }
    }

}
