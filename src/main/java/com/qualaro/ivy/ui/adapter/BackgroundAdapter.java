/*
 * Lists background images, one row per BackGroundAllBean, loading each item's image address into
 * the row's image view with Glide.
 */
package com.qualaro.ivy.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualaro.ivy.R;
import com.qualaro.ivy.model.BackGroundAllBean;

import java.util.List;

public class BackgroundAdapter extends BaseQuickAdapter<BackGroundAllBean, BaseViewHolder> {
    public BackgroundAdapter(@Nullable List<BackGroundAllBean> data) {
        super(R.layout.adapter_background, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BackGroundAllBean item) {
        ImageView imageView = helper.itemView.findViewById(R.id.imageView_adapter_bg);
        // Glide.with(mContext) ties the request to the adapter's context, and into cancels any
        // earlier load still pending on this recycled view.
        Glide.with(mContext)
                .load(item.getImg())
                .into(imageView);
    }
}
