/*
 * Lets the user pick a profile background from a list supplied by the server. onCreate sets the
 * layout, connects the toolbar and an empty list to the adapter, and then requests the list; the
 * response refills the shared mList and refreshes the adapter. Tapping a row sends the chosen
 * background id with the current user id. On success it posts a MessageEvent and closes the
 * screen.
 */
package com.qualaro.ivy.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.BackGroundAllBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.adapter.BackgroundAdapter;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BackgroundEditActivity extends BaseActivity {


    @BindView(R.id.toolbar_user_bg_edit)
    Toolbar toolbarUserBgEdit;
    @BindView(R.id.recyclerView_user_bg_edit)
    RecyclerView recyclerViewUserBgEdit;
    /**
     * Shared with mBackgroundAdapter. It is cleared and refilled in place, never replaced, so the
     * adapter always sees the same instance.
     */
    private List<BackGroundAllBean> mList;
    private BackgroundAdapter mBackgroundAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_edit);
        // initView must run first, because the response handler in initData writes into mList and
        // notifies mBackgroundAdapter, and both are created there.
        initView();
        initData();
    }

    private void initView() {
        toolbarUserBgEdit.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mList = new ArrayList<>();

        recyclerViewUserBgEdit.setLayoutManager(new LinearLayoutManager(this));
        mBackgroundAdapter = new BackgroundAdapter(mList);
        recyclerViewUserBgEdit.setAdapter(mBackgroundAdapter);

        mBackgroundAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's data is mList, so position indexes the most recently loaded list.
                BackGroundAllBean background = (BackGroundAllBean) adapter.getData().get(position);
                updateUserBg(background, UserInfoManager.getUid());
            }
        });
    }

    private void updateUserBg(BackGroundAllBean bean, long uid) {
        IvyServiceUtil.setUserBackground(new OnRequestListener<String>() {
            @Override
            public void onResponse(String s) {
                UIUtils.showShort("背景更换成功");

                // Tells subscribers on the default EventBus about the change before this screen
                // closes.
                EventBus.getDefault().post(new MessageEvent());
                onBackPressed();

            }

            @Override
            public void onFailure(String message) {
                // On failure the message is shown and the screen stays open, so another background
                // can be chosen.
                UIUtils.showShort(message);
                KLog.e("setUserBackground onFailure: " + message);
            }
        }, uid, bean.getId());
    }


    private void initData() {
        IvyServiceUtil.getBackgroundList(new OnRequestListener<List<BackGroundAllBean>>() {
            @Override
            public void onResponse(List<BackGroundAllBean> response) {
                // An empty response leaves the list, and so the screen, empty.
                mList.clear();
                mList.addAll(response);
                mBackgroundAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String message) {
                UIUtils.showShort(message);
                KLog.e("getBackgroundList onFailure: " + message);
            }
        });
    }
}
