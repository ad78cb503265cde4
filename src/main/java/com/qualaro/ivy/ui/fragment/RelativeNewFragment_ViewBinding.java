/*
 * Binds the SwipeRefreshLayout and RecyclerView fields of RelativeNewFragment by id from the
 * inflated view, failing if either is missing or has the wrong type. unbind nulls both fields and
 * clears target.
 */
package com.qualaro.ivy.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualaro.ivy.R;

public class RelativeNewFragment_ViewBinding implements Unbinder {
  private RelativeNewFragment target;

  @UiThread
  public RelativeNewFragment_ViewBinding(RelativeNewFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_fragment_relativeNew, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_fragment_relativeNew, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelativeNewFragment target = this.target;
    // A second call finds target already null and throws, so every binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
