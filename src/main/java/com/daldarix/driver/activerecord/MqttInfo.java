/*
 * Connection details for the message broker: client id, host, port as text, and topic.
 */
package com.daldarix.driver.activerecord;

public class MqttInfo {
	
	public String client_id;
	public String host;
	public String port;
	public String topic_name;
}
