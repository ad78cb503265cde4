/*
 * Drives FollowActivity and its subclass FansActivity against the test server that Host.start
 * brings up, each test logged in as a new user. Server calls made before the screen opens decide
 * what its list shows: addFriend with the user's own ticket adds people they follow, while fan()
 * has another phone's user follow them. open builds the screen and idles 800 ms so the list
 * request can answer and the RecyclerView lay out. rows then reads one text view per laid-out
 * child, so only rows actually on screen are compared.
 */
package com.qualaro.ivy.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.FriendBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ivyserver.IvyServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** FollowActivity: the people the logged-in user follows; FansActivity: the people who follow them. */
@RunWith(RobolectricTestRunner.class)
public class FollowActivityTest {
    /**
     * Kept so tests can call the server's API directly, with a ticket, to set up follows before
     * any screen loads.
     */
    private IvyServer server;

    @Before
    public void setUp() {
        // The server starts before the login because TestLogin.newUser registers against it; a
        // test that adds no follows sees the empty list.
        server = Host.start();
        TestLogin.newUser();
    }

    /**
     * Collects, in layout order, the text of the view with the given id in each child of the list.
     * Children without that view are skipped, so the same helper reads friend rows or the
     * empty-data row; adapter data not yet laid out is not seen.
     */
    private static List<String> rows(FollowActivity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.recyclerView_collect);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                out.add(((TextView) view).getText().toString());
            }
        }
        return out;
    }

    private FollowActivity open() {
        return open(FollowActivity.class);
    }

    private FollowActivity open(Class<? extends FollowActivity> screen) {
        // setup runs create, start and resume; the 800 ms idle gives the list request time to
        // reach the server and its reply time to be bound before rows are read.
        FollowActivity activity = Robolectric.buildActivity(screen).setup().get();
        Host.idle(800);
        return activity;
    }

    @Test
    public void listsWhomIFollowAndOpensTheirPages() {
        // Follows are made on the server first, because the screen loads its list when it is
        // created and again only on refresh.
        for (String id : new String[]{"10002", "10003"}) {
            server.call("addFriend", UserInfoManager.getTicket(), "friend_id", id);
        }
        FollowActivity activity = open();
        // Rows keep the order the ids were followed in; the next assertion also checks the label
        // the adapter puts before each id.
        assertEquals(Arrays.asList("小北", "阿杰"), rows(activity, R.id.textView_user_adapter_friendName));
        assertEquals(Arrays.asList("微影号：10002", "微影号：10003"), rows(activity, R.id.textView_user_adapter_friendIvyId));
        ((RecyclerView) activity.findViewById(R.id.recyclerView_collect)).getChildAt(1).performClick();
        // The tapped row was the second one, so the started user page must carry that follow's id,
        // 10003, as its uid extra.
        Intent page = Host.nextStarted();
        assertEquals(UserInfoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(10003L, page.getLongExtra("uid", 0));
    }

    @Test
    public void followingNobodyShowsTheEmptyText() {
        // With no follows the adapter shows its empty view, and that view's tips text is the only
        // row read.
        assertEquals(Arrays.asList("还没有关注的人噢~"), rows(open(), R.id.textView_empty_data_textTips));
    }

    /** Another phone's user follows the logged-in user; returns that fan's name. */
    private String fan() {
        // TestLogin.other gives another user's ticket, and addFriend with it makes that user
        // follow the logged-in uid; the name is then read back from getUserInfo's data object, so
        // the test does not need to know which user it was.
        String ticket = TestLogin.other();
        server.call("addFriend", ticket, "friend_id", String.valueOf(UserInfoManager.getUid()));
        return new JsonParser().parse(server.call("getUserInfo", ticket)).getAsJsonObject()
                .getAsJsonObject("data").get("name").getAsString();
    }

    @Test
    public void fansListsWhoFollowsMeAndARefreshShowsANewOne() {
        // The logged-in user follows someone too, which proves that the fans list does not mix in
        // the people they follow.
        server.call("addFriend", UserInfoManager.getTicket(), "friend_id", "10002");
        // Three fans follow before the screen opens, and the expected list keeps the order they
        // followed in.
        List<String> fans = new ArrayList<>(Arrays.asList(fan(), fan(), fan()));
        FollowActivity activity = open(FansActivity.class);
        assertEquals(fans, rows(activity, R.id.textView_user_adapter_friendName));
        // A fourth fan follows after the screen is up; only onRefresh fetches again, and the idle
        // lets the reply replace the rows, with the new fan last.
        fans.add(fan());
        activity.onRefresh();
        Host.idle(800);
        assertEquals(fans, rows(activity, R.id.textView_user_adapter_friendName));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aFanWithoutAnAvatarShowsTheDefaultOneInARecycledRow() {
        fan();
        RecyclerView list = open(FansActivity.class).findViewById(R.id.recyclerView_collect);
        ImageView avatar = list.getChildAt(0).findViewById(R.id.imageView_user_friend_avatar);
        // The fan's own avatar must load first, meaning a drawable not made from the default
        // resource. Only then is row 0's data swapped for a bean without an avatar and rebound on
        // the same view holder, so the assertion shows binding resets a recycled row to the
        // default image.
        Host.until("the fan's avatar", () -> avatar.getDrawable() != null
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.mipmap.ic_user_avatar, 5000);
        ((BaseQuickAdapter<FriendBean, ?>) list.getAdapter()).getData().set(0, new Gson().fromJson("{\"id\":7,\"name\":\"无头像\"}", FriendBean.class));
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.getChildViewHolder(list.getChildAt(0)), 0);
        // The idle lets any image load still pending finish, so a late load of the old picture
        // would show up in the check.
        Host.idle(500);
        assertEquals(R.mipmap.ic_user_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }
}
