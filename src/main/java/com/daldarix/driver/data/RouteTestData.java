/*
 * Holds a fixed, ordered sequence of 34 latitude/longitude points, built once in the constructor
 * and read back either by index or as the whole list. No other state exists, and nothing in the
 * class changes the list after construction.
 */
package com.daldarix.driver.data;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteTestData {

    private List<LatLng> list;
    public RouteTestData(){
        list = new ArrayList<>();
        init();
    }

    /**
     * Positions at or past the end give null instead of throwing, so a caller stepping through
     * indexes can stop on null; a negative position still reaches ArrayList.get and throws.
     */
    public LatLng getItem(int position) {
        return position >= list.size() ? null : list.get(position);
    }

    /**
     * Returns the internal list itself, so changes a caller makes are visible to later getItem
     * calls.
     */
    public List<LatLng> getList() {
        return list;
    }

    /**
     * Points are appended in sequence, so index 0 is the first point and index 33 the last.
     */
    private void init() {
        list.add(new LatLng(18.246841, 109.505014));
        list.add(new LatLng(18.248542, 109.476689));
        list.add(new LatLng(18.242365, 109.506313));
        list.add(new LatLng(18.228052, 109.488537));
        list.add(new LatLng(18.236131, 109.508441));
        list.add(new LatLng(18.221931, 109.508790));
        list.add(new LatLng(18.218898, 109.513767));
        list.add(new LatLng(18.217359, 109.516190));
        list.add(new LatLng(18.225971, 109.519200));
        list.add(new LatLng(18.212008, 109.518520));
        list.add(new LatLng(18.211894, 109.522158));
        list.add(new LatLng(18.224275, 109.530233));
        list.add(new LatLng(18.230415, 109.537291));
        list.add(new LatLng(18.234740, 109.545438));
        list.add(new LatLng(18.238939, 109.554397));
        list.add(new LatLng(18.243017, 109.562627));
        list.add(new LatLng(18.252080, 109.566264));
        list.add(new LatLng(18.261676, 109.569888));
        list.add(new LatLng(18.270879, 109.574070));
        list.add(new LatLng(18.276775, 109.580892));
        list.add(new LatLng(18.281622, 109.588947));
        list.add(new LatLng(18.282271, 109.568862));
        list.add(new LatLng(18.291819, 109.561548));
        list.add(new LatLng(18.278475, 109.570033));
        list.add(new LatLng(18.281964, 109.551618));
        list.add(new LatLng(18.282103, 109.561133));
        list.add(new LatLng(18.266018, 109.590593));
        list.add(new LatLng(18.261532, 109.598490));
        list.add(new LatLng(18.265162, 109.611564));
        list.add(new LatLng(18.257095, 109.617379));
        list.add(new LatLng(18.249488, 109.622936));
        list.add(new LatLng(18.245079, 109.629413));
        list.add(new LatLng(18.241330, 109.638301));
        list.add(new LatLng(18.233538, 109.644173));
    }

}
