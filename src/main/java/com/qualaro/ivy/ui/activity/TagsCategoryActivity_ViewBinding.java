/*
 * Connects the activity's RecyclerView field and the confirm button's click handler to views in
 * the layout, then clears both on unbind. The second constructor does the lookups, and the first
 * passes the window's decor view as the root to search.
 */
package com.qualaro.ivy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qualaro.ivy.R;

public class TagsCategoryActivity_ViewBinding implements Unbinder {
    private TagsCategoryActivity target;

    private View sureView;

    @UiThread
    public TagsCategoryActivity_ViewBinding(TagsCategoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TagsCategoryActivity_ViewBinding(final TagsCategoryActivity target, View source) {
        this.target = target;

        View view;
        // The required lookups fail with an exception naming the field or method if the id is
        // missing from the layout.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_tagsCategory_content, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.textView_tagsCategory_sure, "method 'onViewClicked'");
        sureView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so one burst of taps triggers a
        // single onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        TagsCategoryActivity target = this.target;
        // Nulling target below makes a second unbind throw instead of clearing views again.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;

        // The listener refers to the activity, so removing it stops the button from keeping the
        // activity alive.
        sureView.setOnClickListener(null);
        sureView = null;
    }
}
