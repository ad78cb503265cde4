/*
 * Robolectric tests for the movie list on a user page. They cover which uploads show to the owner
 * and to a visitor, the empty text, paging through a failed request, opening a movie, and deleting
 * one after confirmation. Each test signs in a new user, uploads movies through Profiles.movie
 * with a type value, opens the page with Profiles.page and reads row texts with Profiles.rows.
 * titles re-reads the server's list, so a delete is checked on the server as well as on screen.
 */
package com.qualaro.ivy.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.ui.activity.MovieDetailActivity;
import com.qualaro.ivy.ui.activity.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.qualaro.ivy.ui.fragment.Profiles.page;
import static com.qualaro.ivy.ui.fragment.Profiles.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UserMovieFragment: the 影片 tab of a user page. */
@RunWith(RobolectricTestRunner.class)
public class UserMovieFragmentTest {

    @Before
    public void setUp() {
        Host.start();
        UserInfoManager.exitUser();
    }

    /**
     * Looks up the list inside the opened page.
     */
    private static RecyclerView movies(UserInfoActivity page) {
        return page.findViewById(R.id.recyclerView_userMovieFragment);
    }

    /**
     * row is a child index among the laid-out rows, not an adapter position, so only rows already
     * on screen can be reached.
     */
    private static View delete(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.textView_user_adapter_userMovie_delete);
    }

    @Test
    public void listsMyMoviesWithTheirDeleteButtons() {
        TestLogin.newUser();
        Profiles.movie("公开的", 0);
        Profiles.movie("私密的", 1);
        Profiles.movie("亲友的", 2);
        RecyclerView list = movies(page(null));
        // Rows come newest first, so the last upload heads the list.
        assertEquals(Arrays.asList("亲友的", "私密的", "公开的"), rows(list, R.id.textView_user_adapter_userMovie_title));
        // The row uploaded with value 2 shows the relative-type icon, and the one uploaded with
        // value 1 shows the other type icon.
        assertTrue(list.getChildAt(0).findViewById(R.id.imageView_adapter_userMovie_movieType_relative).isShown());
        assertTrue(list.getChildAt(1).findViewById(R.id.imageView_adapter_userMovie_movieType).isShown());
        assertTrue(delete(list, 0).isShown());
    }

    @Test
    public void othersSeeOnlyTheMoviesMeantForThemAndNoDelete() {
        long author = TestLogin.newUser();
        Profiles.movie("公开的", 0);
        Profiles.movie("私密的", 1);
        Profiles.movie("亲友的", 2);
        // Signing in a second user makes the uploader someone else's page.
        TestLogin.newUser();
        RecyclerView list = movies(page(author));
        // The visitor sees only the upload made with value 0, and its row hides the delete button.
        assertEquals(Arrays.asList("公开的"), rows(list, R.id.textView_user_adapter_userMovie_title));
        assertFalse(delete(list, 0).isShown());
    }

    @Test
    public void noMoviesShowsTheEmptyText() {
        TestLogin.newUser();
        RecyclerView list = movies(page(null));
        assertEquals(Arrays.asList("没有发布影片噢~"), rows(list, R.id.textView_empty_data_textTips));
    }

    @Test
    public void aFailedPageIsFetchedAgainByTheFootersRetry() {
        TestLogin.newUser();
        // Twelve uploads are more than the first page holds, so a second page request is needed.
        for (int i = 1; i <= 12; i++) {
            Profiles.movie("第" + i + "部", 0);
        }
        RecyclerView list = movies(page(null));
        // Makes the next page request fail, then retries through the footer. Scrolling to the end
        // must still collect exactly 12 titles.
        Host.failNextPageThenRetry(list);
        List<String> seen = Profiles.scrollAll(list, R.id.textView_user_adapter_userMovie_title);
        assertEquals(12, seen.size());
    }

    @Test
    public void tappingAMovieOpensItsDetail() {
        TestLogin.newUser();
        int id = Profiles.movie("点我", 0);
        movies(page(null)).getChildAt(0).performClick();
        Intent detail = Host.nextStarted();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id that Profiles.movie returned must arrive as the movieId extra.
        assertEquals(id, detail.getIntExtra("movieId", 0));
    }

    @Test
    public void deleteMyMovieAfterConfirming() {
        TestLogin.newUser();
        Profiles.movie("留着", 0);
        Profiles.movie("删掉", 0);
        UserInfoActivity page = page(null);
        RecyclerView list = movies(page);
        delete(list, 0).performClick();
        Host.idle(300);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除此影片?", shadowOf(confirm).getMessage().toString());
        // The negative button cancels, so the server still lists both uploads afterward.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle(600);
        assertEquals(2, titles().size());

        // Row 0 is the newer upload. Confirming this time deletes it and leaves only the older
        // one, on screen and on the server.
        delete(list, 0).performClick();
        Host.idle(300);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(800);
        assertEquals("视频删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("留着"), rows(list, R.id.textView_user_adapter_userMovie_title));
        assertEquals(Arrays.asList("留着"), titles());
    }

    /** The titles of the logged-in user's movies on the server. */
    private static List<String> titles() {
        // Takes the data array from the reply and collects each title in server order.
        JsonArray data = Profiles.call("userMediaList", "user_id", "0").getAsJsonArray("data");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            out.add(data.get(i).getAsJsonObject().get("title").getAsString());
        }
        return out;
    }
}
