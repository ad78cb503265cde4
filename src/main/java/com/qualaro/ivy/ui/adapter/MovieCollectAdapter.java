/*
 * Binds MovieBean items to collection rows, showing each title and loading its cover with Glide,
 * with a default image as placeholder and on error.
 */
package com.qualaro.ivy.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualaro.ivy.R;
import com.qualaro.ivy.model.MovieBean;

import java.util.List;

public class MovieCollectAdapter extends BaseQuickAdapter<MovieBean, BaseViewHolder> {
    public MovieCollectAdapter(@Nullable List<MovieBean> data) {
        super(R.layout.adapter_movie_collection, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MovieBean item) {
        //封面
        if (!TextUtils.isEmpty(item.getCover())) {
            // Reached only for a non-empty cover URL. For a null or empty URL, the ImageView is
            // left as it is and no load starts.
            ImageView coverImageView = helper.itemView.findViewById(R.id.imageView_adapter_movie_collect_cover);
            Glide.with(mContext).load(item.getCover())
                    .apply(new RequestOptions().
                            placeholder(R.mipmap.ic_user_bg).
                            error(R.mipmap.ic_user_bg)).into(coverImageView);
        }

        //电影标题
        helper.setText(R.id.textView_user_adapter_movie_collect_title, item.getTitle());
    }
}
