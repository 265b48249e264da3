/*
 * Bindable snapshot of app health: service running flags and their text, network status, address,
 * coordinates and version, starting empty or zero.
 */
package com.daldarix.driver.activerecord;

public class AppStatus extends BaseActiveRecord{
	
	public String locationServiceRunningStatus = "";
	public String notificationServiceRunningStatus = "";
	public boolean isLocationServiceRunning = false;
	public boolean isNotificationServiceRunning = false;
	public String networkStatus = "";
	public String currentAddress = "";
	public String versionInfo = "";
	public double longitude = 0.0d;
	public double latitude = 0.0d;
}
