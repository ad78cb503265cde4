/*
 * Shows a pull-to-refresh list of music items. initViews sets up the RecyclerView and divider,
 * then starts a request with the spinner already on. Every response, whether from the first load
 * or a pull refresh, replaces the adapter with a new HotMusicAdapter over the returned list and
 * passes it the current mType. A failure only stops the spinner and leaves the current list as it
 * was. onActivityCreated asks for the storage permissions in IvyConstants.PERMISSIONS_SD when any
 * are missing.
 */
package com.qualaro.ivy.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.werb.permissionschecker.PermissionChecker;
import com.qualaro.ivy.R;
import com.qualaro.ivy.app.IvyConstants;
import com.qualaro.ivy.base.BaseFragment;
import com.qualaro.ivy.model.MusicBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.adapter.HotMusicAdapter;
import com.qualaro.ivy.utils.KLog;

import java.util.ArrayList;
import java.util.List;

public class HotMusicItemFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private List<MusicBean> data;
    private HotMusicAdapter hotMusicAdapter;
    /**
     * Read only when a response arrives, so setType affects the next adapter built, not one
     * already showing. Stays 0 unless setType is called.
     */
    private int mType;

    private PermissionChecker mPermissionChecker;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewpager_item, container, false);

        recyclerView = view.findViewById(R.id.viewPager_item_recyView);
        mSwipeRefreshLayout = view.findViewById(R.id.srl_item_refresh);

        //填充各控件的数据
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getActivity().getResources().getDrawable(R.drawable.custom_divider));
        recyclerView.addItemDecoration(itemDecoration);

        data = new ArrayList<>();
        mPermissionChecker = new PermissionChecker(getActivity());
        // The listener is attached before the first request, so a pull gesture during that load
        // also triggers requestMusic.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initRequest();
        return view;
    }

    private void initRequest() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main_red));
        // setRefreshing(true) shows the spinner without calling onRefresh, so the first request
        // has to be started explicitly.
        mSwipeRefreshLayout.setRefreshing(true);
        requestMusic();
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KLog.e("onActivityCreated", "onActivityCreated");
        // Requests the storage permissions under request code 15662 only when at least one of them
        // is missing.
        if (mPermissionChecker.isLackPermissions(IvyConstants.PERMISSIONS_SD)) {
            mPermissionChecker.requestPermissions(15662);
        }
    }


    /**
     * <请求音乐列表数据>
     */
    private void requestMusic() {
        IvyServiceUtil.getMusic(new OnRequestListener<List<MusicBean>>() {
            @Override
            public void onResponse(List<MusicBean> data) {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // Builds a new adapter for each response instead of updating the old one, so the
                // list shows exactly the latest result.
                hotMusicAdapter = new HotMusicAdapter(data);
                hotMusicAdapter.setType(mType);
                recyclerView.setAdapter(hotMusicAdapter);
                hotMusicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                // Keeps whatever adapter and items are already shown; only the spinner stops.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 0);
    }


    @Override
    protected void initData() {

    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public void onRefresh() {
        // The pull gesture has already turned the spinner on, so only the request is needed here.
        requestMusic();
    }
}
