/*
 * Shows one shared transfer progress bar with an upload, download or error icon, driven entirely
 * by MessageEvent posts on EventBus. onProgress runs on the main thread and switches on the
 * event's message string. Progress events move the bar; stop, restart and cancel events switch the
 * icon and forward to the OnCancel the owner has set; back and success events show or hide the
 * button. The static progressOwner lets the first progress event claim the bar for uploads (0) or
 * downloads (1) until progressSuccess resets it, and SuspensionButton2 reads and writes the same
 * field. The transfer list itself is SuspensionUtil.progressBeans, whose first entry decides the
 * icon after a cancel or a success.
 */
package com.qualaro.ivy.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.qualaro.ivy.R;
import com.qualaro.ivy.ui.activity.ProgressDetailsActivity;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.SuspensionUtil;
import com.qualaro.ivy.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("AppCompatCustomView")
public class SuspensionButton extends LinearLayout {
    /**
     * -1 means free, 0 uploads and 1 downloads; the field is static, so all instances of both
     * button classes share one owner.
     */
    public static int progressOwner = -1;
    private View view;
    private ProgressBar progressBar;
    private ImageView upIv, downIv, errIv;
    /**
     * Must be set before any stop, restart or cancel event arrives, since those cases call it
     * without a null check.
     */
    private OnCancel cancelTask;

    public void setCancelTask(OnCancel cancelTask) {
        this.cancelTask = cancelTask;
    }

    public SuspensionButton(Context context) {
        this(context, null);
    }

    /**
     * 0 shows the upload icon and any other value shows the download icon; the error icon is
     * hidden either way.
     */
    public void setState(int state) {
        if (state == 0) {
            upIv.setVisibility(VISIBLE);
            downIv.setVisibility(GONE);
            errIv.setVisibility(GONE);
        } else {
            upIv.setVisibility(GONE);
            errIv.setVisibility(GONE);
            downIv.setVisibility(VISIBLE);
        }
    }

    public SuspensionButton(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SuspensionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The check keeps a later attach from registering a second time, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflated without a parent and then added, so the layout's root becomes a child of this
        // LinearLayout.
        view = LayoutInflater.from(context).inflate(R.layout.test_layout, null, false);
        progressBar = view.findViewById(R.id.progesss1);
        // The bar is kept in percent: its max is 100 here and again after each progress event.
        progressBar.setMax(100);
        addView(view);
        upIv = view.findViewById(R.id.progress_up);
        downIv = view.findViewById(R.id.progress_down);
        errIv = view.findViewById(R.id.progress_err);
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
        // TextUtils.isEmpty also catches a null message, which the string switch below would
        // otherwise throw on.
        if (TextUtils.isEmpty(messageEvent.message)) {
            return;
        }
        switch (messageEvent.message) {
            case "progress_up":
                // The first progress event claims the bar. Once an upload holds it (owner 0),
                // progress_down events return here without touching the bar, and the reverse.
                if (progressOwner == -1) {
                    progressOwner = 0;
                } else if (progressOwner != 0) {
                    return;
                }
                // For any nonzero size this comes to 100. The next line then gives the percentage;
                // for example, 50 of 200 sets 25, truncated by the int cast.
                progressBar.setMax((int) (messageEvent.getProgressSize() * 100
                        / messageEvent.getProgressSize()));
                progressBar.setProgress((int) (messageEvent.getProgress() * 100 / messageEvent.getProgressSize()));
                // Completion means progress exactly equals size; the posted upload event matches
                // no case here and falls to default.
                if (messageEvent.getProgressSize() == messageEvent.getProgress()) {
                    //回调上报接口
                    EventBus.getDefault().post(new MessageEvent("upload"));
                    UIUtils.showShort("影片上传审核成功");
                }
                break;
            case "progress_down":
                if (progressOwner == -1) {
                    progressOwner = 1;
                } else if (progressOwner != 1) {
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
                KLog.e("EVENTBUS_MESSAGE_PROGRESS_STOP");
                // All icons are cleared first, so only the one for the event's state shows
                // afterwards.
                upIv.setVisibility(GONE);
                downIv.setVisibility(GONE);
                errIv.setVisibility(GONE);
                // State 0 is an upload; any other state is a download.
                if (messageEvent.getState() == 0) {
                    upIv.setVisibility(VISIBLE);
                    cancelTask.upLoadStop();
                } else {
                    downIv.setVisibility(VISIBLE);
                    cancelTask.downLoadStop();
                }
                // Stores the reached progress, truncated to int, on the entry at getPosition; that
                // position must be a valid index whenever the list is non-empty.
                if (SuspensionUtil.progressBeans != null && SuspensionUtil.progressBeans.size() != 0) {
                    SuspensionUtil.progressBeans.get(messageEvent.getPosition()).setLoadSize((int) messageEvent.getProgress());
                }
                break;
            case "progressSeStart":
                KLog.e("EVENTBUS_MESSAGE_PROGRESS_RESTART");
                upIv.setVisibility(GONE);
                downIv.setVisibility(GONE);
                errIv.setVisibility(GONE);
                if (messageEvent.getState() == 0) {
                    upIv.setVisibility(VISIBLE);
                    cancelTask.upLoadRestart();
                } else {
                    downIv.setVisibility(VISIBLE);
                    cancelTask.downLoadRestart();
                }
                break;
            case "progressCancel":
                KLog.e(SuspensionUtil.progressBeans.size() + "EVENTBUS_MESSAGE_PROGRESS_CANCEL");
                upIv.setVisibility(VISIBLE);
                errIv.setVisibility(GONE);
                downIv.setVisibility(GONE);
                // Removes the entry only when the position is in range, so a cancel for a position
                // past the end leaves the list unchanged.
                if (SuspensionUtil.progressBeans.size() > messageEvent.getPosition()) {
                    SuspensionUtil.progressBeans.remove(messageEvent.getPosition());
                }
                // After the removal, the first remaining entry picks the icon; with none left, the
                // whole button is hidden.
                if (SuspensionUtil.progressBeans.size() != 0) {
                    if (SuspensionUtil.progressBeans.get(0).getState() == 0) {
                        upIv.setVisibility(VISIBLE);
                    } else {
                        downIv.setVisibility(VISIBLE);
                    }
                } else {
                    setVisibility(GONE);
                }
                // The host is told last, after the list and the icons are updated.
                if (messageEvent.getState() == 0) {
                    cancelTask.upLoadCancel();
                } else {
                    cancelTask.downLoadCancel();
                }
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
            case "progressSuccess":
                // Frees the bar, so the next progress event of either kind can claim it, and
                // resets it to 0 of 100.
                SuspensionButton.progressOwner = -1;
                progressBar.setProgress(0);
                progressBar.setMax(100);
                if (SuspensionUtil.progressBeans.size() > 0) {
                    // The icons follow the first remaining entry's state, as in the cancel case.
                    if (SuspensionUtil.progressBeans.get(0).getState() == 0) {
                        upIv.setVisibility(VISIBLE);
                        downIv.setVisibility(GONE);
                        errIv.setVisibility(GONE);
                    } else {
                        upIv.setVisibility(GONE);
                        downIv.setVisibility(VISIBLE);
                        errIv.setVisibility(GONE);
                    }
                    if (errIv.getVisibility() == VISIBLE) {
                        upIv.setVisibility(GONE);
                        downIv.setVisibility(GONE);
                        errIv.setVisibility(VISIBLE);
                    }
                    // While ProgressDetailsActivity.isShow is set, the button stays hidden even
                    // though transfers remain.
                    if (ProgressDetailsActivity.isShow) {
                        setVisibility(GONE);
                    } else {
                        setVisibility(VISIBLE);
                    }
                } else {
                    setVisibility(GONE);
                }
                break;
            default:
                break;
        }

    }


    /**
     * Host callbacks: the upLoad methods run for events with state 0 and the downLoad ones for any
     * other state; progressStop, progressSeStart and progressCancel call them.
     */
    public interface OnCancel {

        void upLoadStop();

        void upLoadRestart();

        void upLoadCancel();

        void downLoadStop();

        void downLoadRestart();

        void downLoadCancel();
    }
}
