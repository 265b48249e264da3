/*
 * Requests an asynchronous AMap driving route between two points, optionally through waypoints,
 * and reports the first returned path to a Callback. On a null result or no paths it shows a long
 * toast and calls onError. The bus, ride and walk callbacks are required by the listener interface
 * and do nothing.
 */
package com.daldarix.driver.util;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.daldarix.driver.R;

import java.util.List;

public class MyRouteSearch implements RouteSearch.OnRouteSearchListener {

    private Context mContext;
    private Callback mCallback;

    public MyRouteSearch(Context mContext, Callback mCallback) {
        this.mContext = mContext;
        this.mCallback = mCallback;
    }

    public void driveRouteQuery(LatLonPoint start, LatLonPoint end) {
        // null means no waypoints.
        driveRouteQuery(start, end, null);
    }

    public void driveRouteQuery(LatLonPoint start, LatLonPoint end, List<LatLonPoint> passedByPoints) {
        // A new RouteSearch is built for each query, with this object as its listener.
        RouteSearch routeSearch = new RouteSearch(mContext); // 构造 RouteSearch 类
        routeSearch.setRouteSearchListener(this);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);

        // Single-route default strategy; the result arrives in onDriveRouteSearched.
        int drivingMode = RouteSearch.DRIVING_SINGLE_DEFAULT;
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, passedByPoints, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // The error code is not consulted; only a non-null result with at least one path counts as
        // success.
        if (result != null && result.getPaths().size() != 0) { // 驾车路径规划成功并有返回结果
            DrivePath drivePath = result.getPaths().get(0);
            mCallback.onDriveQuerySuccess(drivePath);
        } else {
            // Needs a context that can show a toast and read resources, and onError always follows
            // the toast.
            String errMsg = mContext.getResources().getString(R.string.error_fail_to_calculate_distance);
            Toast toast = Toast.makeText(mContext, errMsg,
                    Toast.LENGTH_LONG);
            toast.show();
            mCallback.onError();
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    public static interface Callback {
        public void onDriveQuerySuccess(DrivePath drivePath);

        public void onError();
    }

}
