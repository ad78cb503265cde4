/*
 * Looks up each login-screen view by id under a source view, stores it in a LoginActivity field,
 * and sends clicks on seven of those views to the activity's single onViewClicked handler. The
 * constructor must run on the UI thread once the activity's layout is in place, because every
 * lookup is required and fails if the id is absent or the view has the wrong type. Each clickable
 * view is also kept in a field of this object, so that unbind can detach its listener. unbind then
 * clears every field the constructor filled, and it can run only once.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualaro.ivy.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. The constructor sets it and unbind nulls it, and unbind reads that null as
   * the sign that a second call has been made.
   */
  private LoginActivity target;

  /**
   * This field and the six view fields after it hold the clicked views only so that unbind can
   * remove their listeners. Nothing else in this class reads them.
   */
  private View view2131296836;

  private View view2131296835;

  private View view2131296833;

  private View view2131296837;

  private View view2131296834;

  private View view2131296329;

  private View view2131296330;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so the search covers the whole window. The content
    // layout must already be set, or the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // Reused for each view that both fills a field and takes a listener. The view is found once,
    // cast for the field, then kept for unbind.
    View view;
    // Throws if the id is not found or the view is not a Toolbar. The quoted text names the field
    // in that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolBar_login, "field 'mToolbar'", Toolbar.class);
    target.mEditTextUserName = Utils.findRequiredViewAsType(source, R.id.clearEditText_login_userName, "field 'mEditTextUserName'", EditText.class);
    target.mViewVerifiCode = Utils.findRequiredView(source, R.id.layout_login_verifiCode, "field 'mViewVerifiCode'");
    target.mEditTextVerifiCode = Utils.findRequiredViewAsType(source, R.id.clearEditText_login_verifiCode, "field 'mEditTextVerifiCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.textView_login_verifiCodeGet, "field 'mTextViewVerifiCodeGet' and method 'onViewClicked'");
    target.mTextViewVerifiCodeGet = Utils.castView(view, R.id.textView_login_verifiCodeGet, "field 'mTextViewVerifiCodeGet'", TextView.class);
    view2131296836 = view;
    // Butter Knife's debouncing listener ignores a click that arrives before the reset from the
    // previous debounced click has run on the main thread. A quick double tap therefore reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All seven listeners forward to the same method, which has to tell the views apart
        // through clickedView.
        target.onViewClicked(clickedView);
      }
    });
    target.mViewVerifiCodeLine = Utils.findRequiredView(source, R.id.view_login_verifiCodeLine, "field 'mViewVerifiCodeLine'");
    target.mEditTextPassword = Utils.findRequiredViewAsType(source, R.id.clearEditText_login_password, "field 'mEditTextPassword'", EditText.class);
    target.mViewPasswordLine = Utils.findRequiredView(source, R.id.view_login_passwordLine, "field 'mViewPasswordLine'");
    view = Utils.findRequiredView(source, R.id.textView_login_userProtocol, "field 'mTextViewUserProtocol' and method 'onViewClicked'");
    target.mTextViewUserProtocol = Utils.castView(view, R.id.textView_login_userProtocol, "field 'mTextViewUserProtocol'", TextView.class);
    view2131296835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_login_passwordForget, "field 'mTextViewPasswordForget' and method 'onViewClicked'");
    target.mTextViewPasswordForget = Utils.castView(view, R.id.textView_login_passwordForget, "field 'mTextViewPasswordForget'", TextView.class);
    view2131296833 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mViewUserProtocol = Utils.findRequiredView(source, R.id.layout_login_userProtocol, "field 'mViewUserProtocol'");
    target.mViewLogin = Utils.findRequiredView(source, R.id.layout_login, "field 'mViewLogin'");
    target.mViewVerifiCodeLogin = Utils.findRequiredView(source, R.id.layout_login_verifiCodeLogin, "field 'mViewVerifiCodeLogin'");
    view = Utils.findRequiredView(source, R.id.textView_login_verifiCodeLogin, "field 'mTextViewVerifiCodeLogin' and method 'onViewClicked'");
    target.mTextViewVerifiCodeLogin = Utils.castView(view, R.id.textView_login_verifiCodeLogin, "field 'mTextViewVerifiCodeLogin'", TextView.class);
    view2131296837 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_login_passwordLogin, "field 'mTextViewPasswordLogin' and method 'onViewClicked'");
    target.mTextViewPasswordLogin = Utils.castView(view, R.id.textView_login_passwordLogin, "field 'mTextViewPasswordLogin'", TextView.class);
    view2131296834 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_login_quickLogin, "field 'mButtonQuickLogin' and method 'onViewClicked'");
    target.mButtonQuickLogin = Utils.castView(view, R.id.button_login_quickLogin, "field 'mButtonQuickLogin'", Button.class);
    view2131296329 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_login_weChatLogin, "field 'mButtonWeChatLogin' and method 'onViewClicked'");
    target.mButtonWeChatLogin = Utils.castView(view, R.id.button_login_weChatLogin, "field 'mButtonWeChatLogin'", Button.class);
    view2131296330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call finds target already null and throws. Nulling target before the fields are
    // reset marks this binding as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears each field the constructor filled, including the seven clickable ones, so the
    // activity stops holding these views.
    target.mToolbar = null;
    target.mEditTextUserName = null;
    target.mViewVerifiCode = null;
    target.mEditTextVerifiCode = null;
    target.mTextViewVerifiCodeGet = null;
    target.mViewVerifiCodeLine = null;
    target.mEditTextPassword = null;
    target.mViewPasswordLine = null;
    target.mTextViewUserProtocol = null;
    target.mTextViewPasswordForget = null;
    target.mViewUserProtocol = null;
    target.mViewLogin = null;
    target.mViewVerifiCodeLogin = null;
    target.mTextViewVerifiCodeLogin = null;
    target.mTextViewPasswordLogin = null;
    target.mButtonQuickLogin = null;
    target.mButtonWeChatLogin = null;

    // Removing each listener drops the anonymous listener that captured target, so the seven views
    // no longer reach the activity.
    view2131296836.setOnClickListener(null);
    view2131296836 = null;
    view2131296835.setOnClickListener(null);
    view2131296835 = null;
    view2131296833.setOnClickListener(null);
    view2131296833 = null;
    view2131296837.setOnClickListener(null);
    view2131296837 = null;
    view2131296834.setOnClickListener(null);
    view2131296834 = null;
    view2131296329.setOnClickListener(null);
    view2131296329 = null;
    view2131296330.setOnClickListener(null);
    view2131296330 = null;
  }
}
