// Stand-in for Baidu trace's client: uploads the device's GPS position every gather interval to the trace server at -Dbaidu.trace.url.
package com.baidu.trace;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProtocolType;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LBSTraceClient {

    private static final String TAG = "LBSTraceClient";
    private static final int ERROR_NETWORK = 10001;   // 轨迹服务无法连接
    private static final int ERROR_NOT_STARTED = 10002; // 轨迹服务未开启

    private static final ExecutorService network = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "trace-upload");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int gatherInterval = 5; // 秒
    private Trace trace; // the started trace; read and written on the main looper only

    private final Runnable gather = new Runnable() {
        @Override
        public void run() {
            final Location location = lastGpsLocation();
            final Trace current = trace;
            // loc_time comes from the clock at each tick, not from the fix, so an unchanged
            // last-known GPS fix goes up again as a new point; Baidu's SDK gathers fresh positions
            // with its own locating.
            final long locTime = System.currentTimeMillis() / 1000;
            if (location != null && current != null) {
                network.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject answer = addPoint(current, location, locTime);
                            if (answer.optInt("status", -1) != 0) {
                                Log.w(TAG, "addpoint: " + answer);
                            }
                        } catch (Exception e) {
                            Log.w(TAG, "addpoint failed", e);
                        }
                    }
                });
            }
            handler.postDelayed(this, gatherInterval * 1000L);
        }
    };

    public LBSTraceClient(Context context) {
        this.context = context;
    }

    /** Every point is uploaded when gathered, so the pack interval is not used. */
    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
    }

    /** Positions come from the GPS provider in every mode here. */
    public void setLocationMode(LocationMode mode) {
    }

    /** The protocol is the one of baidu.trace.url. */
    public void setProtocolType(ProtocolType type) {
    }

    /** Asks the trace server whether it knows the trace (an addpoint with no point). */
    public void startTrace(final Trace trace, final OnTraceListener listener) {
        // No service is bound and onBindServiceCallback is never called here; the answer comes
        // from one HTTP request, and any failure, even an unset baidu.trace.url, is reported as
        // 10001.
        network.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                String message;
                try {
                    JSONObject answer = addPoint(trace, null, 0);
                    status = answer.optInt("status", ERROR_NETWORK);
                    message = answer.optString("message");
                } catch (Exception e) {
                    status = ERROR_NETWORK;
                    message = "轨迹服务连接失败：" + e.getMessage();
                }
                final int errorNo = status;
                final String errorMessage = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorNo == 0) {
                            LBSTraceClient.this.trace = trace;
                        }
                        listener.onStartTraceCallback(errorNo, errorMessage);
                    }
                });
            }
        });
    }

    public void stopTrace(Trace trace, final OnTraceListener listener) {
        // The trace argument is ignored and no server is asked, so stopping reports 0 here even
        // when no trace was started.
        handler.removeCallbacks(gather);
        this.trace = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopTraceCallback(0, "成功");
            }
        });
    }

    public void startGather(final OnTraceListener listener) {
        final boolean started = trace != null;
        if (started) {
            handler.removeCallbacks(gather);
            handler.postDelayed(gather, gatherInterval * 1000L);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    listener.onStartGatherCallback(0, "成功");
                } else {
                    listener.onStartGatherCallback(ERROR_NOT_STARTED, "轨迹服务未开启");
                }
            }
        });
    }

    public void stopGather(final OnTraceListener listener) {
        handler.removeCallbacks(gather);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStopGatherCallback(0, "成功");
            }
        });
    }

    public void clear() {
        handler.removeCallbacks(gather);
        trace = null;
    }

    private Location lastGpsLocation() {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission", e);
            return null;
        }
    }

    /** POSTs to <baidu.trace.url>/track/addpoint; with no location it only asks for the trace. */
    private static JSONObject addPoint(Trace trace, Location location, long locTime) throws Exception {
        String baseUrl = System.getProperty("baidu.trace.url");
        if (baseUrl == null) {
            throw new IllegalStateException("baidu.trace.url is not set");
        }
        StringBuilder form = new StringBuilder();
        form.append("service_id=").append(trace.serviceId);
        form.append("&entity_name=").append(URLEncoder.encode(trace.entityName, "UTF-8"));
        if (location != null) {
            form.append("&latitude=").append(location.getLatitude());
            form.append("&longitude=").append(location.getLongitude());
            form.append("&loc_time=").append(locTime);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/track/addpoint").openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
