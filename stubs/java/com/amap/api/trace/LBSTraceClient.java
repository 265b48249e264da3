// Stand-in for AMap's trace client: the processed trace of a list of points and its length along them, answered on the main looper.
package com.amap.api.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {

    /** Coordinate type of the points: AMap's own. */
    public static final int TYPE_AMAP = 1;

    private static LBSTraceClient instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized LBSTraceClient getInstance(Context context) {
        if (instance == null) {
            instance = new LBSTraceClient();
        }
        return instance;
    }

    /** The processed line is the given points; its distance (metres) is the sum of their segments. */
    public void queryProcessedTrace(final int lineID, List<TraceLocation> locations, int type,
                                    final TraceListener listener) {
        final List<LatLng> linePoints = new ArrayList<LatLng>();
        for (TraceLocation location : locations) {
            linePoints.add(new LatLng(location.latitude, location.longitude));
        }
        float distance = 0;
        for (int i = 0; i < linePoints.size() - 1; i++) {
            distance += AMapUtils.calculateLineDistance(linePoints.get(i), linePoints.get(i + 1));
        }
        final int total = Math.round(distance);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Waiting time is always 0 here, while AMap's trace client works it out from the
                // points.
                listener.onFinished(lineID, linePoints, total, 0);
            }
        });
    }
}
