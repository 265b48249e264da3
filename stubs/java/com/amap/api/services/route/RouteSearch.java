// Stand-in for AMap's route search: a drive route from start through the waypoints to the end, by line distance at a fixed city speed.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {

    public static final int DRIVING_SINGLE_DEFAULT = 0;

    private static final double CITY_SPEED = 30 / 3.6; // 市区车速，米/秒

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;

        /** Mode, avoid areas and avoid road are not used: the route is the straight legs. */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }
    }

    private OnRouteSearchListener listener;

    /**
     * The context is ignored and no online service is asked, unlike AMap's RouteSearch, which
     * sends the query to AMap's route service.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (query.fromAndTo == null || query.fromAndTo.from == null || query.fromAndTo.to == null) {
                    listener.onDriveRouteSearched(null, AMapException.CODE_AMAP_INVALID_PARAMETER);
                    return;
                }
                List<LatLonPoint> points = new ArrayList<LatLonPoint>();
                points.add(query.fromAndTo.from);
                if (query.passedByPoints != null) {
                    points.addAll(query.passedByPoints);
                }
                points.add(query.fromAndTo.to);
                float distance = 0;
                for (int i = 0; i < points.size() - 1; i++) {
                    distance += AMapUtils.calculateLineDistance(toLatLng(points.get(i)), toLatLng(points.get(i + 1)));
                }
                // A 3000 m sum gives a duration of round(3000 / (30 / 3.6)) = 360 s, whereas
                // AMap's search measures distance and time along the roads it routes.
                DrivePath path = new DrivePath(distance, Math.round(distance / CITY_SPEED));
                listener.onDriveRouteSearched(new DriveRouteResult(Collections.singletonList(path)),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
