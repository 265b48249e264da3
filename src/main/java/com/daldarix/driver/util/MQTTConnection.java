package com.daldarix.driver.util;

import android.util.Log;

import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttPersistence;
import com.daldarix.driver.activerecord.MqttInfo;

public class MQTTConnection {
	// This is the instance of an MQTT connection.

	IMqttClient mqttClient;
	private String deviceID;

	public static final long KEEP_ALIVE_INTERVAL = 1000 * 60 * 28;// Default
																	// keepalive
																	// interval
																	// on
																	// Wireless.
	public static final short MQTT_KEEP_ALIVE = 60 * 15;// Default keepalive on
														// MQTT Interval.
	public static final String MQTT_CLIENT_ID = "Driver";// Device ID to send
															// to the server.
	public static int MQTT_QUALITY_OF_SERVICE = 0;

	public static boolean MQTT_RETAINED_PUBLISH = false;

	public static MqttPersistence MQTT_PERSISTENCE = null;

	/**
	 * Built once from the QoS value at class load, so later changes to MQTT_QUALITY_OF_SERVICE do
	 * not affect subscriptions.
	 */
	private static int[] MQTT_QUALITIES_OF_SERVICE = { MQTT_QUALITY_OF_SERVICE };

	public static final String ACTION_START = "Driver.START"; // Action to
																// start the
																// Service
	public static final String ACTION_STOP = "Driver.STOP"; // Action to stop
															// the Service.
	public static final String ACTION_KEEPALIVE = "Driver.KEEP_ALIVE"; // Action
																		// to
																		// broadcast
																		// when
																		// Keep
																		// Alive
																		// is
																		// needed.
	public static final String ACTION_RECONNECT = "Driver.RECONNECT"; // Action
																		// to
																		// broadcast
																		// when
																		// reconnect
																		// is
																		// needed.

	public MQTTConnection(MqttInfo mqttInfo) throws MqttException {
		deviceID = mqttInfo.client_id;
		// Host and port joined with "@" in the connection spec string passed to the MQTT client.
		String mqttConnSpec = "tcp://" + mqttInfo.host + "@" + mqttInfo.port;

		mqttClient = MqttClient.createMqttClient(mqttConnSpec,
				MQTT_PERSISTENCE);
		Log.d("mqttConnSpec", mqttConnSpec);
		// Connects with a clean session and a 900 second keepalive; subscriptions happen only if
		// connect succeeded.
		mqttClient.connect(deviceID, true, MQTT_KEEP_ALIVE);

		if (mqttClient.isConnected()) {
			if (mqttInfo.topic_name != null) {
				// Subscribes to the shared topic when given, then always to a topic named after
				// the client id.
				subscribeToTopic(mqttInfo.topic_name);
			}
			subscribeToTopic(deviceID);
		}
	}

	public IMqttClient getMqttClient() {
		return mqttClient;
	}

	public void sendKeepAlive() throws MqttException {
		// Publishes the client id; silently does nothing when disconnected.
		publishToTopic("Driver/keepalive", deviceID);
	}

	// Publishes message on mqtt topic
	private void publishToTopic(String topicName, String message)
			throws MqttException {
		// Skips publishing without an error when there is no live connection, so callers cannot
		// tell nothing was sent.
		if ((mqttClient == null) || (mqttClient.isConnected() == false)) {
			// quick sanity check - don't try and publish if we don't have
			// a connection
		} else {
			mqttClient.publish(topicName, message.getBytes(),
					MQTT_QUALITY_OF_SERVICE, MQTT_RETAINED_PUBLISH);
		}
	}

	// Subscribes to a mqtt topic
	private void subscribeToTopic(String topicName) throws MqttException {
		Log.d("subscribeToTopic", topicName);
		if ((mqttClient == null) || (mqttClient.isConnected() == false)) {
			// quick sanity check - don't try and subscribe if we don't have
			// a connection
		} else {
			String[] topics = { topicName };
			mqttClient.subscribe(topics, MQTT_QUALITIES_OF_SERVICE);
		}
	}

	/**
	 * Swallows disconnect failures so callers can always call this during teardown.
	 */
	public void disconnect() {
		try {
			if ((mqttClient != null) && (mqttClient.isConnected() == true)) {
				mqttClient.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
