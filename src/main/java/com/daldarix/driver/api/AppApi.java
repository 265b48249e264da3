/*
 * Wraps app-level endpoints as static calls on Request: feedback text is POSTed as a form field,
 * while settings, bank list, version check and order MQTT info are parameterless GETs returning
 * JsonResult.
 */
package com.daldarix.driver.api;

import java.util.HashMap;

public class AppApi extends Request {

	public static JsonResult feedback(String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		return post("/v1/account-write/feedback", params);
	}

	public static JsonResult getSetting() {
		return get("/v1/setting-read/index");
	}
	
	public static JsonResult getBankList() {
		return get("/v1/setting-read/bank-list");
	}

	public static JsonResult checkUpgrade() {
		return get("/v1/setting-read/check-version");
	}
	
	public static JsonResult getOrderMqttInfo() {
		return get("/v1/setting-read/order-mqtt-info");
	}
	
}
