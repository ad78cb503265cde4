/*
 * Lets the user change their nickname. The confirm click sends the trimmed text to
 * IvyServiceUtil.updateNickName. On success it shows a toast, posts a MessageEvent carrying the
 * new name on the default EventBus and leaves the screen. On failure it shows and logs the error
 * message and the screen stays open.
 */
package com.qualaro.ivy.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改昵称
 */

public class UserNameEditActivity extends BaseActivity {

    @BindView(R.id.toolbar_userNameEdit)
    Toolbar mToolbar;
    @BindView(R.id.clearEditText_userNameEdit_newName)
    EditText mEditTextNewName;
    @BindView(R.id.textView_userNameEdit_sure)
    TextView mTextViewSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_name_edit);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The toolbar's navigation icon does the same as the back button.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @OnClick(R.id.textView_userNameEdit_sure)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textView_userNameEdit_sure:
                // Read once at click time and captured as final, so the response callback posts
                // exactly the text that was sent even if the field changes meanwhile. An empty or
                // all-space field is sent as an empty string.
                final String newName = mEditTextNewName.getText().toString().trim();
                IvyServiceUtil.updateNickName(new OnRequestListener<List<String>>() {
                    @Override
                    public void onResponse(List<String> result) {
                        UIUtils.showShort("昵称修改成功");
                        // The event is posted before onBackPressed, so subscribers get the new
                        // name as this screen closes.
                        MessageEvent event = new MessageEvent();
                        event.setNickName(newName);
                        EventBus.getDefault().post(event);
                        onBackPressed();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // The field keeps its text, so the user can retry without retyping.
                        UIUtils.showShort(errMsg);
                        KLog.e("updateNickName onFailure: " + errMsg);
                    }
                }, newName);
                break;
        }
    }
}
