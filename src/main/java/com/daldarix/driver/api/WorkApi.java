package com.daldarix.driver.api;

public class WorkApi extends Request {
	public static JsonResult startWork() {
		JsonResult result = post("/v1/account-write/start-work");
		return result;
	}

	public static JsonResult offWork() {
		JsonResult result = post("/v1/account-write/off-work");
		return result;
	}
	
}
