/*
 * Binds MovieBean items to movie rows with counters, collect and like icons, alternating borders
 * and an inline GSY video player sized at 16:9 of the screen width. Taps on the counters and the
 * player go to the base adapter's item-child click handling. Blank taps and prepared-video
 * rotation pass the row position to mListener and mRotationListener, and play errors are posted on
 * the EventBus. A progress listener stores the last reported position and tag in fields shared
 * across rows, and getVideoCurrentProgress compares these with a row's media.
 */
package com.qualaro.ivy.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.qualaro.ivy.R;
import com.qualaro.ivy.model.MovieBean;
import com.qualaro.ivy.ui.event.MovieListEvent;
import com.qualaro.ivy.ui.fragment.MovieListFragment;
import com.qualaro.ivy.utils.IvyUtils;
import com.qualaro.ivy.utils.NumberUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 电影列表适配器
 */
public class MovieAdapter extends BaseQuickAdapter<MovieBean, BaseViewHolder> {

    /**
     * Used only to install a rotation callback, and only when the fragment is a MovieListFragment.
     */
    private Fragment mFragment;

    public MovieAdapter(@Nullable List<MovieBean> data, Fragment fragment) {
        super(R.layout.adapter_movie, data);
        this.mFragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MovieBean item) {
        //评论 收藏 点赞 转发
        String comments = NumberUtil.convertToFitNum((item.getComments() < 0 ? 0 : item.getComments()));
        // Each count is clamped, so a negative value is formatted as 0.
        String star = NumberUtil.convertToFitNum((item.getStar() < 0 ? 0 : item.getStar()));
        String like = NumberUtil.convertToFitNum((item.getLike() < 0 ? 0 : item.getLike()));
        String share = NumberUtil.convertToFitNum((item.getShare() < 0 ? 0 : item.getShare()));
        helper.setText(R.id.textView_movie_comments, comments);
        helper.setText(R.id.textView_movie_collect, star);
        helper.setText(R.id.textView_movie_like, like);
        helper.setText(R.id.textView_movie_forward, share);
        helper.setText(R.id.textView_movie_time, item.getVideo_length());

        TextView collectTv = helper.itemView.findViewById(R.id.textView_movie_collect);
        // Drawables are fetched on every bind. setCompoundDrawables draws them with their current
        // bounds, which is why each one gets explicit bounds from its minimum size.
        Drawable drawablCollect = mContext.getResources().getDrawable(R.mipmap.ic_collect);
        Drawable drawableUnCollect = mContext.getResources().getDrawable(R.mipmap.ic_uncollect);
        // 这一步必须要做,否则不会显示.
        drawablCollect.setBounds(0, 0, drawablCollect.getMinimumWidth(), drawablCollect.getMinimumHeight());
        drawableUnCollect.setBounds(0, 0, drawableUnCollect.getMinimumWidth(), drawableUnCollect.getMinimumHeight());
        // Only is_star equal to 1 shows the filled icon; 0, -1 or any other value shows the
        // unfilled one.
        if (item.getIs_star() == 1) {
            collectTv.setCompoundDrawables(drawablCollect, null, null, null);
        } else {
            collectTv.setCompoundDrawables(drawableUnCollect, null, null, null);
        }

        TextView likeTv = helper.itemView.findViewById(R.id.textView_movie_like);
        Drawable drawablLike = mContext.getResources().getDrawable(R.mipmap.ic_like);
        Drawable drawableUnLike = mContext.getResources().getDrawable(R.mipmap.ic_unlike);
        // 这一步必须要做,否则不会显示.
        drawablLike.setBounds(0, 0, drawablLike.getMinimumWidth(), drawablLike.getMinimumHeight());
        drawableUnLike.setBounds(0, 0, drawableUnLike.getMinimumWidth(), drawableUnLike.getMinimumHeight());
        // Likes follow the same rule: only 1 selects the filled icon.
        if (1 == item.getIs_like()) {
            likeTv.setCompoundDrawables(drawablLike, null, null, null);
        } else {
            likeTv.setCompoundDrawables(drawableUnLike, null, null, null);
        }

        // These ids are registered with the base adapter, so taps on them reach whichever
        // item-child click listener the owner sets, not code in this class.
        helper.addOnClickListener(R.id.textView_movie_comments); //评论
        helper.addOnClickListener(R.id.textView_movie_collect); //收藏
        helper.addOnClickListener(R.id.textView_movie_like); //喜欢
        helper.addOnClickListener(R.id.textView_movie_forward); //转发分享
        helper.addOnClickListener(R.id.video_player); //播放/全屏

        StandardGSYVideoPlayer videoPlayer = helper.itemView.findViewById(R.id.video_player);
        // mCurrentPlayer is one field overwritten on each bind, so after binding it points at the
        // player of the last bound row. The rest of this method configures that player.
        mCurrentPlayer = (StandardGSYVideoPlayer) videoPlayer.getCurrentPlayer();
        // The tag is the cleaned URL, so the progress listener below and getVideoCurrentProgress
        // compare it with each item's cleaned media string.
        mCurrentPlayer.setPlayTag(IvyUtils.removeExtraSlashOfUrl(item.getMedia()));
        //增加title
        mCurrentPlayer.setUp(item.getMedia(), true, item.getTitle());

        //  禁用触摸手势
        mCurrentPlayer.setIsTouchWiget(false);
        //  隐藏后退
        mCurrentPlayer.getBackButton().setVisibility(View.GONE);
        //  隐藏 全屏按钮
        mCurrentPlayer.getFullscreenButton().setVisibility(View.GONE);

        //播放视频进度
        mCurrentPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                // The tag of the player that reported tells whose position this is.
                String playTag = videoPlayer.getPlayTag();
                // Scans every item. A tag that matches one or more items sets the shared fields,
                // and a tag that matches none leaves them unchanged.
                for (int i = 0; i < getData().size(); i++) {
                    if (playTag.equals(IvyUtils.removeExtraSlashOfUrl(getData().get(i).getMedia()))) {
                        // The value is kept for getVideoCurrentProgress only when the tag equals
                        // some item's cleaned media string.
                        mCurrentPosition = currentPosition;
                        mCurrentPlayTag = playTag;
                    }
                }
            }
        });

        // 视频播放未开始前所显示的封面
        int currentState = mCurrentPlayer.getCurrentState();
        // currentState is read before the cover is replaced. A new cover view is inflated on every
        // bind, and the root of view_cover must be an ImageView for the cast below.
        mCurrentPlayer.setThumbImageView(View.inflate(mContext, R.layout.view_cover, null));
        ImageView thumbImageView = (ImageView) mCurrentPlayer.getThumbImageView();
        thumbImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The cover is loaded only while the player is idle (-1 or CURRENT_STATE_NORMAL) or in
        // error. In other states, such as playing, the cover is neither shown nor reloaded here.
        if (thumbImageView != null &&
                (currentState == -1 || currentState == GSYVideoView.CURRENT_STATE_NORMAL || currentState == GSYVideoView.CURRENT_STATE_ERROR)) {
            thumbImageView.setVisibility(View.VISIBLE);
            // The default thumbnail serves for both loading and failure, and centerCrop fills the
            // view.
            Glide.with(mContext).load(item.getCover())
                    .apply(new RequestOptions().
                            placeholder(R.mipmap.ic_movie_thumb_default).
                            error(R.mipmap.ic_movie_thumb_default)
                            .centerCrop())
                    .into(thumbImageView);
        }

        mCurrentPlayer.setPlayPosition(mCurrentPlayer.getPlayPosition());
        //  全屏动画
        mCurrentPlayer.setShowFullAnimation(true);
        // Captured at bind time, so the callbacks below report this value even if the row moves
        // later.
        final int adapterPosition = helper.getAdapterPosition();   //position

        // Even positions show the top border and hide the bottom one, and odd positions do the
        // reverse. For example, position 1 gives 1 % 2 = 1, which hides the top border.
        if (adapterPosition % 2 == 1) {
            helper.setGone(R.id.imageView_movie_top_border, false);
            helper.setGone(R.id.imageView_movie_bottom_border, true);
        } else {
            helper.setGone(R.id.imageView_movie_top_border, true);
            helper.setGone(R.id.imageView_movie_bottom_border, false);
        }

        //第二项自动播放
        if (adapterPosition == 1) {
            // Runs on each bind of position 1, including any later rebind of that position.
            mCurrentPlayer.getStartButton().performClick();
        }

        View videoLayout = helper.itemView.findViewById(R.id.Layout_video);
        //按屏幕宽度和密度 dpi 以 16:9 计算视频区域高度(dp)，过小时用 220dp

        int height = ScreenUtils.getScreenWidth() * 160 * 9 / (ScreenUtils.getScreenDensityDpi() * 16);
        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        // Example: a 1080 px wide screen at 480 dpi gives 1080*160*9/(480*16) = 202 dp after
        // integer division. A result of 50 or less becomes 220 dp, and dp2px converts the value to
        // pixels.
        layoutParams.height= ConvertUtils.dp2px(height<=50?220:height);
        videoLayout.setLayoutParams(layoutParams);

        mCurrentPlayer.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {

            }

            // Each prepared video replaces the fragment's callback, so a rotation confirmation
            // reaches mRotationListener with the position of the most recently prepared row.
            @Override
            public void onPrepared(String url, Object... objects) {
                //开始播放了才能旋转和全屏
                if (mFragment instanceof MovieListFragment) {
                    ((MovieListFragment) mFragment).mScreenRotation = new MovieListFragment.ScreenRotation() {
                        @Override
                        public void onSure() {
                            // With no listener set, the confirmation is dropped.
                            if (mRotationListener != null) {
                                mRotationListener.onSure(adapterPosition);
                            }
                        }
                    };
                }
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onClickStop(String url, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickResume(String url, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            // Play errors are posted as a playError MovieListEvent on the default EventBus instead
            // of being handled here.
            @Override
            public void onPlayError(String url, Object... objects) {
                EventBus.getDefault().post(new MovieListEvent("playError"));
            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            // A tap on the player's blank area passes the bound row position to mListener, if one
            // is set.
            @Override
            public void onClickBlank(String url, Object... objects) {

                if (mListener != null) {
                    mListener.onSure(adapterPosition);
                }
            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }
        });
    }


    /**
     * Overwritten on every bind, so it refers to the player of the most recently bound row.
     */
    private StandardGSYVideoPlayer mCurrentPlayer;
    /**
     * Playback position from the last progress callback whose tag matched an item; starts at 0.
     */
    private long mCurrentPosition;
    /**
     * The tag that went with mCurrentPosition. It stays null until the first match, so
     * getVideoCurrentProgress returns 0 until then.
     */
    private String mCurrentPlayTag;

    /**
     * Returns the position from the last matching progress callback when it came from the movie at
     * the position, or 0.
     */
    public long getVideoCurrentProgress(int position) {
        // Throws if position is outside getData(); otherwise compares the row's cleaned media
        // string with the stored tag.
        return IvyUtils.removeExtraSlashOfUrl(getData().get(position).getMedia()).equals(mCurrentPlayTag) ? mCurrentPosition : 0;
    }

    /**
     * A public field the owner sets directly; while it is null, blank taps do nothing.
     */
    public EnterFullScreenListener mListener;

    public interface EnterFullScreenListener {
        void onSure(int pos);
    }

    /**
     * A public field the owner sets directly; it receives the position forwarded from the
     * fragment's rotation confirmation.
     */
    public RotationListener mRotationListener;

    public interface RotationListener {
        void onSure(int pos);
    }
}
