/*
 * Shows tag categories as chips in a horizontal list when a video is published. Each chip gets its
 * name and a selected or gray background chosen from its selected flag. Taps on the chip are
 * registered so the owning screen's child-click listener receives them.
 */
package com.qualaro.ivy.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualaro.ivy.R;
import com.qualaro.ivy.model.TagsCategory;

import java.util.List;

/**
 * 视频发布时选择tag的横向列表 适配器类
 *
 */

public class MovieTagsAdapter extends BaseQuickAdapter<TagsCategory, BaseViewHolder> {
    public MovieTagsAdapter(@Nullable List<TagsCategory> data) {
        super(R.layout.adapter_movie_edit_tag, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TagsCategory item) {
        helper.setText(R.id.textView_adapter_movieTag, item.getTags_name());
        if (item.isSelected()) {
            helper.setBackgroundRes(R.id.textView_adapter_movieTag, R.drawable.shape_tag_category_selected);
        } else {
            helper.setBackgroundRes(R.id.textView_adapter_movieTag, R.drawable.shape_movie_edit_gray_bg);
        }
        helper.addOnClickListener(R.id.textView_adapter_movieTag);
    }
}
