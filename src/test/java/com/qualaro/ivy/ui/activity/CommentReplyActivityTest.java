/*
 * Tests the reply screen for one comment. setUp creates another user and a newly logged-in user, a
 * movie of the new user's, a comment on it and one reply by the other user, and it registers an
 * event recorder. open builds the screen from the comment as mediaCommentList returns it and waits
 * until a reply row shows. Tests compare what the list shows (shown) with what the server holds
 * (onServer) across refresh, paging, sending, deleting and avatar taps. tearDown unregisters the
 * events and destroys the screen.
 */
package com.qualaro.ivy.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualaro.ivy.Host;
import com.qualaro.ivy.R;
import com.qualaro.ivy.TestLogin;
import com.qualaro.ivy.model.CommentContentBean;
import com.qualaro.ivy.ui.event.MessageEvent;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CommentReplyActivityTest {

    private ActivityController<CommentReplyActivity> controller;
    private CommentReplyActivity reply;
    private MovieUsers.Events events;
    private long me;
    private String comment;
    private String other;
    private int movie;

    /** A comment of a newly logged-in user on a movie of theirs, with one reply by someone else. */
    @Before
    public void setUp() {
        Host.start();
        // Registered first, so every event the screen posts during a test is recorded.
        events = new MovieUsers.Events().register();
        other = TestLogin.other();
        // Created after the other user, so the session left logged in, and the uid kept in me,
        // belong to this user.
        me = TestLogin.newUser();
        movie = MovieUsers.ownMovie("有回复的作品");
        // The new comment's id is read from the reply's data and used for every reply call that
        // follows.
        comment = MovieUsers.data("addMediaComment", "media_id", String.valueOf(movie), "content", "第一条评论")
                .getAsJsonObject().get("id").getAsString();
        MovieUsers.dataAs(other, "addMediaReply", "comment_id", comment, "content", "路过");
    }

    @After
    public void tearDown() {
        events.unregister();
        // Null when a test ends before open built the screen.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the replies as MovieDetailActivity does, with the comment as the server lists it. */
    private void open() {
        CommentContentBean bean = new Gson().fromJson(MovieUsers.data("mediaCommentList", "media_id",
                String.valueOf(movie)).getAsJsonArray().get(0), CommentContentBean.class);
        Intent intent = new Intent(Host.app(), CommentReplyActivity.class).putExtra("commentBean", bean);
        controller = Robolectric.buildActivity(CommentReplyActivity.class, intent).setup();
        reply = controller.get();
        // Waits up to 5 s for the first page of replies to show.
        Host.until(null, () -> !shown().isEmpty(), 5000);
    }

    private String text(int id) {
        return ((TextView) reply.findViewById(id)).getText().toString();
    }

    private List<String> shown() {
        return MovieUsers.shown(reply.findViewById(R.id.recyclerView_commentReply));
    }

    private View row(String content) {
        return MovieUsers.row(reply.findViewById(R.id.recyclerView_commentReply), content);
    }

    private List<String> onServer() {
        return MovieUsers.contents("mediaReplyList", "comment_id", comment, "page", "1");
    }

    private void send(String text) {
        // Lets pending work finish before the text is entered and sent.
        Host.idle(50);
        ((TextView) reply.findViewById(R.id.clearEditText_showKeyboard_comment)).setText(text);
        reply.findViewById(R.id.textView_commentReply_send).performClick();
    }

    @Test
    public void showsTheCommentAndItsRepliesAndRefreshesAfterTwoSeconds() {
        open();
        assertEquals("第一条评论", text(R.id.textView_movie_comments_reply_content));
        assertEquals("1条回复", text(R.id.textView_movie_commentReply_title));
        assertEquals(Arrays.asList("路过"), shown());
        assertEquals(View.GONE, row("路过").findViewById(R.id.textView_movie_comments_reply).getVisibility());
        MovieUsers.dataAs(other, "addMediaReply", "comment_id", comment, "content", "再来一条");
        // A refresh does not reload at once: after 100 ms the new reply is still missing, and it
        // appears within the following 5 s.
        reply.onRefresh();
        Host.idle(100);
        assertEquals(Arrays.asList("路过"), shown());
        Host.until(null, () -> shown().size() == 2, 5000);
        assertEquals(Arrays.asList("路过", "再来一条"), shown());
    }

    @Test
    public void loadsEveryPageOfRepliesAsTheListScrolls() {
        for (int i = 2; i <= 25; i++) {
            MovieUsers.dataAs(other, "addMediaReply", "comment_id", comment, "content", "回复" + i);
        }
        open();
        RecyclerView list = reply.findViewById(R.id.recyclerView_commentReply);
        // At most 20 scrolls, each followed by 200 ms of idling; it stops early once the 25th
        // reply shows.
        for (int i = 0; i < 20 && !shown().contains("回复25"); i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Host.idle(200);
        }
        List<String> last = shown();
        assertEquals("回复25", last.get(last.size() - 1));
    }

    @Test
    public void sendRepliesWhileDisabledAndRefusesEmptyText() {
        open();
        // Whitespace-only text is refused with a toast and never reaches the server.
        send("   ");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("路过"), onServer());
        // Surrounding spaces are trimmed; the server stores the reply without them.
        send(" 谢谢支持 ");
        // The send button stays disabled until the request's success toast, then the input is
        // cleared.
        assertFalse(reply.findViewById(R.id.textView_commentReply_send).isEnabled());
        MovieUsers.toast("回复成功");
        assertTrue(reply.findViewById(R.id.textView_commentReply_send).isEnabled());
        assertEquals("", text(R.id.clearEditText_showKeyboard_comment));
        assertEquals(Arrays.asList("路过", "谢谢支持"), onServer());
        Host.until(null, () -> shown().size() == 2, 5000);
        assertEquals(Arrays.asList("路过", "谢谢支持"), shown());
        // Each successful reply posts exactly one MessageEvent.
        assertEquals(1, events.of(MessageEvent.class).size());
    }

    @Test
    public void deleteShowsOnOwnRepliesAndAsksFirst() {
        MovieUsers.data("addMediaReply", "comment_id", comment, "content", "我的回复");
        open();
        // The delete action is hidden on another user's reply and shown on one's own.
        assertEquals(View.GONE, row("路过").findViewById(R.id.textView_movie_comments_delete).getVisibility());
        row("我的回复").findViewById(R.id.textView_movie_comments_delete).performClick();
        AlertDialog confirm = MovieUsers.dialog("提示");
        assertEquals("确认删除此评论?", shadowOf(confirm).getMessage().toString());
        // Deleting happens only after the confirmation's positive button is pressed.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MovieUsers.toast("删除成功");
        assertEquals(Arrays.asList("路过"), onServer());
        Host.until(null, () -> shown().size() == 1, 5000);
        assertEquals(Arrays.asList("路过"), shown());
    }

    /** Opens the comment once it has 12 replies, two pages. */
    private void openWithTwelve() {
        // Together with the reply from setUp, this makes 12 replies.
        for (int i = 2; i <= 12; i++) {
            MovieUsers.dataAs(other, "addMediaReply", "comment_id", comment, "content", "回复" + i);
        }
        open();
    }

    private void scrollUntilShown(String content) {
        RecyclerView list = reply.findViewById(R.id.recyclerView_commentReply);
        for (int i = 0; i < 20 && !shown().contains(content); i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Host.idle(200);
        }
        assertTrue(shown().toString(), shown().contains(content));
    }

    @Test
    public void theTitleCountsAllRepliesAndANewOne() {
        openWithTwelve();
        // The title counts all 12 replies, not only the first page's rows.
        assertEquals("12条回复", text(R.id.textView_movie_commentReply_title));
        send("第十三条");
        MovieUsers.toast("回复成功");
        Host.until(null, () -> text(R.id.textView_movie_commentReply_title).equals("13条回复"), 3000);
        assertEquals("13条回复", text(R.id.textView_movie_commentReply_title));
    }

    @Test
    public void aNewReplyOnTheSecondPageShowsAsTheListScrollsOn() {
        openWithTwelve();
        scrollUntilShown("回复12");
        // Lets the second page finish loading before the new reply is sent.
        Host.idle(500);
        send("第十三条");
        MovieUsers.toast("回复成功");
        scrollUntilShown("第十三条");
    }

    @Test
    public void aPageThatFailedIsAskedForAgainFromTheFooter() {
        openWithTwelve();
        // A page fails and is then fetched again through the footer's retry.
        Host.failNextPageThenRetry(reply.findViewById(R.id.recyclerView_commentReply));
        scrollUntilShown("回复12");
    }

    @Test
    public void avatarsOpenTheCommenterAndTheReplier() {
        open();
        // The header avatar opens the commenter, the logged-in user.
        reply.findViewById(R.id.imageView_movie_comments_reply_avatar).performClick();
        Intent commenter = Host.nextStarted();
        assertEquals(UserInfoActivity.class.getName(), commenter.getComponent().getClassName());
        assertEquals(me, commenter.getLongExtra("uid", 0));
        Host.idle(50);
        row("路过").findViewById(R.id.imageView_movie_comments_avatar).performClick();
        // The replier's uid is taken from the server's first reply, the one made in setUp by the
        // other user.
        long replier = MovieUsers.data("mediaReplyList", "comment_id", comment).getAsJsonArray()
                .get(0).getAsJsonObject().get("uid").getAsLong();
        assertEquals(replier, Host.nextStarted().getLongExtra("uid", 0));
    }
}
