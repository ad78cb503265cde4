/*
 * Binds LocationInfo items to location rows, showing each area name and, when present, its
 * address.
 */
package com.qualaro.ivy.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualaro.ivy.R;
import com.qualaro.ivy.model.LocationInfo;

import java.util.List;

public class LocationInfoAdapter extends BaseQuickAdapter<LocationInfo, BaseViewHolder> {


    public LocationInfoAdapter(@Nullable List<LocationInfo> data) {
        super(R.layout.adapter_location, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocationInfo item) {
        helper.setText(R.id.textView_map_address_name, item.getAdName());
        // A null or empty address hides the address view. Otherwise the view is made visible
        // again, which matters because a recycled row may have been hidden by an earlier item.
        if (TextUtils.isEmpty(item.getAddress())) {
            helper.setVisible(R.id.textView_map_address,false);
        }else {
            helper.setVisible(R.id.textView_map_address,true);
            helper.setText(R.id.textView_map_address, item.getAddress());
        }
    }
}
