/*
 * Connects the recording screen's views to the fields of MovieRecordingActivity and sends their
 * clicks to it. The constructor looks up each required view under the given root, casts it to the
 * field's type and stores it in the target. Six of the views also get a click listener that calls
 * target.onViewClicked(View), and each of those views is kept in a private field of this class.
 * unbind() later clears the target's fields and removes those listeners. It may run only once; a
 * second call throws.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualaro.ivy.R;
import com.qualaro.ivy.widget.VideoProgressBar;

public class MovieRecordingActivity_ViewBinding implements Unbinder {
  private MovieRecordingActivity target;

  /**
   * These six fields hold the clickable views only so that unbind() can detach their listeners.
   * The target's own fields for the same views are cleared separately.
   */
  private View view7f080142;

  private View view7f080144;

  private View view7f080148;

  private View view7f080143;

  private View view7f080146;

  private View view7f080147;

  @UiThread
  public MovieRecordingActivity_ViewBinding(MovieRecordingActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    // Otherwise each required lookup fails and throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MovieRecordingActivity_ViewBinding(final MovieRecordingActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message when the view is missing or has
    // the wrong type.
    view = Utils.findRequiredView(source, R.id.imageView_recording_back, "field 'mImageViewBack' and method 'onViewClicked'");
    target.mImageViewBack = Utils.castView(view, R.id.imageView_recording_back, "field 'mImageViewBack'", ImageView.class);
    view7f080142 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // fast double taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that have no click handler are found and cast in one call, and no reference to them is
    // kept in this class.
    target.mSurfaceViewPreview = Utils.findRequiredViewAsType(source, R.id.surfaceView_recording_preview, "field 'mSurfaceViewPreview'", SurfaceView.class);
    target.mVideoViewSave = Utils.findRequiredViewAsType(source, R.id.videoView_recording_save, "field 'mVideoViewSave'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.imageView_recording_cameraChange, "field 'mImageViewCameraChange' and method 'onViewClicked'");
    target.mImageViewCameraChange = Utils.castView(view, R.id.imageView_recording_cameraChange, "field 'mImageViewCameraChange'", ImageView.class);
    view7f080144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The progress bar uses the same onViewClicked as the other clickable views, so the handler
    // must tell the sources apart by view id.
    view = Utils.findRequiredView(source, R.id.main_progress_bar_record, "field 'progressBar' and method 'onViewClicked'");
    target.progressBar = Utils.castView(view, R.id.main_progress_bar_record, "field 'progressBar'", VideoProgressBar.class);
    view7f080148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTextViewStart = Utils.findRequiredViewAsType(source, R.id.textView_recording_recordingStart, "field 'mTextViewStart'", TextView.class);
    target.mTextViewReStart = Utils.findRequiredViewAsType(source, R.id.textView_recording_recordingReStart, "field 'mTextViewReStart'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textView_recording_next, "field 'mTextViewNext' and method 'onViewClicked'");
    target.mTextViewNext = Utils.castView(view, R.id.textView_recording_next, "field 'mTextViewNext'", TextView.class);
    view7f080143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_recording_localMovieImg, "field 'mImageViewLocalMovieImg' and method 'onViewClicked'");
    target.mImageViewLocalMovieImg = Utils.castView(view, R.id.imageView_recording_localMovieImg, "field 'mImageViewLocalMovieImg'", ImageView.class);
    view7f080146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_recording_localMovie, "field 'mTextViewLocalMovie' and method 'onViewClicked'");
    target.mTextViewLocalMovie = Utils.castView(view, R.id.textView_recording_localMovie, "field 'mTextViewLocalMovie'", TextView.class);
    view7f080147 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // mViewLocalMovie is stored as a plain View, so no cast is done.
    target.mViewLocalMovie = Utils.findRequiredView(source, R.id.view_recording_localMovie, "field 'mViewLocalMovie'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieRecordingActivity target = this.target;
    // A null target means unbind() has already run. Calling it again throws rather than failing
    // later on the null listener fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewBack = null;
    target.mSurfaceViewPreview = null;
    target.mVideoViewSave = null;
    target.mImageViewCameraChange = null;
    target.progressBar = null;
    target.mTextViewStart = null;
    target.mTextViewReStart = null;
    target.mTextViewNext = null;
    target.mImageViewLocalMovieImg = null;
    target.mTextViewLocalMovie = null;
    target.mViewLocalMovie = null;

    // Removing each listener drops the anonymous listener's reference to the target activity.
    view7f080142.setOnClickListener(null);
    view7f080142 = null;
    view7f080144.setOnClickListener(null);
    view7f080144 = null;
    view7f080148.setOnClickListener(null);
    view7f080148 = null;
    view7f080143.setOnClickListener(null);
    view7f080143 = null;
    view7f080146.setOnClickListener(null);
    view7f080146 = null;
    view7f080147.setOnClickListener(null);
    view7f080147 = null;
  }
}
