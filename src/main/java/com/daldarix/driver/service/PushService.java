/*
 * Keeps a persistent MQTT connection to the push server inside a foreground service and turns
 * incoming messages into broadcasts and notifications. actionStart loads the cached MqttInfo into
 * a static field and then starts the service with the start action. onCreate and connect derive
 * the server URI, client id and topic from that field, so nothing can connect until actionStart
 * has found a cached entry. connect builds one static client with automatic reconnect and a
 * persistent session. It subscribes after the first connect succeeds and again after each
 * reconnect. A new-order message is broadcast and also shown as a notification, while an upgrade
 * message is only broadcast. actionStop disconnects the client and clears it.
 */
package com.daldarix.driver.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import com.google.gson.Gson;
import com.socks.library.KLog;
import com.daldarix.driver.R;
import com.daldarix.driver.activerecord.MqttInfo;
import com.daldarix.driver.activerecord.PushInfo;
import com.daldarix.driver.activity.WorkReadyActivity;
import com.daldarix.driver.constant.NotificationID;
import com.daldarix.driver.util.Cache;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class PushService extends Service {

    /**
     * Holds the context last passed to actionStart; it is static, so it outlives any single
     * service instance.
     */
    public static Context mContext;

    public static String MQTT_CLIENT_ID = "Driver";
    /**
     * These values are built from MQTT_CLIENT_ID when the class loads, giving "Driver.STOP" and
     * "Driver.START"; later changes to the non-final MQTT_CLIENT_ID do not alter them.
     */
    private static final String ACTION_STOP = MQTT_CLIENT_ID + ".STOP";
    private static final String ACTION_START = MQTT_CLIENT_ID + ".START";
    private NotificationManager mNotificationManager;
    /**
     * Static so that the static isConnected can read it and so that one client is shared across
     * service instances; it is null before the first connect and after stop.
     */
    private static MqttAndroidClient mqttAndroidClient;
    private String mServerURI = "";
    private String mClientID = "";
    /**
     * Set to the client id, so each driver listens on a topic named after itself.
     */
    private String mSubscriptionTopic = "";

    private MqttConnectOptions mqttConnectOptions;
    /**
     * In seconds, passed to setConnectionTimeout.
     */
    final int timeout = 30;
    /**
     * Seconds between keep-alive pings, passed to setKeepAliveInterval.
     */
    final int keepAliveInterval = 20;

    private Notification notification;

    /**
     * Filled by actionStart from Cache and read by onCreate, connect and subscribe.
     */
    private static MqttInfo mqttInfo;

    /**
     * Created on the first pushed message and kept so that onDestroy can re-enable the keyguard it
     * disabled.
     */
    private KeyguardManager.KeyguardLock keyguardLock;

    @Override
    public void onCreate() {
        super.onCreate();
        KLog.d("PushService - onCreate()");

        if (null != mqttInfo) {
            mServerURI = "tcp://" + mqttInfo.host + ":" + mqttInfo.port;
            mClientID = mqttInfo.client_id;
            mSubscriptionTopic = mqttInfo.client_id;

            KLog.d("---------mClientID-------------" + mClientID);
            KLog.d("---------mSubscriptionTopic-------------" + mSubscriptionTopic);
        }

        mNotificationManager = (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE);

        // The service goes to the foreground at creation, before any connection attempt.
        setForeground();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A START action or a missing action leads to connect, and STOP leads to stop; any other
        // action does nothing.
        if (null != intent) {
            if (null != intent.getAction()) {
                if(intent.getAction().equals(ACTION_STOP)) {
                    KLog.d("PushService --- onStartCommand() - intent ACTION_STOP ... ");
                    stop();
                } else if(intent.getAction().equals(ACTION_START)) {
                    KLog.d("PushService --- onStartCommand() - intent ACTION_START ... ");
                    connect();
                }
            } else {
                KLog.d("PushService --- onStartCommand() - intent.getAction()===null ");
                connect();
            }
        } else {
            // Android restarts the sticky service with no intent: start again from the cached connection info
            actionStart(getApplicationContext());
        }

        // The base class supplies the sticky start mode; passing 0 as the flags does not change
        // that result.
        return super.onStartCommand(intent, 0, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        KLog.d("PushService - onBind()");
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        KLog.d("PushService - onUnbind()");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification, disconnects the client, then restores the keyguard
        // lifted by acquireWakeLock.
        stopForeground(true);
        stop();
        if (null != keyguardLock) {
            keyguardLock.reenableKeyguard();
        }
        KLog.d("PushService - onDestroy()");
    }

    public static void actionStart(Context ctx) {
        KLog.d("PushService --- actionStart() ... 线程ID: " + Thread.currentThread().getId());
            mContext = ctx;

            Cache cache = new Cache(ctx);
            // The key is MqttInfo.class.toString(), which is "class " followed by the full class
            // name; if nothing is cached under it, the service is not started.
            mqttInfo = cache.getObject(MqttInfo.class.toString(), MqttInfo.class);

            if (null != mqttInfo) {
                Intent i = new Intent(ctx, PushService.class);
                i.setAction(ACTION_START);
                ctx.startService(i);
            } else {
                KLog.d("---------mqttInfo----------null---");
            }
    }

    /**
     * The stop goes through startService, so a service that is not running is first created (and
     * put in the foreground) and then stops the client; the service itself keeps running.
     */
    public static void actionStop(Context ctx) {
        KLog.d("PushService --- actionStop() ... 线程ID: " + Thread.currentThread().getId());
        Intent i = new Intent(ctx, PushService.class);
        i.setAction(ACTION_STOP);
        ctx.startService(i);
    }

    /**
     * Returns false when no client exists as well as when the client is not connected.
     */
    public static boolean isConnected() {
        boolean isConnected = false;

        if(null != mqttAndroidClient) {
            if(mqttAndroidClient.isConnected()) {
                isConnected = true;
            }
        }

        return isConnected;
    }

    /**
     * Synchronized with connect, so on one instance a disconnect and a new connection setup do not
     * interleave.
     */
    private synchronized void stop() {
        KLog.d("PushService --- stop() ... 线程ID: " + Thread.currentThread().getId());

        //  先断开所有连接
        try {
            if (null != mqttAndroidClient) {
                //  判断是否已连接
                if (mqttAndroidClient.isConnected()) {
                    // disconnect is asynchronous, and the reference is dropped below without
                    // waiting for it to finish.
                    mqttAndroidClient.disconnect();
                }
            }
        } catch (MqttException e) {
            KLog.d(getClass().getCanonicalName(), "MqttException Occured", e);
        }

        // Clearing the reference makes the next connect build a fresh client with fresh options.
        mqttAndroidClient = null;
    }

    private synchronized void connect() {
        KLog.d("PushService - connect()");

        KLog.d("PushService ---connect------mServerURI------" + mServerURI);
        KLog.d("PushService ---connect------mClientID------" + mClientID);

        // mqttInfo is read again because actionStart may have loaded newer info after onCreate
        // ran.
        if (null != mqttInfo) {
            mServerURI = "tcp://" + mqttInfo.host + ":" + mqttInfo.port;
            mClientID = mqttInfo.client_id;
            mSubscriptionTopic = mqttInfo.client_id;
        }

        // An existing client is reused with its callback and options, and only connect is called
        // again.
        if(null == mqttAndroidClient) {
            mqttAndroidClient =
                    new MqttAndroidClient(getApplicationContext(), mServerURI, mClientID);
            mqttConnectOptions = new MqttConnectOptions();
            // Automatic reconnect lets the client reconnect on its own, and a non-clean session
            // asks the broker to keep session state between connections.
            mqttConnectOptions.setAutomaticReconnect(true);
            mqttConnectOptions.setCleanSession(false);
            mqttConnectOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1);
            mqttConnectOptions.setConnectionTimeout(timeout);
            mqttConnectOptions.setKeepAliveInterval(keepAliveInterval);

            mqttAndroidClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    KLog.d("PushService - connect() - connectComplete()");

                    // The first connection subscribes in the onSuccess listener below, so only
                    // reconnects subscribe here.
                    if (reconnect) {
                        KLog.d("PushService - connect() - connectComplete() - if - reconnect");
                        subscribe();
                    } else {
                        KLog.d("PushService - connect() - connectComplete() - else - connect");
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    if(cause != null) {
                        cause.printStackTrace();
                        KLog.d("PushService - connect() - connectionLost()" + "-----" + cause.getMessage());
                    }
                }

                @Override
                public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
                    KLog.d("PushService - connect() - messageArrived() - message: " + mqttMessage.toString());

                    // Turns the screen on and lifts the keyguard before the message is handled.
                    acquireWakeLock();

                    try {
                        Intent intent = new Intent();
                        String message = mqttMessage.toString();
                        Log.i("publishArrived", message);
                        KLog.d("--------publishArrived------------" + message);

                        // Text that Gson cannot parse throws, and an empty payload yields null,
                        // whose type field then throws on access; the catch below absorbs both.
                        PushInfo pushInfo = (new Gson()).fromJson(message, PushInfo.class);
                        if (pushInfo.type == PushInfo.TYPE_NEW_ORDER) { //new order
                            // Receivers get the raw JSON under the key "message".
                            intent.setAction("NEW_ORDER_CALL");
                            Bundle bundle = new Bundle();
                            bundle.putString("message", message);
                            intent.putExtras(bundle);
                            getApplicationContext().sendBroadcast(intent);

                            notification = new Notification.Builder(getApplication())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(pushInfo.title)
                        .setContentText(pushInfo.content)
                        .build();

        Intent workReadyIntent = new Intent();
        workReadyIntent.setClass(PushService.this, WorkReadyActivity.class);
        // FLAG_ONE_SHOT lets this pending intent be sent once; tapping the notification opens
        // WorkReadyActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                workReadyIntent, PendingIntent.FLAG_ONE_SHOT);
        notification.contentIntent = contentIntent;
        notification.sound = Uri.parse("android.resource://"
                + getPackageName() + "/" + R.raw.new_order);

        mNotificationManager = (NotificationManager) getSystemService(
                NOTIFICATION_SERVICE);
        // Every new order uses the same id, so a newer order replaces the shown notification
        // instead of stacking.
        mNotificationManager.notify(NotificationID.NEW_ORDER, notification);
                        } else if (pushInfo.type == PushInfo.TYPE_UPGRADE) { //upgrade
                            // The upgrade content goes out under "upgrade"; any other message type
                            // is ignored.
                            intent.putExtra("upgrade", pushInfo.content);
                            intent.setAction("UPGRADE");
                            sendBroadcast(intent);
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    KLog.d("PushService - connect() - deliveryComplete()");
                }
            });
        }

        try {
            KLog.d("PushService - connect() - try");
            // The call is asynchronous; onSuccess subscribes, and onFailure only logs, so a
            // further attempt needs another start command.
            mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    KLog.d("PushService - connect() - try - onSuccess()");
                    subscribe();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    KLog.d("PushService - connect() - try - onFailure()");
                    KLog.d("PushService - connect() - try - onFailure()" + "===" + asyncActionToken.toString());
                    KLog.d("PushService - connect() - try - onFailure()" + "===" + exception.getMessage());
                }
            });
        } catch (MqttException ex){
            KLog.d("PushService - connect() - catch" + ": " + ex.getMessage());
        }
    }

    public void subscribe(){
        // Falls back to the client id when the topic is still empty; if both are empty, nothing is
        // subscribed.
        if(mSubscriptionTopic.isEmpty() && null != mqttInfo) {
            mSubscriptionTopic = mqttInfo.client_id;
        }

        try {
            KLog.d("PushService - subscribe() - try");

            if (!mSubscriptionTopic.isEmpty()) {
                // Subscribes at QoS 0; both listeners only log.
                mqttAndroidClient.subscribe(mSubscriptionTopic, 0, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        KLog.d("PushService - subscribe() - try - onSuccess");
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        KLog.d("PushService - subscribe() - try - onFailure");
                    }
                });
            }
        }catch (MqttException ex) {
            KLog.d("PushService - subscribe() - catch" + ": " + ex.getMessage());
        }
    }

    private void acquireWakeLock() {
        // 获得电源管理器对象
        PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on, and ON_AFTER_RELEASE
        // keeps it lit briefly after release.
        PowerManager.WakeLock wakeLock = pManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE, "");
        // The 5000 ms timeout caps the hold, and the lock is released early at the end of this
        // method.
        wakeLock.acquire(5000);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // 得到键盘锁管理器对象
        if (null == keyguardLock) {
            keyguardLock = keyguardManager.newKeyguardLock("");
        }
        keyguardLock.disableKeyguard();// 解锁，服务销毁时恢复
        wakeLock.release();
    }

    public void vibrate(Context context, boolean newOrder) {
        KLog.d("PushService - vibrate()");
        if (newOrder) {
            Vibrator vibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern alternates off and on times in milliseconds, starting with a delay. Ten
            // values of 1000 give five one-second pulses over 10 seconds, and -1 means the pattern
            // plays once.
            long[] pattern = { 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000,
                    1000, 1000 };
            vibrator.vibrate(pattern, -1);
        }
    }

    private int PID = 1002;

    private void setForeground() {
        // A blank Notification with id 1002 is enough to satisfy startForeground.
        startForeground(PID, new Notification());
        // Also starts GrayPushService as a separate service.
        Intent intent = new Intent(this, GrayPushService.class);
        startService(intent);
    }
}
