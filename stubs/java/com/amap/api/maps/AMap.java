// Stand-in for AMap's map: no rendering, it keeps the polylines it is given until cleared.
package com.amap.api.maps;

import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();

    public void clear(boolean isKeepMyLocationOverlay) {
        polylines.clear();
    }

    /**
     * This returns nothing, unlike AMap, which returns the drawn Polyline.
     */
    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }
}
