/*
 * Runs continuous high-accuracy AMap location updates as a started Android service and passes each
 * usable fix to the rest of the app. The service must be launched through the static startService
 * helper, because it records the Context that onCreate needs before it builds the location client.
 * A fix that differs from App.currentLocation replaces that shared value and is broadcast within
 * the own package as LOCATION_CHANGED. Every other such fix is also sent to the server by
 * ReportPositionTask. Failed fixes are broadcast as LOCATION_FAILED instead.
 */
package com.daldarix.driver.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.daldarix.driver.App;
import com.daldarix.driver.data.RouteTestData;
import com.daldarix.driver.helper.AMapLocationError;
import com.daldarix.driver.task.ReportPositionTask;

public class LocationService extends BaseService implements
        AMapLocationListener {

    /**
     * Static so the static start and stop helpers can hand a Context to the instance; onCreate
     * skips all location setup while it is null.
     */
    private static Context mContext;
    private final int LOCATE_INTERVAL = 2000; //定位间隔（毫秒）
    private final int REPORT_INTERVAL = 5000; // 上报间隔（毫秒）
    /**
     * Integer division: 5000 / 2000 gives 2, so a report goes out on every second changed fix
     * rather than exactly every 5 seconds.
     */
    private final int REPORT_INTERVAL_SKIP_COUNT = REPORT_INTERVAL/LOCATE_INTERVAL; // 每隔几次位置变化上报一次
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Counts only fixes judged changed, and restarts at 0 in each onCreate.
     */
    private int mLocationChangedCount = 0; // 地址变化次累计数

    //修改坐标数据
    private RouteTestData mRouteTestData;

    /**
     * Returns null, so the service cannot be bound and is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationChangedCount = 0;
        if (mContext != null) {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(mContext);
                locationOption = new AMapLocationClientOption();
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                locationOption.setInterval(LOCATE_INTERVAL);
                locationOption.setOnceLocation(false); // 不是单次定位
                locationOption.setNeedAddress(true);   // 需要详细地址
                locationClient.setLocationOption(locationOption);
                locationClient.setLocationListener(this);
            }
            // 启动定位
            locationClient.startLocation();
            mRouteTestData = new RouteTestData();
        }
    }

    /**
     * Called by the AMap client about every LOCATE_INTERVAL with each new fix, whether it
     * succeeded or failed.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        boolean changed = false;
        if (location != null && location.getErrorCode() == 0) {
            if (App.currentLocation == null) {
                changed = true;
            } else {
                // Both coordinates must differ, so a fix that moves along only latitude or only
                // longitude counts as unchanged and is neither stored nor broadcast.
                changed = (App.currentLocation.getLatitude()
                        != location.getLatitude()) && (App.currentLocation.getLongitude()
                        != location.getLongitude());
            }
        }

//设置坐标数据
        boolean isForce = false;
        LatLng latLng = null;
        if(latLng!=null) {
            location.setLongitude(latLng.longitude);
            location.setLatitude(latLng.latitude);
            changed = isForce ? true : changed;
        }


        if (changed) {
            // With a skip count of 2, counts 1, 3, 5 leave remainder 1 and are reported, while 2,
            // 4 are skipped, so the first changed fix is always reported.
            mLocationChangedCount++;
            App.currentLocation = location;
            // 是否需要上报的逻辑：第一次位置变化时一定上报
            if (mLocationChangedCount % REPORT_INTERVAL_SKIP_COUNT == 1) {
                // 上报数据到服务端
                ReportPositionTask reportPositionTask=new ReportPositionTask(mContext);
                reportPositionTask.start(location.getLongitude(), location.getLatitude(), location.getAddress());
            }
            // 通知界面更新
            Intent intent=new Intent();
            intent.setAction("LOCATION_CHANGED");
            // Restricting the broadcast to the own package keeps it inside this app.
            intent.setPackage(getPackageName());
            intent.putExtra("location", location);
            intent.putExtra("longitude", location.getLongitude());
            intent.putExtra("latitude", location.getLatitude());
            intent.putExtra("speed", location.getSpeed());
            intent.putExtra("bearing", location.getBearing());
            intent.putExtra("time", location.getTime());
            intent.putExtra("address", location.getAddress());
            intent.putExtra("accuracy", location.getAccuracy()); // 精确度
            getApplicationContext().sendBroadcast(intent);
        } else {
            // A null fix, or a successful but unchanged one, falls through here and sends nothing.
            if (location != null && location.getErrorCode() != 0) {
                // 通知界面显示错误信息
                Intent intent=new Intent();
                intent.setAction("LOCATION_FAILED");
                intent.setPackage(getPackageName());
                intent.putExtra("errorCode", location.getErrorCode());
                intent.putExtra("errorMessage", AMapLocationError.getErrorMessage(location.getErrorCode()));
                getApplicationContext().sendBroadcast(intent);
                Log.e("AmapError", "location Error, ErrCode:"
                        + location.getErrorCode() + ", errInfo:"
                        + AMapLocationError.getErrorMessage(location.getErrorCode()));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
            locationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        }
    }

    public static void startService(Context context) {
        Intent intent = new Intent(context, LocationService.class);
        context.startService(intent);
        // mContext is assigned after startService returns; when called on the main thread this
        // still comes before onCreate, which the system runs later on that thread.
        mContext = context;
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, LocationService.class);
        context.stopService(intent);
        mContext = context;
    }
}
