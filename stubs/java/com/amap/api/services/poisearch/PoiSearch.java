// Stand-in for Amap search's PoiSearch (Amap's place search needs Amap's servers): searches the places of
// AmapPlaces by the query's keyword (name or address), category (Amap category, "|" between alternatives) and
// city, within the bound's radius of its centre, nearest first, at most a page; the result arrives on the
// main thread with code 1000 (success).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AmapPlaces;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is ignored in this stub; Amap's PoiSearch needs it to reach Amap's servers.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem item : AmapPlaces.all()) {
            if (matches(item)) {
                found.add(item);
            }
        }
        if (bound != null) {
            final LatLonPoint c = bound.center;
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(AmapPlaces.distance(c.getLatitude(), c.getLongitude(), a.getLatLonPoint()),
                            AmapPlaces.distance(c.getLatitude(), c.getLongitude(), b.getLatLonPoint()));
                }
            });
        }
        // Only the first page is kept. This stub's Query has no page number, unlike Amap's Query
        // with setPageNum, so later pages can never be asked for.
        while (found.size() > query.pageSize) {
            found.remove(found.size() - 1);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(new PoiResult(found), 1000);
                }
            }
        });
    }

    private boolean matches(PoiItem item) {
        if (!query.keyword.isEmpty() && !item.getTitle().contains(query.keyword) && !item.getSnippet().contains(query.keyword)) {
            return false;
        }
        if (!query.city.isEmpty() && !item.getSnippet().contains(query.city)) {
            return false;
        }
        if (!query.category.isEmpty()) {
            boolean any = false;
            for (String c : query.category.split("\\|")) {
                any |= item.getTypeDes().contains(c);
            }
            if (!any) {
                return false;
            }
        }
        return bound == null || AmapPlaces.distance(bound.center.getLatitude(), bound.center.getLongitude(),
                item.getLatLonPoint()) <= bound.radius;
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }
}
