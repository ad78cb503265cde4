/*
 * Resets an account password with an SMS code. onCreate fills the user-name field from the
 * intent's "mobile" extra. The get-code button checks the number, enables the code field and asks
 * IvyServiceUtil to send an SMS. On success it disables the button and runs a 60-second countdown
 * on its label. The confirm button checks the number, the code and the new password, then calls
 * forgetPwd and closes the screen on success. onDestroy cancels any countdown that is still
 * running.
 */
package com.qualaro.ivy.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.model.request.UserRequest;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;
import com.qualaro.ivy.widget.ClearEditText;

import java.util.List;

public class PasswordResetActivity extends BaseActivity {

    @BindView(R.id.toolBar_login_reset)
    Toolbar mToolbarReset;
    @BindView(R.id.clearEditText_passwordReset_userName)
    ClearEditText mClearEditTextUserName;
    @BindView(R.id.clearEditText_passwordReset_verificationCode)
    ClearEditText mClearEditTextVerifiCode;
    @BindView(R.id.textView_passwordForget_verifiCodeGet)
    TextView mTextViewVerifiCodeGet;
    @BindView(R.id.clearEditText_passwordReset_newPassword)
    ClearEditText mClearEditTextNewPassword;
    @BindView(R.id.textView_passwordForget_sure)
    TextView mTextViewSure;
    /**
     * Created only after an SMS request succeeds and null before that, so onDestroy checks it
     * before cancelling.
     */
    private CountDownTimer mCountDownTimer;

    private static final String TAG = "PasswordResetActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_reset);

        // If the intent has no "mobile" extra, this is null and the field starts empty.
        String mobile = getIntent().getStringExtra("mobile");

        mClearEditTextUserName.setText(mobile);

        mToolbarReset.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Both buttons come to this handler, and the switch on the view id picks the action.
     */
    @OnClick({R.id.textView_passwordForget_verifiCodeGet, R.id.textView_passwordForget_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.textView_passwordForget_sure:
                UserRequest userRequest = new UserRequest();
                // Every input is trimmed, so an entry of only spaces counts as empty in the checks
                // that follow.
                userRequest.setMobile(mClearEditTextUserName.getText().toString().trim());
                userRequest.setSmscode(mClearEditTextVerifiCode.getText().toString().trim());
                userRequest.setPassword(mClearEditTextNewPassword.getText().toString().trim());
                resetPassword(userRequest);
                break;
            case R.id.textView_passwordForget_verifiCodeGet:
                sendSms(mClearEditTextUserName.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    private void resetPassword(UserRequest request) {
        if (TextUtils.isEmpty(request.getMobile())) {
            UIUtils.showShort("手机号码不能为空");
            return;
        } else if (request.getMobile().length() != 11) {
            UIUtils.showShort("请输入完整的手机号码");
            return;
        }
        if (TextUtils.isEmpty(request.getSmscode())) {
            UIUtils.showShort("验证码不能为空");
            return;
        }
        // Allows 6 to 16 letters, digits or underscores. "abc_12" (6) passes, "abc12" (5) fails,
        // and "pass-word1" fails because of the hyphen.
        if (!RegexUtils.isMatch("^[0-9A-Za-z_]{6,16}$", request.getPassword())){
            UIUtils.showShort("密码必须是6-16位字母数字和下划线");
            return;
        }

        // On failure the screen stays open with the fields as typed, so the user can correct them
        // and try again.
        IvyServiceUtil.forgetPwd(new OnRequestListener<List<String>>() {
            @Override
            public void onResponse(List<String> data) {
                KLog.e("=============forgetPwd onResponse");
                UIUtils.showShort("密码重置成功");
                finish();
            }

            @Override
            public void onFailure(String message) {
                UIUtils.showShort(message);
                KLog.e("forgetPwd onFailure: " + message);
            }
        }, request);
    }

    /**
     * Applies the same empty and 11-character checks as resetPassword, before any network call.
     */
    private void sendSms(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            UIUtils.showShort("请先输入手机号码");
            return;
        } else if (mobile.length() != 11) {
            UIUtils.showShort("请输入完整的手机号码");
            return;
        } else {
            // The code field is enabled before the request returns, so it stays enabled even if
            // sending the SMS fails.
            mClearEditTextVerifiCode.setEnabled(true);
        }
        IvyServiceUtil.sendSms(new OnRequestListener<List<String>>() {
            @Override
            public void onResponse(List<String> data) {
                KLog.e("===========sendSms onResponse");
                // Disabling the button and greying it out stops further code requests until the
                // countdown ends.
                mTextViewVerifiCodeGet.setEnabled(false);
                mTextViewVerifiCodeGet.setEnabled(false);
                mTextViewVerifiCodeGet.setBackground(null);
                mTextViewVerifiCodeGet.setTextColor(getResources().getColor(R.color.color_hint_text));
                // Runs 60000 ms with a tick every 1000 ms. The label shows the whole seconds left:
                // for example, 59400 / 1000 truncates to 59.
                mCountDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mTextViewVerifiCodeGet.setText((millisUntilFinished / 1000) + "s重新获取");
                    }

                    @Override
                    public void onFinish() {
                        mTextViewVerifiCodeGet.setText("重新获取");
                        mTextViewVerifiCodeGet.setEnabled(true);
                        mTextViewVerifiCodeGet.setBackground(getResources().getDrawable(R.drawable.shape_verifcode));
                        mTextViewVerifiCodeGet.setTextColor(getResources().getColor(R.color.color_main_red));
                    }
                };
                mCountDownTimer.start();
            }

            @Override
            public void onFailure(String message) {
                UIUtils.showShort(message);
                KLog.e("sendSms onFailure: " + message);
            }
        }, mobile);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            // Cancelling stops later ticks from touching the views of a destroyed activity.
            mCountDownTimer.cancel();
        }
    }
}
