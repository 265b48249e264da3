/*
 * Keeps one MQTT connection to a broker described by an AliMQTTInfo, used to subscribe for
 * point-to-point messages and to publish the driver's location. start() builds the client on first
 * use, connects in a loop, then subscribes to the topic plus "/p2p/". reportPosition publishes
 * JSON to the topic plus "/server/" and needs start to have created and connected the client
 * first. The object is also the client's callback, so connectionLost re-enters connect and
 * deliveryComplete logs publish results.
 */
package com.daldarix.driver.mq;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.daldarix.driver.activerecord.AliMQTTInfo;
import com.daldarix.driver.util.MacSignature;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class AliMQTTClient implements MqttCallback {
    public final static short MQTT_KEEP_ALIVE = 900;//设置心跳时间 单位为秒
    private static final String TAG = AliMQTTClient.class.getSimpleName();
    private static int[] MQTT_QUALITIES_OF_SERVICE = {0};//最多一次，消息只发一次，但不保证消息一定发送成功

    private MqttConnectOptions connOpts;//MQTT的连接设置
    /**
     * This stays null until init assigns it, and start uses that to build the client only once.
     */
    MqttClient mqttClient;


    private Gson gson;
    private AliMQTTInfo aliMQTTInfo;

    public AliMQTTClient(AliMQTTInfo aliMQTTInfo) {
        gson = new Gson();
        this.aliMQTTInfo = aliMQTTInfo;
    }

    /**
     * 第一步，实例化Client
     */
    private void init() {
        MemoryPersistence memoryPersistence = new MemoryPersistence();
        try {

            /**
             * 初始化MQTT设置
             */
            connOpts = new MqttConnectOptions();
            // The password is a MAC signature of the group id keyed with the secret key, and the
            // access key serves as the user name.
            String sign = MacSignature.macSignature(aliMQTTInfo.getGroupId(), aliMQTTInfo.getSecretKey());

            connOpts.setUserName(aliMQTTInfo.getAccessKey());
            connOpts.setServerURIs(new String[]{aliMQTTInfo.getBroker()});
            connOpts.setPassword(sign.toCharArray());
            // With a persistent session the broker keeps this client id's subscriptions across
            // reconnects, so connectionLost only reconnects and does not subscribe again.
            connOpts.setCleanSession(false);
            //该参数等同于MQTT会话连接当中的keepLive参数,MQTT服务器会根据此参数判断设备是否在线
            connOpts.setKeepAliveInterval(MQTT_KEEP_ALIVE);

            Log.i(TAG, "init: " + aliMQTTInfo.getClientId());
            // Failures in init are only printed. If this assignment is not reached, mqttClient
            // stays null and the next start() calls init again.
            mqttClient = new MqttClient(aliMQTTInfo.getBroker(), aliMQTTInfo.getClientId(), memoryPersistence);
            mqttClient.setCallback(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 第二步 连接MQTT
     */
    private void connect() throws MqttException, InvalidKeyException, NoSuchAlgorithmException {
        // A failed connect throws out of the loop to the caller. The loop repeats only while
        // connect returns without the client reporting connected, pausing one second each pass.
        while (!mqttClient.isConnected()) {
            //连接MQTT服务器
            mqttClient.connect(connOpts);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

        }

    }


    /**
     * 第三步  订阅主题
     */
    private void subscribeToTopic(String parentTopic) throws MqttException {
        //订阅topic
        String[] aTopics = {parentTopic + "/p2p/"};
        Log.i(TAG, "subscribeToTopic: " + parentTopic + "/p2p/");
        if (mqttClient != null && mqttClient.isConnected()) {
            mqttClient.subscribe(aTopics, MQTT_QUALITIES_OF_SERVICE);
        }
    }

    public void start() {
        start(aliMQTTInfo.getTopic());
    }


    public void reportPosition(AMapLocation location, long orderId) throws MqttException {
        // Every value is sent as a string; for example, latitude 31.2 is sent as "31.2".
        HashMap<String, String> position = new HashMap<>();
        position.put("latitude", String.valueOf(location.getLatitude()));
        position.put("longitude", String.valueOf(location.getLongitude()));
        position.put("speed", String.valueOf(location.getSpeed()));
        position.put("bearing", String.valueOf(location.getBearing()));
        position.put("time", String.valueOf(location.getTime()));
        MqttMessage message = new MqttMessage(gson.toJson(position).getBytes());

        message.setQos(0);
        //发送一条语句到服务器
        String topic = aliMQTTInfo.getTopic() + "/server/";
        // This needs start() to have created the client, and publish errors reach the caller as
        // MqttException.
        mqttClient.publish(topic, message);
        Log.i(TAG, "reportPosition => topic: " + topic);
    }

    public void start(String topic) {
        try {
            if (mqttClient == null) {
                init();
            }
            connect();
            subscribeToTopic(topic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void connectionLost(Throwable throwable) {
        //连接丢失后，一般在这里面进行重连
        try {
            // This runs on the client's callback thread and blocks it until the client is
            // connected again or an attempt throws, which is only printed.
            connect();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void messageArrived(String s, MqttMessage mqttMessage) throws Exception {
    }


    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        try {
            // Any exception from reading the response is caught and logged, so this callback never
            // throws.
            Log.i(TAG, "reportPosition => deliveryComplete: " + iMqttDeliveryToken.getResponse().getKey());
        } catch (Exception e) {
            Log.i(TAG, "reportPosition => error: " + e.getMessage());
        }
    }


}
