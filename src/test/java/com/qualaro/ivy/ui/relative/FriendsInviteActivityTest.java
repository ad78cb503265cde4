/*
 * Robolectric tests for reaching the contact-invite screen from one's own page and for inviting a
 * contact by SMS, run on a 360x800 dp screen. Relatives.start prepares each test. login returns a
 * string that uid maps to a user id and that ok takes to make server calls as that user, with find
 * picking one field of a reply. ownPage leaves the page waiting on a contacts permission answer,
 * so each test chooses what happens next.
 */
package com.qualaro.ivy.ui.relative;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;

import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.ui.activity.FriendsInviteActivity;
import com.qualaro.ivy.ui.activity.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.qualaro.ivy.Host.texts;
import static com.qualaro.ivy.ui.relative.Relatives.find;
import static com.qualaro.ivy.ui.relative.Relatives.login;
import static com.qualaro.ivy.ui.relative.Relatives.ok;
import static com.qualaro.ivy.ui.relative.Relatives.row;
import static com.qualaro.ivy.ui.relative.Relatives.rows;
import static com.qualaro.ivy.ui.relative.Relatives.uid;
import static com.qualaro.ivy.ui.relative.Relatives.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting friends from the phone's contacts, from the add-friend button of one's own page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FriendsInviteActivityTest {

    /**
     * The same one-permission array is used to deny, to grant and to feed back permission results.
     */
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};

    @Before
    public void setUp() {
        Relatives.start();
    }

    private UserInfoActivity ownPage(String mobile) {
        long uid = uid(login(mobile));
        // Contacts are denied before launch, so the add-friend click has to ask for them.
        shadowOf(Host.app()).denyPermissions(CONTACTS);
        UserInfoActivity page = Host.launch(new Intent(Host.app(), UserInfoActivity.class).putExtra("uid", uid));
        Host.idle(500);
        page.findViewById(R.id.imageView_user_addFriend).performClick();
        Host.idle(100);
        assertEquals(15659, shadowOf(page).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Host.nextStarted().getAction());
        // After the permission request, no further intent was started, so the invite page did not
        // open before an answer.
        assertNull(Host.nextStarted());
        return page;
    }

    @Test
    public void addFriendAsksForContactsThenOpensTheInvitePage() {
        UserInfoActivity page = ownPage("13670010056");
        // The grant is recorded on the application as well, so the second click finds contacts
        // granted and opens the invite page without asking again.
        shadowOf(Host.app()).grantPermissions(CONTACTS);
        page.onRequestPermissionsResult(15659, CONTACTS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(FriendsInviteActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        page.findViewById(R.id.imageView_user_addFriend).performClick();
        Host.idle(100);
        assertEquals(FriendsInviteActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void refusedContactsShowTheCheckerDialogAndNoContacts() {
        UserInfoActivity page = ownPage("13670010156");
        page.onRequestPermissionsResult(15659, CONTACTS, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(Host.nextStarted());
        // The invite screen is opened directly while contacts are still denied. It shows a toast
        // and an empty list with a reload button.
        FriendsInviteActivity invite = Robolectric.buildActivity(FriendsInviteActivity.class).setup().get();
        Host.idle(300);
        assertEquals("没有通讯录权限", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("本地没有联系人噢~", "重新加载"), texts(invite.findViewById(R.id.recyclerView_collect)));
    }

    @Test
    public void contactIsInvitedBySms() {
        String me = login("13670010256");
        FriendsInviteActivity invite = Robolectric.buildActivity(FriendsInviteActivity.class).setup().get();
        RecyclerView contacts = invite.findViewById(R.id.recyclerView_collect);
        // Waits until the contact rows have loaded.
        until(() -> contacts.getChildCount() > 1);
        // A contact with two numbers gets one row per number, as the two rows with the same name
        // show.
        assertEquals(Arrays.asList(Arrays.asList("阿杰", "13800000003", "邀请"), Arrays.asList("林夕", "13800000004", "邀请"),
                Arrays.asList("林夕", "02088880004", "邀请"), Arrays.asList("王芳", "13670000002", "邀请"),
                Arrays.asList("小北", "13800000002", "邀请"), Arrays.asList("张伟", "13670000005", "邀请")), rows(contacts));
        row(contacts, "小北").findViewById(R.id.textView_user_adapter_inviteFriend).performClick();
        until(() -> "邀请短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("小北", "13800000002", "已邀请"), texts(row(contacts, "小北")));
        // After the invite, the server's addressBookCheck for the signed-in user reports status 1
        // for that number.
        assertEquals("1", find(ok("addressBookCheck", me), "mobile", "13800000002", "status"));
    }
}
