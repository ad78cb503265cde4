/*
 * Shows a divided vertical list of music returned by IvyServiceUtil.getMusic, with pull-to-refresh
 * repeating the same request. Each successful response builds a fresh HotMusicAdapter over the
 * returned list, hands it the value from setType and installs it on the RecyclerView, replacing
 * any earlier adapter. The first request starts while the views are built, with the spinner
 * already showing. Once the activity is created, the fragment requests the
 * IvyConstants.PERMISSIONS_SD permissions if any of them are missing.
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

public class SnowMusicItemFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private List<MusicBean> data;
    /**
     * Read only when an adapter is built, so setType affects the next response. It stays 0 until
     * setType is called.
     */
    private int mType;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private HotMusicAdapter hotMusicAdapter;
    private PermissionChecker mPermissionChecker;

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewpager_item, container, false);
        recyclerView = view.findViewById(R.id.viewPager_item_recyView);
        mSwipeRefreshLayout = view.findViewById(R.id.srl_item_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(getActivity().getResources().getDrawable(
                R.drawable.custom_divider));
        recyclerView.addItemDecoration(divider);
        data = new ArrayList<>();
        mPermissionChecker = new PermissionChecker(getActivity());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The request is sent while the view is being built, so data loading does not wait for
        // initData, which is empty here.
        initRequest();
        return view;
    }

    private void initRequest() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main_red));
        mSwipeRefreshLayout.setRefreshing(true);
        requestMusic();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KLog.e("onActivityCreated", "onActivityCreated");
        // Permissions are checked and requested only if at least one from PERMISSIONS_SD is
        // lacking.
        if (mPermissionChecker.isLackPermissions(IvyConstants.PERMISSIONS_SD)) {
            //去请求权限
            mPermissionChecker.requestPermissions(15662);//请求权限
        }
    }

    @Override
    protected void initData() {

    }

    private void requestMusic() {

        // Always asks for page 1, and this list has no paging.
        IvyServiceUtil.getMusic(new OnRequestListener<List<MusicBean>>() {
            @Override
            public void onResponse(List<MusicBean> musicList) {
                if (mSwipeRefreshLayout != null)
                    mSwipeRefreshLayout.setRefreshing(false);
                KLog.e("onResponse", "onResponse: " + musicList.toString());
                // A new adapter is created on each success, so a refresh discards the old rows and
                // any state the old adapter held.
                hotMusicAdapter = new HotMusicAdapter(musicList);
                hotMusicAdapter.setType(mType);
                recyclerView.setAdapter(hotMusicAdapter);
                hotMusicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                // On failure only the spinner stops, and any adapter installed earlier keeps its
                // rows.
                if (mSwipeRefreshLayout != null)
                    mSwipeRefreshLayout.setRefreshing(false);
                KLog.e("onFailure", "onFailure: " + msg);
            }
        }, 1);
    }


    public void setType(int type) {
        mType = type;
    }

    @Override
    public void onRefresh() {
        // A pull to refresh repeats the same page-1 request. The spinner was started by the
        // gesture and is stopped in either callback.
        requestMusic();
    }
}
