// Stand-in for IBM MQTT's client: hands each call on to the Paho client; "tcp://host@port" becomes Paho's "tcp://host:port".
package com.ibm.mqtt;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttClient implements IMqttClient {

    private final String serverURI;
    private org.eclipse.paho.client.mqttv3.MqttClient client; // made by connect, which gives the client id

    private MqttClient(String serverURI) {
        this.serverURI = serverURI;
    }

    /**
     * The persistence argument is ignored: connect always gives Paho a MemoryPersistence, so
     * nothing is kept across restarts even when IBM's client is handed a persistence.
     */
    public static IMqttClient createMqttClient(String connSpec, MqttPersistence persistence) throws MqttException {
        int at = connSpec.lastIndexOf('@');
        return new MqttClient(at < 0 ? connSpec : connSpec.substring(0, at) + ":" + connSpec.substring(at + 1));
    }

    @Override
    public void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(cleanStart);
        options.setKeepAliveInterval(keepAlive);
        try {
            client = new org.eclipse.paho.client.mqttv3.MqttClient(serverURI, clientId, new MemoryPersistence());
            client.connect(options);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    @Override
    public void subscribe(String[] topics, int[] qos) throws MqttException {
        try {
            client.subscribe(topics, qos);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void publish(String topic, byte[] message, int qos, boolean retained) throws MqttException {
        try {
            client.publish(topic, message, qos, retained);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }

    @Override
    public void disconnect() throws MqttException {
        try {
            client.disconnect();
            client.close();
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttException(e);
        }
    }
}
