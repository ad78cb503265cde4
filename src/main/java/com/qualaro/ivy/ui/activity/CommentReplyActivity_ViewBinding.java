/*
 * Connects CommentReplyActivity's view fields and two click handlers to the views under a root
 * view, and disconnects them again. Each field is looked up by its layout id. The avatar and send
 * views also get a click listener that calls onClickView. unbind clears every field and both
 * listeners and can be called only once per instance.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.qualaro.ivy.R;
import com.qualaro.ivy.widget.ClearEditText;

public class CommentReplyActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields. It is set to null on unbind, which marks this
   * binding as used up.
   */
  private CommentReplyActivity target;

  /**
   * Kept only so unbind can remove the avatar's click listener.
   */
  private View view2131296507;

  /**
   * Kept only so unbind can remove the send button's click listener.
   */
  private View view2131296826;

  /**
   * Uses the window's decor view as the root, so every id is looked up in the activity's whole
   * view tree, which must already hold the layout.
   */
  @UiThread
  public CommentReplyActivity_ViewBinding(CommentReplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required view is looked up by id. If one is missing or of the wrong type, an exception is
   * thrown whose message names the field from the description string.
   */
  @UiThread
  public CommentReplyActivity_ViewBinding(final CommentReplyActivity target, View source) {
    this.target = target;

    View view;
    target.textViewMovieCommentReplyTitle = Utils.findRequiredViewAsType(source, R.id.textView_movie_commentReply_title, "field 'textViewMovieCommentReplyTitle'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_commentReply, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.toolbarCommentReply = Utils.findRequiredViewAsType(source, R.id.toolbar_comment_reply, "field 'toolbarCommentReply'", Toolbar.class);
    // The avatar is both a field and a click target, so it is looked up as a plain View first and
    // then cast. This way the same reference can be kept for unbind.
    view = Utils.findRequiredView(source, R.id.imageView_movie_comments_reply_avatar, "field 'imageViewMovieCommentsReplyAvatar' and method 'onClickView'");
    target.imageViewMovieCommentsReplyAvatar = Utils.castView(view, R.id.imageView_movie_comments_reply_avatar, "field 'imageViewMovieCommentsReplyAvatar'", RoundedImageView.class);
    view2131296507 = view;
    // The debouncing listener filters rapid repeated clicks, and then passes the view to
    // onClickView, which tells the avatar and send button apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.textViewMovieCommentsReplyUserName = Utils.findRequiredViewAsType(source, R.id.textView_movie_comments_reply_userName, "field 'textViewMovieCommentsReplyUserName'", TextView.class);
    target.textViewMovieCommentsReplyContent = Utils.findRequiredViewAsType(source, R.id.textView_movie_comments_reply_content, "field 'textViewMovieCommentsReplyContent'", TextView.class);
    target.textViewMovieCommentsReplyTime = Utils.findRequiredViewAsType(source, R.id.textView_movie_comments_reply_time, "field 'textViewMovieCommentsReplyTime'", TextView.class);
    target.textViewMovieCommentsReplyDelete = Utils.findRequiredViewAsType(source, R.id.textView_movie_comments_reply_delete, "field 'textViewMovieCommentsReplyDelete'", TextView.class);
    target.imageViewMovieDetailCollect = Utils.findRequiredViewAsType(source, R.id.imageView_movie_detail_collect, "field 'imageViewMovieDetailCollect'", ImageView.class);
    target.imageViewMovieDetailForward = Utils.findRequiredViewAsType(source, R.id.imageView_movie_detail_forward, "field 'imageViewMovieDetailForward'", ImageView.class);
    target.layoutCommentReplyHideKeyBoard = Utils.findRequiredViewAsType(source, R.id.layout_commentReply_hideKeyBoard, "field 'layoutCommentReplyHideKeyBoard'", LinearLayout.class);
    target.clearEditTextShowKeyboardComment = Utils.findRequiredViewAsType(source, R.id.clearEditText_showKeyboard_comment, "field 'clearEditTextShowKeyboardComment'", ClearEditText.class);
    // Same pattern as the avatar: the send view is stored as a field, kept in view2131296826 and
    // wired to onClickView.
    view = Utils.findRequiredView(source, R.id.textView_commentReply_send, "field 'textViewCommentReplySend' and method 'onClickView'");
    target.textViewCommentReplySend = Utils.castView(view, R.id.textView_commentReply_send, "field 'textViewCommentReplySend'", TextView.class);
    view2131296826 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.layoutCommentReplyShowKeyBoard = Utils.findRequiredViewAsType(source, R.id.layout_commentReply_showKeyBoard, "field 'layoutCommentReplyShowKeyBoard'", LinearLayout.class);
    target.mRecyclerViewReply = Utils.findRequiredViewAsType(source, R.id.recyclerView_commentReply, "field 'mRecyclerViewReply'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentReplyActivity target = this.target;
    // A second call finds target already null and fails, instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewMovieCommentReplyTitle = null;
    target.mSwipeRefreshLayout = null;
    target.toolbarCommentReply = null;
    target.imageViewMovieCommentsReplyAvatar = null;
    target.textViewMovieCommentsReplyUserName = null;
    target.textViewMovieCommentsReplyContent = null;
    target.textViewMovieCommentsReplyTime = null;
    target.textViewMovieCommentsReplyDelete = null;
    target.imageViewMovieDetailCollect = null;
    target.imageViewMovieDetailForward = null;
    target.layoutCommentReplyHideKeyBoard = null;
    target.clearEditTextShowKeyboardComment = null;
    target.textViewCommentReplySend = null;
    target.layoutCommentReplyShowKeyBoard = null;
    target.mRecyclerViewReply = null;

    // Listeners are removed so the views no longer hold callbacks that reach the activity after
    // unbinding.
    view2131296507.setOnClickListener(null);
    view2131296507 = null;
    view2131296826.setOnClickListener(null);
    view2131296826 = null;
  }
}
