/*
 * Looks up the three views RelativeInfoActivity needs and assigns them to its package-private
 * fields, then clears them in unbind. Each lookup fails with an exception naming the field if the
 * id is absent or the view has another type, so the layout must be set first.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.qualaro.ivy.R;

public class RelativeInfoActivity_ViewBinding implements Unbinder {
  private RelativeInfoActivity target;

  @UiThread
  public RelativeInfoActivity_ViewBinding(RelativeInfoActivity target) {
    // Binds against the window's decor view, which holds the layout given to setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RelativeInfoActivity_ViewBinding(RelativeInfoActivity target, View source) {
    this.target = target;

    target.mToolbarRelative = Utils.findRequiredViewAsType(source, R.id.toolBar_relative_friend, "field 'mToolbarRelative'", Toolbar.class);
    target.mSlidingTabLayoutRelative = Utils.findRequiredViewAsType(source, R.id.slidingTabLayout_relative, "field 'mSlidingTabLayoutRelative'", SlidingTabLayout.class);
    target.mViewPagerRelative = Utils.findRequiredViewAsType(source, R.id.viewPager_relative, "field 'mViewPagerRelative'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelativeInfoActivity target = this.target;
    // A second unbind throws instead of passing silently; target is nulled right after so this
    // check detects it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbarRelative = null;
    target.mSlidingTabLayoutRelative = null;
    target.mViewPagerRelative = null;
  }
}
