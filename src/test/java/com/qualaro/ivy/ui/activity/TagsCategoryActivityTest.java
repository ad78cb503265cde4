/*
 * Tests the tag picker a user sees right after a first login. setUp registers a fresh mobile,
 * saves the returned token as the logged-in user, opens TagsCategoryActivity and waits for its six
 * tag chips. The test registers itself on EventBus to record each MessageEvent message, and
 * unregisters in tearDown. Saved tags are read back from the tags field of the server's login
 * response.
 */
package com.qualaro.ivy.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.response.UserTokenBean;
import com.qualaro.ivy.ui.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ivyserver.IvyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TagsCategoryActivityTest {

    private IvyServer server;
    private String mobile;
    private TagsCategoryActivity tags;
    private RecyclerView grid;
    private UserInput in;
    private final List<String> events = new ArrayList<>();

    /** Right after a first login: a new user without tags, logged in on the app. */
    @Before
    public void setUp() {
        server = Host.start();
        mobile = TestLogin.freshMobile();
        JsonObject token = TestLogin.register(server, mobile, "abc_123");
        UserInfoManager.saveUser(new Gson().fromJson(token, UserTokenBean.class));
        EventBus.getDefault().register(this);
        tags = Host.launch(new Intent(Host.app(), TagsCategoryActivity.class));
        in = new UserInput(tags);
        grid = tags.findViewById(R.id.recyclerView_tagsCategory_content);
        // Waits up to 10 s for six chips; chip() searches only laid-out children, so the tests
        // rely on all six being present.
        Host.until(null, () -> grid.getChildCount() == 6, 10000);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.message);
    }

    /**
     * Matches a chip by its exact text among the grid's current children; throws AssertionError
     * when none matches.
     */
    private TextView chip(String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView chip = grid.getChildAt(i).findViewById(R.id.textView_adapter_tagCategory_name);
            if (name.contentEquals(chip.getText())) {
                return chip;
            }
        }
        throw new AssertionError("no chip " + name);
    }

    private void tap(String name) {
        chip(name).performClick();
        Host.idle(200);
    }

    private String savedTags() {
        return server.call("login", null, "mobile", mobile, "password", "abc_123");
    }

    @Test
    public void chosenTagsAreSavedAndTheLoginIsAnnounced() {
        // The grid lays the chips out in two columns.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        tap("旅行");
        tap("运动");
        // A tapped chip switches to the selected text colour.
        assertEquals(tags.getResources().getColor(R.color.color_tags_category_content_text_selected), chip("旅行").getCurrentTextColor());
        in.click(R.id.textView_tagsCategory_sure);
        Host.until(null, tags::isFinishing, 10000);
        assertTrue(tags.isFinishing());
        // Confirming posts exactly one event, "login".
        assertEquals("[login]", events.toString());
        // The server stores the two chosen tags as the id string "3,6".
        assertTrue(savedTags(), savedTags().contains("\"tags\":\"3,6\""));
    }

    @Test
    public void emptyChoiceIsRefusedAndBackShowsTheTip() {
        String tip = tags.getString(R.string.tags_category_empty_tips);
        in.click(R.id.textView_tagsCategory_sure);
        in.assertToast(tip);
        // Tapping the same chip twice deselects it, so the choice is empty again and is refused.
        tap("美食");
        tap("美食");
        in.click(R.id.textView_tagsCategory_sure);
        in.assertToast(tip);
        assertFalse(tags.isFinishing());
        int shown = ShadowToast.shownToastCount();
        // Back with nothing chosen shows the tip exactly once more and closes the screen; it
        // neither announces a login nor saves tags, so the saved tags stay "".
        tags.onBackPressed();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(tip, ShadowToast.getTextOfLatestToast());
        assertTrue(tags.isFinishing());
        assertTrue(events.isEmpty());
        assertTrue(savedTags(), savedTags().contains("\"tags\":\"\""));
    }
}
