/*
 * Binds MoviePlayActivity's views and clicks: the constructor finds each required view by id under
 * a root view, stores it into the activity's fields, and sends clicks from nine of those views to
 * the activity's single onViewClicked through debouncing listeners. Each clickable view is also
 * kept in a field here, so unbind can detach its listener. unbind clears the activity's view
 * fields and the listeners, and it may run only once per binding.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.qualaro.ivy.R;
import com.qualaro.ivy.widget.ClearEditText;

public class MoviePlayActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in; unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  private MoviePlayActivity target;

  /**
   * This field and the eight view fields below hold only the clickable views, so unbind can remove
   * their listeners; back_play has no field on the activity, so this object is its only holder.
   */
  private View titleView;

  private View commentsView;

  private View collectView;

  private View likeView;

  private View forwardView;

  private View downloadView;

  private View commentSureView;

  private View commentCancelView;

  private View backPlayView;

  @UiThread
  public MoviePlayActivity_ViewBinding(MoviePlayActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's layout must already be
    // set when this runs, or the required-view lookups find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoviePlayActivity_ViewBinding(final MoviePlayActivity target, View source) {
    this.target = target;

    // Reused for every view that needs both a field and a click listener: it is looked up once,
    // cast into the activity's field, then remembered here and given a listener.
    View view;
    // The description string names the field and method, and appears only in the message raised
    // when the id is not found under source.
    view = Utils.findRequiredView(source, R.id.textView_movie_title, "field 'mTextViewTitle' and method 'onViewClicked'");
    target.mTextViewTitle = Utils.castView(view, R.id.textView_movie_title, "field 'mTextViewTitle'", TextView.class);
    titleView = view;
    // A debouncing listener drops further clicks until the current one has been handled, so a
    // double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All nine listeners call the same onViewClicked, so the activity must tell the views
        // apart by the id of the view passed in.
        target.onViewClicked(p0);
      }
    });
    // Views that only need a field use a single lookup-and-cast call and get no listener, so
    // unbind only nulls their fields.
    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player_moviePlay, "field 'videoPlayer'", StandardGSYVideoPlayer.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", LinearLayout.class);
    target.rightLayout = Utils.findRequiredViewAsType(source, R.id.right_layout, "field 'rightLayout'", LinearLayout.class);
    target.touchLayout = Utils.findRequiredViewAsType(source, R.id.touch_layout, "field 'touchLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.imageView_movie_comments, "field 'mImageViewComments' and method 'onViewClicked'");
    target.mImageViewComments = Utils.castView(view, R.id.imageView_movie_comments, "field 'mImageViewComments'", ImageView.class);
    commentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_movie_collect, "field 'mImageViewCollect' and method 'onViewClicked'");
    target.mImageViewCollect = Utils.castView(view, R.id.imageView_movie_collect, "field 'mImageViewCollect'", ImageView.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_movie_like, "field 'mImageViewLike' and method 'onViewClicked'");
    target.mImageViewLike = Utils.castView(view, R.id.imageView_movie_like, "field 'mImageViewLike'", ImageView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_movie_forward, "field 'mImageViewForward' and method 'onViewClicked'");
    target.mImageViewForward = Utils.castView(view, R.id.imageView_movie_forward, "field 'mImageViewForward'", ImageView.class);
    forwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_movie_download, "field 'mImageViewDownload' and method 'onViewClicked'");
    target.mImageViewDownload = Utils.castView(view, R.id.imageView_movie_download, "field 'mImageViewDownload'", ImageView.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The heart-like image, the comment layout and the comment edit text are bound as fields only;
    // clicks on them do not reach onViewClicked from here.
    target.mImageViewHeartLike = Utils.findRequiredViewAsType(source, R.id.imageView_user_heartLike, "field 'mImageViewHeartLike'", ImageView.class);
    target.mLinearLayoutComment = Utils.findRequiredViewAsType(source, R.id.linearLayout_movie_play_comment, "field 'mLinearLayoutComment'", LinearLayout.class);
    target.mClearEditTextComment = Utils.findRequiredViewAsType(source, R.id.clearEditText_movie_play_comment, "field 'mClearEditTextComment'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.textView_movie_play_comment_sure, "field 'mTextViewCommentSure' and method 'onViewClicked'");
    target.mTextViewCommentSure = Utils.castView(view, R.id.textView_movie_play_comment_sure, "field 'mTextViewCommentSure'", TextView.class);
    commentSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_movie_play_comment_cancel, "field 'mTextViewCommentCancel' and method 'onViewClicked'");
    target.mTextViewCommentCancel = Utils.castView(view, R.id.textView_movie_play_comment_cancel, "field 'mTextViewCommentCancel'", TextView.class);
    commentCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound for clicks only: the activity has no field for back_play, so its description names
    // just the method.
    view = Utils.findRequiredView(source, R.id.back_play, "method 'onViewClicked'");
    backPlayView = view;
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
    // Reads target into a local variable so the field can be cleared before the views are
    // released.
    MoviePlayActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the activity drop its view references, and it must use the
    // local copy because this.target is already null.
    target.mTextViewTitle = null;
    target.videoPlayer = null;
    target.titleLayout = null;
    target.rightLayout = null;
    target.touchLayout = null;
    target.mImageViewComments = null;
    target.mImageViewCollect = null;
    target.mImageViewLike = null;
    target.mImageViewForward = null;
    target.mImageViewDownload = null;
    target.mImageViewHeartLike = null;
    target.mLinearLayoutComment = null;
    target.mClearEditTextComment = null;
    target.mTextViewCommentSure = null;
    target.mTextViewCommentCancel = null;

    // Each listener holds a reference to the activity, so clearing it from every kept view, and
    // then dropping the view, breaks that link before the fields are cleared.
    titleView.setOnClickListener(null);
    titleView = null;
    commentsView.setOnClickListener(null);
    commentsView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    forwardView.setOnClickListener(null);
    forwardView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    commentSureView.setOnClickListener(null);
    commentSureView = null;
    commentCancelView.setOnClickListener(null);
    commentCancelView = null;
    backPlayView.setOnClickListener(null);
    backPlayView = null;
  }
}
