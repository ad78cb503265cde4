/*
 * Shows incoming friend requests, each with a name, a 50dp center-cropped avatar and either an
 * accepted label or an accept button depending on the request's status. Only the accept button
 * reports taps to the owning screen.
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

/**
 * 新亲友相关 适配器类
 *
 */

public class RelativeNewAdapter extends BaseQuickAdapter<FriendBean, BaseViewHolder> {


    public RelativeNewAdapter(@Nullable List<FriendBean> data) {
        super(R.layout.adapter_relative_new, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendBean item) {
        helper.setText(R.id.textView_user_adapter_relative_new_friendName, item.getName());
        ImageView imageView = helper.itemView.findViewById(R.id.imageView_user_adapter_relative_new_avatar);
        Glide.with(mContext)
                .load(item.getAvatar())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_user_avatar)
                        .error(R.mipmap.ic_user_avatar)
                        .override(SizeUtils.dp2px(50), SizeUtils.dp2px(50))
                        .centerCrop())
                .into(imageView);
        // Status 1 counts as accepted; any other value, unknown ones included, shows the accept
        // button. Both views are set on each bind so a recycled row never shows both.
        if (item.getStatus() == 1) {
            helper.setGone(R.id.textView_user_adapter_relative_new_accepted, true);
            helper.setGone(R.id.textView_user_adapter_relative_new_unAccept, false);
        } else {
            helper.setGone(R.id.textView_user_adapter_relative_new_accepted, false);
            helper.setGone(R.id.textView_user_adapter_relative_new_unAccept, true);
        }
        // The click is registered even on accepted rows, where the button is hidden and so can't
        // be tapped.
        helper.addOnClickListener(R.id.textView_user_adapter_relative_new_unAccept);
    }
}
