/*
 * Finds the toolbar, swipe-refresh layout and grid list by id under a root view and stores them in
 * CollectionActivity's fields. The one-argument constructor uses the window's decor view, so it
 * must run after the content view is set. unbind() clears the three fields and throws if it is
 * called a second time.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualaro.ivy.R;

public class CollectionActivity_ViewBinding implements Unbinder {
  private CollectionActivity target;

  @UiThread
  public CollectionActivity_ViewBinding(CollectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollectionActivity_ViewBinding(CollectionActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another class.
    target.mToolbarUserCollection = Utils.findRequiredViewAsType(source, R.id.toolbar_user_collect, "field 'mToolbarUserCollection'", Toolbar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_collection, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerViewCollection = Utils.findRequiredViewAsType(source, R.id.recyclerView_collect, "field 'mRecyclerViewCollection'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarUserCollection = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerViewCollection = null;
  }
}
