/*
 * Renders a list of comments, used for top-level comments or for replies depending on mLevel. Each
 * row shows the author name, text, time and a reply label. The delete control appears only on the
 * current user's own comments. Clicks on the avatar, reply and delete views are registered as
 * child clicks, so the host's item-child listener can act on them.
 */
package com.qualaro.ivy.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualaro.ivy.R;
import com.qualaro.ivy.manager.UserInfoManager;
import com.qualaro.ivy.model.CommentContentBean;

import java.util.List;

public class CommentsAdapter extends BaseQuickAdapter<CommentContentBean, BaseViewHolder> {
    /**
     * 0 means top-level comments and 1 means replies. Any value other than 0 is treated as a reply
     * and hides the reply control.
     */
    private int mLevel = 0; //0 父   1 子

    public CommentsAdapter(@Nullable List<CommentContentBean> data, int level) {
        super(R.layout.adaper_comment, data);
        this.mLevel = level;
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        return super.getItemView(layoutResId, parent);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentContentBean item) {
        helper.setText(R.id.textView_movie_comments_userName, item.getUsername());
        helper.setText(R.id.textView_movie_comments_content, item.getContent());
        // The time is shown as received. The reply label below shows just "回复" for a count of 0;
        // otherwise the count is put in front, so 3 gives "3回复".
        helper.setText(R.id.textView_movie_comments_time, item.getCreated_at());
        //这里去增加回复数量
        if (item.getReplay_count() == 0)
            helper.setText(R.id.textView_movie_comments_reply, "回复");
        else
            helper.setText(R.id.textView_movie_comments_reply, item.getReplay_count() + "回复");

        //是自己的评论
        if (item.getUid() == UserInfoManager.getUid()) {
            helper.setVisible(R.id.textView_movie_comments_delete, true);

        } else {
            // Other users' comments remove the delete control from the layout (GONE) instead of
            // leaving blank space. Both branches must set it because rows are recycled.
            helper.setGone(R.id.textView_movie_comments_delete, false);
        }

        if (mLevel == 0) {
            helper.setVisible(R.id.textView_movie_comments_reply, true);
        } else {
            helper.setGone(R.id.textView_movie_comments_reply, false);
        }

        helper.addOnClickListener(R.id.imageView_movie_comments_avatar);
        helper.addOnClickListener(R.id.textView_movie_comments_reply);
        helper.addOnClickListener(R.id.textView_movie_comments_delete);

        ImageView avatar = helper.itemView.findViewById(R.id.imageView_movie_comments_avatar);

        Glide.with(mContext)
                .load(item.getAvatar())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_avatar)
                        .error(R.mipmap.ic_avatar)
                        .override(SizeUtils.dp2px(35), SizeUtils.dp2px(35))
                        .centerCrop()
                )
                .into(avatar);


    }
}
