/*
 * Holds the settings URLs, a service phone number and a wx_appid with a default value.
 */
package com.daldarix.driver.activerecord;

public class AppSetting extends BaseActiveRecord{
	
	public String about_url;
	public String user_agreement_url;
	public String service_tel;
	public String wx_appid = "YOUR_WX_APP_ID";
}
