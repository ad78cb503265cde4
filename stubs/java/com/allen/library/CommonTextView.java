// Stand-in for SuperTextView's CommonTextView: a settings row with a left title (android:text) and a right-hand
// drawable (e.g. a switch image) set by setRightDrawableRight.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonTextView extends LinearLayout {

    private final ImageView mRightImageView;

    public CommonTextView(Context context) {
        this(context, null);
    }

    public CommonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = a.getText(0);
        a.recycle();
        TextView left = new TextView(context);
        left.setText(title);
        addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mRightImageView = new ImageView(context);
        addView(mRightImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public CommonTextView setRightDrawableRight(Drawable drawable) {
        mRightImageView.setImageDrawable(drawable);
        return this;
    }
}
