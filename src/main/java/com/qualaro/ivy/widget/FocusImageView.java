/*
 * A frame that starts hidden and is moved by translation, not by layout, so it centres on a screen
 * point. It draws its own stroked rectangle only when no image drawable is set. startFocus shows
 * it white and schedules a hide after 3 s as a fallback. A success or failure recolours it and
 * brings the hide forward to 0.8 s. One shared hide Runnable is cancelled before each post, so
 * only the latest schedule is pending.
 */
package com.qualaro.ivy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Tap-to-focus frame: shown at the touch point while focusing, then green (success) or red
 * (failure) and hidden shortly after.
 */
public class FocusImageView extends ImageView {
    private static final long HIDE_DELAY_MS = 800;
    private static final long FOCUS_TIMEOUT_MS = 3000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public FocusImageView(Context context) {
        this(context, null);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setVisibility(View.GONE);
    }

    /**
     * Shows the focusing frame centred on a point of the screen.
     */
    public void startFocus(Point point) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        int size = (int) (70 * getResources().getDisplayMetrics().density);
        // Fixed sizes come from the layout params. wrap_content, match_parent or missing params
        // fall back to 70 dp.
        int w = lp != null && lp.width > 0 ? lp.width : size;
        int h = lp != null && lp.height > 0 ? lp.height : size;
        int[] parent = new int[2];
        if (getParent() instanceof View) {
            ((View) getParent()).getLocationOnScreen(parent);
        }
        // The screen point is converted into parent coordinates, then half the frame and the
        // laid-out left are subtracted. With the parent at 0, left at 0, a width of 210 and a
        // touch at 540, translationX is 435.
        setTranslationX(point.x - parent[0] - w / 2f - getLeft());
        setTranslationY(point.y - parent[1] - h / 2f - getTop());
        mPaint.setColor(Color.WHITE);
        removeCallbacks(mHide);
        setVisibility(View.VISIBLE);
        invalidate();
        postDelayed(mHide, FOCUS_TIMEOUT_MS);
    }

    public void onFocusSuccess() {
        showResult(Color.GREEN);
    }

    public void onFocusFailed() {
        showResult(Color.RED);
    }

    private void showResult(int color) {
        mPaint.setColor(color);
        invalidate();
        removeCallbacks(mHide);
        postDelayed(mHide, HIDE_DELAY_MS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            float s = mPaint.getStrokeWidth();
            // Inset by the stroke width, so the stroke stays within the view bounds.
            canvas.drawRect(s, s, getWidth() - s, getHeight() - s, mPaint);
        }
    }
}
