/*
 * Drives UserSearchActivity against the test server. Each test logs in as its own searcher, opens
 * the activity and searches for the user made in setUp, by mobile or by id. It then checks the
 * rows, toasts, server records or next activity that follow. Rows are compared as the lists of
 * visible texts that Relatives.rows collects, in view order.
 */
package com.qualaro.ivy.ui.relative;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;

import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.ui.activity.UserInfoActivity;
import com.qualaro.ivy.ui.activity.UserSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static com.qualaro.ivy.ui.relative.Relatives.find;
import static com.qualaro.ivy.ui.relative.Relatives.login;
import static com.qualaro.ivy.ui.relative.Relatives.ok;
import static com.qualaro.ivy.ui.relative.Relatives.relate;
import static com.qualaro.ivy.ui.relative.Relatives.rows;
import static com.qualaro.ivy.ui.relative.Relatives.uid;
import static com.qualaro.ivy.ui.relative.Relatives.until;
import static com.qualaro.ivy.ui.relative.Relatives.user;
import static org.junit.Assert.assertEquals;

/** Searching a user by mobile or 微影号 and asking them to be a relative. */
@RunWith(RobolectricTestRunner.class)
public class UserSearchActivityTest {

    /**
     * Mobile of the user every test searches for; setUp registers it when new and names it 王芳.
     */
    private static final String WANG = "13670000002";

    private UserSearchActivity activity;
    private RecyclerView list;
    /**
     * Wang's ticket, used to read Wang's id and Wang's side of a relation on the server.
     */
    private String wang;

    @Before
    public void setUp() {
        Relatives.start();
        // user() leaves the app logged in as Wang, so each test must log in as its searcher before
        // open().
        wang = user(WANG, "王芳");
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so its views exist for the
        // findViewById below.
        activity = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView_user_search);
    }

    private void searchByIcon(String keyword) {
        ((EditText) activity.findViewById(R.id.clearEditText_user_search)).setText(keyword);
        activity.findViewById(R.id.imageView_user_search).performClick();
        // Waits at most 10 s for a first row, failing the test if none appears.
        until(() -> list.getChildCount() > 0);
    }

    @Test
    public void searchShowsTheUserOrTheEmptyView() {
        login("13670010091");
        open();
        EditText input = activity.findViewById(R.id.clearEditText_user_search);
        input.setText(WANG);
        // Enter down then up, as a keyboard sends it, to search without touching the icon.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        until(() -> list.getChildCount() > 0);
        assertEquals(Collections.singletonList(Arrays.asList("王芳", "微影号：" + uid(wang), "添加")), rows(list));
        // The list still holds Wang's row here, so the wait ends at once; the reply is taken in by
        // the looper turn that Relatives.until runs after it.
        searchByIcon("13679999999");
        assertEquals("未搜索到相关用户", ShadowToast.getTextOfLatestToast());
        // The empty result replaces Wang's row with a single row that holds only the hint text.
        assertEquals(Collections.singletonList(Collections.singletonList("未搜索到相关用户")), rows(list));
    }

    @Test
    public void foundUserIsAskedToBeARelative() {
        String me = login("13670010092");
        open();
        searchByIcon(String.valueOf(uid(wang)));
        // The invite button is looked up in the first row, the one user that the search by id
        // returns.
        list.getChildAt(0).findViewById(R.id.textView_user_adapter_relative_add_inviteFriend).performClick();
        until(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("王芳", "微影号：" + uid(wang), "等待申请"), rows(list).get(0));
        // On Wang's side the request shows in the apply list, found by the asker's id, with status
        // "0".
        assertEquals("0", find(ok("relativeApplyList", wang, "page", "1"), "apply_uid", String.valueOf(uid(me)), "status"));
    }

    @Test
    public void relativeFoundIsAlreadyARelative() {
        String me = login("13670010192");
        // Both users apply to each other before the activity opens, so the search row shows them
        // as relatives.
        relate(me, wang);
        open();
        searchByIcon(WANG);
        assertEquals(Arrays.asList("王芳", "微影号：" + uid(wang), "已添加"), rows(list).get(0));
        list.getChildAt(0).findViewById(R.id.textView_user_adapter_relative_add_isRelativeFriend).performClick();
        assertEquals("已是亲友", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void foundUserOpensTheirPage() {
        login("13670010093");
        open();
        searchByIcon(WANG);
        list.getChildAt(0).performClick();
        Intent next = Host.nextStarted();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        // getLongExtra falls back to 0, so a missing uid extra fails this assertion.
        assertEquals(uid(wang), next.getLongExtra("uid", 0));
    }
}
