package com.qualaro.ivy.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.qualaro.ivy.R;

/**
 * The lists' footer: loading / failed (tap to retry) / no more data, from view_load_more.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.layout_load_more_loading;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.layout_load_more_fail;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.layout_load_more_end;
    }
}
