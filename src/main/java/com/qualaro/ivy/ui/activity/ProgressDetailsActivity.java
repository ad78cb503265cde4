/*
 * Shows the upload and download tasks held in SuspensionUtil.progressBeans and keeps the list
 * current through EventBus messages handled on the main thread. Progress and error events go to
 * the adapter through the OnProgressListener interface. Cancel and success events refresh the
 * list, and they close the screen once no task is left. Every exit goes through back(), which
 * posts "progressBack" before finish(). The static isShow flag is true from onCreate until
 * onDestroy.
 */
package com.qualaro.ivy.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.ui.adapter.ProgressDetailAdapter2;
import com.qualaro.ivy.ui.event.MessageEvent;
import com.qualaro.ivy.utils.KLog;
import com.qualaro.ivy.utils.SuspensionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Title: ProgressDetailsActivity
 * @Description: 下载进度详情
 */

public class ProgressDetailsActivity extends BaseActivity {

    @BindView(R.id.progress_back)
    ImageView progressBack;
    @BindView(R.id.progress_details_rv)
    RecyclerView progressDetailsRv;

    private ProgressDetailAdapter2 progressDetailAdapter;
    private OnProgressListener onProgressListener;
    /**
     * This static flag is shared across the process: onCreate sets it to true and onDestroy sets
     * it to false.
     */
    public static boolean isShow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShow = true;
        KLog.e("onCreate");
        setContentView(R.layout.progress_details);
        ButterKnife.bind(this);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        KLog.e(SuspensionUtil.progressBeans.size());
        // With no tasks the screen closes at once. init() is skipped, so the adapter and the
        // listener stay null.
        if (SuspensionUtil.progressBeans.size() == 0) {
            back();
        } else {
            init();
        }
    }

    //初始化
    private void init() {
        progressDetailsRv.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.custom_divider_big));
        progressDetailsRv.addItemDecoration(decoration);
        ((SimpleItemAnimator) progressDetailsRv.getItemAnimator()).setSupportsChangeAnimations(false);
        KLog.e("init");
        progressDetailAdapter = new ProgressDetailAdapter2(this);
        // The adapter itself takes the progress callbacks, so the updates reach the rows it draws.
        onProgressListener = progressDetailAdapter;
        progressDetailsRv.setAdapter(progressDetailAdapter);
    }

    @OnClick(R.id.progress_back)
    public void onViewClicked() {
        back();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isShow = false;
        // This pairs with the registration in onCreate, so no events are delivered to a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 事件接收
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEvent(MessageEvent messageEvent) {
        // TextUtils.isEmpty also covers null, and switching on a null String would throw a
        // NullPointerException.
        if (TextUtils.isEmpty(messageEvent.message)) {
            return;
        }
        switch (messageEvent.message) {
            //上传进度
            case "progress_up":
                if (onProgressListener != null) {
                    // The progress size is passed as the maximum and the progress as the current
                    // value.
                    onProgressListener.upload(messageEvent.getProgressSize(), messageEvent.getProgress());
                }
                break;
            //下载进度
            case "progress_down":
                if (onProgressListener != null) {
                    onProgressListener.download(messageEvent.getProgressSize(), messageEvent.getProgress());
                }
                break;
            //任务取消
            case "progressCancel":
                // The floating button, registered before this screen, has removed the cancelled
                // entry. Removing the last task closes the screen instead of showing an empty list.
                if (SuspensionUtil.progressBeans.size() == 0) {
                    back();
                    return;
                }
                progressDetailAdapter.notifyDataSetChanged();
                break;
            //失败
            case "progressErr":
                if (onProgressListener != null) {
                    onProgressListener.err(messageEvent.getState());
                }
                break;
            //成功
            case "progressSuccess":
                // If the finished task was the last one, the screen closes. Otherwise the list is
                // redrawn without it.
                if (SuspensionUtil.progressBeans.size() == 0) {
                    back();
                } else {
                    progressDetailAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;

        }
    }

    /**
     * 系统回退
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through back() so that "progressBack" is posted. Returning false
        // without calling super skips the default back handling, since back() already finishes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            KLog.e("dfadfsafsadfad+" + SuspensionUtil.progressBeans.size());
            back();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 回退方法
     */
    private void back() {

        KLog.e("back");
        // The event goes to every subscriber. This screen is registered too, and its own switch
        // ignores "progressBack".
        EventBus.getDefault().post(new MessageEvent("progressBack"));
        finish();
    }

    /**
     * The adapter implements this interface. upload and download receive the total and the current
     * amount, and err receives a state code.
     */
    public interface OnProgressListener {
        /**
         * 上传进度
         *
         * @param max
         * @param progress
         */
        void upload(long max, long progress);

        /**
         * 下载进度
         *
         * @param max
         * @param progress
         */
        void download(long max, long progress);

        /**
         * 失败
         *
         * @param state
         */
        void err(int state);
    }
}
