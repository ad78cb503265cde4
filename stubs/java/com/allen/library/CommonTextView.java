// Stand-in for SuperTextView's CommonTextView: a settings row with a left title (android:text) and a right-hand
// drawable (e.g. a switch image) set by setRightDrawableRight.
package com.allen.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CommonTextView extends LinearLayout {

    private final ImageView mRightImageView;

    public CommonTextView(Context context) {
        this(context, null);
    }

    public CommonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SuperTextView.addTitle(this, attrs);
        mRightImageView = new ImageView(context);
        addView(mRightImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public CommonTextView setRightDrawableRight(Drawable drawable) {
        mRightImageView.setImageDrawable(drawable);
        return this;
    }
}
