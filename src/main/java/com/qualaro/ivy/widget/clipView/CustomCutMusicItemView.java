/*
 * Draws a strip of evenly spaced bars across twice the screen width. Bars in the window [start_w,
 * start_w + srcW) use the selected colour and the rest are translucent white. Each setter
 * invalidates the view, so the next onDraw shows the new window.
 */
package com.qualaro.ivy.widget.clipView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The whole music track as a waveform-like bar strip, two screens wide. The selected window starts
 * at start_w and is srcW pixels wide; its bars are highlighted.
 */
public class CustomCutMusicItemView extends View {
    private static final int SCREENS = 2;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarWidth;
    private int start_w;
    private int srcW;

    public CustomCutMusicItemView(Context context) {
        this(context, null);
    }

    public CustomCutMusicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bars are 3dp wide and drawn every 6dp; at density 3 that is 9px bars every 18px, so a
        // 1080px screen gives 2160 / 18 = 120 bars.
        mBarWidth = 3 * getResources().getDisplayMetrics().density;
        mBarPaint.setColor(Color.argb(0x80, 0xff, 0xff, 0xff));
        mSelectedPaint.setColor(Color.rgb(0xff, 0x3b, 0x4f));
    }

    public int getStart_w() {
        return start_w;
    }

    public void setStart_w(int start_w) {
        this.start_w = start_w;
        invalidate();
    }

    public void setSrcW(int srcW) {
        this.srcW = srcW;
        invalidate();
    }

    public int getClipWidth() {
        return srcW;
    }

    /**
     * Always the full track width (whatever the spec), so a WRAP_CONTENT measure reports it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getResources().getDisplayMetrics().widthPixels * SCREENS;
        // An exact height from the parent is kept; any other mode gets 50dp.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        float step = mBarWidth * 2;
        int i = 0;
        for (float x = 0; x < getWidth(); x += step, i++) {
            // The level depends only on the bar index, so every redraw gives the same shape; it
            // stays between 0.3 and 1.0 of the height because the sine-cosine product is at most 1
            // in size.
            float level = 0.3f + 0.7f * Math.abs((float) Math.sin(i * 0.37) * (float) Math.cos(i * 0.11));
            float top = h * (1 - level) / 2;
            // A bar counts as selected by its left edge alone, so a bar that starts just before
            // start_w stays unhighlighted.
            boolean selected = x >= start_w && x < start_w + srcW;
            canvas.drawRect(x, top, x + mBarWidth, h - top, selected ? mSelectedPaint : mBarPaint);
        }
    }
}
