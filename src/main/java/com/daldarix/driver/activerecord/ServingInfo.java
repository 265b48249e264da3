/*
 * Bindable display state for a trip in progress: waiting time as hours and minutes, mileage, fee,
 * a location line, and a distance-query notice with a success flag. The three query methods set
 * the notice and the flag together, which keeps the two in step; the raw setters change only one
 * of them.
 */
package com.daldarix.driver.activerecord;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ServingInfo extends BaseActiveRecord{
	
	public int waitingHours = 0;
	public int waitingMinutes = 0;
	public boolean isWaiting = false;
	public double mileage = 0.0d;
	public double fee = 0.0d;
	private boolean queryDistanceSuccess = true;
	
	public String locationDescription = "";
	private String queryDistanceNotice = "";
	
	public void updateLocationDescriptionWhenLocationFailed(String errorMessage){
		this.locationDescription = errorMessage;
	}	
	
	public void updateLocationDescription(String pLocationDesc, float pAccuracy) {
		// An empty description gets a fixed "not yet available" text; otherwise pAccuracy is
		// printed as given, e.g. 35.0.
		if ("".equals(pLocationDesc)) {
			this.locationDescription = "当前位置: 暂时未能获取";
		} else {
			this.locationDescription = "当前位置: " + pLocationDesc + "（精确度: " + pAccuracy + "米)";
		}
	}

	public String getFormattedFee(){
		// Uses the default locale, with grouping off and at most three fraction digits, so
		// 1234.5678 prints as "1234.568".
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		return nf.format(fee);
	}
	
	public String getFormattedMileage(){
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		return nf.format(mileage);
	}
	
	/**
	 * Integer division already truncates, so 135 minutes gives 2 hours and 15 minutes. No
	 * notifyChange is sent, so bindings refresh only when something else notifies.
	 */
	public void calculateTime(int totalMinutes){
		waitingHours = (int) Math.floor(totalMinutes / 60);
		waitingMinutes = totalMinutes % 60;
	}
	
	public String getQueryDistanceNotice(){
		return queryDistanceNotice;
	}
	
	public void setQueryDistanceNotice(String queryDistanceNotice) {
		this.queryDistanceNotice = queryDistanceNotice;
	}
	
	public void queryDistanceSuccess(){
		// The notice starts with the local time as HH:mm:ss. Of the three query methods, only
		// setQueryDistanceErrorMessage sets the flag to false.
		SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
		setQueryDistanceNotice(timeFormatter.format(new Date()) + " 路程查询成功");
		setQueryDistanceSuccess(true);
	}
	
	public void queryingDistance(){
		setQueryDistanceNotice("正在查询路程");
		setQueryDistanceSuccess(true);
	}
	
	public void setQueryDistanceErrorMessage(String message) {
		SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
		this.queryDistanceNotice = timeFormatter.format(new Date()) + " 路程查询失败：" + message;
		setQueryDistanceSuccess(false);
	}

	public boolean isQueryDistanceSuccess() {
		return queryDistanceSuccess;
	}

	public void setQueryDistanceSuccess(boolean queryDistanceSuccess) {
		this.queryDistanceSuccess = queryDistanceSuccess;
	}
}
