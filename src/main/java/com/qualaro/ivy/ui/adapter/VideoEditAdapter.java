/*
 * RecyclerView adapter for a strip of video thumbnails. Entries are appended one at a time through
 * addItemVideoInfo, which notifies only the new last position. Each row is a plain ImageView built
 * in code, mItemWidth pixels wide and as tall as the list. onBindViewHolder loads the image file
 * at the entry's path with Glide.
 */
package com.qualaro.ivy.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.qualaro.ivy.model.VideoEditInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The edit screen's strip of video frame thumbnails, each itemWidth pixels wide.
 */
public class VideoEditAdapter extends RecyclerView.Adapter<VideoEditAdapter.ThumbHolder> {
    private final Context mContext;
    private final int mItemWidth;
    private final List<VideoEditInfo> mList = new ArrayList<>();

    public VideoEditAdapter(Context context, int itemWidth) {
        mContext = context;
        mItemWidth = itemWidth;
    }

    public void addItemVideoInfo(VideoEditInfo info) {
        mList.add(info);
        // After the add the new index is size minus one; for example, the third thumbnail is
        // announced at position 2, so earlier rows are not rebound.
        notifyItemInserted(mList.size() - 1);
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Rows are sized by the fixed pixel width given to the constructor, not by the image.
        image.setLayoutParams(new RecyclerView.LayoutParams(mItemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ThumbHolder(image);
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        // Glide ties the request to this ImageView, so a recycled holder drops its earlier load.
        Glide.with(mContext).load(new File(mList.get(position).path)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ThumbHolder(ImageView itemView) {
            super(itemView);
            image = itemView;
        }
    }
}
