// Stand-in for IBM MQTT's message persistence: only null (keep in memory) is passed, and Paho keeps messages in memory.
package com.ibm.mqtt;

public interface MqttPersistence {
}
