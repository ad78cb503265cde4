/*
 * Runs MainActivity's Home tab under Robolectric against a local IvyServer and checks the movie
 * feeds: paging to the end, empty and error views with their reload, reloads driven by EventBus
 * events, autoplay under each network setting, starting the full-screen player, and the collect,
 * like, comment and share buttons. setUp starts the server before each test, and each test calls
 * open() to build MainActivity and pick up the recommend feed; tearDown destroys the controller
 * that open() sets, so a test that never called open() would fail there. Expected values come from
 * the server through titles() and detail(), not from fixed data. Tests that add likes remove them
 * again at their end.
 */
package com.qualaro.ivy.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.manager.SystemSettingManager;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.MovieBean;
import com.qualaro.ivy.model.MovieDetailBean;
import com.qualaro.ivy.ui.activity.LoginActivity;
import com.qualaro.ivy.ui.activity.MainActivity;
import com.qualaro.ivy.ui.activity.MovieDetailActivity;
import com.qualaro.ivy.ui.activity.MoviePlayActivity;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.ui.event.MovieListEvent;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ivyserver.IvyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MovieListFragmentTest {
    /**
     * Tests also call it directly to read expected data and to change likes, friendships and
     * movies on the server.
     */
    private IvyServer server;
    /**
     * Set by open(); tearDown pauses, stops and destroys it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Always the recommend feed of the latest open(); it follows the new activity when a test
     * opens the activity again.
     */
    private MovieListFragment feed;

    @Before
    public void setUp() {
        server = Host.start();
    }

    @After
    public void tearDown() {
        // Runs the pending main-looper tasks first, then takes the activity through the end of its
        // life.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }

    private void open() {
        // setup() takes the activity through create, start and resume; the 1500 ms idle gives the
        // first feed page time to arrive before the feed fragment is looked up.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        Host.idle(1500);
        feed = HomeScreen.feed(main, "recommend");
    }

    private void tap(View row, int id) {
        // Clicks the view with the id inside the row, then idles 400 ms so the work the click
        // starts can finish.
        row.findViewById(id).performClick();
        Host.idle(400);
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network (null); any other value becomes a connected
        // NetworkInfo of that ConnectivityManager type, such as TYPE_WIFI or TYPE_MOBILE.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A number field of the movie's detail as the server tells the logged-in user. */
    private String detail(int movieId, String field) {
        // Asks with the app's current ticket, so the flags in the reply belong to the logged-in
        // user.
        String json = server.call("mediaDetail", UserInfoManager.getTicket(), "media_id", String.valueOf(movieId));
        // Keeps only the digits after the field; for a reply containing "is_star":1 this returns
        // "1". The greedy leading .* picks the field's last occurrence, and when the field is
        // missing the pattern does not match and the whole reply comes back unchanged.
        return json.replaceAll(".*\"" + field + "\":(\\d+).*", "$1");
    }

    /** Titles of a page of a feed as the server gives it to the ticket's user. */
    private List<String> titles(String type, String ticket, int page) {
        List<String> titles = new ArrayList<>();
        // Reads the title of each element of the data array, in the order the server sends them.
        for (JsonElement movie : new JsonParser().parse(server.call("movieList", ticket, "type", type, "page", String.valueOf(page)))
                .getAsJsonObject().getAsJsonArray("data")) {
            titles.add(movie.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    @Test
    public void browseTheRecommendedFeedAndLoadMoreUntilTheEnd() {
        List<String> titles = new ArrayList<>();
        // Page 1 is always fetched; a later page is fetched only while every earlier page held 10
        // titles. With pages of 10, 10 and 3 the loop reads pages 1 to 4 and stops with 23 titles,
        // since 23 is not 30.
        for (int page = 1; page == 1 || titles.size() == (page - 1) * 10; page++) {
            titles.addAll(titles("recommend", null, page));
        }
        open();
        RecyclerView list = HomeScreen.list(feed);
        List<String> shown = Host.texts(list);
        // The first screen must show the first two titles and the first movie's video length.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(titles.get(0), titles.get(1),
                HomeScreen.movie(feed, 0).getVideo_length())));
        // Scrolls to the last item at most five times, stopping as soon as the footer text
        // appears; each scroll gives load-more 1 s.
        for (int i = 0; i < 5 && !Host.texts(list).contains("没有更多数据了"); i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Host.idle(1000);
        }
        assertTrue(Host.texts(list).toString(), Host.texts(list).contains("没有更多数据了"));
        // After the footer appears, the last server title is on screen and the adapter holds
        // exactly as many movies as all server pages together.
        assertTrue(Host.texts(list).contains(titles.get(titles.size() - 1)));
        assertEquals(titles.size(), ((BaseQuickAdapter) list.getAdapter()).getData().size());
    }

    @Test
    public void followAndFriendFeedsShowTheEmptyViewUntilLoggedIn() {
        open();
        View tabs = HomeScreen.home(main).getView().findViewById(R.id.commonTabLayout_home);
        // Each case lists the feed type, its tab index and the phone number to log in with.
        String[][] cases = {{"follow", "0", "13800000003"}, {"friend", "2", "13800000002"}};
        for (String[] c : cases) {
            // Logs out at the start of each case, so the feed comes up with its empty view and
            // reload text.
            UserInfoManager.exitUser();
            ((ViewGroup) tabs).getChildAt(Integer.parseInt(c[1])).performClick();
            Host.idle(500);
            MovieListFragment list = HomeScreen.feed(main, c[0]);
            assertTrue(Host.texts(list.getView()).toString(), Host.texts(list.getView()).contains("重新加载"));
            TestLogin.as(c[2]);
            // Logs in only after the empty view was checked; the reload click must then fetch the
            // page with the new ticket.
            list.getView().findViewById(R.id.textView_empty_data_reload).performClick();
            Host.idle(800);
            // The expected first title is read with the same ticket the app now uses.
            String first = titles(c[0], UserInfoManager.getTicket(), 1).get(0);
            assertTrue(Host.texts(list.getView()).toString(), Host.texts(list.getView()).contains(first));
        }
    }

    @Test
    public void failedLoadShowsTheErrorAndTheEmptyViewWhoseReloadFetchesAgain() {
        // Port 1 on the loopback address, so the first load fails and the connection-error toast
        // is shown.
        Host.app().getSharedPreferences("ivy_settings", 0).edit().putString("api_base_url", "http://127.0.0.1:1/").commit();
        open();
        assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        View reload = feed.getView().findViewById(R.id.textView_empty_data_reload);
        assertTrue(reload.isShown());
        // Host.start() is called again before the reload click, which must then bring in the first
        // server title.
        Host.start();
        reload.performClick();
        Host.idle(800);
        assertTrue(Host.texts(feed.getView()).contains(titles("recommend", null, 1).get(0)));
    }

    @Test
    public void feedReloadsOnUploadPlayErrorAndChangedDetail() {
        open();
        // Reads the row's count first; each round then adds one like on the server from a new
        // user.
        int likes = HomeScreen.likes(feed, 0);
        String movieId = String.valueOf(HomeScreen.movie(feed, 0).getId());
        // Three different event types; after each one the row must show the server's new count, so
        // each event must make the feed load again.
        Object[] events = {new MessageEvent("upload"), new MovieListEvent("playError"), new MovieDetailBean()};
        List<String> others = new ArrayList<>();
        for (int i = 0; i < events.length; i++) {
            others.add(TestLogin.other());
            server.call("likeMedia", others.get(i), "media_id", movieId);
            EventBus.getDefault().post(events[i]);
            Host.idle(600);
            // Round i expects i + 1 likes more than at the start, e.g. the third round expects
            // likes + 3.
            assertEquals(likes + i + 1, HomeScreen.likes(feed, 0));
        }
        // Takes back every like added above, so the movie's count ends where it began.
        for (String other : others) {
            server.call("unLikeMedia", other, "media_id", movieId);
        }
    }

    private static void wait(int millis) {
        // Moves the main looper's clock forward by the given time and runs what falls due in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Scrolls the movie at the position to the top (as far as the list goes) and lets the scroll settle. */
    private GSYVideoView scrollTo(int position) {
        RecyclerView list = HomeScreen.list(feed);
        View first = list.getChildAt(0);
        // Assumes every row is as tall as the first visible one. With that row at adapter position
        // 1, height 500 and top -120, the offset is 500 + 120 = 620.
        int offset = list.getChildAdapterPosition(first) * first.getHeight() - first.getTop();
        // Scrolls from the current offset to position × height; for position 2 in the example
        // above, 1000 - 620 = 380 px down.
        list.smoothScrollBy(0, position * first.getHeight() - offset);
        wait(1200);
        // Works only if the row at the position has a view holder after the scroll.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.video_player);
    }

    @Test
    public void secondMovieAutoplaysAndAScrolledToMoviePlaysByTheNetworkRules() {
        open();
        RecyclerView list = HomeScreen.list(feed);
        GSYVideoView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_player);
        GSYVideoView second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_player);
        // Right after loading, the first row's player has not started while the second row's is
        // playing or has already finished.
        assertEquals(GSYVideoView.CURRENT_STATE_NORMAL, first.getCurrentState());
        assertTrue(second.getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING
                || second.getCurrentState() == GSYVideoView.CURRENT_STATE_AUTO_COMPLETE);

        // network type (-1: none), auto play on mobile data allowed
        int[][] cases = {{-1, 0}, {ConnectivityManager.TYPE_WIFI, 0}, {ConnectivityManager.TYPE_MOBILE, 1}, {ConnectivityManager.TYPE_MOBILE, 0}};
        for (int[] c : cases) {
            // Each case builds a fresh activity, so the network state and setting below are in
            // place before it starts.
            controller.pause().stop().destroy();
            network(c[0]);
            SystemSettingManager.saveIsAutoPlay(c[1] == 1);
            // Clears earlier dialogs and toasts so the latest ones seen belong to this case.
            ShadowAlertDialog.reset();
            ShadowToast.reset();
            open();
            // Scrolling to row 2 makes the feed decide whether to play that row's video.
            GSYVideoView player = scrollTo(2);
            if (c[0] < 0) {
                // No network: a toast, and the player stays in its normal state.
                assertEquals(main.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
                assertEquals(GSYVideoView.CURRENT_STATE_NORMAL, player.getCurrentState());
            } else if (c[0] == ConnectivityManager.TYPE_WIFI || c[1] == 1) {
                // Wi-Fi, or mobile data with autoplay on: it plays with no dialog.
                assertNull(ShadowAlertDialog.getLatestAlertDialog());
                assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
            } else {
                // Mobile data with autoplay off: a dialog appears and the video waits until it is
                // confirmed.
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                assertEquals("流量提示", shadowOf(dialog).getTitle().toString());
                assertEquals(GSYVideoView.CURRENT_STATE_NORMAL, player.getCurrentState());
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                wait(100);
                assertEquals("正在使用流量观看视频", ShadowToast.getTextOfLatestToast());
                assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
                // Confirming the dialog also saves autoplay as on.
                assertTrue(SystemSettingManager.isAutoPlay());
            }
        }
    }

    private void rotate(SensorManager sensors) {
        // Gravity of 9.8 along the x axis, as when the device lies on its side.
        SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[]{9.8f, 0, 0}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
        Host.idle(100);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void tappingTheVideoOrTurningThePhoneOpensTheFullScreenPlayer() {
        SensorManager sensors = (SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
        // Registers an accelerometer so that getDefaultSensor in rotate() finds one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        TestLogin.as("13800000004");
        open();
        wait(2000); // the list listens to the accelerometer 2 s after resuming
        tap(HomeScreen.row(feed, 0), R.id.video_player);
        // The first started intent is the player, opened at position 0 with orientation 0, the
        // row's playback position as a long, and the feed's movies in order.
        Intent play = Host.nextStarted();
        assertEquals(MoviePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(0, play.getIntExtra("position", -1));
        assertEquals(0, play.getIntExtra("orientation", -1));
        assertTrue(play.getExtras().get("currentPosition") instanceof Long);
        List<MovieBean> movies = (List<MovieBean>) play.getSerializableExtra("MovieList");
        assertEquals(HomeScreen.movie(feed, 0).getId(), movies.get(0).getId());
        assertEquals(HomeScreen.movie(feed, 1).getId(), movies.get(1).getId());

        // The second row's player; its first child is clicked below.
        ViewGroup second = HomeScreen.row(feed, 1).findViewById(R.id.video_player);
        second.getChildAt(0).performClick(); // the picture, not a button: onClickBlank
        assertEquals(1, Host.nextStarted().getIntExtra("position", -1));

        // Turning the device must open the player on position 1, the movie the second click
        // played.
        rotate(sensors);
        assertEquals(1, Host.nextStarted().getIntExtra("position", -1));

        // A pause and resume restart the 2 s delay before the accelerometer is listened to again.
        controller.pause().resume();
        wait(2000);
        // After the click on textView_main_user, a rotation must start no activity.
        main.findViewById(R.id.textView_main_user).performClick();
        Host.idle(300);
        rotate(sensors);
        assertNull(Host.nextStarted());

        controller.pause().resume().pause(); // paused again within the 2 s
        wait(2000);
        // A pause within the 2 s leaves the feed unregistered from the sensors, so its delayed
        // registration must be dropped on pause.
        assertFalse(shadowOf(sensors).hasListener(feed));
        // Resumes so that tearDown can pause the activity again.
        controller.resume();
    }

    /** A new user's friend feed: 11 movies of a relative (two pages), their addresses with a doubled slash. */
    private MovieListFragment friendFeed() {
        // The friend requests below go both ways between the new user and another user.
        long me = TestLogin.newUser();
        String other = TestLogin.other();
        server.call("friendApply", other, "other_id", String.valueOf(me));
        String otherId = new JsonParser().parse(server.call("getUserInfo", other)).getAsJsonObject()
                .getAsJsonObject("data").get("id").getAsString();
        server.call("friendApply", UserInfoManager.getTicket(), "other_id", otherId);
        for (int i = 0; i < 11; i++) {
            // Privacy "2" and length "2": relatives only, 2 seconds long.
            String id = new JsonParser().parse(server.call("mediaUpload", other, "title", "亲友" + i, "media", "media/cover1.png",
                    "length", "2", "private", "2")).getAsJsonObject().getAsJsonObject("data").get("media_id").getAsString();
            // Finishes each upload so the movie gets its video address.
            server.call("ossCallback", other, "media_id", id, "path", "media//friend" + id + ".mp4");
        }
        open();
        ((ViewGroup) HomeScreen.home(main).getView().findViewById(R.id.commonTabLayout_home)).getChildAt(2).performClick();
        Host.idle(800);
        return HomeScreen.feed(main, "friend");
    }

    @Test
    public void aPageThatFailedIsAskedForAgainFromTheFooter() {
        RecyclerView list = HomeScreen.list(friendFeed());
        // Host makes the next page request fail and then retries it; the list must still end with
        // all 11 movies.
        Host.failNextPageThenRetry(list);
        // Waits up to 5 s for the eleventh movie, the only one on the second page.
        Host.until(null, () -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 11, 5000);
        assertEquals(11, ((BaseQuickAdapter) list.getAdapter()).getData().size());
    }

    @Test
    public void aMovieWithADoubledSlashStartsWhereItsRowPlayed() {
        MovieListFragment friends = friendFeed();
        GSYBaseVideoPlayer second = HomeScreen.row(friends, 1).findViewById(R.id.video_player);
        // The second row autoplays the 2 s movie to its end before the start button is clicked.
        Host.until("the autoplay to end", () -> second.getCurrentState() == GSYVideoView.CURRENT_STATE_AUTO_COMPLETE, 6000);
        second.getStartButton().performClick();
        wait(1200);
        second.performClick();
        // After 1200 ms of replay the player must be opened at 1000 ms.
        assertEquals(1000L, Host.nextStarted().getLongExtra("currentPosition", -1));
    }

    @Test
    public void aFeedPageThePagerRebuildsLoadsAgain() {
        // The login lets the friend and follow feeds load movies.
        TestLogin.as("13800000002");
        open();
        ViewGroup tabs = HomeScreen.home(main).getView().findViewById(R.id.commonTabLayout_home);
        for (int tab : new int[]{2, 1, 0, 1, 2}) { // page by page: a jump keeps pages until its scroll ends
            tabs.getChildAt(tab).performClick();
            Host.idle(800);
        }
        // The friend tab, shown again after its page was rebuilt, must show the current first
        // friend title.
        String first = titles("friend", UserInfoManager.getTicket(), 1).get(0);
        assertTrue(Host.texts(HomeScreen.feed(main, "friend").getView()).contains(first));
    }

    @Test
    public void thePlayerStartsTheTappedMovieWhereItsRowPlayedAndTheNextAtZero() {
        open();
        GSYBaseVideoPlayer second = HomeScreen.row(feed, 1).findViewById(R.id.video_player);
        Host.until("the autoplay to end", () -> second.getCurrentState() == GSYVideoView.CURRENT_STATE_AUTO_COMPLETE, 6000);
        // Same replay as in the friend test: the tapped movie's player must start at 1000 ms.
        second.getStartButton().performClick();
        wait(1200);
        second.performClick();
        Intent tapped = Host.nextStarted();
        assertEquals(1000L, tapped.getLongExtra("currentPosition", -1));
        // A row that never played opens the player at 0.
        tap(HomeScreen.row(feed, 2), R.id.video_player);
        assertEquals(0L, Host.nextStarted().getLongExtra("currentPosition", -1));
        // Starts the player with the first intent to check that it moves on to the next movie.
        ActivityController<MoviePlayActivity> play = Robolectric.buildActivity(MoviePlayActivity.class, tapped).setup();
        wait(2500); // the tapped 2 s movie ends after 1 s, the next one plays 2 s from 0
        // After 2.5 s the third feed movie's title must be on the player screen.
        assertTrue(Host.texts(play.get()).contains(HomeScreen.movie(feed, 2).getTitle()));
        play.pause().stop().destroy();
    }

    @Test
    public void collectAndUncollectChangeTheStarCount() {
        TestLogin.as(TestLogin.registered());
        open();
        int movieId = HomeScreen.movie(feed, 0).getId();
        // The star count is read from the row before each tap.
        int stars = Integer.parseInt(HomeScreen.text(HomeScreen.row(feed, 0), R.id.textView_movie_collect));
        tap(HomeScreen.row(feed, 0), R.id.textView_movie_collect);
        assertEquals(String.valueOf(stars + 1), HomeScreen.text(HomeScreen.row(feed, 0), R.id.textView_movie_collect));
        // Each tap must change both the shown count and the server's is_star flag, and the second
        // tap undoes the first.
        assertEquals("1", detail(movieId, "is_star"));
        tap(HomeScreen.row(feed, 0), R.id.textView_movie_collect);
        assertEquals(String.valueOf(stars), HomeScreen.text(HomeScreen.row(feed, 0), R.id.textView_movie_collect));
        assertEquals("0", detail(movieId, "is_star"));
    }

    @Test
    public void aMovieIsLikedOnceAndNeverUnliked() {
        TestLogin.as(TestLogin.registered());
        open();
        int movieId = HomeScreen.movie(feed, 0).getId();
        int likes = HomeScreen.likes(feed, 0);
        tap(HomeScreen.row(feed, 0), R.id.textView_movie_like);
        assertEquals(likes + 1, HomeScreen.likes(feed, 0));
        assertEquals("1", detail(movieId, "is_like"));
        // The second tap must show no further toast and leave both the count and is_like as they
        // were.
        int toasts = ShadowToast.shownToastCount();
        tap(HomeScreen.row(feed, 0), R.id.textView_movie_like);
        assertEquals(likes + 1, HomeScreen.likes(feed, 0));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("1", detail(movieId, "is_like"));
        // Removes the like on the server so the movie's count goes back to its starting value.
        server.call("unLikeMedia", UserInfoManager.getTicket(), "media_id", String.valueOf(movieId));
    }

    @Test
    public void commentsOpenTheMovieDetail() {
        TestLogin.as("13800000004");
        open();
        tap(HomeScreen.row(feed, 0), R.id.textView_movie_comments);
        Intent detail = Host.nextStarted();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the first movie's id.
        assertEquals(HomeScreen.movie(feed, 0).getId(), detail.getIntExtra("movieId", -1));
    }

    @Test
    public void collectLikeAndCommentsAskToLogInFirst() {
        open();
        // Logged out: each of the three buttons must ask to log in first.
        View row = HomeScreen.row(feed, 0);
        String stars = HomeScreen.text(row, R.id.textView_movie_collect);
        for (int id : new int[]{R.id.textView_movie_collect, R.id.textView_movie_like, R.id.textView_movie_comments}) {
            // Cleared each round so getLatestAlertDialog returns this button's dialog.
            ShadowAlertDialog.reset();
            tap(row, id);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("您尚未登录", shadowOf(dialog).getTitle().toString());
            // Confirming the dialog starts LoginActivity and nothing else, which the null check on
            // the next intent proves.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.idle(100);
            assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
            assertNull(Host.nextStarted());
        }
        // The unanswered login prompts leave the star count unchanged.
        assertEquals(stars, HomeScreen.text(HomeScreen.row(feed, 0), R.id.textView_movie_collect));
    }

    @Test
    public void sharingAMovieCountsTheShareAndReloadsTheFeed() {
        open();
        MovieBean movie = HomeScreen.movie(feed, 0);
        int shares = Integer.parseInt(HomeScreen.text(HomeScreen.row(feed, 0), R.id.textView_movie_forward));
        tap(HomeScreen.row(feed, 0), R.id.textView_movie_forward);
        Intent chooser = Host.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a send intent whose text is the title, a newline, then the media
        // address.
        assertEquals(movie.getTitle() + "\n" + movie.getMedia(), send.getStringExtra(Intent.EXTRA_TEXT));
        // The idle gives the counted share time to show on the row.
        Host.idle(500);
        assertEquals(String.valueOf(shares + 1), HomeScreen.text(HomeScreen.row(feed, 0), R.id.textView_movie_forward));
        // Both the row and the server's share field go up by one.
        assertEquals(String.valueOf(shares + 1), detail(movie.getId(), "share"));
    }
}
