/*
 * Looks up the camera screen's views by id inside a given root view and stores each one in the
 * matching field of a CameraActivity. Twelve of them also get a click listener, and every one of
 * those listeners forwards to the activity's single onViewClicked(View) handler. The binding keeps
 * its own reference to each clicked view so that unbind() can later detach those listeners, and
 * then clears both the activity's fields and its own. The constructor must run before the activity
 * touches any of these fields, and unbind() may run only once; a second call throws.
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
import com.qualaro.ivy.widget.VideoProgressBar;
import com.qualaro.ivy.widget.camera.CameraView;

public class CameraActivity_ViewBinding implements Unbinder {
	/**
	 * The activity whose fields are filled. unbind() sets it to null, and that null is how a
	 * repeated unbind() is detected.
	 */
	private CameraActivity target;

	/**
	 * Each of these twelve fields holds one view that got a click listener, kept only so unbind()
	 * can remove that listener; the activity's own fields are cleared separately and are not used
	 * for this.
	 */
	private View view7f09009e;
	private View view7f09009a;
	private View view7f09009c;
	private View view7f09009b;
	private View view7f09009d;
	private View view7f09009f;
	private View view7f09008d;
	private View view7f090091;
	private View view7f0900c2;
	private View view7f090092;
	private View view7f09008f;
	private View view7f09008e;

	/**
	 * Uses the window's decor view as the root, so every id is searched across the whole activity
	 * layout; this only works once the content view has been set, otherwise the required lookups
	 * fail.
	 */
	@UiThread
	public CameraActivity_ViewBinding(CameraActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	/**
	 * Binds against an explicit root view. Every lookup is required: if an id is missing under
	 * source, or the view is not of the requested class, the library throws an
	 * IllegalStateException whose message includes the quoted description. A layout change that
	 * drops or retypes one of these views therefore fails here, not later with a null field.
	 */
	@UiThread
	public CameraActivity_ViewBinding(final CameraActivity target, View source) {
		this.target = target;

		// Scratch variable reused for each clickable view: it is found untyped, cast into the
		// activity's field, kept in the binding's own field, and then given its listener.
		View view;
		target.cameraParentview = Utils.findRequiredViewAsType(source, R.id.camera_parent_view, "field 'cameraParentview'", FrameLayout.class);
		target.cameraLayout = Utils.findRequiredViewAsType(source, R.id.camera_layout, "field 'cameraLayout'", RelativeLayout.class);
		target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", CameraView.class);
		target.viewVideo = Utils.findRequiredViewAsType(source, R.id.view_video, "field 'viewVideo'", MyVideoView.class);
		view = Utils.findRequiredView(source, R.id.imageView_recording_back, "field 'imageViewRecordingBack' and method 'onViewClicked'");
		target.imageViewRecordingBack = Utils.castView(view, R.id.imageView_recording_back, "field 'imageViewRecordingBack'", ImageView.class);
		view7f09009e = view;
		// DebouncingOnClickListener ignores a click that arrives before the main thread has
		// finished with the previous one, so a quick double tap normally reaches the handler once.
		// Since every listener here calls the same method, onViewClicked must tell the views apart
		// by the View it receives.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.textView_local, "field 'textViewLocal' and method 'onViewClicked'");
		target.textViewLocal = Utils.castView(view, R.id.textView_local, "field 'textViewLocal'", TextView.class);
		view7f0900c2 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.imageView_recording_sound, "field 'imageViewRecordingSound' and method 'onViewClicked'");
		target.imageViewRecordingSound = Utils.castView(view, R.id.imageView_recording_sound, "field 'imageViewRecordingSound'", ImageView.class);
		view7f09009a = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.imageView_recording_music, "field 'imageViewRecordingMusic' and method 'onViewClicked'");
		target.imageViewRecordingMusic = Utils.castView(view, R.id.imageView_recording_music, "field 'imageViewRecordingMusic'", ImageView.class);
		view7f09009b = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.imageView_recording_cameraChange, "field 'imageViewRecordingCameraChange' and method 'onViewClicked'");
		target.imageViewRecordingCameraChange = Utils.castView(view, R.id.imageView_recording_cameraChange, "field 'imageViewRecordingCameraChange'", ImageView.class);
		view7f09009c = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.textView_recoding_release, "field 'textViewRecodingRelease' and method 'onViewClicked'");
		target.textViewRecodingRelease = Utils.castView(view, R.id.textView_recoding_release, "field 'textViewRecodingRelease'", ImageView.class);
		view7f09009d = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.rLayout_recording_head, "field 'rLayoutRecordingHead' and method 'onViewClicked'");
		target.rLayoutRecordingHead = Utils.castView(view, R.id.rLayout_recording_head, "field 'rLayoutRecordingHead'", LinearLayout.class);
		view7f09009f = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.lLayout_edit, "field 'lLayoutEdit' and method 'onViewClicked'");
		target.lLayoutEdit = Utils.castView(view, R.id.lLayout_edit, "field 'lLayoutEdit'", LinearLayout.class);
		view7f09008d = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.main_progress_bar_record, "field 'mainProgressBarRecord' and method 'onViewClicked'");
		target.mainProgressBarRecord = Utils.castView(view, R.id.main_progress_bar_record, "field 'mainProgressBarRecord'", VideoProgressBar.class);
		view7f090091 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.textView_recording_recordingStart, "field 'textViewRecordingRecordingStart' and method 'onViewClicked'");
		target.textViewRecordingRecordingStart = Utils.castView(view, R.id.textView_recording_recordingStart, "field 'textViewRecordingRecordingStart'", TextView.class);
		view7f090092 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.textView_recording_recordingStart_temporary, "field 'textViewRecordingRecordingStartTemporary' and method 'onViewClicked'");
		target.textViewRecordingRecordingStartTemporary = Utils.castView(view, R.id.textView_recording_recordingStart_temporary, "field 'textViewRecordingRecordingStartTemporary'", TextView.class);
		view7f09008f = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// These views are only stored, with no listener, so unbind() nulls them but has nothing to
		// detach.
		target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
		target.rLayoutRecordingFooter = Utils.findRequiredViewAsType(source, R.id.rLayout_recording_footer, "field 'rLayoutRecordingFooter'", RelativeLayout.class);
		view = Utils.findRequiredView(source, R.id.focusImageView, "field 'focusImageView' and method 'onViewClicked'");
		target.focusImageView = Utils.castView(view, R.id.focusImageView, "field 'focusImageView'", FocusImageView.class);
		view7f09008e = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.screenshots = Utils.findRequiredViewAsType(source, R.id.id_screenshots, "field 'screenshots'", LinearLayout.class);
		target.screenshotsAll = Utils.findRequiredViewAsType(source, R.id.id_screenshots_all, "field 'screenshotsAll'", LinearLayout.class);
		target.screenshotsTop = Utils.findRequiredViewAsType(source, R.id.id_screenshots_top, "field 'screenshotsTop'", LinearLayout.class);
		target.screenshotsBottom = Utils.findRequiredViewAsType(source, R.id.id_screenshots_bottom, "field 'screenshotsBottom'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		CameraActivity target = this.target;
		// A second call finds target already null and throws, so callers must unbind exactly once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the remaining steps, so the binding counts as used even if a later step
		// throws.
		this.target = null;

		// Nulls every field the constructor set on the activity, so the activity no longer holds
		// these views through them.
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

		// Each listener captured the activity; setting it to null breaks that link from the view,
		// and the binding's own reference is then dropped. These calls rely on the constructor
		// having completed, since it assigns every one of these fields.
		view7f09009e.setOnClickListener(null);
		view7f09009e = null;
		view7f0900c2.setOnClickListener(null);
		view7f0900c2 = null;
		view7f09009a.setOnClickListener(null);
		view7f09009a = null;
		view7f09009b.setOnClickListener(null);
		view7f09009b = null;
		view7f09009c.setOnClickListener(null);
		view7f09009c = null;
		view7f09009d.setOnClickListener(null);
		view7f09009d = null;
		view7f09009f.setOnClickListener(null);
		view7f09009f = null;
		view7f09008d.setOnClickListener(null);
		view7f09008d = null;
		view7f090091.setOnClickListener(null);
		view7f090091 = null;
		view7f090092.setOnClickListener(null);
		view7f090092 = null;
		view7f09008f.setOnClickListener(null);
		view7f09008f = null;
		view7f09008e.setOnClickListener(null);
		view7f09008e = null;
	}
}
