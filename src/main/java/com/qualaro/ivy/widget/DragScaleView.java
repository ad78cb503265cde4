/*
 * Draws one or two selected ranges across its width and darkens everything outside them; the user
 * drags range edges with a finger. mEdges holds the edges in pixels as left/right pairs.
 * onSizeChanged seeds the first pair with the full width. A long press that did not grab an edge
 * switches to two ranges by copying the first. onTouchEvent picks the nearest edge on down, moves
 * it on move, and reports that edge's range to the listener on up or cancel. Each range's left
 * edge is labelled with a time, derived from its pixel position and the set video length.
 */
package com.qualaro.ivy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range slider over the thumbnail strip. Positions are pixels from the view's left edge (0 to its
 * width). One range is dragged by its two handles (type 51); a long press off the handles adds a
 * second clip, after which the first range reports type 68 and the second type 85.
 */
public class DragScaleView extends View {
    public static final int TYPE_SINGLE = 0x33;
    public static final int TYPE_FIRST = 0x44;
    public static final int TYPE_SECOND = 0x55;
    private static final int MAX_CLIPS = 2;

    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private final float mHandleWidth;
    /**
     * Range edges in px: [left0, right0, left1, right1]; the second range exists in clip-more mode.
     */
    private final int[] mEdges = new int[4];
    /**
     * mClipCount is 1 or 2. mDragEdge is the index into mEdges of the edge being dragged, or -1
     * when none is.
     */
    private int mClipCount = 1;
    private int mDragEdge = -1;
    private boolean mInitialized;
    private long mVideoLength;
    private OnRangeDragScaleChangeListener mListener;

    public DragScaleView(Context context) {
        this(context, null);
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHandleWidth = 12 * density;
        mMaskPaint.setColor(Color.argb(0x99, 0, 0, 0));
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mFramePaint.setColor(Color.WHITE);
        mHandlePaint.setColor(Color.WHITE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(10 * density);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A clip is added only when the down touched no edge, so holding a handle still
                // does not add one.
                if (mDragEdge < 0) {
                    addClip();
                }
            }
        });
    }

    /**
     * Length of the video in ms, used for the time labels.
     */
    public void setVideoLength(long length) {
        mVideoLength = length;
        invalidate();
    }

    public void setOnRangeDragScaleChangeListener(OnRangeDragScaleChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first non-zero size selects the whole width. Later size changes clamp the edges
        // rather than scale them: going from 1080 to 720 px moves an edge at 900 to 720.
        if (!mInitialized && w > 0) {
            mInitialized = true;
            mEdges[0] = 0;
            mEdges[1] = w;
        } else {
            for (int i = 0; i < mEdges.length; i++) {
                mEdges[i] = Math.min(mEdges[i], w);
            }
        }
    }

    /**
     * Enters clip-more mode: the second clip starts as a copy of the first.
     */
    private void addClip() {
        // Only one extra clip can be added, and only once the view has a width.
        if (mClipCount >= MAX_CLIPS || getWidth() <= 0) {
            return;
        }
        mClipCount = MAX_CLIPS;
        mEdges[2] = mEdges[0];
        mEdges[3] = mEdges[1];
        mDragEdge = -1;
        invalidate();
        if (mListener != null) {
            mListener.OnRangeDragScaleClipMoreChange(this, mEdges[0], mEdges[1], MAX_CLIPS, mClipCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so it can track the down and fire onLongPress even
        // though this method consumes the events itself.
        mGestureDetector.onTouchEvent(event);
        int x = (int) event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // nearestEdge returns -1 when no edge is close enough. Nothing is dragged then,
                // and the parent may still take the gesture.
                mDragEdge = nearestEdge(x);
                if (mDragEdge >= 0) {
                    // Keeps the parent from intercepting the move events while a handle is being
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragEdge >= 0) {
                    moveEdge(mDragEdge, x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragEdge >= 0) {
                    // Edges 0 and 1 belong to range 0 and edges 2 and 3 to range 1, so halving the
                    // index gives the range.
                    int range = mDragEdge / 2;
                    mDragEdge = -1;
                    report(range);
                }
                return true;
            default:
                return true;
        }
    }

    private int nearestEdge(int x) {
        int best = -1;
        // The search radius is twice the handle width (24 dp). Because of <=, a tie goes to the
        // later edge. Right after addClip the edges are [a, b, a, b], so a touch at a grabs edge 2
        // and moves the new range.
        float bestDistance = mHandleWidth * 2;
        for (int i = 0; i < mClipCount * 2; i++) {
            float d = Math.abs(x - mEdges[i]);
            if (d <= bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    private void moveEdge(int edge, int x) {
        int min = (int) mHandleWidth;
        int pos = Math.max(0, Math.min(getWidth(), x));
        // A left edge (even index) stays at least one handle width left of its right partner, and
        // a right edge stays that far right of its left one. With a right edge at 500 and a 36 px
        // handle, a left edge dragged to 490 stops at 464.
        if (edge % 2 == 0) {
            pos = Math.min(pos, mEdges[edge + 1] - min);
        } else {
            pos = Math.max(pos, mEdges[edge - 1] + min);
        }
        // The final clamp keeps the edge inside 0 to the width even when the partner rule pushed
        // it outside.
        mEdges[edge] = Math.max(0, Math.min(getWidth(), pos));
        invalidate();
    }

    private void report(int range) {
        if (mListener == null) {
            return;
        }
        int type = mClipCount == 1 ? TYPE_SINGLE : (range == 0 ? TYPE_FIRST : TYPE_SECOND);
        mListener.OnRangeDragScaleChange(this, mEdges[range * 2], mEdges[range * 2 + 1], type);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        int from = 0;
        // Masks are drawn left to right, so the ranges are visited in order of their left edges.
        // from marks where the unmasked area last ended.
        int[] order = mClipCount == 1 ? new int[]{0} : (mEdges[0] <= mEdges[2] ? new int[]{0, 1} : new int[]{1, 0});
        for (int r : order) {
            if (mEdges[r * 2] > from) {
                canvas.drawRect(from, 0, mEdges[r * 2], h, mMaskPaint);
            }
            // Taking the max means an overlapping range cannot move the cursor backwards, so no
            // mask is drawn inside the union of the ranges.
            from = Math.max(from, mEdges[r * 2 + 1]);
        }
        if (from < w) {
            canvas.drawRect(from, 0, w, h, mMaskPaint);
        }
        for (int r = 0; r < mClipCount; r++) {
            int left = mEdges[r * 2];
            int right = mEdges[r * 2 + 1];
            canvas.drawRect(left, 0, right, h, mFramePaint);
            canvas.drawRect(left, 0, left + mHandleWidth / 2, h, mHandlePaint);
            canvas.drawRect(right - mHandleWidth / 2, 0, right, h, mHandlePaint);
            if (mVideoLength > 0 && w > 0) {
                // Maps pixels to ms as left * length / width. With a 1000 px width and a 60000 ms
                // video, an edge at 250 gives 15000 ms, shown as 0:15.
                canvas.drawText(time(left * mVideoLength / w), left + mHandleWidth, mTextPaint.getTextSize(), mTextPaint);
            }
        }
    }

    private static String time(long ms) {
        long s = ms / 1000;
        // Formats as m:ss with only the seconds padded: 75000 ms gives "1:15" and 5000 ms gives
        // "0:05".
        return s / 60 + ":" + (s % 60 < 10 ? "0" : "") + s % 60;
    }

    public interface OnRangeDragScaleChangeListener {
        void OnRangeDragScaleChange(DragScaleView view, int left, int right, int type);

        void OnRangeDragScaleClipMoreChange(DragScaleView view, int start, int end, int maxNum, int number);
    }
}
