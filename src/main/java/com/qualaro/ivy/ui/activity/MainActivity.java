/*
 * Runs the app's main screen, which has a two-page ViewPager with a home fragment and a user
 * fragment, a bottom bar that switches between them, and a recording entry that opens
 * CameraActivity. onCreate sets the layout, styles the bar, sets window brightness, builds the
 * pages, asks the server for a version check and sends a push registration id to the server.
 * Clicks on the user tab and on the recording entry need a network connection and a logged-in
 * user. The recording path also needs the PERMISSIONS_RECORDING set, a camera app-op check when
 * isMIUI holds, and no running upload. EventBus events switch tabs or resend the push id; the
 * screen registers for them in onStart and unregisters in onDestroy.
 */
package com.qualaro.ivy.ui.activity;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.mylhyl.circledialog.CircleDialog;
import com.werb.permissionschecker.PermissionChecker;
import com.qualaro.ivy.R;
import com.qualaro.ivy.annotation.SingleClick;
import com.qualaro.ivy.app.IvyConstants;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.manager.SystemSettingManager;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.VersionBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.adapter.FragPagerAdapter;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.ui.event.RefreshEvent;
import com.qualaro.ivy.ui.fragment.HomeFragment;
import com.qualaro.ivy.ui.fragment.UserFragment;
import com.qualaro.ivy.utils.ActivityContainer;
import com.qualaro.ivy.utils.IvyUtils;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.SuspensionUtil;
import com.qualaro.ivy.utils.UIUtils;
import com.qualaro.ivy.utils.XClickUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.layout_main_home)
    View mLayoutHome;
    @BindView(R.id.textView_main_home)
    TextView mTextViewHome;
    @BindView(R.id.imageView_main_homeMessage)
    ImageView mImageViewHomeMessage;
    @BindView(R.id.layout_main_recording)
    View mLayoutRecording;
    @BindView(R.id.layout_main_user)
    View mLayoutUser;
    @BindView(R.id.textView_main_user)
    TextView mTextViewUser;
    @BindView(R.id.viewPager_main)
    ViewPager mViewPagerMain;
    @BindView(R.id.imageView_main_userMessage)
    ImageView mImageVIewUserMessage;

    /**
     * Top icons for the two tab labels, loaded once in initView. selectHome and selectUser swap
     * between the selected and normal pairs.
     */
    private Drawable homeTopSelected, userTopSelected, userTopNormal, homeTopNormal;
    private List<Fragment> mFragmentList;
    private FragPagerAdapter mFragPagerAdapter;
    private PermissionChecker mPermissionChecker;

    /**
     * Time of the last back press that showed the quit hint. Because it starts at 0, the
     * difference on the first press is far above 2000, so that press always shows the hint.
     */
    private long mExitTime = 0;
    /**
     * Both are set by initJPushID. The server callback reads rid later, so the value it saves is
     * whatever rid holds at the moment the response arrives.
     */
    private String deviceId;
    private String rid;

    @Override
    protected void onStart() {
        super.onStart();
        // Without this guard, a repeat onStart, such as when the user returns from another
        // activity, would register the screen twice, and EventBus throws on a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateRootView(R.layout.activity_main);

        setContentView(R.layout.activity_main);
        // Both steps use the bound views, so they run only after the content view is set.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    private void initData() {
        mPermissionChecker = new PermissionChecker(this);
        mFragmentList = new ArrayList<>();
        // The page order is fixed: index 0 is home and index 1 is user. selectHome and selectUser
        // depend on these indexes in setCurrentItem.
        mFragmentList.add(HomeFragment.newInstance("Home", "首页"));
        mFragmentList.add(UserFragment.newInstance("0", "我的"));
        mFragPagerAdapter = new FragPagerAdapter(getSupportFragmentManager(), mFragmentList, new String[0]);
        mViewPagerMain.setAdapter(mFragPagerAdapter);
        KLog.e("==============initView: ");
        // The callback acts only on flag 0, so this call is the one that can show an update
        // dialog.
        checkVersion(0);

        initJPushID();
    }

    @SuppressLint("MissingPermission")
    private void initJPushID() {
        // A saved id takes priority. Otherwise JPush is asked, and if the id it gives is empty,
        // the server call below is skipped and nothing is saved. The "login" event calls this
        // method again, which gives another attempt.
        if (SystemSettingManager.isRegistrationID()) {
            rid = SystemSettingManager.readRegistrationID();
        } else {
            rid = JPushInterface.getRegistrationID(getApplicationContext());
        }
        JPushInterface.init(this);

        deviceId = PhoneUtils.getDeviceId();
        KLog.e("设备ID", deviceId);
        KLog.e("initData: ===========" + "rid=" + rid + ",androidID=" + deviceId);
        if (!TextUtils.isEmpty(rid)) {
            // The id is sent on every call, even when a saved one is used, but it is saved only on
            // a successful response. A failure is only logged.
            IvyServiceUtil.setRegistrationId(new OnRequestListener<List<String>>() {
                @Override
                public void onResponse(List<String> result) {
                    KLog.e("onResponse: 推送服务器连接成功");
                    SystemSettingManager.saveRegistrationID(rid);
                }

                @Override
                public void onFailure(String error) {
                    KLog.e("onFailure: " + error);
                }
            }, rid, deviceId);

        }
    }

    /**
     * 检测更新
     */
    private void checkVersion(int flag) {
        IvyServiceUtil.checkVersion(new OnRequestListener<VersionBean>() {
            @Override
            public void onResponse(VersionBean versionBean) {
                // Any flag other than 0 ignores the response. An empty url leaves nothing to open,
                // so no dialog appears even if the versions are newer.
                if (flag == 0) {
                    if (TextUtils.isEmpty(versionBean.getUrl())) {
                        return;
                    }
                    // ask_version is checked first, and a positive comparison gives the forced
                    // dialog. Only when that check fails does version decide whether the optional
                    // dialog appears. When neither comparison is positive, nothing is shown.
                    if (IvyUtils.compareVersion(versionBean.getAsk_version(), AppUtils.getAppVersionName()) > 0) {
                        showUpdateView(versionBean, true);
                    } else if (IvyUtils.compareVersion(versionBean.getVersion(), AppUtils.getAppVersionName()) > 0) {
                        showUpdateView(versionBean, false);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed check shows the error to the user as a short toast and also logs it.
                UIUtils.showShort(error);
                KLog.e("checkVersion onFailure: " + error);
            }
        });
    }

    private void showUpdateView(VersionBean versionBean, boolean isMustUpdate) {
        // The forced dialog offers only the upgrade button. The optional dialog adds a cancel
        // button, and touching outside closes neither one.
        if (isMustUpdate) {
            new CircleDialog.Builder()
                    .setTitle("版本检测")
                    .setText("有新版本\n" + versionBean.getMake_content())
                    .setCanceledOnTouchOutside(false)
                    .setPositive("升级", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hands the url to whichever app handles ACTION_VIEW. Nothing is
                            // downloaded inside this activity.
                            Uri uri = Uri.parse(versionBean.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    })
                    .show(getSupportFragmentManager());
        } else {
            new CircleDialog.Builder()
                    .setTitle("版本检测")
                    .setText("有新版本\n" + versionBean.getMake_content())
                    .setCanceledOnTouchOutside(false)
                    .setPositive("升级", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse(versionBean.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    })
                    .setNegative("取消", null)
                    .setOnCancelListener(null)
                    .show(getSupportFragmentManager());
        }
    }

    private void initView() {
        homeTopSelected = getResources().getDrawable(R.mipmap.ic_home_selected);
        userTopSelected = getResources().getDrawable(R.mipmap.ic_user_selected);
        homeTopNormal = getResources().getDrawable(R.mipmap.ic_home_normal);
        userTopNormal = getResources().getDrawable(R.mipmap.ic_user_normal);
        // The starting state matches selectHome, with the home icon and red text selected and the
        // user tab shown as normal.
        mTextViewHome.setCompoundDrawablesWithIntrinsicBounds(null, homeTopSelected, null, null);
        mTextViewUser.setCompoundDrawablesWithIntrinsicBounds(null, userTopNormal, null, null);
        mTextViewHome.setTextColor(getResources().getColor(R.color.color_main_red));
        mTextViewUser.setTextColor(getResources().getColor(R.color.color_text));
        initScreenBrightness();
    }

    /**
     * 设置屏幕亮度
     */
    private void initScreenBrightness() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 1.0f sets full brightness for this window only and leaves the system brightness setting
        // unchanged.
        lp.screenBrightness = 1.0f;
        getWindow().setAttributes(lp);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 15657 ties this result to the requestPermissions(15657) call in onViewClicked.
        // Both must use the same value.
        if (requestCode == 15657) {
            // The app-op check runs only when every requested permission was granted. Otherwise
            // the checker's dialog is shown and the camera is not opened.
            if (mPermissionChecker.hasAllPermissionsGranted(grantResults)) {
                checkMiUIPermission();
            } else {
                mPermissionChecker.showDialog();
            }
        }
    }

    @SingleClick
    @OnClick({R.id.layout_main_home, R.id.textView_main_home, R.id.layout_main_recording, R.id.imageView_recording, R.id.layout_main_user, R.id.textView_main_user})
    public void onViewClicked(View view) {
        // Six ids map to three actions, because each area shares a case with its label or icon.
        switch (view.getId()) {
            case R.id.layout_main_home:
            case R.id.textView_main_home:
                // 双击刷新
                if (XClickUtil.isFastDoubleClick(mTextViewHome, 800)) {
                    EventBus.getDefault().post(new RefreshEvent("movieList"));
                }
                selectHome();
                break;
            case R.id.layout_main_recording:
            case R.id.imageView_recording:
                // The network check runs before the login check, so a user who is offline sees the
                // network hint rather than the login dialog.
                if (!NetworkUtils.isConnected()) {
                    UIUtils.showShort("请先连接网络");
                    return;
                }
                // isLogin shows its own dialog when the user is not logged in, so the click just
                // ends here.
                if (!isLogin()) {
                    return;
                }
                if (mPermissionChecker.isLackPermissions(IvyConstants.PERMISSIONS_RECORDING)) {
                    //没有权限
                    mPermissionChecker.requestPermissions(15657);
                } else {
                    //有权限,进入拍摄界面
                    checkMiUIPermission();
                }
                break;
            case R.id.layout_main_user:
            case R.id.textView_main_user:
                if (!NetworkUtils.isConnected()) {
                    UIUtils.showShort("请先连接网络");
                    return;
                }
                if (!isLogin()) {
                    return;
                }
                selectUser();
                break;
        }
    }

    /**
     * 判断是否登录状态
     *
     * @return true 已登录
     */
    public boolean isLogin() {
        //判断是否登录
        if (!UserInfoManager.isLogin()) {
            // The dialog only offers to open LoginActivity. This method returns false at once and
            // does not wait for the user's choice.
            new CircleDialog.Builder()
                    .setTitle("您尚未登录")
                    .setText("是否前往登录")
                    .setPositive("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        }
                    })
                    .setNegative("取消", null)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    })
                    .show(getSupportFragmentManager());
            return false;
        }
        return true;
    }

    private void selectUser() {
        mTextViewUser.setTextColor(getResources().getColor(R.color.color_main_red));
        mTextViewHome.setTextColor(getResources().getColor(R.color.color_text));
        mTextViewHome.setCompoundDrawablesWithIntrinsicBounds(null, homeTopNormal, null, null);
        mTextViewUser.setCompoundDrawablesWithIntrinsicBounds(null, userTopSelected, null, null);
        // Index 1 is the UserFragment that initData added second. Passing false switches the page
        // without the scroll animation.
        mViewPagerMain.setCurrentItem(1, false);
    }

    private void selectHome() {
        mTextViewHome.setCompoundDrawablesWithIntrinsicBounds(null, homeTopSelected, null, null);
        mTextViewUser.setCompoundDrawablesWithIntrinsicBounds(null, userTopNormal, null, null);
        mTextViewHome.setTextColor(getResources().getColor(R.color.color_main_red));
        mTextViewUser.setTextColor(getResources().getColor(R.color.color_text));
        mViewPagerMain.setCurrentItem(0, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        KLog.e("onStop: =============");
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms finishes every activity in ActivityContainer and then this
        // one. Otherwise the hint is shown and the window starts again. For example, presses at
        // 10000 and 11500 quit the app, while presses at 10000 and 12500 show the hint twice
        // because 2500 is at least 2000.
        if (System.currentTimeMillis() - mExitTime < 2000) {
            ActivityContainer.getInstance().finishAllActivity(true);
            super.onBackPressed();
        } else {
            UIUtils.showShort(getString(R.string.quit_client_tips));
            mExitTime = System.currentTimeMillis();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MessageEvent event) {
        // A switch on a null String would throw, and TextUtils.isEmpty covers both null and empty
        // messages.
        if (TextUtils.isEmpty(event.message)) {
            return;
        }
        switch (event.message) {
            case "exitUser":
                // After the user logs out, the screen goes back to the home tab, because the user
                // tab requires a login.
                selectHome();
                break;
            case "upload":
                KLog.e("刷新。。。。。");
                break;
            case "login":
                // Calls initJPushID again, which sends the push id to the server again.
                initJPushID();
                KLog.e("刷新。。。。。");
                break;
            default:
                break;
        }
    }

    /**
     * On MIUI the camera app-op is checked as well before the camera opens. If that check fails,
     * the permission dialog that leads to the app's settings is shown: the runtime permissions are
     * already granted, so asking for them again would answer at once and come back here.
     */
    public void checkMiUIPermission() {
        if (isMIUI()) {
            if (initMiuiPermission()) {
                // Both branches open CameraActivity only when upTaskState is -1. Any other value
                // shows the busy toast instead.
                if (SuspensionUtil.upTaskState == -1) {
                    //没有正在上传的任务
                    ActivityUtils.startActivity(CameraActivity.class);
                } else {
                    ToastUtils.showShort("当前正在上传任务，请稍后");
                }
            } else {
                mPermissionChecker.showDialog();
            }
        } else {
            if (SuspensionUtil.upTaskState == -1) {
                //没有正在上传的任务
                ActivityUtils.startActivity(CameraActivity.class);
            } else {
                ToastUtils.showShort("当前正在上传任务，请稍后");
            }
        }
    }

    /**
     * Returns true unless the camera op mode is MODE_IGNORED. Below API 23, where permissions are
     * granted at install, it always returns true.
     */
    public boolean initMiuiPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager manager = (AppOpsManager) this.getSystemService(Context.APP_OPS_SERVICE);

            int mode = manager.checkOp(AppOpsManager.OPSTR_CAMERA, Binder.getCallingUid(), this.getPackageName());
            // Only MODE_IGNORED counts as refused, so MODE_ALLOWED and MODE_DEFAULT both let the
            // camera open.
            return mode != AppOpsManager.MODE_IGNORED;
        }
        return true;
    }

    /**
     * Reads build.prop under the system root only when the manufacturer string matches exactly,
     * with case counting. Any of three version keys being present gives true, and a read failure
     * gives false.
     */
    public boolean isMIUI() {
        String manufacturer = Build.MANUFACTURER;
        System.out.println("Build.MANUFACTURER = " + manufacturer);

        // 这个字符串可以自己定义,例如判断华为就填写huawei,魅族就填写meizu
        if (manufacturer.equals("Xiaomi")) {
            System.out.println("this is a xiaomi device");
            Properties prop = new Properties();
            // try-with-resources closes the stream even when load throws.
            try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                prop.load(in);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // Any one of the three keys is enough. A missing key gives null because of the null
            // default.
            return prop.getProperty("ro.miui.ui.version.code", null) != null
                    || prop.getProperty("ro.miui.ui.version.name", null) != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null;
        } else {
            return false;
        }
    }

}
