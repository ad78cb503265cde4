/*
 * Butter Knife view binding for MovieDetailActivity. The constructor looks up every required view
 * by id, casts it and stores it in the activity's field. For six of those views it also keeps the
 * view here and attaches a DebouncingOnClickListener that passes the clicked view to
 * target.onViewClicked, so that one method tells the clicks apart by view. unbind reverses both
 * steps: it nulls every activity field, then removes each kept listener. Butter Knife's debouncing
 * ignores further clicks on any such listener until the main thread has handled the current one.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.qualaro.ivy.R;
import com.qualaro.ivy.widget.IvyNestedScrollView;

/**
 * Binds MovieDetailActivity's fields and routes the six clickable views (forward, collect,
 * follow, report, author avatar, send) to onViewClicked.
 */
public class MovieDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. Its null state is what makes a second unbind
   * throw.
   */
  private MovieDetailActivity target;

  /**
   * Clickable views are kept so unbind can detach their listeners.
   */
  private View viewAvatar;

  /**
   * These hold the same objects as the matching activity fields. They are kept here because unbind
   * nulls the activity fields before it removes the listeners.
   */
  private View viewForward;

  private View viewCollect;

  private View viewFollow;

  private View viewReport;

  private View viewSend;

  @UiThread
  public MovieDetailActivity_ViewBinding(MovieDetailActivity target) {
    // Searches the whole window, so the activity's content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MovieDetailActivity_ViewBinding(final MovieDetailActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, which must be taken uncast so it can both be cast for the
    // field and receive a listener.
    View view;
    target.mToolbarDetail = Utils.findRequiredViewAsType(source, R.id.toolBar_movieDetail, "field 'mToolbarDetail'", Toolbar.class);
    target.mIvyScroll = Utils.findRequiredViewAsType(source, R.id.IvyNestedScrollView, "field 'mIvyScroll'", IvyNestedScrollView.class);
    target.mSuspensionTextview = Utils.findRequiredViewAsType(source, R.id.id_textview_suspension, "field 'mSuspensionTextview'", TextView.class);
    // The description names both the field and the method, so if this id is missing the thrown
    // error reports both.
    view = Utils.findRequiredView(source, R.id.imageView_movie_comments_user_avatar, "field 'mImageViewMovieDetailAvatar' and method 'onViewClicked'");
    target.mImageViewMovieDetailAvatar = Utils.castView(view, R.id.imageView_movie_comments_user_avatar, "field 'mImageViewMovieDetailAvatar'", ImageView.class);
    viewAvatar = view;
    // The listener captures the final parameter target, not this.target, so it still reaches the
    // activity after unbind nulls this.target. For that reason unbind removes the listener
    // explicitly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_movie_detail_forward, "field 'mImageViewMovieDetailForward' and method 'onViewClicked'");
    target.mImageViewMovieDetailForward = Utils.castView(view, R.id.imageView_movie_detail_forward, "field 'mImageViewMovieDetailForward'", ImageView.class);
    viewForward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_movie_detail_collect, "field 'mImageViewMovieDetailCollect' and method 'onViewClicked'");
    target.mImageViewMovieDetailCollect = Utils.castView(view, R.id.imageView_movie_detail_collect, "field 'mImageViewMovieDetailCollect'", ImageView.class);
    viewCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Found by type only. If the view with this id is not a StandardGSYVideoPlayer, the cast
    // throws while binding.
    target.mCurrentPlayer = Utils.findRequiredViewAsType(source, R.id.ivyVideoPlayer_movie_detail, "field 'mCurrentPlayer'", StandardGSYVideoPlayer.class);
    target.mTextViewMovieDetailNickName = Utils.findRequiredViewAsType(source, R.id.textView_movie_comments_nickName, "field 'mTextViewMovieDetailNickName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textView_movie_comments_follow, "field 'mTextViewMovieDetailFollow' and method 'onViewClicked'");
    target.mTextViewMovieDetailFollow = Utils.castView(view, R.id.textView_movie_comments_follow, "field 'mTextViewMovieDetailFollow'", TextView.class);
    viewFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTextViewMovieDetailIvyId = Utils.findRequiredViewAsType(source, R.id.textView_movie_comments_ivyId, "field 'mTextViewMovieDetailIvyId'", TextView.class);
    target.mTextViewMovieDetailLocation = Utils.findRequiredViewAsType(source, R.id.textView_movie_detail_location, "field 'mTextViewMovieDetailLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textView_movie_detail_report, "field 'mTextViewMovieDetailReport' and method 'onViewClicked'");
    target.mTextViewMovieDetailReport = Utils.castView(view, R.id.textView_movie_detail_report, "field 'mTextViewMovieDetailReport'", TextView.class);
    viewReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTextViewMovieDetailTitle = Utils.findRequiredViewAsType(source, R.id.textView_movie_detail_title, "field 'mTextViewMovieDetailTitle'", TextView.class);
    target.newText = Utils.findRequiredViewAsType(source, R.id.newText, "field 'newText'", TextView.class);
    target.mRecyclerViewComment = Utils.findRequiredViewAsType(source, R.id.recyclerView_movie_detail_comment, "field 'mRecyclerViewComment'", RecyclerView.class);
    // Cast as a plain TextView, so any view with this id that is a TextView or a subclass of it is
    // accepted.
    target.mClearEditTextMovieDetailComment = Utils.findRequiredViewAsType(source, R.id.clearEditText_movie_detail_comment, "field 'mClearEditTextMovieDetailComment'", TextView.class);
    // The two reply layouts are bound without click listeners.
    target.layoutCommentReplyShowKeyBoard = Utils.findRequiredViewAsType(source, R.id.layout_commentReply_showKeyBoard, "field 'layoutCommentReplyShowKeyBoard'", LinearLayout.class);
    target.layoutCommentReplyHideKeyBoard = Utils.findRequiredViewAsType(source, R.id.layout_commentReply_hideKeyBoard, "field 'layoutCommentReplyHideKeyBoard'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.textView_commentReply_send, "field 'textViewCommentReplySend' and method 'onViewClicked'");
    target.textViewCommentReplySend = Utils.castView(view, R.id.textView_commentReply_send, "field 'textViewCommentReplySend'", TextView.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieDetailActivity target = this.target;
    // Unbinding twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity fields are cleared first. The six kept views below still point at their views,
    // so their listeners can be removed afterwards.
    target.mToolbarDetail = null;
    target.mIvyScroll = null;
    target.mSuspensionTextview = null;
    target.mImageViewMovieDetailAvatar = null;
    target.mImageViewMovieDetailForward = null;
    target.mImageViewMovieDetailCollect = null;
    target.mCurrentPlayer = null;
    target.mTextViewMovieDetailNickName = null;
    target.mTextViewMovieDetailFollow = null;
    target.mTextViewMovieDetailIvyId = null;
    target.mTextViewMovieDetailLocation = null;
    target.mTextViewMovieDetailReport = null;
    target.mTextViewMovieDetailTitle = null;
    target.newText = null;
    target.mRecyclerViewComment = null;
    target.mClearEditTextMovieDetailComment = null;
    target.layoutCommentReplyShowKeyBoard = null;
    target.layoutCommentReplyHideKeyBoard = null;
    target.textViewCommentReplySend = null;

    // Removing each listener drops the reference to the activity that the anonymous listener
    // holds. The order of these six pairs doesn't matter.
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewForward.setOnClickListener(null);
    viewForward = null;
    viewCollect.setOnClickListener(null);
    viewCollect = null;
    viewFollow.setOnClickListener(null);
    viewFollow = null;
    viewReport.setOnClickListener(null);
    viewReport = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
