/*
 * Two-handle range bar: it inflates a layout with left and right handle text views and lets the
 * user drag each one sideways. Touch events on a handle move it by the raw finger movement, keep
 * it within the screen and the other handle, and turn its position into a pixel offset. The left
 * offset and the span between the offsets are shown as times on the handles and passed to the
 * range listener. setIsAddAgain arms a one-shot step that also writes those values into the
 * handles' margins.
 */
package com.qualaro.ivy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.qualaro.ivy.R;
import com.qualaro.ivy.ui.activity.VideoEditActivity;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.TimeFormatUtils;


public class DragImageView extends LinearLayout implements View.OnTouchListener {
    private static final String TAG = DragScaleView.class.getSimpleName();
    private TextView huakuaileftIcon;
    private TextView huakuairightIcon;
    /**
     * Regions returned by getDirection; each edge region reaches 40 pixels in from the handle's
     * border.
     */
    private static final int LEFT_TOP = 17;
    private static final int RIGHT_TOP = 18;
    private static final int LEFT_BOTTOM = 19;
    private static final int RIGHT_BOTTOM = 20;
    private static final int LEFT = 22;
    private static final int TOP = 21;
    private static final int RIGHT = 24;
    private static final int BOTTOM = 23;
    private static final int CENTER = 25;

    private int lastX;
    private int lastY;
    private int dragDirection;
    /**
     * Pixel offsets of the two handles, updated by center; the listener receives leftX and the
     * span rightX minus leftX.
     */
    private int leftX;
    private int rightX;
    private int screenWidth;
    private Paint paint_red;
    private Bitmap newDstBmp;

    double[] diffWidth = new double[]{0.4, 0.6, 0.8, 0.6, 0.4, 0.4, 0.6, 0.8, 0.6, 0.4, 0.4, 0.6, 0.8, 0.6, 0.4, 0.4, 0.6, 0.8, 0.6, 0.4, 0.4, 0.6, 0.8, 0.6, 0.4, 0.4, 0.6, 0.8, 0.6, 0.4, 0.4, 0.6, 0.8, 0.6, 0.4};

    public DragImageView(Context context) {
        super(context);
        initView(context);
    }


    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DragImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private void initView(Context context) {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        LayoutInflater.from(context).inflate(R.layout.drag_two_way_progressbar, this);

        huakuaileftIcon = findViewById(R.id.huakuai_left_Icon);
        huakuaileftIcon.setOnTouchListener(this);
        // Runs before layout, when getWidth still returns 0, so the offsets start at 0 and at the
        // screen width.
        leftX = huakuaileftIcon.getWidth() / 2;
        huakuairightIcon = findViewById(R.id.huakuai_right_Icon);
        huakuairightIcon.setOnTouchListener(this);
        rightX = screenWidth - huakuairightIcon.getWidth() / 2;

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing makes a bitmap for this view yet, so there is nothing to draw over the handles.
        if (newDstBmp != null) {
            canvas.drawBitmap(newDstBmp, 0, 0, paint_red);
        }

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the handle moves under the finger;
                // coordinates relative to the handle would shift with it.
                lastY = (int) event.getRawY();
                lastX = (int) event.getRawX();
                // The region is stored, but center moves the handle the same way whatever it is.
                dragDirection = getDirection(v, (int) event.getX(), (int) event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                // Delta since the last event, e.g. raw x 300 then 312 moves the handle 12 pixels
                // right.
                int dx = (int) event.getRawX() - lastX;
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                // the handles only move horizontally
                center(v, dx, 0);
                break;
            case MotionEvent.ACTION_UP:
                dragDirection = 0;
                break;
        }
        postInvalidate();
        // Returning true consumes the down event so the following move and up events keep coming
        // here.
        return true;
    }

    /**
     * Corner tests run before single-edge tests, so corners win. Example: for a handle 100 wide
     * and 80 tall, a touch at (70, 50) is 30 from the right and 30 from the bottom, giving
     * RIGHT_BOTTOM.
     */
    protected int getDirection(View v, int x, int y) {

        int left = v.getLeft();
        int right = v.getRight();
        int bottom = v.getBottom();
        int top = v.getTop();

        if (x < 40 && y < 40) {
            return LEFT_TOP;
        }
        if (y < 40 && (right - left - x) < 40) {
            return RIGHT_TOP;
        }
        if (x < 40 && (bottom - top - y) < 40) {
            return LEFT_BOTTOM;
        }
        if ((right - left - x) < 40 && (bottom - top - y) < 40) {
            return RIGHT_BOTTOM;
        }
        if (x < 40) {
            return LEFT;
        }
        if (y < 40) {
            return TOP;
        }
        if ((right - left - x) < 40) {
            return RIGHT;
        }
        if ((bottom - top - y) < 40) {
            return BOTTOM;
        }
        return CENTER;
    }



    private void center(View view, int dx, int dy) {
        KLog.d(TAG, "DragScaleView center ");
        int left = view.getLeft() + dx;
        int top = view.getTop() + dy;
        int right = view.getRight() + dx;
        int bottom = view.getBottom() + dy;


        switch (view.getId()) {
            case R.id.huakuai_left_Icon:

                // The left handle stays between the screen's left edge and the right edge of the
                // right handle; when clamped, the other side is recomputed so the width is kept.
                if (left < 0) {
                    left = 0;
                    right = 0 + view.getWidth();
                }
                if (right > huakuairightIcon.getX() + huakuairightIcon.getWidth()) {
                    right = (int) huakuairightIcon.getX() + huakuairightIcon.getWidth();
                    left = right - view.getWidth();
                }
                // Offset is the handle's centre minus 15 dp, e.g. left 100 and width 60 give 130
                // minus 15 dp in pixels.
                leftX = left + view.getWidth() / 2 - ConvertUtils.dp2px(15);
                break;
            case R.id.huakuai_right_Icon:
                // The right handle stays between the left handle's x and the screen width, also
                // keeping its width.
                if (left < (((huakuaileftIcon.getX() )))) {
                    left = (int) huakuaileftIcon.getX() ;
                    right = left + view.getWidth();
                }

                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - view.getWidth();
                }
                rightX = right - view.getWidth() / 2 - ConvertUtils.dp2px(15);
                break;
            default:
                break;
        }
        // Places the handle directly with layout, without changing its layout params.
        view.layout(left, top, right, bottom);



        // Labels update only while a listener is set; the second argument is the span between the
        // offsets, not the right offset.
        if (listener != null) {
            setTwoWayBayTime(leftX, (rightX - leftX));
            listener.OnRangeDragImageClipMoreChange(view, leftX, rightX - leftX);
        }

    }


    private OnRangeDragImageChangeListener listener;

    public void setOnRangeDragImageChangeListener(OnRangeDragImageChangeListener listener) {
        this.listener = listener;
    }


    public interface OnRangeDragImageChangeListener {
        void OnRangeDragImageClipMoreChange(View view, int left, int right);
    }




    /**
     * Both positions are scaled by VideoEditActivity.mPixel and divided by 1000 before formatting,
     * e.g. time1 200, time2 300 and mPixel 50 give 10 and 25.
     */
    public void setTwoWayBayTime(long time1, long time2) {
        float leftTime = time1 * (float) VideoEditActivity.mPixel / 1000f;
        float rigthTime = (time1 + time2) * (float) VideoEditActivity.mPixel / 1000f;


        KLog.d(TAG, "---------dev-----setTwoWayBayTime----leftTime = " + leftTime + " rigthTime = " + rigthTime + "VideoEditActivity.mPixel = " + VideoEditActivity.mPixel);
        huakuaileftIcon.setText(TimeFormatUtils.getTime((int) leftTime));
        huakuairightIcon.setText(TimeFormatUtils.getTime((int) rigthTime));
        // One-shot: after setIsAddAgain(true), the next call also writes time1 into the left
        // handle's left margin and time2 into the right handle's, then clears the flag. The casts
        // need the handles' parent to be a RelativeLayout.
        if (isAddAgain) {
            isAddAgain = false;
            RelativeLayout.LayoutParams leftUpParams = (RelativeLayout.LayoutParams) huakuaileftIcon.getLayoutParams();
            leftUpParams.leftMargin = (int) time1;
            huakuaileftIcon.setLayoutParams(leftUpParams);

            RelativeLayout.LayoutParams leftUpParams2 = (RelativeLayout.LayoutParams) huakuairightIcon.getLayoutParams();
            leftUpParams2.leftMargin = (int) (time2);
            huakuairightIcon.setLayoutParams(leftUpParams2);
        }

    }




    private boolean isAddAgain = false;

    public void setIsAddAgain(boolean addAgain) {
        isAddAgain = addAgain;
    }
}
