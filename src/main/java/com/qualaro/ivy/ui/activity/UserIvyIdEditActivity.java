/*
 * Shows a screen with a field for a new ivy id; the confirm click only shows a short toast message
 * and makes no request. The toolbar's navigation icon acts as back.
 */
package com.qualaro.ivy.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.utils.UIUtils;

/**
 * 修改微影号
 */

public class UserIvyIdEditActivity extends BaseActivity {

    @BindView(R.id.toolbar_userIvyIdEdit)
    Toolbar mToolbarTitle;
    @BindView(R.id.clearEditText_userIvyIdEdit_newId)
    EditText mEditTextNewIvyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_ivy_id_edit);
        // Tapping the toolbar's navigation icon does the same as pressing the system back button.
        mToolbarTitle.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Bound to the confirm text view; the same toast appears whatever view is passed.
     */
    @OnClick(R.id.textView_userIvyIdEdit_sure)
    public void onViewClicked(View view) {
        UIUtils.showShort("暂时没有修改微影号接口，请询问后台相关人员确认");
    }
}
