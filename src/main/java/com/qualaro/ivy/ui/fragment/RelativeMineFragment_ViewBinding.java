/*
 * Sets and clears the two @BindView fields of RelativeMineFragment, finding each one by id in the
 * inflated layout.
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

public class RelativeMineFragment_ViewBinding implements Unbinder {
  private RelativeMineFragment target;

  @UiThread
  public RelativeMineFragment_ViewBinding(RelativeMineFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has a different type.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_fragment_relativeMine, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_fragment_relativeMine, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelativeMineFragment target = this.target;
    // Nulling target first makes a repeated unbind throw rather than clear the fields a second
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
