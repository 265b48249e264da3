/*
 * Uses the haversine formula on a sphere of radius EARTH_RADIUS, so the result is in metres.
 */
package com.daldarix.driver.util;

/**
 * Great-circle distance between two points given as longitude then latitude.
 */
public class DistanceUtil {

	private static final double EARTH_RADIUS = 6378137.0; // 米

	public static double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
		double radLat1 = Math.toRadians(latitude1);
		double radLat2 = Math.toRadians(latitude2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(longitude1) - Math.toRadians(longitude2);
		// Example: the same longitude and latitudes 0 and 1 give a = 0.017453, so s = 0.017453,
		// and times 6378137 that is about 111319 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}
}
