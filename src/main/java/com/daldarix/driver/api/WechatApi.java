/*
 * Requests WeChat prepay data by GET, naming what is paid for by a refer id and refer type.
 */
package com.daldarix.driver.api;

import java.util.HashMap;

public class WechatApi extends Request {
	public static JsonResult prepay(long referId, int referType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("refer_id", Long.toString(referId));
		params.put("refer_type", Integer.toString(referType));
		
		return get("/v1/wechat/prepay", params);
	}
}
