/*
 * Keeps the Baidu trace of the order being served running and polls the server for that order's
 * distance and fee while the order is active. Static helpers put an action, an order id and a
 * pause flag into an Intent and save the served order id in SharedPreferences; onStartCommand
 * reads them and starts, stops or swaps the BaiduTrace and the polling loop. Trace setup is
 * asynchronous: a worker thread fetches BaiduLBSInfo and the main-thread handler builds the
 * BaiduTrace. Polling runs as a chain in which each queryDistance pass posts the next one to the
 * main looper, which starts it on a fresh thread, until timerTaskIsRunning is cleared.
 */
package com.daldarix.driver.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.daldarix.driver.activerecord.BaiduLBSInfo;
import com.daldarix.driver.activerecord.Order;
import com.daldarix.driver.api.JsonResult;
import com.daldarix.driver.api.OrderApi;
import com.daldarix.driver.tract.BaiduTrace;
import com.daldarix.driver.util.LocationUtil;

public class OrderTraceService

extends BaseService {
    /**
     * Action codes travel in the "action" extra; an intent without that extra reads 0 and matches
     * no branch.
     */
    private static final int ACTION_START = 1;
    private static final int ACTION_PAUSE = 2;
    private static final int ACTION_RESUME = 3;
    private static final int ACTION_STOP = 4;
    private static final int ACTION_APPEND_DESTINATION = 5;
    /**
     * Key of the saved served order id in this class's private preferences file; 0 means no order.
     */
    private static final String CACHE_KEY_ORDER_ID = "order_id";
    private final String TAG = OrderTraceService.class.getSimpleName();
    /**
     * Static context set by startService and resumeService; queryDistance uses it for the main
     * looper and for every broadcast.
     */
    private static Context mContext;
    /**
     * Id of the order whose trace is set up; it starts at 0, and only a START with a positive id
     * changes it.
     */
    private long orderId = 0;
    private BaiduTrace mBaiduTrace; // 百度鹰眼实例
    /**
     * Re-read from every intent, so RESUME, STOP and intents without a pause extra clear it, while
     * PAUSE and appendDestination set it.
     */
    private boolean mPause = false;
    /**
     * Replaced on a worker thread by initBaiduTrace; until then queryDistance takes its poll
     * interval from this default instance.
     */
    private BaiduLBSInfo baiduLBSInfo = new BaiduLBSInfo();
    /**
     * Volatile because polling threads read it while the synchronized startTimer and stopTimer
     * write it.
     */
    private volatile boolean timerTaskIsRunning = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, changes nothing.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }
        long id = intent.getLongExtra("orderId", 0);
        int action = intent.getIntExtra("action", 0);
        Log.i(TAG, "orderId: " + id + ", old: " + orderId);
        this.mPause = action == OrderTraceService.ACTION_PAUSE || intent.getBooleanExtra("pause", false); // true暂停
        Log.i(TAG, "pause :" + (this.mPause ? "true" : "false"));
        // Built for every action but read only by the APPEND_DESTINATION branch.
        final AMapLocation amapLocation = LocationUtil.createAMapLocationFromIntent(intent);

        if (action == OrderTraceService.ACTION_PAUSE
                || action == OrderTraceService.ACTION_STOP) {
            // 结束或暂停服务时，停止轨迹服务及查询时时距离
            if (this.mBaiduTrace != null) {
                this.mBaiduTrace.stop();
            }
            // Polling stops at its next pass; orderId and the saved order id stay as they are.
            stopTimer();
        } else if (action == OrderTraceService.ACTION_START && id > 0) {
            // 开启服务
            if (!mPause) {
                // Polling can start before the trace exists; queryDistance then keeps rescheduling
                // until mBaiduTrace is set.
                startTimer();
            }
            // 如果待服务订单ID发生变化
            boolean isNeedToInitBaiduTrace = false;
            // A new order id forces a fresh trace setup even when one already exists; the old
            // order's trace is stopped before the handler replaces it.
            if (this.orderId != id) {
                this.orderId = id; // 保存待服务订单ID
                isNeedToInitBaiduTrace = true;
                if (this.mBaiduTrace != null) {
                    this.mBaiduTrace.stop();
                }
            }
            // With the same order id and a trace already built, the existing trace is reused and
            // restarted only when not paused; when paused, nothing is started.
            if (this.mBaiduTrace == null) {
                isNeedToInitBaiduTrace = true;
            }
            // 初始化百度轨迹服务
            if (isNeedToInitBaiduTrace) {
                // Returns at once; mBaiduTrace keeps its previous value, possibly the stopped
                // trace of the old order, until the handler message arrives.
                this.initBaiduTrace();
            } else if(!mPause) {
                // 未暂停时启动轨迹服务
                this.mBaiduTrace.start();
            }
        } else if (action == OrderTraceService.ACTION_RESUME) {
            // 继续服务时，继续轨迹服务及查询时时距离
            if (this.mBaiduTrace != null) {
                // mPause was just cleared because RESUME intents carry no pause extra; the orderId
                // extra is ignored here, so this resumes whatever order the service last started.
                this.mBaiduTrace.start();
            }
            startTimer();
        } else if (action == OrderTraceService.ACTION_APPEND_DESTINATION) {
            // 异步上报目的地
            new Thread() {
                public void run() {
                    // Reads orderId when the thread runs, which is the order this instance last
                    // started, or 0 if none.
                    OrderApi.addLocation(orderId, amapLocation);
                }
            }.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void initBaiduTrace() {
        // 获取百度轨迹服务参数后初始化轨迹服务
        new Thread() {
            public void run() {
                // Blocking network call, hence the worker thread; if the result is not ERROR_NONE,
                // nothing is posted and the trace stays unset.
                JsonResult result = OrderApi.getBaiduLBSInfo(orderId);
                if (result.code == JsonResult.ERROR_NONE) {
                    // GPS上报参数
                    baiduLBSInfo = result.getActiveRecord("info", BaiduLBSInfo.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("entityName", baiduLBSInfo.getEntityName());
                    bundle.putLong("serviceId", baiduLBSInfo.getServiceId());
                    Message msg = new Message();
                    msg.setData(bundle);
                    msg.what = 0;
                    // Handing off to the handler moves BaiduTrace creation and start onto the
                    // thread that built the service, the main thread.
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // mPause is checked when the message is handled, so a pause that arrives
                    // during the fetch still prevents the start.
                    mBaiduTrace = new BaiduTrace(getApplicationContext(), baiduLBSInfo);
                    // 开启后台轨迹追踪服务
                    if (!mPause) {
                        mBaiduTrace.start();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Synchronized with stopTimer so the flag check and set cannot interleave, and only one chain
     * is launched for each change of the flag from false to true.
     */
    private synchronized void startTimer() {
        if (!timerTaskIsRunning) {
            Log.i("startTimer","startTimer");
            // Set before the thread is started, so the new thread's queryDistance sees true.
            timerTaskIsRunning = true;
            new Thread() {
                public void run() {
                    queryDistance();
                }
            }.start();
        } else {
            Log.i("startTimer","startTimer2");
        }
    }

    /**
     * Only clears the flag; a pass that is already posted still runs and returns at the check in
     * queryDistance.
     */
    private synchronized void stopTimer() {
        if (timerTaskIsRunning) {
            timerTaskIsRunning = false;
        }
    }

    // 定时查询时时距离
    private void queryDistance() {
        if (timerTaskIsRunning) {
            // The interval is in seconds; for example, 15 gives a 15000 ms delay between passes.
            long delay = baiduLBSInfo.getQueryDistanceInterval() * 1000;
            // Waits for the handler to build mBaiduTrace, retrying after the same delay.
            if (this.mBaiduTrace == null
                    && mContext != null
                    && mContext.getMainLooper() != null) {
                // 轨迹服务尚未初始化，延迟后再次查询
                (new Handler(mContext.getMainLooper())).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Thread() {
                            public void run() {
                                queryDistance();
                            }
                        }.start();
                    }
                }, delay);
            } else {
                // Tells receivers a query is in flight before the blocking request starts.
                Intent queryingIntent = new Intent();
                queryingIntent.setAction("ORDER_LOCATION_DISTANCE_QUERYING");
                queryingIntent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(queryingIntent);
                // Not under the object monitor, so startTimer and stopTimer on the main thread
                // don't wait for the network call.
                JsonResult result = OrderApi.getDistance(orderId);
                if (result.code == JsonResult.ERROR_NONE) {
                    Order order = result.getActiveRecord("info", Order.class);
                    Intent intent = new Intent();
                    // Scaled by 1000, so a distance of 2.5 is broadcast as 2500.0.
                    intent.putExtra("distance", order.distance * 1000.0);
                    intent.putExtra("total_fee", order.total_fee);
                    intent.setAction("ORDER_LOCATION_TRACE_CHANGED");
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    // On failure the server message is forwarded and polling continues on the same
                    // schedule.
                    intent.putExtra("message", result.msg);
                    intent.setAction("ORDER_LOCATION_DISTANCE_QUERY_FAILED");
                    intent.setPackage(mContext.getPackageName());
                    mContext.sendBroadcast(intent);
                }
                (new Handler(mContext.getMainLooper())).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Thread() {
                            public void run() {
                                // Each pass runs on a new thread because the main looper only
                                // schedules it, and the network call has to stay off the main
                                // thread.
                                queryDistance();
                            }
                        }.start();
                    }
                }, delay);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Together with stopTimer, this is the cleanup that stopService relies on.
        if (mBaiduTrace != null) {
            mBaiduTrace.stop();
        }
        stopTimer();
    }

    public static void startService(Context context) {
        // 如果有待服务订单则恢复服务
        final long orderId = getServingOrderId(context);
        // The saved id is nonzero only between a startService or resumeService call and
        // stopService.
        if (orderId > 0) {
            // 开启线程向服务端确认当前待服务订单
            new Thread() {
                public void run() {
                    // Confirms the order with the server on a worker thread; if that fails, the
                    // service is not started.
                    JsonResult jsonResult = OrderApi.getDetail(orderId);
                    if (jsonResult.code == JsonResult.ERROR_NONE) {
                        Order order = jsonResult.getActiveRecord("info", Order.class);
                        // Resumes in the paused state when the server reports the order as
                        // waiting, and passes no location.
                        startService(context, orderId, order.waiting == 1, null);
                    }
                }
            }.start();
        }
    }

    public static void startService(Context context, long orderId, boolean pause, AMapLocation amapLocation) {
        // 开启服务，如果待服务订单ID发生变化，调用异步接口查询百度轨迹服务参数
        Intent intent = new Intent(context, OrderTraceService.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("action", OrderTraceService.ACTION_START);
        intent.putExtra("pause", pause);
        if (amapLocation != null) {
            LocationUtil.appendAMapLocationIntoIntent(amapLocation, intent);
        }
        // Sets the static context that queryDistance depends on; resumeService sets it too.
        mContext = context;
        // startService does not deliver the intent synchronously; onStartCommand handles it later
        // on the main thread.
        context.startService(intent);
        // 记录待服务订单，供之后恢复服务
        saveServingOrderId(context, orderId);
    }

    /**
     * Unlike startService, this does not set up the trace again; it restarts the existing trace
     * and the polling loop.
     */
    public static void resumeService(Context context, long orderId) {
        // 恢复服务，重新开启轨迹跟踪
        Intent intent = new Intent(context, OrderTraceService.class);
        intent.putExtra("action", OrderTraceService.ACTION_RESUME);
        intent.putExtra("orderId", orderId);
        mContext = context;
        context.startService(intent);
        // 记录待服务订单，供之后恢复服务
        saveServingOrderId(context, orderId);
    }

    public static void stopService(Context context) {
        // 结束服务，清空已保存的orderId
        Intent intent = new Intent(context, OrderTraceService.class);
        intent.putExtra("action", OrderTraceService.ACTION_STOP);
        // Saved as 0 first so that a later no-argument startService skips resuming.
        saveServingOrderId(context, 0);
        // stopService does not pass this intent to onStartCommand, so the ACTION_STOP extra is
        // never read; cleanup happens in onDestroy.
        context.stopService(intent);
    }

    public static void pauseService(Context context) {
        Intent intent = new Intent(context, OrderTraceService.class);
        intent.putExtra("action", OrderTraceService.ACTION_PAUSE);
        // Leaves the saved order id in place, so a later no-argument startService resumes this
        // order.
        context.startService(intent);
    }

    public static void appendDestination(Context context, AMapLocation amapLocation) {
        Intent intent = new Intent(context, OrderTraceService.class);
        intent.putExtra("action", OrderTraceService.ACTION_APPEND_DESTINATION);
        LocationUtil.appendAMapLocationIntoIntent(amapLocation, intent);
        // 追加目的地时将服务标记为暂停
        intent.putExtra("pause", true);
        // Starts the service if it is not running; a fresh instance has orderId 0, which the
        // worker thread then sends with the location.
        context.startService(intent);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // Uses one preferences file named after this class, private to the app.
        return context.getSharedPreferences(OrderTraceService.class.getName(), context.MODE_PRIVATE);
    }

    private static void saveServingOrderId(Context context, long orderId) {
        SharedPreferences preferences = getSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(CACHE_KEY_ORDER_ID, orderId);
        // apply writes to disk asynchronously but updates the in-memory values at once, so an
        // immediate getServingOrderId in the same process sees the new id.
        editor.apply();
    }

    private static long getServingOrderId(Context context) {
        SharedPreferences preferences = getSharedPreferences(context);
        // Returns 0 when nothing has been saved.
        return preferences.getLong(CACHE_KEY_ORDER_ID, 0);
    }
}
