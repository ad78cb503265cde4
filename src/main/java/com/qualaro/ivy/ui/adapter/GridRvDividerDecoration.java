/*
 * Draws a divider taken from the theme's listDivider attribute between RecyclerView items and
 * reserves room for it. The constructor reads the drawable once. getItemOffsets gives items in the
 * first column a right inset as wide as the drawable. onDraw paints a vertical strip to the right
 * of every attached child. getSpanCount supplies the column count from a grid or staggered grid
 * layout manager.
 */
package com.qualaro.ivy.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridRvDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * The constructor reads this single attribute, so index 0 of the styled array is listDivider.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * All drawing and offset calls share this drawable, and its intrinsic width and height size
     * every strip and inset.
     */
    private Drawable mDivider;

    public GridRvDividerDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
    }

    /**
     * Returns -1 when the layout manager is neither a GridLayoutManager nor a
     * StaggeredGridLayoutManager, including when no layout manager is set.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    /**
     * 画横线，这里的parent其实是显示在屏幕显示的这部分
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // Each strip starts at the child's bottom margin edge and is one divider height tall. Its
        // right end adds the divider width, so the strip also covers the gap beside the child
        // where a vertical divider sits.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin
                    + mDivider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * 画竖线
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The strip spans the child's full height, including its top and bottom margins, and
            // starts at the child's right margin edge.
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // 每行第一列的item增加右向偏移
        if((parent.getChildAdapterPosition(view)) % getSpanCount(parent)==0){
            // Example with span count 3: positions 0, 3 and 6 leave remainder 0 and get a right
            // inset of the divider width, and every other position gets none. With span count -1,
            // any position % -1 is 0, so every item gets the inset.
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }else{
            outRect.set(0, 0, 0, 0);
        }
    }
}
