// Stand-in for AMap's polyline description: the points of a line to draw.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {

    private final List<LatLng> points = new ArrayList<LatLng>();

    public List<LatLng> getPoints() {
        return points;
    }
}
