/*
 * Callback with no arguments, run when a settings item is clicked.
 */
package com.daldarix.driver.listener;

/**
 * 点击我的去向界面设置中的设置项所需监听类
 */
public interface OnSettingItemClickListener {
	public void onClick();
}
