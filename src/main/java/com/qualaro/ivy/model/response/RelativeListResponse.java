/*
 * One page of FriendBean results plus totalPage, which tells a caller when no pages remain.
 */
package com.qualaro.ivy.model.response;

import com.qualaro.ivy.model.FriendBean;
import java.util.List;

/**
 * A page of relative applications.
 */
public class RelativeListResponse {
    private int totalPage;
    private List<FriendBean> list;

    public int getTotalPage() {
        return totalPage;
    }

    public List<FriendBean> getList() {
        return list;
    }
}
