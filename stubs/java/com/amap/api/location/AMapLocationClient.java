// Stand-in for AMap's location client: hands on Android's GPS updates as AMapLocations (address = nearest place of amap-places.json).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

public class AMapLocationClient {

    // error codes, as helper/AMapLocationError explains them
    private static final int ERROR_NO_CONTEXT = 1;
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_GPS = 13;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private LocationManager locationManager;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.onceLocation) {
                stopLocation();
            }
            // Coordinates pass on unchanged from GPS, unlike AMap, which gives GCJ-02 in mainland
            // China.
            AMapLocation aMapLocation = new AMapLocation(location);
            if (option.needAddress) {
                Places.Place place = Places.nearest(location.getLatitude(), location.getLongitude());
                if (place != null) {
                    aMapLocation.setAddress(place.address + place.name);
                    aMapLocation.setCityCode(Places.cityCode());
                }
            }
            if (listener != null) {
                listener.onLocationChanged(aMapLocation);
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            fail(ERROR_NO_GPS);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (context == null) {
            fail(ERROR_NO_CONTEXT);
            return;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // a disabled GPS provider answers through onProviderDisabled
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.interval, 0,
                    updates, Looper.getMainLooper());
        } catch (SecurityException e) {
            fail(ERROR_NO_PERMISSION);
        } catch (IllegalArgumentException e) {
            fail(ERROR_NO_GPS);
        }
    }

    public void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(updates);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void fail(int errorCode) {
        final AMapLocation aMapLocation = new AMapLocation(LocationManager.GPS_PROVIDER);
        aMapLocation.setErrorCode(errorCode);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(aMapLocation);
                }
            }
        });
    }
}
