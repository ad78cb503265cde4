/*
 * Builds rows for a friend search or a phone-contact list, chosen by the flag given at
 * construction. Each row shows the person's name and, by the item's status, at most one of three
 * action views: invite, invite again, or a label for an existing or pending link. Taps on all
 * three are registered so the owning screen's child-click listener can handle them.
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
 * 添加亲友相关 适配器类
 */

public class RelativeAddAdapter extends BaseQuickAdapter<FriendBean, BaseViewHolder> {

    /**
     * Either userSearch or contact; any other value leaves the row with only the name and all
     * three action views hidden.
     */
    private String mFlag;

    public RelativeAddAdapter(@Nullable List<FriendBean> data, String flag) {
        super(R.layout.adapter_relative_add, data);
        mFlag = flag;
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendBean item) {
        helper.setText(R.id.textView_user_adapter_relative_add_friendName, item.getName());
        helper.addOnClickListener(R.id.textView_user_adapter_relative_add_inviteFriend);
        helper.addOnClickListener(R.id.textView_user_adapter_relative_add_inviteFriend_again);
        helper.addOnClickListener(R.id.textView_user_adapter_relative_add_isRelativeFriend);

        // Every action view is hidden first because rows are recycled, so each branch below only
        // has to reveal the one it needs.
        helper.setGone(R.id.textView_user_adapter_relative_add_inviteFriend, false);
        helper.setGone(R.id.textView_user_adapter_relative_add_inviteFriend_again, false);
        helper.setGone(R.id.textView_user_adapter_relative_add_isRelativeFriend, false);

        // Search results show the id with a prefix and a 50dp center-cropped avatar, with the
        // default avatar while loading or when loading fails.
        if ("userSearch".equals(mFlag)) {
            helper.setText(R.id.textView_user_adapter_relative_add_friendIvyId, "微影号：" + item.getId());
            ImageView imageView = helper.itemView.findViewById(R.id.imageView_user_adapter_relative_add_avatar);
            Glide.with(mContext)
                    .load(item.getAvatar())
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.ic_user_avatar)
                            .error(R.mipmap.ic_user_avatar)
                            .override(SizeUtils.dp2px(50), SizeUtils.dp2px(50))
                            .centerCrop())
                    .into(imageView);
            // status 0 可添加 1 已添加 2 待确定
            switch (item.getStatus()) {
                case 0: {
                    helper.setGone(R.id.textView_user_adapter_relative_add_inviteFriend, true);
                    break;
                }
                case 1: {
                    helper.setText(R.id.textView_user_adapter_relative_add_isRelativeFriend, "已添加");
                    helper.setGone(R.id.textView_user_adapter_relative_add_isRelativeFriend, true);
                    break;
                }
                case 2: {
                    helper.setText(R.id.textView_user_adapter_relative_add_isRelativeFriend, "等待申请");
                    helper.setGone(R.id.textView_user_adapter_relative_add_isRelativeFriend, true);
                    break;
                } default: {
                    break;
                }
            }
        } else if ("contact".equals(mFlag)){
            helper.setText(R.id.textView_user_adapter_relative_add_friendIvyId, item.getMobile());
            // Contacts show the mobile number; status 1 offers invite again, 2 shows the linked
            // label with the text the layout gives it, and any other value, 0 included, offers the
            // first invite.
            switch (item.getStatus()) {
                case 1: {
                    helper.setGone(R.id.textView_user_adapter_relative_add_inviteFriend_again, true);
                    break;
                }
                case 2: {
                    helper.setGone(R.id.textView_user_adapter_relative_add_isRelativeFriend, true);
                    break;
                }
                default: {
                    helper.setGone(R.id.textView_user_adapter_relative_add_inviteFriend, true);
                    break;
                }
            }
        }
    }
}
