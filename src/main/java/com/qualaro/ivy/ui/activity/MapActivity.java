/*
 * Lets the user pick a nearby place: onCreate starts an AMap location client, and each successful
 * fix starts an asynchronous POI search around that point. onPoiSearched refills mLocationList
 * with a leading fixed entry plus the places found, refreshes the adapter showing that list, and
 * stops location updates. Tapping a row posts that LocationInfo on the default EventBus and leaves
 * the screen; onDestroy releases the client.
 */
package com.qualaro.ivy.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qualaro.ivy.R;
import com.qualaro.ivy.base.BaseActivity;
import com.qualaro.ivy.model.LocationInfo;
import com.qualaro.ivy.ui.adapter.LocationInfoAdapter;
import com.qualaro.ivy.utils.KLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MapActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
    private static final String TAG = "MapActivity";
    @BindView(R.id.recyclerview_map_location)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolBar_map_location)
    Toolbar mToolbar;
    /**
     * Created in onCreate, stopped after the first successful search and destroyed in onDestroy.
     */
    public AMapLocationClient mLocationClient;
    public AMapLocationClientOption mLocationOption;
    public AMapLocationListener mLocationListener;
    /**
     * Passed to mLocationAdapter and later refilled in place, with notifyDataSetChanged called
     * afterwards.
     */
    public List<LocationInfo> mLocationList;
    private LocationInfoAdapter mLocationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        // mToolbar is dereferenced right after setContentView, so the @BindView fields must be
        // filled by then.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //初始化定位参数
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                //errCode等于0代表定位成功
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    location.getLocationType();
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    float accuracy = location.getAccuracy();
                    String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                            .format(new Date(location.getTime()));
                    // Empty keyword and city with one category type; a page size of 50 caps one
                    // search at 50 places.
                    PoiSearch.Query query = new PoiSearch.Query("", "生活服务", "");
                    query.setPageSize(50);
                    PoiSearch poiSearch = new PoiSearch(MapActivity.this, query);
                    // Limits results to a circle of 10000 metres around the fix.
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 10000));
                    // Results come back to onPoiSearched on this activity; a new PoiSearch is
                    // built for every successful fix until stopLocation runs.
                    poiSearch.setOnPoiSearchListener(MapActivity.this);
                    poiSearch.searchPOIAsyn();
                }
            }
        };
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();


        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
        mLocationList = new ArrayList<>();
        mLocationAdapter = new LocationInfoAdapter(mLocationList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mLocationAdapter);
        // setEmptyView with a layout id inflates against the bound RecyclerView, so
        // bindToRecyclerView must come before it.
        mLocationAdapter.bindToRecyclerView(mRecyclerView);
        mLocationAdapter.setEmptyView(R.layout.view_load_empty);
        mLocationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped LocationInfo goes to EventBus subscribers, then the activity closes
                // through onBackPressed.
                LocationInfo info = (LocationInfo) adapter.getData().get(position);
                EventBus.getDefault().post(info);
                MapActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client, which is still running if no search ever succeeded.
        mLocationClient.onDestroy();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        // 1000 is a successful search. A failed one (no network, for example) comes with no result,
        // and the list stays as it was until a later fix's search succeeds.
        if (resultCode != 1000 || poiResult == null) {
            return;
        }
        ArrayList<PoiItem> pois = poiResult.getPois();
        // Clearing first means each successful search replaces the previous rows instead of
        // appending to them.
        mLocationList.clear();
        LocationInfo info;
        // The leading entry carries only a fixed label and an empty address, with no coordinates
        // set.
        info = new LocationInfo();
        info.setAddress("");
        info.setAdName("不使用地址");
        mLocationList.add(info);
        // Example: 12 places found give 13 rows, the fixed entry followed by the places in result
        // order.
        for (PoiItem poiItem : pois) {
            String title = poiItem.getTitle();
            String snippet = poiItem.getSnippet();
            info = new LocationInfo();
            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
            info.setAdName(title);
            info.setAddress(snippet);
            info.setLatitude(latLonPoint.getLatitude());
            info.setLongTitude(latLonPoint.getLongitude());
            mLocationList.add(info);
            KLog.d("haha", "poi"+snippet);
        }
        mLocationAdapter.notifyDataSetChanged();
        // Stopping here ends location updates after the first successful search, so later fixes do
        // not rebuild the list.
        mLocationClient.stopLocation();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int resultCode) {

    }
}
