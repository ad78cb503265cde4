/*
 * Draws a faint full ring, a progress arc clockwise from the top in proportion to mProgress /
 * mMaxProgress, and a filled centre disc. setProgress clamps the value, clears the cancelled look
 * and fires the end listener only on the call that moves progress from below max to max. setCancel
 * hides the arc and enlarges the disc. Nothing here changes the maximum, so it stays 60.
 */
package com.qualaro.ivy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round record button with a progress ring counting recorded seconds up to getMaxProgress().
 * Reaching the end calls the OnProgressEndListener once; setCancel(true) shows the idle look.
 */
public class VideoProgressBar extends View {
    private static final int MAX_PROGRESS = 60;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMaxProgress = MAX_PROGRESS;
    private int mProgress;
    private boolean mCancel;
    private OnProgressEndListener mOnProgressEndListener;

    public VideoProgressBar(Context context) {
        this(context, null);
    }

    public VideoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(4 * density);
        mRingPaint.setColor(Color.argb(0x99, 0xff, 0xff, 0xff));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(4 * density);
        mProgressPaint.setColor(Color.rgb(0xff, 0x3b, 0x4f));
        mCenterPaint.setColor(Color.rgb(0xff, 0x3b, 0x4f));
        setClickable(true);
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public void setProgress(int progress) {
        int old = mProgress;
        // Clamps to 0 to max: with max 60, setProgress(75) stores 60 and setProgress(-3) stores 0.
        mProgress = Math.max(0, Math.min(progress, mMaxProgress));
        mCancel = false;
        invalidate();
        // Checking old < max keeps repeated calls at max from firing again. Dropping below max and
        // returning fires it once more.
        if (mProgress >= mMaxProgress && old < mMaxProgress && mOnProgressEndListener != null) {
            mOnProgressEndListener.onProgressEndListener();
        }
    }

    public void setCancel(boolean cancel) {
        mCancel = cancel;
        invalidate();
    }

    public void setOnProgressEndListener(OnProgressEndListener listener) {
        mOnProgressEndListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mRingPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // Insets the oval by half the stroke, so the stroke (centred on the path) stays inside the
        // square of the smaller side, centred in the longer one.
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        mOval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        if (!mCancel && mMaxProgress > 0) {
            // -90 starts the arc at twelve o'clock; 15 of 60 sweeps 90 degrees.
            canvas.drawArc(mOval, -90, 360f * mProgress / mMaxProgress, false, mProgressPaint);
        }
        // The disc radius is half the size minus four strokes normally and two strokes when
        // cancelled. A 100 px view with a 4 px stroke gives 34 or 42. Math.max keeps tiny views
        // from getting a negative radius.
        float radius = size / 2 - stroke * (mCancel ? 2 : 4);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.max(0, radius), mCenterPaint);
    }

    public interface OnProgressEndListener {
        void onProgressEndListener();
    }
}
