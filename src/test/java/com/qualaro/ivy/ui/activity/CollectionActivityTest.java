/*
 * Tests the collected-movies screen against the server. setUp logs in a new user, and collect adds
 * a movie to that user's collection through the server directly. Each test then builds
 * CollectionActivity, or reloads it, and reads the texts it shows. The tests cover ordering and
 * opening the player, retrying a failed page from the footer, and the empty state with reloads by
 * button, by event and by refresh.
 */
package com.qualaro.ivy.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.MovieBean;
import com.qualaro.ivy.ui.event.MessageEventMediaCollect;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ivyserver.IvyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    private IvyServer server;

    @Before
    public void setUp() {
        server = Host.start();
        TestLogin.newUser();
    }

    private void collect(int mediaId) {
        // Collects with the session's ticket, directly on the server, so the screen learns of it
        // only when it loads.
        server.call("collectMedia", UserInfoManager.getTicket(), "media_id", String.valueOf(mediaId));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void browsesTheCollectedMoviesAndPlaysOne() {
        collect(1);
        collect(3);
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        Host.idle(1500);
        // The first load runs behind a loading dialog.
        assertTrue(EditHost.dialogTexts().contains("加载中..."));
        List<String> texts = Host.texts(activity);
        // Movie 3, collected last, is listed before movie 1, collected first.
        assertTrue(texts.toString(), texts.indexOf("猫咪的一天") < texts.indexOf("西湖的清晨"));
        assertTrue(texts.contains("没有更多数据了"));
        RecyclerView list = activity.findViewById(R.id.recyclerView_collect);
        // Position 1 is the second row; the player receives that index together with the whole
        // list of two.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = Host.nextStarted();
        assertEquals(MoviePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("position", -1));
        List<MovieBean> movies = (List<MovieBean>) play.getSerializableExtra("MovieList");
        assertEquals(2, movies.size());
        // currentPosition is put as an int, so the player reads its long as 0 and starts the movie from the beginning.
        assertEquals(0L, play.getLongExtra("currentPosition", 0));
        ActivityController<MoviePlayActivity> player = Robolectric.buildActivity(MoviePlayActivity.class, play).setup();
        assertTrue(Host.texts(player.get()).contains("西湖的清晨"));
        player.pause().stop().destroy(); // a player left open would download on the next test's transfer events
    }

    @Test
    public void aFailedPageIsFetchedAgainByTheFootersRetry() {
        for (int i = 1; i <= 12; i++) {
            // ownMovie returns the id of a newly created movie; twelve of them need more than one
            // page.
            collect(MovieUsers.ownMovie("收藏" + i));
        }
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        Host.idle(1000);
        RecyclerView list = activity.findViewById(R.id.recyclerView_collect);
        // A page fails and is then fetched again through the footer's retry.
        Host.failNextPageThenRetry(list);
        assertEquals(12 + 1, list.getAdapter().getItemCount()); // and the footer
    }

    @Test
    public void showsTheEmptyTextAndReloadsByButtonEventAndRefresh() {
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        Host.idle(1000);
        assertTrue(Host.texts(activity).contains("暂无收藏影片噢~"));
        collect(6);
        // The empty view's reload button fetches again and replaces the empty text with the new
        // movie.
        EditHost.click(activity, R.id.textView_empty_data_reload);
        Host.idle(1000);
        assertTrue(Host.texts(activity).contains("晨跑五公里"));
        assertFalse(Host.texts(activity).contains("暂无收藏影片噢~"));
        collect(2);
        // Two events posted back to back start two reloads; afterwards no loading dialog may
        // remain showing.
        EventBus.getDefault().post(new MessageEventMediaCollect());
        EventBus.getDefault().post(new MessageEventMediaCollect());
        Host.idle(1000);
        assertTrue(Host.texts(activity).contains("深夜食堂第一集"));
        for (Dialog loading : ShadowDialog.getShownDialogs()) {
            assertFalse(loading.isShowing()); // each reload closes its own dialog
        }
        collect(3);
        // Called directly, in place of a pull-to-refresh gesture.
        activity.onRefresh();
        Host.idle(1000);
        assertTrue(Host.texts(activity).contains("猫咪的一天"));
    }
}
