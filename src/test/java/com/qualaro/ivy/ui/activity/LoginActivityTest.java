/*
 * Drives LoginActivity against the test server, typing and tapping through UserInput, which also
 * counts the toasts asserted so far. Typing a mobile sets off a registration check whose answer
 * switches the form: a registered number gets the password form, an unknown one the register form
 * with code and agreement rows. Codes sent by the get-code button are read back from the server
 * with lastSmsCode, so register and code-login flows run end to end. setUp builds a new screen for
 * each test after Host.start, and login state is read from UserInfoManager.
 */
package com.qualaro.ivy.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.manager.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ivyserver.IvyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Seed users, password 123456; ..01 and ..02 have tags. */
    private static final String AIWEI = "13800000001", XIAOBEI = "13800000002";

    private IvyServer server;
    private LoginActivity login;
    /**
     * Wraps typing, clicking and toast checks on the screen; its toasts field is the number of
     * toasts asserted so far.
     */
    private UserInput in;

    @Before
    public void setUp() {
        server = Host.start();
        // Built after the server starts, so the screen's registration checks reach it.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        in = new UserInput(login);
    }

    /**
     * True only for VISIBLE; GONE and INVISIBLE both count as hidden.
     */
    private boolean shown(int id) {
        return login.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String hint(int id) {
        return ((TextView) login.findViewById(id)).getHint().toString();
    }

    /**
     * The register form: code and agreement rows shown, the plain login row hidden, and the
     * password field carrying the register hint.
     */
    private void assertRegisterForm() {
        assertTrue(shown(R.id.layout_login_verifiCode) && shown(R.id.layout_login_userProtocol));
        assertFalse(shown(R.id.layout_login));
        assertEquals("请设置登录密码", hint(R.id.clearEditText_login_password));
    }

    /**
     * The password form, the reverse of the register form: code and agreement rows hidden, login
     * row and password field shown, with the login hint.
     */
    private void assertPasswordForm() {
        assertFalse(shown(R.id.layout_login_verifiCode) || shown(R.id.layout_login_userProtocol));
        assertTrue(shown(R.id.layout_login) && shown(R.id.clearEditText_login_password));
        assertEquals("请输入密码", hint(R.id.clearEditText_login_password));
    }

    @Test
    public void typingAMobileChecksWhetherItIsRegistered() {
        // A seed user's number brings the password form, and a fresh mobile switches to the
        // register form.
        in.type(R.id.clearEditText_login_userName, AIWEI);
        in.assertToast("该账号为老用户，请直接登录");
        assertPasswordForm();
        in.type(R.id.clearEditText_login_userName, TestLogin.freshMobile());
        in.assertToast("该手机号未注册，请注册");
        assertRegisterForm();
        // A second fresh mobile while the register form is already shown must add no toast: after
        // 1500 ms the count still equals the toasts asserted so far.
        in.type(R.id.clearEditText_login_userName, TestLogin.freshMobile());
        Host.idle(1500);
        assertEquals(in.toasts, ShadowToast.shownToastCount());
        assertRegisterForm();
    }

    @Test
    public void getCodeSendsAnSmsAndCountsDown() {
        String mobile = TestLogin.freshMobile();
        in.type(R.id.clearEditText_login_userName, mobile);
        in.click(R.id.textView_login_verifiCodeGet);
        in.assertToast("验证码发送成功");
        assertNotNull(server.lastSmsCode(mobile));
        TextView get = login.findViewById(R.id.textView_login_verifiCodeGet);
        // After sending, the button is disabled and shows a countdown; a regex checks it because
        // the seconds left depend on timing.
        assertFalse(get.isEnabled());
        assertTrue(get.getText().toString(), get.getText().toString().matches("\\d+s重新获取"));
    }

    @Test
    public void registerWithCodeAndPasswordLogsInAndOpensTagChoice() {
        String mobile = TestLogin.freshMobile();
        in.type(R.id.clearEditText_login_userName, mobile);
        in.click(R.id.textView_login_verifiCodeGet);
        in.assertToast("验证码发送成功");
        // The code the server recorded for this mobile is typed back, as a user reading the SMS
        // would.
        in.type(R.id.clearEditText_login_verifiCode, server.lastSmsCode(mobile));
        in.type(R.id.clearEditText_login_password, "abc_123");
        in.click(R.id.button_login_quickLogin);
        in.assertToast("注册成功，已自动登录");
        assertTrue(UserInfoManager.isLogin());
        assertEquals(TagsCategoryActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // A direct login call with the new password, whose reply starts with code 0, shows the
        // account was stored with that password.
        assertTrue(server.call("login", null, "mobile", mobile, "password", "abc_123").startsWith("{\"code\":0"));
    }

    @Test
    public void passwordLoginClosesAndMainShowsTheUser() {
        // MainActivity is opened first and idled, so its header shows the logged-out state; the
        // login must later update this already open screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(1000);
        TextView nickName = main.findViewById(R.id.textView_user_nickName);
        assertFalse("艾薇".contentEquals(nickName.getText()));
        in.type(R.id.clearEditText_login_userName, AIWEI);
        in.assertToast("该账号为老用户，请直接登录");
        in.type(R.id.clearEditText_login_password, "123456");
        in.click(R.id.button_login_quickLogin);
        in.assertToast("登录成功");
        assertTrue(login.isFinishing());
        // The seed user whose number was typed has uid 10001.
        assertEquals(10001, UserInfoManager.getUid());
        // The header updates asynchronously, so the test waits up to 10 s; the null label means no
        // failure here, and the next assertion reports a mismatch.
        Host.until(null, () -> "艾薇".contentEquals(nickName.getText()), 10000);
        assertEquals("艾薇", nickName.getText().toString());
    }

    @Test
    public void switchToCodeLoginAndBackChangesFormAndChecks() {
        in.type(R.id.clearEditText_login_userName, XIAOBEI);
        in.assertToast("该账号为老用户，请直接登录");
        in.click(R.id.textView_login_verifiCodeLogin);
        // Code login shows the code row, hides the password field and its own switch, and offers
        // the way back to password login.
        assertTrue(shown(R.id.layout_login_verifiCode));
        assertFalse(shown(R.id.clearEditText_login_password) || shown(R.id.layout_login_verifiCodeLogin));
        assertTrue(shown(R.id.textView_login_passwordLogin));
        in.click(R.id.button_login_quickLogin);
        // In code login the code is checked first, so an empty code is refused.
        in.assertToast("验证码不能为空");
        in.click(R.id.textView_login_passwordLogin);
        assertPasswordForm();
        assertFalse(shown(R.id.textView_login_passwordLogin));
        // Back in the password form, an empty password is refused with its own toast.
        in.click(R.id.button_login_quickLogin);
        in.assertToast("请设置登陆密码");
    }

    @Test
    public void codeLoginLogsIn() {
        in.type(R.id.clearEditText_login_userName, XIAOBEI);
        in.assertToast("该账号为老用户，请直接登录");
        in.click(R.id.textView_login_verifiCodeLogin);
        in.click(R.id.textView_login_verifiCodeGet);
        in.assertToast("验证码发送成功");
        in.type(R.id.clearEditText_login_verifiCode, server.lastSmsCode(XIAOBEI));
        in.click(R.id.button_login_quickLogin);
        in.assertToast("登录成功");
        assertTrue(login.isFinishing());
        assertEquals(10002, UserInfoManager.getUid());
    }

    @Test
    public void weChatLoginWithoutWeChatInstalled() {
        in.click(R.id.button_login_weChatLogin);
        // No WeChat is installed on the test device, so a toast appears and no activity starts.
        in.assertToast("未安装微信");
        assertNull(Host.nextStarted());
    }

    @Test
    public void agreementAndForgotPasswordOpenTheirScreens() {
        in.click(R.id.textView_login_userProtocol);
        Intent agreement = Host.nextStarted();
        assertEquals(UserProtocolActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement screen gets its URL from resources; forgot-password carries the typed
        // mobile, which is why a number is typed first.
        assertEquals(login.getString(R.string.agreement_url), agreement.getStringExtra("url"));
        in.type(R.id.clearEditText_login_userName, AIWEI);
        in.assertToast("该账号为老用户，请直接登录");
        in.click(R.id.textView_login_passwordForget);
        Intent forget = Host.nextStarted();
        assertEquals(PasswordResetActivity.class.getName(), forget.getComponent().getClassName());
        assertEquals(AIWEI, forget.getStringExtra("mobile"));
    }

    @Test
    public void getCodeChecksTheMobile() {
        in.click(R.id.textView_login_verifiCodeGet);
        in.assertToast("请先输入手机号码");
        in.type(R.id.clearEditText_login_userName, "1380000");
        in.click(R.id.textView_login_verifiCodeGet);
        in.assertToast("请输入完整的手机号码");
        // An empty and then a short mobile each get their toast and nothing is sent, so the button
        // stays enabled instead of counting down.
        assertTrue(login.findViewById(R.id.textView_login_verifiCodeGet).isEnabled());
    }

    @Test
    public void loginChecksEachInputAndTheServerRefusesAWrongCode() {
        // Checks run in order: mobile present, mobile complete, code present, password present;
        // after that the server judges the rest.
        in.click(R.id.button_login_quickLogin);
        in.assertToast("请先输入手机号码");
        in.type(R.id.clearEditText_login_userName, "1380000");
        in.click(R.id.button_login_quickLogin);
        in.assertToast("请输入完整的手机号码");
        String mobile = TestLogin.freshMobile();
        in.type(R.id.clearEditText_login_userName, mobile);
        in.click(R.id.button_login_quickLogin);
        in.assertToast("验证码不能为空");
        in.click(R.id.textView_login_verifiCodeGet);
        in.assertToast("验证码发送成功");
        String code = server.lastSmsCode(mobile);
        in.type(R.id.clearEditText_login_verifiCode, code);
        in.click(R.id.button_login_quickLogin);
        in.assertToast("请设置登陆密码");
        in.type(R.id.clearEditText_login_password, "abc-123");
        // A password with a hyphen is refused with its toast.
        in.click(R.id.button_login_quickLogin);
        in.assertToast("密码错误");
        in.type(R.id.clearEditText_login_password, "abc_123");
        // The wrong code is one of two fixed values, chosen so that it never equals the code
        // really sent.
        in.type(R.id.clearEditText_login_verifiCode, code.equals("000000") ? "000001" : "000000");
        in.click(R.id.button_login_quickLogin);
        in.assertToast("验证码错误");
        // After the refusal nobody is logged in and the button is enabled again for another try.
        assertFalse(UserInfoManager.isLogin());
        assertTrue(login.findViewById(R.id.button_login_quickLogin).isEnabled());
    }

    @Test
    public void passwordLoginWithoutPhoneStatePermissionSaysSoAndSendsNothing() {
        // The permission is denied before the tap, so the screen must stop with a toast before
        // sending any request.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        in.type(R.id.clearEditText_login_userName, AIWEI);
        in.assertToast("该账号为老用户，请直接登录");
        in.type(R.id.clearEditText_login_password, "123456");
        in.click(R.id.button_login_quickLogin);
        in.assertToast("请允许读取手机状态权限后再登录");
        assertFalse(UserInfoManager.isLogin());
        assertTrue(login.findViewById(R.id.button_login_quickLogin).isEnabled());
        assertFalse(login.isFinishing());
    }
}
