/*
 * Lets the user search for other users by keyword and send friend requests from the results.
 * Pressing Enter in the text field or tapping the search icon both call searchUser. It empties the
 * shared mUserList and then adds the user returned by the server, and the adapter draws that list.
 * Tapping a row opens that user's profile. Tapping the row's invite control calls applyFriend,
 * which sets the bean's status to 2 on success and redraws the list.
 */
package com.qualaro.ivy.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.model.FriendBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.adapter.RelativeAddAdapter;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：搜索用户
 */
public class UserSearchActivity extends BaseActivity {

    @BindView(R.id.toolbar_user_search)
    Toolbar mToolbar;
    @BindView(R.id.clearEditText_user_search)
    EditText mEditTextContent;
    @BindView(R.id.imageView_user_search)
    ImageView mImageViewSearch;
    @BindView(R.id.recyclerView_user_search)
    RecyclerView mRecyclerView;

    /**
     * The adapter is built on mUserList. searchUser changes that list in place and then notifies
     * the adapter, so the list must not be swapped for a new one.
     */
    private RelativeAddAdapter mRelativeAddAdapter;

    private List<FriendBean> mUserList;
    /**
     * Inflated once in initView and handed to the adapter only after a search reports that no user
     * matched.
     */
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_search);
        initView();
    }

    private void initView() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only the key-down half of Enter starts a search, so one press searches once rather than
        // twice. Returning false leaves the key event to the field's own handling.
        mEditTextContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //回车键
                if (KeyEvent.KEYCODE_ENTER == keyCode && KeyEvent.ACTION_DOWN == event.getAction()) {
                    KeyboardUtils.hideSoftInput(UserSearchActivity.this);
                    searchUser(mEditTextContent.getText().toString().trim());
                }
                return false;
            }
        });

        mUserList = new ArrayList<>();
        mRelativeAddAdapter = new RelativeAddAdapter(mUserList, "userSearch");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRelativeAddAdapter);
        mRelativeAddAdapter.bindToRecyclerView(mRecyclerView);
        mEmptyView = getLayoutInflater().inflate(R.layout.view_load_empty_search, null);

        mRelativeAddAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FriendBean friendBean = (FriendBean) adapter.getData().get(position);
                Intent intent = new Intent(UserSearchActivity.this, UserInfoActivity.class);
                // The id is cast so it is stored as a long extra under "uid", which means it must
                // be read back as a long.
                intent.putExtra("uid", (long) friendBean.getId());
                ActivityUtils.startActivity(intent);
            }
        });
        mRelativeAddAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FriendBean friendBean = (FriendBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.textView_user_adapter_relative_add_inviteFriend:
                        applyFriend(friendBean);
                        break;
                    case R.id.textView_user_adapter_relative_add_isRelativeFriend:
                        // The already-a-friend label shows a hint only when status is 1. Tapping
                        // it with any other status does nothing.
                        if (friendBean.getStatus() == 1)
                            UIUtils.showShort("已是亲友");
                        break;
                }
            }
        });

    }

    /**
     * 申请添加好友
     */
    private void applyFriend(FriendBean friendBean) {
        IvyServiceUtil.applyFriend(new OnRequestListener<List<String>>() {
            @Override
            public void onResponse(List<String> data) {
                UIUtils.showShort("申请成功");
                // Status 2 is set on the same bean held in mUserList, so redrawing the whole list
                // updates that row.
                friendBean.setStatus(2);
                mRelativeAddAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                UIUtils.showShort(msg);
                KLog.e("onFailure: " + msg);
            }
        }, friendBean.getId());
    }


    @OnClick({R.id.imageView_user_search})
    public void viewOnClicked(View view) {
        switch (view.getId()) {
            case R.id.imageView_user_search:
                searchUser(mEditTextContent.getText().toString().trim());
        }
    }

    /**
     * 搜索用户
     */
    private void searchUser(String keyword) {
        // The old result is cleared and redrawn before the request is sent. A failed search
        // therefore leaves an empty list rather than the previous user.
        mUserList.clear();
        mRelativeAddAdapter.notifyDataSetChanged();
        IvyServiceUtil.searchFriend(new OnRequestListener<FriendBean>() {
            @Override
            public void onResponse(FriendBean data) {
                // Each response carries one FriendBean, which becomes one row in the list cleared
                // above.
                mUserList.add(data);
                mRelativeAddAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                UIUtils.showShort(msg);
                KLog.e("onFailure: " + msg);
                // The empty view is set only when the failure message contains the no-match text.
                // Any other failure just shows the toast.
                if (msg.contains("未搜索到相关用户")) {
                    mRelativeAddAdapter.setEmptyView(mEmptyView);
                }
            }
        }, keyword);
    }

}
