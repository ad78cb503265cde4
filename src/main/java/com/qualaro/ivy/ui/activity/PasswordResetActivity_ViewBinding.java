/*
 * Connects the password-reset views to the fields of PasswordResetActivity and sends clicks on the
 * get-code and confirm buttons to its onViewClicked. The constructor finds and casts each required
 * view. unbind(), allowed only once, clears those fields and removes the two listeners.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualaro.ivy.R;
import com.qualaro.ivy.widget.ClearEditText;

public class PasswordResetActivity_ViewBinding implements Unbinder {
  private PasswordResetActivity target;

  /**
   * The two clickable views are kept here so that unbind() can remove their listeners.
   */
  private View view7f0805ba;

  private View view7f0805bb;

  @UiThread
  public PasswordResetActivity_ViewBinding(PasswordResetActivity target) {
    // Searches the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordResetActivity_ViewBinding(final PasswordResetActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbarReset = Utils.findRequiredViewAsType(source, R.id.toolBar_login_reset, "field 'mToolbarReset'", Toolbar.class);
    target.mClearEditTextUserName = Utils.findRequiredViewAsType(source, R.id.clearEditText_passwordReset_userName, "field 'mClearEditTextUserName'", ClearEditText.class);
    target.mClearEditTextVerifiCode = Utils.findRequiredViewAsType(source, R.id.clearEditText_passwordReset_verificationCode, "field 'mClearEditTextVerifiCode'", ClearEditText.class);
    // This view is stored in the target's field, and its click listener calls onViewClicked. A
    // missing view, or one of the wrong type, throws with this description.
    view = Utils.findRequiredView(source, R.id.textView_passwordForget_verifiCodeGet, "field 'mTextViewVerifiCodeGet' and method 'onViewClicked'");
    target.mTextViewVerifiCodeGet = Utils.castView(view, R.id.textView_passwordForget_verifiCodeGet, "field 'mTextViewVerifiCodeGet'", TextView.class);
    view7f0805ba = view;
    // The debouncing listener drops a second click that arrives while the first is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mClearEditTextNewPassword = Utils.findRequiredViewAsType(source, R.id.clearEditText_passwordReset_newPassword, "field 'mClearEditTextNewPassword'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.textView_passwordForget_sure, "field 'mTextViewSure' and method 'onViewClicked'");
    target.mTextViewSure = Utils.castView(view, R.id.textView_passwordForget_sure, "field 'mTextViewSure'", TextView.class);
    view7f0805bb = view;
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
    PasswordResetActivity target = this.target;
    // A second unbind() finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarReset = null;
    target.mClearEditTextUserName = null;
    target.mClearEditTextVerifiCode = null;
    target.mTextViewVerifiCodeGet = null;
    target.mClearEditTextNewPassword = null;
    target.mTextViewSure = null;

    // Removing the listeners drops their reference to the activity.
    view7f0805ba.setOnClickListener(null);
    view7f0805ba = null;
    view7f0805bb.setOnClickListener(null);
    view7f0805bb = null;
  }
}
