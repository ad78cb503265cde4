/*
 * Drives the password reset screen under Robolectric against an in-process IvyServer. Each test
 * first registers a fresh mobile with the password abc_123. It then opens the activity with that
 * mobile in the "mobile" extra and types and taps through UserInput. Asking for a code makes the
 * server record an SMS code, which the tests read back with lastSmsCode. The outcome of a reset is
 * checked by calling the server's login directly, not through the UI.
 */
package com.qualaro.ivy.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ivyserver.IvyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetActivityTest {

    private IvyServer server;
    private String mobile;
    private PasswordResetActivity reset;
    private UserInput in;

    /** A registered user (password abc_123) who forgot the password; LoginActivity passes the typed mobile. */
    @Before
    public void setUp() {
        server = Host.start();
        mobile = TestLogin.freshMobile();
        TestLogin.register(server, mobile, "abc_123");
        // The extra is keyed "mobile"; the first test asserts that it pre-fills the user-name
        // field.
        reset = Host.launch(new Intent(Host.app(), PasswordResetActivity.class).putExtra("mobile", mobile));
        in = new UserInput(reset);
    }

    /**
     * Taps the get-code button, then waits up to 10 s for that button to be disabled, which marks
     * the start of the countdown; callers read lastSmsCode only after this returns.
     */
    private void getCode() {
        in.click(R.id.textView_passwordForget_verifiCodeGet);
        Host.until(null, () -> !reset.findViewById(R.id.textView_passwordForget_verifiCodeGet).isEnabled(), 10000);
    }

    private boolean loginWorks(String password) {
        // A login counts as working only when the raw response starts with {"code":0; any other
        // code or field order counts as a failure.
        return server.call("login", null, "mobile", mobile, "password", password).startsWith("{\"code\":0");
    }

    @Test
    public void getCodeSendsAnSmsAndCountsDownWithoutToast() {
        assertEquals(mobile, ((TextView) reset.findViewById(R.id.clearEditText_passwordReset_userName)).getText().toString());
        getCode();
        assertNotNull(server.lastSmsCode(mobile));
        TextView get = reset.findViewById(R.id.textView_passwordForget_verifiCodeGet);
        // The button label must be digits, then "s", then the retry text, e.g. "59s重新获取"; the
        // message argument shows the actual label when the match fails.
        assertTrue(get.getText().toString(), get.getText().toString().matches("\\d+s重新获取"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void resetWithCodeSetsTheNewPassword() {
        getCode();
        in.type(R.id.clearEditText_passwordReset_verificationCode, server.lastSmsCode(mobile));
        in.type(R.id.clearEditText_passwordReset_newPassword, "new_pass9");
        in.click(R.id.textView_passwordForget_sure);
        in.assertToast("密码重置成功");
        // A successful reset closes the screen, and the new password replaces the old one on the
        // server.
        assertTrue(reset.isFinishing());
        assertTrue(loginWorks("new_pass9"));
        assertFalse(loginWorks("abc_123"));
    }

    @Test
    public void getCodeChecksTheMobile() {
        in.type(R.id.clearEditText_passwordReset_userName, "");
        in.click(R.id.textView_passwordForget_verifiCodeGet);
        in.assertToast("请先输入手机号码");
        // A seven-digit number gets its own toast, and the button stays enabled because no
        // countdown began.
        in.type(R.id.clearEditText_passwordReset_userName, "1390000");
        in.click(R.id.textView_passwordForget_verifiCodeGet);
        in.assertToast("请输入完整的手机号码");
        assertTrue(reset.findViewById(R.id.textView_passwordForget_verifiCodeGet).isEnabled());
    }

    @Test
    public void resetChecksEachInputAndTheServerRefusesAWrongCode() {
        // The checks run in a fixed order: mobile empty, mobile incomplete, code empty, password
        // format, then the server's code check; each step fixes the earlier input so that the next
        // check is reached.
        in.type(R.id.clearEditText_passwordReset_userName, "");
        in.click(R.id.textView_passwordForget_sure);
        in.assertToast("手机号码不能为空");
        in.type(R.id.clearEditText_passwordReset_userName, "1390000");
        in.click(R.id.textView_passwordForget_sure);
        in.assertToast("请输入完整的手机号码");
        in.type(R.id.clearEditText_passwordReset_userName, mobile);
        in.click(R.id.textView_passwordForget_sure);
        in.assertToast("验证码不能为空");
        getCode();
        String code = server.lastSmsCode(mobile);
        in.type(R.id.clearEditText_passwordReset_verificationCode, code);
        // "abc12" has five characters, one below the 6-16 range named in the toast.
        in.type(R.id.clearEditText_passwordReset_newPassword, "abc12");
        in.click(R.id.textView_passwordForget_sure);
        in.assertToast("密码必须是6-16位字母数字和下划线");
        in.type(R.id.clearEditText_passwordReset_newPassword, "new_pass9");
        // Picks a six-digit code that always differs from the real one: 000001 when the real code
        // is 000000, otherwise 000000.
        in.type(R.id.clearEditText_passwordReset_verificationCode, code.equals("000000") ? "000001" : "000000");
        in.click(R.id.textView_passwordForget_sure);
        in.assertToast("验证码错误");
        // A refused code leaves the screen open and the old password still valid.
        assertFalse(reset.isFinishing());
        assertTrue(loginWorks("abc_123"));
    }
}
