/*
 * Plain holder for a tracking service id, an entity name and three integer intervals, used only
 * through getters and setters. It does not extend BaseActiveRecord, so merge cannot take it and it
 * sends no binding notifications.
 */
package com.daldarix.driver.activerecord;

public class BaiduLBSInfo {
	private long serviceId;
	private String entityName;
	/**
	 * The defaults of 2, 4 and 4 stay in effect until the matching setter is called.
	 */
	private int gatherInterval = 2;
	private int packInterval = 4;
	private int queryDistanceInterval = 4;
	
	public BaiduLBSInfo(){
	}

	public void setServiceId(long serviceId) {
		this.serviceId = serviceId;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public long getServiceId() {
		return serviceId;
	}

	public String getEntityName() {
		return entityName;
	}
	
	public int getGatherInterval(){
		return gatherInterval;
	}
	
	public void setGatherInterval(int gatherInterval){
		this.gatherInterval = gatherInterval;
	}
	
	public int getPackInterval(){
		return packInterval;
	}
	
	public void setPackInterval(int packInterval){
		this.packInterval = packInterval;
	}
	
	public void setQueryDistanceInterval(int queryDistanceInterval){
		this.queryDistanceInterval = queryDistanceInterval;
	}
	
	public int getQueryDistanceInterval(){
		return this.queryDistanceInterval;
	}
}
