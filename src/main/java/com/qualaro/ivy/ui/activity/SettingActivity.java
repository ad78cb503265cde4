/*
 * Settings screen that shows the app version and cache size, toggles auto-play on mobile data,
 * opens the protocol and about pages, and logs the user out. initView fills the rows from
 * AppUtils, SystemSettingManager and CacheDataManager, and initData then starts a quiet version
 * check. Every row tap reaches onViewClicked, which branches on the view id. mIsAutoPlay holds the
 * toggle's value between taps and is saved on each change, so the icon, the field and the stored
 * setting stay in step.
 */
package com.qualaro.ivy.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allen.library.CommonTextView;
import com.allen.library.SuperTextView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.mylhyl.circledialog.CircleDialog;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.manager.CacheDataManager;
import com.qualaro.ivy.manager.SystemSettingManager;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.VersionBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.IvyUtils;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity
{

    public static final String TAG = "SettingActivity";

    @BindView(R.id.toolbar_user_setting)
    Toolbar mToolbarSetting;
    @BindView(R.id.superTextView_user_version)
    SuperTextView mTextViewUserVersion;
    @BindView(R.id.superTextView_user_cache)
    SuperTextView mTextViewUserCache;
    @BindView(R.id.superTextView_user_protocol)
    SuperTextView mTextViewUserProtocol;
    @BindView(R.id.superTextView_user_aboutUs)
    SuperTextView mTextViewUserAboutUs;
    @BindView(R.id.superTextView_user_gprs)
    CommonTextView mTextViewUserGPRS;
    @BindView(R.id.textView_user_quit)
    TextView mTextViewUserQuit;

    /**
     * Mirrors the stored auto-play setting; it is loaded in initView and flipped in onViewClicked.
     */
    private boolean mIsAutoPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
    }

    private void initData() {
        // Flag 0 runs the check quietly: no toast for an empty URL and no update dialog. Network
        // failures still show a toast through onFailure.
        checkVersion(0);
    }

    private void initView()
    {
        mTextViewUserVersion.setRightString(AppUtils.getAppVersionName());
        mToolbarSetting.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SettingActivity.this.onBackPressed();
            }
        });
        mIsAutoPlay = SystemSettingManager.isAutoPlay();
        if (mIsAutoPlay)
        {

            mTextViewUserGPRS.setRightDrawableRight(getResources().getDrawable(R.mipmap.ic_switch_open));
        } else
        {
            mTextViewUserGPRS.setRightDrawableRight(getResources().getDrawable(R.mipmap.ic_switch_close));
        }
        mTextViewUserCache.setRightString(CacheDataManager.getTotalCacheSize(this));
    }

    @OnClick({R.id.superTextView_user_cache, R.id.superTextView_user_protocol, R.id.superTextView_user_aboutUs, R.id.superTextView_user_gprs, R.id.textView_user_quit})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.superTextView_user_cache:
                // The size label is refreshed and the toast shown only when clearing reports
                // success. A false result leaves the old size on screen with no message.
                if (CacheDataManager.clearAllCache(this))
                {
                    mTextViewUserCache.setRightString(CacheDataManager.getTotalCacheSize(this));
                    UIUtils.showShort("缓存清理成功");
                }
                break;
            case R.id.superTextView_user_protocol:
                Intent intent = new Intent(this, UserProtocolActivity.class);
                intent.putExtra("url", getString(R.string.agreement_url));
                startActivity(intent);
                break;
            case R.id.superTextView_user_aboutUs:
                ActivityUtils.startActivity(AboutIvyActivity.class);
                break;
            case R.id.superTextView_user_gprs:
                // The value is flipped first, then saved, and the icon is drawn from the new
                // value. For example, true becomes false, false is stored, and the closed switch
                // icon is shown.
                mIsAutoPlay = !mIsAutoPlay;
                SystemSettingManager.saveIsAutoPlay(mIsAutoPlay);
                if (mIsAutoPlay)
                {
                    UIUtils.showShort("数据流量自动播放已打开");
                    mTextViewUserGPRS.setRightDrawableRight(getResources().getDrawable(R.mipmap.ic_switch_open));
                } else
                {
                    mTextViewUserGPRS.setRightDrawableRight(getResources().getDrawable(R.mipmap.ic_switch_close));
                    UIUtils.showShort("数据流量自动播放已关闭");

                }
                break;
            case R.id.textView_user_quit:
                // The server logout must succeed before any local state changes. On response, the
                // stored user is cleared, the login screen is opened, an exitUser MessageEvent is
                // posted, and this screen finishes. On failure the user stays logged in and only
                // sees the message.
                IvyServiceUtil.logOut(new OnRequestListener<List<String>>() {
                    @Override
                    public void onResponse(List<String> result) {
                        UserInfoManager.exitUser();
                        UIUtils.showShort("退出成功");
                        startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                        EventBus.getDefault().post(new MessageEvent("exitUser"));
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        UIUtils.showShort(msg);
                        KLog.e("onFailure: " + msg);
                    }
                });
                break;
        }
    }

    /**
     * Flag 1 is the visible mode. There, an empty URL reports that the app is current, and a
     * positive compareVersion(server version, installed version) opens the update dialog. With any
     * other flag, an empty URL returns silently. For example, with flag 1 and an empty URL, the
     * toast appears and no comparison is made.
     */
    private void checkVersion(final int flag) {
        IvyServiceUtil.checkVersion(new OnRequestListener<VersionBean>() {
            @Override
            public void onResponse(VersionBean versionBean) {
                if (flag == 1) {
                    if (TextUtils.isEmpty(versionBean.getUrl())) {
                        UIUtils.showShort("已经是最新版本");
                        return;
                    }
                    if (IvyUtils.compareVersion(versionBean.getVersion(), AppUtils.getAppVersionName()) > 0) {
                        showUpdateView(versionBean);
                    }
                } else {
                    if (TextUtils.isEmpty(versionBean.getUrl())) {
                        return;
                    }
                    IvyUtils.compareVersion(versionBean.getVersion(), AppUtils.getAppVersionName());
                }
            }

            @Override
            public void onFailure(String msg) {
                UIUtils.showShort(msg);
                KLog.e("checkVersion onFailure: " + msg);
            }
        });

    }

    private void showUpdateView(final VersionBean versionBean)
    {
        // Confirming hands the version's URL to whichever app handles ACTION_VIEW for it.
        // Cancelling has no listener attached.
        new CircleDialog.Builder()
                .setTitle("版本检测")
                .setText("有新版本，是否更新？")
                .setPositive("确定",  new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Uri uri = Uri.parse(versionBean.getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(intent);
                    }
                })
                .setNegative("取消", null)
                .setOnCancelListener(null)
                .show(getSupportFragmentManager());
    }
}
