/*
 * Parameters for a WeChat payment request, from app id to signature, all held as strings.
 */
package com.daldarix.driver.activerecord;

public class WechatPayParams extends BaseActiveRecord{

	public String appid;
	public String noncestr;
	// package 为关键字
	public String packagevalue;
	public String partnerid;
	public String prepayid;
	public String timestamp;
	public String sign;
}
