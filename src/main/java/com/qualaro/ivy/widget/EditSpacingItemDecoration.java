/*
 * Gives each thumbnail except the last a right gap of the set size and no left gap. The last one
 * is judged by the count passed at construction, not by the adapter's current count.
 */
package com.qualaro.ivy.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal spacing between the thumbnails of the edit strip (none after the last one).
 */
public class EditSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final int mThumbnailsCount;

    public EditSpacingItemDecoration(int space, int thumbnailsCount) {
        mSpace = space;
        mThumbnailsCount = thumbnailsCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = 0;
        // A view without an adapter position (-1) gets no gap.
        outRect.right = position >= 0 && position < mThumbnailsCount - 1 ? mSpace : 0;
    }
}
