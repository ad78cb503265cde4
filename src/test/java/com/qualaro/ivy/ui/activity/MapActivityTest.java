package com.qualaro.ivy.ui.activity;

import com.qualaro.ivy.Host;
import com.qualaro.ivy.model.LocationInfo;
import com.qualaro.ivy.utils.TransferHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    @Test
    public void listsNoAddressThenTheNearbyServicePlacesNearestFirst() {
        TransferHost.reset();
        TransferHost.at(39.9142, 116.4108);
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        Host.idle(300);
        List<String> names = new ArrayList<>();
        for (LocationInfo info : map.mLocationList) {
            names.add(info.getAdName());
        }
        // within 10 km and of category 生活服务: not the restaurant, the store, nor the two places farther out
        assertEquals(Arrays.asList("不使用地址", "王府井邮局", "中国移动东单营业厅", "南池子洗衣店", "北京站火车票代售点",
                "大北照相馆", "西单美发厅"), names);
        assertEquals("", map.mLocationList.get(0).getAddress());
        assertEquals("北京市东城区王府井大街263号", map.mLocationList.get(1).getAddress());
        assertTrue(Host.texts(map).containsAll(Arrays.asList("不使用地址", "王府井邮局", "北京市东城区王府井大街263号")));
        map.onPoiSearched(null, 1804); // a later search that failed, with no network: an error code and no result
        assertEquals(7, map.mLocationList.size());
        assertFalse(map.isFinishing());
    }
}
