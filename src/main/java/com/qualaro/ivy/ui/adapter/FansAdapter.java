package com.qualaro.ivy.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualaro.ivy.R;
import com.qualaro.ivy.model.FriendBean;

import java.util.List;

/**
 * Uses the same row layout as FollowAdapter but skips the image load for empty avatars, showing the
 * default avatar instead.
 */
public class FansAdapter extends BaseQuickAdapter<FriendBean, BaseViewHolder> {
    public FansAdapter(@Nullable List<FriendBean> data) {
        super(R.layout.adapter_follow, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendBean item) {
        helper.setText(R.id.textView_user_adapter_friendName, item.getName());
        // The id is shown after a fixed label, so a row with id 42 reads "微影号：42".
        helper.setText(R.id.textView_user_adapter_friendIvyId, "微影号：" + item.getId());
        ImageView pictureView = helper.itemView.findViewById(R.id.imageView_user_friend_avatar);
        // With a null or empty avatar no request is made: a recycled row drops the load it had and
        // shows the default avatar.
        if (TextUtils.isEmpty(item.getAvatar())){
            Glide.with(mContext).clear(pictureView);
            pictureView.setImageResource(R.mipmap.ic_user_avatar);
            return;
        }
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
