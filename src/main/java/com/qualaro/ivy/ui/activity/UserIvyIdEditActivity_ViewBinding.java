/*
 * Binds UserIvyIdEditActivity's toolbar and new-id field and routes debounced clicks on the
 * confirm text view to its onViewClicked, undoing both on unbind. The two-argument constructor
 * looks up each required view under the given root; the one-argument form uses the window's decor
 * view. Unbind can succeed only once per instance.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualaro.ivy.R;

public class UserIvyIdEditActivity_ViewBinding implements Unbinder {
  private UserIvyIdEditActivity target;

  /**
   * Kept only so unbind can detach the confirm view's listener; that view is not stored on the
   * activity.
   */
  private View view2131296877;

  @UiThread
  public UserIvyIdEditActivity_ViewBinding(UserIvyIdEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserIvyIdEditActivity_ViewBinding(final UserIvyIdEditActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_userIvyIdEdit, "field 'mToolbarTitle'", Toolbar.class);
    target.mEditTextNewIvyId = Utils.findRequiredViewAsType(source, R.id.clearEditText_userIvyIdEdit_newId, "field 'mEditTextNewIvyId'", EditText.class);
    // A missing confirm view throws here, with the quoted description in the message.
    view = Utils.findRequiredView(source, R.id.textView_userIvyIdEdit_sure, "method 'onViewClicked'");
    view2131296877 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserIvyIdEditActivity target = this.target;
    // target doubles as the bound flag: after the first unbind it is null, so any further call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarTitle = null;
    target.mEditTextNewIvyId = null;

    // The listener is removed before the reference is dropped, since this field is the only handle
    // kept on the confirm view.
    view2131296877.setOnClickListener(null);
    view2131296877 = null;
  }
}
