/*
 * Renders a feed of user activity. Each row shows the poster's name, avatar and comment text
 * together with the title and cover of the related media item. The avatar, cover and title are
 * registered as clickable children for the host's item-child listener.
 */
package com.qualaro.ivy.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualaro.ivy.R;
import com.qualaro.ivy.model.UserDynamicBean;

import java.util.List;

public class DynamicAdapter extends BaseQuickAdapter<UserDynamicBean, BaseViewHolder> {
    public DynamicAdapter(@Nullable List<UserDynamicBean> data) {
        super(R.layout.adapter_user_dynamic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserDynamicBean item) {

        helper.setText(R.id.textView_user_dynamic_userName, item.getUsername());
        helper.setText(R.id.textView_user_dynamic_comment, item.getContent());
        ImageView avatarView = helper.itemView.findViewById(R.id.imageView_dynamic_user_avatar);
        // Avatars are decoded at 40dp square and center-cropped, with the default avatar shown
        // while loading and on failure. SizeUtils converts dp to pixels for the current screen
        // density.
        Glide.with(mContext)
                .load(item.getAvatar())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_user_avatar)
                        .error(R.mipmap.ic_user_avatar)
                        .override(SizeUtils.dp2px(40), SizeUtils.dp2px(40))
                        .centerCrop()
                )
                .into(avatarView);

        // Each item must carry media info, because its title here and its cover below are read
        // from it.
        helper.setText(R.id.textView_user_dynamic_title, item.getMediaInfo().getTitle());
        ImageView coverView = helper.itemView.findViewById(R.id.imageView_dynamic_movieCover);

        // The cover is requested at 100dp square, larger than the avatar, and uses its own
        // placeholder and error image.
        Glide.with(mContext)
                .load(item.getMediaInfo().getCover())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_user_dynamic_cover)
                        .error(R.mipmap.ic_user_dynamic_cover)
                        .override(SizeUtils.dp2px(100), SizeUtils.dp2px(100))
                        .centerCrop()
                )
                .into(coverView);

        helper.addOnClickListener(R.id.imageView_dynamic_user_avatar);
        helper.addOnClickListener(R.id.imageView_dynamic_movieCover);
        helper.addOnClickListener(R.id.textView_user_dynamic_title);

    }
}
