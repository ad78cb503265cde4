/*
 * Fills HomeFragment's toolbar, pager and tab strip fields from an inflated view by resource id,
 * and nulls them again on unbind. unbind works once: it clears target first, so a second call
 * throws IllegalStateException.
 */
package com.qualaro.ivy.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.qualaro.ivy.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or a view of the wrong class fails here
    // and names the field in the message, instead of leaving a null field to fail later.
    target.mViewPagerHome = Utils.findRequiredViewAsType(source, R.id.viewPager_home, "field 'mViewPagerHome'", ViewPager.class);
    target.mCommonTabLayoutHome = Utils.findRequiredViewAsType(source, R.id.commonTabLayout_home, "field 'mCommonTabLayoutHome'", CommonTabLayout.class);
    target.mToolBarHome = Utils.findRequiredViewAsType(source, R.id.toolBar_home, "field 'mToolBarHome'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind ends up here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPagerHome = null;
    target.mCommonTabLayoutHome = null;
    target.mToolBarHome = null;
  }
}
