// Stand-in for BaseRecyclerViewAdapterHelper 2.x LoadMoreView: the load-more footer. A subclass names its layout
// and the loading / fail / end views in it; the footer shows the one matching the current load status.
package com.chad.library.adapter.base.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /** Inflates the footer layout into the list. */
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }

    /** Shows the child view for the current status and hides the others. */
    public void convert(View footer) {
        show(footer, getLoadingViewId(), mLoadMoreStatus == STATUS_LOADING || mLoadMoreStatus == STATUS_DEFAULT);
        show(footer, getLoadFailViewId(), mLoadMoreStatus == STATUS_FAIL);
        show(footer, getLoadEndViewId(), mLoadMoreStatus == STATUS_END);
    }

    /** A footer without an end view disappears once the end is reached. */
    public boolean isLoadEndGone() {
        return getLoadEndViewId() == 0;
    }

    private void show(View footer, int id, boolean visible) {
        if (id == 0) {
            return;
        }
        View v = footer.findViewById(id);
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
