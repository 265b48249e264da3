/*
 * Posts to the start-work and off-work endpoints with empty bodies.
 */
package com.daldarix.driver.api;

public class WorkApi extends Request {
	public static JsonResult startWork() {
		return post("/v1/account-write/start-work");
	}

	public static JsonResult offWork() {
		return post("/v1/account-write/off-work");
	}
	
}
