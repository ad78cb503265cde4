/*
 * Drives MovieDetailActivity under Robolectric against the backend that Host and MovieUsers reach,
 * and checks what the screen shows and what its buttons change on the server. Each test opens the
 * screen for a movie id through open, acts on views by id, and reads the server back with
 * MovieUsers.data or contents. The events recorder is registered before every test and
 * unregistered after it, so counts of posted MessageEvent or MovieDetailBean objects cover a
 * single test. tearDown winds down only the controller from the latest open.
 */
package com.qualaro.ivy.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.model.CommentContentBean;
import com.qualaro.ivy.model.MovieDetailBean;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pins the screen to 360 by 640 dp so measured view sizes, and the scroll positions the header
 * test uses, come from a known configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MovieDetailActivityTest {

    /**
     * open replaces this each time it runs. A test that opens a second movie destroys the first
     * controller itself, because tearDown only reaches the last one.
     */
    private ActivityController<MovieDetailActivity> controller;
    private MovieDetailActivity detail;
    /**
     * Collects bus events posted during one test; of returns those of a given type in posting
     * order.
     */
    private MovieUsers.Events events;

    @Before
    public void setUp() {
        Host.start();
        events = new MovieUsers.Events().register();
    }

    @After
    public void tearDown() {
        events.unregister();
        // Null when a test failed before open ran, so there is no activity to wind down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Passes the id as the movieId extra, then waits up to 5 s for the title to fill in or for any
     * toast. The toast branch covers ids the server rejects, such as 9999, where no title ever
     * arrives.
     */
    private void open(int movieId) {
        Intent intent = new Intent(Host.app(), MovieDetailActivity.class).putExtra("movieId", movieId);
        controller = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup();
        detail = controller.get();
        Host.until(null, () -> text(R.id.textView_movie_detail_title).length() > 0 || ShadowToast.shownToastCount() > 0, 5000);
        Host.idle(100);
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        detail.findViewById(id).performClick();
        Host.idle(200);
    }

    /**
     * Contents of the comment rows now in the recycler view, in display order.
     */
    private List<String> shown() {
        return MovieUsers.shown(detail.findViewById(R.id.recyclerView_movie_detail_comment));
    }

    /**
     * The comment row whose content equals the given text; tests reach its reply, delete and
     * avatar views through it.
     */
    private View row(String content) {
        return MovieUsers.row(detail.findViewById(R.id.recyclerView_movie_detail_comment), content);
    }

    /**
     * Polls for up to 5 s until the list matches, then asserts it, so a mismatch is reported with
     * both lists.
     */
    private void assertShown(List<String> expected) {
        Host.until(null, () -> expected.equals(shown()), 5000);
        assertEquals(expected, shown());
    }

    /**
     * Sends a full Enter press, down then up, to the comment field, which is how the screen
     * submits a comment; the 300 ms idle lets the request and its toast finish.
     */
    private void enter() {
        View input = detail.findViewById(R.id.clearEditText_movie_detail_comment);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Host.idle(300);
    }

    /**
     * Reads one integer member of an API call's data object. For example, userHomePage for user
     * 10001 gives is_author_star 1 after a follow and 0 after an unfollow.
     */
    private int field(String api, String key, String value, String field) {
        return MovieUsers.data(api, key, value).getAsJsonObject().get(field).getAsInt();
    }

    @Test
    public void showsTheMovieItsAuthorAndCommentsAndPlaysInline() {
        open(1);
        // Movie 1 and its author are seed data; the title, nickname, id line and location are the
        // backend's values for them.
        assertEquals("西湖的清晨", text(R.id.textView_movie_detail_title));
        assertEquals("艾薇", text(R.id.textView_movie_comments_nickName));
        assertEquals("微影号：10001", text(R.id.textView_movie_comments_ivyId));
        assertEquals("杭州·西湖", text(R.id.textView_movie_detail_location));
        // Nobody is logged in here, and the follow button still shows for a movie someone else
        // made.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.textView_movie_comments_follow).getVisibility());
        // The expected list is read from the server itself, so the check follows whatever comments
        // the seed holds.
        assertShown(MovieUsers.contents("mediaCommentList", "media_id", "1"));
        GSYBaseVideoPlayer player = detail.findViewById(R.id.ivyVideoPlayer_movie_detail);
        // The start button plays the video inside the page; no other activity is started.
        player.getStartButton().performClick();
        Host.idle(100);
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
    }

    @Test
    public void loadsEveryPageOfCommentsFloatsTheHeaderAndReloadsOnAnEvent() {
        TestLogin.newUser();
        // A fresh user's fresh movie, so its comments are exactly the 25 added below.
        int movie = MovieUsers.ownMovie("许多评论");
        // Comments are added in numeric order, so 评论25 is the newest; finding it at index 0 shows
        // the list runs newest first.
        for (int i = 1; i <= 25; i++) {
            MovieUsers.data("addMediaComment", "media_id", String.valueOf(movie), "content", "评论" + i);
        }
        open(movie);
        Host.until(null, () -> shown().size() == 25, 5000);
        assertEquals(25, shown().size());
        assertEquals("评论25", shown().get(0));
        // A floating label that is gone at the top, becomes visible once the scroll view passes
        // the bottom of newText, and is gone again after scrolling back to 0.
        View label = detail.findViewById(R.id.id_textview_suspension);
        assertEquals(View.GONE, label.getVisibility());
        detail.findViewById(R.id.IvyNestedScrollView).scrollTo(0, detail.findViewById(R.id.newText).getBottom());
        Host.idle(50);
        assertEquals(View.VISIBLE, label.getVisibility());
        detail.findViewById(R.id.IvyNestedScrollView).scrollTo(0, 0);
        Host.idle(50);
        assertEquals(View.GONE, label.getVisibility());
        // A comment added on the server appears only after a MessageEvent makes the screen reload;
        // as the newest, it then heads the list.
        MovieUsers.data("addMediaComment", "media_id", String.valueOf(movie), "content", "新的一条");
        EventBus.getDefault().post(new MessageEvent());
        row("新的一条");
        assertEquals("新的一条", shown().get(0));
    }

    @Test
    public void clicksNeedTheDetailThenALogin() {
        // 9999 names no movie, so loading fails with a toast. Report then shows a network-failure
        // toast instead of opening the report screen.
        open(9999);
        MovieUsers.toast("作品不存在或已删除");
        click(R.id.textView_movie_detail_report);
        MovieUsers.toast("网络请求失败");
        // Destroyed by hand because tearDown only handles the controller from the last open.
        controller.pause().stop().destroy();
        open(1);
        // With the detail loaded and nobody logged in, follow, Enter in the comment field and
        // reply each raise the not-logged-in dialog. Only the positive button of the first dialog
        // opens LoginActivity.
        click(R.id.textView_movie_comments_follow);
        MovieUsers.press(MovieUsers.dialog("您尚未登录"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        ((TextView) detail.findViewById(R.id.clearEditText_movie_detail_comment)).setText("还没登录");
        enter();
        MovieUsers.dialog("您尚未登录");
        row("拍得真好").findViewById(R.id.textView_movie_comments_reply).performClick();
        Host.idle(100);
        MovieUsers.dialog("您尚未登录");
        // The later dialogs are left unanswered and start nothing.
        assertNull(Host.nextStarted());
    }

    @Test
    public void enterPostsATrimmedCommentAndIgnoresAnEmptyOne() {
        TestLogin.newUser();
        int movie = MovieUsers.ownMovie("我的作品");
        open(movie);
        TextView input = detail.findViewById(R.id.clearEditText_movie_detail_comment);
        // Whitespace alone trims to empty and sends nothing, so the server holds no comment.
        input.setText("   ");
        enter();
        assertTrue(MovieUsers.contents("mediaCommentList", "media_id", String.valueOf(movie)).isEmpty());
        // The surrounding spaces are trimmed before sending. On success the field clears, the list
        // shows the comment, and exactly one MessageEvent is posted.
        input.setText(" 第一条评论 ");
        enter();
        MovieUsers.toast("评论成功");
        assertEquals("", input.getText().toString());
        assertShown(Arrays.asList("第一条评论"));
        assertEquals(Arrays.asList("第一条评论"), MovieUsers.contents("mediaCommentList", "media_id", String.valueOf(movie)));
        assertEquals(1, events.of(MessageEvent.class).size());
    }

    @Test
    public void deleteShowsOnOwnCommentsOnlyAndAsksFirst() {
        TestLogin.newUser();
        // The new user writes this comment on seed movie 1, making it the row with a visible
        // delete link; the seeded 拍得真好 row belongs to someone else.
        MovieUsers.data("addMediaComment", "media_id", "1", "content", "我要删掉这条");
        open(1);
        assertEquals(View.GONE, row("拍得真好").findViewById(R.id.textView_movie_comments_delete).getVisibility());
        View delete = row("我要删掉这条").findViewById(R.id.textView_movie_comments_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The negative button keeps the comment on the server; only the positive one deletes it.
        MovieUsers.press(MovieUsers.dialog("提示"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(MovieUsers.contents("mediaCommentList", "media_id", "1").contains("我要删掉这条"));
        delete.performClick();
        AlertDialog confirm = MovieUsers.dialog("提示");
        assertEquals("确认删除此评论?", shadowOf(confirm).getMessage().toString());
        MovieUsers.press(confirm, AlertDialog.BUTTON_POSITIVE);
        MovieUsers.toast("删除成功");
        assertFalse(MovieUsers.contents("mediaCommentList", "media_id", "1").contains("我要删掉这条"));
        assertShown(MovieUsers.contents("mediaCommentList", "media_id", "1"));
    }

    @Test
    public void replyLinkOpensTheRepliesAndAvatarsTheCommenterOrTheAuthor() {
        TestLogin.newUser();
        open(1);
        // The reply link starts CommentReplyActivity and passes the whole comment bean as
        // commentBean; in the seed this row's id is 1.
        row("太美了，想去！").findViewById(R.id.textView_movie_comments_reply).performClick();
        Intent replies = Host.nextStarted();
        assertEquals(CommentReplyActivity.class.getName(), replies.getComponent().getClassName());
        assertEquals(1, ((CommentContentBean) replies.getSerializableExtra("commentBean")).getId());
        // A commenter's avatar opens that commenter's page by uid, 10003 here. The author avatar
        // at the top opens the author's page, 10001.
        row("拍得真好").findViewById(R.id.imageView_movie_comments_avatar).performClick();
        Intent commenter = Host.nextStarted();
        assertEquals(UserInfoActivity.class.getName(), commenter.getComponent().getClassName());
        assertEquals(10003L, commenter.getLongExtra("uid", 0));
        click(R.id.imageView_movie_comments_user_avatar);
        assertEquals(10001L, Host.nextStarted().getLongExtra("uid", 0));
    }

    @Test
    public void followTogglesTheAuthorAndIsHiddenOnOwnMovies() {
        TestLogin.newUser();
        open(1);
        // Follow and then unfollow. The label and the server's is_author_star flip each time, and
        // each change posts one MessageEvent, two in all.
        click(R.id.textView_movie_comments_follow);
        MovieUsers.toast("关注成功");
        assertEquals("取消关注", text(R.id.textView_movie_comments_follow));
        assertEquals(1, field("userHomePage", "user_id", "10001", "is_author_star"));
        click(R.id.textView_movie_comments_follow);
        MovieUsers.toast("取消关注");
        assertEquals(detail.getString(R.string.user_unfollow_state), text(R.id.textView_movie_comments_follow));
        assertEquals(0, field("userHomePage", "user_id", "10001", "is_author_star"));
        assertEquals(2, events.of(MessageEvent.class).size());
        controller.pause().stop().destroy();
        // On the user's own movie the follow button is gone.
        open(MovieUsers.ownMovie("自己的作品"));
        assertEquals(View.GONE, detail.findViewById(R.id.textView_movie_comments_follow).getVisibility());
    }

    @Test
    public void collectTogglesAndPostsTheDetail() {
        TestLogin.newUser();
        open(2);
        // Each collect tap posts the updated MovieDetailBean on the bus, so waiting for the count
        // to reach 1 and then 2 waits for each round trip. After each one, the server's is_star
        // and the icon resource are checked.
        click(R.id.imageView_movie_detail_collect);
        Host.until(null, () -> events.of(MovieDetailBean.class).size() == 1, 5000);
        assertEquals(1, field("mediaDetail", "media_id", "2", "is_star"));
        ImageView collect = detail.findViewById(R.id.imageView_movie_detail_collect);
        assertEquals(R.mipmap.ic_moviedetail_collect, shadowOf(collect.getDrawable()).getCreatedFromResId());
        click(R.id.imageView_movie_detail_collect);
        Host.until(null, () -> events.of(MovieDetailBean.class).size() == 2, 5000);
        assertEquals(0, field("mediaDetail", "media_id", "2", "is_star"));
        assertEquals(R.mipmap.ic_moviedetail_uncollect, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareOffersTheMovieAndReportOpensTheReportScreen() {
        TestLogin.newUser();
        open(2);
        // Forward opens a system chooser; the text of the wrapped send intent begins with the
        // movie title and a newline.
        click(R.id.imageView_movie_detail_forward);
        Intent chooser = Host.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.startsWith("深夜食堂第一集\n"));
        // With the detail loaded, report opens IllegalMediaActivity for the same movieId.
        click(R.id.textView_movie_detail_report);
        Intent report = Host.nextStarted();
        assertEquals(IllegalMediaActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(2, report.getIntExtra("movieId", 0));
    }
}
