// Stand-in for SuperTextView's SuperTextView: a settings row with a left title (android:text) and a right text
// set by setRightString.
package com.allen.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SuperTextView extends LinearLayout {

    private final TextView mLeftTextView;
    private final TextView mRightTextView;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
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
        mLeftTextView = new TextView(context);
        mLeftTextView.setText(title);
        addView(mLeftTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mRightTextView = new TextView(context);
        addView(mRightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public SuperTextView setRightString(String string) {
        mRightTextView.setText(string);
        return this;
    }
}
