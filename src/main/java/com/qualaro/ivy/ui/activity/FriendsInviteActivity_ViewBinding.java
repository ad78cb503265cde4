/*
 * Butter Knife view binding for FriendsInviteActivity, using the collection layout's toolbar,
 * refresh and list ids. The constructor finds each required view in the source, casts it and
 * stores it in the activity's field. unbind clears those fields again. The one-argument
 * constructor searches the decor view, so the content view must already be set.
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

/**
 * Fills FriendsInviteActivity's toolbar, refresh layout and list fields and clears them on unbind.
 */
public class FriendsInviteActivity_ViewBinding implements Unbinder {
  private FriendsInviteActivity target;

  @UiThread
  public FriendsInviteActivity_ViewBinding(FriendsInviteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendsInviteActivity_ViewBinding(FriendsInviteActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_user_collect, "field 'mToolbar'", Toolbar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_collection, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_collect, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendsInviteActivity target = this.target;
    // Unbinding twice throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
