/*
 * Binds UserMobileEditActivity's toolbar, two ClearEditText fields and two text views, and sends
 * clicks on the submit and code-request views to the activity's one onViewClicked, which switches
 * on the view id. Every one of these views must be present under the root with a matching type, or
 * the constructor throws before the activity can use them. Unbind clears the fields, removes both
 * listeners and can succeed only once.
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

public class UserMobileEditActivity_ViewBinding implements Unbinder {
  private UserMobileEditActivity target;

  /**
   * Holds the submit view so unbind can clear its listener; view2131296879 does the same for the
   * code-request view.
   */
  private View view2131296878;

  private View view2131296879;

  @UiThread
  public UserMobileEditActivity_ViewBinding(UserMobileEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserMobileEditActivity_ViewBinding(final UserMobileEditActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolBar_userMobile, "field 'mToolbar'", Toolbar.class);
    target.mClearEditTextMobile = Utils.findRequiredViewAsType(source, R.id.clearEditText_userMobileEdit_mobile, "field 'mClearEditTextMobile'", ClearEditText.class);
    target.mClearEditTextCode = Utils.findRequiredViewAsType(source, R.id.clearEditText_userMobileEdit_verifiCode, "field 'mClearEditTextCode'", ClearEditText.class);
    // Both clickable views are also fields, so each one is found once and then cast, not looked up
    // twice.
    view = Utils.findRequiredView(source, R.id.textView_userMobileEdit_sure, "field 'mTextViewSure' and method 'onViewClicked'");
    target.mTextViewSure = Utils.castView(view, R.id.textView_userMobileEdit_sure, "field 'mTextViewSure'", TextView.class);
    view2131296878 = view;
    // Debounced, so a quick double tap does not submit twice or request two codes in one go.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_userMobileEdit_verifiCodeGet, "field 'mTextViewCodeGet' and method 'onViewClicked'");
    target.mTextViewCodeGet = Utils.castView(view, R.id.textView_userMobileEdit_verifiCodeGet, "field 'mTextViewCodeGet'", TextView.class);
    view2131296879 = view;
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
    UserMobileEditActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mClearEditTextMobile = null;
    target.mClearEditTextCode = null;
    target.mTextViewSure = null;
    target.mTextViewCodeGet = null;

    // Listeners are removed before the references are dropped, since these fields are the only
    // handle this binding keeps on the two clickable views.
    view2131296878.setOnClickListener(null);
    view2131296878 = null;
    view2131296879.setOnClickListener(null);
    view2131296879 = null;
  }
}
