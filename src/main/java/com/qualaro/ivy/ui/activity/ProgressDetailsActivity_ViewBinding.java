/*
 * Connects the back button and the task list of ProgressDetailsActivity, and sends back-button
 * clicks to its no-argument onViewClicked. unbind(), allowed only once, clears both fields and
 * removes the listener.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualaro.ivy.R;

public class ProgressDetailsActivity_ViewBinding implements Unbinder {
  private ProgressDetailsActivity target;

  private View view7f080030;

  @UiThread
  public ProgressDetailsActivity_ViewBinding(ProgressDetailsActivity target) {
    // Searches the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProgressDetailsActivity_ViewBinding(final ProgressDetailsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.progress_back, "field 'progressBack' and method 'onViewClicked'");
    target.progressBack = Utils.castView(view, R.id.progress_back, "field 'progressBack'", ImageView.class);
    view7f080030 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, because the target's handler takes no arguments.
        target.onViewClicked();
      }
    });
    target.progressDetailsRv = Utils.findRequiredViewAsType(source, R.id.progress_details_rv, "field 'progressDetailsRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressDetailsActivity target = this.target;
    // A second call throws, because the target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBack = null;
    target.progressDetailsRv = null;

    view7f080030.setOnClickListener(null);
    view7f080030 = null;
  }
}
