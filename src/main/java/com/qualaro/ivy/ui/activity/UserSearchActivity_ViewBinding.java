/*
 * Wires UserSearchActivity to its layout. The constructor finds the toolbar, text field, search
 * icon and list, stores them in the activity's fields, and sends clicks on the search icon to
 * viewOnClicked. unbind undoes all of this by nulling the fields and removing the click listener.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualaro.ivy.R;

public class UserSearchActivity_ViewBinding implements Unbinder {
  private UserSearchActivity target;

  /**
   * Kept here because unbind must still remove the click listener from this view after the
   * activity's own field has been set to null.
   */
  private View mImageViewSearchView;

  @UiThread
  public UserSearchActivity_ViewBinding(UserSearchActivity target) {
    // Without an explicit source view, the lookups search the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSearchActivity_ViewBinding(final UserSearchActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_user_search, "field 'mToolbar'", Toolbar.class);
    target.mEditTextContent = Utils.findRequiredViewAsType(source, R.id.clearEditText_user_search, "field 'mEditTextContent'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.imageView_user_search, "field 'mImageViewSearch' and method 'viewOnClicked'");
    target.mImageViewSearch = Utils.castView(view, R.id.imageView_user_search, "field 'mImageViewSearch'", ImageView.class);
    mImageViewSearchView = view;
    // The debouncing listener drops any click that arrives before the main thread re-enables it
    // after the previous click. A quick double tap therefore starts only one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.viewOnClicked(clicked);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_user_search, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEditTextContent = null;
    target.mImageViewSearch = null;
    target.mRecyclerView = null;

    mImageViewSearchView.setOnClickListener(null);
    mImageViewSearchView = null;
  }
}
