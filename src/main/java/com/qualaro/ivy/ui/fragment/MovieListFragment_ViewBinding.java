/*
 * Binds MovieListFragment's swipe layout and list from the inflated view in the constructor,
 * throwing if either id is missing or has another type, and sets both to null on unbind.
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

public class MovieListFragment_ViewBinding implements Unbinder {
  private MovieListFragment target;

  @UiThread
  public MovieListFragment_ViewBinding(MovieListFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_hotFragment, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mMovieListRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_hotFragment_movieList, "field 'mMovieListRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MovieListFragment target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mMovieListRecyclerView = null;
  }
}
