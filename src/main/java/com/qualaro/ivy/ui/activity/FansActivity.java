package com.qualaro.ivy.ui.activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualaro.ivy.model.FriendBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.adapter.FansAdapter;

import java.util.List;

/**
 * 用户主页-我的粉丝: the follow screen with the fans' title, empty text and row adapter, paged through
 * IvyServiceUtil.fansList; ButterKnife binds this screen with FollowActivity's binding.
 */
public class FansActivity extends FollowActivity {

    @Override
    protected String getTitleText() {
        return "我的粉丝";
    }

    @Override
    protected String getEmptyText() {
        return "还没有粉丝噢~";
    }

    @Override
    protected BaseQuickAdapter<FriendBean, ?> createAdapter(List<FriendBean> data) {
        return new FansAdapter(data);
    }

    @Override
    protected void loadPage(OnRequestListener<List<FriendBean>> onRequestListener, int page, int size) {
        IvyServiceUtil.fansList(onRequestListener, page, size);
    }
}
