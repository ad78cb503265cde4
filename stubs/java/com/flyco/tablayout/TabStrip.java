// Part of the FlycoTabLayout stand-in: the tab strip shared by CommonTabLayout and SlidingTabLayout. A row of equal
// tabs, each a title (optional icon above), an indicator line under the selected one and a red unread dot.
// Text colours come from android:textColor (a selector with state_selected), size from android:textSize.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

abstract class TabStrip extends LinearLayout {

    private final ColorStateList mTextColor;
    private final float mTextSizePx;
    private final List<TextView> mTitles = new ArrayList<>();
    private final List<View> mIndicators = new ArrayList<>();
    private final List<View> mDots = new ArrayList<>();
    private List<CustomTabEntity> mEntities;
    private OnTabSelectListener mListener;
    private int mCurrentTab;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // android.R.attr ids in ascending order, as obtainStyledAttributes requires.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        // FlycoTabLayout styles its tabs through its own tl_ attributes, such as
        // tl_textSelectColor, tl_textUnselectColor and tl_textsize. This stub reads only
        // android:textSize and android:textColor. Without them it falls back to 15dp text, white
        // when selected and translucent white otherwise.
        mTextSizePx = a.getDimension(0, dp(15));
        ColorStateList color = a.getColorStateList(1);
        a.recycle();
        mTextColor = color != null ? color : new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}}, new int[]{Color.WHITE, 0xAAFFFFFF});
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** Rebuilds the tabs; entities (may be null) give the icons. */
    void buildTabs(List<String> titles, List<CustomTabEntity> entities) {
        removeAllViews();
        mTitles.clear();
        mIndicators.clear();
        mDots.clear();
        mEntities = entities;
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            RelativeLayout tab = new RelativeLayout(getContext());
            TextView title = new TextView(getContext());
            title.setId(View.generateViewId());
            title.setText(titles.get(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizePx);
            title.setTextColor(mTextColor);
            title.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            tab.addView(title, titleLp);

            // The library draws a single indicator that moves between tabs. Here each tab instead
            // gets its own fixed 20dp by 2dp line, coloured like the selected text, and the line
            // is only shown or hidden as the selection changes.
            View indicator = new View(getContext());
            indicator.setBackgroundColor(mTextColor.getColorForState(new int[]{android.R.attr.state_selected}, Color.WHITE));
            RelativeLayout.LayoutParams indicatorLp = new RelativeLayout.LayoutParams(dp(20), dp(2));
            indicatorLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            indicatorLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            indicatorLp.bottomMargin = dp(4);
            tab.addView(indicator, indicatorLp);

            View dot = new View(getContext());
            GradientDrawable red = new GradientDrawable();
            red.setShape(GradientDrawable.OVAL);
            red.setColor(0xFFF63130);
            dot.setBackground(red);
            dot.setVisibility(View.GONE);
            RelativeLayout.LayoutParams dotLp = new RelativeLayout.LayoutParams(dp(6), dp(6));
            dotLp.addRule(RelativeLayout.RIGHT_OF, title.getId());
            dotLp.addRule(RelativeLayout.ALIGN_TOP, title.getId());
            dotLp.leftMargin = dp(2);
            tab.addView(dot, dotLp);

            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            mTitles.add(title);
            mIndicators.add(indicator);
            mDots.add(dot);
        }
        selectTab(Math.min(mCurrentTab, Math.max(0, titles.size() - 1)));
    }

    private void onTabClick(int position) {
        if (position == mCurrentTab) {
            if (mListener != null) {
                mListener.onTabReselect(position);
            }
            return;
        }
        selectTab(position);
        onTabChosen(position);
        if (mListener != null) {
            mListener.onTabSelect(position);
        }
    }

    /** A tap moved the selection to position; subclasses follow it (e.g. with the pager). */
    void onTabChosen(int position) {
    }

    /** Marks a tab selected without calling the listener. */
    void selectTab(int position) {
        mCurrentTab = position;
        for (int i = 0; i < mTitles.size(); i++) {
            boolean selected = i == position;
            TextView title = mTitles.get(i);
            title.setSelected(selected);
            mIndicators.get(i).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            CustomTabEntity entity = mEntities != null && i < mEntities.size() ? mEntities.get(i) : null;
            int icon = entity == null ? 0 : selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            title.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /** Shows the red unread dot on a tab. */
    public void showDot(int position) {
        if (position >= 0 && position < mDots.size()) {
            mDots.get(position).setVisibility(View.VISIBLE);
        }
    }

    /** Hides the unread dot of a tab. */
    public void hideMsg(int position) {
        if (position >= 0 && position < mDots.size()) {
            mDots.get(position).setVisibility(View.GONE);
        }
    }
}
