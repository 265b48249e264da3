/*
 * Builds the order, trip and location requests as static calls on Request: each method copies its
 * arguments into a string map, and the inherited get or post encodes that map as a query string or
 * form body and returns a JsonResult. Lookups use GET and changes use POST; getCost also POSTs.
 * Any null string put into a map is dropped by buildQuery, so that field never reaches the server.
 */
package com.daldarix.driver.api;

import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.daldarix.driver.activerecord.Location;
import com.daldarix.driver.activerecord.Order;
import com.daldarix.driver.activerecord.OrderFilter;

import java.util.HashMap;

public class OrderApi extends Request {
	/**
	 * With no parameters, Request.get still appends the separator, so the URL ends in a bare '?'.
	 */
	public static JsonResult getWaitingList() {
		return get("/v1/order-read/wait-order");
	}

	/**
	 * A null filter sends no parameter; otherwise the filter's field name and value form one pair,
	 * so only one filter applies per request.
	 */
	public static JsonResult getOrderList(@Nullable OrderFilter filter) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (filter != null) {
			params.put(filter.field_name, filter.field_value);
		}
		return get("/v1/order-read/order-list", params);
	}

	public static JsonResult getDetail(long orderId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", Long.toString(orderId));
		return get("/v1/order-read/received-order", params);
	}

	/**
	 * Numbers are formatted with Double.toString, so a distance of 3 is sent as "3.0".
	 */
	public static JsonResult addDistance(long orderId, double add_distance, double longitude, double latitude) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", Long.toString(orderId));
		params.put("add_distance", Double.toString(add_distance));
		params.put("longitude", Double.toString(longitude));
		params.put("latitude", Double.toString(latitude));
		return post("/v1/order-write/add-distance", params);
	}

	public static JsonResult receive(long orderId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", Long.toString(orderId));
		return post("/v1/order-write/receiving", params);
	}

	public static JsonResult updateStatus(long orderId, int status) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", Long.toString(orderId));
		params.put("order_status", Integer.toString(status));
		return post("/v1/order-write/tracking", params);
	}

	/**
	 * Reads the end position, address and distance from the order's fields, so they must be set
	 * before the call; a null end_addr is left out of the body.
	 */
	public static JsonResult endService(Order order) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", Long.toString(order.order_id));
		params.put("end_longitude", Double.toString(order.end_longitude));
		params.put("end_latitude", Double.toString(order.end_latitude));
		params.put("end_addr", order.end_addr);
		params.put("distance", Double.toString(order.distance));
		return post("/v1/order-write/confirm-service", params);
	}

	public static JsonResult confirmPayment(long orderId, int paymentType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", Long.toString(orderId));
		params.put("payment_type", Integer.toString(paymentType));
		return post("/v1/order-write/confirm-pay", params);
	}

	/**
	 * Sends only customer, vehicle and start point; makeupOrder below also sends the end point and
	 * total fee, to the repeat-order endpoint.
	 */
	public static JsonResult addOrder(Order order) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_name", order.user_name);
		params.put("user_mobile", order.user_mobile);
		params.put("plate_number", order.plate_number);
		params.put("start_addr", order.start_addr);
		params.put("longitude", Double.toString(order.longitude));
		params.put("latitude", Double.toString(order.latitude));
		return post("/v1/order-write/new-order", params);
	}

	public static JsonResult makeupOrder(Order order) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_name", order.user_name);
		params.put("user_mobile", order.user_mobile);
		params.put("plate_number", order.plate_number);
		params.put("start_addr", order.start_addr);
		params.put("end_addr", order.end_addr);
		params.put("longitude", Double.toString(order.longitude));
		params.put("latitude", Double.toString(order.latitude));
		params.put("end_longitude", Double.toString(order.end_longitude));
		params.put("end_latitude", Double.toString(order.end_latitude));
		params.put("total_fee", Double.toString(order.total_fee));
		return post("/v1/order-write/repeat-order", params);
	}

	/**
	 * Only the location's longitude and latitude are read; resumeService later sends just the
	 * order id.
	 */
	public static JsonResult pauseService(long orderId, Location location) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", Long.toString(orderId));
		params.put("longitude", Double.toString(location.longitude));
		params.put("latitude", Double.toString(location.latitude));
		return post("/v1/order-write/waiting", params);
	}

	public static JsonResult resumeService(long orderId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", Long.toString(orderId));
		return post("/v1/order-write/continue", params);
	}

	/**
	 * The distance travelled so far is sent with the order id, and the cost comes back in the
	 * JsonResult data.
	 */
	public static JsonResult getCost(long orderId, double distance) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", Long.toString(orderId));
		params.put("distance", Double.toString(distance));
		return post("/v1/order-write/calculating-cost", params);
	}

	public static JsonResult getDistance(long orderId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", Long.toString(orderId));
		return get("/v1/order-read/get-distance", params);
	}

	/**
	 * Both values go into the query as decimal strings, e.g. page 2 and type 1 give page=2&type=1,
	 * in HashMap iteration order.
	 */
	public static JsonResult getBonusPenaltyList(int page, int type) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page", Integer.toString(page));
		params.put("type", Integer.toString(type));
		return get("/v1/account-read/bonus-penalty-list", params);
	}

	/**
	 * Waypoints for the order are read by GET using only the order id.
	 */
	public static JsonResult getPassedByPoints(long orderId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", Long.toString(orderId));
		return get("/v1/order-read/get-waypoints", params);
	}
	
	/**
	 * Copies one AMap fix into form fields: latitude, longitude, the fix time from getTime, speed,
	 * and bearing as direction, tagged with coordinate type gcj02.
	 */
	public static JsonResult addLocation(long orderId, AMapLocation location) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", Long.toString(orderId));
        params.put("latitude", String.valueOf(location.getLatitude()));
        params.put("longitude", String.valueOf(location.getLongitude()));
        params.put("loc_time", String.valueOf(location.getTime()));
        params.put("coord_type_input", "gcj02");
        params.put("speed", String.valueOf(location.getSpeed()));
        params.put("direction", String.valueOf(location.getBearing()));
        // Accuracy is sent as radius only when positive, so a fix reporting 0.0 leaves the field
        // out.
        if (location.getAccuracy() > 0) {
            params.put("radius", String.valueOf(location.getAccuracy()));
        }

        return post("/v1/order-write/add-location", params);
    }
	/**
	 * Fetches the order's Baidu LBS details by GET with the order id as the only query parameter.
	 */
	public static JsonResult getBaiduLBSInfo(long orderId) {
		HashMap<String, String> params = new HashMap<>();
        params.put("order_id", String.valueOf(orderId));

        return get("/v1/order-read/get-baidu-lbs-info", params);
    }
	
	/**
	 * Parameterless GET, so the URL ends with the bare '?' that Request.get appends.
	 */
	public static JsonResult getFilterList() {
		return get("/v1/order-read/filter-list");
	}
}
