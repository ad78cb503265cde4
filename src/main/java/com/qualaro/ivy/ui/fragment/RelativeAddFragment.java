/*
 * Shows the phone's contacts as a list sorted by the pinyin of their names, lets the user invite a
 * contact by text message, and opens user search from a header row. initViews builds the list, its
 * empty view and its header, and must run before initData. initData loads contacts only when
 * contact permission is held, sorts them into mContactList and then calls addressBookCheck.
 * addressBookCheck copies each status the server returns onto the contacts with the same number,
 * and that status decides what tapping a row's action button does. The loading dialog opened in
 * initData is kept in a field so that both server callbacks can close it.
 */
package com.qualaro.ivy.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.promeg.pinyinhelper.Pinyin;
import com.mylhyl.circledialog.CircleDialog;
import com.werb.permissionschecker.PermissionChecker;
import com.qualaro.ivy.R;
import com.qualaro.ivy.app.IvyConstants;
import com.qualaro.ivy.base.BaseFragment;
import com.qualaro.ivy.model.FriendBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.thread.LoadDataThread;
import com.qualaro.ivy.ui.activity.UserSearchActivity;
import com.qualaro.ivy.ui.adapter.RelativeAddAdapter;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @Title: RelativeAddFragment
 * @Package com.qualaro.ivy.ui.fragment
 * @Description: 添加亲友
 */
public class RelativeAddFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Keys under which newInstance stores its two strings in the arguments bundle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Unbinder mUnbinder;
    /**
     * Backs the adapter, which is handed this list once, so every load must clear and refill this
     * same instance rather than assign a new list.
     */
    private List<FriendBean> mContactList;
    @BindView(R.id.recyclerView_fragment_relativeAdd)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipeRefreshLayout_fragment_relativeAdd)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mTextViewSearch;
    private RelativeAddAdapter mRelativeAddAdapter;
    private PermissionChecker mPermissionChecker;
    /**
     * Loading dialog shown by initData and dismissed by either addressBookCheck callback; it stays
     * null until initData has passed the permission check.
     */
    private DialogFragment dialogFragment;


    public RelativeAddFragment() {
    }


    /**
     * Packs both strings into the arguments bundle, which the framework keeps and restores
     * together with the fragment.
     */
    public static RelativeAddFragment newInstance(String param1, String param2) {
        RelativeAddFragment fragment = new RelativeAddFragment();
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

    private View mHeadView;

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_relative_add, null, false);
        mUnbinder = ButterKnife.bind(this, contentView);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main_red));
        // The pull gesture is turned off, and onRefresh below only clears the spinner.
        mSwipeRefreshLayout.setEnabled(false);
        mPermissionChecker = new PermissionChecker(getActivity());
        mContactList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRelativeAddAdapter = new RelativeAddAdapter(mContactList, "contact");
        mRecyclerView.setAdapter(mRelativeAddAdapter);
        mRelativeAddAdapter.bindToRecyclerView(mRecyclerView);
        // Keeps the search header visible together with the empty view, so search stays reachable
        // when there are no contacts.
        mRelativeAddAdapter.setHeaderAndEmpty(true);
        //用于没有数据时的显示
        final View emptyView = getLayoutInflater().inflate(R.layout.view_load_empty_movie, null);
        ((TextView) emptyView.findViewById(R.id.textView_empty_data_textTips)).setText("本地没有联系人噢~");
        emptyView.findViewById(R.id.textView_empty_data_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload runs the whole load again, including the permission check, so it has no
                // effect while permission is missing.
                initData();
            }
        });
        mRelativeAddAdapter.setEmptyView(emptyView);
        mHeadView = getLayoutInflater().inflate(R.layout.adapter_relative_add_header, null);
        mTextViewSearch = mHeadView.findViewById(R.id.textView_adapter_add_header_search);
        mTextViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(UserSearchActivity.class);
            }
        });
        mRelativeAddAdapter.addHeaderView(mHeadView);
        mRelativeAddAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is used as an index into adapter.getData(), which is the same list
                // as mContactList.
                FriendBean friendBean = (FriendBean) adapter.getData().get(position);
                // All three action buttons share one handler, and inviteContact picks the outcome
                // from the contact's status.
                switch (view.getId()) {
                    case R.id.textView_user_adapter_relative_add_inviteFriend:
                    case R.id.textView_user_adapter_relative_add_inviteFriend_again:
                    case R.id.textView_user_adapter_relative_add_isRelativeFriend:
                        inviteContact(friendBean, adapter);
                        break;
                }
            }
        });

        return contentView;
    }

    /**
     * 邀请联系人
     */
    private void inviteContact(FriendBean friendBean, BaseQuickAdapter adapter) {
        // Status 0 and 1 both send an invitation text, 2 only shows a toast, and any other value
        // does nothing. For example, a contact at 0 moves to 1 after a successful send, and a
        // second tap sends again.
        switch (friendBean.getStatus()) {
            case 0:
                sendInviteMessage(friendBean, adapter);
                break;
            case 1:
                sendInviteMessage(friendBean, adapter);
                break;
            case 2:
                UIUtils.showShort("已是亲友");
                break;
        }
    }

    /**
     * 下发邀请短信
     */
    private void sendInviteMessage(final FriendBean friendBean, final BaseQuickAdapter adapter) {
        IvyServiceUtil.sendInviteMessage(new OnRequestListener<List<String>>() {
            @Override
            public void onResponse(List<String> strings) {
                UIUtils.showShort("邀请短信已发送");
                // Marking the contact 1 updates its row locally without asking the server again; a
                // failure leaves the status unchanged.
                friendBean.setStatus(1);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {
                UIUtils.showShort(errorMsg);
                KLog.e("onFailure: " + errorMsg);
            }
        }, friendBean.getMobile());
    }

    @Override
    protected void initData() {
        // With contact permission missing, no dialog is shown and mContactList keeps whatever it
        // held.
        if (mPermissionChecker.isLackPermissions(IvyConstants.PERMISSIONS_CONTACTS)) {
            // without contacts permission there is nothing to load
        } else {
            dialogFragment = new CircleDialog.Builder()
                    .setProgressText("获取联系人...")
                    .setProgressStyle(1)
                    .setWidth(0.3f)
                    .setCanceledOnTouchOutside(false)
                    .show(getFragmentManager());
            LoadDataThread.getContactData(new LoadDataThread.OnLoadDataListener() {
                @Override
                public void success(List<FriendBean> friendBeanList) {
                    // Clearing first makes a reload replace the list instead of appending
                    // duplicates.
                    mContactList.clear();
                    mContactList.addAll(friendBeanList);
                    // Sorts by each name's pinyin with no separator, using String.compareTo, so
                    // the order is the case-sensitive character order of the converted names.
                    Collections.sort(mContactList, new Comparator<FriendBean>() {
                        @Override
                        public int compare(FriendBean friendBean, FriendBean other) {
                            return Pinyin.toPinyin(friendBean.getName(), "").compareTo(Pinyin.toPinyin(other.getName(), ""));
                        }
                    });
                    mRelativeAddAdapter.notifyDataSetChanged();
                    // The server check starts only after the local list is filled, because it
                    // matches its results against mContactList.
                    addressBookCheck();
                }
            });
        }

    }

    /**
     * 通讯录好友查询
     */
    private void addressBookCheck() {
        IvyServiceUtil.addressBookCheck(new OnRequestListener<List<FriendBean>>() {
            @Override
            public void onResponse(List<FriendBean> friendBeanList) {
                // A reply after the screen is gone has no dialog left to close.
                if (getActivity() == null) {
                    return;
                }

                // Each returned entry is compared with every contact by mobile number, so all
                // contacts sharing a number get that entry's status, and contacts with no match
                // keep their earlier status. For example, a reply with one entry at status 2, for
                // a number stored under two names, marks both rows 2.
                for (FriendBean friendBean : friendBeanList) {
                    for (FriendBean contactFriendBean : mContactList) {
                        if (friendBean.getMobile().equals(contactFriendBean.getMobile())) {
                            contactFriendBean.setStatus(friendBean.getStatus());
                        }
                    }
                }
                mRelativeAddAdapter.notifyDataSetChanged();
                // Both the success and failure paths close the dialog opened in initData, also
                // when the screen is stopped by then.
                dialogFragment.dismissAllowingStateLoss();
            }

            @Override
            public void onFailure(String errorMsg) {
                if (getActivity() == null) {
                    return;
                }
                UIUtils.showShort(errorMsg);
                KLog.e("onFailure: " + errorMsg);
                dialogFragment.dismissAllowingStateLoss();

            }
        });
    }

    /**
     * 申请好友
     */
    private void applyFriend(long uid) {
        // Requests a friendship for the given uid and reports the outcome with a toast; the list
        // itself is not changed.
        IvyServiceUtil.applyFriend(new OnRequestListener<List<String>>() {
            @Override
            public void onResponse(List<String> list) {
                UIUtils.showShort("申请成功");
            }

            @Override
            public void onFailure(String errorMsg) {
                UIUtils.showShort(errorMsg);
                KLog.e("onFailure: " + errorMsg);
            }
        }, uid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the ButterKnife-bound views; the addressBookCheck callbacks check getActivity()
        // before touching the screen.
        mUnbinder.unbind();
    }

    @Override
    public void onRefresh() {
        // With the swipe gesture disabled, a refresh call only stops the spinner and reloads
        // nothing.
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
