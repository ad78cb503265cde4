/*
 * Binds SettingActivity's seven view fields from its layout, routes clicks on five of them to
 * onViewClicked, and undoes both in unbind. The toolbar and version row are only looked up. The
 * cache, protocol, about, mobile data and quit rows are also kept in private fields so unbind can
 * remove their listeners. A lookup fails with an exception naming the field, and the method where
 * one applies, when an id is missing or the view has the wrong type.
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

import com.allen.library.CommonTextView;
import com.allen.library.SuperTextView;
import com.qualaro.ivy.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; unbind uses null to detect a repeated call.
   */
  private SettingActivity target;

  /**
   * Kept only so unbind can detach this row's click listener; the four fields below serve the same
   * purpose for their rows.
   */
  private View viewUserCache;

  private View viewUserProtocol;

  private View viewUserAboutUs;

  private View viewUserGprs;

  private View viewUserQuit;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the decor view, so setContentView must already have run or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbarSetting = Utils.findRequiredViewAsType(source, R.id.toolbar_user_setting, "field 'mToolbarSetting'", Toolbar.class);
    target.mTextViewUserVersion = Utils.findRequiredViewAsType(source, R.id.superTextView_user_version, "field 'mTextViewUserVersion'", SuperTextView.class);
    // The description names both the field and onViewClicked, so a missing view is reported
    // against both uses.
    view = Utils.findRequiredView(source, R.id.superTextView_user_cache, "field 'mTextViewUserCache' and method 'onViewClicked'");
    target.mTextViewUserCache = Utils.castView(view, R.id.superTextView_user_cache, "field 'mTextViewUserCache'", SuperTextView.class);
    viewUserCache = view;
    // Butter Knife's DebouncingOnClickListener ignores further clicks until the main thread has
    // finished handling the current one. A fast double tap therefore runs onViewClicked once; each
    // clickable row is wrapped the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.superTextView_user_protocol, "field 'mTextViewUserProtocol' and method 'onViewClicked'");
    target.mTextViewUserProtocol = Utils.castView(view, R.id.superTextView_user_protocol, "field 'mTextViewUserProtocol'", SuperTextView.class);
    viewUserProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.superTextView_user_aboutUs, "field 'mTextViewUserAboutUs' and method 'onViewClicked'");
    target.mTextViewUserAboutUs = Utils.castView(view, R.id.superTextView_user_aboutUs, "field 'mTextViewUserAboutUs'", SuperTextView.class);
    viewUserAboutUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.superTextView_user_gprs, "field 'mTextViewUserGPRS' and method 'onViewClicked'");
    target.mTextViewUserGPRS = Utils.castView(view, R.id.superTextView_user_gprs, "field 'mTextViewUserGPRS'", CommonTextView.class);
    viewUserGprs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_user_quit, "field 'mTextViewUserQuit' and method 'onViewClicked'");
    target.mTextViewUserQuit = Utils.castView(view, R.id.textView_user_quit, "field 'mTextViewUserQuit'", TextView.class);
    viewUserQuit = view;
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
    SettingActivity target = this.target;
    // Throws on a second call, which would otherwise reach the view fields after they were set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarSetting = null;
    target.mTextViewUserVersion = null;
    target.mTextViewUserCache = null;
    target.mTextViewUserProtocol = null;
    target.mTextViewUserAboutUs = null;
    target.mTextViewUserGPRS = null;
    target.mTextViewUserQuit = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // anonymous listeners that capture target.
    viewUserCache.setOnClickListener(null);
    viewUserCache = null;
    viewUserProtocol.setOnClickListener(null);
    viewUserProtocol = null;
    viewUserAboutUs.setOnClickListener(null);
    viewUserAboutUs = null;
    viewUserGprs.setOnClickListener(null);
    viewUserGprs = null;
    viewUserQuit.setOnClickListener(null);
    viewUserQuit = null;
  }
}
