/*
 * Sorts each touch into a drag or a tap. ACTION_DOWN stores the start point and the finger's
 * offset inside the view. Each ACTION_MOVE rewrites the window position in wmParams from the raw
 * finger point. ACTION_UP counts as a tap only when the touch was quick and ended close to where
 * it began. Raw y is shifted by the status bar height from getStatusHeight. The EventBus handler
 * follows SuspensionButton's cases with some differences: stop and cancel always call
 * upLoadCancel, and there is no progressSuccess case, so this class can claim the shared
 * progressOwner but never frees it.
 */
package com.qualaro.ivy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ToastUtils;
import com.qualaro.ivy.R;
import com.qualaro.ivy.app.IvyApp;
import com.qualaro.ivy.ui.activity.ProgressDetailsActivity;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.SuspensionUtil;
import com.qualaro.ivy.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Draggable variant of SuspensionButton placed through WindowManager. Dragging moves the window,
 * and a short tap opens ProgressDetailsActivity. It handles the same MessageEvent strings and
 * shares SuspensionButton.progressOwner.
 */
@SuppressLint("AppCompatCustomView")
public class SuspensionButton2 extends LinearLayout {
    /**
     * Default display width and height in pixels, read once in the constructor.
     */
    int sW;
    int sH;
    private boolean isMove = false;
    /**
     * Latest raw touch point, with y moved up by statusHeight; updateViewPosition reads these.
     */
    private float x;
    private float y;
    private Context context;
    /**
     * Where the finger went down inside the view, kept so that dragging holds that point under the
     * finger.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Raw screen point of ACTION_DOWN, compared with the release point to detect a tap.
     */
    private float mStartX;
    private float mStartY;
    private long mUpTime;
    private long mDownTime;
    private float mLastY;
    private float mLastX;
    private View view;
    /**
     * Field initializers run after the LinearLayout constructor returns, so getContext() is
     * already set here and the constructor body can use wm.
     */
    private WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    /**
     * Obtained once; dragging writes x and y into this object and passes it to updateViewLayout.
     */
    private WindowManager.LayoutParams wmParams = IvyApp.getInstance().getWindowManagerParams();
    /**
     * Status bar height in pixels, or -1 when the lookup fails.
     */
    private final int statusHeight;

    private ProgressBar progressBar;
    private ImageView upIv, downIv, errIv;
    /**
     * Same callback type as SuspensionButton's; it must be set before stop, restart or cancel
     * events arrive, since they call it without a check.
     */
    private SuspensionButton.OnCancel cancelTask;

    public void setCancelTask(SuspensionButton.OnCancel cancelTask) {
        this.cancelTask = cancelTask;
    }

    /**
     * 0 shows the upload icon and anything else the download icon; unlike SuspensionButton, this
     * leaves the error icon as it is.
     */
    public void setState(int state) {
        if (state == 0) {
            upIv.setVisibility(VISIBLE);
            downIv.setVisibility(GONE);
        } else {
            upIv.setVisibility(GONE);
            downIv.setVisibility(VISIBLE);
        }
    }


    public SuspensionButton2(Context context) {
        this(context, null);
        // The chained constructor has set context already. The tap handler relies on this field.
        this.context = context;
    }

    public SuspensionButton2(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SuspensionButton2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor comes through here, so a button inflated from a layout has it too.
        this.context = context;
        // Checked so that a later attach does not register twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        sW = wm.getDefaultDisplay().getWidth();
        sH = wm.getDefaultDisplay().getHeight();
        // Read once. A failed lookup leaves -1, so raw y is then shifted down by one pixel instead
        // of up.
        statusHeight = getStatusHeight(context);
        view = LayoutInflater.from(context).inflate(R.layout.test_layout, null, false);
        progressBar = view.findViewById(R.id.progesss1);
        progressBar.setMax(100);
        addView(view);
        upIv = view.findViewById(R.id.progress_up);
        downIv = view.findViewById(R.id.progress_down);
        errIv = view.findViewById(R.id.progress_err);
    }

    /**
     * Looks up the platform's internal status_bar_height resource id by reflection on
     * com.android.internal.R$dimen and converts it to pixels for this context; any exception is
     * printed and -1 is returned.
     */
    public static int getStatusHeight(Context context) {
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
        x = event.getRawX();
        // Raw coordinates are screen-based, and the status bar is subtracted from y; for example,
        // with a 72 px bar, raw y 500 becomes 428.
        y = event.getRawY() - statusHeight;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getX and getY are relative to this view, giving the grab offset used while
                // dragging.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mStartX = event.getRawX();
                mStartY = event.getRawY();
                mDownTime = System.currentTimeMillis();
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move event repositions the window at once from the x and y set above.
                updateViewPosition();
                isMove = true;
                break;
            case MotionEvent.ACTION_UP:
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                mUpTime = System.currentTimeMillis();
                // A tap is a release within 500 ms that moved less than 20 px on both axes. For
                // example, 300 ms and 12 px opens the details, while 25 px counts as a drag and
                // does nothing.
                if ((mUpTime - mDownTime < 500L) && Math.abs(mStartX - mLastX) < 20.0f
                        && Math.abs(mStartY - mLastY) < 20.0f) {
                    // With no transfers recorded, a toast is shown and nothing opens.
                    if (SuspensionUtil.progressBeans.size() == 0) {
                        ToastUtils.showShort("数据错误");
                        return true;
                    }
                    KLog.e("跳转:::");
                    Intent intent = new Intent();
                    intent.setClass(context, ProgressDetailsActivity.class);
                    // The button's context may be the application's, which has no task to start in.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    // The button hides itself once the details screen has been started.
                    setVisibility(GONE);
                }
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }


    /**
     * Places the window so the grabbed point stays under the finger. For example, a grab offset of
     * (30, 40) with the finger at raw (300, 872) and a 72 px bar gives x 270 and y 760.
     */
    private void updateViewPosition() {
        wmParams.x = (int) (x - mTouchStartX);
        wmParams.y = (int) (y - mTouchStartY);
        // The button must already have been added through wm with these params, because
        // updateViewLayout only works on views that wm holds.
        wm.updateViewLayout(this, wmParams);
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


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgress(MessageEvent messageEvent) {
        // Runs on the main thread; an empty or null message is ignored, as in SuspensionButton.
        if (TextUtils.isEmpty(messageEvent.message)) {
            return;
        }
        switch (messageEvent.message) {
            case "progress_up":
                // Uses SuspensionButton's static owner, so a transfer kind claimed through either
                // button class blocks the other kind in both.
                if (SuspensionButton.progressOwner == -1) {
                    SuspensionButton.progressOwner = 0;
                } else if (SuspensionButton.progressOwner != 0) {
                    return;
                }
                // The bar is in percent: the max always comes to 100 for a nonzero size, and, for
                // example, 50 of 200 sets 25.
                progressBar.setMax((int) (messageEvent.getProgressSize() * 100
                        / messageEvent.getProgressSize()));
                progressBar.setProgress((int) (messageEvent.getProgress() * 100 / messageEvent.getProgressSize()));
                // Reaching the size posts an upload event and shows the success toast.
                if (messageEvent.getProgressSize() == messageEvent.getProgress()) {
                    //回调上报接口
                    EventBus.getDefault().post(new MessageEvent("upload"));
                    UIUtils.showShort("影片上传审核成功");
                }
                break;
            case "progress_down":
                if (SuspensionButton.progressOwner == -1) {
                    SuspensionButton.progressOwner = 1;
                } else if (SuspensionButton.progressOwner != 1) {
                    return;
                }
                progressBar.setMax((int) (messageEvent.getProgressSize() * 100
                        / messageEvent.getProgressSize()));
                progressBar.setProgress((int) (messageEvent.getProgress() * 100 / messageEvent.getProgressSize()));
                if (messageEvent.getProgressSize() == messageEvent.getProgress()) {
                    UIUtils.showShort("影片下载成功");
                }
                break;
            case "progressStop":
                // Whatever the event's state, this shows the upload icon and calls upLoadCancel,
                // then stores the reached progress on the entry at getPosition, which must be a
                // valid index when the list is non-empty.
                upIv.setVisibility(VISIBLE);
                downIv.setVisibility(GONE);
                errIv.setVisibility(GONE);
                cancelTask.upLoadCancel();
                if (SuspensionUtil.progressBeans != null && SuspensionUtil.progressBeans.size() != 0) {
                    SuspensionUtil.progressBeans.get(messageEvent.getPosition()).setLoadSize((int) messageEvent.getProgress());
                }
                break;
            case "progressSeStart":
                KLog.e("EVENTBUS_MESSAGE_PROGRESS_RESTART");
                upIv.setVisibility(VISIBLE);
                downIv.setVisibility(GONE);
                errIv.setVisibility(GONE);
                // State 0 restarts an upload and any other state a download; the upload icon is
                // shown in both cases.
                if (messageEvent.getState() == 0) {
                    cancelTask.upLoadRestart();
                } else {
                    cancelTask.downLoadRestart();
                }
                break;
            case "progressCancel":
                errIv.setVisibility(GONE);
                upIv.setVisibility(GONE);
                downIv.setVisibility(VISIBLE);
                // Removes the entry only when the position is in range. The first remaining entry
                // then decides which icon is added, or the button hides when none remain.
                if (SuspensionUtil.progressBeans.size() > messageEvent.getPosition()) {
                    SuspensionUtil.progressBeans.remove(messageEvent.getPosition());
                }
                if (SuspensionUtil.progressBeans.size() != 0) {
                    if (SuspensionUtil.progressBeans.get(0).getState() == 0) {
                        upIv.setVisibility(VISIBLE);
                    } else {
                        downIv.setVisibility(VISIBLE);
                    }
                } else {
                    setVisibility(GONE);
                }
                // Called after the list update, whatever the event's state.
                cancelTask.upLoadCancel();
                break;
            case "progressBack":
                // The button is visible exactly when some transfer remains.
                if (SuspensionUtil.progressBeans.size() > 0) {
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }
                break;
            case "progressErr":
                errIv.setVisibility(VISIBLE);
                upIv.setVisibility(GONE);
                downIv.setVisibility(GONE);
                break;
            // Events this class does not handle, including progressSuccess and upload, end here.
            default:
                break;
        }

    }
}
