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

    private final TextView mRightTextView;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTitle(this, attrs);
        mRightTextView = new TextView(context);
        addView(mRightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Lays the row out horizontally and adds its left title, the android:text of the layout. */
    static void addTitle(LinearLayout row, AttributeSet attrs) {
        Context context = row.getContext();
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        if (row.getPaddingLeft() == 0 && row.getPaddingRight() == 0) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, row.getResources().getDisplayMetrics());
            row.setPadding(padding, row.getPaddingTop(), padding, row.getPaddingBottom());
        }
        // Only android:text is read. The library's own attributes for the left and right text,
        // icons and styling are ignored here.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = a.getText(0);
        a.recycle();
        TextView left = new TextView(context);
        left.setText(title);
        row.addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public SuperTextView setRightString(String string) {
        mRightTextView.setText(string);
        return this;
    }
}
