// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseSectionQuickAdapter: a BaseQuickAdapter over SectionEntity rows;
// header rows use the section head layout and convertHead, the others the item layout and convert.
package com.chad.library.adapter.base;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

public abstract class BaseSectionQuickAdapter<T extends SectionEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    static final int SECTION_HEADER_VIEW = 0x00000444;

    private final int mSectionHeadResId;

    public BaseSectionQuickAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, data);
        this.mSectionHeadResId = sectionHeadResId;
    }

    protected abstract void convertHead(K helper, T item);

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).isHeader ? SECTION_HEADER_VIEW : 0;
    }

    @Override
    protected int getLayoutIdForType(int viewType) {
        return viewType == SECTION_HEADER_VIEW ? mSectionHeadResId : super.getLayoutIdForType(viewType);
    }

    @Override
    protected void convertByType(K helper, T item, int viewType) {
        if (viewType == SECTION_HEADER_VIEW) {
            convertHead(helper, item);
        } else {
            convert(helper, item);
        }
    }
}
