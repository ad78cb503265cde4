// Part of the Amap stand-ins: the places Amap's servers would know, as a small data list (id, name, address,
// Amap category, latitude, longitude; around Beijing's Dongcheng district, two of them more than 10 km out),
// searched by PoiSearch and used as the reverse geocoding of AMapLocationClient's fixes.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public final class AmapPlaces {
    private static final Object[][] PLACES = {
            {"B000A1", "王府井邮局", "北京市东城区王府井大街263号", "生活服务;邮局;邮局", 39.9150, 116.4105},
            {"B000A2", "中国移动东单营业厅", "北京市东城区东单北大街120号", "生活服务;营业厅;中国移动营业厅", 39.9135, 116.4180},
            {"B000A3", "大北照相馆", "北京市东城区前门大街24号", "生活服务;摄影冲印店;摄影冲印", 39.8985, 116.3980},
            {"B000A4", "南池子洗衣店", "北京市东城区南池子大街18号", "生活服务;洗衣店;洗衣店", 39.9110, 116.4020},
            {"B000A5", "北京站火车票代售点", "北京市东城区毛家湾胡同甲13号", "生活服务;售票处;火车票代售点", 39.9027, 116.4270},
            {"B000A6", "西单美发厅", "北京市西城区西单北大街131号", "生活服务;美容美发店;美发", 39.9110, 116.3740},
            {"B000A7", "全聚德(前门店)", "北京市东城区前门大街30号", "餐饮服务;中餐厅;特色/地方风味餐厅", 39.8975, 116.3978},
            {"B000A8", "王府井百货大楼", "北京市东城区王府井大街255号", "购物服务;商场;普通商场", 39.9142, 116.4108},
            {"B000A9", "颐和园邮局", "北京市海淀区新建宫门路19号", "生活服务;邮局;邮局", 39.9990, 116.2750},
            {"B000B0", "首都机场T3营业厅", "北京市顺义区首都机场T3航站楼", "生活服务;营业厅;中国移动营业厅", 40.0801, 116.5846},
    };

    /** A fix farther than this from every place gets no address. */
    private static final double ADDRESS_RANGE = 1000;

    private AmapPlaces() {
    }

    /** Every place, in list order. */
    public static List<PoiItem> all() {
        List<PoiItem> out = new ArrayList<>();
        for (Object[] p : PLACES) {
            PoiItem item = new PoiItem((String) p[0], new LatLonPoint((Double) p[4], (Double) p[5]), (String) p[1], (String) p[2]);
            item.setTypeDes((String) p[3]);
            out.add(item);
        }
        return out;
    }

    /** The address of the nearest place within 1 km, or "". */
    public static String addressAt(double latitude, double longitude) {
        PoiItem nearest = null;
        double best = ADDRESS_RANGE;
        for (PoiItem item : all()) {
            double d = distance(latitude, longitude, item.getLatLonPoint());
            if (d <= best) {
                best = d;
                nearest = item;
            }
        }
        return nearest == null ? "" : nearest.getSnippet();
    }

    /** Great-circle distance in metres. */
    public static double distance(double latitude, double longitude, LatLonPoint p) {
        double dLat = Math.toRadians(p.getLatitude() - latitude);
        double dLon = Math.toRadians(p.getLongitude() - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(p.getLatitude())) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
