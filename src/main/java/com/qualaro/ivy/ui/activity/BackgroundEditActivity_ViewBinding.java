/*
 * ButterKnife binder for BackgroundEditActivity. It finds the toolbar and the RecyclerView in the
 * source view and assigns them to the activity's fields, and unbind sets both fields to null and
 * drops the activity.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qualaro.ivy.R;

public class BackgroundEditActivity_ViewBinding implements Unbinder {
    private BackgroundEditActivity target;

    @UiThread
    public BackgroundEditActivity_ViewBinding(BackgroundEditActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BackgroundEditActivity_ViewBinding(BackgroundEditActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different class.
        target.toolbarUserBgEdit = Utils.findRequiredViewAsType(source, R.id.toolbar_user_bg_edit, "field 'toolbarUserBgEdit'", Toolbar.class);
        target.recyclerViewUserBgEdit = Utils.findRequiredViewAsType(source, R.id.recyclerView_user_bg_edit, "field 'recyclerViewUserBgEdit'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BackgroundEditActivity target = this.target;
        // A binder can be unbound only once, and calling unbind again throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarUserBgEdit = null;
        target.recyclerViewUserBgEdit = null;
    }
}
