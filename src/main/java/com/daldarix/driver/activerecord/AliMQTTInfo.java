/*
 * Plain holder of the MQTT connection settings; every field starts null and is read and written
 * only through its own getter and setter, with no checks or defaults.
 */
package com.daldarix.driver.activerecord;

/**
 * Connection settings for the position MQTT client: broker URI, ids and the keys that sign the
 * password.
 */
public class AliMQTTInfo {
	private String broker;
	private String clientId;
	private String groupId;
	private String accessKey;
	private String secretKey;
	/**
	 * Topic name kept as given; nothing here relates it to the client or group id.
	 */
	private String topic;

	public String getBroker() {
		return broker;
	}

	public void setBroker(String broker) {
		this.broker = broker;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}
}
