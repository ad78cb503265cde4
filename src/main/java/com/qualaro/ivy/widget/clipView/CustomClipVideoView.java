/*
 * Builds a two-row clip selector: a horizontally scrolling strip above two draggable time labels,
 * whose margins mark the left and right edges of the selected window in pixels. Dragging a label
 * or scrolling the strip updates the strip view's start and width. Pixel positions become
 * milliseconds of mTotalTime by dividing by the strip's width. The scroll view's state gates the
 * label handlers: labels react only while the strip is idle and the touch began more than 500 ms
 * after scrolling stopped. Finished gestures report start time and clip duration to the
 * ClipListener.
 */
package com.qualaro.ivy.widget.clipView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualaro.ivy.R;
import com.qualaro.ivy.utils.ScreenUtil;

import java.math.BigDecimal;

public class CustomClipVideoView extends LinearLayout implements CustomHorizontalScrollView.ScrollViewListener {
    private CustomHorizontalScrollView customHorizontalScrollView;
    private CustomCutMusicItemView customCutMusicItemView;
    private TextView leftText;
    private TextView rightText;
    /**
     * Last state from the scroll view; it is null until the first callback, and the touch handlers
     * treat null like IDLE.
     */
    private CustomHorizontalScrollView.ScrollType mScrollType;
    /**
     * Time scrolling last became IDLE; a label touch that starts within 500 ms of it is ignored.
     */
    private long mIdleTimeMillis;
    /**
     * False until the first scroll after setTotalTime, which then snapshots start_w.
     */
    private boolean isFirstScroll = false;
    /**
     * Pixel start that scroll offsets are added to; releasing a left-label drag shifts it, so
     * later scrolls keep the dragged start.
     */
    private int start_w;
    private int mScreenWidth;
    /**
     * Clip length in ms that pixel positions are scaled against.
     */
    private long mTotalTime;
    private ClipListener mClipListener;

    public CustomClipVideoView(Context context) {
        this(context, null);
    }

    /**
     * Screen width is read first because initData uses it, and the children are built before the
     * listeners that reference them.
     */
    public CustomClipVideoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mScreenWidth = ScreenUtil.getScreenWidth(context);
        initViewSize();
        initViewChild(context);
        initListener();
        initLeftListener();
        initRightListener();
        initData();
    }

    private void initData() {
        customCutMusicItemView.setStart_w(0);
        customCutMusicItemView.setSrcW(mScreenWidth);
    }

    /**
     * Returns the selector to its starting state for a new clip: the strip is scrolled to 0, the
     * window spans the full screen width and both labels sit flush to their edges. The right label
     * shows the time at screen width over the strip's measured width; e.g. 30000 ms with 1080 px
     * of 2160 px gives 0:15. Clearing isFirstScroll makes the next scroll re-snapshot start_w.
     */
    public void setTotalTime(long totalTime) {
        mTotalTime = totalTime;
        customHorizontalScrollView.scrollTo(0, 0);
        initData();
        resetText();
        calTime(rightText, mScreenWidth, getTotalWidth());
        leftText.setText("0:00");
        isFirstScroll = false;
    }

    /**
     * Divides by the strip's laid-out width, while getDurationTime divides by its measured width
     * from getTotalWidth.
     */
    public int getStartTime() {
        return getTimeMillis(customCutMusicItemView.getStart_w(), customCutMusicItemView.getWidth());
    }

    public int getDurationTime() {
        return getTimeMillis(customCutMusicItemView.getClipWidth(), getTotalWidth());
    }

    private void resetText() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftText.getLayoutParams();
        layoutParams.leftMargin = 0;
        leftText.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rightText.getLayoutParams();
        layoutParams1.rightMargin = 0;
        rightText.setLayoutParams(layoutParams1);
    }

    public void setClipStopListener(ClipListener clipListener) {
        mClipListener = clipListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRightListener() {
        rightText.setOnTouchListener(new OnTouchListener() {
            RelativeLayout.LayoutParams layoutParams;
            RelativeLayout.LayoutParams leftLayoutParams;
            int downRightMargin;
            private long rightDownTimeMillis;
            private float rightDownX;
            private int clipWidth;
            private int rightStart_w;

            // While the strip scrolls, every event is consumed and ignored. Otherwise a null from
            // rightTouchEvent (down and move) also consumes the event, and only up returns false.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mScrollType == null || mScrollType == CustomHorizontalScrollView.ScrollType.IDLE) {
                    Boolean handled = rightTouchEvent(event);
                    if (handled != null) return handled;
                }
                return true;
            }

            @Nullable
            private Boolean rightTouchEvent(MotionEvent event) {
                switch (event.getAction()) {
                    // Snapshots the margin, window width and start so that each move computes from
                    // the gesture's start, not from the previous move.
                    case MotionEvent.ACTION_DOWN:
                        rightDownTimeMillis = System.currentTimeMillis();
                        rightDownX = event.getX();
                        layoutParams = (RelativeLayout.LayoutParams) rightText.getLayoutParams();
                        leftLayoutParams = (RelativeLayout.LayoutParams) leftText.getLayoutParams();
                        downRightMargin = layoutParams.rightMargin;
                        clipWidth = customCutMusicItemView.getClipWidth();
                        rightStart_w = customCutMusicItemView.getStart_w();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Skips the move while the strip scrolls or when this touch began within
                        // 500 ms of scrolling stopping; with no scroll state yet, moves apply.
                        if (mScrollType != null && (mScrollType != CustomHorizontalScrollView.ScrollType.IDLE || rightDownTimeMillis - mIdleTimeMillis <= 500)) {
                            break;
                        }
                        // Dragging left (x decreasing) widens the right margin, pulling the right
                        // edge inward.
                        layoutParams.rightMargin += (int) (rightDownX - event.getX());
                        if (layoutParams.rightMargin < 0) {
                            layoutParams.rightMargin = 0;
                        }
                        // Caps the margin so both labels fit side by side: with a 1080 px screen,
                        // a left margin of 100 and 83 px labels, the right margin stops at 814.
                        if (layoutParams.rightMargin + leftLayoutParams.leftMargin + leftText.getWidth() + rightText.getWidth() > mScreenWidth) {
                            layoutParams.rightMargin = mScreenWidth - leftLayoutParams.leftMargin - leftText.getWidth() - rightText.getWidth();
                        }
                        // Window width is the screen width minus both margins.
                        customCutMusicItemView.setSrcW(mScreenWidth - leftLayoutParams.leftMargin - layoutParams.rightMargin);
                        // The right edge's position is its position at touch down, moved by how
                        // much the margin shrank.
                        calTime(rightText, rightStart_w + clipWidth + (downRightMargin - layoutParams.rightMargin), customCutMusicItemView.getWidth());
                        rightText.setLayoutParams(layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Reports only when the same gate used for moves passes.
                        if (mScrollType == null || (mScrollType == CustomHorizontalScrollView.ScrollType.IDLE && rightDownTimeMillis - mIdleTimeMillis > 500)) {
                            if (mClipListener != null) {
                                mClipListener.onRightStopListener(getTimeMillis(customCutMusicItemView.getStart_w(), customCutMusicItemView.getWidth()), getTimeMillis(customCutMusicItemView.getClipWidth(), customCutMusicItemView.getWidth()));
                            }
                        }
                        // Returning false leaves the up event unconsumed.
                        return false;

                }
                return null;
            }
        });
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initLeftListener() {
        leftText.setOnTouchListener(new OnTouchListener() {
            RelativeLayout.LayoutParams layoutParams;
            RelativeLayout.LayoutParams rightLayoutParams;
            private long leftDownTimeMillis;
            private float leftDownX;
            private int leftTouchStart;
            private int downLeftMargin;
            private int leftStart_w;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mScrollType == null || mScrollType == CustomHorizontalScrollView.ScrollType.IDLE) {
                    Boolean handled = leftTouchEvent(event);
                    if (handled != null) return handled;
                }
                return true;
            }

            @Nullable
            private Boolean leftTouchEvent(MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        leftDownTimeMillis = System.currentTimeMillis();
                        leftDownX = event.getX();
                        // leftTouchStart and leftStart_w both hold the start at touch down; the
                        // first drives the strip start and the second the label time.
                        leftTouchStart = customCutMusicItemView.getStart_w();
                        layoutParams = (RelativeLayout.LayoutParams) leftText.getLayoutParams();
                        rightLayoutParams = (RelativeLayout.LayoutParams) rightText.getLayoutParams();
                        downLeftMargin = layoutParams.leftMargin;
                        leftStart_w = customCutMusicItemView.getStart_w();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mScrollType != null && (mScrollType != CustomHorizontalScrollView.ScrollType.IDLE || leftDownTimeMillis - mIdleTimeMillis <= 500)) {
                            break;
                        }
                        // Dragging right grows the left margin and moves the window start right.
                        layoutParams.leftMargin += (int) (event.getX() - leftDownX);
                        if (layoutParams.leftMargin < 0) {
                            layoutParams.leftMargin = 0;
                        }
                        // Same cap as for the right label, so the labels cannot overlap.
                        if (layoutParams.leftMargin + rightLayoutParams.rightMargin + leftText.getWidth() + rightText.getWidth() > mScreenWidth) {
                            layoutParams.leftMargin = mScreenWidth - rightLayoutParams.rightMargin - leftText.getWidth() - rightText.getWidth();
                        }
                        // The strip start moves by the margin change since touch down; e.g. a
                        // start of 200 with the margin going from 0 to 150 gives 350.
                        customCutMusicItemView.setStart_w(leftTouchStart + (layoutParams.leftMargin - downLeftMargin));
                        customCutMusicItemView.setSrcW(mScreenWidth - rightLayoutParams.rightMargin - layoutParams.leftMargin);
                        leftText.setLayoutParams(layoutParams);
                        calTime(leftText, (leftStart_w + (layoutParams.leftMargin - downLeftMargin)), customCutMusicItemView.getWidth());
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mScrollType == null || (mScrollType == CustomHorizontalScrollView.ScrollType.IDLE && leftDownTimeMillis - mIdleTimeMillis > 500)) {
                            // Carries the drag into the scroll base, so the next onScrollListener
                            // call adds its offset to the dragged start.
                            start_w += (customCutMusicItemView.getStart_w() - leftTouchStart);
                            if (mClipListener != null) {
                                mClipListener.onLeftStopListener(getTimeMillis(customCutMusicItemView.getStart_w(), customCutMusicItemView.getWidth()), getTimeMillis(customCutMusicItemView.getClipWidth(), customCutMusicItemView.getWidth()));
                            }
                        }
                        return false;
                }
                return null;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        // Lets the strip scroll only when the touch begins inside the selected window. Down passes
        // on, and a move is consumed, blocking the scroll, when the down x lies left of the left
        // margin or beyond that margin plus the clip width.
        customHorizontalScrollView.setOnTouchListener(new OnTouchListener() {
            float scrollX;
            RelativeLayout.LayoutParams leftLayoutParams;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        scrollX = event.getX();
                        leftLayoutParams = (RelativeLayout.LayoutParams) leftText.getLayoutParams();
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        return scrollX < leftLayoutParams.leftMargin || scrollX > (leftLayoutParams.leftMargin + customCutMusicItemView.getClipWidth());
                    default:
                        return false;
                }
            }
        });
        // Scroll position and state callbacks arrive in onScrollListener and onScrollChanged.
        customHorizontalScrollView.setOnScrollTypeListener(this);
    }

    /**
     * Receives the window once a label drag or a scroll ends, with start time and duration in
     * milliseconds, both scaled by the strip's width.
     */
    public interface ClipListener {

        void onLeftStopListener(int startTime, int clipDuration);

        void onRightStopListener(int startTime, int clipDuration);

        void onScrollStopListener(int startTime, int clipDuration);
    }

    /**
     * Converts a pixel length to milliseconds as (mTotalTime / width) * start_w. The rounding mode
     * is ROUND_CEILING, kept at the dividend's scale of 1. For example, 30000 ms over 1080 px
     * gives 27.8 ms/px, so 540 px comes to 15012. A width of 0 throws ArithmeticException.
     */
    private int getTimeMillis(int start_w, int width) {
        return BigDecimal.valueOf(Double.parseDouble((String.valueOf(mTotalTime))))
                .divide(BigDecimal.valueOf(Double.parseDouble((String.valueOf(width)))), BigDecimal.ROUND_CEILING)
                .multiply(BigDecimal.valueOf(Double.parseDouble((String.valueOf(start_w))))).intValue();
    }

    /**
     * Uses the same pixel-to-milliseconds scaling as getTimeMillis, kept as a long and shown as
     * m:ss on the given label.
     */
    private void calTime(TextView textView, int position, int width) {
        // A position of 0 shows 0:00.
        String time = getTime(BigDecimal.valueOf(Double.parseDouble((String.valueOf(mTotalTime))))
                .divide(BigDecimal.valueOf(Double.parseDouble((String.valueOf(width)))), BigDecimal.ROUND_CEILING)
                .multiply(BigDecimal.valueOf(Double.parseDouble((String.valueOf(position))))).longValue());
        textView.setText(time);
    }

    /**
     * Formats whole seconds from integer division as minutes and two-digit seconds: 75500 ms gives
     * 75 s, shown as 1:15, and 65000 ms gives 1:05.
     */
    public String getTime(long time) {
        int timeInt = (int) Math.ceil(time / 1000);
        StringBuffer sb = new StringBuffer();
        sb.append((int) Math.floor(timeInt / 60) + ":");
        timeInt = timeInt % 60;
        // Pads a single-digit second with a leading zero.
        if (("" + timeInt).length() == 1)
            sb.append("0" + timeInt);
        else {
            sb.append("" + timeInt);
        }
        return sb.toString();
    }

    /**
     * The strip view is 50 dp tall inside the scroll view. The labels are 30 by 20 dp, with the
     * left one at the top-left of a RelativeLayout and the right one aligned to its right edge, so
     * their margins measure inward from each screen edge.
     */
    private void initViewChild(Context context) {
        customHorizontalScrollView = new CustomHorizontalScrollView(context);
        customHorizontalScrollView.setHorizontalScrollBarEnabled(false);
        customCutMusicItemView = new CustomCutMusicItemView(context);
        customHorizontalScrollView.addView(customCutMusicItemView, LayoutParams.WRAP_CONTENT, CustomClipVideoView.dip2px(context, 50.f));
        addView(customHorizontalScrollView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        leftText = new TextView(context);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        leftText.setBackground(getResources().getDrawable(R.drawable.shape_invite_add_red_bg));
        leftText.setTextColor(getResources().getColor(R.color.color_text2));
        leftText.setGravity(Gravity.CENTER);
        leftText.setText("0:00");
        relativeLayout.addView(leftText, CustomClipVideoView.dip2px(context, 30.f), CustomClipVideoView.dip2px(context, 20.f));
        rightText = new TextView(context);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CustomClipVideoView.dip2px(context, 30.f), CustomClipVideoView.dip2px(context, 20.f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightText.setBackground(getResources().getDrawable(R.drawable.shape_invite_add_red_bg));
        rightText.setTextColor(getResources().getColor(R.color.color_text2));
        rightText.setGravity(Gravity.CENTER);
        relativeLayout.addView(rightText, layoutParams);
        addView(relativeLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void initViewSize() {
        // The strip sits above the label row.
        setOrientation(VERTICAL);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 30 dp at density 2.75 is 82.5,
     * which gives 83.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Measures the strip on demand, so its width is available even before layout; setTotalTime
     * relies on this.
     */
    public int getTotalWidth() {
        customCutMusicItemView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        return customCutMusicItemView.getMeasuredWidth();
    }

    /**
     * On IDLE, reports the window and stamps the time used by the label handlers' 500 ms guard.
     */
    @Override
    public void onScrollChanged(CustomHorizontalScrollView.ScrollType scrollType) {
        mScrollType = scrollType;
        if (mClipListener != null && scrollType == CustomHorizontalScrollView.ScrollType.IDLE) {
            mClipListener.onScrollStopListener(getTimeMillis(customCutMusicItemView.getStart_w(), customCutMusicItemView.getWidth()), getTimeMillis(customCutMusicItemView.getClipWidth(), customCutMusicItemView.getWidth()));
            mIdleTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * l is the horizontal scroll offset, added to the snapshot base rather than to the current
     * start, so repeated callbacks don't accumulate. Offsets that would push the start past the
     * strip's width are ignored. E.g. a base of 0, l of 200 and clip width of 600 put the left
     * label's time at 200 px and the right's at 800 px.
     */
    @Override
    public void onScrollListener(int l, int t, int oldl, int oldt) {
        if (!isFirstScroll) {
            start_w = customCutMusicItemView.getStart_w();
            isFirstScroll = !isFirstScroll;
        }

        if (start_w + l <= customCutMusicItemView.getWidth()) {
            customCutMusicItemView.setStart_w(start_w + l);
            calTime(leftText, start_w + l, customCutMusicItemView.getWidth());
            calTime(rightText, start_w + customCutMusicItemView.getClipWidth() + l, customCutMusicItemView.getWidth());
        }
    }
}
