/*
 * Converts and summarises AMap location data. It fills a PathRecord's date, end points, distance,
 * duration and average speed from its recorded path, sums segment lengths, copies locations to and
 * from Intent extras, and builds trace points. appendAMapLocationIntoIntent and
 * createAMapLocationFromIntent use the same extra keys, so the output of one is the input of the
 * other.
 */
package com.daldarix.driver.util;

import android.content.Intent;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.trace.TraceLocation;
import com.amap.record.PathRecord;

import java.util.List;

public class LocationUtil {

	public static void updatePathRecord(PathRecord pathRecord, long starttime, long endtime) {
		// Example: start 0, end 600000 and a 1200 m path give a duration of "600.0" and an average
		// speed of "0.002", which is distance over the undivided duration.
		long duration = endtime - starttime;
		List<AMapLocation> pathLine = pathRecord.getPathline();

		float distance = getDistance(pathLine);
		// Assumes a non-empty path; with a single point, start and end are the same location.
		AMapLocation startLoc = pathLine.get(0);
		AMapLocation endLoc = pathLine.get(pathLine.size() - 1);

		pathRecord.setDate(TimeUtil.timeToDateString(starttime, null));
		pathRecord.setStartpoint(startLoc);
		pathRecord.setEndpoint(endLoc);

		pathRecord.setDistance(String.valueOf(distance));// 路程

        pathRecord.setDuration(String.valueOf(duration / (float) 1000));// 时间

		pathRecord.setAveragespeed(String.valueOf((distance / (float) duration)));// 平均速度
	}

	public static float getDistance(List<AMapLocation> pathLine) {
		float distance = 0;
		if (pathLine == null || pathLine.size() == 0) {
			return distance;
		}
		// Adds the straight-line lengths of consecutive point pairs, so a single point gives 0.
		for (int i = 0; i < pathLine.size() - 1; i++) {
			AMapLocation firstpoint = pathLine.get(i);
			AMapLocation secondpoint = pathLine.get(i + 1);
			LatLng firstLatLng = new LatLng(firstpoint.getLatitude(),
					firstpoint.getLongitude());
			LatLng secondLatLng = new LatLng(secondpoint.getLatitude(),
					secondpoint.getLongitude());
			double betweenDis = AMapUtils.calculateLineDistance(firstLatLng,
					secondLatLng);
			distance = (float) (distance + betweenDis);
		}
		return distance;
	}

	public static AMapLocation createAMapLocationFromIntent(Intent intent) {
		double longitude = intent.getDoubleExtra("longitude",0.00);
		double latitude = intent.getDoubleExtra("latitude",0.00);
		float speed = intent.getFloatExtra("speed",0);
		float bearing = intent.getFloatExtra("bearing", 0);
		long time = intent.getLongExtra("time", 0);
		if (time == 0) {
			// A missing or zero time falls back to the current time in seconds.
			time = System.currentTimeMillis() / 1000;
		}
		float accuracy = intent.getFloatExtra("accuracy", 0);
		String address = intent.getStringExtra("address");
		Location location = intent.getParcelableExtra("location");
		AMapLocation aMapLocation = null;
		// Without the parcelled location no object is built and null is returned; otherwise the
		// separate extras override its coordinates, speed, time, address, bearing and accuracy.
		if (location == null) {
			return aMapLocation;
		} else {
			aMapLocation = new AMapLocation(location);
			aMapLocation.setLatitude(latitude);
			aMapLocation.setLongitude(longitude);
			aMapLocation.setSpeed(speed);
			aMapLocation.setTime(time);
			aMapLocation.setAddress(address);
			aMapLocation.setBearing(bearing);
			aMapLocation.setAccuracy(accuracy);
		}
		return aMapLocation;
	}

	public static TraceLocation createTraceLocationFromAMapLocation(
			AMapLocation aMapLocation) {
		// Only position, speed, time and bearing are copied; accuracy and address are dropped.
		TraceLocation traceLocation = new TraceLocation();
		traceLocation.setLatitude(aMapLocation.getLatitude());
		traceLocation.setLongitude(aMapLocation.getLongitude());
		traceLocation.setSpeed(aMapLocation.getSpeed());
		traceLocation.setTime(aMapLocation.getTime());
		traceLocation.setBearing(aMapLocation.getBearing());
		return traceLocation;
	}

	public static void appendAMapLocationIntoIntent(AMapLocation aMapLocation,Intent intent){
		// Stores the whole object and each field separately under the keys that
		// createAMapLocationFromIntent reads back.
		intent.putExtra("location", aMapLocation);
		intent.putExtra("longitude", aMapLocation.getLongitude());
		intent.putExtra("latitude", aMapLocation.getLatitude());
		intent.putExtra("speed",aMapLocation.getSpeed());
		intent.putExtra("bearing",aMapLocation.getBearing());
		intent.putExtra("time",aMapLocation.getTime());
		intent.putExtra("address", aMapLocation.getAddress());
		intent.putExtra("accuracy", aMapLocation.getAccuracy());
	}

}
