/*
 * Lets the user change their phone number: they type an 11-character number, request an SMS code,
 * then submit number and code. The code button and the submit button share onViewClicked, which
 * validates the trimmed inputs before calling IvyServiceUtil.sendSms or IvyServiceUtil.editMobile.
 * After a successful send, mCountDownTimer drives a 60-second countdown on the code button. Typing
 * a number of 11 or more characters, or destroying the activity, cancels that countdown. A
 * successful edit posts a UserEditMobileEvent with the new number on the default EventBus and
 * closes the screen.
 */
package com.qualaro.ivy.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.event.UserEditMobileEvent;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;
import com.qualaro.ivy.widget.ClearEditText;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserMobileEditActivity extends BaseActivity {

    @BindView(R.id.toolBar_userMobile)
    Toolbar mToolbar;
    @BindView(R.id.clearEditText_userMobileEdit_mobile)
    ClearEditText mClearEditTextMobile;
    @BindView(R.id.clearEditText_userMobileEdit_verifiCode)
    ClearEditText mClearEditTextCode;
    @BindView(R.id.textView_userMobileEdit_sure)
    TextView mTextViewSure;
    @BindView(R.id.textView_userMobileEdit_verifiCodeGet)
    TextView mTextViewCodeGet;

    /**
     * Null until the first successful SMS send; afterwards it holds the latest countdown so the
     * text watcher, a new send and onDestroy can cancel it.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_mobile_edit);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mClearEditTextMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit once the field holds 11 or more characters, pasted text
                // included. Editing the number during a countdown therefore resets the button to
                // its red style and stops the timer, so a code can be requested again at once.
                // Shorter text leaves the button unchanged. This length counts spaces, unlike the
                // trimmed checks in onViewClicked.
                if (editable.length() >= 11) {
                    mTextViewCodeGet.setText("获取验证码");
                    mTextViewCodeGet.setBackground(getResources().getDrawable(R.drawable.shape_verifcode));
                    mTextViewCodeGet.setTextColor(getResources().getColor(R.color.color_main_red));
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                }
            }
        });
    }


    @OnClick({R.id.textView_userMobileEdit_verifiCodeGet, R.id.textView_userMobileEdit_sure})
    public void onViewClicked(View view) {
        // Both inputs are read and trimmed whichever button was clicked, so spaces typed around
        // the number do not count toward the 11-character check.
        final String mobile = mClearEditTextMobile.getText().toString().trim();
        final String code = mClearEditTextCode.getText().toString().trim();

        switch (view.getId()) {
            case R.id.textView_userMobileEdit_sure:
                // Checks run in order and stop at the first failure: empty number, then a length
                // other than exactly 11, then empty code. Only the length is checked, so any 11
                // characters pass.
                if (mobile.length() == 0) {
                    UIUtils.showShort("请输入手机号");
                    return;
                }
                if (mobile.length() != 11) {
                    UIUtils.showShort("手机号有误");
                    return;
                }
                if (code.length() == 0) {
                    UIUtils.showShort("请输入验证码");
                    return;
                }
                // The listener comes first, then the number and the code. The event carries the
                // trimmed number and is posted before onBackPressed closes the screen.
                IvyServiceUtil.editMobile(new OnRequestListener<List<String>>() {
                    @Override
                    public void onResponse(List<String> result) {
                        UserEditMobileEvent event = new UserEditMobileEvent();
                        event.setMobile(mobile);
                        EventBus.getDefault().post(event);
                        onBackPressed();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // On failure the inputs stay as entered, so the user can submit again.
                        UIUtils.showShort(errMsg);
                        KLog.e("onFailure: " + errMsg);
                    }
                }, mobile, code);
                break;
            case R.id.textView_userMobileEdit_verifiCodeGet:
                // Uses the same number checks as submit, but no code is required to request one.
                if (mobile.length() == 0) {
                    UIUtils.showShort("请输入手机号");
                    return;
                }
                if (mobile.length() != 11) {
                    UIUtils.showShort("手机号有误");
                    return;
                }
                IvyServiceUtil.sendSms(new OnRequestListener<List<String>>() {
                    @Override
                    public void onResponse(List<String> result) {
                        UIUtils.showShort("验证码发送成功");
                        // Clearing the background and greying the text mark the button as waiting,
                        // but the view stays clickable, so another tap during the countdown sends
                        // a new request.
                        mTextViewCodeGet.setBackground(null);
                        mTextViewCodeGet.setTextColor(getResources().getColor(R.color.color_hint_text));
                        // Runs for 60 000 ms with 1 000 ms ticks. Each tick shows whole seconds
                        // left, truncated: 42 500 ms left shows "42s重新获取". A countdown still
                        // running from an earlier request is stopped first.
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                        }
                        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                mTextViewCodeGet.setText((millisUntilFinished / 1000) + "s重新获取");
                            }

                            @Override
                            public void onFinish() {
                                // A countdown that runs to the end without being cancelled returns
                                // the button to the same red style the text watcher uses, with
                                // retry text.
                                mTextViewCodeGet.setText("重新获取");
                                mTextViewCodeGet.setBackground(getResources().getDrawable(R.drawable.shape_verifcode));
                                mTextViewCodeGet.setTextColor(getResources().getColor(R.color.color_main_red));
                            }
                        };
                        mCountDownTimer.start();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        UIUtils.showShort(errMsg);
                        KLog.e("onFailure: " + errMsg);

                    }
                }, mClearEditTextMobile.getText().toString().trim());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running countdown so its ticks no longer update views of a destroyed activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
