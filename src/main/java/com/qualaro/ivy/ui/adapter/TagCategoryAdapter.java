/*
 * Shows tag categories as selectable chips, each drawn with a selected or normal background and
 * text color taken from its selected flag, with taps passed to the owning screen.
 */
package com.qualaro.ivy.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualaro.ivy.R;
import com.qualaro.ivy.model.TagsCategory;

import java.util.List;

/**
 * 标签分类相关 适配器类
 */

public class TagCategoryAdapter extends BaseQuickAdapter<TagsCategory, BaseViewHolder> {
    public TagCategoryAdapter(@Nullable List<TagsCategory> data) {
        super(R.layout.adapter_tag_category, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TagsCategory item) {
        helper.setText(R.id.textView_adapter_tagCategory_name, item.getTags_name());
        // Background and text color are both set in each branch, so a recycled chip never keeps
        // the other state's look; a change of selection needs a notify on the adapter to redraw.
        if (item.isSelected()) {
            helper.setBackgroundRes(R.id.textView_adapter_tagCategory_name, R.drawable.shape_tag_category_selected);
            helper.setTextColor(R.id.textView_adapter_tagCategory_name, mContext.getResources().getColor(R.color.color_tags_category_content_text_selected));
        } else {
            helper.setBackgroundRes(R.id.textView_adapter_tagCategory_name, R.drawable.shape_tag_category_normal);
            helper.setTextColor(R.id.textView_adapter_tagCategory_name, mContext.getResources().getColor(R.color.color_tags_category_content_text_normal));
        }
        helper.addOnClickListener(R.id.textView_adapter_tagCategory_name);
    }
}
