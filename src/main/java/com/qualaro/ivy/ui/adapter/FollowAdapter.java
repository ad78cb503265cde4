/*
 * Lists users from FriendBean items. Each row shows the name, the id after a fixed label, and the
 * avatar image.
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
import com.qualaro.ivy.model.FriendBean;

import java.util.List;

public class FollowAdapter extends BaseQuickAdapter<FriendBean, BaseViewHolder> {

    public FollowAdapter(@Nullable List<FriendBean> data) {
        super(R.layout.adapter_follow, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendBean item) {
        helper.setText(R.id.textView_user_adapter_friendName, item.getName());
        // The id is joined after the label, so id 1024 shows as "微影号：1024".
        helper.setText(R.id.textView_user_adapter_friendIvyId, "微影号：" + item.getId());
        ImageView pictureView = helper.itemView.findViewById(R.id.imageView_user_friend_avatar);
        // The avatar is decoded at 50dp square and center-cropped, with the default avatar as
        // placeholder and on error. into replaces any load still left on the recycled view.
        Glide.with(mContext)
                .load(item.getAvatar())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_user_avatar)
                        .error(R.mipmap.ic_user_avatar)
                        .override(SizeUtils.dp2px(50), SizeUtils.dp2px(50))
                        .centerCrop()
                )
                .into(pictureView);

    }
}
