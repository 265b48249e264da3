// Stand-in for IBM MQTT's client interface: connect, subscribe, publish and disconnect.
package com.ibm.mqtt;

public interface IMqttClient {
    void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException;

    boolean isConnected();

    void subscribe(String[] topics, int[] qos) throws MqttException;

    void publish(String topic, byte[] message, int qos, boolean retained) throws MqttException;

    void disconnect() throws MqttException;
}
