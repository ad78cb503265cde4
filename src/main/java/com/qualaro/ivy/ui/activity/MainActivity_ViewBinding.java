/*
 * Wires MainActivity to its layout: the constructor finds the pager, the bottom tab views and
 * their message icons under a source view, stores them in the activity's fields, and routes taps
 * on six views to onViewClicked. Each view given a listener is also kept in a private field so
 * unbind can detach that listener. unbind undoes both steps and works once per instance, since a
 * second call finds target already null and throws.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualaro.ivy.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings are already
   * released.
   */
  private MainActivity target;

  /**
   * These view references exist so unbind can remove each click listener the constructor attached.
   */
  private View viewLayoutHome;

  private View viewTextHome;

  private View viewLayoutRecording;

  private View viewLayoutUser;

  private View viewTextUser;

  /**
   * The recording image has no activity field, so this reference is the only way unbind can reach
   * it to clear its listener.
   */
  private View viewImageRecording;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Binds against the window's decor view, so every id is searched in the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is missing, or for the typed variants of the wrong
    // class, naming the field or method in the message, so a layout change fails here rather than
    // later with a null.
    target.mViewPagerMain = Utils.findRequiredViewAsType(source, R.id.viewPager_main, "field 'mViewPagerMain'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.layout_main_home, "field 'mLayoutHome' and method 'onViewClicked'");
    target.mLayoutHome = view;
    viewLayoutHome = view;
    // All six listeners pass the tapped view to the same onViewClicked; the debouncing base class
    // drops a click that arrives before the main thread re-enables clicks after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_main_home, "field 'mTextViewHome' and method 'onViewClicked'");
    // The view is found once and then cast, because it serves both as a TextView field and as a
    // click source.
    target.mTextViewHome = Utils.castView(view, R.id.textView_main_home, "field 'mTextViewHome'", TextView.class);
    viewTextHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mImageViewHomeMessage = Utils.findRequiredViewAsType(source, R.id.imageView_main_homeMessage, "field 'mImageViewHomeMessage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_main_recording, "field 'mLayoutRecording' and method 'onViewClicked'");
    target.mLayoutRecording = view;
    viewLayoutRecording = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_main_user, "field 'mLayoutUser' and method 'onViewClicked'");
    target.mLayoutUser = view;
    viewLayoutUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textView_main_user, "field 'mTextViewUser' and method 'onViewClicked'");
    target.mTextViewUser = Utils.castView(view, R.id.textView_main_user, "field 'mTextViewUser'", TextView.class);
    viewTextUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mImageVIewUserMessage = Utils.findRequiredViewAsType(source, R.id.imageView_main_userMessage, "field 'mImageVIewUserMessage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.imageView_recording, "method 'onViewClicked'");
    viewImageRecording = view;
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
    MainActivity target = this.target;
    // A second call fails fast instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPagerMain = null;
    target.mLayoutHome = null;
    target.mTextViewHome = null;
    target.mImageViewHomeMessage = null;
    target.mLayoutRecording = null;
    target.mLayoutUser = null;
    target.mTextViewUser = null;
    target.mImageVIewUserMessage = null;

    // Listeners are removed so the views stop holding the anonymous classes that capture target.
    viewLayoutHome.setOnClickListener(null);
    viewLayoutHome = null;
    viewTextHome.setOnClickListener(null);
    viewTextHome = null;
    viewLayoutRecording.setOnClickListener(null);
    viewLayoutRecording = null;
    viewLayoutUser.setOnClickListener(null);
    viewLayoutUser = null;
    viewTextUser.setOnClickListener(null);
    viewTextUser = null;
    viewImageRecording.setOnClickListener(null);
    viewImageRecording = null;
  }
}
