/*
 * Callback that receives a new position as latitude and longitude doubles.
 */
package com.daldarix.driver.listener;

/**
 * 位置变化监听类
 */
public interface LocationListener {
	public void onLocationChange(double lat, double lng);
}
