// Stand-in for AMap's POI search: searches amap-places.json by keyword or type within a bound, answering on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private int pageSize = 20;

        /** The city is not used: the place list holds one city. */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.type = type == null ? "" : type;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (query.keyword.isEmpty() && query.type.isEmpty()) {
                    listener.onPoiSearched(null, AMapException.CODE_AMAP_INVALID_PARAMETER);
                } else {
                    listener.onPoiSearched(new PoiResult(search()), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        List<String> types = Arrays.asList(query.type.split("\\|"));
        List<Places.Place> found = new ArrayList<Places.Place>();
        for (Places.Place place : Places.all()) {
            if (!query.keyword.isEmpty()
                    && !place.name.contains(query.keyword) && !place.address.contains(query.keyword)) {
                continue;
            }
            if (!query.type.isEmpty() && !types.contains(place.type)) {
                continue;
            }
            if (bound != null && distance(place) > bound.radius) {
                continue;
            }
            found.add(place);
        }
        if (bound != null) {
            Collections.sort(found, new Comparator<Places.Place>() {
                @Override
                public int compare(Places.Place a, Places.Place b) {
                    return Double.compare(distance(a), distance(b));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        for (Places.Place place : found.subList(0, Math.min(query.pageSize, found.size()))) {
            page.add(new PoiItem(place.name, place.address, new LatLonPoint(place.latitude, place.longitude)));
        }
        return page;
    }

    private double distance(Places.Place place) {
        return Places.distance(place, bound.center.getLatitude(), bound.center.getLongitude());
    }
}
