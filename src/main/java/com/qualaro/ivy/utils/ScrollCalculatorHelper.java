/*
 * Picks which video player in a RecyclerView to auto-play once scrolling stops, then starts it.
 * The host passes visible-range data through onScroll and scroll states through
 * onScrollStateChanged. On idle, playVideo finds the first fully shown player and, if its state is
 * normal or error, posts a PlayRunnable on the handler. The runnable plays only when the player's
 * on-screen center lies in the rangeTop..rangeBottom band, then moveToMiddle scrolls the item
 * toward the screen center. Off Wi-Fi, playback depends on a saved auto-play setting or a
 * confirmation dialog.
 */
package com.qualaro.ivy.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.mylhyl.circledialog.CircleDialog;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.qualaro.ivy.R;
import com.qualaro.ivy.manager.SystemSettingManager;

/**
 * 滚动计算工具类
 */
public class ScrollCalculatorHelper {


    /**
     * Cached from onScroll; of these three fields, only visibleCount is read, as the number of
     * children playVideo checks.
     */
    private int firstVisible = 0;
    private int lastVisible = 0;
    private int visibleCount = 0;
    /**
     * Set by moveToMiddle so that the idle state ending its own smooth scroll is used up here
     * instead of starting another scan.
     */
    private boolean isMoveMid = false;
    /**
     * Play task that was posted and may not have run yet, kept so that a newer choice can remove
     * it.
     */
    private PlayRunnable runnable;
    /**
     * A Handler built without a Looper binds to the creating thread's looper, so the helper has to
     * be constructed on a thread that has one.
     */
    private Handler playHandler = new Handler();
    private int playId;
    /**
     * Inclusive band, in screen pixels, that the player's vertical center must fall in before
     * playback starts.
     */
    private int rangeTop;
    private int rangeBottom;


    public ScrollCalculatorHelper(int playId, int rangeTop, int rangeBottom) {
        this.playId = playId;
        this.rangeTop = rangeTop;
        this.rangeBottom = rangeBottom;
    }

    /**
     * Only the idle state acts; dragging and settling are ignored.
     */
    public void onScrollStateChanged(RecyclerView view, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                if (!isMoveMid) {
                    playVideo(view);
                } else {
                    isMoveMid = false;
                }
                break;
        }
    }

    public void onScroll(RecyclerView view, int firstVisibleItem, int lastVisibleItem, int visibleItemCount) {
        // When the first visible position is unchanged, the method returns early, so the last
        // position and count are refreshed only when the first one moves.
        if (this.firstVisible == firstVisibleItem) {
            return;
        }
        this.firstVisible = firstVisibleItem;
        this.lastVisible = lastVisibleItem;
        this.visibleCount = visibleItemCount;
    }

    /**
     * 滚动停止的时候播放视频
     */
    void playVideo(RecyclerView view) {
        if (view == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();

        GSYBaseVideoPlayer gsyBaseVideoPlayer = null;
        int playPosition = 0;
        boolean playLogic = false;//是否执行播放
        int position = 0;
        View itemView = null;
        // The index runs over children attached to the layout manager, not over adapter positions.
        for (int i = 0; i < visibleCount; i++) {
            if (layoutManager.getChildAt(i) == null || layoutManager.getChildAt(i).findViewById(playId) == null) {
                continue;
            }
            position = i;
            itemView = layoutManager.getChildAt(position);
            gsyBaseVideoPlayer = itemView.findViewById(playId);

            Rect rect = new Rect();
            //判断当前item是否处于视窗内
            gsyBaseVideoPlayer.getLocalVisibleRect(rect);
            int videoHeight = gsyBaseVideoPlayer.getHeight();
            // 子View在LayoutManager中的索引，供moveToMiddle使用
            playPosition = i;
            // getLocalVisibleRect works in the player's own coordinates, so top 0 and bottom equal
            // to the height means it is wholly visible; a 300px player clipped by 40px at the top
            // gives top 40 and is skipped. The loop stops at the first whole player even if it is
            // already playing, so later players are never considered.
            if (rect.top == 0 && rect.bottom == videoHeight) {
                if (gsyBaseVideoPlayer.getCurrentPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_NORMAL ||
                        gsyBaseVideoPlayer.getCurrentPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_ERROR) {
                    playLogic = true;
                }
                break;
            }
        }

        if (gsyBaseVideoPlayer != null && playLogic) {
            // Any earlier queued task is removed first, so at most one play task is pending.
            if (runnable != null) {
                GSYBaseVideoPlayer pendingPlayer = runnable.gsyBaseVideoPlayer;
                playHandler.removeCallbacks(runnable);
                runnable = null;
                //相同播放器不重复播放
                if (pendingPlayer == gsyBaseVideoPlayer) {
                    return;
                }
            }
            // Posting defers the center check and the start to a later handler turn instead of
            // running them inside the scroll callback.
            runnable = new PlayRunnable(gsyBaseVideoPlayer, view, playPosition);
            playHandler.post(runnable);
        }

    }

    private void startPlayLogic(GSYBaseVideoPlayer videoPlayer, Context context) {
        if (!CommonUtil.isWifiConnected(context)) {
            showWifiDialog(videoPlayer, context);
            return;
        }
        videoPlayer.startPlayLogic();
    }

    /**
     * 显示wifi确定框
     */
    private void showWifiDialog(GSYBaseVideoPlayer gsyBaseVideoPlayer, Context context) {
        // With no network at all, only a toast is shown and nothing plays.
        if (!NetworkUtils.isAvailable(context)) {
            UIUtils.showShort(context.getResources().getString(R.string.no_net));
            return;
        }
        // Confirming the dialog saves this preference as true, so after one confirmation later
        // calls start directly without asking.
        if (SystemSettingManager.isAutoPlay()) {
            gsyBaseVideoPlayer.startPlayLogic();
            return;
        }
        new CircleDialog.Builder()
                .setTitle("流量提示")
                .setText("当前为非WiFi环境，是否\n用流量观看视频")
                .setPositive("继续播放", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SystemSettingManager.saveIsAutoPlay(true);
                        UIUtils.showShort("正在使用流量观看视频");
                        gsyBaseVideoPlayer.startPlayLogic();
                    }
                })
                .setNegative("暂停播放", null)
                .setOnCancelListener(null)
                .show(((FragmentActivity) context).getSupportFragmentManager());
    }

    /**
     * 移动item到中间位置
     */
    public void moveToMiddle(final RecyclerView view, int pos) {
        isMoveMid = true;
        // pos is a child index among attached views, as gathered in playVideo.
        View targetView = view.getLayoutManager().getChildAt(pos);
        int itemHeight = targetView.getHeight();
        int screenHeight = ScreenUtils.getScreenHeight();
        int itemTop = targetView.getTop() + ConvertUtils.dp2px(50);
        // Worked example: on a 1920px screen, an item 600px tall with top 1000, and 50dp equal to
        // 150px, the scroll is 1150 - (960 - 300) = 490px. A positive value moves the content up.
        int scrollHeight = itemTop - (screenHeight / 2 - itemHeight / 2);
        KLog.e("itemHeight=" + itemHeight + ",screenHeight=" + screenHeight + ",scrollHeight=" + scrollHeight);
        view.smoothScrollBy(0, scrollHeight);
    }

    /**
     * Captures the player, the list and the child index chosen at the time the task was posted.
     */
    private class PlayRunnable implements Runnable {
        GSYBaseVideoPlayer gsyBaseVideoPlayer;
        RecyclerView mRecyclerView;
        int mPlayPosition;

        public PlayRunnable(GSYBaseVideoPlayer gsyBaseVideoPlayer, RecyclerView recyclerView, int playPosition) {
            this.gsyBaseVideoPlayer = gsyBaseVideoPlayer;
            this.mRecyclerView = recyclerView;
            this.mPlayPosition = playPosition;
        }

        @Override
        public void run() {
            if (gsyBaseVideoPlayer != null) {
                int[] location = new int[2];
                gsyBaseVideoPlayer.getLocationOnScreen(location);
                int halfHeight = gsyBaseVideoPlayer.getHeight() / 2;
                int center = location[1] + halfHeight;
                // Worked example: a player at screen y 800 that is 400px tall has its center at
                // 1000 and plays only if rangeTop <= 1000 <= rangeBottom; outside the band nothing
                // happens.
                boolean isCenter = center >= rangeTop && center <= rangeBottom;
                if (isCenter) { //如果在中间，播放并移动
                    startPlayLogic(gsyBaseVideoPlayer, gsyBaseVideoPlayer.getContext());
                    // Centering runs even when startPlayLogic has only shown the Wi-Fi dialog.
                    moveToMiddle(mRecyclerView, mPlayPosition);
                }
            }
        }
    }


}
