/*
 * A draggable floating button that shows transfer progress. It inflates a layout holding a
 * progress bar and up, down and error icons, then listens on the default EventBus for MessageEvent
 * strings. Those events update the bar, swap icons, show toasts, and hide or reveal the button
 * depending on SuspensionUtil.progressBeans. Dragging moves the whole view by raw screen deltas,
 * clamped to Constants.screenWidth and screenHeight. setState chooses the up or down icon and
 * which completion toast appears, and setCancelTask supplies the callback used by progressStop and
 * progressCancel.
 */
package com.qualaro.ivy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.qualaro.ivy.R;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.SuspensionUtil;
import com.qualaro.ivy.utils.UIUtils;
import com.qualaro.ivy.widget.camera.utils.Constants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("AppCompatCustomView")
public class SuspensionButton3 extends LinearLayout {
    private Context context;
    private final int statusHeight;
    private float mStartX;
    private float mStartY;
    private float mLastX, mLastY;
    private float mTouchStartX, mTouchStartY;
    private boolean isMove = false;

    private float x, y;
    private ImageView upIv, downIv, errIv;
    private SuspensionButton.OnCancel cancelTask;
    int sW, sH;
    private ProgressBar progressBar;
    /**
     * Raw screen position of the previous touch event, used to turn each move into a delta.
     */
    private int lastX, lastY;
    /**
     * Raw position at touch down; ACTION_UP measures against it to tell a tap from a drag.
     */
    private int firstX, firstY;
    private View view;
    private long mDownTime;
    private long mUpTime;
    /**
     * Starts at -1, so onProgress shows no completion toast until setState stores 0 or 1.
     */
    private int state = -1;
    private RelativeLayout parent;

    public void setCancelTask(SuspensionButton.OnCancel cancelTask) {
        this.cancelTask = cancelTask;
    }

    public SuspensionButton3(Context context) {
        this(context, null);
        this.context = context;
    }


    public SuspensionButton3(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SuspensionButton3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // EventBus rejects registering the same subscriber twice, and onAttachedToWindow registers
        // as well, so each registration is guarded by this check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        statusHeight = getStatusHeight(context);
        view = LayoutInflater.from(context).inflate(R.layout.test_layout, null, false);
        progressBar = view.findViewById(R.id.progesss1);
        // The bar runs on a 0 to 100 scale; onProgress feeds it percentages.
        progressBar.setMax(100);
        addView(view);
        parent = view.findViewById(R.id.progress_layout);
        upIv = view.findViewById(R.id.progress_up);
        downIv = view.findViewById(R.id.progress_down);
        errIv = view.findViewById(R.id.progress_err);

    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusHeight(Context context) {
        // Stays -1 when the reflective lookup of the platform's internal status_bar_height
        // resource fails for any reason.
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps the down, move and up events of one gesture coming
        // to this view.
        super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取相对于手机屏幕左上角的x和y
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                firstX = (int) event.getRawX();
                firstY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is taken from the previous event, not the first touch, so each move
                // shifts the view only by the new distance.
                int dx = (int) (event.getRawX() - lastX);
                int dy = (int) (event.getRawY() - lastY);

                int l = getLeft() + dx;
                int t = getTop() + dy;
                int r = getRight() + dx;
                int b = getBottom() + dy;
                //下面的判断主要是不允许将控件移出屏幕范围
                if (l < 0) {
                    l = 0;
                    r = 0 + getWidth();
                }

                if (r > Constants.screenWidth) {
                    r = Constants.screenWidth;
                    l = r - getWidth();
                }

                if (t < 0) {
                    t = 0;
                    b = 0 + getHeight();
                }

                if (b > Constants.screenHeight) {
                    b = Constants.screenHeight;
                    t = b - getHeight();
                }
                layout(l, t, r, b);
                KLog.v("TAG", "left=" + l + "top" + t + "right" + r + "bottom" + b);
                KLog.v("TAG", "screenWidth=" + Constants.screenWidth + "screenHeight=" + Constants.screenHeight);
                // Stored after layout so the next move measures from here.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_CANCEL:

                break;
            case MotionEvent.ACTION_UP:
                int movedX = (int) (event.getRawX() - firstX);
                int movedY = (int) (event.getRawY() - firstY);
                // More than 4 pixels on either axis counts as a drag; for example, 3 right and 4
                // down still counts as a tap.
                if (!(movedX > 4 || movedX < -4 || movedY > 4 || movedY < -4)) {
                    // a tap without movement triggers nothing
                }
                break;

        }

        return true;
    }

    private void updateViewPosition() {
        if (parent == null)
            return;
        // Subtracts the parent's current position and the status bar height from the stored touch
        // start.
        x = mTouchStartX - parent.getX();
        y = mTouchStartY - parent.getY() - statusHeight;
        KLog.e(mTouchStartX + "><><>" + mTouchStartY);
        parent.setX((int) x);
        parent.setY((int) y);

    }

    public void setState(int state) {
        this.state = state;
        // Only 0 shows the up icon; any other value, including 1, shows the down icon.
        if (state == 0) {
            downIv.setVisibility(View.GONE);
            upIv.setVisibility(View.VISIBLE);
        } else {
            upIv.setVisibility(View.GONE);
            downIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Put back on a screen, the button follows the transfers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Taken off the screen, the button leaves the bus, which would otherwise keep it and its
        // context.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN mode delivers each event on the UI thread, so the views can be changed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgress(MessageEvent messageEvent) {
        if (TextUtils.isEmpty(messageEvent.message)) return;
        switch (messageEvent.message) {
            case "progress_up":
                // The max works out to 100 for any nonzero size, e.g. 500*100/500, and progress
                // 250 of 500 gives 25; the 100L keeps the multiplication in long arithmetic.
                progressBar.setMax((int) (messageEvent.getProgressSize() * 100L / messageEvent.getProgressSize()));
                progressBar.setProgress((int) (messageEvent.getProgress() * 100L / messageEvent.getProgressSize()));
                // Completion needs progress to equal size exactly; for an upload (state 0) it also
                // posts an "upload" event.
                if (messageEvent.getProgressSize() == messageEvent.getProgress()) {
                    if (state == 0) {
                        EventBus.getDefault().post(new MessageEvent("upload"));
                        UIUtils.showShort("影片上传审核成功");
                    } else if (state == 1) {
                        UIUtils.showShort("影片下载成功");
                    }
                }
                break;
            case "progressStop":
                upIv.setVisibility(View.VISIBLE);
                downIv.setVisibility(View.GONE);
                errIv.setVisibility(View.GONE);
                // cancelTask is used without a null check, so setCancelTask must be called before
                // this event arrives.
                cancelTask.upLoadCancel();

                if (SuspensionUtil.progressBeans == null || SuspensionUtil.progressBeans.size() == 0)
                    return;
                // Records the stopped progress, cast to int, as the load size of the bean at the
                // event's position.
                SuspensionUtil.progressBeans.get(messageEvent.getPosition()).setLoadSize((int) messageEvent.getProgress());

                break;
            case "progressCancel":
                errIv.setVisibility(View.GONE);
                upIv.setVisibility(View.GONE);
                downIv.setVisibility(View.VISIBLE);
                // An out-of-range position removes nothing, but the icons and visibility below are
                // still recomputed.
                if (SuspensionUtil.progressBeans.size() > messageEvent.getPosition())
                    SuspensionUtil.progressBeans.remove(messageEvent.getPosition());
                //取消任务
                if (SuspensionUtil.progressBeans.size() != 0) {
                    // The first remaining bean decides the icon: state 0 shows up, anything else
                    // shows down.
                    if (SuspensionUtil.progressBeans.get(0).getState() == 0) {
                        upIv.setVisibility(View.VISIBLE);
                    } else {
                        downIv.setVisibility(View.VISIBLE);
                    }
                } else {
                    setVisibility(View.GONE);
                }
                cancelTask.upLoadCancel();
                break;
            case "progressBack":
                // The button stays visible only while progressBeans still holds a task.
                if (SuspensionUtil.progressBeans.size() > 0)
                    setVisibility(View.VISIBLE);
                else
                    setVisibility(View.GONE);
                break;
            case "progressErr":
                // The error icon replaces both transfer icons.
                errIv.setVisibility(View.VISIBLE);
                upIv.setVisibility(View.GONE);
                downIv.setVisibility(View.GONE);
                break;
            case "progressSuccess":
                //成功了
                if (SuspensionUtil.progressBeans.size() > 0)
                    setVisibility(View.VISIBLE);
                else {
                    setVisibility(View.GONE);
                }
                break;
        }


    }
}
