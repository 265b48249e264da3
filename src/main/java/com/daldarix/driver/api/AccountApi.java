/*
 * Wraps the account endpoints as static calls. Each builds a HashMap of string parameters, sends
 * it with the inherited post or get, and returns the JsonResult it gets back. Only login does
 * more: it stores the returned session id when the call succeeds. The calls return their result
 * synchronously, so the activities here run them off the UI thread.
 */
package com.daldarix.driver.api;

import com.daldarix.driver.util.AppUtil;

import java.util.HashMap;

public class AccountApi extends Request {
	public static JsonResult login(String mobile, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("password", password);
		JsonResult result = post("/v1/account-write/login", params);
		// The session id is stored only on success. A failed login does not touch whatever session
		// id is already held.
		if (result.code == JsonResult.ERROR_NONE) {
			AppUtil.setSessionId(result.getString("session_id"));
		}
		return result;
	}

	public static JsonResult logout() {
		// Sends no parameters.
		return post("/v1/account-write/logout");
	}

	public static JsonResult sendVerifyCode(String mobile) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		return post("/v1/account-write/send-code", params);
	}

	public static JsonResult resetPassword(String mobile, String password, String verifyCode) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("code", verifyCode);
		return post("/v1/account-write/reset-password", params);
	}

	public static JsonResult modifyPassword(String oldPassword, String newPassword) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("old_password", oldPassword);
		params.put("new_password", newPassword);
		return post("/v1/account-write/modify-password", params);
	}

	public static JsonResult saveProfile(String name) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		return post("/v1/account-write/save-profile", params);
	}

	public static JsonResult saveAvatar(String avatarUrl) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("avatar", avatarUrl);
		return post("/v1/account-write/save-avatar", params);
	}

	public static JsonResult getWallet() {
		return get("/v1/account-read/wallet");
	}

	public static JsonResult reportPosition(double longitude, double latitude, String position) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Coordinates are sent as Double.toString text; for example, 116.4 becomes "116.4".
		// Longitude comes before latitude in this signature.
		params.put("longitude", Double.toString(longitude));
		params.put("latitude", Double.toString(latitude));
		params.put("position", position);
		return post("/v1/account-write/report-position", params);
	}

	public static JsonResult getNearDriver(double longitude, double latitude, int distance) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("longitude", Double.toString(longitude));
		params.put("latitude", Double.toString(latitude));
		// The int distance is sent as decimal text; for example, 500 becomes "500".
		params.put("distance", Integer.toString(distance));
		return get("/v1/account-read/near-driver", params);
	}
}
