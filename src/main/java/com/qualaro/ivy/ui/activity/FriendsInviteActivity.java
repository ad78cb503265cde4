/*
 * Shows the device's contacts in a pull-to-refresh list and lets the user invite each one.
 * onCreate sets the shared collection layout and then calls initView and initData in that order.
 * initView wires the toolbar, the refresh colours, the adapter, the empty view and the row click
 * handler. initData checks the contacts permission and loads contacts through LoadDataThread, then
 * sorts them into mContactList. A tap on a row's invite view goes to sendInviteMessage, whose
 * success callback marks that bean and redraws the list.
 */
package com.qualaro.ivy.ui.activity;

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
import com.github.promeg.pinyinhelper.Pinyin;
import com.werb.permissionschecker.PermissionChecker;
import com.qualaro.ivy.R;
import com.qualaro.ivy.app.IvyConstants;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.model.FriendBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.thread.LoadDataThread;
import com.qualaro.ivy.ui.adapter.ContactAdapter;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 邀请好友: lists the phone's contacts (one row per number, sorted by pinyin); the invite button
 * sends an invite SMS through the server and marks the row invited (status 2). Reuses the
 * collection screen's layout (toolbar, refresh, list). Pull to refresh reads the contacts again.
 */
public class FriendsInviteActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.toolbar_user_collect)
    Toolbar mToolbar;
    @BindView(R.id.swipeRefreshLayout_collection)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recyclerView_collect)
    RecyclerView mRecyclerView;

    private ContactAdapter mContactAdapter;
    /**
     * The adapter holds this same list, so it is only changed in place.
     */
    private List<FriendBean> mContactList;
    private PermissionChecker mPermissionChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        // initView must come first, because initData reads mPermissionChecker, which initView
        // creates.
        initView();
        initData();
    }

    private void initView() {
        mToolbar.setTitle("邀请好友");
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(FriendsInviteActivity.this);
            }
        });
        // Created once here and read again on every reload and pull to refresh.
        mPermissionChecker = new PermissionChecker(this);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main_red));

        mContactList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mContactAdapter = new ContactAdapter(mContactList);
        mRecyclerView.setAdapter(mContactAdapter);
        mContactAdapter.bindToRecyclerView(mRecyclerView);

        // Shown while mContactList is empty. Its reload button runs the same load as a pull to
        // refresh.
        View emptyView = getLayoutInflater().inflate(R.layout.view_load_empty_movie, null);
        ((TextView) emptyView.findViewById(R.id.textView_empty_data_textTips)).setText("本地没有联系人噢~");
        emptyView.findViewById(R.id.textView_empty_data_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        mContactAdapter.setEmptyView(emptyView);

        mContactAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the invite view in a row sends an SMS; clicks on other child views are
                // ignored. position indexes adapter.getData(), which is mContactList.
                if (view.getId() == R.id.textView_user_adapter_inviteFriend) {
                    sendInviteMessage((FriendBean) adapter.getData().get(position));
                }
            }
        });
    }

    /**
     * Reads the contacts in the background; without the contacts permission nothing is read.
     */
    private void initData() {
        // The spinner is stopped here too, because a pull gesture has already turned it on before
        // onRefresh calls in.
        if (mPermissionChecker.isLackPermissions(IvyConstants.PERMISSIONS_CONTACTS)) {
            mSwipeRefreshLayout.setRefreshing(false);
            UIUtils.showShort("没有通讯录权限");
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        LoadDataThread.getContactData(new LoadDataThread.OnLoadDataListener() {
            @Override
            public void success(List<FriendBean> friendBeanList) {
                // The load can finish after the activity has started closing; in that case the
                // views are left alone.
                if (isFinishing()) {
                    return;
                }
                mSwipeRefreshLayout.setRefreshing(false);
                // An empty result leaves the list empty, which brings up the empty view.
                mContactList.clear();
                mContactList.addAll(friendBeanList);
                Collections.sort(mContactList, new Comparator<FriendBean>() {
                    @Override
                    public int compare(FriendBean friendBean, FriendBean other) {
                        // Compares the whole pinyin strings with no separator between syllables.
                        // For example, "liming" sorts before "lina" because m comes before n at
                        // the third letter.
                        return Pinyin.toPinyin(friendBean.getName(), "").compareTo(Pinyin.toPinyin(other.getName(), ""));
                    }
                });
                mContactAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 下发邀请短信
     */
    private void sendInviteMessage(final FriendBean friendBean) {
        // The mobile number is the second argument. The returned list of strings is not read.
        IvyServiceUtil.sendInviteMessage(new OnRequestListener<List<String>>() {
            @Override
            public void onResponse(List<String> strings) {
                UIUtils.showShort("邀请短信已发送");
                // The status is set on the same object that mContactList holds, so the refresh
                // redraws that row as invited. A later reload replaces the list with whatever
                // LoadDataThread returns.
                friendBean.setStatus(2);
                mContactAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure the row keeps its status, so the user can tap invite again.
                UIUtils.showShort(errorMsg);
                KLog.e("sendInviteMessage onFailure: " + errorMsg);
            }
        }, friendBean.getMobile());
    }

    @Override
    public void onRefresh() {
        initData();
    }
}
