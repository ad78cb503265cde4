/*
 * Lists the user's added friends grouped under sort headers, using a section adapter that inflates
 * one layout for header entries and another for friend entries. Headers show only their header
 * text; friend rows show the wrapped friend's name, a prefixed uid and a 50dp center-cropped
 * avatar.
 */
package com.qualaro.ivy.ui.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualaro.ivy.R;
import com.qualaro.ivy.model.RelativeSectionEntity;

import java.util.List;

/**
 * 已添加好友相关 适配器类
 */

public class RelativeMineAdapter extends BaseSectionQuickAdapter<RelativeSectionEntity, BaseViewHolder> {

    public RelativeMineAdapter(List<RelativeSectionEntity> data) {
        super(R.layout.adapter_relative_mine, R.layout.adapter_sort_tag, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, RelativeSectionEntity item) {
        helper.setText(R.id.textView_adapter_sortTag, item.header);
    }

    @Override
    protected void convert(final BaseViewHolder helper, RelativeSectionEntity item) {
        helper.setText(R.id.textView_user_adapter_relative_friendName, item.t.getName());
        // The id line uses the friend's uid, and the avatar falls back to the default image while
        // loading or when loading fails.
        helper.setText(R.id.textView_user_adapter_relative_friendIvyId, "微影号：" + item.t.getUid());
        ImageView imageView = helper.itemView.findViewById(R.id.imageView_user_adapter_relative_avatar);
        Glide.with(mContext)
                .load(item.t.getAvatar())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.ic_user_avatar)
                        .error(R.mipmap.ic_user_avatar)
                        .override(SizeUtils.dp2px(50), SizeUtils.dp2px(50))
                        .centerCrop())
                .into(imageView);
    }
}
