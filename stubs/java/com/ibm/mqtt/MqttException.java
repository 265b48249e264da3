// Stand-in for IBM MQTT's exception: wraps the Paho client's failure.
package com.ibm.mqtt;

public class MqttException extends Exception {

    public MqttException(Throwable cause) {
        super(cause);
    }
}
