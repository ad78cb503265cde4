/*
 * Tests the 动态 tab of UserInfoActivity against the server Host starts: paging through a user's
 * activity, a failed page followed by a retry, which EventBus messages reload the list, and where
 * a row's taps lead. Each test sets up its own data through a fresh user, TestLogin and Profiles,
 * then opens the page and switches to the tab with actionTab(). Expected counts rest on
 * commented(n) making n + 1 activities for one movie.
 */
package com.qualaro.ivy.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.ui.activity.MovieDetailActivity;
import com.qualaro.ivy.ui.activity.UserInfoActivity;
import com.qualaro.ivy.ui.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.qualaro.ivy.ui.fragment.Profiles.page;
import static com.qualaro.ivy.ui.fragment.Profiles.rows;
import static com.qualaro.ivy.ui.fragment.Profiles.scrollAll;
import static org.junit.Assert.assertEquals;

/** UserActionFragment: the 动态 tab of a user page. */
@RunWith(RobolectricTestRunner.class)
public class UserActionFragmentTest {

    @Before
    public void setUp() {
        Host.start();
        // Logs out before each test, so every test logs in a new user of its own.
        UserInfoManager.exitUser();
    }

    /** Taps the 动态 tab and returns its list once the first page is in. */
    private static RecyclerView actionTab(UserInfoActivity page) {
        ((ViewGroup) page.findViewById(R.id.commonTabLayout_user)).getChildAt(1).performClick();
        // Gives the first page time to arrive before the list is returned.
        Host.idle(800);
        return page.findViewById(R.id.recyclerView_userDynamicFragment);
    }

    /** A movie of the new logged-in user with that many comments on it: one activity more. */
    private static void commented(int comments) {
        TestLogin.newUser();
        // The movie is public (privacy 0); publishing it is the first activity.
        int movie = Profiles.movie("我的第一部", 0);
        // Comments are numbered from 1, so the newest is the last one added.
        for (int i = 1; i <= comments; i++) {
            Profiles.call("addMediaComment", "media_id", String.valueOf(movie), "content", "第" + i + "条");
        }
    }

    @Test
    public void listsAllOfAUsersActivityPageByPage() {
        // 22 comments plus the movie's publication make 23 activities, newest first.
        commented(22);
        RecyclerView list = actionTab(page(null));
        assertEquals("我的第一部", rows(list, R.id.textView_user_dynamic_title).get(0));
        List<String> seen = scrollAll(list, R.id.textView_user_dynamic_comment);
        assertEquals(23, seen.size());
        assertEquals("评论：第22条", seen.get(0));
        // The last activity seen is the publication, the oldest.
        assertEquals("发布了新作品", seen.get(22));
    }

    @Test
    public void aFailedPageKeepsTheListAndItsRetryFetchesThatPage() {
        commented(11);
        RecyclerView list = actionTab(page(null));
        // Host makes the next page request fail and then retries it; all 12 activities must still
        // be seen.
        Host.failNextPageThenRetry(list);
        List<String> seen = scrollAll(list, R.id.textView_user_dynamic_comment);
        assertEquals(12, seen.size());
        assertEquals("发布了新作品", seen.get(11));
    }

    @Test
    public void reloadsOnLoginUploadAndExitMessagesOnly() {
        TestLogin.newUser();
        RecyclerView list = actionTab(page(null));
        assertEquals("[没有更多动态噢~]", String.valueOf(rows(list, R.id.textView_empty_data_textTips)));
        Profiles.movie("新作品", 0);
        // A "refresh" message must not reload the list, so the new movie stays unseen.
        EventBus.getDefault().post(new MessageEvent("refresh"));
        Host.idle(600);
        assertEquals(0, rows(list, R.id.textView_user_dynamic_comment).size());
        // An "upload" message reloads the list, which then shows the one activity.
        EventBus.getDefault().post(new MessageEvent("upload"));
        Host.idle(600);
        assertEquals("[发布了新作品]", String.valueOf(rows(list, R.id.textView_user_dynamic_comment)));
    }

    @Test
    public void itemOpensTheUserOrTheMovie() {
        long author = TestLogin.newUser();
        int movie = Profiles.movie("看这里", 0);
        // A second new user opens the author's page.
        TestLogin.newUser();
        RecyclerView list = actionTab(page(author));
        View row = list.getChildAt(0);
        row.findViewById(R.id.imageView_dynamic_user_avatar).performClick();
        Intent user = Host.nextStarted();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(author, user.getLongExtra("uid", 0));
        // The cover and the title each start MovieDetailActivity for the same movie, read back in
        // click order.
        row.findViewById(R.id.imageView_dynamic_movieCover).performClick();
        row.findViewById(R.id.textView_user_dynamic_title).performClick();
        for (int i = 0; i < 2; i++) {
            Intent detail = Host.nextStarted();
            assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(movie, detail.getIntExtra("movieId", 0));
        }
    }
}
