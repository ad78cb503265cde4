/*
 * Drives the mobile-number editor under Robolectric against an IvyServer started for each test,
 * checking both the toasts the screen shows and the number the server stores. serverMobile asks
 * the server directly, so a passing UI check can't hide an unsaved change. type fills both fields
 * and tap clicks, waits 700 ms and returns the latest toast. The first test reaches the editor
 * from the profile screen and binds a fresh number; the second walks the input checks and the
 * server's refusals, then confirms the stored number is unchanged.
 */
package com.qualaro.ivy.ui.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserMobileEditActivityTest {

    private IvyServer server;
    private String mobile;
    /**
     * Assigned at the start of each test; type and tap read it, so they can't be called before a
     * test opens the editor.
     */
    private UserMobileEditActivity editor;

    @Before
    public void setUp() {
        server = Host.start();
        mobile = TestLogin.registered();
        TestLogin.as(mobile);
    }

    /**
     * Calls getUserInfo with the current ticket and returns data.mobile from the JSON reply.
     */
    private String serverMobile() {
        return new JsonParser().parse(server.call("getUserInfo", UserInfoManager.getTicket())).getAsJsonObject()
                .getAsJsonObject("data").get("mobile").getAsString();
    }

    /**
     * Always writes both fields, so passing "" empties the code field rather than leaving an
     * earlier value in it.
     */
    private void type(String newMobile, String code) {
        ((EditText) editor.findViewById(R.id.clearEditText_userMobileEdit_mobile)).setText(newMobile);
        ((EditText) editor.findViewById(R.id.clearEditText_userMobileEdit_verifiCode)).setText(code);
    }

    /**
     * ShadowToast keeps the last toast shown, so if a click shows no new toast the text of an
     * earlier one comes back.
     */
    private String tap(int id) {
        EditHost.click(editor, id);
        Host.idle(700);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sendsACodeThenBindsTheNewMobile() {
        UserEditActivity profile = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        Host.idle(1000);
        EditHost.click(profile, R.id.layout_user_edit_phoneNumber);
        // The click on the profile row starts the editor; nextStarted takes that intent and launch
        // brings it up.
        editor = Host.launch(Host.nextStarted());
        String newMobile = TestLogin.freshMobile();
        type(newMobile, "");
        assertEquals("验证码发送成功", tap(R.id.textView_userMobileEdit_verifiCodeGet));
        TextView codeGet = editor.findViewById(R.id.textView_userMobileEdit_verifiCodeGet);
        // After the 700 ms wait the button label is a countdown of 50 to 59 seconds followed by
        // fixed text.
        assertTrue(codeGet.getText().toString(), codeGet.getText().toString().matches("5\\ds重新获取"));
        // The server records the code it sent to this number, so the test can type the right one.
        type(newMobile, server.lastSmsCode(newMobile));
        tap(R.id.textView_userMobileEdit_sure);
        assertTrue(editor.isFinishing());
        // The profile screen shows the new number without being reopened.
        assertEquals(newMobile, ((TextView) profile.findViewById(R.id.textView_user_edit_phoneNumber)).getText().toString());
        assertEquals(newMobile, serverMobile());
    }

    @Test
    public void checksTheInputsAndShowsTheServersRefusals() {
        editor = Robolectric.buildActivity(UserMobileEditActivity.class).setup().get();
        // With both fields empty, each button refuses with the same toast.
        assertEquals("请输入手机号", tap(R.id.textView_userMobileEdit_verifiCodeGet));
        assertEquals("请输入手机号", tap(R.id.textView_userMobileEdit_sure));
        // Ten digits, one short of the eleven in 13800000001, so both buttons report a malformed
        // number.
        type("1380000000", "123456");
        assertEquals("手机号有误", tap(R.id.textView_userMobileEdit_verifiCodeGet));
        assertEquals("手机号有误", tap(R.id.textView_userMobileEdit_sure));
        String newMobile = TestLogin.freshMobile();
        type(newMobile, "");
        assertEquals("请输入验证码", tap(R.id.textView_userMobileEdit_sure));
        // A well-formed but wrong code gets the server's refusal.
        type(newMobile, "000000");
        assertEquals("验证码错误", tap(R.id.textView_userMobileEdit_sure));
        // This number is expected to be bound to another account on the server, which refuses the
        // change.
        type("13800000001", "000000");
        assertEquals("该手机号已被其他账号绑定", tap(R.id.textView_userMobileEdit_sure));
        assertFalse(editor.isFinishing());
        // After every refusal the server still holds the number setUp registered.
        assertEquals(mobile, serverMobile());
    }
}
