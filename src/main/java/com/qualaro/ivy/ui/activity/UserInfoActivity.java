/*
 * Shows a user's profile page by hosting a UserFragment for the uid passed in the launch intent.
 * It also handles one permission request code: if every permission was granted it opens
 * FriendsInviteActivity, otherwise it shows the checker's dialog.
 */
package com.qualaro.ivy.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.werb.permissionschecker.PermissionChecker;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.ui.fragment.UserFragment;
import com.qualaro.ivy.utils.KLog;

/**
 * 根据uid查看个人主页
 */

public class UserInfoActivity extends BaseActivity {

    private long mUid;
    private PermissionChecker mPermissionChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initView();

    }

    /**
     * 初始化View
     */
    private void initView() {
        // A missing "uid" extra gives 0, which is still passed on to the fragment as the string
        // "0".
        mUid = getIntent().getLongExtra("uid", 0);
        mPermissionChecker = new PermissionChecker(this);
        // The uid is handed over as a decimal string, so 42 becomes "42".
        UserFragment userFragment = UserFragment.newInstance(mUid + "", "个人主页");
        FragmentUtils.add(getSupportFragmentManager(), userFragment, R.id.layout_container_user);
        FragmentUtils.hide(userFragment);
        FragmentUtils.show(userFragment);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 15659 is acted on; any other code is just logged as unhandled.
        if (requestCode == 15659) {
            switch (requestCode) {
                case 15659:
                    // mPermissionChecker is created in initView, which onCreate runs, so it is set
                    // before any result can arrive.
                    boolean haveAllPermissionsGranted = mPermissionChecker.hasAllPermissionsGranted(grantResults);

                    if (!haveAllPermissionsGranted) {
                        mPermissionChecker.showDialog();
                    } else {
                        ActivityUtils.startActivity(FriendsInviteActivity.class);
                    }
                    break;

            }
        } else {
            KLog.e("onRequestPermissionsResult: =====未处理权限请求");
        }
    }
}
