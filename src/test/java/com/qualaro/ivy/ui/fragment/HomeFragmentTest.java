/*
 * Tests the home fragment inside MainActivity: its three feed tabs, the push dots on them and the
 * pausing of feed video. Sticky JPushEvents mark a tab with a dot, and viewing that tab's feed
 * hides the dot and removes the sticky event. A MessageEvent of "login" sends the pager back to
 * the middle tab. open must run before the tab and pager helpers, which read the views it stores.
 * tearDown clears sticky events so none reach the next test.
 */
package com.qualaro.ivy.ui.fragment;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.ui.activity.MainActivity;
import com.qualaro.ivy.ui.event.JPushEvent;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private CommonTabLayout tabs;
    private ViewPager pager;

    @Before
    public void setUp() {
        Host.start();
    }

    @After
    public void tearDown() {
        // A sticky event left on the default EventBus would still be there for the next test's
        // activity.
        EventBus.getDefault().removeAllStickyEvents();
        // Runs pending main-looper work before the activity is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Gives the fragments time to load before their views are looked up.
        Host.idle(1500);
        View home = HomeScreen.home(main).getView();
        tabs = home.findViewById(R.id.commonTabLayout_home);
        pager = home.findViewById(R.id.viewPager_home);
    }

    /**
     * Each tab is a ViewGroup: its title is child 0 and its dot child 2.
     */
    private TextView title(int tab) {
        return (TextView) ((ViewGroup) tabs.getChildAt(tab)).getChildAt(0);
    }

    private int dot(int tab) {
        return ((ViewGroup) tabs.getChildAt(tab)).getChildAt(2).getVisibility();
    }

    @Test
    public void feedTabsSwitchAndPushDotsClearWhenTheirFeedIsViewed() {
        // Posted before open, so the fragment picks it up as a sticky event when it registers; an
        // argument of 1 marks tab 2.
        EventBus.getDefault().postSticky(new JPushEvent(1));
        open();
        assertEquals("关注", title(0).getText().toString());
        assertEquals("亲友圈", title(2).getText().toString());
        // The middle tab is the one shown first.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(title(1).isSelected());
        // The unselected tab's title isn't white.
        assertNotEquals(Color.WHITE, title(0).getCurrentTextColor());
        assertEquals(View.VISIBLE, dot(2));

        // An argument of 0 marks tab 0, and an already open screen shows it at once.
        EventBus.getDefault().postSticky(new JPushEvent(0));
        assertEquals(View.VISIBLE, dot(0));
        tabs.getChildAt(0).performClick();
        Host.idle(300);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(title(0).isSelected());
        assertNotEquals(View.VISIBLE, dot(0));
        // Viewing the feed also removes the sticky event, so the dot doesn't come back.
        assertNull(EventBus.getDefault().getStickyEvent(JPushEvent.class));

        EventBus.getDefault().postSticky(new JPushEvent(1));
        // Swiping the pager clears the dot just as tapping the tab does.
        pager.setCurrentItem(2);
        Host.idle(300);
        assertTrue(title(2).isSelected());
        assertNotEquals(View.VISIBLE, dot(2));
        assertNull(EventBus.getDefault().getStickyEvent(JPushEvent.class));

        // Handled synchronously, so the pager is back on the middle tab right after the post.
        EventBus.getDefault().post(new MessageEvent("login"));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(title(1).isSelected());
    }

    @Test
    public void leavingTheHomeTabPausesTheFeedVideoAndComingBackResumesIt() {
        TestLogin.as("13800000002");
        open();
        MovieListFragment feed = HomeScreen.feed(main, "recommend");
        // The first row of the recommend feed holds the player.
        GSYBaseVideoPlayer player = HomeScreen.list(feed).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_player);
        player.getStartButton().performClick();
        wait(100);
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        main.findViewById(R.id.textView_main_user).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager_main)).getCurrentItem());
        // Switching MainActivity's pager to the user page pauses the video at once.
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, player.getCurrentState());
        // Three seconds of looper time pass and nothing resumes it.
        wait(3000);
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, player.getCurrentState());
        main.findViewById(R.id.textView_main_home).performClick();
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
    }

    /**
     * Advances the main looper's clock by the given time, running anything due in that span.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
