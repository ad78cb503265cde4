/*
 * ButterKnife binder for AboutIvyActivity. The constructor finds the toolbar in the source view
 * and stores it in the activity's field, and unbind clears that field and drops the activity.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualaro.ivy.R;

public class AboutIvyActivity_ViewBinding implements Unbinder {
    private AboutIvyActivity target;

    @UiThread
    public AboutIvyActivity_ViewBinding(AboutIvyActivity target) {
        // With no explicit root, the search starts at the window's decor view, so the activity's
        // layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutIvyActivity_ViewBinding(AboutIvyActivity target, View source) {
        this.target = target;

        target.mToolbarAbout = Utils.findRequiredViewAsType(source, R.id.toolbar_user_about, "field 'mToolbarAbout'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutIvyActivity target = this.target;
        // Each binder can be unbound once, and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbarAbout = null;
    }
}
