/*
 * Drives a phone-number sign-in screen with three modes kept in mFlag: registering with an SMS
 * code and a new password, logging in with a password, and logging in with an SMS code. When the
 * number field reaches 11 characters, the server looks the number up, and the status it returns
 * picks register or password mode through showView. Two mode links switch between the login
 * variants. The main button checks the fields the current mode needs and sends the matching
 * request, and a separate button starts WeChat authorization through the WeChat SDK. A countdown
 * timer limits how often SMS codes can be requested; a new number lookup and onDestroy both cancel
 * it.
 */
package com.qualaro.ivy.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.manager.SystemSettingManager;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.request.UserRequest;
import com.qualaro.ivy.model.response.UserTokenBean;
import com.qualaro.ivy.model.response.VerifyNumberBean;
import com.qualaro.ivy.network.IvyServiceUtil;
import com.qualaro.ivy.network.OnRequestListener;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.ActivityContainer;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.layout_login)
    View mViewLogin;
    @BindView(R.id.toolBar_login)
    Toolbar mToolbar;
    @BindView(R.id.clearEditText_login_userName)
    EditText mEditTextUserName;
    @BindView(R.id.clearEditText_login_verifiCode)
    EditText mEditTextVerifiCode;
    @BindView(R.id.textView_login_verifiCodeGet)
    TextView mTextViewVerifiCodeGet;
    @BindView(R.id.clearEditText_login_password)
    EditText mEditTextPassword;
    @BindView(R.id.view_login_verifiCodeLine)
    View mViewVerifiCodeLine;
    @BindView(R.id.textView_login_verifiCodeLogin)
    TextView mTextViewVerifiCodeLogin;
    @BindView(R.id.view_login_passwordLine)
    View mViewPasswordLine;
    @BindView(R.id.textView_login_passwordLogin)
    TextView mTextViewPasswordLogin;
    @BindView(R.id.textView_login_passwordForget)
    TextView mTextViewPasswordForget;
    @BindView(R.id.textView_login_userProtocol)
    TextView mTextViewUserProtocol;
    @BindView(R.id.layout_login_userProtocol)
    View mViewUserProtocol;
    @BindView(R.id.button_login_quickLogin)
    Button mButtonQuickLogin;
    @BindView(R.id.button_login_weChatLogin)
    Button mButtonWeChatLogin;
    @BindView(R.id.layout_login_verifiCode)
    View mViewVerifiCode;
    @BindView(R.id.layout_login_verifiCodeLogin)
    View mViewVerifiCodeLogin;
    private Platform mWeChatPlatform;
    /**
     * Created only after an SMS code is sent successfully and null until then, which is why
     * checkUser and onDestroy test it before cancelling.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Current form mode: register, passwordLogin or verifyLogin. login reads it to decide which
     * fields are required and which server call to make. It starts as register, so the main button
     * checks the register rules until showView changes it.
     */
    private String mFlag = "register";
    private IWXAPI iwxapi; //微信API

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The same app id string goes to the factory and to registerApp. authorize later uses this
        // registered api to check that the app is installed and to send the request.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 将该app注册到微信
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        // initView uses the toolbar and the user name field, so it runs only after the layout is
        // set.
        initView();
    }

    /**
     * Set when the last looked-up number was already registered. A later unregistered result then
     * shows a one-off notice that the form switched to registration, and the flag is cleared once
     * that notice is shown.
     */
    private boolean isOldUserChange;

    /**
     * Asks the server whether phone is registered and hands the returned status to showView.
     * Without waiting for the reply, it puts the get-code control back to its enabled red style
     * with the initial label and stops any running countdown, so a new number can request a fresh
     * code at once.
     */
    private void checkUser(String phone) {
        IvyServiceUtil.verifyMobile(new OnRequestListener<VerifyNumberBean>() {
            @Override
            public void onResponse(VerifyNumberBean response) {
                KLog.e("onResponse: checkUser");
                // Status 0 or 1 selects the registered or unregistered branch; a value matching no
                // case leaves the form unchanged.
                showView(response.getStatus());
            }

            @Override
            public void onFailure(String error) {
                KLog.e("verifyMobile onFailure: " + error);
                // On failure the form stays in its current mode.
                UIUtils.showShort(error);
            }
        }, phone);
        mTextViewVerifiCodeGet.setText("获取验证码");
        mTextViewVerifiCodeGet.setEnabled(true);
        mTextViewVerifiCodeGet.setBackground(getResources().getDrawable(R.drawable.shape_verifcode));
        mTextViewVerifiCodeGet.setTextColor(getResources().getColor(R.color.color_main_red));
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }


    /**
     * 0表示已注册，1表示未注册*
     *
     */
    private void showView(int key) {
        // key is either a server status (0 registered, 1 unregistered) or one of the two mode-link
        // view ids, so one switch handles both lookup results and link clicks. Each branch sets
        // which rows, lines and links are visible, then stores the mode in mFlag for login.
        switch (key) {
            case 0://已注册
                isOldUserChange = true;
                UIUtils.showShort("该账号为老用户，请直接登录");
                // A registered number reuses the password-login layout by calling this method
                // again with that link's id, which also sets mFlag to passwordLogin.
                showView(R.id.textView_login_passwordLogin);
                break;
            case 1://未注册
                // The notice appears only when moving away from a number that was found
                // registered; a first unregistered lookup switches without a message.
                if (isOldUserChange) {
                    UIUtils.showShort("该手机号未注册，请注册");
                    isOldUserChange = false;
                }

                // Registration needs both a code and a new password, so it hides the login area
                // and shows the code row, the protocol row and the password field with the
                // set-password hint.
                mViewLogin.setVisibility(View.GONE);
                mViewUserProtocol.setVisibility(View.VISIBLE);
                mViewVerifiCode.setVisibility(View.VISIBLE);
                mViewVerifiCodeLine.setVisibility(View.VISIBLE);
                mEditTextPassword.setVisibility(View.VISIBLE);
                mViewPasswordLine.setVisibility(View.VISIBLE);
                mEditTextPassword.setHint(getResources().getString(R.string.login_hint_set_password));
                mFlag = "register";
                break;
            case R.id.textView_login_passwordLogin:
                // Password login hides the code row and the password-login link, and shows the
                // password field with the plain hint, the link back to code login, and the login
                // area.
                mViewVerifiCode.setVisibility(View.GONE);
                mViewVerifiCodeLine.setVisibility(View.GONE);
                mTextViewPasswordLogin.setVisibility(View.GONE);
                mEditTextPassword.setVisibility(View.VISIBLE);
                mEditTextPassword.setHint(getResources().getString(R.string.login_hint_password));
                mViewPasswordLine.setVisibility(View.VISIBLE);
                mViewVerifiCodeLogin.setVisibility(View.VISIBLE);
                mViewUserProtocol.setVisibility(View.GONE);
                mViewLogin.setVisibility(View.VISIBLE);
                mFlag = "passwordLogin";
                break;
            case R.id.textView_login_verifiCodeLogin:
                // Code login only swaps the code and password rows and the two mode links. It
                // leaves mViewLogin and the protocol row as they were.
                mViewVerifiCode.setVisibility(View.VISIBLE);
                mViewVerifiCodeLine.setVisibility(View.VISIBLE);
                mTextViewPasswordLogin.setVisibility(View.VISIBLE);
                mEditTextPassword.setVisibility(View.GONE);
                mViewPasswordLine.setVisibility(View.GONE);
                mViewVerifiCodeLogin.setVisibility(View.GONE);
                mFlag = "verifyLogin";
                break;
        }
    }

    private void initView() {
        // Only the back arrow and the name watcher are wired here; the other controls reach
        // onViewClicked through its OnClick annotation.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mEditTextUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The lookup runs on every edit while the text has 11 or more characters, not just
                // once. For example, typing a 12th character after 11 digits triggers a second
                // lookup, and each lookup resets the get-code control.
                if (editable.length() >= 11) {
                    checkUser(editable.toString());
                }
            }
        });
    }

    @OnClick({R.id.button_login_quickLogin, R.id.button_login_weChatLogin, R.id.textView_login_verifiCodeGet, R.id.textView_login_passwordLogin, R.id.textView_login_verifiCodeLogin, R.id.textView_login_userProtocol, R.id.textView_login_passwordForget})
    public void onViewClicked(View view) {
        // One handler serves every annotated control and branches on the clicked view's id.
        switch (view.getId()) {
            case R.id.button_login_quickLogin:
                ActivityContainer.getInstance().addActivity(this);
                UserRequest user = new UserRequest();
                // All three fields are read whatever the mode; login then uses mFlag to decide
                // which must be filled. Hidden fields keep whatever text they last held.
                user.setMobile(mEditTextUserName.getText().toString().trim());
                user.setPassword(mEditTextPassword.getText().toString().trim());
                user.setSmscode(mEditTextVerifiCode.getText().toString().trim());
                login(user, mFlag);
                break;
            case R.id.button_login_weChatLogin:
                ActivityContainer.getInstance().addActivity(this);
                authorize();
                break;
            case R.id.textView_login_verifiCodeGet:
                sendSms(mEditTextUserName.getText().toString().trim());
                break;
            case R.id.textView_login_passwordLogin:
                showView(R.id.textView_login_passwordLogin);
                break;
            case R.id.textView_login_verifiCodeLogin:
                showView(R.id.textView_login_verifiCodeLogin);
                break;
            case R.id.textView_login_userProtocol:
                Intent intent = new Intent(this, UserProtocolActivity.class);
                // The agreement address is passed under the url extra key.
                intent.putExtra("url", getString(R.string.agreement_url));
                startActivity(intent);
                break;
            case R.id.textView_login_passwordForget:
                // The typed number is passed under the mobile extra key without any check, so it
                // may be empty.
                String phone = mEditTextUserName.getText().toString().trim();
                startActivity(new Intent(this, PasswordResetActivity.class).putExtra("mobile", phone));
                break;

        }
    }

    private void authorize() {
        // The app must be installed before an auth request is sent. The request asks for the
        // snsapi_userinfo scope with a fixed state string, and this class has no callback for the
        // result.
        if (!iwxapi.isWXAppInstalled()) {
            UIUtils.showShort("未安装微信");
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            KLog.e("authorizeWX", req.toString());
            iwxapi.sendReq(req);
        }
    }

    @SuppressLint("MissingPermission")
    private void login(UserRequest userRequest, String flag) {
        // Checks run in order: mobile present, exactly 11 characters, a code if the mode needs
        // one, a password if the mode needs one, then the password format. The first failure shows
        // a message and returns before the button is disabled.
        if (TextUtils.isEmpty(userRequest.getMobile())) {
            UIUtils.showShort("请先输入手机号码");
            return;
        }

        // Only the length is checked, not the characters.
        if (userRequest.getMobile().length() != 11) {
            UIUtils.showShort("请输入完整的手机号码");
            return;
        }

        if ("verifyLogin".equals(flag) || "register".equals(flag)) {//验证码登录或注册，都需要验证码
            if (TextUtils.isEmpty(userRequest.getSmscode())) {
                UIUtils.showShort("验证码不能为空");
                return;
            }
        }

        // Register and password login need a password; code login skips both password checks.
        if ("passwordLogin".equals(flag) || "register".equals(flag)) {
            if (TextUtils.isEmpty(userRequest.getPassword())) {
                UIUtils.showShort("请设置登陆密码");
                return;
            }
        }

        //判断密码是否为符合规则的密码
        if ("passwordLogin".equals(flag) || "register".equals(flag)) {
            // For example "abc_12" passes, "abc-12" fails because of the hyphen, and "abc12" fails
            // with only 5 characters.
            if (!RegexUtils.isMatch("^[0-9A-Za-z_]{6,16}$", userRequest.getPassword())) {//只能包含数字字母下划线，且最小为6位，最长为16位
                UIUtils.showShort("密码错误");
                return;
            }
        }
        // Disabled so that repeated taps do not send duplicate requests. Each response and failure
        // callback below, the missing-permission return and the default branch turn it back on.
        mButtonQuickLogin.setEnabled(false);
        switch (flag) {
            case "register":
                // Each of the three success callbacks saves the returned user. With no tags in the
                // response it opens tag selection; otherwise it finishes and posts a login event.
                // Only the tag-selection case leaves this activity open.
                IvyServiceUtil.register(new OnRequestListener<UserTokenBean>() {
                    @Override
                    public void onResponse(UserTokenBean response) {
                        KLog.e("============register onResponse");
                        mButtonQuickLogin.setEnabled(true);
                        UIUtils.showShort("注册成功，已自动登录");
                        UserInfoManager.saveUser(response);
                        if (TextUtils.isEmpty(response.getTags())) {
                            // This activity is not finished here, so it stays on the back stack
                            // under the tag screen.
                            ActivityUtils.startActivity(TagsCategoryActivity.class);
                        } else {
                            finish();
                            EventBus.getDefault().post(new MessageEvent("login"));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        UIUtils.showShort(error);
                        KLog.e("register onFailure: " + error);
                        mButtonQuickLogin.setEnabled(true);
                    }
                }, userRequest, PhoneUtils.getDeviceId());
                break;
            case "passwordLogin":
                // The device id sent with the request is read through the phone-state permission.
                // Without that permission this branch says so, turns the button back on and sends
                // nothing.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    UIUtils.showShort("请允许读取手机状态权限后再登录");
                    mButtonQuickLogin.setEnabled(true);
                    return;
                }

                // A stored push registration id is used first. If it is empty, one is fetched from
                // JPush. Any non-empty result is then saved, which rewrites an already stored id
                // unchanged, and an empty id is still sent.
                String registrationId = SystemSettingManager.readRegistrationID();
                //当本地没有存储RegistrationID时，则获取后存储到本地
                if(registrationId.equals("")){
                    registrationId = JPushInterface.getRegistrationID(getApplicationContext());
                }
                if (!registrationId.equals("")){
                    SystemSettingManager.saveRegistrationID(registrationId);
                }

                IvyServiceUtil.login(new OnRequestListener<UserTokenBean>() {
                    @Override
                    public void onResponse(UserTokenBean response) {
                        KLog.e("============login onResponse");
                        mButtonQuickLogin.setEnabled(true);
                        UIUtils.showShort("登录成功");
                        UserInfoManager.saveUser(response);
                        if (TextUtils.isEmpty(response.getTags())) {
                            ActivityUtils.startActivity(TagsCategoryActivity.class);
                        } else {
                            finish();
                            EventBus.getDefault().post(new MessageEvent("login"));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        mButtonQuickLogin.setEnabled(true);
                        UIUtils.showShort(error);
                        KLog.e("login onFailure: " + error);
                    }
                }, userRequest, registrationId,PhoneUtils.getDeviceId());
                break;
            case "verifyLogin":
                // Code login sends the user and device id, without a registration id.
                IvyServiceUtil.verifiLogin(new OnRequestListener<UserTokenBean>() {
                    @Override
                    public void onResponse(UserTokenBean response) {
                        mButtonQuickLogin.setEnabled(true);
                        UIUtils.showShort("登录成功");
                        UserInfoManager.saveUser(response);
                        if (TextUtils.isEmpty(response.getTags())) {
                            ActivityUtils.startActivity(TagsCategoryActivity.class);
                        } else {
                            finish();
                            EventBus.getDefault().post(new MessageEvent("login"));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        UIUtils.showShort(error);
                        KLog.e("verifiLogin onFailure: " + error);
                        mButtonQuickLogin.setEnabled(true);
                    }
                }, userRequest, PhoneUtils.getDeviceId());
                break;
            default:
                // Reached only when mFlag holds none of the three modes. No request callback will
                // run, so the button is turned back on here.
                mButtonQuickLogin.setEnabled(true);
                break;
        }

    }

    private void sendSms(String phone) {

        // Repeats login's number checks before any request is made.
        if (TextUtils.isEmpty(phone)) {
            UIUtils.showShort("请先输入手机号码");
            return;
        }
        if (phone.length() != 11) {
            UIUtils.showShort("请输入完整的手机号码");
            return;
        }
        // The code field is enabled before the request, so it becomes editable even if sending
        // fails.
        mEditTextVerifiCode.setEnabled(true);
        // Disabled while the request is in flight to block repeated sends. The failure callback
        // turns it back on; success keeps it off for the countdown.
        mTextViewVerifiCodeGet.setEnabled(false);
        IvyServiceUtil.sendSms(new OnRequestListener<List<String>>() {
            @Override
            public void onResponse(List<String> s) {
                KLog.e("===========sendSms onResponse");
                UIUtils.showShort("验证码发送成功");
                mTextViewVerifiCodeGet.setEnabled(false);
                mTextViewVerifiCodeGet.setBackground(null);
                mTextViewVerifiCodeGet.setTextColor(getResources().getColor(R.color.color_hint_text));
                // Runs for 60 * 1000 ms with a tick every 1000 ms. The label shows whole seconds
                // left, so 59500 ms remaining shows 59.
                mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mTextViewVerifiCodeGet.setText(millisUntilFinished / 1000 + "s重新获取");
                    }

                    @Override
                    public void onFinish() {
                        // At the end it restores the same enabled red style that checkUser sets,
                        // with a retry label.
                        mTextViewVerifiCodeGet.setText("重新获取");
                        mTextViewVerifiCodeGet.setEnabled(true);
                        mTextViewVerifiCodeGet.setBackground(getResources().getDrawable(R.drawable.shape_verifcode));
                        mTextViewVerifiCodeGet.setTextColor(getResources().getColor(R.color.color_main_red));
                    }
                };
                mCountDownTimer.start();
            }

            @Override
            public void onFailure(String error) {
                UIUtils.showShort(error);
                KLog.e("sendSms onFailure: " + error);
                mTextViewVerifiCodeGet.setEnabled(true);
            }
        }, phone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so the countdown stops updating the label once the activity is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

}
