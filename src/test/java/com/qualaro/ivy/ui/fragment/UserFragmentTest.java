/*
 * Robolectric tests drive UserFragment through MainActivity's My tab and through UserInfoActivity
 * pages, against the IvyServer that Host.start returns before each test. Each test signs in
 * through TestLogin (or stays logged out), opens a page, then clicks or touches views and waits
 * with Host.idle before asserting. Results are checked in three ways: on-screen text and
 * visibility through Profiles.text and shown, the next started intent through Host.nextStarted or
 * Profiles.next, and server state read back through Profiles.home. The tests use page(null) for
 * the signed-in user's own page and a uid for someone else's.
 */
package com.qualaro.ivy.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.MovieDetailBean;
import com.qualaro.ivy.model.response.UserTokenBean;
import com.qualaro.ivy.ui.activity.MainActivity;
import com.qualaro.ivy.ui.activity.UserInfoActivity;
import com.qualaro.ivy.ui.event.JPushEvent;
import com.qualaro.ivy.ui.event.RelativeFriendEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ivyserver.IvyServer;

import static com.qualaro.ivy.ui.fragment.Profiles.home;
import static com.qualaro.ivy.ui.fragment.Profiles.next;
import static com.qualaro.ivy.ui.fragment.Profiles.page;
import static com.qualaro.ivy.ui.fragment.Profiles.shown;
import static com.qualaro.ivy.ui.fragment.Profiles.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UserFragment: the My tab and every user page, hosted by MainActivity and UserInfoActivity. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {
    /**
     * Kept so tests can call the server with a ticket other than the current login's, such as
     * another user's saved ticket or none at all.
     */
    private IvyServer server;

    @Before
    public void setUp() {
        // Logging out right after start means every test that needs a user must sign in itself;
        // the logged-out test depends on this.
        server = Host.start();
        UserInfoManager.exitUser();
    }

    /**
     * Clicks the view and then idles 600 ms, so the work the click starts can finish before the
     * caller asserts on text, toasts or started intents.
     */
    private static void click(UserInfoActivity activity, int id) {
        activity.findViewById(id).performClick();
        Host.idle(600);
    }

    /**
     * Sends one gesture along the given x positions at a fixed y of 80. For example, touch(v, 300,
     * 240, 160, 60) sends DOWN at 300, MOVE at 240 and 160, and UP at 60 over 30 ms, which is a
     * 240 px leftward drag. touch(v, 150, 150) is a tap with DOWN and UP at the same spot.
     */
    private static void touch(View view, float... xs) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            // Index 0 is checked first, so with a single x value only a DOWN is sent and no UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share downTime t, eventTime moves forward 10 ms per point, and metaState
            // is 0.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, action, xs[i], 80, 0));
        }
        Host.idle(100);
    }

    @Test
    public void myTabShowsMyCountsAndRole() {
        TestLogin.as("13800000001");
        MainActivity main = Host.launch(new Intent(Host.app(), MainActivity.class));
        // Reaches the user fragment through the bottom-bar entry. The 1500 ms idle leaves time for
        // the profile to load.
        main.findViewById(R.id.layout_main_user).performClick();
        Host.idle(1500);
        // Counts are read back from the server's home record, not hard-coded, so the asserts hold
        // for whatever counts the seeded account has.
        JsonObject me = home(10001);
        assertEquals("艾薇", text(main, R.id.textView_user_nickName));
        assertEquals("微影号：10001", text(main, R.id.textView_user_ivyId));
        assertEquals(me.get("praise").getAsString(), text(main, R.id.textView_user_likeCount));
        assertEquals(me.get("follow_count").getAsString(), text(main, R.id.textView_user_followCount));
        assertEquals(me.get("fans_count").getAsString(), text(main, R.id.textView_user_fansCount));
        assertEquals(me.get("collection").getAsString(), text(main, R.id.textView_user_collectCount));
        assertEquals(me.get("friend_num").getAsString(), text(main, R.id.textView_user_relativeCount));
        assertTrue(shown(main, R.id.imageView_user_role));
        assertTrue(shown(main, R.id.imageView_user_setting));
        assertTrue(shown(main, R.id.layout_user_relative));
        assertFalse(shown(main, R.id.imageView_user_back));
        assertFalse(shown(main, R.id.textView_user_followState));
        assertFalse(shown(main, R.id.textView_user_informationUnComplete));
    }

    @Test
    public void collectingReloadsTheCountsAndAPushMarksTheActivityTab() {
        TestLogin.newUser();
        // Posted sticky before the page exists, so the page still receives it when it registers
        // and shows the dot on the second tab.
        EventBus.getDefault().postSticky(new JPushEvent(2));
        UserInfoActivity page = page(null);
        assertEquals("0", text(page, R.id.textView_user_collectCount));
        // The collection is made on the server first, so the reload that follows the posted
        // MovieDetailBean reads a count of 1 where it read 0 before.
        Profiles.call("collectMedia", "media_id", String.valueOf(Profiles.movie("收藏我", 0)));
        EventBus.getDefault().post(new MovieDetailBean());
        Host.idle(600);
        assertEquals("1", text(page, R.id.textView_user_collectCount));

        // Child 1 of the tab layout is the second tab. Its child at index 2 is the view the test
        // treats as the unread dot.
        ViewGroup actionTab = (ViewGroup) ((ViewGroup) page.findViewById(R.id.commonTabLayout_user)).getChildAt(1);
        View dot = actionTab.getChildAt(2);
        assertTrue(dot.isShown());
        actionTab.performClick();
        Host.idle(300);
        assertFalse(dot.isShown());
        // Opening the tab must also remove the sticky event, not only hide the dot.
        assertNull(EventBus.getDefault().getStickyEvent(JPushEvent.class));
    }

    @Test
    public void othersPageShowsFollowAndRelativeButtonsNotMyEntries() {
        TestLogin.newUser();
        UserInfoActivity page = page(10003L);
        assertEquals("阿杰", text(page, R.id.textView_user_nickName));
        assertEquals(home(10003).get("fans_count").getAsString(), text(page, R.id.textView_user_fansCount));
        assertEquals("+ 关注", text(page, R.id.textView_user_followState));
        assertEquals("+ 亲友", text(page, R.id.textView_user_relativeFriend));
        assertTrue(shown(page, R.id.imageView_user_back));
        assertFalse(shown(page, R.id.imageView_user_role));
        assertFalse(shown(page, R.id.layout_user_mySelf));
        assertFalse(shown(page, R.id.layout_user_relative));
        assertFalse(shown(page, R.id.textView_user_informationUnComplete));
        // the own-page entries do nothing here, though they are clicked
        for (int id : new int[]{R.id.imageView_user_avatar, R.id.layout_user_collect, R.id.layout_user_fans, R.id.layout_user_follow}) {
            click(page, id);
        }
        // A null here shows that none of the four clicks started an activity.
        assertNull(Host.nextStarted());
    }

    @Test
    public void incompleteProfileHintOpensTheEditor() {
        // Creates a new account through the WeChat login call with a code made unique by
        // System.nanoTime. The reply's data field is then parsed into UserTokenBean and saved as
        // the current user, without going through TestLogin.
        JsonObject env = new JsonParser().parse(server.call("newWeChatLogin", null, "code", "wx" + System.nanoTime())).getAsJsonObject();
        UserInfoManager.saveUser(new Gson().fromJson(env.get("data"), UserTokenBean.class));
        UserInfoActivity page = page(null);
        assertTrue(shown(page, R.id.textView_user_informationUnComplete));
        click(page, R.id.textView_user_informationUnComplete);
        assertEquals("UserEditActivity", next());
    }

    @Test
    public void leftSwipeAndAvatarOpenTheEditorAndATapTheBackgrounds() {
        TestLogin.as("13800000002");
        UserInfoActivity page = page(null);
        View background = page.findViewById(R.id.layout_user_background);
        // A drag from x 300 to 60 counts as a left swipe on the background and starts the profile
        // editor for a result.
        touch(background, 300, 240, 160, 60);
        // Only the low 16 bits are compared, because the support library packs a fragment index
        // into the upper bits when a fragment starts an activity for a result.
        assertEquals(15655, shadowOf(page).getNextStartedActivityForResult().requestCode & 0xffff);
        assertEquals("UserEditActivity", next());
        click(page, R.id.imageView_user_avatar);
        assertEquals("UserEditActivity", next());
        // A tap with no movement on the same background opens the background editor instead of the
        // profile editor.
        touch(background, 150, 150);
        assertEquals("BackgroundEditActivity", next());
    }

    @Test
    public void myEntriesOpenTheirScreens() {
        TestLogin.as("13800000001");
        UserInfoActivity page = page(null);
        click(page, R.id.imageView_user_setting);
        assertEquals("SettingActivity", next());
        click(page, R.id.layout_user_collect);
        assertEquals("CollectionActivity", next());
        click(page, R.id.layout_user_fans);
        assertEquals("FansActivity", next());
        click(page, R.id.layout_user_follow);
        assertEquals("FollowActivity", next());
        click(page, R.id.layout_user_relative);
        assertEquals("RelativeInfoActivity", next());
    }

    @Test
    public void shareOffersTheAppToOtherApps() {
        TestLogin.as("13800000001");
        UserInfoActivity page = page(null);
        click(page, R.id.textView_user_shareApp);
        // Sharing starts a chooser. The SEND intent it wraps sits in EXTRA_INTENT, and its text
        // must contain the app name.
        Intent chooser = Host.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(page.getString(R.string.app_name)));
    }

    @Test
    public void inviteFriendsAsksForContactsFirst() {
        TestLogin.as("13800000001");
        UserInfoActivity page = page(null);
        click(page, R.id.imageView_user_addFriend);
        // With contacts not yet denied, the first click goes straight to the invite page.
        assertEquals("FriendsInviteActivity", next());

        shadowOf(Host.app()).denyPermissions(Manifest.permission.READ_CONTACTS);
        click(page, R.id.imageView_user_addFriend);
        // Once READ_CONTACTS is denied, the same click starts a permission request instead of the
        // invite page.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next());
        assertEquals(15659, shadowOf(page).getLastRequestedPermission().requestCode);
        String[] asked = {Manifest.permission.READ_CONTACTS};
        // The answers are fed back by hand with the same request code. A denial shows a dialog and
        // starts nothing, and a later grant opens the invite page.
        page.onRequestPermissionsResult(15659, asked, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog denial = ShadowDialog.getLatestDialog();
        assertTrue(denial.isShowing());
        assertNull(Host.nextStarted());
        page.onRequestPermissionsResult(15659, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("FriendsInviteActivity", next());
    }

    @Test
    public void followThenUnfollowAnotherUser() {
        // The account made first becomes the other user. The second newUser call leaves a later
        // account signed in, so the page belongs to someone else.
        long other = TestLogin.newUser();
        TestLogin.newUser();
        UserInfoActivity page = page(other);
        click(page, R.id.textView_user_followState);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", text(page, R.id.textView_user_followState));
        // Following sets is_author_star on the server to 1 and the fans count to 1. Unfollowing
        // returns both to 0.
        assertEquals(1, home(other).get("is_author_star").getAsInt());
        assertEquals("1", text(page, R.id.textView_user_fansCount));
        click(page, R.id.textView_user_followState);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("+ 关注", text(page, R.id.textView_user_followState));
        assertEquals(0, home(other).get("is_author_star").getAsInt());
        assertEquals("0", text(page, R.id.textView_user_fansCount));
    }

    @Test
    public void followRefusedByTheServerShowsWhyAndKeepsTheButton() {
        long other = TestLogin.newUser();
        TestLogin.newUser();
        UserInfoActivity page = page(other);
        // The follow is made on the server first, so the app's own follow request is refused. The
        // toast then carries the server's reason, and the button keeps its label and stays
        // enabled.
        Profiles.call("addFriend", "friend_id", String.valueOf(other));
        click(page, R.id.textView_user_followState);
        assertEquals("已关注该用户", ShadowToast.getTextOfLatestToast());
        assertEquals("+ 关注", text(page, R.id.textView_user_followState));
        assertTrue(page.findViewById(R.id.textView_user_followState).isEnabled());
    }

    @Test
    public void applyToBeARelativeWaitsForTheAnswer() {
        long other = TestLogin.newUser();
        TestLogin.newUser();
        UserInfoActivity page = page(other);
        click(page, R.id.textView_user_relativeFriend);
        assertEquals("亲友申请成功", ShadowToast.getTextOfLatestToast());
        // After a successful apply the button reads as waiting and is disabled, and the server's
        // is_friend becomes 2.
        assertEquals("等待申请", text(page, R.id.textView_user_relativeFriend));
        assertFalse(page.findViewById(R.id.textView_user_relativeFriend).isEnabled());
        assertEquals(2, home(other).get("is_friend").getAsInt());
    }

    @Test
    public void removeARelative() {
        long other = TestLogin.newUser();
        // The ticket must be captured before the next newUser call replaces the saved login.
        String otherTicket = UserInfoManager.getTicket();
        long me = TestLogin.newUser();
        // Each user applies to the other, the other user through their own ticket and the
        // signed-in user through Profiles.call. That makes the page open with the remove-relative
        // label.
        server.call("friendApply", otherTicket, "other_id", String.valueOf(me));
        Profiles.call("friendApply", "other_id", String.valueOf(other));
        UserInfoActivity page = page(other);
        assertEquals("取消亲友", text(page, R.id.textView_user_relativeFriend));
        click(page, R.id.textView_user_relativeFriend);
        assertEquals("删除亲友成功", ShadowToast.getTextOfLatestToast());
        assertEquals("+ 亲友", text(page, R.id.textView_user_relativeFriend));
        assertEquals(0, home(other).get("is_friend").getAsInt());
    }

    @Test
    public void aRelativeEventReloadsTheRelativeCount() {
        long other = TestLogin.newUser();
        String otherTicket = UserInfoManager.getTicket();
        long me = TestLogin.newUser();
        UserInfoActivity page = page(null);
        assertEquals("0", text(page, R.id.textView_user_relativeCount));
        server.call("friendApply", otherTicket, "other_id", String.valueOf(me));
        Profiles.call("friendApply", "other_id", String.valueOf(other));
        // The count on screen only moves when the page gets this event; after the two applies it
        // goes from 0 to 1.
        EventBus.getDefault().post(new RelativeFriendEvent());
        Host.idle(600);
        assertEquals("1", text(page, R.id.textView_user_relativeCount));
    }

    @Test
    public void leavingBeforeTheReplyStillFollowsAndApplies() {
        long other = TestLogin.newUser();
        TestLogin.newUser();
        for (int id : new int[]{R.id.textView_user_followState, R.id.textView_user_relativeFriend}) {
            // A controller is built here instead of calling page(), so the test can destroy the
            // activity straight after the click.
            ActivityController<UserInfoActivity> page = Robolectric.buildActivity(UserInfoActivity.class,
                    new Intent(Host.app(), UserInfoActivity.class).putExtra("uid", other)).setup();
            Host.idle(800);
            page.get().findViewById(id).performClick();
            // The activity is destroyed before idling, so the follow and the apply must still
            // reach the server after the page is gone for the final asserts to pass.
            page.pause().stop().destroy();
            Host.idle(600);
        }
        assertEquals(1, home(other).get("is_author_star").getAsInt());
        assertEquals(2, home(other).get("is_friend").getAsInt());
    }

    @Test
    public void backLeavesAnotherUsersPage() {
        TestLogin.newUser();
        UserInfoActivity page = page(10003L);
        click(page, R.id.imageView_user_back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void loggedOutPageLoadsNothingAndEveryClickOpensLogin() {
        UserInfoActivity page = page(10003L);
        assertEquals("未登录", text(page, R.id.textView_user_nickName));
        // Profiles.rows returns a list, and String.valueOf gives its bracketed form for a single
        // empty-text row.
        assertEquals("[没有发布影片噢~]", String.valueOf(Profiles.rows(
                (RecyclerView) page.findViewById(R.id.recyclerView_userMovieFragment), R.id.textView_empty_data_textTips)));
        // Follow, relative and back all route to login while logged out.
        for (int id : new int[]{R.id.textView_user_followState, R.id.textView_user_relativeFriend, R.id.imageView_user_back}) {
            click(page, id);
            assertEquals("LoginActivity", next());
        }
        // Back opened login instead of finishing the page.
        assertFalse(page.isFinishing());
        // The logged-out own page also sends the avatar click to login.
        UserInfoActivity mine = page(null);
        click(mine, R.id.imageView_user_avatar);
        assertEquals("LoginActivity", next());
    }
}
