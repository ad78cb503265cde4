/*
 * Binds UserNameEditActivity's toolbar, name field and confirm text view, and forwards debounced
 * clicks on the confirm view to onViewClicked; unbind reverses this and can succeed only once. The
 * one-argument constructor finds the views through the window's decor view, so the activity's
 * content view must already be set.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualaro.ivy.R;

public class UserNameEditActivity_ViewBinding implements Unbinder {
  private UserNameEditActivity target;

  /**
   * Kept so unbind can remove the confirm view's listener; it refers to the same view as the
   * activity's mTextViewSure.
   */
  private View view2131296880;

  @UiThread
  public UserNameEditActivity_ViewBinding(UserNameEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserNameEditActivity_ViewBinding(final UserNameEditActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_userNameEdit, "field 'mToolbar'", Toolbar.class);
    target.mEditTextNewName = Utils.findRequiredViewAsType(source, R.id.clearEditText_userNameEdit_newName, "field 'mEditTextNewName'", EditText.class);
    // Found once and used both as the mTextViewSure field and as the click target; a missing view,
    // or one that is not a TextView, throws.
    view = Utils.findRequiredView(source, R.id.textView_userNameEdit_sure, "field 'mTextViewSure' and method 'onViewClicked'");
    target.mTextViewSure = Utils.castView(view, R.id.textView_userNameEdit_sure, "field 'mTextViewSure'", TextView.class);
    view2131296880 = view;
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
    UserNameEditActivity target = this.target;
    // A second unbind throws, since target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEditTextNewName = null;
    target.mTextViewSure = null;

    view2131296880.setOnClickListener(null);
    view2131296880 = null;
  }
}
