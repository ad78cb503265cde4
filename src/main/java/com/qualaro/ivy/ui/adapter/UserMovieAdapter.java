/*
 * Lists a user's movies with a relative time, title and cover, a visibility icon and, on the
 * viewer's own homepage, a delete button whose taps go to the owning screen.
 */
package com.qualaro.ivy.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualaro.ivy.R;
import com.qualaro.ivy.model.MovieBean;
import com.qualaro.ivy.utils.TimeFormatUtils;

import java.util.List;

/**
 * 用户页面相关 适配器类
 */

public class UserMovieAdapter extends BaseQuickAdapter<MovieBean, BaseViewHolder> {
    public UserMovieAdapter(@Nullable List<MovieBean> data) {
        super(R.layout.adapter_user_movie, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MovieBean item) {
        // Creation time is shown relative to now, as TimeFormatUtils formats it.
        helper.setText(R.id.textView_user_adapter_userMovie_time, "" + TimeFormatUtils.getFriendlyTimeSpanByNow(item.getCreated_at()));
        helper.setText(R.id.textView_user_adapter_userMovie_title, item.getTitle());
        ImageView imageView = helper.itemView.findViewById(R.id.imageView_adapter_userMovie_cover);
        Glide.with(mContext).load(item.getCover()).into(imageView);

        // Both type icons are hidden first so a recycled row drops the icon it last showed;
        // is_private 1 then shows the first icon, 2 the relative icon, and any other value shows
        // none.
        helper.setGone(R.id.imageView_adapter_userMovie_movieType, false);
        helper.setGone(R.id.imageView_adapter_userMovie_movieType_relative, false);
        // 按可见性显示对应的影片类型图标
        if (item.getIs_private() == 1) {
            helper.setGone(R.id.imageView_adapter_userMovie_movieType, true);
        } else if (item.getIs_private() == 2) {
            helper.setGone(R.id.imageView_adapter_userMovie_movieType_relative, true);
        }

        // is_my_homepage    是否是我的主页  （0  用户个人主页）  （1 我的主页）
        if (item.getIs_my_homepage() == 0) {
            // Any value other than 0 counts as my homepage and shows delete.
            helper.setGone(R.id.textView_user_adapter_userMovie_delete, false);
        } else {
            helper.setGone(R.id.textView_user_adapter_userMovie_delete, true);
        }

        helper.addOnClickListener(R.id.textView_user_adapter_userMovie_delete);
    }
}
