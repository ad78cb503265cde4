package com.qualaro.ivy.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the relatives list: either a letter header or a relative.
 */
public class RelativeSectionEntity extends SectionEntity<FriendBean> {

    public RelativeSectionEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public RelativeSectionEntity(FriendBean friendBean) {
        super(friendBean);
    }
}
