/*
 * Tests nickname editing under Robolectric against an IvyServer started for each test, reading the
 * stored name back through getUserInfo. The first test opens the editor from the profile row,
 * saves a name padded with spaces and expects the trimmed name on the profile screen and on the
 * server. The second saves an empty field and expects the server's refusal toast, an editor left
 * open and the server's default name kept.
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
public class UserNameEditActivityTest {

    private IvyServer server;
    private String mobile;

    @Before
    public void setUp() {
        server = Host.start();
        mobile = TestLogin.registered();
        TestLogin.as(mobile);
    }

    /**
     * Same lookup as for the mobile number, but returns data.name.
     */
    private String serverName() {
        return new JsonParser().parse(server.call("getUserInfo", UserInfoManager.getTicket())).getAsJsonObject()
                .getAsJsonObject("data").get("name").getAsString();
    }

    @Test
    public void changesTheNicknameAndTheProfileShowsIt() {
        UserEditActivity profile = Robolectric.buildActivity(UserEditActivity.class).setup().get();
        Host.idle(1000);
        EditHost.click(profile, R.id.layout_user_edit_nickName);
        // The profile click starts the editor; nextStarted takes its intent and launch brings it
        // up.
        UserNameEditActivity editor = Host.launch(Host.nextStarted());
        ((EditText) editor.findViewById(R.id.clearEditText_userNameEdit_newName)).setText(" 小影 ");
        EditHost.click(editor, R.id.textView_userNameEdit_sure);
        // Gives the save request time to reach the server and its reply to show a toast.
        Host.idle(800);
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // The leading and trailing spaces typed are gone both here and on the server.
        assertEquals("小影", ((TextView) profile.findViewById(R.id.textView_user_edit_nickName)).getText().toString());
        assertEquals("小影", serverName());
    }

    @Test
    public void anEmptyNicknameIsSentAndTheServerRefusesIt() {
        // Opened on its own, with the name field left empty.
        UserNameEditActivity editor = Robolectric.buildActivity(UserNameEditActivity.class).setup().get();
        EditHost.click(editor, R.id.textView_userNameEdit_sure);
        Host.idle(800);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // For an 11-digit number, substring(7) is its last four digits; the server's default name
        // ends with them.
        assertEquals("用户" + mobile.substring(7), serverName());
    }
}
