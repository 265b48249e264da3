/*
 * Reports this device's track through the Baidu trace SDK. start opens the trace for the entity
 * name and service id from BaiduLBSInfo. A successful start callback then begins location
 * gathering and registers a receiver for screen and GPS status broadcasts, which holds a partial
 * wake lock. stop ends the trace, and its callback stops gathering and unregisters the receiver. A
 * single LBSTraceClient is shared statically, created lazily with the configured intervals,
 * high-accuracy mode and HTTPS. destroy stops the trace, then clears and drops the client.
 * App.isRegisterReceiver records whether a receiver is registered, so it is not registered twice.
 */
package com.daldarix.driver.tract;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.model.LocationMode;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.ProtocolType;
import com.baidu.trace.model.PushMessage;
import com.google.gson.Gson;
import com.daldarix.driver.App;
import com.daldarix.driver.activerecord.BaiduLBSInfo;
import com.daldarix.driver.receiver.TrackReceiver;

public class BaiduTrace implements OnTraceListener {
    private static String TAG = BaiduTrace.class.getSimpleName();
    /**
     * Static and shared by every instance; it is created on first use by getLBSTraceClientInstance
     * and set back to null by destroy.
     */
    private static LBSTraceClient mClient;
    private Context mContext;
    private String mEntityName;
    private long mServiceId;
    private Trace mTrace;
    private PowerManager.WakeLock wakeLock = null;
    private TrackReceiver trackReceiver = null;
    private PowerManager powerManager = null;
    private Gson gson;
    private BaiduLBSInfo baiduLBSInfo;

    public BaiduTrace(Context mContext, BaiduLBSInfo baiduLBSInfo) {
        this.mContext = mContext;
        this.mEntityName = baiduLBSInfo.getEntityName();
        this.mServiceId = baiduLBSInfo.getServiceId();
        this.powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mTrace = new Trace(mServiceId, mEntityName, false);
        this.gson = new Gson();
        this.baiduLBSInfo = baiduLBSInfo;
    }

    public interface QueryDistanceCallback {
        void onResult(float totalDistance, int status);

        void onError(String error);
    }

    public void start() {
        BaiduTrace.getLBSTraceClientInstance(mContext, baiduLBSInfo).startTrace(mTrace, BaiduTrace.this);
    }

    public void stop() {
        BaiduTrace.getLBSTraceClientInstance(mContext, baiduLBSInfo).stopTrace(mTrace, BaiduTrace.this);
    }

    public void destroy() {
        stop();
        // stop has already gone through getLBSTraceClientInstance, so mClient is non-null here. A
        // later start builds a fresh client with the current settings.
        mClient.clear();
        mClient = null;
    }

    @Override
    public void onBindServiceCallback(int i, String s) {

    }

    @Override
    public void onStartTraceCallback(int errorNo, String message) {
        Log.i(TAG, "-----------errorNo: " + errorNo);
        Log.i(TAG, "-----------onStartTraceCallback: " + message);
        // Gathering begins for code 0 and for any code of 10003 or above. Negative codes and codes
        // from 1 to 10002 leave gathering off.
        if (errorNo == 0 || 10003 <= errorNo) {
            registerReceiver();
            BaiduTrace.getLBSTraceClientInstance(mContext, baiduLBSInfo).startGather(BaiduTrace.this);
        }
    }

    @Override
    public void onStopTraceCallback(int errorNo, String message) {
        Log.i(TAG, "-----------errorNo: " + errorNo);
        Log.i(TAG, "-----------onStopTraceCallback: " + message);
        // Gathering stops and the receiver is unregistered only on 0 or 11004; after destroy the
        // client is gone and its gathering with it.
        if (errorNo == 0 || 11004 == errorNo) {
            // This check is needed because the callback can arrive after destroy has set the
            // shared client to null.
            if (mClient != null) {
                mClient.stopGather(BaiduTrace.this);
            }
            unregisterPowerReceiver();
        }
    }

    @Override
    public void onStartGatherCallback(int errorNo, String message) {
        Log.i(TAG, "-----------errorNo: " + errorNo);
        Log.i(TAG, "-----------onStartGatherCallback: " + message);
    }

    @Override
    public void onStopGatherCallback(int errorNo, String message) {
        Log.i(TAG, "-----------errorNo: " + errorNo);
        Log.i(TAG, "-----------onStopGatherCallback: " + message);
    }

    @Override
    public void onPushCallback(byte messageType, PushMessage pushMessage) {

    }

    @Override
    public void onInitBOSCallback(int i, String s) {

    }

    /**
     * 获取轨迹服务客户端_单例
     */
    private static LBSTraceClient getLBSTraceClientInstance(Context context, BaiduLBSInfo baiduLBSInfo) {
        // The client is built from the application context, so the static field does not keep the
        // passed context alive.
        if (mClient == null) {
            //创建轨迹服务客户端
            mClient = new LBSTraceClient(context.getApplicationContext());
            //设置采集周期
            mClient.setInterval(baiduLBSInfo.getGatherInterval(), baiduLBSInfo.getPackInterval());
            mClient.setLocationMode(LocationMode.High_Accuracy);
            mClient.setProtocolType(ProtocolType.HTTPS);
        }
        return mClient;
    }

    /**
     * 注册广播（电源锁、GPS状态）
     */
    private void registerReceiver() {
        // App.isRegisterReceiver is a global flag, so no instance registers while a receiver is
        // already recorded as registered.
        if (!App.isRegisterReceiver) {
            // The wake lock and receiver are created once per instance and reused if the receiver
            // is registered again.
            if (wakeLock == null) {
                //唤醒锁
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "track upload");
            }
            if (trackReceiver == null) {
                trackReceiver = new TrackReceiver(wakeLock);
                Log.i(TAG, "-----------registerReceiver: ");
            }
            // The filter covers the three screen and unlock actions plus the SDK's GPS status
            // action.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction("com.baidu.trace.action.GPS_STATUS");
            mContext.registerReceiver(trackReceiver, filter);

            App.isRegisterReceiver = true;
        }
    }

    /**
     * 关闭广播（电源锁、GPS状态）
     */
    private void unregisterPowerReceiver() {
        // If this instance never created a receiver, only the flag is cleared.
        if (App.isRegisterReceiver) {
            if (trackReceiver != null) {
                mContext.unregisterReceiver(trackReceiver);
                Log.i(TAG, "-----------unregisterPowerReceiver: ");
            }

            App.isRegisterReceiver = false;
        }
    }
}
