package com.qualaro.ivy.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * EditText with a clear icon at its right end while it has focus and text; tapping the icon empties
 * the field. The icon is the layout's drawableRight/End if one is set, else the system one.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Drawable right = getCompoundDrawables()[2];
        if (right == null) {
            right = getCompoundDrawablesRelative()[2];
        }
        if (right == null) {
            right = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
            int size = (int) (getTextSize() * 1.2f);
            right.setBounds(0, 0, size, size);
        } else if (right.getBounds().isEmpty()) {
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
        }
        mClearDrawable = right;
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also runs from the super constructor, before mClearDrawable is set.
        if (mClearDrawable != null) {
            updateClearIcon();
        }
    }

    /**
     * A touch released on the icon (right of the text area) clears the text.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null && isEnabled()) {
            boolean onIcon = event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            if (onIcon) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean visible = isFocused() && getText() != null && getText().length() > 0;
        Drawable wanted = visible ? mClearDrawable : null;
        if (drawables[2] != wanted) {
            setCompoundDrawables(drawables[0], drawables[1], wanted, drawables[3]);
        }
    }
}
