/*
 * Draws a polyline on an AMap only when it has at least two points, clearing earlier overlays
 * first.
 */
package com.daldarix.driver.util;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.PolylineOptions;

/**
 * Utility class for trace manage
 */
public class MapTraceUtil {

	public static void drawPolyline(AMap aMap, PolylineOptions polyline) {
		if (polyline.getPoints().size() > 1) {
			aMap.clear(true);
			aMap.addPolyline(polyline);
		}
	}

}
