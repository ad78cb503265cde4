/*
 * Robolectric tests for the relatives screen and its three tabs: my relatives, add relatives and
 * new requests, run at 360x800 dp. Each test sets up users, links and requests on the server
 * through the Relatives helpers. open then builds RelativeInfoActivity and keeps its controller,
 * so tests can pause, stop, resume or destroy it while a load is running. tab clicks a tab by its
 * title, and listAfterLoad polls until a list has rows and no dialog is showing. The lifecycle
 * tests check that refreshes and contact checks started around a stop or destroy neither crash nor
 * leave a dialog open.
 */
package com.qualaro.ivy.ui.relative;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.ui.activity.RelativeInfoActivity;
import com.qualaro.ivy.ui.activity.UserInfoActivity;
import com.qualaro.ivy.ui.activity.UserSearchActivity;
import com.qualaro.ivy.ui.event.JPushEvent;
import com.qualaro.ivy.ui.event.RelativeFriendEvent;
import com.qualaro.ivy.ui.fragment.RelativeMineFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.qualaro.ivy.Host.texts;
import static com.qualaro.ivy.ui.relative.Relatives.find;
import static com.qualaro.ivy.ui.relative.Relatives.items;
import static com.qualaro.ivy.ui.relative.Relatives.login;
import static com.qualaro.ivy.ui.relative.Relatives.ok;
import static com.qualaro.ivy.ui.relative.Relatives.relate;
import static com.qualaro.ivy.ui.relative.Relatives.row;
import static com.qualaro.ivy.ui.relative.Relatives.rows;
import static com.qualaro.ivy.ui.relative.Relatives.uid;
import static com.qualaro.ivy.ui.relative.Relatives.until;
import static com.qualaro.ivy.ui.relative.Relatives.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The relatives circle: its three tabs against the server stand-in and the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RelativeInfoActivityTest {

    /** Contacts of contacts.json that tests register as users (王芳 and 张伟). */
    private static final String WANG = "13670000002";
    /**
     * Registered as a user in some tests and, in others, invited by SMS as a contact who is not a
     * user.
     */
    private static final String ZHANG = "13670000005";

    /**
     * Set only by open; a test must call open before using either field.
     */
    private ActivityController<RelativeInfoActivity> controller;
    private RelativeInfoActivity activity;

    @Before
    public void setUp() {
        Relatives.start();
    }

    private void open() {
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(RelativeInfoActivity.class).setup();
        activity = controller.get();
    }

    private RelativeMineFragment mine() {
        // Takes the first fragment the manager holds as the my-relatives page, so it relies on
        // that page being attached first.
        return (RelativeMineFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Clicks the first tab whose texts contain the title and idles 100 ms. An unknown title fails
     * with the title as the message.
     */
    private void tab(String title) {
        View tabs = activity.findViewById(R.id.slidingTabLayout_relative);
        for (int i = 0; i < ((ViewGroup) tabs).getChildCount(); i++) {
            View tab = ((ViewGroup) tabs).getChildAt(i);
            if (texts(tab).contains(title)) {
                tab.performClick();
                Host.idle(100);
                return;
            }
        }
        throw new AssertionError(title);
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private RecyclerView listAfterLoad(int id) {
        // list(id) is looked up again on each poll, so a list on a tab that has not been shown yet
        // just keeps the wait going.
        until(() -> list(id) != null && list(id).getChildCount() > 0 && !loading());
        return list(id);
    }

    private static boolean loading() {
        // Only the most recent dialog is checked; an earlier dialog that is still showing is not
        // seen.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void tabsSwitchAndNewApplicationDotClearsOnThirdTab() {
        login("13670010082");
        // Posted sticky before open, so the screen receives it when it registers and shows the dot
        // on the third tab.
        EventBus.getDefault().postSticky(new JPushEvent(3));
        open();
        // With contacts not denied, opening the screen asks for no permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ViewGroup tabs = activity.findViewById(R.id.slidingTabLayout_relative);
        assertEquals(Arrays.asList("我的亲友", "添加亲友", "新的亲友"), texts(tabs));
        View dot = ((ViewGroup) tabs.getChildAt(2)).getChildAt(2);
        assertEquals(View.VISIBLE, dot.getVisibility());
        ViewPager pager = activity.findViewById(R.id.viewPager_relative);
        tab("添加亲友");
        assertEquals(1, pager.getCurrentItem());
        // Moving to the second tab leaves the dot. Only the third tab clears it and removes the
        // sticky event.
        assertEquals(View.VISIBLE, dot.getVisibility());
        tab("新的亲友");
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, dot.getVisibility());
        assertNull(EventBus.getDefault().getStickyEvent(JPushEvent.class));
    }

    @Test
    public void refusedContactsShowTheCheckerDialogAndNoContacts() {
        shadowOf(Host.app()).denyPermissions(Manifest.permission.READ_CONTACTS);
        login("13670010182");
        open();
        // Contacts were denied before open, so the screen asks for them as soon as it opens.
        assertEquals(15659, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(15659, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Dismisses the denial dialog. The add tab must then finish without a loading dialog and
        // show the search header above the empty text and its reload button.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        tab("添加亲友");
        Host.idle(500);
        assertFalse(loading());
        assertEquals(Arrays.asList(Collections.singletonList("搜索手机号 / 微影号"), Arrays.asList("本地没有联系人噢~", "重新加载")),
                rows(list(R.id.recyclerView_fragment_relativeAdd)));
    }

    @Test
    public void myRelativesAreListedAToZAndOpenTheirPage() {
        String wang = user(WANG, "王芳");
        String zhang = user(ZHANG, "张伟");
        String qiang = user("13670020083", "阿强");
        String me = login("13670010083");
        // Links are made in Z, W, A order but listed under A, W and Z letter headers, each
        // followed by the name and the id line.
        relate(me, zhang);
        relate(me, wang);
        relate(me, qiang);
        open();
        RecyclerView mine = listAfterLoad(R.id.recyclerView_fragment_relativeMine);
        List<List<String>> expected = Arrays.asList(Collections.singletonList("A"), Arrays.asList("阿强", "微影号：" + uid(qiang)),
                Collections.singletonList("W"), Arrays.asList("王芳", "微影号：" + uid(wang)),
                Collections.singletonList("Z"), Arrays.asList("张伟", "微影号：" + uid(zhang)));
        assertEquals(expected, rows(mine));
        row(mine, "王芳").performClick();
        Intent next = Host.nextStarted();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uid(wang), next.getLongExtra("uid", 0));
    }

    @Test
    public void refreshesDuringALoadLeaveNoDialogOpen() {
        login("13670010094");
        open();
        // Two refresh events back to back go straight to the fragment. After 1500 ms every dialog
        // ever shown must be closed, so the second refresh must not leave the first load's dialog
        // open.
        mine().onMessageEvent(new RelativeFriendEvent());
        mine().onMessageEvent(new RelativeFriendEvent());
        Host.idle(1500);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void leavingWhileTheListsLoadDoesNotCrash() {
        login("13670010095");
        open();
        mine().onMessageEvent(new RelativeFriendEvent());
        ((ViewPager) activity.findViewById(R.id.viewPager_relative)).setCurrentItem(1);
        ((ViewPager) activity.findViewById(R.id.viewPager_relative)).setCurrentItem(2);
        controller.pause().stop().destroy();
        Host.idle(1500);
    }

    @Test
    public void aRelativeAddedWhileTheScreenIsStoppedIsListedOnReturn() {
        String wang = user(WANG, "王芳");
        String me = login("13670010097");
        open();
        listAfterLoad(R.id.recyclerView_fragment_relativeMine);
        // The link is made and the event arrives while the screen is stopped. After resume, the
        // list must still come to show the new relative.
        controller.pause().stop();
        relate(me, wang);
        mine().onMessageEvent(new RelativeFriendEvent());
        controller.start().resume();
        until(() -> rows(list(R.id.recyclerView_fragment_relativeMine)).contains(Arrays.asList("王芳", "微影号：" + uid(wang))));
        controller.pause().stop().destroy();
    }

    @Test
    public void contactsCheckedAfterTheScreenIsStoppedCloseTheirDialog() {
        login("13670010096");
        open();
        ((ViewPager) activity.findViewById(R.id.viewPager_relative)).setCurrentItem(1);
        controller.pause().stop();
        Host.idle(1500);
        controller.start().resume();
        until(() -> rows(list(R.id.recyclerView_fragment_relativeAdd)).contains(Arrays.asList("阿杰", "13800000003", "添加")));
        assertFalse(loading());
        controller.pause().stop().destroy();
    }

    @Test
    public void contactsAreSortedByPinyinAndMarkedByTheServer() {
        String wang = user(WANG, "王芳");
        String me = login("13670010084");
        relate(me, wang);
        // One contact becomes a relative and another gets an SMS invite, so the add tab shows a
        // relative label and a reinvite label where the other rows read add.
        ok("sendInviteMessage", me, "mobile", ZHANG);
        open();
        tab("添加亲友");
        RecyclerView contacts = listAfterLoad(R.id.recyclerView_fragment_relativeAdd);
        assertEquals(Arrays.asList(Collections.singletonList("搜索手机号 / 微影号"),
                Arrays.asList("阿杰", "13800000003", "添加"),
                Arrays.asList("林夕", "13800000004", "添加"),
                Arrays.asList("林夕", "02088880004", "添加"),
                Arrays.asList("王芳", "13670000002", "已是亲友"),
                Arrays.asList("小北", "13800000002", "添加"),
                Arrays.asList("张伟", "13670000005", "再次邀请")), rows(contacts));
    }

    @Test
    public void contactIsInvitedBySms() {
        String me = login("13670010085");
        open();
        tab("添加亲友");
        RecyclerView contacts = listAfterLoad(R.id.recyclerView_fragment_relativeAdd);
        // After the SMS invite the row's button changes to reinvite, and the server's
        // addressBookCheck reports status 1 for that number.
        row(contacts, "阿杰").findViewById(R.id.textView_user_adapter_relative_add_inviteFriend).performClick();
        until(() -> "邀请短信已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("阿杰", "13800000003", "再次邀请"), texts(row(contacts, "阿杰")));
        assertEquals("1", find(ok("addressBookCheck", me), "mobile", "13800000003", "status"));
    }

    @Test
    public void relativeContactIsNotInvitedAgain() {
        String wang = user(WANG, "王芳");
        String me = login("13670010185");
        relate(me, wang);
        open();
        tab("添加亲友");
        RecyclerView contacts = listAfterLoad(R.id.recyclerView_fragment_relativeAdd);
        // Clicking the relative label only shows a toast. A shown count of 1 proves no other toast
        // followed.
        row(contacts, "王芳").findViewById(R.id.textView_user_adapter_relative_add_isRelativeFriend).performClick();
        assertEquals("已是亲友", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void searchEntryOpensUserSearch() {
        login("13670010086");
        open();
        tab("添加亲友");
        RecyclerView contacts = listAfterLoad(R.id.recyclerView_fragment_relativeAdd);
        contacts.findViewById(R.id.textView_adapter_add_header_search).performClick();
        assertEquals(UserSearchActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void incomingRequestsAreListedNewestFirst() {
        String wang = user(WANG, "王芳");
        String zhang = user(ZHANG, "张伟");
        String me = login("13670010087");
        // Applications made in W then Z order are listed newest first, followed by the no-more
        // footer, which is why the wait is for three rows.
        ok("friendApply", wang, "other_id", String.valueOf(uid(me)));
        ok("friendApply", zhang, "other_id", String.valueOf(uid(me)));
        open();
        tab("新的亲友");
        RecyclerView requests = listAfterLoad(R.id.recyclerView_fragment_relativeNew);
        until(() -> rows(requests).size() == 3);
        assertEquals(Arrays.asList(Arrays.asList("张伟", "接受"), Arrays.asList("王芳", "接受"),
                Collections.singletonList("没有更多数据了")), rows(requests));
    }

    @Test
    public void requestsPastTheFirstPageAreListed() {
        String me = login("13670010188");
        // Twelve applicants with nicknames numbered 1 to 12 need more than one page of requests.
        for (int i = 1; i <= 12; i++) {
            String other = TestLogin.other();
            ok("updateNickName", other, "nickname", "申请" + i);
            ok("friendApply", other, "other_id", String.valueOf(uid(me)));
        }
        open();
        tab("新的亲友");
        RecyclerView requests = listAfterLoad(R.id.recyclerView_fragment_relativeNew);
        // Keeps scrolling to the last adapter item until the no-more footer appears, which pulls
        // in further pages as the list grows.
        until(() -> {
            requests.scrollToPosition(requests.getAdapter().getItemCount() - 1);
            return texts(requests).contains("没有更多数据了");
        });
        List<List<String>> rows = rows(requests);
        // With newest first, the oldest applicant, number 1, must sit just above the footer, which
        // proves the later page loaded.
        assertEquals(Arrays.asList(Arrays.asList("申请1", "接受"), Collections.singletonList("没有更多数据了")),
                rows.subList(rows.size() - 2, rows.size()));
    }

    @Test
    public void noRequestsShowTheEmptyText() {
        login("13670010187");
        open();
        tab("新的亲友");
        RecyclerView requests = listAfterLoad(R.id.recyclerView_fragment_relativeNew);
        // The extra idle gives the empty text time to replace any earlier row.
        Host.idle(300);
        assertEquals(Collections.singletonList(Arrays.asList("没有更多申请噢~", "重新加载")), rows(requests));
    }

    @Test
    public void acceptingARequestMakesARelative() {
        String wang = user(WANG, "王芳");
        String me = login("13670010088");
        ok("friendApply", wang, "other_id", String.valueOf(uid(me)));
        open();
        listAfterLoad(R.id.recyclerView_fragment_relativeMine);
        // The my-relatives tab is empty before the request is accepted.
        assertEquals(Arrays.asList("没有更多亲友噢~", "重新加载"), texts(list(R.id.recyclerView_fragment_relativeMine)));
        tab("新的亲友");
        RecyclerView requests = listAfterLoad(R.id.recyclerView_fragment_relativeNew);
        row(requests, "王芳").findViewById(R.id.textView_user_adapter_relative_new_unAccept).performClick();
        until(() -> "同意添加为亲友".equals(ShadowToast.getTextOfLatestToast()));
        until(() -> texts(row(requests, "王芳")).equals(Arrays.asList("王芳", "已接受")));
        // Accepting is checked on the server, whose relativeList now has the applicant's name
        // under their id, and then on the my-relatives tab.
        assertEquals("王芳", find(ok("relativeList", me), "id", String.valueOf(uid(wang)), "name"));
        tab("我的亲友");
        assertEquals(Arrays.asList(Collections.singletonList("W"), Arrays.asList("王芳", "微影号：" + uid(wang))),
                rows(listAfterLoad(R.id.recyclerView_fragment_relativeMine)));
    }

    @Test
    public void deletingARequestAfterConfirming() {
        String wang = user(WANG, "王芳");
        String me = login("13670010089");
        ok("friendApply", wang, "other_id", String.valueOf(uid(me)));
        open();
        tab("新的亲友");
        RecyclerView requests = listAfterLoad(R.id.recyclerView_fragment_relativeNew);
        // A long press opens the delete confirmation. Confirming removes the request from the
        // screen and from page 1 of the server's request list.
        row(requests, "王芳").performLongClick();
        Host.idle(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除此亲友申请?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> "删除该申请记录成功".equals(ShadowToast.getTextOfLatestToast()));
        until(() -> texts(requests).contains("没有更多申请噢~"));
        assertEquals(0, items(ok("relativeApplyList", me, "page", "1")).size());
    }

    @Test
    public void applicantOpensTheirPage() {
        String wang = user(WANG, "王芳");
        String me = login("13670010090");
        ok("friendApply", wang, "other_id", String.valueOf(uid(me)));
        open();
        tab("新的亲友");
        // Tapping an applicant's row opens their user page with their uid.
        row(listAfterLoad(R.id.recyclerView_fragment_relativeNew), "王芳").performClick();
        Intent next = Host.nextStarted();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uid(wang), next.getLongExtra("uid", 0));
    }
}
