/*
 * Butter Knife view binding for SplashActivity with one required image view. The constructor finds
 * it by id in the source view, casts it and writes it to mImageViewSplash; unbind nulls it again.
 * The one-argument constructor searches the decor view.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualaro.ivy.R;

/**
 * Fills SplashActivity's splash image field and clears it again on unbind.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.mImageViewSplash = Utils.findRequiredViewAsType(source, R.id.imageView_splash, "field 'mImageViewSplash'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewSplash = null;
  }
}
