/*
 * Binds the views of CameraActivity2's camera and recording screen and routes their clicks. The
 * constructor finds each view in the source view and stores it on the activity. Eleven of these
 * views also get a DebouncingOnClickListener that forwards to target.onViewClicked, so that one
 * method tells the clicks apart by the view it receives. Each clickable view is also kept in a
 * private field, so unbind can remove its listener after it has cleared every activity field and
 * dropped the target.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualaro.ivy.R;
import com.qualaro.ivy.widget.FocusImageView;
import com.qualaro.ivy.widget.MyVideoView;
import com.qualaro.ivy.widget.ResizeAbleSurfaceView;
import com.qualaro.ivy.widget.VideoProgressBar;

public class CameraActivity2_ViewBinding implements Unbinder {
  private CameraActivity2 target;

  /**
   * These eleven references exist only so unbind can detach the click listeners, because the
   * matching activity fields are already null at that point.
   */
  private View recordingBackView;
  private View recordingSoundView;
  private View recordingMusicView;
  private View recordingCameraChangeView;
  private View recodingReleaseView;
  private View recordingHeadView;
  private View editView;
  private View progressBarRecordView;
  private View recordingStartView;
  private View recordingStartTemporaryView;
  private View focusView;

  @UiThread
  public CameraActivity2_ViewBinding(CameraActivity2 target) {
    // Searches from the window's decor view, so CameraActivity2 must have set its content view
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraActivity2_ViewBinding(final CameraActivity2 target, View source) {
    this.target = target;

    // Reused for each view that is both stored and clickable: it is found untyped, cast for the
    // field, saved for unbind and then given a listener.
    View view;
    // A required lookup throws at bind time if the layout lacks the id or the view has another
    // type, so no field is left null.
    target.cameraParentview = Utils.findRequiredViewAsType(source, R.id.camera_parent_view, "field 'cameraParentview'", FrameLayout.class);
    target.cameraLayout = Utils.findRequiredViewAsType(source, R.id.camera_layout, "field 'cameraLayout'", RelativeLayout.class);
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", ResizeAbleSurfaceView.class);
    target.viewVideo = Utils.findRequiredViewAsType(source, R.id.view_video, "field 'viewVideo'", MyVideoView.class);
    // The description string names both the field and the click method, and it appears only in the
    // exception thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.imageView_recording_back, "field 'imageViewRecordingBack' and method 'onViewClicked'");
    target.imageViewRecordingBack = Utils.castView(view, R.id.imageView_recording_back, "field 'imageViewRecordingBack'", ImageView.class);
    recordingBackView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap gives a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // target is final in the constructor so this anonymous class can capture it, and the
        // clicked view is passed on so onViewClicked can tell the eleven sources apart.
        target.onViewClicked(clickedView);
      }
    });
    target.textViewLocal = Utils.findRequiredViewAsType(source, R.id.textView_local, "field 'textViewLocal'", TextView.class);
    // The sound, music, camera-switch, release, header and edit views go through the same four
    // steps as the back button.
    view = Utils.findRequiredView(source, R.id.imageView_recording_sound, "field 'imageViewRecordingSound' and method 'onViewClicked'");
    target.imageViewRecordingSound = Utils.castView(view, R.id.imageView_recording_sound, "field 'imageViewRecordingSound'", ImageView.class);
    recordingSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_recording_music, "field 'imageViewRecordingMusic' and method 'onViewClicked'");
    target.imageViewRecordingMusic = Utils.castView(view, R.id.imageView_recording_music, "field 'imageViewRecordingMusic'", ImageView.class);
    recordingMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageView_recording_cameraChange, "field 'imageViewRecordingCameraChange' and method 'onViewClicked'");
    target.imageViewRecordingCameraChange = Utils.castView(view, R.id.imageView_recording_cameraChange, "field 'imageViewRecordingCameraChange'", ImageView.class);
    recordingCameraChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_recoding_release, "field 'textViewRecodingRelease' and method 'onViewClicked'");
    // The cast is to ImageView, so the view with this id must be an ImageView or a subclass of it.
    target.textViewRecodingRelease = Utils.castView(view, R.id.textView_recoding_release, "field 'textViewRecodingRelease'", ImageView.class);
    recodingReleaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rLayout_recording_head, "field 'rLayoutRecordingHead' and method 'onViewClicked'");
    target.rLayoutRecordingHead = Utils.castView(view, R.id.rLayout_recording_head, "field 'rLayoutRecordingHead'", LinearLayout.class);
    recordingHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.lLayout_edit, "field 'lLayoutEdit' and method 'onViewClicked'");
    target.lLayoutEdit = Utils.castView(view, R.id.lLayout_edit, "field 'lLayoutEdit'", LinearLayout.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The progress bar is clickable too and forwards to the same handler.
    view = Utils.findRequiredView(source, R.id.main_progress_bar_record, "field 'mainProgressBarRecord' and method 'onViewClicked'");
    target.mainProgressBarRecord = Utils.castView(view, R.id.main_progress_bar_record, "field 'mainProgressBarRecord'", VideoProgressBar.class);
    progressBarRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The start view and its temporary counterpart both forward to onViewClicked, which can tell
    // them apart only by the view passed in.
    view = Utils.findRequiredView(source, R.id.textView_recording_recordingStart, "field 'textViewRecordingRecordingStart' and method 'onViewClicked'");
    target.textViewRecordingRecordingStart = Utils.castView(view, R.id.textView_recording_recordingStart, "field 'textViewRecordingRecordingStart'", TextView.class);
    recordingStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_recording_recordingStart_temporary, "field 'textViewRecordingRecordingStartTemporary' and method 'onViewClicked'");
    target.textViewRecordingRecordingStartTemporary = Utils.castView(view, R.id.textView_recording_recordingStart_temporary, "field 'textViewRecordingRecordingStartTemporary'", TextView.class);
    recordingStartTemporaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views that get no listener are found and typed in one step and are not kept in a private
    // field.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.rLayoutRecordingFooter = Utils.findRequiredViewAsType(source, R.id.rLayout_recording_footer, "field 'rLayoutRecordingFooter'", RelativeLayout.class);
    // focusImageView is clickable, so its field is set through the find-then-cast path.
    view = Utils.findRequiredView(source, R.id.focusImageView, "field 'focusImageView' and method 'onViewClicked'");
    target.focusImageView = Utils.castView(view, R.id.focusImageView, "field 'focusImageView'", FocusImageView.class);
    focusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The four screenshot containers are only stored and get no listener.
    target.screenshots = Utils.findRequiredViewAsType(source, R.id.id_screenshots, "field 'screenshots'", LinearLayout.class);
    target.screenshotsAll = Utils.findRequiredViewAsType(source, R.id.id_screenshots_all, "field 'screenshotsAll'", LinearLayout.class);
    target.screenshotsTop = Utils.findRequiredViewAsType(source, R.id.id_screenshots_top, "field 'screenshotsTop'", LinearLayout.class);
    target.screenshotsBottom = Utils.findRequiredViewAsType(source, R.id.id_screenshots_bottom, "field 'screenshotsBottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraActivity2 target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every activity field set in the constructor, so the activity no longer holds the
    // bound views.
    target.cameraParentview = null;
    target.cameraLayout = null;
    target.cameraView = null;
    target.viewVideo = null;
    target.imageViewRecordingBack = null;
    target.textViewLocal = null;
    target.imageViewRecordingSound = null;
    target.imageViewRecordingMusic = null;
    target.imageViewRecordingCameraChange = null;
    target.textViewRecodingRelease = null;
    target.rLayoutRecordingHead = null;
    target.lLayoutEdit = null;
    target.mainProgressBarRecord = null;
    target.textViewRecordingRecordingStart = null;
    target.textViewRecordingRecordingStartTemporary = null;
    target.layout = null;
    target.rLayoutRecordingFooter = null;
    target.focusImageView = null;
    target.screenshots = null;
    target.screenshotsAll = null;
    target.screenshotsTop = null;
    target.screenshotsBottom = null;

    // Listeners are removed through the saved references, because the activity fields were set to
    // null above, and each reference is then dropped as well.
    recordingBackView.setOnClickListener(null);
    recordingBackView = null;
    recordingSoundView.setOnClickListener(null);
    recordingSoundView = null;
    recordingMusicView.setOnClickListener(null);
    recordingMusicView = null;
    recordingCameraChangeView.setOnClickListener(null);
    recordingCameraChangeView = null;
    recodingReleaseView.setOnClickListener(null);
    recodingReleaseView = null;
    recordingHeadView.setOnClickListener(null);
    recordingHeadView = null;
    editView.setOnClickListener(null);
    editView = null;
    progressBarRecordView.setOnClickListener(null);
    progressBarRecordView = null;
    recordingStartView.setOnClickListener(null);
    recordingStartView = null;
    recordingStartTemporaryView.setOnClickListener(null);
    recordingStartTemporaryView = null;
    focusView.setOnClickListener(null);
    focusView = null;
  }
}
